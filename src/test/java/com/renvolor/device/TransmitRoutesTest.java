package com.renvolor.device;

import static com.renvolor.device.RemoteScreensTest.open;
import static com.renvolor.device.RemoteScreensTest.store;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.hardware.HeadsetPlugInActivity;
import com.renvolor.hardware.MyPhone;
import com.renvolor.service.HeadSetListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A key press on a phone without a built-in emitter. */
@RunWith(RobolectricTestRunner.class)
public class TransmitRoutesTest {
    @Before
    public void setUp() {
        DataManager.getInstance().setUserDataManager(null);
        Globals.userDevices = null;
        Globals.myPhone = new MyPhone(RuntimeEnvironment.getApplication());
    }

    private static void pressPower() {
        open(store("TV", "SKYWORTH", "POWER", "0E 0E 0C"), DeviceSmartTVActivity.class)
                .findViewById(R.id.smart_tv_power).performClick();
    }

    // This Robolectric's AudioTrack records byte writes only, and the transmitter writes shorts, so
    // what shows is the playback thread turning the media volume up to drive the jack.
    private static boolean powerKeyPlaysOnTheJack() throws InterruptedException {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        pressPower();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        for (int i = 0; i < 50 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) != max; i++) Thread.sleep(100);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max;
    }

    @Test
    public void aHeadsetJackWithNoEmitterTakesTheKeys() throws Exception {
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        assertTrue(powerKeyPlaysOnTheJack());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTransmitterPluggedInAndChosenTakesTheKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.getSharedPreferencesUtil().saveInt("promptHeadset", 1); // the advanced settings' switch
        Robolectric.buildService(HeadSetListenerService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HeadsetPlugInActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.infrared_transmitter).performClick();
        assertTrue(Globals.myPhone.hasExternalIR());
        assertTrue(powerKeyPlaysOnTheJack());
    }

    @Test
    public void withNoTransmitterTheKeyAsksForOne() {
        pressPower();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.pi));
    }
}
