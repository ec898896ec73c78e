package com.renvolor.ble;

/**
 * Turns the hex text the BLE classes build ("ff0a...", two digits a byte) into the bytes written
 * to the device.
 */
public class HexString {

    public static byte[] hexToBytes(String hex) {
        // There are two hex digits per byte, so "ff0a" gives {-1, 10}. With an odd length, the
        // last digit is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
