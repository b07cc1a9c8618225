/*
 * ImageView whose background is the preloader animation, which runs only while the view is visible
 * because each visibility change starts or stops it.
 */
package com.obvanex.gameo.ui.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnetec.gemezone.R;

/**
 * Traditional progress widget based on ImageView
 */
public class ProgressAnimationView extends ImageView {

    public ProgressAnimationView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        setupProgressAnimation(context);
    }

    public ProgressAnimationView(final Context context, final AttributeSet attributes, final int defStyle) {
        super(context, attributes, defStyle);
        setupProgressAnimation(context);
    }

    private void setupProgressAnimation(final Context context) {
        setBackgroundResource(R.drawable.anim_preloader);
        // Starts at once if the view is already visible when built; otherwise setVisibility starts
        // it later.
        if (getVisibility() == VISIBLE) {
            ((AnimationDrawable) getBackground()).start();
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // The cast requires the background to stay an AnimationDrawable.
        final AnimationDrawable progressAnimation = (AnimationDrawable) getBackground();
        switch (visibility) {
            case VISIBLE:
                progressAnimation.start();
                break;
            case INVISIBLE:
            case GONE:
                progressAnimation.stop();
                break;
        }
        super.setVisibility(visibility);
    }

}
