/*
 * Owns the app's local SQLite database through ORMLite: it opens the fixed database file at
 * version 1 and, when that file is first created, builds the subscription, shown-ad-unit and
 * ad-unit metadata tables from their model classes.
 */
package com.obvanex.gameo.feed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.model.AdUnitShownMetaDataDBItem;
import com.obvanex.gameo.feed.model.SubscriptionDBItem;
import com.obvanex.gameo.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ORMliteDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "GameoORM.db";
    // any time you make changes to your database objects, you may have to increase the database version
    static final int DATABASE_VERSION = 1;
    static final int DATABASE_VERSION_3_0 = 1;

	public ORMliteDatabaseHelper(Context context) {
        // Null selects SQLite's default cursor factory; the base helper compares this version with
        // the stored one to choose between onCreate and onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
            Logger.logMethod(4);
			TableUtils.createTable(connectionSource, SubscriptionDBItem.class);
            TableUtils.createTable(connectionSource, AdUnitShownDBItem.class);
            TableUtils.createTable(connectionSource, AdUnitShownMetaDataDBItem.class);
		} catch (SQLException e) {
			// The overridden signature cannot throw the checked SQLException, so a failed table
			// creation is rethrown unchecked and aborts opening the database.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

    @Override
    public void close() {
        Logger.logMethod(4);
        super.close();
    }
}
