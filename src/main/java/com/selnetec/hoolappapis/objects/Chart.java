package com.selnetec.hoolappapis.objects;

/**
 * A chart of the reference data, e.g. top free games. Its type id names the kind of chart.
 */
public class Chart extends AppModel {
	private String title;
	private String link;

	/**
	 * The chart's title as the reference data gives it.
	 */
	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
