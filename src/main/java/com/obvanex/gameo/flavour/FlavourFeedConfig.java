/*
 * Assembles the notification feed providers. Subscription-driven category and chart feeds come
 * first, followed by editorial picks, app of the week, editorial-picks ads and app of the day.
 * Each provider is configured through buildOptions to drop installed and already shown apps,
 * forbid repeats and tag impressions as notifications. It also opens the My games tab after a
 * tracked install, and it inherits the helper statics that the defaults class exposes.
 */
package com.obvanex.gameo.flavour;

import android.content.Context;
import android.content.Intent;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem.EAdUnitType;
import com.obvanex.gameo.feed.model.SubscriptionDBItem;
import com.obvanex.gameo.feed.provider.AppOfTheDayFeed;
import com.obvanex.gameo.feed.provider.AppOfTheWeekFeed;
import com.obvanex.gameo.feed.provider.CategoryFeed;
import com.obvanex.gameo.feed.provider.ChartFeed;
import com.obvanex.gameo.feed.provider.EditorialPicksAdFeed;
import com.obvanex.gameo.feed.provider.EditorialPicksFeed;
import com.obvanex.gameo.feed.provider.FeedProvider;
import com.obvanex.gameo.feed.provider.options.FeedOptions;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.activities.SettingsActivity.ESettingsKeys;

import java.util.ArrayList;
import java.util.List;

public class FlavourFeedConfig extends FlavourHelper {

    public static List<FeedProvider<?>> getFeedProviders() {
        List<FeedProvider<?>> providers = new ArrayList<FeedProvider<?>>();

        providers.addAll(getSubscriptionProviders());
        // The editorial picks feed and the editorial-picks ad feed both read the same settings
        // key, so one setting controls both.
        providers.add(new EditorialPicksFeed(buildOptions(ESettingsKeys.NOTIFICATIONS_EDITORIAL_PICKS), EAdUnitType.NOTIFICATION));
        providers.add(new AppOfTheWeekFeed(buildOptions(ESettingsKeys.NOTIFICATIONS_APP_OF_THE_WEEK)));
        providers.add(new EditorialPicksAdFeed(buildOptions(ESettingsKeys.NOTIFICATIONS_EDITORIAL_PICKS)));
        providers.add(new AppOfTheDayFeed(buildOptions(ESettingsKeys.NOTIFICATIONS_APP_OF_THE_DAY)));

        return providers;
    }

    /**
     * After an install attributed to the app, opens My games (tab 2).
     */
    public static void onTrackedAppInstalled() {
        final Context context = MainApplication.getAppContext();
        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from the application context rather than from an activity requires
        // the new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.obvanex.gameo.EXTRA_TAB_INDEX", 2);
        context.startActivity(intent);
    }

    private static List<FeedProvider<?>> getSubscriptionProviders() {
        List<FeedProvider<?>> subscriptionProviders = new ArrayList<FeedProvider<?>>();
        // Reads the current subscriptions from the feed manager; a null list yields an empty
        // provider list.
        List<SubscriptionDBItem> subscriptionList = FeedManager.getInstance().getSubscriptions().getItems();
        if (subscriptionList != null) {
            // One options object is shared by every subscription provider built in this loop.
            FeedOptions options = buildOptions(ESettingsKeys.NOTIFICATIONS_CATS_AND_CHARTS);
            for (SubscriptionDBItem subscription : subscriptionList) {
                // Only category and chart subscriptions produce providers, and any other provider
                // type is skipped; the subscription's sub type is passed to the provider
                // unchanged.
                switch (subscription.getFeedProviderType()) {
                    case CATEGORY_APPS:
                        subscriptionProviders.add(new CategoryFeed(subscription.getFeedProviderSubType(), options));
                        break;
                    case CHART_APPS:
                        subscriptionProviders.add(new ChartFeed(subscription.getFeedProviderSubType(), options));
                        break;
                }
            }
        }

        return subscriptionProviders;
    }

    private static FeedOptions buildOptions(ESettingsKeys key) {
        FeedOptions options = new FeedOptions();
        options.setFilterInstalled(true).setFilterShown(true)
                .setAdUnitType(EAdUnitType.NOTIFICATION)
                .setAllowRepeats(false);
        // With a null key no settings key is set, so the options keep whatever FeedOptions holds
        // by default.
        if (key != null) {
            options.setSettingsKey(key);
        }
        return options;
    }
}
