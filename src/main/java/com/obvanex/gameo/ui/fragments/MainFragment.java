/*
 * Hosts the three main tabs in a ViewPager with a sliding tab strip, plus the options menu.
 * onCreateView builds MainPagerAdapter, picks the start tab from the arguments or from the tab
 * saved by onPause, and selects it. Each later page change tracks a view of that page and
 * recolours the header and status bar. MainPagerAdapter records live page fragments as they are
 * instantiated and destroyed, so trackTabView can call trackView on the fragment actually shown.
 * selectTab does nothing until onCreateView has created the pager and adapter.
 */
package com.obvanex.gameo.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.AdAnalytics;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.data.DataManager;
import com.obvanex.gameo.ui.activities.SearchActivity;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.obvanex.gameo.ui.fragments.base.AnalyticsFragment;
import com.obvanex.gameo.utils.AppLauncher;
import com.obvanex.gameo.utils.PagerSlidingTabStrip;
import com.obvanex.gameo.utils.Prefs;
import com.obvanex.gameo.utils.ShareUtils;
import com.obvanex.gameo.utils.TaskRunner;
import com.obvanex.gameo.utils.ToolbarStyler;
import com.selnetec.gemezone.R;

public class MainFragment extends Fragment {
	private ViewPager viewPager;
	private View headerView;
	private PagerSlidingTabStrip tabStrip;
	private MainPagerAdapter pagerAdapter;

	public MainFragment() {
	}

	public static MainFragment newInstance(Integer tabIndex) {
		MainFragment f = new MainFragment();
		Bundle arguments = new Bundle();

		arguments.putInt("com.obvanex.gameo.EXTRA_TAB_INDEX", tabIndex);
		f.setArguments(arguments);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs on every view creation, so an app open is reported again whenever this fragment's
		// view is recreated.
		AdAnalytics.reportAppOpen(MainApplication.getAppContext());

		// Inflate the layout for this fragment
		View screenView = inflater.inflate(R.layout.fragment_main, container, false);

		pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
		headerView = screenView.findViewById(R.id.main_headerLayout);

		tabStrip = (PagerSlidingTabStrip) screenView.findViewById(R.id.main_tabs);
		viewPager = (ViewPager) screenView.findViewById(R.id.main_pager);
		viewPager.setAdapter(pagerAdapter);

		ToolbarStyler.apply(this, screenView, true, false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

		tabStrip.setViewPager(viewPager);
		// With 3 pages, a limit of 2 keeps every page alive whichever tab is shown, so page
		// fragments are not destroyed while switching tabs.
		viewPager.setOffscreenPageLimit(2);
		// -1 means no tab was passed, and then the tab saved by onPause is used, defaulting to 1,
		// the home page.
		int tabIndex = getArguments().getInt("com.obvanex.gameo.EXTRA_TAB_INDEX", -1);

		if (tabIndex == -1) {
			tabIndex = Prefs.getInstance().getInt("com.obvanex.gameo.PREF_TAB_INDEX", 1);
		}

		selectTab(tabIndex);

		tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				trackTabView(position);
				pagerAdapter.applyTabColors(getActivity(), headerView, position, true);
			}
		});

		return screenView;
	}

	@Override
	public void onResume() {
		// Tracks the current tab on every resume, not only when the page changes.
		trackTabView(viewPager.getCurrentItem());
		DataManager.getInstance().refresh();

		super.onResume();
	}

	@Override
	public void onPause() {
		Prefs.getInstance().putInt("com.obvanex.gameo.PREF_TAB_INDEX", viewPager.getCurrentItem());

		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears items already in the menu before inflating, so the menu is not duplicated.
		menu.clear();
		inflater.inflate(R.menu.menu_main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the handled ids; any other id falls to the default case and returns the
		// superclass result.
		boolean result = true;
		int itemId = item.getItemId();

		final Activity activity = getActivity();

		switch (itemId) {
			case R.id.action_search:
				Intent intent = new Intent(activity, SearchActivity.class);

				activity.startActivity(intent);
				// The search activity slides in from the bottom with a custom transition.
				activity.overridePendingTransition(R.anim.search_slide_in_from_bottom, R.anim.search_slide_out_from_bottom);

				Analytics.getInstance().trackEvent("navigation", "search pressed");
				break;
			case R.id.menuUserOptions_settings:
				startActivity(new Intent(activity, SettingsActivity.class));

				Analytics.getInstance().trackEvent("navigation", "overflow settings pressed");
				break;
			case R.id.menuUserOptions_inviteAFriend:
				ShareUtils.inviteFriend(activity);

				Analytics.getInstance().trackEvent("navigation", "overflow invite friend pressed");
				break;
			case R.id.menuUserOptions_rateUsOnGooglePlay:
				AppLauncher.openStorePage(activity, activity.getPackageName());

				Analytics.getInstance().trackEvent("navigation", "overflow rate us pressed");
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	public void selectTab(int tabIndex) {
		if (viewPager == null || pagerAdapter == null) {
			return;
		}

		viewPager.setCurrentItem(tabIndex);
		// Applies colours without animation, which sets the header straight to the tab colour and
		// initialises tabColor for later animated changes.
		pagerAdapter.applyTabColors(getActivity(), headerView, tabIndex, false);
	}

	/**
	 * Keeps the live page fragments by position so trackTabView can reach them. getItem only builds
	 * new instances.
	 */
	private static class MainPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Live fragments keyed by position, filled in instantiateItem and cleared in destroyItem.
		 */
		private SparseArray<Fragment> fragments;
		/**
		 * Last toolbar colour applied, used as the start value of the next animation; it is 0
		 * until the first applyTabColors call.
		 */
		private Integer tabColor;

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new SparseArray<>();
			tabColor = 0;
		}

		@Override
		public int getCount() {
			// Fixed at three tabs; getItem and getPageTitle handle only positions 0 to 2.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			AnalyticsFragment fragment = null;

			switch (position) {
				case 0:
					fragment = CategoriesFragment.newInstance();
					break;
				case 1:
					fragment = HomeFragment.newInstance();
					break;
				case 2:
					fragment = UserAppsFragment.newInstance();
					break;
			}

			return fragment;
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter may return a fragment already held by the FragmentManager
			// instead of calling getItem, so recording it here captures the instance actually
			// displayed.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragments.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Integer titleResId = null;

			switch (position) {
				case 0:
					titleResId = R.string.categories_title;
					break;
				case 1:
					titleResId = R.string.home_title;
					break;
				case 2:
					titleResId = R.string.userApps_title;
					break;
			}

			return titleResId != null ? MainApplication.getAppContext().getString(titleResId) : null;
		}

		@SuppressLint("NewApi")
		public void applyTabColors(final Activity activity, final View view, int position, boolean animate) {
			Integer colorToolbar = null;
			Integer colorStatusBar = null;

			switch (position) {
				case 0:
					colorToolbar = R.color.screen_categories_toolbar;
					colorStatusBar = R.color.screen_categories_statusBar;
					break;
				case 1:
					colorToolbar = R.color.screen_home_toolbar;
					colorStatusBar = R.color.screen_home_statusBar;
					break;
				case 2:
					colorToolbar = R.color.screen_userGames_toolbar;
					colorStatusBar = R.color.screen_userGames_statusBar;
					break;
			}

			// An unknown position leaves both colour ids null, and nothing is changed.
			if (colorToolbar != null) {
				int color = activity.getResources().getColor(colorToolbar);

				if (animate) {
					// Animates the header background from the previous tab colour to the new one
					// over 200 ms; ArgbEvaluator blends each colour channel instead of
					// interpolating the packed int.
					com.nineoldandroids.animation.ValueAnimator backgroundAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(view, "backgroundColor", new int[]{tabColor, color});
					backgroundAnimator.setDuration(200L);
					backgroundAnimator.setEvaluator(new com.nineoldandroids.animation.ArgbEvaluator());
					backgroundAnimator.start();
				} else {
					view.setBackgroundColor(color);
				}

				tabColor = color;
			}

			// The status bar colour is set only on Lollipop and later, and it is posted 100 ms
			// later on the main handler.
			if (TaskRunner.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP) && colorStatusBar != null) {
				// Copied into a final local so that the anonymous Runnable can use it.
				final int statusColor = colorStatusBar;
				MainApplication.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ToolbarStyler.setStatusBarColor(activity, statusColor);
					}
				}, 100);
			}
		}

		public Fragment getFragmentAt(int position) {
			return fragments.get(position);
		}
	}

	private void trackTabView(final int tab) {
		// The 500 ms delay gives the pager time to instantiate the page; if it is still absent or
		// is not an AnalyticsFragment, nothing is tracked.
		MainApplication.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Fragment pageFragment = pagerAdapter.getFragmentAt(tab);

				if (pageFragment == null || !(pageFragment instanceof AnalyticsFragment)) {
					return;
				}

				((AnalyticsFragment) pageFragment).trackView();
			}
		}, 500);
	}
}
