/*
 * Lists the user's scenes as rows with a title, an icon and a line about the next scheduled
 * program. getView picks the title and icon from the scene type and gets the description from
 * getDes. getDes looks for a CABLE device in the scene, then takes the earliest alarm from the
 * shared UserDataManager and words how long until it starts.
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
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.deskclock.UserAlarm;

import java.util.Calendar;
import java.util.List;

public class ActivityListViewAdapter extends BaseAdapter {

	private Context parentContext;
	private LayoutInflater layoutInflater;
	private List<UserScene> activityList;

	public ActivityListViewAdapter(Context context, List<UserScene> userDataList) {
		this.parentContext = context;
		layoutInflater = (LayoutInflater) parentContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activityList = userDataList;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void update(List<UserScene> userDataList) {
		this.activityList = userDataList;
	}

	/**
	 * Clears the list object that was passed in, because the adapter keeps the caller's reference
	 * and not a copy.
	 */
	public void RemoveAll() {
		activityList.clear();
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		return activityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.layout_activity_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.iconIV = (ImageView) convertView
					.findViewById(R.id.icon_img);
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.name_text);
			viewHolder.desTV = (TextView) convertView
					.findViewById(R.id.des_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserScene userData = activityList.get(position);
		// The type is matched ignoring case against three values, and the room is appended in
		// brackets. A null type or any other type sets neither the title nor the icon.
		if (userData.getType() != null) {
			if (userData.getType().equalsIgnoreCase("Watch TV")) {
				viewHolder.nameTV.setText(parentContext
						.getString(R.string.activity_tv_title) + "("
						+ userData.getRoom() + ")");
				viewHolder.iconIV.setImageResource(R.drawable.icon_tv);
			} else if (userData.getType().equalsIgnoreCase("Watch Disk")) {
				viewHolder.nameTV.setText(parentContext
						.getString(R.string.activity_dvd_title) + "("
						+ userData.getRoom() + ")");
				viewHolder.iconIV.setImageResource(R.drawable.icon_dvd);
			} else if (userData.getType().equalsIgnoreCase("Online Video")) {
				viewHolder.nameTV.setText(parentContext
						.getString(R.string.activity_box_title) + "("
						+ userData.getRoom() + ")");
				viewHolder.iconIV.setImageResource(R.drawable.icon_box);
			}
		}
		String des = getDes(userData);
		viewHolder.desTV.setText(des);
		return convertView;
	}

	/**
	 * Returns "无预约节目" (no scheduled program) when the scene has no CABLE device or no alarms
	 * exist. Otherwise it returns a time-until prefix plus the channel and program of the earliest
	 * alarm.
	 */
	private String getDes(UserScene userData) {
		UserDevice reserveDev = null;
		for (int i = 0, size = userData.getDeviceCount(); i < size; i++) {
			UserDevice dev = userData.getDevice(i);
			// Stops at the first non-null device whose type is exactly "CABLE". Only its presence
			// matters, because the alarms below are not filtered by device.
			if (dev != null && dev.getType().equals("CABLE")) {
				reserveDev = dev;
				break;
			}
		}
		if (reserveDev == null) {
			return "无预约节目";
		}
		UserDataManager userDataManager = DataManager.getInstance()
				.getUserDataManager();
		// All alarms come from the shared DataManager, not from this scene.
		List<UserAlarm> reserveAlarms = userDataManager.getAllAlarms();
		if (reserveAlarms.size() < 1) {
			return "无预约节目";
		}

		UserAlarm nextReserve = reserveAlarms.get(0);
		Calendar calendar = Calendar.getInstance();
		// Only the day of month, hour and minute are set, so every alarm is placed in the current
		// month and year. The same Calendar is reused in the loop for each comparison.
		calendar.set(Calendar.DAY_OF_MONTH, nextReserve.getDayOfMonth());
		calendar.set(Calendar.HOUR_OF_DAY, nextReserve.getHourOfDay());
		calendar.set(Calendar.MINUTE, nextReserve.getMinute());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long minTime = calendar.getTimeInMillis();

		for (int i = 1; i < reserveAlarms.size(); i++) {
			calendar.set(Calendar.DAY_OF_MONTH,
					reserveAlarms.get(i).getDayOfMonth());
			calendar.set(Calendar.HOUR_OF_DAY,
					reserveAlarms.get(i).getHourOfDay());
			calendar.set(Calendar.MINUTE, reserveAlarms.get(i).getMinute());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long time = calendar.getTimeInMillis();
			if (time < minTime) {
				nextReserve = reserveAlarms.get(i);
				minTime = time;
			}
		}

		String previousTime = "";
		long now = System.currentTimeMillis();
		// Each unit uses truncating division, and only the largest non-zero unit is shown. For
		// example, a 90-minute gap gives 90 minutes, 1 hour and 0 days, which prints "1小时后, " (1
		// hour later). A gap under a minute, or a time already passed, prints no prefix.
		long diff = minTime - now;
		long minuts = diff / (60 * 1000);
		long hours = diff / (60 * 60 * 1000);
		long days = diff / (24 * 60 * 60 * 1000);
		if (days > 0) {
			previousTime = days + "天后, ";
		} else if (hours > 0) {
			previousTime = hours + "小时后, ";
		} else if (minuts > 0) {
			previousTime = minuts + "分钟后, ";
		}

		// For example: "1小时后, " + channel + " : " + program + "开始播出！" (starts airing!).
		String program = previousTime + nextReserve.getChannel() + " : "
				+ nextReserve.getProgram() + "开始播出！";

		return program;
	}

	class ViewHolder {
		ImageView iconIV;
		TextView nameTV;
		TextView desTV;
	}
}
