/*
 * A list header that promotes another package. It is active only when that package is not
 * installed and the API level is at least Ice Cream Sandwich. When active, it inflates its layout,
 * opens the store listing on click, and loads a promo list. While attached, it runs an endless
 * cycle: show a random promo icon, spin it and pop it up, wait, bounce it down, then repeat.
 * cycleStep holds the running step. Each end callback continues only if its step is still current,
 * so clearing cycleStep ends the cycle, and attaching again restarts it.
 */
package com.obvanex.gameo.ui.views;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.data.DataManager;
import com.obvanex.gameo.data.PromoApp;
import com.obvanex.gameo.utils.AppLauncher;
import com.obvanex.gameo.utils.AppManager;
import com.obvanex.gameo.utils.DimensionUtils;
import com.obvanex.gameo.utils.ImageLoader;
import com.obvanex.gameo.utils.TaskRunner;
import com.obvanex.gameo.view.ResultCallback;
import com.selnetec.gemezone.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Random;

public class AppBoxPromoHeader extends RelativeLayout {
    /**
     * The bounce lasts 250 ms after a 2000 ms pause, so about 2.25 s pass between spins.
     */
    private static final long BOUNCE_DURATION_MS = 250;
    private static final long BOUNCE_DELAY_MS = 2000;

    /**
     * Also set to false by hideIfInstalled, which stops later viewed events.
     */
    private boolean promoEnabled;
    /**
     * Ensures the viewed event is sent at most once per header instance.
     */
    private boolean promoViewed;

    private ArrayList<PromoApp> promos;
    private ImageView iconView;
    /**
     * The running step of the icon cycle whose end starts the next step; null while no cycle runs.
     */
    private AnimatorSet cycleStep;

    /**
     * Maps t to ((2t−1)³+1)/2, so t=0 gives 0, t=0.25 gives 0.4375, t=0.5 gives 0.5 and t=1 gives
     * 1. Motion is fast at the ends and flat in the middle. With the pop keyframes, the icon
     * lingers near the apex.
     */
    private Interpolator interpolator = new Interpolator() {
        // t is from 0 to 1
        @Override
        public float getInterpolation(float t) {
            t *= 2;
            t -= 1;
            return (t * t * t + 1) * .5f;
        }
    };

    public AppBoxPromoHeader(Context context) {
        super(context);
        // Disabled when the promoted package is already present.
        promoEnabled = !AppManager.isInstalled(context, "com.obvanex.gameo.gamebox");
        promoEnabled = promoEnabled && TaskRunner.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        // lazy load promo layout if not installed
        if (promoEnabled) {
            setUp();
        }
    }

    /**
     * Starts the icon cycle again where detaching stopped it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null promos means the load has not returned yet. A non-null cycleStep means a cycle is
        // already running, so a second one is not started.
        if (promos != null && cycleStep == null) {
            loadIcon();
            spinIcon();
        }
    }

    /**
     * Stops the icon cycle, so it no longer holds this view and loads icons while it is not shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cycleStep != null) {
            AnimatorSet step = cycleStep;
            // cycleStep is cleared before cancel. Cancelling fires onAnimationEnd, and its
            // identity check then fails, so no next step starts.
            cycleStep = null;
            step.cancel();
        }
    }

    public void trackViewed() {
        if (promoEnabled && !promoViewed) {
            promoViewed = true;
            Analytics.getInstance().trackEvent("navigation", "app box promo", "viewed");
        }
    }

    public void hideIfInstalled() {
        // Checked only while enabled, because the layout looked up here exists only after setUp
        // inflated it. This covers the promoted package being installed while the app was paused.
        if (promoEnabled && AppManager.isInstalled(getContext(), "com.obvanex.gameo.gamebox")) {
            findViewById(R.id.appboxPromo_mainLyaout).setVisibility(View.GONE);
            promoEnabled = false;
        }
    }

    private void setUp() {
        LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.component_app_box_cross_promo, this);
        iconView = (ImageView) findViewById(R.id.appboxPromo_appInBoxIV);

        // allow click events
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = MessageFormat.format("https://play.google.com/store/apps/details?id={0}&referrer=utm_source%3Dgameo%26utm_medium%3Dappboxpromo",
                        "com.obvanex.gameo.gamebox");
                AppLauncher.launchUrl(getContext(), url);
                // track ourselves
                Analytics.getInstance().trackEvent("navigation", "app box promo", "engaged");
            }
        });

        DataManager.getInstance().getRequests().loadPromos(0, true, new ResultCallback<ArrayList<PromoApp>>() {
            @Override
            public void onResult(ArrayList<PromoApp> data) {
                promos = data;
                // A header that is not shown yet starts the cycle once it is attached.
                if (getWindowToken() != null) {
                    loadIcon();
                    spinIcon();
                }
            }
        });
    }

    private void loadIcon() {
        // load image if available
        boolean hasData = promos.size() > 0;
        // if data is available randomly select an object to display
        if (hasData) {
            Random rand = new Random();
            // nextInt yields 0 to size−1, so the same icon can be picked twice in a row.
            int index = rand.nextInt(promos.size());
            String logoUrl = promos.get(index).getIconUrl();
            ImageLoader.getInstance().displayImage(logoUrl, iconView, R.drawable.place_holder_app);
        } else {
            // fall backs to default image
            iconView.setImageResource(R.drawable.app_icon);
        }
    }

    /**
     * Its end callback calls loadIcon and spinIcon, and spinIcon's callback calls bounceIcon, so
     * these steps keep calling each other in a cycle until onDetachedFromWindow stops it.
     */
    private void bounceIcon() {
        final AnimatorSet bounceSet = new AnimatorSet();
        float yOffset = DimensionUtils.dpToPx(6);
        bounceSet.playTogether(
                ObjectAnimator.ofFloat(iconView, "translationY", 0, yOffset)
        );
        bounceSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                // A canceled or replaced step no longer matches cycleStep, so the cycle stops
                // here.
                if (cycleStep == bounceSet) {
                    loadIcon();
                    spinIcon();
                }
            }

        });
        bounceSet.setDuration(BOUNCE_DURATION_MS);
        // The icon rests for 2 s and then drops 6 dp over 250 ms. The next pop starts from that
        // offset.
        bounceSet.setStartDelay(BOUNCE_DELAY_MS);
        cycleStep = bounceSet;
        bounceSet.start();
    }

    private void spinIcon() {
        AnimatorSet spinSet = new AnimatorSet();
        // Math.random() is in [0,1), and round gives 1 for values of 0.5 and above, so each
        // direction is picked about half the time.
        boolean rotRight = Math.round(Math.random() * 1) == 1;
        float spinAngle = 360 * (rotRight? 1 : -1);
        spinSet.playTogether(
                ObjectAnimator.ofFloat(iconView, "rotation", 0, spinAngle)
        );
        spinSet.setInterpolator(new LinearInterpolator());
        final int DURATION = 1000;
        spinSet.setDuration(DURATION);
        // The spin runs alongside the pop for the same 1000 ms. Only popInSet becomes cycleStep,
        // so its end drives the cycle.
        spinSet.start();


        // box pop up
        final AnimatorSet popInSet = new AnimatorSet();
        // Starting from the current offset avoids a jump. After a bounce the icon goes from 6 dp
        // down, up to −25 dp, then back to 0.
        float start = ViewHelper.getTranslationY(iconView);
        float apex = DimensionUtils.dpToPx(-25);
        popInSet.playTogether(
                ObjectAnimator.ofFloat(iconView, "translationY", start, apex, 0f)
        );
        popInSet.setDuration(DURATION);
        popInSet.setInterpolator(interpolator);
        popInSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                if (cycleStep == popInSet) {
                    bounceIcon();
                }
            }

        });
        cycleStep = popInSet;
        popInSet.start();
    }

}
