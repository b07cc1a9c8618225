/*
 * Holds one package name of a shown record as a row of ad_unit_shown_meta_data, tagged TARGET or
 * TRIGGER; AdUnitShownStore links each row to its record and queries rows by type and record id.
 */
package com.obvanex.gameo.feed.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A package name attached to a shown record: the app the entry promoted (TARGET) or the app
 * that led to it (TRIGGER).
 */
@DatabaseTable(tableName = "ad_unit_shown_meta_data")
public class AdUnitShownMetaDataDBItem {

    public static final String COLUMN_AD_UNIT_SHOWN = "ad_unit_shown_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DATA = "data";

    @DatabaseField(generatedId = true)
    private long id;

    /**
     * As a foreign field, only the record's id is stored in ad_unit_shown_id; the column is
     * indexed for the in subquery of findMetaValues and feeds the eager collection on
     * AdUnitShownDBItem.
     */
    @DatabaseField(columnName = COLUMN_AD_UNIT_SHOWN, foreign = true, index = true)
    private AdUnitShownDBItem adUnitShown;

    @DatabaseField(columnName = COLUMN_DATA)
    private String data;

    @DatabaseField(columnName = COLUMN_TYPE)
    private EMetaDataType type;

    AdUnitShownMetaDataDBItem() {
        // for ORMLite
    }

    /**
     * The record link stays unset here; AdUnitShownStore.save sets it before inserting.
     */
    public AdUnitShownMetaDataDBItem(String data, EMetaDataType type) {
        this.data = data;
        this.type = type;
    }

    public void setAdUnitShown(AdUnitShownDBItem adUnitShown) {
        this.adUnitShown = adUnitShown;
    }

    public String getData() {
        return data;
    }

    public EMetaDataType getType() {
        return type;
    }

    public enum EMetaDataType {
        TARGET,
        TRIGGER
    }
}
