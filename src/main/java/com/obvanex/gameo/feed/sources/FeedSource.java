/*
 * Contract for a source that lists its model items and reports a given item's position.
 */
package com.obvanex.gameo.feed.sources;

import com.obvanex.gameo.model.BaseModel;

import java.util.List;

public interface FeedSource<T extends BaseModel, K> {
    List<T> getItems();

    int getPosition(T item);
}
