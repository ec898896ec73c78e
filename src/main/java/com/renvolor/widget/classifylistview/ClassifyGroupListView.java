/*
 * A ListView subclass that adds no behaviour of its own; each constructor only hands its arguments
 * to the matching ListView constructor, so the class can be named in layout XML.
 */
package com.renvolor.widget.classifylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ClassifyGroupListView extends ListView {
	
	public ClassifyGroupListView(Context context) {
		super(context);
	}
	
	public ClassifyGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassifyGroupListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

}
