/*
 * Shows a top-apps grid for the app-holder ids passed in the launching intent, tagged as
 * category-app feed content. The same int-array extra supplies both the fragment and the
 * subscription key, so the intent must carry extras holding that array.
 */
package com.obvanex.gameo.ui.activities;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.ui.activities.base.SubscribeActivity;
import com.obvanex.gameo.ui.fragments.TopAppsFragment;
import com.obvanex.gameo.ui.fragments.base.AppGridFragment;
import com.obvanex.gameo.utils.TaskRunner;

public class CategoriesInfiniteAppsActivity extends SubscribeActivity {
    @Override
    protected AppGridFragment createContentFragment() {
        return TopAppsFragment.newInstance(
                getIntent().getExtras().getIntArray("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS"));
    }

    @Override
    protected EFeedProviderType getFeedProviderType() {
        return EFeedProviderType.CATEGORY_APPS;
    }

    @Override
    protected String getSubscribeKey() {
        // The key is the first element of the array returned by TaskRunner.sortedCopy, so that array
        // must not be empty.
        return String.valueOf(TaskRunner.sortedCopy(getIntent().getExtras()
                .getIntArray("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS"))[0]);
    }
}
