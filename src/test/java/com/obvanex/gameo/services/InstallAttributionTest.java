/*
 * Checks that an install counts for a banner press only inside a time window.
 * pressBannerAndInstall taps a banner, moves the stored press back, registers the package and runs
 * UpdatePackageStateService by hand, and state reads back the ad unit row. A press 10 minutes back
 * must end INSTALLED and open MainActivity on page 2. One 40 minutes back must stay ENGAGED with
 * nothing started.
 */
package com.obvanex.gameo.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.obvanex.gameo.AppRun;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.views.TickingGalleryComponent;
import com.obvanex.gameo.utils.TileTaps;
import com.selnetec.gemezone.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An install up to 30 minutes after a press on a banner is attributed when the package state
 * service next runs, and My games opens; a later install is not attributed.
 */
public class InstallAttributionTest extends TileTaps {

	@Test
	public void installWithinHalfAnHourOfThePressIsAttributed() throws Exception {
		Activity home = home();
		TickingGalleryComponent banners = find(home, TickingGalleryComponent.class, null);
		assertTrue(AppRun.waitFor(() -> banners.getCount() > 2));
		runUpdateService();

		// 10 minutes back is inside the window, so this install must be attributed.
		long firstRow = pressBannerAndInstall(home, banners, 10);
		Application app = RuntimeEnvironment.getApplication();
		// The attribution starts its activity from the application, so the intent is read from the
		// application's shadow.
		assertTrue(AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(AppRun.waitFor(() -> {
			ViewPager tabs = opened.findViewById(R.id.main_pager);
			return tabs != null && tabs.getCurrentItem() == 2;
		}));
		assertEquals(AdUnitShownDBItem.EState.INSTALLED, state(firstRow));

		banners.setSelection(banners.getSelectedItemPosition() + 1);
		// 40 minutes back is outside the window.
		long secondRow = pressBannerAndInstall(home, banners, 40);
		// getNextStartedActivity above consumed the first start, so any start queued after the
		// pause would mean the late install was attributed.
		AppRun.pause(3000);
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals(AdUnitShownDBItem.EState.ENGAGED, state(secondRow));
	}

	/**
	 * Taps the banner in front, moves the recorded press the minutes back, installs the package
	 * and runs the service; returns the banner's ad unit row id.
	 */
	private static long pressBannerAndInstall(Activity home, TickingGalleryComponent banners, int minutes) throws Exception {
		int position = banners.getSelectedItemPosition();
		banners.performItemClick(banners.getSelectedView(), position, banners.getItemIdAtPosition(position));
		assertTrue(AppRun.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
		String packageName = Uri.parse(shadowOf(home).getNextStartedActivity().getDataString()).getQueryParameter("id");

		SharedPreferences prefs = home.getSharedPreferences("com.obvanex.gameo.PREFS", Context.MODE_PRIVATE);
		// The pending presses form one JSON object keyed by package name, and the click must
		// already have stored this entry.
		JSONObject presses = new JSONObject(prefs.getString("prefAppsPendingInstallJsonString", ""));
		JSONObject press = presses.getJSONObject(packageName);
		// E.g. 10 minutes gives 600000 ms, taken off both clickTime and the app list's last
		// modified time; commit writes before the service reads.
		long shift = minutes * 60000L;
		press.put("clickTime", press.getLong("clickTime") - shift);
		prefs.edit().putString("prefAppsPendingInstallJsonString", presses.toString())
				.putLong("prefAppListLastModified", prefs.getLong("prefAppListLastModified", 0) - shift).commit();

		// The 2 ms sleeps put the install strictly after the press, and the service run after the
		// install, on the millisecond clock.
		Thread.sleep(2);
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.firstInstallTime = System.currentTimeMillis();
		shadowOf(home.getPackageManager()).installPackage(info);
		Thread.sleep(2);
		runUpdateService();
		return press.getLong("adUnitShownDBId");
	}

	private static void runUpdateService() {
		// Builds a fresh service and handles its intent on the test thread, so each call is one
		// complete pass.
		Robolectric.buildIntentService(UpdatePackageStateService.class).create().handleIntent();
	}

	private static AdUnitShownDBItem.EState state(long row) throws Exception {
		AtomicReference<AdUnitShownDBItem> item = new AtomicReference<AdUnitShownDBItem>();
		// getById answers through a callback; the AtomicReference carries the item back, and the
		// wait blocks until it arrives.
		FeedManager.getInstance().getStore().getById(row, item::set);
		assertTrue(AppRun.waitFor(() -> item.get() != null));
		return item.get().getState();
	}
}
