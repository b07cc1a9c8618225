package com.obvanex.gameo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app started as the launcher does while no server can be reached on a connected network,
 * then the server comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchErrorTest {

	private static String address;

	@BeforeClass
	public static void noServer() throws Exception {
		address = AppRun.unusedBaseUrl();
		System.setProperty("gemezone.service.host", address);
	}

	@Test
	public void splashThenGenericErrorAndATapRunsTheStartAgain() throws Exception {
		// Up to resume nothing has run on the main looper, so the failure has not come back yet.
		ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start().postCreate(null).resume();
		final MainActivity activity = launch.get();
		final View retry = activity.findViewById(R.id.init_retryTV);
		TextView splash = (TextView) activity.findViewById(R.id.init_splashTextTV);
		assertTrue(splash.getText().toString().startsWith(activity.getResources().getStringArray(R.array.loading_screen)[0]));
		assertEquals(View.GONE, retry.getVisibility());

		launch.visible();
		assertTrue(AppRun.waitFor(() -> retry.getVisibility() == View.VISIBLE));
		assertEquals(Arrays.asList("Something went wrong", "Tap to retry"), AppRun.texts(activity.getWindow().getDecorView()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.init_logoBirdIV).getVisibility());

		activity.findViewById(R.id.init_mainLayout).performClick();
		assertEquals(View.GONE, retry.getVisibility());
		assertTrue(AppRun.waitFor(() -> retry.getVisibility() == View.VISIBLE));
		assertEquals("Something went wrong", splash.getText().toString());

		// The server comes up on the same address: one more tap starts the app.
		new StubServer().start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
		activity.findViewById(R.id.init_mainLayout).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.mainFragment(activity) != null && AppRun.texts(AppRun.mainFragment(activity).getView()).size() > 6));
		assertTrue(AppRun.texts(AppRun.mainFragment(activity).getView()).contains("Most popular games"));
	}
}
