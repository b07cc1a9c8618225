package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;

/**
 * The home gallery's ad banners: the ad feed's apps under their own configuration entry
 * (MC_APPS2), without any filtering.
 */
public class ConfigFeedProvider extends EditorialPicksAdFeed {

    public ConfigFeedProvider() {
        super(EFeedProviderType.MC_APPS2, null);
    }
}
