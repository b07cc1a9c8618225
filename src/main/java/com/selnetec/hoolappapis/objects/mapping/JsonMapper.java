package com.selnetec.hoolappapis.objects.mapping;

import java.lang.reflect.Array;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnetec.hoolappapis.objects.ApiObject;

/**
 * Mapper is a common mapper that handles mapping a related group of K
 * and keeps them for lookup by id.
 * @param <K> related items to be mapped
 */
public abstract class JsonMapper<K extends ApiObject> {
	/**
	 * Keyed by id string. A HashMap gives getItems no defined order unless a subclass replaces it.
	 */
	protected AbstractMap<String, K> items = new HashMap<String, K>();

	/**
	 * Reads all of the items provided in the group and holds them for
	 * future lookup. Each item takes its JSON key as id.
	 * @param json object with K
	 */
	public void load(JSONObject json) {
		parseInto(json, this.items);
	}

	/**
	 * Returns a new list, so changing it does not change the mapper.
	 */
	public ArrayList<K> getItems() {
		ArrayList<K> items = new ArrayList<K>();
		if (!this.items.isEmpty())
			items.addAll(this.items.values());
		return items;
	}

	/**
	 * This will return the corresponding K based on the
	 * id provided. This should match the key found in the JSON.
	 * @param id id of the item
	 * @return found K, returns null if not found
	 */
	public K getItem(String id) {
		return this.items.get(id);
	}

	/**
	 * Returns the items with the given ids; ids that are not found are skipped.
	 * Returns null if no ids are given.
	 * @param clazz class of the items
	 * @param ids id of the items to get
	 * @return array of 0 or more K, or null
	 */
	public K[] getItemsByIds(Class<K> clazz, Integer... ids) {
		K[] result = null;
		if (ids != null) {
			int count = ids.length;
			if (count > 0) {
				ArrayList<K> list = new ArrayList<K>();
				for (int i = 0; i < count; i++) {
					Integer id = ids[i];
					// Ids are matched as decimal strings: 7 looks up "7".
					K item = this.items.get(String.valueOf(id));
					if (item != null) {
						list.add(item);
					}
				}
				// Array.newInstance builds a K[] of the real runtime class. Order follows ids with
				// misses removed: ids 3, 9, 5 with 9 unknown give [3, 5].
				result = list.toArray((K[])Array.newInstance(clazz, list.size()));
			}
		}
		return result;
	}

	/**
	 * Maps one item, given the JSON source for it.
	 * @param json JSON from which the item should be parsed
	 * @return item parsed
	 * @throws JSONException if a required field is missing
	 */
	protected abstract K parse(JSONObject json) throws JSONException;

	protected void parseInto(JSONObject source, AbstractMap<String, K> dest) {
		parseInto(source, dest, true);
	}

	/**
	 * Only object-valued entries are parsed; other values are skipped. An entry that throws
	 * JSONException is printed and skipped while the rest continue. A later entry with the same id
	 * replaces an earlier one.
	 */
	protected void parseInto(JSONObject source, AbstractMap<String, K> dest, boolean setKey) {
		String key;

		Iterator<?> keys = source.keys();
		while(keys.hasNext()) {
			key = keys.next().toString();
			try {
				Object value = source.get(String.valueOf(key));
				if (value instanceof JSONObject) {
					JSONObject json = (JSONObject)value;
					K item = parse(json);
					// When setKey is false, parse must set the id itself.
					if (setKey) item.setId(key);
					dest.put(item.getId(), item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
