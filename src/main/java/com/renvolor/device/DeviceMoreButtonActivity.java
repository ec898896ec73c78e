/*
 * Lists every IR button of one stored device in a three-column grid, and handles moving, deleting
 * and powering that device. initValue resolves the device from the DeviceId extra, builds a
 * Controller for it, puts signal-source button labels first, and sets mUserDataManager. onClick
 * and onActivityResult need mUserDataManager, so initValue must run before them. A room picked in
 * ChooseRoomActivity comes back through onActivityResult and is saved both in the data manager and
 * on the device.
 */
package com.renvolor.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renvolor.AppManager;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.ChooseRoomActivity;
import com.renvolor.app.DataManager;
import com.renvolor.aquery.AndQuery;
import com.renvolor.base.AndAdapter;
import com.renvolor.base.BaseAdapter;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.Controller;
import com.renvolor.util.KKmanagerUtil;

import java.util.Arrays;

public class DeviceMoreButtonActivity extends BaseActivity implements View.OnClickListener {

	private UserDataManager mUserDataManager;
	private UserDevice mDevice;
	private Controller mController;

	@Override
	public void initValue() {
		GridView mGrid = (GridView) findViewById(R.id.button_list);
		mGrid.setNumColumns(3);

		String strId = getIntent().getStringExtra("DeviceId");

		// A missing extra becomes the text "null", which makes parseInt throw.
		mDevice = Globals.getUserDevice(Integer.parseInt("" + strId));
		mController = new Controller(mDevice);

		// sList is sized to the button count, and the two loops below split the same n buttons, so
		// k ends at n. For example, sources HDMI2 and AV1 plus others POWER and VOL+ give [AV1,
		// HDMI2, POWER, VOL+].
		int n = mDevice.getBtnCount();
		String[] sList = new String[n];
		int k = 0;
		// signal source buttons first, sorted by name
		for (int i = 0; i < n; ++i) {
			String srcName = mController.getButtonName(i);
			String dstName = mController.getButtonCustomName(i);
			
			// use the Chinese name when the phone language is Chinese
			if (Globals.myPhone.language().equals("ZH")
					&& Globals.zhNameMap.containsKey(dstName)) {
				dstName = Globals.zhNameMap.get(dstName);
			}
			
			if (isSignalSourceButton(srcName)) {
				sList[k++] = dstName;
			}
		}
		// Only the first k labels, the signal sources, are sorted by label; the rest keep the
		// controller's order.
		Arrays.sort(sList, 0, k);
		for (int i = 0; i < n; ++i) {
			String srcName = mController.getButtonName(i);
			String dstName = mController.getButtonCustomName(i);
			// use the Chinese name when the phone language is Chinese
			if (Globals.myPhone.language().equals("ZH")
					&& Globals.zhNameMap.containsKey(dstName)) {
				dstName = Globals.zhNameMap.get(dstName);
			}
			if (!isSignalSourceButton(srcName)) {
				sList[k++] = dstName;
			}
		}
		BaseAdapter<String> adapter = new BaseAdapter<String>(this,
				R.layout.view_button_new) {
			@Override
			protected AndAdapter.IViewHolder<String> createViewHolder() {
				return new AndAdapter.ViewHolder<String>() {
					public void update(final String item, int position,
							AndQuery query) {
						// Each cell shows its label and sends that same label as the key when
						// tapped.
						query.find(R.id.button).text(item);
						query.find(R.id.button).clicked(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DeviceMoreButtonActivity.this.sendSignal(item);
									}
								});
					}
				};
			}

		};
		adapter.setItems(sList);
		mGrid.setAdapter(adapter);
		mUserDataManager = DataManager.getInstance().getUserDataManager();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mDevice.getType());
	}

	/**
	 * Prefix checks match only the listed casings (HDMI, hdmi, AV, Av), so "Hdmi1" is false. TV,
	 * VGA, DVI, component and computer match in any case, and "video" matches anywhere in the name
	 * but only in lower case.
	 */
	protected boolean isSignalSourceButton(String mSrc) {
		if (mSrc.startsWith("HDMI"))
			return true;
		if (mSrc.startsWith("hdmi"))
			return true;
		if (mSrc.startsWith("AV"))
			return true;
		if (mSrc.startsWith("Av"))
			return true;
		if (mSrc.equalsIgnoreCase("TV"))
			return true;
		if (mSrc.equalsIgnoreCase("VGA"))
			return true;
		if (mSrc.equalsIgnoreCase("DVI"))
			return true;
		if (mSrc.contains("video"))
			return true;
		if (mSrc.equalsIgnoreCase("component"))
			return true;
		if (mSrc.equalsIgnoreCase("computer"))
			return true;
		return false;
	}

	public boolean sendSignal(String src) {
		return mController.sendSignal(this, src);
	}

	@Override
	public void findViewsById() {
		
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.move_device).setOnClickListener(this);
		findViewById(R.id.delete_device).setOnClickListener(this);
		findViewById(R.id.setting_btn).setOnClickListener(this);
		findViewById(R.id.power).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			this.onBackPressed();
		} else if (v.getId() == R.id.move_device) {
			// Request code 0 ties the room choice to onActivityResult; the bundle sent is empty.
			Intent intent = new Intent();
			intent.setClass(this, ChooseRoomActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.delete_device) {
			// The device is removed from stored data before the screen is left.
			mUserDataManager.removeUserDevice(mDevice);

			AppManager.finishCurrentBeforeActivity(this);

			this.onBackPressed();
		} else if (v.getId() == R.id.setting_btn) {
			this.onBackPressed();
		} else if (v.getId() == R.id.power) {
			// AC devices use KKmanagerUtil instead of the Controller's power signal.
			if(mDevice.getType().equals("AC"))
			{
				KKmanagerUtil.sendIRSignal(mDevice, getActivity());
			}else {
				mController.sendPowerSignal(this, "POWER");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 0 is used, and its extras must hold a room string.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String room = data.getExtras().getString("room");

			// Stored data is changed first, then the in-memory device, so both agree on the new
			// room.
			mUserDataManager.changeUserDeviceRoom(mDevice, room);

			mDevice.setRoom(room);
		}
	}

	@Override
	public int contentView() {
		return R.layout.activity_device_more_button;
	}
}
