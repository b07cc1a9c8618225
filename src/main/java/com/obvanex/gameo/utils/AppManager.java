package com.obvanex.gameo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages, this app's version, and Google Play store URLs.
 */
public class AppManager {

    private static final String MARKET_DETAILS_PREFIX = "market://details?";
    private static final String PLAY_DETAILS_PREFIX = "https://play.google.com/store/apps/details?";

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<String> getInstalledPackages(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>(packages.size());
        for (PackageInfo info : packages) {
            packageNames.add(info.packageName);
        }
        return packageNames;
    }

    public static int getVersionCode(Context context) {
        return TaskRunner.getVersionCode(context, -1);
    }

    /**
     * Empty if the version name cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Asks the system to uninstall the package; the user confirms.
     */
    public static void uninstallApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }

    /**
     * Turns a market details URL into its Google Play web form, for example
     * "market://details?id=a.b" into "https://play.google.com/store/apps/details?id=a.b". Any other
     * URL is returned as it is.
     */
    public static String toGooglePlayUrl(String url) {
        if (url.startsWith(MARKET_DETAILS_PREFIX)) {
            return PLAY_DETAILS_PREFIX + url.substring(MARKET_DETAILS_PREFIX.length());
        }
        return url;
    }

    /**
     * Whether the URL is a Google Play app details page, over http or https.
     */
    public static boolean isGooglePlayUrl(String url) {
        return url.startsWith(PLAY_DETAILS_PREFIX) || url.startsWith("http://play.google.com/store/apps/details?");
    }
}
