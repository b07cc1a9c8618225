/*
 * Loads entries that each carry a name and a link through LinkMapper, keyed by their JSON keys;
 * instances come only from create.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Chart;

public class LinkListMapper extends LinkMapper<Chart> {
	public static LinkListMapper create(JSONObject object) {
		LinkListMapper mapper = new LinkListMapper();
		mapper.load(object);
		return mapper;
	}

	private LinkListMapper() {
	}
}
