/*
 * Wraps a ListView in a FrameLayout that shows loading progress, an error with a retry button, or
 * the list, driven by a four-value LoadState. Callers move the state with startLoading, showError
 * and setIdle. Every change passes through setState and updateView, which use the list footer
 * while the adapter has items and the full-screen views while it has none. Scrolling to the end
 * during a user scroll calls tryAutoLoad, which only fires from IDLE, switches to LOADING and asks
 * the LoadMoreListener for more. The caller must therefore report back with setIdle or showError
 * before another load can start.
 */
package com.obvanex.gameo.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.utils.NetworkState;
import com.selnetec.gemezone.R;

public class LoadMoreListView extends FrameLayout implements AbsListView.OnScrollListener {

    private ListView listView;
    private RelativeLayout footerView;
    private ProgressAnimationView footerProgress;
    private View footerError;
    private View footerRetryButton;
    private TextView footerErrorText;
    private View fullScreenProgress;
    private View fullScreenError;
    private View fullScreenRetryButton;
    private TextView fullScreenErrorText;
    /**
     * Null until a caller first sets a state; until then tryAutoLoad does nothing and the
     * full-screen progress set up in init stays shown.
     */
    private LoadState state;
    private BaseAdapter adapter;
    /**
     * Last value from onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE.
     */
    private int scrollState;
    private LoadMoreListener loadMoreListener;
    /**
     * Receives forwarded events, because this class holds the ListView's own scroll listener slot.
     */
    private AbsListView.OnScrollListener scrollListener;
    private boolean autoLoadEnabled;
    private ViewGroup container;

    public LoadMoreListView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private synchronized void setState(LoadState state) {
        if (Logger.isLoggable(256)) {
            Logger.log("from:" + getState() + "" + state);
        }
        this.state = state;
        // Every state change redraws, so the visible views match the latest state and whether the
        // adapter has items at that moment.
        updateView();
    }

    private LoadState getState() {
        return state;
    }

    private void init(Context context, AttributeSet attrs) {
        setPadding(0, 0, 0, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Auto-loading is on by default.
        enableAutoLoad();
        footerView = (RelativeLayout) inflater.inflate(R.layout.listview_footer_load_more, listView, false);
        footerProgress = (ProgressAnimationView) footerView.findViewById(R.id.listViewLoadMore_progressBar);
        footerError = footerView.findViewById(R.id.listViewLoadMore_errorLayout);
        footerRetryButton = footerView.findViewById(R.id.listViewLoadMore_retryButtonTV);
        footerErrorText = (TextView) footerView.findViewById(R.id.listViewLoadMore_errorTV);
        fullScreenProgress = inflater.inflate(R.layout.listview_full_screen_progress, this, false);
        fullScreenError = inflater.inflate(R.layout.component_loading_error, this, false);
        fullScreenErrorText = (TextView) fullScreenError.findViewById(R.id.loadingError_message);
        fullScreenRetryButton = fullScreenError.findViewById(R.id.loadingError_retryButton);
        container = (ViewGroup) inflater.inflate(R.layout.component_listview_container, this, false);
        listView = (ListView) container.findViewById(R.id.loadMoreListView_listView);

        // Must run after listView and footerView exist, because the attributes are applied to
        // them.
        applyAttributes(context, attrs, inflater);

        fullScreenProgress.setVisibility(View.VISIBLE);
        fullScreenError.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        // The update methods make only one of these three children visible at a time.
        addView(fullScreenProgress);
        addView(fullScreenError);
        addView(container);
        // The footer row stays in the list permanently; only its progress and error children are
        // shown or hidden.
        hideFooter();
        listView.addFooterView(footerView);
        footerRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // tryAutoLoad only acts from IDLE, so the error state is cleared first; with
                // auto-load disabled, a retry just returns to IDLE.
                setIdle();
                tryAutoLoad();
                trackLazyRetry();
            }
        });
        fullScreenRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryFullScreen();
                trackFullScreenRetry();
            }
        });

        listView.setOnScrollListener(this);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts as a row, so equal counts mean every row including the footer fits on
        // screen and there is nothing further to scroll to.
        if (visibleItemCount == totalItemCount) {
            hideFooter();
        } else {
            // True once the last row is visible: with 10 items plus the footer (total 11), first 5
            // and visible 6 give 11 >= 11.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            // Don't auto load when just updating the adapter. Only load on scroll
            if (loadMore && scrollState != SCROLL_STATE_IDLE) {
                tryAutoLoad();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for the user-scroll check in onScroll, then forwarded.
        this.scrollState = scrollState;

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void startLoading() {
        // When offline, this goes straight to the network error instead of LOADING.
        setState(NetworkState.isConnected() ? LoadState.LOADING : LoadState.ERROR_NETWORK);
    }

    public void showError() {
        // The error kind depends only on current connectivity: connected gives ERROR_GENERIC,
        // offline gives ERROR_NETWORK.
        setState(NetworkState.isConnected() ? LoadState.ERROR_GENERIC : LoadState.ERROR_NETWORK);
    }

    public void setIdle() {
        setState(LoadState.IDLE);
    }

    public void resetState() {
        setIdle();
        // setIdle only touches the footer when the adapter has items, so the footer is also hidden
        // here for the empty case.
        hideFooter();
    }

    public void enableAutoLoad() {
        this.autoLoadEnabled = true;
    }

    public void disableAutoLoad() {
        this.autoLoadEnabled = false;
        // enableAutoLoad has no matching step; the footer shows again at the next state change
        // that needs it.
        hideFooter();
    }

    public boolean hasItems() {
        // Counts only the caller's adapter; the footer was added to the ListView, not to this
        // adapter, so it never makes this true.
        return adapter != null && adapter.getCount() > 0;
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
    }

    public void setEmptyView(View emptyView) {
        // Placing it in the container ties it to the container's visibility, while the ListView
        // switches between itself and the empty view depending on whether the adapter is empty.
        container.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
    }

    private void updateView() {
        // Example: a first page that fails leaves no items, so the full-screen error shows; a
        // later page that fails keeps the list and shows the error in the footer.
        if (hasItems()) {
            updateFooter();
        } else {
            updateFullScreen();
        }
    }

    private void updateFooter() {
        // Makes the list visible in case a full-screen view was showing before the first items
        // arrived.
        showFullScreenContent();
        switch (getState()) {
            case ERROR_GENERIC:
                footerErrorText.setText(MainApplication.getAppContext().getString(R.string.error_generic));
                footerProgress.setVisibility(View.GONE);
                footerError.setVisibility(View.VISIBLE);
                // Sent each time setState lands on an error while items exist.
                trackLazyLoadFailure();
                break;
            case ERROR_NETWORK:
                footerErrorText.setText(MainApplication.getAppContext().getString(R.string.error_network));
                footerProgress.setVisibility(View.GONE);
                footerError.setVisibility(View.VISIBLE);
                trackLazyLoadFailure();
                break;
            case IDLE:
                footerProgress.setVisibility(View.GONE);
                footerError.setVisibility(View.GONE);
                break;
            case LOADING:
                footerProgress.setVisibility(View.VISIBLE);
                footerError.setVisibility(View.GONE);
                break;
        }
    }

    private void updateFullScreen() {
        switch (getState()) {
            case ERROR_GENERIC:
                fullScreenErrorText.setText(MainApplication.getAppContext().getString(R.string.error_generic));
                fullScreenProgress.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                fullScreenError.setVisibility(View.VISIBLE);
                trackFullScreenFailure();
                break;
            case ERROR_NETWORK:
                fullScreenErrorText.setText(MainApplication.getAppContext().getString(R.string.error_network));
                fullScreenProgress.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                fullScreenError.setVisibility(View.VISIBLE);
                trackFullScreenFailure();
                break;
            case IDLE:
                // IDLE with no items shows the container, where a set empty view takes the place
                // of the list.
                showFullScreenContent();
                break;
            case LOADING:
                fullScreenProgress.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                fullScreenError.setVisibility(View.GONE);
                break;
        }
    }

    private void showFullScreenContent() {
        fullScreenProgress.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        fullScreenError.setVisibility(View.GONE);
    }

    private void hideFooter() {
        footerProgress.setVisibility(View.GONE);
        footerError.setVisibility(View.GONE);
    }

    private void applyAttributes(Context context, AttributeSet attrs, LayoutInflater inflater) {
        // Without XML attributes nothing is changed, as with the single-argument constructor.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListView);

            // Padding
            int padding = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_listPadding, -1);
            int paddingBottom = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_listPaddingBottom, -1);
            int paddingTop = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_listPaddingTop, -1);
            int paddingRight = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_listPaddingRight, -1);
            int paddingLeft = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_listPaddingLeft, -1);

            if (padding != -1) {
                // The shorthand is applied first and the per-side values then override it:
                // listPadding 8px with listPaddingTop 16px gives 8, 16, 8, 8 for left, top, right
                // and bottom.
                listView.setPadding(padding, padding, padding, padding);
            }
            paddingLeft = paddingLeft == -1 ? listView.getPaddingLeft() : paddingLeft;
            paddingTop = paddingTop == -1 ? listView.getPaddingTop() : paddingTop;
            paddingRight = paddingRight == -1 ? listView.getPaddingRight() : paddingRight;
            paddingBottom = paddingBottom == -1 ? listView.getPaddingBottom() : paddingBottom;
            listView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // Footer Padding
            paddingBottom = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_loadMorePaddingBottom, -1);
            paddingTop = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_loadMorePaddingTop, -1);
            paddingRight = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_loadMorePaddingRight, -1);
            paddingLeft = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_loadMorePaddingLeft, -1);
            paddingLeft = paddingLeft == -1 ? footerView.getPaddingLeft() : paddingLeft;
            paddingTop = paddingTop == -1 ? footerView.getPaddingTop() : paddingTop;
            paddingRight = paddingRight == -1 ? footerView.getPaddingRight() : paddingRight;
            paddingBottom = paddingBottom == -1 ? footerView.getPaddingBottom() : paddingBottom;
            footerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // Divider Height
            int dividerHeight = ta.getDimensionPixelSize(R.styleable.LoadMoreListView_listDividerHeight, -1);

            // Empty view
            int emptyViewResource = ta.getResourceId(R.styleable.LoadMoreListView_emptyView, -1);
            if (emptyViewResource != -1) {
                // Inflated without a parent, so its root layout params are dropped; setEmptyView
                // supplies MATCH_PARENT for both sizes.
                View emptyView = inflater.inflate(emptyViewResource, null, false);
                setEmptyView(emptyView);
            }

            dividerHeight = dividerHeight == -1 ? listView.getDividerHeight() : dividerHeight;
            listView.setDividerHeight(dividerHeight);

            // The TypedArray must be recycled once it has been read.
            ta.recycle();
        }
    }

    private void tryAutoLoad() {
        // The IDLE check stops a second load from starting while one is running or an error is
        // shown.
        if (getState() == LoadState.IDLE && autoLoadEnabled) {
            if (NetworkState.isConnected()) {
                // The state moves to LOADING before the listener runs, so scroll events raised
                // during or after the call cannot start another load.
                startLoading();
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            } else {
                showError();
            }
        }
    }

    private void retryFullScreen() {
        // Unlike tryAutoLoad, this has no IDLE or auto-load check, and the listener is called
        // whatever state startLoading chose.
        startLoading();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void trackFullScreenFailure() {
        Analytics.getInstance().trackEvent("navigation", "failed to load full screen");

    }

    private void trackLazyLoadFailure() {
        Analytics.getInstance().trackEvent("navigation", "failed to lazy load");
    }

    private void trackFullScreenRetry() {
        Analytics.getInstance().trackEvent("navigation", "error retry", "full screen");
    }

    private void trackLazyRetry() {
        Analytics.getInstance().trackEvent("navigation", "error retry", "lazy loading");
    }

    /**
     * IDLE is the only state from which tryAutoLoad starts a load.
     */
    private enum LoadState {
        LOADING, ERROR_NETWORK, ERROR_GENERIC, IDLE;
    }

    public interface LoadMoreListener {

        /**
         * Called when more items should be loaded, also after the user has pressed the retry
         * button.
         */
        public void onLoadMore();
    }
}
