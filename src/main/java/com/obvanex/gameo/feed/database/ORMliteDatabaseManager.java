package com.obvanex.gameo.feed.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Holds the one open helper of GameoORM.db and hands out its DAOs. init must run before any DAO
 * is asked for.
 */
public class ORMliteDatabaseManager {

    private static ORMliteDatabaseManager instance;

    private ORMliteDatabaseHelper helper;

    private ORMliteDatabaseManager() {
    }

    public static synchronized ORMliteDatabaseManager getInstance() {
        if (instance == null) {
            instance = new ORMliteDatabaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        helper = new ORMliteDatabaseHelper(context);
    }

    /**
     * The helper caches DAOs, so every caller of one class shares the same DAO. A failure to build
     * it surfaces as a RuntimeException.
     */
    public <T> Dao<T, Long> getDao(Class<T> itemClass) {
        try {
            return helper.getDao(itemClass);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
