package com.selnetec.hoolappapis.utils;

import android.util.Log;

/**
 * Debug logging of the API client, off until enabled.
 */
public class DebugLog
{
    private static final String TAG = "Hoolapp";
    private static boolean enabled;

    public static void setEnabled(boolean enabled)
    {
        DebugLog.enabled = enabled;
    }

    /**
     * True when logging is enabled and Android logs the tag at the given level (e.g. Log.INFO).
     */
    public static boolean isLoggable(int level)
    {
        return enabled && Log.isLoggable(TAG, level);
    }

    public static void log(String message)
    {
        Log.i(TAG, message);
    }

    /**
     * Logs the calling thread's stack.
     */
    public static void dump()
    {
        Log.i(TAG, "call stack", new Throwable());
    }
}
