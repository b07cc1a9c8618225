/*
 * Stores and reads the user's feed subscriptions in one table, using the DAO that DbSource takes
 * from ORMliteDatabaseManager, so that manager must be initialized before the constructor runs.
 * Lookups and writes go through runAsync, whose serial background tasks keep writes in order and
 * report on the main thread, while getItems reads on the caller's thread through runSync. A
 * subscription is identified by its feed type and sub type together. An add or remove that
 * completes ends in notifyChanged, so listeners in the same process learn of the change.
 */
package com.obvanex.gameo.feed.data.db;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.data.sources.callbacks.DbCallback;
import com.obvanex.gameo.feed.model.SubscriptionDBItem;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The user's feed subscriptions. Adding and removing write in the background and then announce
 * the change with a local ACTION_SUBSCRIPTION_CHANGED broadcast naming the feed.
 */
public class SubscriptionRepository extends DbSource<SubscriptionDBItem> {

    public SubscriptionRepository() {
        // Fetches the shared DAO for SubscriptionDBItem; a failure to build it is thrown from here
        // as a RuntimeException.
        super(SubscriptionDBItem.class);
    }

    /**
     * Calls back with the subscription to the feed, or null when there is none. A null sub type
     * matches only a subscription without one. Cancelling the returned task drops the callback.
     */
    public AsyncTask<?, ?, ?> loadSubscription(final EFeedProviderType feedProviderType, final String feedProviderSubType,
                                               DbCallback<SubscriptionDBItem> callback) {
        return runAsync(new Callable<SubscriptionDBItem>() {
            @Override
            public SubscriptionDBItem call() throws SQLException {
                // The sub type condition is appended after and(), so the query always tests the
                // feed type and then exactly one sub type condition.
                Where<SubscriptionDBItem, Long> where = dao.queryBuilder().where()
                        .eq(SubscriptionDBItem.COLUMN_FEED_TYPE, new SelectArg(feedProviderType))
                        .and();
                // SQL equality never matches NULL, so a null sub type needs isNull rather than eq
                // with a null argument.
                if (feedProviderSubType == null) {
                    where.isNull(SubscriptionDBItem.COLUMN_FEED_SUB_TYPE);
                } else {
                    where.eq(SubscriptionDBItem.COLUMN_FEED_SUB_TYPE, new SelectArg(feedProviderSubType));
                }
                // queryForFirst gives null when nothing matches; if several rows share the pair,
                // one of them is returned, and no order is set.
                return where.queryForFirst();
            }
        }, callback);
    }

    /**
     * Returns the new subscription at once; it is stored in the background.
     */
    public SubscriptionDBItem addSubscription(final EFeedProviderType feedProviderType, final String feedProviderSubType) {
        // The object is built on the caller's thread so it can be returned before the insert runs;
        // dao.create fills in its generated id only once the background task has run.
        final SubscriptionDBItem subscription = new SubscriptionDBItem(feedProviderType, feedProviderSubType);
        runAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws SQLException {
                return dao.create(subscription);
            }
        }, new DbCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                // Runs on the main thread after the insert, and the broadcast is sent whatever
                // count create returned.
                notifyChanged(feedProviderType, feedProviderSubType);
            }
        });
        return subscription;
    }

    public void removeSubscription(final SubscriptionDBItem subscription) {
        // delete finds the row by the item's id, so an object whose id was never set by create or
        // a query matches no row; the broadcast is still sent.
        runAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws SQLException {
                return dao.delete(subscription);
            }
        }, new DbCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                // The broadcast is built from the removed object's own fields, which stay readable
                // after its row is gone.
                notifyChanged(subscription.getFeedProviderType(), subscription.getFeedProviderSubType());
            }
        });
    }

    /**
     * All subscriptions, read on the calling thread.
     */
    public List<SubscriptionDBItem> getItems() {
        // Blocks the calling thread for the whole query, and a SQLException comes out wrapped in a
        // RuntimeException.
        return runSync(new Callable<List<SubscriptionDBItem>>() {
            @Override
            public List<SubscriptionDBItem> call() throws SQLException {
                return dao.queryForAll();
            }
        });
    }

    private void notifyChanged(EFeedProviderType feedProviderType, String feedProviderSubType) {
        // The type travels as a Serializable enum extra and the sub type as a string extra that
        // may be null.
        Intent intent = new Intent("com.obvanex.gameo.ACTION_SUBSCRIPTION_CHANGED");
        intent.putExtra("com.obvanex.gameo.EXTRA_SUBSCRIPTION_CHANGED_FEED_PROVIDER_TYPE", feedProviderType);
        intent.putExtra("com.obvanex.gameo.EXTRA_SUBSCRIPTION_CHANGED_FEED_PROVIDER_SUB_TYPE", feedProviderSubType);
        // LocalBroadcastManager delivers only to receivers registered in this process, and the
        // application context means no Activity is needed to send.
        LocalBroadcastManager.getInstance(MainApplication.getAppContext()).sendBroadcast(intent);
    }
}
