package com.renvolor.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.renvolor.MainApplication;
import com.renvolor.ble.UartProtocol.PiCaseRequest;
import com.renvolor.ble.UartProtocol.PiCaseResponse;
import com.renvolor.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UartProtocolTest {

    private final SharedPreferencesUtil prefs = MainApplication.getSharedPreferencesUtil();

    @Test
    public void stateRequestsEachSendTheirOwnCommand() {
        // The stored state goes out little endian after 0c00, so 0x01020304 becomes 04030201.
        prefs.saveInt("CheckState", 0x01020304);
        assertEquals("0b00", UartProtocol.request(PiCaseRequest.requestState));
        assertEquals("0c0004030201", UartProtocol.request(PiCaseRequest.checkState));
        assertEquals("0a", UartProtocol.request(PiCaseRequest.synState));
    }

    @Test
    public void sleepWindowNeverChosenIsTheOneTheScreensShow() {
        // The default window is 14 and 23 hours in ms, formatted by ms2Date as HH:mm. Going
        // through ms2Date here keeps the test on whatever hours it gives.
        String start = SharedPreferencesUtil.ms2Date(14 * 3600 * 1000L);
        String stop = SharedPreferencesUtil.ms2Date(23 * 3600 * 1000L);
        assertEquals(String.format("09%02x%02x%02x%02x", Integer.parseInt(start.substring(0, 2)),
                Integer.parseInt(start.substring(3)), Integer.parseInt(stop.substring(0, 2)),
                Integer.parseInt(stop.substring(3))), UartProtocol.request(PiCaseRequest.changeAlertTime));
    }

    @Test
    public void versionFrameIsSavedOnlyWhenItsChecksumHolds() {
        // Checksum 60 is the low byte of 03 + 54 + 02 + 07.
        byte[] frame = {0x54, 0x00, (byte) 0xA5, (byte) 0xFF, 0x5A, 0x03, 0x54, 0x02, 0x07, 0x60};
        assertEquals(PiCaseResponse.version, UartProtocol.response(frame));
        assertEquals("2.07", prefs.getString("AirPadProVersion"));

        // With the checksum one off, the frame is rejected.
        frame[9] = 0x61;
        assertEquals(PiCaseResponse.error, UartProtocol.response(frame));
    }

    @Test
    public void stateReportThatDiffersAsksForAResendUnderANewState() {
        prefs.saveInt("CheckState", 0x00CD8E2A);
        // State 0x00CD8E2A in little endian is 2A 8E CD 00. The checksum is 05 + 5B + 2A + 8E + CD
        // + 00 = 1E5, low byte E5.
        byte[] same = {0x5B, 0x00, (byte) 0xA5, (byte) 0xFF, 0x5A, 0x05, 0x5B, 0x2A, (byte) 0x8E, (byte) 0xCD, 0x00, (byte) 0xE5};
        assertEquals(PiCaseResponse.error, UartProtocol.response(same));

        // The first state byte, 2B, differs, and the checksum rises with it to E6.
        byte[] other = {0x5B, 0x00, (byte) 0xA5, (byte) 0xFF, 0x5A, 0x05, 0x5B, 0x2B, (byte) 0x8E, (byte) 0xCD, 0x00, (byte) 0xE6};
        assertEquals(PiCaseResponse.checkState, UartProtocol.response(other));
        assertNotEquals(0x00CD8E2A, prefs.getInt("CheckState", 0));
    }
}
