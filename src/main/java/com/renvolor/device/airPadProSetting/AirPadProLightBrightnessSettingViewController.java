/*
 * Lets the user set light brightness from 5% to 100% in 5% steps, using a seek bar and a
 * percentage label. The starting value is read from the saved integer "AirPadProLightBrightness",
 * which is 25 when absent. While the user drags, only the label changes. On release, an EventMsg
 * with LIGHT_BRIGHTNESS and the percentage is posted on AirPadProSettingRxBus, followed by a call
 * to BleService.changeLight().
 */
package com.renvolor.device.airPadProSetting;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.ble.BleService;

public class AirPadProLightBrightnessSettingViewController extends BaseActivity implements View.OnClickListener{


    private SeekBar volumeSeekBar;
    private TextView lightBrightnessTextView;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.back_btn){
            onBackPressed();
        }

    }

    @Override
    public void initValue() {

        volumeSeekBar = (SeekBar) findViewById(R.id.lightBrightnessSeekBar);
        lightBrightnessTextView = (TextView) findViewById(R.id.lightBrightnessTextView);

        // Twenty steps of 5% each cover 0 to 100%; e.g. progress 7 means 35%.
        volumeSeekBar.setMax(20);

        int lightBrightness = MainApplication.getSharedPreferencesUtil().getInt("AirPadProLightBrightness", 25);
        lightBrightnessTextView.setText(lightBrightness+"%");
        // Integer division rounds down to a step: the default 25 gives progress 5, while a saved
        // 37 shows "37%" in the label but places the thumb at step 7 (35%).
        volumeSeekBar.setProgress(lightBrightness/5);


        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 is shown as 5% because a release at step 0 is raised to step 1 below.
                if(seekBar.getProgress() > 0){
                    lightBrightnessTextView.setText(seekBar.getProgress()*5+"%");
                }else{
                    lightBrightnessTextView.setText("5%");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Only the release sends a value, so one drag produces one event and one
                // changeLight() call.
                if(seekBar.getProgress() > 0) {
                    lightBrightnessTextView.setText(seekBar.getProgress() * 5 + "%");

                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsg(AirPadProSettingConfig.LIGHT_BRIGHTNESS);
                    eventMsg.setValue(seekBar.getProgress() * 5);
                    AirPadProSettingRxBus.getInstance().post(eventMsg);

                    BleService.changeLight();
                }else{
                    lightBrightnessTextView.setText("5%");

                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsg(AirPadProSettingConfig.LIGHT_BRIGHTNESS);
                    eventMsg.setValue(5);
                    AirPadProSettingRxBus.getInstance().post(eventMsg);

                    BleService.changeLight();
                    // Moves the thumb to step 1 after sending 5, so the bar and the label both
                    // rest at the 5% floor.
                    seekBar.setProgress(1);
                }
            }
        });

    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public int contentView() {
        return R.layout.airpad_pro_light_brightness_setting;
    }

    @Override
    public void findViewsById() {

    }
}
