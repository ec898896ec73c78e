/*
 * Feeds a ListView with one row per UserDevice, showing each device's name in the groupItem
 * TextView of the device_list_item layout.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.data.UserDevice;

import java.util.List;

/**
 * The device switcher list of a remote screen: one row per stored device, with its name.
 */
public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so a caller that changes this list must then call
	 * notifyDataSetChanged to keep getCount and getView in step.
	 */
	private List<UserDevice> list;

	public DeviceListAdapter(Context context, List<UserDevice> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout; only its text is reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.groupItem)).setText(list.get(position).getName());
		return convertView;
	}
}
