package com.obvanex.gameo.adapters;

import android.view.View;

/**
 * Kept in a row view's tag. setupViews runs once when the row view is created, bind on every
 * (re)use of that view.
 */
public abstract class BaseViewHolder {

    public abstract void setupViews(View view);

    public abstract void bind(AdapterItem item);
}
