package com.obvanex.gameo.feed.provider.options;

import com.obvanex.gameo.feed.model.AdUnitShownDBItem;

/**
 * Options of app feeds: whether installed apps and apps recently shown in the given ad unit are
 * filtered out. Everything is off by default. The setters return this, so they chain.
 */
public class FeedOptions extends FeedProviderOptions {

    private boolean filterInstalled;
    private boolean filterShown;
    private boolean allowRepeats;
    private AdUnitShownDBItem.EAdUnitType adUnitType;

    public boolean isFilterInstalled() {
        return filterInstalled;
    }

    public FeedOptions setFilterInstalled(boolean filterInstalled) {
        this.filterInstalled = filterInstalled;
        return this;
    }

    public boolean isFilterShown() {
        return filterShown;
    }

    public FeedOptions setFilterShown(boolean filterShown) {
        this.filterShown = filterShown;
        return this;
    }

    public FeedOptions setAllowRepeats(boolean allowRepeats) {
        this.allowRepeats = allowRepeats;
        return this;
    }

    /**
     * The ad unit whose shown records the recently-shown filter reads.
     */
    public AdUnitShownDBItem.EAdUnitType getAdUnitType() {
        return adUnitType;
    }

    public FeedOptions setAdUnitType(AdUnitShownDBItem.EAdUnitType adUnitType) {
        this.adUnitType = adUnitType;
        return this;
    }
}
