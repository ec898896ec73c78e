package com.renvolor.ble;

/**
 * Used to save the frequency and signal data of the captured infrared signal.
 */
public class Signal {

	// recorded frequency of the signal
	int frequency = 0;

	// recorded signal data
	int[] signal = new int[0];
 
	/**
	 * Keeps the given array reference rather than a copy.
	 */
	public Signal(int frequency, int[] signal) {

		this.frequency = frequency;
		this.signal = signal;
	}
}
