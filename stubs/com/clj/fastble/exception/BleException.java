package com.clj.fastble.exception;

/**
 * Stand-in for FastBle's BleException (the library is not served): why a connect or notify
 * failed.
 */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
