/*
 * Holds one TV program's name and its start and finish moments, each kept twice: as a packed day
 * number for the calendar date and as epoch milliseconds for the clock time. The constructor fixes
 * the start and the local zone's hour offset, and setFinishTime must be called afterwards,
 * otherwise the finish fields read as zero. The getters unpack these values, and
 * getShortTimeString and print format them for display.
 */
package com.renvolor.tv;

import java.util.Date;

/**
 * 电视节目
 */
public class Program {
	private String mName;
	/**
	 * Example: 2015-03-10 packs to 749580 + 62 + 9 = 749651, and the date getters reverse it with
	 * /31, %12 and %31.
	 */
	private int mStartDate;		// year * 12 * 31 + (month - 1) * 31 + day - 1
	private int mFinishDate;
	private long mStartTime;	// Date.getTime()
	private long mFinishTime;
	private short mHourOffset;	// 时区偏移（小时）
	
	public Program(String name, int year, int month, int date, int hour, int minute, int second) {
		mName = name;
		mStartDate = year * 12 * 31 + (month - 1) * 31 + date - 1;
		// The deprecated Date constructor takes years since 1900 and a zero-based month and reads
		// the fields in the default time zone.
		Date dateTime = new Date(year - 1900, month - 1, date, hour, minute, second);
		mStartTime = dateTime.getTime();
		// getTimezoneOffset returns UTC minus local time in minutes, so a UTC+8 zone gives -480
		// and stores -8; the hour getters subtract it for both start and finish.
		mHourOffset = (short) (dateTime.getTimezoneOffset() / 60);
	}
	
	void setFinishTime(int year, int month, int date, int hour, int minute, int second) {
		mFinishDate = year * 12 * 31 + (month - 1) * 31 + date - 1;
		Date dateTime = new Date(year - 1900, month - 1, date, hour, minute, second);
		mFinishTime = dateTime.getTime();
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Zero-pads each part to two digits, so a start of 9:05 and a finish of 10:30 give
	 * "09:05-10:30".
	 */
	public String getShortTimeString() {
		Integer startHour = getStartHour();
		Integer startMinute = getStartMinute();
		String hour = startHour < 10 ? ("0" + startHour.toString()) : startHour.toString();
		String minute = startMinute < 10 ? ("0" + startMinute.toString()) : startMinute.toString();
		String string1 = hour + ":" + minute;
		
		Integer finishHour = getFinishHour();
		Integer finishMinute = getFinishMinute();
		hour = finishHour < 10 ? ("0" + finishHour.toString()) : finishHour.toString();
		minute = finishMinute < 10 ? ("0" + finishMinute.toString()) : finishMinute.toString();
		String string2 = hour + ":" + minute;
		
		return string1 + "-" + string2;
	}
	
	public int getStartYear() {
		return mStartDate / 31 / 12;
	}
	
	public int getStartMonth() {
		return (mStartDate / 31 % 12 + 1);
	}
	
	public int getStartDay() {
		return (mStartDate % 31 + 1);
	}
	
	public long getStartTime() {
		return mStartTime;
	}
	
	public int getStartHour() {
		// Whole hours since the epoch in UTC, shifted by the stored offset and taken mod 24; the
		// minute and second getters read the epoch milliseconds with no shift.
		return (int)(mStartTime / (1000 * 60 * 60) - mHourOffset) % 24;
	}
	
	public int getStartMinute() {
		return (int)(mStartTime / (1000 * 60) % 60);
	}
	
	public int getStartSecond() {
		return (int)(mStartTime / (1000) % 60);
	}
	
	public int getFinishYear() {
		return (mFinishDate / 31 / 12);
	}
	
	public int getFinishMonth() {
		return (mFinishDate / 31 % 12 + 1);
	}
	
	public int getFinishDay() {
		return (mFinishDate % 31 + 1);
	}
	
	public long getFinishTime() {
		return mFinishTime;
	}
	
	public int getFinishHour() {
		return (int)(mFinishTime / (1000 * 60 * 60) - mHourOffset) % 24;
	}
	
	public int getFinishMinute() {
		return (int)(mFinishTime / (1000 * 60) % 60);
	}
	
	public int getFinishSecond() {
		return (int)(mFinishTime / (1000) % 60);
	}
	
	public void print() {
		System.out.printf("%d-%d-%d  ", getStartYear(), getStartMonth(), getStartDay());
		System.out.printf("%s:%s:%s - ", getStartHour(), getStartMinute(), getStartSecond());
		System.out.printf("%d-%d-%d  ", getFinishYear(), getFinishMonth(), getFinishDay());
		System.out.printf("%s:%s:%s  ", getFinishHour(), getFinishMinute(), getFinishSecond());
		System.out.printf("%s\n", mName);
	}
	
}
