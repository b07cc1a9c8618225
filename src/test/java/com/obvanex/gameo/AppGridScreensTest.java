/*
 * Robolectric tests open the category and chart grids against a stub server started once for the
 * class. They check toolbar titles, tab labels, the apps each page lists, subscribing, closing and
 * paging. Grids are built from the intents that feed items or the home card create, after the
 * reference data or the home card has loaded. Loading is asynchronous, so every check polls
 * through AppRun.waitFor. Pages are found through pager fragments whose tags end in ":position".
 * The paging test stops and restarts the shared server, and its finally block leaves it running on
 * the first port.
 */
package com.obvanex.gameo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obvanex.gameo.adapters.feeditems.CategoryFeedItem;
import com.obvanex.gameo.adapters.feeditems.ChartFeedItem;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.model.SubscriptionDBItem;
import com.obvanex.gameo.ui.activities.CategoriesInfiniteAppsActivity;
import com.obvanex.gameo.ui.activities.ChartsInfiniteAppsActivity;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.fragments.base.InfiniteAppListFragment;
import com.obvanex.gameo.ui.views.SubscribeButton;
import com.obvanex.gameo.utils.PagerSlidingTabStrip;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category grid and the chart grid, opened with the intents the app builds. */
@RunWith(RobolectricTestRunner.class)
public class AppGridScreensTest {

	/**
	 * Shared by every test in the class; tests that stop it must leave it running on the same
	 * port, because the app's service host points at that port.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Picks a free port and sets the system property the app reads for its service host, so it
		// must run before any activity is built.
		server = AppRun.startServer();
	}

	@Test
	public void categoryGridShowsTopFreeAndTopPaidOfTheCategory() throws Exception {
		Activity grid = openCategory(10);
		View screen = grid.getWindow().getDecorView();
		assertEquals("Action", AppRun.texts(AppRun.views(screen, Toolbar.class).get(0)).get(0));
		PagerSlidingTabStrip strip = AppRun.views(screen, PagerSlidingTabStrip.class).get(0);
		assertEquals(Arrays.asList("Top free", "Top paid"), AppRun.texts(strip));
		// Both pages load in the background, so the test polls until page 0 lists three titles and
		// page 1 lists one before checking their order.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(page(grid, 0)).size() == 3 && AppRun.texts(page(grid, 1)).size() == 1));
		assertEquals(Arrays.asList("Ninja Dash", "Sky Raiders", "Zombie Wave"), AppRun.texts(page(grid, 0)));
		assertEquals(Arrays.asList("Sky Raiders Pro"), AppRun.texts(page(grid, 1)));

		strip.getTabsContainer().getChildAt(1).performClick();
		assertEquals(1, AppRun.views(screen, ViewPager.class).get(0).getCurrentItem());

		AppRun.views(screen, SubscribeButton.class).get(0).performClick();
		// A category subscription is keyed by the category's id as the subtype, here "10".
		assertTrue(subscribed(EFeedProviderType.CATEGORY_APPS, "10"));

		// The toolbar's home button closes the screen.
		AppRun.views(screen, ImageButton.class).get(0).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void chartGridShowsOneTabPerChart() throws Exception {
		// "More" on the home card "Most popular games": charts 8, 6 and 7.
		MainActivity main = AppRun.launch().get();
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.cardListItem_moreLayout) != null));
		main.findViewById(R.id.cardListItem_moreLayout).performClick();
		// The click only records the intent; getNextStartedActivity takes it so the chart grid can
		// be built by hand.
		Activity grid = Robolectric.buildActivity(ChartsInfiniteAppsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View screen = grid.getWindow().getDecorView();
		assertEquals("Most popular games", AppRun.texts(AppRun.views(screen, Toolbar.class).get(0)).get(0));
		PagerSlidingTabStrip strip = AppRun.views(screen, PagerSlidingTabStrip.class).get(0);
		assertEquals(Arrays.asList("Top grossing", "Top free", "Top paid"), AppRun.texts(strip));
		// Waits for more than four titles so that subList(0, 4) below cannot throw.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(page(grid, 0)).size() > 4));
		assertEquals(Arrays.asList("Rally Legends", "Chess Mentor", "Star Empire", "Sky Raiders Pro"), AppRun.texts(page(grid, 0)).subList(0, 4));

		// The strip follows the pager.
		AppRun.views(screen, ViewPager.class).get(0).setCurrentItem(2);
		assertTrue(strip.getTabsContainer().getChildAt(2).isSelected());

		AppRun.views(screen, SubscribeButton.class).get(0).performClick();
		// The chart grid is expected to subscribe under the first of its charts 8, 6 and 7.
		assertTrue(subscribed(EFeedProviderType.CHART_APPS, "8"));
	}

	@Test
	public void oneChartHidesTheTabStrip() throws Exception {
		assertTrue(AppRun.waitFor(() -> HoolappApi.getInstance().getRefData() != null));
		Intent intent = new ChartFeedItem("Top new paid games", null, 0, 10, 10).createIntent();
		Activity grid = Robolectric.buildActivity(ChartsInfiniteAppsActivity.class, intent).setup().get();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(page(grid, 0)).contains("Rally Legends")));
		assertEquals(View.GONE, grid.findViewById(R.id.infinityAppGrid_tabStrip).getVisibility());
	}

	/** A screen this small makes pages of two apps (one column, one row, times the multiplier 2). */
	@Test
	@Config(qualifiers = "w112dp-h190dp")
	public void pagingRetriesAFailedPageAndStopsAfterAShortPage() throws Exception {
		Activity grid = openCategory(10);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(page(grid, 0)).contains("Ninja Dash")));
		ListView list = AppRun.views(page(grid, 0), ListView.class).get(0);
		View retry = page(grid, 0).findViewById(R.id.listViewLoadMore_retryButtonTV);
		// Keeps the port so that start(port) restores the same base url the app already uses.
		int port = server.getPort();
		server.stop();
		try {
			// With the server down, dragging to the list's end asks for the next page; the request
			// fails and the retry button shows.
			drag(list);
			assertTrue(AppRun.waitFor(() -> retry.isShown()));

			server.start(port);
			retry.performClick();
			// The failed page is asked again: the two rows of page 0, the one-app row of page 1, the footer.
			assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 4));

			// Page 1 was short, so the end of the list asks for nothing more (a request would fail).
			server.stop();
			drag(list);
			long end = System.currentTimeMillis() + 2000;
			// Waits at most 2000 ms; the result is not asserted, because either outcome ends the
			// wait and the check below decides.
			AppRun.waitFor(() -> retry.isShown() || System.currentTimeMillis() > end);
			assertEquals(Arrays.asList("Zombie Wave"), AppRun.texts(page(grid, 0)));
		} finally {
			// Stopping and then starting on the old port leaves the server running for later
			// tests, whatever state the try ended in.
			server.stop();
			server.start(port);
		}
	}

	/** Opens the grid with the intent of the home feed's category card. */
	private static Activity openCategory(int id) throws Exception {
		// Reference data arrives in the background after start-up; reading it earlier would find
		// nothing.
		assertTrue(AppRun.waitFor(() -> HoolappApi.getInstance().getRefData() != null));
		// getCategoryArray leaves unknown ids out, so an id missing from the stub data gives an
		// empty array and index 0 throws.
		Intent intent = new CategoryFeedItem(HoolappApi.getInstance().getRefData().getCategoryArray(id)[0], 0).createIntent();
		return Robolectric.buildActivity(CategoriesInfiniteAppsActivity.class, intent).setup().get();
	}

	private static View page(Activity grid, int position) {
		for (Fragment fragment : ((FragmentActivity) grid).getSupportFragmentManager().getFragments()) {
			// Only fragments whose tag ends in ":position" match; when none does, null is
			// returned, for example before the pager has created that page.
			if (fragment instanceof InfiniteAppListFragment && fragment.getTag().endsWith(":" + position)) {
				return fragment.getView();
			}
		}
		return null;
	}

	private static boolean subscribed(EFeedProviderType type, String key) {
		for (SubscriptionDBItem item : FeedManager.getInstance().getSubscriptions().getItems()) {
			// Both the provider type and the subtype key must match; a chart and a category that
			// share an id stay distinct.
			if (item.getFeedProviderType() == type && key.equals(item.getFeedProviderSubType())) {
				return true;
			}
		}
		return false;
	}

	/** A finger drawn 200 pixels up from the bottom of the view. */
	private static void drag(View view) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Twelve events 10 ms apart: a press 5 px above the bottom, ten moves of 20 px upward,
			// then a release at the last point, 200 px in all.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, view.getWidth() / 2, view.getHeight() - 5 - Math.min(i, 10) * 20, 0));
		}
	}
}
