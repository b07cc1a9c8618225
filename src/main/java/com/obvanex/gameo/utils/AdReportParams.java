package com.obvanex.gameo.utils;

/**
 * Details of an app press or an ad unit conversion, sent with its analytics event. A value left
 * unset stays null and is not reported.
 */
public class AdReportParams {

    private boolean appInstalled;
    private Boolean mobileCore;
    private Boolean hasBanner;
    private Boolean hasIcon;
    private Boolean onWifi;
    private Boolean engaged;
    private Long adUnitShownDbId;
    private Integer offerId;
    private String offerTitle;
    private String rate;
    private Integer position;
    private String typeName;

    public boolean isAppInstalled() {
        return appInstalled;
    }

    public AdReportParams setAppInstalled(boolean appInstalled) {
        this.appInstalled = appInstalled;
        return this;
    }

    /**
     * Whether the app has a monetized (MobileCore) offer.
     */
    public Boolean isMobileCore() {
        return mobileCore;
    }

    public AdReportParams setMobileCore(boolean mobileCore) {
        this.mobileCore = mobileCore;
        return this;
    }

    public Boolean hasBanner() {
        return hasBanner;
    }

    public AdReportParams setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
        return this;
    }

    public AdReportParams setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;
        return this;
    }

    public AdReportParams setOnWifi(boolean onWifi) {
        this.onWifi = onWifi;
        return this;
    }

    /**
     * Custom dimension 10: whether the notification had its icon.
     */
    public Boolean hasIcon() {
        return hasIcon;
    }

    /**
     * Custom dimension 11: whether the device was on Wi-Fi.
     */
    public Boolean isOnWifi() {
        return onWifi;
    }

    public Long getAdUnitShownDbId() {
        return adUnitShownDbId;
    }

    /**
     * The stored ad unit record the press belongs to, so a later install is attributed to it.
     */
    public AdReportParams withShownId(Long adUnitShownDbId) {
        this.adUnitShownDbId = adUnitShownDbId;
        return this;
    }

    public AdReportParams withEngaged(boolean engaged) {
        this.engaged = engaged;
        return this;
    }

    public Integer getOfferId() {
        return offerId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getRate() {
        return rate;
    }

    public AdReportParams setRate(String rate) {
        this.rate = rate;
        return this;
    }

    /**
     * Position of the pressed item in its list.
     */
    public AdReportParams setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Type of the card the item was pressed in, for example "chart" or "category".
     */
    public AdReportParams setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    /**
     * The set values among type, position and engaged as "key:value" pairs, for example
     * "type:chart, position:3", or null when none is set.
     */
    public String getExtraData() {
        StringBuilder builder = new StringBuilder();
        append(builder, "type", typeName);
        append(builder, "position", position);
        append(builder, "engaged", engaged);
        return builder.length() > 0 ? builder.toString() : null;
    }

    private static void append(StringBuilder builder, String key, Object value) {
        if (value != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(key).append(':').append(value);
        }
    }
}
