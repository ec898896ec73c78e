/*
 * Turns a list of strings into dialog rows, reusing the dialog_move_to_list row layout but showing
 * only white text, with its arrow and divider hidden. getView inflates a row only when no recycled
 * view is passed in, and stores the row's child views in a ViewHolder tag so that later binds skip
 * findViewById.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;

import java.util.List;

public class SceneListDialogAdapter extends BaseAdapter{

	private Context context;
	private List<String> list;
	
	public SceneListDialogAdapter(Context context, List<String> list){
		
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
		// Row ids are plain positions, so an id points to a different string once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder;
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			// The row is inflated with no parent, so the layout_* attributes on the row's root are
			// not applied.
			convertView = inflater.inflate(R.layout.dialog_move_to_list, null);
			mHolder = new ViewHolder();
			mHolder.groupItem = (TextView) convertView.findViewById(R.id.groupItem);
			mHolder.arrowImg = (ImageView)convertView.findViewById(R.id.group_arrow);
			mHolder.lineV = convertView.findViewById(R.id.group_line);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.groupItem.setText(list.get(position));
		mHolder.groupItem.setTextColor(Color.WHITE);
		// The arrow and line are hidden on every bind, including recycled rows, not only when a
		// row is first inflated.
		mHolder.arrowImg.setVisibility(View.GONE);
		mHolder.lineV.setVisibility(View.GONE);
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView groupItem;
		ImageView arrowImg;
		View lineV;
	}

}
