/*
 * Tests a Watch Disk scene for a bedroom TV and DVD player. The scene is created through
 * ChooseDeviceListActivity or through the add panel, run on SceneDvdActivity, edited in its
 * settings and deleted. setUp resets the process-wide store and its caches, installs the recording
 * emitter and stores both devices with uPD6121G codes, so every key sent can be checked against a
 * generated pattern. The scene screen and its settings screens work on the same stored scene. A
 * change saved in settings is read back from the database through stored(), and it shows in what
 * the scene screen sends next.
 */
package com.renvolor.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.ChooseDeviceActivity;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDatabaseHelper;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.device.RemoteScreensTest;
import com.renvolor.data.web.StandInServer;
import com.renvolor.hardware.IrRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A "Watch Disk" scene for a bedroom TV and DVD player: create, run, reassign a key, delete. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * Patterns sent, in order; assertSent empties the list after each check.
     */
    private IrRecorder ir;
    private UserDataManager store;
    /**
     * Both devices as stored in setUp; the tests compare their ids with those the scene holds.
     */
    private UserDevice tv, dvd;

    @Before
    public void setUp() throws Exception {
        // the store and its caches are process-wide; each test has a new application
        DataManager.getInstance().setUserDataManager(null);
        // The cached device and scene lists are dropped too, so this test's store fills them
        // afresh.
        Globals.userDevices = null;
        Globals.userScenes = null;
        StandInServer.unreachable();
        ir = IrRecorder.install();
        // Taken after the reset, so this is the store of this test's application.
        store = DataManager.getInstance().getUserDataManager();
        // The TV's keys in stored order, with codes 40 40 01 to 40 40 07; the DVD has POWER, PLAY,
        // UP and EJECT.
        tv = device("TV", "POWER", "40 40 01", "VOL+", "40 40 02", "INPUT", "40 40 03", "HDMI1", "40 40 04",
                "RETURN", "40 40 05", "UP", "40 40 06", "5", "40 40 07");
        dvd = device("DVD", "POWER", "50 50 01", "PLAY", "50 50 02", "UP", "50 50 06", "EJECT", "50 50 08");
    }

    /** Stores a bedroom device whose keys (name, code pairs) are in the uPD6121G protocol. */
    private UserDevice device(String type, String... keys) {
        return Globals.getUserDevice(RemoteScreensTest.storeIn("Bedroom", type, "ACME", "M1", keys).getId());
    }

    /** The scene as ChooseDeviceListActivity saves it for the room's first TV and DVD. */
    private UserScene createScene() {
        // OK is pressed with no change to the list, so the scene keeps the devices the screen
        // starts with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDeviceListActivity.class)
                .putExtra("activity_type", "Watch Disk").putExtra("scene", "Bedroom");
        Robolectric.buildActivity(ChooseDeviceListActivity.class, intent).setup().get()
                .findViewById(R.id.ok_btn).performClick();
        // Read back from the store by room and scene type.
        return store.getUserScene("Bedroom", "Watch Disk");
    }

    private ActivityController<SceneDvdActivity> run(UserScene scene) {
        // createNewIntent picks the screen from the scene's type, and a Watch Disk scene must open
        // SceneDvdActivity.
        Intent intent = BaseSceneActivity.createNewIntent(scene, RuntimeEnvironment.getApplication());
        assertEquals(SceneDvdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SceneDvdActivity.class, intent).setup();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Checks the count first, then each pattern in order with its code as the message. It then
     * clears the record so the next call sees only new sends.
     */
    private void assertSent(String... codes) {
        assertEquals(codes.length, ir.patterns.size());
        for (int i = 0; i < codes.length; i++) {
            assertArrayEquals(codes[i], IrRecorder.expected("uPD6121G", codes[i]), ir.patterns.get(i));
        }
        ir.patterns.clear();
    }

    /** The scene saved in the database, read back as a new start would. */
    private UserScene stored() {
        // Reads through a new database helper, not through the store's caches, and returns the
        // first bedroom scene, or null when none is saved.
        for (UserScene s : new UserDatabaseHelper(RuntimeEnvironment.getApplication()).getAllUserScenes(false)) {
            if (s.getRoom().equals("Bedroom")) return s;
        }
        return null;
    }

    /**
     * Add, scene, the scene of that title, the room, then the room's first devices; returns the
     * screen the saved scene opens.
     */
    public static Intent fromTheAddPanel(MainFragmentActivity main, int title) {
        main.findViewById(R.id.add_btn_sence).performClick();
        ChooseDeviceActivity add = next(main, ChooseDeviceActivity.class);
        add.findViewById(R.id.add_scene).performClick();
        // Runs the fragment transaction that the click started, so the scene grid is in place
        // before it is read.
        add.getFragmentManager().executePendingTransactions();
        GridView grid = (GridView) add.findViewById(R.id.device_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid's items are title string ids. The one equal to the given title is clicked,
            // with no view passed.
            if (Integer.valueOf(title).equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent toRooms = shadowOf(add).getNextStartedActivity();
        ActivityController<ChooseRoomActivity> roomScreen = Robolectric.buildActivity(ChooseRoomActivity.class, toRooms).setup();
        ChooseRoomActivity rooms = roomScreen.get();
        ListView list = (ListView) rooms.findViewById(R.id.room_listview);
        // The room list has a single row: the bedroom.
        assertEquals(1, list.getAdapter().getCount());
        // The row's view is built from the adapter, and its scene area is clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.scene_layout).performClick();
        ChooseDeviceListActivity devices = next(rooms, ChooseDeviceListActivity.class);
        devices.findViewById(R.id.ok_btn).performClick();

        // OK saves the scene and closes the device list.
        assertTrue(devices.isFinishing());
        // back on the room list, the finished creation closes it too
        roomScreen.pause().stop().restart();
        assertTrue(rooms.isFinishing());
        // The Intent that the saved scene started, for the caller to open.
        return shadowOf(devices).getNextStartedActivity();
    }

    @Test
    public void createWatchDiskSceneFromTheAddPanelAndRunIt() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        Intent run = fromTheAddPanel(main, R.string.activity_dvd_title);
        UserScene scene = stored();
        assertEquals("Watch Disk", scene.getType());
        // Device 0 is the TV and device 1 is the DVD.
        assertEquals(tv.getId(), scene.getDevice(0).getId());
        assertEquals(dvd.getId(), scene.getDevice(1).getId());
        assertEquals(SceneDvdActivity.class.getName(), run.getComponent().getClassName());
        Robolectric.buildActivity(SceneDvdActivity.class, run).setup().get().findViewById(R.id.dvd_power).performClick();
        // The power key sends to both devices, the TV first.
        assertSent("40 40 01", "50 50 01");
    }

    @Test
    public void eachKeyGoesToTheDeviceTheSceneAssigns() {
        SceneDvdActivity screen = run(createScene()).get();
        screen.findViewById(R.id.dvd_power).performClick();
        assertSent("40 40 01", "50 50 01");
        // The volume key goes to the TV only.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertSent("40 40 02");
        screen.findViewById(R.id.dvd_play).performClick();
        assertSent("50 50 02");
    }

    @Test
    public void sendSignalFallsBackToTheOtherDeviceThenToTheFirst() {
        SceneDvdActivity screen = run(createScene()).get();
        // RETURN belongs to the DVD, which has no such key: the TV sends it
        assertTrue(screen.sendSignal("RETURN"));
        assertSent("40 40 05");
        // a digit is no key of the scene: the first device sends it
        assertTrue(screen.sendSignal("5"));
        assertSent("40 40 07");
        // A key that neither device has is not sent, and the call returns false.
        assertFalse(screen.sendSignal("STOP"));
    }

    @Test
    public void reassignTheDirectionKeysToTheDvdOnly() {
        SceneDvdActivity screen = run(createScene()).get();
        screen.findViewById(R.id.dvd_setting_btn).performClick();
        SceneSettingsActivity settings = next(screen, SceneSettingsActivity.class);
        settings.findViewById(R.id.direction_devices_content).performClick();
        EditSceneSettingItemActivity edit = next(settings, EditSceneSettingItemActivity.class);
        edit.findViewById(R.id.first_device_switch).performClick();

        // UP, LEFT, OK, RIGHT and DOWN (6 to 10) go to the DVD alone; INPUT (11) stays the TV's
        assertEquals("3=2=2=1=1=1=2=2=2=2=2=1=2=2=2=2=2=2=2=2", stored().getDeviceUseds());
        screen.findViewById(R.id.dvd_menu_up).performClick();
        assertSent("50 50 06");
    }

    @Test
    public void theInputKeySendsTheSourceChosenForIt() {
        UserScene sc = createScene(); System.out.println("DBG " + sc.getDevice(0).getType() + " " + sc.getDevice(0).getBtnCount() + " [" + sc.getDevice(0).getButtonCustomNames() + "]");
        SceneDvdActivity screen = run(sc).get();
        screen.findViewById(R.id.dvd_setting_btn).performClick();
        SceneSettingsActivity settings = next(screen, SceneSettingsActivity.class);
        settings.findViewById(R.id.input_devices_content).performClick();
        EditSourceSettingItemActivity edit = next(settings, EditSourceSettingItemActivity.class);
        // Choosing HDMI1 and going back saves the choice as the custom name in slot 11.
        edit.findViewById(R.id.hdmi1_switch).performClick();
        edit.findViewById(R.id.back_btn).performClick();

        assertEquals("HDMI1", stored().getButtonCustomName(11));
        screen.findViewById(R.id.dvd_source).performClick();
        // The source key now sends the TV's HDMI1 code, 40 40 04, not the 40 40 03 of INPUT.
        assertSent("40 40 04");
    }

    @Test
    public void aTvWithoutNamesForItsLastKeysOpensItsSourceSettings() {
        // split drops the empty names at the end, so the TV has fewer custom names than keys
        UserDevice named = Globals.getUserDevice(tv.getId());
        // Splitting on = gives four names, POWER, VOL+, INPUT and HDMI1, for the TV's seven keys.
        named.setButtonCustomNames("POWER=VOL+=INPUT=HDMI1===");
        store.updateUserDevice(named);
        SceneDvdActivity screen = run(createScene()).get();
        screen.findViewById(R.id.dvd_setting_btn).performClick();
        SceneSettingsActivity settings = next(screen, SceneSettingsActivity.class);
        settings.findViewById(R.id.input_devices_content).performClick();
        EditSourceSettingItemActivity edit = next(settings, EditSourceSettingItemActivity.class);
        // The source screen still opens and shows its HDMI1 option.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.hdmi1).getVisibility());
    }

    @Test
    public void deleteTheSceneClosesItsScreen() {
        ActivityController<SceneDvdActivity> screen = run(createScene());
        screen.get().findViewById(R.id.dvd_setting_btn).performClick();
        SceneSettingsActivity settings = next(screen.get(), SceneSettingsActivity.class);
        settings.findViewById(R.id.deleteActivity).performClick();
        // Confirms the deletion in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        assertTrue(settings.isFinishing());
        assertNull(stored());
        // The scene is gone from both the database and the store.
        assertNull(store.getUserScene("Bedroom", "Watch Disk"));
        // Restarting the scene screen after the deletion makes it finish.
        screen.pause().stop().restart();
        assertTrue(screen.get().isFinishing());
    }
}
