package com.renvolor;

import android.content.Intent;
import android.view.View;

import com.renvolor.activity.MainFragmentActivity;

/**
 * The launcher. Until a transmitter is chosen it offers the choice: the phone's own emitter, the
 * audio-jack transmitter or the AirPad Pro over BLE. Once one is chosen it goes on to the main
 * screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int contentView() {
        return R.layout.activity_main;
    }

    @Override
    public void findViewsById() {
    }

    @Override
    public void initValue() {
        // A stored type means the choice was made on an earlier run, so the choice screen is
        // skipped.
        if (!Globals.myPhone.getPiDeviceType().isEmpty()) {
            openMainScreen();
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.choose_internal_ir).setOnClickListener(this);
        findViewById(R.id.choose_pi_remote).setOnClickListener(this);
        findViewById(R.id.choose_air_pad_pro).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose_internal_ir) {
            Globals.myPhone.setPiDeviceType("internalIR");
        } else if (v.getId() == R.id.choose_pi_remote) {
            Globals.myPhone.setPiDeviceType("piRemote");
        } else if (v.getId() == R.id.choose_air_pad_pro) {
            // These strings are the stored type values; "airPadPro" must match the check in
            // MainApplication.startBleIntent.
            Globals.myPhone.setPiDeviceType("airPadPro");
            // The type is stored first because startBleIntent only starts the service when the
            // stored type is "airPadPro".
            MainApplication.getInstance().startBleIntent();
        }
        openMainScreen();
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainFragmentActivity.class));
        // Finishing here means Back from the main screen does not return to the choice.
        finish();
    }
}
