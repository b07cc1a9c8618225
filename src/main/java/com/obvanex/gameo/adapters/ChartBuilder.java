/*
 * Decides which charts the home feed shows and turns them into feed items. The constructor first
 * fills chartInfos with a title and an id group for each chart from the reference data. It then
 * builds the ordered chartIds list from that data and from AppConfig.categoryType, and neither
 * changes afterwards. addChartItems makes placeholder items with no page, and addFilteredCharts
 * makes items from loaded pages, both in chartIds order. A chart is available when asking the
 * reference data for its single id returns something.
 */
package com.obvanex.gameo.adapters;

import android.content.Context;

import com.obvanex.gameo.AppConfig;
import com.obvanex.gameo.adapters.feeditems.ChartFeedItem;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.Chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ChartBuilder {
    /**
     * Display order: each available chart-list id above 10 in list order, then up to two fixed ids
     * chosen by category type. Unavailable ids never get in.
     */
    private ArrayList<Integer> chartIds;
    /**
     * Title and id group per chart id; the group is what each ChartFeedItem receives.
     */
    private HashMap<Integer, ChartInfo> chartInfos;


    public ChartBuilder(Context context) {
        loadChartInfos(context);
        chartIds = new ArrayList<>();
        for (Integer id : getCategoryIds()) {
            addChartIdIfAvailable(id, chartIds);
        }
        // The fixed ids are appended after the ids above 10, so they come last. For example, GAMES
        // with everything available gives [ids above 10..., 8, 9].
        switch (AppConfig.categoryType) {
            case APPLICATIONS: {
                addChartIdIfAvailable(2, chartIds);
                addChartIdIfAvailable(5, chartIds);
                break;
            }
            case GAMES: {
                addChartIdIfAvailable(8, chartIds);
                addChartIdIfAvailable(9, chartIds);
                break;
            }
            case ALL:
                addChartIdIfAvailable(2, chartIds);
                addChartIdIfAvailable(8, chartIds);
                break;
        }
    }

    /**
     * Loops over chartIds outside and pages inside, so output follows chartIds order, not page
     * order. Pages whose parsed id is not in chartIds are dropped, and pages that share an id are
     * all kept.
     */
    public void addFilteredCharts(List<AppPage<Chart>> pages, ArrayList<AdapterItem> chartItems) {
        ArrayList<AppPage<Chart>> filteredPages = new ArrayList<>();
        for (int id : chartIds) {
            for (AppPage<Chart> page : pages) {
                int pageId = Integer.valueOf(page.getModel().getId());
                if (id == pageId) {
                    filteredPages.add(page);
                }
            }
        }
        addChartEntries(filteredPages, chartItems);
    }

    /**
     * Adds one item per chart id with a null page, so chart cards can be listed before any chart
     * data arrives.
     */
    public void addChartItems(ArrayList<AdapterItem> categoryItems) {
        for (int id : chartIds) {
            ChartInfo info = chartInfos.get(id);
            categoryItems.add(new ChartFeedItem(
                    info.getTitle(),
                    null,
                    HomeAdapter.ViewType.CHART.ordinal(),
                    id,
                    info.getIds()));
        }
    }

    /**
     * Builds a new array on each call, in chartIds order.
     */
    public Integer[] getChartIds() {
        Integer[] arr = new Integer[chartIds.size()];
        int i = 0;
        for (int id : chartIds) {
            arr[i] = id;
            i++;
        }
        return arr;
    }

    /**
     * Each listed chart first gets its own name and a group holding only its own id. The four
     * fixed ids are then overwritten with a localized title and a group of related ids, keeping
     * only the available ones. For example, if chart 1 is unavailable, id 2 gets {2, 3}. The
     * overrides are written even when the fixed id itself is absent from the list.
     */
    private void loadChartInfos(Context context) {
        chartInfos = new HashMap<>();
        ArrayList<Chart> rawCharts = HoolappApi.getInstance().getRefData().getChartList();
        for (Chart chart : rawCharts) {
            Integer id = Integer.valueOf(chart.getId());
            chartInfos.put(id, new ChartInfo(chart.getName(), new Integer[]{id}));
        }
        // overrides for the main charts:
        String mostPopularApps = context.getString(R.string.home_chartCard_mostPopularApps);
        Integer[] apps = filterAvailable(new Integer[]{2, 1, 3});
        chartInfos.put(2, new ChartInfo(mostPopularApps, apps));

        String topNewApps = context.getString(R.string.home_chartCard_topNewApps);
        Integer[] newApps = filterAvailable(new Integer[]{5, 4});
        chartInfos.put(5, new ChartInfo(topNewApps, newApps));

        String mostPopularGames = context.getString(R.string.home_chartCard_mostPopularGames);
        Integer[] games = filterAvailable(new Integer[]{8, 6, 7});
        chartInfos.put(8, new ChartInfo(mostPopularGames, games));

        String topNewGames = context.getString(R.string.home_chartCard_topNewGames);
        Integer[] newGames = filterAvailable(new Integer[]{9, 10});
        chartInfos.put(9, new ChartInfo(topNewGames, newGames));
    }

    private void addChartEntries(ArrayList<AppPage<Chart>> charts, ArrayList<AdapterItem> items) {
        for (AppPage<Chart> page : charts) {
            int id = Integer.valueOf(page.getModel().getId());
            ChartInfo info = chartInfos.get(id);
            items.add(new ChartFeedItem(info.getTitle(), page, HomeAdapter.ViewType.CHART.ordinal(), id, info.getIds()));
        }
    }

    /**
     * A null or empty answer from the reference data counts as unavailable.
     */
    private void addChartIdIfAvailable(int id, ArrayList<Integer> idArray) {
        Chart[] charts = HoolappApi.getInstance().getRefData().getCharts(new Integer[]{id});
        if (charts != null && charts.length > 0) {
            idArray.add(id);
        }
    }

    /**
     * Chart ids must parse as integers, or Integer.valueOf throws NumberFormatException.
     */
    private Integer[] getCategoryIds() {
        ArrayList<Chart> rawCharts = HoolappApi.getInstance().getRefData().getChartList();
        List<Integer> categoryIds = new ArrayList<>();
        for (Chart chart : rawCharts) {
            int id = Integer.valueOf(chart.getId());
            if (id > 10) {
                categoryIds.add(id);
            }
        }
        return categoryIds.toArray(new Integer[categoryIds.size()]);
    }

    /**
     * Keeps input order and drops unavailable ids, so the result may be empty.
     */
    private Integer[] filterAvailable(Integer[] ids) {
        ArrayList<Integer> filtered = new ArrayList<>();
        for (Integer id : ids) {
            addChartIdIfAvailable(id, filtered);
        }
        return filtered.toArray(new Integer[filtered.size()]);
    }

    private static class ChartInfo {
        private String title;
        private Integer[] ids;

        public ChartInfo(String title, Integer[] ids) {
            this.title = title;
            this.ids = ids;
        }

        public String getTitle() {
            return title;
        }

        public Integer[] getIds() {
            return ids;
        }
    }
}
