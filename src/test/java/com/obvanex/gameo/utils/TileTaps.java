package com.obvanex.gameo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvanex.gameo.AppRun;
import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.obvanex.gameo.ui.activities.CategoriesInfiniteAppsActivity;
import com.obvanex.gameo.ui.views.AppViewComponent;
import com.obvanex.gameo.ui.views.CategoryViewComponent;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taps on app tiles from the app's start against the stub server, one app start per test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TileTaps.HttpWebView.class)
public abstract class TileTaps {

	/** Has an ad in the stub server's ad feed; in the Puzzle category. */
	protected static final String AD_APP = "com.brightowl.blockcascade";
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer();
	}

	/** MainActivity once the ad feed is in and the home cards show their tiles. */
	protected static Activity home() throws Exception {
		Activity home = AppRun.launch().get();
		assertTrue(AppRun.waitFor(() -> MobileCoreFeedManager.getInstance().hasAd(AD_APP)
				&& find(home, AppViewComponent.class, "Chess Mentor") != null));
		return home;
	}

	/** The grid of the Puzzle category, opened from the categories tab. */
	protected static Activity puzzleGames() throws Exception {
		Activity home = home();
		touch(find(home, CategoryViewComponent.class, "Puzzle"));
		Activity grid = Robolectric.buildActivity(CategoriesInfiniteAppsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(AppRun.waitFor(() -> find(grid, AppViewComponent.class, "Block Cascade") != null));
		return grid;
	}

	protected static void tap(Activity activity, String title) throws Exception {
		touch(find(activity, AppViewComponent.class, title));
	}

	private static void touch(View view) throws Exception {
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		}
		AppRun.waitFor(() -> true);
	}

	/** The first view of the type that shows the text (any text for null), or null. */
	protected static <T extends View> T find(Activity activity, Class<T> type, String text) {
		return find(activity.getWindow().getDecorView(), type, text);
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || AppRun.texts(view).contains(text))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A WebView that loads pages over HTTP as the browser engine does and reports to its client
	 * on the main thread, after loadUrl returns: page start, each server redirect (followed unless
	 * the client takes it over), a connection error, page end.
	 */
	@Implements(WebView.class)
	public static class HttpWebView extends ShadowWebView {

		static String lastUrl;

		@RealObject
		private WebView webView;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			lastUrl = url;
			WebViewClient client = getWebViewClient();
			new Handler(Looper.getMainLooper()).post(() -> open(client, url));
		}

		private void open(WebViewClient client, String url) {
			client.onPageStarted(webView, url, null);
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setInstanceFollowRedirects(false);
				connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				connection.disconnect();
				if (location != null && !client.shouldOverrideUrlLoading(webView, location)) {
					open(client, location);
					return;
				}
			} catch (IOException e) {
				client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, e.toString(), url);
			}
			client.onPageFinished(webView, url);
		}
	}
}
