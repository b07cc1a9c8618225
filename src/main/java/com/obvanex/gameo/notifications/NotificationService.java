/*
 * Runs one notification attempt per start. It first checks connectivity, unless remote config
 * allows offline display, and then the displayer priority config. A notification feed loader then
 * fetches results, the next alarm is set, and the first FeedItem of the first result is recorded
 * as an impression. Building the notification blocks on icon and banner downloads, so it runs on a
 * background task; the posted notification opens the configured activity with the impression id.
 * The failure checks report through logFailure, which sends the reason to analytics and ends the
 * service.
 */
package com.obvanex.gameo.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.obvanex.gameo.AppConfig;
import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.obvanex.gameo.analytics.AdAnalytics;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.entry.FeedEntry;
import com.obvanex.gameo.feed.entry.FeedItem;
import com.obvanex.gameo.feed.manager.FeedLoader;
import com.obvanex.gameo.feed.manager.NotificationFeedLoader;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.provider.ProviderResult;
import com.obvanex.gameo.sound.SoundManager;
import com.obvanex.gameo.utils.AdReportParams;
import com.obvanex.gameo.utils.DimensionUtils;
import com.obvanex.gameo.utils.DisplayerValidator;
import com.obvanex.gameo.utils.HoolappRefDataUtil;
import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.utils.NetworkState;
import com.obvanex.gameo.utils.StringResources;
import com.obvanex.gameo.utils.TaskRunner;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.Chart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Started once per alarm. It loads one feed item, posts it as notification id 0, reschedules the
 * next alarm, and stops itself after posting or when there is nothing to post.
 */
public class NotificationService extends Service {
    /**
     * Replaced on every start command; the load callback reads this field rather than a captured
     * copy, so it uses whichever loader the latest start created.
     */
    private NotificationFeedLoader feedLoader;

        @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logMethod(2048);

        feedLoader = new NotificationFeedLoader();
        loadNotification();

        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void loadNotification() {
        Logger.logMethod(2048);
        Boolean isConnected = NetworkState.isConnected();

        // Connectivity is checked before the displayer config, and it only blocks when offline
        // display is disabled in remote config; either failure stops the service without
        // rescheduling the alarm.
        if (!RemoteConfig.getInstance().getBoolean(ConfigKeys.Keys.NOTIFICATIONS_SHOULD_DISPLAY_WITHOUT_INTERNET) && !isConnected) {
            logFailure("no internet connection");
        } else if (!DisplayerValidator.isValid(RemoteConfig.getInstance().getString(ConfigKeys.Keys.NOTIFICATIONS_DISPLAYER_PRIORITY_JSON))) {
            logFailure("not a valid displayer");
        } else {
            feedLoader.load(new FeedLoader.Callback() {
                @Override
                public void onLoaded(List<ProviderResult> feedProviderDataList) {
                    Logger.logMethod(2048);
                    // The alarm is set again before the result is inspected, so the empty and
                    // invalid cases below still keep the weekly schedule going.
                    rescheduleAlarm();
                    if (feedProviderDataList != null && !feedProviderDataList.isEmpty()) {
                        // Only the first provider result is used; any later results are ignored.
                        List<FeedEntry> feedItems = feedProviderDataList.get(0).getEntries();

                        if (feedItems != null && !feedItems.isEmpty()) {
                            FeedItem feedItem = null;
                            // Entries that are not FeedItem instances are skipped, and the first
                            // FeedItem wins.
                            for (FeedEntry item : feedItems) {
                                if (item instanceof FeedItem) {
                                    feedItem = (FeedItem) item;
                                    break;
                                }
                            }

                            if (feedItem != null) {
                                // The impression is stored synchronously before the notification
                                // is built, so it exists even if validation later rejects the
                                // notification; its id goes into the open intent and the
                                // conversion report.
                                AdUnitShownDBItem dbItem = feedLoader.recordImpressionSync(feedItem, AdUnitShownDBItem.EState.IMPRESSION);

                                showNotificationAsync(feedItem, dbItem);
                            } else {
                                // No analytics event is sent here; the service simply ends.
                                stopSelf();
                            }

                        } else {
                            // The label tells a null list apart from an empty one in analytics.
                            String emptyFlag = feedItems == null ? "null" : "empty";
                            logFailure("invalid data - feedItems - " + emptyFlag);
                        }
                    } else {
                        String emptyFlag = feedProviderDataList == null ? "null" : "empty";
                        logFailure("invalid data - feedProviderDataList - " + emptyFlag);
                    }
                }
            });
        }
    }


    private void rescheduleAlarm() {
        NotificationScheduler.getInstance().scheduleNextNotification();
    }

    private void showNotificationAsync(final FeedItem feedItem, final AdUnitShownDBItem dbItem) {
        Logger.logMethod(2048);
        // The image downloads are blocking, so the work runs off the main thread. stopSelf runs in
        // onPostExecute after showNotification returns, including when validation failed and
        // logFailure has already stopped the service.
        TaskRunner.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Logger.logMethod(2048);
                showNotification(feedItem, dbItem);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Logger.logMethod(2048);
                stopSelf();
            }
        });
    }

    private void showNotification(FeedItem feedItem, AdUnitShownDBItem dbItem) {
        // A notification is monetizable when the MobileCore feed manager holds an ad for this
        // package; the flag only affects analytics and the open intent extras.
        boolean isMonetizable = MobileCoreFeedManager.getInstance().hasAd(feedItem.getPackageName());
        // A banner url is treated as missing when it is empty or when it is the text null in any
        // letter case.
        boolean hasBannerUrl = !TextUtils.isEmpty(feedItem.getBannerUrl()) && !feedItem.getBannerUrl().equalsIgnoreCase("null");

        if (Logger.isLoggable(2048)) {
            Logger.log("Will show a notification for: " + feedItem.getAppName() + " (" + feedItem.getPackageName() + ")");
            Logger.log("isMonetizable:" + isMonetizable + " , hasBannerUrl:" + hasBannerUrl);
        }

        // The icon is fetched before validation because a missing icon can reject the
        // notification; the banner is fetched only after validation passes.
        Bitmap bigIcon = loadImageSync(getScaledIconUrl(feedItem), "icon", feedItem, isMonetizable);
        boolean hasIcon = bigIcon != null;
        Uri bubbleUri = SoundManager.getInstance().getRandomBubbleUri();
        String notificationTitle = buildTitle(feedItem);
        String notificationContent = buildContentText(feedItem);

        // On failure, isValidNotification has already logged the reason and stopped the service,
        // so nothing is posted or reported.
        if (isValidNotification(notificationTitle, notificationContent, bigIcon)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            boolean hasImage = false;
            if (hasBannerUrl) {
                Bitmap imageBitmap = loadImageSync(getScaledBannerUrl(feedItem), "banner", feedItem, isMonetizable);
                hasImage = imageBitmap != null;
                // The big picture style is only applied when a banner was downloaded; without one
                // the notification keeps the default layout and hasImage stays false for
                // reporting.
                if (hasImage) {
                    // Inject image into builder
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(imageBitmap);
                    style.setBigContentTitle(notificationTitle);
                    style.setSummaryText(notificationContent);
                    builder.setStyle(style);

                }
            }

            // The impression row id links a later open back to this impression.
            PendingIntent pIntent = buildOpenIntent(feedItem, dbItem.getId(), isMonetizable, hasImage, hasIcon);

            builder.setSmallIcon(R.drawable.app_notification_icon)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContent)
                    .setLargeIcon(bigIcon)
                    .setAutoCancel(true)
                    .setSound(bubbleUri)
                    .setContentIntent(pIntent);

            Notification notification = builder.build();

            // A fixed id means each posted notification replaces the previous one if it is still
            // showing.
            NotificationManagerCompat.from(this).notify(0, notification);

            AdReportParams reportParams = new AdReportParams()
                    .setMobileCore(isMonetizable)
                    .setHasBanner(hasImage)
                    .setHasIcon(hasIcon)
                    .setOnWifi(NetworkState.isOnWifi());
            // The conversion report is only sent after the notification has been posted.
            AdAnalytics.reportConversion(feedItem.getPackageName(), dbItem, reportParams);
        }
    }

    /**
     * Makes up to three blocking attempts and returns the first non-null bitmap, or null when all
     * of them fail, sending an analytics event for each failed attempt. Example: a failure
     * followed by a success leaves retry at 1 and sends one failure event and one retry-success
     * event labelled 1; three failures leave retry at 3 and return null.
     */
    private Bitmap loadImageSync(String imageUrl, String bitmapTag, FeedItem feedItem, boolean isMonetizable) {
        Logger.log("imageUrl:" + imageUrl, 2048);

        final int maxRetries = 3;
        int retry = 0;
        Bitmap imageBitmap = null;
        ImageLoader imageLoader = ImageLoader.getInstance();
        boolean isSuccess = false;
        Map<Integer, String> additionalParams;

        while (retry < maxRetries) {
            imageBitmap = imageLoader.loadImageSync(imageUrl);
            if (imageBitmap != null) {
                isSuccess = true;
                break;
            } else {
                // Rebuilt for every failure, so each event carries the image url, provider type,
                // package, monetizable flag and connection status.
                additionalParams = new HashMap<Integer, String>();
                additionalParams.put(6, imageUrl);
                additionalParams.put(9, feedItem.getFeedProviderType().getAnalyticsName());
                additionalParams.put(1, feedItem.getPackageName());
                additionalParams.put(7, String.valueOf(isMonetizable));
                additionalParams.put(10, AdAnalytics.getConnectionStatus());

                Analytics.getInstance().trackEvent("conversion errors",
                        "notification image load failure",
                        bitmapTag,
                        null,
                        additionalParams);

                if (Logger.isLoggable(2048)) {
                    Logger.log("Download image sync failure (retry #" + retry + ")");
                }
                retry++;
            }
        }

        // The retry-success event fires only when at least one attempt failed before the image
        // loaded.
        if (retry > 0 && isSuccess) {
            Analytics.getInstance().trackEvent("conversion errors",
                    "notification image load retry success",
                    String.valueOf(retry));
        }

        Logger.log("Download image sync successful: " + isSuccess + "(" + retry + " retries)", 2048);
        return imageBitmap;
    }

    private String getScaledBannerUrl(FeedItem feedItem) {
        // Banners are requested at the full screen width in pixels.
        int width = getResources().getDisplayMetrics().widthPixels;
        return DimensionUtils.getResizedUrl(feedItem.getBannerUrl(), width);
    }

    private String getScaledIconUrl(FeedItem feedItem) {
        // Icons are requested at 60 dp converted to pixels for this device.
        int sizeInPixels = (int) DimensionUtils.dpToPx(60.0F);
        return DimensionUtils.getResizedUrl(feedItem.getIconUrl(), sizeInPixels);
    }

    /**
     * Builds the tap action with the package name, the impression id and the monetizable, banner
     * and icon flags as extras. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent,
     * so each new notification overwrites the extras of the previous one.
     */
    private PendingIntent buildOpenIntent(final FeedItem feedItem, long id, boolean isMonetizable, boolean hasImage, boolean hasIcon) {
        Intent intent = new Intent(this, AppConfig.notificationActivityClass);
        // The intent is started from a service, outside any activity task, which requires a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_APP_PACKAGENAME", feedItem.getPackageName());
        intent.putExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_SHOWN_ID", id);
        intent.putExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_IS_MONETIZABLE", isMonetizable);
        intent.putExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_HAS_BANNER", hasImage);
        intent.putExtra("com.obvanex.gameo.EXTRA_NOTIFICATION_AD_UNIT_HAS_ICON", hasIcon);

        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * App of the day and both MobileCore types share the app-of-the-day template, while charts,
     * categories and game of the week each have their own template; each template is filled with
     * the app name, and any other type uses the item's own title.
     */
    private String buildTitle(final FeedItem feedItem) {
        EFeedProviderType feedProviderType = feedItem.getFeedProviderType();
        String title = "";

        switch (feedProviderType) {
            case APP_OF_THE_DAY:
            case MC_APPS:
            case MC_APPS2:
                title = MessageFormat.format(getString(R.string.notification_appOfTheDay_title), feedItem.getAppName());
                break;
            // Although it sits in the middle, default still only catches types that no case lists.
            default:
                title = feedItem.getTitle();
                break;
            case CHART_APPS:
                title = MessageFormat.format(getString(R.string.notification_charts_title), feedItem.getAppName());
                break;
            case CATEGORY_APPS:
                title = MessageFormat.format(getString(R.string.notification_categroies_title),feedItem.getAppName());
                break;
            case GAME_OF_THE_WEEK_APPS:
                title = MessageFormat.format(getString(R.string.notification_appOfTheWeek_title), feedItem.getAppName());
                break;
        }
        return title;
    }

    /**
     * Mirrors buildTitle: it uses fixed texts for app of the day and game of the week, the item's
     * own content for unlisted types, and for charts and categories a name looked up from
     * reference data by the numeric sub type.
     */
    private String buildContentText(final FeedItem feedItem) {
        EFeedProviderType feedProviderType = feedItem.getFeedProviderType();
        String content = "";

        switch (feedProviderType) {
            case APP_OF_THE_DAY:
            case MC_APPS:
            case MC_APPS2:
                content = StringResources.get(R.string.notification_appOfTheDay_content);
                break;
            default:
                content = feedItem.getContent();
                break;
            case CHART_APPS:
                // The sub type must be a decimal integer string here; otherwise parseInt throws a
                // NumberFormatException out of the background task.
                content = lookupRefDataName(Integer.parseInt(feedItem.getFeedProviderSubType()));
                break;
            case CATEGORY_APPS:
                String categoryName = lookupCategoryName(Integer.parseInt(feedItem.getFeedProviderSubType()));
                // Fills the category template with the category name and the short app name.
                content = MessageFormat.format(getString(R.string.notification_categroies_content), categoryName, getString(R.string.app_name_short));
                break;
            case GAME_OF_THE_WEEK_APPS:
                content = StringResources.get(R.string.notification_appOfTheWeek_content);
                break;
        }
        return content;
    }

    /**
     * Resolves a chart id to its display name, or to an empty string when reference data has no
     * match; an empty result makes validation reject the notification for missing content.
     */
    private String lookupRefDataName(int subType) {
        String chartName = "";
        Chart[] charts = HoolappApi.getInstance().getRefData().getCharts(new Integer[]{subType});
        if (charts.length > 0) {
            chartName = HoolappRefDataUtil.getChartName(charts[0]);
        }
        return chartName;
    }

    /**
     * Does the same lookup for categories, returning the first match's name or an empty string.
     */
    private String lookupCategoryName(int categoryId) {
        String categoryName = "";
        Category[] queried = HoolappApi.getInstance().getRefData().getCategoryArray(categoryId);
        if (queried.length > 0) {
            categoryName= queried[0].getName();
        }
        return categoryName;
    }

    /**
     * Checks the title, then the content, then the icon, and reports only the first problem found;
     * a missing icon is accepted when remote config allows display without one.
     */
    private boolean isValidNotification(String notificationTitle, String notificationContent, Bitmap icon) {
        boolean isValid = true;

        if (TextUtils.isEmpty(notificationTitle)) {
            logFailure("invalid data - notificationTitle");
            isValid = false;
        } else if (TextUtils.isEmpty(notificationContent)) {
            logFailure("invalid data - notificationContent");
            isValid = false;
        } else { // check missing icon
            if (icon != null || RemoteConfig.getInstance().getBoolean(ConfigKeys.Keys.NOTIFICATIONS_SHOULD_DISPLAY_WITHOUT_ICON)) {
                // has icon or shouldDisplayWithoutIcon = true, all is well continue...
            } else {
                logFailure("no icon");
                isValid = false;
            }
        }
        return isValid;
    }

    private void logFailure(String analyticsErrorLabel) {
        Logger.log("analyticsErrorLabel:" + analyticsErrorLabel, 2048);
        Boolean isConnected = NetworkState.isConnected();

        Map<Integer, String> additionalParams = new HashMap<Integer, String>();
        additionalParams.put(10, isConnected.toString());
        Analytics.getInstance().trackEvent("conversion errors",
                "notification - failed to show",
                analyticsErrorLabel, null, additionalParams);
        // Nothing is shown for this alarm, so the service ends here.
        stopSelf();
    }
}
