/*
 * Builds the home screen: a card list with an auto-scrolling banner gallery as its header.
 * onCreateView inflates the list and creates the gallery and its loader. setupCardList then waits
 * until the list has been laid out, so that card size can be computed, before it adds the headers,
 * starts loading banners and attaches a HomeAdapter that pages cards in. Banner loading may drop
 * the gallery and leave the bannerGallery field null, which is why the pause and resume handlers
 * check it. Tapping the centered banner records an engaged impression, then launches the app and
 * reports a conversion.
 */
package com.obvanex.gameo.ui.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.obvanex.gameo.adapters.BannerAdapter;
import com.obvanex.gameo.adapters.HomeAdapter;
import com.obvanex.gameo.adapters.feeditems.BannerItem;
import com.obvanex.gameo.analytics.AdAnalytics;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.feed.entry.FeedEntry;
import com.obvanex.gameo.feed.entry.FeedItem;
import com.obvanex.gameo.feed.manager.BannerFeedLoader;
import com.obvanex.gameo.feed.manager.FeedLoader;
import com.obvanex.gameo.feed.model.AdUnitShownDBItem;
import com.obvanex.gameo.feed.provider.ProviderResult;
import com.obvanex.gameo.feed.data.sources.callbacks.DbCallback;
import com.obvanex.gameo.callbacks.AdapterCallback;
import com.obvanex.gameo.ui.fragments.base.AnalyticsFragment;
import com.obvanex.gameo.ui.views.LoadMoreListView;
import com.obvanex.gameo.ui.views.TickingGalleryComponent;
import com.obvanex.gameo.utils.AdReportParams;
import com.obvanex.gameo.utils.AppLauncher;
import com.obvanex.gameo.utils.ConfigSync;
import com.obvanex.gameo.utils.Prefs;
import com.obvanex.gameo.view.ViewLayoutHelper;
import com.selnetec.gemezone.R;

import java.text.MessageFormat;
import java.util.List;

import us.feras.ecogallery.EcoGalleryAdapterView;

public class HomeFragment extends AnalyticsFragment {
	private LoadMoreListView cardsList;
	private TickingGalleryComponent bannerGallery;
	private BannerFeedLoader bannerLoader;
	private HomeAdapter cardsAdapter;
	/**
	 * Card page to start from, chosen by nextCardPage in onCreate.
	 */
	private int pageIndex;
	private Long lastPauseTime;
	private ViewGroup rateUsHeader;
	private String rateUsTitle;


	public HomeFragment() {
	}

	public static HomeFragment newInstance() {
		Bundle arguments = new Bundle();

		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the instance is retained across configuration changes, onCreate runs once per
		// fragment, so the rotating card page advances once per new fragment and not on every
		// rotation.
		setRetainInstance(true);
		pageIndex = nextCardPage();
		rateUsTitle = MessageFormat.format("rate us - {0}", "card");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View screenView = inflater.inflate(R.layout.fragment_home, container, false);
		cardsList = (LoadMoreListView) screenView.findViewById(R.id.home_cardsLV);

		Activity activity = getActivity();

		//init banners gallery
		bannerGallery = new TickingGalleryComponent(activity);
		bannerGallery.setBackgroundColor(activity.getResources().getColor(R.color.banners_gallery_background));
		bannerLoader = new BannerFeedLoader();

		setupCardList();

		return screenView;
	}

	@Override
	public void onPause() {
		if (bannerGallery != null) {
			bannerGallery.stopAutoScroll();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		if (bannerGallery != null) {
			bannerGallery.startAutoScroll();
		}

		super.onResume();
		checkRateUsPrompt();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (cardsAdapter != null) {
			cardsAdapter.recycle();
		}
	}

	private void setupCardList() {
		ViewLayoutHelper.waitForLayout(cardsList, new ViewLayoutHelper.LayoutCallback() {
			@Override
			public void onLayoutReady(final View view) {
				// Ignores a layout callback for a list view that cardsList no longer holds, such
				// as one from an earlier onCreateView of this retained fragment.
				if (cardsList != view) {
					return;
				}

				final Activity activity = getActivity();
				Resources res = activity.getResources();

				// A card fills the list width minus the side padding on both sides, so a 1080 px
				// list with 24 px padding gives 1032 px; the card height is the full list height.
				int cardWidth = (int) (view.getWidth() - res.getDimension(R.dimen.listView_sidePadding) * 2);
				int cardHeight = view.getHeight();
				int cardMargin = (int) res.getDimension(R.dimen.card_spacingHalf);
				ListView cardList = cardsList.getListView();
				// ListView on older platform versions accepts header views only before an adapter
				// is set, so the headers are added before setAdapter below.
				cardList.addHeaderView(bannerGallery);

				if (ConfigSync.isRateUsVariant(1)) {
					cardList.addHeaderView(rateUsHeader);
					ConfigSync.trackRateUsView(rateUsTitle);
				}

				loadBanners(cardList);
				cardsAdapter = new HomeAdapter(activity, pageIndex, cardWidth, cardHeight, cardMargin,
												   cardMargin, new AdapterCallback.PageListener() {
					@Override
					public void onFeedReady() {
						cardsList.resetState();
					}

					@Override
					public void onNoMorePages() {
						cardsList.disableAutoLoad();
					}

					@Override
					public void onLoadError() {
						cardsList.showError();
					}

					@Override
					public void onPageLoadFailed() {
						cardsList.showError();
					}

					@Override
					public void onPageLoaded() {
						cardsList.setIdle();
					}
				});

				cardsAdapter.refresh();

				cardsList.setAdapter(cardsAdapter);
				cardsList.setIdle();

				cardsList.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Loads the next page when cards are already shown; an empty list, for
						// example after a failed first load, starts over with refresh.
						if (cardsList.hasItems()) {
							cardsAdapter.loadMore();
						} else {
							cardsAdapter.refresh();
						}
					}
				});
			}
		});
	}

	private void loadBanners(final ListView cardList) {
		bannerLoader.load(new FeedLoader.Callback() {
			@Override
			public void onLoaded(final List<ProviderResult> groups) {
				// With no groups at all, the gallery header is removed.
				if (groups == null || groups.isEmpty()) {
					hideGallery();
					return;
				}

				BannerAdapter bannerAdapter = new BannerAdapter(getActivity());

				// This label lets the inner loop stop scanning all groups once the banner limit
				// from remote config is reached.
				groupsLoop:
				for (ProviderResult group : groups) {
					for (FeedEntry entry : group.getEntries()) {
						if (!(entry instanceof FeedItem)) {
							continue;
						}

						FeedItem feedItem = (FeedItem) entry;
						String imgUrl = feedItem.getBannerUrl();
						// If the item has an image url valid to load, then add it. Other than that skip it.
						if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equalsIgnoreCase("null")) {
							bannerAdapter.addItem(new BannerItem(BannerAdapter.EType.BANNER.ordinal(),
																 feedItem));
						}

						// The limit is checked after each FeedItem, whether or not that item was
						// added, and once the count reaches it both loops end.
						int maxItemsToShow = RemoteConfig.getInstance().getInteger(ConfigKeys.Keys.MAX_ITEMS_TO_SHOW_IN_BANNER_GALLERY);
						if (bannerAdapter.getCount() < maxItemsToShow) {
							continue;
						}

						break groupsLoop;
					}
				}

				// Fewer than three banners hides the gallery even when some were found.
				if (bannerAdapter.getCount() < 3) {
					hideGallery();
					return;
				}

				bannerGallery.setAdapter(bannerAdapter);

				int bannersCount = bannerAdapter.getCount();
				// Starts in the middle so that banners lie on both sides: 5 banners select
				// position 2, and 4 banners also select position 2.
				int startingPosition = bannersCount / 2;
				bannerGallery.setSelection(startingPosition);
				bannerGallery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(EcoGalleryAdapterView<?> adapterView, View view, int position, long id) {
						// Only a tap on the currently selected banner opens it; taps on side items
						// do nothing here.
						if (bannerGallery.getSelectedItemPosition() == position) {
							BannerItem banner = (BannerItem) bannerGallery.getSelectedItem();

							openBanner(banner);
						}
					}
				});

				bannerGallery.startAutoScroll();
			}

			// Removes the header and stops scrolling, then clears the field, so later calls and
			// the pause and resume handlers skip the gallery.
			private void hideGallery() {
				if (bannerGallery != null) {
					cardList.removeHeaderView(bannerGallery);
					bannerGallery.stopAutoScroll();
					bannerGallery = null;
				}
			}
		});
	}

	private void openBanner(final BannerItem banner) {
		// The impression is written first, and the app launch and conversion report run in its
		// callback because both use the stored item.
		bannerLoader.recordImpression(banner.getBanner(),
										AdUnitShownDBItem.EState.ENGAGED,
										new DbCallback<AdUnitShownDBItem>() {
											@Override
											public void onResult(final AdUnitShownDBItem adUnitShownItem) {
												final String pkg = banner.getBanner().getPackageName();
												AdReportParams params = new AdReportParams().withShownId(adUnitShownItem.getId())
																							.withEngaged(true);
												AppLauncher.launchApp(getActivity(), pkg, params);

												boolean hasAd = MobileCoreFeedManager.getInstance().hasAd(pkg);
												AdAnalytics.reportConversion(pkg,
																			 adUnitShownItem,
																			 new AdReportParams().setMobileCore(hasAd)
																								 .withEngaged(true));
											}
										}
		);
	}

	/**
	 * Returns the stored page index and saves the next one, wrapping at the remote limit: with a
	 * limit of 3 and a stored 2, it returns 2 and stores 0. A limit of 0 throws
	 * ArithmeticException from the modulo.
	 */
	private int nextCardPage() {
		int maxPages = RemoteConfig.getInstance().getInteger(ConfigKeys.Keys.HOME_MAX_CHART_PAGES_TO_ROTATE);
		int pageIndex = Prefs.getInstance().getInt("com.obvanex.gameo.PREF_LAST_CARD_PAGE_LOADED", 0);
		int newPageIndex = (pageIndex + 1) % maxPages;

		Prefs.getInstance().putInt("com.obvanex.gameo.PREF_LAST_CARD_PAGE_LOADED", newPageIndex);

		return pageIndex;
	}

	private void checkRateUsPrompt() {
		// When a pause time is recorded, reports whether the pause lasted more than 5000 ms, then
		// clears the time so that each pause is reported once.
		if (lastPauseTime != null) {
			long pauseInBackgroundTime = System.currentTimeMillis() - lastPauseTime;

			ConfigSync.trackRateUsDuration(pauseInBackgroundTime > 5000, rateUsTitle);

			lastPauseTime = null;
		}
	}

	@Override
	public String getScreenName() {
		return "home";
	}

	@Override
	public boolean isSelfTracking() {
		return true;
	}
}
