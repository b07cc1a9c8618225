package com.obvanex.gameo;

import android.view.View;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.fragments.UserAppsFragment;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.obvanex.gameo.MyGamesRun.DAY;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The section rules of My games: the recency window (7 days by default), the caps the config sets
 * (4 played, 3 installed), and the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGamesSectionsTest {

	private static final String[] GAMES = { "com.pixelforge.skyraiders", "com.pixelforge.neonrunner", "com.brightowl.blockcascade",
			"com.brightowl.wordgarden", "com.redkite.turbodrift", "com.redkite.kartmania", "com.orbitninja.castlesiege",
			"com.lumenworks.zombiewave", "com.copperhill.hoopstar", "com.copperhill.tennisace", "com.lumenworks.ninjadash" };
	private static final long[] INSTALLED_DAYS_AGO = { 30, 30, 30, 30, 30, 30, 1, 8, 2, 3, 4 };

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void sectionsKeepTheWindowAndCapsAndEmptyViewWaitsForTheLoad() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 8; i++) {
			MyGamesRun.install(GAMES[i], now - INSTALLED_DAYS_AGO[i] * DAY);
		}
		// Sky Raiders was also used in an earlier interval: its latest use counts.
		MyGamesRun.used(GAMES[0], now - DAY / 24);
		MyGamesRun.used(GAMES[0], now - 6 * DAY);
		MyGamesRun.used(GAMES[1], now - 2 * DAY / 24);
		// Kart Mania's interval reaches into the window, its last use does not.
		MyGamesRun.used(GAMES[5], now - 8 * DAY);

		ActivityController<MainActivity> app = AppRun.launch();
		final ListView list = MyGamesRun.openMyGames(app.get());
		assertEquals(asList("Recently played", "Sky Raiders", "Neon Runner", "Recently installed", "Castle Siege",
				"All games", "Block Cascade", "Castle Siege", "Kart Mania", "Neon Runner", "Sky Raiders", "Turbo Drift",
				"Word Garden", "Zombie Wave"), MyGamesRun.rows(list));

		// More games played and installed in the window than the sections take.
		for (int i = 2; i <= 4; i++) {
			MyGamesRun.used(GAMES[i], now - (i + 1) * DAY / 24);
		}
		for (int i = 8; i < GAMES.length; i++) {
			MyGamesRun.install(GAMES[i], now - INSTALLED_DAYS_AGO[i] * DAY);
		}
		app.pause().resume();
		assertTrue(AppRun.waitFor(() -> MyGamesRun.rows(list).size() == 21));
		assertEquals(asList("Recently played", "Sky Raiders", "Neon Runner", "Block Cascade", "Word Garden",
				"Recently installed", "Castle Siege", "Hoop Star", "Tennis Ace", "All games"), MyGamesRun.rows(list).subList(0, 10));
		final View emptyView = app.get().findViewById(R.id.userApps_emptyView);
		assertEquals(View.GONE, emptyView.getVisibility());

		// All games removed: back in the app the tab shows the empty view.
		for (String game : GAMES) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(game);
		}
		app.pause().resume();
		assertTrue(AppRun.waitFor(() -> emptyView.getVisibility() == View.VISIBLE));

		// A new tab shows no empty view before its list has loaded.
		UserAppsFragment tab = UserAppsFragment.newInstance();
		app.get().getSupportFragmentManager().beginTransaction().add(R.id.main_container, tab).commitNow();
		final View tabEmptyView = tab.getView().findViewById(R.id.userApps_emptyView);
		assertEquals(View.GONE, tabEmptyView.getVisibility());
		assertTrue(AppRun.waitFor(() -> tabEmptyView.getVisibility() == View.VISIBLE));
	}
}
