package com.renvolor.service;

import android.content.Context;

/**
 * The speech front end that the remote screens start when they show and stop when they leave.
 * Only these two entry points exist so far; the recogniser behind them is still to be written.
 */
public class VoiceService {

	public static void start(Context context) {
	}

	public static void stop(Context context) {
	}
}
