package com.obvanex.gameo.utils;

import android.content.Context;

import com.obvanex.gameo.MainApplication;
import com.selnetec.gemezone.R;

/**
 * Texts in which "{0}" stands for the app's short name, so one text serves every flavour.
 */
public class StringResources {

    /**
     * The text with each "{0}" replaced by the app's short name; other text is unchanged.
     */
    public static String get(String text) {
        Context context = MainApplication.getAppContext();
        return text.replace("{0}", context.getString(R.string.app_name_short));
    }

    public static String get(int resId) {
        return get(MainApplication.getAppContext().getString(resId));
    }

}
