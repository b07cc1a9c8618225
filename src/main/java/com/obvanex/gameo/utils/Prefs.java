package com.obvanex.gameo.utils;

import android.content.Context;

import com.obvanex.gameo.utils.prefs.ContextPrefs;

/**
 * The application's own preferences, one instance per process. init must run before getInstance
 * is used.
 */
public class Prefs extends ContextPrefs {

    private static Prefs instance;

    private Prefs(Context context) {
        super(context, "com.obvanex.gameo.PREFS");
    }

    public static synchronized void init(Context context) {
        instance = new Prefs(context.getApplicationContext());
    }

    public static synchronized Prefs getInstance() {
        return instance;
    }
}
