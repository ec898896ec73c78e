/*
 * Exercises two tools: the battery test screen, which sends a stored key a typed number of times
 * after a countdown, and collectEncodingStats, which reads a menu of "name = codec frequency"
 * lines and prints a count per codec to standard output.
 */
package com.renvolor.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.device.RemoteScreensTest;
import com.renvolor.hardware.IrRecorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void batteryTestSendsVolumeDownForEachCountedSend() throws Exception {
        IrRecorder ir = IrRecorder.install();
        // A new UserDataManager and a null device list before storing, so the lookup by device_id
        // sees the store built in this test.
        DataManager.getInstance().setUserDataManager(new UserDataManager(RuntimeEnvironment.getApplication()));
        Globals.userDevices = null;
        UserDevice tv = RemoteScreensTest.storeIn("Bedroom", "TV", "SONY", "T1", "VOL-", "0E 0E 13");

        Intent intent = new Intent().putExtra("device_id", tv.getId());
        BatteryTestActivity battery = Robolectric.buildActivity(BatteryTestActivity.class, intent).setup().get();
        ((EditText) battery.findViewById(R.id.setting_transmit_count)).setText("1");
        // Count "1" is typed before start; the send comes later, so the loop polls up to 100 times
        // at 50 ms for the first pattern, and exactly one VOL- pattern must result.
        battery.findViewById(R.id.setting_start_countDown).performClick();
        for (int i = 0; i < 100 && ir.patterns.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ir.patterns.size());
        assertArrayEquals(IrRecorder.expected("uPD6121G", "0E 0E 13"), ir.patterns.get(0));
    }

    @Test
    public void encodingStatsCountEachCodecOfNameEqualsCodecLines() throws Exception {
        // Three name = codec lines and one line without "="; the expected report counts only the
        // three, two for uPD6121G and one for RC5, with the frequency token not part of the key.
        File menu = folder.newFile("menu.txt");
        try (FileWriter out = new FileWriter(menu)) {
            out.write("TV1 = uPD6121G 38k\nTV2 = uPD6121G 38k\nDVD = RC5 36k\nnot a pair\n");
        }
        // System.out is captured to read the report; the finally block restores it so a failing
        // main does not leave standard output redirected for later tests.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            collectEncodingStats.main(new String[]{menu.getPath()});
        } finally {
            System.setOut(console);
        }
        String report = printed.toString("UTF-8");
        // The report is the failure message, so a mismatch shows what was printed; startsWith
        // allows further output after the two counts.
        assertTrue(report, report.startsWith("uPD6121G  2\nRC5  1\n"));
    }
}
