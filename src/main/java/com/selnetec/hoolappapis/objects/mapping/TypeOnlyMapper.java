package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Developer;

/**
 * TypeOnlyMapper creates an empty item for every entry; only the id is
 * taken from the JSON key.
 */
public class TypeOnlyMapper extends TypedMapper {
	@Override
	protected Developer parse(JSONObject json) throws JSONException {
		return parseEmpty(json);
	}

	/**
	 * object must not be null. Every object-valued entry yields an item, since parseEmpty never
	 * throws.
	 */
	public static TypeOnlyMapper create(JSONObject object) {
		TypeOnlyMapper mapper = new TypeOnlyMapper();
		mapper.load(object);
		return mapper;
	}

	private TypeOnlyMapper() {
	}

	/**
	 * The JSON content is ignored; the id comes from the key in parseInto.
	 */
	protected Developer parseEmpty(JSONObject json)
			throws JSONException {
		return new Developer();
	}
}
