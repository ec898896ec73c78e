/*
 * Shows devices grouped under labels in an expandable list. Each row shows a type-based icon, the
 * device name and a relative last-used description. group_data and child_data are parallel lists,
 * so index i in each describes the same group. The isEdit flag starts false; when true, child rows
 * show move and delete buttons that send their positions to caller-set listeners. Group headers
 * only show a label and an expand arrow. Changes made through update, RemoveAll or setEdit appear
 * only after notifyDataSetChanged.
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
import com.renvolor.util.DateUtil;

import java.util.Calendar;
import java.util.List;

public class EditRoomListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Starts false, so rows hide their buttons until setEdit(true) and a later rebind.
	 */
	private boolean isEdit = false;

	private List<String> group_data;
	private List<List<UserDevice>> child_data;
	private Context parentContext;
	private LayoutInflater layoutInflater;

	private ExpertGridAdapter adatper;

	private OnRemoveChildListener onRemoveChildListener;
	private OnClickMoveButtonListener onClickMoveButtonListener;

	public EditRoomListViewAdapter(Context parentContext, List<String> group_data, List<List<UserDevice>> child_data) {
		this.parentContext = parentContext;
		this.layoutInflater = (LayoutInflater) this.parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.group_data = group_data;
		this.child_data = child_data;
	}

	/**
	 * Keeps the caller's list references rather than copies and does not trigger a redraw.
	 */
	public void update(List<String> group_data, List<List<UserDevice>> child_data) {
		this.group_data = group_data;
		this.child_data = child_data;
	}

	/**
	 * Clears the caller's lists themselves, because the adapter shares them.
	 */
	public void RemoveAll() {
		this.group_data.clear();
		this.child_data.clear();
	}

	public UserDevice getChild(int groupPosition, int childPosition) {

		return child_data.get(groupPosition).get(childPosition);
	}

	/**
	 * The id depends only on the child position, so rows at the same index in different groups
	 * share an id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return child_data.get(groupPosition).size();
	}

	public void setOnRemoveChildListener(OnRemoveChildListener listener) {
		this.onRemoveChildListener = listener;
	}

	public void setOnClickMoveButtonListener(OnClickMoveButtonListener listener) {
		this.onClickMoveButtonListener = listener;
	}

	/**
	 * A recycled convertView's tag is cast to ChildViewHolder, so it must come from this method.
	 */
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_experts_child_view, null);
			viewHolder = new ChildViewHolder();
			viewHolder.iconIV = (ImageView) convertView.findViewById(R.id.icon_img);
			viewHolder.moveToIV = (ImageView) convertView.findViewById(R.id.move_to_btn);
			viewHolder.deleteIV = (ImageView) convertView.findViewById(R.id.delete_btn);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name_text);
			viewHolder.desTV = (TextView) convertView.findViewById(R.id.des_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		if (child_data.size() == 0)
			return null;

		UserDevice sd = child_data.get(groupPosition).get(childPosition);

		// The type is matched without regard to case, and unknown types get the TV icon. A null
		// type skips this step, so the icon view keeps whatever image it already had.
		if (sd.getType() != null) {
			if (sd.getType().equalsIgnoreCase("TV")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_tv);
			} else if (sd.getType().equalsIgnoreCase("CABLE")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_cable);
			} else if (sd.getType().equalsIgnoreCase("NETBOX")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_box);
			} else if (sd.getType().equalsIgnoreCase("DVD")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_dvd);
			} else if (sd.getType().equalsIgnoreCase("PROJ")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_pro);
			} else if (sd.getType().equalsIgnoreCase("MUSIC")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_music);
			} else if (sd.getType().equalsIgnoreCase("AC")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_air);
			} else if (sd.getType().equalsIgnoreCase("FAN")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_fan);
			} else if (sd.getType().equalsIgnoreCase("LIGHT")) {
				viewHolder.iconIV.setImageResource(R.drawable.icon_light);
			} else {
				viewHolder.iconIV.setImageResource(R.drawable.icon_tv);
			}
		}

		viewHolder.nameTV.setText(sd.getName());

		// getDes builds the relative last-used text from the device's stored time.
		viewHolder.desTV.setText(getDes(sd));

		if (!isEdit) {
			viewHolder.moveToIV.setVisibility(View.INVISIBLE);
			viewHolder.moveToIV.setOnClickListener(null);
			viewHolder.deleteIV.setVisibility(View.INVISIBLE);
			viewHolder.deleteIV.setOnClickListener(null);
		} else {
			viewHolder.moveToIV.setVisibility(View.VISIBLE);
			// New listeners are attached on every bind and capture this bind's positions, so a
			// reused row reports its current data. The listener fields are read only when a button
			// is clicked.
			viewHolder.moveToIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickMoveButtonListener != null)
						onClickMoveButtonListener.OnClickMoveButton(groupPosition, childPosition);
				}
			});
			viewHolder.deleteIV.setVisibility(View.VISIBLE);
			viewHolder.deleteIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRemoveChildListener != null)
						onRemoveChildListener.onRemoveChild(groupPosition, childPosition);
				}
			});
		}

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (group_data != null) {
			return group_data.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if (group_data != null) {
			return group_data.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ignores convertView and inflates a new header on every call, so no holder is needed. Headers
	 * here have no edit buttons.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		convertView = layoutInflater.inflate(R.layout.item_group_title, null);
		convertView.setLayoutParams(params);

		TextView labelTV = (TextView) convertView.findViewById(R.id.label_text);

		labelTV.setText(getGroup(groupPosition).toString());

		View arrowIV = convertView.findViewById(R.id.arrow_btn);
		// Set on every bind, so the arrow always reflects isExpanded for this group.
		arrowIV.setActivated(isExpanded);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (adatper != null)
			adatper.notifyDataSetChanged();
	}

	/**
	 * Parses a time written as year-month-day, a space, then hour:minute. A null time returns a
	 * fixed label instead.
	 */
	private String getDes(UserDevice ulc) {
		if (ulc.getLastUsedTime() == null)
			return "还没使用过";

		String oriLastUseTime = ulc.getLastUsedTime();

		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);

		String[] aa = oriLastUseTime.split(" ");
		String[] dd = aa[0].split("-");
		String[] hh = aa[1].split(":");

		int MONTH = Integer.parseInt(dd[1]);
		int YEAR = Integer.parseInt(dd[0]);
		int DAY = Integer.parseInt(dd[2]);
		int HOUR = Integer.parseInt(hh[0]);
		int MINUTE = Integer.parseInt(hh[1]);

		Calendar lastUp = Calendar.getInstance();
		lastUp.set(Calendar.SECOND, 0);
		lastUp.set(Calendar.MINUTE, MINUTE);
		lastUp.set(Calendar.HOUR_OF_DAY, HOUR);
		lastUp.set(Calendar.DAY_OF_MONTH, DAY);
		// Calendar months start at 0, so a stored month of 12 becomes 11.
		lastUp.set(Calendar.MONTH, MONTH - 1);
		lastUp.set(Calendar.YEAR, YEAR);

		System.out.println(DateUtil.toyyyy_MM_dd_HH_mm(now));
		System.out.println(DateUtil.toyyyy_MM_dd_HH_mm(lastUp));

		long t1 = now.getTimeInMillis() - lastUp.getTimeInMillis();

		// The whole-day count picks the largest unit that fits: 730 days gives 2 years, 60 days 2
		// months, 14 days 2 weeks, 2 days 2 days.
		long day = t1 / (24 * 3600 * 1000);
		long yearC = day / 365;
		if (day >= 365) {
			return "使用于" + yearC + "年前";
		} else if (day >= 30) {
			long m = day / 30;
			return "使用于" + m + "月前";
		} else if (day >= 7) {
			long m = day / 7;
			return "使用于" + m + "周前";
		} else if (day >= 1) {
			return "使用于" + day + "天前";
		}

		// Only gaps under a day reach here. For example, 150 minutes gives 2 hours, 5 minutes
		// gives 5 minutes, and under one minute gives the just-used label.
		long hh1 = t1 / (3600 * 1000);
		if (hh1 >= 1) {
			return "使用于" + hh1 + "小时前";
		}

		long mm = t1 / (60 * 1000);

		if (mm >= 1) {
			return "使用于" + mm + "分钟前";
		}

		return "刚刚使用过";
	}

	class ChildViewHolder {
		ImageView iconIV;
		TextView nameTV;
		TextView desTV;
		ImageView moveToIV;
		ImageView deleteIV;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * The new mode shows only once rows are rebound through notifyDataSetChanged.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Receives the positions captured when the clicked row was last bound.
	 */
	public interface OnRemoveChildListener {
		public void onRemoveChild(int groupPosition, int childPosition);
	}

	public interface OnClickMoveButtonListener {
		public void OnClickMoveButton(int groupPosition, int childPosition);
	}

}
