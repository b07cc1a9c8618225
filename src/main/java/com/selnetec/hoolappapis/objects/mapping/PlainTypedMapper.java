package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.App;

/**
 * PlainTypedMapper creates an empty item for every entry; only the id is
 * taken from the JSON key.
 */
public class PlainTypedMapper extends TypedMapper {
	@Override
	protected App parse(JSONObject json) throws JSONException {
		return parsePlain(json);
	}

	/**
	 * object must not be null. Every object-valued entry yields an item; only its id comes from
	 * the key.
	 */
	public static PlainTypedMapper create(JSONObject object) {
		PlainTypedMapper mapper = new PlainTypedMapper();
		mapper.load(object);
		return mapper;
	}

	private PlainTypedMapper() {
	}

	protected App parsePlain(JSONObject json) throws JSONException {
		return new App();
	}
}
