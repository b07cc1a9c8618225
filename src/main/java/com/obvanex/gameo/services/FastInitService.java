package com.obvanex.gameo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive, so the app opens on data that is already initialized. When the
 * system stops it, the system starts it again, which starts the process and its initialization
 * anew.
 */
public class FastInitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
