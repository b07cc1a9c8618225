/*
 * Splits an array into consecutive pieces of at most chunkSize elements, each wrapped in an
 * ArrayFeedItem with the given view type, so one row can show several elements.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;

import com.obvanex.gameo.adapters.feeditems.ArrayFeedItem;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ChunkedAdapter<T> extends LibraryListAdapter {

    public ChunkedAdapter(Activity activity) {
        super(activity);
    }

    protected ArrayList<ArrayFeedItem<T>> chunk(T[] items, int chunkSize, int viewType) {
        ArrayList<ArrayFeedItem<T>> chunks = new ArrayList<ArrayFeedItem<T>>();

        for (int i = 0; i < items.length; i += chunkSize) {
            ArrayFeedItem<T> item = new ArrayFeedItem<T>(viewType);

            // The end index is clamped to the length: 7 items with chunkSize 3 give [0,3), [3,6)
            // and [6,7).
            item.setItems(Arrays.copyOfRange(items, i, i + chunkSize > items.length ? items.length : i + chunkSize));

            chunks.add(item);
        }

        return chunks;
    }
}
