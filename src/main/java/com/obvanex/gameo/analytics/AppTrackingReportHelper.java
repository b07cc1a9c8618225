/*
 * Attributes app installs to earlier presses. Each click is stored as a JSON entry keyed by
 * package name, and all entries live together in one preferences string. A failure adds an
 * annotation to the package's entry. confirmInstallFromGameo consumes an entry: it reports an
 * installed event and, when the entry is tied to a shown ad unit, marks that unit installed and
 * sends a conversion. The whole list expires once 30 minutes pass without a save. The three
 * methods that edit the list are synchronized on the class, so their load-modify-save cycles do
 * not interleave.
 */
package com.obvanex.gameo.analytics;

import android.text.TextUtils;

import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.data.sources.callbacks.DbCallback;
import com.obvanex.gameo.flavour.FlavourDefaults;
import com.obvanex.gameo.utils.AdReportParams;
import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.utils.Prefs;
import com.obvanex.gameo.view.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTrackingReportHelper {

   /**
    * A new click replaces any earlier entry for the same package. Each save refreshes the list
    * timestamp, which also extends the expiry of every other pending entry.
    */
   public static synchronized void recordInstallClick(String pAppPackage, EAppInstallSourceType pInstallSourceType, AdReportParams pAdReportParams) {
      if (TextUtils.isEmpty(pAppPackage)) {
         if (Logger.isLoggable(32)) {
            Logger.log("appPackage cant be null or empty");
         }
      } else {
         if (Logger.isLoggable(32)) {
            Logger.log("appPackage:" + pAppPackage + " , offerType:" + pInstallSourceType);
         }
         JSONObject installList;
         try {
            installList = loadPendingInstalls();
            JSONObject entry = new JSONObject();
            entry.put("offerType", pInstallSourceType.name());
            entry.put("clickTime", System.currentTimeMillis());
            // Optional fields are stored only when present; on confirmation, missing keys read
            // back as -1 and false.
            Long adUnitShownId = pAdReportParams.getAdUnitShownDbId();
            if (adUnitShownId != null) {
               entry.put("adUnitShownDBId", adUnitShownId.longValue());
            }
            String rate = pAdReportParams.getRate();
            if (!TextUtils.isEmpty(rate)) {
               entry.put("rate", rate);
            }
            Boolean hasBanner = pAdReportParams.hasBanner();
            if (hasBanner != null) {
               entry.put("hasBanner", hasBanner.booleanValue());
            }
            installList.put(pAppPackage, entry);
            savePendingInstalls(installList);
         } catch (JSONException exc) {
            // On a JSON error the click goes unrecorded and the stack trace is printed.
            exc.printStackTrace();
         }
      }
   }

   public static synchronized void recordInstallFailure(String pAppPackage, String pFailureReason) {
      Logger.log("appPackage:" + pAppPackage + " , failureReason:" + pFailureReason, 32);
      if (TextUtils.isEmpty(pAppPackage)) {
         Logger.log("appPackage cant be null or empty", 32);
      } else {
         try {
            JSONObject installList = loadPendingInstalls();
            // A failure for a package with no pending entry is ignored. Otherwise the reason is
            // stored as "error:<reason>", or "error:unknown" when empty, and later sent as custom
            // slot 6 on the installed event.
            JSONObject installEntry = installList.optJSONObject(pAppPackage);
            if (installEntry != null) {
               installEntry.put("extraData", "error:" + (TextUtils.isEmpty(pFailureReason) ? "unknown" : pFailureReason));
               savePendingInstalls(installList);
            }
         } catch (JSONException exc) {
            exc.printStackTrace();
         }
      }
   }

   public static synchronized void confirmInstallFromGameo(String pAppPackage, ResultCallback<Void> callback) {
      // Stays false when there is no entry or the entry is too old; it selects the fallback
      // completion below.
      boolean hasCorrectTime = false;
      // For an empty package, the method logs and returns without calling the callback.
      if (TextUtils.isEmpty(pAppPackage)) {
         Logger.log("appPackage cant be null or empty", 32);
      } else {
         if (Logger.isLoggable(32)) {
            Logger.log("appPackage:" + pAppPackage);
         }
         try {
            JSONObject installList = loadPendingInstalls();
            JSONObject installEntry = installList.optJSONObject(pAppPackage);
            if (installEntry != null) {
               // clickTime is required: if it is missing, getLong throws, and the catch calls the
               // callback without removing the entry.
               long clickTime = installEntry.getLong("clickTime");
               // an install is attributed only within 30 minutes of the click
               hasCorrectTime = System.currentTimeMillis() - clickTime <= 1800000L;

               if (Logger.isLoggable(32)) {
                  Logger.log("gameoTriggeredAppDownload:" + hasCorrectTime);
               }
               if (hasCorrectTime) {
                  String eventAction = null;
                  boolean isMobileCore = false;
                  String offerType = installEntry.getString("offerType");

                  // An unknown offer type leaves eventAction null, so no installed event is sent,
                  // but the game count and the ad-unit conversion still run.
                  if (offerType.equals(EAppInstallSourceType.GOOGLE_PLAY.name())) {
                     eventAction = "play app installed";
                  } else if (offerType.equals(EAppInstallSourceType.MOBILECORE.name())) {
                     eventAction = "mc app installed";
                     isMobileCore = true;
                  }

                  Map<Integer, String> extraParams = null;
                  if (!TextUtils.isEmpty(eventAction)) {
                     String extraData = installEntry.optString("extraData");
                     if (!TextUtils.isEmpty(extraData)) {
                        extraParams = new HashMap<Integer, String>();
                        extraParams.put(6, extraData);
                        if (Logger.isLoggable(32)) {
                           Logger.log("adding extraData:" + extraData);
                        }
                     }

                     Analytics.getInstance().trackEvent("apps", eventAction, pAppPackage, null, extraParams);
                  }
                  AdAnalytics.reportUserGamesCount();

                  // An entry with no ad unit id reads as -1, and only a positive id triggers the
                  // database lookup.
                  long adUnitShownId = installEntry.optLong("adUnitShownDBId", -1L);
                  // The in-time branch completes only through this callback, which notifies the
                  // flavour defaults before the caller; when there is a lookup, it runs only after
                  // the database update.
                  ResultCallback<Void> adUnitCallback = new ResultCallback<Void>() {
                     @Override
                     public void onResult(Void param) {
                        FlavourDefaults.onTrackedAppInstalled();
                        callback.onResult(null);
                     }
                  };
                  if (adUnitShownId > 0L) {
                     reportInstallConversion(adUnitShownId, pAppPackage, isMobileCore, installEntry.optBoolean("hasBanner", false), adUnitCallback);
                  } else {
                     adUnitCallback.onResult(null);
                  }
               }

               // The entry is removed whether or not it was in time, so one click is attributed at
               // most once.
               installList.remove(pAppPackage);
               savePendingInstalls(installList);
            }

            // Handles both missing and late entries; the in-time branch completes through
            // adUnitCallback instead.
            if (!hasCorrectTime) {
               AdAnalytics.reportUserGamesCount();
               callback.onResult(null);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
         }
      }
   }

   /**
    * Used when no install check is wanted: it still refreshes the games-count dimension, then
    * calls the callback synchronously.
    */
   public static void skipInstallCheck(ResultCallback<Void> callback) {
      Logger.trace(32);
      AdAnalytics.reportUserGamesCount();
      callback.onResult(null);
   }

   private static JSONObject loadPendingInstalls() throws JSONException {
      String installStr = null;
      // When nothing has been saved, the default -1 makes the delta far above 30 minutes, so the
      // list starts empty.
      long lastAppListEditTime = Prefs.getInstance().getLong("prefAppListLastModified", -1L);
      long timeDelta = System.currentTimeMillis() - lastAppListEditTime;
      // Example: a last save 31 minutes ago gives a delta of 1860000, which exceeds 1800000, so
      // the stored string is blanked and an empty object is returned. Blanking does not refresh
      // the timestamp.
      if (timeDelta > 1800000L) {
         Prefs.getInstance().putString("prefAppsPendingInstallJsonString", "");
         if (Logger.isLoggable(32)) {
            Logger.log("app list is no longer valid (" + timeDelta + "ms passed). clear list");
         }
      } else {
         installStr = Prefs.getInstance().getString("prefAppsPendingInstallJsonString", "");
      }

      // A corrupt stored string makes the JSONObject constructor throw JSONException, which goes
      // up to the caller's catch.
      JSONObject installsList = (TextUtils.isEmpty(installStr)) ? new JSONObject() : new JSONObject(installStr);

      if (Logger.isLoggable(32)) {
         Logger.log("loading: " + installsList.toString());
      }
      return installsList;
   }

   private static void savePendingInstalls(JSONObject pInstallList) {
      if (Logger.isLoggable(32)) {
         Logger.log("saving: " + pInstallList.toString());
      }
      Prefs.getInstance().putString("prefAppsPendingInstallJsonString", pInstallList.toString());
      // This timestamp is the one loadPendingInstalls measures expiry against.
      Prefs.getInstance().putLong("prefAppListLastModified", System.currentTimeMillis());
   }

   private static void reportInstallConversion(long adUnitShownDbId, final String appPackage, final boolean isMobileCore, final boolean hasBanner, final ResultCallback<Void> callback) {
      // Loads the shown item, sets it to INSTALLED and saves it. Only after the save does it
      // report the conversion, so the event uses the installed action; then it calls the callback.
      FeedManager.getInstance().getStore().getById(adUnitShownDbId, new DbCallback<AdUnitShownDBItem>() {
         @Override
         public void onResult(final AdUnitShownDBItem pAdUnitShownDBItem) {
            pAdUnitShownDBItem.setState(AdUnitShownDBItem.EState.INSTALLED);
            FeedManager.getInstance().getStore().update(pAdUnitShownDBItem, new DbCallback<Integer>() {
               @Override
               public void onResult(Integer integer) {
                  AdReportParams params = new AdReportParams().setMobileCore(isMobileCore).setHasBanner(hasBanner);
                  AdAnalytics.reportConversion(appPackage, pAdUnitShownDBItem, params);
                  callback.onResult(null);
               }
            });
         }
      });
   }

   /**
    * Constants are stored by name() and compared by name on confirmation, so renaming one sends
    * existing entries down the unknown-type path.
    */
   public enum EAppInstallSourceType {
      GOOGLE_PLAY,
      MOBILECORE
   }
}
