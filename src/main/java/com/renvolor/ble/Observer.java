/*
 * Callback that receives a BleDevice through disConnected; implementers decide the handling.
 */
package com.renvolor.ble;

import com.clj.fastble.data.BleDevice;

public interface Observer {
    void disConnected(BleDevice bleDevice);
}
