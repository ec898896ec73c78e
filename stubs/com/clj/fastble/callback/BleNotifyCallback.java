package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's notification callback (the library is not served). BleManager calls it
 * on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** A value the device sent on the characteristic. */
    public abstract void onCharacteristicChanged(byte[] data);
}
