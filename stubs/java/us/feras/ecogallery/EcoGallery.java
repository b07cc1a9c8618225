/*
 * Plain stand-in for us.feras.ecogallery.EcoGallery (the EcoGallery library is not served by
 * Maven Central). This is not the library: it is the platform's android.widget.Gallery with the
 * library's item click callback.
 */
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Horizontally scrolling list that centres the selected item.
 */
public class EcoGallery extends Gallery implements EcoGalleryAdapterView<SpinnerAdapter> {

	public EcoGallery(Context context) {
		super(context);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Registers the callback for a click on an item; null removes it.
	 */
	public void setOnItemClickListener(final EcoGalleryAdapterView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(EcoGallery.this, view, position, id);
			}
		});
	}
}
