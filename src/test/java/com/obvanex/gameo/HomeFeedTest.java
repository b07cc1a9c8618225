package com.obvanex.gameo;

import com.obvanex.gameo.adapters.AdapterItem;
import com.obvanex.gameo.adapters.FeedLoader;
import com.obvanex.gameo.data.DataManager;
import com.obvanex.gameo.utils.ApplicationInitializer;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Chart;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Home's cards without charts 7 and 9, with charts 11 to 15 and a game of each games category
 * installed: six chart cards leave four of the first page's ten cards to categories.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	private static StubServer server;
	private final List<String> events = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_CATALOGUE)), "UTF-8"));
		JSONObject charts = catalogue.getJSONObject("charts");
		charts.remove("7");
		charts.remove("9");
		for (int id = 11; id <= 15; id++) {
			charts.put("" + id, new JSONObject().put("title", "Chart " + id).put("cat_type", 2).put("paid", JSONObject.NULL).put("order", "new"));
		}
		File file = File.createTempFile("catalogue", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), catalogue.toString().getBytes("UTF-8"));
		server = new StubServer(file);
		server.start(0);
		System.setProperty("gemezone.service.host", server.getBaseUrl());
	}

	@Test
	public void chartCardsThenTheFirstCategoriesLaterPagesBringTheRest() throws Exception {
		HomeRun.install("com.pixelforge.skyraiders", "com.pixelforge.neonrunner", "com.brightowl.blockcascade",
				"com.redkite.turbodrift", "com.orbitninja.castlesiege", "com.copperhill.goalkeeper");
		assertTrue(AppRun.waitFor(() -> ApplicationInitializer.INSTANCE.isReady()));
		// Charts above 10 in ref-data order, then of the main games charts 8 and 9 the one known.
		List<String> first = new ArrayList<String>(Arrays.asList("[Charts]"));
		for (Chart chart : HoolappApi.getInstance().getRefData().getChartList()) {
			if (Integer.parseInt(chart.getId()) > 10) {
				first.add(chart.getName());
			}
		}
		first.add("Most popular games");
		first.add("[Categories you like]");
		final List<String> liked = new ArrayList<String>();
		DataManager.getInstance().getRequests().loadLikedCategoryIds(0, ids -> {
			for (String id : ids) {
				liked.add(HoolappApi.getInstance().getRefData().getCategoryArray(Integer.valueOf(id))[0].getName());
			}
		});
		first.addAll(liked.subList(0, 4));

		FeedLoader loader = new FeedLoader(4, 0, new FeedLoader.FeedListener() {
			public void onError() { events.add("error"); }
			public void onCategoriesLoaded(ArrayList<AdapterItem> items) { events.add("titles " + HomeRun.titles(items)); }
			public void onLoadMoreFailed() { events.add("page failed"); }
			public void onFeedReady(ArrayList<AdapterItem> items) { events.add("feed " + HomeRun.titles(items)); }
			public void onNoMoreItems() { events.add("no more"); }
			public void onPageLoaded(ArrayList<AdapterItem> items) { events.add("page " + HomeRun.titles(items)); }
		});
		loader.reload();
		assertTrue(AppRun.waitFor(() -> events.size() == 2));
		assertEquals("titles " + first, events.get(0));
		List<String> loaded = new ArrayList<String>();
		for (String title : first) {
			loaded.add(title.startsWith("[") ? title : title + "+");
		}
		assertEquals("feed " + loaded, events.get(1));

		// A failed page is asked again by the next load; after it there is nothing more.
		int port = server.getPort();
		server.stop();
		loader.loadNextPage();
		assertTrue(AppRun.waitFor(() -> events.size() == 3));
		server.start(port);
		loader.loadNextPage();
		assertTrue(AppRun.waitFor(() -> events.size() == 4));
		loader.loadNextPage();
		assertEquals(Arrays.asList("page failed", "page [" + liked.get(4) + "+, " + liked.get(5) + "+]", "no more"), events.subList(2, 5));

		// A failed first page fails the feed.
		server.stop();
		loader.reload();
		assertTrue(AppRun.waitFor(() -> events.size() > 6));
		assertEquals(Arrays.asList("titles " + first, "error"), events.subList(5, 7));

		// A page that fails after a reload was asked is dropped: the reloaded feed pages from its
		// start.
		AppRun.pause(1000);
		int base = events.size();
		server.start(port);
		loader.reload();
		assertTrue(AppRun.waitFor(() -> events.size() == base + 2));
		server.stop();
		loader.loadNextPage();
		// The failure comes off the main thread and waits there while the feed reloads.
		Thread.sleep(1000);
		server.start(port);
		loader.reload();
		assertTrue(AppRun.waitFor(() -> events.size() == base + 4));
		loader.loadNextPage();
		assertTrue(AppRun.waitFor(() -> events.size() == base + 5));
		assertEquals(Arrays.asList("titles " + first, "feed " + loaded, "page [" + liked.get(4) + "+, " + liked.get(5) + "+]"),
				events.subList(base + 2, base + 5));
	}
}
