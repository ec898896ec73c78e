/*
 * Shows and edits the stored settings of an AirPad Pro device, and offers a remove-device action.
 * initValue fills the widgets from stored preferences and wires the sleep and vibrate switches.
 * initListener sets click handlers that open the sub-setting screens, and subscribes to
 * AirPadProSettingRxBus; each EventMsg received is saved to preferences and shown on the matching
 * label. The bus handler writes to views assigned in initWidget, so those fields must be set
 * before events arrive. onDestroy disposes that subscription.
 */
package com.renvolor.device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolor.AppManager;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.MainActivity;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.ble.BleService;
import com.renvolor.device.airPadProSetting.AirPadProColorSelectionSettingViewController;
import com.renvolor.device.airPadProSetting.AirPadProLightBrightnessSettingViewController;
import com.renvolor.device.airPadProSetting.AirPadProLightModeSettingViewController;
import com.renvolor.device.airPadProSetting.AirPadProSettingConfig;
import com.renvolor.device.airPadProSetting.AirPadProSettingRxBus;
import com.renvolor.device.airPadProSetting.AirPadProTimeChangeSettingViewController;
import com.renvolor.device.airPadProSetting.EventMsg;
import com.renvolor.util.SharedPreferencesUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class AirPadProSettingAtivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the sleep and vibrate flags. It is a separate object from the helper returned by
     * MainApplication.getSharedPreferencesUtil(), which every other setting here uses.
     */
    private static SharedPreferencesUtil mUserSharedPreferences = new SharedPreferencesUtil();

    private TextView lightBrightnessPromptTextView;
    private TextView sleepModeTimePromptTextView;
    private TextView sleepModeTimeTextView;
    private TextView piCaseVersionModePromptTextView;
    private TextView piCaseMacAddressPromptTextView;

    private ImageView vibrateSwitch = null;
    private ImageView sleepModeSwitch = null;
    private ImageView lightModeNavigation = null;
    private LinearLayout sleepModeTime = null;
    private LinearLayout colorSelection = null;
    private ImageView remoteSwitch = null;
    private ImageView colorSelectionCircleView = null;
    private TextView lightModePromptTextView = null;
    /**
     * Set in initListener and disposed in onDestroy, so bus events stop reaching this activity's
     * views once it is destroyed.
     */
    private Disposable busSubscription = null;


    /**
     * Left empty because initWidget, run from initValue, looks up the views instead.
     */
    @Override
    public void findViewsById() {

    }

    @Override
    public int contentView() {
        return R.layout.airpad_pro_setting;
    }

    @Override
    public void initValue() {
        // Widgets are filled first, then the activity is registered with AppManager; onDestroy
        // undoes the registration with finishActivity.
        initWidget();
        AppManager.addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the subscription is what detaches this activity from the singleton bus;
        // without it the consumer would keep receiving events after the activity is gone.
        busSubscription.dispose();
        AppManager.finishActivity(this);
    }

    @Override
    public void initListener() {
        // Each of these rows routes through this class's onClick, which dispatches on the view id.
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.deleteText).setOnClickListener(this);
        findViewById(R.id.lightModeNavigation).setOnClickListener(this);
        findViewById(R.id.colorSelectionNavigation).setOnClickListener(this);
        findViewById(R.id.lightBrightnessNavigation).setOnClickListener(this);
        findViewById(R.id.sleepModeTimeNavigation).setOnClickListener(this);

        // The map step casts every bus object to EventMsg, so the bus is expected to carry only
        // EventMsg values.
        busSubscription = AirPadProSettingRxBus.getInstance().toObservable().map(new Function<Object, EventMsg>() {
            @Override
            public EventMsg apply(Object event) {
                return (EventMsg) event;
            }
        }).subscribe(new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg msg) throws Exception {
                // Null messages are skipped; any message string not listed below falls to default
                // and is ignored.
                if (msg != null) {
                    SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
                    switch (msg.getMsg()) {
                        // In mode 0 the colour-selection row is hidden; modes 1 and 2 show it.
                        // initWidget applies the same rule when the screen opens.
                        case "LIGHT_MODE_0":
                            lightModePromptTextView.setText(getString(R.string.LIGHT_MODE_0));
                            sharedPreferencesUtil.saveInt("AirPadProLightMode", 0);
                            colorSelection.setVisibility(View.GONE);
                            break;
                        case "LIGHT_MODE_1":
                            lightModePromptTextView.setText(getString(R.string.LIGHT_MODE_1));
                            sharedPreferencesUtil.saveInt("AirPadProLightMode", 1);
                            colorSelection.setVisibility(View.VISIBLE);
                            break;
                        case "LIGHT_MODE_2":
                            lightModePromptTextView.setText(getString(R.string.LIGHT_MODE_2));
                            sharedPreferencesUtil.saveInt("AirPadProLightMode", 2);
                            colorSelection.setVisibility(View.VISIBLE);
                            break;
                        // Each colour case saves its index and tints the circle with the
                        // LIGHT_COLOR entry at that same index. For example, LIGHT_COLOR_3 saves 3
                        // and uses LIGHT_COLOR[3], so initWidget later restores the same tint.
                        case "LIGHT_COLOR_0":
                            sharedPreferencesUtil.saveInt("AirPadProColorSelection", 0);
                            colorSelectionCircleView.setColorFilter(AirPadProSettingConfig.LIGHT_COLOR[0]);
                            break;
                        case "LIGHT_COLOR_1":
                            sharedPreferencesUtil.saveInt("AirPadProColorSelection", 1);
                            colorSelectionCircleView.setColorFilter(AirPadProSettingConfig.LIGHT_COLOR[1]);
                            break;
                        case "LIGHT_COLOR_2":
                            sharedPreferencesUtil.saveInt("AirPadProColorSelection", 2);
                            colorSelectionCircleView.setColorFilter(AirPadProSettingConfig.LIGHT_COLOR[2]);
                            break;
                        case "LIGHT_COLOR_3":
                            sharedPreferencesUtil.saveInt("AirPadProColorSelection", 3);
                            colorSelectionCircleView.setColorFilter(AirPadProSettingConfig.LIGHT_COLOR[3]);
                            break;
                        case "LIGHT_COLOR_4":
                            sharedPreferencesUtil.saveInt("AirPadProColorSelection", 4);
                            colorSelectionCircleView.setColorFilter(AirPadProSettingConfig.LIGHT_COLOR[4]);
                            break;
                        // The value is stored as-is and shown with a percent sign, e.g. a value of
                        // 40 shows "40%".
                        case "LIGHT_BRIGHTNESS":
                            sharedPreferencesUtil.saveInt("AirPadProLightBrightness", msg.getValue());
                            lightBrightnessPromptTextView.setText(msg.getValue() + "%");
                            break;
                        case "START_TIME":
                            // Only the start is saved here, but the label is rebuilt from both
                            // stored values. The stop time keeps its stored value, or 82800000 if
                            // none is stored.
                            sharedPreferencesUtil.saveLong("START_TIME", msg.getTime());
                            sleepModeTimePromptTextView.setText(SharedPreferencesUtil.ms2Date(sharedPreferencesUtil.getLong("START_TIME", 50400000L)) + "\n" + SharedPreferencesUtil.ms2Date(sharedPreferencesUtil.getLong("STOP_TIME", 82800000L)));
                            break;
                        case "STOP_TIME":
                            // The mirror of START_TIME: only the stop value changes, and the start
                            // falls back to 50400000 when nothing is stored.
                            sharedPreferencesUtil.saveLong("STOP_TIME", msg.getTime());
                            sleepModeTimePromptTextView.setText(SharedPreferencesUtil.ms2Date(sharedPreferencesUtil.getLong("START_TIME", 50400000L)) + "\n" + SharedPreferencesUtil.ms2Date(sharedPreferencesUtil.getLong("STOP_TIME", 82800000L)));
                            break;
                        // VERSION and MAC_ADDRESS use no payload from the message. They only
                        // re-read the stored string, showing an empty label when it is null.
                        case "VERSION":
                            String version = sharedPreferencesUtil.getString("AirPadProVersion") == null ? "" : sharedPreferencesUtil.getString("AirPadProVersion");
                            piCaseVersionModePromptTextView.setText(version);
                            break;
                        case "MAC_ADDRESS":
                            String macAddress = sharedPreferencesUtil.getString("AirPadProMacAddress") == null ? "" : sharedPreferencesUtil.getString("AirPadProMacAddress");
                            piCaseMacAddressPromptTextView.setText(macAddress);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    /**
     * Dispatches on the clicked view's id. The remove action clears device state; the four
     * navigation rows each start their own settings screen.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.deleteText) {
            // Remove device: BLE is torn down only when the stored device type is airPadPro.
            SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
            if (sharedPreferencesUtil.getString("PiDeviceType").equals("airPadPro")) {
                BleService.disconnect();
                Globals.connectBLE = false;
                // The stored MAC address is removed only if one exists, so a later visit shows an
                // empty address label.
                if (MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress") != null) {
                    MainApplication.getSharedPreferencesUtil().removeByKey("AirPadProMacAddress");
                }
                MainApplication.getInstance().stopBleIntent();
            }
            // The device type is cleared in every case, even when it was not airPadPro.
            sharedPreferencesUtil.saveString("PiDeviceType", "");
            // After clearing, MainActivity is started and AppManager.finishMainFragmentActivity is
            // called with this activity.
            startActivity(new Intent(this, MainActivity.class));
            AppManager.finishMainFragmentActivity(this);

        } else if (v.getId() == R.id.lightModeNavigation) {
            startActivity(new Intent(this, AirPadProLightModeSettingViewController.class));
        } else if (v.getId() == R.id.colorSelectionNavigation) {
            startActivity(new Intent(this, AirPadProColorSelectionSettingViewController.class));
        } else if (v.getId() == R.id.lightBrightnessNavigation) {
            startActivity(new Intent(this, AirPadProLightBrightnessSettingViewController.class));
        } else if (v.getId() == R.id.sleepModeTimeNavigation) {
            startActivity(new Intent(this, AirPadProTimeChangeSettingViewController.class));
        }
    }


    /**
     * Looks up every view, then sets each one from stored preferences so the screen shows the
     * saved state before any bus event arrives.
     */
    private void initWidget() {
        this.vibrateSwitch = (ImageView) findViewById(R.id.vibrateModeSwitch);
        this.sleepModeSwitch = (ImageView) findViewById(R.id.sleepModeSwitch);
        this.sleepModeTime = (LinearLayout) findViewById(R.id.sleepModeTime);
        this.colorSelection = (LinearLayout) findViewById(R.id.colorSelection);
        this.lightModePromptTextView = (TextView) findViewById(R.id.lightModePromptTextView);
        this.colorSelectionCircleView = (ImageView) findViewById(R.id.colorSelectionCircleView);
        this.lightBrightnessPromptTextView = (TextView) findViewById(R.id.lightBrightnessPromptTextView);
        this.sleepModeTimeTextView = (TextView) findViewById(R.id.sleepModeTimeTextView);
        // A fixed two-line caption whose lines match the start and stop lines written into
        // sleepModeTimePromptTextView.
        this.sleepModeTimeTextView.setText(this.getString(R.string.TIME_FROM) + "\n" + this.getString(R.string.TIME_TO));
        this.sleepModeTimePromptTextView = (TextView) findViewById(R.id.sleepModeTimePromptTextView);
        this.piCaseVersionModePromptTextView = (TextView) findViewById(R.id.piCaseVersionModePromptTextView);
        this.piCaseMacAddressPromptTextView = (TextView) findViewById(R.id.piCaseMacAddressPromptTextView);

        // Defaults are 100 and 1, so when nothing is stored both switches start in the on state.
        int vibrateTime = mUserSharedPreferences.getInt("vibrateTime", 100);
        int sleepMode = mUserSharedPreferences.getInt("sleepMode", 1);

        // This branch also sets the sleep-time row's visibility. The sleepMode block below sets it
        // again, so the final visibility follows sleepMode alone.
        if (vibrateTime > 0) {
            vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            sleepModeTime.setVisibility(View.VISIBLE);
        } else {
            vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            sleepModeTime.setVisibility(View.GONE);
        }

        if (sleepMode > 0) {
            sleepModeTime.setVisibility(View.VISIBLE);
            sleepModeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
            sleepModeTime.setVisibility(View.GONE);
            sleepModeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }

        // The toggle reads the current stored flag instead of a field, so it flips whatever is
        // saved. Turning sleep off hides the time row and calls BleService.closeAlertTime; turning
        // it on shows the row and calls BleService.changeAlertTime.
        sleepModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserSharedPreferences.getInt("sleepMode", 1) > 0) {
                    sleepModeTime.setVisibility(View.GONE);
                    mUserSharedPreferences.saveInt("sleepMode", 0);
                    sleepModeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                    BleService.closeAlertTime();
                } else {
                    sleepModeTime.setVisibility(View.VISIBLE);
                    mUserSharedPreferences.saveInt("sleepMode", 1);
                    sleepModeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                    BleService.changeAlertTime();
                }
            }
        });

        // Vibrate only swaps between the stored values 0 and 100 and updates the icon; unlike the
        // sleep toggle, it makes no BleService call.
        vibrateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserSharedPreferences.getInt("vibrateTime", 100) > 0) {
                    mUserSharedPreferences.saveInt("vibrateTime", 0);
                    vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                } else {
                    mUserSharedPreferences.saveInt("vibrateTime", 100);
                    vibrateSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                }
            }
        });

        SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();

        // Mirrors the LIGHT_MODE bus cases. Any stored value other than 0 to 2 shows the mode-0
        // text and leaves the colour row's visibility as the layout set it.
        switch (sharedPreferencesUtil.getInt("AirPadProLightMode", 0)) {
            case 0:
                lightModePromptTextView.setText(getString(R.string.LIGHT_MODE_0));
                colorSelection.setVisibility(View.GONE);
                break;
            case 1:
                lightModePromptTextView.setText(getString(R.string.LIGHT_MODE_1));
                colorSelection.setVisibility(View.VISIBLE);
                break;
            case 2:
                lightModePromptTextView.setText(getString(R.string.LIGHT_MODE_2));
                colorSelection.setVisibility(View.VISIBLE);
                break;
            default:
                lightModePromptTextView.setText(getString(R.string.LIGHT_MODE_0));
        }

        // The stored index is used directly as the LIGHT_COLOR position; with nothing stored it is
        // 0, the first colour.
        int colorSelectionIndex = sharedPreferencesUtil.getInt("AirPadProColorSelection", 0);
        colorSelectionCircleView.setColorFilter(AirPadProSettingConfig.LIGHT_COLOR[colorSelectionIndex]);

        // Defaults to 25 when nothing is stored, giving "25%".
        int lightBrightness = sharedPreferencesUtil.getInt("AirPadProLightBrightness", 25);
        lightBrightnessPromptTextView.setText(lightBrightness + "%");

        // The same formatting as the START_TIME and STOP_TIME bus cases, with the same fallbacks
        // 50400000 and 82800000 for missing values.
        sleepModeTimePromptTextView.setText(SharedPreferencesUtil.ms2Date(sharedPreferencesUtil.getLong("START_TIME", 50400000L)) + "\n" + SharedPreferencesUtil.ms2Date(sharedPreferencesUtil.getLong("STOP_TIME", 82800000L)));

        // A missing version is shown as an empty string rather than passing null to setText.
        String version = sharedPreferencesUtil.getString("AirPadProVersion") == null ? "" : sharedPreferencesUtil.getString("AirPadProVersion");
        piCaseVersionModePromptTextView.setText(version);

        // A missing address shows an empty label. The remove action deletes this key, so after a
        // removal the label stays blank.
        String macAddress = sharedPreferencesUtil.getString("AirPadProMacAddress") == null ? "" : sharedPreferencesUtil.getString("AirPadProMacAddress");
        piCaseMacAddressPromptTextView.setText(macAddress);
    }
}
