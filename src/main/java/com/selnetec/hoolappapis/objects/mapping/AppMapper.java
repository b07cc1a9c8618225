package com.selnetec.hoolappapis.objects.mapping;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.data.lookup.Lookup;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.DeveloperInfo;
import com.selnetec.hoolappapis.objects.ScreenshotList;

/**
 * Mapper for app entries. Keeps every app parsed so far; the referenced
 * installs, periods, categories and permissions are resolved through the lookup.
 */
public class AppMapper extends JsonMapper<AppInfo> {
	/**
	 * Resolves the numeric indexes in "installs", "installsPeriod", "category" and "permissions"
	 * to shared objects.
	 */
	private Lookup lookup;

	@Override
	protected AppInfo parse(JSONObject json) throws JSONException {
		return parseApp(json);
	}

	public AppMapper(Lookup lookup) {
		this.lookup = lookup;
		// A TreeMap keeps apps sorted by id string, so getItems returns "10" before "9".
		items = new TreeMap<String, AppInfo>();
	}

	/**
	 * Absent string fields become "" through optString. Only the index fields and nested objects
	 * are skipped when absent.
	 */
	protected AppInfo parseApp(JSONObject object) throws JSONException {
		AppInfo app = new AppInfo();
		app.setId(object.optString("id"));
		app.setAppId(object.optString("app_id"));
		app.setTitle(object.optString("title"));
		app.setDescription(object.optString("description"));
		app.setIcon(object.optString("icon"));
		app.setBanner(object.optString("banner"));
		app.setVideo(object.optString("video"));
		app.setRating(object.optString("rating"));
		app.setVotes(object.optString("votes"));
		app.setUpdatedDate(object.optString("updatedDate"));
		app.setVersion(object.optString("version"));
		app.setMinVersionRequirement(object.optString("minVersionRequirement"));
		app.setSize(object.optString("size"));
		app.setPrice(object.optString("price"));
		app.setContentRating(object.optString("contentRating"));

		// -1 marks a missing or non-numeric value. Only the first element of the looked-up array
		// is kept.
		int installIndex = object.optInt("installs", -1);
		if (installIndex != -1) {
			app.setInstalls(this.lookup.getInstalls(installIndex)[0]);
		}

		int periodIndex = object.optInt("installsPeriod", -1);
		if (periodIndex != -1) {
			app.setInstallsPeriod(this.lookup.getInstallPeriods(periodIndex)[0]);
		}

		JSONObject developerObject = object.optJSONObject("developer");
		if (developerObject != null) {
			app.setDeveloper(DeveloperInfo.fromJson(developerObject, this.lookup));
		}

		JSONArray screenshotsArray = object.optJSONArray("screenshots");
		if (screenshotsArray != null) {
			ArrayList<String> screenshots = new ArrayList<String>();
			for (int i = 0; i < screenshotsArray.length(); i++) {
				screenshots.add(screenshotsArray.getString(i));
			}
			app.setScreenshots(new ScreenshotList(screenshots));
		}

		// "category" is either a single index or an array of indexes
		Object categoryObject = object.opt("category");
		if (categoryObject != null) {
			Integer[] categoryIndexes;
			// "category" must be an int or a JSON array of ints; any other type fails the cast.
			if (categoryObject instanceof Integer) {
				categoryIndexes = new Integer[]{
					(Integer)categoryObject
				};
			} else {
				JSONArray categoryArray = (JSONArray)categoryObject;
				categoryIndexes = new Integer[categoryArray.length()];
				for (int i = 0; i < categoryArray.length(); i++) {
					categoryIndexes[i] = categoryArray.getInt(i);
				}
			}
			app.setCategories(this.lookup.getCategoryArray(categoryIndexes));
		}

		JSONArray permissionsArray = object.optJSONArray("permissions");
		if (permissionsArray != null) {
			// The indexes keep their JSON order.
			Integer[] permissionIndexes = new Integer[permissionsArray.length()];
			for (int i = 0; i < permissionIndexes.length; i++) {
				permissionIndexes[i] = permissionsArray.getInt(i);
			}
			app.setPermissions(this.lookup.getPermissions(permissionIndexes));
		}
		return app;
	}

	/**
	 * Parses the apps of one JSON object and adds them to the apps
	 * known so far.
	 * @param object JSON from which the apps should be parsed
	 * @param useKeyAsId whether each app takes its JSON key as id
	 * @return the apps parsed from this object
	 */
	public synchronized ArrayList<AppInfo> parseApps(JSONObject object, boolean useKeyAsId) {
		// Parsing into a separate map first lets the result hold only this call's apps.
		TreeMap<String, AppInfo> newPage = new TreeMap<String, AppInfo>();
		parseInto(object, newPage, useKeyAsId);

		ArrayList<AppInfo> result = new ArrayList<AppInfo>();
		if (!newPage.isEmpty())
			result.addAll(newPage.values());

		// The existing map is copied and swapped, never changed in place. Page entries go in last,
		// so on an equal id the new app wins.
		TreeMap<String, AppInfo> newGroup = new TreeMap<String, AppInfo>();
		newGroup.putAll(this.items);
		newGroup.putAll(newPage);
		this.items = newGroup;

		return result;
	}
}
