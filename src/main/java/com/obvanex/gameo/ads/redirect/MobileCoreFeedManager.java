/*
 * Keeps a map from package name to AdItem built from a JSON feed, and sends the device's
 * advertising id as request headers once it is known. prepareManager uses the cached feed when
 * there is one and goes READY at once; otherwise it asks IdFetcher for the id first and requests
 * the feed from the id callback. parseFeed and onLoadFailed both end in READY and notify
 * listeners, and the map is replaced only when a feed string is non-empty. Callers read ads
 * through getAd, hasAd and getAllAds, and openAd hands one to an AppLaunchLoader.
 */
package com.obvanex.gameo.ads.redirect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvanex.gameo.AppConfig;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.ads.id.IdFetcher;
import com.obvanex.gameo.ads.model.AdItem;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.base.BaseManager;
import com.obvanex.gameo.base.FeedManager;
import com.obvanex.gameo.base.loading.LoadFailure;
import com.obvanex.gameo.flavour.FlavourHelper;
import com.obvanex.gameo.utils.HeaderUtils;
import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.view.ResultCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileCoreFeedManager extends FeedManager {

    private static MobileCoreFeedManager instance;

    /**
     * Set by the id callback in requestAdvertisingId when the lookup succeeds. It stays null
     * before that or after a failed lookup, which makes getAdvertisingId return an empty string
     * and makes getHeaders add no id headers.
     */
    private AdvertisingIdClient.Info advertisingIdResult;
    /**
     * Null until prepareManager runs. After that it is replaced whole by each parsed feed and
     * never merged.
     */
    private Map<String, AdItem> adsByPackage;
    /**
     * The launch started by the latest openAd, kept so that the next openAd can cancel it first.
     */
    private AppLaunchLoader launchLoader;

    private MobileCoreFeedManager() {

    }

    public static synchronized MobileCoreFeedManager getInstance() {
        if (instance == null) {
            instance = new MobileCoreFeedManager();
        }
        return instance;
    }

    public String getAdvertisingId() {
        return advertisingIdResult != null ? advertisingIdResult.getId() : "";
    }

    @Override
    protected String getPrefKey() {
        return "MOBILECORE_FEED_JSON";
    }

    @Override
    protected int getLogFlag() {
        return 128;
    }

    @Override
    protected HashMap<String, String> getHeaders() {
        HashMap<String, String> result = HeaderUtils.getDefaultHeaders();

        // The limited-tracking header goes out whenever an Info exists, while x-gaid also needs a
        // non-empty id. For example, an Info with limited tracking and no id yields only
        // x-limited-ad-tracking-enabled set to "true".
        if (advertisingIdResult != null) {
            if (!TextUtils.isEmpty(getAdvertisingId())) {
                result.put("x-gaid", getAdvertisingId());
            }
            result.put("x-limited-ad-tracking-enabled", String.valueOf(advertisingIdResult.isLimitAdTrackingEnabled()));
        }

        return result;
    }

    @Override
    protected void prepareManager() {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        String jsonFeed = loadCachedFeed();
        Map<String, AdItem> cachedResult = parseAds(jsonFeed);
        // parseAds returns null only for a null or empty string. Malformed cached JSON still
        // yields a map, possibly empty, and takes the READY branch.
        boolean failed = cachedResult == null;
        if (failed) {
            adsByPackage = new HashMap<>();
            // On this path requestFeed(true) is reached only from the id callback, after
            // advertisingIdResult has been set or the lookup has failed.
            requestAdvertisingId();
        } else {
            adsByPackage = cachedResult;
            //set is as ready
            setState(BaseManager.EState.READY);
            notifyListeners();
        }
    }

    /**
     * Returns true for any non-empty feed string, because parseAds then returns a map even when
     * the JSON breaks partway, and that map replaces adsByPackage. An empty string returns false
     * and keeps the old map. In both cases the manager is set READY and listeners are notified.
     */
    @Override
    protected boolean parseFeed(String jsonFeed) {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        boolean result = false;

        Map<String, AdItem> jsonResult = parseAds(jsonFeed);

        if (jsonResult != null) {
            result = true;
        }

        if (result) {
            adsByPackage = jsonResult;
        }

        setState(BaseManager.EState.READY);
        notifyListeners();

        return result;
    }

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

        // cat_type follows AppConfig.categoryType: 2 for GAMES, 3 for APPLICATIONS, and none for ALL.
        String url = FlavourHelper.getServiceUrl("https://api.appfeed.example/mobile/mcapi?filter=packagename,title,creatives,rate,clickURL,preFetch&sortby=rate&order=desc");
        switch (AppConfig.categoryType) {
            case GAMES:
                url += "&cat_type=2";
                break;
            case APPLICATIONS:
                url += "&cat_type=3";
                break;
            case ALL:
            default:
                break;
        }

        // The filter parameter lists the same fields that parseAds reads, and minUpdateInterval is
        // passed on to fetch unchanged.
        fetch(context, url, minUpdateInterval);
    }

    public AdItem getAd(String packageName) {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        // Null when the package has no ad, and also before prepareManager has created the map.
        return adsByPackage == null ? null : adsByPackage.get(packageName);
    }

    public boolean hasAd(String packageName) {
        if (Logger.isLoggable(getLogFlag())) Logger.logEntry();
        return adsByPackage == null ? false : adsByPackage.containsKey(packageName);
    }

    public void openAd(Activity activity, AdItem adItem) {
        // Only one launch is active at a time: the previous AppLaunchLoader is cancelled before
        // the new one starts.
        if (launchLoader != null) {
            launchLoader.cancel();
        }

        launchLoader = new AppLaunchLoader(activity, adItem);
        launchLoader.launch();

        // Tracked on every openAd with the package name as the label, whatever the launch's
        // outcome.
        Analytics.getInstance().trackEvent("apps", "mc app pressed with no resolved url", adItem.getPackageName());
    }

    public Collection<AdItem> getAllAds() {
        // values() is a view of the map current at call time. A later feed swaps in a new map, so
        // an earlier view keeps showing the old ads.
        return adsByPackage.values();
    }

    //endregion --- public methods ---

    //region --- private methods ---

    protected void requestAdvertisingId() {
        Logger.logRequest(getLogFlag());
        IdFetcher.getInstance().requestAdvertisingId(MainApplication.getAppContext(), getLogFlag(), new ResultCallback<AdvertisingIdClient.Info>() {
            @Override
            public void onResult(AdvertisingIdClient.Info result) {
                // The callback runs whether or not the id was found, so the feed is always
                // requested after the lookup. A null result only leaves advertisingIdResult as it
                // was.
                if (result != null) {
                    Logger.log("GAID: " + result.getId(), getLogFlag());
                    advertisingIdResult = result;
                } else {
                    Logger.log(Log.ERROR, "Could not retrieve GAID", getLogFlag());
                }
                requestFeed(true);
            }
        });
    }

    /**
     * Builds the map from a JSON array of app objects. Entries with an empty packageName are
     * skipped, and a later entry with the same package overwrites an earlier one. A JSON error,
     * such as a missing title, clickURL, creatives or creative field, stops the loop but keeps the
     * entries already added, because result was created before parsing.
     */
    private Map<String, AdItem> parseAds(String jsonString) {
        Map<String, AdItem> result = null;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                result = new HashMap<>();

                JSONArray rootArray = new JSONArray(jsonString);
                for (int i = 0; i < rootArray.length(); i++) {
                    JSONObject app = rootArray.getJSONObject(i);
                    String packageName = app.getString("packageName");
                    if (!TextUtils.isEmpty(packageName)) {
                        AdItem adItem = new AdItem(packageName);
                        adItem.setTitle(app.getString("title"));
                        adItem.setClickUrl(app.getString("clickURL"));

                        String rate = app.optString("rate");
                        // A missing or empty rate falls back to a fixed default string.
                        if (TextUtils.isEmpty(rate)) rate = "tGtC";
                        adItem.setRate(rate);

                        JSONArray creativesArray = app.getJSONArray("creatives");
                        // Only coverImg and icon creatives are used, matched ignoring case. When
                        // several share a type the last one wins, and other types are ignored.
                        for (int j = 0; j < creativesArray.length(); j++) {
                            JSONObject creative = creativesArray.getJSONObject(j);
                            String type = creative.getString("type");
                            String url = creative.getString("url");
                            if (type.equalsIgnoreCase("coverImg")) {
                                adItem.setCoverUrl(url);
                            } else if (type.equalsIgnoreCase("icon")) {
                                adItem.setIconUrl(url);
                            }
                        }
                        // preFetch defaults to true when the field is absent.
                        adItem.setPreFetch(app.optBoolean("preFetch", true));


                        result.put(packageName, adItem);
                    }
                }
                if (Logger.isLoggable(getLogFlag()))
                    Logger.log("Monetizable apps package names:" + Arrays.toString(result.keySet().toArray()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    //endregion --- private methods ---

}
