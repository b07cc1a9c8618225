package com.obvanex.gameo.ads.redirect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.ads.model.AdItem;
import com.obvanex.gameo.analytics.AppTrackingReportHelper;
import com.obvanex.gameo.utils.AppLauncher;
import com.obvanex.gameo.utils.Logger;
import com.selnetec.gemezone.R;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * Resolves an ad item's click URL and opens the landing page, with a full-screen progress dialog
 * while resolving. If resolving fails, the item's package is launched directly. The activity is
 * held weakly, so this loader never keeps it alive.
 */
class AppLaunchLoader {
    private AdItem app;
    private WebClickHandler clickHandler;
    private Dialog dialog;
    private View mainLayout;
    private View logoView;
    private WeakReference<Activity> activityRef;
    private AnimatorSet animatorSet;
    private AnimatorListenerAdapter animationListener;


    @SuppressLint("SetJavaScriptEnabled")
    public AppLaunchLoader(Activity activity, AdItem app) {
        if (Logger.isLoggable(128)) {
            Logger.logMethod();
        }
        activityRef = new WeakReference<Activity>(activity);
        this.app = app;
        // The click handler gets the application context, not the activity, so it holds no
        // activity reference.
        this.clickHandler = new WebClickHandler(MainApplication.getAppContext());
    }

    /**
     * Does nothing when the item is null or its package name is null or empty. The dialog appears
     * only once the handler reports onLoadStarted.
     */
    public void launch() {
        if (app == null) {
            Logger.log(Log.ERROR, "app is null");
            return;
        }
        if (Logger.isLoggable(128)) {
            Logger.log("appPackageName:" + app.getPackageName());
        }
        if (TextUtils.isEmpty(app.getPackageName())) {
            if (Logger.isLoggable(128)) {
                Logger.log("invalid package. do nothing");
            }
            return;
        }

        resolveAndLaunch();
    }

    /**
     * Only stops the handler. The dialog is closed by dismissDialog, which only the
     * onErrorReported and onRedirectHandled callbacks call.
     */
    public void cancel() {
        if (Logger.isLoggable(128)) {
            Logger.logMethod();
        }
        clickHandler.stopLoading();
    }

    /**
     * Skipped entirely when the activity is gone. The dialog, views and animations are then never
     * created.
     */
    private void showDialog() {
        if (Logger.isLoggable(128)) {
            Logger.logMethod();
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            dialog = new Dialog(activity, android.R.style.Theme_Black);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // requestFeature must come before setContentView, or the window throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.component_full_screen_progress);

            mainLayout = dialog.findViewById(R.id.fullScreenPreloader_mainLayout);
            logoView = dialog.findViewById(R.id.fullScreenPreloader_logoIV);
            TextView text = (TextView) dialog.findViewById(R.id.fullScreenPreloader_textTV);

            // MessageFormat puts the title into the template's {0}. A single quote in the template
            // must be doubled to show literally.
            text.setText(MessageFormat.format(activity.getString(R.string.mobileCore_loadingTemplate), app.getTitle()));

            // Fade in, pulse in.
            AnimatorSet set = new AnimatorSet();

            set.playTogether(
                    ObjectAnimator.ofFloat(mainLayout, "alpha", 0f, 1f)
            );
            set.setDuration(300).start();

            // restart the pulse each time it ends
            animationListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatePulse(true);
                }
            };

            // set the zooms to zoomed out levels
            ViewHelper.setScaleX(logoView, 0.93f);
            ViewHelper.setScaleY(logoView, 0.93f);
            // first pulse starts without a delay
            animatePulse(false);
            // The listener is assigned before the first pulse, so that pulse is chained to the
            // next one too.
            dialog.show();
        }
    }

    /**
     * Builds a new set on every call and replaces animatorSet, so dismissDialog stops only the
     * latest one. The keyframes 0.93 → 1.06 → 0.95 → 1.03 → 0.93 start and end at the resting
     * scale set in showDialog, so consecutive pulses join without a jump.
     */
    private void animatePulse(boolean fromDelay) {
        animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(logoView, "scaleX", 0.93f, 1.06f, 0.95f, 1.03f, 0.93f),
                ObjectAnimator.ofFloat(logoView, "scaleY", 0.93f, 1.06f, 0.95f, 1.03f, 0.93f)
        );

        // dismissDialog nulls the listener. A pulse still running may build one more set, but that
        // set has no listener, so the chain ends.
        if (animationListener != null) {
            animatorSet.addListener(animationListener);
        }
        if (fromDelay) {
            animatorSet.setStartDelay(350); // pause between pulses
        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(800).start();
    }

    /**
     * Safe to call more than once, for example onErrorReported followed by onRedirectHandled,
     * because it returns when dialog is null. Dismissing can throw IllegalArgumentException once
     * the window is detached; the fields are reset either way.
     */
    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            dialog = null;
            animationListener = null;

            if (animatorSet != null) {
                animatorSet.cancel();

                // logoView is set here, because animatorSet is only created in showDialog after
                // logoView is looked up.
                logoView.clearAnimation();
            }
        }
    }


    private void resolveAndLaunch(){
        if (Logger.isLoggable(128)) {
            Logger.logMethod();
        }

        // Captured once so the callbacks report and launch the item's package, not the click
        // URL argument they receive.
        final String packageName = app.getPackageName();

        clickHandler.openClick(packageName, app.getClickUrl(),
                "mc app load failure - url resolving",
                new WebClickHandler.ClickListener() {
                    @Override
                    public void onLoadStarted() {
                        showDialog();
                    }

                    @Override
                    public void onStoreRedirect(String clickUrl, String landingUrl) {
                        Activity activity = activityRef.get();
                        // The landing URL is opened only while the activity exists. The dialog
                        // stays up until onRedirectHandled.
                        if (activity != null) {
                            AppLauncher.launchUrl(activity, landingUrl);
                        }
                    }

                    @Override
                    public void onErrorReported(String clickUrl, String errorMessage) {

                        AppTrackingReportHelper.recordInstallFailure(packageName, errorMessage);

                        // fall back to launching the app directly
                        dismissDialog();

                        // An Activity is a Context. Falling back to the application context lets
                        // the direct launch happen after the activity is gone.
                        Context context = activityRef.get();
                        if (context == null) {
                            context = MainApplication.getAppContext();
                        }

                        AppLauncher.launch(context, packageName);
                    }

                    @Override
                    public void onRedirectHandled() {
                        dismissDialog();
                    }
                });
    }


}
