package com.obvanex.gameo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.selnetec.gemezone.R;

/**
 * Makes the toolbar in a screen's layout its activity's support action bar, and colours it.
 */
public class ToolbarStyler {

    /**
     * Sets the layout's R.id.toolbar as the support action bar of the fragment's AppCompatActivity.
     * hasOptionsMenu lets the fragment add menu items; showHomeAsUp shows the up arrow.
     */
    public static void apply(Fragment fragment, View layout, boolean hasOptionsMenu, boolean showHomeAsUp) {
        Toolbar toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        fragment.setHasOptionsMenu(hasOptionsMenu);
    }

    /**
     * As above, then colours the toolbar and the status bar with the given colour resources.
     */
    public static void apply(Fragment fragment, View layout, boolean hasOptionsMenu, boolean showHomeAsUp,
                             int toolbarColorRes, int statusBarColorRes) {
        apply(fragment, layout, hasOptionsMenu, showHomeAsUp);
        layout.findViewById(R.id.toolbar).setBackgroundResource(toolbarColorRes);
        setStatusBarColor(fragment.getActivity(), statusBarColorRes);
    }

    /**
     * Colours the status bar with a colour resource. Before API 21 the status bar keeps the
     * system's colour.
     */
    @SuppressLint("NewApi")
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (TaskRunner.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
