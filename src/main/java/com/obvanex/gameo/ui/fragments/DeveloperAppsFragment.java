/*
 * Lists more apps from the developer of a given package as a fixed list. The package name stored
 * by newInstance is the only argument, and both loadPage and getScreenName read it back from the
 * fragment arguments.
 */
package com.obvanex.gameo.ui.fragments;

import android.os.Bundle;

import com.obvanex.gameo.AppConfig;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.ui.fragments.base.FixedAppListFragment;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Developer;

import java.text.MessageFormat;

public class DeveloperAppsFragment extends FixedAppListFragment<Developer> {
	public static DeveloperAppsFragment newInstance(String packageName) {
		Bundle args = new Bundle();
		args.putString("com.obvanex.gameo.ARG_APPS_PACKAGE_NAME", packageName);

		DeveloperAppsFragment f = new DeveloperAppsFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public String getTitle() {
		return MainApplication.getAppContext().getResources().getString(R.string.similarApps_moreFromDeveloper);
	}

	@Override
	protected void loadPage(Integer pageIndex, int pageSize) {
		String developerPkg = getArguments().getString("com.obvanex.gameo.ARG_APPS_PACKAGE_NAME");

		// The package is sent as a one-element array together with the configured category type
		// id, and each page is delivered to the inherited pageCallback.
		HoolappApi.getInstance().getDeveloperApps(pageIndex, pageSize, null, null, null,
				getRefKeys(), new String[]{developerPkg}, AppConfig.categoryType.getTypeId(), pageCallback);
	}

	@Override
	protected String getScreenName() {
		// Doubled single quotes are literal in MessageFormat, so for a package p the result reads
		// similar games - 'p' - 'More from developer screen'.
		return MessageFormat.format("similar games - ''{0}'' - ''{1}''",
				getArguments().getString("com.obvanex.gameo.ARG_APPS_PACKAGE_NAME"),
				"More from developer screen");
	}
}
