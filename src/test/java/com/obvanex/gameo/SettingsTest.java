/*
 * Opens Settings and checks it end to end. First every ESettingsKeys constant must have a
 * preference. Then the link preferences must start view intents, the summaries must carry their
 * texts, and the two config checkboxes must write their new state into RemoteConfig. The editorial
 * picks switch is stored in the default SharedPreferences. Its effect is checked by calling load
 * on the flavour's editorial picks providers directly and recording each listener callback. Last,
 * the toolbar's navigation button must close the screen.
 */
package com.obvanex.gameo;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.feed.provider.EditorialPicksAdFeed;
import com.obvanex.gameo.feed.provider.EditorialPicksFeed;
import com.obvanex.gameo.feed.provider.FeedProvider;
import com.obvanex.gameo.feed.provider.ProviderResult;
import com.obvanex.gameo.flavour.FlavourDefaults;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.obvanex.gameo.ui.activities.SettingsActivity.ESettingsKeys;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings screen: its links and texts, and the values its checkboxes store for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void settingsShowTheirLinksAndStoreTheirValues() throws Exception {
		SettingsActivity settings = AppRun.open(SettingsActivity.class);
		// Going through values() makes any key added to the enum without a matching preference
		// fail here, with the constant's name as the message.
		for (ESettingsKeys key : ESettingsKeys.values()) {
			assertNotNull(key.name(), settings.findPreference(key.getKey()));
		}
		Toolbar toolbar = (Toolbar) settings.findViewById(R.id.toolbar);
		assertEquals("Settings", toolbar.getTitle().toString());

		// Each link click is checked through the data URI of the intent it starts.
		AppRun.clickPreference(settings, ESettingsKeys.EULA.getKey());
		assertEquals("http://legal.service.example/android-store/terms", shadowOf(settings).getNextStartedActivity().getDataString());
		AppRun.clickPreference(settings, ESettingsKeys.PRIVACY_POLICY.getKey());
		assertEquals("http://legal.service.example/android-store/privacy-policy", shadowOf(settings).getNextStartedActivity().getDataString());
		assertEquals("1", settings.findPreference(ESettingsKeys.VERSION_CODE.getKey()).getSummary());
		assertEquals("Version 1.0", settings.findPreference(ESettingsKeys.VERSION_NAME.getKey()).getSummary());
		assertEquals("About", settings.findPreference(ESettingsKeys.ABOUT_CATEGORY.getKey()).getTitle());
		assertEquals("All names and trademarks belong to their owners.", settings.findPreference(ESettingsKeys.DISCLAIMER.getKey()).getSummary());

		// The two config checkboxes show the config's values and store the new ones in it.
		assertTrue(((CheckBoxPreference) settings.findPreference(ESettingsKeys.ENABLE_SOUNDS.getKey())).isChecked());
		AppRun.clickPreference(settings, ESettingsKeys.ENABLE_SOUNDS.getKey());
		assertFalse(RemoteConfig.getInstance().getBoolean(ConfigKeys.Keys.SOUND_EFFECT_ENABLED));
		assertFalse(((CheckBoxPreference) settings.findPreference(ESettingsKeys.APP_INSTALLED_FLOATING_WINDOW.getKey())).isChecked());
		AppRun.clickPreference(settings, ESettingsKeys.APP_INSTALLED_FLOATING_WINDOW.getKey());
		assertTrue(RemoteConfig.getInstance().getBoolean(ConfigKeys.Keys.APP_INSTALL_FLOATING_WINDOW_ENABLED));

		// Editorial picks off: both editorial picks providers stand aside.
		AppRun.clickPreference(settings, ESettingsKeys.NOTIFICATIONS_EDITORIAL_PICKS.getKey());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
		// The default of true means only a stored false passes, so a key that was never written
		// fails the check.
		assertFalse(preferences.getBoolean(ESettingsKeys.NOTIFICATIONS_EDITORIAL_PICKS.getKey(), true));
		// Final so the anonymous listener can add to it; callbacks may arrive later, hence the
		// wait on its size.
		final List<String> outcomes = new ArrayList<String>();
		for (FeedProvider<?> provider : FlavourDefaults.getFeedProviders()) {
			if (provider instanceof EditorialPicksFeed || provider instanceof EditorialPicksAdFeed) {
				// Each matching provider is loaded with an empty list of earlier results, and its
				// outcome is recorded once.
				provider.load(new ArrayList<ProviderResult>(), new FeedProvider.Listener() {
					@Override
					public void onFailure() {
						outcomes.add("failure");
					}

					@Override
					public void onResult(ProviderResult result) {
						// A null result is recorded as not eligible, apart from a real result and
						// from onFailure.
						outcomes.add(result == null ? "not eligible" : "result");
					}
				});
			}
		}
		assertTrue(AppRun.waitFor(() -> outcomes.size() == 2));
		// Exactly two callbacks must arrive, both with a null result: neither provider fails, and
		// neither returns content while the switch is off.
		assertEquals("[not eligible, not eligible]", outcomes.toString());

		// Clicks every ImageButton among the toolbar's direct children; the navigation icon is one
		// of them, and its click must finish the activity.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(settings.isFinishing());
	}
}
