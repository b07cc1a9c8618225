package com.obvanex.gameo.ads.model;

/**
 * A monetizable app of the ad feed: its click URL leads to the store page, and its icon and cover
 * creatives can be shown for it. rate is the feed's value passed on with install reports.
 */
public class AdItem {

    private String packageName;
    private String title;
    private String clickUrl;
    private String rate;
    private String iconUrl;
    private String coverUrl;
    private boolean preFetch;

    public AdItem(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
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

    public void setPreFetch(boolean preFetch) {
        this.preFetch = preFetch;
    }
}
