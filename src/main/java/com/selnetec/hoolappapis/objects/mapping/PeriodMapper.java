/*
 * Parses install periods from a JSON object, one per object-valued entry, with the entry's key as
 * id.
 */
package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.InstallPeriod;

public class PeriodMapper extends JsonMapper<InstallPeriod> {
	@Override
	protected InstallPeriod parse(JSONObject json) throws JSONException {
		return parsePeriod(json);
	}

	/**
	 * Null input yields null rather than an empty mapper.
	 */
	public static PeriodMapper create(JSONObject object) {
		if (object == null)
			return null;

		PeriodMapper mapper = new PeriodMapper();
		mapper.load(object);
		return mapper;
	}

	private PeriodMapper() {
	}

	/**
	 * A missing period makes getString throw, so load drops this entry and goes on with the rest.
	 */
	protected InstallPeriod parsePeriod(JSONObject json) throws JSONException {
		String period = json.getString("period");
		InstallPeriod result = new InstallPeriod();
		result.setPeriod(period);
		return result;
	}
}
