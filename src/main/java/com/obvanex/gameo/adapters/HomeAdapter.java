/*
 * Shows the home feed as a list of chart cards, category cards and section separators, backed by
 * the items list inherited from GridAdapter. A FeedLoader fills that list: its listener replaces
 * it with the placeholder list and later the full feed, appends later pages, or clears it on
 * error. Each of these steps is forwarded to the PageListener. getView picks a holder by the
 * item's view type, and card holders lay out one row of app components sized by the column count.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obvanex.gameo.adapters.feeditems.FeedItem;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.callbacks.AdapterCallback;
import com.obvanex.gameo.ui.views.AppViewComponent;
import com.obvanex.gameo.ui.views.SubscribeButton;
import com.obvanex.gameo.utils.AdReportParams;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.AppModel;

import java.util.ArrayList;

public class HomeAdapter extends GridAdapter implements AdapterCallback {

    /**
     * Feed items store the ordinal of these constants as their view type, so reordering them
     * changes what stored types mean.
     */
    enum ViewType {CHART, CATEGORY, SEPARATOR}

    private PageListener callback;
    private FeedLoader loader;
    private int pageIndex;

    /**
     * The loader is built after the superclass constructor, so the columnCount it gets comes from
     * GridAdapter. Nothing is fetched until refresh.
     */
    public HomeAdapter(Activity activity, int pageIndex, int totalWidth, int totalHeight, int paddingLeft, int paddingRight, PageListener callback) {
        super(activity, totalWidth, totalHeight, paddingLeft, paddingRight, R.dimen.homeAdapter_desiredItemWidth);
        this.pageIndex = pageIndex;
        this.callback = callback;
        initLoader();
    }

    public void refresh() {
        loader.reload();
    }

    public void loadMore() {
        loader.loadNextPage();
    }

    /**
     * A recycled view brings its holder in its tag; otherwise a layout is inflated by view type.
     * Chart and category items share the card layout and holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem dataItem = items.get(position);
        BaseViewHolder holder = convertView == null ? null : (BaseViewHolder) convertView.getTag();

        if (holder == null) {
            int type = dataItem.getViewType();
            if (type == ViewType.CATEGORY.ordinal()) {
                holder = new CardViewHolder();
                convertView = inflater.inflate(R.layout.list_item_apps_container_card, parent, false);
            } else if (type == ViewType.CHART.ordinal()) {
                holder = new CardViewHolder();
                convertView = inflater.inflate(R.layout.list_item_apps_container_card, parent, false);
            } else if (type == ViewType.SEPARATOR.ordinal()) {
                holder = SeparatorItems.createHolder();
                convertView = inflater.inflate(R.layout.list_item_separator, parent, false);
            }
            holder.setupViews(convertView);
            convertView.setTag(holder);
        }
        holder.bind(dataItem);

        return convertView;
    }



    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    private void initLoader() {
        loader = new FeedLoader(columnCount, pageIndex, new FeedLoader.FeedListener() {
            @Override
            public void onCategoriesLoaded(ArrayList<AdapterItem> categories) {
                // Replaces the list with the loader's placeholder copy, which is shown before the
                // full feed arrives.
                items = categories;
                notifyDataSetChanged();
            }

            @Override
            public void onFeedReady(ArrayList<AdapterItem> items) {
                HomeAdapter.this.items = items;
                HomeAdapter.this.notifyDataSetChanged();
                callback.onFeedReady();
            }

            @Override
            public void onError() {
                clearItems();
                callback.onLoadError();
            }
            @Override
            public void onPageLoaded(ArrayList<AdapterItem> result) {
                // Later pages are appended to the current list rather than replacing it.
                items.addAll(result);
                notifyDataSetChanged();
                callback.onPageLoaded();
            }
            @Override
            public void onLoadMoreFailed() {
                callback.onPageLoadFailed();
            }

            @Override
            public void onNoMoreItems() {
                callback.onNoMorePages();
            }
        });
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * setupViews builds the app components once per card view, and bind fills them for whichever
     * item the view currently shows.
     */
    private class CardViewHolder<K extends AppModel> extends BaseViewHolder {

        private final int viewType = 1;
        protected FeedItem<K> feedItem;
        private View moreLayout;
        private TextView titleView;
        private int rowCount;
        private TableLayout tableLayout;
        private SubscribeButton subscribeButton;
        private ArrayList<AppViewComponent> components;

        @Override
        public void setupViews(View view) {
            moreLayout = view.findViewById(R.id.cardListItem_moreLayout);
            titleView = (TextView) view.findViewById(R.id.cardListItem_title);
            tableLayout = (TableLayout) view.findViewById(R.id.cardListItem_tablelayout);
            subscribeButton = (SubscribeButton) view.findViewById(R.id.cardListItem_subscribeButton);

            // feedItem is read at click time, so the click opens the item last bound to this view;
            // nothing happens if the activity is gone.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.startActivity(feedItem.createIntent());
                        Analytics.getInstance().trackEvent("navigation", feedItem.getActionLabel(), feedItem.getTitle());
                    }
                }
            });

            // Builds rowCount rows of columnCount components, each with width 0 and weight 1 so
            // the columns share the row evenly. If the activity is gone, no components are made.
            Activity activity = activityRef.get();
            if (activity != null) {
                components = new ArrayList<AppViewComponent>();
                TableRow row = new TableRow(activity);
                rowCount = 1;
                for (int i = 0; i < rowCount; i++) {
                    for (int j = 0; j < columnCount; j++) {
                        AppViewComponent viewComponent = new AppViewComponent(activity, columnWidth);
                        viewComponent.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
                        row.addView(viewComponent);
                        components.add(viewComponent);
                    }
                    tableLayout.addView(row);
                    row = new TableRow(activity);
                }
            }
        }

        @Override
        public void bind(AdapterItem genericDataItem) {
            // The first bind of an item, keyed by its hash code, uses fadeInOptions. Later binds
            // use options. Two items with equal hash codes count as one.
            int hashCode = genericDataItem.hashCode();
            boolean isNew = false;
            if (!shownIds.contains(hashCode)) {
                shownIds.add(hashCode);
                isNew = true;
            }
            feedItem = (FeedItem<K>) genericDataItem;
            subscribeButton.setFeed(feedItem.getProviderType(), feedItem.getSubType());
            titleView.setText(feedItem.getTitle());

            // Binds the leading components to the source's apps in order and clears the rest. With
            // 4 columns and 2 apps, components 0 and 1 are bound and 2 and 3 cleared. With no
            // source, the components are left as they are.
            if (!feedItem.isSourceMissing()) {
                AppInfo[] apps = feedItem.getSource().getApps();
                for (int i = 0; i < components.size(); i++) {
                    AppViewComponent component = components.get(i);
                    if (i < apps.length) {
                        AppInfo model = apps[i];
                        // The reported position comes from items.indexOf, a linear search that
                        // matches by equals.
                        AdReportParams params = new AdReportParams()
                                .setPosition(items.indexOf(genericDataItem))
                                .setTypeName(feedItem.getTypeName());
                        component.bind(model, isNew ? fadeInOptions : options, params);
                    } else {
                        component.clear();
                    }
                }
            }
        }
    }

}
