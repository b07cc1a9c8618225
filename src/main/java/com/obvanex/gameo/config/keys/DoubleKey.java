package com.obvanex.gameo.config.keys;

import com.obvanex.gameo.config.keys.generic.ConfigKey;

public class DoubleKey extends ConfigKey<Double> {
    public DoubleKey(String key, double defaultValue) {
        super(key, defaultValue);
    }
}
