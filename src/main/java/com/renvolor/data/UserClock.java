/*
 * Serializable record of a scheduled device action with the same fields as ClockCache but no id
 * and no store step. It holds target device, attribute with its type and value, target time,
 * repeat days, two int flags and a note, all set through setters.
 */
package com.renvolor.data;

import java.io.Serializable;

public class UserClock implements Serializable {

	/**
	 * A fixed serial version id lets saved instances be read back while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 53845562110977125L;

	/**
	 * With only the implicit constructor, deviceId and both flags start at 0 and every string at
	 * null.
	 */
	private int deviceId = 0;
	private String attr = null;
	private String attrType = null;
	private String attrValue = null;
	private String targetTime = null;
	/**
	 * Kept as an opaque string; nothing here parses or checks the target time or the day list.
	 */
	private String repeatDaysOfWeek = null;
	private int repeatValid = 0;
	private int valid = 0;
	private String note = null;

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
}
