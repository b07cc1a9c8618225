/*
 * Reads charts from a JSON object, each with a title, a link and a type id, keyed by the entry's
 * JSON key. As a TypedMapper it can also group apps into pages through parseGroups, which looks up
 * each page's chart by key.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Chart;

/**
 * TypedLinkMapper is used to read typed items which contain a title and link.
 */
public class TypedLinkMapper extends TypedMapper {
	@Override
	protected Chart parse(JSONObject json) throws JSONException {
		return parseLink(json);
	}

	public static TypedLinkMapper create(JSONObject object) {
		TypedLinkMapper mapper = new TypedLinkMapper();
		mapper.load(object);
		return mapper;
	}

	private TypedLinkMapper() {
	}

	/**
	 * A missing title, link or type_id throws, and load skips the entry.
	 */
	protected Chart parseLink(JSONObject json) throws JSONException {
		Chart chart = new Chart();
		chart.setTitle(json.getString("title"));
		chart.setLink(json.getString("link"));
		parseTypeId(chart, json);
		return chart;
	}
}
