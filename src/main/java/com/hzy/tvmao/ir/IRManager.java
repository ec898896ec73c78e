/*
 * Holds one shared instance that takes IR send requests. The string overload may carry two
 * alternative codes joined by "&": it alternates between them on successive calls, parses the
 * chosen text into an int pattern and hands that to the int-array overload.
 */
package com.hzy.tvmao.ir;

import android.os.Build;

import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.StringUtil;

public class IRManager {

    private static IRManager sIRManager = null;

    /**
     * Creates the instance on the first call; later calls get the same object.
     */
    public static IRManager i() {
        if (sIRManager == null) {
            sIRManager = new IRManager();
        }
        return sIRManager;
    }

    public void init() {
    }

    public void showEngiheInfo() {
        String phoneModel = "Sorry , ir service not found, Phone Model is " + Build.MODEL;
    }

    public void changeIREngine() {
    }

    public void closeIREngine() {
    }

    /**
     * Chooses which half of an "&"-joined code goes out next, and is flipped on each such send.
     */
    private boolean reverse = false;

    public void sendIr(int carrierFrequency, String ir) {
        sendIr(carrierFrequency, ir, 0l);
    }

    public void sendIr(int carrierFrequency, String ir, long delayTime) {
        if (ir != null && ir.contains("&")) {
            String[] countIr = ir.split("&");
            // Example: "A&B" sends A and sets the flag, and the next call sends B and clears it.
            // Text like "A&" splits to one element, because split drops trailing empty parts, so
            // ir becomes null.
            if (countIr.length > 1) {
                if (reverse) {
                    ir = countIr[1];
                    LogUtil.d(reverse + countIr[1]);
                    reverse = false;
                } else {
                    ir = countIr[0];
                    LogUtil.d(reverse + countIr[0]);
                    reverse = true;
                }
            } else {
                ir = null;
            }

        }
        int[] pattern = StringUtil.parseIntArray(ir);
        // No parsed pattern means nothing is sent.
        if (pattern == null) {
            return;
        }
        sendIr(carrierFrequency, pattern, delayTime);
    }

    public void sendIr(int carrierFrequency, int[] pattern, long delayTime) {
    }

}
