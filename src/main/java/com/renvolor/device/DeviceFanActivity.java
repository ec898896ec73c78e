/*
 * Drives a fan remote screen: initListener wires the buttons and dims those whose key is missing
 * from the controller's code set, and onClick turns each tap into a named key sent through
 * sendSignal. initValue runs the base setup, checks the stored area code and fills mBasicButtonMap
 * with the five fan keys. MyHandler reads weather values when it receives a RefreshUI message.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.util.TraceUtil;
import com.renvolor.util.WeatherUtil;

public class DeviceFanActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Message code that MyHandler reacts to; it ignores other codes.
	 */
	private static final int RefreshUI = 1;

	@Override
	protected void onStop() {
		super.onStop();
	}

	private Button mShakeBt, mModeBt, mSpeedBt;

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("DeviceFan");
		TraceUtil.onResume(this);
	}

	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("DeviceFan");
		TraceUtil.onPause(this);
	}

	@Override
	public void initListener() {
		findViewById(R.id.fan_power).setOnClickListener(this);
		findViewById(R.id.fan_speed).setOnClickListener(this);
		findViewById(R.id.fan_class).setOnClickListener(this);
		findViewById(R.id.fan_swing).setOnClickListener(this);
		findViewById(R.id.fan_timer).setOnClickListener(this);
		findViewById(R.id.smart_tv_up).setOnClickListener(this);
		findViewById(R.id.smart_tv_down).setOnClickListener(this);
		// Left and right get only a touch listener, which returns false, so this class sends no
		// key for them.
		findViewById(R.id.smart_tv_left).setOnTouchListener(this);
		findViewById(R.id.smart_tv_right).setOnTouchListener(this);
		findViewById(R.id.smart_tv_ok).setOnClickListener(this);
		findViewById(R.id.fan_setting_btn).setOnClickListener(this);
		findViewById(R.id.fan_back_btn).setOnClickListener(this);
		
		initWidget();
	}
	
	@Override
	public void initValue() {
		super.initValue();
		Trace.getInstance().trace(this.getClass().getName());
		initFanPannel();
		setupBasicButtonMap();
	}
	
	/**
	 * A negative button index dims the matching button to 0.24 and removes its click listener;
	 * fan_power is not checked.
	 */
	private void initWidget(){
		((TextView)findViewById(R.id.fan_title)).setText(mDevice.getName());
		if(mController.getButtonIndex("fan_speed")< 0) {
			findViewById(R.id.fan_speed).setAlpha((float)0.24);
			findViewById(R.id.fan_speed).setOnClickListener(null);
		}
		if(mController.getButtonIndex("swing_mode")< 0) {
			findViewById(R.id.fan_class).setAlpha((float)0.24);
			findViewById(R.id.fan_class).setOnClickListener(null);
		}
		if(mController.getButtonIndex("swing")< 0) {
			findViewById(R.id.fan_swing).setAlpha((float)0.24);
			findViewById(R.id.fan_swing).setOnClickListener(null);
		}
		if(mController.getButtonIndex("timing")< 0) {
			findViewById(R.id.fan_timer).setAlpha((float)0.24);
			findViewById(R.id.fan_timer).setOnClickListener(null);
		}
	}
	
	protected Handler mHandler = new MyHandler();
	private void initFanPannel() {

		// Any exception, such as NumberFormatException from a non-numeric area code, is printed
		// and swallowed, so initValue still goes on to setupBasicButtonMap.
		try {
			String tempArea = Globals.myPhone.getAreaCode();
			if (tempArea != null && !tempArea.isEmpty()) {
				// parsed only to check the area code; the result is not used
				Integer.parseInt(tempArea);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// fan_switch and fan_power both send POWER.
		case R.id.fan_switch:
			sendSignal("POWER");
			break;
		case R.id.fan_power:
			sendSignal("POWER");
			break;
		case R.id.fan_class:
			sendSignal("swing_mode");
			break;
		case R.id.fan_swing:
			sendSignal("swing");
			break;
		case R.id.fan_speed:
			sendSignal("fan_speed");
			break;
		// The device id is passed as a string extra, which DeviceMoreButtonActivity parses back to
		// an int.
		case R.id.fan_setting_btn:
			Intent intent = new Intent(this.getActivity(),
					DeviceMoreButtonActivity.class);
			intent.putExtra(
					"DeviceId",
					"" + mDevice.getId());
			startActivity(intent);
			break;
		case R.id.fan_back_btn:
			this.onBackPressed();
			break;
		case R.id.fan_timer:
			sendSignal("timing");
			break;
		case R.id.smart_tv_up:
			sendSignal("UP");
			break;
		case R.id.smart_tv_down:
			sendSignal("DOWN");
			break;
		case R.id.smart_tv_ok:
			sendSignal("OK");
			break;
		case R.id.fan_command_more:
			showMoreDialog(this);
			break;
		default:
			break;
		}
	}

	void setupBasicButtonMap() {
		// Cleared so the map holds just these five keys, each mapped to 1.
		mBasicButtonMap.clear();
		mBasicButtonMap.put("POWER", 1);
		mBasicButtonMap.put("swing", 1);
		mBasicButtonMap.put("swing_mode", 1);
		mBasicButtonMap.put("fan_speed", 1);
		mBasicButtonMap.put("timing", 1);
	}


	@Override
	public int contentView() {
		return R.layout.device_fan_new;
	}

	@Override
	public void findViewsById() {
		
	}

	@SuppressLint("HandlerLeak") 
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The three weather values are read here but not stored or shown.
			if (msg.what == RefreshUI) {
				WeatherUtil.getTemperature();
				WeatherUtil.getAqi();
				WeatherUtil.getAqiLevel();
				
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

}
