/*
 * Finds a BLE device advertising the 0000ffe5 service, connects to it, keeps the link alive and
 * sends infrared pulse timings to it in a compressed form. scanDevicesAndConnect collects scan
 * results into resultsResults, and connect picks a device, or the saved address, then builds the
 * shared connectionObservable. sendIRSignal builds three hex payloads (header, tree, packed bits)
 * that sendBuffer splits into 10-byte writes, one characteristic per payload. Connection state
 * reaches listeners through connectionRelay, and a Timer plus the state listener call reconnect,
 * which rebuilds the connection and its three characteristic subscriptions.
 */
package com.renvolor.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.TextView;

import com.jakewharton.rx.ReplayingShare;
import com.jakewharton.rxrelay2.PublishRelay;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.renvolor.Globals;
import com.renvolor.hardware.HTNode;
import com.renvolor.hardware.HuffmanGen;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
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

public class RxBleManager {
    private static RxBleManager instance;
    /**
     * Orders scan results by MAC address string, so the stored list stays sorted after each new
     * device is added.
     */
    private static final Comparator<ScanResult> SORTING_COMPARATOR =
            (scanResult, scanResult2) -> scanResult.getBleDevice().getMacAddress().compareTo(scanResult2.getBleDevice().getMacAddress());
    private RxBleClient rxBleClient;
    /**
     * Holds the scan results that connect chooses from; the scan's doFinally clears it when the
     * scan ends or is disposed.
     */
    private ScanResults resultsResults;
    private RxBleDevice bleDevice;
    private Disposable connectionDisposable;
    private Disposable mDisposable;
    private Disposable scanDisposable;
    /**
     * One shared connection: ReplayingShare lets the characteristic lookups and every write reuse
     * the same link and receive its latest value.
     */
    private io.reactivex.Observable<RxBleConnection> connectionObservable;
    private String deviceAddress = "";
    /**
     * Emitting on this ends every connection built with takeUntil on it, which is how disconnect
     * tears the link down.
     */
    private PublishSubject<Boolean> disconnectTriggerSubject = PublishSubject.create();
    /**
     * Carries connection up/down events to getConnectionObservable subscribers; as a publish relay
     * it keeps no value, so late subscribers see only later events.
     */
    private PublishRelay<Boolean> connectionRelay = PublishRelay.create();
    /**
     * Starts as DISCONNECTED, so an initial DISCONNECTED event from the state listener does not
     * trigger a reconnect.
     */
    RxBleConnectionState previousStatus = RxBleConnectionState.DISCONNECTED;
    Long lastMessage;
    private String ffe7 = "0000ffe7-0000-1000-8000-00805f9b34fb";
    private String ffe8 = "0000ffe8-0000-1000-8000-00805f9b34fb";
    private String ffe9 = "0000ffe9-0000-1000-8000-00805f9b34fb";
    private int testSignal[] = {1000, 570, 550, 620, 550, 1520, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 1520, 550, 10580, 1000, 570, 550, 620, 550, 1520, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 620, 550, 1520, 550, 1520, 550, 100000};
    /**
     * Index 0 carries the header, 1 the tree and 2 the packed data; sendBuffer's second argument
     * and sendDisposables use the same indexes.
     */
    private String uuids[] = {ffe7, ffe8, ffe9};
    Timer timer;
    private TextView tv;
    /**
     * One subscription per entry of uuids, disposed together by reconnect and onConnectionFailure.
     */
    private Disposable sendDisposables[] = new Disposable[3];

    @SuppressLint("CheckResult")
    private RxBleManager(Context context) {
        // The client is created once per singleton, from the context passed to the first
        // getInstance call.
        rxBleClient = RxBleClient.create(context);
        resultsResults = new ScanResults();
    }

    /**
     * Lazily creates the singleton; contexts passed on later calls are ignored.
     */
    @SuppressLint("CheckResult")
    public static synchronized RxBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new RxBleManager(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has been called once.
     */
    public static synchronized RxBleManager getInstance() {
        return instance;
    }

    /**
     * Scans only when no address is saved under "AirPadProMacAddress"; with a saved address it
     * does nothing, and connect uses that address directly.
     */
    public void scanDevicesAndConnect() {
        if (rxBleClient == null) Log.d("test", "rxbleclient");
        String macAddress2 = com.renvolor.MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress");
        Log.d("macAddress2", macAddress2);
        if (macAddress2 == null || macAddress2.equals("")) {
            //Scan for BLE Devices
            if (scanDisposable != null) scanDisposable.dispose();
            // Any earlier scan is disposed first so only one runs; results are delivered on the
            // main thread to addScanResult, and scan errors go to onScanFailure.
            scanDisposable = rxBleClient.scanBleDevices(
                    new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .build(),
                    new ScanFilter
                            .Builder()
                            .setServiceUuid(ParcelUuid.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"))
                            .build()
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::dispose)
                    .subscribe(this::addScanResult, this::onScanFailure);

            //Time out for finding BLE devices
            io.reactivex.Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(Schedulers.newThread()).subscribe(new io.reactivex.Observer<Long>() {

                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    // Keeping the timer's disposable lets cancel stop the pending timeout event.
                    mDisposable = d;
                }

                // Fires once, 5000 ms after the scan starts, whether or not any device was found,
                // and posts a bus event that others can use as the end of scanning.
                @Override
                public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                    //Post a nop event when the scan times out
                    RxBus.getIntanceBus().post("nop！");
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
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
     * Stops only the 5-second timeout; the scan itself is left running.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    //To save the data from scan result
    void addScanResult(ScanResult bleScanResult) {
        // A repeated result for a device already in the list replaces the old entry in place,
        // keeping its newer RSSI; the list is not re-sorted because the MAC is unchanged.
        for (int i = 0; i < resultsResults.data.size(); i++) {
            if (resultsResults.data.get(i).getBleDevice().equals(bleScanResult.getBleDevice())) {
                resultsResults.data.set(i, bleScanResult);
                return;
            }
        }
        // New devices are appended and the whole list is re-sorted by MAC.
        resultsResults.data.add(bleScanResult);
        Collections.sort(resultsResults.data, SORTING_COMPARATOR);
    }

    /**
     * Picks the target device, starts watching its connection state, then builds the connection
     * and subscribes to the three characteristics.
     */
    @SuppressLint("CheckResult")
    public void connect() {
        Map<String, Integer> mRssi = new HashMap<>();

        String macAddress3 = com.renvolor.MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress");
        Log.d("macAddress3", "test:" + macAddress3);
        // A saved address skips scan-based selection entirely and is used as is.
        if (macAddress3 != null && !macAddress3.equals("")) {
            deviceAddress = macAddress3;
            bleDevice = rxBleClient.getBleDevice(deviceAddress);
            mDeviceAddress = deviceAddress;
        } else {
            // The score is the negated RSSI, so the lowest score is the strongest signal: RSSI -60
            // scores 60 and beats RSSI -80, which scores 80.
            int bestRSSI = Integer.MAX_VALUE;
            for (int i = 0; i < resultsResults.data.size(); i++) {
                if (mRssi.containsKey(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress())) {
                    if (bestRSSI > 0 - mRssi.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) - resultsResults.getItemAtPosition(i).getRssi()) {
                        bestRSSI = 0 - mRssi.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) - resultsResults.getItemAtPosition(i).getRssi();
                        deviceAddress = resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress();
                    }
                    Log.d("deviceAddress", "deviceAddress:" + deviceAddress);
                    mRssi.put(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress(), mRssi.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress()) + (resultsResults.getItemAtPosition(i).getRssi()));
                } else {
                    Log.d("deviceAddress", "deviceAddress2:" + resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress());
                    mRssi.put(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress(), resultsResults.getItemAtPosition(i).getRssi());
                    // For a device seen for the first time, the score is the negated RSSI just
                    // stored; the device replaces the current pick only if it scores lower.
                    if (bestRSSI > 0 - mRssi.get(resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress())) {
                        bestRSSI = 0 - resultsResults.getItemAtPosition(i).getRssi();
                        deviceAddress = resultsResults.getItemAtPosition(i).getBleDevice().getMacAddress();
                    }
                }
            }


            // With no scan results, deviceAddress stays empty and the method returns before any
            // connection is made.
            if (deviceAddress.equals("")) {
                Log.d("deviceAddress", "null");
                return;
            }
            Log.d("deviceAddress", "deviceAddress:" + deviceAddress);
            // The scan is disposed only after selection, because its doFinally clears
            // resultsResults that the loop above reads.
            if (scanDisposable != null && !scanDisposable.isDisposed()) {
                scanDisposable.dispose();
            }
            bleDevice = rxBleClient.getBleDevice(deviceAddress);

            mDeviceAddress = deviceAddress;
            // Saving the address makes later calls to connect and scanDevicesAndConnect skip
            // scanning.
            com.renvolor.MainApplication.getSharedPreferencesUtil().saveString("AirPadProMacAddress", deviceAddress);
        }
        // Every CONNECTED event re-arms the connection checker; a failure of the state stream
        // reports the link as down.
        connectionDisposable = bleDevice.observeConnectionStateChanges()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((RxBleConnectionState newStatus) -> {
                    if (newStatus.equals(RxBleConnectionState.CONNECTED)) {
                        connectionRelay.accept(true);
                        initConnecttionChecker();
                    } else if (newStatus.equals(RxBleConnectionState.DISCONNECTED)) {
                        connectionRelay.accept(false);
                        // Reconnects only on a change into DISCONNECTED, so repeated DISCONNECTED
                        // events start one reconnect, not several.
                        if (!newStatus.equals(previousStatus)) reconnect();
                    }
                    previousStatus = newStatus;
                }, throwable -> {
                    connectionRelay.accept(false);
                });


        // autoConnect is false here, so the first connection attempt is direct; reconnect uses
        // autoConnect true instead.
        connectionObservable = bleDevice.establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());

        // Building connectionObservable starts nothing; these subscriptions are what open the
        // link.
        connectToBLEAndSetNotification();
    }

    private void onConnectionFinished() {
        Log.d("Connection Finished:", "Connection Finished");
    }


    /**
     * Divides timings by 10, gives each distinct value a Huffman code, and sends the header, tree
     * and bit-packed data in that order on characteristics 0, 1 and 2.
     */
    public void sendIRSignal(int freq, int[] buf) {

        // Convert the buf with division of 10
        int[] buf2 = new int[buf.length];
        for (int i = 0; i < buf.length; i++) {
            // Integer division drops the last digit: 1520 becomes 152 and 10580 becomes 1058.
            buf2[i] = buf[i] / 10;
        }

        // Get the element list with count of the list
        Map<Integer, Integer> mp = new HashMap<>();
        // Counts how often each scaled timing occurs; these counts are the weights given to
        // HuffmanGen.
        for (int i : buf2) {
            if (mp.containsKey(i)) {
                mp.put(i, mp.get(i) + 1);
            } else {
                mp.put(i, 1);
            }
        }

        // Extract the count of the element to a seperated sub-array
        int[] items = new int[mp.keySet().size()]; // store the distinct elements
        int[] elemsProbs = new int[mp.values().size()]; // store the frequency of the elment
        int index = 0;
        // Both loops walk the same unchanged map, so elemsProbs[k] is the count of items[k].
        for (int i : mp.keySet()) {
            elemsProbs[index++] = mp.get(i);

        }

        index = 0;
        for (int i : mp.keySet()) {
            items[index++] = i;
        }

        HuffmanGen hg = new HuffmanGen();
        // The node array is read two ways: its first items.length entries give the code of each
        // item in order, and every node's left and right indexes form the tree payload.
        HTNode obj[] = hg.getHuffmanCOdePattern(elemsProbs, items.length);

        for (HTNode node : obj) {
            String res = "";
            for (int i = 0; i < node.getCode().length; i++) {
                if (node.getCode()[i] == '0') {
                    res += "0";
                } else if (node.getCode()[i] == '1') {
                    res += "1";
                }
            }

        }


        //------------- Construct the Header (dataList1) and translate to hexString -----------
        List<Integer> dataList1 = new LinkedList<>();
        // Header layout: two 0xff bytes, the frequency as two bytes low byte first, then each
        // distinct timing as two bytes low byte first; 38000 (0x9470) is sent as 70 94.
        dataList1.add(0xff);
        dataList1.add(0xff);
        dataList1.add(this.getUint8(freq));
        dataList1.add(this.getUint8((freq & 0xff00) >> 8));
        // Timings are sent in 16 bits, so a scaled value above 65535 loses its upper bits; 155 is
        // sent as 9b 00.
        for (int i : items) {
            dataList1.add(this.getUint8(i));
            dataList1.add(this.getUint8((i & 0xff00) >> 8));
        }
        String str = "";
        for (int i : dataList1) {
            // Each byte becomes two lowercase hex digits, padding single digits with a leading
            // zero: 10 becomes "0a".
            str += Integer.toHexString(i).length() == 1 ? ("0" + Integer.toHexString(i)) : Integer.toHexString(i);
        }

        sendBuffer(str, 0);

        //------------- Construct the Tree (dataList2) and translate to hexString -----------
        List<Integer> dataList2 = new LinkedList<>();
        // The tree payload starts with two zero bytes, then each node's left and right indexes
        // plus one, each cut to one byte.
        dataList2.add(this.getUint8(0));
        dataList2.add(this.getUint8(0));
        for (HTNode node : obj) {
            dataList2.add(this.getUint8(node.getLeft() + 1));
            dataList2.add(this.getUint8(node.getRight() + 1));
        }
        str = "";
        for (int i : dataList2) {
            str += Integer.toHexString(i).length() == 1 ? ("0" + Integer.toHexString(i)) : Integer.toHexString(i);
        }
        sendBuffer(str, 1);


        //------------- Construct the [LEN] and [DATA] to hexString -----------
        String boolRes = "";
        List<Integer> dataList3 = new LinkedList<>();
        Map<Integer, String> mp2 = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            String temp = "";
            // Only '0' and '1' (48 and 49) characters of a node's code are kept; any others are
            // dropped.
            for (int j = 0; j < obj[i].getCode().length; j++) {
                if (obj[i].getCode()[j] == 48) {
                    temp += "0";
                } else if (obj[i].getCode()[j] == 49) {
                    temp += "1";
                }
            }
            mp2.put(items[i], temp);
        }

        // Concatenates the code of every scaled timing in the original order, giving the bit
        // string to pack.
        for (int i : buf2) {
            if (mp2.get(i) != null) {
                boolRes += mp2.get(i);
            }
        }

        {
            int midResult = this.getUint8(0); //0

            int count = 0; //0

            for (int i = 0; i < boolRes.length(); i++) {
                if (boolRes.charAt(i) == 49) {
                    // Bits fill each byte from the most significant end: with codes "1", "01",
                    // "001" the string "101001" packs into 0xa4, its last two bits left as zero.
                    midResult |= this.getUint8(1 << 7 - count);
                }
                count++;
                if (count == 8) {
                    dataList3.add(midResult);
                    midResult &= 0;
                    count = 0;
                }
            }
            // A final byte that is only partly filled is still added, its unused low bits being
            // zero.
            if (count < 8) {
                dataList3.add(midResult);
            }
        }

        List<Integer> dataList4 = new LinkedList<>();
        {
            // The data payload begins with the number of bits as two bytes, low byte first: 20
            // bits is sent as 14 00, then the packed bytes.
            dataList4.add(this.getUint8(boolRes.length()));
            dataList4.add(this.getUint8((boolRes.length() & 0xff00) >> 8));

            dataList4.addAll(dataList3);
            str = "";
            for (int i : dataList4) {
                str += Integer.toHexString(i).length() == 1 ? ("0" + Integer.toHexString(i)) : Integer.toHexString(i);
            }
            sendBuffer(str, 2);
        }

    }

    /**
     * Disposing the state listener first keeps the DISCONNECTED event that follows from starting a
     * reconnect; the trigger then ends every takeUntil connection.
     */
    public void disconnect() {
        if (connectionDisposable != null)
            connectionDisposable.dispose();
        disconnectTriggerSubject.onNext(true);
    }

    /**
     * When not connected, the payload is not sent or kept; the call only starts a reconnect, so
     * the caller must send again later.
     */
    public void sendBuffer(String str, int a) {
        if (!isConnected()) {
            Log.i("reconnect2", "reconnect");
            reconnect();
        } else {
            Log.i("reconnect3", "no reconnect");
            final String uuid;
            uuid = uuids[a];

            byte[] valueCommand = getInputBytes(str);
            // Pads with zeros up to the next multiple of 10 bytes: 7 bytes become 10 and 23 become
            // 30, while exactly 10 become 20.
            byte[] valueMessage = new byte[valueCommand.length + 10 - (valueCommand.length % 10)];
            for (int i = 0; i < valueMessage.length; i++) {
                if (i < valueCommand.length) valueMessage[i] = valueCommand[i];
                else
                    valueMessage[i] = 0x0;
            }

            // Splits the padded message into 10-byte chunks, one characteristic write each.
            byte[][] notificationBytesList = new byte[valueMessage.length / 10][10];

            for (int i = 0; i < (valueMessage.length / 10); i++) {
                notificationBytesList[i] = (Arrays.copyOfRange(valueMessage, i * 10, (i + 1) * 10));
            }

            io.reactivex.Observable.fromArray(notificationBytesList).subscribe(new Consumer<byte[]>() {
                @Override
                public void accept(byte[] bytes) throws Exception {
                    Log.d("sendir:", uuid);
                    Log.d("sendir:", bleDevice.getMacAddress() + "");
                    // Each chunk takes the current connection replayed by ReplayingShare and
                    // writes to the characteristic chosen by the index; chunks are subscribed one
                    // by one in array order.
                    connectionObservable
                            .firstOrError()
                            .flatMap(connection -> connection.writeCharacteristic(ParcelUuid.fromString(uuid).getUuid(), bytes))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(writeValue -> onWriteSuccess(), throwable -> onWriteFailure(throwable));
                }
            });
        }

    }

    private void onWriteSuccess() {
        Log.d("Write success: ", "success");
    }

    private void onWriteFailure(Throwable throwable) {
        Log.d("Write error: ", throwable + "");
    }

    /**
     * A failure on any characteristic subscription disposes all three, so a later reconnect starts
     * from a clean set.
     */
    private void onConnectionFailure(Throwable throwable) {
        for (Disposable dis : this.sendDisposables) {
            if (dis != null && !dis.isDisposed()) {
                Log.d("dispose", "disposed");
                dis.dispose();
            }
        }
        Log.d("Connection error:", throwable + "");
    }

    private byte[] getInputBytes(String str) {
        return HexString.hexToBytes(str);
    }

    private io.reactivex.Observable<RxBleConnection> prepareConnectionObservable() {
        return bleDevice
                .establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());
    }

    /**
     * Reads the current device state; bleDevice must already be set by connect or reconnect.
     */
    public boolean isConnected() {
        Log.d("getConnectionState()", bleDevice.getConnectionState() + "");
        return bleDevice
                .getConnectionState() == RxBleConnectionState.CONNECTED;
    }

    private static Single<BluetoothGattCharacteristic> getCharacteristic(UUID uuid, RxBleConnection conn) {
        return conn.discoverServices()
                .flatMap(service -> service.getCharacteristic(uuid));
    }

    /**
     * Only BleScanException errors are turned into a logged message; other errors are just logged
     * as a failure.
     */
    private void onScanFailure(Throwable throwable) {
        Log.d("onScanFailure", "onScanFailure");
        if (throwable instanceof BleScanException) {
            handleBleScanException((BleScanException) throwable);
        }
    }
    /**
     * Delivers relay events on the main thread, whichever thread emitted them.
     */
    public io.reactivex.Observable<Boolean> getConnectionObservable() {
        return connectionRelay
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps the scan failure reason to a message and logs it; nothing is shown to the user or
     * retried.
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
            case BleScanException.SCAN_FAILED_INTERNAL_ERROR:
                text = "Scan failed due to internal error";
                break;
            case BleScanException.SCAN_FAILED_FEATURE_UNSUPPORTED:
                text = "Scan with specified parameters is not supported";
                break;
            case BleScanException.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES:
                text = "Scan cannot start due to limited hardware resources";
                break;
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
     * Gives a negative count when the suggested retry time has already passed.
     */
    private long secondsTill(Date retryDateSuggestion) {
        return TimeUnit.MILLISECONDS.toSeconds(retryDateSuggestion.getTime() - System.currentTimeMillis());
    }

    /**
     * Runs from the scan's doFinally, so results are cleared whenever the scan stops or is
     * disposed.
     */
    private void dispose() {
        resultsResults.clearScanResults();
    }

    /*
    BLE connection checker
    */

    private static String mDeviceAddress;

    /**
     * Replaces any earlier checker, so each CONNECTED event leaves only one timer running.
     */
    public void initConnecttionChecker() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // First check after 10000 ms, then every 5000 ms, on the Timer's own background thread,
        // not the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // When lastMessage is set and more than 3000 ms old, the link is dropped and this
                // checker stops; clearing lastMessage stops the check repeating.
                if (lastMessage != null && (System.currentTimeMillis() - lastMessage) > NO_RECEIVED_MESSAGES_TIMEOUT) {
                    disconnect();
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    lastMessage = null;
                }
                Log.d("getConnectionState()2", bleDevice.getConnectionState() + "");
                Log.d("getConnectionState()2", Globals.connectBLE.toString() + "");
                Log.d("getConnectionState()2", bleDevice.getMacAddress() + "");
                // Whenever Globals.connectBLE is false, each tick asks for a reconnect.
                if (!Globals.connectBLE) {
                    reconnect();
                }
            }
        }, 10000, 5000);
    }


    /**
     * Drops the old characteristic subscriptions, rebuilds the device and shared connection from
     * the stored address, then subscribes again.
     */
    public void reconnect() {
        for (Disposable dis : this.sendDisposables) {
            if (dis != null && !dis.isDisposed()) {
                dis.dispose();
            }
        }
        bleDevice = rxBleClient.getBleDevice(deviceAddress);
        // autoConnect true lets the system connect whenever the device becomes reachable, not just
        // on a single direct attempt.
        connectionObservable = bleDevice
                .establishConnection(true)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());
        Log.i("reconnect", deviceAddress);
        connectToBLEAndSetNotification();
    }

    /**
     * Milliseconds allowed since lastMessage before the checker disconnects.
     */
    final int NO_RECEIVED_MESSAGES_TIMEOUT = 3000;

    /**
     * connectionObservable must be built before this is called, by connect or reconnect.
     */
    public void connectToBLEAndSetNotification() {
        Log.d("getConnectionState()3", bleDevice.getConnectionState() + "");

        // Each subscription discovers services and looks up its own characteristic; finding it
        // reports the link as up, and a missing characteristic or lost link goes to
        // onConnectionFailure.
        this.sendDisposables[0] = connectionObservable.flatMapSingle(rxBleConnection -> rxBleConnection.discoverServices())
                .flatMapSingle(services -> services.getCharacteristic(ParcelUuid.fromString(this.uuids[0]).getUuid()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(characteristic -> {
                    connectionRelay.accept(true);
                    Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                }, this::onConnectionFailure, this::onConnectionFinished);

        this.sendDisposables[1] = connectionObservable.flatMapSingle(rxBleConnection -> rxBleConnection.discoverServices())
                .flatMapSingle(services -> services.getCharacteristic(ParcelUuid.fromString(this.uuids[1]).getUuid()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(characteristic -> {
                    connectionRelay.accept(true);
                    Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                }, this::onConnectionFailure, this::onConnectionFinished);

        this.sendDisposables[2] = connectionObservable.flatMapSingle(rxBleConnection -> rxBleConnection.discoverServices())
                .flatMapSingle(services -> services.getCharacteristic(ParcelUuid.fromString(this.uuids[2]).getUuid()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(characteristic -> {
                    connectionRelay.accept(true);
                    Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                }, this::onConnectionFailure, this::onConnectionFinished);
    }



    /**
     * Keeps only the low 8 bits: 300 (0x12c) becomes 44 (0x2c), and -1 becomes 255.
     */
    public int getUint8(int value) {
        return value & 0xff;
    }
}
