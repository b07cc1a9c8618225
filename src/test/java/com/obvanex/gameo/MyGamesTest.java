package com.obvanex.gameo;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.views.AppBoxPromoHeader;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.obvanex.gameo.MyGamesRun.DAY;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My games tab: the installed games by section, under the game box promo, whose icon cycle
 * stops when the app closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void listsInstalledGamesBySection() throws Exception {
		long now = System.currentTimeMillis();
		final Drawable icon = MyGamesRun.install("com.pixelforge.skyraiders", now - 30 * DAY);
		MyGamesRun.install("com.brightowl.blockcascade", now - DAY);
		MyGamesRun.install("com.redkite.turbodrift", now - 40 * DAY);
		MyGamesRun.install("com.nimbuslabs.flashlight", now - DAY);
		MyGamesRun.used("com.pixelforge.skyraiders", now - DAY);

		ActivityController<MainActivity> app = AppRun.launch();
		final ListView list = MyGamesRun.openMyGames(app.get());
		assertEquals(asList("Recently played", "Sky Raiders", "Recently installed", "Block Cascade",
				"All games", "Block Cascade", "Sky Raiders", "Turbo Drift"), MyGamesRun.rows(list));
		// Under the promo and the first section title: Sky Raiders, with its icon from the device.
		View row = list.getChildAt(2);
		final ImageView iconView = (ImageView) row.findViewById(R.id.gameListItem_appIconIV);
		assertTrue(AppRun.waitFor(() -> iconView.getDrawable() == icon));
		row.findViewById(R.id.gameListItem_mainLayout).performClick();
		assertEquals("market://details?id=com.pixelforge.skyraiders", shadowOf(app.get()).getNextStartedActivity().getDataString());

		// The promo heads the list, one of the user's games spinning in its box.
		AppBoxPromoHeader promo = (AppBoxPromoHeader) list.getChildAt(0);
		final ImageView boxed = (ImageView) promo.findViewById(R.id.appboxPromo_appInBoxIV);
		assertTrue(AppRun.waitFor(() -> boxed.getDrawable() instanceof BitmapDrawable));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(boxed.getRotation() != 0);
		promo.performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.obvanex.gameo.gamebox&referrer=utm_source%3Dgameo%26utm_medium%3Dappboxpromo",
				shadowOf(app.get()).getNextStartedActivity().getDataString());

		// Back in the app after installing a game and the game box: the list has the game, the promo is gone.
		MyGamesRun.install("com.copperhill.hoopstar", now);
		MyGamesRun.install("com.obvanex.gameo.gamebox", now);
		app.pause().resume();
		assertTrue(AppRun.waitFor(() -> MyGamesRun.rows(list).contains("Hoop Star")));
		assertEquals(asList("Recently played", "Sky Raiders", "Recently installed", "Hoop Star", "Block Cascade",
				"All games", "Block Cascade", "Hoop Star", "Sky Raiders", "Turbo Drift"), MyGamesRun.rows(list));
		assertEquals(View.GONE, promo.findViewById(R.id.appboxPromo_mainLyaout).getVisibility());

		// Closing the app stops the promo's icon cycle.
		app.pause().stop().destroy();
		assertTrue(promo.getWindowToken() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		float rotation = boxed.getRotation();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(rotation, boxed.getRotation(), 0);
		}
	}
}
