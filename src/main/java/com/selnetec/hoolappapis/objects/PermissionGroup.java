package com.selnetec.hoolappapis.objects;

/**
 * A group of permissions, known by its title.
 */
public class PermissionGroup extends ApiObject {
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}
}
