package com.obvanex.gameo.ui.feedback;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.b.a.a;
import com.b.a.b;
import com.b.a.c;
import com.b.a.k;
import com.obvanex.gameo.sound.SoundManager;

/**
 * Scales animatedView up while touchView is pressed and back to normal size on release, with a
 * sound on press.
 */
public class TouchAnimations {

    public static final void bindPressAnimation(View touchView, final View animatedView) {
        // Each bound view gets its own listener, so pressAnimator and pressTime belong to that
        // view alone.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            private c pressAnimator;
            // Stays -1 until the first ACTION_DOWN. A cancel with no earlier down then counts as a
            // long press and still gets the scale-back.
            private long pressTime = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every event, moves included, so any view animation on the target is
                // dropped before the scaling below.
                animatedView.clearAnimation();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressAnimator = createPressAnimator(animatedView);
                    pressAnimator.b(150);
                    pressAnimator.a();
                    SoundManager.getInstance().playRandomBubble(0.2f, 200);
                    pressTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // Null when no ACTION_DOWN came before this event, or when it was already
                    // handled.
                    if (pressAnimator != null) {
                        animatedView.clearAnimation();
                        pressAnimator.b();
                        pressAnimator = null;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On a tap, a new scale-up is built, and the callback passed to it starts
                        // the scale-back to 1.0.
                        c releaseAnimator = createPressAnimator(animatedView);
                        releaseAnimator.a(new b() {
                            @Override
                            public void a(a animation) {
                                createReleaseAnimator(animatedView).a();
                            }
                        });
                        releaseAnimator.c(200).a();
                    } else {
                        SoundManager.getInstance().pauseSounds();
                        // 150 matches the value given to the press animator on down. A cancel
                        // sooner than that skips the scale-back.
                        if (System.currentTimeMillis() - pressTime >= 150) {
                            createReleaseAnimator(animatedView).a();
                        }
                    }
                }
                // Returning false leaves the event to the view's own handling, so click listeners
                // on touchView still fire.
                return false; // The event is not consumed
            }

            private c createPressAnimator(View v) {
                c pressAnimation = new c();
                // 1.09 enlarges the view by 9% on both axes.
                pressAnimation.a(
                        k.a(animatedView, "scaleX", 1.09f),
                        k.a(animatedView, "scaleY", 1.09f)
                );
                // A tension of 5 makes the scale overshoot its target before it settles.
                pressAnimation.a(new OvershootInterpolator(5));
                pressAnimation.c(200);
                return pressAnimation;
            }

            final c createReleaseAnimator(View v) {
                c releaseAnimation = new c();
                releaseAnimation.a(
                        k.a(animatedView, "scaleX", 1.0f),
                        k.a(animatedView, "scaleY", 1.0f)
                );
                releaseAnimation.a(new OvershootInterpolator(5));
                releaseAnimation.c(250);
                return releaseAnimation;
            }
        });
    }
}
