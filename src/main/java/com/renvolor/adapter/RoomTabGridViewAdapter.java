/*
 * Binds one room's devices to square grid tiles showing the model, the brand and either a type
 * icon or, for air conditioners (type "AC"), a temperature on a tinted background. The list starts
 * empty and is replaced with setmList. RoomTabListViewAdapter keeps one instance per room row and
 * swaps the list on each bind.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.StaticValue;
import com.renvolor.data.UserDevice;
import com.renvolor.layout.SquareLayout;
import com.renvolor.util.KKmanagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 房产GridView  展示adapter
 */
public class RoomTabGridViewAdapter extends BaseAdapter {

    class ViewHolder {
        ImageView applianceImage;
        TextView applianceModelorRoom;
        TextView applianceBrand;
        SquareLayout fill_parent;
        TextView temperature;
    }

    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 before setmList is called.
     */
    private List<UserDevice> mList = new ArrayList<>();

    public RoomTabGridViewAdapter(Context context) {
        this.mContext = context;
    }

    public List<UserDevice> getmList() {
        return mList;
    }

    /**
     * Stores the caller's list itself; changes to it show up after notifyDataSetChanged.
     */
    public void setmList(List<UserDevice> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UserDevice getItem(int position) {
        // Returns the UserDevice directly so getView needs no cast.
        return mList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserDevice device = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.room_tab_gridview_item, null);
            holder = new ViewHolder();
            holder.applianceImage = (ImageView) convertView
                    .findViewById(R.id.iv);
            holder.applianceModelorRoom = (TextView) convertView
                    .findViewById(R.id.model);
            holder.applianceBrand = (TextView) convertView
                    .findViewById(R.id.brand);
            holder.fill_parent = (SquareLayout) convertView
                    .findViewById(R.id.room_tab_item);
            holder.temperature = (TextView) convertView
                    .findViewById(R.id.iv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.applianceModelorRoom.setText(device.getModel());
        holder.applianceBrand.setText(device.getBrand());
        holder.applianceImage.setImageResource(StaticValue.TYPE_MAP.get(device
                .getType()));

        // Reset to translucent white first, so a recycled tile drops a previous device's tint
        // before the AC branch may set a new one.
        GradientDrawable myGrad = (GradientDrawable) holder.fill_parent
                .getBackground();
        myGrad.setColor(Color.argb(64, 255, 255, 255));//设置颜色为255，255，255位白色。Alpha设置背景透明度

        if (device.getType().equals("AC")) {
            holder.applianceImage.setVisibility(View.GONE);
            holder.temperature.setVisibility(View.VISIBLE);

            int t = KKmanagerUtil.getTemperature(device);// 温度
            // -1 is shown as 25℃; e.g. a reading of 22 shows "22℃".
            t = (t == -1 ? 25 : KKmanagerUtil.getTemperature(device));
            holder.temperature.setText(t + "℃");
            // Only a power value of 0 tints the tile: model types 0 to 4 each map to one colour,
            // and any other type, or any non-zero power value, leaves the translucent white.
            if (KKmanagerUtil.getPower(device) == 0) {
                switch (KKmanagerUtil.getModel(device).getModelType()) {
                    case 0:// 蓝色
                        myGrad.setColor(Color.parseColor("#3b78f3"));
                        break;
                    case 1:
                        myGrad.setColor(Color.parseColor("#ff6b1e"));
                        break;
                    case 2:
                        myGrad.setColor(Color.parseColor("#3a3ded"));
                        break;
                    case 3:
                        myGrad.setColor(Color.parseColor("#44f575"));
                        break;
                    case 4:
                        myGrad.setColor(Color.parseColor("#ebc539"));
                        break;
                    default:
                        myGrad.setColor(Color.argb(64, 255, 255, 255));
                        break;
                }
            } else {
                myGrad.setColor(Color.argb(64, 255, 255, 255));
            }
        } else {

            // Non-AC devices show the type icon and hide the temperature text, undoing what an AC
            // tile set on a recycled view.
            holder.applianceImage.setImageResource(StaticValue.TYPE_MAP.get(device
                    .getType()));
            holder.applianceImage.setVisibility(View.VISIBLE);
            holder.temperature.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
