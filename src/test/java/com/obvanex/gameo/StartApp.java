package com.obvanex.gameo;

import android.view.View;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.fragments.MainFragment;
import com.selnetec.gemezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * Starts the app: the stub server (unless -Dgemezone.server=off), then MainActivity as the
 * launcher would. Prints the texts on the screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void startServer() throws Exception {
		if (!"off".equals(System.getProperty("gemezone.server"))) {
			AppRun.startServer();
		}
	}

	@Test
	public void start() throws Exception {
		final MainActivity activity = AppRun.launch().get();
		AppRun.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				MainFragment main = AppRun.mainFragment(activity);
				View retry = activity.findViewById(R.id.init_retryTV);
				return main != null && AppRun.texts(main.getView()).size() > 6 || retry != null && retry.isShown();
			}
		});
		System.out.println("Screen texts: " + AppRun.texts(activity.getWindow().getDecorView()));
		AppRun.screenshot(activity, "target/start.png");
	}
}
