/*
 * Supplies the notification ad unit's providers from the flavour defaults, ordered by
 * SortComparator so the highest priority, then the least recently shown, is tried first.
 */
package com.obvanex.gameo.feed.manager;

import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.provider.FeedProvider;
import com.obvanex.gameo.flavour.FlavourDefaults;
import com.obvanex.gameo.view.ResultCallback;

import java.util.Collections;
import java.util.List;

/**
 * Notification loader in single-result mode (loadAll = false): loading stops at the first provider
 * that succeeds.
 */
public class NotificationFeedLoader extends FeedLoader {

    public NotificationFeedLoader() {
        super(false);
    }

    @Override
    protected void loadProviders(ResultCallback<List<FeedProvider<?>>> callback) {
        List<FeedProvider<?>> providers = FlavourDefaults.getFeedProviders();
        // Sorts the returned list in place, and every date comparison reads the store, so these
        // queries run synchronously on the thread that calls load.
        Collections.sort(providers, new SortComparator());
        callback.onResult(providers);
    }

    @Override
    protected AdUnitShownDBItem.EAdUnitType getAdUnitType() {
        return AdUnitShownDBItem.EAdUnitType.NOTIFICATION;
    }

}
