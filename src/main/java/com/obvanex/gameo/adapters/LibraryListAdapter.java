/*
 * Registers each adapter with the DataManager singleton on construction so its onDataChanged runs,
 * and unregisters it in recycle before the base cleanup.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;

import com.obvanex.gameo.data.DataManager;

public abstract class LibraryListAdapter extends BaseListAdapter implements DataManager.DataListener {

    public LibraryListAdapter(Activity activity) {
        super(activity);

        DataManager.getInstance().addListener(this);
    }

    @Override
    public void recycle() {
        DataManager.getInstance().removeListener(this);

        super.recycle();
    }
}
