package com.renvolor.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.IrRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
    private IrRecorder ir;

    @Before
    public void setUp() throws Exception {
        // the store and the device list are process-wide; each test has a new application
        DataManager.getInstance().setUserDataManager(null);
        Globals.userDevices = null;
        ir = IrRecorder.install();
    }

    static UserDataManager store() {
        return DataManager.getInstance().getUserDataManager();
    }

    /** Stores a living-room device whose keys (name, code pairs) are all in the uPD6121G protocol. */
    static UserDevice store(String type, String brand, String... keys) {
        return storeIn("Living room", type, brand, "M1", keys);
    }

    /** Stores a device, used once, whose keys (name, code pairs) are all in the uPD6121G protocol. */
    public static UserDevice storeIn(String room, String type, String brand, String model, String... keys) {
        UserDevice device = new UserDevice(room, type, brand, model);
        device.setLastUsedTime("2026-12-01 10:00");
        device.setName(brand + " " + type);
        String names = "", formats = "", codes = "";
        for (int i = 0; i < keys.length; i += 2) {
            names += (i > 0 ? "=" : "") + keys[i];
            formats += (i > 0 ? "," : "") + "uPD6121G";
            codes += (i > 0 ? "," : "") + keys[i + 1];
        }
        device.setBtnCount(keys.length / 2);
        device.setButtonNames(names);
        device.setButtonCustomNames(names);
        device.setButtonFormats(formats);
        device.setButtonCodes(codes);
        store().addUserDevice(device);
        store().getUserDevices();
        return device;
    }

    /** Opens the remote the way the device lists do, checking the screen it routes to. */
    static <T extends Activity> T open(UserDevice device, Class<T> screen) {
        return Robolectric.buildActivity(screen, intentFor(device, screen)).setup().get();
    }

    static Intent intentFor(UserDevice device, Class<?> screen) {
        Intent intent = BaseDeviceActivity.createNewIntent(device, RuntimeEnvironment.getApplication());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertSent(String code) {
        assertArrayEquals(IrRecorder.expected("uPD6121G", code), ir.patterns.get(ir.patterns.size() - 1));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void smartTvPowerSendsTheStoredPowerCode() {
        UserDevice tv = store("TV", "SKYWORTH", "POWER", "0E 0E 0C", "VOL+", "0E 0E 12");
        click(open(tv, DeviceSmartTVActivity.class), R.id.smart_tv_power);
        assertSent("0E 0E 0C");
        assertEquals(1, ir.patterns.size());
    }

    @Test
    public void netboxesAndCableBoxesOpenTheSmartTvRemoteAndAppleBoxesTheirOwn() {
        intentFor(store("NETBOX", "XIAOMI", "OK", "0E 0E 01"), DeviceSmartTVActivity.class);
        intentFor(store("CABLE", "HUAWEI", "OK", "0E 0E 01"), DeviceSmartTVActivity.class);
        click(open(store("NETBOX", "APPLE", "MENU", "0E 0E 30"), DeviceAppleActivity.class), R.id.apple_menu);
        assertSent("0E 0E 30");
    }

    @Test
    public void dvdLeftRewindsAndRightFastForwards() {
        DeviceDvdActivity dvd = open(store("DVD", "SONY", "REWIND", "0E 0E 20", "FAST_FORWARD", "0E 0E 21"),
                DeviceDvdActivity.class);
        click(dvd, R.id.dvd_left);
        assertSent("0E 0E 20");
        click(dvd, R.id.dvd_right);
        assertSent("0E 0E 21");
    }

    @Test
    public void projectorWithoutVolumeOrMenuKeysSendsPowerAndIgnoresTheDimmedKeys() {
        DeviceProjActivity proj = open(store("PROJ", "EPSON", "POWER", "0E 0E 0C"), DeviceProjActivity.class);
        click(proj, R.id.proj_menu);
        proj.findViewById(R.id.combine_buttons_vol).findViewById(R.id.combine_button_up).performClick();
        click(proj, R.id.proj_power);
        assertEquals(1, ir.patterns.size());
        assertSent("0E 0E 0C");
    }

    @Test
    public void amplifierWithoutVolumeKeysSendsItsMode() {
        DevicePAActivity pa = open(store("PA", "YAMAHA", "POWER", "0E 0E 0C", "MODE", "0E 0E 40"), DevicePAActivity.class);
        pa.findViewById(R.id.combine_buttons_vol).findViewById(R.id.combine_button_up).performClick();
        click(pa, R.id.pa_mode);
        assertEquals(1, ir.patterns.size());
        assertSent("0E 0E 40");
    }

    @Test
    public void fanSpeedKeySendsItsCode() {
        click(open(store("FAN", "MIDEA", "POWER", "0E 0E 0C", "fan_speed", "0E 0E 50"), DeviceFanActivity.class),
                R.id.fan_speed);
        assertSent("0E 0E 50");
    }

    @Test
    public void allKeysScreenSendsAKeyMovesAndDeletesTheDevice() {
        UserDevice tv = store("TV", "TCL", "POWER", "0E 0E 0C", "HDMI1", "0E 0E 60");
        DeviceSmartTVActivity remote = open(tv, DeviceSmartTVActivity.class);
        click(remote, R.id.smart_tv_setting_btn);
        Intent next = shadowOf(remote).getNextStartedActivity();
        DeviceMoreButtonActivity keys = Robolectric.buildActivity(DeviceMoreButtonActivity.class, next).setup().get();
        GridView grid = keys.findViewById(R.id.button_list);
        grid.getAdapter().getView(0, null, grid).performClick(); // source keys come first
        assertSent("0E 0E 60");

        click(keys, R.id.move_device);
        Intent chooser = shadowOf(keys).getNextStartedActivity();
        shadowOf(keys).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("room", "Bedroom"));
        assertEquals("Bedroom", find(tv.getId()).getRoom());

        click(keys, R.id.delete_device);
        assertEquals(null, find(tv.getId()));
    }

    private static UserDevice find(long id) {
        for (UserDevice device : store().getUserDevices()) {
            if (device.getId() == id) return device;
        }
        return null;
    }

    @Test
    public void settingsRepeatSwitchIsStoredAndEachKeyThenGoesOutTwice() {
        UserDevice apple = store("NETBOX", "APPLE", "MENU", "0E 0E 30");
        DeviceAppleActivity remote = open(apple, DeviceAppleActivity.class);
        click(remote, R.id.apple_more_btn);
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class,
                shadowOf(remote).getNextStartedActivity()).setup().get();
        click(settings, R.id.repeat_switch);
        assertEquals(2, find(apple.getId()).getIrSettings().getSignalRepeatCount());

        click(remote, R.id.apple_menu);
        assertEquals(2, ir.patterns.size());
        assertSent("0E 0E 30");
    }
}
