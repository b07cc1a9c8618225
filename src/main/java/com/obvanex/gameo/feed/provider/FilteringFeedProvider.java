/*
 * Adds two optional filters to providers whose entries are FeedItems: one drops apps already
 * installed on the device, the other drops apps recorded as shown for this ad unit in the last 30
 * days. FeedOptions chooses which of them run, and when both run the installed filter feeds the
 * recently shown one.
 */
package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.entry.FeedItem;
import com.obvanex.gameo.feed.model.AdUnitShownMetaDataDBItem;
import com.obvanex.gameo.feed.provider.options.FeedOptions;
import com.obvanex.gameo.utils.AppManager;
import com.obvanex.gameo.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class FilteringFeedProvider extends FeedProvider<FeedItem> {

    /**
     * Never null after construction, because a null options argument is replaced by default
     * FeedOptions.
     */
    protected FeedOptions config;

    public FilteringFeedProvider(EFeedProviderType providerType, String subType, FeedOptions options) {
        super(providerType, subType, options);
        setOptions(options);
    }

    public FilteringFeedProvider(EFeedProviderType providerType, FeedOptions options) {
        super(providerType, options);
        setOptions(options);
    }

    @Override
    protected List<FeedItem> filterResults(List<FeedItem> entries) {
        // A copy, so the result is a new list even when neither filter runs.
        List<FeedItem> returnEntries = new ArrayList<>(entries);
        if (config.isFilterInstalled()) {
            returnEntries = filterInstalled(entries);
        }
        if (config.isFilterShown()){
           returnEntries = filterRecentlyShown(returnEntries);
        }
        return returnEntries;
    }

    private void setOptions(FeedOptions options) {
        config = options;
        if (config == null) {
            config = new FeedOptions();
        }
    }

    private List<FeedItem> filterInstalled(List<FeedItem> entries) {
        // Matching is an exact package-name comparison against the installed list.
        List<String> packageNames = AppManager.getInstalledPackages(MainApplication.getAppContext());
        List<FeedItem> items = new ArrayList<>();

        for (FeedItem entry : entries) {
            if (!packageNames.contains(entry.getPackageName())){
                items.add(entry);
            } else {
                if (Logger.isLoggable(1024)) {
                    Logger.log("filter out installed app: " + entry.getPackageName());
                }
            }
        }
        return items;
    }

    private List<FeedItem> filterRecentlyShown(List<FeedItem> items) {
        // The cutoff is now minus 30 days in milliseconds; for example, a now of 2,600,000,000
        // gives 8,000,000 as the earliest date counted.
        long timestamp = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30);
        // Looks up TARGET metadata values since the cutoff for this config's ad unit type;
        // FeedLoader records these from an entry's target app.
        List<String> recentTargetApps = FeedManager.getInstance().getStore().findMetaValues(config.getAdUnitType(), null, null, timestamp, AdUnitShownMetaDataDBItem.EMetaDataType.TARGET);
        // A null or empty lookup returns the input list unchanged.
        if (recentTargetApps != null && !recentTargetApps.isEmpty()) {
            List<FeedItem> filteredItems = new ArrayList<>();
            for (FeedItem entry : items) {
                if (!recentTargetApps.contains(entry.getPackageName())){
                    filteredItems.add(entry);
                } else {
                    if (Logger.isLoggable(1024)) {
                        Logger.log("filter out target app: " + entry.getPackageName());
                    }
                }
            }
            items = filteredItems;
        }
        return items;
    }
}
