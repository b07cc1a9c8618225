package com.selnetec.hoolappapis.objects.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.AppModel;
import com.selnetec.hoolappapis.objects.AppPage;

/**
 * TypedMapper is a mapper for items that carry a type id.
 * @param <K> type of the mapped items
 */
public abstract class TypedMapper<K extends AppModel> extends JsonMapper<K> {
	/**
	 * "type_id" is required; when it is missing, the whole entry is dropped by parseInto.
	 */
	protected void parseTypeId(K item, JSONObject object) throws JSONException {
		int typeId = object.getInt("type_id");
		item.setTypeId(typeId);
	}

	/**
	 * Collapse and organize dynamic mapped items into array based on order.
	 * @param order expected order
	 * @param mapping map for parsing
	 * @param appsMapper used for parsing apps within pages
	 * @return result
	 * @throws JSONException if the mapping is malformed
	 */
	public ArrayList<AppPage<K>> parseGroups(String[] order, JSONObject mapping, AppMapper appsMapper) throws JSONException {
		// A page's position in the result is its key's index in order, so every mapping key should
		// appear in order.
		ArrayList<String> orderList = new ArrayList<String>(Arrays.asList(order));
		TreeMap<Integer, AppPage<K>> pages = new TreeMap<Integer, AppPage<K>>();

		String key;

		// Keyed by numeric index, so apps sort numerically ("2" before "10"). Each app key must
		// parse as an int and each "id" must be a numeric string.
		TreeMap<Integer, Integer> appIds = new TreeMap<Integer, Integer>();
		Iterator<?> pagesKeys = mapping.keys();
		while(pagesKeys.hasNext()) {
			key = pagesKeys.next().toString();

			// reset
			appIds.clear();
			// One page key collects apps from all of its groups. When two groups share an index,
			// the later one wins.
			JSONObject apps = mapping.getJSONObject(key);
			Iterator<?> appsKeys = apps.keys();
			while (appsKeys.hasNext()) {
				JSONObject appPage = (JSONObject) apps.get(appsKeys.next().toString());
				// Apps are registered in the shared mapper first, so AppPage can resolve these ids
				// through appsMapper.
				appsMapper.parseApps(appPage, false);
				Iterator<?> appIndexKeys = appPage.keys();
				while(appIndexKeys.hasNext()) {
					String appIndex = appIndexKeys.next().toString();
					JSONObject app = appPage.getJSONObject(appIndex);
					String id = app.getString("id");
					appIds.put(Integer.parseInt(appIndex), Integer.valueOf(id));
				}
			}

			// reorganize
			ArrayList<Integer> appIdList = new ArrayList<Integer>();
			appIdList.addAll(appIds.values());
			Integer[] ids = new Integer[appIdList.size()];
			appIdList.toArray(ids);

			// Null when this key was not loaded into this mapper.
			K source = this.getItem(key);
			AppPage<K> page = new AppPage<K>(source, ids, appsMapper);
			pages.put(orderList.indexOf(key), page);
		}

		ArrayList<AppPage<K>> result = new ArrayList<AppPage<K>>();
		result.addAll(pages.values());
		return result;
	}
}
