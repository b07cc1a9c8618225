package com.selnetec.hoolappapis.objects.mapping;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.Permission;
import com.selnetec.hoolappapis.objects.PermissionGroup;

/**
 * This is a group-embedded title mapper (like a Permission).
 */
public class GroupedTitleMapper extends JsonMapper<Permission> {
	private TitleMapper groupMapper;

	@Override
	protected Permission parse(JSONObject json) throws JSONException {
		return parsePermission(json);
	}

	/**
	 * The group mapper is set before load because parsePermission reads it for every entry.
	 */
	public static GroupedTitleMapper create(JSONObject object, TitleMapper groupMapper) {
		if (object == null)
			return null;

		GroupedTitleMapper mapper = new GroupedTitleMapper();
		mapper.setGroupMapper(groupMapper);
		mapper.load(object);
		return mapper;
	}

	private void setGroupMapper(TitleMapper groupMapper) {
		this.groupMapper = groupMapper;
	}

	private GroupedTitleMapper() {
	}

	protected Permission parsePermission(JSONObject json) throws JSONException {
		String title = json.getString("title");
		int groupIndex = json.getInt("group_id");
		// An unknown "group_id" gives an empty array here; the JSONException makes load skip this
		// entry.
		PermissionGroup[] groups = this.groupMapper.getItemsByIds(PermissionGroup.class, groupIndex);
		if (groups.length == 0)
			throw new JSONException("unknown group_id " + groupIndex);
		PermissionGroup group = groups[0];
		String description = json.getString("description");

		Permission permission = new Permission();
		permission.setTitle(title);
		permission.setGroup(group);
		permission.setDescription(description);
		return permission;
	}
}
