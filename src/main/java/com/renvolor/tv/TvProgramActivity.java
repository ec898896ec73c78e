/*
 * Shows the program guide for the channel held in ChannelAdapter.curChannel: a row of day tabs
 * beside a list of upcoming programs, under a header with the channel's number, logo, name and
 * current program. initValue builds the tabs from the span of days the program list covers and
 * fills the views, so findViewsById must have run first. The listeners keep tabs and list in step:
 * a settled scroll checks the tab for the first visible program's day, and tapping a tab scrolls
 * the list to that day's first program.
 */
package com.renvolor.tv;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.adapter.ChannelAdapter;
import com.renvolor.app.FilePath;
import com.renvolor.data.AlarmCache;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.classifylistview.ClassifyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.normelor.lib.util.SystemOut;

/**
 * 电视节目单界面
 */
public class TvProgramActivity extends BaseActivity implements View.OnClickListener {

	private TextView channelAdd;
	private ProgressBar mProgressBar;
	private ClassifyListView mClassifyListView;

	private Channel mChannel = null;
	/**
	 * Tab labels: "today" first, then one weekday name for each further day the program list
	 * reaches.
	 */
	private List<String> mDayList = new ArrayList<String>();// 一周之内的日期
	private List<Program> mProgramList = new ArrayList<Program>();// 节目列表
	public static int DAYS_IN_MONTH[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private boolean isAdded;

	@Override
	public void findViewsById() {
		channelAdd = (TextView) findViewById(R.id.channel_add);
		mClassifyListView = (ClassifyListView) findViewById(R.id.program_list);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar.setVisibility(View.GONE); // 设置是否可见
	}

	@Override
	public void initValue() {
		mChannel = ChannelAdapter.curChannel;
		mChannel.refresh();
		mProgramList = mChannel.getFuturePrograms();
		AlarmCache.setChannel(mChannel.getName());
		int day = 1;
		// With an empty list the span stays 1, so only the "today" tab is shown.
		if (mProgramList.size() > 0) {
			Log.e("programListSize", mProgramList.size() + "");
			int last = mProgramList.size() - 1;
			day = getNumOfDays(mProgramList.get(0), mProgramList.get(last));
		}
		String[] week = new String[] { getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday),
				getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday) };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so i indexes week with Sunday at
		// 0; on a Wednesday i is 3, and a 3-day span gives today, Thursday, Friday.
		int i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

		mDayList.add(getString(R.string.today));
		for (int j = 1; j <= day - 1; j++) {
			mDayList.add(week[(i + j) % 7]);
		}
		mClassifyListView.setGroupList(mDayList);
		mClassifyListView.setChildList(mProgramList);
		((TextView) findViewById(R.id.channel_add)).setText(getFormattedChannelNum(String.valueOf(mChannel.getNumber())));
		ImageView channelIcon = (ImageView) findViewById(R.id.channel_icon);
		aq.id(channelIcon).image(FilePath.TVLogos_ + mChannel.getFormattedName());
		TextView channelName = (TextView) findViewById(R.id.channel_name);
		channelName.setText(mChannel.getName());
		TextView curTime = (TextView) findViewById(R.id.cur_program_time);
		TextView curName = (TextView) findViewById(R.id.cur_program_name);
		if (mProgramList != null && mProgramList.size() > 0) {
			Program program = mProgramList.get(0);
			curTime.setText(getFormattedTime(program.getStartHour()) + ":" + getFormattedTime(program.getStartMinute()) + "-"
					+ getFormattedTime(program.getFinishHour()) + ":" + getFormattedTime(program.getFinishMinute()));
			curName.setText(program.getName());
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no extras isAdded stays false and the add control is not activated.
			isAdded = bundle.getBoolean("isAdded");
		}
		channelAdd.setActivated(isAdded);
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("TvForcast");
		TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("TvForcast");
		TraceUtil.onPause(this);
	}

	/**
	 * Counts calendar days from begin's start day to end's, inclusive. Example: 30 March to 2
	 * April gives 2 - 30 + 1 = -27, plus March's 31 gives 4.
	 */
	private int getNumOfDays(Program begin, Program end) {
		int beginDay = begin.getStartDay();
		int endDay = end.getStartDay();
		int days = endDay - beginDay + 1;
		if (days < 0) {
			int beginMonth = begin.getStartMonth();
			days += DAYS_IN_MONTH[beginMonth - 1];
		}
		return days;
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		mClassifyListView.setOnChildScrollListener(new AbsListView.OnScrollListener() {

			// tempFirstVisibleItem follows every onScroll call, but firstVisibleItem and numOfDays
			// change only once the list is idle, so the tab is updated once per scroll. numOfDays
			// starts at 0, which differs from any span of one or more days.
			private int tempFirstVisibleItem;
			private int firstVisibleItem;
			private int numOfDays;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				SystemOut.print("------scrollState-------" + scrollState);
				if (scrollState == SCROLL_STATE_IDLE && tempFirstVisibleItem != firstVisibleItem) {
					firstVisibleItem = tempFirstVisibleItem;
					if (mProgramList.size() > 0) {
						Program begin = mProgramList.get(0), end = mProgramList.get(firstVisibleItem);
						int days = getNumOfDays(begin, end);
						if (numOfDays != days) {
							numOfDays = days;
							// Tabs are zero-based while the span counts from 1: a program two days
							// after the first gives span 3 and checks tab 2.
							mClassifyListView.setGroupItemChecked(numOfDays - 1, true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstItem, int visibleCount, int totalCount) {
				tempFirstVisibleItem = firstItem;
			}
		});
		mClassifyListView.setOnGroupItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SystemOut.print("------position-------" + position);
				int p = 0;
				// Tab 0 (today) scrolls to the top, and other tabs need at least two programs.
				if (position > 0 && mProgramList.size() > 1) {
					int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					// 逐天向后查找，每次从上一天的起始位置继续
					p = 1;
					// Each pass moves p to the next program whose start day differs from curDay
					// and makes that day current. Example: today the 10th, programs 0–4 on the
					// 10th and 5–9 on the 11th, tab 1 stops p at 5.
					for (; position > 0; position--) {
						for (; p < mProgramList.size(); p++) {
							Program program = mProgramList.get(p);
							if (program.getStartDay() != curDay) {
								curDay = program.getStartDay();
								break;
							}
						}
					}
				}
				mClassifyListView.smoothChildScrollToPosition(p);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		}
	}

	private String getFormattedTime(int time) {
		return time >= 10 ? time + "" : "0" + time;
	}

	/**
	 * Pads to three digits: "7" becomes "007" and "42" becomes "042".
	 */
	private String getFormattedChannelNum(String channelNum) { // 格式化频道号码的位数为3位
		if (channelNum.length() == 1) {
			channelNum = "00" + channelNum;
		} else if (channelNum.length() == 2) {
			channelNum = "0" + channelNum;
		}
		return channelNum;
	}

	@Override
	public int contentView() {
		return R.layout.device_tv_programs;
	}

}
