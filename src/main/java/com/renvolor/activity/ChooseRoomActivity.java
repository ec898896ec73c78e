/*
 * Lists every room with its device count and returns the picked or newly named room to the caller
 * as the "room" extra with RESULT_OK; the back button finishes without a result, so the caller
 * sees RESULT_CANCELED. A new name is stored through addUserRoom before it is returned.
 */
package com.renvolor.activity;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.adapter.ChooseRoomAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a room for a device, or names a new one, and returns it in the extra "room".
 */
public class ChooseRoomActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Kept in the adapter's order so a clicked position indexes the same room.
     */
    private List<String> rooms;

    @Override
    public int contentView() {
        return R.layout.activity_choose_room;
    }

    @Override
    public void findViewsById() {
        mListView = (ListView) findViewById(R.id.room_listview);
    }

    @Override
    public void initValue() {
        // Runs before the Globals lookups below, which read the rooms and device counts from
        // Globals rather than from this call's return value.
        DataManager.getInstance().getUserDataManager().getUserDevices();
        rooms = Globals.getUserRooms();
        List<Pair> datas = new ArrayList<Pair>();
        for (String room : rooms) {
            // Each row pairs a room name with how many devices it holds, e.g. ("Kitchen", 2).
            datas.add(new Pair<String, Integer>(room, Globals.getUserDevicesInRoom(room).size()));
        }
        mListView.setAdapter(new ChooseRoomAdapter(this, datas));
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.add_room_btn).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.add_room_btn) {
            MyDialog.showInputDialog(this, getString(R.string.room_name_hint), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog hands its EditText as the clicked view; a name that trims to
                    // empty adds and returns nothing.
                    String name = ((EditText) v).getText().toString().trim();
                    if (!name.isEmpty()) {
                        DataManager.getInstance().getUserDataManager().addUserRoom(name);
                        returnRoom(name);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        returnRoom(rooms.get(position));
    }

    private void returnRoom(String room) {
        setResult(RESULT_OK, new Intent().putExtra("room", room));
        finish();
    }
}
