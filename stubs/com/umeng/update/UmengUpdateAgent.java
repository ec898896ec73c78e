package com.umeng.update;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the closed update SDK (its service no longer exists). An update check always
 * answers "no update" (status 1), so nothing is offered, downloaded or installed.
 */
public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    /**
     * Ignored here; the SDK would check only on Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }

    public static File downloadedFile(Context context, UpdateResponse updateInfo) {
        return null;
    }

    public static void startInstall(Context context, File file) {
    }

    public static void startDownload(Context context, UpdateResponse updateInfo) {
    }
}
