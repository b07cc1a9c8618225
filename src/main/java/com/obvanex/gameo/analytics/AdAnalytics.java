/*
 * Sends app-press, app-open, conversion and user-game-count reports to the shared analytics
 * tracker. Press and conversion events carry a map of numbered custom parameters built from
 * AdReportParams. A press on an app that is not installed is also recorded through
 * AppTrackingReportHelper, so a later install can be attributed to it. A conversion gets its
 * action from a stored shown ad unit: the unit type picks the noun, the state picks the verb, and
 * presses are also timed from the stored date.
 */
package com.obvanex.gameo.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.data.DataManager;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.model.AdUnitShownMetaDataDBItem;
import com.obvanex.gameo.utils.AdReportParams;
import com.obvanex.gameo.utils.NetworkState;
import com.obvanex.gameo.utils.prefs.ContextPrefs;
import com.obvanex.gameo.view.ResultCallback;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdAnalytics {

   public static void reportAppPress(String appPackage, AdReportParams adReportParams) {
      // An installed app only gets an analytics event; any other app also starts install tracking.
      if (adReportParams.isAppInstalled()) {
         reportInstalledAppPress(appPackage, adReportParams);
      } else {
         reportPlayAppPress(appPackage, adReportParams);
      }
   }

   public static void reportAppOpen(Context pContext) {
      ContextPrefs prefs = new ContextPrefs(pContext, "com.obvanex.gameo.GAMEO_ANALYTICS");
      long nowMillis = System.currentTimeMillis();
      long previosAppOpenMillis = prefs.getLong("com.obvanex.gameo.PREF_PREVIOUS_TIME_APP_OPENED", 0L);
      // When no time is stored, the default 0 makes the gap equal to the current epoch millis, so
      // the first open passes any realistic minimum.
      long timeSinceOpenedLast = nowMillis - previosAppOpenMillis;
      long timeMax = RemoteConfig.getInstance().getLong(ConfigKeys.Keys.MIN_TIME_BETWEEN_APP_OPEN_REPORT);
      // The stored time changes only when a report is sent, so later opens are measured against
      // the last reported open, not the last actual one.
      if (timeSinceOpenedLast > timeMax) {
         prefs.putLong("com.obvanex.gameo.PREF_PREVIOUS_TIME_APP_OPENED", nowMillis);

         Analytics.getInstance().trackEvent("navigation", "GAMEO app open");
      }
   }

   public static void reportUserGamesCount() {
      // The count arrives asynchronously and is written as text into custom dimension 5.
      DataManager.getInstance().getRequests().loadCount(0, true, new ResultCallback<Integer>() {
         @Override
         public void onResult(Integer pResult) {
            Analytics.getInstance().setCustomDimension(5, pResult.toString());
         }
      });
   }

   public static String getConnectionStatus() {
      return "connected:" + NetworkState.isConnected() + " , connected or connecting:" + NetworkState.isConnectedOrConnecting();
   }

   private static void reportPlayAppPress(String appPackage, AdReportParams adReportParams) {
      // The MobileCore flag chooses both the event action and the install source saved for later
      // attribution.
      Analytics.getInstance().trackEvent("apps", adReportParams.isMobileCore() ? "mc app pressed" : "play app pressed", appPackage, null, buildExtraParams(adReportParams));
      AppTrackingReportHelper.recordInstallClick(appPackage, adReportParams.isMobileCore() ? AppTrackingReportHelper.EAppInstallSourceType.MOBILECORE : AppTrackingReportHelper.EAppInstallSourceType.GOOGLE_PLAY, adReportParams);
   }

   private static void reportInstalledAppPress(String appPackage, AdReportParams adReportParams) {

      Analytics.getInstance().trackEvent("apps", "installed app pressed", appPackage, null, buildExtraParams(adReportParams));
   }

   public static String buildLabel(String pLabelType, String pFeedProviderSubType) {
      // buildLabel("chart", "3") gives "chart - 3"; a null or empty sub-type gives just "chart".
      return pLabelType + (TextUtils.isEmpty(pFeedProviderSubType) ? "" : " - " + pFeedProviderSubType);
   }

   public static void reportConversion(String pAppPackage, AdUnitShownDBItem pAdUnitShownDbItem, AdReportParams pAdReportParams) {
      if (pAdUnitShownDbItem == null) {
         // A missing shown item is reported as an error event, and no conversion is sent.
         Analytics.getInstance().trackEvent("conversion errors", "doConversionReport - adUnitShownDBItem", "null");
      } else {
         String label = buildLabel(pAdUnitShownDbItem.getFeedType().getAnalyticsName(), pAdUnitShownDbItem.getFeedProviderSubType());

         Map<Integer, String> extraParams = buildExtraParams(pAdReportParams);
         // Custom slot 1 holds the package, slot 2 the target and slot 3 the trigger, and these
         // are added on top of the offer slots.
         extraParams.put(1, pAppPackage);

         List<AdUnitShownMetaDataDBItem> metaDataItems = pAdUnitShownDbItem.getMetaDataList();

         // If several metadata items share a type, the last one wins; types other than TARGET and
         // TRIGGER are ignored.
         for (AdUnitShownMetaDataDBItem adUnitMetaDataItem : metaDataItems) {
            switch (adUnitMetaDataItem.getType()) {
               case TARGET:
                  extraParams.put(2, adUnitMetaDataItem.getData());
                  break;
               case TRIGGER:
                  extraParams.put(3, adUnitMetaDataItem.getData());
            }
         }
         reportAdEvent(pAdUnitShownDbItem, label, extraParams);
      }
   }

   private static void reportAdEvent(AdUnitShownDBItem pAdUnitShownDbItem, String pLabel, Map<Integer, String> extraParams) {
      String typeText = null;
      String actionText = null;
      // A type outside these three leaves typeText null, and a state outside the three below
      // leaves actionText null; in either case no event is sent.
      switch (pAdUnitShownDbItem.getType()) {
         case BANNER:
            typeText = "banner";
            break;
         case NOTIFICATION:
            typeText = "notification";
            break;
         case APP_BOX:
            typeText = "appbox";
      }

      switch (pAdUnitShownDbItem.getState()) {
         case IMPRESSION:
            actionText = "{0} - impression";
            break;
         case ENGAGED:
            actionText = "{0} - press";
            break;
         case INSTALLED:
            actionText = "{0} - installed";
      }

      if ((typeText != null) && (actionText != null)) {
         // Example: an APP_BOX item in state ENGAGED formats to "appbox - press".
         String actionString = MessageFormat.format(actionText, typeText);

         if (pAdUnitShownDbItem.getState() == AdUnitShownDBItem.EState.ENGAGED) {
            // The item's stored date is subtracted from now and reported as the
            // impression-to-press time under the ad-unit category.
            long totalTimeFromImpressionToPress = System.currentTimeMillis() - pAdUnitShownDbItem.getDate();
            Analytics.getInstance().trackTiming("ad unit", totalTimeFromImpressionToPress, "total time from impression to press", typeText);
         }

         Analytics.getInstance().trackEvent("conversion", actionString, pLabel, null, extraParams);
      }
   }

   /**
    * Returns a new mutable map that holds only the values that are present: offer id in 8, title
    * in 9, extra data in 6, MobileCore in 7, banner in 4, Wi-Fi in 11 and icon in 10. Null flags
    * and empty strings are left out, and callers may add more keys.
    */
   private static Map<Integer, String> buildExtraParams(AdReportParams pAdReportParams) {
      Map<Integer, String> extraParams = new HashMap<>();

      Integer offerId = pAdReportParams.getOfferId();
      if (offerId != null) {
         extraParams.put(8, offerId.toString());
      }

      String offerTitle = pAdReportParams.getOfferTitle();
      if (!TextUtils.isEmpty(offerTitle)) {
         extraParams.put(9, offerTitle);
      }

      String extraData = pAdReportParams.getExtraData();
      if (!TextUtils.isEmpty(extraData)) {
         extraParams.put(6, extraData);
      }

      Boolean extraFlag = pAdReportParams.isMobileCore();
      if (extraFlag != null) {
         extraParams.put(7, extraFlag.toString());
      }

      extraFlag = pAdReportParams.hasBanner();
      if (extraFlag != null) {
         extraParams.put(4, extraFlag.toString());
      }

      extraFlag = pAdReportParams.isOnWifi();
      if (extraFlag != null) {
         extraParams.put(11, extraFlag.toString());
      }

      extraFlag = pAdReportParams.hasIcon();
      if (extraFlag != null) {
         extraParams.put(10, extraFlag.toString());
      }

      return extraParams;
   }
}
