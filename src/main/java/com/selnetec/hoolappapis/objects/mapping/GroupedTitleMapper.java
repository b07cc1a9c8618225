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
		// An unknown "group_id" gives an empty array here; the JSONException makes load skip this
		// entry.
		PermissionGroup[] groups = this.group.getItemsByIds(PermissionGroup.class, groupIndex);
		if (groups.length == 0)
			throw new JSONException("unknown group_id " + groupIndex);
		PermissionGroup group = groups[0];
		String description = jsonpermission.getString("description");

		Permission permission = new Permission();
		permission.setTitle(name);
		permission.setGroup(group);
		permission.setDescription(description);
		return permission;
	}
}
