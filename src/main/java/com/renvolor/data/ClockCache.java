/*
 * Mutable record of one scheduled device action: target device, attribute with its type and value,
 * target time, repeat days, two int flags and a note. It is filled through the constructor or
 * setters, then storeClock hands the whole object to the user data manager's addClock. Unlike
 * AlarmCache, every value is held per instance.
 */
package com.renvolor.data;

import com.renvolor.app.DataManager;

public class ClockCache {
	/**
	 * Starts at -1 and neither constructor sets it; only setId changes it.
	 */
	private Long id = (long) -1;
	private int deviceId = 0;
	private String attr = null;
	private String attrType = null;
	private String attrValue = null;
	private String targetTime = null;
	private String repeatDaysOfWeek = null;
	/**
	 * Both flags are plain ints that default to 0; nothing here limits their range.
	 */
	private int repeatValid = 0;
	private int valid = 0;
	private String note = null;
	private UserDataManager mUserDataManager;

	/**
	 * Leaves id at -1, deviceId and both flags at 0, and every string null.
	 */
	public ClockCache(){		
	}
	/**
	 * Argument order differs from field order: note comes before valid and repeatValid, so
	 * positional calls must follow this signature.
	 */
	public ClockCache( int deviceId, String attr, String attrType, String attrValue, String targetTime, 
			String repeatDaysOfWeek, String note, int valid, int repeatValid) {
		this.deviceId = deviceId;
		this.attr = attr;
		this.attrType = attrType;
		this.attrValue = attrValue;
		this.targetTime = targetTime;
		this.repeatDaysOfWeek = repeatDaysOfWeek;
		this.note = note;
		this.valid = valid;
		this.repeatValid = repeatValid;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getDeviceId() {
		return deviceId;
	}
	
	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}

	public String getAttrType() {
		return attrType;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setTargetTime(String targetTime) {
		this.targetTime = targetTime;
	}

	public String getTargetTime() {
		return targetTime;
	}

	public void setRepeatDaysOfWeek(String repeatDaysOfWeek) {
		this.repeatDaysOfWeek = repeatDaysOfWeek;
	}

	public String getRepeatDaysOfWeek() {
		return repeatDaysOfWeek;
	}

	public void setRepeatValid(int repeatValid) {
		this.repeatValid = repeatValid;
	}

	public int getRepeatValid() {
		return repeatValid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public int getValid() {
		return valid;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void storeClock() {
		// The manager is looked up from the DataManager singleton on each call and kept in the
		// instance field.
		mUserDataManager = DataManager.getInstance().getUserDataManager();
		mUserDataManager.addClock(this);
	}	
}
