package com.obvanex.gameo.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists of the user's apps the catalogue knows. Each call reads the current data, so it may run
 * off the main thread. A max of 0 or less means no limit; gamesOnly keeps only the games.
 */
public class UserAppQuery {

    private DataStore store;

    UserAppQuery(DataStore store) {
        this.store = store;
    }

    /**
     * The apps used since sinceMs, the last used first. Use times come from the system's usage
     * stats, so without usage access the list is empty.
     */
    public ArrayList<PromoApp> getRecentlyPlayed(long sinceMs, int max, boolean gamesOnly) {
        final Map<String, Long> lastUsedTimes = store.getLastUsedTimes(sinceMs);
        ArrayList<PromoApp> result = new ArrayList<PromoApp>();
        for (PromoApp app : getApps(gamesOnly)) {
            if (lastUsedTimes.containsKey(app.getPackageName())) {
                result.add(app);
            }
        }
        Collections.sort(result, new Comparator<PromoApp>() {
            @Override
            public int compare(PromoApp a, PromoApp b) {
                return compareDescending(lastUsedTimes.get(a.getPackageName()), lastUsedTimes.get(b.getPackageName()));
            }
        });
        return limit(result, max);
    }

    /**
     * The apps first installed since sinceMs, the newest first.
     */
    public ArrayList<PromoApp> getRecentlyInstalled(long sinceMs, int max, boolean gamesOnly) {
        ArrayList<PromoApp> result = new ArrayList<PromoApp>();
        for (PromoApp app : getApps(gamesOnly)) {
            if (app.getInstallTime() >= sinceMs) {
                result.add(app);
            }
        }
        Collections.sort(result, new Comparator<PromoApp>() {
            @Override
            public int compare(PromoApp a, PromoApp b) {
                return compareDescending(a.getInstallTime(), b.getInstallTime());
            }
        });
        return limit(result, max);
    }

    /**
     * All the apps, by name ignoring case.
     */
    public ArrayList<PromoApp> getAllGames(int max, boolean gamesOnly) {
        ArrayList<PromoApp> result = getApps(gamesOnly);
        Collections.sort(result, new Comparator<PromoApp>() {
            @Override
            public int compare(PromoApp a, PromoApp b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return limit(result, max);
    }

    /**
     * Ids of the games categories of the user's games, the category holding most of them first;
     * equal counts keep the order in which the categories were met.
     */
    ArrayList<String> getLikedCategoryIds(int max) {
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        ArrayList<String> result = new ArrayList<String>();
        for (PromoApp app : getAllGames(0, true)) {
            for (String categoryId : app.getGameCategoryIds()) {
                Integer count = counts.get(categoryId);
                if (count == null) {
                    result.add(categoryId);
                    count = 0;
                }
                counts.put(categoryId, count + 1);
            }
        }
        Collections.sort(result, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        return limit(result, max);
    }

    private ArrayList<PromoApp> getApps(boolean gamesOnly) {
        ArrayList<PromoApp> result = new ArrayList<PromoApp>();
        for (PromoApp app : store.getApps()) {
            if (!gamesOnly || app.isGame()) {
                result.add(app);
            }
        }
        return result;
    }

    private static int compareDescending(long a, long b) {
        return a > b ? -1 : (a == b ? 0 : 1);
    }

    private static <T> ArrayList<T> limit(ArrayList<T> list, int max) {
        return max > 0 && list.size() > max ? new ArrayList<T>(list.subList(0, max)) : list;
    }
}
