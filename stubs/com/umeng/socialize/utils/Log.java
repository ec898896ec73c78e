package com.umeng.socialize.utils;

/**
 * Stand-in for the closed share SDK's log helper: hands on to android.util.Log. The one-argument
 * form logs under a fixed tag.
 */
public class Log {
    private static final String TAG = "umengsocial";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
