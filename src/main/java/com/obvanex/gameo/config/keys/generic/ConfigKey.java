package com.obvanex.gameo.config.keys.generic;

/**
 * A remote config name with the value used when it is absent or has the wrong type.
 */
public abstract class ConfigKey<G> {
    private final String key;
    private final G defaultValue;

    protected ConfigKey(String key, G defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public G getDefaultValue() {
        return defaultValue;
    }
}
