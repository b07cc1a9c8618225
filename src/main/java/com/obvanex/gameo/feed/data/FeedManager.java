package com.obvanex.gameo.feed.data;

import com.obvanex.gameo.feed.data.db.SubscriptionRepository;
import com.obvanex.gameo.feed.data.sources.AdUnitShownStore;

/**
 * Entry point to the feed's database stores: shown ad units and subscriptions. init runs once
 * ORMliteDatabaseManager is initialized.
 */
public class FeedManager {

    private static FeedManager instance;

    private AdUnitShownStore store;
    private SubscriptionRepository subscriptions;

    private FeedManager() {
    }

    public static synchronized FeedManager getInstance() {
        if (instance == null) {
            instance = new FeedManager();
        }
        return instance;
    }

    public void init() {
        store = new AdUnitShownStore();
        subscriptions = new SubscriptionRepository();
    }

    public AdUnitShownStore getStore() {
        return store;
    }

    public SubscriptionRepository getSubscriptions() {
        return subscriptions;
    }
}
