/*
 * Wraps a Baidu LocationClient to obtain one device location fix at a time and cache it in
 * mLocation. init creates the client and listener, and startLocation then configures and starts
 * the client, or asks an already started client for a fresh fix. The MyLocationListener callback
 * stores the fix and stops the client. On the first fix only, it also triggers a check-in upload,
 * and on every fix it pushes an area code built from province, city and district into
 * Globals.myPhone. init must run before startLocation and again after stopLocation, because a null
 * client makes startLocation do nothing.
 */
package com.renvolor.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renvolor.Globals;
import com.renvolor.app.DataManager;
import com.renvolor.data.web.WebDataManager;

public class LocationUtil {

    private BDLocationListener mMyLocationListener = null;
    private BDLocation mLocation = null;
    private LocationClient mLocationClient = null;
    
    /**
     * Only missing objects are created, so repeated calls reuse the same client and listener; this
     * is needed again after stopLocation, which drops the client.
     */
    public void init(Context context) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
        }
        
        if (mMyLocationListener == null) {
            mMyLocationListener = new MyLocationListener();
        }
    }
    
    public void startLocation() {
        // A client that is not yet started gets the listener and options and is started; a started
        // client falls to the else branch and is only asked for a new fix.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            //注册监听函数
            mLocationClient.registerLocationListener(mMyLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setCoorType("gcj02");//设置返回的定位结果坐标系
            // The interval is one second, but the listener stops the client after each fix it
            // receives, so in practice each start yields one result.
            option.setScanSpan(1000);//设置发起定位请求的间隔
            option.setIsNeedAddress(true);//需要地址信息
            option.setOpenGps(false); //不使用gps
            option.setLocationNotify(false);//gps有效时不按照1S/1次频率输出GPS结果
            option.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
            option.setEnableSimulateGps(false);//过滤gps仿真结果
            option.setIsNeedLocationDescribe(false);//不需要位置语义化结果
            option.setIsNeedLocationPoiList(false);//不需要POI结果
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } else {
            if (mLocationClient != null) {
                mLocationClient.requestLocation();
                Log.d("BDLocation", "request location manually");
            }
        }
    }
    
    public void stopLocation() {
        // After stopping, the reference is dropped, so later startLocation calls are ignored until
        // init creates a new client.
        if(mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }
    
    public void setLocation(BDLocation location){
        mLocation = location;
    }
    
    /**
     * startLocation only triggers a request, so this call still returns null unless the listener
     * has already stored a fix.
     */
    public BDLocation getLocation(){
        if (mLocation == null) {
            startLocation();
        }
        return mLocation;
    }
    
    /**
     * Returns the cached fix without starting any request, possibly null.
     */
    public BDLocation getGetedLocation(){
        return mLocation;
    }
    
    /**
     * Inner non-static class, so the callback reads and writes the outer mLocation and
     * mLocationClient directly.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                return;
            }
            
             Log.d("onReceiveLocation", "City--------" + location.getCity());
             Log.d("onReceiveLocation", "District--------" + location.getDistrict());
             Log.d("onReceiveLocation", "Address--------" + location.getAddrStr());
            
            
          
            // mLocation is null only before the first accepted fix, so the check-in upload happens
            // once per LocationUtil instance.
            if(mLocation == null) {
                setLocation(location);
                
                //初始定位，上传签到位置
                DataManager.getInstance().getUserDataManager().checkInThisPhone(true);
            }
            
            mLocation = location;
            
            // A late callback may arrive after stopLocation has already set the client to null.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            //区域码上传
            String province = location.getProvince();
            String city = location.getCity();
            String district = location.getDistrict();
            // The province, city and district strings are passed to getAreaCode exactly as the SDK
            // returned them, including null when the fix has no address.
            String areaCode = new WebDataManager().getAreaCode(province,city,district);
            
            Globals.myPhone.setAreaCode(areaCode);
        }

    }

}
