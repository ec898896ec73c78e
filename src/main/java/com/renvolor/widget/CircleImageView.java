package com.renvolor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round picture (the user's avatar): de.hdodenhof's CircleImageView under the name the screens
 * use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	/**
	 * The constructors only pass through, so layout attributes are handled by the library class.
	 */
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
