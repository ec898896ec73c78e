/*
 * Handles alarm broadcasts of two kinds, chosen by the ALARM_TYPE extra. A program alarm posts a
 * reminder naming the program, then removes old alarm records on a background thread. A clock
 * alarm loads the stored timer by id and puts its attribute, type and value into the incoming
 * bundle as a serializable map. If the timer is valid and due this minute, it starts the voice
 * action service with that bundle. A repeating timer then goes back to ClockService to be moved a
 * day ahead, and a one-off timer's record is deleted.
 */
package com.renvolor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.renvolor.R;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.app.DataManager;
import com.renvolor.data.ClockCache;
import com.renvolor.data.UserClock;
import com.renvolor.data.UserDataManager;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class AlarmReceiver extends BroadcastReceiver {

	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if(intent.getStringExtra("ALARM_TYPE").equalsIgnoreCase("PROGRAM_ALARM_TYPE")){
			sendNotification(context, intent.getStringExtra("programName"), intent.getIntExtra("id", 0));
			deleteFromDatabase();
		}else if(intent.getStringExtra("ALARM_TYPE").equalsIgnoreCase("CLOCK_SERVICE_TYPE")){
			// -1 stands for a missing id, in which case nothing is done.
			Long id = intent.getLongExtra("id", -1);
			if(id!=-1){
				UserDataManager dataManager = new UserDataManager(context);
				UserClock userClock = dataManager.getUserClockById(id);
				// A timer deleted since it was set has no record left.
				if (userClock == null) {
					return;
				}
				ClockCache clockCache = dataManager.getClockCache(userClock);
				Map<String,String> map = getMapfromCache(clockCache);
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setMap(map);
				Bundle b = intent.getBundleExtra("bundle");
				b.putSerializable("map", serializableMap);
				
				// Stored target times are rounded down to a whole minute, so comparing against the
				// current time rounded the same way fires only within the scheduled minute. For
				// example, a target of 1,700,000,040,000 matches any current time from
				// 1,700,000,040,000 to 1,700,000,099,999.
				if(userClock!=null&&userClock.getValid()==1&&Long.valueOf(userClock.getTargetTime()).equals(System.currentTimeMillis()/60000*60000)){
					Intent intent1 = new Intent(context,VoiceActionService.class);
					intent1.putExtra("bundle", b);
					intent1.putExtra("timingaction", true);
					context.startService(intent1);
					
					// repeatIntent tells ClockService to move the stored time to a day from now
					// and set a new alarm for the same id.
					if (userClock.getRepeatValid() == 1) {
						Intent intent4 = new Intent(context, ClockService.class);
						intent4.putExtra("id", id);
						intent4.putExtra("bundle", b);
						intent4.putExtra("repeatIntent", true);
						context.startService(intent4);
					}else{
						dataManager.removeClock(clockCache);
					}
				}
			}
			
		}
	
	}
	
	private Map<String, String> getMapfromCache(ClockCache clockCache){
		Map<String, String> map = new HashMap<String, String>();
		map.put("attr", clockCache.getAttr());
		map.put("attrType", clockCache.getAttrType());
		map.put("attrValue", clockCache.getAttrValue());
		return map;
	}
	
	//notification方法
		private void sendNotification(Context context,String programName,int id){
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainFragmentActivity.class), PendingIntent.FLAG_IMMUTABLE);
			@SuppressWarnings("deprecation")
			Notification.Builder builder = new Notification.Builder(context);
			// Notification channels exist only from Android O, so older versions post without one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("program_alarm", "一拍遥控", NotificationManager.IMPORTANCE_DEFAULT);
				mNotificationManager.createNotificationChannel(channel);
				builder.setChannelId("program_alarm");
			}
			Notification n = builder
	        .setSmallIcon(R.drawable.ic_clock_strip_desk_clock)
	        .setTicker("即将播放："+programName)
	        .setContentTitle("一拍遥控")
	        .setContentText("即将播放："+programName)
	        .setContentIntent(contentIntent)
	        .setNumber(id)
	        .build();

			// The program id doubles as the notification id. Reminders for different ids stay side
			// by side, and a reminder with the same id replaces the earlier one.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(id, n);
		}
		/**
		 * 删除数据库记录
		 */
		private void deleteFromDatabase() {
			// The record removal runs on its own thread because onReceive runs on the main thread.
			new Thread(){
				@Override
				public void run() {
					DataManager.getInstance().getUserDataManager().removeOldAlarms();
				};
			}.start();
		}

}
