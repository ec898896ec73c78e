package com.hzy.tvmao.ir.ac;

import com.hzy.tvmao.ir.decode.ACStates;

/**
 * Stand-in for the IR-cloud SDK's per-mode AC model (closed, not served by any registry). It
 * wraps the tree's ACStates for one mode, which already holds that mode's allowed temperatures
 * and wind speeds as read from tags 1501-1505, and adds the checks the screens rely on.
 * setTemperature and setTargetWindSpeed return 1 when applied, 0 when this mode cannot change
 * that value, and -1 when the value is not allowed in this mode.
 */
public class ACModelV2 {
    private final ACStates mState;

    public ACModelV2(ACStates state) {
        mState = state;
    }

    /** 0 cool, 1 heat, 2 auto, 3 fan, 4 dry. */
    public int getModelType() {
        return mState.getModeState();
    }

    public boolean isTempCanControl() {
        return mState.isTempCanControl();
    }

    public boolean isWindSpeedCanControl() {
        return mState.isWindSpeedCanControl();
    }

    /** -1 when this mode cannot change the temperature. */
    public int getCurTmp() {
        return mState.getTempState();
    }

    public int getLowTmp() {
        int[] temps = mState.getAll_temp();
        return temps[0];
    }

    public int getHighTmp() {
        int[] temps = mState.getAll_temp();
        return temps[temps.length - 1];
    }

    /** 0 auto, 1 low, 2 medium, 3 high; -1 when the mode has no wind speed. */
    public int getCurWindSpeed() {
        return mState.getWindSpeedState();
    }

    public void increaseTmp() {
        if (mState.isTempCanControl()) {
            mState.addTmpState();
        }
    }

    public void decreaseTmp() {
        if (mState.isTempCanControl()) {
            mState.decTmpState();
        }
    }

    public void changeWindSpeed() {
        if (mState.isWindSpeedCanControl()) {
            mState.changeWindSpeedState();
        }
    }

    public int setTemperature(int temperature) {
        if (!mState.isTempCanControl()) {
            return 0;
        }
        if (indexOf(mState.getAll_temp(), temperature) < 0) {
            return -1;
        }
        mState.setTempState(temperature);
        return 1;
    }

    /** Steps through the mode's speed list, so later changes go on from the new speed. */
    public int setTargetWindSpeed(int windSpeed) {
        if (!mState.isWindSpeedCanControl()) {
            return 0;
        }
        int[] speeds = mState.getAll_windSpeed();
        if (indexOf(speeds, windSpeed) < 0) {
            return -1;
        }
        for (int i = 0; i < speeds.length && mState.getWindSpeedState() != windSpeed; i++) {
            mState.changeWindSpeedState();
        }
        return 1;
    }

    static int indexOf(int[] values, int value) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
