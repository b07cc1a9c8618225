package com.obvanex.gameo;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.notifications.NotificationService;
import com.obvanex.gameo.services.UpdatePackageStateService;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.obvanex.gameo.utils.ApplicationInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import static com.obvanex.gameo.NotificationsTest.post;
import static com.obvanex.gameo.NotificationsTest.started;
import static com.obvanex.gameo.SubscriptionsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which provider the notification comes from: priority, user setting, valid days, installed and
 * already shown apps, last shown; when none is loaded; and the slot the alarm is armed for.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void providersTakeTurnsByPriorityDayAndSettingAndAlarmTakesNextSlot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(AppRun.waitFor(() -> ApplicationInitializer.INSTANCE.isReady()));
		FeedManager.getInstance().getSubscriptions().addSubscription(EFeedProviderType.CATEGORY_APPS, "14");
		assertTrue(AppRun.waitFor(rows(1)));

		// Sunday is the game of the week's only day, and it outranks subscriptions.
		AppRun.setClock(Calendar.SUNDAY, 10);
		assertEquals("Game of the week: Bubble Pop Saga", title(app));

		// The subscription's setting is off: the editorial picks come next, less the app just shown.
		AppRun.setClock(Calendar.WEDNESDAY, 18);
		setting(app, false);
		assertEquals("Sky Raiders", title(app));

		// Installed apps are left out.
		setting(app, true);
		install(app, "com.orbitninja.castlesiege");
		assertEquals("New in your categories: Tiny Kingdoms", title(app));

		// Of two subscriptions, the one never shown goes first.
		shadowOf(app.getPackageManager()).removePackage("com.orbitninja.castlesiege");
		FeedManager.getInstance().getSubscriptions().addSubscription(EFeedProviderType.CHART_APPS, "9");
		assertTrue(AppRun.waitFor(rows(2)));
		assertEquals("Climbing the charts: Snake Arena", title(app));

		// Offline, or with a package listed ahead of this one installed, nothing is loaded and the
		// service stops.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertTrue(refused(app, "no internet connection"));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		install(app, "com.friedcookie.gameo");
		assertTrue(refused(app, "not a valid displayer"));

		// After a reboot the alarm is armed again for the next slot, and the update service starts.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		int[][] slots = {{Calendar.WEDNESDAY, 19, Calendar.THURSDAY, 18}, {Calendar.SATURDAY, 11, Calendar.SUNDAY, 10},
				{Calendar.SUNDAY, 9, Calendar.SUNDAY, 10}, {Calendar.SUNDAY, 11, Calendar.MONDAY, 18}};
		for (int[] slot : slots) {
			AppRun.setClock(slot[0], slot[1]);
			started(app, UpdatePackageStateService.class);
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(AppRun.nextAt(slot[2], slot[3]), alarms.peekNextScheduledAlarm().triggerAtTime);
			assertTrue(started(app, UpdatePackageStateService.class) != null);
		}
	}

	private static String title(Application app) throws Exception {
		Notification notification = post(app, new Intent(app, NotificationService.class));
		return notification.extras.getString(Notification.EXTRA_TITLE);
	}

	private static boolean refused(Application app, String reason) {
		ShadowLog.clear();
		NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GAv4")) {
			if (hit.msg.contains("&ea=notification - failed to show") && hit.msg.contains("&el=" + reason)) {
				return shadowOf(service).isStoppedBySelf();
			}
		}
		return false;
	}

	private static void install(Application app, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static void setting(Application app, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(SettingsActivity.ESettingsKeys.NOTIFICATIONS_CATS_AND_CHARTS.getKey(), on).commit();
	}
}
