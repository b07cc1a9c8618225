/*
 * Launches MainActivity through Robolectric against the stub server, started once per class by
 * AppRun.startServer, and checks what the user sees: the splash, the main screen with its tabs and
 * catalogue titles, which tab comes back across launches, and the version-change analytics hits.
 * Work on the main looper finishes after the launch calls return, so each check waits through
 * AppRun.waitFor instead of asserting at once. The managers' state outlives a test, which is why
 * the @After hook lets the start finish before the next test begins. Analytics are read back from
 * the GAv4 log tag that versionChanges parses.
 */
package com.obvanex.gameo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.utils.ApplicationInitializer;
import com.obvanex.gameo.utils.PagerSlidingTabStrip;
import com.obvanex.gameo.utils.Prefs;
import com.selnetec.gemezone.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app started as the launcher does, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	/** The managers are singletons: the next test's start goes on from where this one leaves them. */
	@After
	public void letTheStartFinish() throws Exception {
		AppRun.waitFor(() -> ApplicationInitializer.INSTANCE.isReady());
	}

	@Test
	public void splashThenMainScreenWithHomeAndCatalogueCharts() throws Exception {
		// Up to resume nothing has run on the main looper yet, so the chain cannot have finished.
		ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start().postCreate(null).resume();
		MainActivity activity = launch.get();
		// Trimmed so that whitespace around the splash text does not stop it matching an entry of
		// loading_screen; the text is also the assert message, so a failure shows what was
		// displayed.
		String splash = ((TextView) activity.findViewById(R.id.init_splashTextTV)).getText().toString().trim();
		assertTrue(splash, Arrays.asList(activity.getResources().getStringArray(R.array.loading_screen)).contains(splash));
		assertEquals(View.GONE, activity.findViewById(R.id.init_retryTV).getVisibility());
		launch.visible();
		assertTrue(showsMain(activity));

		List<String> texts = AppRun.texts(AppRun.mainFragment(activity).getView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Categories", "Home", "My games", "Most popular games")));
		assertEquals("Home", AppRun.selectedTab(activity));
		// The catalogue file named by StubServer.DEFAULT_CATALOGUE gives the titles the home
		// charts can show.
		JSONArray apps = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_CATALOGUE)), "UTF-8")).getJSONArray("apps");
		int fromCatalogue = 0;
		for (int i = 0; i < apps.length(); i++) {
			// Each catalogue title counts at most once, however often it appears on screen: with
			// ten catalogue apps of which five titles are shown, fromCatalogue is 5.
			fromCatalogue += texts.contains(apps.getJSONObject(i).getString("title")) ? 1 : 0;
		}
		assertTrue(texts.toString(), fromCatalogue >= 4);
	}

	@Test
	public void lastTabComesBackAndIntentTabWins() throws Exception {
		ActivityController<MainActivity> first = AppRun.launch();
		assertTrue(showsMain(first.get()));
		tab(first.get(), "My games").performClick();
		// Destroying the first activity leaves only the stored last tab, so the next launch can
		// only get "My games" from what was saved.
		first.pause().stop().destroy();

		ActivityController<MainActivity> next = AppRun.launch();
		assertTrue(showsMain(next.get()));
		assertEquals("My games", AppRun.selectedTab(next.get()));
		// A tab index in a new intent overrides the restored tab; index 0 is Categories here, and
		// index 1 is Home further down.
		next.newIntent(new Intent(next.get(), MainActivity.class).putExtra("com.obvanex.gameo.EXTRA_TAB_INDEX", 0));
		assertEquals("Categories", AppRun.selectedTab(next.get()));
		next.pause().stop().destroy();

		Intent home = new Intent(Intent.ACTION_MAIN).putExtra("com.obvanex.gameo.EXTRA_TAB_INDEX", 1);
		// A fresh launch with index 1 must win over the "My games" still stored from the earlier
		// launches.
		MainActivity asked = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertTrue(showsMain(asked));
		assertEquals("Home", AppRun.selectedTab(asked));
	}

	@Test
	public void versionIsStoredOnceAndAnUpgradeOnce() throws Exception {
		// MainApplication's start has run checkVersionChange on this first install.
		assertEquals(1f, Prefs.getInstance().getFloat("com.obvanex.gameo.PREF_PREVIOUS_VERSION_CODE", -1), 0f);
		// The stored code already matches this build, so a second check adds no hit and the list
		// keeps a single entry.
		ApplicationInitializer.checkVersionChange();
		assertEquals(Arrays.asList("none -> 1 (1.0)"), versionChanges());

		// Storing code 0 and name "0.9" makes the next check see an upgrade; two checks in a row
		// must log it only once, because the first one stores 1 and "1.0".
		Prefs.getInstance().putFloat("com.obvanex.gameo.PREF_PREVIOUS_VERSION_CODE", 0);
		Prefs.getInstance().putString("com.obvanex.gameo.PREF_PREVIOUS_VERSION_NAME", "0.9");
		ApplicationInitializer.checkVersionChange();
		ApplicationInitializer.checkVersionChange();
		assertEquals(Arrays.asList("none -> 1 (1.0)", "0 (0.9) -> 1 (1.0)"), versionChanges());
		assertEquals("1.0", Prefs.getInstance().getString("com.obvanex.gameo.PREF_PREVIOUS_VERSION_NAME", null));
	}

	private static boolean showsMain(final MainActivity activity) throws Exception {
		// More than six texts in the main fragment is taken as the screen having loaded its
		// content, not just its frame.
		return AppRun.waitFor(() -> AppRun.mainFragment(activity) != null && AppRun.texts(AppRun.mainFragment(activity).getView()).size() > 6);
	}

	private static TextView tab(MainActivity activity, String title) {
		ViewGroup tabs = ((PagerSlidingTabStrip) activity.findViewById(R.id.main_tabs)).getTabsContainer();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each child of the tab container is cast to TextView and matched on its exact title.
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				return (TextView) tabs.getChildAt(i);
			}
		}
		// An AssertionError fails the test with the missing tab's title instead of returning null.
		throw new AssertionError("no tab " + title);
	}

	/** The labels of the "version change" analytics hits, in order. */
	private static List<String> versionChanges() {
		List<String> labels = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
			if (item.msg.contains("&ea=version change")) {
				// The label runs from "&el=" up to the next comma or closing brace: a message
				// holding "&el=none -> 1 (1.0), …" yields "none -> 1 (1.0)".
				labels.add(item.msg.replaceAll(".*&el=([^,}]*).*", "$1"));
			}
		}
		return labels;
	}
}
