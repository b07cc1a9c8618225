/*
 * Checks that tapping the tile of an app with no ad, with nothing installed, starts the market
 * details page for its package.
 */
package com.obvanex.gameo.utils;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlainAppTapTest extends TileTaps {

	@Test
	public void tapOnAnAppWithNoAdOpensItsStorePage() throws Exception {
		Activity home = home();
		tap(home, "Chess Mentor");
		assertEquals("market://details?id=com.maplebyte.chessmentor", shadowOf(home).getNextStartedActivity().getDataString());
	}
}
