/*
 * Binds grouped device data to an expandable list: group i takes its label from group_data.get(i)
 * and its rows from child_data.get(i), so the two lists must stay index-aligned. Every bind reads
 * the isEdit flag. That flag decides whether child rows, and every group except the first, show
 * move and delete buttons. Button clicks pass the bound positions to listeners the caller
 * registers. update, RemoveAll and setEdit change state without redrawing, so the caller must call
 * notifyDataSetChanged afterwards. Views are reused through holders stored in each view's tag.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.data.UserDevice;
import com.renvolor.util.DateUtil;

import java.util.Calendar;
import java.util.List;

public class DeviceListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Starts true, so the buttons show until setEdit(false) is called. It is read only while rows
	 * are being bound.
	 */
	private boolean isEdit = true;

	/**
	 * Index i here and index i in child_data describe the same group. Only the group methods check
	 * for null here; the child methods read child_data directly.
	 */
	private List<String> group_data;
	private List<List<UserDevice>> child_data;
	private Context parentContext;
	private LayoutInflater layoutInflater;

	private ExpertGridAdapter adatper;

	private OnRemoveChildListener onRemoveChildListener;
	private OnRemoveGroupListener onRemoveGroupListener;

	private OnClickMoveButtonListener onClickMoveButtonListener;

	private OnClickGroupMoveButtonListener onClickGroupMoveButtonListener;

	public DeviceListViewAdapter(Context parentContext, List<String> group_data, List<List<UserDevice>> child_data) {
		this.parentContext = parentContext;
		this.layoutInflater = (LayoutInflater) this.parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.group_data = group_data;
		this.child_data = child_data;
	}

	/**
	 * Stores the caller's list references and reads them directly on later binds, so the caller's
	 * later edits to those lists show on the next redraw. This method does not notify the list
	 * view.
	 */
	public void update(List<String> group_data, List<List<UserDevice>> child_data) {
		this.group_data = group_data;
		this.child_data = child_data;
	}

	/**
	 * Clears the shared lists in place, so the caller's own lists are emptied as well. Call
	 * notifyDataSetChanged afterwards so the list view drops its rows.
	 */
	public void RemoveAll() {
		this.group_data.clear();
		this.child_data.clear();
	}

	/**
	 * Throws IndexOutOfBoundsException when either position is outside the current lists.
	 */
	public UserDevice getChild(int groupPosition, int childPosition) {

		return child_data.get(groupPosition).get(childPosition);
	}

	/**
	 * The id is the child position alone, so the first child of group 0 and the first child of
	 * group 3 both get id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return child_data.get(groupPosition).size();
	}

	/**
	 * Any of these listeners may be left unset. Each click handler checks for null and then
	 * ignores the click.
	 */
	public void setOnRemoveChildListener(OnRemoveChildListener listener) {
		this.onRemoveChildListener = listener;
	}

	public void setOnRemoveGroupListener(OnRemoveGroupListener listener) {
		this.onRemoveGroupListener = listener;
	}

	public void setOnClickMoveButtonListener(OnClickMoveButtonListener listener) {
		this.onClickMoveButtonListener = listener;
	}

	public void setOnClickGroupMoveButtonListener(OnClickGroupMoveButtonListener listener) {
		this.onClickGroupMoveButtonListener = listener;
	}

	/**
	 * A recycled convertView must have been created by this method, because its tag is cast to
	 * ChildViewHolder.
	 */
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_experts_child_view, null);
			viewHolder = new ChildViewHolder();

			viewHolder.moveToIV = (TextView) convertView.findViewById(R.id.move_to_btn);
			viewHolder.deleteIV = (TextView) convertView.findViewById(R.id.delete_btn);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name_text);
			viewHolder.brandTV = (TextView) convertView.findViewById(R.id.brand_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		if (child_data.size() == 0)
			return null;

		// Binding reads the lists on every call, so a row always shows the data now at its
		// position.
		UserDevice sd = child_data.get(groupPosition).get(childPosition);

		viewHolder.nameTV.setText(sd.getModel());
		viewHolder.brandTV.setText(sd.getBrand());

		// Non-edit mode hides the buttons and clears their listeners. Only the edit branch
		// shows them and attaches click listeners.
		if (!isEdit) {
			viewHolder.moveToIV.setVisibility(View.INVISIBLE);
			viewHolder.moveToIV.setOnClickListener(null);
			viewHolder.deleteIV.setVisibility(View.INVISIBLE);
			viewHolder.deleteIV.setOnClickListener(null);
		} else {
			// New listeners are attached on every bind and capture the current positions. A
			// recycled row therefore reports the row it shows now, not the row it was first
			// created for.
			viewHolder.moveToIV.setVisibility(View.VISIBLE);
			viewHolder.moveToIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read when the button is clicked, not when it is bound, so a
					// listener set after binding still receives clicks.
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
		// getGroupCount returns 0 when group_data is null, so the list view does not ask for a
		// group in that state.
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

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled headers get these layout params again too, so every header fills the width
		// whatever params it had before.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		
		
		GroupViewHolder groupViewHolder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_group_title, null);	
			convertView.setLayoutParams(params);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.groupDeleteIV = (TextView) convertView.findViewById(R.id.group_delete_btn);
			groupViewHolder.groupMoveToIV = (TextView) convertView.findViewById(R.id.group_move_to_btn);
			convertView.setTag(groupViewHolder);
		} else {
			convertView.setLayoutParams(params);
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// The label view is looked up on every bind instead of being cached in GroupViewHolder.
		TextView labelTV = (TextView) convertView.findViewById(R.id.label_text);

		labelTV.setText(getGroup(groupPosition).toString());

		if (!isEdit) {
			if (groupPosition != 0) {
				// The non-edit path for other groups sets visibility and clears any listener
				// already on a recycled view.
				groupViewHolder.groupDeleteIV.setVisibility(View.VISIBLE);
				groupViewHolder.groupDeleteIV.setOnClickListener(null);
				groupViewHolder.groupMoveToIV.setVisibility(View.VISIBLE);
				groupViewHolder.groupMoveToIV.setOnClickListener(null);
			}else{
				groupViewHolder.groupDeleteIV.setVisibility(View.INVISIBLE);
				groupViewHolder.groupDeleteIV.setOnClickListener(null);
				
				groupViewHolder.groupMoveToIV.setVisibility(View.INVISIBLE);
				groupViewHolder.groupMoveToIV.setOnClickListener(null);
			}
		} else {
			// Group 0 never shows the move or delete button in either mode. Example in edit mode:
			// position 0 gets INVISIBLE buttons with no listeners, and position 2 gets visible
			// buttons that report 2.
			if (groupPosition != 0) {
				groupViewHolder.groupMoveToIV.setVisibility(View.VISIBLE);
				groupViewHolder.groupMoveToIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onClickGroupMoveButtonListener != null) {
							onClickGroupMoveButtonListener.OnClickGroupMoveButton(groupPosition);
						}
					}
				});
				groupViewHolder.groupDeleteIV.setVisibility(View.VISIBLE);

				groupViewHolder.groupDeleteIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onRemoveGroupListener != null) {
							onRemoveGroupListener.onRemoveGroup(groupPosition);
						}
					}
				});
			} else {
				// INVISIBLE keeps the buttons' space in the layout, so the first header lines up
				// with the others.
				groupViewHolder.groupDeleteIV.setVisibility(View.INVISIBLE);
				groupViewHolder.groupDeleteIV.setOnClickListener(null);
				
				groupViewHolder.groupMoveToIV.setVisibility(View.INVISIBLE);
				groupViewHolder.groupMoveToIV.setOnClickListener(null);
			}
		}

		// The activated state is set on every bind, so a reused header does not keep another
		// group's expanded look.
		View arrowIV = convertView.findViewById(R.id.arrow_btn);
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
	 * Expects text of the form year-month-day, a space, then hour:minute. A null value returns a
	 * fixed label before any parsing. Seconds are zeroed on both calendars so the difference
	 * counts whole minutes.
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
		// Calendar months start at 0, so a parsed month of 3 is stored as 2.
		lastUp.set(Calendar.MONTH, MONTH - 1);
		lastUp.set(Calendar.YEAR, YEAR);

		System.out.println(DateUtil.toyyyy_MM_dd_HH_mm(now));
		System.out.println(DateUtil.toyyyy_MM_dd_HH_mm(lastUp));

		long t1 = now.getTimeInMillis() - lastUp.getTimeInMillis();

		// The day count is truncated, and the largest unit that fits wins. Examples: 400 days
		// gives 1 year, 45 days gives 1 month, 10 days gives 1 week, and 3 days gives 3 days.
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

		// Only differences under one day reach this point. A difference of 90 minutes gives 1
		// hour, 59 minutes gives 59 minutes, and anything under a minute returns the fixed
		// just-used label.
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

	/**
	 * The fields ending in IV are TextViews in this adapter.
	 */
	class ChildViewHolder {
		TextView nameTV;
		TextView brandTV;
		TextView moveToIV;
		TextView deleteIV;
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
	 * Visible rows do not change until notifyDataSetChanged rebinds them.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * The positions passed are the ones captured at the last bind of the clicked row.
	 */
	public interface OnRemoveChildListener {
		public void onRemoveChild(int groupPosition, int childPosition);
	}

	public interface OnRemoveGroupListener {
		public void onRemoveGroup(int groupPosition);
	}

	public interface OnClickMoveButtonListener {
		public void OnClickMoveButton(int groupPosition, int childPosition);
	}

	public interface OnClickGroupMoveButtonListener {
		public void OnClickGroupMoveButton(int groupPosition);
	}

	class GroupViewHolder {
		TextView groupDeleteIV;
		TextView groupMoveToIV;
	}
}
