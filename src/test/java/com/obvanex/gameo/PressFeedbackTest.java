/*
 * Presses the first visible tile on the main screen and checks two effects: the icon's scale, and
 * how many bubble sounds the sound manager's pool played. Playbacks are counted through
 * Robolectric's ShadowSoundPool, wrapped around the pool read from SoundManager's private field.
 * The same press is repeated after the sounds preference is toggled in Settings.
 */
package com.obvanex.gameo;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.gameo.sound.SoundManager;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.obvanex.gameo.ui.views.AppViewComponent;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A press on a tile scales its icon and, with sounds on, plays a bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class PressFeedbackTest {

	/**
	 * bubblesPlayed sums playbacks over all four variants, so the count does not depend on which
	 * variant the app picks for a press.
	 */
	private static final int[] BUBBLES = {R.raw.bubble_pop_v1, R.raw.bubble_pop_v2, R.raw.bubble_pop_v3, R.raw.bubble_pop_v4};

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void pressPlaysABubbleOnlyWithSoundsOn() throws Exception {
		View tile = firstTile(AppRun.launchMain().getWindow().getDecorView());
		View icon = tile.findViewById(R.id.appItemComponent_iconIV);
		// The pool is read by reflection from the private field named soundPool, so renaming that
		// field breaks this test at run time, not at compile time.
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));

		press(tile, MotionEvent.ACTION_DOWN);
		assertEquals(1.09f, icon.getScaleX(), 0.001f);
		assertEquals(1, bubblesPlayed(sounds));
		// ACTION_CANCEL rather than ACTION_UP ends the press without a click, so the scale returns
		// to 1 and the main screen is not left.
		press(tile, MotionEvent.ACTION_CANCEL);
		assertEquals(1f, icon.getScaleX(), 0.001f);

		// The first press played a bubble, so sounds start on and this click turns them off.
		AppRun.clickPreference(AppRun.open(SettingsActivity.class), SettingsActivity.ESettingsKeys.ENABLE_SOUNDS.getKey());
		// Without clearing, the bubble from the first press would still be counted below.
		sounds.clearPlayed();
		press(tile, MotionEvent.ACTION_DOWN);
		assertEquals(1.09f, icon.getScaleX(), 0.001f);
		// With sounds off the icon still scales; only the sound is held back.
		assertEquals(0, bubblesPlayed(sounds));
	}

	/** The touch event, then the finger held for half a second. */
	private static void press(View tile, int action) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		tile.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, 10, 0));
		// Idles the paused main looper for 500 ms of its clock, then sleeps 500 ms of wall time as
		// well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(500);
	}

	private static int bubblesPlayed(ShadowSoundPool sounds) {
		int played = 0;
		for (int bubble : BUBBLES) {
			played += sounds.getResourcePlaybacks(bubble).size();
		}
		return played;
	}

	/**
	 * Depth-first over children in index order. A tile that is not shown is still searched inside,
	 * and null comes back when no shown tile exists.
	 */
	private static View firstTile(View view) {
		if (view instanceof AppViewComponent && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View tile = firstTile(((ViewGroup) view).getChildAt(i));
				if (tile != null) {
					return tile;
				}
			}
		}
		return null;
	}
}
