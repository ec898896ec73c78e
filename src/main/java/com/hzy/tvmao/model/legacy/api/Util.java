/*
 * Static helpers that cache device and app details and do small conversions. getIMEI and
 * getVersion look up their values through the app context once and keep them in static fields.
 * setCurrentTime records the skew between server and phone clocks, both in DataStoreUtil and in
 * memory. The other methods close streams quietly, build channel logo URLs, hex-encode bytes, hide
 * the soft keyboard and describe a time span.
 */
package com.hzy.tvmao.model.legacy.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.utils.DataStoreUtil;

import java.io.Closeable;
import java.io.IOException;

public final class Util {
	private static final String PREF_NOW_TIME = "now_time"; // 保存“服务器时间|本地时间”
	private static String sVersionCode, sVersionName;
	private static String sIMEI;
	private static int nowTime = -1;
	private static int localNowTime = -1;

	public static String getIMEI() {
		// Tries the telephony device id, then ANDROID_ID, then the Wi-Fi MAC, and falls back to
		// "0", so the cached value is never empty after the first call.
		if (sIMEI == null) {
			TelephonyManager tm = (TelephonyManager) KookongSDK.getContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			if (tm != null) {
				sIMEI = tm.getDeviceId();
			}
			if (TextUtils.isEmpty(sIMEI)) {
				sIMEI = Settings.Secure.getString(KookongSDK.getContext().getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			if (TextUtils.isEmpty(sIMEI)) {
				WifiManager wifi = (WifiManager) KookongSDK.getContext().getSystemService(
						Context.WIFI_SERVICE);
				if (wifi != null) {
					sIMEI = wifi.getConnectionInfo().getMacAddress();
				}
			}
			if (TextUtils.isEmpty(sIMEI)) {
				sIMEI = "0";
			}
		}
		return sIMEI;
	}

	/**
	 * 获取版本
	 *
	 * @param isVersionName true返回versionName，false返回versionCode
	 * @return 版本
	 */
	public static String getVersion(boolean isVersionName) {
		// A single package lookup fills both fields; if the lookup fails they stay null and the
		// next call tries again.
		if ((isVersionName && sVersionName == null) || (!isVersionName && sVersionCode == null)) {
			PackageManager pm = KookongSDK.getContext().getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(KookongSDK.getContext().getPackageName(), 0);
				sVersionName = pi.versionName;
				sVersionCode = String.valueOf(pi.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return isVersionName ? sVersionName : sVersionCode;
	}

	public static void setCurrentTime(int serverNowTime) {
		int curTime = (int) (System.currentTimeMillis() / 1000); // 当前手机时间（秒）
		int diffTime = Math.abs(serverNowTime - curTime);
		// A skew over 60 seconds stores "server|local" seconds, so server 1000 and phone 900 give
		// "1000|900". Otherwise the stored pair is removed and both fields become 0. Memory
		// changes only if the store call succeeds.
		if (diffTime > 60) {
			String val = serverNowTime + "|" + curTime;
			if (DataStoreUtil.i().putString(PREF_NOW_TIME, val)) {
				nowTime = serverNowTime;
				localNowTime = curTime;
			}
		} else {
			if (DataStoreUtil.i().remove(PREF_NOW_TIME)) {
				nowTime = 0;
				localNowTime = 0;
			}
		}
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	public static String getChannelLog(String imgPath) {
		// A relative path gets a logo base URL, one for .gif files and another for everything
		// else; a path starting with http is returned unchanged.
		if (!imgPath.startsWith("http")) {
			if (imgPath.endsWith(".gif")) {
				return "http://img.example/tvstation/logo/" + imgPath;
			} else {
				return "http://img.example/channel/logo/" + imgPath;
			}
		}
		return imgPath;
	}

	/**
	 * 字节数组转为16进位字符串表示形式
	 *
	 * @param buf
	 *            字节数组
	 * @return hexstr
	 */
	public static final String toHexString(byte[] buf) {
		StringBuilder strBuf = new StringBuilder(buf.length * 2);
		for (int i = 0; i < buf.length; i++) {
			// A byte below 0x10 gets a leading zero so every byte is two hex digits: 0x0A becomes
			// "0a".
			if (((int) buf[i] & 0xff) < 0x10)
				strBuf.append("0");
			strBuf.append(Long.toString((int) buf[i] & 0xff, 16));
		}
		return strBuf.toString();
	}

	public static void hideSoftKeyboard(Context context, View... views) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (View view : views) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static CharSequence getTimeDiffDesc(long diff) {
		StringBuilder sb = new StringBuilder();
		// Uses the largest unit the span strictly exceeds and truncates, so exactly one day gives
		// "24小时" and 90 minutes gives "1小时"; a span of a minute or less yields empty text.
		if (diff > 1000 * 60 * 60 * 24) {
			sb.append(diff / (1000 * 60 * 60 * 24));
			sb.append("天");
		} else if (diff > 1000 * 60 * 60) {
			sb.append(diff / (1000 * 60 * 60));
			sb.append("小时");
		} else if (diff > 1000 * 60) {
			sb.append(diff / (1000 * 60));
			sb.append("分钟");
		} else {
			sb.append("");
		}
		return sb;
	}
}
