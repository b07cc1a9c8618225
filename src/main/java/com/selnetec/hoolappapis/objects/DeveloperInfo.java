package com.selnetec.hoolappapis.objects;

import com.selnetec.hoolappapis.data.lookup.Lookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The developer of an app, as embedded in the app's JSON.
 */
public class DeveloperInfo {
	private String name;
	private Badge[] badges;

	/**
	 * Reads "name" ("" when absent) and the optional "badges" array of badge indexes, which are
	 * resolved through the lookup.
	 */
	public static DeveloperInfo fromJson(JSONObject json, Lookup lookup) throws JSONException {
		DeveloperInfo developer = new DeveloperInfo();
		developer.name = json.optString("name");

		JSONArray badgesArray = json.optJSONArray("badges");
		if (badgesArray != null) {
			Integer[] badgeIndexes = new Integer[badgesArray.length()];
			for (int i = 0; i < badgeIndexes.length; i++) {
				badgeIndexes[i] = badgesArray.getInt(i);
			}
			developer.badges = lookup.getBadges(badgeIndexes);
		}
		return developer;
	}

	public String getName() {
		return name;
	}
}
