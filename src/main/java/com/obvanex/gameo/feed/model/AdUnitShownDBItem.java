package com.obvanex.gameo.feed.model;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A record of one feed entry shown in an ad unit, moved on as the user engages with it and
 * installs the app. The target and trigger apps of the entry are kept as metadata rows.
 */
@DatabaseTable(tableName = "ad_unit_shown")
public class AdUnitShownDBItem {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_FEED_TYPE = "feed_type";
    public static final String COLUMN_FEED_SUB_TYPE = "feed_sub_type";
    public static final String COLUMN_DATE = "date";
    public static final String FIELD_META_DATA = "metaData";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = COLUMN_TYPE)
    private EAdUnitType type;

    @DatabaseField(columnName = COLUMN_FEED_TYPE)
    private EFeedProviderType feedType;

    @DatabaseField(columnName = COLUMN_FEED_SUB_TYPE)
    private String feedProviderSubType;

    @DatabaseField(columnName = "state")
    private EState state;

    @DatabaseField(columnName = COLUMN_DATE, index = true)
    private long date;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AdUnitShownMetaDataDBItem> metaData;

    AdUnitShownDBItem() {
        // for ORMLite
    }

    /**
     * date is the time of the impression in milliseconds.
     */
    public AdUnitShownDBItem(EAdUnitType type, EFeedProviderType feedType, String feedProviderSubType, EState state, long date) {
        this.type = type;
        this.feedType = feedType;
        this.feedProviderSubType = feedProviderSubType;
        this.state = state;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public EAdUnitType getType() {
        return type;
    }

    public EFeedProviderType getFeedType() {
        return feedType;
    }

    public String getFeedProviderSubType() {
        return feedProviderSubType;
    }

    public EState getState() {
        return state;
    }

    public void setState(EState state) {
        this.state = state;
    }

    public long getDate() {
        return date;
    }

    /**
     * A copy of the metadata loaded with this record.
     */
    public List<AdUnitShownMetaDataDBItem> getMetaDataList() {
        return new ArrayList<>(metaData);
    }

    public enum EAdUnitType {
        BANNER,
        NOTIFICATION,
        APP_BOX
    }

    /**
     * IMPRESSION when shown, ENGAGED once pressed, INSTALLED after an attributed install.
     */
    public enum EState {
        IMPRESSION,
        ENGAGED,
        INSTALLED
    }
}
