package com.obvanex.gameo.feed.data.db;

import android.os.AsyncTask;

import com.obvanex.gameo.feed.data.sources.callbacks.DbCallback;
import com.obvanex.gameo.feed.database.ORMliteDatabaseManager;
import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Callable;

/**
 * Base of the stores over one table. Work that callers receive through a DbCallback runs on a
 * background task and reports on the main thread. These tasks run one after another, so writes
 * land in the order they were asked for.
 */
public abstract class DbSource<T> {

    protected final Dao<T, Long> dao;

    protected DbSource(Class<T> itemClass) {
        dao = ORMliteDatabaseManager.getInstance().getDao(itemClass);
    }

    /**
     * Runs work in the background and passes its result to callback, which may be null. A
     * cancelled task never calls back. A failing database call surfaces as a RuntimeException.
     */
    protected <R> AsyncTask<Void, Void, R> runAsync(final Callable<R> work, final DbCallback<R> callback) {
        AsyncTask<Void, Void, R> task = new AsyncTask<Void, Void, R>() {
            @Override
            protected R doInBackground(Void... params) {
                return runSync(work);
            }

            @Override
            protected void onPostExecute(R result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        return task;
    }

    /**
     * Runs work on the calling thread.
     */
    protected <R> R runSync(Callable<R> work) {
        try {
            return work.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
