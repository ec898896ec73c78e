/*
 * Runs as a started Android service that finds one BLE peripheral, keeps a connection to it, and
 * writes commands and compressed IR signals to it. onCreate sets up the BLE library and checks the
 * adapter, location permission and GPS. It then either connects to a MAC saved in preferences, or
 * scans, picks the strongest device with the expected name and saves its MAC. Connection changes
 * flow through the static connectionRelay into the constructor's subscriber, which starts a
 * notification listener on connect and, after a drop, waits and rescans for the saved address.
 * Outgoing data is hex text that sendBuffer pads into fixed-size batches and writes to one of four
 * characteristics chosen by index. Almost all state is static and shared by these paths, and the
 * static entry points reach the service through the instance set in its constructor.
 */
package com.renvolor.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.jakewharton.rxrelay2.PublishRelay;
import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.device.airPadProSetting.AirPadProSettingRxBus;
import com.renvolor.device.airPadProSetting.EventMsg;
import com.renvolor.hardware.HTNode;
import com.renvolor.hardware.HuffmanGen;
import com.renvolor.util.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Keeps its state in static fields, so the public static methods act on whatever connection the
 * most recently constructed instance set up; getInstance returns that instance, or null before any
 * construction.
 */
public class BleService extends Service {


    /**
     * Wires the two relay subscriptions and then publishes itself as the instance.
     * establishConnection, called from onCreate, reaches the service through getInstance, so it
     * depends on that assignment having already run. Both subscriptions observe on a new thread,
     * so the blocking wait and the scans below run off the main thread.
     */
    public BleService(){
        disposables.add(connectionRelay
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(connectionState -> {
                    // Only CONNECTED and NOT_CONNECTED are acted on; NO_BLE, BLE_NOT_OPEN and
                    // BLE_PERMISSION_NOT_GRANTED pass through to getConnectionObservable
                    // subscribers without changing BLE_STATE or the global flag.
                    if (connectionState == BLE_CONNECTED) {
                        Globals.connectBLE = true;
                        BLE_STATE = connectionState;
                        // onConnectSuccess assigns mBleDevice before it pushes CONNECTED, so this
                        // listener subscribes on the device that has just connected.
                        startListenNotification();



                        Log.d("BLE_CONNECTED", connectionState + "");


                    } else if (connectionState == BLE_NOT_CONNECTED) {
                        Globals.connectBLE = false;
                        BLE_STATE = connectionState;
                        Log.d("BLE_NOT_CONNECTED", connectionState + "");
                        // Clearing the last-sent signal makes the first sendIRSignal after a
                        // reconnect send all three packets instead of the short repeat command.
                        lastFrequency = 0;
                        lastSignal = new int[0];
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // wait before trying to find the device again
                        Thread.sleep(3000);
                        // The retry needs a MAC stored by connect() and an enabled adapter. With
                        // needconnect false the scan looks only for the saved address, and if it
                        // is not found startScan pushes NOT_CONNECTED again. So this loop keeps
                        // repeating, each round a 3 s wait plus a scan, until the device turns up
                        // or the adapter is off.
                        if((mMacAddress !=null && !mMacAddress.equals(""))&&connectionState== BLE_NOT_CONNECTED
                                && mBluetoothAdapter.isEnabled()) {
                            BleManager.getInstance().disconnectAllDevice();
                            setScanRule();
                            startScan(false);
                        }

                    }


                }));
        // Fires when the broadcast receiver sees the adapter switch on; the emitted value is
        // ignored. Unlike the permission path, a saved MAC is not connected directly here but must
        // first be seen in a scan.
        disposables.add(bleRelay
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(connectionState -> {
                    String macAddress = MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress");
                    if(macAddress==null||macAddress.equals("")) {
                        setScanRule();
                        startScan(true);
                    } else {
                        Log.d("ConnectMacAddress",macAddress);
                        setScanRule();
                        startScan(false);

                    }
                }));

        instance = this;

    }

    /**
     * Set only by the constructor; checkPermission does nothing and establishConnection cannot run
     * while it is null.
     */
    private static BleService instance = null;

    /**
     * Holds the two relay subscriptions; onDestroy clears it so the static relays stop driving
     * this instance.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static synchronized BleService getInstance(){
        return instance;
    }


    /**
     * State codes carried by connectionRelay; of these, only CONNECTED and NOT_CONNECTED are ever
     * stored in BLE_STATE.
     */
    public final static int NO_BLE = 3;
    public final static int BLE_NOT_OPEN = 2;
    public final static int BLE_CONNECTED = 0;
    public final static int BLE_NOT_CONNECTED = 1;
    public final static int BLE_PERMISSION_NOT_GRANTED = 4;

    /**
     * Read by getBLEState; written only by the connection subscriber and by disconnect().
     */
    private static int BLE_STATE = BLE_NOT_CONNECTED;

    private static String TAG = "BleService";


    /**
     * Service UUID used for every write and notification; the other four strings are reached only
     * through uuids.
     */
    private static String ffe5 = "0000ffe5-0000-1000-8000-00805f9b34fb";
    private static String ffe8 = "0000ffe8-0000-1000-8000-00805f9b34fb";
    private static String ffe9 = "0000ffe9-0000-1000-8000-00805f9b34fb";
    private static String ffe7 = "0000ffe7-0000-1000-8000-00805f9b34fb";
    private static String fff0 = "0000fff0-0000-1000-8000-00805f9b34fb";

    /**
     * Frequency and durations of the last IR signal sent in full. sendIRSignal compares against
     * them to choose the short repeat command, and every NOT_CONNECTED resets them to 0 and an
     * empty array.
     */
    private static int lastFrequency = 0;
    private static int[] lastSignal = new int[0];

    /**
     * The connected or chosen device. sendBuffer, both notification set-ups and every stopNotify
     * act on it, so it must be set before any write.
     */
    private static BleDevice mBleDevice = null;
    /**
     * True after disconnect() until checkPermission() or setDeleteDevice(false). While it is true,
     * connect failures and disconnects do not push NOT_CONNECTED, so they start no reconnect
     * round.
     */
    private static boolean deleteDevice = false;
    /**
     * Set when notifications start with no stored version, so that the first version response
     * triggers the follow-up request set exactly once.
     */
    private static boolean firstIn = false;

    /**
     * Characteristic per sendBuffer index: 0, 1 and 2 take the three IR packets in order, and 3
     * takes protocol requests and is also the characteristic subscribed for notifications.
     */
    private static String[] uuids = {ffe7, ffe8, ffe9,fff0};
    /**
     * Hex text of the last three IR packets, filled in order; nothing in this class reads it back.
     */
    private static String[] datas = new String[3];
    /**
     * Gate for sendIRSignal: cleared while a signal is built and sent, and set again in the
     * finally block whatever happens.
     */
    private static boolean canClick = true;

    /**
     * Last address passed to connect(); the reconnect round in the constructor only runs while it
     * is non-empty.
     */
    private static String mMacAddress = null;

    /**
     * Bytes per GATT write in sendBuffer and the library's split-write size; every assignment in
     * this class sets it to 14.
     */
    private static int batchSize = 14;

    public static BluetoothManager bluetoothManager;

    /**
     * Carries every connection state change; the constructor's subscriber acts on it, and
     * getConnectionObservable passes it on to the main thread. As a relay it has no terminal
     * event, so it keeps emitting for the life of the process.
     */
    private static PublishRelay<Integer> connectionRelay = PublishRelay.create();
    /**
     * Pulsed by the adapter-on receiver to start a fresh scan.
     */
    private static PublishRelay<Integer> bleRelay = PublishRelay.create();

    /**
     * Each emission ends every getConnectionObservable stream open at that moment; a
     * PublishSubject does not replay, so streams subscribed later keep running until the next
     * emission.
     */
    private static PublishSubject<Boolean> disconnectTriggerSubject = PublishSubject.create();


    /**
     * Registered in onCreate for adapter state changes; only the switch to STATE_ON is acted on.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        // BLE_CONNECTED is only a trigger value here; the bleRelay subscriber
                        // ignores what it receives.
                        bleRelay.accept(BLE_CONNECTED);
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        System.out.println("onCreate");
        super.onCreate();

        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Runs before the receiver is registered, so the first connect attempt comes from the
        // permission path, not from an adapter-on broadcast.
        establishConnection();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Decides whether a connection can be attempted and, when it cannot, reports a failure code on
     * connectionRelay; otherwise it continues into checkPermissionAndConnect.
     */
    private void checkPermissions() {
        BluetoothAdapter mAutobotBLEAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAutobotBLEAdapter == null) {
            connectionRelay.accept(NO_BLE);
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_LONG).show();
            return;
        }
        if(!mAutobotBLEAdapter.isEnabled()) {

            // enable() asks the system to switch the adapter on and returns true once that has
            // begun, so the connect path may run while the adapter is still turning on. The
            // STATE_ON broadcast then triggers another scan through bleRelay.
            boolean bluetoothOpen = mAutobotBLEAdapter.enable();
            Log.d("BLE open", "BLE open：" + bluetoothOpen);
            if(!bluetoothOpen) {
                Log.d("BLE not open", "BLE not open");
                connectionRelay.accept(BLE_NOT_OPEN);
                Toast.makeText(this, "请打开蓝牙", Toast.LENGTH_LONG).show();

            } else {
                checkPermissionAndConnect();
            }
        } else {
            checkPermissionAndConnect();
        }


    }

    /**
     * Only fine location is checked here, never requested. A granted entry goes straight to
     * onPermissionGranted, while a denial is reported as BLE_PERMISSION_NOT_GRANTED.
     */
    @SuppressLint("MissingPermission")
    public void checkPermissionAndConnect() {
        String[] permissions =  new String[]{ Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                    permissionDeniedList.add(permission);

            }
        }

        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            connectionRelay.accept(BLE_PERMISSION_NOT_GRANTED);
        }

    }


    @Override
    public void onDestroy() {
        System.out.println("onDestroy");
        super.onDestroy();

        // Drops all links and releases the library before the subscriptions are cleared; the
        // static relays and fields outlive the service.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        disposables.clear();


    }


    /**
     * On Android M and later the connect attempt also needs GPS to be on; when it is off nothing
     * is attempted and no state is pushed. With a saved MAC the device is connected directly
     * without scanning; otherwise a scan picks one.
     */
    @SuppressLint("MissingPermission")
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        checkGPSIsOpen()) {
                    try {
                        String macAddress = MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress");
                        if(macAddress==null||macAddress.equals("")) {
                            setScanRule();
                            startScan(true);
                        } else {
                            setScanRule();
                            connect(macAddress);
                        }
                    } catch (Exception e){
                        // Failures while starting the scan or connect are only logged.
                        Log.d("BLE conenct error", e.toString());
                    }
                }
                break;
        }
    }


    /**
     * A missing location service counts as GPS off.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * Builds a scan filter from a comma-separated UUID list, which here holds one UUID. Entries
     * that do not split into five dash-separated parts become null rather than throwing. The 10000
     * ms value is used as the scan timeout, and autoConnect stays off.
     */
    private void setScanRule() {
        boolean isAutoConnect = false;

        String serviceUuids = "0000ffe5-0000-1000-8000-00805f9b34fb";
        String[] serviceUuidStr = null;
        UUID[] serviceUuidArray = null;

        int connectionTimeOut = 10000;

        if (!TextUtils.isEmpty(serviceUuids)) {
            serviceUuidStr = serviceUuids.split(",");
        }
        if (serviceUuidStr != null && serviceUuidStr.length > 0) {
            serviceUuidArray = new UUID[serviceUuidStr.length];
            for (int i = 0; i < serviceUuidStr.length; i++) {
                String str = serviceUuidStr[i];
                String[] split = str.split("-");
                if (split.length != 5) {
                    serviceUuidArray[i] = null;
                } else {
                    serviceUuidArray[i] = UUID.fromString(str);
                }
            }
        }


        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuidArray)
                .setAutoConnect(isAutoConnect)
                .setScanTimeOut(connectionTimeOut)
                .build();

        // Scans started after this use the rule, which is why each startScan call here is preceded
        // by setScanRule.
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * With needconnect true it picks a device by name and signal and saves its MAC; with false it
     * looks only for the saved MAC. Only onScanFinished acts, so nothing happens until the scan
     * ends.
     */
    private void startScan(boolean needconnect) {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onLeScan(BleDevice device) {
                super.onLeScan(device);

            }

            @Override
            public void onScanning(BleDevice result) {

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

                if(needconnect) {
                    // pick the strongest "AirPad Pro" in range
                    int signal = -10000;
                    for (BleDevice bleDevice : scanResultList) {
                        Log.d("Rssi",bleDevice.getName() +":"+bleDevice.getMac()+ ":" +bleDevice.getRssi());

                        // Starting at -10000 lets any real RSSI win: for matches at -70 and -55
                        // dBm, -55 is kept. The name must match exactly, and a null name never
                        // matches because equals is called on the literal.
                        if (bleDevice.getRssi() > signal && "AirPad Pro".equals(bleDevice.getName())) {
                            mBleDevice = bleDevice;
                            signal = bleDevice.getRssi();
                        }

                    }

                    // With no match in this scan and no device left from an earlier one, nothing
                    // is connected and no state is pushed.
                    if (mBleDevice != null) {
                        Log.d("onScanFinished:", mBleDevice.getMac());
                        MainApplication.getSharedPreferencesUtil().saveString("AirPadProMacAddress", mBleDevice.getMac() );
                        connect(mBleDevice.getMac());

                    }
                } else {
                    for (BleDevice bleDevice : scanResultList) {
                        Log.d("Rssi2",bleDevice.getName() +":"+bleDevice.getMac()+ ":" +bleDevice.getRssi());

                        // The saved MAC is re-read for each result; the first exact match wins,
                        // and the return skips the failure push below.
                        String macAddress = MainApplication.getSharedPreferencesUtil().getString("AirPadProMacAddress");
                         if (bleDevice.getMac().equals(macAddress)) {

                            mBleDevice = bleDevice;
                            connect(bleDevice.getMac());

                             return;
                        }

                    }
                    // Feeds the reconnect round in the constructor, which rescans after its wait
                    // if mMacAddress is set.
                    connectionRelay.accept(BLE_NOT_CONNECTED);

                }
            }

        });
    }

    /**
     * Encodes an IR timing sequence with a Huffman code and sends it as three packets on
     * characteristics 0, 1 and 2 of uuids. Every exception is caught and logged, so callers never
     * see a failure, and lastSignal then stays unchanged. hagonanAppliance only picks the batch
     * size, which is 14 either way.
     */
    public static synchronized void sendIRSignal(int frequency, int[] signalArray, String hagonanAppliance){

        try {
            if(hagonanAppliance.equals("AC"))
                batchSize = 14;
            else
                batchSize = 14;

            if (!canClick) return;

            canClick = false;

            // same signal as last time: the device only needs the replay command
            if (frequency == lastFrequency && Arrays.equals(lastSignal, signalArray)) {
                sendBuffer("06", 3);

                return;
            }

            // Durations are divided by 10 using integer division, so 562 and 568 both become 56.
            // Packet 1 keeps only the low 16 bits of each resulting value.
            int signalMs[] = new int[signalArray.length];
            for (int i = 0; i < signalArray.length; i++) {
                signalMs[i] = signalArray[i]/10;
            }

            // count how often each duration occurs, as weights for the Huffman tree
            Map<Integer, Integer> signalFrequency = new HashMap<>();
            for(int i : signalMs) {

                if (signalFrequency.containsKey(i)){
                    signalFrequency.put(i,signalFrequency.get(i)+1);

                }
                else
                    signalFrequency.put(i,1);
            }
            // weight and value come from two passes over the same unmodified HashMap, whose
            // iteration order is the same both times, so weight[p] is the count of value[p]. For
            // durations 56, 56 and 17 the counts 2 and 1 line up with 56 and 17, in map order.
            int weight[] = new int[signalFrequency.values().size()];
            int p = 0;
            for (int i: signalFrequency.keySet()) {

                weight[p]=signalFrequency.get(i);
                p++;
            }

            int value[] = new int[signalFrequency.keySet().size()];
            p = 0;
            for (int i: signalFrequency.keySet()
            ) {
                value[p]=i;
                p++;
            }
            HuffmanGen hg = new HuffmanGen();
            // Entry q of the returned pattern is read below as the code of value[q], and every
            // entry's links go into packet 2, so the pattern's order has to match value.
            HTNode[] huffmanCodePattern = hg.getHuffmanCOdePattern(weight,value.length);


            // packet 1: header, frequency and the distinct durations (little endian)
            List<Integer> package50_tp1 = new LinkedList<>();
            package50_tp1.add(0xFF);
            package50_tp1.add(0xFF);
            // A frequency of 38000 (0x9470) is written as 70 then 94.
            package50_tp1.add(getUint8(frequency));
            package50_tp1.add(getUint8((frequency&0xff00) >> 8));
            for(int i : value){
                package50_tp1.add(getUint8(i));
                package50_tp1.add(getUint8((i&0xff00)>>8));
            }
            // Each byte becomes exactly two hex digits, since getUint8 keeps values in 0..255 and
            // single digits get a leading zero; 0x0A becomes 0a.
            String tp1 = "";
            for(int i =0;i < package50_tp1.size();i++) {
                tp1 += Integer.toHexString(package50_tp1.get(i)).length()==1?"0"+Integer.toHexString(package50_tp1.get(i)):Integer.toHexString(package50_tp1.get(i));

            }
            // Each packet is written before the next is built, so the packets go out in order 1,
            // 2, 3.
            sendBuffer(tp1,0);
            datas[0] = tp1;

            // packet 2: the Huffman tree
            List<Integer> package50_tp2 = new LinkedList<>();
            package50_tp2.add(0x00);
            package50_tp2.add(0x00);
            for(HTNode node :  huffmanCodePattern){
                // Each node adds its left and right links, each plus one, as one byte each, so a
                // link must stay below 255 to pass getUint8 intact.
                package50_tp2.add(getUint8(node.getLeft() +1));
                package50_tp2.add(getUint8(node.getRight() +1));
            }
            String tp2 = "";
            for(int i =0;i < package50_tp2.size();i++) {
                tp2 += Integer.toHexString(package50_tp2.get(i)).length()==1?"0"+Integer.toHexString(package50_tp2.get(i)):Integer.toHexString(package50_tp2.get(i));

            }
            sendBuffer(tp2,1);
            datas[1] = tp2;

            // packet 3: the signal encoded with the Huffman codes, packed into bytes
            List<Integer> package50_tp3 =  new LinkedList<>();
            Map<Integer,String> codeMap = new HashMap<>();
            for (int q = 0; q < value.length;q++) {
                String de = "";
                for (int j = 0; j < huffmanCodePattern[q].getCode().length; j++){
                    // Code digits are stored as the characters '0' (0x30) and '1' (0x31), and any
                    // other entry is skipped, so a code of {0x31, 0x30} becomes the string 10.
                    if(huffmanCodePattern[q].getCode()[j] == 0x30){
                        de = de + "0";
                    } else if (huffmanCodePattern[q].getCode()[j] == 0x31) {
                        de = de + "1";
                    }
                }
                codeMap.put(value[q],de);
            }
            String text = "";
            // Durations with no code are left out of the bit string.
            for (Integer i : signalMs){
                if(codeMap.get(i)!=null) {
                    text += codeMap.get(i);
                }

            }
            // Bits are packed most significant first; abc counts the bits in the current byte, so
            // the bit string 101 sets 0x80 and 0x20, giving 0xA0.
            int abc = 0;
            int sum = 0;
            for(int i = 0; i < text.length(); i++) {
                if(text.charAt(i)=='1') {

                    sum |= getUint8(1<<(7-abc%8));
                }
                abc++;

                if(abc==8){
                    package50_tp3.add(sum);
                    sum &= 0;
                    abc = 0;
                }

            }
            // abc is reset to 0 whenever a byte fills, so this test always holds and a last byte
            // is always appended. A 16-bit string therefore yields three bytes, the last being
            // 0x00, and an empty string yields one 0x00.
            if(abc<8) {
                package50_tp3.add(sum);
            }

            List<Integer> package50_tp4 = new LinkedList<>();
            // Packet 3 starts with the bit count as low byte then high byte, followed by the
            // packed bytes; 300 bits (0x012C) start with 2c 01.
            package50_tp4.add(getUint8(text.length()));
            package50_tp4.add(getUint8((text.length()&0xff00)>>8));
            package50_tp4.addAll(package50_tp3);
            String tp4 = "";
            for(int i =0;i < package50_tp4.size();i++) {
                tp4 += Integer.toHexString(package50_tp4.get(i)).length()==1?"0"+Integer.toHexString(package50_tp4.get(i)):Integer.toHexString(package50_tp4.get(i));

            }
            sendBuffer(tp4,2);
            datas[2] = tp4;
            // Remembered only once all three packets are out, so a send that failed part way is
            // sent in full next time rather than replayed.
            lastFrequency = frequency;
            lastSignal = signalArray;
            canClick = true;
        } catch (Exception e){
            Log.d("sendIrSignal Exception",e.toString());
        } finally {
            // Restored here even after an exception, so a failed send does not block later calls.
            canClick = true;
        }





    }
    /**
     * Converts the hex text to bytes, pads it to whole batches and writes each batch to
     * characteristic uuids[i] under the fixed service. Writes go to mBleDevice; when the library
     * has no GATT for it, each batch is skipped without an error.
     */
    public static void sendBuffer(String message,int i){
        Log.i("sendBuffer","sendBuffer");
        String randomString = uuids[i];
        byte[] bs2 = getInputBytes(message);
        // pad with zeros to a whole number of batches
        int mod = bs2.length % batchSize;
        // When the length is already a multiple of the batch size, mod is 0 and a whole batch of
        // zeros is appended. With a batch of 14, 20 bytes become 28 (two writes), but 28 bytes
        // become 42 (three writes).
        byte[] bs2_buffer = new byte[bs2.length+batchSize-mod];
        for (int k = 0; k < bs2_buffer.length; k++){
            if (k < bs2.length)
                bs2_buffer[k] = bs2[k];
            else
                bs2_buffer[k] = (byte) 0;
        }
        // One row per batch, each exactly batchSize bytes.
        byte[][] bs3 = new byte[bs2_buffer.length/batchSize][batchSize];

        for (int k = 0; k < bs2_buffer.length/batchSize; k++ ){
            bs3[k] = Arrays.copyOfRange(bs2_buffer,k*batchSize,(k+1)*batchSize);
        }
        try{
            Log.d("BleWrite", "bs.length:"+bs2_buffer.length);
            for(byte[] bs: bs3) {
                BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(mBleDevice);

                if (gatt != null) {
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
                    UUID SERVICE_UUID = ParcelUuid.fromString("0000ffe5-0000-1000-8000-00805f9b34fb").getUuid();
                    UUID CHARACTERISTIC_UUID = ParcelUuid.fromString(randomString).getUuid();

                    BluetoothGattService service = gatt.getService(SERVICE_UUID);
                    // A GATT without this service makes getService return null and the next call
                    // throw; the catch below then ends the whole send and skips the remaining
                    // batches.
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(CHARACTERISTIC_UUID);

                    characteristic.setValue(bs);
                    // Writes use no-response, so nothing here confirms that a batch arrived. The
                    // GATT refuses a write while the previous one is still going out, so a refused
                    // batch is offered again until it is taken, for at most half a second.
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    for (int tries = 0; !gatt.writeCharacteristic(characteristic) && tries < 50; tries++) {
                        Thread.sleep(10);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("BleWriteException", "Failure:"+e.toString());
        }

    }

    /**
     * message is the hex text built by the callers, two digits per byte.
     */
    private static byte[] getInputBytes(String message) {
        byte[] bs2 = HexString.hexToBytes(message);
        return bs2;
    }

    /**
     * Stores the address for the reconnect round and drops any existing link first, so only one
     * device is connected through this class at a time. Success starts notifications and pushes
     * CONNECTED; a failure or a drop pushes NOT_CONNECTED unless deleteDevice is set.
     */
    private static void connect(String mMacAddress) {
        BleService.mMacAddress = mMacAddress;
        BleManager.getInstance().disconnectAllDevice();

        BleManager.getInstance().connect(mMacAddress, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {

                Log.d("ConnectFail", exception.getDescription());
                BleManager.getInstance().disconnect(bleDevice);
                // Skipped after disconnect(), so a removed device is not reconnected.
                if(!deleteDevice)
                    connectionRelay.accept(BLE_NOT_CONNECTED);


            }



            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.d("ConnectSuccess","Success");
                // Assigned before CONNECTED is pushed, because startListenNotification in the
                // relay subscriber reads mBleDevice.
                mBleDevice = bleDevice;
                connectionRelay.accept(BLE_CONNECTED);
                batchSize = 14;

                        startNotify(bleDevice);


            }

            // Subscribes to notifications on characteristic 3 of uuids; once that succeeds it
            // sends the start-up requests, and the stored device version decides which set.
            // startListenNotification, triggered by the CONNECTED push, also subscribes to the
            // same characteristic.
            protected void startNotify(BleDevice bleDevice) {

                BleManager.getInstance().notify(
                        bleDevice,
                        ffe5,
                        fff0,

                        new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                                Log.d("onNotifySuccess","onNotifySuccess");
                                SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
                                Log.d("test","asasdadasdas:"+sharedPreferencesUtil.getString("AirPadProVersion"));
                                // An empty stored version counts as 0, meaning unknown.
                                String version =  (sharedPreferencesUtil.getString("AirPadProVersion").equals(""))? "0":sharedPreferencesUtil.getString("AirPadProVersion");
                                Log.d("AirPadProVersion", version);
                                UartProtocol.PiCaseRequest[] piCaseRequests = {
                                        UartProtocol.PiCaseRequest.version , UartProtocol.PiCaseRequest.macAddress
                                };

                                Observable.interval(1, TimeUnit.SECONDS);
                                // fromArray emits synchronously on the calling thread, so the
                                // requests are written one after another in array order before the
                                // code goes on.
                                Observable.fromArray(piCaseRequests).subscribe(new Consumer<UartProtocol.PiCaseRequest>() {
                                    @Override
                                    public void accept(UartProtocol.PiCaseRequest piCaseRequest) throws Exception {
                                        sendBuffer(UartProtocol.request(piCaseRequest), 3);

                                    }
                                });
                                // unknown version: wait for the device to report it first
                                if (Double.parseDouble(version) == 0.0) {
                                    // Defers the rest of the start-up to the first version
                                    // response, which onCharacteristicChanged handles.
                                    firstIn = true;

                                } else {
                                    firstIn = false;
                                    // Versions above 1.1 get only the time and a state request;
                                    // older ones get the time, the light and each mode setting.
                                    // For example 1.2 takes the short set and 1.0 the long one.
                                    if (Double.parseDouble(version) > 1.1) {
                                        UartProtocol.PiCaseRequest[] piCaseRequests2 = {
                                            UartProtocol.PiCaseRequest.changeLocalTime, UartProtocol.PiCaseRequest.requestState
                                    };

                                    Observable.interval(1, TimeUnit.SECONDS);
                                    Observable.fromArray(piCaseRequests2).subscribe(new Consumer<UartProtocol.PiCaseRequest>() {
                                        @Override
                                        public void accept(UartProtocol.PiCaseRequest piCaseRequest) throws Exception {
                                            sendBuffer(UartProtocol.request(piCaseRequest), 3);
                                        }
                                    });
                                    } else {
                                    UartProtocol.PiCaseRequest[] piCaseRequests2 = {
                                            UartProtocol.PiCaseRequest.changeLocalTime,
                                            UartProtocol.PiCaseRequest.changeLight,
                                            UartProtocol.PiCaseRequest.airPadProMode0,
                                            UartProtocol.PiCaseRequest.airPadProMode2,
                                            UartProtocol.PiCaseRequest.airPadProMode3,
                                            UartProtocol.PiCaseRequest.airPadProMode4,
                                            UartProtocol.PiCaseRequest.airPadProMode5,
                                            UartProtocol.PiCaseRequest.airPadProMode6,
                                            UartProtocol.PiCaseRequest.airPadProMode7,
                                            UartProtocol.PiCaseRequest.airPadProMode8
                                    };

                                    Observable.interval(1, TimeUnit.SECONDS);
                                    Observable.fromArray(piCaseRequests2).subscribe(new Consumer<UartProtocol.PiCaseRequest>() {
                                        @Override
                                        public void accept(UartProtocol.PiCaseRequest piCaseRequest) throws Exception {
                                            sendBuffer(UartProtocol.request(piCaseRequest), 3);
                                        }
                                    });
                                }
                                }
                            }

                            @Override
                            public void onNotifyFailure(final BleException exception) {
                                Log.d("onNotifyFailure","onNotifyFailure");
                                // Stops and at once retries the subscription, so this repeats for
                                // as long as subscribing keeps failing.
                                BleManager.getInstance().stopNotify(mBleDevice, ffe5, uuids[3]);
                                startNotify(bleDevice);
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {


                                Log.d("onCharacteristicChanged","onCharacteristicChanged");

                                // Each frame is mapped to a response kind; kinds without a case
                                // below are ignored.
                                UartProtocol.PiCaseResponse piCaseResponse = UartProtocol.response(data);
                                EventMsg eventMsg = new EventMsg();
                                switch (piCaseResponse) {
                                    case version:

                                        eventMsg.setMsg("VERSION");
                                        AirPadProSettingRxBus.getInstance().post(eventMsg);

                                        // firstIn makes this follow-up run once, for connections
                                        // that began with no stored version. It sends the same
                                        // requests the success handler sends for a known version,
                                        // plus version and macAddress again, and picks the set by
                                        // the version stored at this point.
                                        if(firstIn){
                                            firstIn = false;
                                            SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
                                            double version2 = Double.parseDouble(sharedPreferencesUtil.getString("AirPadProVersion")==null?"":sharedPreferencesUtil.getString("AirPadProVersion"));
                                            if(version2>1.1){
                                                UartProtocol.PiCaseRequest[] piCaseRequests = {
                                                        UartProtocol.PiCaseRequest.version, UartProtocol.PiCaseRequest.macAddress,
                                                        UartProtocol.PiCaseRequest.changeLocalTime, UartProtocol.PiCaseRequest.requestState
                                                };

                                                Observable.interval(1, TimeUnit.SECONDS);
                                                Observable.fromArray(piCaseRequests).subscribe(new Consumer<UartProtocol.PiCaseRequest>() {
                                                    @Override
                                                    public void accept(UartProtocol.PiCaseRequest piCaseRequest) throws Exception {
                                                        sendBuffer(UartProtocol.request(piCaseRequest), 3);
                                                    }
                                                });
                                            } else {
                                                UartProtocol.PiCaseRequest[] piCaseRequests = {
                                                        UartProtocol.PiCaseRequest.version, UartProtocol.PiCaseRequest.macAddress,
                                                        UartProtocol.PiCaseRequest.changeLocalTime, UartProtocol.PiCaseRequest.changeLight,
                                                        UartProtocol.PiCaseRequest.airPadProMode0, UartProtocol.PiCaseRequest.airPadProMode2,
                                                        UartProtocol.PiCaseRequest.airPadProMode3, UartProtocol.PiCaseRequest.airPadProMode4,
                                                        UartProtocol.PiCaseRequest.airPadProMode5, UartProtocol.PiCaseRequest.airPadProMode6,
                                                        UartProtocol.PiCaseRequest.airPadProMode7, UartProtocol.PiCaseRequest.airPadProMode8
                                                };

                                                Observable.interval(1, TimeUnit.SECONDS);
                                                Observable.fromArray(piCaseRequests).subscribe(new Consumer<UartProtocol.PiCaseRequest>() {
                                                    @Override
                                                    public void accept(UartProtocol.PiCaseRequest piCaseRequest) throws Exception {
                                                        sendBuffer(UartProtocol.request(piCaseRequest), 3);
                                                    }
                                                });

                                            }
                                        }



                                        break;
                                    case macAddress:

                                        eventMsg.setMsg("MAC_ADDRESS");
                                        AirPadProSettingRxBus.getInstance().post(eventMsg);

                                        break;
                                    // A changeLocalTime response is answered with a fresh
                                    // changeLocalTime request.
                                    case changeLocalTime:

                                        changeLocalTime();
                                        break;

                                    // A checkState response resends the light and every mode
                                    // setting, then version, macAddress, checkState and synState.
                                    case checkState:
                                        UartProtocol.PiCaseRequest[] piCaseRequests5 = {
                                                UartProtocol.PiCaseRequest.changeLight,
                                                UartProtocol.PiCaseRequest.airPadProMode0, UartProtocol.PiCaseRequest.airPadProMode2,
                                                UartProtocol.PiCaseRequest.airPadProMode3, UartProtocol.PiCaseRequest.airPadProMode4,
                                                UartProtocol.PiCaseRequest.airPadProMode5, UartProtocol.PiCaseRequest.airPadProMode6,
                                                UartProtocol.PiCaseRequest.airPadProMode7, UartProtocol.PiCaseRequest.airPadProMode8,
                                                UartProtocol.PiCaseRequest.version,UartProtocol.PiCaseRequest.macAddress,
                                                UartProtocol.PiCaseRequest.checkState,UartProtocol.PiCaseRequest.synState
                                        };

                                        Observable.interval(1, TimeUnit.SECONDS);
                                        Observable.fromArray(piCaseRequests5).subscribe(new Consumer<UartProtocol.PiCaseRequest>() {
                                            @Override
                                            public void accept(UartProtocol.PiCaseRequest piCaseRequest) throws Exception {
                                                sendBuffer(UartProtocol.request(piCaseRequest), 3);
                                            }
                                        });
                                }
                            }
                        }
                );
            }

            // Only disconnects with isActiveDisConnected false are passed to ObserverManager.
            // Unless disconnect() set deleteDevice, NOT_CONNECTED is pushed, which starts the
            // reconnect round.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                if (!isActiveDisConnected) {

                    ObserverManager.getInstance().notifyObserver(device);

                }
                if (!deleteDevice) {
                    Log.d("disconnected", "disconnected");
                    connectionRelay.accept(BLE_NOT_CONNECTED);
                    BleManager.getInstance().stopNotify(mBleDevice, ffe5, uuids[3]);
                }


            }
        });
    }


    /**
     * Gives UI code the connection states on the main thread. Each stream completes when
     * disconnect() fires the trigger, so observers must subscribe again after that.
     */
    public static Observable<Integer> getConnectionObservable() {


        return connectionRelay
                .takeUntil(disconnectTriggerSubject)
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Marks the device as deleted so the connect callbacks stop pushing NOT_CONNECTED, then stops
     * notifications and drops all links. BLE_STATE is set directly because with deleteDevice set
     * the disconnect callback pushes no NOT_CONNECTED. The trigger fires last and completes the UI
     * streams.
     */
    public static void disconnect(){

        deleteDevice = true;
        BleManager.getInstance().stopNotify(mBleDevice, ffe5, uuids[3]);

        BleManager.getInstance().disconnectAllDevice();



        BLE_STATE = BLE_NOT_CONNECTED;

        disconnectTriggerSubject.onNext(true);



    }
    /**
     * Sets up the BLE library with the application context, then starts the adapter, permission
     * and connect checks. It reaches the service through getInstance, so it only works once the
     * service has been constructed. The library gets a reconnect count of 10 at 1000 ms, the
     * current batchSize as split-write size, and 3000 ms connect and operation timeouts.
     */
    public static void establishConnection() {

        Log.d("BleService","BleService Establish");
        BleManager.getInstance().init(BleService.getInstance().getApplication());
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(10, 1000)
                .setSplitWriteNum(batchSize)
                .setConnectOverTime(3000)
                .setOperateTimeout(3000);
        BleService.getInstance().checkPermissions();



    }


    /**
     * Lower-case hex with two digits per byte: {0x0A, (byte) 0xF3} gives 0af3.
     */
    public static String bytesToHexFun2(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        int index = 0;
        for(byte b : bytes) {
            // b >>> 4 works on the sign-extended int, so for 0xF3 (-13) it yields 0x0FFFFFFF, and
            // & 0xf then leaves the high digit f.
            buf[index++] = HEX_CHAR[b >>> 4 & 0xf];
            buf[index++] = HEX_CHAR[b & 0xf];
        }

        return new String(buf);
    }
    /**
     * Keeps the low eight bits: 0x1234 gives 0x34 and -1 gives 255.
     */
    public static int getUint8(int data) {
        return data&0xFF;
    }
    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * For stored versions above 1.1 it saves a CheckState tag built from the current time, then
     * sends the light change together with the state requests; older versions get only the light
     * change.
     */
    public static synchronized void changeLight() {

        SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
        String version =  (sharedPreferencesUtil.getString("AirPadProVersion").equals(""))? "0":sharedPreferencesUtil.getString("AirPadProVersion");
        Log.d("AirPadProVersion", version);

        // An empty stored version counts as 0 and takes the else branch.
        if(Double.parseDouble(version) > 1.1) {
            Random r = new Random();
            Calendar calendar = Calendar.getInstance();
            int randomNumber = r.nextInt(100);

            int seconds = calendar.get(Calendar.SECOND);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);



            // HHMMSS followed by two random digits
            sharedPreferencesUtil.saveInt("CheckState",(seconds+(hour*100+minutes)*100)*100+randomNumber);

            // At 14:05:09 with random 42 the saved tag is 14050942; the largest possible value,
            // 23595999, still fits an int.
            UartProtocol.PiCaseRequest[] piCaseRequests = {UartProtocol.PiCaseRequest.changeLight,
                            UartProtocol.PiCaseRequest.requestState, UartProtocol.PiCaseRequest.synState
                    };



            Observable.interval(1, TimeUnit.SECONDS);
            Observable.fromArray(piCaseRequests).subscribe(new Consumer<UartProtocol.PiCaseRequest>() {
                @Override
                public void accept(UartProtocol.PiCaseRequest piCaseRequest) throws Exception {
                    sendBuffer(UartProtocol.request(piCaseRequest), 3);
                }
            });
        } else {
            sendBuffer(UartProtocol.request(UartProtocol.PiCaseRequest.changeLight), 3);
        }

    }

    /**
     * These helpers share the class lock with sendIRSignal and changeLight, so calls through them
     * run one at a time; sendBuffer itself takes no lock.
     */
    public static synchronized void changeLocalTime() {
        sendBuffer(UartProtocol.request(UartProtocol.PiCaseRequest.changeLocalTime), 3);
    }


    public static synchronized void changeAlertTime() {
        sendBuffer(UartProtocol.request(UartProtocol.PiCaseRequest.changeAlertTime), 3);
    }


    public static synchronized void closeAlertTime() {
        sendBuffer(UartProtocol.request(UartProtocol.PiCaseRequest.closeAlertTime), 3);
    }

    /**
     * Clears deleteDevice so the reconnect path works again, then reruns the adapter and
     * permission checks; does nothing before the service has been constructed.
     */
    public static void checkPermission() {

        if(instance!=null) {
            deleteDevice = false;
            instance.checkPermissions();
        }

    }

    /**
     * Returns only CONNECTED or NOT_CONNECTED; failure codes such as NO_BLE are never stored here.
     */
    public static int getBLEState() {
        return BLE_STATE;
    }

    public static boolean getDeleteDevice() {
        return deleteDevice;
    }

    public static void setDeleteDevice(boolean deleteDevice) {
        BleService.deleteDevice = deleteDevice;
    }

    /**
     * A second subscription on characteristic 3 of uuids, started from the CONNECTED push. It
     * checks each frame and logs its content; decoded values are not passed anywhere else.
     */
    private void startListenNotification() {
        BleManager.getInstance().notify(
                mBleDevice,
                ffe5,
                uuids[3],
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Log.d("onCharacteristicChanged", bytesToHexFun2(data)+"");

                        // Frames shorter than five bytes and frames starting with 0x55 are
                        // ignored.
                        if(data.length<5||data[0]==0x55)
                            return;
                        List<Byte> bleData = new LinkedList<>();

                        // frame types 0x51/0x52/0x54 carry a fixed header before the payload
                        bleData.add(data[0]);
                        // For these types bleData grows to five entries, so the payload loop below
                        // starts at index 5; other types start at index 1. The added header bytes
                        // only set that offset and are never compared with the frame.
                        if(bleData.get(0).equals((byte)0x51)||
                        bleData.get(0).equals((byte)0x52)||
                                        bleData.get(0).equals((byte)0x54)){
                            bleData.add((byte) 0x00);
                            bleData.add((byte) 0xA5);
                            bleData.add((byte) 0xFF);
                            bleData.add((byte) 0x5A);
                        }

                        // payload: length byte followed by the values, last byte of the frame is the checksum
                        List<Byte> payload = new LinkedList<>();
                        // Stops before the last byte, which holds the checksum.
                        for(int i = bleData.size();i < data.length-1;i++) {
                            payload.add(data[i]);
                        }
                        // The first payload byte is the value count. A count that does not fit
                        // after the count byte cannot be sliced, so the frame is dropped.
                        if(payload.get(0)>=payload.size()) {
                            Log.d("data.get(0)>data.size()", payload.get(0)+" : "+payload.size());
                            return;
                        }

                        // Count byte 2 with payload [2, 0x1F, 7] yields values [0x1F, 7].
                        List<Byte> dataValue = new LinkedList<>();
                        for(int i = 1;i <= payload.get(0);i++) {
                            dataValue.add(payload.get(i));
                        }
                        // For the frame 53 02 1F 07 28, the sum is 2 + 31 + 7 = 40 = 0x28, which
                        // matches the final byte, so the frame is accepted.
                        int sum = 0x00;
                        for(byte b : payload) {
                            Log.d("sum", sum+" : "+b);
                            sum = sum+(b&0xFF);
                        }

                        // The sum is over the payload only, with each byte taken unsigned, and its
                        // low eight bits are compared against the frame's final byte.
                        if((data[data.length-1]&0xFF)!=(sum&0xFF)) {
                            Log.d("uart[]!=sum", data[data.length - 1] + " : " + sum);
                            return;
                        }

                        Log.d("dataValue.get(0)",dataValue.get(0)+"");
                        // When the first value is 0x1F, the last value is logged under the tag
                        // power.
                        if(dataValue.get(0)==0x1F) {
                            Log.d("power", dataValue.get(dataValue.size()-1)+"");
                        }

                    }
                }
        );
    }

}
