/*
 * Fetches free-app charts through HoolappApi for the app-of-the-day provider; the response reaches
 * apiCallback, which the parent sets just before requestData, and then goes through the inherited
 * filters.
 */
package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.provider.options.FeedOptions;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Chart;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;

public class AppOfTheDayFeed extends HoolAppFeedProvider<Chart> {

    public AppOfTheDayFeed(FeedOptions options) {
        super(EFeedProviderType.APP_OF_THE_DAY, options);
    }

    @Override
    protected void requestData() {
        HoolappApi.getInstance().loadCharts(null, 30, new Integer[]{9},
                null, null, PaidType.FREE, projection, apiCallback);
    }
}
