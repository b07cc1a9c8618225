package com.obvanex.gameo.feed;

import android.text.TextUtils;

import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-provider settings from the remote config key providers_configurations_json, a JSON array of
 * objects such as {"type":"CHART_APPS","enabled":true,"priority":100,"invalidDays":[1,7]}. The
 * array is parsed again whenever the configured text changes.
 */
public class FeedSettings {

    private static FeedSettings instance;

    private String parsedJson;
    private Map<EFeedProviderType, ProviderSettings> settingsByType = new HashMap<>();

    private FeedSettings() {
    }

    public static synchronized FeedSettings getInstance() {
        if (instance == null) {
            instance = new FeedSettings();
        }
        return instance;
    }

    /**
     * null when the configuration has no valid entry for the type.
     */
    public synchronized ProviderSettings forProvider(EFeedProviderType providerType) {
        String json = RemoteConfig.getInstance().getString(ConfigKeys.Keys.PROVIDERS_CONFIGURATIONS_JSON);
        if (!TextUtils.equals(json, parsedJson)) {
            settingsByType = parse(json);
            parsedJson = json;
        }
        return settingsByType.get(providerType);
    }

    /**
     * An entry with an unknown type or a missing required key is skipped and the others still
     * parse. Text that is not a JSON array gives no settings at all.
     */
    private Map<EFeedProviderType, ProviderSettings> parse(String json) {
        Map<EFeedProviderType, ProviderSettings> result = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray rootArray = new JSONArray(json);
                for (int i = 0; i < rootArray.length(); i++) {
                    try {
                        JSONObject item = rootArray.getJSONObject(i);
                        EFeedProviderType type = EFeedProviderType.valueOf(item.getString("type"));
                        List<Integer> invalidDays = new ArrayList<>();
                        JSONArray days = item.optJSONArray("invalidDays");
                        if (days != null) {
                            for (int j = 0; j < days.length(); j++) {
                                invalidDays.add(days.getInt(j));
                            }
                        }
                        result.put(type, new ProviderSettings(item.getBoolean("enabled"), item.getInt("priority"), invalidDays));
                    } catch (JSONException | IllegalArgumentException e) {
                        if (Logger.isLoggable(1024)) {
                            Logger.log("skipping provider configuration " + i + ": " + e.getMessage());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class ProviderSettings {

        private boolean enabled;
        private int priority;
        private List<Integer> invalidDays;

        ProviderSettings(boolean enabled, int priority, List<Integer> invalidDays) {
            this.enabled = enabled;
            this.priority = priority;
            this.invalidDays = invalidDays;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * The configured "priority"; providers with a higher priority are tried first.
         */
        public int getPriority() {
            return priority;
        }

        /**
         * Days of the week, as Calendar.DAY_OF_WEEK numbers (Sunday 1 to Saturday 7), on which the
         * provider does not run.
         */
        public List<Integer> getInvalidDays() {
            return invalidDays;
        }
    }
}
