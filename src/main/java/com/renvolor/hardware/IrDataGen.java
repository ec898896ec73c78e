/*
 * A Java facade over the native PatternGen library, which loads once when the class initializes.
 * Each public method forwards unchanged to its native counterpart. genPattern takes a rule and a
 * code string; patterns(), carrier_frequency() and getState() take no input, so they report
 * whatever the native side currently holds.
 */
package com.renvolor.hardware;

import java.io.Serializable;

public class IrDataGen implements Serializable {

	public enum ACButtonType {
		kMode,       
		kPower,
		kWind,        
		kVerSwept,    
		kHorSwept,   
		kSleep,        
		kSuper,   
		kLight,  
		kHealthy,
		kDry,    
		kVentilate, 
		kEnergy,     
		kUp,        
		kDown,             
		kUndefine
	};

	private static final long serialVersionUID = 7195940913806708264L;
	static {
		System.loadLibrary("PatternGen");
	}

	/**
	 * Returns the native result as is; false is the only failure signal that reaches Java.
	 */
	public boolean genPattern(String rule, String code) {
		return genPatternNative(rule, code);
	}

	public void setPostProcess(boolean post_process) {
		setPostProcessNative(post_process);
	}

	public int[] patterns() {
		return patternsNative();
	}

	public int carrier_frequency() {
		return carrierFrequencyNative();
	}

	public String getState() {
		return getStateNative();
	}

	public boolean isEncodingTypeSupported(int encodingTypeVal) {
		return isEncodingTypeSupportedNative(encodingTypeVal);
	}

	public native boolean genPatternNative(String rule, String code);
	public native void setPostProcessNative(boolean post_process);
	public native int[] patternsNative();
	public native int carrierFrequencyNative();
	public native String getStateNative();
	public native boolean isEncodingTypeSupportedNative(int encodingTypeVal);
}
