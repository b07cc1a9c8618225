/*
 * Loads app pages with no per-instance source. Each next-page request forwards only the current
 * pageIndex and pageSize to the subclass's loadPage.
 */
package com.obvanex.gameo.ui.fragments.base;

import com.selnetec.hoolappapis.objects.AppModel;

public abstract class FixedAppListFragment<K extends AppModel> extends InfiniteAppListFragment<K> {


    @Override
    protected void loadNextPage() {
        loadPage(pageIndex, pageSize);
    }

    protected abstract void loadPage(Integer pageIndex, int pageSize);
}
