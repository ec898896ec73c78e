/*
 * Edits an existing device timer or creates a new one, depending on whether the launching intent
 * carries a "bundle" with a UserClock. initValue fills in the action label, temperature bar,
 * repeat toggle and hour and minute wheels, either from that clock or from defaults and the
 * current time. On OK, onOkBtnClick turns the choices into a string map and uses getRelativeTime
 * to turn the wheel time into the next absolute occurrence. When editing, it also writes the same
 * values into the clock's ClockCache and stops if UserDataManager rejects the result as a
 * duplicate. Otherwise the map, the device from Globals and, for edits, the cache id are sent to
 * ClockService, and the screen finishes.
 */
package com.renvolor.alarm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.data.ClockCache;
import com.renvolor.data.UserClock;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.service.ClockService;
import com.renvolor.service.SerializableMap;
import com.renvolor.util.TraceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ACAlarmSetActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	
	private ListView listView;
	/**
	 * onOkBtnClick tells the actions apart by substrings of these labels ("温度", "关闭"), so those
	 * words must stay in them; the trailing padding plays no part.
	 */
	private String[] data = {"打开空调                                                   ", "关闭空调                                                   ", "设定温度                                                   "};
	/**
	 * Both flags are static, so they outlive this activity: a later screen opens with the dropdown
	 * state and repeat choice the previous one left, unless an edited clock sets repeatEnable in
	 * initValue.
	 */
	private static boolean listVisible = false;
	private static boolean repeatEnable = false;
	private ImageView selector_btn,repeat_selector;
	private TextView choose_operation;
	private Long deviceId = -1L;
	private SeekBar temperature_bar;
	private TextView temperature_text;
	private LinearLayout temperature_layout;
	private UserDataManager mana = new UserDataManager(this);
	private WheelView minuteWheelView,hourWheelView;
	private UserClock clock = null;
	/**
	 * Stored form of the edited clock. It is null while a new timer is created, and every write to
	 * it below checks for that.
	 */
	private ClockCache cache = null;
	
	@Override
	public int contentView() {
		Log.e("ACAlarmSetActivity", "contentview");
		return R.layout.ac_alarm_set; 
	}

	@Override
	public void findViewsById() {
		choose_operation = (TextView)findViewById(R.id.choose_operation);
		selector_btn = (ImageView)findViewById(R.id.selector_btn_down);
		listView = (ListView)findViewById(R.id.list_view);
		temperature_bar=(SeekBar)findViewById(R.id.temperature_adjust_bar);
		temperature_layout=(LinearLayout)findViewById(R.id.temperature_adjust_bar_layout);
		temperature_text = (TextView)findViewById(R.id.temperature);
		repeat_selector = (ImageView)findViewById(R.id.repeat_selector);
		
	}

	@Override
	public void initValue() {
		Globals.curContext = this;
		Intent intent = getIntent();
		deviceId = intent.getLongExtra("deviceId", -1L);
  	  	Bundle bundle = intent.getBundleExtra("bundle");
  	  	if(bundle != null){
  	  		clock = (UserClock)bundle.get("userclock");
  	  		// This cache entry is what onOkBtnClick later updates and passes to changeAttrTemp.
  	  		cache = mana.getClockCache(clock);
  	  	}
  	  	// The wheels must exist before the edited clock's hour and minute are selected on them
  	  	// below.
  	  	initWheel2();
  	  	temperature_layout.setVisibility(View.GONE);
  	  	if(clock != null){
  	  		// An edited timer starts from its own action, temperature, repeat flag and time.
  	  		int action = "温度".equals(clock.getAttr()) ? 2 : "关".equals(clock.getAttrValue()) ? 1 : 0;
  	  		// Index 2 for a temperature clock, 1 when the value is "关", otherwise 0, matching the
  	  		// order of data.
  	  		choose_operation.setText(data[action]);
  	  		if(action == 2){
  	  			temperature_layout.setVisibility(View.VISIBLE);
  	  			// This is the inverse of progress/7+16: a stored 21 gives progress (21-16)*7 = 35,
  	  			// and 35/7+16 gives 21 again.
  	  			temperature_bar.setProgress((Integer.parseInt(clock.getAttrValue()) - 16) * 7);
  	  			// Called by hand because a programmatic setProgress here runs before initListener
  	  			// attaches this activity as the bar's listener.
  	  			onProgressChanged(temperature_bar, temperature_bar.getProgress(), false);
  	  		}
  	  		repeatEnable = clock.getRepeatValid() == 1;
  	  		Calendar target = Calendar.getInstance();
  	  		// targetTime is an epoch-millis string; only its hour and minute are used to position
  	  		// the wheels.
  	  		target.setTimeInMillis(Long.parseLong(clock.getTargetTime()));
  	  		hourWheelView.setSelection(target.get(Calendar.HOUR_OF_DAY));
  	  		minuteWheelView.setSelection(target.get(Calendar.MINUTE));
  	  	}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ACAlarmSetActivity.this, android.R.layout.simple_list_item_1, data);
		
		if(!repeatEnable){
			repeat_selector.setImageResource(R.drawable.unselected);
		}else if(repeatEnable){
			repeat_selector.setImageResource(R.drawable.selected);
		}
		
		listView.setAdapter(adapter);
		
		// The list stays open only if the shared listVisible flag says it was left open.
		if(!listVisible) listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose_operation.setText(data[position]);
				if(data[position].contains("设定温度")){
					temperature_layout.setVisibility(View.VISIBLE);
				}else{
					temperature_layout.setVisibility(View.GONE);
				}
				// Picking an item also closes the list, since selectorChange flips listVisible.
				selectorChange();
			}
		});
	}

	@Override
	public void initListener() {
		Log.e("ACAlarmSetActivity","initListener");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		findViewById(R.id.selector_btn_down).setOnClickListener(this);
		findViewById(R.id.choose_operation_layout).setOnClickListener(this);
		choose_operation.setOnClickListener(this);
		temperature_bar.setOnSeekBarChangeListener(this);
		repeat_selector.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ok_btn:
			onOkBtnClick();
			break;
		case R.id.choose_operation_layout:
		case R.id.choose_operation:
		case R.id.selector_btn_down:
			selectorChange();
			break;
		case R.id.repeat_selector:
			repeatSelectorClick();
			break;
		default:
			break;
		}
	}
	
	private void repeatSelectorClick() {
		if(!repeatEnable){
			repeatEnable = true;
			repeat_selector.setImageResource(R.drawable.selected);
		}else if(repeatEnable){
			repeatEnable = false;
			repeat_selector.setImageResource(R.drawable.unselected);
		}
	}
	
	private void onOkBtnClick() {
		
		Map<String,String> map = new HashMap<String,String>();
        UserDevice selectedDevice = new UserDevice();
		// The action is read back from the label text, not an index, so the checks go by substring
		// in this order: temperature first, then "关闭", and anything else counts as switching on.
		if(choose_operation.getText().toString().contains("温度")){
			map.put("attr", "温度");
			map.put("attrType", "Integer");
			// Integer division maps progress to whole degrees: progress 20 gives 20/7+16 = 18.
			map.put("attrValue", String.valueOf(temperature_bar.getProgress()/7+16));
			if(cache != null){
				cache.setAttr("温度");
				cache.setAttrType("Integer");
				cache.setAttrValue(String.valueOf(temperature_bar.getProgress()/7+16));
			}
		}else if(choose_operation.getText().toString().contains("关闭")){
			map.put("attr", "开关");
			map.put("attrType", "String");
			map.put("attrValue", "关");
			if(cache != null){
				cache.setAttr("开关");
				cache.setAttrType("String");
				cache.setAttrValue("关");
			}
		}else{
			map.put("attr", "开关");
			map.put("attrType", "String");
			map.put("attrValue", "开");
			if(cache != null){
				cache.setAttr("开关");
				cache.setAttrType("String");
				cache.setAttrValue("开");
			}
		}
		
		map.put("service","ACAlarmService");
		
		if(repeatEnable){
			map.put("repeat", "1");
			if(cache != null){
				cache.setRepeatValid(1);
			}
		}else{
			map.put("repeat", "0");
			if(cache != null){
				cache.setRepeatValid(0);
			}
		}
		
		// Both wheel lists hold zero-padded labels whose index equals their value, so they are
		// rebuilt here just to read the label at each wheel's position.
		String currentHour = (String) createHours().get(hourWheelView.getCurrentPosition());
		String currentMinute = (String) createMinutes().get(minuteWheelView.getCurrentPosition());
		
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.get(Calendar.HOUR_OF_DAY);
		long currentMinuteTime = calendar.get(Calendar.MINUTE);
		// The result is an absolute epoch-millis instant, not an offset, and the map's "time"
		// entry keeps its seconds and millis.
		long relativeTime = getRelativeTime(currentTime,currentMinuteTime,Long.valueOf(currentHour),Long.valueOf(currentMinute));
		
		map.put("time", String.valueOf(relativeTime));
		map.put("devId", deviceId.toString());
		if(cache != null){
			// The cache copy is cut to the whole minute: for example, 90,500 ms becomes 60,000 ms.
			cache.setTargetTime(String.valueOf((relativeTime / (60 * 1000))*60*1000));
		}
		// For edits, changeAttrTemp must accept the updated cache before anything is sent. A false
		// result shows the duplicate toast and keeps the screen open, even though the cache
		// object's fields were already changed above.
		if(cache != null && !mana.changeAttrTemp(cache)){
			Toast.makeText(this, "重复的定时操作，无法设置", Toast.LENGTH_SHORT).show();
			return;
		}
		selectedDevice = Globals.getUserDevice(deviceId);
		
		Bundle bundle = new Bundle();
		SerializableMap sMap = new SerializableMap();
		sMap.setMap(map);
		bundle.putSerializable("map", sMap);
		// The device is added only if Globals knows this id.
		if (selectedDevice != null){
			bundle.putSerializable("dev", selectedDevice);
		}
		
		Intent intent = new Intent(this, ClockService.class);
		// Only edits carry existrecord and the cache id; a new timer sends just the bundle.
		if(cache != null){
			intent.putExtra("existrecord", true);
			intent.putExtra("id", cache.getId());
		}
		intent.putExtra("bundle", bundle);
	    startService(intent);
	    finish();
	}
	
	// Absolute time in millis of the next occurrence of the preset hour and minute
	private long getRelativeTime(long currentTime,long currentMinuteTime,long presetTime,long presetMinuteTime){
		
		// Every branch adds its offset to System.currentTimeMillis(), so the result keeps the
		// current seconds and millis.
		long relativeTime = 0;
		
		long hourOffsetTime = -1;
		
		long minuteOffsetTime = -1;
		
		// Example: at 08:10 with a preset of 09:30, this branch gives 1 h 20 min ahead. An equal
		// hour and minute gives an offset of zero, which is the current instant.
		if(currentTime <= presetTime && currentMinuteTime <= presetMinuteTime){
			hourOffsetTime = presetTime - currentTime;
			minuteOffsetTime = presetMinuteTime - currentMinuteTime;
			relativeTime = System.currentTimeMillis() + hourOffsetTime*60*60*1000 + minuteOffsetTime*60*1000;
		}else if(currentTime < presetTime && currentMinuteTime > presetMinuteTime){
			hourOffsetTime = presetTime - currentTime - 1;
			minuteOffsetTime = 60 - currentMinuteTime + presetMinuteTime;
			relativeTime = System.currentTimeMillis() + hourOffsetTime*60*60*1000 + minuteOffsetTime*60*1000;
		}else if(currentTime == presetTime && currentMinuteTime > presetMinuteTime || currentTime > presetTime){
			hourOffsetTime = (currentMinuteTime - presetMinuteTime) > 0 ? 23-currentTime+presetTime : 24-currentTime+presetTime;
			minuteOffsetTime = 60 - currentMinuteTime + presetMinuteTime >= 60 ? 60-currentMinuteTime+presetMinuteTime - 60 : 60-currentMinuteTime+presetMinuteTime;
			relativeTime = System.currentTimeMillis() + hourOffsetTime*60*60*1000 + minuteOffsetTime*60*1000;
		}
		
		return relativeTime;
	}
	
	private void selectorChange() {
		// The list visibility, the arrow icon and the static listVisible flag are switched
		// together so they stay in step.
		if(listVisible){
			listView.setVisibility(View.GONE);
			selector_btn.setImageResource(R.drawable.selector_btn_down);
			listVisible = false;
		}else{
			listView.setVisibility(View.VISIBLE);
			listVisible = true;
			selector_btn.setImageResource(R.drawable.selector_btn_up);
		}
	}
	
	@Override
	protected void onRestart()
	{
		Globals.curContext=this;
		super.onRestart();		
	}

	@Override
	public void onResume() {
		// Globals.curContext is pointed back at this screen whenever it comes to the foreground.
		Globals.curContext = this;
		super.onResume();
		 TraceUtil.onPageStart("ACAlarmSet");
		 TraceUtil.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		TraceUtil.onPageEnd("ACAlarmSet");
		TraceUtil.onPause(this);
	}
	
	/**
	 * Both wheels share one style and start at the current hour and minute; for an edited clock,
	 * initValue then moves them to its time.
	 */
	private void initWheel2() {
		Log.e("ACAlarmSetActivity", "initWheel2!");
		 hourWheelView=(WheelView) findViewById(R.id.hour_wheelview);
	     hourWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
	     hourWheelView.setWheelData(createHours());
	     // Looping lets the wheel wrap from 23 to 00, and from 59 to 00 on the minute wheel.
	     hourWheelView.setLoop(true);
	     WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
	     style.selectedTextColor = Color.LTGRAY;
	     style.textColor = Color.GRAY;
	     style.selectedTextSize = 25;
	     style.backgroundColor = Color.TRANSPARENT;
	     hourWheelView.setStyle(style);
	     hourWheelView.setExtraText("  时", Color.WHITE, 40, 70);
		 Calendar calendar = Calendar.getInstance();
	     int hour = 0;
	     int minute = 0;
	     hour = calendar.get(Calendar.HOUR_OF_DAY);
	     minute = calendar.get(Calendar.MINUTE);
	     hourWheelView.setSelection(hour);
	     
	     minuteWheelView=(WheelView) findViewById(R.id.minute_wheelview);
	     minuteWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
	     minuteWheelView.setWheelData(createMinutes());
	     minuteWheelView.setLoop(true);
	     minuteWheelView.setStyle(style);
	     minuteWheelView.setSelection(minute);
	     minuteWheelView.setExtraText("  分", Color.WHITE, 40, 70);
	}

	private ArrayList<String> createHours() {
	    ArrayList<String> hours = new ArrayList<String>();
	    // Builds the labels 00 to 23, where position i holds hour i; onOkBtnClick and initValue's
	    // setSelection rely on that.
	    for (int i = 0; i < 24; i++) {
	        if (i < 10) {
	            hours.add("0" + i);
	        } else {
	        	hours.add("" + i);
	        }
	    }
	    return hours;
	}
	
	private ArrayList<String> createMinutes() {
	    ArrayList<String> minutes = new ArrayList<String>();
	    for (int i = 0; i < 60; i++) {
	        if (i < 10) {
	        	minutes.add("0" + i);
	        } else {
	        	minutes.add("" + i);
	        }
	    }
	    return minutes;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label uses the same progress/7+16 mapping as onOkBtnClick, so the degrees shown
		// match the value saved.
		temperature_text.setText(String.valueOf(progress/7+16) + "°C");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
