/*
 * Shows the similar-games grid for the package name in the launching intent and uses the app name
 * from the same intent as the title; both are string extras and are null if absent.
 */
package com.obvanex.gameo.ui.activities;

import com.obvanex.gameo.ui.activities.base.FragmentContainerActivity;
import com.obvanex.gameo.ui.fragments.SimilarGamesFragment;
import com.obvanex.gameo.ui.fragments.base.AppGridFragment;

public class SimilarGamesActivity extends FragmentContainerActivity {
    @Override
    protected AppGridFragment createContentFragment() {
        return SimilarGamesFragment.newInstance(
                getIntent().getStringExtra("com.obvanex.gameo.EXTRA_SIMILAR_GAMES_PACKAGE_NAME"));
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra("com.obvanex.gameo.EXTRA_SIMILAR_GAMES_APP_NAME");
    }
}
