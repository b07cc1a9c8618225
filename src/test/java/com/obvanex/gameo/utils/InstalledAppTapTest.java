/*
 * Checks that tapping the tile of an installed app starts that app. Before home opens, the test
 * registers a launcher activity for the package with the shadow package manager, then expects the
 * started intent to name that component.
 */
package com.obvanex.gameo.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InstalledAppTapTest extends TileTaps {

	@Test
	public void tapOnAnInstalledAppStartsIt() throws Exception {
		ComponentName main = new ComponentName("com.redkite.rallylegends", "com.redkite.rallylegends.Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(main);
		// The MAIN action with the LAUNCHER category lets the activity resolve as the package's
		// launch entry.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);

		Activity home = home();
		tap(home, "Rally Legends");
		assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());
	}
}
