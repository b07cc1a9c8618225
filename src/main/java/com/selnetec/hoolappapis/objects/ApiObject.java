package com.selnetec.hoolappapis.objects;

/**
 * Base of every object the API returns. The id is the key the object is stored under in its
 * mapper, e.g. "7" for the entry "7" of a reference section.
 */
public abstract class ApiObject {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
