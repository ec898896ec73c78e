/*
 * Shows a two-page TV remote in a pager and turns button presses into named signals sent through
 * the inherited controller. The first page maps the three top buttons to mute, power and source.
 * The second page maps the same buttons to return, home and menu. changeRemote swaps icons, labels
 * and the mOnProgramLayout flag, and onClick reads that flag to choose the signal. While a
 * countdown is marked running, OK and arrow presses either return the pager to page 0 or restart
 * the countdown, and CountDownEvent returns to page 0 after five idle seconds.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.layout.MyToast;
import com.renvolor.tv.TvGuideActivity;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.GalleryPoint;

import java.util.ArrayList;

import org.normelor.lib.util.AppUtil;

public class DeviceTVActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener {
	private ImageView mPowerBtn;
	private ImageView mSourceBtn;
	private ImageView mMuteBtn;

	private TextView mPowerTxt;
	private TextView mSourceTxt;
	private TextView mMuteTxt;

	private RelativeLayout mProgramLayout;
	private RelativeLayout mOkLayout;

	private ViewPager pager;
	private GalleryPoint mGalleryPoint;

	private final int PROGRAM_LAYOUT = 0;
	/**
	 * True while page 0 is showing. Only changeRemote sets it, and onClick reads it to pick
	 * between each button's two meanings.
	 */
	private boolean mOnProgramLayout = true;

	private Chronometer mChronometer = null;

	/**
	 * Holds the pager's page views. ViewPagerAdapter takes its page count and page views from this
	 * list.
	 */
	private ArrayList<View> viewContainter = new ArrayList<>();

	@Override
	@SuppressLint("InflateParams")
	public void findViewsById() {
		mPowerBtn = (ImageView) findViewById(R.id.tv_power);
	}

	@Override
	public void initValue() {
		super.initValue();

		// 打开页面动作
		Trace.getInstance().trace(getClass().getName());

		// With no controller, or when it doesn't report a valid IR code, only a toast is shown.
		// The pager then gets no adapter and the button map is not rebuilt.
		if (mController == null || Boolean.valueOf(mController.hasValidIrCode()) != true) {
			MyToast.show(getApplicationContext(), getString(R.string.brandchoose_toast_internetconnectionerror));
		} else {
			initialWidget();
			setupBasicButtonMap();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("DeviceTv");
		TraceUtil.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("DeviceTv");
		TraceUtil.onPause(this);
	}

	@Override
	public void initListener() {
		findViewById(R.id.tv_title).setOnClickListener(this);
		// Returning false leaves the long press unconsumed, so the title's click handler can also
		// run when the finger lifts.
		findViewById(R.id.tv_title).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				OpenBatteryTest();
				return false;
			}
		});
		findViewById(R.id.setting_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		// 首页按钮
		findViewById(R.id.tv_mute).setOnClickListener(this);
		findViewById(R.id.tv_power).setOnClickListener(this);
		findViewById(R.id.tv_source).setOnClickListener(this);

		mProgramLayout.findViewById(R.id.tv_up).setOnClickListener(this);
		mProgramLayout.findViewById(R.id.tv_down).setOnClickListener(this);
		mProgramLayout.findViewById(R.id.tv_channel_list).setOnClickListener(this);

		// 箭头按钮
		mOkLayout.findViewById(R.id.menu_up).setOnClickListener(this);
		mOkLayout.findViewById(R.id.menu_down).setOnClickListener(this);
		mOkLayout.findViewById(R.id.menu_left).setOnClickListener(this);
		mOkLayout.findViewById(R.id.menu_right).setOnClickListener(this);

		// 确定按钮
		mOkLayout.findViewById(R.id.tv_ok).setOnClickListener(this);

		// 数字按钮
		findViewById(R.id.tv_number).setOnClickListener(this);
	}

	/**
	 * Sets the base to now, so CountDownEvent measures idle time from this moment.
	 */
	private void starChronometer() {
		// 屏幕倒计时
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		isChronometerRunning = true;
	}

	private void stopChronometer() {
		mChronometer.stop();
		isChronometerRunning = false;
	}

	@Override
	public void onClick(View v) {
		// The click sound has already played by the time a listener runs, so this silences the
		// view only from its next click on.
		v.setSoundEffectsEnabled(false);
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.setting_btn:
			// 前往设备设置界面
			Intent settingsIntent = new Intent(this, DeviceSettingsActivity.class);
			settingsIntent.putExtra("device_id", mDevice.getId());
			startActivity(settingsIntent);
			break;

		case R.id.tv_mute:
			if (mOnProgramLayout) {
				sendSignal("MUTE");
			} else
				sendSignal("RETURN");
			break;

		// On page 0 the power press goes through sendPowerSignal rather than the plain sendSignal.
		case R.id.tv_power:
			if (mOnProgramLayout)
				sendPowerSignal("POWER");
			else
				sendSignal("HOME");
			break;

		case R.id.tv_title:
			showWindow(v);
			break;

		/* 源选择or菜单选择 */
		case R.id.tv_source:
			// Tries INPUT first, then SOURCE, then TV/AV, moving to the next name only when
			// sendSignal returns false.
			if (mOnProgramLayout) {
				if (!sendSignal("INPUT")) {
					if (!sendSignal("SOURCE")) {
						sendSignal("TV/AV");
					}
				}
			} else
				sendSignal("MENU");
			break;

		/* 数字按键 */
		case R.id.tv_number:
			// setupBasicButtonMap adds digit keys only when the device actually has them, so "5"
			// stands in for a full number pad.
			if (mBasicButtonMap.containsKey("5")) {// 支持数字按键
				showNumDialog(this);
			} else {
				showMoreDialog(this);
			}
			break;

		/* 上下电视节目 */
		case R.id.tv_up:
			sendSignal("CH+");
			break;

		case R.id.tv_down:
			sendSignal("CH-");
			break;

		/* 频道列表选择 */
		case R.id.tv_channel_list:
			OpenChannelsList();
			break;

		/* OK键 */
		case R.id.tv_ok:
			sendSignal("OK");

			// Once a selection is confirmed, the countdown stops and the remote goes straight back
			// to the program page.
			if (isChronometerRunning) {
				stopChronometer();
				pager.setCurrentItem(0);
			}

			break;

		/* 箭头按键 */
		case R.id.menu_up:
			// Each arrow press restarts the countdown, so the five-second timeout counts from the
			// last navigation key and not the first.
			sendSignal("UP");
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;

		case R.id.menu_left:
			sendSignal("LEFT");
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;

		case R.id.menu_down:
			sendSignal("DOWN");
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;

		case R.id.menu_right:
			sendSignal("RIGHT");
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		}

		// Returning false never consumes the touch, so clicks and long clicks still reach their
		// listeners.
		return false;
	}

	private void initialWidget() {
		pager.setAdapter(new ViewPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Switching pages keeps the icons, labels, mOnProgramLayout and the page indicator in
			// step with the visible page.
			public void onPageSelected(int position) {
				changeRemote(position);
				mGalleryPoint.setActivatePoint(position);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		mGalleryPoint.setPointMarge(AppUtil.dip2px(this, 10.0F));
		// Two points, one per remote page.
		mGalleryPoint.setPointCount(2);

		((TextView)findViewById(R.id.tv_title)).setText(mDevice.getName());
		// onPageSelected does not fire for the first page, so the page 0 state is applied here
		// directly.
		changeRemote(0);

		mChronometer = (Chronometer) findViewById(R.id.tv_chronometer);
		mChronometer.setOnChronometerTickListener(new CountDownEvent());
	}

	/**
	 * Buttons whose signal the controller doesn't know (getButtonIndex below 0) are dimmed to
	 * alpha 31 of 255, about 12 percent, and all others are fully opaque. API 16 and later use the
	 * int image alpha. Older versions use the float view alpha, where 31f / 255 is about 0.12.
	 */
	@SuppressLint("NewApi")
	private void changeRemote(int position) {
		if (position == 0) {
			mMuteBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_mute_btn));
			mPowerBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_turn_btn));
			mSourceBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_input));

			mMuteTxt.setText(getString(R.string.device_button_mute));
			mPowerTxt.setText(getString(R.string.device_button_power));
			mSourceTxt.setText(getString(R.string.device_button_source));

			if (Build.VERSION.SDK_INT >= 16) {
				if (mController.getButtonIndex("MUTE") < 0)
					mMuteBtn.setImageAlpha(31);
				else
					mMuteBtn.setImageAlpha(255);

				if (mController.getButtonIndex("POWER") < 0)
					mPowerBtn.setImageAlpha(31);
				else
					mPowerBtn.setImageAlpha(255);

				if (mController.getButtonIndex("INPUT") < 0 && mController.getButtonIndex("SOURCE") < 0 && mController.getButtonIndex("TV/AV") < 0)
					mSourceBtn.setImageAlpha(31);
				else
					mSourceBtn.setImageAlpha(255);
			} else {
				if (mController.getButtonIndex("MUTE") < 0)
					mMuteBtn.setAlpha(31f / 255);
				else
					mMuteBtn.setAlpha(1f);

				if (mController.getButtonIndex("POWER") < 0)
					mPowerBtn.setAlpha(31f / 255);
				else
					mPowerBtn.setAlpha(1f);

				if (mController.getButtonIndex("INPUT") < 0 && mController.getButtonIndex("SOURCE") < 0)
					mSourceBtn.setAlpha(31f / 255);
				else
					mSourceBtn.setAlpha(1f);
			}
			mOnProgramLayout = true;
		} else {
			mMuteBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_back2_btn));
			mPowerBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_home));
			mSourceBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_menu_btn));

			mMuteTxt.setText(getString(R.string.device_button_return));
			mPowerTxt.setText(getString(R.string.device_button_home));
			mSourceTxt.setText(getString(R.string.device_button_menu));

			if (Build.VERSION.SDK_INT >= 16) {
				if (mController.getButtonIndex("RETURN") < 0)
					mMuteBtn.setImageAlpha(31);
				else
					mMuteBtn.setImageAlpha(255);

				if (mController.getButtonIndex("HOME") < 0)
					mPowerBtn.setImageAlpha(31);
				else
					mPowerBtn.setImageAlpha(255);

				if (mController.getButtonIndex("MENU") < 0)
					mSourceBtn.setImageAlpha(31);
				else
					mSourceBtn.setImageAlpha(255);
			} else {
				if (mController.getButtonIndex("RETURN") < 0)
					mMuteBtn.setAlpha(31f / 255);
				else
					mMuteBtn.setAlpha(1f);

				if (mController.getButtonIndex("HOME") < 0)
					mPowerBtn.setAlpha(31f / 255);
				else
					mPowerBtn.setAlpha(1f);

				if (mController.getButtonIndex("MENU") < 0)
					mSourceBtn.setAlpha(31f / 255);
				else
					mSourceBtn.setAlpha(1f);
			}

			mOnProgramLayout = false;
		}
	}

	@Override
	public int contentView() {
		return R.layout.device_tv_new;
	}

	/**
	 * Rebuilds the set of supported key names from scratch; the value 1 only marks that a key is
	 * present. The fifteen navigation, volume and channel keys are always listed. Digits and "+10"
	 * are added only when the controller reports a button with that name for some index below the
	 * device's button count.
	 */
	void setupBasicButtonMap() {
		mBasicButtonMap.clear();

		mBasicButtonMap.put("MUTE", 1);
		mBasicButtonMap.put("POWER", 1);
		mBasicButtonMap.put("INPUT", 1);
		mBasicButtonMap.put("HOME", 1);
		mBasicButtonMap.put("RETURN", 1);
		mBasicButtonMap.put("MENU", 1);
		mBasicButtonMap.put("CH+", 1);
		mBasicButtonMap.put("CH-", 1);
		mBasicButtonMap.put("VOL+", 1);
		mBasicButtonMap.put("VOL-", 1);
		mBasicButtonMap.put("UP", 1);
		mBasicButtonMap.put("LEFT", 1);
		mBasicButtonMap.put("OK", 1);
		mBasicButtonMap.put("RIGHT", 1);
		mBasicButtonMap.put("DOWN", 1);

		for (int i = 0; i < mDevice.getBtnCount(); ++i) {
			String btnName = mController.getButtonName(i);
			if (btnName.equals("1") || btnName.equals("2") || btnName.equals("3") || btnName.equals("4") || btnName.equals("5") || btnName.equals("6") || btnName.equals("7")
					|| btnName.equals("8") || btnName.equals("9") || btnName.equals("0") || btnName.equals("+10"))
				mBasicButtonMap.put(btnName, 1);
		}
	}

	// 打开频道列表
	private void OpenChannelsList() {
		Intent intent = new Intent(this, TvGuideActivity.class);
		intent.putExtra("device_id", mDevice.getId());
		// Passes the saved music volume on so the guide screen receives the same value.
		intent.putExtra("saved_musci_volume", mSavedMusicVolume);
		startActivity(intent);
	}


	// 页面滑动处理类
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewContainter.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewContainter.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewContainter.get(position));
			return viewContainter.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private boolean isChronometerRunning = false;
	/**
	 * Idle limit in milliseconds for the countdown.
	 */
	private final int MENU_ELAPSED_TIME = 5000; // 默认5秒

	/**
	 * 界面倒计时
	 */
	@SuppressWarnings("deprecation")
	public class CountDownEvent implements Chronometer.OnChronometerTickListener {

		@Override
		public void onChronometerTick(Chronometer chrono) {
			// Ticks arrive about once a second. With a base of 100000 ms and a tick at 105500 ms,
			// 5500 > 5000, so the countdown stops and page 0 is shown. At exactly 105000 ms the
			// limit isn't yet passed, so it waits for the next tick.
			if (SystemClock.elapsedRealtime() - chrono.getBase() > MENU_ELAPSED_TIME) {
				stopChronometer();
				pager.setCurrentItem(0);
			}
		}
	}
}
