/*
 * A plain Dialog whose only change is the transparent_style theme passed to the superclass.
 */
package com.renvolor.widget;

import android.app.Dialog;
import android.content.Context;

import com.renvolor.R;

/**
 * 透明弹出框
 */
public class TransparentDialog extends Dialog {

	public TransparentDialog(Context context) {
		super(context,R.style.transparent_style);
	}
}
