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
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether there is an active network that is connected or about to be.
     */
    public static boolean isNetworkAvailable() {
        return isConnectedOrConnecting();
    }

    /**
     * Servers count as reachable while the active network is connected, so a failed request on a
     * connected network is not a network error.
     */
    public static boolean isServerReachable() {
        return isConnected();
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
