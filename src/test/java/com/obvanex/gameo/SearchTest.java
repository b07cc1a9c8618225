/*
 * Opens the search screen the way the main screen's search action does, then checks the results.
 * The action's intent is captured from the shadow instead of being started, and SearchActivity is
 * built from that intent. After a query is submitted, the test checks the rows, the icon bitmap
 * size, the intent a tapped row starts, and the enter and exit animations.
 */
package com.obvanex.gameo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.activities.SearchActivity;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A search from the main screen's search action, against the stub server (five results a page).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void submittedQueryListsTheServersMatches() throws Exception {
		MainActivity main = AppRun.launchMain();
		// Robolectric does not start the next activity by itself, so its intent is taken here and
		// the activity is built from it below.
		shadowOf(main).clickMenuItem(R.id.action_search);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(R.anim.search_slide_in_from_bottom, shadowOf(main).getPendingTransitionEnterAnimationResourceId());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		((SearchView) search.findViewById(R.id.action_search)).setQuery("sky", true);
		final ListView list = (ListView) search.findViewById(R.id.loadMoreListView_listView);
		assertTrue(AppRun.waitFor(() -> list.getCount() > 1));

		// Header, five games, footer; at least the first four fit the screen.
		assertEquals(7, list.getCount());
		// Expects the header text, then title, developer and price for each game, in screen order;
		// 13 items cover the header plus four games of three texts each.
		assertEquals(Arrays.asList("Results",
				"Sky Raiders", "Pixel Forge", "Free",
				"Solitaire Sky", "Maple Byte", "Free",
				"Sky Raiders Pro", "Pixel Forge", "2.99",
				"Sky Golf", "Copper Hill", "Free"), AppRun.texts(list).subList(0, 13));

		// Icons are asked for at the size they show at.
		final ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.gameListItem_appIconIV);
		// The loaded bitmap must be exactly as wide as the view's layout width in pixels, so the
		// icon must be requested at the view's own size.
		final int size = icon.getLayoutParams().width;
		assertTrue(AppRun.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == size));

		list.getChildAt(3).performClick();
		// Child 3 is the third game row, counting the header at 0; tapping it opens a market
		// details URI for that game's package id.
		assertEquals("market://details?id=com.pixelforge.skyraiders.pro", shadowOf(search).getNextStartedActivity().getDataString());

		// Back both finishes the screen and sets the slide-out exit animation that is checked
		// next.
		search.onBackPressed();
		assertTrue(search.isFinishing());
		assertEquals(R.anim.search_slide_out_from_top, shadowOf(search).getPendingTransitionExitAnimationResourceId());
	}
}
