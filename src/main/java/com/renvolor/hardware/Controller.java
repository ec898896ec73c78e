/*
 * Turns a named remote button into an infrared duration pattern and sends it by the first route
 * the phone offers: WebDataManager to a stored receiver, BleService, AudioIrManager over the audio
 * jack, or the built-in ConsumerIrManager. The constructor splits a UserDevice's stored button
 * strings into parallel arrays and builds name-to-index maps. sendSignal, sendPowerSignal and
 * sendRepeatSignal resolve a name to an index, then sendIRSignal encodes that button's format and
 * code, or its raw pulses, into a pattern and carrier frequency. The pattern is cleaned, repeated
 * per the device's IR settings and handed to transmit. A static mutex and a static preferences
 * helper are shared by every instance, and AC devices also read and write their last state under
 * an "AC_ID_" key.
 */
package com.renvolor.hardware;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.ble.BleService;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.util.Mutex;
import com.renvolor.util.SharedPreferencesUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The static preferences helper and mutex belong to the class, so they are not part of an
 * instance's serialized state.
 */
public class Controller implements Serializable {
    private static final long serialVersionUID = 728265419831171121L;
    private static final String TAG = "Controller";
    /**
     * Vibration length in milliseconds for every feedback buzz; the "vibrateTime" preference only
     * decides whether local routes buzz at all, never for how long.
     */
    public static final int VIBRATE_TIME = 50;

    /**
     * Source of button strings, type, id and IR settings; the constructor reads it once, while
     * getRemoteId, the AC state keys and every send read it again on each call.
     */
    private UserDevice mDevice = null;

    /**
     * Parallel arrays indexed by the positions stored in the two maps; each array's length follows
     * its own split string, so the lengths may differ.
     */
    protected String[] mButtonNames = null;
    protected String[] mButtonCustomNames = null;
    protected String[] mButtonFormats = null;
    protected String[] mButtonCodes = null;
    protected String[] mButtonPulses = null;

    /**
     * Keys are upper-cased with Globals.myLocale so lookups ignore case; buttonCustomNameMap keys
     * are stored and matched exactly as written.
     */
    HashMap<String, Integer> buttonNameMap = new HashMap<String, Integer>();
    HashMap<String, Integer> buttonCustomNameMap = new HashMap<String, Integer>();


    /**
     * Static, so one helper serves all instances; AC states are kept apart only by the device id
     * inside the key.
     */
    private static SharedPreferencesUtil mUserSharedPreferences = new SharedPreferencesUtil();

    /**
     * Counts the no-emitter prompts shown by this instance; after two, further presses with no
     * emitter show nothing.
     */
    protected int mNoIrPressCount = 0;
    private boolean isWifiDevice = false;
    /**
     * Created only when setIsWifiDevice is called with true; the Wi-Fi branches of sendSignal and
     * sendRepeatSignal use it.
     */
    private WifiDataGen mWifiDataGen = null;
    /**
     * The encoder keeps state: patterns, carrier_frequency and getState read the result of the
     * last successful genPattern, so those reads must come after it and before the next encode.
     */
    private IrDataGen mPatternGenerator = new IrDataGen();
    /**
     * Static, so it serializes transmissions across every Controller instance, including the pause
     * after each send.
     */
    private static Mutex mMutex = new Mutex();
    /**
     * Created on the first remote-mode send and then reused.
     */
    WebDataManager mWebDataManager = null;

    /**
     * Leaves every button array null, so hasValidIrCode is false for an instance built this way.
     */
    public Controller() {
        mDevice = new UserDevice();
    }

    /**
     * The mac is used only when the flag is true; passing false keeps any earlier WifiDataGen, but
     * the send methods stop using it.
     */
    public void setIsWifiDevice(boolean isWifiDevice, String mac) {
        this.isWifiDevice = isWifiDevice;
        if (this.isWifiDevice) {
            this.mWifiDataGen = new WifiDataGen(mac);
        }
    }

    public boolean isWifiDevice() {
        return this.isWifiDevice;
    }

    /**
     * Names, custom names and pulses are "="-separated, while formats and codes are ","-separated.
     * For example, names "POWER=VOL+" with a count of 2 map "POWER" to 0 and "VOL+" to 1. When
     * names are null or empty, it returns early and leaves every array null and both maps empty.
     */
    public Controller(UserDevice device) {

        mDevice = device;

        int button_count = mDevice.getBtnCount();
        String tmpNames = mDevice.getButtonNames();
        String tmpCustomNames = mDevice.getButtonCustomNames();
        String tmpFormats = mDevice.getButtonFormats();
        String tmpCodes = mDevice.getButtonCodes();
        String tmpPulses = mDevice.getButtonPulses();

        if ((tmpNames == null) || (tmpNames.equals(""))) {
            // Handling error when load data error
            return;
        }

        // Each array is the result of split, so its length follows the stored string, not
        // button_count.
        mButtonNames = tmpNames.split("=");
        mButtonCustomNames = tmpCustomNames.split("=");
        mButtonFormats = tmpFormats.split(",");
        mButtonCodes = tmpCodes.split(",");
        mButtonPulses = new String[button_count];
        // With no stored pulses, an array of button_count nulls is used, so getButtonPulse yields
        // null for those buttons and sendIRSignal treats that as no pulses.
        if ((tmpPulses == null) || (tmpPulses.equals(""))) {
            for (int inx = 0; inx < button_count; inx++) {
                mButtonPulses[inx] = null;
            }
        } else {
            mButtonPulses = tmpPulses.split("=");
        }

        // This assumes names split into at least button_count parts; fewer parts throw
        // ArrayIndexOutOfBoundsException. Custom names map only the parts present. Duplicate names
        // keep the last index.
        for (int inx = 0; inx < button_count; inx++) {
            String name = mButtonNames[inx].toUpperCase(Globals.myLocale);
            buttonNameMap.put(name, inx);
            if (inx < mButtonCustomNames.length) {
                buttonCustomNameMap.put(mButtonCustomNames[inx], inx);
            }
        }
    }


    /**
     * The button-names field holds the remote id here (see setRemoteId), so the whole string is
     * parsed as an int. It returns -1 when the field is null or empty, and Integer.valueOf throws
     * NumberFormatException on other text such as "POWER=VOL+".
     */
    public int getRemoteId() {
        String tmpNames = mDevice.getButtonNames();
        if ((tmpNames == null) || (tmpNames.equals(""))) {
            // Handling error when load data error
            return -1;
        }
        return Integer.valueOf(mDevice.getButtonNames());
    }

    /**
     * Overwrites the stored button names with the decimal id; the arrays and maps built by the
     * constructor are not rebuilt.
     */
    public void setRemoteId(int id) {
        mDevice.setButtonNames(String.valueOf(id));
    }

    /**
     * Returns the stored formats string whole, without splitting it.
     */
    public String getAcTags() {
        String tmpAcTags = mDevice.getButtonFormats();
        return tmpAcTags;
    }

    //获取上一次控制该AC的状态
    public String getLastTimeAcStatus() {
        // Same key that sendIRSignal reads and writes, so this returns the state saved by the last
        // AC send.
        String  acLastStatusId = "AC_ID_" + mDevice.getId().toString();
        return mUserSharedPreferences.getString(acLastStatusId);
    }

    public void setLastTimeACStatus(String status) {
        String  acLastStatusId = "AC_ID_" + mDevice.getId().toString();
        mUserSharedPreferences.saveString(acLastStatusId, status);
    }

    /**
     * Checks only names, formats and codes; pulses and custom names are not required for a true
     * result.
     */
    public boolean hasValidIrCode() {
        return (mButtonNames != null) &&
                (mButtonFormats != null) &&
                (mButtonCodes != null);
    }

    /**
     * An index at or past the array's end gives "" (null for formats); a negative index throws,
     * and so does any getter whose array is null.
     */
    public String getButtonName(int index) {
        return ((index < mButtonNames.length) ? mButtonNames[index] : "");
    }
    public String getButtonCustomName(int index) {
        return ((index < mButtonCustomNames.length) ? mButtonCustomNames[index] : "");
    }

    public String getButtonFormat(int index) {
        return ((index < mButtonFormats.length) ? mButtonFormats[index] : null);
    }

    public String getButtonCode(int index) {
        return ((index < mButtonCodes.length) ? mButtonCodes[index] : "");
    }

    public String getButtonPulse(int index) {
        return ((index < mButtonPulses.length) ? mButtonPulses[index] : "");
    }

    /**
     * Tries the upper-cased built-in name first, then the exact custom name. For example, "power"
     * finds "POWER", but a custom name "Fan" is not found as "fan". It returns -1 when neither map
     * matches, and a null name throws.
     */
    public int getButtonIndex(String name) {
        String upperCaseName = name.toUpperCase(Globals.myLocale);
        if (buttonNameMap.containsKey(upperCaseName)) {
            return buttonNameMap.get(upperCaseName);
        }
        if (buttonCustomNameMap.containsKey(name)) {
            return buttonCustomNameMap.get(name);
        }
        return -1;
    }

    /**
     * Records a trace event for every press, even for unknown names. On a miss on a ZH-language
     * phone, the name is translated through Globals.enNameMap and retried, and that retry sends by
     * IR whatever isWifiDevice says. It returns true once an index is found, whatever the send
     * reports.
     */
    public boolean sendSignal(Context context, String name) {
        //统计用户使用各个按钮的次数

        int index;

        TraceUtil.addParam("ButtonName", name);
        TraceUtil.onEvent(context, "ActionPressButton");

        index = getButtonIndex(name);
        if (index < 0) {
            if(Globals.myPhone.language().equals("ZH")) {
                if (Globals.enNameMap.containsKey(name)) {
                    index = getButtonIndex(Globals.enNameMap.get(name));
                    if(index >= 0){
                        sendIRSignal(context, getButtonFormat(index), getButtonCode(index),
                                getButtonPulse(index), SignalType.NORMAL_SIGNAL);
                        return true;
                    }
                }
            }
            return false;
        }

        // Wi-Fi devices send the name and the stored pulse through WifiDataGen; format and code
        // are not used on this path.
        if (isWifiDevice) {
            mWifiDataGen.sendWifiSignal(name, getButtonPulse(index));
        } else {
            sendIRSignal(context, getButtonFormat(index), getButtonCode(index),
                    getButtonPulse(index), SignalType.NORMAL_SIGNAL);
        }
        return true;
    }

    /**
     * Like sendSignal but with no language fallback and no Wi-Fi branch; POWER_SIGNAL makes
     * sendIRSignal repeat by the power repeat count.
     */
    public boolean sendPowerSignal(Context context, String name) {
        int index;

        TraceUtil.addParam("ButtonName", name);
        TraceUtil.onEvent(context, "ActionPressButton");

        index = getButtonIndex(name);
        if (index < 0) {
            return false;
        }
        sendIRSignal(context, getButtonFormat(index), getButtonCode(index),
                getButtonPulse(index), SignalType.POWER_SIGNAL);
        return true;
    }

    /**
     * Records no trace event, so held presses are not counted per repeat; REPEAT_SIGNAL sends once
     * and skips the pause after sending.
     */
    public boolean sendRepeatSignal(Context context, String name) {

        int index;

        index = getButtonIndex(name);
        if (index < 0) {
            return false;
        }

        if (isWifiDevice) {
            mWifiDataGen.sendWifiSignal(name, getButtonPulse(index));
        } else {
            sendIRSignal(context, getButtonFormat(index), getButtonCode(index),
                    getButtonPulse(index),SignalType.REPEAT_SIGNAL);
        }
        return true;
    }

    /**
     * Picks the repeat count in sendIRSignal and whether transmit pauses after sending; only
     * REPEAT_SIGNAL skips the pause.
     */
    public static enum SignalType {
        POWER_SIGNAL, NORMAL_SIGNAL, REPEAT_SIGNAL;
    }
    /**
     * 发射通用信号
     * @param protocol 红外协议
     * @param code 红外码
     * @return 是否发射成功
     */
    public boolean sendIRSignal(Context context, String protocol, String code, String pulse,
                                SignalType signalType) {
        String patternSeq;


        // For AC devices, the last saved state, or a fixed default state string when none is
        // saved, is appended to the code, so the encoder receives the key and the full state
        // together.
        if (mDevice.getType() != null && mDevice.getType().equals("AC")) {

            String acLastStatusId = "AC_ID_" + mDevice.getId().toString();
            String lastStatus = mUserSharedPreferences.getString(acLastStatusId);
            if (lastStatus.equals("")) {
                lastStatus = "FF 00 01 00 00 10 00 00 00 00 00";
            }
            code += lastStatus;
        }
        // Every 'L' in the code becomes a space before encoding.
        code = code.replace('L', ' ');
        // Default carrier, replaced by the encoder's own frequency when it succeeds and kept for
        // the pulse fallback.
        int carrierFrequency = getFrequency();
        int[] pattern = null;


        // Tries the encoder first, and if it rejects the protocol, parses the button's
        // space-separated pulses. With fewer than two values, or no pulses at all, it returns
        // false without sending, and a non-numeric value makes parseInt throw. Example: pulses
        // "9000 4500 560 560" give {9000, 4500, 560, 100000} at 38000 Hz, because the last
        // duration is forced to 100000.
        if ( mPatternGenerator.genPattern(protocol, code) ) {
            pattern = mPatternGenerator.patterns();
            carrierFrequency = mPatternGenerator.carrier_frequency();
        }else if(pulse!=null && !pulse.equals("")){
            String[] pulseString = pulse.split(" ");
            if(pulseString.length>1){
                pattern = new int[pulseString.length];
                for(int i = 0;i<pulseString.length;i++){
                    pattern[i] = Integer.parseInt(pulseString[i]);
                }
                pattern[pattern.length-1] = 100000;
                patternSeq = "Encoding " + protocol + " not supported, transmitted by pulses\n";
                Log.e(TAG, patternSeq);
            }else {
                patternSeq = "Encoding " + protocol + " not supported, pulses has problems\n";
                Log.e(TAG, patternSeq);
                return false;
            }
        }else {
            patternSeq = "Encoding " + protocol + " not supported, no pulses exist\n";
            Log.e(TAG, patternSeq);
            return false;
        }

        // The generator's state is saved after a successful encode but before transmission, so it
        // is stored even if sending then fails. It goes under the same key it is read from above.
        if (mDevice.getType() != null && mDevice.getType().equals("AC")) {
            //最后保存AC状态
            String acLastStatusId = "AC_ID_" + mDevice.getId().toString();
            String acLastStatus = mPatternGenerator.getState();
            mUserSharedPreferences.saveString(acLastStatusId, acLastStatus);
        }

        // patternSeq is reused to build a log line of the durations; it has no effect on what is
        // sent.
        patternSeq = "";
        for (int inx: pattern) {
            patternSeq += " " + inx;
        }
        Log.d(TAG, patternSeq);
        Log.d(TAG, "" + carrierFrequency);

        if (mDevice.getType() != null && mDevice.getType().equals("AC")) {
            // AC devices pass their remote id, as the AC screen does, so protectEnd and the
            // transmit backends can special-case them. All other types pass -1.
            return sendIRSignal(context, carrierFrequency, pattern, signalType, getRemoteId());
        } else {
            return sendIRSignal(context, carrierFrequency, pattern, signalType, -1);
        }
    }

    /**
     * Cleans the pattern and sends it repeatCount times. Extra sends happen only if the first
     * succeeded, and only the first result is returned. Replacing a leading zero changes the
     * caller's array, because processPattern copies only afterwards.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean sendIRSignal(Context context, int carrierFrequency, int[] pattern, SignalType signalType, int deviceId) {
        Log.d("no network","?????1");
        if (mDevice == null) {
            Log.e(TAG, "No userDevice\n");
            return false;
        }

        // a leading zero duration is replaced by the smallest non-zero value
        if(pattern[0] == 0){
            pattern[0] = 1;
        }
        // processPattern returns an absolute-value copy, so negative durations become positive;
        // protectEnd then edits that copy in place.
        pattern = processPattern(pattern);
        pattern = protectEnd(pattern,deviceId);

        // A power key goes out as many times as the device's power repeat count, any other key as
        // many times as its signal repeat count; a held key's repeats go once each. Each send gets
        // its own copy, since the routes scale or adjust the pattern in place.
        int repeatCount = 1;
        // A repeat count of 0 or 1 still sends once, because the first transmit always runs.
        if (signalType == SignalType.POWER_SIGNAL) {
            repeatCount = mDevice.getIrSettings().getPowerRepeatCount();
        } else if (signalType == SignalType.NORMAL_SIGNAL) {
            repeatCount = mDevice.getIrSettings().getSignalRepeatCount();
        }
        boolean isTransmited = transmit(context, carrierFrequency, pattern.clone(), signalType, deviceId);
        for (int sent = 1; isTransmited && sent < repeatCount; sent++) {
            transmit(context, carrierFrequency, pattern.clone(), signalType, deviceId);
        }
        return isTransmited;
    }

    /**
     * Picks one route per call, in this order: remote mode, BLE transmitter, audio jack with a
     * headset and no built-in emitter, external emitter, built-in emitter, else a prompt. It holds
     * the static mutex until the final unlock and pauses sleepTime milliseconds inside it after
     * non-repeat sends, so back-to-back presses from any instance are spaced by that pause. It
     * returns true only when a route accepted the pattern.
     */
    private boolean transmit(Context context, int carrierFrequency, int[] pattern, SignalType signalType, int deviceId) {
        int sleepTime ;

        boolean isTransmited=false;
        // Remote mode applies only when the preference is on and no external emitter is attached,
        // so an attached external emitter takes precedence.
        if(MainApplication.getSharedPreferencesUtil().getBoolean("RemoteMode",false)
                && !Globals.myPhone.hasExternalIR()){
            if(mWebDataManager==null) mWebDataManager = new WebDataManager();
            mMutex.lock();
            String receiverId = MainApplication.getSharedPreferencesUtil().getString("remoteClientID");
            // Without a stored "remoteClientID", a confirm dialog asks the user to scan a
            // receiver, nothing is sent and the result stays false.
            if(receiverId!=null && !receiverId.isEmpty()){
                String result = mWebDataManager.sendControlCommand(receiverId,carrierFrequency,pattern,signalType,deviceId);

                // Only the exact result "SUCCESS" counts as sent; any other answer returns false,
                // which also stops the repeats in sendIRSignal.
                if (result.equals("SUCCESS")) {
                    Log.d("no network","?????2");
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    long[] patternParam = { 0 , VIBRATE_TIME };
                    vibrator.vibrate(patternParam, -1);
                    sleepTime = mDevice.getIrSettings().getSleepTime();
                    if (signalType != SignalType.REPEAT_SIGNAL) {
                        try {
                            Log.e("sleeptime",sleepTime+"");
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isTransmited = true;


                }else {
                    Log.d("no network","?????");
                }
            }else {
                MyDialog.showConfirmDialog(context, "请扫描接收器",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        });

            }


         }else {
            // Local routes share one sleep time from the IR settings and read the "vibrateTime"
            // preference (default 100); any value above zero enables the buzz.
            sleepTime = mDevice.getIrSettings().getSleepTime();
            mMutex.lock();
            int vibrateTime = mUserSharedPreferences.getInt("vibrateTime", 100);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The BLE route is chosen by phone device type alone. When Globals.connectBLE is
            // false, nothing is sent and the method returns false without trying the audio or
            // built-in routes.
            if(Globals.myPhone.getPiDeviceType().equals("airPadPro")){

                if(Globals.connectBLE) {
                    if (vibrateTime > 0) {
                        long[] patternParam = {0, VIBRATE_TIME};
                        vibrator.vibrate(patternParam, -1);
                    }
                    // Logs the array's identity, not its durations.
                    Log.d("pattern", "" + pattern);
                    Log.d("carrierFrequency", "" + carrierFrequency);
                    Log.d("mDevice.getType()", "" + mDevice.getType());
                    BleService.sendIRSignal(carrierFrequency, pattern, mDevice.getType());

                    if (signalType != SignalType.REPEAT_SIGNAL) {
                        try {
                            Log.e("sleeptime",sleepTime+"");
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isTransmited = true;
                }
            }else {
                // Audio-jack route: a headset is reported and the phone has no built-in emitter.
                // AudioIrManager also receives deviceId.
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isWiredHeadsetOn() && !Globals.myPhone.hasInternalIR()) {
                    if (vibrateTime > 0) {
                        long[] patternParam = {0, VIBRATE_TIME};
                        vibrator.vibrate(patternParam, -1);
                    }
                    if (!audioManager.isWiredHeadsetOn()) {
                        turnOnHeadset(context);
                    }
                    new AudioIrManager(context).transmit(carrierFrequency, pattern, deviceId);
                    isTransmited = true;

                    if (signalType != SignalType.REPEAT_SIGNAL) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Globals.myPhone.hasExternalIR()) {
                    if (vibrateTime > 0) {
                        long[] patternParam = {0, VIBRATE_TIME};
                        vibrator.vibrate(patternParam, -1);
                    }
                    if (!audioManager.isWiredHeadsetOn()) {
                        turnOnHeadset(context);
                    }
                    new AudioIrManager(context).transmit(carrierFrequency, pattern, deviceId);
                    isTransmited = true;

                    if (signalType != SignalType.REPEAT_SIGNAL) {
                        try {
                            Log.e("sleeptime",sleepTime+"");
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Globals.myPhone.hasInternalIR()) {
                    if (vibrateTime > 0) {
                        long[] patternParam = {0, VIBRATE_TIME};
                        vibrator.vibrate(patternParam, -1);
                    }
                    ConsumerIrManager irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
                    // On API 19, the last component of the release string decides scaling. "4.4.2"
                    // gives 2, which is below 3, so every duration is divided by 26.3 and
                    // truncated; "4.4.4" gives 4 and is left alone. A release with no dot is
                    // parsed whole.
                    if (android.os.Build.VERSION.SDK_INT == 19) {
                        String androidVersion = Build.VERSION.RELEASE;
                        int lastpointIndex = androidVersion.lastIndexOf(".");
                        String versionEndString = androidVersion.substring(lastpointIndex + 1);
                        if (Integer.valueOf(versionEndString) < 3) {
                            for (int i = 0; i < pattern.length; i++) {
                                pattern[i] = (int) (pattern[i] / 26.3);
                            }
                        }
                    }
                    //强行修改荣耀
                    if (Globals.myPhone.isHonor7()) {
                        // Integer halving, so 560 becomes 280 and 9001 becomes 4500.
                        for (int i = 0; i < pattern.length; i++) {
                            pattern[i] = pattern[i] / 2;
                        }
                    } else if (!Globals.myPhone.isOppo() && Globals.myPhone.isGionee()) {
                        // Gionee phones that are not Oppo get the same 26.3 division as early API
                        // 19 releases, applied after it.
                        for (int i = 0; i < pattern.length; i++) {
                            pattern[i] = (int) (pattern[i] / 26.3);
                        }
                    }
                    irManager.transmit(carrierFrequency, pattern);
                    isTransmited = true;

                    if (signalType != SignalType.REPEAT_SIGNAL) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Shows a two-button prompt on the first two emitter-less presses of this
                    // instance. One listener does nothing, and the other records a trace event and
                    // opens a web page with an ACTION_VIEW intent.
                    if (mNoIrPressCount < 2) {
                        mNoIrPressCount++;
                        MyDialog.showInsertPiDialog(context, context.getString(R.string.please_plug_in_infrared_transmitter),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TraceUtil.onEvent(context, "ActionTaobao");
                                        Uri uri = Uri
                                                .parse("http://shop.example/pi");
                                        Intent intent = new Intent(
                                                "android.intent.action.VIEW", uri);
                                        context.startActivity(intent);
                                    }
                                }
                        );
                        Log.e(TAG, "No IR Emitter found:" + mNoIrPressCount + "\n");
                    }
                }
            }
        }

        // Reached from every branch, including the no-receiver and no-emitter cases, so the single
        // lock taken in either branch is released here.
        mMutex.unlock();
        return isTransmited;

    }
    /**
     * Builds a new array rather than changing the input.
     */
    private int[] processPattern(int[] pattern) {
        int[] pattern_tmp = new int[pattern.length];

        for (int inx = 0; inx < pattern.length; inx++) {
            pattern_tmp[inx] = Math.abs(pattern[inx]);
        }
        return pattern_tmp;
    }

    /**
     * When a reference table is chosen for deviceId, each duration inside a reference's open
     * tolerance window is snapped to that reference, checking references in order and stopping at
     * the first hit. For example, with {550,1660,4500,9000} and tolerance 200, 1700 lies between
     * 1460 and 1860 and becomes 1660, while 1860 itself stays. The last duration is then set to
     * 100000 for every id, including -1.
     */
    private int[] protectEnd(int[] pattern,int deviceId){
        if(deviceId > 999999){
            int []  reference = null;
            int[] tolerance = null;
            if (deviceId == 4957) {

                reference = new int [] {650,700,1980,4500,9000};
                tolerance = new int [] {25,200,200,200,200};
            }else if(deviceId == 2607){
                reference = new int [] {550,1660,4500,9000};
                tolerance = new int [] {200,200,200,200};

            }else if(deviceId == 2587){
                reference = new int [] {420,1300,1750,3500};
                tolerance = new int [] {200,200,200,200};

            }else if (deviceId == 777 || deviceId == 1997 || deviceId == 2032 || deviceId == 2302 || deviceId == 2612||
                    deviceId == 2617 || deviceId == 2622 || deviceId == 11747 ){

                reference = new int [] {550,1660,4500,9000};
                tolerance = new int [] {200,200,200,200};

            }else if(deviceId==1257 || deviceId == 2407 || deviceId == 5402){
                reference = new int [] {500,550,1600,4500,9000};
                tolerance = new int [] {25,200,200,200,200};

            }else if (deviceId == 4667 || deviceId == 11737 ){
                reference = new int [] {530,850,1880,4500,9000};
                tolerance = new int [] {50,300,300,300,300};

            }else if (deviceId == 3172 ){
                reference = new int [] {530,850,1900,4500,9000};
                tolerance = new int [] {50,300,300,300,300};

            }else if (deviceId == 1562 || deviceId == 11842){

                reference = new int[] {350,500,1050,1300,3300};
                tolerance = new int[] {75,200,75,200,200};
            }
            else if (deviceId == 1752 ){

                reference = new int[] {330,660,1060,1500,3670};
                tolerance = new int[] {153,186,226,200,200};
            }
            if(reference!=null){
                for(int i=0;i<pattern.length;i++){
                    for(int j=0;j<reference.length && reference[j]>0;j++){
                        if(pattern[i]<reference[j]+tolerance[j] && pattern[i]>reference[j]-tolerance[j]){
                            pattern[i] = reference[j];
                            break;
                        }
                    }
                }
            }

        }
        pattern[pattern.length-1] = 100000;

        return pattern;
    }

    /**
     * Uses reflection to ask the system to treat a wired headset named "pi-headset" as connected,
     * and returns at once if one is already reported. Below API 16 it sends a sticky headset-plug
     * broadcast, below 23 it calls the three-argument setWiredDeviceConnectionState, and otherwise
     * the four-argument one. The device code depends on hasMicrophone, and any exception is
     * swallowed, so callers get no sign of failure.
     */
    public static void turnOnHeadset(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            return;
        }
        try {
            if (android.os.Build.VERSION.SDK_INT < 16) {
                Intent intent = new Intent();
                intent.putExtra("name", "pi-headset");
                intent.putExtra("state", 1);
                intent.putExtra("microphone", 1);
                intent.addFlags(0x40000000);
                intent.setAction(Intent.ACTION_HEADSET_PLUG);
                Class AMNClass = Class.forName("android.app.ActivityManagerNative");
                Method m = AMNClass.getMethod("broadcastStickyIntent",
                        new Class[]{Intent.class, String.class});

                m.setAccessible(true);
                m.invoke(AMNClass, intent, null);
            } else if (Build.VERSION.SDK_INT < 23) {
                Method audioRouteMethod = audioManager.getClass().getMethod("setWiredDeviceConnectionState",
                        new Class[]{int.class, int.class, String.class});
                audioRouteMethod.setAccessible(true);
                if (Globals.myPhone.hasMicrophone()) {
                    audioRouteMethod.invoke(audioManager, 4, 1, "pi-headset");
                } else {
                    audioRouteMethod.invoke(audioManager, 8, 1, "pi-headset");
                }
            } else {
                Method audioRouteMethod = audioManager.getClass().getMethod("setWiredDeviceConnectionState",
                        new Class[]{int.class, int.class, String.class, String.class});
                audioRouteMethod.setAccessible(true);
                if (Globals.myPhone.hasMicrophone()) {
                    audioRouteMethod.invoke(audioManager, 4, 1, "", "pi-headset");
                } else {
                    audioRouteMethod.invoke(audioManager, 8, 1, "", "pi-headset");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of turnOnHeadset with state 0, run only while a headset is reported; failures are
     * likewise silent.
     */
    public static void turnOffHeadset(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!audioManager.isWiredHeadsetOn()) {
            return;
        }
        try {
            if (android.os.Build.VERSION.SDK_INT < 16) {
                Intent intent = new Intent();
                intent.putExtra("name", "pi-headset");
                intent.putExtra("state", 0);
                intent.putExtra("microphone", 1);
                intent.addFlags(0x40000000);
                intent.setAction(Intent.ACTION_HEADSET_PLUG);
                Class AMNClass = Class.forName("android.app.ActivityManagerNative");
                Method m = AMNClass.getMethod("broadcastStickyIntent",
                        new Class[]{Intent.class, String.class});

                m.setAccessible(true);
                m.invoke(AMNClass, intent, null);
            } else if (Build.VERSION.SDK_INT < 23) {

                Method audioRouteMethod = audioManager.getClass().getMethod("setWiredDeviceConnectionState",
                        new Class[]{int.class, int.class, String.class});
                audioRouteMethod.setAccessible(true);
                if (Globals.myPhone.hasMicrophone()) {
                    audioRouteMethod.invoke(audioManager, 4, 0, "pi-headset");
                } else {
                    audioRouteMethod.invoke(audioManager, 8, 0, "pi-headset");
                }
            } else {
                Method audioRouteMethod = audioManager.getClass().getMethod("setWiredDeviceConnectionState",
                        new Class[]{int.class, int.class, String.class, String.class});
                audioRouteMethod.setAccessible(true);
                if (Globals.myPhone.hasMicrophone()) {
                    audioRouteMethod.invoke(audioManager, 4, 0, "", "pi-headset");
                } else {
                    audioRouteMethod.invoke(audioManager, 8, 0, "", "pi-headset");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Default carrier in hertz, used only when the encoder fails and pulses are sent; it is public
     * and non-final, so a subclass can override it.
     */
    public int getFrequency() {
        return 38000;
    }
}
