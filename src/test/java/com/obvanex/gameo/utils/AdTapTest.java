/*
 * Checks that tapping a tile with an ad loads its click url through HttpWebView, which follows the
 * server's redirect. The tap must end on the store page of the package with the loading dialog
 * closed.
 */
package com.obvanex.gameo.utils;

import android.app.Activity;
import android.app.Dialog;

import com.obvanex.gameo.AppRun;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTapTest extends TileTaps {

	@Test
	public void adClickIsFollowedToTheStoreUrl() throws Exception {
		Activity puzzles = puzzleGames();
		tap(puzzles, "Block Cascade");
		assertTrue(AppRun.waitFor(() -> shadowOf(puzzles).peekNextStartedActivity() != null));

		assertEquals(server.getBaseUrl() + "/click?pkg=" + AD_APP + "&packageName=com.selnetec.gemezone", HttpWebView.lastUrl);
		assertEquals("https://play.google.com/store/apps/details?id=" + AD_APP, shadowOf(puzzles).getNextStartedActivity().getDataString());
		Dialog loader = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(loader.getWindow().getDecorView()).contains("Opening Block Cascade"));
		assertFalse(loader.isShowing());
	}
}
