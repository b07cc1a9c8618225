/*
 * Subscribes from two category tiles and one home card, then undoes one of them. Next it tears the
 * activity down, launches a new one and checks both the icons and the rows stored in FeedManager.
 * The static helpers are shared with SubscriptionRulesTest. find matches a label by exact text,
 * depth-first. button climbs from that label through its ancestors and returns the first
 * SubscribeButton found under each one. icon reads the drawable's resource id through the
 * Robolectric shadow. shown and rows return Callables for AppRun.waitFor to poll.
 */
package com.obvanex.gameo;

import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.model.SubscriptionDBItem;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.dialogs.SubscribeFtueDialogFragment;
import com.obvanex.gameo.ui.views.SubscribeButton;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscribing through the subscribe buttons of the main screen, stored through ORMLite.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void subscriptionsMadeAndUndoneOnTheButtonsSurviveARestart() throws Exception {
		ActivityController<MainActivity> first = AppRun.launch();
		final MainActivity activity = first.get();
		assertTrue(AppRun.waitFor(shown(activity, "Strategy")));
		SubscribeButton action = button(activity, "Action");
		// The task held before the first tap lets the wait below spot a newer task by identity.
		Object firstLoad = loadTask(action);
		action.performClick();
		button(activity, "Arcade").performClick();
		button(activity, "Most popular games").performClick();
		// Three taps on three unsubscribed buttons must leave three stored rows.
		assertTrue(AppRun.waitFor(rows(3)));
		// The change broadcast reloads the stored subscription into the button before it is tapped again.
		assertTrue(AppRun.waitFor(() -> loadTask(action) != firstLoad
				&& ((AsyncTask<?, ?, ?>) loadTask(action)).getStatus() == AsyncTask.Status.FINISHED));
		// Three subscriptions raise one FTUE dialog, and it is closed through its got-it button.
		assertEquals(1, ftueDialogs(activity).size());
		ftueDialogs(activity).get(0).getDialog().findViewById(R.id.subscribeFTUE_gotItButton).performClick();
		// A second tap on Action removes its subscription, leaving two rows and opening no new
		// dialog.
		button(activity, "Action").performClick();
		assertTrue(AppRun.waitFor(rows(2)));
		assertEquals(0, ftueDialogs(activity).size());
		// Drives the first activity through pause, stop and destroy before the restart, so the new
		// screen must rebuild its state from storage.
		first.pause().stop().destroy();

		final MainActivity restarted = AppRun.launch().get();
		// The icons load asynchronously after launch, so all three conditions are polled together.
		assertTrue(AppRun.waitFor(() -> shown(restarted, "Strategy").call()
				&& icon(restarted, "Arcade") == R.drawable.subscribe_dark_selected
				&& icon(restarted, "Most popular games") == R.drawable.subscribe_bright_selected));
		assertEquals(R.drawable.subscribe_dark_unselected, icon(restarted, "Action"));
		List<String> stored = new ArrayList<String>();
		for (SubscriptionDBItem item : FeedManager.getInstance().getSubscriptions().getItems()) {
			stored.add(item.getFeedProviderType() + " " + item.getFeedProviderSubType());
		}
		// Each row is shown as provider type and subtype, in the order getItems returns.
		assertEquals("[CATEGORY_APPS 11, CHART_APPS 8]", stored.toString());
		assertEquals(0, ftueDialogs(restarted).size());
	}

	/** The subscribe button next to the text: on a category tile or a home card. */
	static SubscribeButton button(FragmentActivity activity, String text) {
		// When no label matches, find returns null, the loop body never runs, and an
		// AssertionError names the text.
		View label = find(activity.getWindow().getDecorView(), text);
		// At each ancestor, buttonIn searches the whole subtree, so the nearest ancestor holding
		// any SubscribeButton decides which button is returned.
		for (View view = label; view != null; view = (View) view.getParent()) {
			SubscribeButton button = buttonIn(view);
			if (button != null) {
				return button;
			}
		}
		throw new AssertionError("no subscribe button by " + text);
	}

	private static Object loadTask(SubscribeButton button) throws Exception {
		// Reads the private loadTask field by reflection; callers compare the result by identity
		// and check its AsyncTask status.
		Field field = SubscribeButton.class.getDeclaredField("loadTask");
		field.setAccessible(true);
		return field.get(button);
	}

	static int icon(FragmentActivity activity, String text) {
		ImageView icon = (ImageView) button(activity, text).findViewById(R.id.subscribeButton_subscribeIV);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	static Callable<Boolean> shown(FragmentActivity activity, String text) {
		return () -> find(activity.getWindow().getDecorView(), text) != null;
	}

	static Callable<Boolean> rows(int count) {
		// Counts every stored subscription, not only those of one feed.
		return () -> FeedManager.getInstance().getSubscriptions().getItems().size() == count;
	}

	/**
	 * Lists only SubscribeFtueDialogFragment instances held directly by the activity's support
	 * fragment manager.
	 */
	static List<DialogFragment> ftueDialogs(FragmentActivity activity) {
		List<DialogFragment> dialogs = new ArrayList<DialogFragment>();
		for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SubscribeFtueDialogFragment) {
				dialogs.add((DialogFragment) fragment);
			}
		}
		return dialogs;
	}

	private static View find(View view, String text) {
		// Matches the whole text exactly, after toString.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first over children in index order; the first SubscribeButton found wins, and null
	 * comes back when the subtree has none.
	 */
	private static SubscribeButton buttonIn(View view) {
		if (view instanceof SubscribeButton) {
			return (SubscribeButton) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SubscribeButton found = buttonIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
