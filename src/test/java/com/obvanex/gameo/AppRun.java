package com.obvanex.gameo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanex.gameo.ui.activities.MainActivity;
import com.obvanex.gameo.ui.fragments.MainFragment;
import com.obvanex.gameo.utils.ApplicationInitializer;
import com.obvanex.gameo.utils.PagerSlidingTabStrip;
import com.selnetec.gemezone.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the launcher does, against the stub server from stubs/.
 */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the stub server on a free port and points the app's service urls at it. */
	public static StubServer startServer() throws IOException {
		StubServer server = new StubServer();
		server.start(0);
		System.setProperty("gemezone.service.host", server.getBaseUrl());
		return server;
	}

	/** A base url on 127.0.0.1 where nothing listens. */
	public static String unusedBaseUrl() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	/** The MainFragment once the activity shows it with its view, else null. */
	public static MainFragment mainFragment(MainActivity activity) {
		Object fragment = activity.getSupportFragmentManager().findFragmentByTag("com.obvanex.gameo.TAG_MAIN_FRAGMENT");
		return fragment instanceof MainFragment && ((MainFragment) fragment).getView() != null ? (MainFragment) fragment : null;
	}

	/** The title of the selected tab of the main screen. */
	public static String selectedTab(MainActivity activity) {
		ViewGroup tabs = ((PagerSlidingTabStrip) activity.findViewById(R.id.main_tabs)).getTabsContainer();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).isSelected()) {
				return ((TextView) tabs.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	/** Launches MainActivity with the launcher's intent. */
	public static ActivityController<MainActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Lets the main looper and the background work run until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * Sets the device's local time to the day of this week (Calendar.SUNDAY to SATURDAY) at the
	 * hour, through the default time zone.
	 */
	public static void setClock(int dayOfWeek, int hour) {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar local = Calendar.getInstance();
		long now = local.getTimeInMillis();
		local.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		local.set(Calendar.HOUR_OF_DAY, hour);
		local.set(Calendar.MINUTE, 0);
		local.set(Calendar.SECOND, 0);
		local.set(Calendar.MILLISECOND, 0);
		TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - now), "Device"));
	}

	/** The first time from today on that falls on the day of the week at the hour, local time. */
	public static long nextAt(int dayOfWeek, int hour) {
		Calendar when = Calendar.getInstance();
		while (when.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
			when.add(Calendar.DATE, 1);
		}
		when.set(Calendar.HOUR_OF_DAY, hour);
		when.set(Calendar.MINUTE, 0);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		return when.getTimeInMillis();
	}

	/** The texts of the shown text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The shown views of the type under the view, in layout order. */
	public static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> views = new ArrayList<T>();
		collectViews(view, type, views);
		return views;
	}

	private static <T extends View> void collectViews(View view, Class<T> type, List<T> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view)) {
			views.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectViews(((ViewGroup) view).getChildAt(i), type, views);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Launches MainActivity and waits until its main screen shows the catalogue. */
	public static MainActivity launchMain() throws Exception {
		final MainActivity activity = launch().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment main = activity.getSupportFragmentManager().findFragmentByTag("com.obvanex.gameo.TAG_MAIN_FRAGMENT");
				return main instanceof MainFragment && texts(main.getView()).size() > 6;
			}
		});
		return activity;
	}

	/** Waits for the app's init chain, then starts the activity with the intent the app uses. */
	public static <T extends Activity> T open(Class<T> activityClass) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ApplicationInitializer.INSTANCE.isReady();
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Lets the background work and the main looper run for the given time. */
	public static void pause(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/** Clicks the preference's row in the screen's list, as a tap does. */
	public static void clickPreference(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}
}
