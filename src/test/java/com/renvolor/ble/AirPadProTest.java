/*
 * Runs the AirPad Pro path end to end: the launcher choice starts BleService, the service connects
 * to the AirPadPro test device, and then the settings screens and remote screens write to it.
 * connect performs that setup and comes first in every test. After it, airPadPro.uart, lastUart
 * and the key packets show what was written, and row pads an expected message to the size of one
 * write. setUp makes the service's new-thread work run in line and switches on location access.
 * tearDown destroys the service and resets the RxJava hooks so none of them carry into the next
 * test.
 */
package com.renvolor.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.renvolor.MainActivity;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.device.AirPadProSettingAtivity;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.device.DeviceSmartTVActivity;
import com.renvolor.device.airPadProSetting.AirPadProColorSelectionSettingViewController;
import com.renvolor.device.airPadProSetting.AirPadProLightBrightnessSettingViewController;
import com.renvolor.device.airPadProSetting.AirPadProLightModeSettingViewController;
import com.renvolor.device.airPadProSetting.AirPadProTimeChangeSettingViewController;
import com.renvolor.hardware.IrDataGen;
import com.renvolor.hardware.IrRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The AirPad Pro through the app's own screens, with the device played by {@link AirPadPro}.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPadProTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own simulated device.
     */
    private final AirPadPro airPadPro = new AirPadPro();
    /**
     * Set in connect; tearDown destroys it only if a test got that far.
     */
    private ServiceController<BleService> bleService;

    @Before
    public void setUp() {
        // the service's connection subscribers run on new threads; here they run in line
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (bleService != null) {
            bleService.destroy();
        }
        RxJavaPlugins.reset();
    }

    /** A new user picks the AirPad Pro at the launcher; the service finds it and connects. */
    private void connect() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        launcher.findViewById(R.id.choose_air_pad_pro).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        // Started services are taken in order until BleService is found, and any started before it
        // are skipped; if none is BleService, the call on the null intent throws and the test
        // fails.
        while (!BleService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // Only create is run, from the intent the launcher sent.
        bleService = Robolectric.buildService(BleService.class, service).create();
        airPadPro.advertise();
        // Ten seconds of looper time let the service's scan find the advertising device; accept
        // then completes the link, and the last idle lets the writes that follow the connection
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        airPadPro.accept();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingTheAirPadProConnectsAndAKeyGoesOutAsThreePackets() {
        Calendar before = Calendar.getInstance();
        connect();
        assertTrue(com.renvolor.Globals.connectBLE);
        // The MAC and the version the device reports are saved in shared preferences.
        assertEquals(AirPadPro.MAC, MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress"));
        assertEquals("1.05", MainApplication.getSharedPreferencesUtil().getString("AirPadProVersion"));
        // version and MAC, then, once the version is known, both again, the clock and the light
        List<String> uart = airPadPro.uart;
        assertEquals(row("04"), uart.get(0));
        assertEquals(row("05"), uart.get(1));
        // The clock write is built from hour and minute, so either the time before connect or the
        // time now is accepted, in case a minute ended in between.
        assertTrue(uart.get(4).equals(row(time(before))) || uart.get(4).equals(row(time(Calendar.getInstance()))));
        assertEquals(row("07010300005a19"), uart.get(5));
        // 14 writes in all after connect; an extra or missing write on connect changes this count.
        assertEquals(14, uart.size());

        // a TV's power key, pressed on its remote screen
        UserDevice tv = new UserDevice("Living room", "TV", "SKYWORTH", "M1");
        tv.setName("TV");
        tv.setBtnCount(1);
        tv.setButtonNames("POWER");
        tv.setButtonCustomNames("POWER");
        tv.setButtonFormats("uPD6121G");
        tv.setButtonCodes("0E 0E 0C");
        DataManager.getInstance().getUserDataManager().addUserDevice(tv);
        DataManager.getInstance().getUserDataManager().getUserDevices();
        View power = Robolectric.buildActivity(DeviceSmartTVActivity.class,
                BaseDeviceActivity.createNewIntent(tv, app)).setup().get().findViewById(R.id.smart_tv_power);
        power.performClick();
        for (String packet : new String[]{"ffe7", "ffe8", "ffe9"}) {
            // Each of the three characteristics received only whole 14-byte writes.
            assertEquals(0, airPadPro.packet(packet).length % 14);
        }
        IrDataGen gen = new IrDataGen();
        gen.genPattern("uPD6121G", "0E 0E 0C");
        // The carrier frequency the device receives equals the one IrDataGen gives for this format
        // and code.
        assertEquals(gen.carrier_frequency(), airPadPro.frequency());
        // the device rebuilds the durations in tens of microseconds
        int[] pattern = IrRecorder.expected("uPD6121G", "0E 0E 0C");
        for (int i = 0; i < pattern.length; i++) {
            // Integer division, so any remainder is dropped: 1695 would become 169.
            pattern[i] /= 10;
        }
        assertArrayEquals(pattern, airPadPro.decode());

        // the same key again: only the replay command
        power.performClick();
        assertEquals(row("06"), uart.get(uart.size() - 1));
    }

    @Test
    public void aDroppedLinkIsFoundAgainByItsMac() {
        connect();
        airPadPro.drop();
        // the service waits three seconds, then scans for the saved MAC and connects
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the drop, the global link flag is down, before the device advertises again.
        assertFalse(com.renvolor.Globals.connectBLE);
        airPadPro.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(airPadPro.accept());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.renvolor.Globals.connectBLE);
        assertEquals(row("07080000006419"), airPadPro.lastUart());
    }

    @Test
    public void aClosedHomeTabNoLongerFollowsTheLink() {
        connect();
        List<Throwable> errors = new ArrayList<>();
        // Errors that would otherwise go to RxJava's default handler are collected, so one raised
        // through the destroyed screen's subscription shows up in this list.
        RxJavaPlugins.setErrorHandler(errors::add);
        // The home tab is created and destroyed before the drop, so the link change arrives while
        // no home screen is alive.
        Robolectric.buildActivity(MainFragmentActivity.class).setup().pause().stop().destroy();
        airPadPro.drop();
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing the list's text puts any collected errors into the failure message.
        assertEquals("[]", errors.toString());
    }

    @Test
    public void lightModeColourAndBrightnessScreensSendTheLightCommand() {
        connect();
        Robolectric.setupActivity(AirPadProSettingAtivity.class);

        ListView modes = Robolectric.setupActivity(AirPadProLightModeSettingViewController.class).findViewById(R.id.lightModeListView);
        shadowOf(modes).performItemClick(1);
        // Each light screen's choice is checked as the last write the device received.
        assertEquals(row("07010000000019"), airPadPro.lastUart());

        ListView colours = Robolectric.setupActivity(AirPadProColorSelectionSettingViewController.class).findViewById(R.id.lightModeListView);
        shadowOf(colours).performItemClick(2);
        assertEquals(row("070100002e6319"), airPadPro.lastUart());

        SeekBar brightness = Robolectric.setupActivity(AirPadProLightBrightnessSettingViewController.class).findViewById(R.id.lightBrightnessSeekBar);
        brightness.setProgress(12);
        // setProgress triggers only onProgressChanged, so onStopTrackingTouch, which ends a drag,
        // is called by hand.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(row("070100002e633c"), airPadPro.lastUart());
    }

    @Test
    public void sleepWindowIsSentFromTheTimeScreenAndClearedByTheSwitch() {
        connect();
        AirPadProSettingAtivity settings = Robolectric.setupActivity(AirPadProSettingAtivity.class);
        ListView times = Robolectric.setupActivity(AirPadProTimeChangeSettingViewController.class).findViewById(R.id.timeChangeListView);
        // Row 0 sets the start and row 1 the end of the window, 21:30 to 06:45.
        pickTime(times, 0, 21, 30);
        pickTime(times, 1, 6, 45);
        // After the 09 prefix come the hours and minutes in hex: 21 is 15, 30 is 1e, 6 is 06 and
        // 45 is 2d.
        assertEquals(row("09151e062d"), airPadPro.lastUart());

        settings.findViewById(R.id.sleepModeSwitch).performClick();
        // Switching sleep mode off sends the window as zeros.
        assertEquals(row("0900000000"), airPadPro.lastUart());
    }

    @Test
    public void unbindDisconnectsForgetsTheDeviceAndReturnsToTheLauncher() {
        connect();
        AirPadProSettingAtivity settings = Robolectric.setupActivity(AirPadProSettingAtivity.class);
        settings.findViewById(R.id.deleteText).performClick();
        // Idling lets the disconnect and the steps after it run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(airPadPro.connected());
        // Both saved values are emptied by the unbind.
        assertEquals("", MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress"));
        assertEquals("", MainApplication.getSharedPreferencesUtil().getString("PiDeviceType"));
        assertEquals(BleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /**
     * Taps a row, sets the TimePicker in the dialog it opens, confirms, and idles so the resulting
     * write is done before the caller checks it.
     */
    private static void pickTime(ListView list, int row, int hour, int minute) {
        shadowOf(list).performItemClick(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = timePicker(dialog.getWindow().getDecorView());
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree that returns the first TimePicker found, or null when
     * there is none.
     */
    private static TimePicker timePicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker picker = timePicker(((ViewGroup) view).getChildAt(i));
            if (picker != null) {
                return picker;
            }
        }
        return null;
    }

    private static String time(Calendar calendar) {
        // The clock message: 08 followed by hour and minute as two hex digits each, so 21:05 gives
        // 081505.
        return String.format("08%02x%02x", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /** One 14-byte write as hex: the message and its zero padding. */
    private static String row(String hex) {
        // Right-pads with '0' to 28 hex characters, i.e. 14 bytes: row("06") is 06 followed by 26
        // zeros; a longer message is returned unchanged.
        StringBuilder padded = new StringBuilder(hex);
        while (padded.length() < 28) {
            padded.append('0');
        }
        return padded.toString();
    }

}
