/*
 * Sends trace text with the current phone details through WebDataManager.
 */
package com.renvolor.app;

import com.renvolor.Globals;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.hardware.MyPhone;

public class Trace {

    public WebDataManager webDB;
    private static Trace instance = null;
    /**
     * Static, so only the first trace() in the process, across all instances, is sent with the
     * begin flag true.
     */
    private static boolean traceBegin = true;

    public Trace() {
        webDB = new WebDataManager();
    }

    public static Trace getInstance() {
        if (instance == null) {
            instance = new Trace();
        }
        return instance;
    }

    public void trace(String text) {
        MyPhone myPhone = Globals.myPhone;
        webDB.sendTraceData(myPhone, text, traceBegin);
        traceBegin = false;
    }

}
