package com.selnetec.hoolappapis.objects;

import com.selnetec.hoolappapis.objects.mapping.AppMapper;

/**
 * One page of apps of one holder (chart, category, similar or developer page). The apps are
 * resolved from the shared app mapper when the page is built, in the order of the ids.
 * @param <K> type of the holder
 */
public class AppPage<K extends AppModel> {
	private K model;
	private AppInfo[] apps;

	/**
	 * @param model holder of the page, null when the reference data does not know it
	 * @param ids internal ids of the page's apps, already parsed into the mapper
	 * @param mapper mapper holding the apps
	 */
	public AppPage(K model, Integer[] ids, AppMapper mapper) {
		this.model = model;
		// The mapper answers an empty id list with null; an empty page has no apps.
		this.apps = ids.length == 0 ? new AppInfo[0] : mapper.getItemsByIds(AppInfo.class, ids);
	}

	public K getModel() {
		return model;
	}

	public AppInfo[] getApps() {
		return apps;
	}
}
