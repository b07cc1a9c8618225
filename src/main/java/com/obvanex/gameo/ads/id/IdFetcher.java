/*
 * Looks up the device's advertising id info in the background and shares one lookup among all
 * callers who ask while it runs. The first requestAdvertisingId call starts an AsyncTask, and
 * later calls only join the listener list until the result arrives. When the task completes
 * without being cancelled, each registered listener gets the same Info, or null if the lookup
 * threw. The listener list and the task reference are then reset, so the next request starts a new
 * lookup.
 */
package com.obvanex.gameo.ads.id;

import android.content.Context;
import android.os.AsyncTask;

import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.utils.TaskRunner;
import com.obvanex.gameo.view.ResultCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Iterator;

public class IdFetcher {

    private static IdFetcher instance = null;

    /**
     * Non-null exactly while a lookup is in flight. requestAdvertisingId reads it to decide
     * whether to start a task, and deliverResult sets it back to null.
     */
    private AsyncTask<Void, Void, AdvertisingIdClient.Info> fetchTask;
    /**
     * Callbacks waiting for the current lookup. requestAdvertisingId keeps out duplicates by
     * equals, so a callback registered twice is called once.
     */
    private ArrayList<ResultCallback<AdvertisingIdClient.Info>> listeners;

    private IdFetcher() {
        listeners = new ArrayList<>();
    }

    public static IdFetcher getInstance() {
        if (instance == null) {
            instance = new IdFetcher();
        }
        return instance;
    }

    /**
     * Registers the callback and starts a task only when none is running, so two quick calls share
     * one lookup and get the same Info. The task captures context for the background call, and
     * logFlag only steers the log lines.
     */
    public synchronized void requestAdvertisingId(final Context context, final int logFlag, ResultCallback<AdvertisingIdClient.Info> callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
        if (fetchTask != null) {
            Logger.log("IDFetcher already have running task", logFlag);
        } else {
            Logger.log("IDFetcher initiating task execution", logFlag);
            fetchTask = new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
                @Override
                protected AdvertisingIdClient.Info doInBackground(Void... params) {
                    AdvertisingIdClient.Info fetchedId = null;
                    try {
                        // This call blocks, which is why it runs in doInBackground. Any exception
                        // is printed and becomes a null result that listeners must handle.
                        fetchedId = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return fetchedId;
                }

                @Override
                protected void onPostExecute(AdvertisingIdClient.Info info) {
                    // onPostExecute runs on the main thread, so listeners are called there.
                    deliverResult(info);
                }

                protected void deliverResult(AdvertisingIdClient.Info result) {
                    // A cancelled task delivers nothing and leaves the listeners and fetchTask as
                    // they are.
                    if (!isCancelled()) {
                        // The listeners and the task are cleared before any listener is called, so
                        // a listener that requests again starts a fresh lookup.
                        ArrayList<ResultCallback<AdvertisingIdClient.Info>> notified = new ArrayList<>(listeners);
                        listeners.clear();
                        fetchTask = null;
                        Iterator<ResultCallback<AdvertisingIdClient.Info>> iterator = notified.iterator();
                        while (iterator.hasNext()) {
                            ResultCallback<AdvertisingIdClient.Info> listener = iterator.next();
                            listener.onResult(result);
                        }
                        Logger.log("IDFetcher task finished. notified " + notified.size() + " listeners!", logFlag);
                    }
                }
            };
            TaskRunner.execute(fetchTask);
        }
    }
}
