package com.obvanex.gameo.utils;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.obvanex.gameo.MainApplication;

/**
 * Shows the launcher icons of installed apps, read from the package manager off the main thread.
 */
public class AppIconLoader {

    private static AppIconLoader instance;

    private AppIconLoader() {
    }

    public static synchronized AppIconLoader getInstance() {
        if (instance == null) {
            instance = new AppIconLoader();
        }
        return instance;
    }

    /**
     * Shows the placeholder, then the package's icon once read. A view reused for another package
     * in the meantime keeps its newer request; a package that is not installed keeps the
     * placeholder.
     */
    public void displayImage(final String packageName, final ImageView imageView, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        imageView.setTag(packageName);
        TaskRunner.execute(new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {
                try {
                    return MainApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Drawable icon) {
                if (icon != null && packageName.equals(imageView.getTag())) {
                    imageView.setImageDrawable(icon);
                }
            }
        });
    }
}
