/*
 * Lists apps similar to a given package. newInstance stores the package name, and both loadPage
 * and getScreenName read it back from the fragment arguments.
 */
package com.obvanex.gameo.ui.fragments;

import android.os.Bundle;

import com.obvanex.gameo.AppConfig;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.ui.fragments.base.FixedAppListFragment;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.App;

import java.text.MessageFormat;

public class SimilarAppsFragment extends FixedAppListFragment<App> {
	public static SimilarAppsFragment newInstance(String packageName) {
		Bundle args = new Bundle();
		args.putString("com.obvanex.gameo.ARG_APPS_PACKAGE_NAME", packageName);

		SimilarAppsFragment f = new SimilarAppsFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public String getTitle() {
		return MainApplication.getAppContext().getResources().getString(R.string.similarApps_similarApps);
	}

	@Override
	protected void loadPage(Integer pageIndex, int pageSize) {
		String packageName = getArguments().getString("com.obvanex.gameo.ARG_APPS_PACKAGE_NAME");

		// Sends the package as a one-element array with the configured category type id, and each
		// page is delivered to the inherited pageCallback.
		HoolappApi.getInstance().getSimilarApps(pageIndex, pageSize, null, null, null, getRefKeys(),
				new String[]{packageName}, AppConfig.categoryType.getTypeId(), pageCallback);
	}

	@Override
	protected String getScreenName() {
		// For a package p this yields similar games - 'p' - 'Similar apps screen', which differs
		// from DeveloperAppsFragment only in the last part.
		return MessageFormat.format("similar games - ''{0}'' - ''{1}''",
				getArguments().getString("com.obvanex.gameo.ARG_APPS_PACKAGE_NAME"),
				"Similar apps screen");
	}
}
