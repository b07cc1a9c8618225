/*
 * Shows search results as one card section of game rows, optionally under a header separator.
 * Batches arrive through setItems: the first non-empty batch opens the section and later ones are
 * appended to its bottom, with card backgrounds adjusted by the SectionListAdapter helpers.
 * getView inflates a game or separator row by the item's view type and binds it, and tapping a
 * game row opens its store page. clearItems resets the state so the next batch opens a new
 * section.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.utils.AppManager;
import com.obvanex.gameo.utils.DimensionUtils;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.obvanex.gameo.utils.ImageLoader;

import java.util.List;

public class SearchResultsAdapter extends SectionListAdapter<AppInfo> {

    /**
     * True until a non-empty batch has been added; it picks addSection over appendItems.
     */
    private boolean firstLoad = true;
    /**
     * Icon width in pixels, the layout width of the first holder's icon, reused by every holder to
     * size icon URLs.
     */
    private Integer iconWidth;

    public SearchResultsAdapter(Activity activity) {
        super(activity);
    }

    public void setItems(List<AppInfo> searchResults){
        // The first batch with results opens a new section, later batches are appended to it
        if(firstLoad) {
            // The title resource is -1, so addSection adds no separator here; a header only comes
            // from addHeader.
            addSection(items, searchResults, ETypes.GAME.ordinal(), ETypes.SEPARATOR.ordinal(), -1);
            // An empty batch adds nothing and leaves this true, so appendItems never runs before a
            // section exists and never reads the last item of a list with no results.
            firstLoad = searchResults.isEmpty();
        } else {
            appendItems(items, searchResults, ETypes.GAME.ordinal());
        }

        notifyDataSetChanged();
    }

    public void addHeader(){
        // The separator is appended at the current end of items, so it only sits above the results
        // when called before the first batch.
        addHeader(items, ETypes.SEPARATOR.ordinal(), R.string.search_results);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns these ordinals, 0 and 1, which must stay below this count for
        // ListView recycling.
        return ETypes.values().length;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row carries its holder as its tag, and ListView only hands back a view of the
        // same type, so the holder matches the item kind.
        BaseViewHolder holder = (view == null) ? null : (BaseViewHolder) view.getTag();
        AdapterItem item = items.get(position);

        if (holder == null) {
            if (item.getViewType() == ETypes.GAME.ordinal()) {
                holder = new GameViewHolder();
                view = inflater.inflate(R.layout.list_item_search_result, null);
            }  else if(item.getViewType() == ETypes.SEPARATOR.ordinal()) {
                holder = SeparatorItems.createHolder();
                view = inflater.inflate(R.layout.list_item_separator, null);
            }
            holder.setupViews(view);

            view.setTag(holder);
        }

        holder.bind(item);

        return view;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // Reset after the base clears the list, so the next batch goes through addSection again.
        firstLoad = true;
    }

    @Override
    public void onDataChanged() {
        // Rows show installed state, which bind checks again, so refreshing the visible rows is
        // enough.
        notifyDataSetChanged();
    }

    public enum ETypes {
        GAME,
        SEPARATOR
    }

    private class GameViewHolder extends SectionListAdapter<AppInfo>.ViewHolder {

        private TextView priceView;
        private RatingBar ratingBar;
        private View installedIcon;


        @Override
        public void setupViews(View view) {
            super.setupViews(view);

            priceView = (TextView)view.findViewById(R.id.searchListItem_priceTV);
            installedIcon = view.findViewById(R.id.searchListItem_appIsInstalledIV);
            ratingBar = (RatingBar)view.findViewById(R.id.searchListItem_ratingBar);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = item.getItem().getPackageName();
                    openStorePage(packageName);
                }
            });

            // Only the first holder records a width. All later holders reuse it. The row is not laid
            // out yet, so the width comes from the icon's layout params.
            if(iconWidth == null) {
                iconWidth = iconView.getLayoutParams().width;
            }
        }

        @Override
        public void bind(AdapterItem item) {
            super.bind(item);

            AppInfo appInfo = this.item.getItem();

            String url = DimensionUtils.getResizedUrl(appInfo.getIconUrl(), iconWidth, iconWidth);
            // options is the non-fading option set built in the base constructor; the URL is
            // resized to the icon's square width.
            ImageLoader.getInstance().displayImage(url, iconView, options, null);
            nameView.setText(appInfo.getTitle());

            if (appInfo.getDeveloper() != null) {
                developerView.setText(appInfo.getDeveloper().getName());
            } else {
                developerView.setText("");
            }

            // Installed apps show an icon instead of a price; free apps show a localized label
            // instead of the price string.
            if(AppManager.isInstalled(MainApplication.getAppContext(), appInfo.getPackageName())) {
                priceView.setVisibility(View.GONE);
                installedIcon.setVisibility(View.VISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                installedIcon.setVisibility(View.GONE);
                if(appInfo.isFree()) {
                    priceView.setText(MainApplication.getAppContext().getString(R.string.search_free));
                } else {
                    priceView.setText(appInfo.getPrice());
                }
            }

            // The rating arrives as a string; when it does not parse as a float the bar is hidden
            // instead of showing a wrong value.
            Float rating = null;
            try {
                rating = Float.valueOf(appInfo.getRating());
            } catch (NumberFormatException e) {
            }

            if(rating != null) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
    }
}
