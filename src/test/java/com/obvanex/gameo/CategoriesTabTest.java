/*
 * Robolectric test of the categories tab. It launches the main activity and selects the first tab
 * of the main fragment's tab strip. It then checks which category names the tab lists and in how
 * many rows. Finally it taps one tile and inspects the intent that tile starts. The stub server is
 * started once for the class, before any launch.
 */
package com.obvanex.gameo;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.CategoriesInfiniteAppsActivity;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.fragments.CategoriesFragment;
import com.obvanex.gameo.ui.views.CategoryViewComponent;
import com.obvanex.gameo.utils.PagerSlidingTabStrip;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTabTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void categoriesTabListsGameCategoriesAndATapOpensTheirGrid() throws Exception {
		MainActivity activity = AppRun.launch().get();
		// The main fragment is attached after launch, so it is looked up by tag only after waiting
		// for it.
		assertTrue(AppRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("com.obvanex.gameo.TAG_MAIN_FRAGMENT") != null));
		Fragment main = activity.getSupportFragmentManager().findFragmentByTag("com.obvanex.gameo.TAG_MAIN_FRAGMENT");
		AppRun.views(main.getView(), PagerSlidingTabStrip.class).get(0).getTabsContainer().getChildAt(0).performClick();

		View tab = null;
		// Keeps the view of the last CategoriesFragment among the child fragments, or null if
		// there is none.
		for (Fragment page : main.getChildFragmentManager().getFragments()) {
			tab = page instanceof CategoriesFragment ? page.getView() : tab;
		}
		// Only the games type (2), by name, in rows of three.
		assertEquals(Arrays.asList("Action", "Arcade", "Puzzle", "Racing", "Sports", "Strategy"), AppRun.texts(tab));
		// Six categories at three per row give two list rows.
		assertEquals(2, AppRun.views(tab, ListView.class).get(0).getAdapter().getCount());
		List<CategoryViewComponent> tiles = AppRun.views(tab, CategoryViewComponent.class);

		// Index 4 is the fifth tile, Sports, in the order asserted above.
		tap(tiles.get(4));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoriesInfiniteAppsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Sports", intent.getStringExtra("com.obvanex.gameo.EXTRA_ACTIONBAR_TITLE"));
		// The started grid receives the tapped category's holder ids, here the single id 15.
		assertArrayEquals(new int[]{15}, intent.getIntArrayExtra("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS"));
	}

	private static void tap(View view) {
		// Both events share one down time, and the up comes 50 ms later at the same point (5, 5),
		// so the view's own touch handling sees a short tap inside it rather than a direct click
		// call.
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
