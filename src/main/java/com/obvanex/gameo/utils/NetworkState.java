/*
 * Answers three yes-or-no questions about the active network. Each public method fetches a fresh
 * NetworkInfo through getActiveNetwork and treats a missing one as no connection, so nothing is
 * cached between calls.
 */
package com.obvanex.gameo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvanex.gameo.MainApplication;

/**
 * Connectivity of the device's active network, read from ConnectivityManager on each call.
 */
public class NetworkState {

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedOrConnecting() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isOnWifi() {
        NetworkInfo info = getActiveNetwork();
        // Wi-Fi counts only once it is connected, not while it is still connecting, and only for
        // the Wi-Fi network type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which every caller checks
        // before using the result.
        return manager.getActiveNetworkInfo();
    }
}
