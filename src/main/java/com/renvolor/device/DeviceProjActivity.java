/*
 * Drives a projector remote screen that maps on-screen buttons and the hardware volume keys to
 * infrared key names. initValue fills the basic button map only when the controller holds a valid
 * IR code. initListener attaches the click listeners and then calls initialWidget, which dims and
 * unhooks HOME, back, MUTE, MENU and volume when the controller lacks their keys. onClick sends
 * one key per button, but source and back try a first key and fall back to a second when
 * sendSignal returns false. onKeyDown turns the device's volume keys into zoom commands, and
 * onKeyUp swallows their releases.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;

public class DeviceProjActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * The back key on the pad (proj_back1), distinct from proj_back_btn, which leaves the screen.
     */
    private Button mBackBtn;
    private ImageView mPowerBtn;
    private Button mMenuBtn;

    private View volButtons;
    private ImageView volUp, volDown;

    @Override
    public int contentView() {
        return R.layout.device_proj_new;
    }

    @Override
    public void findViewsById() {
        // Cached because initListener and initialWidget use these fields directly; the casts must
        // match the view types in the layout.
        mPowerBtn = (ImageView) findViewById(R.id.proj_power);
        mBackBtn = (Button) findViewById(R.id.proj_back1);
        mMenuBtn = (Button) findViewById(R.id.proj_menu);
    }

    @Override
    public void initValue() {
        super.initValue();
        // Records this class name through the shared Trace singleton.
        Trace.getInstance().trace(this.getClass().getName());
        // Without a valid IR code the method returns before the button map is filled.
        if(!mController.hasValidIrCode()) {
            // Tells the user why the remote will not work, using the connection-error string.
            MyToast.show(getApplicationContext(),getString(R.string.brandchoose_toast_internetconnectionerror));
            return;
        }

        setupBasicButtonMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name DeviceProj is paired with onPageEnd in onPause, so each start has a matching
        // end.
        TraceUtil.onPageStart("DeviceProj");
        TraceUtil.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        TraceUtil.onPageEnd("DeviceProj");
        TraceUtil.onPause(this);
    }


	@Override
    public void initListener() {
        findViewById(R.id.proj_setting_btn).setOnClickListener(this);
        findViewById(R.id.proj_back_btn).setOnClickListener(this);
        mPowerBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);

        findViewById(R.id.smart_tv_up).setOnClickListener(this);
        findViewById(R.id.smart_tv_down).setOnClickListener(this);
        findViewById(R.id.smart_tv_left).setOnClickListener(this);
        findViewById(R.id.smart_tv_right).setOnClickListener(this);
        findViewById(R.id.smart_tv_ok).setOnClickListener(this);

        volButtons = findViewById(R.id.combine_buttons_vol);
        volUp = (ImageView) volButtons.findViewById(R.id.combine_button_up);
        // Tags let onClick spot the volume halves before it switches on view ids.
        volUp.setTag(TAG_VOL_UP);
        volDown = (ImageView) volButtons.findViewById(R.id.combine_button_down);
        volDown.setTag(TAG_VOL_DOWN);
        volUp.setOnClickListener(this);
		volDown.setOnClickListener(this);
        // initialWidget reads mBackBtn, volButtons, volUp and volDown and detaches the listeners
        // of missing keys, so it runs after they are all assigned and attached.
        initialWidget();
    }

    @Override
    public void onClick(View v) {
    	// Turns off the system click sound for the tapped view before any signal goes out.
    	v.setSoundEffectsEnabled(false);
        // The cast assumes any tag is an Integer. After a volume half sends its key, the id switch
        // runs too but has no case for it.
        if(v.getTag() != null) {
            if ((int)v.getTag() == TAG_VOL_UP) {
        		sendSignal("VOL+");
        	} else if ((int)v.getTag() == TAG_VOL_DOWN) {
        		sendSignal("VOL-");
        	}
        }
        switch(v.getId()) {
            case R.id.proj_back_btn:
                onBackPressed();
                break;
            case R.id.proj_more:
            	showMoreDialog(this);
                break;
            case R.id.proj_setting_btn:
                // Opens DeviceMoreButtonActivity with the device id as a string under the DeviceId
                // extra.
                Intent intent = new Intent(getActivity(), DeviceMoreButtonActivity.class);
                intent.putExtra("DeviceId", "" + mDevice.getId());
                startActivity(intent);
                break;
            case R.id.proj_power:
                sendPowerSignal("POWER");
                break;

            case R.id.proj_zoom_up:
            	sendSignal("ZOOM_UP");
            	break;
            case R.id.proj_zoom_down:
            	sendSignal("ZOOM_DOWN");
            	break;

            case R.id.proj_source:
            	// INPUT is tried first, and SOURCE is sent only when sendSignal reports false, so
            	// a device that knows both keys gets INPUT alone.
            	if (!sendSignal("INPUT")) {
            		sendSignal("SOURCE");
            	}
            	break;
            case R.id.proj_menu:
                sendSignal("MENU");
                break;

            case R.id.proj_back1:
                // BACK is tried first with RETURN as the fallback; initialWidget dims this button
                // only when both are missing, matching this pair.
                if (!sendSignal("BACK")) {
                    sendSignal("RETURN");
                }
                break;
            case R.id.smart_tv_up:
                sendSignal("UP");
                break;
            case R.id.smart_tv_left:
                sendSignal("LEFT");
                break;
            case R.id.smart_tv_ok:
                sendSignal("OK");
                break;
            case R.id.smart_tv_right:
                sendSignal("RIGHT");
                break;
            case R.id.smart_tv_down:
                sendSignal("DOWN");
                break;


            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    		sendSignal("ZOOM_DOWN");
    		return true;
    	case KeyEvent.KEYCODE_VOLUME_UP:
    		sendSignal("ZOOM_UP");
    		return true;
    	default:
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    		return true;
    	case KeyEvent.KEYCODE_VOLUME_UP:
    		return true;
    	default:
    		return super.onKeyUp(keyCode, event);
    	}
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch only breaks, so the method always returns false and leaves touches to the
        // views.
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

    private void initialWidget() {
        // set remote title of the device
        ((TextView) findViewById(R.id.proj_title)).setText(mDevice.getName());
        // 没有对应按键码的按钮置灰并取消点击
        if (mController.getButtonIndex("HOME") < 0) {
    		findViewById(R.id.proj_home).setAlpha(0.24f);
        	findViewById(R.id.proj_home).setOnClickListener(null);
    	}
    	// Dimmed only when neither BACK nor RETURN has an index. For example, RETURN alone at
    	// index 3 keeps the button active, and onClick then sends RETURN after BACK fails.
    	if (mController.getButtonIndex("BACK") < 0 && mController.getButtonIndex("RETURN") < 0) {
        	mBackBtn.setOnClickListener(null);
        	mBackBtn.setAlpha(0.24f);
    	}
        if (mController.getButtonIndex("MUTE") < 0) {
    		findViewById(R.id.proj_mute).setAlpha(0.24f);
        	findViewById(R.id.proj_mute).setOnClickListener(null);
    	}
        if (mController.getButtonIndex("MENU") < 0) {
    		findViewById(R.id.proj_menu).setAlpha(0.24f);
        	findViewById(R.id.proj_menu).setOnClickListener(null);
    	}
        // Only VOL+ is looked up; when it is missing, both halves lose their listeners together.
        if (mController.getButtonIndex("VOL+") < 0) {
        	volButtons.setAlpha(0.24f);
        	volDown.setOnClickListener(null);
        	volUp.setOnClickListener(null);
        }
    }

    /**
     * Clears and refills mBasicButtonMap with 11 key names, each mapped to 1; clearing first keeps
     * a repeated call from leaving entries behind.
     */
    void setupBasicButtonMap() {
        mBasicButtonMap.clear();
        mBasicButtonMap.put("POWER", 1);
        mBasicButtonMap.put("INPUT", 1);
        mBasicButtonMap.put("RETURN", 1);
        mBasicButtonMap.put("MENU", 1);
        mBasicButtonMap.put("UP", 1);
        mBasicButtonMap.put("LEFT", 1);
        mBasicButtonMap.put("OK", 1);
        mBasicButtonMap.put("RIGHT", 1);
        mBasicButtonMap.put("DOWN", 1);
        mBasicButtonMap.put("ZOOM_UP", 1);
        mBasicButtonMap.put("ZOOM_DOWN", 1);
    }

}
