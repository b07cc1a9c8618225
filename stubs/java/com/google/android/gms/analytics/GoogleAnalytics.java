/*
 * Plain stand-in for com.google.android.gms.analytics.GoogleAnalytics (Play services analytics
 * is not served by Maven Central). This is not the library: hits are written to the log only.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Entry point: one instance per process, activity start/stop reports and trackers.
 */
public class GoogleAnalytics {

	static final String TAG = "GAv4";

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void reportActivityStart(Activity activity) {
		Log.d(TAG, "activity start: " + activity.getClass().getName());
	}

	public void reportActivityStop(Activity activity) {
		Log.d(TAG, "activity stop: " + activity.getClass().getName());
	}

	/**
	 * @param trackingId property id hits are sent under, e.g. "UA-000000-1"
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
