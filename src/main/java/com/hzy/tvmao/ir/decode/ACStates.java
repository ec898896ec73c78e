/*
 * Holds one mode's settings: the allowed fan speeds, wind directions and temperatures as arrays,
 * plus a position index into each and the value at that position. The change, add and dec methods
 * move a position and copy the array value into the matching state field. all_temp must be set
 * before setTempState, because setTempState searches it. The getters return -1 when temperature is
 * not controllable or the mode has no fan speed.
 */
package com.hzy.tvmao.ir.decode;

import java.io.Serializable;

public class ACStates implements Serializable {

    private static final long serialVersionUID = 1L;

    private int modeState;// 0:cool,1:heat,2:auto,3:fan,4:dry

    //风速，风向，温度 ：将风速，风向，温度组合成了一个整理的string数组，0,1,2,3
    // 1.根据数组长度来设置不同的功能 0长度 无法改变
    private String modelName;
    private int windSpeedState = 0;// 0:low,1:midlow,2:midhight,3:high
    private int windDirectState = 0;// 0:swing,1..n:fix1..n
    private int tempState = 16;
    private int directType;// 0:DIRECT_AUTO,1:DIRECT_FIX,2:DIRECT_COMPRE
    private boolean tempCanControl = true;
    private boolean windSpeedCanControl = true;
    private boolean hasWindSpeed = true;

    /**
     * ACStateControl passes one array object to all five modes, so this may be shared.
     */
    private int[] all_windDirect;


    private int[] all_temp;
    private int[] all_windSpeed;

    /**
     * Indexes into all_windSpeed, all_windDirect and all_temp.
     */
    private int curSpeedPosition = 0;
    private int curDirectPosition = 0;
    private int curTempPosition = 0;

    private int minTmpState;
    private int maxTmpState;

    // 为true时 定风之后切回摇摆(位置0)
    private boolean changeDirectToAuto = false;

    public ACStates(int modeState, String modelName) {
        this.modeState = modeState;
        this.modelName = modelName;

        this.minTmpState = 16;
        this.maxTmpState = 30;
    }


    public ACStates() {
        this.minTmpState = 16;
        this.maxTmpState = 30;
    }


    public int getModeState() {
        return modeState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }


    // 有风速时返回其值 没有时返回-1
    public int getWindSpeedState() {
        // Only hasWindSpeed decides the -1; windSpeedCanControl is not checked here.
        if(hasWindSpeed){// 可以进入手动
            return windSpeedState;
        }else{
            return -1;
        }
    }

    public void setWindSpeedState(int windSpeedState) {
        this.windSpeedState = windSpeedState;
    }

    /**
     * 0:swing，1:fix1,2:fix2...
     */
    public int getWindDirectState() {
        return windDirectState;
    }

    public void setWindDirectState(int windDirectState) {
        this.windDirectState = windDirectState;
    }

    public int getTempState() {
        if(!tempCanControl){
            return -1;
        }
        return tempState;
    }

    /**
     * The position is searched before the value is stored. A value missing from all_temp leaves
     * the old position, so add and dec then step from there. Example: with all_temp {16,18,20} at
     * position 0, setTempState(19) keeps position 0, and the next addTmpState gives 18.
     */
    public void setTempState(int tempState) {
        searchTmpPosition(tempState + "");
        this.tempState = tempState;
    }

    public boolean isWindSpeedCanControl() {
        return windSpeedCanControl;
    }

    public void setWindSpeedCanControl(boolean windSpeedCanControl) {
        this.windSpeedCanControl = windSpeedCanControl;
    }

    public boolean isHasWindSpeed() {
        return hasWindSpeed;
    }

    public void setHasWindSpeed(boolean hasWindSpeed) {
        this.hasWindSpeed = hasWindSpeed;
    }

    public boolean isTempCanControl() {
        return tempCanControl;
    }

    public void setTempCanControl(boolean tempCanControl) {
        this.tempCanControl = tempCanControl;
    }

    public int[] getAll_windDirect() {
        return all_windDirect;
    }

    public void setAll_windDirect(int[] all_windDirect) {
        // Resets the value to the first entry but leaves curDirectPosition as it was.
        this.all_windDirect = all_windDirect;
        this.windDirectState = all_windDirect[0];
    }

    public int[] getAll_windSpeed() {
        return all_windSpeed;
    }

    public void setAll_windSpeed(int[] all_windSpeed) {
        this.all_windSpeed = all_windSpeed;
    }

    public int[] getAll_temp() {
        return all_temp;
    }

    public void setAll_temp(int[] all_temp) {
        this.all_temp = all_temp;
    }

    public boolean isChangeDirectToAuto() {
        return changeDirectToAuto;
    }

    public void setChangeDirectToAuto(boolean changeDirectToAuto) {
        this.changeDirectToAuto = changeDirectToAuto;
    }

    public void setDirectType(int directType) {
        this.directType = directType;
    }

    /**
     * Cycles through the allowed speeds by position, so with {0,1} the value goes from 0 to 1 and
     * back to 0.
     */
    public int changeWindSpeedState() {
        int max = all_windSpeed.length - 1;
        curSpeedPosition = changeState(curSpeedPosition, 0, max);
        windSpeedState = all_windSpeed[curSpeedPosition];
        return windSpeedState;
    }

    public int changeWindDirect() {
        // Swing-only and fixed-only both cycle through every entry; only the combined type uses
        // the swing/fixed logic in changeWindDirectState.
        switch (directType) {
            case 0:// DIRECT_AUTO
                changeOnlyWindDorectState();
                break;
            case 1:// DIRECT_FIX
                changeOnlyWindDorectState();
                break;
            case 2:// DIRECT_COMPRE
                changeWindDirectState();
                break;
            default:
                break;
        }
        return windDirectState;
    }

    /**
     * From swing (position 0) it moves to the first fixed position. After that it returns to swing
     * when changeDirectToAuto is set, and otherwise cycles among positions 1 to last. With the
     * default {0,1} and the flag off, it stays at 1 after the first step.
     */
    public int changeWindDirectState() {
        if (curDirectPosition == 0) {
            curDirectPosition = 1;
        } else if (changeDirectToAuto) {
            curDirectPosition = 0;
        } else {
            curDirectPosition = changeState(curDirectPosition, 1, all_windDirect.length - 1);
        }
        windDirectState = all_windDirect[curDirectPosition];
        return windDirectState;
    }

    public int changeOnlyWindDorectState() {
        // Cycles every position including swing: with {0,1,2} it goes 0, 1, 2, 0.
        curDirectPosition = changeState(curDirectPosition, 0, all_windDirect.length - 1);
        windDirectState = all_windDirect[curDirectPosition];
        return windDirectState;
    }

    public int addTmpState() {
        // Clamps at the last entry instead of wrapping; decTmpState clamps at the first.
        curTempPosition++;
        if (curTempPosition > all_temp.length - 1) {
            curTempPosition = all_temp.length - 1;
        }
        tempState = all_temp[curTempPosition];
        return tempState;
    }

    public int decTmpState() {
        curTempPosition--;
        if (curTempPosition < 0) {
            curTempPosition = 0;
        }
        tempState = all_temp[curTempPosition];
        return tempState;
    }

    /**
     * Compares text forms and keeps the first match; no match leaves curTempPosition unchanged.
     */
    private void searchTmpPosition(String search) {
        for (int i = 0; i < all_temp.length; i++) {
            if (search.equals(all_temp[i] + "")) {
                curTempPosition = i;
                break;
            }
        }
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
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
