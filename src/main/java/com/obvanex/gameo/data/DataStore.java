package com.obvanex.gameo.data;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obvanex.gameo.utils.TaskRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the user's apps the catalogue knows, and reads the device's own records: the installed
 * packages and when each was last used. The app methods are synchronized, so the lists may be read
 * off the main thread while a load updates them.
 */
public class DataStore {

    private static DataStore instance;

    private Context context;
    /**
     * Known apps by package name.
     */
    private Map<String, PromoApp> apps;
    /**
     * Packages the catalogue has been asked about, known or not, so each is asked about once.
     */
    private Set<String> checkedPackages;

    private DataStore() {
        apps = new HashMap<String, PromoApp>();
        checkedPackages = new HashSet<String>();
    }

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The packages the user installed, by package name. System packages and this app are left
     * out.
     */
    Map<String, PackageInfo> getUserPackages() {
        Map<String, PackageInfo> result = new HashMap<String, PackageInfo>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            boolean system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!system && !info.packageName.equals(context.getPackageName())) {
                result.put(info.packageName, info);
            }
        }
        return result;
    }

    /**
     * When each package was last used since sinceMs, from the system's usage stats. These exist
     * from API 22 on and are readable only once the user has allowed the app usage access;
     * otherwise the map is empty.
     */
    Map<String, Long> getLastUsedTimes(long sinceMs) {
        Map<String, Long> result = new HashMap<String, Long>();
        if (TaskRunner.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, sinceMs, System.currentTimeMillis());
            // A package can appear in several intervals; the latest use wins.
            for (UsageStats usage : stats) {
                Long known = result.get(usage.getPackageName());
                long lastUsed = usage.getLastTimeUsed();
                if (lastUsed >= sinceMs && (known == null || lastUsed > known)) {
                    result.put(usage.getPackageName(), lastUsed);
                }
            }
        }
        return result;
    }

    /**
     * A copy, in no particular order.
     */
    synchronized ArrayList<PromoApp> getApps() {
        return new ArrayList<PromoApp>(apps.values());
    }

    /**
     * The given installed packages the catalogue has not been asked about yet.
     */
    synchronized ArrayList<String> getUncheckedPackages(Collection<String> installed) {
        ArrayList<String> result = new ArrayList<String>();
        for (String packageName : installed) {
            if (!checkedPackages.contains(packageName)) {
                result.add(packageName);
            }
        }
        return result;
    }

    /**
     * Forgets the packages no longer installed, marks the asked ones as checked and keeps the
     * apps the catalogue found among them.
     */
    synchronized void update(Collection<String> installed, Collection<String> asked, Collection<PromoApp> found) {
        apps.keySet().retainAll(installed);
        checkedPackages.retainAll(installed);
        checkedPackages.addAll(asked);
        for (PromoApp app : found) {
            apps.put(app.getPackageName(), app);
        }
    }
}
