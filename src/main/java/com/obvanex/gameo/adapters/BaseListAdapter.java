/*
 * Holds the state shared by the list adapters: a list of AdapterItem entries backing getCount,
 * getItem and getItemViewType, a layout inflater, two image display option sets built around one
 * placeholder, and a weakly held activity. Subclasses fill items and inflate rows. recycle drops
 * the activity reference and empties the list, notifying the attached view.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.obvanex.gameo.utils.DimensionUtils;
import com.selnetec.gemezone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseListAdapter extends BaseAdapter {
    protected DisplayImageOptions options;
    protected DisplayImageOptions fadeInOptions;
    protected ArrayList<AdapterItem> items;
    protected ArrayList<Integer> shownIds;
    protected LayoutInflater inflater;
    /**
     * Held weakly so the adapter does not keep the activity alive; every user calls get() and
     * checks for null.
     */
    protected WeakReference<Activity> activityRef;

    public BaseListAdapter(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<AdapterItem>();
        // getPlaceholder is overridable and runs during this constructor, so an override must not
        // depend on its own subclass fields, which are not yet set; fading takes 500 ms.
        fadeInOptions = DimensionUtils.createOptionsBuilder(getPlaceholder()).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500)).build();
        options = DimensionUtils.createOptionsBuilder(getPlaceholder()).build();
        shownIds = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ((AdapterItem)getItem(position)).getViewType();
    }

    protected Integer getPlaceholder() {
        return R.drawable.place_holder_app;
    }

    public void recycle(){
        activityRef.clear();
        clearItems();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }
}
