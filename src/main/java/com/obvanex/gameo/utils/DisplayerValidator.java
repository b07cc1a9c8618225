package com.obvanex.gameo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.AdAnalytics;
import com.obvanex.gameo.feed.manager.NotificationFeedLoader;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.view.Callback;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.ref.WeakReference;

/**
 * Decides whether this app is the one that shows notifications, and handles a notification that
 * opened the app.
 */
public class DisplayerValidator {

    /**
     * priorityJson is a JSON array of the packages that may show notifications, highest priority
     * first. This app is valid unless an installed package is listed ahead of it; a listed package
     * that is not installed is skipped. Text that is not a JSON array leaves this app valid.
     */
    public static boolean isValid(String priorityJson) {
        Context context = MainApplication.getAppContext();
        String ownPackage = context.getPackageName();
        try {
            JSONArray packages = new JSONArray(priorityJson);
            for (int i = 0; i < packages.length(); i++) {
                String packageName = packages.getString(i);
                if (packageName.equals(ownPackage)) {
                    return true;
                }
                if (AppManager.isInstalled(context, packageName)) {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * For an intent from a notification: marks the notification's ad unit record ENGAGED, reports
     * the conversion and opens the app as a press on it would. Only a record still in IMPRESSION
     * moves on, so the same intent handled again does nothing. Any other intent is ignored.
     */
    public static void validate(Intent intent, Activity activity) {
        final String packageName = intent.getStringExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_APP_PACKAGENAME");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        long adUnitShownId = intent.getLongExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_SHOWN_ID", -1L);
        final AdReportParams params = new AdReportParams()
                .withShownId(adUnitShownId)
                .setMobileCore(intent.getBooleanExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_IS_MONETIZABLE", false))
                .setHasBanner(intent.getBooleanExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_HAS_BANNER", false))
                .setHasIcon(intent.getBooleanExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_HAS_ICON", false));
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

        new NotificationFeedLoader().markEngaged(adUnitShownId, new Callback<AdUnitShownDBItem>() {
            @Override
            public void onSuccess(AdUnitShownDBItem item) {
                AdAnalytics.reportConversion(packageName, item, params);
                // The store may call back off the main thread; the app is opened on it.
                MainApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            AppLauncher.launchApp(activity, packageName, params);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
