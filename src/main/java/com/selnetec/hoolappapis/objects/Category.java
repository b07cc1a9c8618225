package com.selnetec.hoolappapis.objects;

/**
 * A category of the reference data. Its type id tells games (2) from applications (3).
 */
public class Category extends AppModel {
	private String name;
	private String link;
	private String banner;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * URL of the category's banner image, "" when it has none.
	 */
	public String getImageUrl() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
}
