package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.ads.model.AdItem;
import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.entry.FeedItem;
import com.obvanex.gameo.feed.provider.options.FeedOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The monetizable apps of the ad feed, each with its icon and its cover image as banner. They
 * have no texts of their own.
 */
public class EditorialPicksAdFeed extends FilteringFeedProvider {

    public EditorialPicksAdFeed(FeedOptions options) {
        this(EFeedProviderType.MC_APPS, options);
    }

    protected EditorialPicksAdFeed(EFeedProviderType providerType, FeedOptions options) {
        super(providerType, options);
    }

    @Override
    protected void retrieveData(RetrieveCallback<FeedItem> callback) {
        List<FeedItem> items = new ArrayList<>();
        for (AdItem ad : MobileCoreFeedManager.getInstance().getAllAds()) {
            items.add(new FeedItem(getProviderType(), getSubType(), ad.getPackageName(), ad.getTitle(),
                    ad.getIconUrl(), ad.getCoverUrl(), null, null, ad.getPackageName(), null));
        }
        callback.onSuccess(items);
    }
}
