/*
 * Stand-in for the closed Testin crash-report SDK's TestinAgent. The SDK would send the
 * exception to its service; here it goes to the log.
 */
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {
    public static void uploadException(Context context, String description, Throwable throwable) {
        Log.e("TestinAgent", description, throwable);
    }
}
