package com.obvanex.gameo.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;

import java.text.MessageFormat;

/**
 * Screen sizes, and image URLs sized through the resizer templates of the remote config.
 */
public class DimensionUtils {

    public static float dpToPx(float dp) {
        return dp * MainApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The image URL through the width resizer, asking for width pixels. An empty URL is returned
     * as it is.
     */
    public static String getResizedUrl(String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String template = RemoteConfig.getInstance().getString(ConfigKeys.Keys.RESIZER_WIDTH_TEMPLATE);
        return MessageFormat.format(template, Uri.encode(url), String.valueOf(width));
    }

    /**
     * The image URL through the width and height resizer. An empty URL is returned as it is.
     */
    public static String getResizedUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String template = RemoteConfig.getInstance().getString(ConfigKeys.Keys.RESIZER_WIDTH_HEIGHT_TEMPLATE);
        return MessageFormat.format(template, Uri.encode(url), String.valueOf(width), String.valueOf(height));
    }

    /**
     * Options cached in memory and on disk. A placeholder resource, when given, shows while loading
     * and for an empty or failed image.
     */
    public static DisplayImageOptions.Builder createOptionsBuilder(Integer placeholderRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (placeholderRes != null) {
            builder.showImageOnLoading(placeholderRes)
                    .showImageForEmptyUri(placeholderRes)
                    .showImageOnFail(placeholderRes);
        }
        return builder;
    }
}
