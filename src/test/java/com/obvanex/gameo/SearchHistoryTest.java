/*
 * Submits three queries through one search screen, reads the suggestion adapter on a search screen
 * opened afterwards, runs a suggestion picked from the drop-down popup, and clears the history
 * from Settings. Each check opens the search screen again, so it reads what the app kept between
 * screens.
 */
package com.obvanex.gameo;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.SearchActivity;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search history: newest first, no repeats, offered as suggestions, emptied from Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void historyOffersTheSubmittedTermsNewestFirstUntilCleared() throws Exception {
		SearchView first = (SearchView) AppRun.open(SearchActivity.class).findViewById(R.id.action_search);
		first.setQuery("sky", true);
		first.setQuery("ter", true);
		// Submitting "sky" again moves it back to the front rather than adding a second entry,
		// which gives the two-item list asserted below.
		first.setQuery("sky", true);

		SearchActivity search = AppRun.open(SearchActivity.class);
		assertEquals(Arrays.asList("sky", "ter"), suggestions(search));

		// Picking a suggestion runs it.
		SearchView.SearchAutoComplete field = (SearchView.SearchAutoComplete) search.findViewById(R.id.search_src_text);
		// Idling the main looper after showDropDown lets the popup and its list be built before it
		// is fetched as the latest popup window.
		field.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		ListView dropDown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 1 is the second suggestion, which is "ter" in the order asserted above;
		// clicking it fills the field and submits it.
		dropDown.performItemClick(dropDown.getChildAt(1), 1, dropDown.getItemIdAtPosition(1));
		final ListView list = (ListView) search.findViewById(R.id.loadMoreListView_listView);
		// Polls until the result list has more than one row.
		assertTrue(AppRun.waitFor(() -> list.getCount() > 1));
		assertEquals("ter", field.getText().toString());
		assertTrue(AppRun.texts(list).contains("Maze Master"));
		// Running "ter" from the suggestion makes it the newest entry, ahead of "sky".
		assertEquals(Arrays.asList("ter", "sky"), suggestions(AppRun.open(SearchActivity.class)));

		// The clear-history preference is addressed by its raw key string, not through
		// ESettingsKeys.
		AppRun.clickPreference(AppRun.open(SettingsActivity.class), "settingsActivity_clearHistory");
		assertEquals("Search history cleared", ShadowToast.getTextOfLatestToast());
		assertEquals(new ArrayList<String>(), suggestions(AppRun.open(SearchActivity.class)));
	}

	/**
	 * Reads every item the field's adapter holds through toString, in adapter order; an empty
	 * adapter gives an empty list.
	 */
	private static List<String> suggestions(SearchActivity search) {
		SearchView.SearchAutoComplete field = (SearchView.SearchAutoComplete) search.findViewById(R.id.search_src_text);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < field.getAdapter().getCount(); i++) {
			items.add(field.getAdapter().getItem(i).toString());
		}
		return items;
	}
}
