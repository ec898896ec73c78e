package org.normelor.lib.util;

import android.util.Log;

/**
 * Debug output of the project's own classes.
 */
public class SystemOut {
    private static final String TAG = "SystemOut";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
