/*
 * Drives a simpler cable set-top remote screen on the shared cable device screen. The bottom
 * button always sends MUTE and the top-left button always sends RETURN. updatePowerIcons only
 * swaps the bottom icon and records muteMode from the power state. initValue builds views and the
 * key map only when the connection helper reports a connection, and shows a toast otherwise.
 */
package com.renvolor.device.cable;

import android.view.View;
import android.widget.PopupMenu;

import com.renvolor.R;
import com.renvolor.app.ActivityTracker;
import com.renvolor.device.DeviceCableActivity;
import com.renvolor.util.ToastUtils;

public class CableOcnActivity extends DeviceCableActivity implements View.OnClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener {

    @Override
    protected void updatePowerIcons(int powerState) {
        // State 0 selects the mute drawable and sets muteMode, and any other state clears it.
        if (powerState == 0) {
            bottomIcon.setImageDrawable(getResources().getDrawable(2130837802));
            muteMode = true;
        } else {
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

        // Three key names are added to the base map, each mapped to 1, and HOME is not among them.
        keyMap.put("MUTE", 1);
        keyMap.put("POWER", 1);
        keyMap.put("RETURN", 1);
    }

    @Override
    public void initValue() {
        super.initValue();

        ActivityTracker.getInstance().add(this.getClass().getName());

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
            case R.id.bottom_icon: //mute
                sendKey("MUTE");

                break;

            case R.id.top_bottom:   //power
                // Power goes through sendPowerKey rather than sendKey.
                sendPowerKey("POWER");
                break;

            case R.id.top_left: //return
                sendKey("RETURN");
                break;
        }

    }
}
