package com.selnetec.hoolappapis.api;

import android.content.Context;

import com.selnetec.hoolappapis.data.ListResult;
import com.selnetec.hoolappapis.data.parser.ApplicationDetails;
import com.selnetec.hoolappapis.http.listener.CompletionListener;
import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.objects.App;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.Chart;
import com.selnetec.hoolappapis.objects.Developer;
import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.enums.Order;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;
import com.selnetec.hoolappapis.objects.mapping.enums.Sort;
import com.selnetec.hoolappapis.requests.AppDetailsRequest;
import com.selnetec.hoolappapis.requests.BaseHoolappAPIRequest.RequestHandle;
import com.selnetec.hoolappapis.requests.CategoriesRequest;
import com.selnetec.hoolappapis.requests.ChartsRequest;
import com.selnetec.hoolappapis.requests.DeveloperRequest;
import com.selnetec.hoolappapis.requests.ReferenceRequest;
import com.selnetec.hoolappapis.requests.SearchRequest;
import com.selnetec.hoolappapis.requests.SimilarAppsRequest;
import com.selnetec.hoolappapis.utils.DebugLog;
import com.selnetec.hoolappapis.utils.GzipUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the API client. {@link #load} fetches the reference data and tells the
 * listeners; the other calls need it loaded. Each request call returns a handle that cancels it,
 * and reports to its listener once: onResult with the value, or onEmpty when the request failed.
 */
public class HoolappApi {
    private static HoolappApi instance;

    /**
     * Copy-on-write lets a listener remove itself while being told.
     */
    private final CopyOnWriteArraySet<CompletionListener> listeners = new CopyOnWriteArraySet<>();
    private String pathPattern;
    private Locale locale;
    private boolean encrypted;
    private ApplicationDetails refData;
    private AppMapper mapper;

    public static synchronized HoolappApi getInstance() {
        if (instance == null) {
            instance = new HoolappApi();
        }
        return instance;
    }

    private HoolappApi() {
    }

    public void addListener(CompletionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CompletionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the reference data, then calls onComplete on every listener, or onError when it
     * could not be loaded or read.
     *
     * @param context     application context
     * @param pathPattern url pattern of the API, {0} the language and {1} the action, e.g.
     *                    "https://host/{1}.php?"
     * @param locale      locale whose language fills {0}
     * @param async       whether requests run on a background task, reporting on the main thread
     * @param refKeys     reference sections to load, e.g. "Charts", "Cats"
     * @param debug       whether requests and responses are logged
     * @param encrypted   whether requests and responses are encrypted and signed
     */
    public void load(Context context, String pathPattern, Locale locale, boolean async, String[] refKeys, boolean debug, boolean encrypted) {
        this.pathPattern = pathPattern;
        this.locale = locale;
        this.encrypted = encrypted;
        GzipUtils.setAsync(async);
        DebugLog.setEnabled(debug);

        ReferenceRequest request = new ReferenceRequest(pathPattern, locale, encrypted);
        request.configure(refKeys, encrypted);
        request.execute(new ValueListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                try {
                    refData = ApplicationDetails.parse(result);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    onEmpty();
                    return;
                }
                // Apps refer to the reference data by index, so the app mapper is built on it.
                mapper = new AppMapper(refData);
                for (CompletionListener listener : listeners) {
                    listener.onComplete();
                }
            }

            @Override
            public void onEmpty() {
                for (CompletionListener listener : listeners) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * The reference data of the last successful {@link #load}, null before it.
     */
    public ApplicationDetails getRefData() {
        return refData;
    }

    /**
     * One page of apps for each chart, in the order of the chart ids.
     */
    public RequestHandle loadCharts(Integer page, Integer count, Integer[] chartIds, Sort sort, Order order, PaidType paidType,
                                    String[] outputFields, ValueListener<List<AppPage<Chart>>> listener) {
        ChartsRequest request = new ChartsRequest(refData, mapper, pathPattern, locale, encrypted);
        request.configure(page, count, sort, order, paidType, outputFields, chartIds, encrypted);
        return request.execute(listener);
    }

    /**
     * One page of apps for each category, in the order of the category ids.
     */
    public RequestHandle loadCategories(Integer page, Integer count, Integer[] categoryIds, Sort sort, Order order, PaidType paidType,
                                        String[] outputFields, ValueListener<List<AppPage<Category>>> listener) {
        CategoriesRequest request = new CategoriesRequest(refData, mapper, pathPattern, locale, encrypted);
        request.configure(page, count, sort, order, paidType, outputFields, categoryIds, encrypted);
        return request.execute(listener);
    }

    /**
     * One page of apps similar to each of the given apps, known by package name.
     */
    public RequestHandle getSimilarApps(Integer page, Integer count, Sort sort, Order order, PaidType paidType, String[] outputFields,
                                        String[] packageNames, Integer catType, ValueListener<List<AppPage<App>>> listener) {
        SimilarAppsRequest request = new SimilarAppsRequest(mapper, pathPattern, locale, encrypted);
        request.configure(page, count, sort, order, paidType, outputFields, packageNames, catType);
        return request.execute(listener);
    }

    /**
     * One page of the other apps of each given app's developer, apps known by package name.
     */
    public RequestHandle getDeveloperApps(Integer page, Integer count, Sort sort, Order order, PaidType paidType, String[] outputFields,
                                          String[] packageNames, Integer catType, ValueListener<List<AppPage<Developer>>> listener) {
        DeveloperRequest request = new DeveloperRequest(mapper, pathPattern, locale, encrypted);
        request.configure(page, count, sort, order, paidType, outputFields, packageNames, catType);
        return request.execute(listener);
    }

    /**
     * One page of the apps whose title matches the terms.
     */
    public RequestHandle searchApps(Integer page, Integer count, Sort sort, Order order, PaidType paidType, String[] outputFields,
                                    String terms, Integer catType, ValueListener<List<AppInfo>> listener) {
        SearchRequest request = new SearchRequest(mapper, pathPattern, locale, encrypted);
        request.configure(page, count, sort, order, paidType, outputFields, terms, catType);
        return request.execute(listener);
    }

    /**
     * The apps with the given package names. Names the API does not know are reported in the
     * result's names and sent to it to be added.
     */
    public RequestHandle getAppsByPackageNames(Integer page, Integer count, Sort sort, Order order, PaidType paidType, String[] outputFields,
                                               String[] packageNames, ValueListener<ListResult> listener) {
        AppDetailsRequest request = new AppDetailsRequest(mapper, pathPattern, locale, encrypted);
        request.configure(page, count, sort, order, paidType, outputFields, packageNames);
        return request.execute(listener);
    }
}
