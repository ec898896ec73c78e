/*
 * Shows and edits the advanced settings of one saved device: the power repeat count, the interval
 * between sends, vibration, the headset prompt and the channel digit count for cable devices.
 * initValue finds the device from the intent and then calls initWidget, which binds every control.
 * The two seek bars and the channel switch change the device and save it with updateUserDevice on
 * each change. The vibration and headset switches write to shared preferences instead. The seek
 * bar labels are refreshed only when a drag ends.
 */
package com.renvolor.device;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.IrSettings;
import com.renvolor.util.SharedPreferencesUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

public class DeviceSettingsAdvancedActivity extends BaseActivity implements View.OnClickListener {
	private UserDataManager userDataManager;
	private UserDevice mDevice = null;
	private IrSettings mIrSettings = null;
	/**
	 * Static, so every instance of this activity shares it; it holds the "vibrateTime" and
	 * "promptHeadset" keys read and written below.
	 */
	private static SharedPreferencesUtil mUserSharedPreferences = new SharedPreferencesUtil();

	private TextView powerRepeatCountTextView;
	private SeekBar powerRepeatCountSeekBar;

	private TextView sleepTimeTextView;
	private SeekBar sleepTimeSeekBar;
	
	private SeekBar volumeSeekBar;
	private TextView volumeTextView;

	private ImageView headsetSwitch = null;
	private ImageView vibrateSwitch = null;
	private String deviceType;
	private ImageView channelDigitSwitch;
	
	
	@Override
	public void onResume(){
		super.onResume();
		TraceUtil.onPageStart("DeviceSettingsAdvanced");
	    TraceUtil.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		TraceUtil.onPageEnd("DeviceSettingsAdvanced");
	    TraceUtil.onPause(this);
	}
	@Override
	public void findViewsById(){
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.back_btn)
			this.onBackPressed();
	}

	@Override
	public int contentView() {
		return R.layout.device_settings_advanced;
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		userDataManager = new UserDataManager(this);
		// The extra is read as a long and cast to int, and a missing extra gives -1; if the lookup
		// returns null, initValue stops here and initWidget never runs, so no control is bound.
		mDevice = Globals.getUserDevice((int) getIntent().getLongExtra("device_id", -1));
		
		if(mDevice == null) return;
		
		// In the shown code this string is used only by the log call below.
		deviceType = mDevice.getType()+"/"+mDevice.getBrand()+"/"+mDevice.getModel();
		Log.e("deviceType",deviceType);
		initWidget();
	}

	private void initWidget(){
	
		// Picks which settings object every seek bar below reads and edits, based on whether the
		// phone has an internal IR emitter.
		if (Globals.myPhone.hasInternalIR())
		    mIrSettings=mDevice.getConsumerSettings();
		else
			mIrSettings=mDevice.getAudioSettings();
		
		powerRepeatCountTextView = (TextView) findViewById(R.id.remote_settings_textview_power_repeat_count);
		powerRepeatCountTextView.setText(getString(R.string.setting_textview_power_repeat_count) + " : "
				+ mIrSettings.getPowerRepeatCount());
		powerRepeatCountSeekBar = (SeekBar) findViewById(R.id.remote_settings_seekbar_power_repeat_count);
		// The power repeat count therefore runs from 0 to 4.
		powerRepeatCountSeekBar.setMax(4);
		powerRepeatCountSeekBar.setProgress(mIrSettings.getPowerRepeatCount());
		// The listener is attached after setProgress, so setting the starting value does not
		// trigger a save.
		powerRepeatCountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reads the bar's own progress and floors it at zero, then saves the whole device
				// on every step of a drag, not only when the drag ends.
				int value = seekBar.getProgress();
				if (value < 0)
					value = 0;
				
				mIrSettings.setPowerRepeatCount(value);
				userDataManager.updateUserDevice(mDevice);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				powerRepeatCountTextView.setText(getString(R.string.setting_textview_power_repeat_count) + " : "
						+ mIrSettings.getPowerRepeatCount());
			}
		});

		sleepTimeTextView = (TextView) findViewById(R.id.setting_interval_time);
		sleepTimeTextView.setText(getString(R.string.setting_textview_interval_time) +  " : "
						+ mIrSettings.getSleepTime() + "ms");
		sleepTimeSeekBar = (SeekBar) findViewById(R.id.setting_seekBar_interval_time);
		// Fifteen steps of 100 ms give 0 to 1500 ms; a stored 250 ms shows as progress 2 by
		// integer division, and moving the bar at all then saves a multiple of 100.
		sleepTimeSeekBar.setMax(15);
		// The seek bar works in steps of 100 ms
		sleepTimeSeekBar.setProgress(mIrSettings.getSleepTime() / 100);
		sleepTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 7 is saved as 700 ms.
				int sleepTime = seekBar.getProgress() * 100;
				mIrSettings.setSleepTime(sleepTime);
				userDataManager.updateUserDevice(mDevice);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sleepTimeTextView.setText(getString(R.string.setting_textview_interval_time) + " : "
						+ mIrSettings.getSleepTime() + "ms");
			}
		});

		vibrateSwitch = (ImageView) findViewById(R.id.vibrate_switch);
		// A missing key reads as 100, so vibration shows as on until it is turned off; the toggle
		// writes only 0 or 100.
		if (mUserSharedPreferences.getInt("vibrateTime", 100) > 0) {
			vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		} else {
			vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}

		vibrateSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mUserSharedPreferences.getInt("vibrateTime", 100) > 0) {
					mUserSharedPreferences.saveInt("vibrateTime", 0);
					vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				} else {
					mUserSharedPreferences.saveInt("vibrateTime", 100);
					vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}
			}
		});

		headsetSwitch = (ImageView) findViewById(R.id.headset_switch);
		// On phones with internal IR from the makers checked through Globals.myPhone, the headset
		// label and switch are hidden and get no listener.
		if(Globals.myPhone.hasInternalIR() && 
				(Globals.myPhone.isXiaomi() || Globals.myPhone.isSamsung() || Globals.myPhone.isHuawei() ) ){
			((TextView) findViewById(R.id.setting_headset)).setVisibility(View.GONE);
			headsetSwitch.setVisibility(View.GONE);
		}else{
			// A missing key reads as -1, so the headset prompt starts as off; the toggle writes 0
			// or 1.
			if (mUserSharedPreferences.getInt("promptHeadset", -1) > 0) {
				headsetSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			} else {
				headsetSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			}
			headsetSwitch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The flag flips only when the dialog's first listener runs; the second
					// listener is empty, so that choice leaves the setting unchanged.
					MyDialog.showChooseDialog(getActivity(), getString(R.string.confirm_restart_app), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mUserSharedPreferences.getInt("promptHeadset", -1) > 0) {
								mUserSharedPreferences.saveInt("promptHeadset", 0);
								headsetSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
							} else {
								mUserSharedPreferences.saveInt("promptHeadset", 1);
								headsetSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
					
				}
			});
		}
		
		channelDigitSwitch = (ImageView) findViewById(R.id.channel_switch);
		// Only a digit count of exactly 3 shows as on; any other value shows as off, and tapping
		// it then sets 3.
		if(mDevice.getChannelDigit() == 3){
			channelDigitSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		}else{
			channelDigitSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}
		// Toggles between 3-digit and 2-digit channel numbers
		channelDigitSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 
				// Saved like the seek bars.
				if(mDevice.getChannelDigit() == 3){
					mDevice.setChannelDigit(2);
					channelDigitSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				} else {
					mDevice.setChannelDigit(3);
					channelDigitSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}
				userDataManager.updateUserDevice(mDevice);
			}
		});
		// The listener is bound for every device type, but the row stays visible only when the
		// type equals "CABLE", ignoring case.
		if(!mDevice.getType().equalsIgnoreCase("CABLE")){
			((TextView) findViewById(R.id.remote_settings_textview_channel_digit)).setVisibility(View.GONE);
			channelDigitSwitch.setVisibility(View.GONE);
		}
		
	}

	
}
