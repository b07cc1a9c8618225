package com.obvanex.gameo.feed.entry;

import com.obvanex.gameo.feed.EFeedProviderType;

/**
 * An app offered by a feed, with the images and texts a banner or a notification shows for it.
 * Title and content are the feed's own texts and may be null.
 */
public class FeedItem extends FeedEntry {

    private String packageName;
    private String appName;
    private String iconUrl;
    private String bannerUrl;
    private String title;
    private String content;

    public FeedItem(EFeedProviderType feedProviderType, String feedProviderSubType, String packageName, String appName,
                    String iconUrl, String bannerUrl, String title, String content, String targetApp, String triggerApp) {
        super(feedProviderType, feedProviderSubType, targetApp, triggerApp);
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.title = title;
        this.content = content;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
