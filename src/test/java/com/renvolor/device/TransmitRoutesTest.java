package com.renvolor.device;

import static com.renvolor.device.RemoteScreensTest.open;
import static com.renvolor.device.RemoteScreensTest.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;

import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.ble.AirPadPro;
import com.renvolor.ble.BleService;
import com.renvolor.hardware.HeadsetPlugInActivity;
import com.renvolor.hardware.IrRecorder;
import com.renvolor.hardware.MyPhone;
import com.renvolor.service.HeadSetListenerService;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
    @Test
    public void audioJackTransmitterPlaysTheKeyAtFullVolume() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setWiredHeadsetOn(true);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        pressPower();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        for (int i = 0; i < 50 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) != max; i++) Thread.sleep(100);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void airPadProGetsTheKeyOverBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Globals.myPhone.setPiDeviceType("airPadPro");
        AirPadPro airPadPro = new AirPadPro();
        ServiceController<BleService> ble = Robolectric.buildService(BleService.class).create();
        airPadPro.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        airPadPro.accept();
        shadowOf(Looper.getMainLooper()).idle();

        pressPower();
        int[] tens = IrRecorder.expected("uPD6121G", "0E 0E 0C");
        for (int i = 0; i < tens.length; i++) tens[i] /= 10; // the AirPad Pro counts in tens of us
        assertArrayEquals(tens, airPadPro.decode());
        ble.destroy();
        RxJavaPlugins.reset();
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

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        pressPower();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        for (int i = 0; i < 50 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) != max; i++) Thread.sleep(100);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void withNoTransmitterTheKeyAsksForOne() {
        pressPower();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.pi));
    }
}
