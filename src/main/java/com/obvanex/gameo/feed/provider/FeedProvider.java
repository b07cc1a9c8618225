/*
 * Runs a single provider load: an eligibility gate, then the subclass's retrieveData, then two
 * filtering passes, with the outcome posted back as a ProviderResult or as a failure. Subclasses
 * supply retrieveData and filterResults; applyFilters then removes entries that an earlier result
 * already matches. A null result means the provider was not eligible, and onFailure means
 * retrieval failed. Settings are fixed at construction, taken from the options or else from
 * FeedSettings, and priority and the eligibility checks read them.
 */
package com.obvanex.gameo.feed.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.AdAnalytics;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.FeedSettings;
import com.obvanex.gameo.feed.entry.FeedEntry;
import com.obvanex.gameo.feed.provider.options.FeedProviderOptions;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.obvanex.gameo.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base feed provider. Before retrieving data it checks that settings exist, that the provider is
 * enabled in the user preferences and in the configuration and that the current day is allowed.
 * Retrieved results are filtered and delivered to the listener through a handler.
 */
public abstract class FeedProvider<T extends FeedEntry> {

    private EFeedProviderType providerType;
    private String subType;

    /**
     * The results list passed to load, held by reference; output entries that match any of them
     * are removed, and null skips that pass.
     */
    private List<ProviderResult> filters;
    /**
     * Created in load, so callbacks post to the looper of whichever thread calls load, and that
     * thread must have a Looper.
     */
    private Handler handler;
    private Listener listener;
    private FeedProviderOptions options;
    /**
     * Null when neither the options nor FeedSettings supply settings for this type; isEligible
     * then rejects the provider and getPriority returns 0.
     */
    private FeedSettings.ProviderSettings settings;

    public FeedProvider(EFeedProviderType providerType, FeedProviderOptions options) {
        init(providerType, "", options);
    }

    public FeedProvider(EFeedProviderType providerType, String subType, FeedProviderOptions options) {
        init(providerType, subType, options);
    }

    public void load(List<ProviderResult> filters, Listener listener) {
        this.filters = filters;
        this.listener = listener;
        this.handler = new Handler();

        if (!isEligible()) {
            if (Logger.isLoggable(1024)) {
                Logger.log("Provider : " + getClass().getSimpleName() + " is NOT available");
            }
            // Reports a null result rather than a failure; FeedLoader handles both the same way
            // and moves on to the next provider.
            notifyResult(null);
        } else {
            retrieveData(new RetrieveCallback<T>() {
                @Override
                public void onSuccess(List<T> results) {

                    // An empty list is tracked as an error but still goes through filtering and is
                    // delivered as a ProviderResult.
                    if (results.isEmpty()) {
                        Map<Integer, String> errorExtras = new HashMap<>();
                        errorExtras.put(10, AdAnalytics.getConnectionStatus());
                        errorExtras.put(9,
                                FeedProvider.this.getProviderType().getAnalyticsName());
                        Analytics.getInstance().trackEvent("conversion errors",
                                "FeedProvider retrieve data error", "empty", null, errorExtras);
                    }

                    // Subclass filtering runs first, then the cross-provider filters; the log
                    // below counts the raw results, not the filtered ones.
                    List<T> internalResults = filterResults(results);
                    List<T> filteredResults = applyFilters(internalResults);

                    if (Logger.isLoggable(1024)) {
                        Logger.log("Got results from provider Type: " + FeedProvider.this.getProviderType().name() +
                                ", provider SubType:" + FeedProvider.this.getSubType() +
                                " result count:" + results.size());
                    }

                    notifyResult(new ProviderResult(getProviderType(), getSubType(), filteredResults));
                }

                @Override
                public void onFailure() {
                    Map<Integer, String> errorExtras = new HashMap<>();
                    errorExtras.put(10, AdAnalytics.getConnectionStatus());
                    errorExtras.put(9, FeedProvider.this.getProviderType().getAnalyticsName());
                    Analytics.getInstance().trackEvent("conversion errors", "FeedProvider retrieve data error",
                            "retrieveData", null, errorExtras);
                    notifyError();
                }
            });
        }
    }

    /**
     * 0 when there are no settings, so such a provider sorts after any provider with a positive
     * priority.
     */
    public int getPriority() {
        return settings == null ? 0 : settings.getPriority();
    }

    public EFeedProviderType getProviderType() {
        return providerType;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * The checks run in a fixed order and stop at the first failure; settings has to be checked
     * first because the config and day checks dereference it. Only the missing-settings case sends
     * an analytics event.
     */
    protected boolean isEligible() {
        boolean eligible = false;
        if(!hasSettings()) {
            if (Logger.isLoggable(1024)) {
                Logger.log("Configuration not valid");
            }
            Analytics.getInstance().trackEvent("conversion errors",
                    "invalid feed provider configuration", getProviderType().getAnalyticsName());
        } else if (!isEnabledInSettings()) {
            if (Logger.isLoggable(1024)) {
                Logger.log("Not enabled in user setting");
            }
        } else  if (!isEnabledInConfig()) {
            if (Logger.isLoggable(1024)) {
                Logger.log("Not enabled in configuration");
            }
        } else if (!isValidDay()) {
            if (Logger.isLoggable(1024)) {
                Logger.log("Not a valid day");
            }
        } else {
            eligible = true;
        }
        return eligible;
    }

    protected abstract void retrieveData(RetrieveCallback<T> callback);
    protected abstract List<T> filterResults(List<T> list);

    private void init(EFeedProviderType providerType, String subType, FeedProviderOptions options) {
        this.providerType = providerType;
        this.subType = subType;
        this.options = options;
        if(this.options == null) {
            this.options = new FeedProviderOptions();
        }
        // Settings supplied in the options take precedence over the shared FeedSettings lookup for
        // this provider type.
        boolean useKillSwitch = this.options.getSettings() != null;
        if(useKillSwitch) {
            settings = options.getSettings();
        } else {
            settings = FeedSettings.getInstance().forProvider(this.providerType);
        }
    }

    private boolean isEnabledInConfig() {
        return settings.isEnabled();
    }

    private boolean isEnabledInSettings() {
        SettingsActivity.ESettingsKeys settingsKey = options.getSettingsKey();
        // With no settings key the provider counts as enabled, and a key absent from the default
        // preferences also reads as enabled.
        if (settingsKey == null) {
            return true;
        }
        Context context = MainApplication.getAppContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(settingsKey.getKey(), true);
    }

    private boolean isValidDay(){
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in the device's default time zone,
        // so the invalid-day list is compared against those Calendar values.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return !settings.getInvalidDays().contains(dayOfWeek);
    }

    private boolean hasSettings() {
        return settings != null;
    }

    private void notifyResult(final ProviderResult result) {
        if(listener != null) {
            // Posting rather than calling directly means the listener runs on the load thread's
            // looper after the current code returns, even when retrieveData answers synchronously.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }

    private void notifyError() {
        if(listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }

    /**
     * An entry is dropped if any earlier ProviderResult matches it. Example: if one filter matches
     * entry A and none matches B, input [A, B] yields [B]. A new list is returned when filters is
     * non-null; otherwise the input list itself comes back.
     */
    private List<T> applyFilters(List<T> items) {
        if(filters != null) {
            List<T> filteredEntries = new ArrayList<>();
            for(T entry : items) {
                boolean matches = false;
                for(ProviderResult filter : filters) {
                    if(filter.matches(entry)) {
                        matches = true;
                        break;
                    }
                }
                if(!matches) {
                    filteredEntries.add(entry);
                }
            }
            items = filteredEntries;
        }
        return items;
    }

    public interface Listener {
        void onFailure();
        void onResult(ProviderResult result);
    }

    interface RetrieveCallback<T extends FeedEntry> {
        void onFailure();
        void onSuccess(List<T> results);
    }
}
