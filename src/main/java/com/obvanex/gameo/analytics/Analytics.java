package com.obvanex.gameo.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's tracker: screen views, events and timings go to the Google Analytics tracker of the
 * configured tracker id. Custom dimensions are keyed by their index.
 */
public class Analytics {

    private static Analytics instance;

    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;
    private boolean enabled;
    /**
     * Sent with every later hit.
     */
    private final Map<Integer, String> customDimensions = new HashMap<Integer, String>();

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    private Analytics() {
    }

    /**
     * Hits are sent only when enabled, and none before init.
     */
    public synchronized void init(Context context, String trackerId, boolean enabled) {
        googleAnalytics = GoogleAnalytics.getInstance(context);
        this.enabled = enabled;
        setTrackerId(trackerId);
    }

    public synchronized void setTrackerId(String trackerId) {
        tracker = googleAnalytics.newTracker(trackerId);
    }

    public synchronized void setCustomDimension(int index, String value) {
        customDimensions.put(index, value);
    }

    public void trackScreen(String screenName) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        hit.put("&cd", screenName);
        send(hit);
    }

    public void trackEvent(String category, String action) {
        trackEvent(category, action, null, null, null);
    }

    public void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, null, null);
    }

    /**
     * value and label may be null. dimensions, keyed by index, apply to this hit only.
     */
    public void trackEvent(String category, String action, String label, Long value, Map<Integer, String> dimensions) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        if (label != null) {
            hit.put("&el", label);
        }
        if (value != null) {
            hit.put("&ev", value.toString());
        }
        if (dimensions != null) {
            putDimensions(hit, dimensions);
        }
        send(hit);
    }

    public void trackTiming(String category, long intervalMillis, String name) {
        trackTiming(category, intervalMillis, name, null);
    }

    public void trackTiming(String category, long intervalMillis, String name, String label) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "timing");
        hit.put("&utc", category);
        hit.put("&utt", String.valueOf(intervalMillis));
        hit.put("&utv", name);
        if (label != null) {
            hit.put("&utl", label);
        }
        send(hit);
    }

    private synchronized void send(Map<String, String> hit) {
        if (tracker != null && enabled) {
            Map<String, String> withDimensions = new HashMap<String, String>();
            putDimensions(withDimensions, customDimensions);
            withDimensions.putAll(hit);
            tracker.send(withDimensions);
        }
    }

    private static void putDimensions(Map<String, String> hit, Map<Integer, String> dimensions) {
        for (Map.Entry<Integer, String> dimension : dimensions.entrySet()) {
            hit.put("&cd" + dimension.getKey(), dimension.getValue());
        }
    }
}
