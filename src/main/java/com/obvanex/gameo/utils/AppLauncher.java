package com.obvanex.gameo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvanex.gameo.ads.model.AdItem;
import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.obvanex.gameo.analytics.AdAnalytics;

/**
 * Opens apps, their store pages and URLs.
 */
public class AppLauncher {

    /**
     * A press on an app with no report details.
     */
    public static void launchApp(Activity activity, String packageName) {
        launchApp(activity, packageName, new AdReportParams());
    }

    /**
     * A press on an app: an installed app is started; one not installed opens its ad when the ad
     * feed has one, and its store page otherwise. The press is reported with params, which gets
     * the installed and ad flags; a press on an app not installed is kept so that a later install
     * can be attributed to it.
     */
    public static void launchApp(Activity activity, String packageName, AdReportParams params) {
        boolean installed = AppManager.isInstalled(activity, packageName);
        MobileCoreFeedManager adFeed = MobileCoreFeedManager.getInstance();
        AdItem ad = !installed && adFeed.hasAd(packageName) ? adFeed.getAd(packageName) : null;

        params.setAppInstalled(installed).setMobileCore(ad != null);
        if (ad != null) {
            params.setRate(ad.getRate());
        }
        AdAnalytics.reportAppPress(packageName, params);

        if (installed) {
            launch(activity, packageName);
        } else if (ad != null) {
            adFeed.openAd(activity, ad);
        } else {
            openStorePage(activity, packageName);
        }
    }

    /**
     * Starts the app if it is installed and has a launcher entry, and opens its store page
     * otherwise. Nothing is reported.
     */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            start(context, intent);
        } else {
            openStorePage(context, packageName);
        }
    }

    /**
     * Opens the app's page in the Play Store app, or on the Google Play web site where no store
     * app is present.
     */
    public static void openStorePage(Context context, String packageName) {
        String marketUrl = "market://details?id=" + packageName;
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(AppManager.toGooglePlayUrl(marketUrl))));
        }
    }

    public static void launchUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A context that is not an activity can start an activity only in a new task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
