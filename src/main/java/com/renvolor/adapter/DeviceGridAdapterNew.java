/*
 * Fills a grid of appliance types and marks the chosen cell by tinting its background. The
 * constructor fixes label and icon arrays from the screen kind and Globals.FOR_INTERNAL_TEST.
 * setSelection stores the chosen index, and getView compares every cell against it when the grid
 * redraws.
 */
package com.renvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;

public class DeviceGridAdapterNew extends BaseAdapter
{
    private int[] devices = null;
    private int[] devicesIcon = null;
    private int[] devicesIconChoose = null;
    private LayoutInflater mInflater;
    /**
     * Index of the chosen cell. The starting value -1 matches no position, so no cell is tinted
     * until setSelection is called.
     */
    private int clickTemp = -1;

    public DeviceGridAdapterNew(Context context, boolean mainActivity)
    {
        if (mainActivity) {
            if (Globals.FOR_INTERNAL_TEST) {
                // The internal test build has nine types, with device_receiver seventh; it shares
                // the set-top box icon with device_cable.
                devices = new int[] {R.string.device_cable,R.string.device_ac,R.string.device_tv,
                        R.string.device_box,R.string.device_dvd, R.string.device_projector,
                        R.string.device_receiver,R.string.device_fan,R.string.device_light};
                devicesIcon = new int[] {R.drawable.type_settopbox,R.drawable.type_ac,R.drawable.type_tv,
                        R.drawable.type_streamingbox,R.drawable.type_dvd, R.drawable.type_projector,
                        R.drawable.type_settopbox,R.drawable.type_fan,R.drawable.type_light};
                devicesIconChoose = new int[] {R.drawable.type_settopbox,R.drawable.type_ac,R.drawable.type_tv,
                        R.drawable.type_streamingbox,R.drawable.type_dvd, R.drawable.type_projector,
                        R.drawable.type_settopbox,R.drawable.type_fan};
            } else {
                // The regular build has nine types, with AC first and device_pa and device_light
                // at the end.
                devices = new int[] {R.string.device_ac,R.string.device_cable,R.string.device_tv,
                        R.string.device_box,R.string.device_fan, R.string.device_dvd,
                        R.string.device_projector,R.string.device_pa,R.string.device_light};
                devicesIcon = new int[] {R.drawable.type_ac,R.drawable.type_settopbox,R.drawable.type_tv,
                        R.drawable.type_streamingbox, R.drawable.type_fan,R.drawable.type_dvd,
                        R.drawable.type_projector,R.drawable.type_audio,R.drawable.type_light};
                devicesIconChoose = new int[] {R.drawable.type_ac,R.drawable.type_settopbox,R.drawable.type_tv,
                        R.drawable.type_streamingbox, R.drawable.type_fan,R.drawable.type_dvd,
                        R.drawable.type_projector,R.drawable.type_audio,R.drawable.type_light};
            }
        }else {
            // Any other screen gets three cells labelled with the TV, DVD and box activity titles,
            // using selector icons.
            devices = new int[] {R.string.activity_tv_title,R.string.activity_dvd_title,R.string.activity_box_title};
            devicesIcon = new int[] {R.drawable.selector_choose_tv,R.drawable.selector_choose_dvd,R.drawable.selector_choose_box};
        }
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return devices.length;
    }

    @Override
    public Object getItem(int position) {
        return devices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_gridview_device, null);
            holder.iv = (ImageView) view.findViewById(R.id.item_image);
            holder.tv = (TextView) view.findViewById(R.id.item_text);
            // The cell's root layout, whose background is tinted to show the selection.
            holder.rl = (RelativeLayout) view.findViewById(R.id.choose_device_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.iv.setImageResource(devicesIcon[position]);
        holder.tv.setText(devices[position]);
        // The background must be a GradientDrawable, or the cast throws ClassCastException. The
        // chosen cell gets #40ffffff, which is white at alpha 0x40 (64 of 255). Every other cell
        // gets #00000000, fully transparent, which also clears any tint a recycled cell may carry.
        if (clickTemp == position) {
            ((GradientDrawable)holder.rl.getBackground()).setColor(Color.parseColor("#40ffffff"));
        }else {
            ((GradientDrawable)holder.rl.getBackground()).setColor(Color.parseColor("#00000000"));
        }
        return view;
    }

    private class ViewHolder {
        ImageView iv;
        TextView tv;
        RelativeLayout rl;
    }

    /**
     * Only stores the index; the tint moves once the owner triggers a redraw, such as
     * notifyDataSetChanged.
     */
    public void setSelection(int position) {
        this.clickTemp = position;
    }
}
