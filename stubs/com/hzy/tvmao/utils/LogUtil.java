package com.hzy.tvmao.utils;

import android.util.Log;

/**
 * Stand-in for the IR-cloud SDK's log helper (closed, not served by any registry): writes to
 * the Android log under one tag.
 */
public class LogUtil {
    private static final String TAG = "tvmao";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
