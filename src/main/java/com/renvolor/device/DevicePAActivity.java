/*
 * Drives a remote-control screen for a PA device by mapping button taps to infrared key names.
 * initValue fills the basic button map only when the controller holds a valid IR code.
 * initListener attaches this activity as the click listener and then calls initialWidget, which
 * greys out and unhooks the MODE, MENU and volume controls when the controller has no index for
 * them. onClick first turns a tagged volume half into VOL+ or VOL- and then maps the view id to a
 * key name, which it sends through sendSignal or, for power, sendPowerSignal. The state it uses
 * (mDevice, mController and mBasicButtonMap) is not declared in this class, so it is inherited.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.GalleryPoint;

/**
 * PA 遥控界面，区别于 DeviceProj 添加了 MODE、MENU。
 * 并且通过 ImageView 代替原有的 power。
 */
public class DevicePAActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Only CountDownEvent reads it, to jump back to page PROGRAM_LAYOUT.
     */
    private ViewPager pager;
    private Button mModeBtn;
    private ImageView mPowerBtn;
    private Button mMenuBtn;
    /**
     * Page index that CountDownEvent returns the pager to; 0 is the first page.
     */
    private final int PROGRAM_LAYOUT = 0;

    private GalleryPoint mGalleryPoint;

    /**
     * The combined volume container; dimming it in initialWidget greys both halves at once.
     */
    private View volButtons;
    /**
     * The two halves carry the TAG_VOL_UP and TAG_VOL_DOWN tags, which onClick checks before its
     * id switch.
     */
    private ImageView volUp, volDown;

    @Override
    public int contentView() {
        // Returned to the base class as the layout resource for this screen.
        return R.layout.device_pa_new;
    }
    
	@SuppressLint("InflateParams")
	@Override
	public void findViewsById() {
        // Only these three views are cached; every other button is looked up by id each time it is
        // wired or dimmed.
        mModeBtn = (Button) findViewById(R.id.pa_mode);
        mPowerBtn = (ImageView) findViewById(R.id.pa_power);
        mMenuBtn = (Button) findViewById(R.id.pa_menu);
	}

	@Override
    public void initValue() {
		super.initValue();

        // Records this class name through the shared Trace singleton.
        Trace.getInstance().trace(this.getClass().getName());
        // Without a valid IR code the method stops here and the basic button map is skipped.
        if(!mController.hasValidIrCode()) {
            // Tells the user why the remote will not work, using the connection-error string.
            MyToast.show(getApplicationContext(), getString(R.string.brandchoose_toast_internetconnectionerror));
            return;
        }
        setupBasicButtonMap();
    }

    /**
     * Sets the title to the device name, then dims and unhooks each key whose getButtonIndex is
     * below 0. For example, a missing MODE leaves pa_mode at 24% opacity with no click listener.
     */
    private void initialWidget() {
        ((TextView) findViewById(R.id.pa_title)).setText(mDevice.getName());

        // 没有对应按键码的按钮置灰并取消点击
        if (mController.getButtonIndex("MODE") < 0) {
            findViewById(R.id.pa_mode).setAlpha(0.24f);
            findViewById(R.id.pa_mode).setOnClickListener(null);
        }
        if (mController.getButtonIndex("MENU") < 0) {
            findViewById(R.id.pa_menu).setAlpha(0.24f);
            findViewById(R.id.pa_menu).setOnClickListener(null);
        }
        // Only VOL+ is checked, and both volume halves are dimmed and detached together.
        if (mController.getButtonIndex("VOL+") < 0) {
        	volButtons.setAlpha(0.24f);
        	volDown.setOnClickListener(null);
        	volUp.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name DevicePa is paired with onPageEnd in onPause, so each start reported here has
        // a matching end.
        TraceUtil.onPageStart("DevicePa");
        TraceUtil.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        TraceUtil.onPageEnd("DevicePa");
        TraceUtil.onPause(this);
    }

    @Override
    public void initListener() {
        // The title gets this listener, but onClick has no case for its id, so a tap on it ends in
        // the default branch.
        findViewById(R.id.pa_title).setOnClickListener(this);

        findViewById(R.id.pa_setting_btn).setOnClickListener(this);
        findViewById(R.id.pa_back_btn).setOnClickListener(this);
        findViewById(R.id.pa_power).setOnClickListener(this);
        findViewById(R.id.pa_menu).setOnClickListener(this);
        findViewById(R.id.pa_mode).setOnClickListener(this);
        findViewById(R.id.smart_tv_up).setOnClickListener(this);
        findViewById(R.id.smart_tv_down).setOnClickListener(this);
        findViewById(R.id.smart_tv_left).setOnClickListener(this);
        findViewById(R.id.smart_tv_right).setOnClickListener(this);
        findViewById(R.id.smart_tv_ok).setOnClickListener(this);
        findViewById(R.id.combine_buttons_vol).setOnClickListener(this);

        volButtons = findViewById(R.id.combine_buttons_vol);     
        volUp = (ImageView) volButtons.findViewById(R.id.combine_button_up);
		// Tags let onClick recognise the halves without switch cases for their ids.
		volUp.setTag(TAG_VOL_UP);
		volDown = (ImageView) volButtons.findViewById(R.id.combine_button_down);
		volDown.setTag(TAG_VOL_DOWN);
		volUp.setOnClickListener(this);
		volDown.setOnClickListener(this);
		// Runs after volButtons, volUp and volDown are assigned and every listener is attached,
		// because initialWidget dims and unhooks the missing keys.
		initialWidget();

	}

    @Override
    public void onClick(View v) {
    	// Turns off the system click sound for whichever view was tapped, before any signal goes
    	// out.
    	v.setSoundEffectsEnabled(false);
        // The cast assumes any tag is an Integer. After a volume half sends its key, control still
        // reaches the id switch, which has no case for those ids and does nothing more.
        if(v.getTag() != null) {
	    	if ((int)v.getTag() == TAG_VOL_UP) {
	    		sendSignal("VOL+");
	    	} else if ((int)v.getTag() == TAG_VOL_DOWN) {
	    		sendSignal("VOL-");
	    	}
        }
        switch(v.getId()) {
            case R.id.pa_back_btn:
            	onBackPressed();
                break;
            case R.id.pa_more:
            	showMoreDialog(this);
                break;
            case R.id.pa_setting_btn:
                // Opens DeviceMoreButtonActivity with the device id under the DeviceId extra;
                // concatenating with the empty string turns the id into text.
                Intent intent = new Intent(getActivity(), DeviceMoreButtonActivity.class);
                intent.putExtra("DeviceId", "" + mDevice.getId());
                startActivity(intent);
                break;
            case R.id.pa_power:
                // Power is the only key here that goes through sendPowerSignal instead of
                // sendSignal.
                sendPowerSignal("POWER");
                break;
            case R.id.pa_mode:
            	sendSignal("MODE");
            	break;
            case R.id.pa_menu:
                sendSignal("MENU");
                break;

            case R.id.pa_mute:
                sendSignal("MUTE");
                break;

            case R.id.smart_tv_up:
                sendSignal("UP");
                break;
            case R.id.smart_tv_left:
                sendSignal("LEFT");
                break;
            case R.id.smart_tv_right:
                sendSignal("RIGHT");
                break;
            case R.id.smart_tv_down:
                sendSignal("DOWN");
                break;
            case R.id.smart_tv_ok:
                sendSignal("OK");
                break;

            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch only breaks, so the method always returns false and never consumes a touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch(v.getId()) {
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:

                break;
        }
        return false;
    }

    /**
     * Clears and refills mBasicButtonMap with the 28 key names this screen counts as basic, each
     * mapped to 1. Clearing first means that a repeated call leaves the same 28 entries and no
     * leftovers from earlier calls.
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
        mBasicButtonMap.put("回看", 1);
    }

    private final int MENU_ELAPSED_TIME = 5 * 1000;//若5秒内没有选择次级菜单，则复位
    private Chronometer mChronometer = null;
    private boolean isChronometerRunning = false;
    /**
     * On each tick it compares the time since the chronometer's base with MENU_ELAPSED_TIME. For
     * example, a base of 10000 ms and an elapsedRealtime of 15001 ms gives 5001 > 5000, so the
     * pager moves to PROGRAM_LAYOUT. Every later tick passes the same test, so the page is set
     * again on each tick until the base changes.
     */
    public class CountDownEvent implements Chronometer.OnChronometerTickListener{
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            if (SystemClock.elapsedRealtime() - chronometer.getBase() > MENU_ELAPSED_TIME){
                pager.setCurrentItem(PROGRAM_LAYOUT);
            }
        }
    }

    @SuppressLint("NewApi")
	private void changeRemote(final int index) {
    }

}
