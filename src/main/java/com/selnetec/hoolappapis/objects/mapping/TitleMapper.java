/*
 * Parses title-only entries into permission groups keyed by JSON key. GroupedTitleMapper then
 * resolves each permission's group_id against these keys.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.PermissionGroup;

/**
 * Mapper for items that only carry a title.
 */
public class TitleMapper extends JsonMapper<PermissionGroup> {
	@Override
	protected PermissionGroup parse(JSONObject json) throws JSONException {
		return parseTitle(json);
	}

	public static TitleMapper create(JSONObject object) {
		if (object == null)
			return null;

		TitleMapper mapper = new TitleMapper();
		mapper.load(object);
		return mapper;
	}

	private TitleMapper() {
	}

	/**
	 * An entry without a title is skipped, so any permission whose group_id points at that key
	 * finds no group and is dropped in turn.
	 */
	protected PermissionGroup parseTitle(JSONObject json) throws JSONException {
		String title = json.getString("title");
		PermissionGroup result = new PermissionGroup();
		result.setTitle(title);
		return result;
	}

}
