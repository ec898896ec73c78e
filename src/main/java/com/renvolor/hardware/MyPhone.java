/*
 * Gathers device and app facts once at construction and persists user settings through
 * MainApplication's shared-preferences helper. The constructor restores saved IDs and jack
 * position, probes the IR emitter, builds system and screen strings, picks an identity key, and
 * reads channel, version, language and max music volume. Those getters return the cached values.
 * The headset, microphone, volume and device-type accessors read or write preferences on every
 * call, so those values persist across restarts. hasExternalIR and initKukoon go through
 * Globals.myPhone, so they depend on that global being set.
 */
package com.renvolor.hardware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.hzy.tvmao.KookongSDK;
import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.util.NumberUtil;

import java.util.Locale;

import org.normelor.lib.util.AppUtil;

// 关于硬件相关的---如Audio等
@SuppressLint("NewApi")
public class MyPhone {

    // ********************************************************************************
    // 	定义成员变量
    //**********************************************************************************
    private String mKey = "";                    // 手机身份标识

    /**
     * Restored from preferences in the constructor and written back by each setter, so the field
     * and the stored value stay equal.
     */
    private String gtClientID = null;
    private String remoteClientID = null;
    private String areaCode = null;
    /**
     * The constructor overwrites this default with the stored value, which may be null;
     * getAudioJackPos maps null back to "unknown".
     */
    private String audioJackPos = "unknown";
    /**
     * Stays true except on models matched by isMate7.
     */
    private boolean mShouldShowVolUiFlag = true;
    private int mMaxMusicVolume;				// 音乐音量的最大值

    AudioManager mAudioManager = null;			// 音频管理类

    /**
     * Captured from Build when the object is created; every brand and model check below compares
     * these strings.
     */
    private String mBrandName = Build.BRAND;
    private String mManuName = Build.MANUFACTURER;
    private String mModelName = Build.MODEL;

    private String mSystem;                        // 手机系统
    private String mScreen;                        // 手机屏幕(Pixel)
    private String mLanguage;                       // 手机语言
    private String mChannel;                        // 应用的渠道
    private String mVersionName;                    // 应用的版本名称

    /**
     * True only on API 19 or later when ConsumerIrManager exists and reports an emitter.
     */
    private boolean mHasInternalIR = false;

    //*****************************************************************************************
    // 构造函数
    //*****************************************************************************************
    public MyPhone(Context context) {
        gtClientID = MainApplication.getSharedPreferencesUtil().getString("gtClientID");
        remoteClientID = MainApplication.getSharedPreferencesUtil().getString("remoteClientID");
        areaCode = MainApplication.getSharedPreferencesUtil().getString("areaCode");
        audioJackPos = MainApplication.getSharedPreferencesUtil().getString("audioJackPos");
        // Field initializers run before this body, so modelName() already holds Build.MODEL.
        // Listed models get "Bottom" on every construction, replacing any position saved through
        // setAudioJackPos; a model string that begins with "SM-A", for example, matches the
        // startsWith test.
        if (modelName().contains("SM-G935")
                || modelName().contains("SM-G930")
                || modelName().contains("SM-G928")
                || modelName().contains("SM-N920")
                || modelName().startsWith("SM-A")
                || modelName().contains("D2-2010")
                || modelName().equalsIgnoreCase("GN9006")
                ) {
            audioJackPos = "Bottom";
        }

        mHasInternalIR = false;
        // ConsumerIrManager exists only from API 19; on older versions the flag stays false.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            ConsumerIrManager ir = (ConsumerIrManager) context
                    .getSystemService(Context.CONSUMER_IR_SERVICE);
            if (ir == null) {
                mHasInternalIR = false;
            } else {
                if (ir.hasIrEmitter()) {
                    mHasInternalIR = true;
                }
            }
        }

        // Kept for hasExternalIR, which asks it whether a wired headset is on.
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        //-------------系统版本 --------------------
        mSystem = "SDK版本:" + Build.VERSION.SDK + ",系统版本:"
                + Build.VERSION.RELEASE;
        // ------------获得手机的分辨率-------------------
        int width = AppUtil.getScreenWidth(context);
        int height = AppUtil.getScreenHeight(context);
        // Height comes first: a screen 1080 wide and 1920 high gives "1920x1080".
        mScreen = height + "x" + width;
        // ----------获取手机ID标识字符串--------
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The key prefers the line number, then the device ID; empty strings are skipped like
        // nulls.
        if (tm != null) {
            String line1Number = tm.getLine1Number(); // 获取手机号码
            String deviceId = tm.getDeviceId(); // 全球唯一的识别码，这是由厂商提供预安装的

            if (line1Number != null && !line1Number.equals("")) {
                mKey = line1Number;
            } else if (deviceId != null && !deviceId.equals("")) {
                mKey = deviceId;
            }
        }

        // Falls back to the Wi-Fi MAC address only when neither phone value gave a non-empty
        // string.
        if (mKey == null || mKey.equals("")) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String macAddress = wm.getConnectionInfo().getMacAddress();
            mKey = macAddress;
        }

        //--------------------获得应用的渠道和版本名称-------------------
        ApplicationInfo appInfo;
        // Channel stays null when the UMENG_CHANNEL meta-data is absent; on NameNotFoundException
        // both channel and version stay null.
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object object = appInfo.metaData.get("UMENG_CHANNEL");
            if(object != null) {
                mChannel = object.toString();
            }
            mVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // ---------------- 获取手机的语言---------------
        Locale myLocale;
        Configuration config = context.getResources().getConfiguration();
        myLocale = config.locale;
        // Also published in Globals.myLocale for other code; the language is upper-cased with that
        // locale, so "en" becomes "EN".
        Globals.myLocale = myLocale;
        mLanguage = myLocale.getLanguage().toUpperCase(myLocale);

        int streamType = AudioManager.STREAM_MUSIC;
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The STREAM_MUSIC maximum is read once, so later reads of maxMusicVolume() return this
        // snapshot.
        mMaxMusicVolume = audioManager.getStreamMaxVolume(streamType);

        if (isMate7()) {
            mShouldShowVolUiFlag = false;
        }
    }

    public String brandName() {
        return mBrandName;
    }
    public String manuName() { return mManuName; }
    public String key() {
        return mKey;
    }
    public String channel() {
        return mChannel;
    }
    public String version() {
        return mVersionName;
    }
    public String system() {
        return mSystem;
    }
    public String screen() {
        return mScreen;
    }
    public String language() {
        return mLanguage;
    }
    public String modelName() {
        return mModelName;
    }

    public String getGtClientID() {
        return gtClientID;
    }

    /**
     * Setters update the field and persist it in one step, so the next construction restores the
     * new value.
     */
    public void setGtClientID(String gtClientID) {
        this.gtClientID = gtClientID;
        MainApplication.getSharedPreferencesUtil().saveString("gtClientID", this.gtClientID);
    }

    public String getRemoteClientID() {
        return remoteClientID;
    }

    public void setRemoteClientID(String remoteClientID) {
        this.remoteClientID = remoteClientID;
        MainApplication.getSharedPreferencesUtil().saveString("remoteClientID", this.remoteClientID);
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        if (areaCode != null && !areaCode.isEmpty() && NumberUtil.isInteger(areaCode)) {

        }
        // Stored whatever the value, including null or non-numeric text.
        MainApplication.getSharedPreferencesUtil().saveString("areaCode", this.areaCode);
    }

    public void setAudioJackPos(String pos) {
        this.audioJackPos = pos;
        MainApplication.getSharedPreferencesUtil().saveString("audioJackPos", pos);
    }

    public String getAudioJackPos() {
        String pos = "unknown";
        if (audioJackPos != null) {
            pos = audioJackPos;
        }
        return pos;
    }

    public boolean shouldShowVolUiFlag() {
        return mShouldShowVolUiFlag;
    }

    public boolean hasInternalIR() {
        return mHasInternalIR;
    }

    /**
     * The checks run in order. A positive promptHeadset preference returns the saved HeadsetState
     * (default false). Otherwise, an internal emitter on one of the three listed brands gives
     * false. Otherwise the live wired-headset state decides. With promptHeadset unsaved, the -1
     * default skips the first branch.
     */
    public boolean hasExternalIR() {
        if(MainApplication.getSharedPreferencesUtil().getInt("promptHeadset", -1) > 0) {
            return MainApplication.getSharedPreferencesUtil().getBoolean("HeadsetState", false);
        }
        if(Globals.myPhone.hasInternalIR()
                && (Globals.myPhone.isXiaomi()||Globals.myPhone.isSamsung()||Globals.myPhone.isHuawei())){
            return false;
        }
        return mAudioManager.isWiredHeadsetOn();
    }

    /**
     * Writes only HeadsetState, which hasExternalIR reads only while promptHeadset is positive.
     */
    public void setExternalIR(boolean hasExternalIR) {
        MainApplication.getSharedPreferencesUtil().saveBoolean("HeadsetState", hasExternalIR);
    }

    /**
     * False until setMicrophone has stored a value.
     */
    public boolean hasMicrophone() {
        return MainApplication.getSharedPreferencesUtil().getBoolean("MicrophoneState", false);
    }

    public void setMicrophone(boolean hasMicrophone) {
        MainApplication.getSharedPreferencesUtil().saveBoolean("MicrophoneState", hasMicrophone);
    }

    public void setPiDeviceType(String t) {
        MainApplication.getSharedPreferencesUtil().saveString("PiDeviceType", t);
    }

    public String getPiDeviceType() {
        return MainApplication.getSharedPreferencesUtil().getString("PiDeviceType");
    }

    public int maxMusicVolume() {
        return mMaxMusicVolume;
    }

    public int getBestVolume() {
        // Defaults to 100 when nothing is saved and is not clamped to maxMusicVolume().
        return MainApplication.getSharedPreferencesUtil().getInt("Volume", 100);
    }

    public void setBestVolume(int bestVol) {
        MainApplication.getSharedPreferencesUtil().saveInt("Volume", bestVol);
    }

    // ==========================================================================
    // 	测试各种手机。
    // ==========================================================================
    public boolean isSamsung() {
        // Brand checks compare Build.BRAND case-insensitively; isHuawei accepts two brand strings.
        return mBrandName.equalsIgnoreCase("Samsung");
    }

    public boolean isHuawei() {
        return mBrandName.equalsIgnoreCase("Huawei")
                || mBrandName.equalsIgnoreCase("Honor");
    }

    // 判断是否是小米的手机
    public boolean isXiaomi() {
        return mBrandName.equalsIgnoreCase("Xiaomi");
    }

    public boolean isOppo() {
        return mBrandName.equalsIgnoreCase("Oppo");
    }



    public boolean isVivo() {
        return mBrandName.equalsIgnoreCase("Vivo");
    }

    public boolean isMeizu() {
        return mBrandName.equalsIgnoreCase("Meizu");
    }

    public boolean isLetv() {
        return mBrandName.equalsIgnoreCase("Letv");
    }

    public boolean isLenovo() {
        return mBrandName.equalsIgnoreCase("Lenovo");
    }

    public boolean isGionee() {
        return mBrandName.equalsIgnoreCase("Gionee");
    }


    public boolean isMate7() {
        // Model checks are prefix matches on Build.MODEL; startsWith with offset 0 equals plain
        // startsWith, while isMate8 uses contains and so matches the text anywhere.
        return mModelName.startsWith("HUAWEI MT7-", 0);
    }

    public boolean isMate8() {
        return mModelName.contains("HUAWEI NXT-");
    }

    public boolean isHuaweiP9() {
        return mModelName.startsWith("EVA-");
    }

    public boolean isHuaweiG9() {
        return mModelName.startsWith("HUAWEI VNS-");
    }

    public boolean isHuaweiNova2() {
        return mModelName.startsWith("PIC-");
    }
    public boolean isHuaweiNova2s() {
        return mModelName.startsWith("HWI-");
    }
    public boolean isHuaweiNova2Plus() {
        return mModelName.startsWith("BAC-");
    }

    public boolean isHuaweiChangXiang6s() {
        return mModelName.startsWith("DIG-");
    }

    public boolean isHonor6Plus() {
        return mModelName.startsWith("PE-", 0);
    }

    public boolean isHonor7() {
        return mModelName.startsWith("PLK-", 0);
    }

    public boolean isSamsungA3() {
        return mModelName.startsWith("SM-A3", 0);
    }

    public boolean isSamsungC5() {
        return mModelName.startsWith("SM-C5", 0);
    }

    /**
     * Reads the KUKOO_APPKEY meta-data and initializes the SDK with it; Globals.myPhone must exist
     * with a non-null channel, or the contains call throws. Debug mode is on only when the channel
     * contains the literal UMENG_CHANNEL_VALUE.
     */
    public void initKukoon(Context context) {
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String key = appInfo.metaData.getString("KUKOO_APPKEY");
            if (Globals.myPhone.channel().contains("UMENG_CHANNEL_VALUE")) {
                KookongSDK.setDebugMode(true);
            }
            else{
                KookongSDK.setDebugMode(false);
            }
            KookongSDK.init(context, key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
