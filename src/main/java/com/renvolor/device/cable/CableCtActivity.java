/*
 * Drives a cable set-top remote screen on top of the shared cable device screen. Two icons and two
 * buttons switch between a mute-style layout and a home-style layout. updatePowerIcons sets
 * muteMode from the power state, and onClick reads muteMode to pick which key name each of those
 * buttons sends. initValue registers the screen with ActivityTracker and builds views and the key
 * map only while the connection helper reports a connection.
 */
package com.renvolor.device.cable;

import android.view.View;
import android.widget.PopupMenu;

import com.renvolor.R;
import com.renvolor.app.ActivityTracker;
import com.renvolor.device.DeviceCableActivity;
import com.renvolor.util.ToastUtils;

public class CableCtActivity extends DeviceCableActivity implements View.OnClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener {

    @Override
    protected void updatePowerIcons(int powerState) {
        if (powerState == 0) {
            topIcon.setImageDrawable(getResources().getDrawable(2130837837));
            bottomIcon.setImageDrawable(getResources().getDrawable(2130837802));
            muteMode = true;
        } else {
            topIcon.setImageDrawable(getResources().getDrawable(2130837796));
            bottomIcon.setImageDrawable(getResources().getDrawable(2130837789));
            muteMode = false;
        }
    }

    //初始化控件
    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initKeyMap() {
        super.initKeyMap();

        // Four key names are added on top of the base map, each with the value 1.
        keyMap.put("MUTE", 1);
        keyMap.put("POWER", 1);
        keyMap.put("HOME", 1);
        keyMap.put("RETURN", 1);
    }

    @Override
    public void initValue() {
        super.initValue();

        ActivityTracker.getInstance().add(this.getClass().getName());

        // Without a connection only a toast appears, and views and keys are not set up here.
        if (!connectionHelper.isConnected()) {
            ToastUtils.show(getApplicationContext(),
                    getString(2131361870));
        } else {
            initViews();
            initKeyMap();
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.bottom_icon: //mute or home
                // The same button sends two different keys: MUTE while muteMode is true, otherwise
                // HOME.
                if (muteMode) {
                    sendKey("MUTE");
                } else {
                    sendKey("HOME");
                }
                break;

            case R.id.top_bottom:   //power
                sendPowerKey("POWER");
                break;

            case R.id.top_left: //tv or return
                if (muteMode) {
                    sendKey("TV");
                } else {
                    sendKey("RETURN");
                }
                break;
        }

    }
}
