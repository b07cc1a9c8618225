package com.obvanex.gameo.utils;

import android.content.Context;
import android.os.Build;

import com.obvanex.gameo.MainApplication;

import java.util.HashMap;
import java.util.Locale;

/**
 * HTTP headers sent with every feed and config request: which app, version, system and language
 * asks.
 */
public class HeaderUtils {

    /**
     * A new map on each call, so a caller may add its own headers.
     */
    public static HashMap<String, String> getDefaultHeaders() {
        Context context = MainApplication.getAppContext();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-package-name", context.getPackageName());
        headers.put("x-app-version", String.valueOf(AppManager.getVersionCode(context)));
        headers.put("x-os-version", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("x-locale", Locale.getDefault().toString());
        return headers;
    }
}
