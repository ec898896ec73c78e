package com.renvolor.widget.indexlistview;

import android.content.Context;

import java.util.List;

/**
 * The model list's adapter: model names are kept with '/' written as '$', and shown with their
 * '/' back.
 */
public class ModelContentAdapter extends ContentAdapter {

	public ModelContentAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public String getItem(int position) {
		return super.getItem(position).replace('$', '/');
	}
}
