package com.obvanex.gameo.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images into views through Universal Image Loader, which MainApplication configures.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Shows the placeholder until the image has loaded, and keeps it if the URL is empty or the
     * load fails.
     */
    public void displayImage(String url, ImageView imageView, int placeholderRes) {
        displayImage(url, imageView, DimensionUtils.createOptionsBuilder(placeholderRes).build(), null);
    }

    /**
     * listener may be null.
     */
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }
}
