/*
 * Reorders the devices passed in the "Devices" extra by drag and drop and writes the order back
 * when Done is pressed. A long press starts a drag whose local state is the row's position; each
 * row's RowDragListener, bound in getView to that row's position, moves the device on drop and
 * refreshes the adapter. mDevices is the list the adapter shows, so moving items in it moves rows.
 */
package com.renvolor.activity;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;

import java.util.ArrayList;

/**
 * Reorders the home screen's devices: a long press picks a device up and dropping it on another
 * row puts it there. Done stores the new order as each device's sequence, the first device
 * getting the highest.
 */
public class DragAndDropActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private ArrayList<UserDevice> mDevices;
    private ArrayAdapter<UserDevice> mAdapter;

    @Override
    public int contentView() {
        return R.layout.activity_drag_and_drop;
    }

    @Override
    public void findViewsById() {
        mListView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void initValue() {
        mDevices = getIntent().getParcelableArrayListExtra("Devices");
        // A missing extra gives an empty list, so Done then writes nothing.
        if (mDevices == null) {
            mDevices = new ArrayList<UserDevice>();
        }
        mAdapter = new ArrayAdapter<UserDevice>(this, android.R.layout.simple_list_item_1, mDevices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                UserDevice device = getItem(position);
                view.setText(device.getRoom() + " " + device.getBrand() + " " + device.getModel());
                // Rows are recycled, so the listener is set again on every getView to carry the
                // row's current position.
                view.setOnDragListener(new RowDragListener(position));
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position travels as the drag's local state and is read back in onDrag;
                // returning the result consumes the long press only when the drag starts.
                return view.startDragAndDrop(ClipData.newPlainText("device", String.valueOf(position)),
                        new View.DragShadowBuilder(view), position, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            UserDataManager userDataManager = DataManager.getInstance().getUserDataManager();
            for (int i = 0; i < mDevices.size(); i++) {
                // With four devices the first gets sequence 4 and the last 1. The back button
                // reaches finish without writing.
                userDataManager.updateDeviceSequence(mDevices.get(i).getId(), mDevices.size() - i);
            }
        }
        finish();
    }

    /**
     * Moves the dragged device to the row it is dropped on.
     */
    private class RowDragListener implements View.OnDragListener {
        private final int position;

        RowDragListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (event.getAction() == DragEvent.ACTION_DROP) {
                int from = (Integer) event.getLocalState();
                // Removing first shifts later items: in [A, B, C, D], dropping A (0) on row 2
                // gives [B, C, A, D], while dropping D (3) on row 1 gives [A, D, B, C].
                mDevices.add(position, mDevices.remove(from));
                mAdapter.notifyDataSetChanged();
            }
            // Returning true for every event, including the drag start, keeps the row receiving
            // the drop.
            return true;
        }
    }
}
