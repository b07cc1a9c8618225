/*
 * Hands FeedLoader a fixed list for the banner ad unit: a BannerFeedProvider built with null
 * options, then a ConfigFeedProvider. The list is not sorted, so they run in that order, and the
 * ConfigFeedProvider receives any result the first one added as its filter list.
 */
package com.obvanex.gameo.feed.manager;

import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.provider.BannerFeedProvider;
import com.obvanex.gameo.feed.provider.ConfigFeedProvider;
import com.obvanex.gameo.feed.provider.FeedProvider;
import com.obvanex.gameo.view.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner loader in chained mode (loadAll = true): every provider is tried, and all successful
 * results are delivered together.
 */
public class BannerFeedLoader extends FeedLoader{

    public BannerFeedLoader() {
        super(true);
    }

    @Override
    protected void loadProviders(ResultCallback<List<FeedProvider<?>>> callback) {
        // The callback fires before this method returns, so FeedLoader begins running providers
        // inside this call.
        callback.onResult(createProviders());
    }

    @Override
    protected AdUnitShownDBItem.EAdUnitType getAdUnitType() {
        return AdUnitShownDBItem.EAdUnitType.BANNER;
    }

    private List<FeedProvider<?>> createProviders() {
        List<FeedProvider<?>> providers = new ArrayList<>();
        providers.add(new BannerFeedProvider(null, getAdUnitType()));
        providers.add(new ConfigFeedProvider());
        return providers;
    }
}
