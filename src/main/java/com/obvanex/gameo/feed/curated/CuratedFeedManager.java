/*
 * Holds the curated apps parsed from a JSON feed in feed order, each with the ad unit types it may
 * appear in. prepareManager uses the cached feed when it yields at least one app and otherwise
 * requests the feed without going READY. parseFeed replaces the list only when the new feed yields
 * at least one app, so an empty or broken feed keeps the previous list. parseFeed and onLoadFailed
 * both end in READY with listeners notified. An app with no recognised ad unit types counts as
 * supporting every type.
 */
package com.obvanex.gameo.feed.curated;

import android.content.Context;
import android.text.TextUtils;

import com.obvanex.gameo.base.BaseManager;
import com.obvanex.gameo.base.FeedManager;
import com.obvanex.gameo.base.loading.LoadFailure;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem.EAdUnitType;
import com.obvanex.gameo.flavour.FlavourHelper;
import com.obvanex.gameo.utils.HeaderUtils;
import com.obvanex.gameo.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuratedFeedManager extends FeedManager {

    private static CuratedFeedManager instance;

    /**
     * Not null once prepareManager has run, because a failed cache leaves an empty list here.
     * getApps returns this same list object.
     */
    private List<CuratedApp> apps;

    private CuratedFeedManager() {
    }

    public static synchronized CuratedFeedManager getInstance() {
        if (instance == null) {
            instance = new CuratedFeedManager();
        }
        return instance;
    }

    @Override
    protected String getPrefKey() {
        return "PREF_CURATED_FEED_JSON";
    }

    @Override
    protected int getLogFlag() {
        return 4096;
    }

    @Override
    protected HashMap<String, String> getHeaders() {
        return HeaderUtils.getDefaultHeaders();
    }

    @Override
    protected void prepareManager() {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        String jsonFeed = loadCachedFeed();
        apps = parseApps(jsonFeed);
        boolean failed = false;
        // An empty cache, a cache that is not a JSON array, and a cache whose items all fail to
        // parse all count as failure and trigger a request.
        if (apps == null || apps.isEmpty()) {
            apps = new ArrayList<>();
            failed = true;
        }
        if (failed) {
            // The manager is not set READY on this path, so listeners are not notified here.
            requestFeed(true);
        } else {
            setState(BaseManager.EState.READY);
            notifyListeners();
        }
    }

    /**
     * The parsed list is copied into a new ArrayList. An empty or unparsable feed returns false
     * and leaves apps untouched, but the manager is set READY and listeners are notified either
     * way.
     */
    @Override
    protected boolean parseFeed(String feedJson) {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        boolean result = false;
        List<CuratedApp> list = parseApps(feedJson);
        if (list != null && !list.isEmpty()) {
            result = true;
            apps = new ArrayList<>(list);
        }
        setState(BaseManager.EState.READY);
        notifyListeners();
        return result;
    }

    /**
     * A failed load still ends in READY with whatever apps held before, possibly the empty list
     * from prepareManager.
     */
    @Override
    protected void onLoadFailed(LoadFailure failure) {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        setState(BaseManager.EState.READY);
        handleLoadFailure(failure);
        notifyListeners();
    }

    //region --- public methods ---

    public synchronized void fetchFeed(Context context, long minUpdateInterval) {
        if (Logger.isLoggable(getLogFlag())) {
            Logger.logEntry();
        }

        // cat_type is fixed at 2 here, unlike MobileCoreFeedManager, which follows AppConfig.
        // ad_unit_type is absent from the filter and is read only optionally.
        String url = FlavourHelper.getServiceUrl("https://api.appfeed.example/mobile/curated?filter=package_name,title,icon_url,description,cover_url,offer_id&cat_type=2&sortby=priority&order=desc");

        fetch(context, url, minUpdateInterval);
    }

    /**
     * Returns the live list rather than a copy, and a later successful parseFeed swaps in a new
     * list object.
     */
    public List<CuratedApp> getApps() {
        return apps;
    }

    //endregion --- public methods ---

    //region --- private methods ---

    private List<CuratedApp> parseApps(String jsonString) {
        List<CuratedApp> result = null;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                result = new ArrayList<>();

                JSONArray rootArray = new JSONArray(jsonString);
                for (int i = 0; i < rootArray.length(); i++) {
                    try {
                        JSONObject appItem = rootArray.getJSONObject(i);
                        String packageName = appItem.getString("package_name");
                        // Items with an empty package_name are skipped without an error.
                        if (!TextUtils.isEmpty(packageName)) {
                            CuratedApp app = new CuratedApp(packageName);
                            app.setTitle(appItem.getString("title"));
                            app.setDescription(appItem.getString("description"));
                            app.setIconUrl(appItem.getString("icon_url"));
                            app.setCoverUrl(appItem.getString("cover_url"));
                            app.setOfferId(Integer.valueOf(appItem.getInt("offer_id")));
                            // ad_unit_type is optional. When it is absent the app gets no types,
                            // which supportsAdUnitType reads as supporting all.
                            JSONArray adUnitTypes = appItem.optJSONArray("ad_unit_type");
                            if (adUnitTypes != null) {
                                for (int j = 0; j < adUnitTypes.length(); j++) {
                                    app.addAdUnitType(adUnitTypes.optString(j));
                                }
                            }
                            result.add(app);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                if (Logger.isLoggable(getLogFlag()))
                    Logger.log("curated apps package names:" + Arrays.toString(result.toArray()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    //endregion --- private methods ---

    //region --- objects ---

    public class CuratedApp {

        private String packageName;
        private String title;
        private String description;

        private String iconUrl;
        private String coverUrl;
        private Integer offerId;

        /**
         * Empty means no restriction. It can hold duplicates if the feed repeats a type.
         */
        private ArrayList<EAdUnitType> adUnitTypes;

        public CuratedApp(String packageName) {
            this.packageName = packageName;
            adUnitTypes = new ArrayList<>();
        }

        public Integer getOfferId() {
            return offerId;
        }

        public void setOfferId(Integer offerId) {
            this.offerId = offerId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        /**
         * Only "banner" and "notification" are kept, matched exactly and case-sensitively, and any
         * other string is dropped. Example: ["banner", "Video"] leaves [BANNER].
         */
        public void addAdUnitType(String type) {
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("banner")) {
                    adUnitTypes.add(EAdUnitType.BANNER);
                } else if (type.equals("notification")) {
                    adUnitTypes.add(EAdUnitType.NOTIFICATION);
                }
            }
        }

        /**
         * Example: with types [BANNER] only BANNER is supported, and with no types any type is
         * supported.
         */
        public boolean supportsAdUnitType(EAdUnitType adUnitType) {
            return adUnitTypes.isEmpty() || adUnitTypes.contains(adUnitType);
        }
    }

    //endregion --- objects ---

}
