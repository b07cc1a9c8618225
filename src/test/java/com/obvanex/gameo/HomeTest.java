/*
 * Robolectric test of the Home tab with two games installed. It checks the card titles, the
 * installed badge on an app tile and the More link of a category card. It also taps the selected
 * banner and checks what that tap starts and records. find walks the view tree depth first and
 * returns the first view of a given type whose texts start with a given text; cards and app tiles
 * are located this way.
 */
package com.obvanex.gameo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvanex.gameo.adapters.feeditems.BannerItem;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.entry.FeedItem;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.views.AppViewComponent;
import com.obvanex.gameo.ui.views.TickingGalleryComponent;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HomeTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void homeShowsBannersChartCardsThenCardsOfTheCategoriesOfTheUsersGames() throws Exception {
		HomeRun.install("com.brightowl.blockcascade", "com.pixelforge.skyraiders");
		final MainActivity activity = AppRun.launch().get();
		// Waits until the Action card has its apps and the gallery has an adapter, so both the
		// card checks and the banner tap below see loaded data.
		assertTrue(AppRun.waitFor(() -> HomeRun.cardList(activity) != null && HomeRun.cardTitles(HomeRun.cardList(activity)).contains("Action+")
				&& HomeRun.gallery(HomeRun.cardList(activity)).getAdapter() != null));
		ListView list = HomeRun.cardList(activity);
		assertEquals(Arrays.asList("[Charts]", "Most popular games+", "Top new games+", "[Categories you like]", "Puzzle+", "Action+"),
				HomeRun.cardTitles(list));
		// Finds the app tile titled Sky Raiders, one of the installed packages, and checks that
		// its badge was created from the installed-badge resource.
		ImageView badge = (ImageView) find(list, AppViewComponent.class, "Sky Raiders").findViewById(R.id.appItemComponent_badgeIV);
		assertEquals(R.drawable.badge_app_installed, shadowOf(badge.getDrawable()).getCreatedFromResId());

		// The Action card is the first ViewGroup whose texts begin with "Action"; its More layout
		// opens the category grid.
		find(list, ViewGroup.class, "Action").findViewById(R.id.cardListItem_moreLayout).performClick();
		Intent grid = shadowOf(activity).getNextStartedActivity();
		assertEquals("Action", grid.getStringExtra("com.obvanex.gameo.EXTRA_ACTIONBAR_TITLE"));
		// The grid receives the Action card's holder ids, here the single id 10.
		assertArrayEquals(new int[]{10}, grid.getIntArrayExtra("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS"));

		// A tap on the selected banner records the engagement and opens the app's store page.
		TickingGalleryComponent gallery = HomeRun.gallery(list);
		int selected = gallery.getSelectedItemPosition();
		FeedItem banner = ((BannerItem) gallery.getSelectedItem()).getBanner();
		// Clicks the selected item, passing its position as both the position and the id.
		gallery.performItemClick(gallery.getSelectedView(), selected, selected);
		// The store intent is waited for instead of being read at once.
		assertTrue(AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals("market://details?id=" + banner.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		// The last stored ad unit row for the banner's provider type and subtype must now be in
		// the ENGAGED state.
		AdUnitShownDBItem row = FeedManager.getInstance().getStore().findLast(banner.getFeedProviderType(), banner.getFeedProviderSubType());
		assertEquals(AdUnitShownDBItem.EState.ENGAGED, row.getState());
	}

	/** The first view of the type under the view whose texts begin with the text. */
	private static View find(View view, Class<? extends View> type, String text) {
		List<String> texts = AppRun.texts(view);
		// A view matches when it has the type and its first text, as AppRun.texts lists them,
		// equals the text; a view with no texts never matches.
		if (type.isInstance(view) && !texts.isEmpty() && texts.get(0).equals(text)) {
			return view;
		}
		// The loop runs only for view groups; for a leaf view the condition fails at once and null
		// is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
