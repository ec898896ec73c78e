/*
 * Shows and edits the IR settings of one saved user device, chosen by the "device_id" intent
 * extra. initValue looks the device up in Globals and, only if it is found, initWidget wires every
 * control. Each switch is backed by one of three stores: the device's IrSettings (saved through
 * UserDataManager), app-wide shared preferences, or the phone's best volume in Globals.myPhone.
 * The buttons refresh the device definition from WebDataManager, delete the device after a
 * confirmation dialog, or upload the current settings as on/off strings.
 */
package com.renvolor.device;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.Device;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.hardware.IrSettings;
import com.renvolor.layout.MyToast;
import com.renvolor.util.SharedPreferencesUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

public class DeviceSettingsActivity extends BaseActivity implements OnClickListener {

	private ImageView channelDigitSwitch;
	private ImageView remoteSwitch;

	private ImageView compatibleSwitch = null;
	private ImageView powerSaveSwitch = null;

	/**
	 * Static, so every instance shares it. It is only read here, for "promptHeadset" and
	 * "vibrateTime" when uploading.
	 */
	private static SharedPreferencesUtil mUserSharedPreferences = new SharedPreferencesUtil();
	private WebDataManager mWebDataManager;

	private String deviceType;

	private TextView volumeTextView;
	private SeekBar volumeSeekBar;

	private ImageView signalRepeatSwitch;

	private UserDataManager userDataManager;
	/**
	 * Stays null when the lookup in initValue fails. onClick checks it before opening advanced
	 * settings, and initWidget is only reached once it is set.
	 */
	private UserDevice mDevice = null;

	/**
	 * The repeat switch changes this object and then saves mDevice, so it must be one of mDevice's
	 * own settings objects.
	 */
	private IrSettings mIrSettings = null;
	private TextView modelTextView;
	private TextView textVolumeView;

	@Override
	public int contentView() {
		return R.layout.device_settings;
	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("DeviceSettings");
		TraceUtil.onResume(this);

		// Uses the same condition that hides the volume bar in initWidget. For the remaining
		// phones, a best volume of 70 or less shows power saving as on, and anything higher shows
		// it as off.
		if (Globals.myPhone.hasInternalIR() && !Globals.myPhone.hasExternalIR()) {
		} else if (Globals.myPhone.getBestVolume() <= 70) {
			// The field is never assigned in this class, so the null check keeps this from
			// failing.
			if (powerSaveSwitch != null) {
				powerSaveSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			}
		} else {
			if (powerSaveSwitch != null) {
				powerSaveSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("DeviceSettings");
		TraceUtil.onPause(this);
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.advanced_settings).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			onBackPressed();
		} else if (view.getId() == R.id.advanced_settings && mDevice != null) {
			Intent intent = new Intent(this, DeviceSettingsAdvancedActivity.class);
			intent.putExtra("device_id", mDevice.getId());
			startActivity(intent);
		}
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());

		userDataManager = new UserDataManager(this);

		mWebDataManager = new WebDataManager();

		// A missing extra gives -1. The id is narrowed to int for the Globals lookup.
		long deviceId = getIntent().getLongExtra("device_id", -1);
		mDevice = Globals.getUserDevice((int) deviceId);
		// Returning here skips initWidget, so the setting controls get no listeners and only the
		// back button works.
		if (mDevice == null) {
			return;
		}

		// Joins the device's type, brand and model with slashes. It is only used for the log line
		// below.
		deviceType = mDevice.getType() + "/" + mDevice.getBrand() + "/" + mDevice.getModel();
		Log.e("deviceType", deviceType);
		initWidget();
	}

	private void initWidget() {
		// Phones with internal IR use the consumer settings, and all other phones use the audio
		// settings.
		if (Globals.myPhone.hasInternalIR()) {
			mIrSettings = mDevice.getConsumerSettings();
		} else {
			mIrSettings = mDevice.getAudioSettings();
		}

		modelTextView = (TextView) findViewById(R.id.setting_model2);
		modelTextView.setText(mDevice.getModel());

		compatibleSwitch = (ImageView) findViewById(R.id.compatible_switch);
		// Phones with internal IR that match any of the three manufacturer checks get no
		// compatible option. On other phones only a stored 1 means on, so a missing key (-1) or a
		// 0 shows off.
		if (Globals.myPhone.hasInternalIR() && (Globals.myPhone.isXiaomi() || Globals.myPhone.isSamsung() || Globals.myPhone.isHuawei())) {
			TextView compatible = (TextView) findViewById(R.id.setting_compatible);
			compatible.setVisibility(View.GONE);
			compatibleSwitch.setVisibility(View.GONE);
		} else {
			int compatibleSetting = MainApplication.getSharedPreferencesUtil().getInt("Compatible", -1);
			if (compatibleSetting == 1) {
				compatibleSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			} else {
				compatibleSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			}

			compatibleSwitch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the stored value again instead of trusting the icon. A 1 becomes 0,
					// and any other value becomes 1.
					if (MainApplication.getSharedPreferencesUtil().getInt("Compatible", -1) == 1) {
						MainApplication.getSharedPreferencesUtil().saveInt("Compatible", 0);
						compatibleSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
					} else {
						MainApplication.getSharedPreferencesUtil().saveInt("Compatible", 1);
						compatibleSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
					}
				}
			});
		}

		remoteSwitch = (ImageView) findViewById(R.id.remote_switch);
		// In builds that are not internal test builds, the row is hidden. The upload handler
		// checks this visibility to decide whether to send remote_mode.
		if (Globals.FOR_INTERNAL_TEST) {
			if (MainApplication.getSharedPreferencesUtil().getBoolean("RemoteMode", false)) {
				remoteSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			} else {
				remoteSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			}
			remoteSwitch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MainApplication.getSharedPreferencesUtil().getBoolean("RemoteMode", false)) {
						MainApplication.getSharedPreferencesUtil().saveBoolean("RemoteMode", false);
						remoteSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
					} else {
						MainApplication.getSharedPreferencesUtil().saveBoolean("RemoteMode", true);
						remoteSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
					}
				}
			});
		} else {
			TextView remote = (TextView) findViewById(R.id.remote_settings_textview_remote);
			remote.setVisibility(View.GONE);
			remoteSwitch.setVisibility(View.GONE);
		}

		signalRepeatSwitch = (ImageView) findViewById(R.id.repeat_switch);
		// Any repeat count above 1 counts as on. Toggling only writes 1 or 2, so a stored count of
		// 3 shows on and one tap turns it into 1.
		if (mIrSettings.getSignalRepeatCount() > 1) {
			signalRepeatSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		} else {
			signalRepeatSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}
		signalRepeatSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIrSettings.getSignalRepeatCount() > 1) {
					mIrSettings.setSignalRepeatCount(1);
					signalRepeatSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				} else {
					mIrSettings.setSignalRepeatCount(2);
					signalRepeatSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}
				// Saves the whole device because the change was made on the settings object it
				// holds.
				userDataManager.updateUserDevice(mDevice);
			}

		});

		textVolumeView = (TextView) findViewById(R.id.setting_textview_volume);
		volumeSeekBar = (SeekBar) findViewById(R.id.setting_tv_seekBar_volume_change);


		// Same condition as onResume and the upload handler. Phones with only internal IR neither
		// show nor send a volume.
		if (Globals.myPhone.hasInternalIR() && !Globals.myPhone.hasExternalIR()) {
			// hide volumes for consumer IR phones
			textVolumeView.setVisibility(View.GONE);
			volumeSeekBar.setVisibility(View.GONE);
		} else {
			textVolumeView.setText(this.getString(R.string.setting_textview_volume) + " : " + Globals.myPhone.getBestVolume());
			// Each step is 5 volume units, so the bar covers 0 to 100. The progress is set before
			// the listener is attached, so a best volume of 73 shows as step 14 and stays 73 until
			// the user moves the bar.
			volumeSeekBar.setMax(20);
			volumeSeekBar.setProgress((int) (Globals.myPhone.getBestVolume() / 5));
			volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Stores the volume on every change, such as step 14 becoming 70. The label is
					// only updated when the drag ends.
					int volume = (int) (seekBar.getProgress() * 5);
					Globals.myPhone.setBestVolume(volume);
					// Do not set the text view while the user is dragging the
					// scroll bar
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onStopTrackingTouch(SeekBar seekBar) {
					textVolumeView.setText(getString(R.string.setting_textview_volume) + " : " + Globals.myPhone.getBestVolume());
				}
			});
		}

		((Button) this.findViewById(R.id.updateSettings)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A null result leaves mDevice unchanged and shows no toast. On success the
				// device's buttons, settings and AC tags are replaced with the web copy and saved.
				// It is saved through DataManager's user data manager, not the userDataManager
				// field.
				Device device = mWebDataManager.getDevice(mDevice.getType(), mDevice.getBrand(), mDevice.getModel());

				if (device != null) {
					mDevice.setBtnCount(device.getButtonCount());
					mDevice.setButtonNames(device.getButtonNames());
					mDevice.setButtonCustomNames(device.getButtonCustomNames());
					mDevice.setButtonFormats(device.getButtonFormats());
					mDevice.setButtonCodes(device.getButtonCodings());
					mDevice.setButtonPulses(device.getButtonPulses());
					mDevice.setSettings(device.getSettings());
					mDevice.setAcTags(device.getAcTags());

					DataManager.getInstance().getUserDataManager().updateUserDevice(mDevice);

					// Requests the device settings again after saving. The return value is not
					// used.
					mWebDataManager.getDeviceSettings(mDevice.getType(), mDevice.getBrand(), mDevice.getModel());

					MyToast.show(getApplicationContext(), getString(R.string.setting_update_success));
				}
			}
		});

		((Button) this.findViewById(R.id.deleteDevice)).setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
				String message = "";
				// Uses a stronger warning when any scene still uses this device.
				if (Globals.isUserDeviceUsedInScene(mDevice.getId()))
					message = getString(R.string.device_used_in_activity)
							+ getString(R.string.confirm_delete);
				else {
					message = getString(R.string.confirm_delete_device);
				}
				MyDialog.showChooseDialog(getActivity(), message, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the device, raises the global deleted flag and closes this
						// screen. The second listener below does nothing, so cancelling keeps the
						// device.
						DataManager.getInstance().getUserDataManager().removeUserDevice(mDevice);
						Globals.isDeviceDeleted = true;
						finish();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		});

		((Button) this.findViewById(R.id.upload_settings)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// sleepTimer
				String sleepTimer = mIrSettings.getSleepTime() + "";

				// volume

				String volume = "0";
				// Sends "0" for phones where the volume bar is hidden, as decided in initWidget.
				if (!Globals.myPhone.hasInternalIR() || Globals.myPhone.hasExternalIR()) {
					volume = Globals.myPhone.getBestVolume() + "";
				}

				// headset
				String headset = "";
				// Left empty for the same phones that hide the compatible option. A
				// "promptHeadset" value above 0 means on, and the default of -1 means off.
				if (!(Globals.myPhone.hasInternalIR() && (Globals.myPhone.isXiaomi() || Globals.myPhone.isSamsung() || Globals.myPhone.isHuawei()))) {
					if (mUserSharedPreferences.getInt("promptHeadset", -1) > 0) {
						headset = "on";
					} else {
						headset = "off";
					}
				}

				// vibrate
				String vibrate = "";
				// The default of 100 makes a missing key count as on. Only a value of 0 or less
				// sends off.
				if (mUserSharedPreferences.getInt("vibrateTime", 100) > 0) {
					vibrate = "on";
				} else {
					vibrate = "off";
				}

				// compatible
				String compatible = "";
				// Follows the same rule as the switch: only a stored 1 is on, and it is left empty
				// where the switch is hidden.
				if (!(Globals.myPhone.hasInternalIR() && (Globals.myPhone.isXiaomi() || Globals.myPhone.isSamsung() || Globals.myPhone.isHuawei()))) {
					int compatibleSetting = MainApplication.getSharedPreferencesUtil().getInt("Compatible", -1);
					if (compatibleSetting == 1) {
						compatible = "on";
					} else {
						compatible = "off";
					}
				}

				// remote
				String remote = "";

				// remote mode
				String remote_mode = "";
				// The row is visible only in internal test builds, so in other builds remote_mode
				// stays empty.
				if (remoteSwitch.getVisibility() == View.VISIBLE) {
					if (MainApplication.getSharedPreferencesUtil().getBoolean("RemoteMode", false)) {
						remote_mode = "on";
					} else {
						remote_mode = "off";
					}
				}

				// channel
				String channel = "";
				// Only devices of type "CABLE" send a channel value, and it is on only when the
				// channel digit is 3.
				if (mDevice.getType().equalsIgnoreCase("CABLE")) {
					if (mDevice.getChannelDigit() == 3) {
						channel = "on";
					} else {
						channel = "off";
					}

				}
				// The arguments are passed by position, so the strings must stay in the order
				// uploadSetting expects. The type and model identify the device.
				mWebDataManager.uploadSetting(Globals.myPhone, headset, remote, vibrate, compatible, channel, remote_mode, sleepTimer, volume, mDevice.getType(),
						mDevice.getModel());

				MyToast.show(getApplicationContext(), getString(R.string.setting_update_success));
			}
		});
	}

	/**
	 * Ends the whole process rather than just closing this screen.
	 */
	private void finishApplication() {
		System.exit(0);
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
