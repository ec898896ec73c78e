package com.renvolor.ble;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/**
 * App-wide event bus of the BLE managers: what is posted goes at once to every subscriber.
 */
public class RxBus {

    private static final RxBus bus = new RxBus();

    private final Relay<Object> relay = PublishRelay.create().toSerialized();

    public static RxBus getIntanceBus() {
        return bus;
    }

    public void post(Object event) {
        relay.accept(event);
    }

    public Observable<Object> toObservable() {
        return relay;
    }
}
