/*
 * Base activity that fixes the setup order for subclasses: onCreate creates the AndQuery helper,
 * sets the layout from contentView(), and then calls findViewsById, initValue and initListener in
 * that order. Helpers cast views by id, launch activities tagged with this class's name, and hide
 * the keyboard. While resumed it reads the accelerometer and flips the screen between portrait and
 * reverse portrait when the device is turned over.
 */
package com.renvolor.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolor.aquery.AndQuery;

public abstract class BaseActivity extends Activity implements SensorEventListener {
	public AndQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AndQuery(this);
		setContentView(contentView());
		// Runs after setContentView so that findViewById lookups resolve against the inflated
		// layout.
		findViewsById();
		initValue();
		initListener();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The listener is registered while the activity is resumed.
	}

	public Application app() {
		return getApplication();
	}

	public TextView findTextView(int resId) {
		return (TextView) findViewById(resId);
	}

	public EditText findEditText(int resId) {
		return (EditText) findViewById(resId);
	}

	public Button findButton(int resId) {
		return (Button) findViewById(resId);
	}

	public ImageView findImageView(int resId) {
		return (ImageView) findViewById(resId);
	}

	public ListView findListView(int resId) {
		return (ListView) findViewById(resId);
	}

	public abstract int contentView();

	public abstract void findViewsById();

	public abstract void initValue();

	public abstract void initListener();

	/**
	 * The "fromActivity" extra carries this class's full name, so the started activity can check
	 * its caller with isComeTheActivity.
	 */
	public void startActivity(Class<?> clz) {
		Intent intent = new Intent(this, clz);
		intent.putExtra("fromActivity", getClass().getName());
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> clz, int requestCode) {
		Intent intent = new Intent(this, clz);
		intent.putExtra("fromActivity", getClass().getName());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * True only when the launching intent has a "fromActivity" extra equal to clz's full class
	 * name, as set by startActivity(Class) or startActivityForResult(Class, int).
	 */
	public boolean isComeTheActivity(Class<?> clz) {
		if (!getIntent().hasExtra("fromActivity"))
			return false;
		String className = clz.getName();
		String fromActivity = getIntent().getStringExtra("fromActivity");
		return className.equals(fromActivity) ? true : false;
	}

	public Intent intent(Class<?> clz) {
		return new Intent(this, clz);
	}

	/**
	 * When no view has focus, getCurrentFocus returns null. The resulting exception is swallowed,
	 * so the call does nothing.
	 */
	public void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public void setFullscreen() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public Message getMessage(int id, Object obj) {
		Message msg = new Message();
		msg.what = id;
		msg.obj = obj;
		return msg;
	}

	public Activity getActivity() {
		return this;
	}

	private boolean isUpsideDown = false;
	private Sensor mSensor;
	private SensorManager mSensorManager;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the accelerometer is read only while the
		// activity is in the foreground.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Tilt in degrees from atan2(x, z), between -180 and 180, truncated toward zero.
	 */
	private int getAngle(int x, int z) {
		double v = Math.atan2(x, z) * 180 / Math.PI;
		return (int) v;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (null == event.sensor) {
			return;
		}
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Uses the y and z axes, truncated to whole numbers before the angle is taken.
			// Example: y = -5 and z = -8 give about -148 degrees, which is below -30, so an
			// upright activity switches to reverse portrait.
			int x = (int) event.values[1];
			int z = (int) event.values[2];
			int angle = getAngle(x, z);
			// The gap between -30 and 30 stops repeated switching near the threshold: once
			// flipped, the angle must rise above 30 before the screen returns to portrait.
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
