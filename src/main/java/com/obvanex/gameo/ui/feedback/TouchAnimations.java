/*
 * Gives a view a springy press effect with sound: a touch listener on one view scales another view
 * up to 1.09 and back to 1.0 with overshoot. A down event starts a delayed grow and a bubble
 * sound. An up replaces it with a short full grow followed by a shrink, while a cancel stops
 * sounds and shrinks only if the grow may have begun.
 */
package com.obvanex.gameo.ui.feedback;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obvanex.gameo.sound.SoundManager;

public class TouchAnimations {

    public static final void bindPressAnimation(View touchView, final View animatedView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            private AnimatorSet pressAnimator;
            private long pressTime = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                animatedView.clearAnimation();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // With the 150 ms start delay, a quick tap never starts this grow; the up
                    // branch plays its own instead.
                    pressAnimator = createPressAnimator(animatedView);
                    pressAnimator.setStartDelay(150);
                    pressAnimator.start();
                    SoundManager.getInstance().playRandomBubble(0.2f, 200);
                    pressTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    if (pressAnimator != null) {
                        animatedView.clearAnimation();
                        pressAnimator.cancel();
                        pressAnimator = null;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap always gets a full 200 ms grow, and the 250 ms shrink starts only
                        // when it ends, so the bounce shows even for a very short touch.
                        AnimatorSet tapAnimator = createPressAnimator(animatedView);
                        tapAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                createReleaseAnimator(animatedView).start();
                            }
                        });
                        tapAnimator.setDuration(200).start();
                    } else {
                        SoundManager.getInstance().pauseSounds();
                        // Shrinks only if the delayed grow could have started. A cancel 100 ms
                        // after the down leaves the view at 1.0 and nothing runs; at 200 ms the
                        // view may be partly grown and shrinks back.
                        if (System.currentTimeMillis() - pressTime >= 150) {
                            createReleaseAnimator(animatedView).start();
                        }
                    }
                }
                // Because the listener returns false, touchView's own onTouchEvent still runs; if
                // it does not consume ACTION_DOWN, later up and cancel events never reach this
                // listener.
                return false; // The event is not consumed
            }

            private AnimatorSet createPressAnimator(View v) {
                AnimatorSet pressAnimation = new AnimatorSet();
                pressAnimation.playTogether(
                        ObjectAnimator.ofFloat(animatedView, "scaleX", 1.09f),
                        ObjectAnimator.ofFloat(animatedView, "scaleY", 1.09f)
                );
                pressAnimation.setInterpolator(new OvershootInterpolator(5));
                pressAnimation.setDuration(200);
                return pressAnimation;
            }

            final AnimatorSet createReleaseAnimator(View v) {
                AnimatorSet releaseAnimation = new AnimatorSet();
                // Single-value ofFloat animates from the view's current scale, so a shrink starts
                // wherever the grow left off.
                releaseAnimation.playTogether(
                        ObjectAnimator.ofFloat(animatedView, "scaleX", 1.0f),
                        ObjectAnimator.ofFloat(animatedView, "scaleY", 1.0f)
                );
                releaseAnimation.setInterpolator(new OvershootInterpolator(5));
                releaseAnimation.setDuration(250);
                return releaseAnimation;
            }
        });
    }
}
