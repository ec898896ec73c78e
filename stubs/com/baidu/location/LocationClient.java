/*
 * Stand-in for the Baidu location SDK's LocationClient (closed SDK). It reports fixes from
 * Android's LocationManager (the last known fix of an enabled provider, else the next update)
 * with the address from Android's Geocoder. Results come on the main thread, and again every
 * scan span (at least 1000 ms) while the client is started.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * No fix reaches the listeners when no provider is enabled or a SecurityException is caught, and
 * the repeat of fixes then stops. The Baidu SDK would instead call them with a BDLocation whose
 * location type names the error.
 */
public class LocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            manager().removeUpdates(this);
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(request);
        manager().removeUpdates(updates);
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(request);
        return 0;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        for (String p : manager().getProviders(true)) {
            if (option.openGps || !LocationManager.GPS_PROVIDER.equals(p)) {
                providers.add(p);
            }
        }
        return providers;
    }

    private void locate() {
        if (!started) {
            return;
        }
        try {
            for (String p : providers()) {
                Location last = manager().getLastKnownLocation(p);
                if (last != null) {
                    report(last);
                    return;
                }
            }
            for (String p : providers()) {
                manager().requestLocationUpdates(p, 0, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void report(Location fix) {
        String province = null, city = null, district = null, addr = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    province = a.getAdminArea();
                    city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                    district = a.getSubLocality();
                    addr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BDLocation location = new BDLocation(province, city, district, addr);
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(request, option.scanSpan);
        }
    }
}
