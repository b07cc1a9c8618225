package com.obvanex.gameo;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.utils.PagerSlidingTabStrip;
import com.selnetec.gemezone.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Games on the device (installed packages, usage stats) and the My games tab that lists them. */
final class MyGamesRun {

	static final long DAY = 24 * 60 * 60 * 1000L;

	private MyGamesRun() {
	}

	/** Installs the package with an icon of its own, which it returns. */
	static Drawable install(String packageName, long firstInstallTime) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.firstInstallTime = firstInstallTime;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		Drawable icon = new ColorDrawable(packageName.hashCode());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, icon);
		return icon;
	}

	/** Records a last use of the package in a usage interval from a day before it until now. */
	static void used(String packageName, long lastUsed) {
		UsageStatsManager stats = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(stats).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(packageName)
				.setFirstTimeStamp(lastUsed - DAY).setLastTimeStamp(System.currentTimeMillis()).setLastTimeUsed(lastUsed).build());
	}

	/** Taps the My games tab once the app has started; returns its list when it has rows. */
	static ListView openMyGames(final MainActivity activity) throws Exception {
		assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.main_tabs) != null));
		((PagerSlidingTabStrip) activity.findViewById(R.id.main_tabs)).getTabsContainer().getChildAt(2).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.userApps_appsLV);
		assertTrue(AppRun.waitFor(() -> !rows(list).isEmpty()));
		return list;
	}

	/** The first text of each row under the promo: section titles and game names. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(AppRun.texts(adapter.getView(i, null, list)).get(0));
		}
		return rows;
	}

	/** Picks the entry from the row's overflow menu; returns the intent of the activity it started. */
	static Intent pick(Activity activity, View row, String entry) {
		row.findViewById(R.id.userGameListItem_optionsButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getCount(); i++) {
			if (entry.equals(((MenuItem) menu.getItemAtPosition(i)).getTitle().toString())) {
				menu.performItemClick(menu.getChildAt(i), i, i);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError(entry);
	}
}
