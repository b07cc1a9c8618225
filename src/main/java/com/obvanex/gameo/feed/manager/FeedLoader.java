package com.obvanex.gameo.feed.manager;

import android.text.TextUtils;

import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.data.sources.AdUnitShownStore;
import com.obvanex.gameo.feed.data.sources.callbacks.DbCallback;
import com.obvanex.gameo.feed.entry.FeedEntry;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.model.AdUnitShownMetaDataDBItem;
import com.obvanex.gameo.feed.provider.FeedProvider;
import com.obvanex.gameo.feed.provider.ProviderResult;
import com.obvanex.gameo.view.ResultCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Runs providers one at a time. Each provider gets the results collected so far and can exclude
 * entries they already hold. Results are reported once through Callback. With loadAll true every
 * provider is tried; with false, loading stops at the first success.
 */
public abstract class FeedLoader {
    private List<ProviderResult> results;
    private List<FeedProvider<?>> providers;
    private Iterator<FeedProvider<?>> iterator;
    private Callback resultCallback;
    private boolean loadAll;


    public FeedLoader(boolean loadAll) {
        this.loadAll = loadAll;
        providers = new ArrayList<>();
        results = new ArrayList<>();
    }

    protected abstract void loadProviders(ResultCallback<List<FeedProvider<?>>> callback);
    protected abstract AdUnitShownDBItem.EAdUnitType getAdUnitType();

    public void load(Callback callback) {
        resultCallback = callback;

        loadProviders(new ResultCallback<List<FeedProvider<?>>>() {
            @Override
            public void onResult(List<FeedProvider<?>> data) {
                providers.clear();
                providers = data;
                // A new iterator over the new list; loadNext walks it one provider per callback.
                iterator = providers.iterator();
                loadNext();
            }
        });
    }

    /**
     * Saves a shown record asynchronously under this loader's ad unit type, with the entry's
     * target and trigger apps as metadata. callback may be null.
     */
    public void recordImpression(FeedEntry entry, AdUnitShownDBItem.EState state, final DbCallback<AdUnitShownDBItem> callback) {
        List<AdUnitShownMetaDataDBItem> metaData = buildMetaData(entry);
        FeedManager.getInstance().getStore().save(getAdUnitType(), entry.getFeedProviderType(), entry.getFeedProviderSubType(), state, metaData, new DbCallback<AdUnitShownDBItem>() {
            @Override
            public void onResult(AdUnitShownDBItem data) {
                if(callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }

    /**
     * The same save on the calling thread, returning the stored item.
     */
    public AdUnitShownDBItem recordImpressionSync(FeedEntry entry, AdUnitShownDBItem.EState state) {
        List<AdUnitShownMetaDataDBItem> metaData = buildMetaData(entry);
        return FeedManager.getInstance().getStore().save(getAdUnitType(), entry.getFeedProviderType(), entry.getFeedProviderSubType(), state, metaData);
    }

    /**
     * Moves a record only from IMPRESSION to ENGAGED; any other state reports onFailure. A null or
     * non-positive id does nothing and never calls the callback.
     */
    public void markEngaged(Long id, final com.obvanex.gameo.view.Callback<AdUnitShownDBItem> callback) {
        if(id != null && id > 0) {
            final AdUnitShownStore store = FeedManager.getInstance().getStore();
            store.getById(id, new DbCallback<AdUnitShownDBItem>() {
                @Override
                public void onResult(AdUnitShownDBItem data) {
                    boolean valid = data.getState() == AdUnitShownDBItem.EState.IMPRESSION;

                    if(valid) {
                        data.setState(AdUnitShownDBItem.EState.ENGAGED);
                        store.update(data, null);
                        if(callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        if(callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            });
        }
    }

    /**
     * Advances from each provider's callback rather than in a loop. deliver runs exactly once:
     * when the iterator is exhausted, or, when loadAll is false, at the first success.
     */
    private void loadNext() {
        if(iterator.hasNext()) {
            FeedProvider<?> provider = iterator.next();
            provider.load(results, new FeedProvider.Listener() {
                @Override
                public void onResult(ProviderResult result) {
                    // A null or unsuccessful result is skipped like a failure and adds nothing to
                    // results.
                    if (result != null && result.isSuccess()) {
                        results.add(result);
                        if (loadAll) {
                            loadNext();
                        } else {
                            deliver();
                        }
                    } else {
                        loadNext();
                    }
                }

                @Override
                public void onFailure() {
                    loadNext();
                }
            });
        } else {
            deliver();
        }
    }

    private void deliver() {
        resultCallback.onLoaded(results);
    }

    /**
     * Null or empty app names are left out, so the list may be empty.
     */
    private List<AdUnitShownMetaDataDBItem> buildMetaData(FeedEntry entry) {
        List<AdUnitShownMetaDataDBItem> metaData = new ArrayList<>();
        if(!TextUtils.isEmpty(entry.getTargetApp())) {
            metaData.add(new AdUnitShownMetaDataDBItem(entry.getTargetApp(), AdUnitShownMetaDataDBItem.EMetaDataType.TARGET));
        }
        if(!TextUtils.isEmpty(entry.getTriggerApp())) {
            metaData.add(new AdUnitShownMetaDataDBItem(entry.getTriggerApp(), AdUnitShownMetaDataDBItem.EMetaDataType.TRIGGER));
        }
        return metaData;
    }

    /**
     * Orders providers by higher priority first. On equal priorities, a provider never shown comes
     * first; otherwise the one shown longest ago comes first. Example: priorities 3 and 1 put the 3
     * first. With equal priorities and last dates 1000 and 2000, the 1000 goes first. Every date
     * comparison queries the store twice.
     */
    protected class SortComparator implements Comparator<FeedProvider<?>> {

        @Override
        public int compare(FeedProvider<?> lhs, FeedProvider<?> rhs) {
            int compare;
            if(lhs.getPriority() == rhs.getPriority()) {
                compare = compareByDate(lhs, rhs);
            } else {
                compare = compareByPriority(lhs, rhs);
            }
            return compare;
        }

        private int compareByPriority(FeedProvider<?> lhs, FeedProvider<?> rhs) {
            // The operands are reversed to give descending order, so priority 5 sorts before
            // priority 2.
            return ((Integer)rhs.getPriority()).compareTo(lhs.getPriority());
        }

        private int compareByDate(FeedProvider<?> lhs, FeedProvider<?> rhs) {
            int compare;
            AdUnitShownStore store = FeedManager.getInstance().getStore();
            AdUnitShownDBItem leftEntry = store.findLast(lhs.getProviderType(), lhs.getSubType());
            AdUnitShownDBItem rightEntry = store.findLast(rhs.getProviderType(), rhs.getSubType());

            // A provider with no stored record sorts ahead; two without one are equal.
            if(leftEntry == null) {
                compare = rightEntry == null ? 0 : -1;
            } else if(rightEntry == null) {
                compare = 1;
            } else {
                compare = ((Long)leftEntry.getDate()).compareTo(rightEntry.getDate());
            }
            return compare;
        }
    }

    public interface Callback {
        void onLoaded(List<ProviderResult> results);
    }
}
