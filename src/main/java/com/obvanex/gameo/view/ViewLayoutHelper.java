/*
 * Runs a callback once, on the first global layout pass of a view's tree after the call, then
 * removes its listener so that later layouts do not fire it again.
 */
package com.obvanex.gameo.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvanex.gameo.utils.TaskRunner;

public class ViewLayoutHelper {

    public static void waitForLayout(final View view, final LayoutCallback callback) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The observer is fetched again because the one captured at registration may no
                // longer be alive.
                ViewTreeObserver observer = view.getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from Jelly Bean on, and older versions use
                // removeGlobalOnLayoutListener.
                if (TaskRunner.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }
                callback.onLayoutReady(view);
            }
        });
    }

    public interface LayoutCallback {
        public void onLayoutReady(View view);
    }

}
