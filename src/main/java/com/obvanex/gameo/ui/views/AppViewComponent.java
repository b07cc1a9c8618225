/*
 * One app tile showing an icon, a status badge, a title and a rating. The constructor fixes the
 * icon's pixel size, which bind also uses to request a resized icon URL. bind stores the package
 * and optional ad report parameters that the click handler uses to launch the app. clear blanks
 * the tile so a reused view shows nothing stale.
 */
package com.obvanex.gameo.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.obvanex.gameo.ui.feedback.TouchAnimations;
import com.obvanex.gameo.utils.AdReportParams;
import com.obvanex.gameo.utils.AppLauncher;
import com.obvanex.gameo.utils.AppManager;
import com.obvanex.gameo.utils.DimensionUtils;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvanex.gameo.utils.ImageLoader;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public class AppViewComponent extends RelativeLayout {

    private ImageView iconView;
    private ImageView badgeView;
    private TextView titleView;
    private RatingBar ratingBar;

    /**
     * The icon's edge length in pixels, used for both layout and the resized image URL.
     */
    private int size;

    private String appPackage;
    private AdReportParams reportParams;

    public AppViewComponent(Activity activity, int size) {
        super(activity);
        this.size = size;
        // The click listener reaches the activity through this reference and does nothing once it
        // has been cleared.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

        LayoutInflater inflater= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_app_item, this);

        iconView = (ImageView) findViewById(R.id.appItemComponent_iconIV);
        badgeView = (ImageView) findViewById(R.id.appItemComponent_badgeIV);
        titleView = (TextView) findViewById(R.id.appItemComponent_titleTV);
        ratingBar = (RatingBar) findViewById(R.id.appItemComponent_ratingBar);

         // the image view needs to know what size to load
        ViewGroup.LayoutParams layout = iconView.getLayoutParams();
        layout.width = this.size;
        layout.height = this.size;
        iconView.setLayoutParams(layout);
        iconView.setAdjustViewBounds(true);
        iconView.setImageResource(R.drawable.place_holder_app);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is empty before the first bind and after clear, so those clicks do
                // nothing.
                if (!TextUtils.isEmpty(appPackage)) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        // Ad report parameters select the reporting launch; without them the plain
                        // launch is used.
                        if (reportParams != null) {
                            AppLauncher.launchApp(activity, appPackage, reportParams);
                        } else {
                            AppLauncher.launchApp(activity, appPackage);
                        }
                    }
                }  
            }
        });

        TouchAnimations.bindPressAnimation(this, iconView);
    }

    public void bind(AppInfo app, DisplayImageOptions displayOptions) {
        bind(app, displayOptions, null);
    }

    public void bind(AppInfo app, DisplayImageOptions displayOptions, AdReportParams reportParams) {
        this.appPackage = app.getPackageName();
        // Replaced on every bind, including with null, so one app's parameters never carry over to
        // another.
        this.reportParams = reportParams;
        // Load the correct image size from the dispenser
        String resizedUrl = DimensionUtils.getResizedUrl(app.getIconUrl(), this.size, this.size);
        ImageLoader.getInstance().displayImage(resizedUrl, iconView, displayOptions, null);

        // Installed takes precedence over paid, so an installed paid app shows the installed
        // badge. A free app that is not installed shows no badge.
        if (AppManager.isInstalled(getContext(), appPackage)) {
            badgeView.setImageResource(R.drawable.badge_app_installed);
            badgeView.setVisibility(VISIBLE);
        } else if (!app.isFree()) {
            badgeView.setImageResource(R.drawable.badge_app_paid);
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setImageDrawable(null);
            badgeView.setVisibility(GONE);
        }

        titleView.setText(app.getTitle());
        ratingBar.setRating(Float.valueOf(app.getRating()));
        // Made visible again because clear hides it.
        ratingBar.setVisibility(VISIBLE);

        // Restores scale 1 and clears any running animation, so a reused tile does not keep a
        // leftover press effect.
        resetAnimation();
    }

    /**
     * Clearing the package makes a later click launch nothing. The title is emptied and the rating
     * hidden, so no earlier app shows.
     */
    public void clear() {
        iconView.setImageBitmap(null);
        badgeView.setImageDrawable(null);
        titleView.setText(null);
        // INVISIBLE rather than GONE keeps the row's space, so a cleared tile keeps its height.
        ratingBar.setVisibility(INVISIBLE);
        appPackage = null;
    }

    private void resetAnimation() {
        clearAnimation();
        ViewHelper.setScaleX(this, 1);
        ViewHelper.setScaleY(this, 1);
    }

}
