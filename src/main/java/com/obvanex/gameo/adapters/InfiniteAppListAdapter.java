/*
 * Grid adapter for an app list that grows page by page: each added page of apps is chunked into
 * rows of columnCount apps and appended. Placeholder rows may fill the list before data arrives.
 * The first real page clears them, and the loaded flag records that so later pages only append.
 * Each row holder owns one app component per column.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvanex.gameo.adapters.feeditems.ArrayFeedItem;
import com.obvanex.gameo.ui.views.AppViewComponent;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.AppPage;

import java.util.ArrayList;

public class InfiniteAppListAdapter extends GridAdapter {

	public enum EType {
		APPS_ROW
	}

	/**
	 * Stays false until the first page arrives; while false, items may hold only placeholders.
	 */
	private boolean loaded = false;

	public InfiniteAppListAdapter(Activity activity, int totalWidth, int totalHeight,
								  int paddingLeft, int paddingRight) {
		super(activity, totalWidth, totalHeight, paddingLeft, paddingRight, R.dimen.infiniteAppListAdapter_desiredItemWidth);
	}

	public void addPage(AppPage<?> page) {
		if (!loaded) {
			loaded = true;
			// Removes placeholder rows so real rows start at the top.
			items.clear();
		}

		// The local list shadows the field, hence this.items below.
		ArrayList<ArrayFeedItem<AppInfo>> items = chunk(page.getApps(),
				columnCount, EType.APPS_ROW.ordinal());
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void addPlaceholders(int numOfPages) {
		for (int i = 0; i < numOfPages; i++) {
			// A row built with no apps. bind returns early when a row's items are null,
			// leaving the views as they were.
			items.add(new ArrayFeedItem(EType.APPS_ROW.ordinal()));
		}
		notifyDataSetChanged();
	}

	public void refreshIfNotLoaded() {
		if (!loaded) {
			// Resets only before any page has loaded, so loaded data is kept.
			clearItems();
		}
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ArrayFeedItem item = (ArrayFeedItem) items.get(i);

		AppRowHolder holder;
		// With one view type, every recycled view is a row whose tag holds an AppRowHolder.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_apps_row, viewGroup, false);
			holder = new AppRowHolder();
			holder.setupViews(view);
			view.setTag(holder);
		}
		else {
			holder = (AppRowHolder) view.getTag();
		}
		holder.bind(item);

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return EType.values().length;
	}

	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}


	private class AppRowHolder extends BaseViewHolder {
		private ArrayList<AppViewComponent> appViews;

		@Override
		public void setupViews(View convertView) {
			Activity activity = activityRef.get();
			if (activity != null) {
				appViews = new ArrayList<AppViewComponent>();
				for (int i = 0; i < columnCount; i++) {
					AppViewComponent appView = new AppViewComponent(activity, columnWidth);
					appView.setLayoutParams(new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					((LinearLayout) convertView).addView(appView);
					appViews.add(appView);
				}
			}
		}

		@Override
		public void bind(AdapterItem item) {
			AppInfo[] appItems = ((ArrayFeedItem<AppInfo>) item).getItems();

			if(appItems == null) {
				return;
			}

			// The first bind of each row object fades its images in; repeat binds, such as after
			// scrolling back, use the plain options.
			int id = item.hashCode();
			boolean isNew = false;
			if (!shownIds.contains(id)) {
				isNew = true;
				shownIds.add(id);
			}

			for (int i = 0; i < appViews.size(); i++) {
				AppViewComponent appView = appViews.get(i);

				if (i < appItems.length) {
					appView.bind(appItems[i], isNew ? fadeInOptions : options);
				}
				else {
					// A row with fewer apps than columns clears the trailing components.
					appView.clear();
				}
			}
		}
	}
}
