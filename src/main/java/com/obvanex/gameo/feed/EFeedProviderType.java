package com.obvanex.gameo.feed;

/**
 * The kinds of feed a provider draws from. The constant names are the "type" values of the
 * remote providers configuration, and the analytics name labels the feed in reports.
 */
public enum EFeedProviderType {
    CATEGORY_APPS(1, "category"),
    CHART_APPS(2, "chart"),
    MC_APPS(3, "mc apps"),
    MC_APPS2(4, "mc apps 2"),
    GAME_OF_THE_WEEK_APPS(5, "game of the week"),
    APP_OF_THE_DAY(6, "app of the day"),
    CURATED_APPS(7, "curated");

    private int id;
    private String analyticsName;

    EFeedProviderType(int id, String analyticsName) {
        this.id = id;
        this.analyticsName = analyticsName;
    }

    public int getId() {
        return id;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }
}
