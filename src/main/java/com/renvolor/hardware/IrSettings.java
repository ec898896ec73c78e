/*
 * A serializable holder for three IR sending parameters: the repeat counts for power and for other
 * signals, plus a sleep time. The no-argument constructor gives 1, 1 and 200. Setters store any
 * int without checking its range.
 */
package com.renvolor.hardware;

import java.io.Serializable;

public class IrSettings implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable as long as the three int fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int mPowerRepeatCount;
	private int mSignalRepeatCount;
	private int mSleepTime;

	public IrSettings(){
		mPowerRepeatCount = 1;
		mSignalRepeatCount = 1;
		mSleepTime = 200;
	}

	public IrSettings(int powerRepeatCount, int signalRepeatCount, int sleepTime) {
		mPowerRepeatCount = powerRepeatCount;
		mSignalRepeatCount = signalRepeatCount;
		mSleepTime = sleepTime;
	}

	public int getPowerRepeatCount() {
		return mPowerRepeatCount;
	}
	public void setPowerRepeatCount(int powerRepeatCount) {
		mPowerRepeatCount = powerRepeatCount;
	}
	public int getSignalRepeatCount() {
		return mSignalRepeatCount;
	}
	public void setSignalRepeatCount(int signalRepeatCount) {
		mSignalRepeatCount = signalRepeatCount;
	}
	public int getSleepTime() {
		return mSleepTime;
	}
	public void setSleepTime(int sleepTime) {
		mSleepTime = sleepTime;
	}
}
