/*
 * Shows an app grid for the app-holder ids passed in the launching intent, tagged as chart-app
 * feed content. Unlike the category screen, its subscription key is a separate string extra of the
 * intent, not derived from the ids, and it is null when that extra is absent.
 */
package com.obvanex.gameo.ui.activities;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.ui.activities.base.SubscribeActivity;
import com.obvanex.gameo.ui.fragments.AppHolderFragment;
import com.obvanex.gameo.ui.fragments.base.AppGridFragment;

public class ChartsInfiniteAppsActivity extends SubscribeActivity {
    @Override
    protected AppGridFragment createContentFragment() {
        return AppHolderFragment.newInstance(
                getIntent().getExtras().getIntArray("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS"));
    }

    @Override
    protected EFeedProviderType getFeedProviderType() {
        return EFeedProviderType.CHART_APPS;
    }

    @Override
    protected String getSubscribeKey() {
        return getIntent().getStringExtra("com.obvanex.gameo.EXTRA_SUBSCRIPTION_SUB_TYPE");
    }
}
