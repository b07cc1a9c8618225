/*
 * Robolectric tests of app start-up and remote config. The class setup writes a changed copy of
 * the stub catalogue to a temp file and serves it from a config server. That config points the
 * catalogue API at a separate base URL where nothing listens at first. One test starts offline,
 * checks the error screen, then starts a server on the API port and reports connectivity to see
 * start-up finish. The other rebuilds RemoteConfig by reflection to check typed lookups, locale
 * choice, and that a stored value and the cached config last through a restart while the config
 * server is unreachable.
 */
package com.obvanex.gameo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.obvanex.gameo.base.loading.LoadFailure;
import com.obvanex.gameo.base.loading.LoadListener;
import com.obvanex.gameo.config.ConfigKeys.Keys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.utils.ApplicationInitializer;
import com.selnetec.gemezone.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start against a config server whose catalogue API lives on another host, down at first.
 * Its config also carries whole numbers for a long and a double key and values of the wrong type.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchConfigTest {

	private static String configHost;
	private static String apiHost;

	@BeforeClass
	public static void startConfigServer() throws Exception {
		// A base URL that nothing listens on yet; the offline test later starts a stub server on
		// its port.
		apiHost = AppRun.unusedBaseUrl();
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_CATALOGUE)), "UTF-8"));
		// Whole numbers for a long key and a double key, a string for an integer key, a fractional
		// number for another integer key, and the locale whitelist as a string.
		catalogue.getJSONObject("config").put("hoolapp_base_url_format", apiHost + "/{1}.php?")
				.put("my_games_recency_period_ms", 86400000).put("category_banner_image_ratio", 3)
				.put("num_search_results_per_page", "30").put("home_max_chart_pages_to_rotate", 2.5)
				.put("locale_whitelist", "['en','de']");
		File file = File.createTempFile("catalogue", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), catalogue.toString().getBytes("UTF-8"));
		StubServer configServer = new StubServer(file);
		configServer.start(0);
		configHost = configServer.getBaseUrl();
		// Points the app at the config server through this system property before any test
		// launches it.
		System.setProperty("gemezone.service.host", configHost);
	}

	@Test
	public void offlineStartShowsNetworkErrorAndRunsAgainOnceConnected() throws Exception {
		// A one-element array, so the anonymous listener can set the flag.
		final boolean[] failed = {false};
		ApplicationInitializer.INSTANCE.addListener(new ApplicationInitializer.Listener() {
			@Override
			public void onReady() {
			}

			@Override
			public void onFailed() {
				failed[0] = true;
			}
		});
		// Disconnecting before launch makes the first start fail.
		setConnected(false);
		final MainActivity activity = AppRun.launch().get();
		View retry = activity.findViewById(R.id.init_retryTV);
		assertTrue(AppRun.waitFor(() -> failed[0]));
		assertEquals(Arrays.asList("No internet connection", "Tap to retry"), AppRun.texts(activity.getWindow().getDecorView()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.init_logoBirdIV).getVisibility());

		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.sendBroadcast(change);
		// Idling the main looper delivers the broadcast before the visibility is checked; while
		// still disconnected, the retry view must stay shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, retry.getVisibility());

		// Starts a stub server on the API host's port, parsed from the text after the last colon
		// of apiHost.
		new StubServer().start(Integer.parseInt(apiHost.substring(apiHost.lastIndexOf(':') + 1)));
		setConnected(true);
		activity.sendBroadcast(change);
		// Once connected, the broadcast starts the app again, and it ends with the main fragment
		// present.
		assertTrue(AppRun.waitFor(() -> AppRun.mainFragment(activity) != null));
	}

	@Test
	public void remoteConfigIsCachedAndStoredValuesWinAndWrongTypesFallBack() throws Exception {
		List<String> events = new ArrayList<String>();
		RemoteConfig config = startAgain(events);
		assertTrue(AppRun.waitFor(() -> events.contains("loaded")));
		assertEquals(apiHost + "/{1}.php?", config.getString(Keys.BASE_URL_FORMAT));
		assertEquals(86400000L, (long) config.getLong(Keys.MY_GAMES_RECENCY_PERIOD_MS));
		assertEquals(3.0, config.getDouble(Keys.CATEGORY_BANNER_IMAGE_RATIO), 0);
		// The served "30" is a string and 2.5 is not whole, so these integer lookups give 20 and 5
		// instead of the served values.
		assertEquals(20, (int) config.getInteger(Keys.NUM_SEARCH_RESULTS_PER_PAGE));
		assertEquals(5, (int) config.getInteger(Keys.HOME_MAX_CHART_PAGES_TO_ROTATE));
		Locale device = Locale.getDefault();
		// German is on the whitelist, so the device locale is kept; French is not, so English is
		// preferred.
		Locale.setDefault(Locale.GERMANY);
		assertEquals(Locale.GERMANY, config.getPreferredLocale());
		Locale.setDefault(Locale.FRANCE);
		assertEquals(Locale.ENGLISH, config.getPreferredLocale());
		// Restores the default locale so later code sees the device's own.
		Locale.setDefault(device);
		// A locally stored value, checked after the restart against the config.
		config.putValue(Keys.SOUND_EFFECT_ENABLED, false);

		// The next start, with the config server out of reach: the cached config applies at once.
		System.setProperty("gemezone.service.host", AppRun.unusedBaseUrl());
		events.clear();
		config = startAgain(events);
		// The cached config is reported as loaded at once, before the fetch from the unreachable
		// host fails.
		assertEquals(Arrays.asList("loaded"), events);
		assertTrue(AppRun.waitFor(() -> events.contains("failed")));
		// Restores the config host so later starts reach the server again.
		System.setProperty("gemezone.service.host", configHost);
		assertEquals(apiHost + "/{1}.php?", config.getString(Keys.BASE_URL_FORMAT));
		assertEquals(86400000L, (long) config.getLong(Keys.MY_GAMES_RECENCY_PERIOD_MS));
		assertFalse(config.getBoolean(Keys.SOUND_EFFECT_ENABLED));
	}

	/** A fresh RemoteConfig, as in a new process, started as the app starts it but with no wait between fetches. */
	private static RemoteConfig startAgain(final List<String> events) throws Exception {
		// Clearing the private static instance field makes the next getInstance build a new
		// RemoteConfig.
		Field instance = RemoteConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		RemoteConfig.getInstance().addListener(new LoadListener() {
			@Override
			public void onLoaded() {
				events.add("loaded");
			}

			@Override
			public void onFailed(LoadFailure failure) {
				events.add("failed");
			}
		});
		RemoteConfig.getInstance().start(RuntimeEnvironment.getApplication(), 0);
		return RemoteConfig.getInstance();
	}

	private static void setConnected(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi network info whose detailed state and plain state both follow the flag.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
}
