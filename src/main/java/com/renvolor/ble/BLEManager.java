/*
 * Finds a BLE peripheral that advertises a fixed service, connects to it and sends it an infrared
 * pulse pattern. A scan feeds results into a shared list. connect() picks the strongest entry,
 * builds one shared connection observable and calls sendIRSignal. sendIRSignal Huffman-codes the
 * pulse lengths into three hex payloads: a value table, tree links and packed bits. sendBuffer
 * cuts each payload into ten-byte packets and writes them to one of three characteristics chosen
 * by index, so connect() must set bleDevice and connectionObservable before any send.
 */
package com.renvolor.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.TextView;

import com.jakewharton.rx.ReplayingShare;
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

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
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
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BLEManager {

    /**
     * Set by scanDevices and read by addScanResult2 to show the running count of scanned devices.
     */
    private TextView tv;

    private String ffe7="0000ffe7-0000-1000-8000-00805f9b34fb";
    private String ffe8="0000ffe8-0000-1000-8000-00805f9b34fb";
    private String ffe9="0000ffe9-0000-1000-8000-00805f9b34fb";
    /**
     * Pulse pattern sent by connect(); sendIRSignal divides each entry by 10 before coding, so
     * 1000 becomes 100 and 100000 becomes 10000.
     */
    private int[] testSignal={1000,570,550,620,550,1520,550,1520,550,620,550,1520,550,620,550,1520,550,620,
            550,1520,550,1520,550,10580,1000,570,550,620,550,1520,550,1520,550,620,550,1520,550,620,550,1520,550,620,
            550,1520,550,1520,550,100000};
    /**
     * Indexed by sendBuffer: index 0 writes to ffe7, 1 to ffe8, 2 to ffe9, matching the three
     * payloads in sendIRSignal.
     */
    private String[] uuids={ffe7,ffe8,ffe9};



    private static RxBleClient rxBleClient;

    private static Context mContext;

    private static ScanResults resultsResults;
    private static RxBleDevice bleDevice;
    private static UUID mCharacteristicUUID;
    private static String mDeviceAddress;

    /**
     * Static and shared: an emission ends every connection built by prepareConnectionObservable
     * that is subscribed at that moment.
     */
    private static PublishSubject<Boolean> disconnectTriggerSubject = PublishSubject.create();
    /**
     * Orders scan results by MAC address string, so the list order does not depend on arrival
     * order.
     */
    private static final Comparator<ScanResult> SORTING_COMPARATOR = (result1, result2) -> result1.getBleDevice().getMacAddress().compareTo(result2.getBleDevice().getMacAddress());
    private Disposable scanDisposable;
    private Disposable connectionDisposable;



    /**
     * Set in connect() and shared by every sendBuffer call; through ReplayingShare, all of them
     * reuse one connection.
     */
    io.reactivex.Observable<RxBleConnection> connectionObservable;

    // Singleton模式
    private static class BLEManagerHolder{
        /**
         * Holder-class idiom: the instance is created the first time getInstance touches
         * BLEManagerHolder.
         */
        private final static BLEManager instance = new BLEManager();
    }
    private BLEManager(){
        resultsResults=new ScanResults();
    }
    /**
     * Each call overwrites the static context and client, so the most recent caller's context is
     * the one kept.
     */
    public static synchronized BLEManager getInstance(Context context){
        mContext=context;
        rxBleClient=MainApplication.getRxBleClient(context);
        return BLEManagerHolder.instance;
    }


    //  扫描直到连接
    public void scanDevicesAndConnect(){
        if(rxBleClient==null) Log.d("test","rxbleclient");
        // Disposing the old scan runs its doFinally, which clears the result list before the new
        // scan starts.
        if(scanDisposable!=null) scanDisposable.dispose();
        scanDisposable=rxBleClient.scanBleDevices(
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

    }
//  扫描 遍历setText(String)
    public void scanDevices(TextView tv){
        // Kept so addScanResult2 can update this view on the main thread as results arrive.
        this.tv=tv;
        if(rxBleClient==null) Log.d("test","rxbleclient");
        if(scanDisposable!=null) scanDisposable.dispose();
        scanDisposable=rxBleClient.scanBleDevices(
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
     * A device already in the list only has its entry replaced, and the method returns without
     * connecting. The first new device is added, the list is sorted and connect() is called.
     */
    void addScanResult(final ScanResult bleScanResult) {
        for(int i=0;i<resultsResults.data.size();i++){
            if(resultsResults.data.get(i).getBleDevice().equals(bleScanResult.getBleDevice())){
                resultsResults.data.set(i,bleScanResult);
                return;
            }
        }
        resultsResults.data.add(bleScanResult);
        Collections.sort(resultsResults.data,SORTING_COMPARATOR);
        connect();
        // The scan is stopped only after connect() has read the list, because stopping runs
        // dispose(), which clears that list.
        if(scanDisposable!=null) scanDisposable.dispose();
    }
    /**
     * Same de-duplication as addScanResult, but the scan keeps running and only the count is
     * shown, for example "size:3" after three distinct devices.
     */
    void addScanResult2(final ScanResult bleScanResult) {
        for(int i=0;i<resultsResults.data.size();i++){
            if(resultsResults.data.get(i).getBleDevice().equals(bleScanResult.getBleDevice())){
                resultsResults.data.set(i,bleScanResult);
                return;
            }
        }
        resultsResults.data.add(bleScanResult);
        Collections.sort(resultsResults.data,SORTING_COMPARATOR);
        tv.setText("size:"+resultsResults.data.size());
    }

    /**
     * Picks a device, builds its connection observable and sends the fixed test signal at 38000.
     * The device is never chosen by an argument; it always comes from the current scan list.
     */
    public void connect(){
        Map<String,Integer> idTmpRssi=new HashMap<>();
        String deviceAddress="";
        // Takes one pass over the current scan list and keeps the address with the smallest
        // negated RSSI, that is the strongest signal. The list cannot change while this runs on
        // the calling thread, which for a scan result is the main thread.
        for(int k=0;k<1;k++){
            try{
                int tmpRssi=Integer.MAX_VALUE;
                for(int j=0;j<resultsResults.data.size();j++){
                    if(idTmpRssi.containsKey(resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress())){
                        // Only reached if the same address is listed twice; adds the stored RSSI
                        // to this reading before comparing.
                        if(tmpRssi>0-idTmpRssi.get(resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress())-resultsResults.getItemAtPosition(j).getRssi()){
                            tmpRssi=0-idTmpRssi.get(resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress())-resultsResults.getItemAtPosition(j).getRssi();
                            deviceAddress=resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress();
                        }
                        Log.d("deviceAddress","deviceAddress:"+deviceAddress);
                        idTmpRssi.put(resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress(),idTmpRssi.get(resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress())+resultsResults.getItemAtPosition(j).getRssi());
                    }else{
                        Log.d("deviceAddress","deviceAddress2:"+resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress());
                        idTmpRssi.put(resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress(),resultsResults.getItemAtPosition(j).getRssi());
                        // RSSI is negative, so negating it turns the strongest signal into the
                        // smallest number. With readings of -60 and -75, the values are 60 and 75,
                        // and the first device wins.
                        if(tmpRssi>0-idTmpRssi.get(resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress())){
                            tmpRssi=0-resultsResults.getItemAtPosition(j).getRssi();
                            deviceAddress=resultsResults.getItemAtPosition(j).getBleDevice().getMacAddress();
                        }
                    }
                }
            }catch (Exception e){
                // Any exception in the pass is only logged, and the address found so far is still
                // used below.
                Log.d("sleep exception",""+e.toString());
            }

        }
        if(deviceAddress.equals("")) Log.d("deviceAddress","null");
        else Log.d("deviceAddress","deviceAddress:"+deviceAddress);
        bleDevice=rxBleClient.getBleDevice(deviceAddress);
        mDeviceAddress=deviceAddress;
        // The connection observable is lazy; no link is opened until sendBuffer subscribes to it.
        connectionObservable=prepareConnectionObservable();
        sendIRSignal(38000,testSignal);
    }

    /**
     * The signal is coded in three steps. Distinct pulse values are counted. Their counts build a
     * Huffman tree. Each pulse is replaced by its bit code, and each step's payload goes to its
     * own characteristic.
     */
    public void sendIRSignal(int freq,int[] signal){
        int[] newSignal=new int[signal.length];
        for(int i=0;i<signal.length;i++){
            // Integer division drops the last digit, so 570 and 575 both become 57 and share one
            // code.
            newSignal[i]=signal[i]/10;
        }
        Map<Integer,Integer> count_dict=new HashMap<>();
        for(int i:newSignal){
            if(count_dict.containsKey(i)){
                count_dict.put(i,count_dict.get(i)+1);
                Log.d("tag:",i+":"+count_dict.get(i));
            }else{
                count_dict.put(i,1);
            }
        }
        // count and realSignal are filled by two walks over the same unchanged HashMap, so
        // count[i] is the frequency of realSignal[i].
        int[] realSignal=new int[count_dict.keySet().size()];
        int[] count=new int[count_dict.values().size()];
        int i=0;
        for(int j:count_dict.keySet()){
            count[i++]=count_dict.get(j);
        }
        i=0;
        for(int j:count_dict.keySet()){
            realSignal[i++]=j;
        }
        HTNode[] treeNodes=new HuffmanGen().getHuffmanCOdePattern(count,realSignal.length);
        for(int g:realSignal){
            Log.d("signal",""+g);
        }
        for(Integer e:count_dict.keySet()){
            Log.d("count_dict",e+":"+count_dict.get(e));
        }
        for(HTNode node:treeNodes){
            String code="";
            for(int k=0;k<node.getCode().length;k++){
                // Code bytes 48 and 49 are the ASCII characters '0' and '1'; any other byte is
                // skipped.
                if(node.getCode()[k]==48){
                    code+="0";
                }else if(node.getCode()[k]==49){
                    code+="1";
                }
            }
            Log.d("node",node.getLeft()+":"+node.getRight()+":"+code+":"+node.getIndex());
        }
        List<Integer> datalist1=new LinkedList<>();
        // Payload 1 starts with 0xff 0xff, then the frequency as two little-endian bytes; for
        // 38000 (0x9470) that is 0x70 0x94.
        datalist1.add(getUint8(0xff));
        datalist1.add(getUint8(0xff));
        datalist1.add(getUint8(freq));
        datalist1.add(getUint8((freq&0xff00)>>8));
        // Each distinct value is sent low byte first. 1058 (0x0422) goes out as 0x22 0x04, and
        // 10000 (0x2710) as 0x10 0x27.
        for(int j:realSignal){
            datalist1.add(getUint8(j));
            datalist1.add(getUint8((j&0xff00)>>8));
        }
        String data="";
        for (int d:datalist1){
            // Each byte is written as two lowercase hex digits, padded with a leading zero, so 0x7
            // becomes "07".
            data+=(Integer.toHexString(d).length()==1?"0"+Integer.toHexString(d):Integer.toHexString(d));
        }
        Log.d("data1",data);
        sendBuffer(data,0);

        List<Integer> datalist2=new LinkedList<>();
        // Payload 2 starts with two zero bytes, then for each tree node its left and right link
        // plus one, masked to a byte.
        datalist2.add(getUint8(0));
        datalist2.add(getUint8(0));
        for(HTNode node:treeNodes){
            datalist2.add(getUint8(node.getLeft()+1));
            datalist2.add(getUint8(node.getRight()+1));
        }
        String data2="";
        for (int d:datalist2){
            data2+=(Integer.toHexString(d).length()==1?"0"+Integer.toHexString(d):Integer.toHexString(d));
        }
        Log.d("data2",data2);
        sendBuffer(data2,1);

        List<Integer> datalist3=new LinkedList<>();
        Map<Integer,String> encode=new HashMap<>();
        for(int k=0;k<realSignal.length;k++){
            String code="";
            // The code pairs treeNodes[k] with realSignal[k], so the first realSignal.length nodes
            // are taken as the leaves, in table order.
            for(i=0;i<treeNodes[k].getCode().length;i++){
                if(treeNodes[k].getCode()[i]==48){
                    code+="0";
                }else if(treeNodes[k].getCode()[i]==49){
                    code+="1";
                }
            }
            encode.put(realSignal[k],code);
        }
        String encodeStr="";
        for(int k:newSignal){
            // A value with no code adds nothing to the bit string.
            if(encode.get(k)==null){
            }else{
                Log.d("code","i:"+k+",code:"+encode.get(k));
                encodeStr+=encode.get(k);
            }
        }
        Log.d("code",encodeStr);
        int res=getUint8(0);
        int j=0;
        // Bits are packed most significant first. The string "101" sets 0x80 and then 0x20, giving
        // 0xA0.
        for(int k=0;k<encodeStr.length();k++){
            if(encodeStr.charAt(k)=='1'){
                res|=getUint8(1<<(7-j));
            }
            j++;
            if(j==8){
                datalist3.add(getUint8(res));
                j=0;
                res&=0;
            }
        }
        // j is always below 8 here, so one last byte is always added: it holds any leftover bits,
        // or is zero when the bit count is a multiple of eight.
        if(j<8){
            datalist3.add(getUint8(res));
        }

        List<Integer> finaldata=new LinkedList<>();
        // Payload 3 begins with the number of coded bits in two little-endian bytes; 3 bits gives
        // 0x03 0x00.
        finaldata.add(getUint8(encodeStr.length()));
        finaldata.add(getUint8((encodeStr.length()&0xff00)>>8));
        finaldata.addAll(datalist3);
        String data3="";
        for (int d:finaldata){
            data3+=(Integer.toHexString(d).length()==1?"0"+Integer.toHexString(d):Integer.toHexString(d));
        }
        Log.d("data3",data3);
        sendBuffer(data3,2);
    }

    private void disconnect() {
        if (connectionDisposable != null) {
            connectionDisposable.dispose();

        }
    }

    private void triggerDisconnect() {
        // Ends the connection through takeUntil in prepareConnectionObservable, as opposed to
        // disconnect(), which disposes a subscription.
        disconnectTriggerSubject.onNext(true);
    }

    public void sendBuffer(String data,int index){
        // The data goes out whether or not the link is up: the shared connection observable
        // connects first when it is not.
        {
            // This subscription only discovers services and looks up the target characteristic,
            // logging on success. The packet writes below are subscribed separately.
            connectionObservable
                    .flatMapSingle(RxBleConnection::discoverServices)
                    .flatMapSingle(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(ParcelUuid.fromString(uuids[index]).getUuid()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(connectionDisposable -> {})
                    .subscribe(characteristic -> {
                        Log.d("connectState1",""+bleDevice.getConnectionState());
                        Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
                    }, this::onConnectionFailure, this::onConnectionFinished);

            Log.d("connectState2",""+bleDevice.getConnectionState());
            // Captured as a final local so the packet consumer below can use it.
            final  String uuid=uuids[index];
            byte[] inputBytes = getInputBytes(data);
            // 分包
            int m=inputBytes.length%10;
            byte[] newdata=new byte[inputBytes.length+10-m];
            for(int i=0;i<newdata.length;i++){
                if(i<inputBytes.length){
                    newdata[i]=inputBytes[i];
                }else{
                    newdata[i]=0x00;
                }
            }
            byte[][] packetData=new byte[newdata.length/10][10];
            for(int i=0;i<newdata.length/10;i++){
                packetData[i]= Arrays.copyOfRange(newdata,i*10,(i+1)*10);
            }
            // Emits the packets in array order, and each one starts its own write on the shared
            // connection.
            io.reactivex.Observable.fromArray(packetData)
                    .subscribe(new Consumer<byte[]>() {
                        @Override
                        public void accept(byte[] tmpdata) throws Exception {
                            // 分包每个小包
                            Log.d("connectState3",""+bleDevice.getConnectionState());
                            // firstOrError takes the current or replayed connection, so each
                            // packet write does not open a new link.
                            connectionObservable
                                    .firstOrError()
                                    .flatMap(rxBleConnection -> rxBleConnection.writeCharacteristic(ParcelUuid.fromString(uuid).getUuid(),tmpdata))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(bytes -> onWriteSuccess(), throwable -> onWriteFailure(throwable));
                        }
                    });
        }

    }
    private void onWriteSuccess(){
        Log.d("Write success: ","success");
    }
    private void onWriteFailure(final Throwable throwable) {
        Log.d("Write error: ",""+throwable);
    }

    private void onConnectionFailure(final Throwable throwable) {
        Log.d("Connection error:",""+throwable);
    }

    private void onConnectionFinished() {

    }

    private void onConnectionStateChange(final RxBleConnection.RxBleConnectionState newState) {
    }

    private void onConnectionReceived(final RxBleConnection connection) {
        Log.d("ble","ble");
    }

    private byte[] getInputBytes(String string) {
        // Converts the two-digit hex text built in sendIRSignal back to raw bytes.
        return HexString.hexToBytes(string);
    }

    private io.reactivex.Observable<RxBleConnection> prepareConnectionObservable() {
        // false requests a direct connection rather than waiting for the device to appear.
        // ReplayingShare lets later subscribers share the same connection and get it replayed.
        return bleDevice
                .establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());
    }

    private void onMtuReceived(final Integer mtu) {

    }

    private boolean isConnected() {
        Log.d("connectState-1",bleDevice.getConnectionState()+"");
        return bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * Discovers services on the given connection and then looks up the characteristic with the
     * given UUID.
     */
    private static Single<BluetoothGattCharacteristic> getCharacteristic(final UUID uuid, final RxBleConnection connection) {
        return connection.discoverServices()
                .flatMap(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(uuid));
    }

    /**
     * Keeps only the low eight bits: 38000 becomes 112 (0x70), and 0x0422 becomes 0x22.
     */
    public int getUint8(int num){
        return num & 0xff;
    }

    private void onScanFailure(final Throwable throwable) {
        Log.d("onScanFailure","onScanFailure");
        // Only BleScanException gets a reason message; other errors are only logged by name.
        if (throwable instanceof BleScanException) {
            handleBleScanException((BleScanException) throwable);
        }
    }

    private void handleBleScanException(final BleScanException bleScanException) {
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
                // The retry delay is the suggested retry date minus the current time, in whole
                // seconds.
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

    private long secondsTill(Date retryDateSuggestion) {
        // TimeUnit truncates, so 2999 ms gives 2; a date already past gives zero or a negative
        // count.
        return TimeUnit.MILLISECONDS.toSeconds(retryDateSuggestion.getTime() - System.currentTimeMillis());
    }

    /**
     * Runs from doFinally of either scan: it clears scanDisposable so a stopped scan is not
     * disposed twice, and empties the result list, so the next scan starts empty.
     */
    private void dispose() {
        scanDisposable = null;
        resultsResults.clearScanResults();
    }
}
