package com.obvanex.gameo.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obvanex.gameo.analytics.AppTrackingReportHelper;
import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.utils.Prefs;
import com.obvanex.gameo.view.ResultCallback;

/**
 * Finds the packages installed since its last run and has each confirmed as a possible install
 * from Gameo, which attributes the installs that followed a press in the app. Started at app start
 * and after a reboot.
 */
public class UpdatePackageStateService extends IntentService {

    private static final String PREF_LAST_RUN_TIME = "com.obvanex.gameo.PREF_UPDATE_PACKAGE_STATE_LAST_RUN_TIME";

    public UpdatePackageStateService() {
        super("UpdatePackageStateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        updatePackageState(this);
    }

    /**
     * A package counts as new when it was first installed after the last run and up to this run's
     * start, so each install is confirmed once however the runs overlap. The very first run only
     * records its time: nothing can have been pressed before it.
     */
    static synchronized void updatePackageState(Context context) {
        long now = System.currentTimeMillis();
        long lastRunTime = Prefs.getInstance().getLong(PREF_LAST_RUN_TIME, -1L);
        Prefs.getInstance().putLong(PREF_LAST_RUN_TIME, now);
        if (Logger.isLoggable(256)) {
            Logger.log("last run:" + lastRunTime + " , now:" + now, 256);
        }

        if (lastRunTime != -1L) {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (info.firstInstallTime > lastRunTime && info.firstInstallTime <= now) {
                    final String packageName = info.packageName;
                    AppTrackingReportHelper.confirmInstallFromGameo(packageName, new ResultCallback<Void>() {
                        @Override
                        public void onResult(Void data) {
                            if (Logger.isLoggable(256)) {
                                Logger.log("install state updated:" + packageName, 256);
                            }
                        }
                    });
                }
            }
        }
    }
}
