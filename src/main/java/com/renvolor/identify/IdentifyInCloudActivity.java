/*
 * Shows the screen opened after cloud identification fails, records page timing, and offers one
 * finish button. Pressing that button sets the shared Globals.addDeviceFlag and closes the screen.
 * Any screen that checks the flag in onRestart then finishes as it returns to the front, including
 * this one and StepIdentifyACActivity.
 */
package com.renvolor.identify;

import android.view.View;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.util.TraceUtil;

/**
 * 云识别失败后，打开该Activity，提示用户进行学习等操作
 */
public class IdentifyInCloudActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public int contentView() {
		return R.layout.identify_in_cloud;
	}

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
		TraceUtil.onPageStart("IdentifyInCloud");
		TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("IdentifyInCloud");
		TraceUtil.onPause(this);
	}

	@Override
	public void onRestart() {
		if (true == Globals.addDeviceFlag) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void initListener() {
		this.findViewById(R.id.fail_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_finish:
			// Set before finish so that each flag-checking screen below closes in turn as it
			// restarts.
			Globals.addDeviceFlag = true;
			finish();
			break;
		default:
			break;
		}
	}

}
