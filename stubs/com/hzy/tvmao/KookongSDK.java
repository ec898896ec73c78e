package com.hzy.tvmao;

import android.content.Context;

/**
 * Stand-in for the IR-cloud SDK's entry point (closed, not served by any registry). Here the AC
 * remotes' tags come with the stored device and KKACManagerV2 encodes them itself, so there is
 * no cloud session to open and no key to present: both calls have nothing to do.
 */
public class KookongSDK {

    public static void init(Context context, String appKey) {
    }

    public static void setDebugMode(boolean debug) {
    }
}
