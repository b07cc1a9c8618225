/*
 * Parses install ranges from a JSON object, each a start and an end kept as strings, keyed by the
 * entry's JSON key.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Install;

public class RangeMapper extends JsonMapper<Install> {
	@Override
	protected Install parse(JSONObject json) throws JSONException {
		return parseRange(json);
	}

	/**
	 * Null input yields null rather than an empty mapper.
	 */
	public static RangeMapper create(JSONObject object) {
		if (object == null)
			return null;

		RangeMapper mapper = new RangeMapper();
		mapper.load(object);
		return mapper;
	}

	private RangeMapper() {
	}

	/**
	 * Both range_start and range_end are required; if either is absent, the JSONException makes
	 * load skip the entry.
	 */
	protected Install parseRange(JSONObject json) throws JSONException {
		String rangeStart = json.getString("range_start");
		String rangeEnd = json.getString("range_end");
		Install result = new Install();
		result.setRangeStart(rangeStart);
		result.setRangeEnd(rangeEnd);
		return result;
	}

}
