package com.renvolor.identify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.CheckDeviceForWorking;
import com.renvolor.activity.ChooseDeviceActivity;
import com.renvolor.activity.SelectCityActivity;
import com.renvolor.data.Device;
import com.renvolor.data.web.StandInServer;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.hardware.IrRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a device: the type and brand grids, the full brand list, the city of a set-top box and
 * the key check of an AC.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private IrRecorder ir;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.freshStore();
        ir = IrRecorder.install();
    }

    static void idle() {
        // Runs the messages waiting on the main looper, so posted work such as adapter updates is
        // done before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell of a grid or list that shows the text, as a finger would. */
    static void tap(Activity a, int viewId, String text) {
        // Idles first so that the adapter has laid out its cells.
        idle();
        AdapterView<?> list = (AdapterView<?>) a.findViewById(viewId);
        // Only laid-out children are searched, so the text must be on a visible cell. Adding the
        // first visible position turns the child index into an adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // A cell is either the label itself or a layout holding an item_text label; cells
            // without a label are passed over.
            TextView label = cell instanceof TextView ? (TextView) cell : (TextView) cell.findViewById(R.id.item_text);
            if (label != null && text.equals(label.getText().toString())) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(cell, position, list.getItemIdAtPosition(position));
                // Idles again so that whatever the click started or filled is ready for the next
                // step.
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** Waits, at most five seconds, for the server's answer to fill a list. */
    static void waitForCells(Activity a, int listId) throws Exception {
        // Polls up to 100 times, 50 ms apart. If the list is still empty after that, it returns
        // quietly and the caller's tap fails instead.
        for (int i = 0; i < 100 && ((AdapterView<?>) a.findViewById(listId)).getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static Intent next(Activity a, Class<?> screen) {
        // Takes the next started Intent off the shadow's queue, so repeated calls see later
        // starts; if nothing was started, the check that follows fails on null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The add-success screen: the user picks a room, then keeps the device. */
    static Intent saveInRoom(String room) {
        // Built without an Intent, so no device is passed to it here.
        TakePhotoSuccessActivity success = Robolectric.buildActivity(TakePhotoSuccessActivity.class).setup().get();
        success.findViewById(R.id.choose_room).performClick();
        // The room picker is not run: the test hands the picker's result, RESULT_OK with a room
        // extra, straight back to the success screen.
        shadowOf(success).receiveResult(shadowOf(success).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("room", room));
        success.findViewById(R.id.success_finish).performClick();
        // The screen started by finishing, which for a saved device is its remote.
        return shadowOf(success).getNextStartedActivity();
    }

    @Test
    public void popularBrandCellsSendTheBrandTheyShow() {
        ChooseDeviceActivity add = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();
        add.findViewById(R.id.add_device).performClick();
        tap(add, R.id.device_grid, "Audio");
        tap(add, R.id.tv_famousbrand_grid, "Samsung");
        Intent photo = next(add, TakePhotoActivity.class);
        // The grid shows Audio but sends PA, and the brand is sent in capitals.
        assertEquals("PA", photo.getStringExtra("Device"));
        assertEquals("SAMSUNG", photo.getStringExtra("Brand"));
    }

    @Test
    public void fullBrandListInEnglishSendsTheBrandKey() {
        ChooseDeviceActivity add = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();
        add.findViewById(R.id.add_device).performClick();
        tap(add, R.id.device_grid, "TV");
        tap(add, R.id.tv_famousbrand_grid, "More");
        // The full list shows the name with its key in brackets, and sends the key alone.
        tap(add, R.id.brand_list, "Sony (SONY)");
        Intent photo = next(add, TakePhotoActivity.class);
        assertEquals("TV", photo.getStringExtra("Device"));
        assertEquals("SONY", photo.getStringExtra("Brand"));
    }

    @Test
    public void cableWithoutLocationOrAreaCodeAsksForTheCity() {
        // With no area code, adding a set-top box asks for the city.
        Globals.myPhone.setAreaCode("");
        ChooseDeviceActivity add = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();
        add.findViewById(R.id.add_device).performClick();
        tap(add, R.id.device_grid, "Set-top Box");
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class,
                next(add, SelectCityActivity.class)).setup().get();
        // the server's seven district rows are three cities with operators, each shown once
        assertEquals(3, ((AdapterView<?>) city.findViewById(R.id.city_list)).getCount());
        tap(city, R.id.city_list, "上海市");
        Intent photo = next(city, TakePhotoActivity.class);
        assertEquals("CABLE", photo.getStringExtra("Device"));
        // For a set-top box, the Brand extra holds the city's area code: 310101 for Shanghai.
        assertEquals("310101", photo.getStringExtra("Brand"));
    }

    @Test
    public void acFromTheModelListIsTriedByItsPowerKey() {
        Device ac = new WebDataManager().getDevice("AC", "GREE", "YB0F2");
        Intent intent = new Intent().putExtra("mDevice", ac).putExtra("Device", "AC")
                .putExtra("Brand", "GREE").putExtra("model", "YB0F2");
        CheckDeviceForWorking check = Robolectric.buildActivity(CheckDeviceForWorking.class, intent).setup().get();
        tap(check, R.id.check_key_grid, "POWER");
        // Tapping POWER sends exactly one pattern.
        assertEquals(1, ir.patterns.size());
    }
}
