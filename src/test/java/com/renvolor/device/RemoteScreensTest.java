/*
 * Stores devices whose keys all use the uPD6121G protocol and opens each one through
 * BaseDeviceActivity.createNewIntent. It checks both the screen each device routes to and the IR
 * patterns IrRecorder catches when keys are pressed. A key with no stored code sends nothing, so
 * the pattern counts show which presses were ignored. The later tests go from a remote to its
 * all-keys and settings screens, where a device is moved, deleted, has its settings uploaded and
 * gets repetition. ACRemoteTest and TransmitRoutesTest also open their remotes with open.
 */
package com.renvolor.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.activity.ChooseRoomActivity;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.activity.RoomsTest;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.StandInServer;
import com.renvolor.hardware.IrRecorder;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
    private IrRecorder ir;

    @Before
    public void setUp() throws Exception {
        // the store and the device list are process-wide; each test has a new application
        DataManager.getInstance().setUserDataManager(null);
        Globals.userDevices = null;
        // A new recorder per test, so pattern counts start from zero.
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
        // Keys alternate name and code, and an odd count makes keys[i + 1] throw. For ("POWER",
        // "0E 0E 0C", "VOL+", "0E 0E 12") this builds names "POWER=VOL+", formats
        // "uPD6121G,uPD6121G" and codes "0E 0E 0C,0E 0E 12", with a button count of 2.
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
        // Checking the routed class before the activity is built makes a wrong route fail here,
        // with both class names shown.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertSent(String code) {
        // Compares only the last pattern with the one IrRecorder.expected builds for the code;
        // earlier patterns are not checked.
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
        // A single pattern, so opening the screen sends nothing by itself.
        assertEquals(1, ir.patterns.size());
    }

    @Test
    public void netboxesAndCableBoxesOpenTheSmartTvRemoteAndAppleBoxesTheirOwn() {
        // For netboxes and cable boxes only the route is checked; the Apple box is also opened and
        // its menu key pressed.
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
        // The menu and volume-up keys the device lacks send nothing, so the only pattern is
        // power's.
        assertEquals(1, ir.patterns.size());
        assertSent("0E 0E 0C");
    }

    @Test
    public void amplifierWithoutVolumeKeysSendsItsMode() {
        DevicePAActivity pa = open(store("PA", "YAMAHA", "POWER", "0E 0E 0C", "MODE", "0E 0E 40"), DevicePAActivity.class);
        pa.findViewById(R.id.combine_buttons_vol).findViewById(R.id.combine_button_up).performClick();
        click(pa, R.id.pa_mode);
        // Volume up likewise sends nothing, and the one pattern is the mode code.
        assertEquals(1, ir.patterns.size());
        assertSent("0E 0E 40");
    }

    @Test
    public void allKeysScreenSendsAKeyMovesAndDeletesTheDevice() {
        UserDevice tv = store("TV", "TCL", "POWER", "0E 0E 0C", "HDMI1", "0E 0E 60");
        DeviceSmartTVActivity remote = open(tv, DeviceSmartTVActivity.class);
        click(remote, R.id.smart_tv_setting_btn);
        // The settings key starts the all-keys screen, which is built here from the started
        // Intent.
        Intent next = shadowOf(remote).getNextStartedActivity();
        DeviceMoreButtonActivity keys = Robolectric.buildActivity(DeviceMoreButtonActivity.class, next).setup().get();
        GridView grid = keys.findViewById(R.id.button_list);
        grid.getAdapter().getView(0, null, grid).performClick(); // source keys come first
        assertSent("0E 0E 60");

        // to a room added in the chooser, which the rooms tab then shows
        click(keys, R.id.move_device);
        Intent pick = shadowOf(keys).getNextStartedActivity();
        assertEquals(ChooseRoomActivity.class.getName(), pick.getComponent().getClassName());
        ChooseRoomActivity chooser = Robolectric.buildActivity(ChooseRoomActivity.class, pick).setup().get();
        click(chooser, R.id.add_room_btn);
        RoomsTest.answer("Kitchen");
        // Hands the chooser's result to the all-keys screen as if the chooser had returned, which
        // moves the device.
        shadowOf(keys).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Kitchen", find(tv.getId()).getRoom());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        click(main, R.id.tab_rooms);
        // Living room is no longer listed once its only device has moved.
        assertEquals(Arrays.asList("Kitchen"), RoomsTest.shownRooms(main));

        click(keys, R.id.delete_device);
        assertEquals(null, find(tv.getId()));
    }

    private static UserDevice find(long id) {
        // Linear search by id over the store's list; it returns null when the id is absent, which
        // the delete checks rely on.
        for (UserDevice device : store().getUserDevices()) {
            if (device.getId() == id) return device;
        }
        return null;
    }

    @Test
    public void settingsScreenUploadsTheSettingsAndDeletesTheDevice() throws Exception {
        StandInServer.start();
        store().checkInThisPhone(false);
        Globals.myPhone.setPiDeviceType("internalIR");
        UserDevice apple = store("NETBOX", "APPLE", "MENU", "0E 0E 30");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        GridView home = main.findViewById(R.id.fixedGridView);
        // A long press on the home grid's first tile starts the stored device's remote, built here
        // from that Intent.
        home.getOnItemLongClickListener().onItemLongClick(home, null, 0, 0);
        DeviceAppleActivity remote = Robolectric.buildActivity(DeviceAppleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(remote, R.id.apple_more_btn);
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class,
                shadowOf(remote).getNextStartedActivity()).setup().get();

        // the switch goes up as off, and comes back as the 0 that the phone keeps
        click(settings, R.id.upload_settings);
        // The upload runs asynchronously. This polls for up to five seconds until a Compatible
        // value is written, with -1 as the default when none exists yet.
        StandInServer.waitFor(() -> MainApplication.getSharedPreferencesUtil().getInt("Compatible", -1) != -1);
        assertEquals(0, MainApplication.getSharedPreferencesUtil().getInt("Compatible", -1));

        click(settings, R.id.deleteDevice);
        // The device is deleted only after the confirm dialog's OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(null, find(apple.getId()));
    }

    @Test
    public void settingsRepeatSwitchIsStoredAndEachKeyThenGoesOutTwice() {
        UserDevice apple = store("NETBOX", "APPLE", "MENU", "0E 0E 30");
        DeviceAppleActivity remote = open(apple, DeviceAppleActivity.class);
        click(remote, R.id.apple_more_btn);
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class,
                shadowOf(remote).getNextStartedActivity()).setup().get();
        click(settings, R.id.repeat_switch);
        // The switch stores a repeat count of 2 in the device's IR settings.
        assertEquals(2, find(apple.getId()).getIrSettings().getSignalRepeatCount());

        click(remote, R.id.apple_menu);
        // With that count, one menu press gives two patterns, and the last one is the menu code.
        assertEquals(2, ir.patterns.size());
        assertSent("0E 0E 30");
    }
}
