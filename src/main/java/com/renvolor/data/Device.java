/*
 * Describes one remote-controlled device by type, brand and model, plus a raw button string. The
 * full constructor splits that string into parallel joined lists of names, custom names, formats,
 * codings and pulses, and counts the entries. getName builds a display label from the brand and
 * type, which are mapped through Globals.lookupZhName when the phone language is "ZH". Frequency,
 * AC tags and remoter id are kept as strings for callers.
 */
package com.renvolor.data;

import com.renvolor.Globals;

import java.io.Serializable;

public class Device implements Serializable {

	private String mFrequency;
	private String type;
	private String brand;
	private String model;
	/**
	 * The button strings start empty so parseButtons can tell the first appended value from later
	 * ones.
	 */
	private String buttons = "";
	private String settings;
	private String buttonNames = "";
	private String buttonCustomNames = "";
	private String buttonFormats = "";
	private String buttonCodings = "";
	private String buttonPulses = "";
	private String mAcTags;
	private String mRemoterId;

	/**
	 * Counts only entries with at least four fields; it is never reset, so each parseButtons call
	 * adds to it.
	 */
	private int buttonCount = 0;

	public Device(String type, String brand, String model) {
		this.type = type;
		this.brand = brand;
		this.model = model;
	}

	/**
	 * A null buttons string skips parsing and leaves the raw buttons null; a null settings leaves
	 * settings null; reomterId is kept as its decimal string.
	 */
	public Device(String type, String brand, String model, String buttons, String settings, String acTags, int reomterId){
		this.type = type;
		this.brand = brand;
		this.model = model;
		this.buttons = buttons;

		if (buttons != null) {
			parseButtons(buttons);
		}
		if(settings != null){
			this.settings = settings;
		}
		this.mAcTags = acTags;

		mRemoterId = String.valueOf(reomterId);
	}

	public String getRemoterId() {
		return mRemoterId;
	}

	public void setRemoterId(String remoterId) {
		mRemoterId = remoterId;
	}

	public String getAcTags() {
		return mAcTags;
	}

	public void setAcTags(String acTags) {
		mAcTags = acTags;
	}


	public String getFrequency() {
		return mFrequency;
	}

	public void setFrequency(String frequency) {
		mFrequency = frequency;
	}

	// Entries are separated by "==", fields within an entry by "="
	public void parseButtons(String buttons){
		String btns[] = buttons.split("==");
		for (int i = 0; i < btns.length; i++) {
			// Example: entry "A=B=F=C=P" adds name A, custom name B, format F, coding C and pulse
			// P and increments buttonCount; an entry with fewer than four fields is skipped.
			String nam[] = btns[i].split("=");
			if (nam.length >= 4) {
				String name = nam[0];

				if (buttonNames.isEmpty()) {
					buttonNames = name;
				} else {
					// Names, custom names and pulses are rejoined with "=", while formats and
					// codings are rejoined with ",".
					buttonNames += "=" + name;
				}
				String custom_name = nam[1];
				if (buttonCustomNames.isEmpty()) {
					buttonCustomNames = custom_name;
				} else {
					buttonCustomNames += "=" + custom_name;
				}
				String format = nam[2];
				if (buttonFormats.isEmpty()) {
					buttonFormats = format;
				} else {
					buttonFormats += "," + format;
				}
				String coding = nam[3];
				if (buttonCodings.isEmpty()) {
					buttonCodings = coding;
				} else {
					buttonCodings += "," + coding;
				}
				// A pulse is appended only for five-field entries, so the pulse list can be
				// shorter than the others and its positions need not match button positions;
				// entries with more than five fields keep only their first four.
				if(nam.length == 5){
					String pulse = nam[4];
					if (buttonPulses.isEmpty()) {
						buttonPulses = pulse;
					} else {
						buttonPulses += "=" + pulse;
					}
				}

				buttonCount++;
			}
		}
	}

	public String getButtonCustomNames() {
		return buttonCustomNames;
	}

	public String getButtonNames(){
		return buttonNames;
	}

	public String getButtonFormats() {
		return buttonFormats;
	}

	public String getButtonCodings() {
		return buttonCodings;
	}

	public String getButtonPulses(){
		return buttonPulses;
	}
	public int getButtonCount() {
		return buttonCount;
	}

	/**
	 * Appends to the raw string with ",", not "==", and does not reparse, so the parsed lists and
	 * count stay unchanged.
	 */
	public void addButton(String b) {
		if (this.buttons.isEmpty())
			this.buttons = b;
		else
			this.buttons += "," + b;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getButtons() {
		return buttons;
	}

	public void setButtons(String btns) {
		buttons = btns;
	}

	public String getSettings() {
		return settings;
	}

	public String getDisplayType() {
		// For "ZH" the stored type is used as a lookup key; otherwise it is returned as stored.
		if (Globals.myPhone.language().equals("ZH")) {
			return Globals.lookupZhName(type);
		}
		return type;
	}

	public String getDisplayBrand() {
		if (Globals.myPhone.language().equals("ZH")) {
			return Globals.lookupZhName(brand);
		}
		return brand;
	}

	public String getName() {
		// For CABLE devices the model alone is the name.
		if (type.equals("CABLE"))
			return model;
		else {
			String brand = getDisplayBrand();
			String type = getDisplayType();
			// An empty brand or type throws StringIndexOutOfBoundsException here.
			char lastChar = brand.charAt(brand.length() - 1);
			char firstChar = type.charAt(0);
			// Separate with a space only when both parts are Latin letters at the boundary
			boolean brandOk = ((lastChar >= 'A' && lastChar <= 'Z') || (lastChar >= 'a' && lastChar <= 'z'));
			boolean typeOk = (firstChar >= 'A' && firstChar <= 'Z');
			if (brandOk && typeOk)
				return getDisplayBrand() + " " + getDisplayType();
			else
				return getDisplayBrand() + getDisplayType();
		}
	}
}
