/*
 * Stub server for runs and tests of the app; it is not part of the app. One local HTTP server
 * stands in for every service the app calls: the remote config, the Hoolapp catalogue API
 * ({base}/query.php?, {base}/command.php?), the curated and ad feeds and the image hosts (icons,
 * banners, category art and the image resizer). Everything is served from one data file,
 * stubs/catalogue.json, in which "$SERVER" stands for the server's own base url.
 *
 * Run the app against it with -Dgemezone.service.host=<base url>: the config then points the API
 * base and the resizer templates at this server as well.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the catalogue on 127.0.0.1. Routes:
 * <ul>
 * <li>{@code /config}: the remote config JSON;</li>
 * <li>{@code /query.php}, {@code /command.php} (GET or form POST, array params comma-joined):
 * {@code type=ref|charts|cats|similar|dev|search|apps|addapp};</li>
 * <li>{@code /mobile/curated}, {@code /mobile/mcapi}: the curated and ad feeds;</li>
 * <li>{@code /img/<kind>/<name>.png} (kinds icon, banner, cover, cat, shot, badge) and
 * {@code /resize?url=..&resize_w=..&resize_h=..}: solid colour PNGs, one colour per image;</li>
 * <li>{@code /click?pkg=..}: an ad click, redirected to the store page of the package.</li>
 * </ul>
 */
public class StubServer {

	/** Data file used by the no-arg constructor, relative to the project root. */
	public static final String DEFAULT_CATALOGUE = "stubs/catalogue.json";

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final int DEFAULT_COUNT = 20;
	/** App fields sent only when output_fields asks for them: they index optional ref sections. */
	private static final Set<String> ON_REQUEST_FIELDS = new HashSet<String>(Arrays.asList("installs", "installsPeriod", "permissions"));
	/** Native sizes (width, height) of the images by kind. */
	private static final Map<String, int[]> IMAGE_SIZES = new HashMap<String, int[]>();

	static {
		IMAGE_SIZES.put("icon", new int[]{96, 96});
		IMAGE_SIZES.put("banner", new int[]{512, 250});
		IMAGE_SIZES.put("cover", new int[]{512, 250});
		IMAGE_SIZES.put("cat", new int[]{400, 200});
		IMAGE_SIZES.put("shot", new int[]{180, 320});
		IMAGE_SIZES.put("badge", new int[]{32, 32});
	}

	private final File catalogueFile;
	private final Set<String> addedPackages = Collections.synchronizedSet(new LinkedHashSet<String>());
	private HttpServer server;
	private ExecutorService executor;
	private String baseUrl;
	private JSONObject data;
	private List<JSONObject> apps;

	public StubServer() {
		this(new File(DEFAULT_CATALOGUE));
	}

	public StubServer(File catalogueFile) {
		this.catalogueFile = catalogueFile;
	}

	/**
	 * Binds 127.0.0.1:port (0 takes any free port), reads the catalogue and starts serving.
	 */
	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		String text = new String(Files.readAllBytes(catalogueFile.toPath()), UTF_8).replace("$SERVER", baseUrl);
		try {
			data = new JSONObject(text);
			apps = new ArrayList<JSONObject>();
			JSONArray entries = data.getJSONArray("apps");
			for (int i = 0; i < entries.length(); i++) {
				apps.add(entries.getJSONObject(i));
			}
		} catch (JSONException e) {
			server = null;
			throw new IOException("unreadable catalogue " + catalogueFile, e);
		}
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", exchange -> handle(exchange));
		server.start();
	}

	public synchronized int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * E.g. "http://127.0.0.1:41234", the value for the gemezone.service.host property.
	 */
	public synchronized String getBaseUrl() {
		return baseUrl;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/**
	 * Package names received by addapp (unknown apps the client asked to be added), in order.
	 */
	public List<String> getAddedPackages() {
		synchronized (addedPackages) {
			return new ArrayList<String>(addedPackages);
		}
	}

	/**
	 * Usage: StubServer [port [catalogue file]]; serves until the process is stopped.
	 */
	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(new File(args.length > 1 ? args[1] : DEFAULT_CATALOGUE));
		stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Serving " + stub.getBaseUrl() + " (run the app with -Dgemezone.service.host=" + stub.getBaseUrl() + ")");
	}

	//region routes

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, List<String>> params = readParams(exchange);
			Object json = null;
			if (path.equals("/config")) {
				json = data.getJSONObject("config");
			} else if (path.endsWith("/query.php") || path.endsWith("/command.php")) {
				json = api(params);
			} else if (path.equals("/mobile/curated")) {
				json = feed(curatedRecords(), params);
			} else if (path.equals("/mobile/mcapi")) {
				json = feed(adRecords(), params);
			} else if (path.startsWith("/img/")) {
				sendImage(exchange, path, null, null);
				return;
			} else if (path.equals("/resize")) {
				String url = one(params, "url");
				int start = url == null ? -1 : url.indexOf("/img/");
				if (start >= 0) {
					sendImage(exchange, url.substring(start), number(one(params, "resize_w")), number(one(params, "resize_h")));
					return;
				}
			} else if (path.equals("/click") && one(params, "pkg") != null) {
				exchange.getResponseHeaders().set("Location", "market://details?id=" + one(params, "pkg"));
				send(exchange, 302, "text/plain", new byte[0]);
				return;
			}
			if (json == null) {
				send(exchange, 404, "text/plain", ("no such resource: " + exchange.getRequestURI()).getBytes(UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	/**
	 * The catalogue API; null for an unknown type.
	 */
	private Object api(Map<String, List<String>> params) throws JSONException {
		String type = String.valueOf(one(params, "type"));
		switch (type) {
			case "ref":
				return ref(list(params, "output_fields"));
			case "charts": {
				JSONObject result = new JSONObject();
				JSONObject charts = data.getJSONObject("charts");
				for (String id : list(params, "charts")) {
					if (charts.has(id)) {
						result.put(id, page(chartApps(charts.getJSONObject(id)), params));
					}
				}
				return result;
			}
			case "cats": {
				JSONObject result = new JSONObject();
				for (String id : list(params, "cats")) {
					if (data.getJSONObject("categories").has(id)) {
						List<JSONObject> members = new ArrayList<JSONObject>();
						for (JSONObject app : apps) {
							if (app.getString("cat").equals(id)) members.add(app);
						}
						result.put(id, page(sortBy(members, "votes"), params));
					}
				}
				return result;
			}
			case "similar":
				return related(list(params, "items"), "cat", params);
			case "dev":
				return related(list(params, "app_id"), "dev", params);
			case "search":
				return search(params);
			case "apps":
				return apps(params);
			case "addapp": {
				List<String> items = list(params, "items");
				addedPackages.addAll(items);
				return new JSONObject().put("added", new JSONArray(items));
			}
			default:
				return null;
		}
	}

	/**
	 * Reference data; output_fields, when given, names the sections to send.
	 */
	private JSONObject ref(List<String> sections) throws JSONException {
		JSONObject all = new JSONObject();
		JSONObject charts = new JSONObject();
		JSONObject chartTypes = new JSONObject();
		JSONObject chartData = data.getJSONObject("charts");
		for (String id : keys(chartData)) {
			String title = chartData.getJSONObject(id).getString("title");
			// Each main chart is its own chart type (1 to 10, as HoolappRefDataUtil names them).
			charts.put(id, new JSONObject().put("title", title).put("link", baseUrl + "/charts/" + id).put("type_id", Integer.parseInt(id)));
			chartTypes.put(id, new JSONObject().put("name", title).put("link", baseUrl + "/chart-types/" + id));
		}
		JSONObject cats = new JSONObject();
		JSONObject categories = data.getJSONObject("categories");
		for (String id : keys(categories)) {
			JSONArray category = categories.getJSONArray(id);
			cats.put(id, new JSONObject().put("name", category.getString(0)).put("link", baseUrl + "/categories/" + id)
					.put("banner", baseUrl + "/img/cat/" + id + ".png").put("type_id", category.getInt(1)));
		}
		JSONObject catTypes = new JSONObject();
		JSONObject types = data.getJSONObject("cat_types");
		for (String id : keys(types)) {
			catTypes.put(id, new JSONObject().put("name", types.getString(id)).put("link", baseUrl + "/category-types/" + id));
		}
		all.put("Charts", charts).put("Chart_Type", chartTypes).put("Cats", cats).put("Cat_Type", catTypes);
		JSONObject more = data.getJSONObject("ref");
		for (String section : keys(more)) {
			all.put(section, more.get(section));
		}
		if (sections.isEmpty()) {
			return all;
		}
		JSONObject result = new JSONObject();
		for (String section : sections) {
			if (all.has(section)) result.put(section, all.get(section));
		}
		return result;
	}

	/**
	 * The apps of a chart: its category type, its paid filter (null: any) and its order.
	 */
	private List<JSONObject> chartApps(JSONObject chart) throws JSONException {
		List<JSONObject> members = new ArrayList<JSONObject>();
		for (JSONObject app : apps) {
			if (catType(app) == chart.getInt("cat_type") && (chart.isNull("paid") || isPaid(app) == chart.getBoolean("paid"))) {
				members.add(app);
			}
		}
		return sortBy(members, chart.getString("order"));
	}

	/**
	 * For each known package, the other apps sharing its category ("cat") or developer ("dev").
	 */
	private JSONObject related(List<String> packages, String field, Map<String, List<String>> params) throws JSONException {
		JSONObject result = new JSONObject();
		for (String pkg : packages) {
			JSONObject app = findApp("pkg", pkg);
			if (app != null) {
				List<JSONObject> members = new ArrayList<JSONObject>();
				for (JSONObject other : apps) {
					if (other != app && other.getString(field).equals(app.getString(field))) members.add(other);
				}
				result.put(pkg, page(sortBy(members, "votes"), params));
			}
		}
		return result;
	}

	/**
	 * Internal ids of the apps whose title holds every word of "title", most voted first.
	 */
	private JSONArray search(Map<String, List<String>> params) throws JSONException {
		JSONArray ids = new JSONArray();
		String title = one(params, "title");
		if (title == null || title.trim().isEmpty()) {
			return ids;
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject app : apps) {
			String appTitle = app.getString("title").toLowerCase(Locale.ENGLISH);
			boolean matches = true;
			for (String word : title.trim().toLowerCase(Locale.ENGLISH).split("\\s+")) {
				matches &= appTitle.contains(word);
			}
			if (matches) found.add(app);
		}
		List<JSONObject> selected = filter(sortBy(found, "votes"), params);
		for (JSONObject app : slice(selected, params, DEFAULT_COUNT)) {
			ids.put(app.getInt("id"));
		}
		return ids;
	}

	/**
	 * Apps by internal id (items_key 1) or package name (items_key 2), keyed by internal id.
	 */
	private JSONObject apps(Map<String, List<String>> params) throws JSONException {
		String key = "2".equals(one(params, "items_key")) ? "pkg" : "id";
		List<String> items = list(params, "items");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String item : items) {
			JSONObject app = findApp(key, item);
			if (app != null && !found.contains(app)) found.add(app);
		}
		JSONObject result = new JSONObject();
		List<String> fields = list(params, "output_fields");
		for (JSONObject app : slice(filter(found, params), params, items.size())) {
			result.put(app.getString("id"), appJson(app, fields));
		}
		return result;
	}

	/**
	 * One page of a holder: {"page": {"rank": app, ...}}, ranks counted over the whole list.
	 */
	private JSONObject page(List<JSONObject> members, Map<String, List<String>> params) throws JSONException {
		List<JSONObject> selected = filter(members, params);
		int page = integer(params, "page", 0);
		int first = page * integer(params, "count", DEFAULT_COUNT);
		JSONObject entries = new JSONObject();
		List<String> fields = list(params, "output_fields");
		List<JSONObject> slice = slice(selected, params, DEFAULT_COUNT);
		for (int i = 0; i < slice.size(); i++) {
			entries.put(String.valueOf(first + i), appJson(slice.get(i), fields));
		}
		return new JSONObject().put(String.valueOf(page), entries);
	}

	//endregion

	//region apps

	/**
	 * Keeps the apps passing "paid" (1 free, 2 paid) and "cat_type", ordered by "sort"/"order"
	 * when given (sort codes of the client's Sort enum; 4, rank, keeps the list's order).
	 */
	private List<JSONObject> filter(List<JSONObject> members, Map<String, List<String>> params) throws JSONException {
		String paid = one(params, "paid");
		Integer type = integer(params, "cat_type", null);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject app : members) {
			if ((paid == null || isPaid(app) == paid.equals("2")) && (type == null || catType(app) == type)) result.add(app);
		}
		final int sort = integer(params, "sort", 4);
		if (sort != 4) {
			Comparator<JSONObject> order = (a, b) -> compare(sortKey(a, sort), sortKey(b, sort));
			Collections.sort(result, "2".equals(one(params, "order")) ? order.reversed() : order);
		}
		return result;
	}

	private static List<JSONObject> slice(List<JSONObject> list, Map<String, List<String>> params, int defaultCount) {
		int count = integer(params, "count", defaultCount);
		int from = Math.min(list.size(), integer(params, "page", 0) * count);
		return list.subList(from, Math.min(list.size(), from + count));
	}

	/**
	 * Orders by popularity ("votes"), revenue ("gross": price times votes) or release ("new").
	 */
	private static List<JSONObject> sortBy(List<JSONObject> members, final String order) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(members);
		Collections.sort(sorted, (a, b) -> {
			if (order.equals("new")) return b.optString("updated").compareTo(a.optString("updated"));
			if (order.equals("gross")) {
				int byGross = Double.compare(price(b) * b.optLong("votes"), price(a) * a.optLong("votes"));
				if (byGross != 0) return byGross;
			}
			return Long.compare(b.optLong("votes"), a.optLong("votes"));
		});
		return sorted;
	}

	private static Object sortKey(JSONObject app, int sort) {
		switch (sort) {
			case 1: return app.optString("title").toLowerCase(Locale.ENGLISH);
			case 2: return Double.valueOf(app.optString("rating"));
			case 3: return app.optLong("votes");
			case 5: return price(app);
			case 6: return app.optInt("id");
			case 7: return app.optString("pkg");
			default: return app.optString("updated");
		}
	}

	/**
	 * The app as the client's AppMapper reads it; output_fields, when given, selects the fields
	 * ("id" always comes).
	 */
	private JSONObject appJson(JSONObject app, List<String> fields) throws JSONException {
		String id = app.getString("id");
		JSONObject developer = data.getJSONObject("developers").getJSONObject(app.getString("dev"));
		JSONArray category = data.getJSONObject("categories").getJSONArray(app.getString("cat"));
		boolean game = category.getInt(1) == 2;
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("app_id", app.getString("pkg"));
		json.put("title", app.getString("title"));
		json.put("description", app.getString("title") + " by " + developer.getString("name") + ", in " + category.getString(0) + (game ? " games." : " apps."));
		json.put("icon", baseUrl + "/img/icon/" + id + ".png");
		json.put("banner", baseUrl + "/img/banner/" + id + ".png");
		json.put("rating", app.getString("rating"));
		json.put("votes", String.valueOf(app.getLong("votes")));
		json.put("updatedDate", app.getString("updated"));
		json.put("price", app.getString("price"));
		json.put("developer", new JSONObject(developer.toString()));
		json.put("screenshots", new JSONArray().put(baseUrl + "/img/shot/" + id + "-1.png").put(baseUrl + "/img/shot/" + id + "-2.png"));
		json.put("category", app.getInt("cat"));
		json.put("installs", app.getInt("installs"));
		json.put("installsPeriod", 3);
		json.put("permissions", game ? new JSONArray().put(1) : new JSONArray().put(1).put(2));
		for (String field : keys(new JSONObject(json.toString()))) {
			boolean keep = fields.isEmpty() ? !ON_REQUEST_FIELDS.contains(field) : field.equals("id") || fields.contains(field);
			if (!keep) json.remove(field);
		}
		return json;
	}

	private JSONObject findApp(String key, String value) throws JSONException {
		for (JSONObject app : apps) {
			if (app.getString(key).equals(value)) return app;
		}
		return null;
	}

	private int catType(JSONObject app) throws JSONException {
		return data.getJSONObject("categories").getJSONArray(app.getString("cat")).getInt(1);
	}

	private static boolean isPaid(JSONObject app) {
		return price(app) > 0;
	}

	private static double price(JSONObject app) {
		return Double.parseDouble(app.optString("price", "0"));
	}

	//endregion

	//region feeds

	private List<JSONObject> curatedRecords() throws JSONException {
		List<JSONObject> records = new ArrayList<JSONObject>();
		JSONArray curated = data.getJSONArray("curated");
		for (int i = 0; i < curated.length(); i++) {
			JSONObject entry = curated.getJSONObject(i);
			JSONObject app = findApp("pkg", entry.getString("pkg"));
			String id = app.getString("id");
			records.add(new JSONObject()
					.put("package_name", app.getString("pkg"))
					.put("title", app.getString("title"))
					.put("description", appJson(app, Collections.<String>emptyList()).getString("description"))
					.put("icon_url", baseUrl + "/img/icon/" + id + ".png")
					.put("cover_url", baseUrl + "/img/cover/" + id + ".png")
					.put("offer_id", entry.getInt("offer_id"))
					.put("priority", entry.getInt("priority"))
					.put("cat_type", catType(app)));
		}
		return records;
	}

	private List<JSONObject> adRecords() throws JSONException {
		List<JSONObject> records = new ArrayList<JSONObject>();
		JSONArray ads = data.getJSONArray("ads");
		for (int i = 0; i < ads.length(); i++) {
			JSONObject entry = ads.getJSONObject(i);
			JSONObject app = findApp("pkg", entry.getString("pkg"));
			String id = app.getString("id");
			JSONArray creatives = new JSONArray()
					.put(new JSONObject().put("type", "icon").put("url", baseUrl + "/img/icon/" + id + ".png"))
					.put(new JSONObject().put("type", "coverImg").put("url", baseUrl + "/img/cover/" + id + ".png"));
			records.add(new JSONObject()
					.put("packageName", app.getString("pkg"))
					.put("title", app.getString("title"))
					.put("creatives", creatives)
					.put("rate", entry.getString("rate"))
					.put("clickURL", baseUrl + "/click?pkg=" + app.getString("pkg"))
					.put("preFetch", entry.getBoolean("preFetch"))
					.put("cat_type", catType(app)));
		}
		return records;
	}

	/**
	 * A feed as a JSON array: "cat_type" filters, "sortby"/"order" (asc, desc) sort, and "filter"
	 * names the fields to send (matched ignoring case).
	 */
	private static JSONArray feed(List<JSONObject> records, Map<String, List<String>> params) throws JSONException {
		Integer type = integer(params, "cat_type", null);
		List<JSONObject> selected = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			if (type == null || record.getInt("cat_type") == type) selected.add(record);
		}
		final String sortBy = one(params, "sortby");
		if (sortBy != null) {
			Comparator<JSONObject> order = (a, b) -> compare(a.opt(sortBy), b.opt(sortBy));
			Collections.sort(selected, "desc".equals(one(params, "order")) ? order.reversed() : order);
		}
		List<String> wanted = new ArrayList<String>();
		for (String field : list(params, "filter")) {
			wanted.add(field.toLowerCase(Locale.ENGLISH));
		}
		JSONArray result = new JSONArray();
		for (JSONObject record : selected) {
			JSONObject item = new JSONObject();
			for (String field : keys(record)) {
				if (wanted.isEmpty() || wanted.contains(field.toLowerCase(Locale.ENGLISH))) item.put(field, record.get(field));
			}
			result.put(item);
		}
		return result;
	}

	//endregion

	//region images

	/**
	 * A solid colour PNG for /img/kind/name.png, of the kind's native size unless a width and/or
	 * height is given (one alone keeps the native ratio).
	 */
	private static void sendImage(HttpExchange exchange, String path, Integer width, Integer height) throws IOException {
		String[] parts = path.split("/");
		int[] size = parts.length == 4 && parts[3].endsWith(".png") ? IMAGE_SIZES.get(parts[2]) : null;
		if (size == null) {
			send(exchange, 404, "text/plain", ("no such image: " + path).getBytes(UTF_8));
			return;
		}
		int w = width != null ? width : height != null ? height * size[0] / size[1] : size[0];
		int h = height != null ? height : width != null ? width * size[1] / size[0] : size[1];
		int hash = (parts[2] + "/" + parts[3]).hashCode();
		int rgb = ((64 + (hash & 0x9f)) << 16) | ((64 + ((hash >> 8) & 0x9f)) << 8) | (64 + ((hash >> 16) & 0x9f));
		send(exchange, 200, "image/png", png(Math.max(1, Math.min(w, 2048)), Math.max(1, Math.min(h, 2048)), rgb));
	}

	private static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		byte[] row = new byte[1 + 3 * width];
		for (int x = 0; x < width; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				deflater.write(row);
			}
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(header);
		ihdr.writeInt(width);
		ihdr.writeInt(height);
		ihdr.write(new byte[]{8, 2, 0, 0, 0});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream stream = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(body);
		stream.writeInt(body.length);
		stream.write(type.getBytes(UTF_8));
		stream.write(body);
		stream.writeInt((int) crc.getValue());
	}

	//endregion

	//region http and params

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/**
	 * The query string and, for a POST, the form body; "key[]" and "key[n]" count as "key".
	 */
	private static Map<String, List<String>> readParams(HttpExchange exchange) throws IOException {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		addPairs(params, exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
			}
			addPairs(params, new String(body.toByteArray(), UTF_8));
		}
		return params;
	}

	private static void addPairs(Map<String, List<String>> params, String encoded) throws UnsupportedEncodingException {
		if (encoded == null || encoded.isEmpty()) return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").replaceAll("\\[\\d*\\]$", "");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!params.containsKey(key)) params.put(key, new ArrayList<String>());
			params.get(key).add(value);
		}
	}

	/**
	 * First value of a param; null when absent, empty or "null".
	 */
	private static String one(Map<String, List<String>> params, String key) {
		List<String> values = params.get(key);
		String value = values == null || values.isEmpty() ? null : values.get(0).trim();
		return value == null || value.isEmpty() || value.equals("null") ? null : value;
	}

	private static Integer integer(Map<String, List<String>> params, String key, Integer defaultValue) {
		Integer value = number(one(params, key));
		return value == null ? defaultValue : value;
	}

	/**
	 * Digits of the text as a number, so "1,080" (a formatted number) gives 1080; null for none.
	 */
	private static Integer number(String text) {
		String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? null : Integer.valueOf(digits);
	}

	/**
	 * All values of an array param: repeated keys, comma-joined values or a JSON array.
	 */
	private static List<String> list(Map<String, List<String>> params, String key) {
		List<String> result = new ArrayList<String>();
		List<String> values = params.get(key);
		if (values == null) return result;
		for (String value : values) {
			String[] elements = value.split(",");
			if (value.startsWith("[")) {
				try {
					JSONArray array = new JSONArray(value);
					elements = new String[array.length()];
					for (int i = 0; i < elements.length; i++) elements[i] = array.getString(i);
				} catch (JSONException e) {
					// not JSON after all: taken as comma-joined
				}
			}
			for (String element : elements) {
				if (!element.trim().isEmpty()) result.add(element.trim());
			}
		}
		return result;
	}

	private static List<String> keys(JSONObject object) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = object.keys(); it.hasNext(); ) {
			keys.add(it.next());
		}
		return keys;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	//endregion
}
