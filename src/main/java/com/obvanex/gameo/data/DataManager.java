package com.obvanex.gameo.data;

import android.content.pm.PackageInfo;

import com.obvanex.gameo.base.BaseManager;
import com.obvanex.gameo.base.loading.LoadFailure;
import com.obvanex.gameo.base.loading.LoadListener;
import com.obvanex.gameo.utils.Logger;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.data.ListResult;
import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.objects.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The user's installed apps as the catalogue knows them. load() asks the catalogue about every
 * installed package once the API reference data is in; refresh() asks about the packages installed
 * since and forgets the removed ones. The catalogue adds the packages it does not know. Each
 * finished load tells the load listeners, then the data listeners.
 */
public class DataManager extends BaseManager {

    /**
     * App fields asked for: enough for a row, its icon and its categories.
     */
    private static final String[] APP_FIELDS = new String[] { "id", "app_id", "icon", "title", "developer", "category" };

    private static DataManager instance;

    private CopyOnWriteArraySet<DataListener> dataListeners;
    private UserAppQuery userAppQuery;
    private DataRequests requests;

    /**
     * Told after each load that the user's data may have changed.
     */
    public interface DataListener {
        void onDataChanged();
    }

    private DataManager() {
        dataListeners = new CopyOnWriteArraySet<DataListener>();
        userAppQuery = new UserAppQuery(DataStore.getInstance());
        requests = new DataRequests(this, userAppQuery);
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Loads the user's apps once; a later call does nothing unless the load failed.
     */
    public void load() {
        prepareManagerIfPossible();
    }

    /**
     * Reloads once the first load is done; before that the first load is still to come.
     */
    public void refresh() {
        if (getState() == EState.READY) {
            requestUserApps();
        }
    }

    public void addListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public UserAppQuery getUserAppQuery() {
        return userAppQuery;
    }

    public DataRequests getRequests() {
        return requests;
    }

    @Override
    protected void prepareManager() {
        requestUserApps();
    }

    @Override
    protected int getLogFlag() {
        return 64;
    }

    @Override
    protected void notifyListeners() {
        super.notifyListeners();
        for (DataListener listener : dataListeners) {
            listener.onDataChanged();
        }
    }

    /**
     * Runs the task at once when the user's apps have loaded, otherwise when the load ends.
     */
    void runWhenLoaded(final Runnable task) {
        // Checked and registered under the lock that setState takes, so a load ending in between
        // cannot be missed.
        synchronized (this) {
            if (getState() != EState.READY) {
                addListener(new LoadListener() {
                    @Override
                    public void onLoaded() {
                        removeListener(this);
                        task.run();
                    }

                    @Override
                    public void onFailed(LoadFailure failure) {
                        removeListener(this);
                        task.run();
                    }
                });
                return;
            }
        }
        task.run();
    }

    private void requestUserApps() {
        final DataStore store = DataStore.getInstance();
        final Map<String, PackageInfo> installed = store.getUserPackages();
        final ArrayList<String> asked = store.getUncheckedPackages(installed.keySet());
        if (Logger.isLoggable(getLogFlag())) {
            Logger.log("installed:" + installed.size() + " , to ask:" + asked.size(), getLogFlag());
        }

        if (asked.isEmpty()) {
            store.update(installed.keySet(), asked, Collections.<PromoApp>emptyList());
            onUserAppsLoaded();
        } else {
            HoolappApi.getInstance().getAppsByPackageNames(null, null, null, null, null, APP_FIELDS,
                    asked.toArray(new String[asked.size()]), new ValueListener<ListResult>() {
                        @Override
                        public void onResult(ListResult result) {
                            ArrayList<PromoApp> found = new ArrayList<PromoApp>();
                            for (AppInfo app : result.getItems()) {
                                PackageInfo info = installed.get(app.getPackageName());
                                if (info != null) {
                                    found.add(new PromoApp(app, info.firstInstallTime));
                                }
                            }
                            store.update(installed.keySet(), asked, found);
                            onUserAppsLoaded();
                        }

                        @Override
                        public void onEmpty() {
                            // A failed first load goes back to NOT_INIT so load() can try again;
                            // a failed reload keeps the data already there.
                            synchronized (DataManager.this) {
                                if (getState() == EState.PREPARING) {
                                    setState(EState.NOT_INIT);
                                }
                            }
                            handleLoadFailure(new LoadFailure("failed to load the user's apps"));
                        }
                    });
        }
    }

    private void onUserAppsLoaded() {
        setState(EState.READY);
        notifyListeners();
    }
}
