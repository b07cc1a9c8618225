/*
 * Shows a paged app list for one chart. loadPage receives a holder id and a page window, requests
 * that chart's apps from HoolappApi and sends the results to the inherited pageCallback.
 */
package com.obvanex.gameo.ui.fragments;

import android.os.Bundle;

import com.obvanex.gameo.ui.fragments.base.ArgsAppListFragment;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Chart;

import java.text.MessageFormat;

public class AppsHolderFragment extends ArgsAppListFragment<Chart> {
	public static AppsHolderFragment newInstance(Integer holderId, String title) {
		Bundle args = new Bundle();
		args.putInt("com.obvanex.gameo.ARG_APPS_HOLDER_ID", holderId);
		args.putString("com.obvanex.gameo.ARG_TITLE", title);

		AppsHolderFragment f = new AppsHolderFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	protected void loadPage(int holderId, Integer pageIndex, int pageSize) {
		HoolappApi.getInstance().loadCharts(pageIndex, pageSize, new Integer[]{holderId},
				null, null, null, getRefKeys(), pageCallback);
	}

	@Override
	public String getScreenName() {
		int holderId = getArguments().getInt("com.obvanex.gameo.ARG_APPS_HOLDER_ID");

		// Looks the chart up in cached reference data, and an empty result gives "N/A". Doubled
		// single quotes are literal in MessageFormat, so a chart named Top yields infinity grid -
		// 'Top'.
		Chart[] charts = HoolappApi.getInstance().getRefData().getCharts(new Integer[]{holderId});
		String chartName = charts.length > 0 ? charts[0].getName() : "N/A";

		return MessageFormat.format("infinity grid - ''{0}''", chartName);
	}
}
