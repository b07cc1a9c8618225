/*
 * Checks the fallback when the ad click url cannot be reached. With the server stopped the WebView
 * load fails, and the loading dialog stays up with nothing started. After the main looper
 * advances, the market page of the ad's package opens and the dialog closes.
 */
package com.obvanex.gameo.utils;

import android.app.Activity;
import android.os.Looper;

import com.obvanex.gameo.AppRun;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTapFailureTest extends TileTaps {

	@Test
	public void unreachableAdClickFallsBackToTheStorePage() throws Exception {
		Activity puzzles = puzzleGames();
		server.stop();
		tap(puzzles, "Block Cascade");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(puzzles).peekNextStartedActivity());

		// Advances the main looper's clock by two seconds so that posted and delayed tasks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(AppRun.waitFor(() -> shadowOf(puzzles).peekNextStartedActivity() != null));
		assertEquals("market://details?id=" + AD_APP, shadowOf(puzzles).getNextStartedActivity().getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
