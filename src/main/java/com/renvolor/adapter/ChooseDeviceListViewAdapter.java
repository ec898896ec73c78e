/*
 * Backs an expandable list whose groups are device-type labels and whose children are the user's
 * devices of that type, with one checked child per group. group_data and child_data are parallel:
 * the children of group i sit in child_data at index i. selectList keeps one chosen child index
 * per group and starts at 0 for each. It is changed only through setChildSelectable and is read by
 * getChildView to set each check mark.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.data.UserDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ExpandableListAdapter
 */
public class ChooseDeviceListViewAdapter extends BaseExpandableListAdapter {
	private Context parentContext;
	private LayoutInflater layoutInflater;
	private List<String> group_data;
	private List<List<UserDevice>> child_data;
	/**
	 * One entry per group, holding the index of that group's checked child. It is sized once from
	 * groupData in the constructor.
	 */
	private List<Integer> selectList;

	public ChooseDeviceListViewAdapter(Context parentContext,List<String> groupData, List<List<UserDevice>> childData) {
		this.parentContext = parentContext;
		layoutInflater = (LayoutInflater)this.parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.group_data = groupData;
		this.child_data = childData;

		selectList = new ArrayList<>();
		// Every group starts with its first child (index 0) checked, before the user picks
		// anything.
		for(int i=0;i<groupData.size();i++){
			selectList.add(0);
		}
	}

	/**
	 * 组的数目
	 */
	@Override
	public int getGroupCount() {
		return group_data.size();
	}

	/**
	 * 组中孩子的数目
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException unless child_data has an entry for every group index.
		return child_data.get(groupPosition).size();
	}

	/**
	 * 获取组
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return group_data.get(groupPosition);
	}

	/**
	 * 获取孩子
	 */
	@Override
	public UserDevice getChild(int groupPosition, int childPosition) {
		return child_data.get(groupPosition).get(childPosition);
	}

	/**
	 * 获取组的ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 获取孩子的ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come straight from positions, so a given group or child keeps its id only as long as
		// it keeps its position.
		return true;
	}

	/**
	 * 设置组视图并绑定
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupHolder;

		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_choose_device_group_title, null);
			// The row is inflated with a null parent, so it has no layout params of its own; full
			// width and wrapped height are set here for the list.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			groupHolder.textView = (TextView) convertView
					.findViewById(R.id.label_text);
			groupHolder.iconIV = (ImageView) convertView
					.findViewById(R.id.label_img);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		String groupText = getGroup(groupPosition).toString();
		groupHolder.textView.setText(groupText);
		// Setting a listener makes the label clickable, so a tap on the text itself is taken by
		// this empty handler rather than by the group row.
		groupHolder.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Picks the icon by matching the label, ignoring case, against the localized device-type
		// strings. A label that matches none of them falls back to icon_tv.
		if (groupText != null) {
			if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_tv))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_tv);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_cable))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_cable);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_box))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_box);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_dvd))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_dvd);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_projector))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_pro);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_musicplayer))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_music);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_ac))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_air);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_fan))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_fan);
			} else if (groupText.equalsIgnoreCase(parentContext
					.getString(R.string.device_bulb))) {
				groupHolder.iconIV.setImageResource(R.drawable.icon_light);
			} else {
				groupHolder.iconIV.setImageResource(R.drawable.icon_tv);
			}
		}
		return convertView;
	}

	/**
	 * 设置孩子视图并绑定
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder childHolder;

		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_choose_device_child_textview, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			childHolder.textView = (TextView) convertView
					.findViewById(R.id.choose_device_child_text);
			childHolder.checkView = (ImageView) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		UserDevice device = getChild(groupPosition, childPosition);
		String childText = device.getName();
		childHolder.textView.setText(childText);
		// A child is checked only when its index equals its group's entry in selectList. With an
		// entry of 2, child 2 is activated and children 0, 1 and 3 are not.
		if (selectList.get(groupPosition) != childPosition) {
			childHolder.checkView.setActivated(false);
		} else {
			childHolder.checkView.setActivated(true);
		}
		return convertView;
	}

	/**
	 * 每个孩子选中
	 */
	public void setChildSelectable(int groupPosition, int childPosition) {
		// Replaces the group's previous choice, so one child per group stays checked, then redraws
		// the list. groupPosition must be below the group count given at construction.
		selectList.set(groupPosition, childPosition);
		this.notifyDataSetChanged();
	}

	/**
	 * Group ViewHolder
	 */
	class GroupViewHolder {
		TextView textView;
		ImageView iconIV;
	}

	/**
	 * 孩子 ViewHolder
	 */
	class ChildViewHolder {
		TextView textView;
		ImageView checkView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list report clicks on every child, and callers can pass those
		// clicks on to setChildSelectable.
		return true;
	}
}
