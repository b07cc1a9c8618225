/*
 * Hosts a tabbed ViewPager whose pages are InfiniteAppListFragment instances from a subclass's
 * createAdapter. The selected position is kept in currentPosition and saved across state restores.
 * Each page selection sends that page's trackView. The tab strip is bound to the pager only after
 * it has been laid out, so it can decide whether to stretch its tabs. It is hidden when there is
 * at most one page.
 */
package com.obvanex.gameo.ui.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.gameo.utils.PagerSlidingTabStrip;
import com.obvanex.gameo.utils.ToolbarStyler;
import com.obvanex.gameo.view.ViewLayoutHelper;
import com.selnetec.gemezone.R;

import java.util.ArrayList;

public abstract class AppGridFragment extends Fragment {

    /**
     * Holds page fragments in the order addFragment received them. Page position n is the n-th
     * added fragment, and its tab title comes from that fragment's getTitle.
     */
    protected static abstract class TabPagerAdapter<K extends InfiniteAppListFragment<?>> extends FragmentPagerAdapter {
        private ArrayList<K> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<K>();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getFragment(position).getTitle();
        }


        protected void addFragment(K fragment) {
            fragments.add(fragment);
        }

        protected K getFragment(int index) {
            return fragments.get(index);
        }
    }

    // state
    private int currentPosition;

    protected ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager.SimpleOnPageChangeListener pageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; 0 is used when it is
            // absent.
            currentPosition = savedInstanceState.getInt("CurrentPosition", 0);
        } else {
            currentPosition = 0;
        }


        View v = inflater.inflate(R.layout.fragment_infinity_app_grid, container, false);

        ToolbarStyler.apply(this, v, true, true, R.color.screen_infinityAppGrid_toolbar,
                R.color.screen_infinityAppGrid_statusBar);

        // createAdapter is called on every view creation, so a recreated view gets a fresh
        // adapter.
        final TabPagerAdapter<?> adapter = createAdapter();

        pager = (ViewPager) v.findViewById(R.id.infinityAppGrid_pager);

        // use cache size from resources
        pager.setOffscreenPageLimit(getResources().getInteger(R.integer.infiniteAppsTabs_offScreenCacheNumber));
        pager.setAdapter(adapter);

        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // track view only now that fragment is shown on screen
                Fragment frag = adapter.getItem(currentPosition);
                if(frag instanceof InfiniteAppListFragment) {
                    ((InfiniteAppListFragment) frag).trackView();
                }
            }
        };
        // The listener is invoked by hand so that the page at currentPosition is tracked once at
        // creation. This requires the adapter to hold more than currentPosition fragments, or
        // getItem throws.
        pageListener.onPageSelected(currentPosition);

        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.infinityAppGrid_tabStrip);
        tabStrip.setOnPageChangeListener(pageListener);
        setupTabStrip();

        // With zero or one page there is nothing to switch between, so the strip is removed from
        // layout.
        if (adapter.getCount() <= 1) {
            tabStrip.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page last reported by onPageSelected, so onCreateView can restore it.
        outState.putInt("CurrentPosition", currentPosition);
    }

    private void setupTabStrip() {
        // Widths are zero before measurement, so the stretch decision waits for the first layout
        // pass.
        ViewLayoutHelper.waitForLayout(tabStrip, new ViewLayoutHelper.LayoutCallback() {
            @Override
            public void onLayoutReady(View v) {
                // Ensures the callback is acting on this fragment's strip and not on some other
                // view.
                if (tabStrip == v) {
                    ViewGroup container = tabStrip.getTabsContainer();
                    int totalWidth = v.getWidth();
                    int tabsWidth = 0;
                    for (int i = 0; i < container.getChildCount(); ++i) {
                        View btn = container.getChildAt(i);
                        tabsWidth += btn.getMeasuredWidth();
                    }

                    // if tabs are narrower than the strip, stretch
                    if (tabsWidth < totalWidth) {
                        tabStrip.setShouldExpand(true);
                    }

                    // The pager is attached only after the stretch decision, so the strip is bound
                    // once its width is known.
                    tabStrip.setViewPager(pager);
                }
            }
        });
    }

    protected abstract TabPagerAdapter<?> createAdapter();

}
