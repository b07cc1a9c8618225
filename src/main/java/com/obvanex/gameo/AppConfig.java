package com.obvanex.gameo;

import android.app.Activity;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.utils.HoolappRefDataUtil;

/**
 * Build-time settings of this app.
 */
public class AppConfig {

    /**
     * The kind of apps the app is about: the categories and charts it shows, the cat_type of its
     * catalogue and ad requests.
     */
    public static final HoolappRefDataUtil.ECategoryTypes categoryType = HoolappRefDataUtil.ECategoryTypes.GAMES;

    /**
     * Opened by a tap on a notification.
     */
    public static final Class<? extends Activity> notificationActivityClass = MainActivity.class;
}
