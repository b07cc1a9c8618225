/*
 * Subscribes from the action bar of a chart screen opened through the main screen's card link,
 * with the main screen still alive. It then checks three things: the FTUE dialog appears only on
 * that first subscription, the main screen's button for the same feed follows the change, and an
 * unsubscribe on the main screen clears the chart's icon. It uses SubscriptionsTest's static
 * helpers to find buttons by label, read icon resources, count stored rows and list FTUE dialogs.
 */
package com.obvanex.gameo;

import android.content.Intent;
import android.widget.ImageView;

import com.obvanex.gameo.ui.activities.ChartsInfiniteAppsActivity;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.obvanex.gameo.ui.views.SubscribeButton;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obvanex.gameo.SubscriptionsTest.button;
import static com.obvanex.gameo.SubscriptionsTest.ftueDialogs;
import static com.obvanex.gameo.SubscriptionsTest.icon;
import static com.obvanex.gameo.SubscriptionsTest.rows;
import static com.obvanex.gameo.SubscriptionsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FTUE dialog of the first subscription only, the buttons of one feed on two screens kept
 * in step by the subscription broadcast, and a button with no feed yet.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void ftueShowsOnceAndButtonsOfOneFeedFollowEachOther() throws Exception {
		MainActivity main = AppRun.launch().get();
		assertTrue(AppRun.waitFor(shown(main, "Strategy")));
		// findViewById returns the first more-link in the tree, so the chart opened is the first
		// card's; later checks treat it as the "Most popular games" feed.
		main.findViewById(R.id.cardListItem_moreLayout).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		ChartsInfiniteAppsActivity chart = Robolectric.buildActivity(ChartsInfiniteAppsActivity.class, more).setup().get();
		// The subscribe button sits in the action bar and appears after setup, so it is searched
		// from the decor view after a wait.
		assertTrue(AppRun.waitFor(() -> chart.getWindow().getDecorView().findViewById(R.id.subscribeButton_subscribeIV) != null));
		ImageView actionBarIcon = (ImageView) chart.getWindow().getDecorView().findViewById(R.id.subscribeButton_subscribeIV);

		((android.view.View) actionBarIcon.getParent()).performClick();
		// The chart screen uses the dark drawable; the main screen shows the bright one for the
		// same feed.
		assertEquals(R.drawable.subscribe_dark_selected, shadowOf(actionBarIcon.getDrawable()).getCreatedFromResId());
		assertTrue(AppRun.waitFor(() -> ftueDialogs(chart).size() == 1));
		ftueDialogs(chart).get(0).getDialog().findViewById(R.id.subscribeFTUE_settingsButton).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
		// The dialog must be gone and the main screen's icon for the same feed must be selected,
		// both without any tap on the main screen.
		assertTrue(AppRun.waitFor(() -> ftueDialogs(chart).isEmpty()
				&& icon(main, "Most popular games") == R.drawable.subscribe_bright_selected));

		// A second stored subscription brings no dialog, since the FTUE shows only for the first
		// one.
		button(main, "Puzzle").performClick();
		assertTrue(AppRun.waitFor(rows(2)));
		assertEquals(0, ftueDialogs(main).size());

		button(main, "Most popular games").performClick();
		// Unsubscribing on the main screen turns the chart's icon back to unselected, while the
		// unrelated Puzzle subscription keeps its selected icon.
		assertTrue(AppRun.waitFor(() -> shadowOf(actionBarIcon.getDrawable()).getCreatedFromResId() == R.drawable.subscribe_dark_unselected));
		assertEquals(R.drawable.subscribe_dark_selected, icon(main, "Puzzle"));

		// A button tapped before it is given a feed only turns on.
		SubscribeButton loose = new SubscribeButton(main);
		loose.performClick();
		ImageView looseIcon = (ImageView) loose.findViewById(R.id.subscribeButton_subscribeIV);
		assertEquals(R.drawable.subscribe_bright_selected, shadowOf(looseIcon.getDrawable()).getCreatedFromResId());
	}
}
