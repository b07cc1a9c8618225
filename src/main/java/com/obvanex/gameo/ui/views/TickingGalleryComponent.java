/*
 * Gallery view that moves on by itself every 4.5 seconds, bouncing between its first and last
 * items. startAutoScroll posts a runnable on the application's main handler. Each run nudges the
 * scroll by the item spacing plus one pixel, turns around at either end, sends a D-pad key press
 * in the current direction, then schedules itself again. A touch down cancels the pending run and
 * a touch up restarts the timer.
 */
package com.obvanex.gameo.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.obvanex.gameo.MainApplication;
import com.selnetec.gemezone.R;

import us.feras.ecogallery.EcoGallery;

/**
 * Gallery that autoscrolls
 */
public class TickingGalleryComponent extends EcoGallery {

	/**
	 * Pairs each scroll direction with the D-pad key code that the runnable passes to onKeyDown.
	 */
	private enum KeyDirection {

		LEFT(KeyEvent.KEYCODE_DPAD_LEFT), RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT);

		private int keyCode;

		KeyDirection(int keyCode) {
			this.keyCode = keyCode;
		}

		public int getKeyCode() {
			return keyCode;
		}
	}

	private Handler handler;
	private Runnable scrollRunnable;
	private int sideSpacing;
	private int scrollStep;
	private int reverseScrollStep;
	/**
	 * Current bounce direction. It starts as RIGHT in init and changes only inside the runnable,
	 * when the selection reaches either end.
	 */
	private KeyDirection direction;

	public TickingGalleryComponent(Context context) {
		super(context);
		init();
	}

	public TickingGalleryComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TickingGalleryComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		handler = MainApplication.getMainHandler();
		direction = KeyDirection.RIGHT;
		sideSpacing = (int) getResources().getDimension(R.dimen.bannnerItem_sideSpacing);
		// The step is one pixel past the item spacing; for example, a spacing of 10 gives steps of
		// 11 and -11.
		scrollStep = sideSpacing + 1;
		reverseScrollStep = -1 * (sideSpacing + 1);
		setAnimationDuration(2000);
		setUnselectedAlpha(1);
		setSpacing(sideSpacing);
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						stopAutoScroll();
						break;
					case MotionEvent.ACTION_UP:
						startAutoScroll();
						break;
				}
				// Returning false leaves the event to the gallery's own touch handling, so
				// dragging still works.
				return false;
			}
		});
	}

	public void startAutoScroll() {
		// Any pending run is cancelled first, so repeated calls keep at most one runnable queued.
		stopAutoScroll();
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// Once the view has no parent the run does nothing, which also ends the
				// self-rescheduling chain.
				if (TickingGalleryComponent.this.getParent() != null) {
					// perform the scroll
					if (direction == KeyDirection.RIGHT) {
						TickingGalleryComponent.this.onScroll(null, null, scrollStep, 0);
					} else {
						TickingGalleryComponent.this.onScroll(null, null, reverseScrollStep, 0);
					}

					// check direction
					if (TickingGalleryComponent.this.isAtStart()) {
						direction = KeyDirection.RIGHT;
					} else if (TickingGalleryComponent.this.isAtEnd()) {
						direction = KeyDirection.LEFT;
					}
					TickingGalleryComponent.this.onKeyDown(direction.getKeyCode(), null);
					// keep scrolling
					TickingGalleryComponent.this.startAutoScroll();

				}
			}
		};
		handler.postDelayed(scrollRunnable, 4500);
	}

	public void stopAutoScroll() {
		if (scrollRunnable != null) {
			handler.removeCallbacks(scrollRunnable);

			scrollRunnable = null;
		}
	}

	private boolean isAtStart() {
		return getSelectedItemPosition() == 0;
	}

	private boolean isAtEnd() {
		SpinnerAdapter adapter = getAdapter();
		// A missing adapter counts as being at the end.
		return adapter == null || getSelectedItemPosition() == adapter.getCount() - 1;
	}

}
