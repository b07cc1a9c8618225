package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.provider.options.FeedOptions;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;

/**
 * Free apps of one category the user subscribed to. The sub type is the category id and must be
 * numeric.
 */
public class CategoryFeed extends HoolAppFeedProvider<Category> {

    public CategoryFeed(String subType, FeedOptions options) {
        super(EFeedProviderType.CATEGORY_APPS, subType, options);
    }

    @Override
    protected void requestData() {
        HoolappApi.getInstance().loadCategories(null, 30, new Integer[]{Integer.valueOf(getSubType())},
                null, null, PaidType.FREE, projection, apiCallback);
    }
}
