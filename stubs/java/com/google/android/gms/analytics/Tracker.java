/*
 * Plain stand-in for com.google.android.gms.analytics.Tracker (Play services analytics is not
 * served by Maven Central). This is not the library: each hit is written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends hits for one tracking id.
 */
public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Logs the hit's parameters (sorted by name) under the tracking id.
	 */
	public void send(Map<String, String> params) {
		Log.i(GoogleAnalytics.TAG, "hit " + trackingId + " " + new TreeMap<String, String>(params));
	}
}
