/*
 * Adds one optional OnLoadListener to a section list adapter; subclasses call notifyListener when
 * loading ends, which does nothing while no listener is set.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;

public abstract class LoadingAdapter<K> extends SectionListAdapter<K> {

    private OnLoadListener listener;

    public interface OnLoadListener{
        public void onLoaded();
    }

    public LoadingAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(OnLoadListener listener){
        this.listener = listener;
    }

    protected void notifyListener(){
        if(listener != null){
            listener.onLoaded();
        }
    }
}
