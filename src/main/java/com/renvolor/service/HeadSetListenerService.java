/*
 * Keeps a headset plug receiver registered for as long as the service lives. On creation it prints
 * the final fields declared by AudioManager. It then registers the receiver for headset plug
 * broadcasts unless the promptHeadset preference is 0. onDestroy unregisters the receiver and
 * starts the service again.
 */
package com.renvolor.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.renvolor.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class HeadSetListenerService extends Service {
	
	private static final String TAG = "HeadSetListenerService";
	private HeadsetPlugReceiver headsetPlugReceiver;
	private IBinder binder=new HeadSetLintenerBinder();
	
	@Override
	public IBinder onBind(Intent intent) {		
		return binder;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "HeadSetListenerService onCreate");
		super.onCreate();
		getValue();
		registerHeadsetPlugReceiver();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "HeadSetListenerService onStart");
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "HeadSetListenerService onStartCommand");
		// The base implementation returns START_STICKY by default, so the system recreates the
		// service after killing it.
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "HeadSetListenerService onDestroy");
		try {
			// Unregistering throws if the receiver was never registered, as when promptHeadset is
			// 0, so the exception is only logged.
			unregisterReceiver(headsetPlugReceiver);
		} catch (RuntimeException e) {
			Log.d(TAG, e.toString());
		}
		
		// Starting the service again right after it is destroyed keeps the listener running.
		Intent restartService = new Intent(this, HeadSetListenerService.class);
		restartService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(restartService);
		
	}

	private void registerHeadsetPlugReceiver() {
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
		int promptHeadset = sharedPreferencesUtil.getInt("promptHeadset", -1);
		// A missing preference reads as -1, so prompting is on by default; only an explicit 0
		// turns it off.
		if (promptHeadset != 0) {
			headsetPlugReceiver = new HeadsetPlugReceiver();
			IntentFilter mHeadsetFilter = new IntentFilter();
			mHeadsetFilter.addAction("android.intent.action.HEADSET_PLUG");
			registerReceiver(headsetPlugReceiver, mHeadsetFilter);
		}
	}
	

	public class HeadSetLintenerBinder extends Binder{
		HeadSetListenerService getService(){
			return HeadSetListenerService.this;
		}
	}
	
	/**
	 * Uses reflection to print the name and int value of each final field AudioManager declares.
	 * Static int fields print. Fields that getInt cannot read throw, and those exceptions are
	 * silently skipped.
	 */
	private void getValue() {
		try {
			Class<?> c = Class.forName("android.media.AudioManager");
			Field[] flds = c.getDeclaredFields();
			for (int i = 0; i < flds.length; i++) {
				String mod = Modifier.toString(flds[i]
						.getModifiers());
				if (mod != null && mod.indexOf("final") > -1) {
					try {
						System.out.println("HeadSetListenerService: " + "-------"
								+ flds[i].getName() + "-------"
								+ flds[i].getInt(int.class));
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
