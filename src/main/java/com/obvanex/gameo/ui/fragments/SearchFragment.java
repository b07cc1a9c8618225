/*
 * App search screen where the toolbar's search view submits queries and results arrive a page at a
 * time into a load-more list. A watermark or no-results picture fills the screen while the list is
 * hidden. A query of three or more characters resets paging and sends page 0. Each page that
 * returns results advances the page counter, and scrolling to the end asks for the next page with
 * the stored query. Only one request handle is kept, so a new search or leaving the screen cancels
 * the one in flight.
 */
package com.obvanex.gameo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obvanex.gameo.AppConfig;
import com.obvanex.gameo.adapters.SearchResultsAdapter;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.ui.fragments.base.AnalyticsFragment;
import com.obvanex.gameo.ui.views.HistorySearchView;
import com.obvanex.gameo.ui.views.LoadMoreListView;
import com.obvanex.gameo.utils.TaskRunner;
import com.obvanex.gameo.utils.ToolbarStyler;
import com.obvanex.gameo.view.ViewLayoutHelper;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.requests.BaseHoolappAPIRequest;

import java.util.List;

public class SearchFragment extends AnalyticsFragment
{
   private ImageView emptyViewImage;
   private View emptyViewText;
   private LoadMoreListView resultsList;
   private HistorySearchView searchView;
   private SearchResultsAdapter adapter;
   /**
    * Index of the next page to request; it stays 0 until a page with results arrives.
    */
   private int page;
   private String query;
   /**
    * Set when each request is sent, so the logged time covers only the latest page.
    */
   private long searchStartTime;
   /**
    * Handle of the request in flight; it is null once its reply arrives.
    */
   private BaseHoolappAPIRequest.RequestHandle request;

   /**
    * Fields asked of the server for each result row.
    */
   private final String[] projection = new String[] {"id", "app_id", "title", "developer", "icon", "price", "rating"};

   public enum EEmptyViewUI
   {
      CLEAR,
      PROGRESS,
      NO_RESULTS,
      SHOW_LIST_VIEW
   }

   public static SearchFragment newInstance()
   {
      return(new SearchFragment());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.fragment_search, container, false);
      ToolbarStyler.apply(this, rootView, true, true, R.color.screen_other_toolbar, R.color.screen_other_statusBar);
      return(rootView);
   }

   @Override
   public void onDestroyView()
   {
      // A reply still on its way would fill the views being destroyed.
      if(request != null)
         request.cancel();
      if(adapter != null)
         adapter.recycle();

      super.onDestroyView();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      // setupViews looks its views up through getView, which only returns them once onCreateView
      // has run.
      setupViews(getActivity());
   }

   @Override
   public void onPause()
   {
      super.onPause();
      TaskRunner.hideKeyboard(searchView);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      inflater.inflate(R.menu.menu_search, menu);
      {
         searchView = (HistorySearchView)MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
         searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
         searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
         {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
               // Queries shorter than 3 characters are not sent to the server
               if(query.length() <= 0)
               {
                  resetResults();
                  updateEmptyView(EEmptyViewUI.CLEAR);
               }
               else if(query.length() < 3)
               {
                  resetResults();
                  updateEmptyView(EEmptyViewUI.NO_RESULTS);
               }
               else
               {
                  startSearch(query);
                  Analytics.getInstance().trackEvent("navigation", "search submit pressed", query);
               }

               // Returning true marks the submit as handled, so the search view performs no
               // default action of its own.
               return(true);
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
               // Typing alone never searches; only clearing the field resets the results and
               // restores the watermark.
               if(newText.length() <= 0)
               {
                  resetResults();
                  updateEmptyView(EEmptyViewUI.CLEAR);
               }

               // Returning false leaves the search view's own handling of text changes in place.
               return(false);
            }
         });
      }
   }

   private void setupViews(Activity activity)
   {
      emptyViewImage = (ImageView)getView().findViewById(R.id.searchScreen_emptyViewIV);
      emptyViewText = getView().findViewById(R.id.searchScreen_emptyViewTV);

      // Tasks already queued on TaskRunner are dropped before the new list is set up.
      TaskRunner.cancelPendingTasks();

      resultsList = (LoadMoreListView)getView().findViewById(R.id.searchScreen_resultsLV);
      // The list stays hidden until a search starts; the CLEAR state below shows the watermark in
      // its place.
      resultsList.setVisibility(View.GONE);
      adapter = new SearchResultsAdapter(getActivity());
      resultsList.setAdapter(adapter);
      updateEmptyView(EEmptyViewUI.CLEAR);
      resultsList.setOnScrollListener(new AbsListView.OnScrollListener()
      {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState)
         {
            // A finger drag on the list closes the soft keyboard.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
               TaskRunner.hideKeyboard(searchView);
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
         {
         }
      });

      ViewLayoutHelper.waitForLayout(resultsList, new ViewLayoutHelper.LayoutCallback()
      {
         @Override
         public void onLayoutReady(View view)
         {
            // Once the list is laid out, the same adapter is set again; callbacks for any other
            // view are ignored.
            if(resultsList == view)
               resultsList.setAdapter(adapter);
         }
      });

      resultsList.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener()
      {
         @Override
         public void onLoadMore()
         {
            loadNextPage();
         }
      });
   }

   private void loadNextPage()
   {
      // Uses the query saved by startSearch and the page counter as advanced by earlier results.
      search(query, page);
      TaskRunner.hideKeyboard(searchView);
   }

   private void search(String query, int page)
   {
      searchStartTime = System.currentTimeMillis();

      // The page size comes from remote config. The handle is kept so that resetResults and
      // onDestroyView can cancel it.
      request = HoolappApi.getInstance().searchApps(page, RemoteConfig.getInstance().getInteger(ConfigKeys.Keys.NUM_SEARCH_RESULTS_PER_PAGE), null, null, null, projection, query, AppConfig.categoryType.getTypeId(), new ValueListener<List<AppInfo>>()
      {
         @Override
         public void onResult(List<AppInfo> searchResults)
         {
            request = null;

            boolean hasResults = searchResults != null && searchResults.size() > 0;
            // This is read from the field, not the page argument. The field only advances on
            // results, so a first search that came back empty still counts as page 0.
            boolean firstPage = SearchFragment.this.page == 0;

            if(firstPage)
            {
               resultsList.setIdle();
               adapter.addHeader();
               if(hasResults)
                  updateEmptyView(EEmptyViewUI.SHOW_LIST_VIEW);
               else
               {
                  updateEmptyView(EEmptyViewUI.NO_RESULTS);
                  TaskRunner.cancelPendingTasks();
               }
            }

            // Example: a first search returning 20 apps shows the list, adds them and moves page
            // from 0 to 1, so the next load-more asks for page 1. An empty page instead stops
            // further automatic loading.
            if(hasResults)
            {
               adapter.setItems(searchResults);
               SearchFragment.this.page++;
               resultsList.resetState();
            }
            else
               resultsList.disableAutoLoad();

            logSearchTime();
         }

         @Override
         public void onEmpty()
         {
            request = null;
            // With no usable reply the list is still shown, so its error row is visible.
            updateEmptyView(EEmptyViewUI.SHOW_LIST_VIEW);
            resultsList.showError();
         }
      });
   }

   private void logSearchTime()
   {
      Analytics.getInstance().trackTiming("search results", System.currentTimeMillis() - searchStartTime, "total time to search results");
   }

   @Override
   public String getScreenName()
   {
      return("search");
   }

   @Override
   public boolean isSelfTracking()
   {
      return(false);
   }

   private void resetResults()
   {
      // Going back to page 0 with an empty adapter and auto-load re-enabled means the next search
      // starts from the first page, even after an earlier one reached the end.
      page = 0;
      adapter.clearItems();
      resultsList.enableAutoLoad();

      if(request != null)
         request.cancel();
   }

   private void updateEmptyView(EEmptyViewUI what)
   {
      switch(what)
      {
         case CLEAR:
         {
            emptyViewImage.setVisibility(View.VISIBLE);
            emptyViewText.setVisibility(View.INVISIBLE);
            resultsList.setVisibility(View.GONE);
            emptyViewImage.setImageResource(R.drawable.search_watermark);
            break;
         }

         case NO_RESULTS:
         {
            emptyViewImage.setVisibility(View.VISIBLE);
            emptyViewText.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
            emptyViewImage.setImageResource(R.drawable.search_no_results);
            break;
         }

         // PROGRESS uses the same layout as SHOW_LIST_VIEW; the progress comes from the list
         // itself, which startSearch puts into its loading state.
         case PROGRESS:
         case SHOW_LIST_VIEW:
         {
            emptyViewImage.setVisibility(View.GONE);
            emptyViewText.setVisibility(View.GONE);
            resultsList.setVisibility(View.VISIBLE);
            break;
         }
      }
   }

   private void startSearch(String query)
   {
      // Resetting first cancels any request in flight and sets page to 0, so the search below
      // always asks for the first page.
      resetResults();
      this.query = query;
      resultsList.startLoading();
      updateEmptyView(EEmptyViewUI.PROGRESS);
      search(this.query, page);
   }
}
