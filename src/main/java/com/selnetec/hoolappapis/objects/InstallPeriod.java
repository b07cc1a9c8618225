package com.selnetec.hoolappapis.objects;

/**
 * The period an install count refers to, e.g. "week".
 */
public class InstallPeriod extends ApiObject {
	private String period;

	public void setPeriod(String period) {
		this.period = period;
	}
}
