/*
 * Lists the stored timers of one device and lets the user open, create or delete them. The device
 * id comes from the launching intent and drives updateList, which loads the device's clocks from
 * UserDataManager; initValue then builds a new adapter and new listeners around that list. Tapping
 * a row or the create button starts ACAlarmSetActivity with the device id, and a tapped row also
 * sends its clock for editing. initValue runs again on resume, on restart and after a deletion, so
 * the list follows storage.
 */
package com.renvolor.alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.socialize.utils.Log;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.adapter.ACAlarmAdapter;
import com.renvolor.app.Trace;
import com.renvolor.data.UserClock;
import com.renvolor.data.UserDataManager;
import com.renvolor.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

public class ACAlarmActivity extends BaseActivity implements View.OnClickListener{

	private ListView mACAlarmList;
	private ACAlarmAdapter adapter;
	private List<UserClock> userClockList = null;
    private Long deviceId = -1L;
    
	@Override
	public void findViewsById() {
		mACAlarmList = (ListView)findViewById(R.id.ac_alarm_list);
		mACAlarmList.setEmptyView(findViewById(android.R.id.empty));
		
	}

	@Override
	public void initValue() {
		Log.e("ACAlarmActivity","initValue");
		Globals.curContext = this;
		Intent intent = getIntent();
		// Must be read before updateList, which filters clocks by this id; a missing extra leaves
		// -1.
		deviceId = intent.getLongExtra("deviceId", -1L);
		
		updateList();
		// If the query returns null, an empty list is used so the adapter still gets a list.
		if (userClockList == null) {
			userClockList = new ArrayList<UserClock>();		
		}
		Trace.getInstance().trace(getClass().getName());
		// A new adapter is built on each call because updateList replaces userClockList rather
		// than changing it in place.
		adapter=new ACAlarmAdapter(this, this, userClockList);
		mACAlarmList.setAdapter(adapter);
        mACAlarmList.setItemsCanFocus(false);
        
        mACAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
        	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
        		Intent intent=new Intent(ACAlarmActivity.this, ACAlarmSetActivity.class);
	  			Bundle bundle = new Bundle();
	  			// ACAlarmSetActivity reads this clock from the "bundle" extra under "userclock"
	  			// and treats its presence as edit mode.
	  			bundle.putSerializable("userclock", (UserClock) adapter.getItem(position));
	  			intent.putExtra("bundle", bundle);
	  			intent.putExtra("deviceId", deviceId);
	  			startActivity(intent);
			} 
		});
        
        mACAlarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deletion only happens after the user confirms in this dialog; cancelling, or
				// tapping outside it, leaves storage unchanged.
				new AlertDialog.Builder(ACAlarmActivity.this).setTitle("删除记录").setMessage("是否删除此条定时记录")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserDataManager mana = new UserDataManager(ACAlarmActivity.this);
						// The row's UserClock is mapped to its stored ClockCache before removal,
						// and initValue then reloads the list so the row disappears.
						mana.removeClock(mana.getClockCache((UserClock)adapter.getItem(position)));
						initValue();					
					}
				}).setCancelable(true).create().show();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
        });
        
	}
	
	public void updateList(){
		 UserDataManager mana = new UserDataManager(this);
	     // The Long device id is narrowed to int for this lookup.
	     userClockList = mana.getClockByDeviceId(deviceId.intValue());					
	}

	@Override
	public void onResume() {
		super.onResume();
		initValue();
		Log.e("ACAlarmActivity","onResume");
		TraceUtil.onPageStart("ACAlarm");
		TraceUtil.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e("ACAlarmActivity","onPause");
		TraceUtil.onPageEnd("ACAlarm");
		TraceUtil.onPause(this);
	}
	
	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.createtiming_layout).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.createtiming_layout:
			openAlarmSetActivity();
			break;
		}
	}
	
	public void openAlarmSetActivity(){
  	  Intent intent = new Intent(this, ACAlarmSetActivity.class);
  	  // No clock is attached here, so the set screen starts a new timer instead of editing one.
  	  intent.putExtra("deviceId", deviceId);
  	  startActivity(intent);	
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("ACAlarmActivity","onRestart");
		initValue();
	}

	@Override
	public int contentView() {
		return R.layout.ac_alarm; 
	}

}
