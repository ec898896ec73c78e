/*
 * Fills a grid from a flat device list, showing each device's type icon and name. The final list
 * entry is always drawn as an add cell instead of as a device. Example: with three entries,
 * positions 0 and 1 show devices and position 2 shows the add image. Cells are reused through a
 * ViewHolder stored in each view's tag.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.data.UserDevice;

import java.util.List;

public class ExpertGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UserDevice> datals;
	private Context mContext;

	public ExpertGridAdapter(Context mContext, List<UserDevice> datals) {
		this.inflater = LayoutInflater.from(mContext);
		this.datals = datals;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return datals.size();
	}

	@Override
	public Object getItem(int position) {
		return datals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gridview_expert, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.addIv = (ImageView) convertView.findViewById(R.id.add_image);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The entry is also fetched for the add cell, although that branch never reads it.
		UserDevice sd = datals.get(position);
		// The last cell is the "add" placeholder
		if (position != datals.size() - 1) {
			viewHolder.addIv.setVisibility(View.INVISIBLE);
			
			viewHolder.iv.setVisibility(View.VISIBLE);
			// The type must be non-null for every entry except the last, since equalsIgnoreCase is
			// called on it directly. Unknown types fall back to the TV selector.
			if (sd.getType().equalsIgnoreCase("TV")) {
				viewHolder.iv.setImageResource(R.drawable.selector_tv_item);
			} else if (sd.getType().equalsIgnoreCase("CABLE")) {
				viewHolder.iv.setImageResource(R.drawable.icon_cable);
			} else if (sd.getType().equalsIgnoreCase("NETBOX")) {
				viewHolder.iv.setImageResource(R.drawable.icon_box);
			} else if (sd.getType().equalsIgnoreCase("DVD")) {
				viewHolder.iv.setImageResource(R.drawable.selector_choose_dvd);
			} else if (sd.getType().equalsIgnoreCase("PROJ")) {
				viewHolder.iv.setImageResource(R.drawable.projector);
			} else if (sd.getType().equalsIgnoreCase("MUSIC")) {
				viewHolder.iv.setImageResource(R.drawable.music);
			} else if (sd.getType().equalsIgnoreCase("AC")) {
				viewHolder.iv.setImageResource(R.drawable.selector_air_item);
			} else if (sd.getType().equalsIgnoreCase("FAN")) {
				viewHolder.iv.setImageResource(R.drawable.fan);
			} else if (sd.getType().equalsIgnoreCase("LIGHT")) {
				viewHolder.iv.setImageResource(R.drawable.selector_light_item);
			} else {
				viewHolder.iv.setImageResource(R.drawable.selector_tv_item);
			}
			viewHolder.tv.setVisibility(View.VISIBLE);
			viewHolder.tv.setText(sd.getName());
		} else {
			// This branch swaps only the two images and leaves the text view as it was.
			viewHolder.addIv.setVisibility(View.VISIBLE);
			viewHolder.iv.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;
		ImageView addIv;
	}
}
