package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.entry.FeedEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries one provider delivered in a load, in the provider's order.
 */
public class ProviderResult {

    private EFeedProviderType providerType;
    private String subType;
    private List<FeedEntry> entries;

    public ProviderResult(EFeedProviderType providerType, String subType, List<? extends FeedEntry> entries) {
        this.providerType = providerType;
        this.subType = subType;
        this.entries = new ArrayList<FeedEntry>(entries);
    }

    public List<FeedEntry> getEntries() {
        return entries;
    }

    /**
     * Successful when the provider delivered at least one entry.
     */
    public boolean isSuccess() {
        return !entries.isEmpty();
    }

    /**
     * True when one of these entries promotes the same target app as the given entry. An entry
     * without a target app matches nothing.
     */
    public boolean matches(FeedEntry entry) {
        String targetApp = entry.getTargetApp();
        if (targetApp != null) {
            for (FeedEntry own : entries) {
                if (targetApp.equals(own.getTargetApp())) {
                    return true;
                }
            }
        }
        return false;
    }
}
