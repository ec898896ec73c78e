package com.renvolor.identify;

import static com.renvolor.identify.AddDeviceTest.next;
import static com.renvolor.identify.AddDeviceTest.saveInRoom;
import static com.renvolor.identify.AddDeviceTest.tap;
import static com.renvolor.identify.AddDeviceTest.waitForCells;
import static com.renvolor.identify.StepIdentifyTest.step;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.CheckDeviceForWorking;
import com.renvolor.activity.ChooseDeviceActivity;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.activity.RoomsTest;
import com.renvolor.data.web.StandInServer;
import com.renvolor.device.DeviceACActivity;
import com.renvolor.device.DeviceFanActivity;
import com.renvolor.device.RemoteScreensTest;
import com.renvolor.device.DeviceSmartTVActivity;
import com.renvolor.hardware.IrRecorder;
import com.renvolor.scene.SceneTest;
import com.renvolor.tv.TvGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A new user adds a device from the main screen, through the screens as the program joins them,
 * and finds it in the chosen room with a remote that sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJourneyTest {
    /**
     * Collects each pattern handed to the emitter, in order; the tests check the count and the
     * last entry.
     */
    private IrRecorder ir;
    /**
     * Kept as a controller so that remoteInRoom can take the main screen through stop and restart.
     */
    private ActivityController<MainFragmentActivity> main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.freshStore();
        ir = IrRecorder.install();
        // Selects the built-in emitter, the one IrRecorder stands in for, so keys pressed during
        // the flow are recorded.
        Globals.myPhone.setPiDeviceType("internalIR");
        // mDevice is static and would carry over from one test to the next, so it is cleared
        // before each test.
        TakePhotoSuccessActivity.mDevice = null;
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
    }

    /** The next screen that a screen starts, opened. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // next checks that this screen is the one that was started; building the screen with that
        // Intent passes its extras on.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    /**
     * Add device, the type, a popular brand, then the shutter: the host's camera does not open, so
     * the photo screen offers the step test.
     */
    private <T extends Activity> T stepTestFor(String type, String brand, Class<T> stepScreen) {
        main.get().findViewById(R.id.add_btn_sence).performClick();
        ChooseDeviceActivity add = open(main.get(), ChooseDeviceActivity.class);
        add.findViewById(R.id.add_device).performClick();
        tap(add, R.id.device_grid, type);
        if (brand != null) {
            tap(add, R.id.tv_famousbrand_grid, brand);
        }
        TakePhotoActivity photo = open(add, TakePhotoActivity.class);
        // The shutter reacts to a touch, not a click. With no camera on the host, the dialog that
        // follows offers the step test, which its OK button accepts.
        photo.findViewById(R.id.take_photo_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        return open(photo, stepScreen);
    }

    /** Back on the main screen, long-presses the room's first device, opening its remote. */
    private <T extends Activity> T remoteInRoom(String room, Class<T> remote) {
        // Taking the main screen through pause, stop and restart is what returning to it does, so
        // it reads the devices again and shows the one just saved.
        main.pause().stop().restart().start().resume();
        main.get().findViewById(R.id.tab_rooms).performClick();
        int row = RoomsTest.shownRooms(main.get()).indexOf(room);
        GridView grid = (GridView) RoomsTest.roomRow(main.get(), row).findViewById(R.id.gridview);
        // A long press on position 0 of the room's grid opens the room's first device; the row
        // index comes from the room names as they are shown.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        return open(main.get(), remote);
    }

    /**
     * From the step test, the model list: the model is tried, then kept in the bedroom. Returns
     * the remote that the save opens.
     */
    private Intent byModelList(String type, String brand, String model) throws Exception {
        StepIdentifyActivity stepTest = stepTestFor(type, brand, StepIdentifyActivity.class);
        stepTest.findViewById(R.id.searchModel).performClick();
        ChooseModelActivity models = open(stepTest, ChooseModelActivity.class);
        waitForCells(models, R.id.model_list);
        tap(models, R.id.model_list, model);
        CheckDeviceForWorking check = open(models, CheckDeviceForWorking.class);
        tap(check, R.id.check_key_grid, "POWER");
        // Only one pattern so far: the POWER key tried on the check screen.
        assertEquals(1, ir.patterns.size());
        check.findViewById(R.id.check_works).performClick();
        // Only checks that the success screen was started; saveInRoom builds that screen itself,
        // without this Intent.
        next(check, TakePhotoSuccessActivity.class);
        return saveInRoom("Bedroom");
    }

    private void assertSent(String code) {
        // The last pattern sent must equal the generated one, whose closing gap IrRecorder sets to
        // 100 ms.
        assertArrayEquals(IrRecorder.expected("uPD6121G", code), ir.patterns.get(ir.patterns.size() - 1));
    }

    @Test
    public void tvByBrandAndModelListLandsInTheRoomAndItsRemoteSends() throws Exception {
        byModelList("TV", "Hisense", "EN2A27");
        remoteInRoom("Bedroom", DeviceSmartTVActivity.class).findViewById(R.id.smart_tv_power).performClick();
        assertSent("BF 00 0D");
    }

    /** The data set's fan and set-top boxes are sold in China. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void fanFromTheDataSetSendsItsSpeedKey() throws Exception {
        byModelList("Fan", "Midea", "FS40-13");
        remoteInRoom("Bedroom", DeviceFanActivity.class).findViewById(R.id.fan_speed).performClick();
        assertSent("7F 80 02");
    }

    /** A set-top box kept beside the bedroom's TV; a "Watch TV" scene of the two opens the guide. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void setTopBoxIsSavedAndItsWatchTvSceneOpensTheGuide() throws Exception {
        // A TV stored in the bedroom beforehand gives the Watch TV scene its second device.
        RemoteScreensTest.storeIn("Bedroom", "TV", "SONY", "T1", "POWER", "40 40 01");
        // With an area code set, adding a set-top box goes on without the city screen that
        // AddDeviceTest reaches with an empty code.
        Globals.myPhone.setAreaCode("110101");
        // A null brand skips the brand grid.
        Intent remote = byModelList("Set-top Box", null, "BGCTV");
        assertEquals(DeviceSmartTVActivity.class.getName(), remote.getComponent().getClassName());
        Robolectric.buildActivity(DeviceSmartTVActivity.class, remote).setup().get()
                .findViewById(R.id.smart_tv_power).performClick();
        assertSent("E7 18 0A");

        // The TV title picks the Watch TV scene among the scene types on the add panel.
        Intent guide = SceneTest.fromTheAddPanel(main.get(), R.string.activity_tv_title);
        assertEquals(TvGuideActivity.class.getName(), guide.getComponent().getClassName());
        final TvGuideActivity screen = Robolectric.buildActivity(TvGuideActivity.class, guide).setup().get();
        // Each poll runs the main looper, so the server's channel answer can reach the list.
        StandInServer.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return screen.listChannelNames().contains("北京卫视");
        });
        assertTrue(screen.listChannelNames().contains("北京卫视"));
    }

    @Test
    public void acByTheStepTestLandsInTheRoomAndItsRemoteSends() {
        StepIdentifyACActivity stepTest = stepTestFor("Air Conditioner", "Gree", StepIdentifyACActivity.class);
        step(stepTest, true);
        step(stepTest, true);
        step(stepTest, true);
        next(stepTest, TakePhotoSuccessActivity.class);
        saveInRoom("Bedroom");

        remoteInRoom("Bedroom", DeviceACActivity.class).findViewById(R.id.ac_command_power).performClick();
        // Four patterns: one for each of the three steps and one for the remote's power key.
        assertEquals(4, ir.patterns.size());
    }
}
