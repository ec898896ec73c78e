/*
 * Drives a DVD remote screen: each tap on a layout button becomes a named key sent through
 * sendSignal or sendPowerSignal, and some buttons fall back to a second key when the first is
 * refused. initListener wires the buttons and then calls initialWidget, which uses the power and
 * eject views found by findViewsById, so findViewsById must run first. changeRemote switches the
 * power and eject buttons between a play set and a menu set and records the choice in
 * mOnPlayLayout, which onClick reads to pick the key. initValue fills mBasicButtonMap with the key
 * names this screen handles.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DeviceDvdActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener{

	private ImageView mPowerBtn, mEjectBtn;
	/**
	 * Mode value for changeRemote; any other int selects the menu layout.
	 */
	private final int PLAY_LAYTOUT = 0;
	/**
	 * True while the power, eject and mute buttons stand for POWER, EJECT or DVD/TV, and MUTE;
	 * false when they send HOME, MENU and RETURN instead.
	 */
	private boolean mOnPlayLayout = true;
	private ImageView volUp, volDown;
	/**
	 * Pages handed out by ViewPagerAdapter, indexed by position.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	private LinearLayout volButtons;
	@SuppressLint("InflateParams") @Override
	public void findViewsById() {
		mPowerBtn = (ImageView) findViewById(R.id.dvd_power);
		mEjectBtn = (ImageView) findViewById(R.id.dvd_eject);
	}

	public void initListener() {
		findViewById(R.id.dvd_menu).setOnClickListener(this);
		findViewById(R.id.dvd_power).setOnClickListener(this);
		findViewById(R.id.dvd_eject).setOnClickListener(this);
		findViewById(R.id.dvd_left).setOnClickListener(this);
		findViewById(R.id.dvd_right).setOnClickListener(this);
		findViewById(R.id.dvd_prev).setOnClickListener(this);
		findViewById(R.id.dvd_next).setOnClickListener(this);
		findViewById(R.id.dvd_ok).setOnClickListener(this);
		findViewById(R.id.combine_buttons_vol).setOnClickListener(this);
		// volButtons must be set here, before initialWidget dims it. The up and down views carry
		// TAG_VOL_UP and TAG_VOL_DOWN tags, and onClick reads those tags instead of their ids.
		volButtons = (LinearLayout) findViewById(R.id.combine_buttons_vol);
		volUp = (ImageView) volButtons.findViewById(R.id.combine_button_up);
		volUp.setTag(TAG_VOL_UP);
		volDown = (ImageView) volButtons.findViewById(R.id.combine_button_down);
		volDown.setTag(TAG_VOL_DOWN);
		volUp.setOnClickListener(this);
		volDown.setOnClickListener(this);
		findViewById(R.id.dvd_setting_btn).setOnClickListener(this);
		findViewById(R.id.dvd_back_btn).setOnClickListener(this);
		// Runs last, because it may remove the listeners just set on the eject, menu and volume
		// views.
		initialWidget();

	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(this.getClass().getName());
		super.initValue();
		// Without a valid IR code the screen shows a toast and returns before setupBasicButtonMap,
		// so the basic button map is left as it was.
		if (!mController.hasValidIrCode()) {
			MyToast.show(this
					.getApplicationContext(), getString(R.string.brandchoose_toast_internetconnectionerror));
			return;
		}
		Trace.getInstance().trace(this.getClass().getName());
		setupBasicButtonMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("DeviceDvd");
		TraceUtil.onResume(this);
	}

	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("DeviceDvd");
		TraceUtil.onPause(this);
	}
	/**
	 * Serves viewContainter views as pages: instantiateItem adds the view at a position to the
	 * pager and returns that same view as the page key, so isViewFromObject can match pages by
	 * identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		/**
		 * 获得所有要滑动的数据长度.
		 */
		@Override
		public int getCount() {
			return viewContainter.size(); 
		}

		/**
		 * 根据位置destroy item.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewContainter.get(position));

		}
		/**
		 * 根据位置instantiate item.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewContainter.get(position));
			return viewContainter.get(position);
		}
		/**
		 * check the view is from object.
		 */
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	public void onClick(View v) { 
		// Volume views are told apart by tag, so any tag on a view passed here must be an Integer
		// or the cast throws. The switch below still runs for them, but their ids match no case,
		// so it ends in default.
		if(v.getTag()!= null) {
			if(((Integer)(v.getTag())) == TAG_VOL_UP)
				sendSignal("VOL+");
			else if (((Integer)(v.getTag())) == TAG_VOL_DOWN)
				sendSignal("VOL-");
		}
		switch (v.getId()) {
		case R.id.dvd_menu:
			sendSignal("MENU");
			break;
		case R.id.dvd_power: 
			// In the menu layout the same button sends HOME instead of the power key.
			if(mOnPlayLayout) {
				sendPowerSignal("POWER");
			} else {
				sendSignal("HOME");
			}
			break;
		case R.id.dvd_eject:
			if(mOnPlayLayout) {
				// A false result from sendSignal makes the button try DVD/TV, so one button covers
				// code sets that have either key.
				if(!sendSignal("EJECT")) {
					sendSignal("DVD/TV");
				}
			} else {
				sendSignal("MENU");
			}
			break;
		case R.id.dvd_left:
			// REWIND falls back to LEFT when the device has no rewind key.
			if(!sendSignal("REWIND"))
				sendSignal("LEFT");
			break;
		case R.id.dvd_right:
			// Falls back from FAST_FORWARD to FORWARD to RIGHT, sending the first key the code set
			// has.
			if(!sendSignal("FAST_FORWARD"))
				if(!sendSignal("FORWARD"))
					sendSignal("RIGHT");
			break;
		case R.id.dvd_prev:
			sendSignal("PREVIOUS");
			break;
		case R.id.dvd_next:
			sendSignal("NEXT");
			break;
		case R.id.dvd_ok:
			sendSignal("OK");
			break;
		case R.id.dvd_number:
			showNumDialog(this);

			break;
		case R.id.dvd_play:
			sendSignal("PLAY");
			break;
		case R.id.dvd_stop:
			// PAUSE is sent only when STOP is refused.
			if(!sendSignal("STOP"))
				sendSignal("PAUSE");
			break;
		case R.id.dvd_setting_btn:
			// The device id is passed as a string extra, which DeviceMoreButtonActivity parses
			// back to an int.
			Intent intent = new Intent(this.getActivity(),
					DeviceMoreButtonActivity.class);
			intent.putExtra(
					"DeviceId",
					"" + mDevice.getId());
			startActivity(intent);
			break;
		case R.id.dvd_mute:
			if(mOnPlayLayout) {
				sendSignal("MUTE");
			} else {
				sendSignal("RETURN");
			}
			break;
		case R.id.dvd_menu_up:
			sendSignal("UP");
			break;
		case R.id.dvd_menu_down:
			sendSignal("DOWN");
			break;
		case R.id.dvd_menu_left:
			sendSignal("LEFT");
			break;
		case R.id.dvd_menu_right:
			sendSignal("RIGHT");
			break;
		case R.id.dvd_back_btn:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	private void initialWidget(){
		TextView title = (TextView) findViewById(R.id.dvd_title);
		title.setText(mDevice.getName());
		// Starts in the play layout, so mOnPlayLayout is true and the checks below use play-mode
		// keys.
		changeRemote(0);	
		
		// A negative button index means the key is absent. Eject is dimmed to 0.24 and loses its
		// listener only when both EJECT and DVD/TV are absent, which matches the fallback in
		// onClick.
		if((mController.getButtonIndex("EJECT")<0) && (mController.getButtonIndex("DVD/TV")<0)) {
			mEjectBtn.setAlpha((float)0.24);
			
			mEjectBtn.setOnClickListener(null);
		} 
		
		if(mController.getButtonIndex("MENU") < 0) {
			findViewById(R.id.dvd_menu).setAlpha((float)0.24);
			findViewById(R.id.dvd_menu).setOnClickListener(null);
		} 

		// Only VOL+ is checked; both volume halves and the volume label are dimmed together.
		if(mController.getButtonIndex("VOL+") < 0) {
			Log.d("juewanga","shezhile");
			volButtons.setAlpha((float)0.24);
			volDown.setOnClickListener(null);
			volUp.setOnClickListener(null);
			findViewById(R.id.dvd_label_vol).setAlpha((float)0.24);
		}
	}
	
	private void changeRemote(int mode) {
		if(mode == PLAY_LAYTOUT) {
			mPowerBtn.setImageDrawable(getResources().getDrawable(R.drawable.switch_click_front));
			mEjectBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_eject));
			// From API 16 the image alpha is set on a 0–255 scale, and older versions set view
			// alpha instead. Since 31/255 ≈ 0.12156863, both paths dim to the same level.
			if (Build.VERSION.SDK_INT >= 16) {
				if(mController.getButtonIndex("POWER") < 0) {
					mPowerBtn.setImageAlpha(31);
				} else {
					mPowerBtn.setImageAlpha(255);
				} 
				if((mController.getButtonIndex("EJECT") < 0) && (mController.getButtonIndex("DVD/TV")<0)) {
					mEjectBtn.setImageAlpha(31);
				} else {
					mEjectBtn.setImageAlpha(255);
				}
			} else {
				if(mController.getButtonIndex("POWER") < 0) {
					mPowerBtn.setAlpha((float)0.12156863);
				} else {
					mPowerBtn.setAlpha((float)1.0);
				} 
				if((mController.getButtonIndex("EJECT") < 0) && (mController.getButtonIndex("DVD/TV")<0)) {
					mEjectBtn.setAlpha((float)0.12156863);
				} else {
					mEjectBtn.setAlpha((float)1.0);
				}				
			}
			mOnPlayLayout = true;
		} else {
			// The menu layout judges power by HOME and eject by MENU, the same keys onClick sends
			// in this mode.
			mPowerBtn.setImageDrawable(getResources().getDrawable(R.drawable.switch_click_front));
			mEjectBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_menu_btn));
			
			if (Build.VERSION.SDK_INT >= 16) {
				if(mController.getButtonIndex("HOME") < 0) {
					mPowerBtn.setImageAlpha(31);
				} else {
					mPowerBtn.setImageAlpha(255);
				} 
				if(mController.getButtonIndex("MENU") < 0) {
					mEjectBtn.setImageAlpha(31);
				} else {
					mEjectBtn.setImageAlpha(255);
				}
			} else {
				if(mController.getButtonIndex("HOME") < 0) {
					mPowerBtn.setAlpha((float)0.12156863);
				} else {
					mPowerBtn.setAlpha((float)1.0);
				} 
				if(mController.getButtonIndex("MENU") < 0) {
					mEjectBtn.setAlpha((float)0.12156863);
				} else {
					mEjectBtn.setAlpha((float)1.0);
				}
			}
			mOnPlayLayout = false;
		}
	}
	void setupBasicButtonMap() {
		// Cleared first, so only the keys listed here remain, each mapped to 1.
		mBasicButtonMap.clear();
		mBasicButtonMap.put("MUTE", 1);
		mBasicButtonMap.put("POWER", 1);
		mBasicButtonMap.put("EJECT", 1);
		mBasicButtonMap.put("HOME", 1);
		mBasicButtonMap.put("RETURN", 1);
		mBasicButtonMap.put("MENU", 1);
		mBasicButtonMap.put("VOL+", 1);
		mBasicButtonMap.put("VOL-", 1);
		mBasicButtonMap.put("PLAY", 1);
		mBasicButtonMap.put("STOP", 1);
		mBasicButtonMap.put("REWIND", 1);
		mBasicButtonMap.put("FAST_FORWARD", 1);
		mBasicButtonMap.put("PREVIOUS", 1);
		mBasicButtonMap.put("NEXT", 1);
		mBasicButtonMap.put("UP", 1);
		mBasicButtonMap.put("LEFT", 1);
		mBasicButtonMap.put("OK", 1);
		mBasicButtonMap.put("RIGHT", 1);
		mBasicButtonMap.put("DOWN", 1);
		mBasicButtonMap.put("1", 1);
		mBasicButtonMap.put("2", 1);
		mBasicButtonMap.put("3", 1);
		mBasicButtonMap.put("4", 1);
		mBasicButtonMap.put("5", 1);
		mBasicButtonMap.put("6", 1);
		mBasicButtonMap.put("7", 1);
		mBasicButtonMap.put("8", 1);
		mBasicButtonMap.put("9", 1);
		mBasicButtonMap.put("0", 1);
		mBasicButtonMap.put("+10", 1);
		mBasicButtonMap.put("BACK", 1);
		mBasicButtonMap.put("\u56de\u770b", 1);
		
	}


	@Override
	public int contentView() {
		return R.layout.device_dvd_new;
	}

	/**
	 * Returning false leaves touch events to the views' normal click handling.
	 */
	public boolean onTouch(View v, MotionEvent arg1) {
		return false;
	}
}
