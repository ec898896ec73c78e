/*
 * Observer registry contract: add or remove Observer instances and notify them with a BleDevice.
 */
package com.renvolor.ble;

import com.clj.fastble.data.BleDevice;

public interface Observable {
    void addObserver(Observer obj);
    void deleteObserver(Observer obj);
    void notifyObserver(BleDevice bleDevice);
}
