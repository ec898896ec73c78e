/*
 * A TextView whose compound drawables can be given fixed pixel sizes from XML attributes. init
 * reads up to four width and height pairs into fields. It then walks the drawables in left, top,
 * right, bottom order, sets each one's bounds from the matching pair and re-applies them. Only the
 * constructors that take an AttributeSet run this; the single-argument one leaves the drawables
 * untouched.
 */
package com.renvolor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvolor.R;

/**
 * 扩展TextView
 */
public class TextViewPlus extends TextView {

	/**
	 * -1 means unset; a drawable is resized only when both its width and its height differ from
	 * -1.
	 */
	private int leftHeight = -1;
	private int leftWidth = -1;

	private int rightHeight = -1;
	private int rightWidth = -1;

	private int topHeight = -1;
	private int topWidth = -1;

	private int bottomHeight = -1;
	private int bottomWidth = -1;

	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextViewPlus, defStyle, 0);
		if (typedArray != null) {
			int indxeCont = typedArray.getIndexCount();
			for (int i = 0; i < indxeCont; i++) {
				int attr = typedArray.getIndex(i);
				// The case numbers are positions within the TextViewPlus styleable array, so the
				// attribute order in that declaration decides which field each one fills. The
				// pairs run left, right, top, bottom here but are looked up left, top, right,
				// bottom below.
				switch (attr) {
				case 0:
					leftHeight = typedArray.getDimensionPixelSize(attr, -1);
					break;
				case 1:
					leftWidth = typedArray.getDimensionPixelSize(attr, -1);
					break;
				case 2:
					rightHeight = typedArray.getDimensionPixelSize(attr, -1);
					break;
				case 3:
					rightWidth = typedArray.getDimensionPixelSize(attr, -1);
					break;
				case 4:
					topHeight = typedArray.getDimensionPixelSize(attr, -1);
					break;
				case 5:
					topWidth = typedArray.getDimensionPixelSize(attr, -1);
					break;
				case 6:
					bottomHeight = typedArray.getDimensionPixelSize(attr, -1);
					break;
				case 7:
					bottomWidth = typedArray.getDimensionPixelSize(attr, -1);
					break;
				default:
					break;
				}
			}
			Drawable[] drawables = getCompoundDrawables();
			int postion = 0;
			for (Drawable drawable : drawables) {
				setImageSize(drawable, postion);
				postion++;
			}
			// setCompoundDrawables uses each drawable's current bounds, so drawables without a
			// full size pair keep the bounds they already had.
			setCompoundDrawables(drawables[0], drawables[1], drawables[2],
					drawables[3]);

		}
	}

	private void setImageSize(Drawable drawable, int postion) {
		if (drawable == null) {
			return;
		}
		int height = getHeight(postion);
		int width = getWidth(postion);
		if (width != -1 && height != -1) {
			// For example, leftWidth 40 and leftHeight 30 give the left drawable bounds 0,0,40,30;
			// a size of 0 is applied too.
			drawable.setBounds(0, 0, width, height);
		}
	}

	/**
	 * Position follows getCompoundDrawables order, so 1 is top and 2 is right; any other position
	 * yields -1.
	 */
	private int getWidth(int position) {
		int result = -1;
		switch (position) {
		case 0:
			result = leftWidth;
			break;
		case 1:
			result = topWidth;
			break;
		case 2:
			result = rightWidth;
			break;
		case 3:
			result = bottomWidth;
			break;
		}
		return result;
	}

	private int getHeight(int position) {
		int result = -1;
		switch (position) {
		case 0:
			result = leftHeight;
			break;
		case 1:
			result = topHeight;
			break;
		case 2:
			result = rightHeight;
			break;
		case 3:
			result = bottomHeight;
			break;
		}
		return result;
	}

}
