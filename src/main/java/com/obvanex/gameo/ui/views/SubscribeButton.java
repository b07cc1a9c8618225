/*
 * Toggle that shows and changes whether the current feed is subscribed; a feed is a provider type
 * plus an optional sub-type. setFeed starts an asynchronous load from the subscription repository,
 * and its result sets the icon without animation. A click flips the state, adds or removes the
 * subscription, animates, may show a one-time dialog and sends an analytics event. While attached,
 * a local broadcast receiver reloads the subscription when a change for the same feed is
 * announced.
 */
package com.obvanex.gameo.ui.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obvanex.gameo.analytics.AdAnalytics;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.data.sources.callbacks.DbCallback;
import com.obvanex.gameo.feed.data.db.SubscriptionRepository;
import com.obvanex.gameo.feed.model.SubscriptionDBItem;
import com.obvanex.gameo.ui.dialogs.SubscribeFtueDialogFragment;
import com.obvanex.gameo.utils.Prefs;
import com.selnetec.gemezone.R;

public class SubscribeButton extends RelativeLayout {

    /**
     * Current UI state; the click handler and trackToggle read it after setSelectedState has
     * updated it.
     */
    private boolean selected;
    private EStyle style;
    private ImageView subscribeIcon;

    // Current feed
    private EFeedProviderType feedProviderType;
    private String feedSubType;
    /**
     * Item from the last load or the last add; it is passed to removeSubscription when the user
     * turns the button off.
     */
    private SubscriptionDBItem subscription;
    /**
     * The pending load, cancelled when a newer refresh starts.
     */
    private AsyncTask<?,?,?> loadTask;

    public SubscribeButton(Context context) {
        super(context);
        init(null);
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so broadcasts only arrive while the
        // view is attached.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(subscriptionReceiver, new IntentFilter("com.obvanex.gameo.ACTION_SUBSCRIPTION_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(subscriptionReceiver);
    }

    /**
     * Set/change the feed this button acts upon and reload its subscription, which changes the
     * state of the button.
     */
    public void setFeed(final EFeedProviderType feedProviderType, final String feedSubType) {
        this.feedProviderType = feedProviderType;
        this.feedSubType = feedSubType;
        refreshSubscription();
    }

    public void setStyle(EStyle style) {
        this.style = style;
        // Reapplies the current state without animation, so the icon switches to the new style's
        // drawable without touching the repository.
        setSelectedState(selected, false);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor nothing is inflated and no listener is set.
        if (!isInEditMode()) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SubscribeButtonView, 0, 0);
            int attributeStyle = typedArray.getInt(R.styleable.SubscribeButtonView_style, -1);
            typedArray.recycle();

            LayoutInflater.from(getContext()).inflate(R.layout.component_subscribe_button, this, true);
            style = styleFromAttribute(attributeStyle);
            selected = false;
            subscribeIcon = (ImageView) findViewById(R.id.subscribeButton_subscribeIV);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is flipped first so that the first-time dialog check and the
                    // analytics label see the new value.
                    setSelectedState(!selected, true);
                    showFtueIfNeeded();
                    // With no feed set yet there is nothing to name in the event.
                    if (hasFeedProvider()) {
                        trackToggle();
                    }
                }
            });
            setSelectedState(false, false);
        }
    }

    private void showFtueIfNeeded() {
        // Only turning the button on can show the dialog.
        if (selected) {
            boolean ftueShown = Prefs.getInstance().getBoolean("com.obvanex.gameo.PREF_SUBSCRIPTION_FTUE_SHOWN", false);
            if (!ftueShown) {
                // Marked as shown before the dialog appears, so it shows at most once; a context
                // that isn't a FragmentActivity still gets it marked without displaying anything.
                Prefs.getInstance().putBoolean("com.obvanex.gameo.PREF_SUBSCRIPTION_FTUE_SHOWN", true);
                if (getContext() instanceof FragmentActivity) {
                    SubscribeFtueDialogFragment.showDialog(((FragmentActivity) getContext()).getSupportFragmentManager());
                }
            }
        }
    }

    private void refreshSubscription() {
        // Cleared at once so no item from the previous feed is kept while the new load runs.
        subscription = null;

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = FeedManager.getInstance().getSubscriptions()
                .loadSubscription(feedProviderType, feedSubType, new DbCallback<SubscriptionDBItem>() {
                    @Override
                    public void onResult(SubscriptionDBItem result) {
                        subscription = result;
                        // A found item means subscribed and null means not; because this is not
                        // animated, nothing is written back to the repository.
                        setSelectedState(subscription != null, false);
                    }
                });
    }

    private boolean hasFeedProvider() {
        return feedProviderType != null;
    }

    private void setSelectedState(boolean selected, boolean animated) {
        this.selected = selected;

        // Only do add/remove stuff if there is a given feed provider that the button can work with.
        if (animated && hasFeedProvider()) {
            // The animated flag marks a user action: only those calls add or remove, while loads,
            // style changes and init only repaint.
            SubscriptionRepository subscriptions = FeedManager.getInstance().getSubscriptions();
            if (this.selected) {
                // The returned item is kept so that a later turn-off removes this exact one.
                subscription = subscriptions.addSubscription(feedProviderType, feedSubType);
            } else {
                subscriptions.removeSubscription(subscription);
            }
        }

        if (this.selected) {
            setSelectedUI(animated);
        } else {
            setUnselectedUI(animated);
        }
    }

    private void setSelectedUI(boolean animated) {
        subscribeIcon.setImageResource(style.getSelectedDrawable());
        if (animated) {
            subscribeIcon.clearAnimation();
            AnimatorSet set = new AnimatorSet();
            // Pulse keyframes 1, 0.92, 1.15, 0.95, 1 on both axes over 500 ms.
            set.playTogether(
                    ObjectAnimator.ofFloat(subscribeIcon, "scaleX", 1, 0.92f, 1.15f, 0.95f, 1f),
                    ObjectAnimator.ofFloat(subscribeIcon, "scaleY", 1, 0.92f, 1.15f, 0.95f, 1f));
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(500).start();
        }
    }

    private void setUnselectedUI(boolean animated) {
        subscribeIcon.setImageResource(style.getUnselectedDrawable());
        if (animated) {
            subscribeIcon.clearAnimation();
            AnimatorSet set = new AnimatorSet();
            // A shorter dip, 1, 0.92, 1, over 200 ms.
            set.playTogether(
                    ObjectAnimator.ofFloat(subscribeIcon, "scaleX", 1, 0.92f, 1f),
                    ObjectAnimator.ofFloat(subscribeIcon, "scaleY", 1, 0.92f, 1f));
            set.setInterpolator(new AccelerateInterpolator());
            set.setDuration(200).start();
        }
    }

    private EStyle styleFromAttribute(int attributeStyle) {
        EStyle result;
        switch (attributeStyle) {
            // Attribute value 0 gives DARK; every other value, including the unset -1, gives
            // BRIGHT.
            case 0:
                result = EStyle.DARK;
                break;
            default:
                result = EStyle.BRIGHT;
        }
        return result;
    }

    private void trackToggle() {
        // Needs feedProviderType to be set, which the click handler checks before calling this.
        String label = AdAnalytics.buildLabel(feedProviderType.getAnalyticsName(), feedSubType);
        if (selected) {
            Analytics.getInstance().trackEvent("navigation", "subscription button activated", label);
        } else {
            Analytics.getInstance().trackEvent("navigation", "subscription button deactivated", label);
        }
    }

    private BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A button with no feed yet ignores all changes.
            if  (hasFeedProvider()) {
                EFeedProviderType changedProviderType = (EFeedProviderType) intent.getSerializableExtra("com.obvanex.gameo.EXTRA_SUBSCRIPTION_CHANGED_FEED_PROVIDER_TYPE");
                String changedProviderSubType = intent.getStringExtra("com.obvanex.gameo.EXTRA_SUBSCRIPTION_CHANGED_FEED_PROVIDER_SUB_TYPE");
                // A broadcast without the provider type extra is ignored.
                if (changedProviderType != null) {
                    // Providers match by id, and sub-types match when both are null or both are
                    // equal strings. So a button with sub-type null does not refresh for a change
                    // to sub-type "a" of the same provider.
                    boolean matchingProviderType = changedProviderType.getId() == feedProviderType.getId();
                    boolean matchingProviderSubType = (changedProviderSubType == null && feedSubType == null)
                            || (changedProviderSubType != null && feedSubType != null && changedProviderSubType.equals(feedSubType));
                    if (matchingProviderType && matchingProviderSubType) {
                        refreshSubscription();
                    }
                }
            }
        }
    };

    /**
     * Each style pairs the drawable for the subscribed state with the one for the unsubscribed
     * state.
     */
    public enum EStyle {
        DARK(R.drawable.subscribe_dark_selected, R.drawable.subscribe_dark_unselected),
        BRIGHT(R.drawable.subscribe_bright_selected, R.drawable.subscribe_bright_unselected);

        private int selectedDrawable;
        private int unselectedDrawable;

        private EStyle(int selectedDrawable, int unselectedDrawable) {
            this.selectedDrawable = selectedDrawable;
            this.unselectedDrawable = unselectedDrawable;
        }

        public int getSelectedDrawable() {
            return selectedDrawable;
        }

        public int getUnselectedDrawable() {
            return unselectedDrawable;
        }
    }
}
