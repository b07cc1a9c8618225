package com.obvanex.gameo;

import android.content.pm.PackageInfo;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.SearchActivity;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which queries reach the server and what the search screen shows for the others.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchQueryRulesTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer();
	}

	@Test
	public void shortEmptyUnmatchedAndReplacedQueries() throws Exception {
		SearchActivity search = AppRun.open(SearchActivity.class);
		SearchView searchView = (SearchView) search.findViewById(R.id.action_search);
		final ListView list = (ListView) search.findViewById(R.id.loadMoreListView_listView);
		final View results = search.findViewById(R.id.searchScreen_resultsLV);
		final View noResults = search.findViewById(R.id.searchScreen_emptyViewTV);
		View watermark = search.findViewById(R.id.searchScreen_emptyViewIV);

		// Two characters show "no results" at once.
		searchView.setQuery("ab", true);
		assertEquals(View.VISIBLE, noResults.getVisibility());
		assertEquals(View.GONE, results.getVisibility());

		// A second query sent before the first one's reply replaces it; an installed game shows
		// the installed mark instead of its price.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.brightowl.mazemaster";
		shadowOf(search.getPackageManager()).installPackage(installed);
		searchView.setQuery("sky", true);
		searchView.setQuery("ter", true);
		assertTrue(AppRun.waitFor(() -> list.getCount() > 1));
		AppRun.pause(1000);
		assertEquals("[Results, Monster Trucks, Red Kite Games, Free, Retro Blaster, Lumen Works, 0.99, "
				+ "Maze Master, Bright Owl Studio]", AppRun.texts(list).toString());
		assertTrue(list.getChildAt(3).findViewById(R.id.searchListItem_appIsInstalledIV).isShown());

		// Clearing the field goes back to the watermark.
		searchView.setQuery("", false);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.INVISIBLE, noResults.getVisibility());
		assertEquals(View.VISIBLE, watermark.getVisibility());

		searchView.setQuery("zzz", true);
		assertTrue(AppRun.waitFor(() -> noResults.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, results.getVisibility());

		// A failed request shows the list's error.
		server.stop();
		searchView.setQuery("sky", true);
		final View error = search.findViewById(R.id.loadingError_message);
		assertTrue(AppRun.waitFor(() -> error.isShown()));
		assertTrue(AppRun.texts(results).contains("Retry"));
	}
}
