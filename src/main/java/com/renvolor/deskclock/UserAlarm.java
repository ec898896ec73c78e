/*
 * Holds one program reminder: the device and channel it is for, the program name, the start and
 * end times as hour and minute, and a day of the month. It is a plain bean with no checks, so
 * values are read back exactly as they were set.
 */
package com.renvolor.deskclock;

/**
 * A stored program reminder: the instance twin of the static AlarmCache, one object per row of
 * user_alarm_tb.
 */
public class UserAlarm {
    /**
     * Stays 0 until setMId is called; it is read back through getmId.
     */
    private int mId;
    private String device;
    private String program;
    private String channel;
    /**
     * Start and end are stored with no range check, and nothing here ties the end time to the
     * start time.
     */
    private int hourOfDay;
    private int minute;
    private int endHourOfDay;
    private int endMinute;
    /**
     * Only the day of the month is kept; no month or year is stored with it.
     */
    private int dayOfMonth;

    /**
     * Sets the device field; getUserDevice reads it back.
     */
    public void setUserDevice(String device) {
        this.device = device;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setMId(int id) {
        this.mId = id;
    }

    public void setHourOfDay(int hour) {
        this.hourOfDay = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setEndHourOfDay(int hour) {
        this.endHourOfDay = hour;
    }

    public void setEndMinute(int minute) {
        this.endMinute = minute;
    }

    public void setDayOfMonth(int day) {
        this.dayOfMonth = day;
    }

    public int getMinute() {
        return minute;
    }

    public int getHourOfDay() {
        return hourOfDay;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getEndHourOfDay() {
        return endHourOfDay;
    }

    public int getmId() {
        return mId;
    }

    public String getProgram() {
        return program;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserDevice() {
        return device;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
