package com.obvanex.gameo;

import android.app.UiAutomation;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obvanex.gameo.adapters.SearchResultsAdapter;
import com.obvanex.gameo.ui.activities.SearchActivity;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.AppInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search results load page by page as the list is dragged ("sky" matches six games, five a page);
 * a batch with no results leaves the section to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagingTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void draggingLoadsPagesUntilAnEmptyOne() throws Exception {
		// As on a device after the user's taps.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		SearchActivity search = AppRun.open(SearchActivity.class);
		((SearchView) search.findViewById(R.id.action_search)).setQuery("sky", true);
		final ListView list = (ListView) search.findViewById(R.id.loadMoreListView_listView);
		final View footerProgress = search.findViewById(R.id.listViewLoadMore_progressBar);
		assertTrue(AppRun.waitFor(() -> list.getCount() > 1));
		// Header, five games, footer.
		assertEquals(7, list.getCount());

		drag(list);
		assertTrue(AppRun.waitFor(() -> list.getCount() == 8));
		assertTrue(AppRun.texts(list).toString().endsWith("Sky Surfer, Copper Hill, Free, Skyball, Copper Hill, Free]"));

		// The third page is empty: its progress goes and no further page is asked for.
		drag(list);
		assertTrue(AppRun.waitFor(() -> footerProgress.getVisibility() != View.VISIBLE));
		drag(list);
		AppRun.pause(1000);
		assertEquals(8, list.getCount());
		assertTrue(footerProgress.getVisibility() != View.VISIBLE);

		// A batch with no results opens no section: the next batch opens it under the header.
		SearchResultsAdapter adapter = new SearchResultsAdapter(search);
		adapter.addHeader();
		adapter.setItems(new ArrayList<AppInfo>());
		AppInfo game = new AppInfo();
		game.setAppId("com.copperhill.skyball");
		game.setTitle("Skyball");
		game.setRating("4.0");
		game.setPrice("0");
		adapter.setItems(Arrays.asList(game));
		assertEquals(2, adapter.getCount());
		assertEquals("Skyball", AppRun.texts(adapter.getView(1, null, list)).get(0));
	}

	/** A finger drag up the list. */
	private static void drag(View list) {
		UiAutomation input = InstrumentationRegistry.getInstrumentation().getUiAutomation();
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		long time = SystemClock.uptimeMillis();
		float x = at[0] + list.getWidth() / 2f;
		float y = at[1] + list.getHeight() * 0.8f;
		input.injectInputEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0), true);
		for (int i = 1; i <= 10; i++) {
			input.injectInputEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0), true);
		}
		input.injectInputEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, x, y - 300, 0), true);
	}
}
