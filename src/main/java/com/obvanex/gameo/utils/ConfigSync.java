package com.obvanex.gameo.utils;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.config.RemoteConfig;

/**
 * Refreshes the remote config on demand, and holds the rate-us prompt variant with its tracking.
 */
public class ConfigSync {

    /**
     * The rate-us prompt variant this build shows: 0, no prompt.
     */
    private static final int RATE_US_VARIANT = 0;

    /**
     * Fetches the remote config now, whatever the time since the last fetch.
     */
    public static void sync() {
        RemoteConfig.getInstance().start(MainApplication.getAppContext(), 0);
    }

    public static boolean isRateUsVariant(int variant) {
        return RATE_US_VARIANT == variant;
    }

    public static void trackRateUsView(String title) {
        Analytics.getInstance().trackEvent("rate us", "viewed", title);
    }

    /**
     * Reports how long the user stayed away after the prompt: more than 5 seconds suggests a
     * rating was given in the store.
     */
    public static void trackRateUsDuration(boolean longerThanFiveSeconds, String title) {
        Analytics.getInstance().trackEvent("rate us", longerThanFiveSeconds ? "away over 5 s" : "away under 5 s", title);
    }
}
