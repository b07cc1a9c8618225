/*
 * An endless app grid that sizes its pages to the screen. After the list is laid out, it builds a
 * grid adapter from the measured size. Page size is the visible columns times rows, times a
 * remote-config multiplier. It then fills placeholders and asks the subclass for the first page
 * via loadNextPage. Subclasses hand pageCallback to their endpoint. The callback appends the first
 * returned page, advances pageIndex, and turns off auto-loading once a page comes back short or
 * empty. Scrolling to the end calls loadNextPage again. Screen tracking is left to the caller of
 * trackView.
 */
package com.obvanex.gameo.ui.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvanex.gameo.adapters.InfiniteAppListAdapter;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.ui.views.LoadMoreListView;
import com.obvanex.gameo.utils.HoolappRefDataUtil;
import com.obvanex.gameo.view.ViewLayoutHelper;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.objects.AppModel;
import com.selnetec.hoolappapis.objects.AppPage;

import java.util.List;

public abstract class InfiniteAppListFragment<K extends AppModel> extends AnalyticsFragment {
    private LoadMoreListView listView;
    private InfiniteAppListAdapter adapter;

    // paging state
    protected Integer pageIndex;
    /**
     * Stays 0 until the layout callback computes it.
     */
    protected int pageSize;

    @Override
    public boolean isSelfTracking() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_infinite_app_list, container, false);
        listView = (LoadMoreListView) v.findViewById(R.id.infinite_appLV);
        // The loading state is shown right away; the layout callback switches it to idle once the
        // adapter exists.
        listView.startLoading();
        setupList();
        return v;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.recycle();
        }
        super.onDestroyView();
    }

    private void setupList() {
        // Reset on every view creation, so a recreated view loads from the first page again.
        pageIndex = 0;
        // wait for view to be measured so we know how many apps can fit on the screen
        ViewLayoutHelper.waitForLayout(listView, new ViewLayoutHelper.LayoutCallback() {
            @Override
            public void onLayoutReady(View v) {
                if (listView == v) {
                    ListView list = listView.getListView();
                    adapter = new InfiniteAppListAdapter(getActivity(), v.getWidth(), v.getHeight(), list.getPaddingLeft(), list.getPaddingRight());
                    int rowSize = adapter.getColumnCount();
                    int rowsToLoad = adapter.getRowCount();
                    // Example: 3 columns by 4 visible rows gives 12 items; with a multiplier of 2,
                    // pageSize becomes 24.
                    int optimalItemsToLoad = rowSize * rowsToLoad;
                    int multiplier = RemoteConfig.getInstance().getInteger(ConfigKeys.Keys.INFINITY_APP_LIST_PAGE_OVERLOAD_MULTIPLIER);
                    pageSize = optimalItemsToLoad * multiplier;
                    listView.setIdle();
                    listView.setAdapter(adapter);
                    // Placeholder rows cover one page: 24 items / 3 per row = 8 rows.
                    adapter.addPlaceholders(pageSize / rowSize);
                    loadNextPage();
                }
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    protected abstract void loadNextPage() ;

    public abstract String getTitle();

    protected String[] getRefKeys() {
        return HoolappRefDataUtil.getFieldNames();
    }

    // Callback function for endpoints that return paged data
    protected ValueListener<List<AppPage<K>>> pageCallback = new ValueListener<List<AppPage<K>>>() {

        @Override
        public void onResult(List<AppPage<K>> appPages) {
            // pageIndex only advances on a non-empty result, so 0 means no page has arrived yet.
            boolean isInitialLoad = pageIndex == 0;

            // stop loading indicator
            if (isInitialLoad) {
                listView.setIdle();
            }

            // only the first page of the list is used
            if (appPages == null || appPages.size() == 0) {
                // An empty result ends the list, because no later page is requested automatically.
                adapter.refreshIfNotLoaded();
                listView.disableAutoLoad();
            } else {
                listView.setIdle();
                // The index advances before the page is added, so the next loadNextPage asks for
                // the following page.
                pageIndex ++;

                AppPage<K> appPage = appPages.get(0);
                adapter.addPage(appPage);

                // see if we should enable pagination for next items
                if (appPage.getApps().length < pageSize) {
                    listView.disableAutoLoad();
                }
            }
        }

        @Override
        public void onEmpty() {
            // error retrieving response, to clean up UI and to make the empty list display
            adapter.refreshIfNotLoaded();
            // onEmpty marks a failed request: the list shows an error state, while
            // refreshIfNotLoaded clears up the unloaded rows.
            listView.showError();
        }
    };

}
