/*
 * Plain stand-in for us.feras.ecogallery.EcoGalleryAdapterView (the EcoGallery library is not
 * served by Maven Central). This is not the library: here it is only the type EcoGallery
 * implements and its item click callback.
 */
package us.feras.ecogallery;

import android.view.View;
import android.widget.Adapter;

/**
 * A view whose children come from an adapter of type {@code T}.
 */
public interface EcoGalleryAdapterView<T extends Adapter> {

	/**
	 * Called when an item of the view has been clicked.
	 */
	interface OnItemClickListener {

		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}
}
