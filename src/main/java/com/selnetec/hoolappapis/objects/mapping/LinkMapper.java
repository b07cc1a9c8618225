/*
 * Base for mappers whose entries are a name and a link, each turned into a Link.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.ApiObject;
import com.selnetec.hoolappapis.objects.Link;

public abstract class LinkMapper<K extends ApiObject> extends JsonMapper {
	@Override
	protected ApiObject parse(JSONObject json) throws JSONException {
		return parseLink(json);
	}

	/**
	 * Both fields are read with getString, so an entry missing either throws JSONException and
	 * load skips it.
	 */
	protected Link parseLink(JSONObject json)
			throws JSONException {
		String name = json.getString("name");
		String link = json.getString("link");

		Link result = new Link();
		result.setName(name);
		result.setLink(link);
		return result;
	}
}
