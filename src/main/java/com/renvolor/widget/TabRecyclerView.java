/*
 * A RecyclerView that takes touch events away from its children only when its own interception
 * logic and a gesture detector both agree that a scroll is under way.
 */
package com.renvolor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

@SuppressLint("InlinedApi")
public class TabRecyclerView extends RecyclerView {

	public TabRecyclerView(Context context) {
		super(context);
	} 

	public TabRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor builds the detector and removes the fading edge; with the other
		// constructors the detector is created lazily in onInterceptTouchEvent.
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	public TabRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private GestureDetector mGestureDetector;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(new YScrollDetector());
		}
		// On a down event the detector returns false, because the inherited onDown does, so
		// interception can only start on later move events once the detector reports a scroll.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The test holds for any non-NaN distanceX, so every scroll the detector reports
			// counts as a reason to intercept.
			if (Math.abs(distanceX) >= 0) {
				return true;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
