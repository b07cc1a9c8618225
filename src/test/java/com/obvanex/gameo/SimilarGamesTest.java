/*
 * Installs one game with an install time thirty days back, opens My games, and drives that game's
 * overflow menu through MyGamesRun.pick. Each menu item is checked by the intent it produces: an
 * uninstall package URI, a store details link for rating, a share intent carried inside another
 * intent, and the Similar games screen. That last intent builds SimilarGamesActivity, whose two
 * pager tabs are read through the FragmentPagerAdapter once both have filled.
 */
package com.obvanex.gameo;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.activities.SimilarGamesActivity;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.obvanex.gameo.MyGamesRun.DAY;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A game's overflow menu in My games, and the Similar games screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarGamesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void rowMenuOpensSimilarGames() throws Exception {
		// DAY comes from MyGamesRun, so the install time is 30 days before now.
		MyGamesRun.install("com.pixelforge.skyraiders", System.currentTimeMillis() - 30 * DAY);
		MainActivity main = AppRun.launch().get();
		ListView list = MyGamesRun.openMyGames(main);
		assertEquals(asList("All games", "Sky Raiders"), MyGamesRun.rows(list));
		// The list's third child is taken as the installed game's row for every menu pick below.
		View row = list.getChildAt(2);
		assertEquals("package:com.pixelforge.skyraiders", MyGamesRun.pick(main, row, "Uninstall").getDataString());
		assertEquals("market://details?id=com.pixelforge.skyraiders", MyGamesRun.pick(main, row, "Rate").getDataString());
		// The picked intent wraps the send intent in EXTRA_INTENT, and subject and text are read
		// from that inner intent.
		Intent share = MyGamesRun.pick(main, row, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Sky Raiders", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=com.pixelforge.skyraiders", share.getStringExtra(Intent.EXTRA_TEXT));

		Intent intent = MyGamesRun.pick(main, row, "Similar games");
		SimilarGamesActivity similar = Robolectric.buildActivity(SimilarGamesActivity.class, intent).setup().get();
		// The screen's title is the game's name taken from the intent.
		assertEquals("Sky Raiders", similar.getTitle().toString());
		assertEquals(asList("Similar apps", "More from developer"), AppRun.texts(similar.findViewById(R.id.infinityAppGrid_tabStrip)));
		final FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) similar.findViewById(R.id.infinityAppGrid_pager)).getAdapter();
		// The two tabs fill on their own, so the wait covers both counts before the titles and
		// their order are checked.
		assertTrue(AppRun.waitFor(() -> tiles(tabs, 0).size() == 3 && tiles(tabs, 1).size() == 2));
		assertEquals(asList("Ninja Dash", "Zombie Wave", "Sky Raiders Pro"), tiles(tabs, 0));
		assertEquals(asList("Neon Runner", "Sky Raiders Pro"), tiles(tabs, 1));
	}

	/**
	 * Returns the texts of the fragment the adapter gives for that tab position.
	 */
	private static List<String> tiles(FragmentPagerAdapter tabs, int tab) {
		return AppRun.texts(tabs.getItem(tab).getView());
	}
}
