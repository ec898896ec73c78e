/*
 * Lists rooms, each row showing a room name from group_data above a RoomTabGridView of that room's
 * devices from child_data at the same index. Each row owns one RoomTabGridViewAdapter that is
 * refilled on every bind. The grid's tag holds the row position, so the click listeners can find
 * the tapped device in child_data. A tap sends a signal to the device; a long press opens its
 * device screen when BaseDeviceActivity can build an intent.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.data.UserDevice;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.fragments.gridview.RoomTabGridView;
import com.renvolor.hardware.Controller;
import com.renvolor.util.KKmanagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 房产  ListView 展示 adapter
 */
public class RoomTabListViewAdapter extends BaseAdapter {

    class ViewHolder {
        RoomTabGridView gridView;
        RoomTabGridViewAdapter adapter;
        TextView roomName;

        /**
         * Runs once per inflated row: creates the row's grid adapter, attaches it and stores this
         * holder as the row's tag.
         */
        public ViewHolder(View convertView) {
            gridView = (RoomTabGridView) convertView
                    .findViewById(R.id.gridview);


            roomName = (TextView) convertView.findViewById(R.id.roomName);
            adapter = new RoomTabGridViewAdapter(mContext);
            gridView.setAdapter(adapter);
            convertView.setTag(this);
        }
    }

    class GvOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The row position set in getView picks the room, and position picks the device within
            // it.
            int p = (int) parent.getTag();
            // 根据设备类型发送开机或空调控制信号
            if (child_data.get(p).get(position).getType().equals("AC")) {
                // After the signal the AC tile is redrawn, so its temperature and tint are read
                // again from the device.
                KKmanagerUtil.sendIRSignal(child_data.get(p).get(position),
                        mContext);
                ((RoomTabGridViewAdapter) parent.getAdapter()).notifyDataSetChanged();
            } else {
                // Other types get a "POWER" command through a Controller built for the device.
                Controller controller = new Controller(child_data.get(p).get(position));
                controller.sendPowerSignal(mContext, "POWER");
            }
        }

    }

    class GvOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Returning true consumes the long press, so no click (and no power key) follows it.
            int rowIndex = (int) parent.getTag();

            Intent intent = BaseDeviceActivity.createNewIntent(child_data.get(rowIndex).get(position), mContext);
            if (intent == null)
                return false;
            mContext.startActivity(intent);

            return true;
        }

    }

    private Context mContext;
    private List<UserDevice> mList = new ArrayList<>();
    private int mColumn = 3;
    private List<String> group_data;
    private List<List<UserDevice>> child_data;

    public RoomTabListViewAdapter(Context context,
                                  List<String> group_data, List<List<UserDevice>> child_data) {
        mContext = context;
        this.group_data = group_data;
        this.child_data = child_data;
    }

    @Override
    public int getCount() {
        return group_data.size();
    }

    /**
     * Returns a room's device list; child_data needs at least as many entries as group_data, since
     * getCount counts group_data.
     */
    @Override
    public List<UserDevice> getItem(int position) {
        return child_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = (View) LayoutInflater.from(mContext).inflate(
                    R.layout.room_tab_listview_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The recycled row's grid adapter gets this room's list and is refreshed, so no devices
        // from the previous room remain.
        holder.adapter.setmList(getItem(position));
        holder.adapter.notifyDataSetChanged();
        holder.roomName.setText(group_data.get(position));

        // The tag is set on every bind because a recycled grid still carries the row position it
        // was last shown at.
        holder.gridView.setTag(position);
        holder.gridView.setOnItemClickListener(new GvOnItemClickListener());
        holder.gridView.setOnItemLongClickListener(new GvOnItemLongClickListener());
        return convertView;
    }

    /**
     * Replaces both lists by reference; the list redraws only after notifyDataSetChanged.
     */
    public void update(List<String> group_data, List<List<UserDevice>> child_data) {
        this.group_data = group_data;
        this.child_data = child_data;
    }
}
