package com.renvolor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvolor.R;

/**
 * A row of page dots under a ViewPager; the dot of the page shown is drawn as selected.
 */
public class GalleryPoint extends LinearLayout {

	private int mPointMarge = 0;
	private int mActivatePoint = 0;

	public GalleryPoint(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public GalleryPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The space between two dots, in pixels; it applies to the dots made by setPointCount.
	 */
	public void setPointMarge(int marge) {
		mPointMarge = marge;
	}

	public void setPointCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				// The first dot has no left margin, so the space falls only between dots.
				params.leftMargin = mPointMarge;
			}
			addView(point, params);
		}
		// Keeps the selected dot while it still exists, else selects the first; a count of zero
		// leaves no dots.
		setActivatePoint(mActivatePoint < count ? mActivatePoint : 0);
	}

	public void setActivatePoint(int index) {
		// An index outside the dots leaves every dot unselected.
		mActivatePoint = index;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.selected : R.drawable.unselected);
		}
	}
}
