/*
 * Tracks one air conditioner's power, mode, fan speed, wind direction and temperature as plain
 * integers that step or cycle within bounds. Only the wind-direction bound comes from data,
 * through setAcIRData; the other bounds are fixed in the fields.
 */
package com.hzy.tvmao.ir.decode;

import com.hzy.tvmao.utils.StringUtil;

import java.util.HashMap;

public class ACState {
    private int powerState = 1;// 0:on,1:off
    private int modeState = 0;// 0:cool,1:heat,2:auto,3:fan,4:dry
    private int windSpeedState = 0;// 0:low,1:midlow,2:midhight,3:high

    private int windDirectState = 0;// 0:swing,1..n:fix1..n

    private int tmpState = 16;

    private int maxPowerState = 1;
    private int maxModeState = 4;
    private int maxWindSpeedState = 3;
    private int maxWindDirectState;

    private int minTmpState = 16;
    private int maxTmpState = 30;

    /**
     * The highest fixed-direction value is the last number in map entry 1506, so "0,1,2" gives 2.
     * With no entry or an empty list it is 1.
     */
    public void setAcIRData(HashMap<Integer, String> irDateMap) {
        int[] wind = StringUtil.parseIntArray(irDateMap
                .get(1506));
        if (wind != null && wind.length > 0) {
            maxWindDirectState = wind[wind.length - 1];
        } else {
            maxWindDirectState = 1;
        }
    }

    public int getPowerState() {
        return powerState;
    }

    public int getModeState() {
        return modeState;
    }

    public int getWindSpeedState() {
        return windSpeedState;
    }

    /**
     * 0:swing，1:fix1,2:fix2...
     */
    public int getWindDirectState() {
        return windDirectState;
    }

    public int getTmpState() {
        return tmpState;
    }

    public int changePowerState() {
        powerState = changeState(powerState, 0, maxPowerState);
        return powerState;
    }

    public int changeModeState() {
        modeState = changeState(modeState, 0, maxModeState);
        return modeState;
    }

    public int changeWindSpeedState() {
        windSpeedState = changeState(windSpeedState, 0, maxWindSpeedState);
        return windSpeedState;
    }

    /**
     * Cycles through fixed positions 1..max and skips swing (0). From max it wraps to 1, and from
     * swing it moves to 1.
     */
    public int changeWindDirectFixState() {
        windDirectState = changeState(windDirectState, 1, maxWindDirectState);
        return windDirectState;
    }

    // 摆风
    public int changeWindDirectSwingState() {
        windDirectState = 0;
        return windDirectState;
    }

    /**
     * Stops at maxTmpState rather than wrapping; decTmpState likewise stops at minTmpState.
     */
    public int addTmpState() {
        tmpState++;
        if (tmpState > maxTmpState) {
            tmpState = maxTmpState;
        }
        return tmpState;
    }

    public int decTmpState() {
        tmpState--;
        if (tmpState < minTmpState) {
            tmpState = minTmpState;
        }
        return tmpState;
    }

    /**
     * Wraps to initMinState only when curState equals maxState, otherwise adds one. With bounds
     * 0..4, 4 gives 0 and 2 gives 3.
     */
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
