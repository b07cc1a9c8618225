/*
 * Loads the home feed from two requests, chart pages and pages of the user's liked categories, and
 * reports progress to a FeedListener. The constructor only prepares a placeholder list of chart
 * cards; nothing is fetched until reload is called. reload starts both requests, and
 * publishIfReady publishes the feed once both halves are marked done. After that, loadNextPage
 * fetches further category pages by moving categoryOffset through the liked ids, and loadingMore
 * keeps a second request from starting while one is out.
 */
package com.obvanex.gameo.adapters;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.adapters.feeditems.CategoryFeedItem;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.data.DataManager;
import com.obvanex.gameo.data.DataRequests;
import com.obvanex.gameo.utils.HoolappRefDataUtil;
import com.obvanex.gameo.utils.Logger;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.Chart;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;

import java.util.ArrayList;
import java.util.List;

public class FeedLoader {

    /**
     * Liked category ids as strings. This is null until loadCategoryIds first answers, and
     * loadNextCategories needs it set.
     */
    private ArrayList<String> categoryIds;
    /**
     * Placeholder list: a charts header and chart cards, then, added once, a categories header and
     * one card per category from the reference data.
     */
    private ArrayList<AdapterItem> categoryItems;
    private FeedListener listener;
    /**
     * Only initFeed clears this flag, so a reload does not add the placeholder categories a second
     * time.
     */
    private boolean categoriesInitialized;
    /**
     * Each half sets its flag through publishIfReady; the feed is published only when both are
     * true.
     */
    private boolean categoriesLoaded;
    private boolean chartsLoaded;
    private ChartBuilder chartBuilder;
    private int columnCount;
    private int pageIndex;
    private Integer[] chartIds;
    private ArrayList<AdapterItem> chartItems;
    private ArrayList<AdapterItem> pagedCategoryItems;
    /**
     * True while a loadNextPage request is out; deliverItems or rollbackPage clears it.
     */
    private boolean loadingMore;
    /**
     * Index in categoryIds of the next id to request. It moves forward as ids are taken and back
     * when a later page fails.
     */
    private int categoryOffset;
    private long startTime;
    /**
     * Counts the reloads, so an answer to a category request made before the last reload is
     * dropped.
     */
    private int reloadCount;

    public FeedLoader(int columnCount, int pageIndex, FeedListener listener) {
        if (Logger.isLoggable(2)) {
            Logger.trace();
        }
        this.columnCount = columnCount;
        this.pageIndex = pageIndex;
        this.listener = listener;
        chartItems = new ArrayList<AdapterItem>();
        pagedCategoryItems = new ArrayList<AdapterItem>();
        chartBuilder = new ChartBuilder(MainApplication.getAppContext());
        // Fixed for the loader's lifetime; its length also sizes the first category page.
        chartIds = chartBuilder.getChartIds();
        initFeed();
    }

    /**
     * Bumps reloadCount first so category answers to earlier requests are ignored. It then resets
     * flags, offset and lists before starting both requests; startTime is taken afterwards.
     */
    public void reload() {
        if (Logger.isLoggable(2)) {
            Logger.trace();
        }
        reloadCount++;
        chartsLoaded = false;
        categoriesLoaded = false;
        categoryOffset = 0;
        loadingMore = false;
        chartItems.clear();
        pagedCategoryItems.clear();
        loadChartData();
        loadCategoryIds();
        startTime = System.currentTimeMillis();
    }

    /**
     * Asks for a full page of maxCardsPerPage categories. A call made while one is running is
     * logged and skipped, not queued.
     */
    public void loadNextPage() {
        if (Logger.isLoggable(2)) {
            Logger.log("loadingMore:" + loadingMore);
        }
        if (!loadingMore) {
            loadingMore = true;
            loadNextCategories(MainApplication.getAppContext().getResources().getInteger(R.integer.home_maxCardsPerPage), false);
        } else {
            if (Logger.isLoggable(2)) {
                Logger.log("already processing load more request. skip");
            }
        }
    }

    private void initFeed() {
        categoriesInitialized = false;
        categoryItems = new ArrayList<AdapterItem>();
        addChartsHeader(categoryItems);
        chartBuilder.addChartItems(categoryItems);
    }

    /**
     * Chart answers are not checked against reloadCount. An empty answer goes to the listener as
     * an error.
     */
    private void loadChartData() {
        HoolappApi.getInstance().loadCharts(pageIndex, columnCount, chartIds, null, null, null, getOutputFields(), new ValueListener<List<AppPage<Chart>>>() {
            @Override
            public void onResult(List<AppPage<Chart>> pages) {
                if (Logger.isLoggable(2)) {
                    Logger.trace();
                }
                chartBuilder.addFilteredCharts(pages, chartItems);
                publishIfReady(true);
            }

            @Override
            public void onEmpty() {
                if (Logger.isLoggable(2)) {
                    Logger.log("error loading charts");
                }
                notifyError();
            }
        });
    }

    private void loadCategoryIds() {
        if (Logger.isLoggable(2)) {
            Logger.trace();
        }
        DataManager.getInstance().getRequests().loadLikedCategoryIds(0, new DataRequests.ListCallback<String>() {
            @Override
            public void onListLoaded(ArrayList<String> catIds) {
                categoryIds = catIds;
                // The first page shares maxCardsPerPage with the charts: with 10 cards and 3
                // charts, 7 categories are requested. If the charts fill the page, numItems is
                // zero or less and no category is requested.
                int numItems = MainApplication.getAppContext().getResources().getInteger(R.integer.home_maxCardsPerPage) - chartIds.length;
                loadNextCategories(numItems, true);
            }
        });
    }

    /**
     * Takes up to numItems ids starting at categoryOffset and moves the offset past them. With 5
     * ids left and numItems 7, it takes those 5 and the offset reaches the end.
     */
    private void loadNextCategories(int numItems, boolean isFirstPageLoad) {
        if (Logger.isLoggable(2)) {
            Logger.log("numItems:" + numItems + " , isFirstPageLoad:" + isFirstPageLoad);
        }
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < numItems && categoryOffset < categoryIds.size(); i++) {
            ids.add(Integer.valueOf(categoryIds.get(categoryOffset)));
            categoryOffset++;
        }
        loadCategories(numItems, ids, isFirstPageLoad);
    }

    private void loadCategories(int numItems, ArrayList<Integer> ids, final boolean isFirstPageLoad) {
        Integer[] arr = ids.toArray(new Integer[ids.size()]);
        boolean shouldLoad = arr.length > 0;
        if (shouldLoad) {
            if (Logger.isLoggable(2)) {
                StringBuilder builder = new StringBuilder();
                for (Integer id : arr) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append("'").append(id).append("'");
                }
                Logger.log("we need to load:" + builder.toString());
            }
            final int idCount = arr.length;
            // Captures the reload generation so an answer arriving after a later reload is
            // ignored.
            final int requestReload = reloadCount;
            HoolappApi.getInstance().loadCategories(pageIndex, columnCount, arr, null, null, PaidType.FREE, getOutputFields(), new ValueListener<List<AppPage<Category>>>() {
                @Override
                public void onResult(List<AppPage<Category>> pages) {
                    if (requestReload != reloadCount) {
                        return;
                    }
                    if (Logger.isLoggable(2)) {
                        Logger.log("done loading data");
                    }
                    ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
                    for (AppPage<Category> page : pages) {
                        items.add(new CategoryFeedItem(page, HomeAdapter.ViewType.CATEGORY.ordinal()));
                    }
                    // The first page waits for the charts in publishIfReady; later pages go
                    // straight to the listener.
                    if (isFirstPageLoad) {
                        pagedCategoryItems.addAll(items);
                        publishIfReady(false);
                    } else {
                        deliverItems(items);
                    }
                }

                @Override
                public void onEmpty() {
                    if (requestReload != reloadCount) {
                        return;
                    }
                    if (Logger.isLoggable(2)) {
                        Logger.log("error loading categories");
                    }
                    if (isFirstPageLoad) {
                        notifyError();
                    } else {
                        // A failed later page moves the offset back by the ids it took, so the
                        // next loadNextPage asks for the same ids.
                        rollbackPage(idCount);
                    }
                }
            });
        } else {
            if (Logger.isLoggable(2)) {
                Logger.log("no more categories to load");
            }
            // With no ids left on the first page, the categories half still counts as done, so the
            // feed can be published with charts only.
            if (isFirstPageLoad) {
                publishIfReady(false);
            }
            listener.onNoMoreItems();
        }

        // Runs right after the request is issued, not in its callback. The first time, the
        // reference data categories for these ids are added to the placeholder list, with a header
        // only if any are found. Every first-page load then sends a copy of that list to
        // onCategoriesLoaded.
        if (isFirstPageLoad) {
            if (!categoriesInitialized) {
                if (shouldLoad) {
                    Category[] categories = HoolappApi.getInstance().getRefData().getCategoryArray(arr);
                    if (categories.length > 0) {
                        addCategoriesHeader(categoryItems);
                    }
                    for (Category cat : categories) {
                        CategoryFeedItem item = new CategoryFeedItem(cat, HomeAdapter.ViewType.CATEGORY.ordinal());
                        categoryItems.add(item);
                    }
                }
                categoriesInitialized = true;
            }
            listener.onCategoriesLoaded(new ArrayList<AdapterItem>(categoryItems));
        }
    }

    private void notifyError() {
        listener.onError();
    }

    /**
     * Once both halves are done, builds the feed with charts first and a header before each
     * non-empty section; if both are empty, the listener gets an empty list. The timing runs from
     * the end of reload to now.
     */
    private void publishIfReady(boolean isCharts) {
        if (Logger.isLoggable(2)) {
            Logger.log("isCharts:" + isCharts);
        }
        if (isCharts) {
            chartsLoaded = true;
        } else {
            categoriesLoaded = true;
        }
        if (listener != null && chartsLoaded && categoriesLoaded) {
            if (Logger.isLoggable(2)) {
                Logger.log("we are ready");
            }
            ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
            boolean hasCharts = chartItems != null && chartItems.size() > 0;
            boolean hasCategories = pagedCategoryItems != null && pagedCategoryItems.size() > 0;
            if (hasCharts) {
                addChartsHeader(items);
                items.addAll(chartItems);
            }
            if (hasCategories) {
                addCategoriesHeader(items);
                items.addAll(pagedCategoryItems);
            }
            long timeToLoad = System.currentTimeMillis() - startTime;
            Analytics.getInstance().trackTiming("feed ready", timeToLoad, "total time to feed ready");
            listener.onFeedReady(items);
        }
    }

    /**
     * The listener is told before loadingMore is cleared, so a loadNextPage call made inside
     * onLoadMoreFailed is skipped.
     */
    private void rollbackPage(int idCount) {
        categoryOffset -= idCount;
        listener.onLoadMoreFailed();
        loadingMore = false;
    }

    /**
     * As in rollbackPage, a loadNextPage call made inside onPageLoaded is skipped, because
     * loadingMore is still true.
     */
    private void deliverItems(ArrayList<AdapterItem> items) {
        listener.onPageLoaded(items);
        loadingMore = false;
    }

    private void addChartsHeader(ArrayList<AdapterItem> items) {
        String title = MainApplication.getAppContext().getString(R.string.home_section_charts);
        AdapterItem separator = SeparatorItems.createSeparator(HomeAdapter.ViewType.SEPARATOR.ordinal(), title, true, false);
        items.add(separator);
    }

    private void addCategoriesHeader(ArrayList<AdapterItem> items) {
        String title = MainApplication.getAppContext().getString(R.string.home_section_userCats);
        AdapterItem separator = SeparatorItems.createSeparator(HomeAdapter.ViewType.SEPARATOR.ordinal(), title, true, false);
        items.add(separator);
    }

    private String[] getOutputFields() {
        return HoolappRefDataUtil.getFieldNames();
    }

    public interface FeedListener {
        void onError();

        void onCategoriesLoaded(ArrayList<AdapterItem> items);

        void onLoadMoreFailed();

        void onFeedReady(ArrayList<AdapterItem> items);

        void onNoMoreItems();

        void onPageLoaded(ArrayList<AdapterItem> list);
    }
}
