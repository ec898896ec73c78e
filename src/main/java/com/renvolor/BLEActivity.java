/*
 * A screen with two buttons that pass Bluetooth LE work to the shared BLEManager: one starts a
 * device scan that reports into a text view, and the other starts a connection. Before calling the
 * manager, each click asks for fine location permission if it is not yet granted.
 * BaseFragmentActivity.onCreate runs initValue before initListener, so con is already set when the
 * listeners are created.
 */
package com.renvolor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.renvolor.ble.BLEManager;

public class BLEActivity extends BaseFragmentActivity {
    /**
     * Holds this activity. The click handlers use it both as a Context and, after a cast, as the
     * Activity for the permission request.
     */
    Context con;
    @Override
    public void initValue() {
        con = this;
    }

    @Override
    public void initListener() {
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionCheck1 = ContextCompat.checkSelfPermission(con,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                // requestPermissions returns at once with request code 1, so the manager call
                // below runs in the same click whatever the user later answers.
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions((Activity) con,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                BLEManager bleManager = BLEManager.getInstance(con);
                bleManager.scanDevices((TextView)findViewById(R.id.textView3));
            }
        });
        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionCheck1 = ContextCompat.checkSelfPermission(con,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                // Same check and request as the scan button, so either button can be pressed
                // first.
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions((Activity) con,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                BLEManager bleManager = BLEManager.getInstance(con);
                bleManager.connect();
            }
        });
    }

    @Override
    public void findViewsById() {

    }

    @Override
    protected int contentView() {
        // BaseFragmentActivity.onCreate sets this layout before it calls the view, value and
        // listener hooks.
        return R.layout.activity_ble;
    }
}
