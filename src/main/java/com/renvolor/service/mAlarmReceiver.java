/*
 * Handles an alarm broadcast whose "Bundle" extra carries a serialized controller, a
 * SerializableMap and a device. Unless the bundle's OpType is the TV or AC code, it sends a POWER
 * signal through the controller unpacked from the bundle. A missing key or a null controller, map
 * or device ends the call with no signal.
 */
package com.renvolor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvolor.data.UserDevice;
import com.renvolor.hardware.Controller;

import java.util.HashMap;
import java.util.Map;

public class mAlarmReceiver extends BroadcastReceiver {

	private VoiceService mVoiceService;
	private static final int TV_OPERATION = 1;
	private static final int AC_OPERATION = 2;
	/**
	 * These static fields are overwritten by each received broadcast rather than kept between
	 * calls.
	 */
	private static UserDevice dev = new UserDevice();
	private static Map<String,String> map = new HashMap<String, String>();
	private static SerializableMap myMap;
	private static Controller mController = new Controller();
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getBundleExtra("Bundle");
		if(bundle == null || !bundle.containsKey("mController") || 
				!bundle.containsKey("SerializableMap") || 
				!bundle.containsKey("dev"))
			return;
		myMap = (SerializableMap)bundle.getSerializable("SerializableMap");
		map = myMap.getMap();
		mController = (Controller)bundle.getSerializable("mController");
		dev = (UserDevice)bundle.getSerializable("dev");
		if (mController == null || map == null || dev == null)
			return;
		// With no OpType, or any value other than 1 or 2, control falls through to the power
		// signal.
		if((bundle.containsKey("OpType") && bundle.getInt("OpType") == TV_OPERATION) ||
		   (bundle.containsKey("OpType") && bundle.getInt("OpType") == AC_OPERATION)  )
			return;
		mController.sendPowerSignal(context, "POWER");
	}

}
