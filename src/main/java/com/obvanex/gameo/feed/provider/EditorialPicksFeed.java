package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.curated.CuratedFeedManager;
import com.obvanex.gameo.feed.entry.FeedItem;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.provider.options.FeedOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The curated apps meant for one ad unit, in the curated feed's order. Each entry carries the
 * app's cover as its banner and its curated title and description as texts.
 */
public class EditorialPicksFeed extends FilteringFeedProvider {

    private AdUnitShownDBItem.EAdUnitType adUnitType;

    public EditorialPicksFeed(FeedOptions options, AdUnitShownDBItem.EAdUnitType adUnitType) {
        super(EFeedProviderType.CURATED_APPS, options);
        this.adUnitType = adUnitType;
    }

    /**
     * Fails while the curated feed is not prepared yet.
     */
    @Override
    protected void retrieveData(RetrieveCallback<FeedItem> callback) {
        List<CuratedFeedManager.CuratedApp> apps = CuratedFeedManager.getInstance().getApps();
        if (apps == null) {
            callback.onFailure();
        } else {
            List<FeedItem> items = new ArrayList<>();
            for (CuratedFeedManager.CuratedApp app : apps) {
                if (app.supportsAdUnitType(adUnitType)) {
                    items.add(new FeedItem(getProviderType(), getSubType(), app.getPackageName(), app.getTitle(),
                            app.getIconUrl(), app.getCoverUrl(), app.getTitle(), app.getDescription(),
                            app.getPackageName(), null));
                }
            }
            callback.onSuccess(items);
        }
    }
}
