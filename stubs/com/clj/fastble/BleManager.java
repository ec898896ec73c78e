/*
 * Keeps FastBle's call shapes but drives Android's android.bluetooth directly, one Connection per
 * connect call, and differs from the library in the checks and callback counts noted below.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for FastBle's BleManager (com.clj.fastble is not served). It offers the calls the app
 * makes, over Android's own android.bluetooth: a scan for devices offering given services, a
 * connection by MAC with retries and a time limit, notifications on a characteristic, and the
 * connection's BluetoothGatt for direct writes. Every callback runs on the main thread.
 * Several callbacks may listen to one characteristic; each gets every value.
 */
public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final BleManager instance = new BleManager();

    private Application context;
    private BluetoothAdapter adapter;
    private Handler handler;
    private boolean log = true;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private int reConnectCount = 0;
    private long reConnectInterval = 0;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    /** Open connections by MAC. */
    private final Map<String, Connection> connections = new HashMap<>();

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
        adapter = BluetoothAdapter.getDefaultAdapter();
        handler = new Handler(Looper.getMainLooper());
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** A failed connect is tried again count times, interval ms apart, before it is reported. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    /** Packet size for split writes; kept nothing, as the app writes through the BluetoothGatt itself. */
    public BleManager setSplitWriteNum(int num) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** Time limit for enabling a notification. */
    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private void log(String msg) {
        if (log) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Scans for the scan rule's time and reports each device that offers the rule's services
     * (any device when the rule names none), once per MAC.
     */
    public void scan(final BleScanCallback callback) {
        if (adapter == null || !adapter.isEnabled()) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        final BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> handler.post(() -> {
            for (BleDevice d : found) {
                if (d.getMac().equals(device.getAddress())) {
                    return;
                }
            }
            BleDevice bleDevice = new BleDevice(device, rssi);
            found.add(bleDevice);
            log("found " + bleDevice.getMac() + " " + rssi);
            // Here onLeScan comes only once per MAC, like onScanning, whereas FastBle calls
            // onLeScan for every advertisement it receives, repeats of one device included.
            callback.onLeScan(bleDevice);
            callback.onScanning(bleDevice);
        });
        List<UUID> uuids = new ArrayList<>();
        if (scanRule.getServiceUuids() != null) {
            for (UUID uuid : scanRule.getServiceUuids()) {
                if (uuid != null) {
                    uuids.add(uuid);
                }
            }
        }
        final boolean started = adapter.startLeScan(uuids.isEmpty() ? null : uuids.toArray(new UUID[0]), leScanCallback);
        handler.post(() -> callback.onScanStarted(started));
        if (!started) {
            return;
        }
        handler.postDelayed(() -> {
            adapter.stopLeScan(leScanCallback);
            callback.onScanFinished(found);
        }, scanRule.getScanTimeOut());
    }

    public void connect(String mac, BleGattCallback callback) {
        // Neither Bluetooth being on nor the MAC's form is checked. FastBle reports onConnectFail
        // when Bluetooth is off, while here a null adapter throws, and Android's getRemoteDevice
        // throws IllegalArgumentException on a malformed address.
        BleDevice bleDevice = new BleDevice(adapter.getRemoteDevice(mac), 0);
        handler.post(callback::onStartConnect);
        new Connection(bleDevice, callback).start();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connection(bleDevice);
        return connection == null ? null : connection.gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection;
        synchronized (connections) {
            connection = bleDevice == null ? null : connections.remove(bleDevice.getMac());
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (connections) {
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (Connection connection : all) {
            connection.disconnect();
        }
    }

    public void destroy() {
        disconnectAllDevice();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Turns on notifications of a characteristic (writing the device's client configuration when
     * it has one) and passes each value it sends to the callback.
     */
    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        final Connection connection = connection(bleDevice);
        final BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            handler.post(() -> callback.onNotifyFailure(new BleException("this characteristic not support notify!")));
            return;
        }
        synchronized (connection) {
            // FastBle keeps one notify callback per characteristic UUID, so a later notify there
            // replaces the earlier one; here the new callback is added beside those already
            // listening.
            connection.listeners(characteristic.getUuid()).add(callback);
        }
        if (!connection.gatt.setCharacteristicNotification(characteristic, true)) {
            connection.removeListener(characteristic.getUuid(), callback);
            handler.post(() -> callback.onNotifyFailure(new BleException("gatt setCharacteristicNotification fail")));
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            handler.post(callback::onNotifySuccess);
            return;
        }
        synchronized (connection) {
            connection.pendingNotify.add(callback);
        }
        handler.postDelayed(() -> {
            boolean timedOut;
            synchronized (connection) {
                timedOut = connection.pendingNotify.remove(callback);
            }
            if (timedOut) {
                connection.removeListener(characteristic.getUuid(), callback);
                callback.onNotifyFailure(new BleException("Timeout Exception Occurred!"));
            }
        }, operateTimeout);
        descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            synchronized (connection) {
                connection.pendingNotify.remove(callback);
            }
            connection.removeListener(characteristic.getUuid(), callback);
            handler.post(() -> callback.onNotifyFailure(new BleException("gatt writeDescriptor fail")));
        }
    }

    /** Turns notifications of a characteristic off and drops its callbacks. */
    public void stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        Connection connection = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        synchronized (connection) {
            connection.listeners.remove(characteristic.getUuid());
        }
        if (connection.gatt.setCharacteristicNotification(characteristic, false)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                connection.gatt.writeDescriptor(descriptor);
            }
        }
    }

    private Connection connection(BleDevice bleDevice) {
        synchronized (connections) {
            return bleDevice == null ? null : connections.get(bleDevice.getMac());
        }
    }

    /** One GATT link: connects, retries, discovers services, and hands on what the device sends. */
    private class Connection extends BluetoothGattCallback {

        private final BleDevice bleDevice;
        private final BleGattCallback callback;
        private int retriesLeft = reConnectCount;
        private BluetoothGatt gatt;
        private boolean connected;
        private boolean active;
        private final Map<UUID, List<BleNotifyCallback>> listeners = new HashMap<>();
        private final LinkedList<BleNotifyCallback> pendingNotify = new LinkedList<>();
        private final Runnable timeout = () -> fail(new BleException("Timeout Exception Occurred!"));

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void start() {
            log("connect " + bleDevice.getMac());
            BluetoothDevice device = bleDevice.getDevice();
            gatt = device.connectGatt(context, scanRule.isAutoConnect(), this);
            handler.postDelayed(timeout, connectOverTime);
        }

        void disconnect() {
            active = true;
            handler.removeCallbacks(timeout);
            gatt.disconnect();
        }

        List<BleNotifyCallback> listeners(UUID uuid) {
            List<BleNotifyCallback> list = listeners.get(uuid);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(uuid, list);
            }
            return list;
        }

        synchronized void removeListener(UUID uuid, BleNotifyCallback callback) {
            listeners(uuid).remove(callback);
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        private void fail(BleException exception) {
            handler.removeCallbacks(timeout);
            gatt.close();
            if (active) {
                return;
            }
            if (retriesLeft > 0) {
                retriesLeft--;
                log("connect failed, retry: " + exception.getDescription());
                handler.postDelayed(this::start, reConnectInterval);
            } else {
                handler.post(() -> callback.onConnectFail(bleDevice, exception));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!g.discoverServices()) {
                    g.disconnect();
                    fail(new BleException("discover services fail"));
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (connected) {
                    connected = false;
                    synchronized (connections) {
                        if (connections.get(bleDevice.getMac()) == this) {
                            connections.remove(bleDevice.getMac());
                        }
                    }
                    g.close();
                    handler.post(() -> callback.onDisConnected(active, bleDevice, g, status));
                } else {
                    fail(new BleException("Gatt Exception Occurred! status " + status));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                fail(new BleException("discover services status " + status));
                return;
            }
            handler.removeCallbacks(timeout);
            connected = true;
            synchronized (connections) {
                connections.put(bleDevice.getMac(), this);
            }
            handler.post(() -> callback.onConnectSuccess(bleDevice, g, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            final byte[] data = value.clone();
            List<BleNotifyCallback> targets;
            synchronized (this) {
                targets = new ArrayList<>(listeners(characteristic.getUuid()));
            }
            for (final BleNotifyCallback target : targets) {
                handler.post(() -> target.onCharacteristicChanged(data));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            if (!CLIENT_CONFIG.equals(descriptor.getUuid())) {
                return;
            }
            final BleNotifyCallback target;
            synchronized (this) {
                target = pendingNotify.poll();
            }
            if (target == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.post(target::onNotifySuccess);
            } else {
                removeListener(descriptor.getCharacteristic().getUuid(), target);
                handler.post(() -> target.onNotifyFailure(new BleException("descriptor write status " + status)));
            }
        }
    }
}
