/*
 * Converts HoolappApi page results into FeedItems for the filtering provider chain. retrieveData
 * wraps the base callback in a ValueListener, stores it in apiCallback and then calls requestData.
 * Each AppInfo on each returned page becomes one FeedItem tagged with this provider's type and
 * subtype.
 */
package com.obvanex.gameo.feed.provider;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.entry.FeedItem;
import com.obvanex.gameo.feed.provider.options.FeedOptions;
import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.AppModel;
import com.selnetec.hoolappapis.objects.AppPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider backed by HoolappApi. Subclasses issue the request in requestData and must pass
 * apiCallback, which is assigned just before.
 */
public abstract class HoolAppFeedProvider<T extends AppModel> extends FilteringFeedProvider {

    /**
     * Field names that subclasses such as AppOfTheDayFeed pass to the API request.
     */
    protected final String[] projection = new String[]{"id", "app_id", "title", "icon", "banner"};

    protected ValueListener<List<AppPage<T>>> apiCallback;


    public HoolAppFeedProvider(EFeedProviderType providerType, FeedOptions options) {
        super(providerType, options);
    }

    public HoolAppFeedProvider(EFeedProviderType providerType, String subType, FeedOptions options) {
        super(providerType, subType, options);
    }

    @Override
    protected void retrieveData(final RetrieveCallback<FeedItem> callback) {

        apiCallback = new ValueListener<List<AppPage<T>>>() {
            @Override
            public void onResult(List<AppPage<T>> modelPageList) {
                callback.onSuccess(toFeedItems(modelPageList));
            }

            @Override
            public void onEmpty() {
                // onEmpty is reported as a failure rather than an empty success, so the base
                // class's empty-result analytics branch is not taken for it.
                callback.onFailure();
            }
        };
        requestData();
    }

    private List<FeedItem> toFeedItems(List<AppPage<T>> modelPageList) {
        List<FeedItem> items = new ArrayList<>();
        for (AppPage<T> page : modelPageList) {
            for (AppInfo entry : page.getApps()) {
                // The package name is passed twice, as the third and the ninth argument; the nulls
                // leave those constructor slots empty.
                FeedItem item = new FeedItem(getProviderType(), getSubType(), entry.getPackageName(), entry.getTitle(), entry.getIconUrl(), entry.getBannerUrl(),null,null, entry.getPackageName(),null);
                items.add(item);
            }
        }
        return items;
    }

    protected abstract void requestData();
}
