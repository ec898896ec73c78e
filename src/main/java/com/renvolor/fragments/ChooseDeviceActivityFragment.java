/*
 * Entry page where the user picks between adding a device and adding a scene; each button replaces
 * container_layout with the matching chooser fragment. Time on the page is reported under
 * "ChooseDeviceOrScene" from onResume to onPause.
 */
package com.renvolor.fragments;

import android.view.View;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.base.BaseFragment;
import com.renvolor.scene.ChooseSceneFragment;
import com.renvolor.util.TraceUtil;

public class ChooseDeviceActivityFragment extends BaseFragment implements View.OnClickListener {
	@Override
	public void findViewsById() {

	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("ChooseDeviceOrScene");
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("ChooseDeviceOrScene");
	}

	@Override
	public void initListener() {
		findViewById(R.id.add_device).setOnClickListener(this);
		findViewById(R.id.add_scene).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_scene) {
			changeFragment(R.id.container_layout,new ChooseSceneFragment(),7);
		} else if (v.getId() == R.id.add_device) {
			changeFragment(R.id.container_layout,new ChooseDeviceFragment(),7);
		}
	}

	@Override
	public int contentView() {
		return R.layout.layout_choose_device_activity;
	}
}
