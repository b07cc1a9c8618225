/*
 * Provides the item that titles a feed section and the holder that shows it, with optional top and
 * bottom margins around the title.
 */
package com.obvanex.gameo.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetec.gemezone.R;

public class SeparatorItems {

    public static SeparatorViewHolder createHolder() {
        return new SeparatorViewHolder();
    }

    public static SeparatorItem createSeparator(int viewType, String title, boolean topMargin, boolean bottomMargin) {
        return new SeparatorItem(viewType, title, topMargin, bottomMargin);
    }

    /**
     * Carries the section title and whether the title gets a top margin and a bottom margin.
     */
    public static class SeparatorItem extends AdapterItem {

        private String title;
        private boolean topMargin;
        private boolean bottomMargin;

        public SeparatorItem(int viewType, String title, boolean topMargin, boolean bottomMargin) {
            super(viewType);
            this.title = title;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }

        public String getTitle() {
            return title;
        }

        public boolean isTopMargin() {
            return topMargin;
        }

        public boolean isBottomMargin() {
            return bottomMargin;
        }
    }

    public static class SeparatorViewHolder extends BaseViewHolder {

        protected TextView titleView;

        @Override
        public void setupViews(View view) {
            titleView = (TextView) view.findViewById(R.id.separatorListItem_nameTV);
        }

        @Override
        public void bind(AdapterItem item) {
            SeparatorItem separator = (SeparatorItem) item;
            titleView.setText(separator.getTitle());
            // Starts from the title view's current width and height only. Both margins are then
            // set on every bind, so a recycled view does not keep the margins of an earlier item.
            // The margin is the content_areaPadding dimension, truncated to whole pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleView.getLayoutParams());
            int margin = (int) titleView.getContext().getResources().getDimension(R.dimen.content_areaPadding);
            if (separator.isTopMargin()) {
                params.topMargin = margin;
            } else {
                params.topMargin = 0;
            }
            if (separator.isBottomMargin()) {
                params.bottomMargin = margin;
            } else {
                params.bottomMargin = 0;
            }
            titleView.setLayoutParams(params);
        }


    }
}
