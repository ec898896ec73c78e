package com.renvolor;

import android.content.Context;
import android.content.Intent;

import com.polidea.rxandroidble2.RxBleClient;
import com.renvolor.app.FilePath;
import com.renvolor.base.BaseApplication;
import com.renvolor.ble.BleService;
import com.renvolor.hardware.MyPhone;
import com.renvolor.service.HeadSetListenerService;
import com.renvolor.util.SharedPreferencesUtil;

import java.util.Locale;

/**
 * The application: sets up the globals every screen reads, and starts the BLE link when the
 * chosen transmitter is the AirPad Pro.
 */
public class MainApplication extends BaseApplication {
    /** The default preferences file. */
    public static String YIPAI_REMOTE_DATA = "yipai_remote_data";

    /**
     * Set in onCreate; getInstance returns null before the application is created.
     */
    private static MainApplication instance;
    private static SharedPreferencesUtil sharedPreferencesUtil;
    private static RxBleClient rxBleClient;
    private Intent bleIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPreferencesUtil = new SharedPreferencesUtil();
        // The name maps look names up in upper case with this locale, so it is set first.
        Globals.myLocale = Locale.getDefault();
        // MyPhone has to exist before startBleIntent below reads the stored device type.
        Globals.myPhone = new MyPhone(this);
        Globals.initZhNameMap();
        Globals.initEnNameMap();
        // the location client exists from the start; the first fix checks the phone in and gets
        // its area code
        Globals.myLocation.init(this);
        FilePath.createFolders();
        startService(new Intent(this, HeadSetListenerService.class));
        // At launch the service starts only if the AirPad Pro was chosen on an earlier run;
        // otherwise MainActivity starts it after the choice.
        startBleIntent();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static SharedPreferencesUtil getSharedPreferencesUtil() {
        return sharedPreferencesUtil;
    }

    /**
     * Synchronized so that two threads cannot create two clients. The client holds the application
     * context, not the caller's activity.
     */
    public static synchronized RxBleClient getRxBleClient(Context context) {
        if (rxBleClient == null) {
            rxBleClient = RxBleClient.create(context.getApplicationContext());
        }
        return rxBleClient;
    }

    /**
     * Starts BleService when the chosen transmitter is the AirPad Pro.
     */
    public void startBleIntent() {
        // A non-null bleIntent means the service is already started, so it is not started twice;
        // stopBleIntent clears the intent so the service can be started again.
        if ("airPadPro".equals(Globals.myPhone.getPiDeviceType()) && bleIntent == null) {
            bleIntent = new Intent(this, BleService.class);
            startService(bleIntent);
        }
    }

    public void stopBleIntent() {
        if (bleIntent != null) {
            stopService(bleIntent);
            bleIntent = null;
        }
    }
}
