package com.obvanex.gameo.config.keys;

import com.obvanex.gameo.config.keys.generic.ConfigKey;

public class BooleanKey extends ConfigKey<Boolean> {
    public BooleanKey(String key, boolean defaultValue) {
        super(key, defaultValue);
    }
}
