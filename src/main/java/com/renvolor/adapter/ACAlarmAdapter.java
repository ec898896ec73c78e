/*
 * Shows the stored device alarms as list rows, each with its time, an AM/PM label, the attribute
 * and value it sets, a repeat toggle, an on/off switch and a delete button. getView binds one
 * UserClock from the shared list into a freshly inflated row and attaches three click handlers.
 * Each handler loads the matching ClockCache through a new UserDataManager, changes or removes it,
 * and then calls initValue on the owning ACAlarmActivity. Switching an alarm on also builds a key
 * map, looks up the matching device through Globals, and starts ClockService with both in a
 * Bundle.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.alarm.ACAlarmActivity;
import com.renvolor.data.ClockCache;
import com.renvolor.data.UserClock;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.service.ClockService;
import com.renvolor.service.SerializableMap;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACAlarmAdapter extends BaseAdapter {
	
	private static boolean switchOn;
	
    /**
     * Held by reference: getCount, getItem and the delete handler all read the caller's list
     * directly, so changes the caller makes to it show up here.
     */
    private List<UserClock> list = new ArrayList<UserClock>();// 数据源

    private Context context = null;// 上下文对象
    int tmp_position = 0;
    private String targetTime = null;

    private ViewHolder holder = null;// 用来装载数据
    
    /**
     * Every click handler calls initValue on this activity after it has changed or removed the
     * stored clock.
     */
    private ACAlarmActivity activityContext;

    public ACAlarmAdapter(ACAlarmActivity activityContext, Context context, List<UserClock> list) {
            this.list = list;
            this.context = context;
            this.activityContext = activityContext;
    }

    public int getCount() {
            return list.size();
    }

    public Object getItem(int position) {
            return list.get(position);
    }

    public long getItemId(int position) {
            return position;
    }

    /**
     * Each row is inflated anew, as its click listeners keep the position and clock they are
     * made for.
     */
    public View getView(final int position, View view, ViewGroup parent) {
    	
    	// Captured as final so the repeat and switch handlers act on the clock this row was bound
    	// to. The delete handler instead calls list.get(position) when it is clicked.
    	final UserClock clock = list.get(position);
    	
            View vh = null;
            if (vh == null) {
            	tmp_position = position;
                    vh = LayoutInflater.from(context).inflate(
                                    R.layout.ac_alarm_assist, null);
                    holder = new ViewHolder();
                    holder.alarm_ampm = (TextView) vh.findViewById(R.id.ac_alarm_ampm);
                    holder.alarm_delete = (ImageView) vh.findViewById(R.id.ac_alarm_delete);
                    holder.alarm_everyday = (TextView) vh.findViewById(R.id.ac_alarm_everyday);
                    holder.alarm_operation = (TextView) vh.findViewById(R.id.ac_alarm_operation);
                    holder.alarm_repeat = (ImageView) vh.findViewById(R.id.ac_alarm_repeat);
                    holder.alarm_switch = (ImageView) vh.findViewById(R.id.ac_alarm_switch);
                    holder.alarm_time = (TextView) vh.findViewById(R.id.ac_alarm_time);
                    
                    // Delete: finds the stored ClockCache for this row's clock, removes it through
                    // UserDataManager, and then hands control to the activity.
                    holder.alarm_delete.setOnClickListener(new View.OnClickListener() {
                    	
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "delete clicked", Toast.LENGTH_SHORT).show();
							UserDataManager usermanager = new UserDataManager(context);
							UserClock userClock = new UserClock();
							
							ClockCache clockCache = null;
					        clockCache = usermanager.getClockCache(list.get(position));
					            
							usermanager.removeClock(clockCache);
							
							activityContext.initValue();
						}
					});
                    
                    // Repeat toggle: flips repeatValid between 1 and 0 and sets the
                    // seven-character day string to all 1s or all 0s to match, then saves it with
                    // changeAttrTemp.
                    holder.alarm_repeat.setOnClickListener(new View.OnClickListener() {
                    	
						@Override
						public void onClick(View v) {
							UserDataManager usermanager = new UserDataManager(context);
							ClockCache clockCache = usermanager.getClockCache(clock);
							
						    if(clockCache != null) {
						    	// Only the values 1 and 0 are handled. For any other value, or a
						    	// null cache, nothing is saved, but initValue still runs.
						    	if(clockCache.getRepeatValid() == 1) {
						    		clockCache.setRepeatValid(0);
						    		clockCache.setRepeatDaysOfWeek("0000000");
						    		
						    		usermanager.changeAttrTemp(clockCache);
								} else if(clockCache.getRepeatValid() == 0){
									clockCache.setRepeatValid(1);
									clockCache.setRepeatDaysOfWeek("1111111");
									
									usermanager.changeAttrTemp(clockCache);
								}
						    }
						    
						    activityContext.initValue();
						}
					});
                    // On/off switch: turning an alarm off only stores valid = 0. Turning it on
                    // stores valid = 1 and then asks ClockService to schedule it again.
                    holder.alarm_switch.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "switch clicked", Toast.LENGTH_SHORT).show();
							
							UserDataManager usermanager = new UserDataManager(context);
							ClockCache clockCache = usermanager.getClockCache(clock);
								
						    if(clockCache != null) {
						    	if(clockCache.getValid() == 1) {
						    		clockCache.setValid(0);
						    		clockCache.storeClock();
								} else if(clockCache.getValid() == 0){
									clockCache.setValid(1);
									
									clockCache.storeClock();
									
									Map<String, String> alarmstringmap = new HashMap<String, String>();
									UserDevice userdevice = new UserDevice();
									//获得map
									
									if(clockCache.getAttr().equals("温度")) {
										alarmstringmap.put("attr", "温度");
										alarmstringmap.put("attrValue", clockCache.getAttrValue());
										alarmstringmap.put("attrType", clockCache.getAttrType());
									} else if (clockCache.getAttr().equals("开关")) {
										alarmstringmap.put("attr", "开关");
										alarmstringmap.put("attrType", clockCache.getAttrType());
										alarmstringmap.put("attrValue", clockCache.getAttrValue());
									} else {
										alarmstringmap.put("attr", "开关");
										alarmstringmap.put("attrType", clockCache.getAttrType());
										alarmstringmap.put("attrValue", clockCache.getAttrValue());
									}
									// These keys, together with the attribute entries above, are
									// what Globals.searchEquipmentByKeys matches against and what
									// ClockService receives in the "map" extra.
									alarmstringmap.put("service", "ACAlarmService");
									alarmstringmap.put("repeat", String.valueOf(clockCache.getRepeatValid()));
									alarmstringmap.put("time", clockCache.getTargetTime());
									alarmstringmap.put("type", "AC");
									alarmstringmap.put("devId", String.valueOf(clockCache.getDeviceId()));
									
									//获得userdevice
									userdevice = Globals.searchEquipmentByKeys(alarmstringmap);
							

		              				Bundle bundle = new Bundle();
		              				// The map is wrapped in SerializableMap because a Bundle can
		              				// only hold it as a Serializable.
		              				SerializableMap myMap = new SerializableMap();
		              				myMap.setMap(alarmstringmap);
		              				bundle.putSerializable("map", myMap);
		              				// The lookup can return null, so the "dev" entry is added only
		              				// when a device was found.
		              				if(userdevice != null) {
		              					bundle.putSerializable("dev", userdevice);
		              				}
								
									// "existrecord" = true, together with the cache id, tells the
									// service that it is handling a clock that is already stored.
									Intent intent2 = new Intent(context, ClockService.class);
									intent2.putExtra("existrecord", true);
				  					intent2.putExtra("id", clockCache.getId());
				  					intent2.putExtra("bundle", bundle);

				  					context.startService(intent2);
								}
						    }
						    
						    activityContext.initValue();
						}
					});
                    vh.setTag(holder);// 将Holder存储到convertView中
            } else {
                    holder = (ViewHolder) vh.getTag();// 重新获取Holder

            }
            holder.alarm_delete.setImageResource(R.drawable.delete);
            // The label is always "每天" (every day), whatever the repeat setting is.
            holder.alarm_everyday.setText("每天");
            // Shown as attribute:value, for example "温度:26" when the attribute is 温度 and the value
            // is 26.
            holder.alarm_operation.setText(clock.getAttr()+":"+clock.getAttrValue());
            if(clock.getRepeatValid() == 1) {
            	holder.alarm_repeat.setImageResource(R.drawable.selected);
			} else {
				holder.alarm_repeat.setImageResource(R.drawable.unselected);
			}
            
            if(clock.getValid() == 0) {
            	holder.alarm_switch.setImageResource(R.drawable.switch_off);
			} else {
				holder.alarm_switch.setImageResource(R.drawable.switch_on);
			}
            // targetTime must be a string of epoch milliseconds. A non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            Date date = new Date(Long.valueOf(clock.getTargetTime()));

   	        //讲定时时间从string转化为data，再转化为calender格式
   	        Calendar cal = Calendar.getInstance();
   	        
   	        SimpleDateFormat sdf2 = new SimpleDateFormat(
   	               "HH:mm");

            cal.setTime(date);
            holder.alarm_time.setText(sdf2.format(date));
            // The HH:mm text is already in 24-hour form, and the label only adds 下午 (afternoon) or
            // 上午 (morning). For example, 14:05 shows "14:05" with 下午, and 09:30 shows "09:30" with
            // 上午.
            if(cal.get(Calendar.HOUR_OF_DAY) >= 12) {
            	holder.alarm_ampm.setText("下午");
            } else {
            	holder.alarm_ampm.setText("上午");
            }
            
            return vh;
    }

    class ViewHolder {
            TextView alarm_operation;
            TextView alarm_everyday;
            TextView alarm_ampm;
            TextView alarm_time;
            
            ImageView alarm_switch;
            ImageView alarm_delete;
            ImageView alarm_repeat;
    }
    
    // 返回从 startHou:startM 到 endHou:endMin 的秒数，已过时则计到次日
    private long getRelativeTime(long startHou, long startM, long endHou,  
            long endMin) {  
        final long sec = 60;  
        long result = 0;  
        if (startHou <= endHou && startM <= endMin)  
            result = sec * 60 * (endHou - startHou)  
                    + sec * (endMin - startM);  
        else if (startHou < endHou && startM > endMin)  
            result = sec * 60 * (endHou - startHou - 1)  
                    + sec * (sec - startM + endMin);  
        else if ((startHou == endHou && startM > endMin)  
                || startHou > endHou)  
            result = sec * 60 * ((startM - endMin > 0 ? 23 : 24) - startHou + endHou)  
                    + sec  
                    * ((sec - startM + endMin) >= sec ? (sec  
                            - startM + endMin - sec)  
                            : (sec - startM + endMin));  
        return result;  
    }  
}
