package com.renvolor.widget.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with an A-Z index bar at its right edge, taken from the adapter's sections. The bar
 * takes the place of the platform fast scroller: setFastScrollEnabled turns the bar on or off.
 */
public class IndexableListView extends ListView {
	private IndexScroller mScroller;
	private boolean mShowIndexScroller = true;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return mScroller != null;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled) {
			if (mScroller == null) {
				mScroller = new IndexScroller(this);
				mScroller.onSizeChanged(getWidth(), getHeight());
			}
		} else {
			mScroller = null;
		}
	}

	public IndexScroller getScroller() {
		return mScroller;
	}

	public void showIndexScroller(boolean show) {
		mShowIndexScroller = show;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mScroller != null && mShowIndexScroller)
			mScroller.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mScroller != null && mShowIndexScroller && mScroller.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mScroller != null)
			mScroller.onSizeChanged(w, h);
	}
}
