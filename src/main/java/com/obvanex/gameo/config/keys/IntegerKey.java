package com.obvanex.gameo.config.keys;

import com.obvanex.gameo.config.keys.generic.ConfigKey;

public class IntegerKey extends ConfigKey<Integer> {
    public IntegerKey(String key, int defaultValue) {
        super(key, defaultValue);
    }
}
