package com.renvolor.activity;

import com.renvolor.BaseFragmentActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.fragments.ChooseDeviceActivityFragment;

/**
 * The add screen opened from the home tab and from the add-success screen: it hosts the
 * device-or-scene choice, and the add chain runs in its container after it.
 */
public class ChooseDeviceActivity extends BaseFragmentActivity {

	@Override
	protected int contentView() {
		return R.layout.activity_choose_device;
	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void initValue() {
		// The add chain always starts from the device-or-scene choice when this screen is created.
		replaceFragmentToContainer(R.id.container_layout, new ChooseDeviceActivityFragment());
	}

	@Override
	public void initListener() {
	}

	@Override
	public void onRestart() {
		// Like the identify screens: once a device is added, coming back here closes the chain.
		if (Globals.addDeviceFlag) {
			finish();
		}
		super.onRestart();
	}
}
