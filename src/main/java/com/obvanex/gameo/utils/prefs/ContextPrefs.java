/*
 * Wraps one SharedPreferences file opened in private mode, with typed get and put calls and string
 * lists kept as JSON text. Each put opens its own editor, so several puts in a row are separate
 * writes rather than one batch.
 */
package com.obvanex.gameo.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Typed access to one named SharedPreferences file. Every write is applied asynchronously.
 */
public class ContextPrefs {

    private final SharedPreferences preferences;

    public ContextPrefs(Context context, String name) {
        // Later opens of the same name within the process share this one SharedPreferences
        // instance, so values written here are seen there too.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns at once, and a get made right after already sees the new value in memory
        // before it reaches disk.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stores the list in its order, as a JSON array of strings.
     */
    public void put(String key, List<String> values) {
        // The list is saved as an ordinary string, so getString on this key returns the raw JSON
        // text, for example ["a","b"].
        putString(key, new JSONArray(values).toString());
    }

    /**
     * A new, modifiable list with the stored strings in their order, or defaultValue when none is
     * stored or the stored text is not a JSON array.
     */
    public List<String> get(String key, List<String> defaultValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            // A key never written gives back the defaultValue object itself, not a copy of it.
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(stored);
            List<String> values = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Elements that are numbers or booleans come back as their text, so a stored
                // [1,true] reads as "1" and "true".
                values.add(array.getString(i));
            }
            return values;
        } catch (JSONException e) {
            // Reached when the stored text is not a JSON array, such as plain text saved under the
            // key with putString.
            return defaultValue;
        }
    }

    public Map<String, ?> getAll() {
        // List keys appear here as their JSON text, not as lists.
        return preferences.getAll();
    }
}
