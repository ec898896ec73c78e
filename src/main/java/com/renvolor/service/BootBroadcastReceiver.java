/*
 * Starts the headset listener service whenever this receiver is triggered, without checking the
 * intent's action, and logs the automatic start.
 */
package com.renvolor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {  
      
    @Override  
    public void onReceive(Context context, Intent intent) {  
        //开机后启动耳机监听服务  
    	Intent serviceIntent = new Intent(context, HeadSetListenerService.class);
		context.startService(serviceIntent);
    	Log.v("TAG","开机自动服务自动启动.....");
    }  
    
}
