/*
 * Fills a grid of appliance types to choose from, with each cell showing an icon selector above a
 * label. The constructor fixes two parallel arrays, label string ids and icon drawable ids. Which
 * arrays it uses depends on whether the grid serves the main screen and, on the main screen, on
 * Globals.FOR_INTERNAL_TEST. getView binds both arrays at the same position.
 */
package com.renvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;

public class DeviceGridAdapter extends BaseAdapter
{
    private int[] devices = null;
    private int[] devicesIcon = null;
    private LayoutInflater mInflater;

    public DeviceGridAdapter(Context context,boolean mainActivity)
    {
    	// The main screen has eight types, and the first seven are the same in both builds. The
    	// eighth is device_receiver in the internal test build and device_pa otherwise.
    	if (mainActivity) {
            if (Globals.FOR_INTERNAL_TEST) {
                devices = new int[] {R.string.device_cable,R.string.device_ac,R.string.device_tv,
                        R.string.device_box,R.string.device_dvd, R.string.device_projector,
						R.string.device_fan,R.string.device_receiver};
                devicesIcon = new int[] {R.drawable.selector_choose_stb,R.drawable.selector_choose_air,R.drawable.selector_choose_tv,
                        R.drawable.selector_choose_box,R.drawable.selector_choose_dvd, R.drawable.selector_choose_projector,
						R.drawable.selector_choose_fan,R.drawable.selector_choose_cable};
            } else {
                devices = new int[] {R.string.device_cable,R.string.device_ac,R.string.device_tv,
                        R.string.device_box,R.string.device_dvd, R.string.device_projector,
						R.string.device_fan,R.string.device_pa};
                devicesIcon = new int[] {R.drawable.selector_choose_stb,R.drawable.selector_choose_air,R.drawable.selector_choose_tv,
                        R.drawable.selector_choose_box,R.drawable.selector_choose_dvd, R.drawable.selector_choose_projector,
						R.drawable.selector_choose_fan,R.drawable.selector_choose_pa};
            }
    	}else {
    		// Any other screen gets three cells, labelled with the TV, DVD and box activity
    		// titles.
    		devices = new int[] {R.string.activity_tv_title,R.string.activity_dvd_title,R.string.activity_box_title};
            devicesIcon = new int[] {R.drawable.selector_choose_tv,R.drawable.selector_choose_dvd,R.drawable.selector_choose_box};
    	}
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from the label array. devicesIcon must be at least as long, or getView
        // throws ArrayIndexOutOfBoundsException.
        return devices.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string id, boxed as an Integer, so a caller can map a clicked position
        // back to its type.
        return devices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_gridview_device, null);
            holder.iv = (ImageView) view.findViewById(R.id.item_image);
            holder.tv = (TextView) view.findViewById(R.id.item_text);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Recycled cells are fully rebound here, so no icon or label from an earlier position
        // survives.
        holder.iv.setImageResource(devicesIcon[position]);
        holder.tv.setText(devices[position]);
        return view;
    }

    private class ViewHolder {
        ImageView iv;
        TextView tv;
    }

}
