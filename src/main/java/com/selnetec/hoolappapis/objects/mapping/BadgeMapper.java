/*
 * Builds badges from a JSON object whose object-valued entries each hold a title and an icon; each
 * badge takes its entry's JSON key as id.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Badge;

public class BadgeMapper extends JsonMapper<Badge> {
	@Override
	protected Badge parse(JSONObject json) throws JSONException {
		return parseBadge(json);
	}

	/**
	 * Null input gives null instead of an empty mapper.
	 */
	public static BadgeMapper create(JSONObject object) {
		if (object == null)
			return null;

		BadgeMapper mapper = new BadgeMapper();
		mapper.load(object);
		return mapper;
	}

	private BadgeMapper() {
	}

	/**
	 * A missing title or icon makes getString throw, so load skips that entry.
	 */
	protected Badge parseBadge(JSONObject object) throws JSONException {
		String title = object.getString("title");
		String icon = object.getString("icon");
		Badge result = new Badge();
		result.setTitle(title);
		result.setIcon(icon);
		return result;
	}
}
