/*
 * Stores itself in a static field on creation, so getInstance returns it afterwards and null
 * before onCreate. It also asks AppUtil for the screen size at startup.
 */
package com.renvolor.base;

import android.app.Application;

import org.normelor.lib.util.AppUtil;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	/**
	 * 200 lies outside any valid latitude or longitude in degrees.
	 */
	public static double latitude = 200;
	public static double longtitude = 200;
	public static String MY_SHARE_DATA = "color_share";

	public static String BPUSH_VALUE = "";
	public static String phoneNumber;
	public static String deviceInfo;
	public static String networkType;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 获取分辨率大小
		AppUtil.getScreenWidth(this);
        AppUtil.getScreenHeight(this);
	}

	public static BaseApplication getInstance() {
		return instance;
	}
}
