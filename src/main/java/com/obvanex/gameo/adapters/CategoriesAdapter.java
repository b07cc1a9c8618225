/*
 * Adapter for a category grid. The constructor reads the screen width, column count, image ratio
 * and spacing, then builds every row at once from the categories in the API's reference data.
 * Depending on the configured category type, it lists applications and games under two separator
 * headers, or one type alone, and each list is chunked into rows of categories. getView reuses
 * holders through the view tag; a row holder creates one component per column and binds each to a
 * category or disables it.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvanex.gameo.AppConfig;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.adapters.feeditems.ArrayFeedItem;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.ui.views.CategoryViewComponent;
import com.obvanex.gameo.utils.DimensionUtils;
import com.obvanex.gameo.utils.HoolappRefDataUtil;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Category;

import java.util.ArrayList;

public class CategoriesAdapter extends ChunkedAdapter<Category> {

	public enum EType {
		CATEGORIES_ROW,
		SEPARATOR
	}


	private int screenWidth;
	private int columns;
	private double imageRatio;
	private int itemSpacing;


	public CategoriesAdapter(Activity activity) {
		super(activity);

		screenWidth = DimensionUtils.getScreenWidth(activity);
		columns = activity.getResources().getInteger(R.integer.categories_colNumber);
		imageRatio = RemoteConfig.getInstance().getDouble(ConfigKeys.Keys.CATEGORY_BANNER_IMAGE_RATIO);
		itemSpacing = activity.getResources().getDimensionPixelSize(R.dimen.category_itemSpacingHalf);
 		// Runs last because it chunks by the column count just read.
 		loadItems(columns);
	}


	@Override
	public int getViewTypeCount() {
		// Returns one count per EType value, the ordinals used as item view types.
		return EType.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterItem item = items.get(position);

		BaseViewHolder holder = convertView == null ? null : (BaseViewHolder) convertView.getTag();
		if (holder == null) {
			if (item.getViewType() == EType.CATEGORIES_ROW.ordinal()) {
				convertView = inflater.inflate(R.layout.list_item_categories_row, parent, false);
				// The holder type is chosen by the item's view type, matching the EType ordinals
				// stored when the rows and separators were built.
				holder = new CategoryRowHolder();
			}
			else if (item.getViewType() == EType.SEPARATOR.ordinal()) {
				convertView = inflater.inflate(R.layout.list_item_separator, parent, false);
				holder = SeparatorItems.createHolder();
			}

			holder.setupViews(convertView);
			convertView.setTag(holder);
		}
		holder.bind(item);

		return convertView;
	}

	@Override
	public void onDataChanged() {
	}

	private void loadItems(int columns) {
		switch (AppConfig.categoryType) {
			case ALL:
				// In the ALL case the order is: apps header, app rows, games header, game rows.
				items.add(SeparatorItems.createSeparator(EType.SEPARATOR.ordinal(),
						MainApplication.getAppContext().getString(R.string.categories_section_apps), true, true));
				ArrayList<Category> appItems = HoolappApi.getInstance().getRefData().getCategories(HoolappRefDataUtil.ECategoryTypes.APPLICATIONS.getTypeId());
				ArrayList<ArrayFeedItem<Category>> appsRows = chunk(appItems.toArray(new Category[appItems.size()]),
						columns, EType.CATEGORIES_ROW.ordinal());
				items.addAll(appsRows);
				items.add(SeparatorItems.createSeparator(EType.SEPARATOR.ordinal(),
						MainApplication.getAppContext().getString(R.string.categories_section_games), true, true));
				ArrayList<Category> gamesItems = HoolappApi.getInstance().getRefData().getCategories(HoolappRefDataUtil.ECategoryTypes.GAMES.getTypeId());
				ArrayList<ArrayFeedItem<Category>> gamesRows = chunk(gamesItems.toArray(new Category[gamesItems.size()]),
						columns, EType.CATEGORIES_ROW.ordinal());
				items.addAll(gamesRows);
				break;
			case GAMES:
			case APPLICATIONS:
				ArrayList<Category> categories = HoolappApi.getInstance().getRefData().getCategories(AppConfig.categoryType.getTypeId());
				ArrayList<ArrayFeedItem<Category>> rows = chunk(categories.toArray(new Category[categories.size()]),
						columns, EType.CATEGORIES_ROW.ordinal());
				items.addAll(rows);
				break;
			// Any other category type adds no items.
			default:
				break;
		}
	}


	private class CategoryRowHolder extends BaseViewHolder {
		private ArrayList<CategoryViewComponent> components;

		@Override
		public void setupViews(View convertView) {
			// A component is created per column only while the activity is still alive; if it is
			// gone, the row gets fewer components and bind covers only those.
			components = new ArrayList<CategoryViewComponent>();
			for (int i = 0; i < columns; i++) {
				Activity activity = activityRef.get();
				if (activity != null) {
					CategoryViewComponent component = new CategoryViewComponent(activity);
					component.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					((LinearLayout) convertView).addView(component);
					components.add(component);
				}
			}
		}

		@Override
		public void bind(AdapterItem item) {
			Category[] items = ((ArrayFeedItem<Category>) item).getItems();

			for (int i = 0; i < components.size(); i++) {
				CategoryViewComponent component = components.get(i);
				// A row shorter than the column count disables the components past its last
				// category.
				if (i >= items.length) {
					component.disable();
				}
				else {
					Category cat = items[i];
					// Example: width 1080, 3 columns, spacing 8 gives extra 32 and image width
					// 1080/3 - 32 = 328 (integer division).
					int extraSpace = (columns + 1) * itemSpacing;
					int maxImageWidth = (screenWidth / columns) - extraSpace;
					component.bind(cat, fadeInOptions, maxImageWidth, imageRatio);
				}
			}
		}
	}
}
