/*
 * A RelativeLayout that drives two lists found among its own children: a single-choice list of
 * group names and a list of programs. Each program row has a calendar button; pressing it copies
 * the program's start, end, day and name into AlarmCache and opens a dialog offering a 5, 10 or 15
 * minute lead. On OK the chosen lead is stored, setWakeUp turns the program start minus that lead
 * into a wall-clock time, and AlarmManager is asked to broadcast to AlarmReceiver at that time.
 * The row click, the dialog and the OK handler share programName, curView and mDialog.
 * setGroupList and setChildList must run with non-empty lists before the listener and checked-item
 * setters have any effect.
 */
package com.renvolor.widget.classifylistview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvolor.R;
import com.renvolor.aquery.AndQuery;
import com.renvolor.base.AndAdapter;
import com.renvolor.base.BaseAdapter;
import com.renvolor.data.AlarmCache;
import com.renvolor.service.AlarmReceiver;
import com.renvolor.tv.Program;

import java.util.Calendar;
import java.util.List;

import org.normelor.lib.util.AppUtil;
import org.normelor.lib.util.SystemOut;

public class ClassifyListView extends RelativeLayout {
	/**
	 * Kept so the row adapter and the alarm Intent can use it; it is cast to Activity when the
	 * program adapter is built.
	 */
	private Context mContext;
	private ListView mClassifyGroupListView;
	private ListView mClassifyChildListView;
	private BaseAdapter<Program> programAdapter;
	/**
	 * The option currently marked activated in the clock dialog; the OK handler reads it to choose
	 * the lead time.
	 */
	private View curView;
	/**
	 * The most recently opened clock dialog, which the OK handler cancels.
	 */
	private Dialog mDialog;
	/**
	 * One Calendar reused by every setWakeUp call, which resets it to the current time first.
	 */
	private Calendar calendar;
	/**
	 * Name of the last program whose calendar button was pressed; setWakeUp sends it as an Intent
	 * extra.
	 */
	String programName = null;


	public ClassifyListView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public ClassifyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public ClassifyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	
	private void init() {
		calendar = Calendar.getInstance(); //获取日历对象
	}
	
	public void setGroupList(List<String> groupList) {
		// A null or empty list returns early and leaves any earlier adapter in place.
		if (groupList == null || groupList.size() == 0) return ;
		if (mClassifyGroupListView == null)
			mClassifyGroupListView = (ListView) findViewById(R.id.program_group_list);
		mClassifyGroupListView.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.item_classity_group, groupList));
		// Single choice mode makes row 0 show as checked when the list first appears.
		mClassifyGroupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mClassifyGroupListView.setSelected(true);
		mClassifyGroupListView.setSelection(0);
		mClassifyGroupListView.setItemChecked(0, true);
		
	}
	
	public void setChildList(List<Program> childList) {
		if (childList == null || childList.size() == 0) return ;
		// The list and adapter are set up only on the first non-empty call; later calls only swap
		// the items in.
		if (mClassifyChildListView == null) {
			mClassifyChildListView  = (ListView) findViewById(R.id.program_child_list);
			// Needs mContext to be an Activity; any other Context fails this cast.
			programAdapter = new BaseAdapter<Program>((Activity) mContext, R.layout.item_classity_child) {

				@Override
				protected AndAdapter.IViewHolder<Program> createViewHolder() {
					return new AndAdapter.ViewHolder<Program>() {

						@Override
						public void update(final Program item, int position, AndQuery aq) {
							aq.find(R.id.program_name).text(item.getName());
							// For a program from 9:05 to 10:30 this shows "09:05-10:30".
							aq.find(R.id.program_time).text(format(item.getStartHour()) + ":" + format(item.getStartMinute()) + "-" 
									+ format(item.getFinishHour()) + ":" + format(item.getFinishMinute()));
							aq.find(R.id.calendar_btn).clicked(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The listener captures this row's item, so each press
									// overwrites programName and the AlarmCache values with that
									// row's program before the dialog opens.
									programName  = item.getName();
									AlarmCache.setHourOfDay(item.getStartHour()); //具体设置闹钟的时间
									AlarmCache.setMinute(item.getStartMinute());
									AlarmCache.setEndHourOfDay(item.getFinishHour());
									AlarmCache.setEndMinute(item.getFinishMinute());
									AlarmCache.setDayOfMonth(item.getStartDay());
									AlarmCache.setProgram(item.getName());
									showClockDialog(aq.getContext(), new OnClockClickListener());
								}
							});
						}
						
					};
				}
			};
			mClassifyChildListView.setAdapter(programAdapter);
		}
		if (programAdapter != null) programAdapter.setItems(childList);
	}
	 
	/**
	 * Pads single-digit values to two characters: 7 gives "07", 12 stays "12".
	 */
	private String format(int time) {
		String string = time + "";
		if (string.length() == 1) {
			string = "0" + string;
		}
		return string;
	}

	private class OnClockClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The three options act like radio buttons: only the last one tapped stays activated.
			if (v.getId() == R.id.clock_set1 ||
					v.getId() == R.id.clock_set2 ||
					v.getId() == R.id.clock_set3) {
				if (curView != null) curView.setActivated(false);
				v.setActivated(true);
				curView = v;
			} else if (v.getId() == R.id.ok_btn) {
				AlarmCache alarmCache = new AlarmCache();
				// showClockDialog activates clock_set1 first, so pressing OK without choosing
				// gives the 5 minute lead.
				if (curView.getId() == R.id.clock_set1) {
					AlarmCache.setMId(5*1);  //设置闹钟时间 5分钟
					setWakeUp(alarmCache);
				} else if (curView.getId() == R.id.clock_set2) {
					AlarmCache.setMId(5*2);  //设置闹钟时间 10分钟
					setWakeUp(alarmCache);
				} else if (curView.getId() == R.id.clock_set3) {
					AlarmCache.setMId(5*3);   //设置闹钟时间 15分钟
					setWakeUp(alarmCache);
				}
				// Stores the alarm and closes the dialog whichever option was chosen.
				alarmCache.storeAlarm();
				mDialog.cancel();
			}
		}	
	}
	
	private void setWakeUp(AlarmCache alarmCache) {
		SystemOut.print("---------" + alarmCache.getHourOfDay() + "-" +alarmCache.getMinute());
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Today's day is read before the calendar is moved to the program's day, so the two can be
		// compared.
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);  //现在时间的天
		calendar.set(Calendar.DAY_OF_MONTH, alarmCache.getDayOfMonth());  //闹钟时间的天
		calendar.set(Calendar.HOUR_OF_DAY, alarmCache.getHourOfDay()); //具体设置闹钟的时间
		calendar.set(Calendar.MINUTE, alarmCache.getMinute());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long time;
		// If the program's day is earlier than today, it is taken to be in the next month, so the
		// calendar is moved forward by one calendar month.
		if (alarmCache.getDayOfMonth() >= day2) {
			// Program at 20:00 with a 10 minute lead: 600000 ms are subtracted, so the alarm fires
			// at 19:50.
			time = calendar.getTimeInMillis() - alarmCache.getmId() * 60 * 1000;
		} else {
			// the program's day lies in the next month
			calendar.add(Calendar.MONTH, 1);
			time = calendar.getTimeInMillis() - alarmCache.getmId() * 60 * 1000;
		}
		SystemOut.print("------ time---" + time);
		Intent intent = new Intent(mContext,AlarmReceiver.class);
		intent.putExtra("programName", programName);
		// The request code is the trigger time in minutes, so each reminder keeps its own
		// PendingIntent; only two that fire in the same minute share one.
		int requestCode = (int) (time / 60000);
		// The receiver gets the same minute count as its id.
		intent.putExtra("id", requestCode);
		intent.putExtra("ALARM_TYPE", "PROGRAM_ALARM_TYPE");
		SystemOut.print("------ id---" + requestCode);
		// Immutable, so the extras above stay as they are when the broadcast is delivered.
		PendingIntent sender =  PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; setting an equal PendingIntent
		// again replaces the earlier alarm.
		am.set(AlarmManager.RTC_WAKEUP, time, sender);
		Log.v("time", time + "");
	}
	
	/**
	 * Called from a row's button with that row's context; each call builds a new dialog and points
	 * mDialog at it.
	 */
	public void showClockDialog(Context context, OnClockClickListener listen) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
		mDialog.setContentView(R.layout.dialog_clock_dialog);
		mDialog.show();
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		// After show, the window is stretched to the full screen width, pinned to the top, and its
		// padding removed.
		params.width = AppUtil.getScreenWidth(context);
		params.gravity = Gravity.TOP;
		mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mDialog.getWindow().setAttributes(params);
		
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		// Every opening resets the choice to the first option, and one listener serves the three
		// options and OK.
		curView = mDialog.findViewById(R.id.clock_set1);
		curView.setActivated(true);
		mDialog.findViewById(R.id.clock_set1).setOnClickListener(listen); //5 min
		mDialog.findViewById(R.id.clock_set2).setOnClickListener(listen); //10 min
		mDialog.findViewById(R.id.clock_set3).setOnClickListener(listen); // 15 min
		mDialog.findViewById(R.id.ok_btn).setOnClickListener(listen); //ok
	}
	
	public void setGroupItemChecked(int pos, boolean check) {
		// No null check: setGroupList must have run with a non-empty list first.
		mClassifyGroupListView.setItemChecked(pos, check);
	}
	
	public void setChildItemChecked(int pos, boolean check) {
		// No null check: setChildList must have run with a non-empty list first.
		mClassifyChildListView.setItemChecked(pos, check);
	}
	
	public void setOnChildScrollListener(AbsListView.OnScrollListener l) {
		// Does nothing until setChildList has created the list, so call it after that.
		if (mClassifyChildListView != null) {
			mClassifyChildListView.setOnScrollListener(l);
		}
	}
	
	public void setOnGroupItemClickListener(AdapterView.OnItemClickListener l) {
		if (mClassifyGroupListView != null)
			mClassifyGroupListView.setOnItemClickListener(l);
	}
	
	public void setOnChildItemClickListener(AdapterView.OnItemClickListener l) {
		if (mClassifyChildListView != null) {
			mClassifyChildListView.setOnItemClickListener(l);
		}
	}
	
	public void smoothChildScrollToPosition(int pos) {
		if (mClassifyChildListView != null) {
			// Scrolls so that row pos ends up flush with the top of the list.
			mClassifyChildListView.smoothScrollToPositionFromTop(pos, 0);
		}
	}
}
