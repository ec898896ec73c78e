/*
 * Holds one alarm's device, channel, program, start and end time and day of month in static fields
 * that static setters fill and instance getters read back; storeAlarm then passes the instance to
 * the user data manager's addAlarm.
 */
package com.renvolor.data;

import com.renvolor.app.DataManager;

/**
 * All instances share the same static values, so a getter on any instance returns whatever the
 * latest setter call stored, read when the getter is called, not when the instance was made.
 */
public class AlarmCache {
	/**
	 * Until its setter runs, each int field reads as 0 and each string as null.
	 */
	private static int temp_mId;
	private static String temp_device;
	private static String temp_program;
	private static String temp_channel;
	private static int temp_hourOfDay;
	private static int temp_minute;
	private static int end_hourofday;
	private static int end_minute;
	private static int temp_dayOfMonth;
	/**
	 * Unlike the alarm values, this is per instance and is assigned only when storeAlarm runs.
	 */
	private UserDataManager mUserDataManager;

	public static void setUserDevice(String device) {
		temp_device = device;
	}

	public static void setChannel(String channel) {
		temp_channel = channel;
	}

	public static void setProgram(String program) {
		temp_program = program;
	}

	public static void setMId(int id) {
		temp_mId = id;
	}

	public static void setHourOfDay(int Hour) {
		temp_hourOfDay = Hour;
	}

	public static void setMinute(int minute) {
		temp_minute = minute;
	}
	public static void setEndHourOfDay(int Hour){
		end_hourofday =Hour;
	}
	public static void setEndMinute(int minute){
		end_minute =minute;
	}
	public static void setDayOfMonth(int day) {
		temp_dayOfMonth = day;
	}

	public int getMinute() {
		return temp_minute;
	}

	public int getHourOfDay() {
		return temp_hourOfDay;
	}
	public int getEndMinute() {
		return end_minute;
	}
	public int getEndHourOfDay() {
		return end_hourofday;
	}
	public int getmId() {
		return temp_mId;
	}

	public String getProgram() {
		return temp_program;
	}

	public String getChannel() {
		return temp_channel;
	}

	public String getUserDevice() {
		return temp_device;
	}

	public int getDayOfMonth() {
		return temp_dayOfMonth;
	}

	public void storeAlarm() {
		// The manager comes from the DataManager singleton on every call, so no constructor setup
		// is needed before storing.
		mUserDataManager = DataManager.getInstance().getUserDataManager();
		mUserDataManager.addAlarm(this);
	}
}
