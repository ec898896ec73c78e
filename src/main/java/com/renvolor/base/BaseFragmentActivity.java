/*
 * Base FragmentActivity with the same setup order as the plain activity base: onCreate builds the
 * AndQuery helper, sets the layout, and then runs findViewsById, initValue and initListener.
 * Fragments are swapped with the platform FragmentManager, by plain replace, by hide and show, or
 * by a FragmentTransactionExtended transition. The accelerometer listener is added in onCreate and
 * removed in onDestroy, so orientation flipping keeps running while the activity is paused.
 */
package com.renvolor.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.renvolor.aquery.AndQuery;

import java.util.ArrayList;

import org.normelor.lib.fragmentManager.FragmentTransactionExtended;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity implements SensorEventListener {
	protected AndQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AndQuery(this);
		setContentView(contentView());
		findViewsById();
		initValue();
		initListener();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered for the whole lifetime up to onDestroy, not only while resumed.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	protected Application app() {
		return getApplication();
	}

	protected abstract int contentView();

	public abstract void findViewsById();

	public abstract void initValue();

	public abstract void initListener();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate. It is skipped when no sensor manager was
		// obtained.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onDestroy();
	}

	/**
	 * Returns the platform android.app.FragmentManager, matching the android.app.Fragment types
	 * used here, even though this class extends the support FragmentActivity.
	 */
	public FragmentManager FragmentManager() {
		return getFragmentManager();
	}

	public void startActivity(Class<?> clz) {
		Intent intent = new Intent(this, clz);
		intent.putExtra("fromActivity", getClass().getName());
		startActivity(intent);
	}

	public Intent intent(Class<?> clz) {
		return new Intent(this, clz);
	}

	/**
	 * Only replaceFragmentToContainer updates this list.
	 */
	public ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	public void replaceFragmentToContainer(int contaienrID, Fragment replaceFragment) {
		if (replaceFragment == null) {
			return;
		}
		// Cleared first, so afterwards the list holds only the fragment just placed.
		fragmentList.clear();
		fragmentList.add(replaceFragment);
		FragmentTransaction fragmentTransaction = FragmentManager().beginTransaction();
		fragmentTransaction.replace(contaienrID, replaceFragment);
		fragmentTransaction.commit();
	}

	public void changeFragment(Fragment showFragment, Fragment hideFragment) {
		// Hide and show happen in one transaction, so both fragments switch together.
		FragmentManager().beginTransaction().hide(hideFragment).show(showFragment).commit();
	}

	public void changeFragment(int frameLayoutID, Fragment changeToFragment) {
		if (changeToFragment == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = FragmentManager().beginTransaction();
		fragmentTransaction.replace(frameLayoutID, changeToFragment);
		fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	public void changeFragment(int frameLayoutID, Fragment intoFragment, Fragment leaveFragment) {
		// Passes 7 as the default transition code to FragmentTransactionExtended.
		changeFragment(frameLayoutID, intoFragment, leaveFragment, 7);
	}

	@SuppressLint("CommitTransaction")
	public void changeFragment(int frameLayoutID, Fragment intoFragment, Fragment leaveFragment, int animation) {
		if (intoFragment == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = FragmentManager().beginTransaction();
		// Here the entering fragment is passed before the leaving one, and both go to
		// FragmentTransactionExtended with the container id.
		FragmentTransactionExtended fragmentTransactionExtended = new FragmentTransactionExtended(this,
				fragmentTransaction, intoFragment, leaveFragment, frameLayoutID);
		fragmentTransactionExtended.addTransition(animation);
		fragmentTransactionExtended.commit();
	}

	public Message getMessage(int id, Object obj) {
		Message msg = new Message();
		msg.what = id;
		msg.obj = obj;
		return msg;
	}

	protected boolean isUpsideDown = false;
	protected Sensor mSensor;
	protected SensorManager mSensorManager;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Tilt in degrees from atan2(x, z), between -180 and 180, truncated toward zero.
	 */
	private int getAngle(int x, int z) {
		double v = Math.atan2(x, z) * 180 / Math.PI;
		return (int)v;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (null == event.sensor) {
			return;
		}
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Uses the y and z axes, truncated to whole numbers first. Example: y = -5 and z = -8
			// give about -148 degrees, below -30, which switches an upright screen to reverse
			// portrait.
			int x = (int) event.values[1];
			int z = (int) event.values[2];
			int angle = getAngle(x, z);
			// The dead band between -30 and 30 keeps the screen from flipping back and forth:
			// after a flip, the angle must pass 30 to return to portrait.
			if (isUpsideDown == false && angle < -30) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				isUpsideDown = true;
			}

			else if (isUpsideDown == true && angle > 30) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isUpsideDown = false;
			}
		}
	}
}
