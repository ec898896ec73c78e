package com.renvolor.identify;

import static com.renvolor.identify.AddDeviceTest.next;
import static com.renvolor.identify.AddDeviceTest.saveInRoom;
import static com.renvolor.identify.AddDeviceTest.tap;
import static com.renvolor.identify.AddDeviceTest.waitForCells;
import static com.renvolor.identify.StepIdentifyTest.step;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
import com.renvolor.device.DeviceSmartTVActivity;
import com.renvolor.hardware.IrRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user adds a device from the main screen, through the screens as the program joins them,
 * and finds it in the chosen room with a remote that sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJourneyTest {
    private IrRecorder ir;
    private ActivityController<MainFragmentActivity> main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.freshStore();
        ir = IrRecorder.install();
        Globals.myPhone.setPiDeviceType("internalIR");
        TakePhotoSuccessActivity.mDevice = null;
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
    }

    /** The next screen that a screen starts, opened. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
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
        tap(add, R.id.tv_famousbrand_grid, brand);
        TakePhotoActivity photo = open(add, TakePhotoActivity.class);
        photo.findViewById(R.id.take_photo_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        return open(photo, stepScreen);
    }

    /** Back on the main screen, long-presses the room's first device, opening its remote. */
    private <T extends Activity> T remoteInRoom(String room, Class<T> remote) {
        main.pause().stop().restart().start().resume();
        main.get().findViewById(R.id.tab_rooms).performClick();
        int row = RoomsTest.shownRooms(main.get()).indexOf(room);
        GridView grid = (GridView) RoomsTest.roomRow(main.get(), row).findViewById(R.id.gridview);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        return open(main.get(), remote);
    }

    @Test
    public void tvByBrandAndModelListLandsInTheRoomAndItsRemoteSends() throws Exception {
        StepIdentifyActivity stepTest = stepTestFor("TV", "Hisense", StepIdentifyActivity.class);
        stepTest.findViewById(R.id.searchModel).performClick();
        ChooseModelActivity models = open(stepTest, ChooseModelActivity.class);
        waitForCells(models, R.id.model_list);
        tap(models, R.id.model_list, "EN2A27");
        CheckDeviceForWorking check = open(models, CheckDeviceForWorking.class);
        check.findViewById(R.id.check_works).performClick();
        next(check, TakePhotoSuccessActivity.class);
        saveInRoom("Bedroom");

        remoteInRoom("Bedroom", DeviceSmartTVActivity.class).findViewById(R.id.smart_tv_power).performClick();
        assertArrayEquals(IrRecorder.expected("uPD6121G", "BF 00 0D"), ir.patterns.get(ir.patterns.size() - 1));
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
        assertEquals(4, ir.patterns.size());
    }
}
