/*
 * Reports whether the active network is both available and connected, using the
 * ConnectivityManager obtained from Globals.mainContext.
 */
package com.renvolor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvolor.Globals;

/**
 * 网络相关工具类
 *
 */
public class NetUtil {
    //网络连接是否可用
    public static boolean isNetAvaiable(){
        // When no main context has been set yet, the check is skipped and the network is assumed
        // available.
        if(Globals.mainContext == null) {
            return true;
        }
        
        ConnectivityManager manager = (ConnectivityManager) Globals.mainContext.getSystemService(Context.CONNECTIVITY_SERVICE);   
        if (manager == null){
            return false;
        }
        
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();    
        if (networkinfo == null){
            return false;   
        }
        
        // Both conditions must hold; an available but still connecting network counts as
        // unavailable.
        if (!networkinfo.isAvailable() || !networkinfo.isConnected()){
            return false;   
        }
        
        return true;
    }
}
