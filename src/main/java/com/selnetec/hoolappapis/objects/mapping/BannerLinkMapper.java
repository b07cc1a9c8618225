/*
 * Reads categories from a JSON object, one per object-valued entry, each with a name, a link, an
 * optional banner and a numeric type id, and keyed by the entry's JSON key.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Category;

/**
 * BannerLinkMapper is used to read typed items which contain a name, link and banner.
 */
public class BannerLinkMapper extends TypedMapper {
	@Override
	protected Category parse(JSONObject json) throws JSONException {
		return parseBanner(json);
	}

	public static BannerLinkMapper create(JSONObject object) {
		BannerLinkMapper mapper = new BannerLinkMapper();
		mapper.load(object);
		return mapper;
	}

	private BannerLinkMapper() {
	}

	/**
	 * A missing name, link or type_id throws JSONException and load drops that entry. A missing
	 * banner becomes an empty string through optString.
	 */
	protected Category parseBanner(JSONObject json) throws JSONException {
		Category category = new Category();
		category.setName(json.getString("name"));
		category.setLink(json.getString("link"));
		category.setBanner(json.optString("banner"));
		parseTypeId(category, json);
		return category;
	}
}
