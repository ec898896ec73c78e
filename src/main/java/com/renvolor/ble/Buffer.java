/*
 * Holds a string value paired with an integer type, both set by the constructor.
 */
package com.renvolor.ble;

public class Buffer {
    String value = "";
    int type = 0;

    public Buffer(String value, int type) {
        this.value = value;
        this.type = type;
    }
}
