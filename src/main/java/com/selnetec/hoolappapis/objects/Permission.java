package com.selnetec.hoolappapis.objects;

/**
 * A permission an app asks for, with its group.
 */
public class Permission extends ApiObject {
	private String title;
	private String description;
	private PermissionGroup group;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroup(PermissionGroup group) {
		this.group = group;
	}
}
