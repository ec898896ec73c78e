/*
 * Shows a list whose rows come from an AlarmAdapter built on this activity. It closes on the back
 * button or on system back, and it reports its page time to TraceUtil under "UserAlarm" between
 * onResume and onPause.
 */
package com.renvolor.user;

import android.view.View;
import android.widget.ListView;

import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.adapter.AlarmAdapter;
import com.renvolor.app.Trace;
import com.renvolor.util.TraceUtil;

/**
 * 用户的预约信息
 */
public class UserAlarmActivity extends BaseActivity implements View.OnClickListener {

    private AlarmAdapter adapter;

    private ListView mAlarmList;

    @Override
    public int contentView() {
        return R.layout.user_alarm;
    }

    @Override
    public void findViewsById() {
        mAlarmList = (ListView) findViewById(R.id.alarm_list);
    }

    @Override
    public void initValue() {
        Trace.getInstance().trace(getClass().getName());

        // mAlarmList is assigned in findViewsById, so that hook has to run before this one.
        adapter = new AlarmAdapter(this);
        mAlarmList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("UserAlarm");
        TraceUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the start and end events pair
        // up.
        TraceUtil.onPageEnd("UserAlarm");
        TraceUtil.onPause(this);
    }


    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn)
            this.finish();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

}
