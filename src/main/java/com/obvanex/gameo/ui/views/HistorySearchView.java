/*
 * Extends the support SearchView so that each submitted query is remembered. The query moves to
 * the front of a list stored in ContextPrefs and is offered as a drop-down suggestion. The
 * caller's query listener is wrapped by an internal one, which forwards each event first and then
 * updates the stored list and the adapter. Picking a suggestion fills the field and goes through
 * the same submit path.
 */
package com.obvanex.gameo.ui.views;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.utils.TaskRunner;
import com.obvanex.gameo.utils.prefs.ContextPrefs;
import com.selnetec.gemezone.R;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchView extends SearchView {

    private ArrayAdapter<String> adapter;
    private SearchAutoComplete autoCompleteView;
    private SearchView.OnQueryTextListener queryListener;
    private ContextPrefs historyStore;
    private List<String> history;
    private SearchView.OnQueryTextListener internalQueryListener;

    public HistorySearchView(Context context) {
        super(context);
        setup();
    }

    public HistorySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Overwrites the stored history with an empty list, using the same store and key that setup
     * reads from.
     */
    public static void clearHistory() {
        new ContextPrefs(MainApplication.getAppContext(), "")
                .put("com.obvanex.gameo.PREF_SEARCH_HISTORY_ITEMS", new ArrayList<String>());
    }

    // Intercept the listener so we can handle the history logic
    @Override
    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        // Keeps the caller's listener and installs the internal one instead, so each submit
        // reaches the caller first and then updates the history.
        queryListener = listener;
        super.setOnQueryTextListener(internalQueryListener);
    }

    private void setup() {
        // Set up intercepted listener
        internalQueryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryListener.onQueryTextSubmit(query);
                // If query is already in history then ensure there is not multiple entries
                if (history.contains(query)) {
                    history.remove(query);
                    adapter.remove(query);
                }
                history.add(0, query);
                adapter.insert(query, 0);
                adapter.notifyDataSetChanged();
                historyStore.put("com.obvanex.gameo.PREF_SEARCH_HISTORY_ITEMS", history);

                clearFocus();
                // Returning false lets the SearchView carry on with its own default submit
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return queryListener.onQueryTextChange(query);
            }
        };

        autoCompleteView = (SearchAutoComplete) findViewById(R.id.search_src_text);
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // hide keyboard
                TaskRunner.hideKeyboard(HistorySearchView.this);
                // The position indexes the adapter's current drop-down rows, so the string is read
                // from the adapter rather than from history.
                String queryString = adapter.getItem(position);
                autoCompleteView.setText(queryString);
                // Puts the cursor at the end of the filled-in text.
                autoCompleteView.setSelection(queryString.length());
                // Sends a picked suggestion through the same submit handling as a typed query, so
                // it is forwarded and moved to the front of the history.
                internalQueryListener.onQueryTextSubmit(queryString);
                Analytics.getInstance().trackEvent("navigation", "search suggestion pressed", "type (history)");
            }
        });
        historyStore = new ContextPrefs(MainApplication.getAppContext(), "");
        history = historyStore.get("com.obvanex.gameo.PREF_SEARCH_HISTORY_ITEMS", new ArrayList<String>());
        // The adapter keeps its own copy, so the submit handler adds each query to each list once.
        adapter = new ArrayAdapter<String>(getContext(), R.layout.component_history_search_view_item, R.id.componentHistorySearchViewTV, new ArrayList<String>(history));
        autoCompleteView.setAdapter(adapter);
        // AutoCompleteTextView applies any threshold of 0 or less as 1.
        autoCompleteView.setThreshold(0);
        autoCompleteView.setDropDownVerticalOffset((int) getResources().getDimension(R.dimen.autoCompleteTextview_dropDownVerticalOffSet));
        setIconifiedByDefault(false);
        setQueryHint(MainApplication.getAppContext().getString(R.string.search_title));

        requestFocus();

    }
}
