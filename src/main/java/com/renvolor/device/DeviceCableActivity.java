/*
 * Runs the remote-control screen for a cable box. A two-page ViewPager switches between a channel
 * page and a menu-navigation page. Three shared bottom buttons change icon, label and dimming to
 * match the page shown. Taps become named signals passed to sendSignal, or open settings, the
 * channel guide or a number dialog. A Chronometer acts as an idle timer: while it runs, arrow
 * presses restart it, and both OK and a tick past 5000 ms stop it and return to the channel page.
 * findViewsById must run before initValue and initListener, since both use the views it stores.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.layout.MyToast;
import com.renvolor.tv.TvGuideActivity;
import com.renvolor.util.NetUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.GalleryPoint;
import com.renvolor.widget.MyDialog;

import java.util.ArrayList;

import org.normelor.lib.util.AppUtil;
import org.normelor.lib.util.SystemOut;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public abstract class DeviceCableActivity extends BaseDeviceActivity implements View.OnClickListener, 
		View.OnTouchListener, PopupMenu.OnMenuItemClickListener {
	protected ImageView mMuteBtn;
	protected ImageView mPowerBtn;
	protected ImageView mTvBtn;
	protected TextView mMuteTxt;
	protected TextView mPowerTxt;
	protected TextView mTvTxt;
	protected ViewPager pager;
	protected GalleryPoint mGalleryPoint;
	protected RelativeLayout mProgramLayout;
	protected RelativeLayout mOkLayout;
	// Index of mProgramLayout in viewContainter, because findViewsById adds it first; page 1 is
	// mOkLayout.
	protected final int PROGRAM_LAYOUT = 0;
	// Set by changeRemote: true after it shows page 0 and false after any other page.
	protected boolean mOnProgramLayout = true;
	// Stays null until initialWidget finishes, so calling starChronometer or stopChronometer
	// earlier throws a NullPointerException.
	protected Chronometer mChronometer = null ;
	protected boolean isChronometerRunning = false;
	// Milliseconds, compared against SystemClock.elapsedRealtime minus the chronometer base, so
	// the return happens on the first tick after 5000 ms have passed.
	protected final int MENU_ELAPSED_TIME = 5000;
	// The order in which views are added sets their page positions, and the adapter reads pages
	// straight from this list.
	protected ArrayList<View> viewContainter = new ArrayList<View>();

	@Override
	@SuppressLint("InflateParams")
	public void findViewsById() {
		mMuteBtn = (ImageView) findViewById(R.id.cable_mute);
        mPowerBtn = (ImageView) findViewById(R.id.cable_power);
        mTvBtn = (ImageView) findViewById(R.id.cable_tv);
        
        mMuteTxt = (TextView) findViewById(R.id.cable_mute_text);
        mPowerTxt = (TextView) findViewById(R.id.cable_power_text);
        mTvTxt = (TextView) findViewById(R.id.cable_tv_text);
        
        // 初始化红外遥控布局
        mProgramLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.device_cable_remote1, null);
        mOkLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.device_cable_remote2, null);
        viewContainter.add(mProgramLayout);
        viewContainter.add(mOkLayout);
        pager = (ViewPager) findViewById(R.id.viewpager);
        mGalleryPoint = (GalleryPoint) findViewById(R.id.gallery_point);
        // mRemoteText is an inherited field.
        mRemoteText = (TextView) findViewById(R.id.bottom);
	}

	@SuppressLint("NewApi")
	@Override
	public void initValue() {
		super.initValue();
		// An early return leaves the pager without an adapter, mChronometer null and the basic
		// button map unchanged.
		if (!mController.hasValidIrCode()) {
			MyToast.show(getApplicationContext(), getString(R.string.brandchoose_toast_internetconnectionerror));
			return;
		}
		Trace.getInstance().trace(getClass().getName());
		initialWidget();
		setupBasicButtonMap();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("DeviceCable");
		TraceUtil.onResume(this);
	}
	
	@Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("DeviceCable");
        TraceUtil.onPause(this);
    }
	
	@Override
	public void initListener() {
		findViewById(R.id.cable_setting_btn).setOnClickListener(this);
		findViewById(R.id.cable_back_btn).setOnClickListener(this);
		findViewById(R.id.cable_mute).setOnClickListener(this);
		findViewById(R.id.cable_power).setOnClickListener(this);
		findViewById(R.id.cable_tv).setOnClickListener(this);
		
		mProgramLayout.findViewById(R.id.cable_up).setOnClickListener(this);
		mProgramLayout.findViewById(R.id.cable_down).setOnClickListener(this);
		mProgramLayout.findViewById(R.id.cable_channel_list).setOnClickListener(this);
		
		mOkLayout.findViewById(R.id.cable_menu_up).setOnClickListener(this);
		mOkLayout.findViewById(R.id.cable_menu_down).setOnClickListener(this);
		mOkLayout.findViewById(R.id.cable_menu_left).setOnClickListener(this);
		mOkLayout.findViewById(R.id.cable_menu_right).setOnClickListener(this);
		mOkLayout.findViewById(R.id.cable_ok).setOnClickListener(this);

    	findViewById(R.id.cable_number).setOnClickListener(this);
	}
	
	// Setting the base to now makes elapsed time count from this call, which is what
	// CountDownEvent measures against.
	protected void starChronometer() {
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		isChronometerRunning = true;
	}
	
	protected void stopChronometer() {
		mChronometer.stop();
		isChronometerRunning = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cable_back_btn:
			onBackPressed();
			break;
		case R.id.cable_setting_btn:
            Intent intent = new Intent(getActivity(), DeviceMoreButtonActivity.class);
            // The id is joined with an empty string so it is passed as a String extra, unlike the
            // "device_id" extra sent to TvGuideActivity.
            intent.putExtra("DeviceId", mDevice.getId() + "");
            startActivity(intent);
			break;
		case R.id.cable_up:
			sendSignal("CH+");
			break;
		case R.id.cable_down:
			sendSignal("CH-");
			break;
		case R.id.cable_channel_list:
			OpenChannelsList();
			break;
		case R.id.cable_ok:
			sendSignal("OK");
			// While a countdown runs, OK ends it and returns to the channel page; otherwise OK
			// only sends the signal.
			if (isChronometerRunning) {
				stopChronometer();
				pager.setCurrentItem(PROGRAM_LAYOUT);
			}
			break;
		case R.id.cable_menu_up:
			sendSignal("UP");
			// Stopping and then starting again resets the base, so the 5000 ms window counts from
			// this press.
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;
		case R.id.cable_menu_down:
			sendSignal("DOWN");
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;
		case R.id.cable_menu_left:
			sendSignal("LEFT");
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;
		case R.id.cable_menu_right:
			sendSignal("RIGHT");
			if (isChronometerRunning) {
				stopChronometer();
				starChronometer();
			}
			break;
		case R.id.cable_number:
			showNumDialog(this);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes the event to the activity's own touch handling and returns its result.
		return super.onTouchEvent(event);
	}
	
	protected void initialWidget() {
		pager.setAdapter(new ViewPagerAdapter());
		// onPageSelected keeps the bottom buttons and the indicator dots in step with the page the
		// user lands on.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				SystemOut.print("--------changed:" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				SystemOut.print("--------scrolled arg0:" + arg0);
				SystemOut.print("--------scrolled arg1:" + arg1);
				SystemOut.print("--------scrolled arg2:" + arg2);
			}

			@Override
			public void onPageSelected(int position) {
				SystemOut.print("--------selected:" + position);
				changeRemote(position);
				mGalleryPoint.setActivatePoint(position);
			}

		});
		// 10 dp is converted to pixels for the current screen density.
		mGalleryPoint.setPointMarge(AppUtil.dip2px(this, 10));
		// Two dots, matching the two views in viewContainter.
		mGalleryPoint.setPointCount(2);
		
		((TextView)(findViewById(R.id.cable_title))).setText(mDevice.getName());
		
		//initial the view type
	    changeRemote(PROGRAM_LAYOUT);
	    
	    // Only this tick listener ends an idle countdown without a tap.
	    mChronometer = (Chronometer)findViewById(R.id.cable_chronometer);
	    mChronometer.setOnChronometerTickListener(new CountDownEvent());
	}
	
	// Serves the two prebuilt views rather than creating views per position; each view is added to
	// the pager when needed and removed when released.
	class ViewPagerAdapter extends PagerAdapter {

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
			// The view itself is returned as the page key, so isViewFromObject only needs to
			// compare identity.
			return viewContainter.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	
	public class CountDownEvent implements Chronometer.OnChronometerTickListener {

		public void onChronometerTick(Chronometer chronometer) {
			// Example: if the base was set at 10000 ms and a tick comes at 15800 ms, 5800 > 5000,
			// so the timer stops and page 0 is shown.
			if (SystemClock.elapsedRealtime() - chronometer.getBase() > MENU_ELAPSED_TIME) {
				stopChronometer();
				pager.setCurrentItem(PROGRAM_LAYOUT);
			}
		}
	}

	@SuppressLint("NewApi")
	protected void changeRemote(int id) {
		// Any value other than 0 is treated as the menu page.
		if (id == PROGRAM_LAYOUT) {
			mMuteBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_mute_btn));
			mPowerBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_turn_btn));
			mTvBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_tv));
			
			mMuteTxt.setText(getString(R.string.device_button_mute));
			mPowerTxt.setText(getString(R.string.device_button_power));
			mTvTxt.setText(getString(R.string.device_button_live));
			// setImageAlpha takes an int from 0 to 255 and needs API 16. Older versions use
			// View.setAlpha with a float, and 31/255 = 0.12156863, so both branches dim by the
			// same amount.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				//设备不支持的按钮变灰
		        if (mController.getButtonIndex("MUTE")<0) {
		        	mMuteBtn.setImageAlpha(31);
				}else {
					mMuteBtn.setImageAlpha(255);
				}
		        if (mController.getButtonIndex("POWER")<0) {
		        	mPowerBtn.setImageAlpha(31);
				}else {
					mPowerBtn.setImageAlpha(255);
				}
		        // The TV button stays fully visible if the controller has either a "TV" or a
		        // "tv/radio" button; it is dimmed only when both are missing.
		        if (mController.getButtonIndex("TV")<0&&
		        		mController.getButtonIndex("tv/radio")<0) {
		        	mTvBtn.setImageAlpha(31);
				}else {
					mTvBtn.setImageAlpha(255);
				}
			}
			else {
				//设备不支持的按钮变灰
		        if (mController.getButtonIndex("MUTE")<0) {
		        	mMuteBtn.setAlpha(0.12156863f);
				}else {
					mMuteBtn.setAlpha(1f);
				}
		        if (mController.getButtonIndex("POWER")<0) {
		        	mPowerBtn.setAlpha(0.12156863f);
				}else {
					mPowerBtn.setAlpha(1f);
				}
		        if (mController.getButtonIndex("TV")<0&&
		        		mController.getButtonIndex("tv/radio")<0) {
		        	mTvBtn.setAlpha(0.12156863f);
				}else {
					mTvBtn.setAlpha(1f);
				}
			}
			// Records which set of bottom buttons is currently shown.
			mOnProgramLayout = true;
		} else {
			// On the menu page the same three views become return, home and menu, each dimmed when
			// the controller lacks that button.
			mMuteBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_back2_btn));
			mPowerBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_home));
			mTvBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_menu_btn));
			
			mMuteTxt.setText(getString(R.string.device_button_return));
			mPowerTxt.setText(getString(R.string.device_button_home));
			mTvTxt.setText(getString(R.string.device_button_menu));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				//设备不支持的按钮变灰
		        if (mController.getButtonIndex("RETURN")<0) {
		        	mMuteBtn.setImageAlpha(31);
				}else {
					mMuteBtn.setImageAlpha(255);
				}
		        if (mController.getButtonIndex("HOME")<0) {
		        	mPowerBtn.setImageAlpha(31);
				}else {
					mPowerBtn.setImageAlpha(255);
				}
		        if (mController.getButtonIndex("MENU")<0) {
		        	mTvBtn.setImageAlpha(31);
				}else {
					mTvBtn.setImageAlpha(255);
				}
			}
			else {
				//设备不支持的按钮变灰
		        if (mController.getButtonIndex("RETURN")<0) {
		        	mMuteBtn.setAlpha(0.12156863f);
				}else {
					mMuteBtn.setAlpha(1f);
				}
		        if (mController.getButtonIndex("HOME")<0) {
		        	mPowerBtn.setAlpha(0.12156863f);
				}else {
					mPowerBtn.setAlpha(1f);
				}
		        if (mController.getButtonIndex("MENU")<0) {
		        	mTvBtn.setAlpha(0.12156863f);
				}else {
					mTvBtn.setAlpha(1f);
				}
			}
			mOnProgramLayout = false;
		}
	}
	
	protected void setupBasicButtonMap() {
		// Clearing first drops entries from any earlier call or from the base class, so the map
		// holds exactly the names below, each mapped to 1.
		mBasicButtonMap.clear();
		mBasicButtonMap.put("CH+", 1);
		mBasicButtonMap.put("CH-", 1);
		
		mBasicButtonMap.put("VOL+", 1);
		mBasicButtonMap.put("VOL-", 1);
	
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
		// "+10" is a key in its own right alongside the single digits.
		mBasicButtonMap.put("+10", 1);
		
		mBasicButtonMap.put("BACK", 1);
	}
	
	// Without network it only shows a confirm dialog whose click handler does nothing. With
	// network it opens the TV guide, passing the device id and the saved music volume.
	private void OpenChannelsList() {
		// 无网络
		if (!NetUtil.isNetAvaiable()) {

			MyDialog.showConfirmDialog(getActivity(), getString(R.string.please_connect_network),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
		} else {

			Intent intent = new Intent(this, TvGuideActivity.class);
			intent.putExtra("device_id", mDevice.getId());
			intent.putExtra("saved_musci_volume", mSavedMusicVolume);
			startActivity(intent);
		}

	}

	@Override
	public int contentView() {
		// findViewsById looks up its ids in this layout.
		return R.layout.device_cable_new;
	}
	
}
