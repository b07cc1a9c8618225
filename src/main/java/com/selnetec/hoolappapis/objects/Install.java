package com.selnetec.hoolappapis.objects;

/**
 * A range of install counts, e.g. "1000" to "5000".
 */
public class Install extends ApiObject {
	private String rangeStart;
	private String rangeEnd;

	public void setRangeStart(String rangeStart) {
		this.rangeStart = rangeStart;
	}

	public void setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
	}
}
