/*
 * Checks that LocationUtil, on its first network fix, geocodes it and fills the phone's area code
 * from the server. A Robolectric shadow replaces Geocoder so any coordinates resolve to Haidian in
 * Beijing. The test enables the network provider, sets a last known location, builds a fresh
 * LocationUtil and idles the main looper for the fix to arrive; tearDown stops updates and clears
 * the location in the shared Globals object.
 */
package com.renvolor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.renvolor.Globals;
import com.renvolor.data.web.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The first location fix gives the phone its cable area code from /area.do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationUtilTest.HaidianGeocoder.class)
public class LocationUtilTest {

    /** The phone's geocoder: every fix lies in Beijing's Haidian district. */
    @Implements(Geocoder.class)
    public static class HaidianGeocoder {
        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent goes on to
         * geocode.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and returns one address naming the province, city
         * and district.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setSubLocality("海淀区");
            return Collections.singletonList(address);
        }
    }

    @After
    public void tearDown() {
        // Globals.myLocation is shared by the process, so updates are stopped and the location
        // cleared for later tests.
        Globals.myLocation.stopLocation();
        Globals.myLocation.setLocation(null);
    }

    @Test
    public void firstFixSetsTheAreaCode() throws Exception {
        StandInServer.start();
        StandInServer.freshStore();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider and last known fix are set before init, which is what the first fix comes
        // from.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.96);
        fix.setLongitude(116.30);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Globals.myLocation = new LocationUtil(); // one per process, as in the app
        Globals.myLocation.init(app);

        // init returns before any fix; idling the main looper delivers it, after which the
        // district and area code are set.
        assertNull("the fix comes later", Globals.myLocation.getLocation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("海淀区", Globals.myLocation.getGetedLocation().getDistrict());
        // The code this test expects for the Haidian district.
        assertEquals("110108", Globals.myPhone.getAreaCode());
    }
}
