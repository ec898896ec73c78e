/*
 * Edits rooms and their devices in an expandable list, with rooms as groups and their devices as
 * children. Each action (add, rename or delete a room, delete a device, or move it through
 * ChooseRoomActivity) goes to the UserDataManager, and then buildData reloads both lists from the
 * store and refreshes the adapter. The adapter reports group and child positions through four
 * listeners. Those positions index group_data and child_data, which buildData keeps in step with
 * what the adapter shows.
 */
package com.renvolor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.adapter.DeviceListViewAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the rooms: adds, renames and deletes rooms, and moves or deletes the devices in them.
 */
public class EditRoomsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the room picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_MOVE_DEVICE = 0;

    private ExpandableListView mListView;
    private DeviceListViewAdapter mAdapter;
    private UserDataManager mUserDataManager;
    /**
     * The same list objects are handed to the adapter, so buildData refills them in place instead
     * of replacing them.
     */
    private List<String> group_data = new ArrayList<String>();
    private List<List<UserDevice>> child_data = new ArrayList<List<UserDevice>>();
    /**
     * The device waiting for a room while the picker is open; it is cleared once moved, and a
     * result with no pending device is ignored.
     */
    private UserDevice mMovingDevice;
    /**
     * Given as the second listener of the confirm dialogs, so that choice changes nothing.
     */
    private final View.OnClickListener noAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public int contentView() {
        return R.layout.activity_edit_rooms;
    }

    @Override
    public void findViewsById() {
        mListView = (ExpandableListView) findViewById(R.id.room_listview);
    }

    @Override
    public void initValue() {
        mUserDataManager = DataManager.getInstance().getUserDataManager();
        mAdapter = new DeviceListViewAdapter(this, group_data, child_data);
        mListView.setAdapter(mAdapter);
        buildData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.add_room_btn).setOnClickListener(this);
        mAdapter.setOnRemoveGroupListener(new DeviceListViewAdapter.OnRemoveGroupListener() {
            @Override
            public void onRemoveGroup(final int groupPosition) {
                MyDialog.showChooseDialog(EditRoomsActivity.this, getString(R.string.confirm_delete_room),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The room is looked up when the user confirms, by the position
                                // given when the delete was tapped.
                                mUserDataManager.deleteUserRoom(group_data.get(groupPosition));
                                buildData();
                            }
                        }, noAction);
            }
        });
        mAdapter.setOnClickGroupMoveButtonListener(new DeviceListViewAdapter.OnClickGroupMoveButtonListener() {
            @Override
            public void OnClickGroupMoveButton(final int groupPosition) {
                // Renames the room at this group to the name typed in the dialog; a name that
                // trims to empty changes nothing.
                MyDialog.showInputDialog(EditRoomsActivity.this, getString(R.string.room_name_hint),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = ((EditText) v).getText().toString().trim();
                                if (!name.isEmpty()) {
                                    mUserDataManager.updateUserRoom(group_data.get(groupPosition), name);
                                    buildData();
                                }
                            }
                        });
            }
        });
        mAdapter.setOnClickMoveButtonListener(new DeviceListViewAdapter.OnClickMoveButtonListener() {
            @Override
            public void OnClickMoveButton(int groupPosition, int childPosition) {
                // Only the device is remembered here; the move happens when the picker returns.
                mMovingDevice = child_data.get(groupPosition).get(childPosition);
                startActivityForResult(new Intent(EditRoomsActivity.this, ChooseRoomActivity.class),
                        REQUEST_MOVE_DEVICE);
            }
        });
        mAdapter.setOnRemoveChildListener(new DeviceListViewAdapter.OnRemoveChildListener() {
            @Override
            public void onRemoveChild(int groupPosition, int childPosition) {
                // The device is captured at tap time, so the confirmation deletes that device even
                // if the lists are rebuilt meanwhile.
                final UserDevice device = child_data.get(groupPosition).get(childPosition);
                MyDialog.showChooseDialog(EditRoomsActivity.this, getString(R.string.confirm_delete_device),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUserDataManager.removeUserDevice(device);
                                buildData();
                            }
                        }, noAction);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.add_room_btn) {
            MyDialog.showInputDialog(this, getString(R.string.room_name_hint), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = ((EditText) v).getText().toString().trim();
                    if (!name.isEmpty()) {
                        mUserDataManager.addUserRoom(name);
                        buildData();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOVE_DEVICE && resultCode == RESULT_OK && mMovingDevice != null) {
            // The picker sets this extra with every RESULT_OK, so it is present here.
            String room = data.getStringExtra("room");
            // The room goes through addUserRoom before the device is moved into it, whether it was
            // picked from the list or newly named.
            mUserDataManager.addUserRoom(room);
            mUserDataManager.changeUserDeviceRoom(mMovingDevice, room);
            mMovingDevice = null;
            buildData();
        }
    }

    /**
     * Every room, oldest first, with its devices, read again from the store. The first room stays:
     * the list offers no rename or delete for it.
     */
    private void buildData() {
        mUserDataManager.getUserDevices();
        group_data.clear();
        child_data.clear();
        for (String room : mUserDataManager.getUserRooms()) {
            group_data.add(room);
            child_data.add(Globals.getUserDevicesInRoom(room));
        }
        mAdapter.notifyDataSetChanged();
        // Every group is expanded after each rebuild so all devices stay visible.
        for (int i = 0; i < group_data.size(); i++) {
            mListView.expandGroup(i);
        }
    }
}
