package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.provider.options.FeedOptions;

/**
 * The home gallery's editorial banners: the curated apps meant for the given ad unit, shown with
 * their cover image.
 */
public class BannerFeedProvider extends EditorialPicksFeed {

    public BannerFeedProvider(FeedOptions options, AdUnitShownDBItem.EAdUnitType adUnitType) {
        super(options, adUnitType);
    }
}
