/*
 * Keeps one WebSocket connection to a server whose address is a base plus a number, and reacts to
 * each text message. initWebSocket stores the Context and connects on a new thread; onMessage logs
 * the text, builds an Intent holding it, and has a Controller send "POWER". The other callbacks
 * only log.
 */
package com.renvolor.websocket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvolor.Globals;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.Controller;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class WebClient extends WebSocketClient {

    /**
     * Action and extra key used for the Intent built from a received message.
     */
    public static final String ACTION_RECEIVE_MESSAGE = "com.example.servermanager";
    public static final String KEY_RECEIVED_DATA = "data";

    // 服务器连接地址: the system property renvolor.websocket, by default a server on this machine
    private static final String mAddress = System.getProperty("renvolor.websocket",
            "ws://127.0.0.1:8080/security-oauth2/websocket/");
    // 单例
    private static WebClient mWebClient;
    // 上下文
    private static Context context;

    private void showLog(String content) {
        Log.d("WebClient---->", content);
    }

    private WebClient(URI serverUri) {
        super(serverUri, new Draft_6455());
        showLog("WebClient");
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        showLog("open->" + handshakedata.toString());
    }

    @Override
    public void onMessage(String message) {
        showLog("onMessage->" + message);
        sendMessageBroadcast(message);


        // Runs for every message, even an empty one; nothing is sent if Globals returns no device.
        UserDevice userDevice = Globals.getUserDevice(2L);
        if (userDevice!=null){
            Controller controller = new Controller(userDevice);
            controller.sendPowerSignal(context,"POWER");
        }


    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        showLog("onClose->" + reason);
    }

    @Override
    public void onError(Exception ex) {
        showLog("onError->" + ex.toString());
    }

    // 初始化并连接
    public static void initWebSocket(Context context, long vmc_no) {
        // Set before the thread starts so onMessage has a Context; each call replaces it and
        // mWebClient.
        WebClient.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                URI uri;
                try {
                    // vmc_no is appended to the base, so 7 gives the base ending in "7"; a
                    // malformed URI is only logged and no client is made.
                    uri = new URI(mAddress + vmc_no);
                    mWebClient = new WebClient(uri);
                    try {
                        // Blocks this worker thread, not the caller, until the handshake ends;
                        // mWebClient is null or unconnected until then.
                        mWebClient.connectBlocking();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 为收到的消息构建广播 Intent
    private void sendMessageBroadcast(String message){
        if (!message.isEmpty()){
            Intent intent = new Intent();
            intent.setAction(ACTION_RECEIVE_MESSAGE);
            intent.putExtra(KEY_RECEIVED_DATA, message);
            showLog("发送收到的消息");
        }
    }

}
