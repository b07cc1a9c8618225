/*
 * Shows the user's games list, with a promo header above the rows and an empty view that appears
 * only after loading finishes. The layout is inflated in onCreateView, and setupList wires the
 * list in onActivityCreated, once getView() is available. onResume hides the promo header if its
 * target is now installed. trackView also reports the header as viewed. The adapter is recycled
 * when the view is destroyed.
 */
package com.obvanex.gameo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvanex.gameo.adapters.LoadingAdapter;
import com.obvanex.gameo.adapters.UserGamesAdapter;
import com.obvanex.gameo.ui.fragments.base.AnalyticsFragment;
import com.obvanex.gameo.ui.views.AppBoxPromoHeader;
import com.selnetec.gemezone.R;

public class UserAppsFragment extends AnalyticsFragment {
    private AppBoxPromoHeader promoHeader;
    private ListView appsList;
    private View emptyView;
    private UserGamesAdapter adapter;


    public static UserAppsFragment newInstance() {
        return new UserAppsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList reads getView(), which is only non-null after onCreateView has returned, so
        // wiring waits until this callback.
        setupList(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter is null if the view is torn down before onActivityCreated ran.
            adapter.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // promoHeader is null until setupList has run.
        if (promoHeader != null) {
            promoHeader.hideIfInstalled();
        }
    }

    @Override
    public void trackView() {
        super.trackView();
        if (promoHeader != null) {
            promoHeader.trackViewed();
        }
    }

    @Override
    public boolean isSelfTracking() {
        // Returning true makes AnalyticsFragment.onResume skip its automatic trackView, so views
        // are reported only when trackView is called explicitly.
        return true;
    }

    @Override
    public String getScreenName() {
        return "my games";
    }

    private void setupList(Activity activity) {
        emptyView = ((ViewGroup) getView()).findViewById(R.id.userApps_emptyView);
        appsList = (ListView) getView().findViewById(R.id.userApps_appsLV);
        adapter = new UserGamesAdapter(activity);
        // The empty view is attached only once the first load reports back, so an empty message is
        // not shown while rows are still loading.
        adapter.setListener(new LoadingAdapter.OnLoadListener() {
            @Override
            public void onLoaded() {
                appsList.setEmptyView(emptyView);
            }
        });
        promoHeader = new AppBoxPromoHeader(activity);
        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView after an adapter is set.
        appsList.addHeaderView(promoHeader);
        appsList.setAdapter(adapter);
    }

}
