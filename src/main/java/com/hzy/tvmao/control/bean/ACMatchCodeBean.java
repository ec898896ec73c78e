/*
 * Mutable holder that pairs an integer type with an IrData, receives an ACStateControl later
 * through its setter, and keeps a canUse flag that starts false until setCanUse changes it.
 */
package com.hzy.tvmao.control.bean;

import com.hzy.tvmao.ir.decode.ACStateControl;
import com.kookong.app.data.IrData;

public class ACMatchCodeBean {

	/**
	 * These are instance fields, not static, so a caller needs an object to read the values 1 and
	 * 0.
	 */
	public final int KEY_OK = 1;
	public final int KEY_ERROR = 0;

	private int type;
	private ACStateControl acStateControl;
	private IrData irData;
	private boolean canUse = false;

	public ACMatchCodeBean(int type, IrData irData) {
		this.type = type;
		this.irData = irData;
		this.canUse = false;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ACStateControl getAcStateControl() {
		return acStateControl;
	}

	public void setAcStateControl(ACStateControl acStateControl) {
		this.acStateControl = acStateControl;
	}

	public IrData getIrData() {
		return irData;
	}

	public void setIrData(IrData irData) {
		this.irData = irData;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

}
