package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.provider.options.FeedOptions;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Chart;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;

/**
 * Requests free apps of the top grossing chart (id 8) with the shared projection; the weekly
 * rhythm comes from the invalid days configured for the type.
 */
public class AppOfTheWeekFeed extends HoolAppFeedProvider<Chart> {

    public AppOfTheWeekFeed(FeedOptions options) {
        super(EFeedProviderType.GAME_OF_THE_WEEK_APPS, options);
    }

    @Override
    protected void requestData() {
        HoolappApi.getInstance().loadCharts(null, 30, new Integer[]{8},
                null, null, PaidType.FREE, projection, apiCallback);
    }
}
