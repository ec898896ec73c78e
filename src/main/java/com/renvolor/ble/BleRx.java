/*
 * Singleton that scans for BLE devices advertising one service UUID, connects to one of them,
 * tracks the connection state and writes encoded IR signal data to three characteristics. init
 * must run before getInstance. Scan results go through addScanResult, which stops the scan and
 * calls connect. connect stores the RxBleConnection and RxBleDevice that sendBuffer and
 * isConnected read later. sendIRSignal builds three hex payloads and passes each to sendBuffer
 * with type 0, 1 or 2, and the type picks the characteristic UUID. Subscriptions, timeout and
 * state live in instance fields shared by these calls, and state changes are pushed to
 * stateEmitters through sendState.
 */
package com.renvolor.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.renvolor.hardware.HTNode;
import com.renvolor.hardware.HuffmanGen;

import io.reactivex.Emitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BleRx {

    /**
     * Internal mirror of the library connection states. CONNECTTING is set while a connection is
     * being set up.
     */
    public enum BleState {
        CONNECTED,
        DISCONNECT,
        CONNECTTING,
    }

    private static final String TAG = "BleRx";

    /**
     * Orders scan results by MAC address string, so the stored list keeps a stable order as
     * results are updated, e.g. "AA:..." before "BB:...".
     */
    private static final Comparator<ScanResult> SORTING_COMPARATOR = (scanResult1, scanResult2) -> scanResult1.getBleDevice().getMacAddress().compareTo(scanResult2.getBleDevice().getMacAddress());
    /**
     * Seconds before the connection timeout fires. -1 means no timer and no automatic reconnect,
     * and unsubscribe resets it to -1.
     */
    private int autoTime = -1;

    private BleState bleState = BleState.DISCONNECT;


    /**
     * Static and replaced by each constructor call. Holds the results of the current scan and is
     * emptied by dispose when the scan ends.
     */
    private static ScanResults resultsResults;

    private static BleRx instance;

    private final RxBleClient rxBleClient;

    private Disposable scanDisposable;

    private List<Emitter<BleState>> stateEmitters = new ArrayList<>();

    /**
     * connectSub keeps the connection open, autoSub is the timeout timer and stateSub observes
     * state changes. unsubscribe disposes all three.
     */
    private Disposable connectSub;
    private Disposable autoSub;
    private Disposable stateSub;

    /**
     * Set only when establishConnection emits and read by sendBuffer, so it is null until a
     * connection has been established.
     */
    private RxBleConnection rxBleConnection;

    private RxBleDevice bleDevice;

    private String ffe7 = "0000ffe7-0000-1000-8000-00805f9b34fb";
    private String ffe8 = "0000ffe8-0000-1000-8000-00805f9b34fb";
    private String ffe9 = "0000ffe9-0000-1000-8000-00805f9b34fb";
    /**
     * Indexed by the type argument of sendBuffer: 0, 1 and 2 select the characteristic for the
     * three packets that sendIRSignal builds.
     */
    private String[] uuids = new String[]{ffe7, ffe8, ffe9};

    private Context context;

    private BleRx(Context context) {
        this.context = context;
        rxBleClient = RxBleClient.create(context);
        resultsResults = new ScanResults();
    }

    /**
     * Only the first call creates the instance. Later calls ignore their context.
     */
    public static void init(Context ctx) {
        if (instance == null) {
            instance = new BleRx(ctx);
        }
    }

    /**
     * Precondition: init has run. Otherwise instance is null and synchronizing on it throws
     * NullPointerException.
     */
    public static BleRx getInstance() {
        synchronized (instance) {
            return instance;
        }
    }


    /**
     * Starts a low-latency scan that reports every advertisement matching the service UUID filter.
     */
    public void scan() {


        if (rxBleClient == null) {
            Log.d("test", "rxbleclient");
        }

        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"))
                .build();

        // Disposing the previous scan runs its doFinally, which clears the stored results before
        // the new subscription is stored.
        if (scanDisposable != null) scanDisposable.dispose();
        // Results are handled on the main thread. doFinally runs dispose when the scan completes,
        // fails or is disposed.
        scanDisposable = rxBleClient.scanBleDevices(scanSettings, scanFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dispose)
                .subscribe(this::addScanResult, this::onScanFailure);
    }


    public void connect(String address, int autoTime) {
        // Clears the old subscriptions and the old timeout first, so a reconnect replaces rather
        // than stacks them.
        unsubscribe();
        this.autoTime = autoTime;

        // Connects with autoConnect false. The connection stays open only while connectSub is not
        // disposed.
        connectSub = rxBleClient.getBleDevice(address)
                .establishConnection(false)
                .subscribe(rxBleConnection -> {
                    this.rxBleConnection = rxBleConnection;
                }, throwable -> {
                    Log.e(TAG, throwable.toString());
                });

        // Timeout: after autoTime seconds, if the state is not CONNECTED, the connection and the
        // state observer are dropped and DISCONNECT is reported. Because stateSub is disposed
        // before connectSub, the DISCONNECTED change that follows is not observed and no reconnect
        // thread starts. With autoTime 5, a device still CONNECTTING after 5 s is abandoned.
        if (this.autoTime != -1) {
            autoSub = io.reactivex.Observable.timer(this.autoTime, TimeUnit.SECONDS)
                    .subscribe(aLong -> {
                        if (bleState != BleState.CONNECTED) {
                            bleState = BleState.DISCONNECT;
                            stateSub.dispose();
                            connectSub.dispose();
                            sendState(bleState);
                        }
                    }, throwable -> {
                        Log.e(TAG, throwable.toString());
                    });
        }

        bleDevice = rxBleClient.getBleDevice(address);
        // Maps library states by comparing their toString text. Any other state leaves bleState
        // unchanged but still resends it.
        stateSub = bleDevice.observeConnectionStateChanges()
                .subscribe(rxBleConnectionState -> {
                    if (rxBleConnectionState.toString().equals("RxBleConnectionState{DISCONNECTED}")) {
                        bleState = BleState.DISCONNECT;
                        // On disconnect with a timeout set, connects again on a new thread with
                        // the same address and timeout. That connect call disposes this
                        // subscription first.
                        if (this.autoTime != -1) {
                            new Thread(() -> {
                                Log.d("debug", "connect");
                                connect(address, autoTime);
                            }).start();
                        }
                    } else if (rxBleConnectionState.toString().equals("RxBleConnectionState{CONNECTING}")) {
                        bleState = BleState.CONNECTTING;
                    } else if (rxBleConnectionState.toString().equals("RxBleConnectionState{CONNECTED}")) {
                        bleState = BleState.CONNECTED;
                    }
                    sendState(bleState);
                }, throwable -> {
                    Log.e(TAG, throwable.toString());
                });


    }


    /**
     * Hands the state to every emitter in stateEmitters (none is registered yet).
     */
    private void sendState(BleState bleState) {
        for (Emitter<BleState> emitter : stateEmitters) {
            emitter.onNext(bleState);
        }
    }

    private void unsubscribe() {
        autoTime = -1;
        if (connectSub != null && !connectSub.isDisposed()) {
            connectSub.dispose();
        }
        if (autoSub != null && !autoSub.isDisposed()) {
            autoSub.dispose();
        }
        if (stateSub != null && !stateSub.isDisposed()) {
            stateSub.dispose();
        }
    }

    /**
     * Runs service discovery on every call, then looks up the characteristic with the given UUID
     * among the discovered services.
     */
    private static Single<BluetoothGattCharacteristic> getCharacteristic(UUID uuid, RxBleConnection mConn) {
        return mConn.discoverServices()
                .flatMap(services -> services.getCharacteristic(uuid));
    }

    /**
     * Only a BleScanException gets a reason-specific message. Other errors are only logged under
     * the tag.
     */
    private void onScanFailure(Throwable throwable) {
        Log.d("onScanFailure", "onScanFailure");
        if (throwable instanceof BleScanException) {
            handleBleScanException((BleScanException) throwable);
        }
    }

    /**
     * Maps the failure reason to text and only logs it as a warning.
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
            case BleScanException.UNDOCUMENTED_SCAN_THROTTLE:
                // Throttling is the only case whose message carries a wait, computed from the
                // library's suggested retry date.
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
     * toSeconds truncates: a date 2500 ms ahead gives 2, and a date in the past gives a negative
     * number.
     */
    private long secondsTill(Date retryDateSuggestion) {
        return TimeUnit.MILLISECONDS.toSeconds(retryDateSuggestion.getTime() - System.currentTimeMillis());
    }


    /**
     * Nulls the scan handle and empties the shared list, so the next scan starts with no stored
     * results.
     */
    private void dispose() {
        scanDisposable = null;
        resultsResults.clearScanResults();
    }

    /**
     * If the device is already stored, its entry is replaced and the method returns without
     * connecting. Otherwise the result is added, the list is re-sorted and an address is picked.
     * Then the scan is stopped and connect is called with a 5 second timeout.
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


        // Scores each address by its negated RSSI and keeps the lowest score, which is the
        // strongest signal. With RSSI -60 and -75, the scores are 60 and 75, so the -60 device is
        // chosen. When each address occurs once, only the else branch runs.
        Map<String, Integer> map = new HashMap<>();
        String deviceAddress = "";
        // One pass over the stored results; they cannot change while this runs on the main
        // thread.
        for (int j = 0; j < 1; j++) {
            try {
                int least = Integer.MAX_VALUE;
                for (int i = 0; i < resultsResults.data.size(); i++) {
                    if (map.containsKey(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress())) {

                        // For a repeated address, the score is the negated sum of its earlier RSSI
                        // and the current RSSI, and the map keeps that running sum.
                        if (least > 0 - map.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) - resultsResults.getItemAtPosition(i).getRssi()) {
                            least = 0 - map.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) - resultsResults.getItemAtPosition(i).getRssi();
                            deviceAddress = resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress();
                        }
                        Log.d("deviceAddress", "deviceAddress:" + deviceAddress);
                        map.put(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress(), map.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) + resultsResults.getItemAtPosition(i).getRssi());
                    } else {
                        Log.d("deviceAddress", "deviceAddress2:" + resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress());
                        map.put(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress(), resultsResults.getItemAtPosition(i).getRssi());
                        if (least > 0 - map.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress())) {
                            least = 0 - resultsResults.getItemAtPosition(i).getRssi();
                            deviceAddress = resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress();
                        }
                    }
                }

            } catch (Exception e) {
                Log.d("sleep exception", "" + e.toString());
            }

        }

        // Stays empty only when no stored result set deviceAddress.
        if (deviceAddress.equals("")) {
            Log.d("deviceAddress", "null");
        } else {
            Log.d("deviceAddress", "deviceAddress:" + deviceAddress);
        }
        // Stopping the scan runs doFinally, so the stored results are cleared right after the
        // first new device leads to this connect.
        if (scanDisposable != null) {
            scanDisposable.dispose();
        }
        connect(deviceAddress, 5);

    }




    /**
     * Encodes the samples and sends three packets in order: the header with unique values, the
     * node table, then the packed bit stream.
     */
    public void sendIRSignal(int fs, int[] signal) {


        //step1
        // signal /= 10
        int[] temSignal = new int[signal.length];
        for (int i = 0; i < signal.length; ++i) {
            // Integer division truncates toward zero, so 563 becomes 56 and -7 becomes 0.
            temSignal[i] = signal[i] / 10;
        }

        //step2
        //unique   count value
        int[] unique_values;
        int[] counts;

        Map<Integer, Integer> count_dict = new HashMap<>();
        // Counts occurrences of each scaled value, e.g. [56, 56, 90] gives {56: 2, 90: 1}.
        for (int item : temSignal) {
            if (count_dict.containsKey(item)) {
                count_dict.put(item, count_dict.get(item) + 1);
                Log.d("tag:", "" + item + ":" + count_dict.get(item));
            } else {
                count_dict.put(item, 1);
            }
        }

        unique_values = new int[count_dict.keySet().size()];
        counts = new int[count_dict.values().size()];
        int i = 0;
        // Both passes walk the same unchanged keySet in the same order, so counts[i] is the count
        // of unique_values[i].
        for (int item : count_dict.keySet()
                ) {
            counts[i] = count_dict.get(item);
            i++;
        }

        i = 0;
        for (int item : count_dict.keySet()
                ) {
            unique_values[i] = item;
            i++;
        }

        //Huffman

        HuffmanGen huffmanGen = new HuffmanGen();

        // Later steps read root[j] as the node for unique_values[j] and take that node's code from
        // it.
        HTNode[] root = huffmanGen.getHuffmanCOdePattern(counts, unique_values.length);

        for (int item : unique_values
                ) {
            Log.d("signal", "" + item);
        }

        for (int item : count_dict.keySet()
                ) {
            Log.d("count_dict", "" + item + ":" + count_dict.get(item));
        }

        for (HTNode node : root
                ) {
            String code = "";
            for (int j = 0; j < node.getCode().length; ++j) {
                // 48 and 49 are the ASCII codes of '0' and '1'. Any other value is skipped.
                if (node.getCode()[j] == 48) {
                    code += 0;
                } else if (node.getCode()[j] == 49) {
                    code += 1;
                }
            }
            Log.d("node", node.getLeft() + ":" + node.getRight() + ":" + code + ":" + node.getIndex());

        }


        //sendbuf1
        List<Integer> List = new LinkedList<>();
        // Packet 0 holds two 0xFF bytes, then fs as low byte and high byte, then each unique value
        // as two bytes, low byte first. Bits above 16 are dropped. Example: fs 38000 = 0x94B0
        // gives "ffffb094".
        List.add(255);
        List.add(255);
        List.add(getUint8(fs));
        List.add(getUint8((fs & 0xff00) >> 8));

        //unique_values
        for (int item : unique_values
                ) {
            List.add(getUint8(item));
            List.add(getUint8((item & 0xff00) >> 8));
        }

        String data = "";
        for (int item : List
                ) {
            // Each byte becomes two lowercase hex digits, e.g. 5 gives "05" and 176 gives "b0".
            data += (Integer.toHexString(item).length() == 1) ? "0" + Integer.toHexString(item) : Integer.toHexString(item);
        }

        Log.d("data1", "" + data);
        sendBuffer(data, 0);
        //sendbuf1 end

        //sendbuf2
        List = new LinkedList<>();
        // Packet 1 holds two zero bytes, then left+1 and right+1 for each node as single bytes. An
        // index of -1 is sent as 0, and 255 wraps to 0.
        List.add(0);
        List.add(0);
        for (HTNode node : root
                ) {
            List.add(getUint8(node.getLeft() + 1));
            List.add(getUint8(node.getRight() + 1));
        }
        data = "";
        for (int item : List
                ) {
            data += (Integer.toHexString(item).length() == 1) ? "0" + Integer.toHexString(item) : Integer.toHexString(item);
        }

        Log.d("data2", "" + data);
        sendBuffer(data, 1);
        //sendbuf2 end

        //sendbuf3
        //encode
        List = new LinkedList<>();
        Map<Integer, String> code = new HashMap<>();
        // Maps each unique value to its bit string, built from the node at the same index.
        for (int j = 0; j < unique_values.length; j++) {
            String str = "";
            for (int k = 0; k < root[j].getCode().length; ++k) {
                if (root[j].getCode()[k] == 48) {
                    str += 0;
                } else if (root[j].getCode()[k] == 49) {
                    str += 1;
                }
            }
            code.put(unique_values[j], str);

        }
        String codeInput = "";
        for (int j = 0; j < temSignal.length; j++) {
            if (code.get(temSignal[j]) != null) {
                Log.d("code", "i:" + temSignal[j] + ",code:" + code.get(temSignal[j]));
                codeInput += code.get(temSignal[j]);
            }
        }
        Log.d("code", codeInput);


        //padding
        int acc = getUint8(0);
        int num = 0;
        for (int j = 0; j < codeInput.length(); j++) {
            if (codeInput.charAt(j) == '1') {
                acc |= getUint8(1 << (7 - num));
            }
            num++;
            if (num == 8) {
                List.add(acc);
                acc &= 0x00;
                num = 0;
            }
        }
        // num is always below 8 here, so a last byte is always appended. When the bit count is a
        // multiple of 8, that last byte is 0x00.
        if (num < 8) {
            List.add(acc);
        }


        // total length encoding
        List<Integer> send_list = new LinkedList<>();
        // Packet 2 starts with the bit count, not the byte count, as 16 bits low byte first. For
        // three bits "101" the payload is "0300a0".
        send_list.add(getUint8(codeInput.length()));
        send_list.add(getUint8((codeInput.length() & 0xff00) >> 8));
        send_list.addAll(List);


        data = "";
        for (int item : send_list
                ) {
            data += (Integer.toHexString(item).length() == 1) ? "0" + Integer.toHexString(item) : Integer.toHexString(item);
        }

        Log.d("data3", "" + data);
        sendBuffer(data, 2);
        //sendbuf3 end

    }

    /**
     * Does nothing unless the device is connected, and it needs connect to have set bleDevice.
     * type must be 0, 1 or 2.
     */
    public void sendBuffer(String value, int type) {
        Log.d("isConnected(）", "" + isConnected());
        if (isConnected()) {
            UUID uuid = ParcelUuid.fromString(uuids[type]).getUuid();
            // The discovery result is only logged. The writes below are started without waiting
            // for it.
            getCharacteristic(uuid, rxBleConnection)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {})
                    .subscribe(bluetoothGattCharacteristic -> {
                        Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                    }, this::onConnectionFailure);
            final String fUUID = uuids[type];
            byte[] bytes = getInputBytes(value);
            int segmentSize = 10;
            // zero-pad the payload and split it into 10-byte segments
            byte[] mtuBytes = new byte[bytes.length + segmentSize - bytes.length % segmentSize];
            for (int i = 0; i < mtuBytes.length; ++i) {
                if (i < bytes.length) {
                    mtuBytes[i] = bytes[i];
                } else {
                    mtuBytes[i] = 0;
                }

            }
            byte[][] segments = new byte[mtuBytes.length / segmentSize][segmentSize];
            for (int i = 0; i < mtuBytes.length / segmentSize; ++i) {
                segments[i] = Arrays.copyOfRange(mtuBytes, i * segmentSize, (i + 1) * segmentSize);
            }


            // Each segment's write is subscribed as the array emits it, in array order. Write
            // errors are only logged.
            io.reactivex.Observable.fromArray(segments)
                    .subscribe(new io.reactivex.functions.Consumer<byte[]>() {
                        @Override
                        public void accept(byte[] bytes) throws Exception {
                            rxBleConnection.writeCharacteristic(ParcelUuid.fromString(fUUID).getUuid(), bytes)
                                    .subscribe(written -> {
                                    }, BleRx.this::onConnectionFailure);
                        }
                    });
        }
    }


    /**
     * Precondition: connect has set bleDevice. Otherwise this throws NullPointerException.
     */
    private boolean isConnected() {
        return bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    private byte[] getInputBytes(String input) {
        return HexString.hexToBytes(input);
    }

    private void onConnectionFailure(Throwable throwable) {
        Log.d("Connection error:", "" + throwable);
    }


    /**
     * Keeps the low 8 bits: 300 gives 44 and -1 gives 255.
     */
    public int getUint8(int vlue) {
        return vlue & 0xff;
    }


}
