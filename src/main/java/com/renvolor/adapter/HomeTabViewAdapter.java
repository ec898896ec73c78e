/*
 * Binds the user's devices to square home-screen tiles, each showing the room and either the brand
 * or the model. Air conditioners (type "AC") show a temperature in place of the icon and may have
 * the tile tinted from KKmanagerUtil's model type. Other types show an icon looked up in
 * StaticValue.TYPE_MAP by type.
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

import java.util.List;

/**
 * 首页  adapter
 */
public class HomeTabViewAdapter extends BaseAdapter {

	/**
	 * Swaps the list by reference without refreshing; the caller must call notifyDataSetChanged.
	 */
	public void update(List<UserDevice> datas) {
		this.datas = datas;
	}

	private boolean isShowDelete;

	class ViewHolder {
		ImageView applianceImage;
		TextView applianceModelorRoom;
		TextView applianceBrand;
		SquareLayout fill_parent;
		TextView temperature;
	}

	private Context context;
	private List<UserDevice> datas;
	final int position = 0;

	public HomeTabViewAdapter(Context context, List<UserDevice> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserDevice device = (UserDevice) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_tab_item_layout, null);
			holder = new ViewHolder();
			holder.applianceImage = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.applianceModelorRoom = (TextView) convertView
					.findViewById(R.id.room);
			holder.applianceBrand = (TextView) convertView
					.findViewById(R.id.model_or_brand);
			holder.fill_parent = (SquareLayout) convertView
					.findViewById(R.id.home_tab_item);
			holder.temperature = (TextView) convertView
					.findViewById(R.id.iv_text);
			convertView.setMinimumHeight(convertView.getWidth());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.applianceModelorRoom.setText(device.getRoom());
		// getDeviceNum counts the device itself, so 1 means it is the only one of its brand in its
		// room and the brand is enough. With two or more, the model is shown to tell them apart.
		if (getDeviceNum(device) < 2) {
			holder.applianceBrand.setText(device.getBrand());
		} else {
			holder.applianceBrand.setText(device.getModel());
		}
		// The tile's background is reset to translucent white on every bind, so a recycled tile
		// does not keep an earlier device's tint.
		GradientDrawable myGrad = (GradientDrawable) holder.fill_parent
				.getBackground();
		myGrad.setColor(Color.argb(64, 255, 255, 255));//设置颜色为255，255，255位白色。Alpha设置背景透明度
		if(device.getType().equals("AC")) {
			holder.applianceImage.setVisibility(View.GONE);
			holder.temperature.setVisibility(View.VISIBLE);
			int t = KKmanagerUtil.getTemperature(device) ;// 温度
			// A temperature of -1 is shown as the default 25℃; any other value is read again and
			// shown as is.
			t = (t== -1?25:KKmanagerUtil.getTemperature(device)) ;
			holder.temperature.setText(t+"℃");

			// Only when getPower returns 0 is the tile tinted, by model type 0 to 4; other types
			// and other power values keep the translucent white.
			if (KKmanagerUtil.getPower(device)==0){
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
			}else
			{
				myGrad.setColor(Color.argb(64, 255, 255, 255));
			}
		}else {
			holder.applianceImage.setImageResource(StaticValue.TYPE_MAP.get(device
					.getType()));
			holder.applianceImage.setVisibility(View.VISIBLE);
			holder.temperature.setVisibility(View.GONE);
		}		
		return convertView;
	}
	
	/**
	 * Counts devices in datas with the same brand and room as dev, including dev itself; e.g. two
	 * devices of one brand in one room give 2 for each.
	 */
	private int getDeviceNum(UserDevice dev) {
		int s = 0;
		for (UserDevice dv : datas) {
			if (dv.getBrand().equals(dev.getBrand())) {
				if (dv.getRoom().equals(dev.getRoom())) {
					s++;
				}
			}
		}
		return s;
	}

}
