package com.obvanex.gameo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;

/**
 * Background tasks, posted UI work and small conversions shared by the screens.
 */
public class TaskRunner {

    /**
     * Keyboard requests are posted here, so cancelPendingTasks can drop those not yet run.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isApiAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Runs the task on the shared thread pool, so it never waits behind other tasks.
     */
    public static void execute(AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hides the soft keyboard from the view's window once the current UI work is done.
     */
    public static void hideKeyboard(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    /**
     * Drops every posted request that has not run yet.
     */
    public static void cancelPendingTasks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The installed version code of this app, or defaultValue if it cannot be read.
     */
    public static int getVersionCode(Context context, int defaultValue) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * A sorted copy, so the same ids in any order give the same array.
     */
    public static int[] sortedCopy(int[] values) {
        int[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted;
    }

    public static Integer[] toIntegerArray(int[] values) {
        Integer[] result = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    public static int[] toIntArray(Integer[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }
}
