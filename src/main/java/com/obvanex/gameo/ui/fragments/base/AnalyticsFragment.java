/*
 * Reports a screen view to Analytics under getScreenName(). This happens automatically at the
 * start of every onResume, unless isSelfTracking() returns true; then it happens only when
 * trackView is called directly.
 */
package com.obvanex.gameo.ui.fragments.base;

import android.support.v4.app.Fragment;

import com.obvanex.gameo.analytics.Analytics;

public abstract class AnalyticsFragment extends Fragment {

    public void trackView() {
        Analytics.getInstance().trackScreen(getScreenName());
    }

    @Override
    public void onResume() {
        if (!isSelfTracking()) {
            trackView();
        }
        super.onResume();
    }

    protected abstract boolean isSelfTracking();

    protected abstract String getScreenName();

}
