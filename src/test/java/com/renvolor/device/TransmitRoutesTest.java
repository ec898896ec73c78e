/*
 * Presses a TV's power key on a phone with no built-in emitter and checks which route takes the
 * key. With a wired headset, or once a plugged-in transmitter is chosen in HeadsetPlugInActivity's
 * dialog, the pattern plays as PCM on the jack. The Jack shadow catches that PCM, and the test
 * decodes it back into marks and spaces. With neither, a dialog asks for a transmitter.
 */
package com.renvolor.device;

import static com.renvolor.device.RemoteScreensTest.open;
import static com.renvolor.device.RemoteScreensTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.hardware.HeadsetPlugInActivity;
import com.renvolor.hardware.IrRecorder;
import com.renvolor.hardware.MyPhone;
import com.renvolor.service.HeadSetListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A key press on a phone without a built-in emitter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransmitRoutesTest.Jack.class)
public class TransmitRoutesTest {
    @Before
    public void setUp() {
        DataManager.getInstance().setUserDataManager(null);
        Globals.userDevices = null;
        // A new MyPhone drops any transmitter chosen in an earlier test.
        Globals.myPhone = new MyPhone(RuntimeEnvironment.getApplication());
    }

    private static void pressPower() {
        open(store("TV", "SKYWORTH", "POWER", "0E 0E 0C"), DeviceSmartTVActivity.class)
                .findViewById(R.id.smart_tv_power).performClick();
    }

    /** The jack: this Robolectric's AudioTrack keeps byte writes only, and the transmitter writes shorts. */
    @Implements(AudioTrack.class)
    public static class Jack extends ShadowAudioTrack {
        /**
         * Static, and cleared before each press; it is a concurrent list because the test thread
         * reads it while polling for the write.
         */
        static final List<short[]> pcm = new CopyOnWriteArrayList<>();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Copies only the written slice and reports every sample as written.
            pcm.add(Arrays.copyOfRange(data, offset, offset + size));
            return size;
        }
    }

    /**
     * Presses the power key and reads the stereo PCM played on the jack back into the key's pattern:
     * the two channels in opposite phase during a mark, silent in a space (a lone zero sample is a
     * sine passing zero), the sign changing at the carrier frequency. The jack lengthens marks by
     * up to 80 µs and shortens spaces by 50, and a frame is 23 µs.
     */
    private static void powerKeyPlaysOnTheJack() throws InterruptedException {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The press must raise the music volume to its maximum, which is asserted after the write;
        // starting at 1 makes the change visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        Jack.pcm.clear();
        pressPower();
        // Waits up to 50 × 100 ms for the first write, and decodes only that write.
        for (int i = 0; i < 50 && Jack.pcm.isEmpty(); i++) Thread.sleep(100);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        short[] pcm = Jack.pcm.get(0);
        List<Integer> runs = new ArrayList<>(); // frames, mark and space by turns
        int start = -1, last = -1, signChanges = 0, steps = 0;
        for (int k = 0; k < pcm.length / 2; k++) {
            // In every frame, silent ones included, the right sample must be the negated left one.
            assertEquals(-pcm[2 * k], pcm[2 * k + 1]);
            if (pcm[2 * k] == 0) continue;
            if (start < 0) {
                start = k;
            } else if (k - last > 2) {
                runs.add(last + 1 - start);
                runs.add(k - last - 1);
                start = k;
            } else if (runs.isEmpty()) { // the carrier, from the leader's long mark
                // The carrier frequency is signChanges × 44100 / steps, so 862 changes over 1000
                // frames give about 38014 Hz, inside the 200 Hz allowance.
                steps += k - last;
                if (pcm[2 * k] > 0 != pcm[2 * last] > 0) signChanges++;
            }
            last = k;
        }
        // The final mark and the silence after it, up to the end of the buffer, close the list,
        // which must then match the expected pattern in length.
        runs.add(last + 1 - start);
        runs.add(pcm.length / 2 - last - 1);
        assertEquals(38000, signChanges * 44100.0 / steps, 200);
        int[] expected = IrRecorder.expected("uPD6121G", "0E 0E 0C");
        assertEquals(expected.length, runs.size());
        for (int i = 0; i < expected.length; i++) {
            // Frames turn into microseconds at 44100 a second, so 441 frames are 10000 µs; the 120
            // µs allowance covers the 80 µs a mark can gain plus one frame.
            assertEquals(expected[i], runs.get(i) * 1e6 / 44100, 120);
        }
    }

    @Test
    public void aHeadsetJackWithNoEmitterTakesTheKeys() throws Exception {
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        powerKeyPlaysOnTheJack();
        // The headset route plays without showing a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTransmitterPluggedInAndChosenTakesTheKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.getSharedPreferencesUtil().saveInt("promptHeadset", 1); // the advanced settings' switch
        Robolectric.buildService(HeadSetListenerService.class).create();
        // A plug event with state 1 and no microphone; idling the main looper delivers it to the
        // service, and the started HeadsetPlugInActivity is built next.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HeadsetPlugInActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.infrared_transmitter).performClick();
        assertTrue(Globals.myPhone.hasExternalIR());
        powerKeyPlaysOnTheJack();
    }

    @Test
    public void withNoTransmitterTheKeyAsksForOne() {
        pressPower();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt is the dialog that holds the R.id.pi view.
        assertNotNull(prompt.findViewById(R.id.pi));
    }
}
