/*
 * Lets the user pick a start time and a stop time, in hours and minutes, from a two-row list. Each
 * row shows its label followed by the time saved under START_TIME or STOP_TIME in
 * SharedPreferences, formatted by ms2Date. Tapping a row marks it and opens a DatePickDialog
 * preset to that saved time. Confirming saves the new epoch milliseconds, redraws the rows, posts
 * an EventMsg with the key and time on AirPadProSettingRxBus, and calls
 * BleService.changeAlertTime(). Row 0 means start, and any other row means stop.
 */
package com.renvolor.device.airPadProSetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.renvolor.BaseActivity;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.ble.BleService;
import com.renvolor.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AirPadProTimeChangeSettingViewController extends BaseActivity implements View.OnClickListener {

    private ListView mListview;
    private String[] mTimeChange;
    private MyAdapter mAdapter;
    /**
     * Stays -1 in this class, so only departmentSelectedPosition decides which row shows its
     * marker.
     */
    private int selectedPosition = -1;

    /**
     * The row last tapped, which drives the marker in getView.
     */
    private int departmentSelectedPosition = 0; // 记录当前所在位置

    // 时间选择器
    private void showTimeDialog(final int position, View view) {

        // Recorded as soon as the dialog opens, whether or not a time is then confirmed.
        departmentSelectedPosition = position; // 记录当前所在位置

        // Each tap builds a new dialog, and the listener captures position, so a confirmation
        // writes to the row that opened it.
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_HM);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {

                EventMsg eventMsg = new EventMsg();
                SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
                // The dialog returns a full Date; its epoch milliseconds are saved and sent
                // unchanged, and the list shows only the HH:mm part.
                long time = date.getTime();
                // Position 0 is the start time, and every other position is written as the stop
                // time.
                if(position == 0){
                    sharedPreferencesUtil.saveLong(AirPadProSettingConfig.START_TIME,time);
                    eventMsg.setMsg(AirPadProSettingConfig.START_TIME);
                    eventMsg.setTime(time);
                }else{
                    sharedPreferencesUtil.saveLong(AirPadProSettingConfig.STOP_TIME,time);
                    eventMsg.setMsg(AirPadProSettingConfig.STOP_TIME);
                    eventMsg.setTime(time);
                }

                // Runs after the save so getView reads the new value when the rows redraw.
                mAdapter.notifyDataSetChanged();
                AirPadProSettingRxBus.getInstance().post(eventMsg);
                BleService.changeAlertTime();
            }
        });

        if(position == 0){
            SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
            // With nothing saved, the default is 14*60*60*1000 = 50,400,000 ms, which is 14:00 UTC
            // on the epoch day; ms2Date shows it in the device time zone, so in a UTC+8 zone the
            // row reads 22:00.
            dialog.setStartDate(new Date(sharedPreferencesUtil.getLong(AirPadProSettingConfig.START_TIME,14*60*60*1000)));
        }else{
            SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
            // The stop default is 23*60*60*1000 = 82,800,000 ms, which is 23:00 UTC on the epoch
            // day and is shown shifted by the same time-zone offset.
            dialog.setStartDate(new Date(sharedPreferencesUtil.getLong(AirPadProSettingConfig.STOP_TIME,23*60*60*1000)));
        }

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_btn) {
            onBackPressed();
        }

    }

    @Override
    public void initValue() {
        mListview = (ListView) findViewById(R.id.timeChangeListView);
        // These two strings only fix the row count; getView replaces each row's text with
        // TIME_FROM or TIME_TO plus the saved time.
        mTimeChange = new String[]{getString(R.string.LIGHT_COLOR_0),getString(R.string.LIGHT_COLOR_1)};

        mAdapter = new MyAdapter(AirPadProTimeChangeSettingViewController.this.getActivity(), mTimeChange);
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                mAdapter.notifyDataSetChanged();
                showTimeDialog(position,view);
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public int contentView() {
        return R.layout.airpad_pro_time_change_setting;
    }

    @Override
    public void findViewsById() {

    }

    class MyAdapter extends BaseAdapter {

        private Context context;
        private String[] datas;

        public MyAdapter(Context context, String[] datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return mTimeChange == null ? 0 : mTimeChange.length;
        }

        @Override
        public Object getItem(int position) {
            return mTimeChange[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(AirPadProTimeChangeSettingViewController.this, R.layout.airpad_pro_time_change_setting_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.scene_name);
                holder.iv = (ImageView) convertView.findViewById(R.id.program_list_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row reads its time from preferences on every draw, so a redraw picks up
            // whatever was last saved, using the same defaults as the dialog.
            SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
            if (position == 0) {
                long time = sharedPreferencesUtil.getLong(AirPadProSettingConfig.START_TIME, 14 * 60  * 60 * 1000);
                holder.tv.setText(getString(R.string.TIME_FROM)+" "+ms2Date(time));
            } else {
                long time = sharedPreferencesUtil.getLong(AirPadProSettingConfig.STOP_TIME, 23 * 60  * 60 * 1000);
                holder.tv.setText(getString(R.string.TIME_TO)+" "+ms2Date(time));
            }

            // Both branches set every state because recycled row views may still carry an earlier
            // row's marker.
            if (selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.iv.setVisibility(View.VISIBLE);

            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                holder.iv.setVisibility(View.INVISIBLE);
            }

            // Overrides the branch above for the row last tapped, so that row shows its marker.
            if (position == departmentSelectedPosition) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.iv.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
        }
    }

    /**
     * Formats milliseconds as 24-hour HH:mm in the default locale and time zone, building a new
     * formatter on each call; e.g. 0 ms gives "00:00" only when the default zone is UTC.
     */
    public static String ms2Date(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }
}
