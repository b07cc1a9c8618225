package com.obvanex.gameo.services;

import android.os.AsyncTask;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.utils.TaskRunner;

/**
 * Runs the work of the app's services in the app's own process once its initialization is under
 * way, so that work does not wait on the system to run the services. The services do the same work
 * when the system runs them; each run handles only what changed since the previous one.
 */
public class ServiceManager {

    private static ServiceManager instance;

    private ServiceManager() {
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Updates the state of the packages installed since the last update, off the main thread.
     */
    public void start() {
        TaskRunner.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                UpdatePackageStateService.updatePackageState(MainApplication.getAppContext());
                return null;
            }
        });
    }
}
