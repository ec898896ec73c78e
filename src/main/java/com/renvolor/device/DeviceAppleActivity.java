/*
 * Runs the remote screen for Apple network boxes, which createNewIntent chooses for NETBOX devices
 * whose brand is APPLE. It maps menu, play, arrow and OK taps to named signals sent through the
 * base class. The title opens the device-switch popup and the more button opens the device
 * settings. Resume and pause report page start and end to TraceUtil.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.util.TraceUtil;

@SuppressLint("NewApi")
public class DeviceAppleActivity extends BaseDeviceActivity implements
        View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private RelativeLayout mOkLayout;

    /**
     * Also sets mRemoteText, which lets the base class's onStart and handler color and blink the
     * hint text.
     */
    @Override
    public void findViewsById() {
        mOkLayout = (RelativeLayout) findViewById(R.id.apple_ok_layout);
        mRemoteText = (TextView) this.findViewById(R.id.bottom);
    }

    /**
     * Calls super first so mDevice and mController exist. initialWidget relies on mOkLayout having
     * been set by findViewsById.
     */
    @SuppressLint("NewApi")
    @Override
    public void initValue() {
        super.initValue();
        Trace.getInstance().trace(this.getClass().getName());
        initialWidget();
    }

    /**
     * Page start here and page end in onPause bracket the time this screen is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("DeviceApple");
        TraceUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("DeviceApple");
        TraceUtil.onPause(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.apple_title).setOnClickListener(this);
        findViewById(R.id.apple_menu).setOnClickListener(this);
        findViewById(R.id.apple_start_pause).setOnClickListener(this);
        findViewById(R.id.apple_up).setOnClickListener(this);
        findViewById(R.id.apple_down).setOnClickListener(this);
        findViewById(R.id.apple_left).setOnClickListener(this);
        findViewById(R.id.apple_right).setOnClickListener(this);
        findViewById(R.id.apple_ok).setOnClickListener(this);
        findViewById(R.id.apple_more_btn).setOnClickListener(this);
        findViewById(R.id.apple_back_btn).setOnClickListener(this);
    }

    /**
     * Back closes the screen, the title opens the device list popup, and more opens settings for
     * this device. Every other listed button sends a fixed signal name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apple_back_btn:
                finish();
                break;
            case R.id.apple_title:
                showWindow(v);
                break;
            case R.id.apple_more_btn:
                Intent intent = new Intent(this, DeviceSettingsActivity.class);
                intent.putExtra("device_id", mDevice.getId());
                startActivity(intent);
                break;
            case R.id.apple_menu:
                sendSignal("MENU");
                break;
            case R.id.apple_start_pause:
                sendSignal("START");
                break;
            case R.id.apple_ok:
                sendSignal("OK");
                break;
            case R.id.apple_up:
                sendSignal("UP");
                break;
            case R.id.apple_down:
                sendSignal("DOWN");
                break;
            case R.id.apple_left:
                sendSignal("LEFT");
                break;
            case R.id.apple_right:
                sendSignal("RIGHT");
                break;
            default:
                break;
        }
    }

    private void initialWidget() {
        mOkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int contentView() {
        return R.layout.device_apple;
    }
}
