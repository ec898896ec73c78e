/*
 * Drives a DVD remote screen for a scene and turns each button press into a named signal passed to
 * sendSignal or sendPowerSignal. A two-page ViewPager holds two pre-inflated button layouts: the
 * play controls and the menu/direction pad. Three top buttons (source, power, eject) change icon
 * and meaning with the page. changeRemote records the page in mOnPlayLayout and onClick reads it.
 * A number keypad opens in a bottom dialog. initListener and initialWidget use views looked up in
 * findViewsById, so findViewsById must run first.
 */
package com.renvolor.scene;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.aquery.AndQuery;
import com.renvolor.base.AndAdapter;
import com.renvolor.base.BaseAdapter;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.GalleryPoint;

import java.util.ArrayList;

import org.normelor.lib.util.AppUtil;
import org.normelor.lib.util.SystemOut;

public class SceneDvdActivity extends BaseSceneActivity implements
		OnClickListener, OnTouchListener{
	/**
	 * Index of the play-control page in the pager; changeRemote treats any other index as the menu
	 * page.
	 */
	private final int PLAY_LAYTOUT = 0;
	/**
	 * True while the play page is shown. onClick reads it to choose what the source, power and
	 * eject buttons send.
	 */
	private boolean mOnPlayLayout = true;
	/** circle*/
	private GalleryPoint mGalleryPoint;
	
	private ImageView mSourceBtn;
	private ImageView mPowerBtn;
	private ImageView mEjectBtn;
	
	private RelativeLayout mPlayLayout;
	private RelativeLayout mOkLayout;
	/** viewPager*/
	private ViewPager pager;
	/** pager parant*/
	private ArrayList<View> viewContainter = new ArrayList<View>();;
	/**current input source id*/
	private int mInputSourceId;
	/** dvd Num button name*/
	private String[] mButtonNames;
	/** dvd Num Dialog*/
	private Dialog mNumDialog;

	/**
	 * Serves the views already held in viewContainter instead of creating pages. The same view
	 * objects are attached and detached as pages come and go, so the listeners set on them in
	 * initListener stay in place.
	 */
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
			// An identity check is enough because instantiateItem returns the page view itself as
			// its key.
			return view == (object);
		}
	}
	
	@Override
	public int contentView() {
		return R.layout.scene_dvd;
	}

	@Override
	public void findViewsById() {
		mSourceBtn = (ImageView)findViewById(R.id.dvd_source);
		mPowerBtn = (ImageView)findViewById(R.id.dvd_power);
		mEjectBtn = (ImageView)findViewById(R.id.dvd_eject);
		// Inflated without a parent because the pager attaches them in instantiateItem. The order
		// they are added below fixes their indices: play page 0, menu page 1.
		mPlayLayout = (RelativeLayout)LayoutInflater.from(this).inflate(
				R.layout.device_dvd_remote1, null);
	    mOkLayout = (RelativeLayout)LayoutInflater.from(this).inflate(
				R.layout.device_dvd_remote2, null);
	    viewContainter.add(mPlayLayout);
		viewContainter.add(mOkLayout);
		pager = (ViewPager) findViewById(R.id.viewpager);
		/** circle */
		mGalleryPoint = (GalleryPoint) findViewById(R.id.gallery_point);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void initValue() {
		super.initValue();
		mInputSourceId = mScene.getInputSourceId();
		// If any controller lacks a valid IR code, a toast is shown and the method returns before
		// the trace and initialWidget. The pager then gets no adapter and the page dots are not
		// set up.
		for(int i = 0 ; i < mControllers.length ;i++){
			if(!mControllers[i].hasValidIrCode()){
				MyToast.show(getApplicationContext(),
						getString(R.string.brandchoose_toast_internetconnectionerror));
				return;
			}
		}
		Trace.getInstance().trace(getClass().getName());
		/** init widget*/
		initialWidget();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("SceneDvd");
        TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("SceneDvd");
        TraceUtil.onPause(this);
	}
	
	@Override
	public void initListener() {
		findViewById(R.id.dvd_title).setOnClickListener(this);
		findViewById(R.id.dvd_source).setOnClickListener(this);
		findViewById(R.id.dvd_power).setOnClickListener(this);
		findViewById(R.id.dvd_eject).setOnClickListener(this);
		mPlayLayout.findViewById(R.id.dvd_play).setOnClickListener(this);
		mPlayLayout.findViewById(R.id.dvd_stop).setOnClickListener(this);
		mPlayLayout.findViewById(R.id.dvd_left).setOnClickListener(this);
		mPlayLayout.findViewById(R.id.dvd_right).setOnClickListener(this);
		mPlayLayout.findViewById(R.id.dvd_prev).setOnClickListener(this);
		mPlayLayout.findViewById(R.id.dvd_next).setOnClickListener(this);
		mOkLayout.findViewById(R.id.dvd_menu_up).setOnClickListener(this);
		mOkLayout.findViewById(R.id.dvd_menu_down).setOnClickListener(this);
		mOkLayout.findViewById(R.id.dvd_menu_left).setOnClickListener(this);
		mOkLayout.findViewById(R.id.dvd_menu_right).setOnClickListener(this);
		mOkLayout.findViewById(R.id.dvd_ok).setOnClickListener(this);
		findViewById(R.id.dvd_number).setOnClickListener(this);
		findViewById(R.id.dvd_setting_btn).setOnClickListener(this);
		findViewById(R.id.dvd_back_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dvd_left:
			sendSignal("LEFT");
			break;
		case R.id.dvd_right:
			sendSignal("RIGHT");
			break;
		case R.id.dvd_power:
			// Example: on page 0 this sends "POWER" through sendPowerSignal; after a swipe to page
			// 1 the same button sends "HOME".
			if(mOnPlayLayout){
				sendPowerSignal("POWER");
			}else{
				sendSignal("HOME");
			}
			break;
		case R.id.dvd_number:
			showmNumDialog(this);
			break;
		case R.id.dvd_setting_btn:
			Intent intent = new Intent(this,SceneSettingsActivity.class);
        	intent.putExtra("activity_id", mScene.getId());
        	startActivity(intent);
			break;
		case R.id.dvd_eject:
			if(mOnPlayLayout){
				//第一步先发送DVD/TV按钮，如果按钮没有学到则发送退出按钮
				if (!sendSignal("DVD/TV")) {
					sendSignal("EJECT");
				}
			}else{
				sendSignal("MENU");
			}
			break;
		case R.id.dvd_play:
			sendSignal("PLAY");
			break;
		case R.id.dvd_stop:
			sendSignal("STOP");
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
		case R.id.dvd_ok:
			sendSignal("OK");
			break;
		case R.id.dvd_prev:
			sendSignal("REWIND");
			break;
		case R.id.dvd_next:
			sendSignal("FORWARD");
			break;
		case R.id.dvd_back_btn:
			finish();
			break;
		case R.id.dvd_source:
			if(mOnPlayLayout){
				// On the play page the source button sends the scene's custom name for its
				// input-source button, whose id is read once in initValue.
				sendSignal(mScene.getButtonCustomName(mInputSourceId));
			}else{
				sendSignal("RETURN");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
    /** init widget with adapter*/
	private void initialWidget() {
		// The adapter is set here instead of in findViewsById, so it depends on the IR-code check
		// in initValue passing.
		pager.setAdapter(new ViewPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SystemOut.print("--------selected:" + position);
				// Swapping the icons and mOnPlayLayout here keeps the top buttons in step with the
				// visible page; the dots follow the same position.
				changeRemote(position);
				mGalleryPoint.setActivatePoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				SystemOut.print("--------scrolled arg0:" + position);
				SystemOut.print("--------scrolled arg1:" + positionOffset);
				SystemOut.print("--------scrolled arg2:" + positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				SystemOut.print("--------changed:" + state);
			}
		});
		/** init circle point*/
		mGalleryPoint.setPointMarge(AppUtil.dip2px(this, 10));
		// Two dots, one per page. changeRemote(0) sets the play-page icons and state directly so
		// they match page 0 before any page change.
		mGalleryPoint.setPointCount(2);
		changeRemote(0);
	}
	
	@SuppressLint("NewApi")
	private void changeRemote(int position) {
		if(position == PLAY_LAYTOUT){
			mSourceBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_btn_input));
			mPowerBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_turn_btn));
			mEjectBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_btn_eject));
			// setImageAlpha needs Jelly Bean; older versions fall back to View.setAlpha. Both
			// leave the two buttons fully opaque.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				mSourceBtn.setImageAlpha(255);
				mPowerBtn.setImageAlpha(255);
			}else{
				mSourceBtn.setAlpha(1.0f);
				mPowerBtn.setAlpha(1.0f);
			}
			mOnPlayLayout = true;
		}else{
			// On the menu page the source, power and eject buttons show back, home and menu icons,
			// matching the RETURN, HOME and MENU signals in onClick. Alpha is not changed on this
			// branch.
			mSourceBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_back2_btn));
			mPowerBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_btn_home));
			mEjectBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_menu_btn));
			mOnPlayLayout = false;
		}
	}
    /** when dvd num button click*/
	private void clickEventNumber(String name) {
		// Maps keypad labels to signal names. The localized back label sends "look_back", "./.."
		// sends "-/--", and any digit other than 0 is sent as its label.
		if(getString(R.string.devicetv_button_back).equals(name)){
			sendSignal("look_back");
		}else if("./..".equals(name)){
			sendSignal("-/--");
		}else if("0".equals(name)){
			// Remotes label the zero key "0" or "0/10": "0" is tried first, then "0/10".
			if(!sendSignal("0")){
				sendSignal("0/10");
			}
		}else{
			sendSignal(name);
		}
	}
    /** dvd num dialog show method*/
	private void showmNumDialog(Context context) {
		// Built once. Index 9 is the back label, 10 is "0" and 11 is "./..", so the 3-column grid
		// shows a 4-row keypad with back, 0 and ./.. on the bottom row.
		if(mButtonNames == null){
			mButtonNames = new String[]{"1","2","3","4","5","6","7","8","9",getString(R.string.devicetv_button_back),"0","./.."};
		}
		// The dialog and its grid are built only on the first call and reused afterwards; later
		// calls just show it again.
		if(mNumDialog == null){
			mNumDialog = new Dialog(this);
			mNumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mNumDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
			mNumDialog.setContentView(R.layout.device_tv_fragment_number);
			GridView mNumGridView = (GridView)mNumDialog.findViewById(R.id.tv_num_grid);
			mNumGridView.setNumColumns(3);
			BaseAdapter<String> adapter = new BaseAdapter<String>(this,
					R.layout.view_num_btn) {
				@Override
				protected AndAdapter.IViewHolder<String> createViewHolder() {
					return new AndAdapter.ViewHolder<String>() {
						@Override
						public void update(String item, int position,
								AndQuery $) {
							// Each grid cell gets its own listener holding that cell's label, so a
							// press reaches clickEventNumber with the right name.
							final String name = item;
							$.find(R.id.button).text(item);
							$.find(R.id.button).clicked(
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											clickEventNumber(name);
										}
									});
						}
					};
				}
			};
			adapter.setItems(mButtonNames);
			mNumGridView.setAdapter(adapter);
			
		}
		mNumDialog.show();
		WindowManager.LayoutParams p = mNumDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// These window settings are applied after show() on every call: full screen width,
		// anchored to the bottom, and no decor padding, so the keypad spans the screen edge to
		// edge.
		p.width = AppUtil.getScreenWidth(context);
		p.gravity = Gravity.BOTTOM;
		mNumDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mNumDialog.getWindow().setAttributes(p);
	}
    /** is button has used*/
	static boolean isButtonUsed(String other, String name) {
        return other.equalsIgnoreCase("POWER")
                || other.equalsIgnoreCase("MENU")
                || other.equalsIgnoreCase("INPUT")
                || name.equalsIgnoreCase("EJECT")
                || other.equalsIgnoreCase("MUTE")
                || other.equalsIgnoreCase("HOME")
                || name.equalsIgnoreCase("HOME")
                || other.equalsIgnoreCase("look_back")
                || name.equalsIgnoreCase("RETURN")
                || other.equalsIgnoreCase("UP")
                || other.equalsIgnoreCase("LEFT")
                || other.equalsIgnoreCase("OK")
                || other.equalsIgnoreCase("RIGHT")
                || other.equalsIgnoreCase("DOWN")
                || name.equalsIgnoreCase("STOP")
                || name.equalsIgnoreCase("PLAY")
                || name.equalsIgnoreCase("REWIND")
                || name.equalsIgnoreCase("FORWARD");
    }
}
