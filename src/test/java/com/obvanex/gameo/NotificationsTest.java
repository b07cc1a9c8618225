/*
 * Follows the weekly notification end to end: with the clock on Wednesday at 12, the user
 * subscribes to Strategy, the armed alarm fires, and the started NotificationService posts the
 * category's first app. The test then checks the stored impression record and the re-armed alarm,
 * and runs the notification's tap through a new MainActivity to see the record become engaged and
 * the market link open. The static helpers started and post, which drain the started services and
 * run the service until a new notification appears, are also used by NotificationRulesTest.
 */
package com.obvanex.gameo;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.notifications.NotificationService;
import com.obvanex.gameo.ui.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static com.obvanex.gameo.SubscriptionsTest.button;
import static com.obvanex.gameo.SubscriptionsTest.rows;
import static com.obvanex.gameo.SubscriptionsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weekly notification: from the alarm the app arms to the posted notification and its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void alarmPostsTheSubscribedCategorysFirstAppAndItsTapEngagesIt() throws Exception {
		AppRun.setClock(Calendar.WEDNESDAY, 12);
		MainActivity main = AppRun.launch().get();
		// The Strategy button is tapped only once it is shown, and the alarm is only fired after
		// the subscription row exists.
		assertTrue(AppRun.waitFor(shown(main, "Strategy")));
		button(main, "Strategy").performClick();
		assertTrue(AppRun.waitFor(rows(1)));
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Sending the alarm's PendingIntent directly stands for the alarm going off without moving
		// the clock; idling the main looper delivers it.
		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = started(app, NotificationService.class);
		assertTrue(start != null);
		Notification notification = post(app, start);
		assertEquals("New in your categories: Castle Siege", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New in Strategy, picked for you by Gemezone", notification.extras.getString(Notification.EXTRA_TEXT));
		// The record for category 14 ties the impression to the notification and to the Castle
		// Siege package that was posted.
		AdUnitShownDBItem shown = FeedManager.getInstance().getStore().findLast(EFeedProviderType.CATEGORY_APPS, "14");
		assertEquals(AdUnitShownDBItem.EState.IMPRESSION, shown.getState());
		assertEquals(AdUnitShownDBItem.EAdUnitType.NOTIFICATION, shown.getType());
		assertEquals("com.orbitninja.castlesiege", shown.getMetaDataList().get(0).getData());
		// Posting re-arms exactly one alarm, for the next slot after Wednesday 12, which is
		// Wednesday 18.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AppRun.nextAt(Calendar.WEDNESDAY, 18), alarms.peekNextScheduledAlarm().triggerAtTime);

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The activity is started with the intent the tap would send, so both the engagement
		// update and the market launch come from handling that intent.
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertTrue(AppRun.waitFor(() -> FeedManager.getInstance().getStore()
				.findLast(EFeedProviderType.CATEGORY_APPS, "14").getState() == AdUnitShownDBItem.EState.ENGAGED));
		assertTrue(AppRun.waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null));
		assertEquals("market://details?id=com.orbitninja.castlesiege", shadowOf(opened).getNextStartedActivity().getDataString());
	}

	/** The last start of the service among the services the app started. */
	static Intent started(Application app, Class<? extends Service> service) {
		Intent found = null;
		// getNextStartedService removes each intent it returns, so this drains the queue and keeps
		// the last match; a later call sees only starts made after it.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				found = intent;
			}
		}
		return found;
	}

	/** Runs the notification service as started by the intent and returns what it posted. */
	static Notification post(Application app, Intent start) throws Exception {
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The current notification under id 0 is kept so the wait below ends only on a new
		// notification object, not on one left by an earlier post.
		Notification before = notifications.getNotification(0);
		Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		assertTrue(AppRun.waitFor(() -> notifications.getNotification(0) != before));
		return notifications.getNotification(0);
	}
}
