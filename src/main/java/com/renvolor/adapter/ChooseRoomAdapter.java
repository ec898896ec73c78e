/*
 * Lists rooms, with each row showing a room name and a formatted count of its remotes, both taken
 * from a raw Pair.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvolor.R;

import java.util.List;

public class ChooseRoomAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each Pair holds the room name in first, which must be a CharSequence, and the value for the
	 * count line in second.
	 */
	private List<Pair> datas;

	public ChooseRoomAdapter(Context context,List<Pair> datas){
		this.context = context;
		this.datas = datas;
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Pair item = (Pair) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_room_item_layout, null);
			holder = new ViewHolder();
			holder.roomName = ((TextView) convertView.findViewById(R.id.label_text));
			holder.applianceCount = ((TextView) convertView
					.findViewById(R.id.label_text2));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.roomName.setText((CharSequence)item.first);
		// The DETAIL_REMOTES resource is a format pattern and second is its only argument, so the
		// pattern's placeholder must fit the type of second.
		String applianceToBeDisplayed = String.format(context.getResources().getString(R.string.DETAIL_REMOTES),item.second);
		holder.applianceCount.setText(applianceToBeDisplayed);
		return convertView;
	}

	class ViewHolder {
		TextView roomName;
		TextView applianceCount;
	}

	/**
	 * Only swaps the list reference; the rows change when the owner next calls
	 * notifyDataSetChanged.
	 */
	public void update (List<Pair> datas){
		this.datas=datas;
	}

	
	
}
