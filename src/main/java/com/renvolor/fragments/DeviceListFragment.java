/*
 * Lists the user's devices grouped by room through RoomTabListViewAdapter. buildData fills two
 * index-aligned lists, room names in group_data and each room's devices in child_data. They are
 * first built in newInstance, rebuilt on every resume once the adapter exists, and rebuilt on
 * request through notifyDataSetChanged. The edit button opens the room editor.
 */
package com.renvolor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.EditRoomsActivity;
import com.renvolor.adapter.RoomTabListViewAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.base.BaseV4Fragment;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.device.BaseDeviceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceListFragment extends BaseV4Fragment {
	private RoomTabListViewAdapter mRoomTabListViewAdapter;
	private List<String> group_data = new ArrayList<String>();
	private List<List<UserDevice>> child_data = new ArrayList<List<UserDevice>>();
	private ListView listview;
	public static String curSceneName;

	public static DeviceListFragment newInstance() {
		DeviceListFragment fragment = new DeviceListFragment();
		fragment.buildData(DataManager.getInstance().getUserDataManager());
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A room is kept only if it is in both the full and the non-empty room lists, in the full
	 * list's order: all rooms [A, B, C] with non-empty [C, A] give [A, C].
	 */
	void buildData(UserDataManager userDataManager) {
		List<String> userRoomsAll = Globals.getUserRooms();
		List<String> userRoomsNotEmpty = Globals.getNoEmptyUserRooms();
		List<String> userRoomsValid = new ArrayList<String>();
		for (String room : userRoomsAll) {
			if (userRoomsNotEmpty.contains(room))
				userRoomsValid.add(room);
		}

		List<UserDevice> userDevices = userDataManager.getUserDevices();

		// New lists replace the old ones, so lists already handed to the adapter are not changed
		// in place.
		group_data = new ArrayList<String>();
		child_data = new ArrayList<List<UserDevice>>();
		// 按最后使用时间排序
		Collections.sort(userDevices, new Comparator<UserDevice>() {
			@Override
			public int compare(UserDevice lhs, UserDevice rhs) {
				// A device never used here (one synced from the server) has no last-used time and
				// sorts last.
				return String.valueOf(lhs.getLastUsedTime()).compareTo(String.valueOf(rhs.getLastUsedTime()));
			}

		});

		// Devices are grouped by room name; since they are added in sorted order, each room's list
		// keeps the last-used ordering.
		Map<String, List<UserDevice>> roomDevices = new LinkedHashMap<String, List<UserDevice>>();
		for (UserDevice device : userDevices) {
			String room = device.getRoom();
			if (!roomDevices.containsKey(room))
				roomDevices.put(room, new ArrayList<UserDevice>());
			roomDevices.get(room).add(device);
		}

		// Every kept room gets an entry in both lists, an empty one if no device names it, so
		// group_data and child_data stay the same length. Devices whose room is not kept are left
		// out.
		for (String userRoom : userRoomsValid) {
			group_data.add(userRoom);
			System.out.println("room:" + userRoom);
			List<UserDevice> devices = roomDevices.get(userRoom);
			if (devices == null) {
				devices = new ArrayList<UserDevice>();
			}
			child_data.add(devices);
		}
	}

	@Override
	public void findViewsById() {
		listview = (ListView) findViewById(R.id.roomtablistview);
	}

	@Override
	public void initValue() {
		int lastDevice = DataManager.getInstance().getUserDataManager().getLastUsedDeviceIndex();

		mRoomTabListViewAdapter = new RoomTabListViewAdapter(getActivity(), group_data, child_data);
		listview.setAdapter(mRoomTabListViewAdapter);

		int roomCount = group_data.size();
	}

	@Override
	public void initListener() {
		findViewById(R.id.edit_btn_device).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Intent(getActivity(), EditRoomsActivity.class);
						startActivity(EditRoomsActivity.class);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is created in initValue, so the first display uses the data built in
		// newInstance and rebuilding starts only from later resumes.
		if (mRoomTabListViewAdapter != null) {
			buildData(DataManager.getInstance().getUserDataManager());

			int roomCount = group_data.size();
			// Empty lists are handed on too, so rooms and devices removed elsewhere disappear.
			mRoomTabListViewAdapter.update(group_data, child_data);
			mRoomTabListViewAdapter.notifyDataSetChanged();
			if (roomCount != 0) {
				if (curSceneName != null) {
					int curIndex = group_data.indexOf(curSceneName);
				}
			}
		}
	}

	/**
	 * The adapter must already exist, so this should only be called after initValue has run.
	 */
	public void notifyDataSetChanged() {
		Log.d("???", "update");
		buildData(DataManager.getInstance().getUserDataManager());
		mRoomTabListViewAdapter.update(group_data, child_data);
		mRoomTabListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * position indexes into the given list; when no intent can be created for the device, nothing
	 * is started.
	 */
	private void showDeviceRemoter(List<UserDevice> userDevices, int position) {

		Intent intent = BaseDeviceActivity.createNewIntent(
				userDevices.get(position), getActivity());
		if (intent == null)
			return;
		startActivity(intent);
	}


	@Override
	public int contentView() {
		return R.layout.main_device_list_fragment;
	}
}
