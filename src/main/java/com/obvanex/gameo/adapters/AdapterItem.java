package com.obvanex.gameo.adapters;

/**
 * One row of a list adapter. The view type picks the layout and holder the row is drawn with.
 */
public abstract class AdapterItem {
    private int viewType;

    public AdapterItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
