/*
 * Lists the given strings one per row, with an arrow marker only on the first row and a line
 * marker only when more rows follow.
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

import java.util.List;

/**
 * 情景编辑 对应情景设备 列表 adapter
 */
public class SceneListAdapter extends BaseAdapter {
	private Context context ;
	private List<String> list;
	
	public SceneListAdapter(Context context, List<String> list) {
		this.context = context ;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_scene_item_view,
									null) ;
			holder = new ViewHolder();
			holder.groupItem = (TextView) convertView.findViewById(R.id.groupItem) ;
			holder.arrowImg = (ImageView) convertView.findViewById(R.id.group_arrow);
			holder.lineV = convertView.findViewById(R.id.group_line) ;
			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.groupItem.setText(list.get(position));
		// Both markers are hidden first on every bind, because a recycled row may have been row 0
		// before.
		holder.arrowImg.setVisibility(View.GONE);
		holder.lineV.setVisibility(View.GONE);
		// Row 0 shows the arrow, and the line only when more rows follow; e.g. a one-item list
		// shows the arrow without the line.
		if (position == 0) {
			holder.arrowImg.setVisibility(View.VISIBLE);
			if (list.size() > 1) {
				holder.lineV.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView groupItem ;
		ImageView arrowImg ;
		View lineV;
	}

}
