/*
 * Shows a paged app list for one category under a given paid type. newInstance stores the paid
 * type, title and holder id, and both loadPage and getScreenName read the paid type back from the
 * arguments.
 */
package com.obvanex.gameo.ui.fragments;

import android.os.Bundle;

import com.obvanex.gameo.ui.fragments.base.ArgsAppListFragment;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;

import java.text.MessageFormat;

public class PaidAppsFragment extends ArgsAppListFragment<Category> {
	public static PaidAppsFragment newInstance(PaidType paidType, int holderId, String title) {
		Bundle args = new Bundle();
		args.putSerializable("com.obvanex.gameo.ARG_PAID_TYPE", paidType);
		args.putString("com.obvanex.gameo.ARG_TITLE", title);
		args.putInt("com.obvanex.gameo.ARG_APPS_HOLDER_ID", holderId);

		PaidAppsFragment f = new PaidAppsFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	protected void loadPage(int holderId, Integer pageIndex, int pageSize) {
		// The stored paid type is passed to loadCategories with the page window, so every page
		// request carries that type.
		PaidType paidType = (PaidType) getArguments().getSerializable("com.obvanex.gameo.ARG_PAID_TYPE");
		// The holder id is sent as a one-element array.
		HoolappApi.getInstance().loadCategories(pageIndex, pageSize, new Integer[]{holderId},
				null, null, paidType, getRefKeys(), pageCallback);
	}

	@Override
	public String getScreenName() {
		PaidType paidType = (PaidType) getArguments().getSerializable("com.obvanex.gameo.ARG_PAID_TYPE");
		int holderId = getArguments().getInt("com.obvanex.gameo.ARG_APPS_HOLDER_ID");

		// An empty lookup falls back to "N/A". paidType.name() gives the enum constant's name, so
		// a category Action yields infinity grid - 'Action' - followed by that name in quotes.
		Category[] categories = HoolappApi.getInstance().getRefData().getCategoryArray(holderId);
		String categoryName = categories.length > 0 ? categories[0].getName() : "N/A";

		return MessageFormat.format("infinity grid - ''{0}'' - ''{1}''",
									categoryName, paidType.name());
	}
}
