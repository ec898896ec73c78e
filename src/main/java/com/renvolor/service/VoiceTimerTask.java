/*
 * Waits on its own thread for a delay read from a slot map, then reports to a handler. The
 * constructor parses the "time" and "unit" entries and stores the handler. run converts the delay
 * to seconds, sleeps, and posts a message whose bundle holds a "success" flag.
 */
package com.renvolor.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvolor.data.UserDevice;

import java.util.Map;

public class VoiceTimerTask extends Thread {
	/**
	 * Static, so every instance posts to the handler given to the most recently constructed task.
	 */
	private static Handler mhandler;
	private long delay = 0;
	private String unit = null;
	boolean success = false;
	
	public VoiceTimerTask(Map<String, String> slot,Handler handler, UserDevice dev){
		if (slot.containsKey("time") && slot.get("time") != null)
			delay = Long.parseLong(slot.get("time"));
		if (slot.containsKey("unit") && slot.get("unit") != null)
			unit = slot.get("unit");
		mhandler = handler;
	}
	@Override
	public void run(){
		Bundle bundle = new Bundle();
		if(delay != 0 && unit != null){
			// Any unit other than SECOND or MINUTE counts as hours, so time 2 with unit "minute"
			// gives 120 seconds and a 120000 ms sleep. A missing or zero time, or a missing unit,
			// skips the wait and reports success straight away. An interrupted sleep reports
			// false.
			if (unit.equalsIgnoreCase("SECOND")) 
				delay = delay * 1;
			else if(unit.equalsIgnoreCase("MINUTE")) 
				delay = delay * 60;
			else 
				delay = delay * 3600;
			try {
				Thread.sleep(delay * 1000);
				success = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else 
			success = true;
		bundle.putBoolean("success",success);
		Message message = mhandler.obtainMessage();
	    message.setData(bundle);
	    message.sendToTarget();
	}

}
