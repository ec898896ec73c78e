package com.renvolor.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.Device;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.Controller;
import com.renvolor.identify.TakePhotoSuccessActivity;
import com.renvolor.layout.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user try the keys of the remote found for a model or a photo before keeping it. "It
 * works" hands the remote to the add-success screen, where it is saved to a room; "try another"
 * goes back to the choice. The intent carries the remote as "mDevice" and its type, brand and
 * model as "Device", "Brand" and "model".
 */
public class CheckDeviceForWorking extends BaseActivity implements View.OnClickListener {
	private Device mDevice;
	private String mDeviceName, mBrandName, mModelName;
	private Controller mController;
	private KKACManagerV2 mKKACManager;
	private List<String> mKeys = new ArrayList<String>();
	private GridView mKeyGrid;

	@Override
	public int contentView() {
		return R.layout.activity_check_device;
	}

	@Override
	public void findViewsById() {
		mKeyGrid = (GridView) findViewById(R.id.check_key_grid);
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		Intent intent = getIntent();
		mDevice = (Device) intent.getSerializableExtra("mDevice");
		mDeviceName = intent.getStringExtra("Device");
		mBrandName = intent.getStringExtra("Brand");
		mModelName = intent.getStringExtra("model");
		// Without a remote there are no keys to try, so the screen closes with a toast.
		if (mDevice == null) {
			MyToast.show(this, getString(R.string.modelchoose_toast_dataAcquireError));
			finish();
			return;
		}
		((TextView) findViewById(R.id.title_text)).setText(mBrandName + " " + mModelName);

		UserDevice device = new UserDevice();
		device.setType(mDeviceName);
		if (mDeviceName.equals("AC")) {
			// An AC remote has no key list: its power key is built from the remote id and tags.
			device.getIrSettings().setSignalRepeatCount(1);
			device.getIrSettings().setPowerRepeatCount(1);
			// A non-null mKKACManager marks AC mode, and the grid's click handler checks it.
			mKKACManager = new KKACManagerV2();
			mKeys.add("POWER");
		} else {
			device.setBtnCount(mDevice.getButtonCount());
			device.setButtonNames(mDevice.getButtonNames());
			device.setButtonCustomNames(mDevice.getButtonCustomNames());
			device.setButtonFormats(mDevice.getButtonFormats());
			device.setButtonCodes(mDevice.getButtonCodings());
			device.setButtonPulses(mDevice.getButtonPulses());
			device.setSettings(mDevice.getSettings());
			// Key names are stored joined by "=": "POWER=VOL+=VOL-" gives three cells. A click
			// sends the name at its cell's position.
			mKeys.addAll(Arrays.asList(mDevice.getButtonNames().split("=")));
		}
		mController = new Controller(device);
		mKeyGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.item_textview, mKeys));
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.check_works).setOnClickListener(this);
		findViewById(R.id.check_fails).setOnClickListener(this);
		mKeyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The AC grid has only POWER, so any cell sends the power frame.
				if (mKKACManager != null)
					sendAcPower();
				else
					mController.sendSignal(CheckDeviceForWorking.this, mKeys.get(position));
			}
		});
	}

	@Override
	public void onRestart() {
		// Once the device is saved, coming back here closes the add chain.
		if (Globals.addDeviceFlag) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.check_fails:
			onBackPressed();
			break;
		case R.id.check_works:
			// The add-success screen takes the device through its static field.
			TakePhotoSuccessActivity.mDevice = mDevice;
			startActivity(new Intent(this, TakePhotoSuccessActivity.class));
			break;
		}
	}

	/**
	 * Sends the power key of the AC remote: its tags are "key:value" pairs joined by "::".
	 */
	private void sendAcPower() {
		// Tags look like 1:"on"::2:"26" and give {1 -> on, 2 -> 26}. The quotes are stripped from
		// values.
		HashMap<Integer, String> tags = new HashMap<Integer, String>();
		try {
			if (mDevice.getAcTags() != null) {
				for (String pair : mDevice.getAcTags().split("::")) {
					String[] kv = pair.split(":");
					// A pair that does not split into exactly one key and one value is skipped.
					if (kv.length == 2)
						tags.put(Integer.valueOf(kv[0]), kv[1].replace("\"", ""));
				}
			}
			// The remote id and the tag keys must be integers. Any parse or library failure is
			// logged, and nothing is sent.
			mKKACManager.initIRData(Integer.parseInt(mDevice.getRemoterId()), tags);
			mKKACManager.setACStateV2FromString("");
			// The pattern read below is the one produced by this power toggle.
			mKKACManager.changePowerState();
		} catch (Exception e) {
			Log.e("CheckDeviceForWorking", "AC remote data", e);
			return;
		}
		int[] pattern = mKKACManager.getACIRPatternIntArray();
		// A null pattern sends nothing.
		if (pattern == null)
			return;
		String freq = mDevice.getFrequency();
		// Without a stored frequency the carrier is 38000 Hz.
		mController.sendIRSignal(this, freq == null || freq.isEmpty() ? 38000 : Integer.parseInt(freq),
				pattern, Controller.SignalType.NORMAL_SIGNAL, Integer.parseInt(mDevice.getRemoterId()));
	}
}
