package com.selnetec.hoolappapis.objects;

/**
 * A named link, as listed by the chart and category type sections.
 */
public class Link extends ApiObject {
	private String name;
	private String link;

	public void setName(String name) {
		this.name = name;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
