package com.selnetec.hoolappapis.objects;

/**
 * An object that holds apps (a chart, a category, a similar-apps or developer page). The type id
 * refers to an entry of the matching type section, e.g. a category's type 2 for games.
 */
public abstract class AppModel extends ApiObject {
	private int typeId;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
