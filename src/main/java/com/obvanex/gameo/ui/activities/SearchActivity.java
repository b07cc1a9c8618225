/*
 * Hosts the search fragment and sends both the toolbar home button and the back button to
 * closeSearch, which finishes the activity with a slide-out-to-top transition.
 */
package com.obvanex.gameo.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.obvanex.gameo.ui.activities.base.AnalyticsActivity;
import com.obvanex.gameo.ui.fragments.SearchFragment;
import com.selnetec.gemezone.R;

public class SearchActivity extends AnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_container, SearchFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns handled without calling the parent, so no default up handling runs as
                // well.
                closeSearch();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the default back handling so the custom exit animation is applied.
        closeSearch();
    }

    private void closeSearch() {
        finish();
        // Must follow finish() so the two animations apply to this activity's exit.
        overridePendingTransition(R.anim.search_slide_in_from_top, R.anim.search_slide_out_from_top);
    }

}
