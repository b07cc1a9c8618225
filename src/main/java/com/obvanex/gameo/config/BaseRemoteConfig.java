/*
 * Holds key/value configuration from a remote JSON feed, merged with locally stored overrides.
 * After initialize, the manager applies any cached JSON at once and requests the feed; a fetched
 * feed is applied only while the manager is not yet READY. Applying parses the top-level JSON
 * object into the value map, copies every stored override on top, marks the manager READY and
 * notifies listeners. Typed getters read the map and fall back to each key's default.
 */
package com.obvanex.gameo.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvanex.gameo.base.BaseManager;
import com.obvanex.gameo.base.FeedManager;
import com.obvanex.gameo.base.loading.LoadFailure;
import com.obvanex.gameo.config.keys.BooleanKey;
import com.obvanex.gameo.config.keys.DoubleKey;
import com.obvanex.gameo.config.keys.IntegerKey;
import com.obvanex.gameo.config.keys.LongKey;
import com.obvanex.gameo.config.keys.StringKey;
import com.obvanex.gameo.config.keys.generic.ConfigKey;
import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.utils.prefs.ContextPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRemoteConfig extends FeedManager {

    /**
     * Created in initialize, so putValue must not be called before that.
     */
    private ContextPrefs storage;
    private boolean persistent;
    /**
     * Never cleared: each apply adds or replaces keys, so a key dropped from a later JSON keeps
     * its earlier value.
     */
    private Map<String, Object> values = new HashMap<String, Object>();

    @Override
    protected void prepareManager() {
        Logger.logEntry(getLogFlag());

        // A cached JSON is applied at once, so values are usable before the network load finishes.
        // Either way the network load follows once the cache is older than the min interval.
        String configJsonStr = loadCachedFeed();
        final boolean hasConfigJson = !TextUtils.isEmpty(configJsonStr);
        if (hasConfigJson) {
            Logger.log("we have a config json. update immediately", getLogFlag());
            applyJson(configJsonStr);
        }

        requestFeed(false);
    }

    @Override
    protected boolean parseFeed(String configJson) {
        Logger.logEntry(getLogFlag());
        // Once READY, for instance from the cached JSON in prepareManager, the fetched JSON is not
        // applied here and true is returned.
        return loadIfNeeded(configJson);
    }

    @Override
    protected void onLoadFailed(LoadFailure failure) {
        Logger.logEntry(getLogFlag());
        handleLoadFailure(failure);
        // A persistent config still becomes READY without JSON: applyJson(null) loads only stored
        // overrides, so getters return those or key defaults.
        if (persistent) {
            loadIfNeeded(null);
        } else {
            setState(BaseManager.EState.NOT_INIT);
        }
    }

    public synchronized void initialize(Context context, String remoteConfigurationURL, String configJsonStorageKey, boolean persistent, long minUpdateInterval) {
        storage = new ContextPrefs(context, configJsonStorageKey);
        // Both fields are set before fetch because the load callbacks read them.
        this.persistent = persistent;
        fetch(context, remoteConfigurationURL, minUpdateInterval);
    }

    public void putValue(final BooleanKey key, final boolean value) {
        values.put(key.getKey(), value);
        // Also written to storage, so the value survives restarts and overrides the remote value
        // on every later apply.
        storage.putBoolean(key.getKey(), value);
    }

    //region Getters
    public String getString(final StringKey key) {
        return getValue(key, String.class);
    }

    public Boolean getBoolean(final BooleanKey key) {
        return getValue(key, Boolean.class);
    }

    public Double getDouble(final DoubleKey key) {
        return getValue(key, Double.class);
    }

    public Integer getInteger(final IntegerKey key) {
        return getValue(key, Integer.class);
    }

    public Long getLong(final LongKey key) {
        return getValue(key, Long.class);
    }

    /**
     * A missing key or a value of the wrong runtime type yields the key's default. JSON whole
     * numbers come as Integer or Long, so they are widened for Long and Double keys.
     */
    private <G> G getValue(final ConfigKey<G> key, final Class<G> cls) {
        Object value = values.get(key.getKey());
        if ((value instanceof Integer || value instanceof Long) && (cls == Long.class || cls == Double.class)) {
            value = cls == Long.class ? (Object) ((Number) value).longValue() : (Object) ((Number) value).doubleValue();
        }

        if (value != null) {
            // Example: a JSON string "3" read through a DoubleKey is not a Double, so the error is
            // logged and the key's default is returned.
            if (!cls.isInstance(value)) {
                Logger.log(Log.ERROR, "Remote Config key: " + key.getKey() + " is with the wrong type", getLogFlag());
                value = key.getDefaultValue();
            }
        } else {
            value = key.getDefaultValue();
        }
        return (G) value;
    }
    //endregion Getters

    private Map<String, Object> parseJson(String configJson) {
        Map<String, Object> map = null;

        // Empty or null input yields null, which applyJson treats as no remote data.
        if (TextUtils.isEmpty(configJson)) {
            if (Logger.isLoggable(getLogFlag())) {
                Logger.log("Json configuration is null or empty so we will not updated any thing form remote");
            }
        } else {
            try {
                Map<String, Object> parsed = new HashMap<>();
                JSONObject jsonObj = new JSONObject(configJson);
                Iterator<?> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    //the value can be object array or simple primitives
                    Object valueObject = jsonObj.get(key);
                    parsed.put(key, valueObject);
                }
                // Assigned only after every key is read, so a failure partway leaves map null
                // rather than half filled.
                map = parsed;
            } catch (Exception e) {
                Logger.log("unable to get parse json file", getLogFlag());
            }
        }
        return map;
    }

    private boolean loadIfNeeded(String configJson) {
        return getState() != BaseManager.EState.READY ? applyJson(configJson) : true;
    }

    private boolean applyJson(String configJson) {
        boolean hasSuccessfullyLoaderJson = false;

        Map<String, Object> map = parseJson(configJson);

        if (map != null) {
            hasSuccessfullyLoaderJson = true;
            values.putAll(map);
        }

        //we always want to override with storage
        values.putAll(storage.getAll());

        //declare we are ready
        setState(BaseManager.EState.READY);
        // READY and the listener notice happen even when parsing failed; only the return value
        // reports whether remote JSON was used.
        notifyListeners();

        return hasSuccessfullyLoaderJson;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
