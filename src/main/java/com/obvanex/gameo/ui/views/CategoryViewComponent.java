/*
 * A category banner tile. bind sets the title, sizes the image height from width and aspect ratio,
 * loads a resized image, and points the subscribe button at the category's feed. A touch listener
 * scales the image up on press and back on release or cancel. On release it logs an event and
 * opens the category app list with the name and id. disable hides the tile and makes it
 * non-interactive.
 */
package com.obvanex.gameo.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.ui.activities.CategoriesInfiniteAppsActivity;
import com.obvanex.gameo.utils.DimensionUtils;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.Category;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvanex.gameo.utils.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Shows category banner with title and subscribe button overlay
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class CategoryViewComponent extends RelativeLayout {

    /**
     * Null until the first bind; a release before that opens nothing.
     */
    private Category category;

    private ImageView imageView;
    private TextView titleView;
    private SubscribeButton subscribeButton;


    public CategoryViewComponent(Activity activity) {
        super(activity);
        LayoutInflater inflater= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.component_category_item, this);

        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        imageView = (ImageView) findViewById(R.id.categoryListItem_imageIV);
        titleView = (TextView) findViewById(R.id.categoryListItem_titleTV);
        subscribeButton = (SubscribeButton) findViewById(R.id.categoryListItem_subscriptionButton);

        setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // dispatch press down event
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorSet scaleSet = new AnimatorSet();
                    scaleSet.playTogether(
                            ObjectAnimator.ofFloat(imageView, "scaleX", 1.3f),
                            ObjectAnimator.ofFloat(imageView, "scaleY", 1.3f)
                    );
                    scaleSet.setDuration(150).start();
                    // Returning true on ACTION_DOWN is what makes the view receive the later UP
                    // and CANCEL events for this gesture.
                    return true;
                }
                // dispatch press up and cancel event
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    AnimatorSet scaleSet = new AnimatorSet();
                    scaleSet.playTogether(
                            ObjectAnimator.ofFloat(imageView, "scaleX", 1f),
                            ObjectAnimator.ofFloat(imageView, "scaleY", 1f)
                    );
                    // Both release and cancel restore scale 1, but only release goes on to
                    // navigate.
                    scaleSet.setDuration(150).start();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (category == null) {
                        return false;
                    }

                    Intent intent = new Intent(MainApplication.getAppContext(), CategoriesInfiniteAppsActivity.class);
                    intent.putExtra("com.obvanex.gameo.EXTRA_ACTIONBAR_TITLE", category.getName());
                    // The destination receives the id as a one-element holder id array.
                    intent.putExtra("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS", new int[]{Integer.valueOf(category.getId())});
                    Analytics.getInstance().trackEvent("navigation", "category pressed", category.getName());
                    // If the activity is gone, nothing is started, though the event has already
                    // been logged.
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                }
                return false;
            }
        });
    }

    public void bind(Category category, DisplayImageOptions displayOptions, int width, double aspectRatio) {
        // Re-enables a tile that an earlier disable hid, so reused views become visible again.
        setInteractive(true);
        this.category = category;
        titleView.setText(category.getName());

        // setup image view to correctly crop and load the right image resolution from category dispenser
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (width / aspectRatio));
        imageView.setLayoutParams(params);
        String resizedUrl = DimensionUtils.getResizedUrl(category.getImageUrl(), width);
        ImageLoader.getInstance().displayImage(resizedUrl, imageView, displayOptions, null);

        // setup subscription button
        subscribeButton.setFeed(EFeedProviderType.CATEGORY_APPS, this.category.getId());
    }

    public void disable() {
        setInteractive(false);
    }

    private void setInteractive(boolean state) {
        setEnabled(state);
        setClickable(state);
        // INVISIBLE keeps the tile's space, so disabled tiles do not shift the layout.
        setVisibility(state ? VISIBLE : INVISIBLE);
    }


}
