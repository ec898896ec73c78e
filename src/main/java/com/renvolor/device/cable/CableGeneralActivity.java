/*
 * Cable set-top remote screen whose three buttons send different key signals depending on whether
 * the program layout is showing (mOnProgramLayout). On init it first checks the controller for a
 * valid IR code; only then are the widgets set up and the key names registered. Where a key may
 * not exist, a false result from sendSignal makes the alternate name be tried.
 */
package com.renvolor.device.cable;

import android.view.View;
import android.widget.PopupMenu;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.device.DeviceCableActivity;
import com.renvolor.layout.MyToast;

public class CableGeneralActivity extends DeviceCableActivity implements View.OnClickListener, View.OnTouchListener,
		PopupMenu.OnMenuItemClickListener {

	@Override
	public void initValue() {
		super.initValue();
		Trace.getInstance().trace(getClass().getName());
		// Without a valid code, only the toast is shown and the widgets and button map are left
		// unset.
		if (!mController.hasValidIrCode()) {
			MyToast.show(getApplicationContext(), getString(R.string.brandchoose_toast_internetconnectionerror));
			return;
		}
		initialWidget();
		setupBasicButtonMap();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {

		// Off the program layout this button acts as back: RETURN first, and EXIT if that send
		// reports failure.
		case R.id.cable_mute: {
			if (mOnProgramLayout) {
				sendSignal("MUTE");
			} else {
				if (!sendSignal("RETURN"))
					sendSignal("EXIT");
			}
			break;
		}

		case R.id.cable_power: {

			if (mOnProgramLayout) {
				sendPowerSignal("POWER");
			} else {
				sendSignal("HOME");
			}
			break;
		}

		case R.id.cable_tv: {
			if (mOnProgramLayout) {
				if (!sendSignal("TV"))
					sendSignal("tv/radio");
			} else {
				sendSignal("MENU");
			}
			break;
		}

		default:
			break;
		}

	}

	protected void initialWidget() {
		super.initialWidget();
	}

	protected void setupBasicButtonMap() {
		super.setupBasicButtonMap();
		// Adds the key names this screen's buttons send on top of those the parent registers.
		mBasicButtonMap.put("MUTE", 1);
		mBasicButtonMap.put("POWER", 1);
		mBasicButtonMap.put("RETURN", 1);
		mBasicButtonMap.put("HOME", 1);
		mBasicButtonMap.put("MENU", 1);
	}

}
