/*
 * Settings screen for the paired remote device. It has a vibration switch stored as vibrateTime
 * (100 for on, 0 for off). It has a volume slider shown only for the piRemote type, which writes
 * the phone's best volume in steps of 5. It also has a delete action that unpairs the device and
 * returns to MainActivity. The screen registers itself with AppManager on setup and unregisters in
 * onDestroy.
 */
package com.renvolor.device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvolor.AppManager;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.MainActivity;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.ble.BleService;
import com.renvolor.util.SharedPreferencesUtil;

public class PiRemoteSettingAtivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so every instance of this screen shares one preferences helper.
	 */
	private static SharedPreferencesUtil mUserSharedPreferences = new SharedPreferencesUtil();
	private ImageView vibrateSwitch = null;
	private ImageView remoteSwitch = null;

	private TextView textVolumeView;
	private SeekBar volumeSeekBar;

	@Override
	public void initValue() {
		initWidget();
		AppManager.addActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(this);
	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.deleteText).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			onBackPressed();
		} else if (view.getId() == R.id.deleteText) {
			SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
			// For airPadPro, BLE is disconnected and its stored MAC address and background BLE
			// work are cleared before the device type is reset.
			if (sharedPreferencesUtil.getString("PiDeviceType").equals("airPadPro")) {
				BleService.disconnect();
				Globals.connectBLE = false;
				if (MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress") != null) {
					MainApplication.getSharedPreferencesUtil().removeByKey("AirPadProMacAddress");
				}
				MainApplication.getInstance().stopBleIntent();
			}
			// Stores an empty type rather than removing the key, so later getString calls read an
			// empty string.
			sharedPreferencesUtil.saveString("PiDeviceType", "");
			startActivity(new Intent(this, MainActivity.class));
			AppManager.finishMainFragmentActivity(this);			
		}

	}

	@Override
	public int contentView() {
		return R.layout.pi_remote_setting;
	}

	private void initWidget() {

		vibrateSwitch = (ImageView) findViewById(R.id.vibrateModeSwitch);
		// An unset value defaults to 100, so vibration shows as on until the user turns it off.
		if (mUserSharedPreferences.getInt("vibrateTime", 100) > 0) {
			vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		} else {
			vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}
		vibrateSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored value again on each tap instead of keeping a field, so the
				// switch always follows preferences.
				if (mUserSharedPreferences.getInt("vibrateTime", 100) > 0) {
					mUserSharedPreferences.saveInt("vibrateTime", 0);
					vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				} else {
					mUserSharedPreferences.saveInt("vibrateTime", 100);
					vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}
			}
		});

		textVolumeView = (TextView) findViewById(R.id.setting_textview_volume);

		volumeSeekBar = (SeekBar) findViewById(R.id.setting_tv_seekBar_volume_change);
		if (Globals.myPhone.getPiDeviceType().equals("piRemote")) {
			textVolumeView.setText(getString(R.string.setting_textview_volume) + " : " + Globals.myPhone.getBestVolume());
			// Twenty steps of 5 cover volumes 0 to 100. A stored volume of 37 shows as progress 7
			// through integer division, and moving the slider then saves 35.
			volumeSeekBar.setMax(20);
			volumeSeekBar.setProgress(Globals.myPhone.getBestVolume() / 5);
			volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The label updates only when the drag ends, while the volume itself is saved
					// on every change below.
					textVolumeView.setText(getString(R.string.setting_textview_volume) + " : " + Globals.myPhone.getBestVolume());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress 13 saves a best volume of 65. The listener is attached after
					// setProgress, so the initial position writes nothing back.
					int bestVolume = seekBar.getProgress() * 5;
					Globals.myPhone.setBestVolume(bestVolume);
				}
			});
		} else {
			textVolumeView.setVisibility(View.GONE);
			volumeSeekBar.setVisibility(View.GONE);
		}

	}

}
