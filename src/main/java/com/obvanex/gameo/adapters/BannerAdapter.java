/*
 * Adapter that shows a list of banner images, one image view per row, each sized to a height fixed
 * at construction. Items are appended with addItem. getView reuses a row's view holder through its
 * tag, then loads the banner's image, resized for that height, with the shared image loader.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.adapters.feeditems.BannerItem;
import com.obvanex.gameo.utils.DimensionUtils;
import com.selnetec.gemezone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerAdapter extends BaseListAdapter {

	public enum EType {
		BANNER
	}

	private LayoutInflater appInflater = LayoutInflater.from(MainApplication.getAppContext());
	private int itemHeight;

	public BannerAdapter(Activity activity) {
		super(activity);

		Resources res = MainApplication.getAppContext().getResources();
		// Example: on a 1080-pixel-wide screen the computed height is ceil(1080 / 2.048) =
		// ceil(527.34) = 528 pixels.
		if (res.getBoolean(R.bool.bannerItem_calculateHeightFromScreenWidth)) {
			itemHeight = (int) Math.ceil(DimensionUtils.getScreenWidth(activity) / 2.048d);
		}
		else {
            itemHeight = (int) res.getDimension(R.dimen.bannerItem_requiredHeight);
		}
	}

	public void addItem(AdapterItem item) {
		items.add(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterItem item = items.get(position);

		// A recycled view carries its holder in the tag, so views are inflated and set up only
		// when none can be reused.
		BaseViewHolder holder = convertView == null ? null : (BaseViewHolder) convertView.getTag();
		if (holder == null) {
			if (item.getViewType() == EType.BANNER.ordinal()) {
				convertView = appInflater.inflate(R.layout.component_banner, parent, false);
				holder = new BannerViewHolder();
			}
			holder.setupViews(convertView);
			convertView.setTag(holder);
		}
		holder.bind(item);

		return convertView;
	}

    @Override
    protected Integer getPlaceholder() {
        return null;
    }

    private class BannerViewHolder extends BaseViewHolder {
		private ImageView imageView;

		@Override
		public void setupViews(View convertView) {
			imageView = (ImageView) convertView;
			// The row's own view is the image view; its height is set here, before layout, to the
			// computed height.
			imageView.getLayoutParams().height = itemHeight;
		}

		@Override
		public void bind(AdapterItem item) {
			// The first bind of an item (keyed by hashCode) uses fadeInOptions, and later binds
			// use options.
			int id = item.hashCode();
			boolean isNew = false;
			if (!shownIds.contains(id)) {
				isNew = true;
				shownIds.add(id);
			}

			// Clearing first keeps a recycled view from showing the previous banner while the new
			// image loads.
			imageView.setImageDrawable(null);
			String imageUrl = DimensionUtils.getResizedUrl(((BannerItem) item).getBanner().getBannerUrl(), itemHeight);
			ImageLoader.getInstance().displayImage(imageUrl, imageView, isNew ? fadeInOptions : options, null);
		}
	}
}
