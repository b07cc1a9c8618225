package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Permission;
import com.selnetec.hoolappapis.objects.PermissionGroup;

/**
 * This is a group-embedded title mapper (like a Permission).
 */
public class GroupedTitleMapper extends JsonMapper<Permission> {
	private TitleMapper group;

	@Override
	protected Permission parse(JSONObject json) throws JSONException {
		return parseGroup(json);
	}

	/**
	 * The group mapper is set before load because parseGroup reads it for every entry.
	 */
	public static GroupedTitleMapper create(JSONObject object, TitleMapper group) {
		if (object == null)
			return null;

		GroupedTitleMapper mapper = new GroupedTitleMapper();
		mapper.setGroup(group);
		mapper.load(object);
		return mapper;
	}

	private void setGroup(TitleMapper group) {
		this.group = group;
	}

	private GroupedTitleMapper() {
	}

	protected Permission parseGroup(JSONObject jsonpermission) throws JSONException {
		String name = jsonpermission.getString("title");
		int groupIndex = jsonpermission.getInt("group_id");
		// "group_id" must exist in the group mapper. An unknown id gives an empty array here
		// rather than a JSONException.
		PermissionGroup group = this.group.getItemsByIds(PermissionGroup.class, groupIndex)[0];
		String description = jsonpermission.getString("description");

		Permission permission = new Permission();
		permission.setTitle(name);
		permission.setGroup(group);
		permission.setDescription(description);
		return permission;
	}
}
