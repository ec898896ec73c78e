/*
 * Writes page, lifecycle and event records to the debug log. params is shared by all callers:
 * addParam fills it, and the next onEvent prints it and empties it.
 */
package com.renvolor.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage analytics: page views and events, logged with the parameters gathered since the last
 * event.
 */
public class TraceUtil {
    private static final String TAG = "TraceUtil";
    private static final Map<String, String> params = new HashMap<String, String>();

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /**
     * Adding the same key again before the next event keeps only the last value.
     */
    public static synchronized void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * This method and addParam both lock the class, so a parameter added from another thread lands
     * wholly before or after the print and clear.
     */
    public static synchronized void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event + " " + params);
        params.clear();
    }
}
