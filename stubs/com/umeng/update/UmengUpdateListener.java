package com.umeng.update;

/**
 * Stand-in for the closed update SDK's listener: told the outcome of an update check.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
