package com.obvanex.gameo.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;

/**
 * Shares links through the apps the user picks.
 */
public class ShareUtils {

    /**
     * Shares this app's link: the configured share URL, or its Google Play page when none is set.
     */
    public static void inviteFriend(Activity activity) {
        String url = RemoteConfig.getInstance().getString(ConfigKeys.Keys.SHARE_APP_URL);
        if (TextUtils.isEmpty(url)) {
            url = AppManager.toGooglePlayUrl("market://details?id=" + activity.getPackageName());
        }
        share(activity, null, url);
    }

    /**
     * Shares the app's Google Play page, with its name as the subject.
     */
    public static void shareApp(Activity activity, String packageName, String appName) {
        share(activity, appName, AppManager.toGooglePlayUrl("market://details?id=" + packageName));
    }

    private static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
