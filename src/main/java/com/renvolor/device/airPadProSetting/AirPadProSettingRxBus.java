package com.renvolor.device.airPadProSetting;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

/**
 * Bus between the AirPad Pro setting screens, the settings screen that saves their choices, and
 * BleService. A post reaches every subscriber before it returns, on the posting thread (all post
 * from the main thread), so a choice is saved before the caller goes on to send it to the device.
 */
public class AirPadProSettingRxBus {

    private static final AirPadProSettingRxBus instance = new AirPadProSettingRxBus();

    /**
     * This relay is not serialized, and a plain PublishRelay's accept is not thread-safe. Posts
     * must stay on one thread.
     */
    private final PublishRelay<Object> relay = PublishRelay.create();

    public static AirPadProSettingRxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        relay.accept(event);
    }

    /**
     * A subscriber gets only the posts made after it subscribes. A PublishRelay keeps no earlier
     * event.
     */
    public Observable<Object> toObservable() {
        return relay;
    }
}
