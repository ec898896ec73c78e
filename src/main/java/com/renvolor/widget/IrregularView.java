/*
 * A view that accepts ACTION_DOWN only where its background bitmap has a nonzero pixel under the
 * finger. A touch on a pixel of value 0 is refused, so the view ignores it. The bitmap, view size
 * and x scale are cached on the first down event, and onTouchEvent and touchEvent share that
 * cache. All other actions go straight to View's handling.
 */
package com.renvolor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IrregularView extends View {

	private Bitmap bitmap;
	/**
	 * -1 marks the size cache as empty; ratio uses -1 the same way and is filled on the first
	 * in-bounds down.
	 */
	private int width = -1;
	private int height = -1;
	private float ratio = -1;

	public IrregularView(Context context) {
		super(context);
	}

	public IrregularView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IrregularView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()!=MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX(), y = (int) event.getY();
		if (width == -1 || height == -1) {
			// Requires a background whose current drawable is a BitmapDrawable; the view size is
			// read at that moment and not refreshed later.
			BitmapDrawable drawable = (BitmapDrawable) getBackground()
					.getCurrent();
			bitmap = drawable.getBitmap();
			width = getWidth();
			height = getHeight();
		}
		// Returning false on the down event means this view gets none of the gesture's later
		// events.
		if (bitmap == null || x < 0 || y < 0 || x >= width || y >= height) {
			return false;
		}
		// Scales view coordinates to bitmap pixels, x by the width ratio and y by the height ratio,
		// so a stretched bitmap maps correctly: a 200-px-wide bitmap in a 100-px view gives ratio 2.
		if (ratio <= 0) {
			ratio = (float) bitmap.getWidth() / width;
		}		
		// The row is computed in long before dividing: y 50 in a 100-px-high view over a 300-px
		// bitmap gives row 150.
		if (bitmap.getPixel((int) (x * ratio), (int) ((long) y * bitmap.getHeight() / height)) == 0) {	
			return false;	
		}		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Same hit test as onTouchEvent, but a hit returns true directly instead of running View's own
	 * touch handling, so callers can ask whether a down lands on the shape.
	 */
	public boolean touchEvent(MotionEvent event) {
		if (event.getAction()!=MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}		
		int x = (int) event.getX(), y = (int) event.getY();
		if (width == -1 || height == -1) {
			BitmapDrawable drawable = (BitmapDrawable) getBackground().getCurrent();
			bitmap = drawable.getBitmap();
			width = getWidth();
			height = getHeight();
		}
		if (bitmap == null || x < 0 || y < 0 || x >= width || y >= height) {
			return false;
		}
		if (ratio <= 0) {
			ratio = (float) bitmap.getWidth() / width;
		}
		int pix = bitmap.getPixel((int) (x * ratio), (int) ((long) y * bitmap.getHeight() / height));
			
		if (pix == 0) {		
			return false;		
		}	
		return true;
	}
	
}
