/*
 * Shows every stored alarm as a row with its program name, a start–end time range and a channel
 * icon. The alarm list is read again from the shared UserDataManager on each getCount, and getItem
 * and getView index into that cached list.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.app.FilePath;
import com.renvolor.aquery.AndQuery;
import com.renvolor.data.UserDataManager;
import com.renvolor.deskclock.UserAlarm;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private UserDataManager mUserDataManager;
	private List<UserAlarm> clocks;
	
	private AndQuery aq;
	
	public AlarmAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		aq = new AndQuery(context);
	}

	@Override
	public int getCount() {
		// Refreshes the cached list on every call. getItem and getView rely on getCount having run
		// first, as the list view does before it asks for rows.
		mUserDataManager = DataManager.getInstance().getUserDataManager();
		clocks = mUserDataManager.getAllAlarms();
		return clocks.size();
	}

	@Override
	public Object getItem(int position) {
		return clocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		UserAlarm alarm = clocks.get(position);
		
		if(convertView==null)  
        {  
            convertView=mInflater.inflate(R.layout.alarmlist_assist, null);  
            holder = new ViewHolder();
            holder.alarmLayout = (RelativeLayout) convertView.findViewById(R.id.alarm_list_layout);
            holder.currentProgramName = (TextView) convertView.findViewById(R.id.channel_program_name);
            holder.currentProgramTime = (TextView) convertView.findViewById(R.id.channel_program_time);
            holder.channelIcon = (ImageView) convertView.findViewById(R.id.tv_icon);
            
            convertView.setTag(holder);  
              
        } else {
        	holder = (ViewHolder) convertView.getTag();  
        }
		
		holder.currentProgramName.setText(alarm.getProgram());
		// Shows the range as HH:MM - HH:MM, for example 7:05 to 8:30 as "07:05 - 08:30".
		holder.currentProgramTime.setText(format(alarm.getHourOfDay())+":"
				+format(alarm.getMinute())+" - "
				+format(alarm.getEndHourOfDay())+":"
				+format(alarm.getEndMinute()));
		
		// The icon source is FilePath.TVLogos_ followed directly by the alarm's channel value.
		aq.id(holder.channelIcon).image(FilePath.TVLogos_+alarm.getChannel());
		
		return convertView;
	}
	
	/**
	 * Pads one-digit values with a leading zero: 7 becomes "07", while 12 stays "12".
	 */
	private String format(int minute){  
        String time=""+minute;  
        if(time.length()==1){  
            time="0"+time;  
        }  
        return time;  
    }  

	
	public final class ViewHolder {

	        RelativeLayout alarmLayout;
	        ImageView channelIcon;
	        TextView currentProgramName;
	        TextView currentProgramTime;
	    }

}
