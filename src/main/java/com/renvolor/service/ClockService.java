/*
 * Schedules timed device actions. onHandleIntent reads a serializable map and a device from the
 * intent's bundle and works out the target time. It then saves a new timer record or updates an
 * existing one, posts a confirmation notification and sets a wake-up alarm. At that time the alarm
 * sends a clock alarm broadcast to AlarmReceiver. The target time sits in a static field that
 * initValues or the repeat branch must set before broadcast_Notification reads it.
 */
package com.renvolor.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.alarm.ACAlarmActivity;
import com.renvolor.data.ClockCache;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

public class ClockService extends IntentService {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long ONE_DAY = 24*60*60*1000;
	private static long targetTime;
	private static String unit;
	private ClockCache clockCache = new ClockCache();
	private Bundle bundle = null;
	

	public ClockService() {
		super("com.renvolor.service.ClockService");
	}

	/**
	 * Does nothing unless the internal test flag is set. Otherwise it records the caller as the
	 * shared current context and starts this service with an intent that has no bundle, which
	 * onHandleIntent ignores.
	 */
	public void start(Context curContext, Intent mainIntent){
		if (Globals.FOR_INTERNAL_TEST == false) {
			return;
		}

		Globals.curContext = curContext;
		Intent i = new Intent(curContext, ClockService.class);
		curContext.startService(i);
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	public boolean initValues(final Map<String, String> map){
		
		if(map.get("date") != null){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			String fotmatDate = map.get("date")+" "+map.get("time");
			try {
				targetTime = formatter.parse(fotmatDate).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}else if(map.get("unit") != null){
			unit = map.get("unit");
			if(unit.equalsIgnoreCase("SECOND")){
				targetTime  = 1000*Integer.valueOf(map.get("time"))+System.currentTimeMillis();
			}else if(unit.equalsIgnoreCase("MINUTE")){
				targetTime  = 60*1000*Integer.valueOf(map.get("time"))+System.currentTimeMillis();
			}else if(unit.equalsIgnoreCase("HOUR")){
				targetTime  = 60*60*1000*Integer.valueOf(map.get("time"))+System.currentTimeMillis();
			}
		}else{
			// With neither a date nor a unit given, time is read as epoch milliseconds.
			targetTime = Long.valueOf(map.get("time"));
		}
		targetTime = targetTime/60000*60000;
		return true;
	}
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onHandleIntent(Intent intent) {
		Long id = Long.valueOf(-1);
		bundle = intent.getBundleExtra("bundle");
		if(bundle != null){
			SerializableMap serializableMap = (SerializableMap) bundle.getSerializable("map");
			Map<String, String> map = serializableMap.getMap();
			UserDevice dev = (UserDevice) bundle.getSerializable("dev");
			//map与设备均不为null时才处理
			if(map!=null&&dev!=null){
				// A repeat from AlarmReceiver sets the time to a day from now, rounded to the
				// minute, and stores it on the record. existrecord recomputes the time but keeps
				// the given id. Any other intent saves a new record and uses the id it receives.
				if (intent.getBooleanExtra("repeatIntent", false)) {
					targetTime = (System.currentTimeMillis() + ONE_DAY)/60000*60000;
					
					UserDataManager dataManager = new UserDataManager(this);
					id = intent.getLongExtra("id", -1);
					// Without an id no record is updated, but the alarm below is still set.
					if (id != -1) {
						dataManager.changeTimeById(id, targetTime);

					}
				}else if(intent.getBooleanExtra("existrecord", false)){
					initValues(map);
					id = intent.getLongExtra("id", -1);
				}
				else {
					initValues(map);
					id = saveClockRecord(map,dev);
					
				}
				
				broadcast_Notification(id,dev);
				// curContext is shared with the activities. When it is the alarm list screen,
				// initValue runs on that screen's UI thread so the list picks up the change.
				if(Globals.curContext instanceof ACAlarmActivity){
					final ACAlarmActivity ac = (ACAlarmActivity) Globals.curContext;
					ac.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							ac.initValue();
						}});
				}
			}
		}	
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void broadcast_Notification(Long id,UserDevice dev){
		// 获得NotificationManager引用
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel("clock_service", "一拍遥控预约", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "clock_service");
		
		//定义点击通知后启动的activity
		Intent notificationIntent = new Intent(this, ACAlarmActivity.class);
		// The record id as request code gives each timer its own PendingIntent. The notification
		// id is always 1, so each confirmation replaces the one before.
		PendingIntent contentIntent = PendingIntent.getActivity(this, id.intValue(),
		notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		// 设置图标，通知标题，内容等属性
		mBuilder.setContentTitle("一拍遥控预约").setContentText("已预约操作成功，点击查看预约列表").setSmallIcon(R.drawable.icon)
				.setTicker("预约操作成功").setContentIntent(contentIntent).setAutoCancel(true);
		mNotificationManager.notify(1, mBuilder.build());

		//通过alarmManager定时
		AlarmManager manager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		// The alarm carries only the device in a fresh bundle. AlarmReceiver adds the action map
		// from the stored record when the alarm fires.
		Intent i = new Intent(this, AlarmReceiver.class);
		Bundle b = new Bundle();
		b.putSerializable("dev", dev);
		i.putExtra("id", id);
		i.putExtra("bundle", b);
		i.putExtra("ALARM_TYPE", "CLOCK_SERVICE_TYPE");
		// AlarmManager cancels an earlier alarm for a matching PendingIntent. Timers with
		// different ids therefore coexist, while setting the same id again replaces its pending
		// alarm.
		PendingIntent pi = PendingIntent.getBroadcast(this, id.intValue(), i, PendingIntent.FLAG_IMMUTABLE);
		// setExact exists from API 19, where plain set may be deferred.
		if(Build.VERSION.SDK_INT >= 19){
			manager.setExact(AlarmManager.RTC_WAKEUP, targetTime, pi);
		}else{
			manager.set(AlarmManager.RTC_WAKEUP, targetTime, pi);			
		}
		
	}
	
	/**
	 * Fills the shared clockCache from the map and device, stores it, and returns the id the
	 * record holds afterwards. A repeat value of "1" makes a daily timer with all seven days
	 * marked; any other value makes a one-off timer.
	 */
	private Long saveClockRecord(final Map<String, String> map,UserDevice dev){
		clockCache.setDeviceId(dev.getId().intValue());
		clockCache.setAttr(map.get("attr"));
		clockCache.setAttrType(map.get("attrType"));
		//设置valid
		clockCache.setValid(1);
		clockCache.setTargetTime(String.valueOf(targetTime));
		clockCache.setNote(map.get("service"));
		//setValue
		clockCache.setAttrValue(map.get("attrValue"));
		
		//若为每日都执行
		if (map.get("repeat").equals("1")) {
			clockCache.setRepeatValid(1);
			//通过setRepeatValid判断是否每天重复
			clockCache.setRepeatDaysOfWeek("1111111");
		}else{
			clockCache.setRepeatValid(0);
			//通过setRepeatValid判断是否每天重复
			clockCache.setRepeatDaysOfWeek("0000000");
		}
		

		Log.e("ClockCache", clockCache.toString());
		
		clockCache.storeClock();
		
		return clockCache.getId();
	}
	
}
