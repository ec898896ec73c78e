/*
 * Remote control screen for a smart TV device, which sends named button signals through the
 * inherited sendSignal and sendPowerSignal. initValue maps the device brand to a SmartTvType, and
 * initListener wires the buttons and then calls initialWidget. initialWidget uses mType and the
 * inherited mController to dim and disconnect any control whose button the controller lacks.
 * onClick first dispatches on the Integer tags of the volume and channel images and then on the
 * view id. Left and right are sent from onTouch when the finger goes down.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.util.TraceUtil;

@SuppressLint("NewApi")
public class DeviceSmartTVActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener {


	/**
	 * The volume and channel groups reuse the same child ids, combine_button_up and
	 * combine_button_down, so these tags are the only way onClick can tell them apart.
	 */
	int TAG_VOL_UP = 1;
	int TAG_VOL_DOWN = 2;
	int TAG_CH_UP= 3;
	int TAG_CH_DOWN= 4;

	private SmartTvType mType;
	private LinearLayout mCHLayout;
	private ImageView chUp;
	private ImageView chDown;
	private Button mBackButton;
	
	

	@Override
	public void findViewsById() {
		mBackButton = ((Button) findViewById(R.id.smart_tv_return));
		mCHLayout = ((LinearLayout) findViewById(R.id.combine_buttons_ch));
	}
	

	@Override
	public void initValue() {
		super.initValue();
		Trace.getInstance().trace(getClass().getName());

		// A brand that matches none of these leaves mType null; in the shown code mType only
		// decides the OK button's background.
		if (mDevice.getBrand().equalsIgnoreCase("XIAOMI")) {
			mType = SmartTvType.kXiaomi;
		} else if (mDevice.getBrand().equalsIgnoreCase("LETV")) {
			mType = SmartTvType.kLeTV;
		} else if (mDevice.getBrand().equalsIgnoreCase("APPLE")) {
			mType = SmartTvType.kApple;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("DeviceSmartTv");
		TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("DeviceSmartTv");
		TraceUtil.onPause(this);
	}

	@Override
	public void initListener() {

		findViewById(R.id.smart_tv_back_btn).setOnClickListener(this);
		findViewById(R.id.smart_tv_setting_btn).setOnClickListener(this);
		findViewById(R.id.smart_tv_power).setOnClickListener(this);
		findViewById(R.id.smart_tv_home).setOnClickListener(this);
		findViewById(R.id.smart_tv_return).setOnClickListener(this);
		findViewById(R.id.smart_tv_up).setOnClickListener(this);
		findViewById(R.id.smart_tv_down).setOnClickListener(this);
		findViewById(R.id.smart_tv_left).setOnTouchListener(this);
		findViewById(R.id.smart_tv_right).setOnTouchListener(this);
		findViewById(R.id.smart_tv_ok).setOnClickListener(this);
		// The container's own id matches no case in onClick, so a tap on it sends nothing.
		findViewById(R.id.combine_buttons_vol).setOnClickListener(this);
		
		View volLayout = findViewById(R.id.combine_buttons_vol);
		ImageView volUpButton = ((ImageView)volLayout.findViewById(R.id.combine_button_up));
		volUpButton.setTag(TAG_VOL_UP);
		ImageView volDownButton = ((ImageView)volLayout.findViewById(R.id.combine_button_down));
		volDownButton.setTag(TAG_VOL_DOWN);
		
		View chLayoutView = findViewById(R.id.combine_buttons_ch);
		chUp = (ImageView)chLayoutView.findViewById(R.id.combine_button_up);
		// The channel group starts with the same layout as volume, so its images are swapped for
		// channel icons.
		chUp.setImageResource(R.drawable.v2_ch_up);
		chUp.setTag(TAG_CH_UP);
		chDown = (ImageView)chLayoutView.findViewById(R.id.combine_button_down);
		chDown.setImageResource(R.drawable.v2_ch_down);
		chDown.setTag(TAG_CH_DOWN);
		
		volUpButton.setOnClickListener(this);
		volDownButton.setOnClickListener(this);
		chUp.setOnClickListener(this);
		chDown.setOnClickListener(this);
		
		initialWidget();

	}

	@Override
	public void onClick(View v) {
		// Each clicked view has its click sound turned off when it is clicked.
		v.setSoundEffectsEnabled(false);
		// Tagged views have the shared child ids, which match no case in the switch below, so a
		// tagged tap sends exactly one signal.
		if(v.getTag()!=null){
			if(((Integer)v.getTag()).intValue()==TAG_VOL_UP){
				sendSignal("VOL+");
			}else if(((Integer)v.getTag()).intValue()==TAG_VOL_DOWN){
				sendSignal("VOL-");
			}else if(((Integer)v.getTag()).intValue()==TAG_CH_UP){
				sendSignal("CH+");
			}else if(((Integer)v.getTag()).intValue()==TAG_CH_DOWN){
				sendSignal("CH-");
			}
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.smart_tv_back_btn:
			onBackPressed();
			break;
		case R.id.smart_tv_setting_btn:
			intent = new Intent(getActivity(), DeviceMoreButtonActivity.class);
			intent.putExtra("DeviceId", "" + mDevice.getId());
			startActivity(intent);
			break;
		case R.id.smart_tv_power:
			sendPowerSignal("POWER");
			break;
		case R.id.smart_tv_home:
			sendSignal("HOME");
			break;
		case R.id.smart_tv_return:
			// RETURN is preferred and BACK is the fallback, which matches the check in
			// initialWidget that disables this button only when both are missing.
			if (mController.getButtonIndex("RETURN") >= 0) {
				sendSignal("RETURN");
			} else {
				sendSignal("BACK");
			}
			break;
		case R.id.smart_tv_menu:
			sendSignal("MENU");
			break;
		case R.id.smart_tv_up:
			sendSignal("UP");
			break;
		case R.id.smart_tv_down:
			sendSignal("DOWN");
			break;
		case R.id.smart_tv_left:
			sendSignal("LEFT");
			break;
		case R.id.smart_tv_right:
			sendSignal("RIGHT");
			break;
		case R.id.smart_tv_ok:
			sendSignal("OK");
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void initialWidget() {

		TextView deviceName = (TextView) findViewById(R.id.smart_tv_title);
		deviceName.setText(mDevice.getName());
		TextView okBT = ((TextView) findViewById(R.id.smart_tv_ok));
		if (mType == SmartTvType.kLeTV) {
			okBT.setBackgroundResource(R.drawable.selector_letv_play);
		}
		// A negative index means the controller has no such button, so the view is faded to 0.24
		// alpha and its listener is removed.
		if (mController.getButtonIndex("HOME") < 0) {
			findViewById(R.id.smart_tv_home).setAlpha(0.24f);
			findViewById(R.id.smart_tv_home).setOnClickListener(null);
		}
		
		if(mController.getButtonIndex("BACK") >= 0  ||  mController.getButtonIndex("RETURN") >= 0){}
		else{
			mBackButton.setOnClickListener(null);
			mBackButton.setAlpha(0.24f);
		}
		
		// Only CH+ is checked; if it is missing, both channel buttons and the channel label are
		// disabled together.
		if(mController.getButtonIndex("CH+") >= 0 ){}
		else{
			mCHLayout.setAlpha(0.24f);
			chUp.setOnClickListener(null);
			chDown.setOnClickListener(null);
			findViewById(R.id.smart_tv_label_ch).setAlpha(0.24f);
		}
			
		
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.d("buttonTouch", "" + event.getAction());
		// Left and right send on press-down, and returning true consumes the event; any other
		// action, or any other view, returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ImageView left = (ImageView) findViewById(R.id.smart_tv_left);
			ImageView right = (ImageView) findViewById(R.id.smart_tv_right);

			if (left == v) {
				sendSignal("LEFT");
				return true;
			} else if (right == v) {
				sendSignal("RIGHT");
				return true;
			}
		}

		return false;
	}

	@Override
	public int contentView() {
		return R.layout.device_smart_tv_new;
	}

	/**
	 * Brand categories set in initValue from the device brand.
	 */
	public enum SmartTvType {
		kXiaomi, kLeTV, kApple
	}

}
