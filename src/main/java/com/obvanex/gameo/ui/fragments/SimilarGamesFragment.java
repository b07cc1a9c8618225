/*
 * Shows the similar-apps list and the more-from-developer list for one package name as two tabs of
 * an AppGridFragment.
 */
package com.obvanex.gameo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.obvanex.gameo.ui.fragments.base.AppGridFragment;
import com.obvanex.gameo.ui.fragments.base.FixedAppListFragment;

public class SimilarGamesFragment extends AppGridFragment {
	public static SimilarGamesFragment newInstance(String packageName) {
		Bundle args = new Bundle();
		args.putString("com.obvanex.gameo.EXTRA_SIMILAR_GAMES_PACKAGE_NAME", packageName);

		SimilarGamesFragment f = new SimilarGamesFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	protected TabPagerAdapter<?> createAdapter() {
		String packageName = getArguments().getString("com.obvanex.gameo.EXTRA_SIMILAR_GAMES_PACKAGE_NAME");

		// Both tabs are built from the same package name that newInstance stored.
		return new SimilarGamesPagerAdapter(getFragmentManager(), packageName);
	}

	protected static class SimilarGamesPagerAdapter extends TabPagerAdapter<FixedAppListFragment<?>> {
		public SimilarGamesPagerAdapter(FragmentManager fm, String packageName) {
			super(fm);

			// The order of the addFragment calls sets the tab order: similar apps first, developer
			// apps second.
			addFragment(SimilarAppsFragment.newInstance(packageName));
			addFragment(DeveloperAppsFragment.newInstance(packageName));
		}
	}
}
