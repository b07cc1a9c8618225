/*
 * Records each showing of a feed entry in the ad_unit_shown table and its package names in
 * ad_unit_shown_meta_data, then answers when a provider last showed something and which targets or
 * triggers appeared since a date. Both DAOs come from ORMliteDatabaseManager at construction, so
 * its init must already have run. The callback variant of save wraps the synchronous one in
 * runAsync, so the transaction logic lives in one place. findLast and findMetaValues block their
 * caller, and writes through runAsync share DbSource's serial executor with the other stores.
 */
package com.obvanex.gameo.feed.data.sources;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.data.db.DbSource;
import com.obvanex.gameo.feed.data.sources.callbacks.DbCallback;
import com.obvanex.gameo.feed.database.ORMliteDatabaseManager;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.model.AdUnitShownMetaDataDBItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shown records of feed entries with their metadata. The methods taking a DbCallback work in the
 * background; the others work on the calling thread.
 */
public class AdUnitShownStore extends DbSource<AdUnitShownDBItem> {

    /**
     * DAO of the metadata table; each of its rows points back to a record through the foreign
     * ad_unit_shown_id column.
     */
    private final Dao<AdUnitShownMetaDataDBItem, Long> metaDataDao;

    public AdUnitShownStore() {
        super(AdUnitShownDBItem.class);
        // Fetched after super, from the same single helper; a failure to build it throws a
        // RuntimeException.
        metaDataDao = ORMliteDatabaseManager.getInstance().getDao(AdUnitShownMetaDataDBItem.class);
    }

    public void save(final AdUnitShownDBItem.EAdUnitType type, final EFeedProviderType feedType, final String feedProviderSubType,
                     final AdUnitShownDBItem.EState state, final List<AdUnitShownMetaDataDBItem> metaData,
                     DbCallback<AdUnitShownDBItem> callback) {
        // Calls the synchronous save on the background task; the callback receives the stored
        // record with its id and metadata.
        runAsync(new Callable<AdUnitShownDBItem>() {
            @Override
            public AdUnitShownDBItem call() {
                return save(type, feedType, feedProviderSubType, state, metaData);
            }
        }, callback);
    }

    /**
     * Stores a record dated now together with its metadata, in one transaction, and returns it
     * with its id and metadata loaded.
     */
    public AdUnitShownDBItem save(AdUnitShownDBItem.EAdUnitType type, EFeedProviderType feedType, String feedProviderSubType,
                                  AdUnitShownDBItem.EState state, final List<AdUnitShownMetaDataDBItem> metaData) {
        // The date is read when this method runs, which for the callback variant is when the
        // background task starts, not when save was called.
        final AdUnitShownDBItem item = new AdUnitShownDBItem(type, feedType, feedProviderSubType, state, System.currentTimeMillis());
        try {
            // If any insert fails, the transaction is rolled back, so no record is left without
            // its metadata.
            return dao.callBatchTasks(new Callable<AdUnitShownDBItem>() {
                @Override
                public AdUnitShownDBItem call() throws SQLException {
                    // create fills the generated id into item, and each metadata row needs that id
                    // as its foreign key.
                    dao.create(item);
                    for (AdUnitShownMetaDataDBItem metaDataItem : metaData) {
                        // This changes the caller's metadata objects in place; a null metaData
                        // list throws inside the batch instead.
                        metaDataItem.setAdUnitShown(item);
                        metaDataDao.create(metaDataItem);
                    }
                    // refresh reloads the row and with it the eager metaData collection, so the
                    // returned record lists the rows just inserted.
                    dao.refresh(item);
                    return item;
                }
            });
        } catch (Exception e) {
            // Checked exceptions from the batch are wrapped, as in runSync, so callers see only
            // unchecked failures.
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls back with null when no record has the id.
     */
    public void getById(final Long id, DbCallback<AdUnitShownDBItem> callback) {
        runAsync(new Callable<AdUnitShownDBItem>() {
            @Override
            public AdUnitShownDBItem call() throws SQLException {
                return dao.queryForId(id);
            }
        }, callback);
    }

    /**
     * Calls back with the number of rows updated; callback may be null.
     */
    public void update(final AdUnitShownDBItem item, DbCallback<Integer> callback) {
        runAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws SQLException {
                // update finds the row by item's id and rewrites its columns, for example a state
                // moved from IMPRESSION to ENGAGED; the metadata rows are left as they are.
                return dao.update(item);
            }
        }, callback);
    }

    /**
     * The latest record of the provider, or null when it was never shown.
     */
    public AdUnitShownDBItem findLast(final EFeedProviderType feedType, final String feedProviderSubType) {
        return runSync(new Callable<AdUnitShownDBItem>() {
            @Override
            public AdUnitShownDBItem call() throws SQLException {
                // Sorting by date descending makes the first row the latest, and the date column
                // is indexed for this.
                return dao.queryBuilder()
                        .orderBy(AdUnitShownDBItem.COLUMN_DATE, false)
                        .where().eq(AdUnitShownDBItem.COLUMN_FEED_TYPE, new SelectArg(feedType))
                        .and().eq(AdUnitShownDBItem.COLUMN_FEED_SUB_TYPE, new SelectArg(feedProviderSubType))
                        .queryForFirst();
            }
        });
    }

    /**
     * The values of the given metadata type on records shown at or after fromDate. A null ad
     * unit type, feed type or sub type matches any.
     */
    public List<String> findMetaValues(final AdUnitShownDBItem.EAdUnitType type, final EFeedProviderType feedType,
                                       final String feedProviderSubType, final long fromDate,
                                       final AdUnitShownMetaDataDBItem.EMetaDataType metaDataType) {
        return runSync(new Callable<List<String>>() {
            @Override
            public List<String> call() throws SQLException {
                // The inner query selects only record ids, so it can serve as the subquery of the
                // in clause below.
                QueryBuilder<AdUnitShownDBItem, Long> shownQuery = dao.queryBuilder();
                shownQuery.selectColumns(AdUnitShownDBItem.COLUMN_ID);
                // The date bound is always present, so each optional filter below can start with
                // and(); a fromDate of 0 admits every record with a non-negative date.
                Where<AdUnitShownDBItem, Long> shownWhere = shownQuery.where()
                        .ge(AdUnitShownDBItem.COLUMN_DATE, new SelectArg(fromDate));
                if (type != null) {
                    shownWhere.and().eq(AdUnitShownDBItem.COLUMN_TYPE, new SelectArg(type));
                }
                if (feedType != null) {
                    shownWhere.and().eq(AdUnitShownDBItem.COLUMN_FEED_TYPE, new SelectArg(feedType));
                }
                if (feedProviderSubType != null) {
                    shownWhere.and().eq(AdUnitShownDBItem.COLUMN_FEED_SUB_TYPE, new SelectArg(feedProviderSubType));
                }

                // One SQL query: for example, with TARGET and the banner type it returns the
                // target rows of banners shown since fromDate.
                List<AdUnitShownMetaDataDBItem> metaDataItems = metaDataDao.queryBuilder()
                        .where().eq(AdUnitShownMetaDataDBItem.COLUMN_TYPE, new SelectArg(metaDataType))
                        .and().in(AdUnitShownMetaDataDBItem.COLUMN_AD_UNIT_SHOWN, shownQuery)
                        .query();

                List<String> values = new ArrayList<>();
                // Duplicates are kept, so an app promoted three times appears three times, in
                // whatever order the database returns.
                for (AdUnitShownMetaDataDBItem metaDataItem : metaDataItems) {
                    values.add(metaDataItem.getData());
                }
                return values;
            }
        });
    }
}
