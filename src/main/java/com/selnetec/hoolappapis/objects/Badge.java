package com.selnetec.hoolappapis.objects;

/**
 * A developer badge: a title and its icon URL.
 */
public class Badge extends ApiObject {
	private String title;
	private String icon;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
