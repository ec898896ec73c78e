package com.renvolor.ble;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

/**
 * App-wide event bus of the BLE managers: they post to it, and nothing in the app subscribes.
 */
public class RxBus {

    private static final RxBus bus = new RxBus();

    /**
     * The relay is serialized, so posts from several BLE threads reach it one at a time.
     */
    private final Relay<Object> relay = PublishRelay.create().toSerialized();

    public static RxBus getIntanceBus() {
        return bus;
    }

    public void post(Object event) {
        relay.accept(event);
    }
}
