package com.renvolor.device.airPadProSetting;

/**
 * A message on AirPadProSettingRxBus: its name (one of AirPadProSettingConfig's keys) and the
 * brightness value or the time that goes with it.
 */
public class EventMsg {

    private String msg;
    /**
     * Both value and time are always present. Which one matters depends on msg, and the other
     * stays 0 unless set.
     */
    private int value;
    private long time;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
