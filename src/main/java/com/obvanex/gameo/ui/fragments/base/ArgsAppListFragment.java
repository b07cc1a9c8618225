/*
 * Loads app pages for the holder id stored in the fragment arguments, and takes its tab title from
 * the arguments too. Each next-page request passes that id with the current pageIndex and pageSize
 * to the subclass's loadPage.
 */
package com.obvanex.gameo.ui.fragments.base;

import android.os.Bundle;

import com.selnetec.hoolappapis.objects.AppModel;

public abstract class ArgsAppListFragment<K extends AppModel> extends InfiniteAppListFragment<K> {

    @Override
    protected void loadNextPage() {
        Bundle params = getArguments();
        // Bundle.getInt yields 0 when the key is missing.
        int holder = params.getInt("com.obvanex.gameo.ARG_APPS_HOLDER_ID");
        loadPage(holder, pageIndex, pageSize);
    }

    @Override
    public String getTitle() {
        return getArguments().getString("com.obvanex.gameo.ARG_TITLE");
    }

    protected abstract void loadPage(int holderId, Integer pageIndex, int pageSize);
}
