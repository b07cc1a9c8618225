/*
 * Hosts the home screen. A data-loading fragment is shown first, and once it calls onDataReady the
 * container is swapped for the main tabbed fragment. A tab index from each incoming intent is kept
 * in selectedTab. It is applied at once when the main fragment already exists, or handed to it
 * when it is created.
 */
package com.obvanex.gameo.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvanex.gameo.ui.activities.base.AnalyticsActivity;
import com.obvanex.gameo.ui.fragments.InitDataFragment;
import com.obvanex.gameo.ui.fragments.InitDataFragment.DataReadyListener;
import com.obvanex.gameo.ui.fragments.MainFragment;
import com.obvanex.gameo.utils.DisplayerValidator;
import com.selnetec.gemezone.R;

public class MainActivity extends AnalyticsActivity implements DataReadyListener {

    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on first creation; after recreation the fragment manager restores whichever
        // fragment was in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, InitDataFragment.newInstance())
                    .commit();
        }

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // -1 means no tab was requested, and the check below then leaves the current tab alone.
        selectedTab = intent.getIntExtra("com.obvanex.gameo.EXTRA_TAB_INDEX", -1);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.obvanex.gameo.TAG_MAIN_FRAGMENT");
        if (fragment != null && fragment instanceof MainFragment && selectedTab != -1) {
            ((MainFragment) fragment).selectTab(selectedTab);
        }

        DisplayerValidator.validate(intent, this);
    }

    @Override
    public void onDataReady() {
        // commitAllowingStateLoss does not throw if this arrives after the activity's state was
        // saved; the swap is then simply not kept on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, MainFragment.newInstance(selectedTab), "com.obvanex.gameo.TAG_MAIN_FRAGMENT")
                .commitAllowingStateLoss();
    }
}
