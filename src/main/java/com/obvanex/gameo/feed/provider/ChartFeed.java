package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.provider.options.FeedOptions;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Chart;

/**
 * Apps of one chart the user subscribed to. The sub type is the chart id and must be numeric.
 */
public class ChartFeed extends HoolAppFeedProvider<Chart> {

    public ChartFeed(String subType, FeedOptions options) {
        super(EFeedProviderType.CHART_APPS, subType, options);
    }

    @Override
    protected void requestData() {
        HoolappApi.getInstance().loadCharts(null, 30, new Integer[]{Integer.valueOf(getSubType())},
                null, null, null, projection, apiCallback);
    }
}
