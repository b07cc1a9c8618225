package com.obvanex.gameo.config.keys;

import com.obvanex.gameo.config.keys.generic.ConfigKey;

public class LongKey extends ConfigKey<Long> {
    public LongKey(String key, long defaultValue) {
        super(key, defaultValue);
    }
}
