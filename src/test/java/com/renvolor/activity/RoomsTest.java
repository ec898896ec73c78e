/*
 * Drives the rooms tab of MainFragmentActivity and the EditRoomsActivity, ChooseRoomActivity and
 * DragAndDropActivity screens under Robolectric. Each test checks both what the screens show and
 * what UserDataManager holds afterwards. setUp installs a new UserDataManager into DataManager and
 * clears the device and scene lists cached in Globals, so every screen built later loads from that
 * store. Devices are stored through add, which passes each one to RemoteScreensTest.storeIn with a
 * single POWER key. The public static helpers roomRow, shownRooms and answer read the room list
 * and answer the latest dialog.
 */
package com.renvolor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.device.DeviceSmartTVActivity;
import com.renvolor.device.RemoteScreensTest;
import com.renvolor.hardware.IrRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * The store built in setUp; tests change it directly to prepare rooms and read it back to
     * check what the screens saved.
     */
    private UserDataManager store;

    @Before
    public void setUp() {
        Globals.myPhone.setPiDeviceType("internalIR");
        // A new process: the store's statics start over on this test's application.
        store = new UserDataManager(RuntimeEnvironment.getApplication());
        // Screens reach the store through DataManager, so it must point at this test's store or
        // they would read another instance's data.
        DataManager.getInstance().setUserDataManager(store);
        // Nulling the cached device and scene lists makes Globals reload them from the new store
        // instead of keeping lists from an earlier test.
        Globals.userDevices = null;
        Globals.userScenes = null;
    }

    /**
     * Every device stored here has one POWER key with code 0E 0E 0C; the first test expects a tap
     * on it to be sent as a uPD6121G pattern.
     */
    private UserDevice add(String room, String type, String brand, String model) {
        return RemoteScreensTest.storeIn(room, type, brand, model, "POWER", "0E 0E 0C");
    }

    /**
     * Each call builds a new main activity through its full lifecycle, so the rooms it lists
     * reflect the store at that moment.
     */
    private MainFragmentActivity roomsTab() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.tab_rooms).performClick();
        return main;
    }

    /**
     * The row view is built straight from the adapter with no view to recycle, so rows past the
     * visible ones can be inspected too.
     */
    public static View roomRow(Activity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.roomtablistview);
        return list.getAdapter().getView(row, null, list);
    }

    /**
     * Reads each row's roomName text in adapter order; tests look rooms up with indexOf on this
     * list instead of assuming an order.
     */
    public static List<String> shownRooms(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.roomtablistview);
        List<String> rooms = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rooms.add(((TextView) roomRow(main, i).findViewById(R.id.roomName)).getText().toString());
        }
        return rooms;
    }

    /**
     * With a text, the message field is filled before OK is clicked; with null, OK is clicked
     * alone, as the delete confirmations need.
     */
    public static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.message)).setText(text);
        }
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void roomsTabGroupsDevicesByRoomTapSendsPowerLongPressOpensTheRemote() throws Exception {
        // The recorder is installed before the tap, so the pattern the tap sends becomes entry 0
        // of ir.patterns.
        IrRecorder ir = IrRecorder.install();
        add("Bedroom", "TV", "SONY", "T1");
        add("Kitchen", "DVD", "LG", "D1");
        MainFragmentActivity main = roomsTab();
        assertEquals(2, shownRooms(main).size());
        assertTrue(shownRooms(main).contains("Bedroom"));

        // The row is found by room name because the test does not fix the adapter's order;
        // position 0 in that row's grid is the room's only device, the Bedroom TV.
        GridView grid = (GridView) roomRow(main, shownRooms(main).indexOf("Bedroom")).findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        assertArrayEquals(IrRecorder.expected("uPD6121G", "0E 0E 0C"), ir.patterns.get(0));

        // The listener is called directly so its return value can be checked: true means the long
        // press was consumed, and the next started activity must be the TV remote screen.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
        assertEquals(DeviceSmartTVActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editRoomsAddsRenamesAndDeletesRoomsAndTheTabsFollowAfterARestart() {
        add("Living room", "FAN", "GREE", "F1");
        add("Bedroom", "TV", "SONY", "T1");
        // The screen is built after both devices are stored, so its group list starts with Living
        // room and Bedroom.
        EditRoomsActivity edit = Robolectric.buildActivity(EditRoomsActivity.class).setup().get();
        edit.findViewById(R.id.add_room_btn).performClick();
        answer("Study");
        assertTrue(store.isUserRoomExisted("Study"));

        // group_data is read by reflection so group positions match the adapter; it is read once,
        // so the later indexOf lookups rely on the activity updating this same list in place.
        List<String> groups = ReflectionHelpers.getField(edit, "group_data");
        View groupRow = ((android.widget.ExpandableListView) edit.findViewById(R.id.room_listview))
                .getExpandableListAdapter().getGroupView(groups.indexOf("Bedroom"), true, null, null);
        // The group's move-to button renames the whole room, so every device in Bedroom, here the
        // TV, ends up under the new name.
        groupRow.findViewById(R.id.group_move_to_btn).performClick();
        answer("Master bedroom");
        assertEquals("TV", Globals.getUserDevicesInRoom("Master bedroom").get(0).getType());

        // Study holds no devices, so deleting it removes only the room entry.
        int study = groups.indexOf("Study");
        ((android.widget.ExpandableListView) edit.findViewById(R.id.room_listview)).getExpandableListAdapter()
                .getGroupView(study, true, null, null).findViewById(R.id.group_delete_btn).performClick();
        answer(null);
        assertFalse(store.isUserRoomExisted("Study"));

        // A new main screen rereads the store, so the count of 2 is Living room plus the renamed
        // Master bedroom.
        List<String> shown = shownRooms(roomsTab());
        assertEquals(2, shown.size());
        assertTrue(shown.contains("Master bedroom"));
    }

    @Test
    public void theLastDeviceDeletedOnTheEditScreenLeavesTheRoomsTab() {
        add("Bedroom", "TV", "SONY", "T1");
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main.get().findViewById(R.id.tab_rooms).performClick();
        assertEquals(1, shownRooms(main.get()).size());
        // The main screen is paused and stopped but not destroyed, so restarting it later shows
        // whether it reloads its rooms when it returns to the front.
        main.pause().stop();

        EditRoomsActivity edit = Robolectric.buildActivity(EditRoomsActivity.class).setup().get();
        List<String> groups = ReflectionHelpers.getField(edit, "group_data");
        ((android.widget.ExpandableListView) edit.findViewById(R.id.room_listview)).getExpandableListAdapter()
                .getChildView(groups.indexOf("Bedroom"), 0, true, null, null).findViewById(R.id.delete_btn).performClick();
        // Confirms the delete of child 0, the only device in Bedroom.
        answer(null);
        main.restart().start().resume();
        // With its only device deleted, Bedroom has no row, so a room without devices is not
        // listed on the tab.
        assertEquals(0, shownRooms(main.get()).size());
    }

    @Test
    public void aDeviceMovedThroughTheRoomChooserStaysInItsNewRoom() {
        UserDevice tv = add("Bedroom", "TV", "SONY", "T1");
        // Kitchen exists as a room with no devices, giving the chooser a target other than the
        // device's own room.
        store.addUserRoom("Kitchen");
        EditRoomsActivity edit = Robolectric.buildActivity(EditRoomsActivity.class).setup().get();
        View child = ((android.widget.ExpandableListView) edit.findViewById(R.id.room_listview))
                .getExpandableListAdapter().getChildView(
                        ReflectionHelpers.<List<String>>getField(edit, "group_data").indexOf("Bedroom"), 0, true, null, null);
        child.findViewById(R.id.move_to_btn).performClick();
        // The move button starts the chooser for a result; the same intent is used both to build
        // the chooser and to deliver its result back.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;

        ChooseRoomActivity chooser = Robolectric.buildActivity(ChooseRoomActivity.class, pick).setup().get();
        ListView rooms = (ListView) chooser.findViewById(R.id.room_listview);
        // The item position comes from Globals.getUserRooms, on the premise that the chooser lists
        // rooms in that same order.
        rooms.performItemClick(null, Globals.getUserRooms().indexOf("Kitchen"), 0);
        assertTrue(chooser.isFinishing());
        // Robolectric does not route the chooser's result by itself; receiveResult passes its
        // result intent to the edit screen's onActivityResult, and the move is checked only after
        // this hand-off.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        assertEquals("Kitchen", store.getUserDevices().get(0).getRoom());
        assertTrue(shownRooms(roomsTab()).contains("Kitchen"));
        // The id matches the device first stored, so it was moved and not stored again as a new
        // device.
        assertEquals(tv.getId(), Globals.getUserDevicesInRoom("Kitchen").get(0).getId());
    }

    @Test
    public void reorderedDevicesAreStoredAsSequenceAndLeadTheHomeTab() {
        add("Bedroom", "TV", "SONY", "T1");
        add("Bedroom", "DVD", "LG", "D1");
        add("Bedroom", "FAN", "GREE", "F1");
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type.
        ArrayList<UserDevice> devices = new ArrayList<>(store.getUserDevices());
        Intent intent = new Intent().putParcelableArrayListExtra("Devices", devices);
        DragAndDropActivity reorder = Robolectric.buildActivity(DragAndDropActivity.class, intent).setup().get();
        ListView list = (ListView) reorder.findViewById(R.id.list_view);
        // The fan (row 2) is dropped on the first row.
        DragEvent drop = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mLocalState", 2);
        list.getChildAt(0).dispatchDragEvent(drop);
        reorder.findViewById(R.id.ok_btn).performClick();

        // A new main screen reads its devices from the store, so FAN, TV, DVD is the saved order:
        // the fan moved to the front and the other two kept their relative order.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        GridView home = (GridView) main.findViewById(R.id.fixedGridView);
        assertEquals("FAN", ((UserDevice) home.getAdapter().getItem(0)).getType());
        assertEquals("TV", ((UserDevice) home.getAdapter().getItem(1)).getType());
        assertEquals("DVD", ((UserDevice) home.getAdapter().getItem(2)).getType());
    }

    @Test
    public void roomRules() {
        add("Bedroom", "TV", "SONY", "T1");
        add("Kitchen", "DVD", "LG", "D1");
        // A rename onto a room that exists is refused.
        store.updateUserRoom("Bedroom", "Kitchen");
        // Bedroom still exists, so the rename to an existing name changed nothing.
        assertTrue(store.isUserRoomExisted("Bedroom"));
        // Deleting a room deletes the devices in it.
        store.deleteUserRoom("Kitchen");
        List<UserDevice> left = store.getUserDevices();
        // Only the Bedroom TV is left, since Kitchen's DVD went with its room.
        assertEquals(1, left.size());
        assertEquals("Bedroom", left.get(0).getRoom());
    }

    @Test
    public void aDeviceNeverUsedHereAsASyncedOneStillShowsInItsRoom() {
        add("Bedroom", "TV", "SONY", "T1");
        // This DVD is stored straight through addUserDevice, without the POWER key that add
        // stores, yet its room must still get a row.
        store.addUserDevice(new UserDevice("Kitchen", "DVD", "LG", "D1"));
        assertTrue(shownRooms(roomsTab()).contains("Kitchen"));
    }

    @Test
    public void homeTabShowsAtMostSixDevices() {
        // Seven devices, one more than the six the home grid is expected to show.
        for (int i = 0; i < 7; i++) {
            add("Bedroom", "TV", "SONY", "T" + i);
        }
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertEquals(6, ((GridView) main.findViewById(R.id.fixedGridView)).getAdapter().getCount());
    }

    @Test
    public void renamedSceneButtonsAreStored() {
        // No scene is added first, so this relies on the fresh store already holding at least one
        // scene.
        com.renvolor.data.UserScene scene = store.getUserScenes().get(0);
        scene.setButtonName(0, "PLAY");
        store.updateUserScene(scene);
        // Clearing the cache makes getUserScene read the stored scene, not the object changed in
        // memory.
        Globals.userScenes = null;
        assertEquals("PLAY", store.getUserScene(scene.getRoom(), scene.getType()).getButtonName(0));
    }
}
