/*
 * Builds AdapterItem lists grouped into card sections: an optional separator title, then items
 * whose backgrounds mark the top, middle and bottom of a card, or one whole card when a section
 * has a single item. addSection starts a section and appendItems extends the last one; both write
 * into the list passed in, so a subclass can build a list apart from its live items. Item wraps an
 * element with its background and view type, and ViewHolder finds the shared row views and applies
 * that background on bind.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.ui.feedback.TouchAnimations;
import com.obvanex.gameo.utils.AppLauncher;
import com.selnetec.gemezone.R;

import java.util.List;

public abstract class SectionListAdapter<K> extends LibraryListAdapter {

    public SectionListAdapter(Activity activity) {
        super(activity);
    }

    protected void appendItems(List<AdapterItem> finalItems, List<K> items, int viewType) {
        // An empty batch changes nothing.
        if(items.size() > 0) {
            //The previous last item is no longer the bottom of the card
            Item prevItem = (Item) finalItems.get(finalItems.size() - 1);
            prevItem.setBackground(R.drawable.background_card_middle);

            for (int i = 0; i < items.size(); i++) {
                int background;
                // Appending 2 items to a section ending in X makes X middle, the first new item
                // middle and the second bottom.
                if (i == items.size() - 1) {
                    background = R.drawable.background_card_bottom;
                } else {
                    background = R.drawable.background_card_middle;
                }

                K item = items.get(i);
                Item implItem = new Item(item, background, viewType);
                finalItems.add(finalItems.size(), implItem);
            }
        }
    }

    protected void addSection(List<AdapterItem> finalItems, List<K> items, int viewType, int separatorViewType, int titleRes) {
        if(items.size() > 0) {
            addHeader(finalItems, separatorViewType, titleRes);

            // One item gets the whole-card background; 2 items get top and bottom, and 3 get top,
            // middle and bottom.
            if (items.size() == 1) {
                K item = items.get(0);
                Item implItem = new Item(item, R.drawable.background_card, viewType);
                finalItems.add(implItem);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    int background;
                    if (i == 0) {
                        background = R.drawable.background_card_top;
                    } else if (i == items.size() - 1) {
                        background = R.drawable.background_card_bottom;
                    } else {
                        background = R.drawable.background_card_middle;
                    }

                    K item = items.get(i);
                    Item implItem = new Item(item, background, viewType);
                    finalItems.add(implItem);
                }
            }
        }
    }

    protected void addHeader(List<AdapterItem> finalItems, int viewType, int titleRes) {
        // A negative title resource means no separator; the text is resolved from the application
        // context.
        if(titleRes > -1) {
            finalItems.add(SeparatorItems.createSeparator(viewType, MainApplication.getAppContext().getString(titleRes), true, true));
        }
    }

    protected void openStorePage(String packageName) {
        // The activity may be collected or cleared by recycle, in which case nothing opens.
        Activity activity = activityRef.get();
        if(activity != null) {
            AppLauncher.openStorePage(activity, packageName);
        }
    }

    protected class Item extends AdapterItem{
        protected K item;
        /**
         * Mutable so appendItems can turn a former bottom item into a middle one.
         */
        private int background;

        public Item(K item, int background, int viewType){
            super(viewType);
            this.item = item;
            this.background = background;
        }

        public K getItem(){
            return this.item;
        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }
    }

    protected abstract class ViewHolder extends BaseViewHolder{

        protected View mainLayout;
        protected ImageView iconView;
        protected View textLayout;
        protected TextView nameView;
        protected TextView developerView;
        protected SectionListAdapter<K>.Item item;

        @Override
        public void setupViews(View view) {
            this.mainLayout = view.findViewById(R.id.gameListItem_mainLayout);
            this.iconView = (ImageView)view.findViewById(R.id.gameListItem_appIconIV);
            this.textLayout = view.findViewById(R.id.gameListItem_textLayout);
            this.nameView = (TextView)view.findViewById(R.id.gameListItem_nameTV);
            this.developerView = (TextView)view.findViewById(R.id.gameListItem_developerTV);

            TouchAnimations.bindPressAnimation(mainLayout, iconView);
        }

        @Override
        public void bind(AdapterItem item) {
            // Every item bound here must be an Item; separators use their own holder, and the cast
            // would fail on them.
            this.item = (Item) item;
            mainLayout.setBackgroundResource(this.item.getBackground());
        }
    }
}
