/*
 * Scans for BLE devices advertising one fixed service UUID, picks a device (the saved MAC address,
 * or else the strongest stored scan result), and keeps an auto-connecting shared connection to it.
 * Connection state changes are published as booleans, and an unexpected drop triggers a reconnect.
 * sendIRSignal turns a list of integers into three packets: a value table, a node table from
 * HuffmanGen, and a packed bit string. sendBuffer writes each packet in 10-byte chunks to one of
 * three characteristics. Callers need getInstance(Context) before scanning, and connect before any
 * send, because the client and bleDevice are set there.
 */
package com.renvolor.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.TextView;

import com.jakewharton.rx.ReplayingShare;
import com.jakewharton.rxrelay2.PublishRelay;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.renvolor.MainApplication;
import com.renvolor.hardware.HTNode;
import com.renvolor.hardware.HuffmanGen;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * A single instance is held by the nested holder class, and most fields are static, so every
 * getInstance call shares the same scan results, device and client.
 */
public class BLEManager2 {

    private static Context mContext;
    /**
     * Emitting here ends every connection chain built with takeUntil on this subject; a
     * PublishSubject does not replay, so chains subscribed after an emission are not ended by it.
     */
    private static PublishSubject<Boolean> disconnectTriggerSubject = PublishSubject.create();
    /**
     * Rebuilt by connect and reconnect; ReplayingShare lets the three characteristic chains and
     * every write share one link, and gives late subscribers the latest connection.
     */
    Observable<RxBleConnection> connectionObservable;
    Timer timer;
    /**
     * Milliseconds read by the checker timer; while it is null the timer's check does nothing.
     */
    Long lastMessage;
    private static RxBleClient rxBleClient;
    /**
     * Orders results by MAC address string, so the stored list stays in address order rather than
     * arrival order.
     */
    private static final Comparator<ScanResult> SORTING_COMPARATOR = (scanResult, scanResult2) -> scanResult.getBleDevice().getMacAddress().compareTo(scanResult2.getBleDevice().getMacAddress());
    /**
     * Shared by both scan modes and by connect; created once in the constructor.
     */
    private static ScanResults resultsResults;
    private static RxBleDevice bleDevice;
    private static String mDeviceAddress;
    private static UUID mCharacteristicUUID;
    private Disposable scanDisposable;
    private Disposable mDisposable;
    private Disposable connectionDisposable;
    /**
     * One slot per entry of uuids, filled by connectToBLEAndSetNotification and disposed by
     * reconnect before new chains replace them.
     */
    private Disposable[] sendDisposables = new Disposable[3];
    /**
     * The address chosen by connect and reused by reconnect; the empty string means no device has
     * been chosen yet.
     */
    private String deviceAddress = "";
    /**
     * Receives true on CONNECTED and false on DISCONNECTED or on an error in the state stream; a
     * relay has no terminal event, so subscribers stay attached after such an error.
     */
    private PublishRelay<Boolean> connectionRelay = PublishRelay.create();

    /**
     * Replaces the stored context and fetches the client on every call; the no-argument version
     * leaves rxBleClient untouched, so this one must run first.
     */
    public static synchronized BLEManager2 getInstance(Context mContext) {
        BLEManager2.mContext = mContext;
        rxBleClient = MainApplication.getRxBleClient(mContext);
        return BLEManagerHolder.instance;
    }

    public static synchronized BLEManager2 getInstance() {
        return BLEManagerHolder.instance;
    }

    /**
     * The JVM initializes this nested class on first access, which creates the instance lazily and
     * only once.
     */
    private static class BLEManagerHolder {
        private final static BLEManager2 instance = new BLEManager2();
    }

    private BLEManager2() {
        resultsResults = new ScanResults();

    }

    /**
     * Last connection state seen by connect's state watcher; starting at DISCONNECTED means a
     * DISCONNECTED report before any other state does not call reconnect.
     */
    RxBleConnection.RxBleConnectionState previousStatus = RxBleConnection.RxBleConnectionState.DISCONNECTED;
    private TextView tv;

    /**
     * With a saved address this method does nothing, and connect uses that address directly.
     * Otherwise it starts a scan feeding addScanResult, and after 5 s posts a notice through RxBus
     * so a listener can go on to connect, which reads the collected results.
     */
    public void scanDevicesAndConnect() {

        if (rxBleClient == null) {
            Log.d("test", "rxbleclient");
        }

        String macAddress2 = MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress");
        Log.d("macAddress2", macAddress2);

        if (macAddress2 != null && !macAddress2.equals("")) {

        } else {

            if (scanDisposable != null) scanDisposable.dispose();
            // doFinally runs dispose whether the scan ends by error or by disposal, so disposing
            // scanDisposable elsewhere also empties the stored results.
            scanDisposable = rxBleClient.scanBleDevices(
                    new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .build(),
                    new ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"))
                            .build()
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::dispose)
                    .subscribe(this::addScanResult, this::onScanFailure);

            // The timer emits once after 5000 ms and then completes, and the onComplete handler
            // calls cancel on the stored handle.
            Observable.timer(5000, TimeUnit.MILLISECONDS) //启动定时器
                    .observeOn((AndroidSchedulers.mainThread()))
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Kept so cancel can stop the timer before it fires.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(@NonNull Long aLong) {
                            //使用自定义的rxbus发送通知
                            RxBus.getIntanceBus().post("nop！");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            cancel();
                        }

                        @Override
                        public void onComplete() {
                            cancel();
                        }
                    });
        }

    }

    /**
     * Disposes the pending timer if it is still live; once it is disposed, further calls do
     * nothing.
     */
    public void cancel()

    {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Runs the same filtered scan as scanDevicesAndConnect, but each result also updates tv, which
     * must stay usable until the scan ends.
     */
    public void scanDevices(TextView tv) {
        this.tv = tv;

        if (rxBleClient == null) {
            Log.d("test", "rxbleclient");
        }

        // Disposing the previous scan first keeps a single scan feeding the shared list; through
        // its doFinally this also clears the list before the new scan starts.
        if (scanDisposable != null) scanDisposable.dispose();
        scanDisposable = rxBleClient.scanBleDevices(
                new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .build(),
                new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"))
                        .build()
        )
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dispose)
                .subscribe(this::addScanResult2, this::onScanFailure);

    }

    /**
     * Keeps one entry per device. A repeat replaces its entry in place with the newer RSSI and
     * returns without sorting, since its MAC and so its position are unchanged. A new device is
     * appended and the list re-sorted; with AA and CC stored, BB arrives and the list becomes AA,
     * BB, CC.
     */
    void addScanResult(ScanResult bleScanResult) {
        // Not the best way to ensure distinct devices
        for (int i = 0; i < resultsResults.data.size(); i++) {
            if (resultsResults.data.get(i).getBleDevice().equals(bleScanResult.getBleDevice())) {
                resultsResults.data.set(i, bleScanResult);
                return;
            }
        }
        resultsResults.data.add(bleScanResult);

        Collections.sort(resultsResults.data, SORTING_COMPARATOR);
    }

    void addScanResult2(ScanResult bleScanResult) {
        // Not the best way to ensure distinct devices
        for (int i = 0; i < resultsResults.data.size(); i++) {
            if (resultsResults.data.get(i).getBleDevice().equals(bleScanResult.getBleDevice())) {
                resultsResults.data.set(i, bleScanResult);
                return;
            }
        }
        resultsResults.data.add(bleScanResult);

        Collections.sort(resultsResults.data, SORTING_COMPARATOR);
        // Shows the number of distinct devices, because repeats return above and never reach this
        // line.
        tv.setText("size:" + resultsResults.data.size());
    }


    /**
     * Uses the saved address if present; otherwise it takes the strongest stored result, saves it
     * and stops the scan. It then watches state, builds the shared connection and subscribes the
     * characteristic chains, which open the link. It returns early, without connecting, if no
     * address was found.
     */
    public void connect() {

        // Holds a running RSSI sum per MAC, so a MAC seen twice in one pass would be ranked by the
        // sum of its readings.
        Map<String, Integer> strToIntMap = new HashMap<String, Integer>();
        String macAddress = MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress");
        Log.d("macAddress3", macAddress);

        if (macAddress != null && !macAddress.equals("")) {
            deviceAddress = macAddress;

            bleDevice = rxBleClient.getBleDevice(deviceAddress);
            mDeviceAddress = deviceAddress;

        } else {

            // One pass over the stored results, as in BleRx: scan results arrive on the main
            // thread, so they cannot change while this runs there, and sleeping there would only
            // freeze the screen. The device with the highest RSSI wins, because the code
            // minimises its negation. The minimum starts at MAX_VALUE for this reason.
            for (int j = 0; j < 1; j++) {
                // Any exception ends the pass but keeps whatever address was chosen up to that
                // point.
                try {
                    // Example: results A at -70 and B at -55 move maxRssi from MAX_VALUE to 70
                    // with A, then 55 < 70 makes B the choice.
                    int maxRssi = Integer.MAX_VALUE;//if rssi as ">", use MIN_VALUE

                    for (int i = 0; i < resultsResults.data.size(); i++) {
                        if (strToIntMap.containsKey(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress())) {
                            if (maxRssi > 0 - strToIntMap.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) - resultsResults.getItemAtPosition(i).getRssi()) {
                                maxRssi = 0 - strToIntMap.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) - resultsResults.getItemAtPosition(i).getRssi();
                                deviceAddress = resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress();
                            }
                            Log.d("deviceAddress", "deviceAddress:" + deviceAddress);
                            strToIntMap.put(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress(), strToIntMap.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) + resultsResults.getItemAtPosition(i).getRssi());
                        } else {
                            Log.d("deviceAddress", "deviceAddress2:" + resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress());
                            strToIntMap.put(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress(), resultsResults.getItemAtPosition(i).getRssi());
                            if (maxRssi > 0 - strToIntMap.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress())) {
                                maxRssi = 0 - resultsResults.getItemAtPosition(i).getRssi();
                                deviceAddress = resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("sleep exception", "" + e.toString());
                }
            }
            // deviceAddress is a field, so with no stored results it still holds an earlier
            // choice; it is empty only if nothing was ever chosen.
            if (deviceAddress.equals("")) {
                Log.d("deviceAddress", "null");
                return;
            } else {
                Log.d("deviceAddress", "deviceAddress:" + deviceAddress);
                bleDevice = rxBleClient.getBleDevice(deviceAddress);
                mDeviceAddress = deviceAddress;
                // Saving the address makes later connect calls take the first branch; disposing
                // the scan then clears the results through doFinally.
                MainApplication.getSharedPreferencesUtil().saveString("AirPadProMacAddress", deviceAddress);
                if (scanDisposable != null) {
                    scanDisposable.dispose();
                }
            }

        }

        // CONNECTED starts the silence checker; DISCONNECTED reconnects only when the previous
        // state was something else, so repeated DISCONNECTED reports do not start reconnect after
        // reconnect.
        bleDevice.observeConnectionStateChanges()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectionState -> {
                    if (connectionState.equals(RxBleConnection.RxBleConnectionState.CONNECTED)) {
                        connectionRelay.accept(true);
                        initConnecttionChecker();
                    } else if (connectionState.equals(RxBleConnection.RxBleConnectionState.DISCONNECTED)) {
                        connectionRelay.accept(false);
                        if (!connectionState.equals(previousStatus))
                            reconnect();
                    }
                    previousStatus = connectionState;
                }, throwable -> {
                    // The error path reports false but does not reconnect.
                    connectionRelay.accept(false);
                });

        // The autoConnect flag is set here, and takeUntil ends the chain when triggered; nothing
        // connects until connectToBLEAndSetNotification subscribes.
        connectionObservable = bleDevice.establishConnection(true)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());


        connectToBLEAndSetNotification();
    }


    private void onConnectionFinished() {
        Log.d("Connection Finished:", "Connection Finished");
    }

    /**
     * Sends three packets on channels 0, 1 and 2 in that order; each goes through sendBuffer,
     * which drops the packet and reconnects if the link is down at that moment.
     */
    public void sendIRSignal(int key, int data[]) {
        int data2[] = new int[data.length];

        for (int i = 0; i < data.length; i++) {
            // Integer division truncates, so 1520 becomes 152 and 575 becomes 57.
            data2[i] = data[i] / 10;
        }
        Map<Integer, Integer> intKeyFrequencyMap = new HashMap<Integer, Integer>();
        for (int i : data2) {
            if (intKeyFrequencyMap.containsKey(i)) {
                intKeyFrequencyMap.put(i, intKeyFrequencyMap.get(i) + 1);
            } else {
                intKeyFrequencyMap.put(i, 1);
            }
        }

        // Both loops walk the keySet of the same unchanged map, so frequency[i] is the count of
        // the value in key2[i].
        int[] key2 = new int[intKeyFrequencyMap.keySet().size()];
        int[] frequency = new int[intKeyFrequencyMap.values().size()];
        int i = 0;
        for (Integer f : intKeyFrequencyMap.keySet()) {
            frequency[i] = intKeyFrequencyMap.get(f);
            i++;
        }
        i = 0;
        for (Integer f : intKeyFrequencyMap.keySet()) {
            key2[i] = f;
            i++;
        }
        HuffmanGen huffman = new HuffmanGen();
        // Takes the counts and the number of distinct values; later code pairs the first
        // key2.length nodes with key2 by index.
        HTNode HTNodes[] = huffman.getHuffmanCOdePattern(frequency, key2.length);

        String code2 = "";
        for (HTNode h : HTNodes) {
            code2 = "";
            for (int k = 0; k < h.getCode().length; k++) {
                if (h.getCode()[k] == '0') {
                    code2 += "0";
                } else if (h.getCode()[k] == '1') {
                    code2 += "1";
                }
            }
        }
        List<Integer> dataList = new LinkedList<>();
        // Packet 1 is ff ff, the key's low and high bytes, then each distinct value as low then
        // high byte. Key 0x0102 with values 55 and 1058 gives ff ff 02 01 37 00 22 04, with the
        // values in the map's iteration order.
        dataList.add(0xff);
        dataList.add(0xff);
        dataList.add(getUint8(key));
        dataList.add(getUint8((key & 0xff00) >> 8));
        for (Integer ii : key2) {
            dataList.add(getUint8(ii));
            dataList.add(getUint8((ii & 0xff00) >> 8));
        }
        String data11 = "";
        for (int d : dataList) {
            // Every entry is already masked to 0–255, so padding to two digits is enough: 7
            // becomes "07" and 171 becomes "ab".
            data11 += Integer.toHexString(d).length() == 1 ? "0" + Integer.toHexString(d) : Integer.toHexString(d);
        }

        Log.d("data1", data11);
        sendBuffer(data11, 0);

        dataList = new LinkedList<>();
        // Packet 2 is two zero bytes, then each node's left and right fields plus one, masked to a
        // byte, so a field of 4 is sent as 05.
        dataList.add(0);
        dataList.add(0);
        for (HTNode h : HTNodes) {
            dataList.add(getUint8(h.getLeft() + 1));
            dataList.add(getUint8(h.getRight() + 1));
        }
        data11 = "";
        for (int d : dataList) {
            data11 += Integer.toHexString(d).length() == 1 ? "0" + Integer.toHexString(d) : Integer.toHexString(d);
        }

        Log.d("data2", data11);
        sendBuffer(data11, 1);

        code2 = "";
        dataList = new LinkedList<>();
        // Maps each distinct value to the string of '0' and '1' characters in its node's code; any
        // other character is skipped.
        Map<Integer, String> codeMap = new HashMap<Integer, String>();
        for (i = 0; i < key2.length; i++) {
            String code = "";
            for (int j = 0; j < HTNodes[i].getCode().length; j++) {
                if (HTNodes[i].getCode()[j] == '0') {
                    code += "0";
                } else if (HTNodes[i].getCode()[j] == '1') {
                    code += "1";
                }
            }
            codeMap.put(key2[i], code);
        }
        for (int d : data2) {
            // Values without a code add nothing to the bit string.
            if (codeMap.get(d) != null)
                code2 += codeMap.get(d);
        }
        Log.d("code", code2);
        int currentByte = getUint8(0);
        int posOfCurrentByte = 0;
        // Packs bits most significant first: code "101" sets bits 7 and 5, giving 0xA0.
        for (int k = 0; k < code2.length(); k++) {
            if (code2.charAt(k) == '1') {
                currentByte = currentByte | getUint8((1 << (7 - posOfCurrentByte)));
            }
            posOfCurrentByte++;
            if (posOfCurrentByte == 8) {
                // **** this is how to get next byte as uint8!! *****
                dataList.add(currentByte);
                // Resets to zero so the next eight bits start a fresh byte.
                currentByte = currentByte & 0;
                posOfCurrentByte = 0;
            }
        }
        // posOfCurrentByte is reset to 0 after each full byte, so it is always below 8 here and
        // the last byte is always added; 16 bits therefore yield three bytes, the last being 00.
        if (posOfCurrentByte < 8) {
            dataList.add(currentByte);
        }
        List<Integer> dataList2 = new LinkedList<>();
        // Packet 3 starts with the bit count as low then high byte, so 300 bits gives 2c 01;
        // counts above 65535 lose their upper bits.
        dataList2.add(getUint8(code2.length()));
        dataList2.add(getUint8((code2.length() & 0xff00) >> 8));
        dataList2.addAll(dataList);
        data11 = "";
        for (int d : dataList2) {
            data11 += Integer.toHexString(d).length() == 1 ? "0" + Integer.toHexString(d) : Integer.toHexString(d);
        }

        Log.d("data3", data11);
        sendBuffer(data11, 2);
    }

    /**
     * Ends the connection held in connectionDisposable, if one is set.
     */
    private void disconnect() {
        if (connectionDisposable != null) {
            connectionDisposable.dispose();
        }
    }

    /**
     * Triggers a disconnect of the shared connection.
     */
    private void triggerDisconnect() {
        // Ends the current shared connection through its takeUntil.
        disconnectTriggerSubject.onNext(true);
    }



    /**
     * When not connected it calls reconnect and returns without sending. Otherwise it cuts the
     * bytes into 10-byte chunks and writes each to uuids[channel], so channel must be 0, 1 or 2.
     */
    public void sendBuffer(String data, int channel) {


        if (!isConnected()) {
            Log.i("reconnect2", "reconnect");
            reconnect();
        } else {

            Log.i("reconnect3", "no reconnect");

            final String uuid = uuids[channel];

            byte[] inputBytes = getInputBytes(data);

            // Pads to a multiple of 10: 23 bytes get 7 zeros to make 30, and 20 bytes get a full
            // 10 zeros, also making 30.
            int q = inputBytes.length % 10;
            q = 10 - q;

            byte[] inputBytes2 = new byte[inputBytes.length + q];

            for (int i = 0; i < inputBytes2.length; i++) {
                if (i < inputBytes.length) {
                    inputBytes2[i] = inputBytes[i];
                } else {
                    inputBytes2[i] = 0;
                }
            }
            // The padded length is a multiple of 10, so every row is filled exactly.
            byte[][] inputBytes3 = new byte[(inputBytes2.length / 10)][10];

            int j = 0;
            while (j < (inputBytes2.length / 10)) {
                inputBytes3[j] = Arrays.copyOfRange(inputBytes2, j * 10, (j + 1) * 10);
                j++;
            }

            // fromArray emits the chunks in order; each starts its own write on the first
            // connection from the shared observable, with the result reported on the main thread.
            Observable.fromArray(inputBytes3).subscribe(new Consumer<byte[]>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull byte[] bytes) throws Exception {
                    Single<byte[]> writeObservable = connectionObservable
                            .firstOrError()
                            .flatMap(rxBleConnection -> rxBleConnection.writeCharacteristic(ParcelUuid.fromString(uuid).getUuid(), bytes));
                    writeObservable
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    bs -> onWriteSuccess(),
                                    throwable -> onWriteFailure(throwable)
                            );

                }
            });

        }
    }

    private void onWriteSuccess() {
        Log.d("Write success: ", "success");
    }

    private void onWriteFailure(Throwable throwable) {
        Log.d("Write error: ", "" + throwable);
    }

    private void onConnectionFailure(Throwable throwable) {
        Log.d("Connection error:", "" + throwable);
    }

    /**
     * Expects an even-length hex string, as built by sendIRSignal, and converts it through
     * HexString.
     */
    private byte[] getInputBytes(String data) {
        return HexString.hexToBytes(data);
    }

    /**
     * Same chain as in connect and reconnect, but with autoConnect off.
     */
    private Observable<RxBleConnection> prepareConnectionObservable() {
        return bleDevice
                .establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());
    }

    /**
     * Reads the library's current state for bleDevice, which connect or reconnect must have set
     * before this runs.
     */
    private boolean isConnected() {

        Log.d("getConnectionState()", "" + bleDevice.getConnectionState());

        return bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;

    }

    /**
     * Discovers services on the given connection, then looks up the characteristic by UUID in the
     * result.
     */
    private static Single<BluetoothGattCharacteristic> getCharacteristic(UUID mCharacteristicUUID, RxBleConnection connection) {
        return connection.discoverServices().flatMap(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(mCharacteristicUUID));
    }

    /**
     * Only a BleScanException gets a specific message; any other error is logged by tag alone.
     */
    private void onScanFailure(Throwable throwable) {
        Log.d("onScanFailure", "onScanFailure");
        if (throwable instanceof BleScanException) {
            handleBleScanException((BleScanException) throwable);
        }

    }

    /**
     * Maps the library's reason code to a message, which is only logged as a warning.
     */
    private void handleBleScanException(BleScanException bleScanException) {

        final String text;

        switch (bleScanException.getReason()) {
            case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                text = "Bluetooth is not available";
                break;
            case BleScanException.BLUETOOTH_DISABLED:
                text = "Enable bluetooth and try again";
                break;
            case BleScanException.LOCATION_PERMISSION_MISSING:
                text = "On Android 6.0 location permission is required. Implement Runtime Permissions";
                break;
            case BleScanException.LOCATION_SERVICES_DISABLED:
                text = "Location services needs to be enabled on Android 6.0";
                break;
            case BleScanException.SCAN_FAILED_ALREADY_STARTED:
                text = "Scan with the same filters is already started";
                break;
            case BleScanException.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                text = "Failed to register application for bluetooth scan";
                break;
            case BleScanException.SCAN_FAILED_FEATURE_UNSUPPORTED:
                text = "Scan with specified parameters is not supported";
                break;
            case BleScanException.SCAN_FAILED_INTERNAL_ERROR:
                text = "Scan failed due to internal error";
                break;
            case BleScanException.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES:
                text = "Scan cannot start due to limited hardware resources";
                break;
            // Adds the seconds left until the library's suggested retry time.
            case BleScanException.UNDOCUMENTED_SCAN_THROTTLE:
                text = String.format(
                        Locale.getDefault(),
                        "Android 7+ does not allow more scans. Try in %d seconds",
                        secondsTill(bleScanException.getRetryDateSuggestion())
                );
                break;
            case BleScanException.UNKNOWN_ERROR_CODE:
            case BleScanException.BLUETOOTH_CANNOT_START:
            default:
                text = "Unable to start scanning";
                break;
        }
        Log.w("EXCEPTION", text, bleScanException);

    }


    /**
     * Truncates to whole seconds, so 4500 ms gives 4; a retry time already past gives a negative
     * number.
     */
    private long secondsTill(Date retryDateSuggestion) {
        return TimeUnit.MILLISECONDS.toSeconds(retryDateSuggestion.getTime() - System.currentTimeMillis());
    }

    /**
     * Runs from doFinally of both scans: clearing the handle keeps later code from disposing a
     * finished scan, and resetting the shared results means connect sees nothing from that scan.
     */
    private void dispose() {
        scanDisposable = null;
        resultsResults.clearScanResults();
    }

    private void onConnectionReceived(RxBleConnection rxBleConnection) {
        Log.d("ble", "ble");
    }

    private void onConnectionStateChange(RxBleConnection.RxBleConnectionState newState) {

    }


    private void onMtuReceived(Integer mtu) {

    }


    private String ffe7 = "0000ffe7-0000-1000-8000-00805f9b34fb";
    private String ffe8 = "0000ffe8-0000-1000-8000-00805f9b34fb";
    private String ffe9 = "0000ffe9-0000-1000-8000-00805f9b34fb";

    /**
     * Sample input in the form sendIRSignal takes; divided by 10, its distinct values are 100, 57,
     * 55, 62, 152, 1058 and 10000.
     */
    private int data[] = {1000, 570, 550, 620, 550, 1520, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 1520, 550, 10580, 1000,
            570, 550, 620, 550, 1520, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 1520, 550, 100000};
    /**
     * The channel number indexes this array: 0 selects ffe7, 1 ffe8, 2 ffe9.
     */
    private String uuids[] = {ffe7, ffe8, ffe9};

    /**
     * The timer checks every 5000 ms, so a silence over this 3000 ms limit is acted on between 3
     * and 8 seconds after the last message.
     */
    final int NO_RECEIVED_MESSAGES_TIMEOUT = 3 * 1000;

    /**
     * Cancels any earlier timer so only one check runs. The new Timer checks at once and then
     * every 5000 ms, on its own thread rather than the main one.
     */
    public void initConnecttionChecker() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (lastMessage != null) {
                    // After more than 3000 ms of silence it disconnects and stops the timer;
                    // clearing lastMessage keeps any later run from acting again.
                    if ((System.currentTimeMillis() - lastMessage) > NO_RECEIVED_MESSAGES_TIMEOUT) {
                        disconnect();
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        lastMessage = null;
                    }
                }
            }
        }, 0, 5000);
    }

    /**
     * Disposes the characteristic chains, ends the old connection, then builds and subscribes a
     * fresh one for deviceAddress; the order keeps the old chains from outliving the new link.
     */
    public void reconnect() {
        for (Disposable disposable : sendDisposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // Emitted before the new chain exists: a PublishSubject does not replay, so the new
        // takeUntil is not ended by this same emission.
        disconnectTriggerSubject.onNext(true);

        // Takes a fresh device object for the address chosen in connect.
        bleDevice = rxBleClient.getBleDevice(deviceAddress);

        connectionObservable = bleDevice.establishConnection(true)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());


        Log.i("reconnect", deviceAddress);


        connectToBLEAndSetNotification();


    }


    /**
     * Builds three identical chains, one per entry of uuids. Subscribing the first opens the
     * shared connection, and ReplayingShare gives the other two the same link. Each chain
     * discovers services, looks up its characteristic and logs on success; errors go to
     * onConnectionFailure, and completion follows when takeUntil ends the connection.
     */
    public void connectToBLEAndSetNotification() {

        Log.d("getConnectionState()2", "" + bleDevice.getConnectionState());
        sendDisposables[0] = connectionObservable
                .flatMapSingle(RxBleConnection::discoverServices)
                .flatMapSingle(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(ParcelUuid.fromString(uuids[0]).getUuid())).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(
                        characteristic -> {
                            Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                        },
                        this::onConnectionFailure,
                        this::onConnectionFinished
                );

        sendDisposables[1] = connectionObservable
                .flatMapSingle(RxBleConnection::discoverServices)
                .flatMapSingle(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(ParcelUuid.fromString(uuids[1]).getUuid())).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(
                        characteristic -> {
                            Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                        },
                        this::onConnectionFailure,
                        this::onConnectionFinished
                );

        sendDisposables[2] = connectionObservable
                .flatMapSingle(RxBleConnection::discoverServices)
                .flatMapSingle(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(ParcelUuid.fromString(uuids[2]).getUuid())).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(
                        characteristic -> {
                            Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                        },
                        this::onConnectionFailure,
                        this::onConnectionFinished
                );

    }


    /**
     * Subscribers get only states emitted after they subscribe, since a PublishRelay keeps no last
     * value; delivery is on the main thread.
     */
    public io.reactivex.Observable<Boolean> getConnectionObservable() {

        return connectionRelay.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps the low eight bits, so 0x1234 gives 0x34, 300 gives 44, and -1 gives 255.
     */
    public int getUint8(int value){
        int b = value & 0xFF;
        return b;
    }
}
