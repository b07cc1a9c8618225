/*
 * Robolectric test of the Home banner gallery. It fills the curated feed with apps, some of them
 * without a usable cover image, then launches the main activity. It reads back which apps the
 * gallery shows and which position it selects. A stub server, started once for the class, serves
 * the cover images. The ad feed is cleared first, so the curated apps are the only banners.
 * shownBanners clears and refills the curated list in place, so it may run only once that list
 * exists.
 */
package com.obvanex.gameo;

import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.obvanex.gameo.adapters.feeditems.BannerItem;
import com.obvanex.gameo.feed.curated.CuratedFeedManager;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.views.TickingGalleryComponent;
import com.obvanex.gameo.utils.ApplicationInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerGalleryTest {

	/**
	 * Base URL of the stub server; cover URLs for apps with an image are built from it as base +
	 * "/img/cover/" + index + ".png".
	 */
	private static String server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer().getBaseUrl();
	}

	@Test
	public void galleryNeedsThreeBannersWithAnImageAndShowsAtMostTheConfiguredNumber() throws Exception {
		// Waits for initialization because shownBanners clears getApps() in place, and a null list
		// would fail there.
		assertTrue(AppRun.waitFor(() -> ApplicationInitializer.INSTANCE.isReady() && CuratedFeedManager.getInstance().getApps() != null));
		// Only the curated apps below give banners.
		MobileCoreFeedManager.getInstance().getAllAds().clear();
		// Only "a" and "b" have images here, which gives two banners, so there is no gallery and
		// shownBanners returns null.
		assertEquals(null, shownBanners("a", "", "b", "null"));
		// Three apps have images: the gallery appears without the "null" app and selects position
		// 1.
		assertEquals(Arrays.asList("a", "c", "d", "@1"), shownBanners("a", "null", "c", "d"));

		// max_items_to_show_in_banner_gallery is 7.
		assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "@3"), shownBanners("a", "b", "c", "d", "e", "f", "g", "h", "i"));
	}

	/**
	 * Opens Home over a curated feed of these apps ("" or "null": an app with that image url).
	 * Gives the apps of the gallery's banners and "@" its selected position, or null: no gallery.
	 */
	private List<String> shownBanners(String... apps) throws Exception {
		List<CuratedFeedManager.CuratedApp> curated = CuratedFeedManager.getInstance().getApps();
		curated.clear();
		for (int i = 0; i < apps.length; i++) {
			// An empty or "null" argument marks an app without an image, and its literal string
			// becomes the cover url.
			boolean image = !apps[i].isEmpty() && !apps[i].equals("null");
			// Apps without an image still get distinct package names from their index, e.g.
			// app.without.image1 for index 1.
			CuratedFeedManager.CuratedApp app = CuratedFeedManager.getInstance().new CuratedApp(image ? apps[i] : "app.without.image" + i);
			app.setCoverUrl(image ? server + "/img/cover/" + i + ".png" : apps[i]);
			curated.add(app);
		}
		final MainActivity activity = AppRun.launch().get();
		// Ready once the card list exists and there is either no gallery header or a gallery that
		// has its adapter; checking only for the list could read a gallery before its items are
		// set.
		assertTrue(AppRun.waitFor(() -> HomeRun.cardList(activity) != null && (HomeRun.gallery(HomeRun.cardList(activity)) == null
				|| HomeRun.gallery(HomeRun.cardList(activity)).getAdapter() != null)));
		TickingGalleryComponent gallery = HomeRun.gallery(HomeRun.cardList(activity));
		if (gallery == null) {
			return null;
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			shown.add(((BannerItem) gallery.getAdapter().getItem(i)).getBanner().getPackageName());
		}
		// The selected position goes last, after the package names, as "@" plus the index.
		shown.add("@" + gallery.getSelectedItemPosition());
		return shown;
	}
}
