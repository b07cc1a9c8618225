package com.obvanex.gameo.data;

import com.obvanex.gameo.view.ResultCallback;

import java.util.ArrayList;

/**
 * Requests for the user's data that answer once the user's apps have loaded: at once when they
 * already have, on the caller's thread; otherwise when the load ends, on the main thread. A failed
 * first load answers with what is there, which is nothing. A max of 0 or less means no limit.
 */
public class DataRequests {

    public interface ListCallback<T> {
        void onListLoaded(ArrayList<T> list);
    }

    private DataManager manager;
    private UserAppQuery query;

    DataRequests(DataManager manager, UserAppQuery query) {
        this.manager = manager;
        this.query = query;
    }

    /**
     * Ids of the categories the user likes: the games categories of the user's games, the one
     * holding most of them first.
     */
    public void loadLikedCategoryIds(final int max, final ListCallback<String> callback) {
        manager.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                callback.onListLoaded(query.getLikedCategoryIds(max));
            }
        });
    }

    /**
     * How many of the user's apps the catalogue knows.
     */
    public void loadCount(final int max, final boolean gamesOnly, final ResultCallback<Integer> callback) {
        manager.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                callback.onResult(query.getAllGames(max, gamesOnly).size());
            }
        });
    }

    /**
     * The user's apps to show in a promo, by name.
     */
    public void loadPromos(final int max, final boolean gamesOnly, final ResultCallback<ArrayList<PromoApp>> callback) {
        manager.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                callback.onResult(query.getAllGames(max, gamesOnly));
            }
        });
    }
}
