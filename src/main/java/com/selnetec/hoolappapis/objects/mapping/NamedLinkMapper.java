/*
 * Loads entries that each carry a name and a link through LinkMapper, keyed by their JSON keys;
 * instances come only from create.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Category;

public class NamedLinkMapper extends LinkMapper<Category> {
	public static NamedLinkMapper create(JSONObject object) {
		NamedLinkMapper mapper = new NamedLinkMapper();
		mapper.load(object);
		return mapper;
	}

	private NamedLinkMapper() {
	}
}
