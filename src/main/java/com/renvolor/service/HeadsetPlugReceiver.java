/*
 * Turns headset plug broadcasts into a prompt by passing the same intent on to an activity. A
 * state of 0, or no state extra, opens the unplugged screen, and any other state opens the
 * plugged-in one. No prompt appears when the name, address or port name is pi-headset.
 */
package com.renvolor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvolor.hardware.HeadsetPlugInActivity;
import com.renvolor.hardware.HeadsetPlugOutActivity;

public class HeadsetPlugReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = 0;
		String name = null;
		String address = null;
		String portName = null;
		if (intent.hasExtra("state")) {
			state = intent.getIntExtra("state", 0);
		}
		if (intent.hasExtra("name")) {
			name = intent.getStringExtra("name");
		}
		if (intent.hasExtra("address")) {
			address = intent.getStringExtra("address");
		}
		if (intent.hasExtra("portName")) {
			portName = intent.getStringExtra("portName");
		}
		if ((name != null && name.equals("pi-headset")) || 
				(address != null && address.equals("pi-headset")) ||
				(portName != null && portName.equals("pi-headset"))	) {
			// pi-headset设备不做提示
		}else{
			// 拔出时开启提示
			if (state == 0) {
				intent.setClass(context, HeadsetPlugOutActivity.class);
			} else {
				// 插入时开启提示
				intent.setClass(context, HeadsetPlugInActivity.class);
			}
			// NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP reuses
			// the screen if it is already on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}
}
