package com.obvanex.gameo.feed.model;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user's subscription to one feed, such as a chart or a category (the sub type holds its id),
 * whose apps are then offered in notifications.
 */
@DatabaseTable(tableName = "subscription")
public class SubscriptionDBItem {

    public static final String COLUMN_FEED_TYPE = "feed_type";
    public static final String COLUMN_FEED_SUB_TYPE = "feed_sub_type";

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = COLUMN_FEED_TYPE)
    private EFeedProviderType feedProviderType;

    @DatabaseField(columnName = COLUMN_FEED_SUB_TYPE)
    private String feedProviderSubType;

    SubscriptionDBItem() {
        // for ORMLite
    }

    public SubscriptionDBItem(EFeedProviderType feedProviderType, String feedProviderSubType) {
        this.feedProviderType = feedProviderType;
        this.feedProviderSubType = feedProviderSubType;
    }

    public EFeedProviderType getFeedProviderType() {
        return feedProviderType;
    }

    public String getFeedProviderSubType() {
        return feedProviderSubType;
    }
}
