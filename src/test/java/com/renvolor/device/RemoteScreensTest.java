package com.renvolor.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.IrRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
    private IrRecorder ir;

    @Before
    public void setUp() throws Exception {
        ir = IrRecorder.install();
    }

    /** Stores a device whose keys (name, code pairs) are all in the uPD6121G protocol. */
    static UserDevice store(String type, String brand, String... keys) {
        UserDevice device = new UserDevice("Living room", type, brand, "M1");
        device.setName(brand + " " + type);
        String names = "", formats = "", codes = "";
        for (int i = 0; i < keys.length; i += 2) {
            names += (i > 0 ? "=" : "") + keys[i];
            formats += (i > 0 ? "," : "") + "uPD6121G";
            codes += (i > 0 ? "," : "") + keys[i + 1];
        }
        device.setBtnCount(keys.length / 2);
        device.setButtonNames(names);
        device.setButtonCustomNames(names);
        device.setButtonFormats(formats);
        device.setButtonCodes(codes);
        UserDataManager store = DataManager.getInstance().getUserDataManager();
        store.addUserDevice(device);
        store.getUserDevices();
        return device;
    }

    /** Opens the remote the way the device lists do, checking the screen it routes to. */
    static <T extends Activity> T open(UserDevice device, Class<T> screen) {
        Intent intent = BaseDeviceActivity.createNewIntent(device, RuntimeEnvironment.getApplication());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void assertSent(String code) {
        assertArrayEquals(IrRecorder.expected("uPD6121G", code), ir.patterns.get(ir.patterns.size() - 1));
    }

    @Test
    public void smartTvPowerSendsTheStoredPowerCode() {
        UserDevice tv = store("TV", "SKYWORTH", "POWER", "0E 0E 0C", "VOL+", "0E 0E 12");
        open(tv, DeviceSmartTVActivity.class).findViewById(R.id.smart_tv_power).performClick();
        assertSent("0E 0E 0C");
        assertEquals(1, ir.patterns.size());
    }
}
