/*
 * Lets the user pick one device per role for a "Watch TV", "Watch Disk" or "Online Video" scene in
 * a single room, then saves the scene. initValue reads the activity type and room from the intent
 * and sorts the room's devices by type. It shows a two-group expandable list: televisions first,
 * then the second device type. onChildClick records the picks in selectedDevicePos. The OK button
 * passes them to the create method for that type. That method adds or updates the UserScene, sets
 * Globals.addSceneFlag and opens BaseSceneActivity.
 */
package com.renvolor.scene;

import android.view.View;
import android.widget.ExpandableListView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.adapter.ChooseDeviceListViewAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景选择设备页面
 */
public class ChooseDeviceListActivity extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener {

	private ExpandableListView expandableListView;

	/**
	 * Per-type device lists for the room, filled in initValue; the TV list is shared by all three
	 * scene types as group 0.
	 */
	private List<UserDevice> mTvDevices;
	private List<UserDevice> mCableDevices;
	private List<UserDevice> mDvdDevices;
	private List<UserDevice> mBoxDevices;

	/**
	 * Read from the "activity_type" extra; any value other than the three handled strings yields
	 * no groups and an OK press that always fails.
	 */
	private String mActivityType;
	/**
	 * Room name, taken from the "scene" extra and used both to load devices and to look up the
	 * saved scene.
	 */
	private String mRoom;

	private ChooseDeviceListViewAdapter mChooseDeviceListViewAdapter;

	/**
	 * Indexed by DEVICE_TV, DEVICE_CABLE, DEVICE_DVD and DEVICE_BOX.
	 * -1 means no choice.
	 */
	private int[] selectedDevicePos = new int[4];

	/**
	 * Slot indices into selectedDevicePos; only two of the four slots are used for a given
	 * activity type.
	 */
	private final int DEVICE_TV = 0;
	private final int DEVICE_CABLE = 1;
	private final int DEVICE_DVD = 2;
	private final int DEVICE_BOX = 3;

	@Override
	public void findViewsById() {
		expandableListView = (ExpandableListView) findViewById(R.id.tv_device_listview);
		expandableListView.setGroupIndicator(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		TraceUtil.onPageStart("SceneChooseDevice");
		TraceUtil.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		TraceUtil.onPageEnd("SceneChooseDevice");
		TraceUtil.onPause(this);
	}

	@Override
	protected void onRestart() {
		// Once a scene has been created, coming back to this screen closes it immediately, so the
		// back stack unwinds past the device picker.
		if (true == Globals.addSceneFlag) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void initValue() {
		// Every slot starts as "no choice" so the unused slots for this activity type stay at -1.
		for(int i = 0; i < selectedDevicePos.length; i++){
			selectedDevicePos[i] = -1;
		}
		mActivityType = getIntent().getStringExtra("activity_type");
		mRoom = getIntent().getStringExtra("scene");
		List<UserDevice> devices = Globals.getUserDevicesInRoom(mRoom);
		
		mTvDevices = new ArrayList<UserDevice>();
		mCableDevices = new ArrayList<UserDevice>();
		mDvdDevices = new ArrayList<UserDevice>();
		mBoxDevices = new ArrayList<UserDevice>();
		
		// Matching is case-insensitive; devices of any other type are dropped and never offered.
		for (int i = 0; i < devices.size(); i++) {
			UserDevice device = devices.get(i);
			String type = device.getType();
			
			if (type.equalsIgnoreCase("TV")) {
				mTvDevices.add(device);
			} else if (type.equalsIgnoreCase("CABLE")) {
				mCableDevices.add(device);
			} else if (type.equalsIgnoreCase("DVD")) {
				mDvdDevices.add(device);
			} else if (type.equalsIgnoreCase("NETBOX")) {
				mBoxDevices.add(device);
			}
		}
		
		//set title and default selection
		List<String> groupData = new ArrayList<String>();
		// Both used slots default to position 0, even when a list is empty; the create methods
		// reject that later, e.g. no cable devices gives cableId 0 >= size 0, so OK shows the
		// error dialog.
		if(mActivityType.equalsIgnoreCase("Watch TV")){
			groupData.add(getApplicationContext().getString(R.string.device_tv));
			groupData.add(getApplicationContext().getString(R.string.device_cable));
			selectedDevicePos[DEVICE_TV] = 0;
			selectedDevicePos[DEVICE_CABLE] = 0;
		}else if(mActivityType.equalsIgnoreCase("Watch Disk")){
			groupData.add(getApplicationContext().getString(R.string.device_tv));
			groupData.add(getApplicationContext().getString(R.string.device_dvd));
			selectedDevicePos[DEVICE_TV] = 0;
			selectedDevicePos[DEVICE_DVD] = 0;
		}else if(mActivityType.equalsIgnoreCase("Online Video")){
			groupData.add(getApplicationContext().getString(R.string.device_tv));
			groupData.add(getApplicationContext().getString(R.string.device_box));
			selectedDevicePos[DEVICE_TV] = 0;
			selectedDevicePos[DEVICE_BOX] = 0;
		}
		
		//set devices
		List<List<UserDevice>> itemsData = new ArrayList<List<UserDevice>>();
		if(mActivityType.equalsIgnoreCase("Watch TV")){
			itemsData.add(mTvDevices);
			itemsData.add(mCableDevices);
		}else if(mActivityType.equalsIgnoreCase("Watch Disk")){
			itemsData.add(mTvDevices);
			itemsData.add(mDvdDevices);
		}else if(mActivityType.equalsIgnoreCase("Online Video")){
			itemsData.add(mTvDevices);
			itemsData.add(mBoxDevices);
		}
		
		mChooseDeviceListViewAdapter = new ChooseDeviceListViewAdapter(this, groupData, itemsData);
		expandableListView.setAdapter(mChooseDeviceListViewAdapter);
		for (int i = 0; i < groupData.size(); i++) {
			expandableListView.expandGroup(i);
		}
		// Consuming every group click keeps the groups permanently expanded, since collapse is
		// never triggered.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		Trace.getInstance().trace(getClass().getName());
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		expandableListView.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		} else if(v.getId() == R.id.ok_btn){
			// Stays false for an unrecognised activity type, which leads to the error dialog.
			boolean ok = false;
			if(mActivityType.equalsIgnoreCase("Watch TV")){
				ok = createTvActivity(selectedDevicePos[DEVICE_TV], selectedDevicePos[DEVICE_CABLE]);
			}else if(mActivityType.equalsIgnoreCase("Watch Disk")){
				ok = createDvdActivity(selectedDevicePos[DEVICE_TV], selectedDevicePos[DEVICE_DVD]);
			}else if(mActivityType.equalsIgnoreCase("Online Video")){
				ok = createBoxActivity(selectedDevicePos[DEVICE_TV], selectedDevicePos[DEVICE_BOX]);
			}
			
			if(!ok){
				// Confirming the dialog closes this screen without saving anything.
				MyDialog.showConfirmDialog(getActivity(), "创建场景需要两种或两种以上的设备", new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						finish();
					}
				});
				return;
			}else{
				// Set before launching so ChooseRoomActivity and this activity finish themselves
				// in onRestart; the scene is re-read by room and type so the newly added one is
				// found.
				Globals.addSceneFlag = true;
				startActivity(BaseSceneActivity.createNewIntent(
						DataManager.getInstance().getUserDataManager().getUserScene(mRoom, mActivityType), this));
				finish();
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Group 0 always updates the TV slot; any other group updates the slot for the second
		// device type of this activity.
		if (mActivityType.equalsIgnoreCase("Watch TV")) {
			if (groupPosition == 0) {
				selectedDevicePos[DEVICE_TV] = childPosition;
			} else {
				selectedDevicePos[DEVICE_CABLE] = childPosition;
			}
		} else if (mActivityType.equalsIgnoreCase("Watch Disk")) {
			if (groupPosition == 0) {
				selectedDevicePos[DEVICE_TV] = childPosition;
			} else {
				selectedDevicePos[DEVICE_DVD] = childPosition;
			}
		} else if (mActivityType.equalsIgnoreCase("Online Video")) {
			if (groupPosition == 0) {
				selectedDevicePos[DEVICE_TV] = childPosition;
			} else {
				selectedDevicePos[DEVICE_BOX] = childPosition;
			}
		}
		// Tells the adapter which child is now chosen in that group, presumably for highlighting.
		mChooseDeviceListViewAdapter.setChildSelectable(groupPosition,
				childPosition);
		// Returning false leaves the click unconsumed.
		return false;
	}
	
	/**
	 * Returns false unless both indexes point into their lists, which covers the -1 "no choice"
	 * value and empty lists. Otherwise it saves the TV as device 0 and the cable device as device
	 * 1.
	 */
	private boolean createTvActivity(int tvId, int cableId){
		if(tvId < 0 || cableId < 0 || tvId >= mTvDevices.size() || cableId >= mCableDevices.size()){
			return false;
		}
		
		UserDevice tv = mTvDevices.get(tvId);
		UserDevice cable = mCableDevices.get(cableId);
		UserDevice[] devices = new UserDevice[2];
		devices[0] = tv;
		devices[1] = cable;
		
		// Fifteen '='-separated buttons; buttonNames holds a parallel label string with the same
		// number of '='-separated entries, and buttonNum has one value per button.
		String buttons = new String("POWER=CH+=CH-=VOL+=VOL-=MUTE=UP=LEFT=OK=RIGHT=DOWN=INPUT=RETURN=HOME=MENU");
		String buttonNames = new String("\u7535\u6e90 =\u9891\u9053+=\u9891\u9053-=\u97f3\u91cf+=\u97f3\u91cf-=\u9759\u97f3=\u4e0a=\u5de6=\u786e\u5b9a=\u53f3=\u4e0b=INPUT=\u8fd4\u56de=\u4e3b\u9875=\u83dc\u5355");
		int buttonNum[] = {1, 2, 2, 1, 1, 1, 3, 3, 3, 3, 3, 1, 2, 2, 2};

		//add to database
		UserDataManager userDataManager = DataManager.getInstance().getUserDataManager();
		// An existing scene for this room and type only gets its two devices replaced, keeping its
		// button data. A new scene is built with the default button strings and numbers, and only
		// the update path shows a toast.
		UserScene scene = userDataManager.getUserScene(mRoom, "Watch TV");
		if (scene != null) {
		    scene.setDevice(0, devices[0]);
		    scene.setDevice(1, devices[1]);
		    userDataManager.updateUserScene(scene);
		    MyToast.show(this, "场景已更新");
		} else {
		    userDataManager.addUserScene(new UserScene(mRoom,
		            "Watch TV", "", devices, buttonNum,
		            buttons, buttonNames));
		}

		return true;
	}
	
	/**
	 * Same flow as createTvActivity with a DVD device in slot 1 and the "Watch Disk" scene.
	 */
	private boolean createDvdActivity(int tvId, int dvdId){
		if(tvId < 0 || dvdId < 0 || tvId >= mTvDevices.size() || dvdId >= mDvdDevices.size()){
			return false;
		}
		
		UserDevice tv = mTvDevices.get(tvId);
		UserDevice dvd = mDvdDevices.get(dvdId);
		UserDevice[] devices = new UserDevice[2];
		devices[0] = tv;
		devices[1] = dvd;
		
		// Twenty buttons, the television set plus EJECT, PLAY, STOP, REWIND and FORWARD; buttonNum
		// has twenty matching entries.
		String buttons = new String("POWER=CH+=CH-=VOL+=VOL-=MUTE=UP=LEFT=OK=RIGHT=DOWN=INPUT=EJECT=PLAY=STOP=REWIND=FORWARD=RETURN=HOME=MENU");
		String buttonNames = new String("\u7535\u6e90 =\u9891\u9053+=\u9891\u9053-=\u97f3\u91cf+=\u97f3\u91cf-=\u9759\u97f3=\u4e0a=\u5de6=\u786e\u5b9a=\u53f3=\u4e0b=INPUT=EJECT=PLAY=STOP=REWIND=FORWARD=\u8fd4\u56de=\u4e3b\u9875=\u83dc\u5355");
		int buttonNum[] = {3, 2, 2, 1, 1, 1, 3, 3, 3, 3, 3, 1, 2, 2, 2, 2, 2, 2, 2, 2};
		
		//add to database
		UserDataManager userDataManager = DataManager.getInstance().getUserDataManager();
		UserScene scene = userDataManager.getUserScene(mRoom, "Watch Disk");
		if (scene != null) {
		    scene.setDevice(0, devices[0]);
		    scene.setDevice(1, devices[1]);
		    userDataManager.updateUserScene(scene);
		    MyToast.show(this, "场景已更新");
		} else {
		    userDataManager.addUserScene(new UserScene(mRoom,
		            "Watch Disk", "", devices, buttonNum,
		            buttons, buttonNames));
		}

		return true;
	}
	
	/**
	 * Same flow as createTvActivity with a NETBOX device in slot 1 and the "Online Video" scene.
	 */
	private boolean createBoxActivity(int tvId, int boxId){
		if(tvId < 0 || boxId < 0 || tvId >= mTvDevices.size() || boxId >= mBoxDevices.size()){
			return false;
		}
		
		UserDevice tv = mTvDevices.get(tvId);
		UserDevice box = mBoxDevices.get(boxId);
		UserDevice[] devices = new UserDevice[2];
		devices[0] = tv;
		devices[1] = box;
		
		String buttons = new String("POWER=CH+=CH-=VOL+=VOL-=MUTE=UP=LEFT=OK=RIGHT=DOWN=INPUT=RETURN=HOME=MENU");
		String buttonNames = new String("\u7535\u6e90 =\u9891\u9053+=\u9891\u9053-=\u97f3\u91cf+=\u97f3\u91cf-=\u9759\u97f3=\u4e0a=\u5de6=\u786e\u5b9a=\u53f3=\u4e0b=INPUT=\u8fd4\u56de=\u4e3b\u9875=\u83dc\u5355");
		// Same button set as Watch TV, fifteen entries, but the first buttonNum entry is 3 instead
		// of 1.
		int buttonNum[] = {3, 2, 2, 1, 1, 1, 3, 3, 3, 3, 3, 1, 2, 2, 2};
		
		//add to database
		UserDataManager userDataManager = DataManager.getInstance().getUserDataManager();
		UserScene scene = userDataManager.getUserScene(mRoom, "Online Video");
		if (scene != null) {
		    scene.setDevice(0, devices[0]);
		    scene.setDevice(1, devices[1]);
		    userDataManager.updateUserScene(scene);
		    MyToast.show(this, "场景已更新");
		} else {
		    userDataManager.addUserScene(new UserScene(mRoom,
		            "Online Video", "", devices, buttonNum,
		            buttons, buttonNames));
		}

		return true;
	}

	@Override
	public int contentView() {
		return R.layout.scene_choose_device;
	}

}
