/*
 * Builds one ACStates for each of the five modes (cool, heat, auto, fan, dry) from a map of IR
 * data entries, and tracks the current mode and the power state. updateAllModel must run before
 * any mode switching or getACCurModel call. It parses entries 1501 to 1505 into each mode's
 * allowed speeds and temperatures and drops modes marked NA. It then reads entry 1506 for wind
 * directions shared by all modes, and last sets default temperatures. Mode switching cycles
 * through the positions of the remaining modes in mAllModel.
 */
package com.hzy.tvmao.ir.decode;

import android.text.TextUtils;

import com.hzy.tvmao.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ACStateControl implements Serializable{

    private static final long serialVersionUID = 1L;
    private List<String> mWindSpeed = new ArrayList<String>();// 已拼装好了风速数据  0,1,2,3
    /**
     * parseMapArray trims copies of this list and of mWindSpeed, so these full lists stay intact
     * for every mode.
     */
    private List<String> mTemp = new ArrayList<String>();
    private ACStates mCoolState = new ACStates(0, "cool");
    /**
     * Mode number from 0 (cool) to 4 (dry), taken from mAllModel at curModelPosition.
     * curModelPosition is an index into mAllModel, not a mode number, and the two differ once a
     * mode is removed.
     */
    private int curModel = 0;
    private int curModelPosition = 0;
    /**
     * Mode numbers still usable after NA removals, in ascending order, e.g. {0,2,3,4} when heat is
     * marked NA.
     */
    private int[] mAllModel;
    private ACStates mHeatState = new ACStates(1, "heat");
    private ACStates mAutoState = new ACStates(2, "auto");
    private ACStates mFanState = new ACStates(3, "fan");
    private ACStates mDryState = new ACStates(4, "dry");

    private int powerState = 1;// 0:on,1:off
    private int maxPowerState = 1;

    /**
     * One of the DIRECT_ values below, chosen in updateWindDirect and copied to every mode's
     * state.
     */
    private int mDirectType;

    /**
     * Set false by parseMapArray when the cooling (mode 0) or heating (mode 1) entry contains NA.
     */
    private boolean mCollCanUse = true;
    private boolean mHeatCanUse = true;

    private ArrayList<String> mModelList = new ArrayList<String>();// 模式的集合, 0,1,2,3,4

    public final int DIRECT_AUTO = 0;
    public final int DIRECT_FIX = 1;
    public final int DIRECT_COMPRE = 2;

    private boolean mDirectIsOnly = false; //只有摇摆没有定风 摇摆和定风之间不能转换

    /**
     * Fills speeds 0 to 3, modes 0 to 4 and temperatures 16 to 30 as strings, so they can later be
     * removed by value.
     */
    public ACStateControl() {
        for (int i = 0; i <= 4; i++) {
            if (i != 4) {
                mWindSpeed.add(i + "");
            }
            mModelList.add(i+"");
        }

        for (int i = 16; i <= 30; i++) {
            mTemp.add(i + "");
        }
    }

    /**
     * The order matters. Mode parsing gives each state the temperature array that setTempState in
     * customACState searches, and it builds mAllModel, which mode switching reads.
     */
    public void updateAllModel(HashMap<Integer, String> irDataMap) {
        setMissFunction(irDataMap);
        updateWindDirect(irDataMap);
        customACState();
    }

    // 各模式的默认温度
    private void customACState() {
        // setTempState moves each mode's temperature position to the matching entry. If 20 was
        // removed for cooling, the position stays put while the value still becomes 20.
        mCoolState.setTempState(20);
        mHeatState.setTempState(25);
        mAutoState.setTempState(22);

        // Fan and dry copy cooling's value through getTempState, so when cooling's temperature is
        // not controllable they receive -1.
        mFanState.setTempState(mCoolState.getTempState());
        mDryState.setTempState(mCoolState.getTempState());
    }

    /**
     * Derives the direction type from entry 1506. A single 0 gives swing only (DIRECT_AUTO) and a
     * single other value gives fixed only (DIRECT_FIX). Several values give DIRECT_COMPRE when the
     * raw text contains a 0, and DIRECT_FIX otherwise.
     */
    private void updateWindDirect(HashMap<Integer, String> irDataMap) {
        String wd = irDataMap.get(1506);
        int[] wind;
        if (!TextUtils.isEmpty(wd)) {
            wind = StringUtil.parseIntArray(wd);
            if (wind.length == 1) {
                if (wind[0] == 0) {
                    mDirectType = DIRECT_AUTO;
                } else {
                    mDirectType = DIRECT_FIX;
                }
            } else if (wind.length > 1) {
                boolean hasAuto = false;
                if (wd.contains("0")) {// 判断是否包含自动风
                    hasAuto = true;
                }
                if (hasAuto) {
                    mDirectType = DIRECT_COMPRE;
                } else {
                    mDirectType = DIRECT_FIX;
                }
            }
        } else {
            // With no entry the list becomes {0,1}: swing plus one fixed position.
            wind = new int[2];
            wind[1] = 1;
            mDirectType = DIRECT_COMPRE;// 没有数据时默认为摇摆加一档定风
        }
        // All five modes receive the same array object, and each starts at its first value.
        mCoolState.setAll_windDirect(wind);
        mHeatState.setAll_windDirect(wind);
        mAutoState.setAll_windDirect(wind);
        mFanState.setAll_windDirect(wind);
        mDryState.setAll_windDirect(wind);

        mCoolState.setDirectType(mDirectType);
        mHeatState.setDirectType(mDirectType);
        mAutoState.setDirectType(mDirectType);
        mFanState.setDirectType(mDirectType);
        mDryState.setDirectType(mDirectType);
    }

    private void setMissFunction(HashMap<Integer, String> irDataMap) {

        // Keys 1501 to 1505 hold the settings for modes 0 to 4 (cool, heat, auto, fan, dry) in
        // that order.
        for (int i = 1501; i <= 1505; i++) {
            addMissFunction(i, irDataMap.get(i));
        }

        // Built after parsing so that NA removals are reflected; curModel starts at the first
        // remaining mode.
        mAllModel = new int[mModelList.size()];
        for (int i = 0; i < mAllModel.length; i++) {
            mAllModel[i] = Integer.parseInt(mModelList.get(i));
        }
        curModel = mAllModel[0];
    }

    // 1. 缺省时 所有参数默认表中所写
    // 2. 缺少NA 片段 -> NA表不能用(无法改变模式)
    // 3. 缺少S  -> 手动风速无法改变 变为了自动风
    // 4. 缺少T  -> 表格默认温度且无法改变
    private void addMissFunction(int missKey, String missValue) {
        String missData;
        int[] speed;
        int[] temp;
        switch (missKey) {
            case 1501:
                missData = missValue;
                // An empty value leaves the mode with every speed 0 to 3 and every temperature 16
                // to 30, starting at speed 0 and 16 degrees. Otherwise parseMapArray trims the
                // lists, with the mode number as its key.
                if (!TextUtils.isEmpty(missData)) {
                    parseMapArray("0", missData, mCoolState);
                } else {
                    speed = stateToSpeed(mWindSpeed);
                    mCoolState.setWindSpeedState(speed[0]);
                    mCoolState.setAll_windSpeed(speed);
                    temp = stateToTemp(mTemp);
                    mCoolState.setAll_temp(temp);
                    mCoolState.setTempState(temp[0]);
                }
                break;
            case 1502:
                missData = missValue;
                if (!TextUtils.isEmpty(missData)) {
                    parseMapArray("1", missData, mHeatState);
                } else {
                    speed = stateToSpeed(mWindSpeed);
                    mHeatState.setWindSpeedState(speed[0]);
                    mHeatState.setAll_windSpeed(speed);
                    temp = stateToTemp(mTemp);
                    mHeatState.setAll_temp(temp);
                    mHeatState.setTempState(temp[0]);
                }
                break;
            case 1503:
                missData = missValue;
                if (!TextUtils.isEmpty(missData)) {
                    parseMapArray("2", missData, mAutoState);
                } else {
                    speed = stateToSpeed(mWindSpeed);
                    mAutoState.setWindSpeedState(speed[0]);
                    mAutoState.setAll_windSpeed(speed);
                    temp = stateToTemp(mTemp);
                    mAutoState.setAll_temp(temp);
                    mAutoState.setTempState(temp[0]);
                }
                break;
            case 1504:
                missData = missValue;
                if (!TextUtils.isEmpty(missData)) {
                    parseMapArray("3", missData, mFanState);
                } else {
                    speed = stateToSpeed(mWindSpeed);
                    mFanState.setWindSpeedState(speed[0]);
                    mFanState.setAll_windSpeed(speed);
                    temp = stateToTemp(mTemp);
                    mFanState.setAll_temp(temp);
                    mFanState.setTempState(temp[0]);
                }
                break;
            case 1505:
                missData = missValue;
                if (!TextUtils.isEmpty(missData)) {
                    parseMapArray("4", missData, mDryState);
                } else {
                    speed = stateToSpeed(mWindSpeed);
                    mDryState.setWindSpeedState(speed[0]);
                    mDryState.setAll_windSpeed(speed);
                    temp = stateToTemp(mTemp);
                    mDryState.setAll_temp(temp);
                    mDryState.setTempState(temp[0]);
                }
                break;
        }
    }

    /**
     * Applies one mode's "|"-separated segments to copies of the full speed and temperature lists.
     * Removals build up across segments, and each segment rewrites the state's arrays and resets
     * speed and temperature to the first remaining value. Example: "T&17,20|S&2,3" leaves
     * temperatures 16, 18, 19 and 21 to 30 and speeds 0 and 1, starting at 16 and 0.
     */
    private void parseMapArray(String k, String missData, ACStates state) {

        List<String> wsList = new ArrayList<String>();
        wsList.addAll(mWindSpeed);
        List<String> tempList = new ArrayList<String>();
        tempList.addAll(mTemp);
        String[] misss = missData.split("\\|");
        for (String miss : misss) {
            String[] param = miss.split("&");
            //长度为1 只有 NA T2    如： NA T&17,20,22,23,25,26,30,32|S&2,3 = S T NA 三种情况
            // 裁剪mode 或 temp 或 speed
            //长度为2 代表 存在配置T或S   如  T&17,20,22,23,25,26,30 S&2
            if (param.length == 1) {
                // A bare NA removes this mode from mModelList by value, so repeating it has no
                // further effect.
                if ("NA".equalsIgnoreCase(param[0])) {// 模式排除列表，无法使用
                    mModelList.remove(k);
                    if (Integer.parseInt(k) == 0) {
                        mCollCanUse = false;
                    } else if (Integer.parseInt(k) == 1) {
                        mHeatCanUse = false;
                    }
                } else if ("T".equalsIgnoreCase(param[0])) {
                    state.setTempCanControl(false);
                } else if ("S".equalsIgnoreCase(param[0])) {
                    state.setWindSpeedCanControl(false);
                    state.setHasWindSpeed(false);
                }

                // Even for a bare flag the arrays are reset from the lists built up so far, so
                // earlier T& or S& removals still hold.
                int[] speed = stateToSpeed(wsList);
                state.setWindSpeedState(speed[0]);
                state.setAll_windSpeed(speed);
                int[] temp = stateToTemp(tempList);
                state.setAll_temp(temp);
                state.setTempState(temp[0]);
            } else {
                if ("T".equalsIgnoreCase(param[0])) {// 模式温度存在
                    // Listed temperatures are removed, not kept; values that are not in the list
                    // are ignored.
                    int[] remove = StringUtil.parseIntArray(param[1], ",");
                    for (int r : remove) {
                        tempList.remove(r + "");
                    }
                    int[] temp = stateToTemp(tempList);
                    state.setAll_temp(temp);
                    state.setTempState(temp[0]);

                    int[] speed = stateToSpeed(wsList);
                    state.setWindSpeedState(speed[0]);
                    state.setAll_windSpeed(speed);
                } else if ("S".equalsIgnoreCase(param[0])) {// 模式风速存在
                    int[] remove = StringUtil.parseIntArray(param[1], ",");
                    for (int r : remove) {
                        wsList.remove(r + "");
                    }
                    int[] speed = stateToSpeed(wsList);
                    // If every speed was removed, manual speed is switched off and the state keeps
                    // its previous speed array and value.
                    if (speed.length == 0){
                        state.setWindSpeedCanControl(false);// 无法进入手动模式 set为自动风
                    }else{
                        state.setWindSpeedState(speed[0]);
                        state.setAll_windSpeed(speed);
                    }
                    int[] temp = stateToTemp(tempList);
                    state.setAll_temp(temp);
                    state.setTempState(temp[0]);
                }
            }
        }
    }

    //String [] 转为 int [] 对应状态
    private int[] stateToSpeed(List<String> ids) {
        // Parses each string in order; an empty list gives an empty array.
        int[] wind = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            wind[i] = Integer.parseInt(ids.get(i));
        }
        return wind;
    }

    //String [] 转为 int [] 对应状态
    private int[] stateToTemp(List<String> ids) {
        int[] temp = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            temp[i] = Integer.parseInt(ids.get(i));
        }
        return temp;
    }

    /**
     * Maps curModel 0 to 4 to its state object; any other value gives null.
     */
    public ACStates getACCurModel() {
        if (curModel == 0) {
            return mCoolState;
        } else if (curModel == 1) {
            return mHeatState;
        } else if (curModel == 2) {
            return mAutoState;
        } else if (curModel == 3) {
            return mFanState;
        } else if (curModel == 4) {
            return mDryState;
        }
        return null;
    }

    /**
     * Looks up the requested mode's position in mAllModel. If that mode was removed, the position
     * and curModel stay unchanged, so with {0,2,3,4} asking for 1 keeps the current mode.
     */
    public void changeModelToHeatOrCool(int heatOrCool) {
        for (int i = 0; i < mAllModel.length; i++) {
            if (heatOrCool == mAllModel[i]) {
                curModelPosition = i;
            }
        }
        curModel = mAllModel[curModelPosition];
    }

    /**
     * Steps to the next remaining mode and wraps: with {0,2,3,4} at position 3, the next mode is
     * 0.
     */
    public int changeACModel() {
        int max = mAllModel.length - 1;
        curModelPosition = changeState(curModelPosition, 0, max);
        curModel = mAllModel[curModelPosition];
        return curModel;
    }

    /**
     * With a maximum of 1 this toggles between 1 and 0.
     */
    public int changePowerState() {
        powerState = changeState(powerState, 0, maxPowerState);
        return powerState;
    }

    public boolean ismCollCanUse() {
        return mCollCanUse;
    }

    public boolean ismHeatCanUse() {
        return mHeatCanUse;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    public boolean ismDirectIsOnly() {
        return mDirectIsOnly;
    }

    public int getmDirectType() {
        return mDirectType;
    }

    private int changeState(int curState, int initMinState, int maxState) {
        int newState;
        if (curState == maxState) {
            newState = initMinState;
        } else {
            newState = curState + 1;
        }
        return newState;
    }
}
