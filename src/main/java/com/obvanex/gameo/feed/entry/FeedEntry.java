package com.obvanex.gameo.feed.entry;

import com.obvanex.gameo.feed.EFeedProviderType;

/**
 * One entry a feed provider delivers: the provider that produced it, and the apps it promotes
 * (target) and was triggered by (trigger), which are stored with its shown record.
 */
public abstract class FeedEntry {

    private EFeedProviderType feedProviderType;
    private String feedProviderSubType;
    private String targetApp;
    private String triggerApp;

    protected FeedEntry(EFeedProviderType feedProviderType, String feedProviderSubType, String targetApp, String triggerApp) {
        this.feedProviderType = feedProviderType;
        this.feedProviderSubType = feedProviderSubType;
        this.targetApp = targetApp;
        this.triggerApp = triggerApp;
    }

    public EFeedProviderType getFeedProviderType() {
        return feedProviderType;
    }

    public String getFeedProviderSubType() {
        return feedProviderSubType;
    }

    public String getTargetApp() {
        return targetApp;
    }

    public String getTriggerApp() {
        return triggerApp;
    }
}
