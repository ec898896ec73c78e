package com.renvolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.renvolor.ble.AirPadPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The BLE test screen, through RxAndroidBle to the AirPad Pro played on the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BLEActivityTest {

    @Test
    public void scanCountsTheTransmitterAndConnectSendsTheTestSignal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        AirPadPro airPadPro = new AirPadPro();

        BLEActivity screen = Robolectric.setupActivity(BLEActivity.class);
        screen.findViewById(R.id.button2).performClick();
        TextView count = screen.findViewById(R.id.textView3);
        waitFor(() -> "size:1".equals(count.getText().toString()));

        screen.findViewById(R.id.button3).performClick();
        waitFor(airPadPro::accept);
        waitFor(airPadPro::complete);
        assertEquals(38000, airPadPro.frequency());
        assertArrayEquals(new int[]{100, 57, 55, 62, 55, 152, 55, 152, 55, 62, 55, 152, 55, 62, 55, 152, 55, 62,
                55, 152, 55, 152, 55, 1058, 100, 57, 55, 62, 55, 152, 55, 152, 55, 62, 55, 152, 55, 62, 55, 152, 55, 62,
                55, 152, 55, 152, 55, 10000}, airPadPro.decode());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
