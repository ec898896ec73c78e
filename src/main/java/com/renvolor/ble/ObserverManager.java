/*
 * Keeps one process-wide list of observers and tells each of them when a BLE device disconnects;
 * adding and removing observers are synchronized on this manager.
 */
package com.renvolor.ble;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers that a device dropped its connection.
 */
public class ObserverManager implements Observable {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final ObserverManager instance = new ObserverManager();

    private final List<Observer> observers = new ArrayList<>();

    public static ObserverManager getInstance() {
        return instance;
    }

    @Override
    public synchronized void addObserver(Observer obj) {
        observers.add(obj);
    }

    @Override
    public synchronized void deleteObserver(Observer obj) {
        observers.remove(obj);
    }

    @Override
    public void notifyObserver(BleDevice bleDevice) {
        List<Observer> targets;
        // The copy is taken under the lock and the observers are called outside it, so an observer
        // may add or remove observers, itself included, during disConnected without a
        // ConcurrentModificationException.
        synchronized (this) {
            targets = new ArrayList<>(observers);
        }
        for (Observer observer : targets) {
            observer.disConnected(bleDevice);
        }
    }
}
