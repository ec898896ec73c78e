package com.renvolor.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The AirPad Pro's side, played on Robolectric's Bluetooth shadows: it advertises service ffe5 as
 * "AirPad Pro", takes the connection, offers ffe7/ffe8/ffe9 for the IR packets and fff0 for UART
 * (with notifications), keeps what is written, and answers the version and MAC requests.
 */
public class AirPadPro {

    /**
     * The MAC answer in Receiver sends these same six bytes, C8 FD 19 00 00 01, so change both
     * together.
     */
    public static final String MAC = "C8:FD:19:00:00:01";

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(MAC);
    private final BluetoothGattService service = new BluetoothGattService(uuid("ffe5"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic uartCharacteristic = characteristic("fff0",
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    /**
     * One growing byte stream per IR characteristic. Writes are appended and never cleared, so a
     * packet holds every write since construction.
     */
    private final Map<UUID, ByteArrayOutputStream> ir = new HashMap<>();
    /** Each write to fff0, as hex. */
    public final List<String> uart = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null until the app connects and again after drop(). It is set by the connection interceptor
     * and read by accept() and connected().
     */
    private volatile BluetoothGatt gatt;

    public AirPadPro() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(device).setName("AirPad Pro");
        for (String c : new String[]{"ffe7", "ffe8", "ffe9"}) {
            characteristic(c, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
            ir.put(uuid(c), new ByteArrayOutputStream());
        }
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which the app
        // writes to turn on fff0 notifications.
        uartCharacteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        // Runs when the app opens a GATT connection. The service is offered, fff0 notifications
        // are allowed, and the app's callback is wrapped so its writes reach Receiver.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(g);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(uartCharacteristic);
            shadowGatt.setGattCallback(new Receiver(shadowGatt.getGattCallback()));
            gatt = g;
        });
        // found by scans started from now on
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(new byte[]{3, 3, (byte) 0xE5, (byte) 0xFF}), -50, 0));
    }

    private static UUID uuid(String shortUuid) {
        // Short UUIDs sit in the Bluetooth base UUID: "ffe5" gives
        // 0000ffe5-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    private BluetoothGattCharacteristic characteristic(String shortUuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(shortUuid), properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(c);
        return c;
    }

    /** Seen by the scans running now. */
    public void advertise() {
        // This reaches only scans made through LeScanCallback. Scanner-based scans get the result
        // added in the constructor.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[]{3, 3, (byte) 0xE5, (byte) 0xFF});
        }
    }

    /** Takes the connection the app has asked for; false while it has not asked. */
    public boolean accept() {
        if (gatt == null) {
            return false;
        }
        shadowOf(gatt).notifyConnection(MAC);
        return true;
    }

    /** The link drops from the device's side. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(MAC);
        gatt = null;
    }

    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    public String lastUart() {
        return uart.get(uart.size() - 1);
    }

    /** All bytes written to an IR characteristic ("ffe7", "ffe8" or "ffe9"). */
    public byte[] packet(String shortUuid) {
        ByteArrayOutputStream bytes = ir.get(uuid(shortUuid));
        synchronized (bytes) {
            return bytes.toByteArray();
        }
    }

    /** Whether packet 3 holds all the bits its count announces. */
    public boolean complete() {
        byte[] p3 = packet("ffe9");
        // The first two bytes count bits, and those bits need (count + 7) / 8 bytes. A count of 67
        // needs 2 + 9 = 11 bytes.
        return p3.length >= 2 && p3.length >= 2 + (u16(p3, 0) + 7) / 8;
    }

    /** Packet 1: FF FF, the carrier, then the distinct durations, all 16-bit little endian. */
    public int frequency() {
        assertEquals(0xFFFF, u16(packet("ffe7"), 0));
        return u16(packet("ffe7"), 2);
    }

    /**
     * Rebuilds the durations: packet 3's bits (after a 16-bit count) walk the tree of packet 2
     * (after two zero bytes, a pair of child index + 1 for each node, the root last) to a leaf,
     * whose index picks the duration in packet 1.
     */
    public int[] decode() {
        byte[] p1 = packet("ffe7");
        byte[] p2 = packet("ffe8");
        byte[] p3 = packet("ffe9");
        int leaves = 0;
        // The duration list ends at its first zero, so its length is the number of leaves.
        while (u16(p1, 4 + 2 * leaves) != 0) {
            leaves++;
        }
        // A tree with n leaves has 2n - 1 nodes, numbered from 0 with the root last. For example,
        // 3 leaves give nodes 0..4 and root 4.
        int root = 2 * leaves - 2;
        List<Integer> durations = new ArrayList<>();
        int node = root;
        for (int i = 0; i < u16(p3, 0); i++) {
            // Bits are read most significant first within each byte.
            int bit = (p3[2 + i / 8] >> (7 - i % 8)) & 1;
            // Children are stored as index + 1, so the byte read is one past the node it names.
            node = (p2[2 + 2 * node + bit] & 0xFF) - 1;
            // A node whose first child byte is 0 is a leaf. Its index also picks its duration, so
            // leaves come before inner nodes.
            if (p2[2 + 2 * node] == 0) {
                durations.add(u16(p1, 4 + 2 * node));
                node = root;
            }
        }
        int[] result = new int[durations.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = durations.get(i);
        }
        return result;
    }

    private static int u16(byte[] b, int at) {
        // Little endian: bytes 34 12 give 0x1234.
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xFF));
        }
        return s.toString();
    }

    /** Hears the app's writes and answers on fff0. */
    private class Receiver extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Receiver(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            if (c != uartCharacteristic) {
                ByteArrayOutputStream bytes = ir.get(c.getUuid());
                synchronized (bytes) {
                    bytes.write(value, 0, value.length);
                }
            } else {
                uart.add(hex(value));
                // An answer's checksum is the low byte of the sum from the length byte on: 03 + 54
                // + 01 + 05 = 5D.
                if (value[0] == 0x04) {
                    // version 1.05: 54 00 A5 FF 5A, length, code 54, major, minor, checksum
                    answer(g, new byte[]{0x54, 0x00, (byte) 0xA5, (byte) 0xFF, 0x5A, 0x03, 0x54, 0x01, 0x05, 0x5D});
                } else if (value[0] == 0x05) {
                    answer(g, new byte[]{0x55, (byte) 0xC8, (byte) 0xFD, 0x19, 0x00, 0x00, 0x01});
                }
            }
            // Forwarded last, so the app sees the answer before its write completes.
            app.onCharacteristicWrite(g, c, status);
        }

        private void answer(BluetoothGatt g, byte[] frame) {
            uartCharacteristic.setValue(frame);
            app.onCharacteristicChanged(g, uartCharacteristic, frame);
        }
    }
}
