package com.renvolor.layout;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast with the given text.
 */
public class MyToast {

    public static void show(Context context, String msg) {
        // Must run on a thread with a Looper, usually the UI thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
