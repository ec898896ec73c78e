/*
 * Test screen that repeatedly sends a VOL- signal to a device, counting down a number of
 * transmissions. The count-down button parses a count, raises the flag and starts a TimeThread.
 * That thread sends one signal every five seconds, decrements the shared count and messages the
 * main-thread handler to refresh the label. Sending stops when the count reaches zero or the flag
 * is cleared by Stop or End.
 */
package com.renvolor.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.Controller;

public class BatteryTestActivity extends Activity {

	private Button startButton;
	private Button stopButton;
	private Button endButton;
	private Button countDownButton;

	private TextView transmitCountTextView;
	private EditText countDownEditText;
	private UserDevice mDevice = null;
	private Controller mController = null;
	/**
	 * Only started from the count-down button; the initial instance is replaced when it is not
	 * alive.
	 */
	Thread mBatteryThread = new Thread(new TimeThread());
	
	private int transmitCount = 0;
	boolean tansmitFlag = false;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_battery);
		init();
	}

	@SuppressLint("HandlerLeak")
	public void init() {
		
		// The device id extra is read as a long and cast to int, with -1 when absent. A null
		// device returns before any view is bound, so no button gets a listener.
		mDevice = Globals.getUserDevice((int) getIntent().getLongExtra("device_id", -1));
		if (mDevice == null)
			return;
		
		mController = new Controller(mDevice);
		

		transmitCountTextView = (TextView) findViewById(R.id.textView);
		startButton = (Button) findViewById(R.id.buttonSend);
		stopButton = (Button) findViewById(R.id.buttonStop);
		endButton = (Button) findViewById(R.id.buttonEnd);

		countDownEditText = (EditText) findViewById(R.id.setting_transmit_count);
		countDownButton = (Button) findViewById(R.id.setting_start_countDown);

		transmitCountTextView.setText("Transmit Count:" + transmitCount);

		// Created on the UI thread, so handleMessage runs there. The message carries no data; the
		// label reads the current field value.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				transmitCountTextView.setText("Transmit Count:"+transmitCount);
			}
		};

		startButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				// Start only raises the flag and starts no thread. Sending resumes only if a
				// TimeThread is still inside its loop, for example still in its five-second sleep.
				tansmitFlag = true;
				startButton.setEnabled(false);
				countDownButton.setEnabled(false);
			}

		});

		stopButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tansmitFlag = false;
				startButton.setEnabled(true);
				countDownButton.setEnabled(true);
			}
		});

		endButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A count of 0 makes a running loop exit at its next check.
				transmitCount = 0;
				tansmitFlag = false;
				transmitCountTextView.setText("Transmit Count:" + transmitCount);
				startButton.setEnabled(true);
				countDownButton.setEnabled(true);
			}
		});

		countDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty, non-numeric or too-large input leaves the count at 0, which goes to the
				// toast branch.
				transmitCount = 0;
				if (countDownEditText.getText() != null) {
					String countDownString = countDownEditText.getText().toString();
					if (countDownString != null && !countDownString.isEmpty()) {
						try {
							transmitCount = Integer.parseInt(countDownString);
						} catch (NumberFormatException e) {
							transmitCount = 0;
						}
					}
				}
				if (transmitCount > 0) {
					startButton.setEnabled(false);
					countDownButton.setEnabled(false);
					tansmitFlag = true;

					// A finished thread cannot be restarted, so a new one is created when needed.
					if (!mBatteryThread.isAlive()) {
						mBatteryThread = new Thread(new TimeThread());
						mBatteryThread.start();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入合适的数字", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public class  TimeThread extends Thread {

		@Override
		public void run() {
			// With a count of 3, signals go out at about 0, 5 and 10 seconds. The loop exits after
			// the third sleep, around 15 seconds.
			while (transmitCount > 0 && tansmitFlag) {
				if (tansmitFlag) {
					mController.sendSignal(getApplicationContext(), "VOL-");
					transmitCount--;
					Message message = mHandler.obtainMessage();
					mHandler.sendMessage(message);
				}
				try {
					// An interrupt is only printed; the loop carries on with its next check.
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
