/*
 * Implements an air-conditioner remote screen. It restores the last saved AC state string from the
 * controller into a KKACManagerV2, draws mode, temperature, wind speed and wind direction from
 * that state, and after each button press, screen drag or volume key asks the manager for the IR
 * pattern of the new state and sends it through the controller. Dragging on the screen area works
 * in two stages: the gesture listener turns drag distance into a fractional temperature held in
 * changingTemperature, and the touch listener commits the rounded value and transmits it when the
 * finger lifts. The state string is written back to the controller in onStop and onBackPressed and
 * read again in every onResume. A broadcast receiver, registered in onResume and removed in
 * onStop, applies power and temperature changes that arrive from outside the screen.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACModelV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.alarm.ACAlarmActivity;
import com.renvolor.app.Trace;
import com.renvolor.data.UserDataManager;
import com.renvolor.hardware.Controller;
import com.renvolor.layout.ScrollRelativeLayout;
import com.renvolor.service.SerializableMap;
import com.renvolor.util.TraceUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Clicks arrive through onClick. The activity's own onTouch and onTouchEvent return false, so drag
 * handling on the screen area is done by touchListener and MyGestureListener.
 */
@SuppressLint("ClickableViewAccessibility")
public class DeviceACActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener
{

    private static final String TAG = "DeviceACActivity";
    private Button mModeBt;
    private MyReceiver receiver;
    private TextView mScreen_Degree;
    private ImageView mScreen_Model, mScreen_WindSpeed, mScreen_WindDirection, mPowerBt, mCoolModelBt, mHeatModelBt, mClockBt;
    private Button mWindSpeedBt, mWindDirectBt;
    Vibrator mVibrator;
    /**
     * These defaults of 16 and 30 are replaced in initData by the model's low and high
     * temperature, but only when the manager has a current model.
     */
    int minTemp = 16, maxTemp = 30;
    /**
     * The wind-direction button steps this counter. updateWindDirect wraps 4 back to 0, so its
     * value cycles through 0, 1, 2 and 3.
     */
    private int direction;
    /**
     * This manager holds the live AC state. Every IR send in this activity reads its pattern from
     * here after the state has been changed.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2();
    private RelativeLayout mRemoterScreen;
    private GestureDetector mGestureDetector;
    
    /**
     * This holds the time of the last toast shown by setTemperature and limits those toasts to one
     * per second. It starts at construction time, so a failure within the first second shows no
     * toast.
     */
    private long lastTempClickTime = System.currentTimeMillis();
    // 标识是否正在滚动，避免触屏与松开事件的判断错乱
    private boolean mIsScrolling;
    /**
     * This is the fractional temperature shown while dragging. onDown resets it to the model's
     * current temperature, scroll and fling update it, and the touch listener commits its rounded
     * value when the finger lifts.
     */
    private float changingTemperature;
    
    /**
     * initData fills this power-toggle pattern only for two specific remote ids. It stays null
     * otherwise, and the power key then falls back to the manager's own pattern.
     */
    private int[] powerPatternsInArray = null;

    /**
     * The screen area is cast to ScrollRelativeLayout and made clickable. A clickable view
     * consumes the down event, so the later move and up events still reach touchListener even
     * though that listener returns false.
     */
    @Override
    public void findViewsById()
    {
        mRemoterScreen = (ScrollRelativeLayout) this.findViewById(R.id.ac_remoter_screen);
        mPowerBt = (ImageView) this.findViewById(R.id.ac_command_power);
        mScreen_Degree = (TextView) this.findViewById(R.id.ac_state_degree);
        mScreen_Model = (ImageView) this.findViewById(R.id.ac_state_mode);
        mScreen_WindSpeed = (ImageView) this.findViewById(R.id.ac_state_wind_speed);
        mScreen_WindDirection = (ImageView) this.findViewById(R.id.ac_state_wind_dir);
        mModeBt = (Button) this.findViewById(R.id.ac_command_mode);
        mWindSpeedBt = (Button) this.findViewById(R.id.ac_command_wind_speed);
        mWindDirectBt = (Button) this.findViewById(R.id.ac_command_wind_direct);
        mCoolModelBt = (ImageView) this.findViewById(R.id.ac_command_cold);
        mHeatModelBt = (ImageView) this.findViewById(R.id.ac_command_warm);
        mClockBt = (ImageView) findViewById(R.id.ac_command_time);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mGestureDetector = new GestureDetector(this, new MyGestureListener());

        mRemoterScreen.setClickable(true);
        mRemoterScreen.setOnTouchListener(touchListener);
    }

    /**
     * A single click listener serves every control. onClick tells the controls apart by view id,
     * so a view registered here but missing from its switch does nothing.
     */
    @Override
    public void initListener()
    {
        mScreen_Model.setOnClickListener(this);
        mScreen_Degree.setOnClickListener(this);
        mScreen_WindSpeed.setOnClickListener(this);
        mScreen_WindDirection.setOnClickListener(this);
        mModeBt.setOnClickListener(this);
        mPowerBt.setOnClickListener(this);
        mWindSpeedBt.setOnClickListener(this);
        mHeatModelBt.setOnClickListener(this);
        mCoolModelBt.setOnClickListener(this);
        mWindDirectBt.setOnClickListener(this);
        mClockBt.setOnClickListener(this);
        findViewById(R.id.ac_setting_btn).setOnClickListener(this);
        findViewById(R.id.ac_back_btn).setOnClickListener(this);
    }

    /**
     * These are message codes for mHandler. Each mode change sends one ChangeMode at once and one
     * GoBack2Mode three seconds later.
     */
    private static final int ChangeMode = 1;
    private static final int GoBack2Mode = 2;
    private static final int RefreshUI = 3;

    /**
     * mCount holds the number of mode-label changes whose three-second reset has not yet fired.
     * The generic label returns only when the last reset arrives. For example, two mode presses
     * one second apart raise mCount to 2; the first GoBack2Mode at 3 s lowers it to 1 and the
     * label stays; the second at 4 s lowers it to 0 and the label resets.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler
    {
        private int mCount = 0;

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == ChangeMode)
            {
                mCount++;
            }
            else if (msg.what == GoBack2Mode)
            {
                // This guard keeps the count from going below zero if a reset message arrives
                // without a matching ChangeMode.
                if (mCount > 0)
                {
                    mCount--;
                }
                
                if (mCount == 0)
                {
                    mModeBt.setText(getString(R.string.ac_commands_mode));
                }
            }
            else if (msg.what == RefreshUI)
            {
                Globals.myWeather.getTemperature();
                Globals.myWeather.getAqi();
                Globals.myWeather.getAqiLevel();
            }
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    protected Handler mHandler = new MyHandler();

    /**
     * This sets the title from the device name, then runs initData before initWidget, so the AC
     * state is loaded before the timer button is adjusted.
     */
    @Override
    public void initValue()
    {
        super.initValue();
        Trace.getInstance().trace(getClass().getName());
        TextView title = (TextView)findViewById(R.id.ac_title);
        title.setText(mDevice.getName());

        initData();
        initWidget();
    }

    public void initData()
    {
        // The tag string is a list of entries separated by "::", each written as "code:value".
        // Entries that do not split into exactly two parts are skipped, and quotes are removed
        // from the value. For example, 1:"a"::2:"b" becomes {1="a", 2="b"}.
        Globals.myPhone.initKukoon(this);

        String acTags = null;
        HashMap<Integer, String> tagsHashMap = new HashMap<Integer, String>();

        acTags = this.mController.getAcTags();
        if (acTags != null)
        {
            String[] tags = acTags.split("::");
            for (int i = 0; i < tags.length; i++)
            {
                String[] acTag = tags[i].split(":");
                if (acTag.length == 2)
                {
                    int tagCode = Integer.valueOf(acTag[0]);
                    String tagArr = acTag[1];
                    tagArr = tagArr.replace("\"", "");
                    tagsHashMap.put(tagCode, tagArr);
                }
            }
        }
        
        int remoteId = mController.getRemoteId();
        // For these remote ids, a separate manager is set up from an empty state string and
        // toggled once. Its pattern is stored here, and the power key later sends it in place of
        // mKKACManager's pattern.
        if ((remoteId == 11717) || (remoteId == 11672))
        {
        	KKACManagerV2 whynterACManager = new KKACManagerV2();
        	try
			{
        		whynterACManager.initIRData(remoteId, tagsHashMap);
        		whynterACManager.setACStateV2FromString("");
        		whynterACManager.changePowerState();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        	
        	// The last element is overwritten with 100000 here, the same step the send paths
        	// apply, so the stored array is ready to send as it is.
        	powerPatternsInArray = whynterACManager.getACIRPatternIntArray();
        	if (powerPatternsInArray != null)
        	{
        		int lastIndex = powerPatternsInArray.length - 1;
        		if (lastIndex >= 0)
        		{
        			powerPatternsInArray[lastIndex] = 100000;
        		}
        	}
        }

        // The saved state string is restored here. Any exception in this block is printed and the
        // screen keeps its previous values.
        try
        {
            mKKACManager.initIRData(remoteId, tagsHashMap);
            String aStatus = mController.getLastTimeAcStatus();
            mKKACManager.setACStateV2FromString(aStatus);

            // An empty saved string means the manager holds a fresh default state. In that case
            // the vertical wind direction is switched to swing, either when the AC supports only a
            // fixed direction, or when it supports the full set and the current direction is not
            // 0.
            if (aStatus.equals(""))
            {
                ACStateV2.UDWindDirectType udDirectType = mKKACManager.getAcStateV2().getCurUDDirectType();
                int curUDDirect = mKKACManager.getAcStateV2().getCurUDDirect();

                switch (udDirectType)
                {
                case UDDIRECT_ONLY_FIX:
                    mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    break;
                case UDDIRECT_FULL:
                    if (curUDDirect != 0)
                    {
                        mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    }
                    break;
                default:
                    break;
                }
            }

            if (mKKACManager.getCurrentACModel() != null)
            {
                minTemp = mKKACManager.getCurrentACModel().getLowTmp();
                maxTemp = mKKACManager.getCurrentACModel().getHighTmp();
            }

            // The starting drag value and the displayed number are taken from the restored model,
            // rounded to a whole degree.
            changingTemperature = mKKACManager.getCurrentACModel().getCurTmp();
            mScreen_Degree.setText(String.valueOf(Math.round(changingTemperature)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void initWidget()
    {
        // When the controller has no TIMER button, the clock control is dimmed and its click
        // listener is removed, so tapping it does nothing.
        if (mController.getButtonIndex("TIMER") < 0)
        {
            findViewById(R.id.ac_command_time).setAlpha(0.24f);
            findViewById(R.id.ac_command_time).setOnClickListener(null);
        }

        findViewById(R.id.ac_command_time).setAlpha(0.24f);
    }

    /**
     * onResume calls this after reloading the state string, so the screen matches the restored
     * power state. Exceptions are printed and swallowed.
     */
    private void initACPannel()
    {
        try
        {
            // 电源图标
            updatePowerScreen();

            String postalcode = Globals.myPhone.getAreaCode();
            if (postalcode != null && !postalcode.isEmpty())
            {
                int pc = Integer.parseInt(postalcode);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * getLatestTiming returns -1 when the device has no timing, and this method then returns
     * early.
     */
    public void updateAlarm()
    {
        UserDataManager udm = new UserDataManager(this);
        Long latestTiming = udm.getLatestTiming(mDevice.getId().intValue());
        if (latestTiming == -1)
        {
            return;
        }
        Date palarmTime_1970 = new Date(latestTiming);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
    }

    /**
     * A power state of 1 is handled as off: the screen and the cool and heat buttons are dimmed to
     * 0.3 and the controls are disabled, with only the clock left enabled. Any other state
     * restores full opacity, enables the controls, sets the power icon and redraws every readout.
     * In the off branch the readouts are not redrawn.
     */
    private void updatePowerScreen()
    {
        if (mKKACManager.getPowerState() == 1)
        {
            mRemoterScreen.setAlpha(0.3f);
            mHeatModelBt.setAlpha(0.3f);
            mCoolModelBt.setAlpha(0.3f);
            mModeBt.setEnabled(false);
            mWindDirectBt.setEnabled(false);
            mWindSpeedBt.setEnabled(false);
            mCoolModelBt.setEnabled(false);
            mHeatModelBt.setEnabled(false);
            mClockBt.setEnabled(true);
        }
        else
        {
            mRemoterScreen.setAlpha(1.0f);
            mHeatModelBt.setAlpha(1.0f);
            mCoolModelBt.setAlpha(1.0f);
            mModeBt.setEnabled(true);
            mWindDirectBt.setEnabled(true);
            mWindSpeedBt.setEnabled(true);
            mCoolModelBt.setEnabled(true);
            mHeatModelBt.setEnabled(true);
            mClockBt.setEnabled(true);
            mPowerBt.setImageResource(R.drawable.ac_power_off);
            updateModes();
            updateTemptures();
            updateWindSpeed();
            updateWindDirectType();
        }
    }

    /**
     * Model types 0 to 4 select the cool, heat, auto, fan and dry icon, background and label. Cool
     * and heat also highlight their own button. Each known type schedules the three-second label
     * reset through mHandler, and any other value leaves the screen unchanged.
     */
    private void updateModes()
    {
        int curModeType = mKKACManager.getCurrentACModel().getModelType();
        GradientDrawable coolBtDrawable = (GradientDrawable) mCoolModelBt.getBackground();
        GradientDrawable heatBtDrawable = (GradientDrawable) mHeatModelBt.getBackground();
        GradientDrawable remoterScreenDrawable = (GradientDrawable) mRemoterScreen.getBackground();

        switch (curModeType)
        {
        case 0:
            mScreen_Model.setImageResource(R.drawable.air_snow);
            mCoolModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius_cool));
            mHeatModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mRemoterScreen.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius_cool));
            mModeBt.setText(getString(R.string.ac_state_mode_cool));
            mHandler.sendEmptyMessage(ChangeMode);
            mHandler.sendEmptyMessageDelayed(GoBack2Mode, 3000);
            break;
        case 1:
            mScreen_Model.setImageResource(R.drawable.air_sun);
            mCoolModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mHeatModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius_heat));
            mRemoterScreen.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius_heat));
            mModeBt.setText(getString(R.string.ac_state_mode_heat));
            mHandler.sendEmptyMessage(ChangeMode);
            mHandler.sendEmptyMessageDelayed(GoBack2Mode, 3000);
            break;
        case 2:
            mScreen_Model.setImageResource(R.drawable.air_auto);
            mCoolModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mHeatModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mRemoterScreen.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius_auto));
            mModeBt.setText(getString(R.string.ac_state_mode_auto));
            mHandler.sendEmptyMessage(ChangeMode);
            mHandler.sendEmptyMessageDelayed(GoBack2Mode, 3000);
            break;
        case 3:
            mScreen_Model.setImageResource(R.drawable.air_wind);
            mCoolModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mHeatModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mRemoterScreen.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius_fan));
            mModeBt.setText(getString(R.string.ac_state_mode_fan));
            mHandler.sendEmptyMessage(ChangeMode);
            mHandler.sendEmptyMessageDelayed(GoBack2Mode, 3000);
            break;
        case 4:
            mScreen_Model.setImageResource(R.drawable.air_dry);
            mCoolModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mHeatModelBt.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius));
            mRemoterScreen.setBackground(getResources().getDrawable(R.drawable.control_disc_corner_radius_dry));
            mModeBt.setText(getString(R.string.ac_state_mode_dry));
            mHandler.sendEmptyMessage(ChangeMode);
            mHandler.sendEmptyMessageDelayed(GoBack2Mode, 3000);
            break;
        default:
            break;
        }
    }

    /**
     * The number is redrawn only when the current mode allows temperature control. In other modes
     * the last shown value stays on screen.
     */
    private void updateTemptures()
    {
        ACModelV2 tempACModel = mKKACManager.getCurrentACModel();
        if (tempACModel.isTempCanControl())
        {
            int currentDegress = tempACModel.getCurTmp();
            String degreeText = "" + currentDegress;
            mScreen_Degree.setText(degreeText);
        }
    }

    /**
     * Speed 0 shows the auto icon and speeds 1 to 3 show graded icons. When the mode does not
     * allow speed control, the icon is hidden instead.
     */
    private void updateWindSpeed()
    {
        if (mKKACManager.getCurrentACModel().isWindSpeedCanControl())
        {
            mScreen_WindSpeed.setVisibility(View.VISIBLE);
            int windSpeed = mKKACManager.getCurrentACModel().getCurWindSpeed();
            switch (windSpeed)
            {
            case 0:
                mScreen_WindSpeed.setImageResource(R.drawable.wind_speed_auto);
                break;
            case 1:
                mScreen_WindSpeed.setImageResource(R.drawable.wind_speed_1);
                break;
            case 2:
                mScreen_WindSpeed.setImageResource(R.drawable.wind_speed_3);
                break;
            case 3:
                mScreen_WindSpeed.setImageResource(R.drawable.wind_speed_5);
                break;
            default:
                break;
            }
        }
        else
        {
            mScreen_WindSpeed.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starting from 0, the first press makes direction 1 and shows wind_dir_3. Presses then go to
     * 2, to 3 (swing), and to 4, which wraps to 0. Positions 0, 1 and 2 all apply UDDIRECT_KEY_FIX
     * and differ only in the icon shown.
     */
    private void updateWindDirect()
    {
        if (direction == 4)
        {
            direction = 0;
        }

        switch (direction)
        {
        case 0:
            mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
            mScreen_WindDirection.setImageResource(R.drawable.wind_dir_1);
            break;
        case 1:
            mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
            mScreen_WindDirection.setImageResource(R.drawable.wind_dir_3);
            break;
        case 2:
            mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
            mScreen_WindDirection.setImageResource(R.drawable.wind_dir_5);
            break;
        case 3:
            mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
            mScreen_WindDirection.setImageResource(R.drawable.wind_dir_auto);
            break;
        default:
            break;
        }
    }

    /**
     * The direction icon is hidden while the power state is 1.
     */
    private void updateWindDirectType()
    {
        if (mKKACManager.getPowerState() == 1)
        {
            mScreen_WindDirection.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The button label is chosen from the direction type the AC supports. Types not listed leave
     * the label unchanged.
     */
    private void updateWindDirectBt()
    {
        ACStateV2.UDWindDirectType udDirectType = mKKACManager.getAcStateV2().getCurUDDirectType();
        switch (udDirectType)
        {
        case UDDIRECT_ONLY_FIX:
            mWindDirectBt.setText("风向");
            break;
        case UDDIRECT_ONLY_SWING:
            mWindDirectBt.setText("不能调整风向");
            break;
        case UDDIRECT_FULL:
            mWindDirectBt.setText("风向");
            break;
        default:
            break;
        }
    }

    /**
     * Back, settings and clock only navigate and return before the IR step. Every control case
     * breaks out of the switch instead, so the pattern sent afterwards already reflects the state
     * change just made. Ids not listed return without sending anything.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            TraceUtil.addParam("ButtonName", v.toString());
            TraceUtil.onEvent(this, "ActionPressButton");

            GradientDrawable coolBtDrawable = (GradientDrawable) mCoolModelBt.getBackground();
            GradientDrawable heatBtDrawable = (GradientDrawable) mHeatModelBt.getBackground();
            switch (v.getId())
            {
            case R.id.ac_back_btn:
            {
                this.onBackPressed();
                return;
            }
            case R.id.ac_setting_btn:
            {
                Intent intent = new Intent(this.getActivity(), DeviceMoreButtonActivity.class);
                intent.putExtra("DeviceId", "" + mDevice.getId());
                startActivity(intent);
                return;
            }
            case R.id.ac_command_mode:
            {
                // After the mode cycles, a temperature-controllable mode gets a preset value: 28
                // for type 1 (heat) and 25 for the others.
                mKKACManager.changeACModel();

                ACModelV2 curModel = mKKACManager.getCurrentACModel();
                if (curModel.isTempCanControl())
                {
                    if (curModel.getModelType() == 1)
                    {
                        setTemperature(28);
                    }
                    else
                    {
                        setTemperature(25);
                    }
                }
                updateModes();
                updateTemptures();
                updateWindSpeed();
                break;
            }
            case R.id.ac_command_heat_up:
            {
                mKKACManager.getCurrentACModel().increaseTmp();
                updateTemptures();
                break;
            }
            case R.id.ac_command_heat_down:
            {
                mKKACManager.getCurrentACModel().decreaseTmp();
                updateTemptures();
                break;
            }
            case R.id.ac_command_wind_speed:
            {
                mKKACManager.getCurrentACModel().changeWindSpeed();
                updateWindSpeed();
                break;
            }
            case R.id.ac_command_wind_direct:
            {
                // Stepping and wrapping happen in updateWindDirect, which also applies the new
                // direction to the AC state.
                direction++;
                updateWindDirect();
                break;
            }
            case R.id.ac_command_power:
            {
                mKKACManager.changePowerState();
                updatePowerScreen();
                break;
            }
            case R.id.ac_command_warm:
            {
                // The mode is set before the temperature because the 28-degree preset must be
                // accepted by the heat mode's range.
                setMode(1);
                mScreen_Model.setImageResource(R.drawable.air_sun);
                setTemperature(28);
                updateModes();
                updateTemptures();
                updateWindSpeed();
                break;
            }
            case R.id.ac_command_cold:
            {
                // Here the temperature is set after the redraw. setTemperature redraws the number
                // itself on success, so the screen still ends up showing 25.
                setMode(0);
                mScreen_Model.setImageResource(R.drawable.air_snow);
                updateModes();
                updateTemptures();
                updateWindSpeed();
                setTemperature(25);
                break;
            }
            case R.id.ac_command_time:
            {
                onClockPressed();
                return;
            }
            default:
                return;
            }

            // send the IR code for the new state
            int patternArray[] = null;
            // The pattern is fetched only after the switch has changed the state, so the code sent
            // matches what the screen now shows.
            if (mKKACManager.getACIRPattern() != null)
            {
                Log.d("IRCode is ", mKKACManager.getACIRPattern());

                // Remotes 11717/11672 have one power code: the power key sends it for each toggle.
                patternArray = (v.getId() == R.id.ac_command_power && powerPatternsInArray != null)
                        ? powerPatternsInArray : mKKACManager.getACIRPatternIntArray();
            }
            if (patternArray != null)
            {
                // The last element is overwritten in place before sending. For
                // powerPatternsInArray this repeats the value initData already wrote.
                int lastIndex = patternArray.length - 1;
                if (lastIndex >= 0)
                {
                    patternArray[lastIndex] = 100000;
                }

                Log.d("IRCode array is ", Arrays.toString(patternArray));
                mController.sendIRSignal(this, mController.getFrequency(), patternArray, Controller.SignalType.NORMAL_SIGNAL, mController.getRemoteId());
            }
            else
            {
                Log.d("IRCode : ", " is null");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A return value of 1 from changeToTargetModel means the mode changed, and the screen is
     * redrawn. Any other value is ignored without a message.
     */
    private void setMode(int modelType)
    {
        int ret = mKKACManager.getAcStateV2().changeToTargetModel(modelType);
        if (ret == 1)
        {
            updateModes();
            updateTemptures();
            updateWindSpeed();
        }
    }

    /**
     * A return of 1 redraws the number, 0 means the mode cannot adjust temperature, and -1 means
     * the value is outside the AC's range. A failure message is shown only if more than 1000 ms
     * have passed since the last one. For example, failures at 0 s, 0.5 s and 1.2 s show toasts at
     * 0 s and 1.2 s only.
     */
    private void setTemperature(int tempture)
    {
        int ret;
        long currentTime = System.currentTimeMillis();

        ret = mKKACManager.getCurrentACModel().setTemperature(tempture);
        Log.d(TAG, "setTemperature:" + tempture);
        if (ret == 1)
        {
            updateTemptures();
        }
        // avoid toast too many times
        else if (currentTime - lastTempClickTime > 1000)
        {
            if (ret == 0)
            {
                Toast.makeText(this, "该模式下，温度不能调节", Toast.LENGTH_SHORT).show();
            }
            else if (ret == -1)
            {
                Toast.makeText(this, "设置的温度不在空调的可控范围内", Toast.LENGTH_SHORT).show();
            }

            // The timestamp moves only when this branch runs, so silenced failures do not extend
            // the one-second quiet period.
            lastTempClickTime = currentTime;
        }
    }

    /**
     * This follows the same result codes as setTemperature: 1 redraws, 0 means speed is fixed in
     * this mode, and -1 means the speed is not available. It has no toast throttle.
     */
    private void setWindSpeed(byte windSpeed)
    {
        int ret;
        ret = mKKACManager.getCurrentACModel().setTargetWindSpeed(windSpeed);
        if (ret == 1)
        {
            updateWindSpeed();
        }
        else if (ret == 0)
        {
            Toast.makeText(this, "该模式下， 风速不能调节", Toast.LENGTH_SHORT).show();
        }
        else if (ret == -1)
        {
            Toast.makeText(this, "该模式下不具备此风速", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The state is saved here as well as in onStop, so the controller already holds it when the
     * back navigation finishes.
     */
    @Override
    public void onBackPressed()
    {
        String aStatus = mKKACManager.getACStateV2InString();
        Log.e(TAG, "onStop");
        Log.e("Stop Save AC state: ", aStatus);
        this.mController.setLastTimeACStatus(aStatus);

        super.onBackPressed();
    }

    /**
     * The device id is passed under the key "deviceId". The settings intent in onClick uses
     * "DeviceId" and passes it as a string.
     */
    public void onClockPressed()
    {
        Intent mIntent = new Intent(this, ACAlarmActivity.class);
        mIntent.putExtra("deviceId", mDevice.getId());
        startActivity(mIntent);
    }

    /**
     * The state string is reloaded on every resume, so anything saved to the controller while this
     * screen was hidden is applied before the screen is redrawn.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        TraceUtil.onPageStart("DeviceAc");
        TraceUtil.onResume(this);
        
        String aStatus = mController.getLastTimeAcStatus();
        mKKACManager.setACStateV2FromString(aStatus);
        this.initACPannel();

        mKKACManager.onResume();

        // 注册广播
        if (receiver != null)
        {
            return;
        }
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.deviceacactivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * The state is only logged here. Saving happens in onStop and onBackPressed.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        TraceUtil.onPageEnd("DeviceAc");
        TraceUtil.onPause(this);
        
        String aStatus = mKKACManager.getACStateV2InString();
        Log.e(TAG, "inPause");
        Log.e("Pause Save AC state: ", aStatus);
    }

    @Override
    public void onStop()
    {
        String aStatus = mKKACManager.getACStateV2InString();
        Log.e(TAG, "onStop");
        Log.e("Stop Save AC state: ", aStatus);
        // The state is saved before the receiver is removed, and the field is cleared so onResume
        // can register a new receiver.
        this.mController.setLastTimeACStatus(aStatus);
        // 取消广播
        unregisterReceiver(receiver);
        receiver = null;
        super.onStop();
    }

    /**
     * The receiver expects a SerializableMap under the extra "map", with "attr" and "attrValue"
     * keys. A missing bundle, a failed read, a wrong type or a null map all return silently.
     * Changes applied here update the state and the screen but send no IR code.
     */
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 广播中拿到map对象
            Bundle bundle = intent.getExtras();
            if (bundle == null)
            {
                return;
            }
            Object extra;
            try
            {
                extra = bundle.getSerializable("map");
            }
            catch (RuntimeException e)
            {
                return;
            }
            if (!(extra instanceof SerializableMap))
            {
                return;
            }
            SerializableMap myMap = (SerializableMap) extra;
            Map<String, String> mapData = myMap.getMap();
            if (mapData == null)
            {
                return;
            }

            // Given that state 1 is off, the power is toggled only when "开" (on) arrives while it
            // is off, or "关" (off) arrives while it is on. A request that matches the current
            // state falls through to the temperature check.
            if ("开".equals(mapData.get("attrValue")) && DeviceACActivity.this.mKKACManager.getPowerState() == 1
                    || "关".equals(mapData.get("attrValue")) && DeviceACActivity.this.mKKACManager.getPowerState() == 0)
            {
                DeviceACActivity.this.mKKACManager.changePowerState();
                DeviceACActivity.this.updatePowerScreen();
            }
            else if ("温度".equals(mapData.get("attr")))
            {
                int temp;
                try
                {
                    // A value that is not a number is ignored. The result of setTemperature below
                    // is not checked, and the redraw shows whatever the model now holds.
                    temp = Integer.parseInt(mapData.get("attrValue"));
                }
                catch (NumberFormatException e)
                {
                    return;
                }
                DeviceACActivity.this.mKKACManager.getCurrentACModel().setTemperature(temp);
                DeviceACActivity.this.updateTemptures();
            }
        }
    }

    @Override
    public int contentView()
    {
        return R.layout.device_ac_new;
    }
    
    /**
     * Events go to the gesture detector first. Any event it consumes, other than up or cancel,
     * ends here with true; up and cancel always fall through to the commit step. The listener
     * returns false so the clickable view still handles the events.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() 
	{
    	
    	@Override
    	public boolean onTouch(View view, MotionEvent event)
    	{
            if (mGestureDetector.onTouchEvent(event))
            {
                if ((event.getAction() == MotionEvent.ACTION_UP)
                      || (event.getAction() == MotionEvent.ACTION_CANCEL)
                      )
                {
                    
                }
                else
                {
                    return true;
                }
            }
    		
			if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL) 
				)
			{
				if (mKKACManager.getPowerState() == 0) 
				{
					Log.d("TAG", "mIsScrolling" + (mIsScrolling ? "true" : "false"));
					Log.d("TAG", "OnTouchListener --> onTouch ACTION_UP");
	                mIsScrolling = false;
	                
	                // Adding 0.5 and truncating rounds to the nearest whole degree, for example
	                // 23.6 becomes 24. A plain tap also reaches this point; onDown has reset the
	                // value to the current temperature, so a tap re-sends the current state.
	                Log.i("TAG", String.format("%d", (int) (changingTemperature+0.5)));
	                
			        setTemperature((int) (changingTemperature+0.5));
			        
			        int patternArray[] = null;
	                if (mKKACManager.getACIRPattern() != null)
	                {
	                    Log.d("IRCode is ", mKKACManager.getACIRPattern());
	
	                    patternArray = mKKACManager.getACIRPatternIntArray();
	                    if (patternArray != null)
	                    {                        
	                        int lastIndex = patternArray.length - 1;
	                        if (lastIndex >= 0)
	                        {
	                            patternArray[lastIndex] = 100000;
	                        }
	                        
	                        Log.d("IRCode array is ", Arrays.toString(patternArray));
	                        mController.sendIRSignal(getApplicationContext(), mController.getFrequency(), patternArray, Controller.SignalType.NORMAL_SIGNAL, mController.getRemoteId());
	                    }
	                    else
	                    {
	                        Log.d("IRCode : ", " is null");
	                    }
	                }
				}
			}
			
    		return false;
    	}
    };
    	
 /**
  * onDown sets the starting temperature, onScroll and onFling replace changingTemperature, and the
  * commit on release is done by touchListener.
  */
 class MyGestureListener extends GestureDetector.SimpleOnGestureListener
 {            
     @Override  
     public boolean onDown(MotionEvent e)  
     {   
         Log.d("TAG", "onDown: ");  
         // Resetting on each down makes every drag start from the model's current temperature
         // instead of the previous drag's value.
         changingTemperature = mKKACManager.getCurrentACModel().getCurTmp();

         // don't return false here or else none of the other  
         // gestures will work  
         return true;  
     }
     
     @Override  
     public boolean onSingleTapConfirmed(MotionEvent e)  
     {   
         Log.i("TAG", "onSingleTapConfirmed: ");  
         return true;  
     }      
     
     @Override  
     public void onLongPress(MotionEvent e)
     {  
         Log.i("TAG", "onLongPress: ");
     }   
     
     @Override  
     public boolean onDoubleTap(MotionEvent e)  
     {    
         Log.i("TAG", "onDoubleTap: "); 
         return true;  
     }  
    

     /**
      * The power state is checked first, so dragging has no effect while the state is 1.
      */
     @Override  
     public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)  
     {  
         if (mKKACManager.getPowerState() == 1) {
             return true;
         }
         mIsScrolling = true;
         
         // Calculate the distance
         float deltaX = e2.getX() - e1.getX();
         float deltaY = e2.getY() - e1.getY();
         
         float delta = 0;
         if (Math.abs(deltaX) > Math.abs(deltaY)) {
             delta = deltaX;
         } else {
             delta = -deltaY;
         }
         
         // For example, with density 2.0 one degree is (550 + 0.5) / 6, about 91.75 px. An upward
         // drag of 183.5 px from 24 therefore gives 26. The model is not changed during the drag,
         // so getCurTmp stays the fixed base.
         float pixelOfOneDegree = (275 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f) / 6f;
         changingTemperature = mKKACManager.getCurrentACModel().getCurTmp() + delta/pixelOfOneDegree;
         
         // The value is clamped to 16 to 30 before it is displayed.
         if (changingTemperature < 16) {
             changingTemperature = 16;
         } else if (changingTemperature > 30) {
             changingTemperature = 30;
         }
         
         mScreen_Degree.setText(String.valueOf(Math.round(changingTemperature)));
         
         if ((e2.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) && mIsScrolling)
         {
             mIsScrolling = false;
             if (mKKACManager.getPowerState() == 1) {
                 mKKACManager.changePowerState();
                 updatePowerScreen();
             }
             setTemperature(Math.round(changingTemperature));
         }
         
         return true;
     }  
    
     /**
      * Fling repeats the scroll calculation from the down event, so the number shown after a fling
      * matches the drag distance.
      */
     @Override  
     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)  
     {  
    	 if (mKKACManager.getPowerState() == 1) {
    		 return true;
         }         
    	 
    	 mIsScrolling = true;
    	 // Calculate the distance
    	 float deltaX = e2.getX() - e1.getX();
    	 float deltaY = e2.getY() - e1.getY();
         
         float delta = 0;
         if (Math.abs(deltaX) > Math.abs(deltaY)) {
             delta = deltaX;
         } else {
             delta = -deltaY;
         }
         
         float pixelOfOneDegree = (275 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f) / 6f;
         changingTemperature = mKKACManager.getCurrentACModel().getCurTmp() + delta/pixelOfOneDegree;
         if (changingTemperature < 16) {
             changingTemperature = 16;
         } else if (changingTemperature > 30) {
             changingTemperature = 30;
         }
         
         mScreen_Degree.setText(String.valueOf(Math.round(changingTemperature)));
         
         // The detector passes the up event as e2, so this block commits the value. touchListener
         // then handles the same up event and sends the IR code.
         if ((e2.getAction() == MotionEvent.ACTION_UP) && mIsScrolling)
         {
             mIsScrolling = false;
             if (mKKACManager.getPowerState() == 1) {
                 mKKACManager.changePowerState();
                 updatePowerScreen();                    
             }  

             setTemperature(Math.round(changingTemperature));
         }
    	 
         return true;
     }
 }

    /**
     * Each volume key steps the temperature by one unit only while the power state is 0. After
     * either key, the pattern for the current state is sent regardless of power state. Returning
     * true stops the system from changing the volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 电源开才能控制温度
                if (mKKACManager.getPowerState() == 0) {
                    mKKACManager.getCurrentACModel().increaseTmp();
                    updatePowerScreen();
                    updateTemptures();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mKKACManager.getPowerState() == 0) {
                    mKKACManager.getCurrentACModel().decreaseTmp();
                    updatePowerScreen();
                    updateTemptures();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        
        int patternArray[] = null;
        if (mKKACManager.getACIRPattern() != null)
        {
            Log.d("IRCode is ", mKKACManager.getACIRPattern());

            patternArray = mKKACManager.getACIRPatternIntArray();                   
            int lastIndex = patternArray.length - 1;
            if (lastIndex >= 0)
            {
                patternArray[lastIndex] = 100000;
            }
            
            Log.d("IRCode array is ", Arrays.toString(patternArray));
            mController.sendIRSignal(this, mController.getFrequency(), patternArray, Controller.SignalType.NORMAL_SIGNAL, mController.getRemoteId());
        }
        else
        {
            Log.d("IRCode : ", " is null");
        }
        
        return true;
    }

    /**
     * Volume key releases are consumed as well, so only the key-down handling above reacts to
     * these keys.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
    
    /**
     * Returning false leaves touches on the activity unhandled here; drag handling stays on the
     * screen area's listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

}
