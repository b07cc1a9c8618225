/*
 * Opens the main screen's options menu entries one by one and checks the intent each starts: the
 * settings activity, a chooser wrapping a plain-text share of the Play Store web link, and a
 * market link for rating.
 */
package com.obvanex.gameo;

import android.content.Intent;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's options menu (its search action is followed in SearchTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void menuOpensSettingsInvitesAndRates() throws Exception {
		MainActivity main = AppRun.launchMain();

		shadowOf(main).clickMenuItem(R.id.menuUserOptions_settings);
		// getNextStartedActivity removes the intent it returns, so each later check sees only the
		// activity its own menu click started.
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.menuUserOptions_inviteAFriend);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real share intent in EXTRA_INTENT; the action and text are
		// checked on that inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.selnetec.gemezone", share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(main).clickMenuItem(R.id.menuUserOptions_rateUsOnGooglePlay);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens the market scheme link, while the invite shares the https web link to the
		// same package.
		assertEquals("market://details?id=com.selnetec.gemezone", rate.getDataString());
	}
}
