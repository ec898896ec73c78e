/*
 * Opens DeviceACActivity, or calls KKmanagerUtil directly, for an AC whose remote tags are TAGS.
 * It then decodes the last IR pattern caught by IrRecorder back into frame bytes. Each key press
 * sends the whole new state as one frame. The state is kept with the device, so reopening the
 * screen, or a power tap made outside it, carries on from that state. Remote id 11717 sends the
 * same pattern on every power tap.
 */
package com.renvolor.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.IrRecorder;
import com.renvolor.util.KKmanagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The air conditioner: a remote's tags as the server ships them. The frame is header C3, then
 * power (bit 3) and mode (bits 0-2), temperature - 16, wind speed (bits 0-1) and vane (bits 4-5),
 * and a checksum. Heat has no 17, 20 or medium speed, fan a fixed temperature, and there is no dry.
 */
@RunWith(RobolectricTestRunner.class)
public class ACRemoteTest {
    static final String TAGS = "1000:\"38000\"::300:\"9000,4500\"::301:\"560,560\"::302:\"560,1690\""
            + "::1002:\"C3 00 00 00 00\"::1001:\"1&08&08,00\"::1004:\"1&07&00,01,02,03,04\""
            + "::1003:\"2&0F&00,01,02,03,04,05,06,07,08,09,0A,0B,0C,0D,0E\"::1005:\"3&03&00,01,02,03\""
            + "::1007:\"3&30&00,10,20\"::1008:\"4&0&3\"::1502:\"T&17,20|S&2\"::1504:\"T\"::1505:\"NA\""
            + "::1506:\"0,1,2\"";
    private IrRecorder ir;

    @Before
    public void setUp() throws Exception {
        // ir.patterns starts empty in each test, which the counts and the index 0 lookups below
        // rely on.
        ir = IrRecorder.install();
    }

    /** Stores a living-room AC: the cloud remote's id and its tags. */
    public static UserDevice storeAC(String remoteId, String tags) {
        UserDevice device = new UserDevice("Living room", "AC", "GREE", "Y502");
        device.setName("GREE AC");
        device.setBtnCount(1);
        // The remote id goes into the button names and the tags into the button formats, with
        // 38000 as the only button code.
        device.setButtonNames(remoteId);
        device.setButtonCustomNames("");
        device.setButtonCodes("38000");
        device.setButtonFormats(tags);
        DataManager.getInstance().getUserDataManager().addUserDevice(device);
        DataManager.getInstance().getUserDataManager().getUserDevices();
        return device;
    }

    /** The last frame sent, read back from its marks and spaces: {power+mode, temp, speed+vane}. */
    private int[] lastFrame() {
        int[] pattern = ir.patterns.get(ir.patterns.size() - 1);
        int[] bytes = new int[5];
        for (int bit = 0; bit < 40; bit++) {
            // The pattern opens with the leader mark and space, so bit n's space sits at index 3 +
            // 2n. A space longer than 1000 µs reads as 1, and bits shift in most significant
            // first, making five bytes from 40 bits.
            bytes[bit / 8] = bytes[bit / 8] << 1 | (pattern[3 + bit * 2] > 1000 ? 1 : 0);
        }
        assertEquals(0xC3, bytes[0]);
        // The checksum is the low byte of the sum of the first four bytes: for power on at 20
        // degrees, C3 + 08 + 04 + 00 = CF.
        assertEquals((bytes[0] + bytes[1] + bytes[2] + bytes[3]) & 0xFF, bytes[4]);
        return new int[]{bytes[1], bytes[2], bytes[3]};
    }

    private void click(DeviceACActivity ac, int id) {
        ac.findViewById(id).performClick();
    }

    @Test
    public void keysFollowTheTagsAndSendTheNewState() {
        DeviceACActivity ac = RemoteScreensTest.open(storeAC("9001", TAGS), DeviceACActivity.class);
        click(ac, R.id.ac_command_power);
        // First power press: bit 3 set, mode 0, 20 degrees sent as 4, speed and vane 0.
        assertArrayEquals(new int[]{0x08, 20 - 16, 0x00}, lastFrame());
        click(ac, R.id.ac_command_mode);
        // Mode steps to 1 and the temperature to 28, which is 12 on the wire.
        assertArrayEquals(new int[]{0x09, 28 - 16, 0x00}, lastFrame());
        click(ac, R.id.ac_command_wind_speed);
        click(ac, R.id.ac_command_wind_speed);
        // Two speed presses end at speed 3.
        assertEquals(3, lastFrame()[2]);
        ac.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        ac.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        ac.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        // Three volume-up presses leave 30 in the frame.
        assertEquals(30 - 16, lastFrame()[1]);
        click(ac, R.id.ac_command_wind_direct);
        // 0x13 is vane 1 in bits 4-5 over speed 3.
        assertEquals(0x13, lastFrame()[2]);
        click(ac, R.id.ac_command_mode);
        click(ac, R.id.ac_command_mode);
        // Two more mode presses reach mode 3, with temperature byte 0 (16 degrees) and vane 1 at
        // speed 0.
        assertArrayEquals(new int[]{0x0B, 0, 0x10}, lastFrame());
        click(ac, R.id.ac_command_mode);
        // One more press wraps the mode back to 0, with power still on.
        assertEquals(0x08, lastFrame()[0]);
        click(ac, R.id.ac_command_power);
        assertEquals(0x00, lastFrame()[0]);
        // One frame per press: 2 power, 4 mode, 2 speed, 3 volume and 1 vane make 12.
        assertEquals(12, ir.patterns.size());
    }

    @Test
    public void stateSurvivesLeavingTheScreen() {
        UserDevice device = storeAC("9001", TAGS);
        DeviceACActivity ac = RemoteScreensTest.open(device, DeviceACActivity.class);
        click(ac, R.id.ac_command_power);
        click(ac, R.id.ac_command_mode);
        click(ac, R.id.ac_command_wind_speed);
        ac.onBackPressed();
        // Power 0 is the state whose frame has bit 3 set, as powerTapTogglesTheSavedState shows.
        assertEquals(0, KKmanagerUtil.getPower(device));
        assertEquals(1, KKmanagerUtil.getModel(device).getModelType());
        assertEquals(28, KKmanagerUtil.getTemperature(device));

        ac = RemoteScreensTest.open(device, DeviceACActivity.class);
        // The reopened screen reads 28 back from the saved state.
        assertEquals("28", ((TextView) ac.findViewById(R.id.ac_state_degree)).getText().toString());
        click(ac, R.id.ac_command_wind_speed);
        // One press takes the saved speed to 3, just as the second press did in the first test.
        assertArrayEquals(new int[]{0x09, 28 - 16, 0x03}, lastFrame());
    }

    @Test
    public void powerTapTogglesTheSavedState() {
        UserDevice device = storeAC("9001", TAGS);
        // Without a screen, each call toggles the saved power and sends one frame.
        KKmanagerUtil.sendIRSignal(device, RuntimeEnvironment.getApplication());
        assertEquals(0, KKmanagerUtil.getPower(device));
        assertEquals(0x08, lastFrame()[0]);
        KKmanagerUtil.sendIRSignal(device, RuntimeEnvironment.getApplication());
        assertEquals(1, KKmanagerUtil.getPower(device));
        assertEquals(0x00, lastFrame()[0]);
    }

    @Test
    public void singlePowerCodeRemotesSendTheSameCodeEachTap() {
        UserDevice device = storeAC("11717", TAGS);
        KKmanagerUtil.sendIRSignal(device, RuntimeEnvironment.getApplication());
        KKmanagerUtil.sendIRSignal(device, RuntimeEnvironment.getApplication());
        assertEquals(1, KKmanagerUtil.getPower(device));
        // Both taps send identical patterns, while the saved power still flips to 1.
        assertArrayEquals(ir.patterns.get(0), ir.patterns.get(1));
    }

    @Test
    public void singlePowerCodeRemotesPowerKeySendsTheSameCode() {
        DeviceACActivity ac = RemoteScreensTest.open(storeAC("11717", TAGS), DeviceACActivity.class);
        click(ac, R.id.ac_command_power);
        click(ac, R.id.ac_command_power);
        assertArrayEquals(ir.patterns.get(0), ir.patterns.get(1));
    }
}
