/*
 * Runs a test screen of buttons, each of which sends one fixed infrared code when tapped.
 * initValue builds a fixed UserDevice, wraps it in a Controller and takes the AudioManager.
 * initListener attaches this activity as the click handler. onClick then picks the code by view
 * id. Most buttons hand a code name and code string to mController.sendIRSignal. The MiBox button
 * instead sends a raw timing array through sendSignal, which picks a transmitter from what
 * Globals.myPhone reports and, on the external path, may call turnOnHeadset first. mController and
 * mAudioManager are only assigned in initValue, so that must run before any click arrives.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.AudioIrManager;
import com.renvolor.hardware.Controller;
import com.renvolor.util.TraceUtil;

import java.lang.reflect.Method;

/**
 * Silences lint's newer-API warnings for the whole class, which covers the ConsumerIrManager use
 * in sendSignal. Which transmitter runs there is decided by Globals.myPhone, not by a
 * Build.VERSION check.
 */
@SuppressLint("NewApi")
public class DeviceKukongActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener {

    @Override
    public int contentView() {
        return R.layout.device_kukong;
    }

    @Override
    public void findViewsById() {
    }

    /**
     * Sets up the state that onClick and sendSignal read. The UserDevice is configured before the
     * Controller is built around it, and the AudioManager must be assigned here because sendSignal
     * calls it without a null check.
     */
    @Override
    public void initValue() {
        // The device is built from fixed literals rather than from a stored user selection, so
        // every visit to this screen targets the same labels.
        mDevice = new UserDevice("living","TV","Kukoon","kukoon");

        // Power and signal repeat counts are both set to 1 on the device's IR settings before
        // mController is created from mDevice, so the Controller is built after these values are
        // in place.
        mDevice.getIrSettings().setPowerRepeatCount(1);
        mDevice.getIrSettings().setSignalRepeatCount(1);

        mController = new Controller(mDevice);
        // The same AudioManager instance is used later in sendSignal to check for a wired headset.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Snapshots the current music-stream volume into mSavedMusicVolume when the screen is set
        // up; nothing in this class reads it back.
        mSavedMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Records the page under its fully qualified class name, so renaming or moving the class
        // changes what is traced.
        Trace.getInstance().trace(this.getClass().getName());
        this.initialWidget();
    }

    /**
     * onPageStart here and onPageEnd in onPause use the same "DeviceKukong" label, and the two
     * must stay identical so each start is paired with its end.
     */
    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("DeviceKukong");
        TraceUtil.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("DeviceKukong");
        TraceUtil.onPause(this);
    }

    /**
     * Registers this activity as the click listener for every protocol button in the layout. A
     * button id added to onClick's switch only fires if it is also registered here.
     */
    @Override
    public void initListener() {
        findViewById(R.id.btn_uPD6121G).setOnClickListener(this);
        findViewById(R.id.btn_TC9012).setOnClickListener(this);
        findViewById(R.id.btn_M50560).setOnClickListener(this);
        findViewById(R.id.btn_LC7461M_C13).setOnClickListener(this);
        findViewById(R.id.btn_SAA3010).setOnClickListener(this);
        findViewById(R.id.btn_M9148).setOnClickListener(this);
        findViewById(R.id.btn_M50462).setOnClickListener(this);
        findViewById(R.id.btn_dvb).setOnClickListener(this);
        findViewById(R.id.btn_mn6014a).setOnClickListener(this);
        findViewById(R.id.btn_LC7464M).setOnClickListener(this);
        findViewById(R.id.btn_M3004).setOnClickListener(this);
        findViewById(R.id.btn_RCA).setOnClickListener(this);
        findViewById(R.id.btn_Sharp).setOnClickListener(this);
        findViewById(R.id.btn_PHILIPS).setOnClickListener(this);
        findViewById(R.id.btn_Victor).setOnClickListener(this);
        findViewById(R.id.btn_Pioneer).setOnClickListener(this);
        findViewById(R.id.btn_uPD6124).setOnClickListener(this);
        findViewById(R.id.btn_uPD6124_D7C13).setOnClickListener(this);
        findViewById(R.id.btn_konka).setOnClickListener(this);
        findViewById(R.id.btn_uPD6124_D7C8).setOnClickListener(this);
        findViewById(R.id.btn_MN6014W_C5D6).setOnClickListener(this);
        findViewById(R.id.btn_DVB_40BIT).setOnClickListener(this);
        findViewById(R.id.btn_uPD6121G_001).setOnClickListener(this);
        findViewById(R.id.btn_TC9012F).setOnClickListener(this);
        findViewById(R.id.btn_uPD6121F).setOnClickListener(this);
        findViewById(R.id.btn_PT2268).setOnClickListener(this);
        findViewById(R.id.btn_MIT_C8D8).setOnClickListener(this);
        findViewById(R.id.btn_T36).setOnClickListener(this);
        findViewById(R.id.btn_PHILIPS_RC6).setOnClickListener(this);
        findViewById(R.id.btn_MiBox).setOnClickListener(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Dispatches on the clicked view's id. Every protocol case except MiBox calls
     * mController.sendIRSignal with the application context, a protocol name, a code string, null
     * and NORMAL_SIGNAL. Unknown ids fall to the default case and do nothing.
     */
    @Override
    public void onClick(View view) {
        // Turns off the system click sound for the tapped view. It is set again on every click
        // rather than once when the listeners are attached.
        view.setSoundEffectsEnabled(false);

        switch(view.getId()) {
            // Back and title ids are handled here as well: back closes the activity and title
            // opens a window anchored on the tapped view. Neither is registered in initListener,
            // so they only fire if attached elsewhere.
            case R.id.smart_tv_back_btn:
                finish();
                break;
            case R.id.smart_tv_title:
                showWindow(view);
                break;
            // Representative case: the first argument is the application context rather than this
            // activity, and the code string is passed to the Controller exactly as written, spaces
            // included.
            case R.id.btn_uPD6121G:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "uPD6121G",
                        "FF 00 44",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_TC9012:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "TC9012",
                        "0E 0E 0C",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_M50560:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "M50560",
                        "02 0E",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_LC7461M_C13:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "LC7461M-C13",
                        "011C 12",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_SAA3010:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "SAA3010 RC-5",
                        "00 01",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_M9148:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "M9148",
                        "3 730",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_M50462:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "M50462",
                        "47 02",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_dvb:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "DVB/Pan 7051/SAMSUNG",
                        "58 53 57 54 58 45",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_mn6014a:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "MN6014A/W-C6D6",
                        "0A 0A",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_LC7464M:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "LC7464M Panasonic",
                        "00802002 07",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_M3004:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "M3004/6C LAB1",
                        "3 20",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_RCA:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "RCA (56K)",
                        "F 2A",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_Sharp:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "Sharp(IX0773CE)",
                        "01 116",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_PHILIPS:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "PHILIPS",
                        "004 C7",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_Victor:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "Victor-C8D8",
                        "03 17",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_Pioneer:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "Pioneer",
                        "A15E55AAL 8F7050AFL",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_uPD6124:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "uPD6124",
                        "01 25",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_uPD6124_D7C13:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "uPD6124-D7C13",
                        "0210 11",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_konka:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "KONKA KK-Y261",
                        "02 0B",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_uPD6124_D7C8:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "uPD6124-D7C8",
                        "04 37",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_MN6014W_C5D6:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "MN6014W-C5D6",
                        "00 20",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_DVB_40BIT:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "DVB-40BIT",
                        "411047 EF44",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_uPD6121G_001:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "uPD6121G-001",
                        "56BF00 E9",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_TC9012F:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "TC9012F",
                        "0707 02",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);

            }
                break;
            case R.id.btn_uPD6121F:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "uPD6121F",
                        "1308 82",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_PT2268:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "PT2268",
                        "CC 4B",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_MIT_C8D8:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "MIT-C8D8",
                        "47 00",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_T36:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "T36",
                        "7FFFF 00",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_PHILIPS_RC6:
            {
                mController.sendIRSignal(getApplicationContext(),
                        "PHILIPS RC-6",
                        "6 80 10 5C",
                        null,
                        Controller.SignalType.NORMAL_SIGNAL);
            }
                break;
            case R.id.btn_MiBox:
            {
                // The only case that bypasses mController: it sends the MiBox timing array at a
                // 38190 Hz carrier through sendSignal and ignores the boolean result, so a phone
                // with no IR transmitter gets no feedback.
                sendSignal(38190, MiBox);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Transmits a raw on/off timing pattern and returns whether any transmitter was used. External
     * IR is checked first, so a phone reporting both external and internal IR always takes the
     * external branch. Each branch that sends vibrates first as tactile feedback.
     */
    private boolean sendSignal(int carrierFrequency, int[] pattern) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Globals.myPhone.hasExternalIR()) {
            // Pattern {0, 50} means no delay, then 50 ms of vibration; a repeat index of -1 plays
            // it once.
            vibrator.vibrate(new long[] { 0, 50 }, -1);
            // The wired-headset state is forced only when none is reported. If a real headset is
            // plugged in, turnOnHeadset is skipped and the transmit goes ahead as is.
            if(!mAudioManager.isWiredHeadsetOn()) {
                turnOnHeadset(getApplicationContext());
            }
            // A new AudioIrManager is created on every send, bound to this activity, so no
            // transmitter state is kept between clicks.
            AudioIrManager mIrManager = new AudioIrManager(this);
            // The third argument, -1, is passed alongside the carrier frequency and pattern; the
            // ConsumerIrManager branch below has no such parameter.
            mIrManager.transmit(carrierFrequency, pattern, -1);
            return true;
        } else if (Globals.myPhone.hasInternalIR()) {
            vibrator.vibrate(new long[] { 0, 50 }, -1);
            // The built-in transmitter takes the carrier in Hz and the pattern as alternating
            // on/off durations in microseconds. For example, the MiBox click passes 38190 and the
            // MiBox array unchanged.
            ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
            mCIR.transmit(carrierFrequency, pattern);
            return true;
        } else {
            // Neither transmitter is present: nothing vibrates, nothing is sent, and the caller
            // receives false.
            return false;
        }
    }

    // Reports a wired headset as plugged in via hidden APIs, so audio output goes to the jack.
    public void turnOnHeadset(Context context) {
        // Chooses a hidden API by SDK level: below 16 it sends a sticky broadcast; from 16 to 22
        // it calls the three-argument setWiredDeviceConnectionState; from 23 up it calls the
        // four-argument one. For example, SDK 21 takes the middle branch. Any reflection or
        // invocation failure is caught and dropped, so the caller proceeds to transmit regardless.
        try {
            if (Build.VERSION.SDK_INT < 16) {
                // Builds an ACTION_HEADSET_PLUG intent marked as plugged in (state 1) with a
                // microphone, named "pi-headset".
                Intent i = new Intent();
                i.putExtra("name", "pi-headset");
                i.putExtra("state", 1);
                i.putExtra("microphone", 1);
                i.addFlags(0x40000000);
                i.setAction(Intent.ACTION_HEADSET_PLUG);
                // The sticky broadcast is sent through the hidden ActivityManagerNative class
                // found by name at runtime, since there is no public method for it.
                Class<?> c = Class.forName("android.app.ActivityManagerNative");
                Method d = c.getMethod("broadcastStickyIntent", Intent.class, String.class);
                d.setAccessible(true);
                d.invoke(c, i, null);
            } else if (Build.VERSION.SDK_INT < 23) {
                // This branch and the next look up the method on the AudioManager's runtime class,
                // so the exact parameter list must match or getMethod throws and the catch
                // silently ends the call.
                AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                Method setWiredDeviceConnectionState = aManager.getClass()
                        .getMethod("setWiredDeviceConnectionState",
                                int.class,
                                int.class,
                                String.class);
                // setAccessible is applied before invoking so access checks on the hidden method
                // do not block the call.
                setWiredDeviceConnectionState.setAccessible(true);
                // 8: wired headphone output device
                setWiredDeviceConnectionState.invoke(aManager, 8, 1, "pi-headset");
            } else {
                // From SDK 23 the method takes an extra String; an empty string is passed before
                // the device name, which stays "pi-headset" as in the other branches.
                AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                Method setWiredDeviceConnectionState = aManager.getClass()
                        .getMethod("setWiredDeviceConnectionState",
                                int.class,
                                int.class,
                                String.class,
                                String.class);
                setWiredDeviceConnectionState.setAccessible(true);
                setWiredDeviceConnectionState.invoke(aManager, 8, 1, "", "pi-headset");
            }
        } catch (Exception e) {
        }
    }

    private void initialWidget() {

    }

    int[] uPD6121G = new int[] {9000,4500,560,560,560,560,560,560,560,560,560,560,560,560,560,560,560,560,560,1680,560,1680,560,1680,560,1680,560,1680,560,1680,560,1680,560,1680,560,560,560,560,560,1680,560,560,560,560,560,560,560,1680,560,560,560,1680,560,1680,560,560,560,1680,560,1680,560,1680,560,560,560,1680,560,40180,9000,2250,560,96190};
    int[] TC9012 = new int[] {4523,4483,576,554,576,1673,590,1677,590,1687,593,560,594,561,593,560,592,559,590,558,590,1677,590,1678,591,1680,590,557,591,558,590,557,590,557,590,557,590,557,590,1677,590,1677,590,559,591,557,590,557,590,557,590,1677,591,1680,591,559,591,557,591,1680,590,1677,590,1677,590,1677,591,45997,4500,4500,560,1680,560,96200};
    int[] M50560 = new int[] {8244,4000,509,495,509,495,508,1502,509,494,509,495,509,1502,509,495,509,495,509,3857,509,495,509,1502,509,1502,509,1502,509,495,508,495,509,495,509,495,510,20500,8244,4000,530,52500};
    int[] LC7461M = new int[] {9041,4517,574,587,574,587,574,1695,574,1695,574,1695,574,587,574,587,574,587,574,1695,574,587,574,587,574,587,574,587,574,1695,574,1695,574,587,573,587,574,587,574,1695,574,1695,574,1695,574,586,574,1695,574,1695,574,1694,574,1695,574,587,574,1695,574,587,574,587,574,1695,574,587,574,587,573,587,574,1695,574,587,574,1695,574,1695,574,586,574,1694,574,1695,574,1695,574,23666,9041,4517,574,96046};
    int[] SAA3010 = new int[] {890,879,1773,878,890,879,890,879,890,879,890,880,890,880,890,880,888,1759,890,879,1775,880,891,85501,891,108000};
    int[] M9148 = new int[] {1221,441,1221,442,323,1338,1221,441,1221,441,1221,441,324,1338,377,1312,324,1338,377,1312,1221,441,1221,7299,1221,442,1220,441,376,1312,1220,441,1221,441,1221,441,377,1312,350,1338,376,1312,350,1338,1221,441,1221,33420,1221,441,1221,442,323,1338,1221,441,1221,441,1221,441,324,1338,377,1312,324,1338,377,1312,1221,441,1221,7299,1221,442,1220,441,376,1312,1220,441,1221,441,1221,441,377,1312,350,1338,376,1312,350,1338,1221,441,1221,33420,422,53000};
    int[] M50462 = new int[] {263,1794,263,1794,263,1793,263,784,263,787,263,787,263,1793,263,786,263,787,263,1803,263,794,263,794,280,784,263,795,263,794,263,794,263,28270,263,1803,263,1803,267,1800,264,794,263,794,263,796,263,1802,263,795,263,796,275,1793,263,794,263,794,263,795,263,795,263,794,263,794,263,100000};
    int[] DVB = new int[] {3448,1756,445,430,445,430,445,1295,445,432,445,1296,445,430,445,431,444,430,444,1295,444,1297,444,429,445,430,445,429,444,1296,445,1294,445,432,445,429,444,429,444,430,444,430,444,430,444,431,445,429,444,430,444,430,445,1295,444,1294,444,431,444,430,445,429,444,430,444,1294,444,430,445,1295,444,1293,444,429,444,430,444,430,445,430,445,1295,444,429,445,430,445,430,444,429,444,429,444,432,444,430,445,430,446,100000};
    int[] MN6014A = new int[] {3287,3280,834,827,834,2463,834,827,835,2462,834,828,834,828,834,827,834,2463,834,827,834,2463,834,827,834,827,834,2463,834,827,835,2463,834,827,834,2463,834,2463,834,2463,835,827,834,2463,834,827,834,2463,834,2463,834,30528,3287,3281,834,828,834,2463,834,828,834,2463,834,828,834,827,834,827,834,2463,834,828,834,2463,834,827,834,828,834,2463,834,827,834,2463,834,828,834,2463,834,2463,834,2463,834,828,834,2463,835,827,834,2463,834,2463,835,100000};
    /**
     * Timing pattern sent by the MiBox button at a 38190 Hz carrier. Under
     * ConsumerIrManager.transmit, entries alternate on and off durations in microseconds starting
     * with on, and the AudioIrManager path receives the same array unchanged.
     */
    int[] MiBox = new int[] {1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741,1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741,1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741,1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741,1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741,1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741,1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741,1050,598,630,598,630,1543,630,1543,630,598,630,1543,630,598,630,1543,630,598,630,1543,630,1543,630,10741};
    int[] MiBox2013 = new int[] {1002,584,584,579,583,1429,583,1429,584,580,584,1429,584,579,583,1429,584,580,583,1429,584,1430,584,10714,1003,585,584,579,583,1429,584,1429,584,580,583,1429,584,579,583,1429,584,580,584,1429,584,1431,584,10713,1003,585,584,579,584,1428,584,1429,584,580,584,1429,584,579,584,1429,583,580,583,1429,583,1430,584,10713,1002,585,584,579,583,1429,583,1429,584,580,583,1429,584,579,584,1429,584,580,584,1429,584,1430,584,10713,1003,585,583,579,584,1429,583,1429,583,580,584,1429,584,580,583,1429,584,580,584,1429,584,1430,584,12641};
    int[] miboxmi4 = new int[] {998,560,560,560,560,1400,560,1400,560,560,560,1400,560,560,560,1400,560,560,560,1400,560,1400,560,10763,998,560,560,560,560,1400,560,1400,560,560,560,1400,560,560,560,1400,560,560,560,1400,560,1400,560,10763,998,560,560,560,560,1400,560,1400,560,560,560,1400,560,560,560,1400,560,560,560,1400,560,1400,560,10763};
    int[] T36 = new int[] {4507,4523,487,529,487,529,487,529,487,529,487,529,487,1530,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,535,487,4534,487,1530,487,1530,487,1530,488,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,1530,487,1530,487,1530,487,1530,487,1530,487,1530,487,1530,487,1530,487,57522,4508,4523,487,529,487,529,487,529,487,529,487,528,488,1530,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,535,487,4534,487,1530,487,1530,487,1530,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,529,487,1530,487,1530,487,1530,487,1530,487,1530,487,1530,487,1530,488,1530,487,21211};
    int[] PHILIPS_RC_6 = new int[] {2638,895,454,438,454,438,453,883,454,883,1343,885,454,438,454,438,453,438,454,438,454,438,454,438,454,438,454,437,454,438,902,881,454,438,453,438,453,438,902,881,902,881,453,438,902,435,454,883,454,438,902,881,902,435,454,438,454,883,453,438,433,69193,2638,895,454,438,454,438,454,883,454,884,1342,885,454,438,454,438,453,438,454,437,454,438,453,438,454,438,454,437,453,438,902,881,453,438,454,438,453,438,902,881,902,881,453,438,902,435,453,884,454,438,902,881,902,435,453,438,454,883,454,438,433,2054,894,454,438,454,438,454,883,454,883,1343,885,454,438,453,438,453,438,454,438,453,438,454,438,454,438,454,437,454,438,902,881,454,438,453,438,453,438,454,438,454,438,901,881,453,438,902,435,454,883,454,438,902,881,902,435,454,438,454,883,453,438,433,69193,2638,895,454,438,453,438,454,883,454,884,1343,885,454,438,454,438,453,438,454,437,454,438,453,438,454,438,454,438,453,438,902,881,453,438,454,438,454,438,453,438,454,437,902,880,454,438,902,435,453,883,454,438,902,881,902,435,453,438,453,883,454,438,433,99018};
    int[] M3004 = new int[] {233,7336,233,4854,233,4856,233,7345,233,7346,233,7337,233,4855,233,4861,234,4864,233,4855,233,4851,233,49537,233,7339,233,4854,233,4863,233,7340,233,7343,233,7343,233,4863,234,4858,233,4860,233,4863,233,4863,233,104,7339,233,7341,232,4852,233,7337,233,7346,233,7340,233,4862,234,4857,233,4854,233,4854,233,4854,233,49519,233,7335,233,7346,234,4862,233,7341,234,7328,232,7323,233,4855,233,4858,233,4863,233,4858,233,4858,233,49530};
    int[] KONKA = new int[] {3058,2942,602,1407,602,1375,622,1372,622,1387,602,1392,602,1376,623,2500,603,1394,623,1390,604,1409,603,1409,602,1391,622,2495,622,1355,602,2483,656,2429,622,3759,623,20000};
    int[] LC7464M = new int[] {3321,1711,437,448,436,1266,451,439,442,447,435,450,431,452,439,447,432,452,430,454,426,455,432,452,428,456,430,456,434,1266,426,456,440,446,437,448,437,449,436,449,444,459,448,448,443,443,426,457,436,1267,438,448,439,446,426,456,432,451,426,456,441,445,433,451,431,453,437,1264,426,457,443,1262,426,1275,428,1272,432,1268,426,456,439,447,438,1265,426,456,426,1274,436,1265,441,1262,430,1270,430,453,435,1266,442,39017,3328,1705,426,458,438,1264,426,459,444,443,431,454,438,449,435,449,427,456,433,451,427,456,426,458,426,457,445,442,435,1267,426,454,432,453,430,453,444,443,427,457,426,458,433,450,426,458,426,457,435,1266,426,457,434,451,439,448,426,457,437,448,432,452,426,457,433,450,433,1269,433,450,432,1269,439,1263,426,1273,427,1273,435,449,426,458,426,1273,438,449,426,1273,433,1268,440,1262,426,1274,427,457,426,1273,433,39020};
    int[] RCA = new int[] {3978,4000,541,1979,489,1992,489,1990,489,2008,489,1014,489,1014,489,1991,490,1013,489,1993,489,1035,489,1991,489,1031,489,1015,489,1015,489,1015,489,1031,489,1991,489,1991,489,1015,489,1992,489,1054,489,1991,489,1014,489,2006,489,6868,3977,3999,489,1992,489,1991,489,1990,489,2007,489,1015,489,1018,489,1989,489,1014,489,1991,489,1014,489,1994,489,1029,489,1015,489,1015,489,1017,489,1031,489,1991,489,1992,490,1013,489,1992,489,1014,489,1993,489,1014,489,2004,489,7113,3977,4001,489,1990,489,1990,489,1992,489,2008,489,1015,489,1055,489,1992,489,1014,490,1992,489,1014,489,1992,489,1031,489,1015,488,1015,489,1015,489,1031,489,1991,489,1991,515,1009,489,1993,489,1014,489,1991,489,1014,489,2007,488,7346};
    int[] SHARP = new int[] {222,1884,225,826,225,826,225,826,225,826,225,826,225,1883,225,1881,225,826,225,1883,225,826,225,826,225,826,225,1882,225,826,225,45336,225,1881,225,826,225,824,225,824,225,825,225,1886,225,827,224,827,225,1882,225,825,224,1880,224,1880,225,1881,225,826,225,1882,226,45330};
    int[] VICTOR = new int[] {8373,4208,513,1597,513,1597,513,542,513,542,513,542,513,542,513,542,513,542,513,1597,513,1597,513,1597,513,542,513,1597,513,542,513,542,513,542,513,22696};
    int[] PIONEER = new int[] {8559,4253,547,520,547,1642,547,520,547,1642,547,520,547,1642,547,520,547,1642,547,1642,547,520,547,1642,547,520,547,1642,547,520,547,1642,547,520,547,520,547,1642,547,1642,547,1642,547,1642,547,520,547,1642,547,520,547,1642,547,520,547,520,547,520,547,520,547,1642,547,520,547,1642,547,24691,8559,4253,547,1642,547,1641,547,1642,547,1642,547,520,547,1642,547,520,547,1642,547,520,547,520,547,520,547,520,546,1642,547,520,547,1642,547,520,547,520,547,520,547,520,547,520,547,1642,547,1642,547,1642,547,520,547,1642,547,1642,547,1642,547,1642,547,520,547,520,547,520,547,1642,547,24401};
    int[] uPD6124= new int[] {2385,618,1193,611,598,615,1194,611,598,614,598,615,1194,611,598,631,1194,611,562,649,561,649,562,648,562,25728,2391,619,1194,611,562,649,1195,611,562,649,562,649,1194,611,561,649,1194,611,562,649,561,649,561,648,560,25727,2391,636,1167,651,562,649,1167,651,562,649,562,649,1168,651,562,649,1168,651,561,649,561,649,562,649,562,25705,2389,635,1167,651,561,649,1168,651,561,649,561,649,1167,651,562,649,1167,651,562,649,562,648,562,648,562,25625};
    int[] uPD6124_D7C13= new int[] {2392,616,1196,608,601,612,601,612,601,612,1196,608,591,620,591,620,564,646,564,646,565,646,565,646,1197,608,564,646,565,646,564,646,564,646,1196,608,564,646,564,646,564,16101,2392,617,1196,608,564,646,564,646,564,646,1172,648,564,646,565,646,564,646,564,646,564,646,564,646,1170,648,564,646,564,646,564,646,564,646,1170,648,564,646,564,646,564,16116,2386,637,1170,648,564,646,565,646,565,647,1170,648,565,646,564,646,564,646,565,645,565,646,564,646,1170,648,564,646,564,646,564,646,564,646,1170,647,563,646,565,646,564,16102,2388,637,1170,648,564,646,564,646,564,647,1169,648,564,646,564,646,564,646,564,646,564,646,564,646,1171,649,564,646,564,647,565,646,564,646,1170,648,590,620,590,620,591,15689};
    int[] uPD6124_D7C8= new int [] {2487,621,1204,621,1204,621,1204,621,613,621,1204,621,1205,621,612,621,612,621,613,621,1204,621,612,621,613,621,612,621,612,621,613,20461};
    int[] MN6014W_C5D6 = new int[] {3272,3267,840,805,837,805,837,805,837,805,837,805,838,804,837,805,837,805,837,805,837,805,838,2440,837,2441,837,2440,837,2440,837,2441,838,2443,837,2440,837,2440,837,2440,837,2440,838,2440,837,804,837,37497,3270,3261,837,805,837,804,838,805,837,805,838,806,837,805,838,805,837,805,837,805,837,806,838,2439,837,2440,837,2440,837,2441,837,2440,837,2440,837,2440,837,2440,837,2440,837,2440,836,2441,837,805,837,37526};
    int[] DVB_40BIT = new int[] {3611,1793,562,1112,562,1112,562,1112,562,562,562,562,562,562,562,1112,562,562,562,562,562,563,562,562,562,562,562,1112,562,562,562,562,562,562,562,1113,561,562,562,562,562,562,562,562,562,562,562,1112,562,561,3611,1794,562,560,562,560,562,1109,562,560,562,560,561,559,562,1109,562,560,562,1109,562,1109,562,1109,562,1109,562,560,562,1109,562,1109,562,1109,562,53590,3611,3610,563,53800};
    int[] PT2268 = new int[] {604,1864,604,1864,1830,611,1830,611,604,1864,603,1864,1831,612,1830,611,1831,612,1831,611,603,1863,1830,611,603,1864,603,1864,1830,611,603,1864,1830,611,1830,611,603,1864,1831,611,604,1839,604,1864,1831,611,604,21626,604,1864,603,1864,1831,611,1831,612,603,1864,603,1864,1831,611,1831,612,1831,612,1831,611,603,1864,1830,611,603,1864,603,1864,1830,612,604,1864,1831,612,1831,612,604,1864,1831,612,604,1864,603,1864,1831,612,603,21621,603,1863,603,1863,1830,611,1830,611,603,1863,603,1863,1830,611,1830,611,1830,611,1830,611,603,1864,1830,611,603,1863,603,1864,1830,611,603,1863,1830,611,1830,612,577,1889,1830,611,603,1863,603,1838,1830,611,603,21619,603,1864,603,1864,1831,611,1830,611,604,1864,603,1865,1830,611,1830,611,1830,611,1830,611,603,1864,1830,611,603,1864,603,1864,1830,611,603,1863,1830,611,1830,612,603,1864,1830,611,603,1864,603,1864,1830,611,603,13027};
    int[] uPD6121F = new int[] {8954,4434,570,543,570,543,570,542,570,1653,570,544,570,544,570,543,570,543,570,1651,570,1653,570,543,570,542,570,1653,570,543,570,543,570,544,570,542,570,1653,570,544,570,544,570,543,570,544,570,542,570,1653,569,1653,570,542,570,1652,570,1652,570,1652,570,1652,571,1652,570,535,570,44802,8954,4434,570,543,570,543,570,543,570,1652,570,543,570,544,570,543,570,542,570,1652,570,1653,570,543,570,542,570,1653,570,543,570,543,570,543,570,542,571,1652,570,543,570,543,570,543,570,543,570,542,570,1652,570,1653,570,542,570,1651,570,1652,571,1651,571,1651,570,1653,570,534,571,44444};
    int[] MIT_C8D8 = new int[] {377,2016,377,2016,377,2016,377,817,377,817,377,817,377,2016,377,817,377,817,376,817,377,816,377,817,377,817,377,817,377,816,377,817,377,25726};
}
