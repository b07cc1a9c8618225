package com.obvanex.gameo.config.keys;

import com.obvanex.gameo.config.keys.generic.ConfigKey;

public class StringKey extends ConfigKey<String> {
    public StringKey(String key, String defaultValue) {
        super(key, defaultValue);
    }
}
