/*
 * Checks that speech recognized on the smart TV screen ends as IR patterns. setUp stores an AC and
 * a TV with POWER and MUTE keys, grants RECORD_AUDIO and opens the TV screen; say() hands
 * candidate phrases to the latest recognizer and runs the services the result started. The tests
 * cover a TV key, a channel change sent as digit keys through the TV guide, and two AC commands.
 */
package com.renvolor.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.renvolor.alarm.ACTimerTest;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.StandInServer;
import com.renvolor.device.ACRemoteTest;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.device.DeviceSmartTVActivity;
import com.renvolor.device.RemoteScreensTest;
import com.renvolor.hardware.IrRecorder;
import com.renvolor.tv.TvGuideActivity;
import com.renvolor.tv.TvGuideTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Spoken commands on a remote screen, heard through the speech recognizer, end in IR sent. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {
    private IrRecorder ir;
    private UserDevice tv;
    private UserDevice ac;

    @Before
    public void setUp() throws Exception {
        ir = IrRecorder.install();
        StandInServer.start();
        StandInServer.freshStore();
        ac = ACRemoteTest.storeAC("8001", ACTimerTest.TAGS);
        tv = RemoteScreensTest.storeIn("Living room", "TV", "SKYWORTH", "M1", "POWER", "0E 0E 0C", "MUTE", "0E 0E 0D");
        // Granted before the TV screen is built, so the screen starts with audio permission
        // already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(DeviceSmartTVActivity.class,
                BaseDeviceActivity.createNewIntent(tv, RuntimeEnvironment.getApplication())).setup();
    }

    /**
     * All phrases go into one RESULTS_RECOGNITION list, in order, as the alternatives of a single
     * recognition; for the TV-key and AC tests the patterns are recorded by the time say returns,
     * as their assertions right after show.
     */
    private void say(String... heard) throws Exception {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        // The most recently created recognizer, so a screen opened later in a test can replace the
        // one the TV screen made in setUp.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnResults(results);
        ACTimerTest.runStartedServices();
    }

    @Test
    public void tvCommandGoesToTheScreensDevice() throws Exception {
        // Only one pattern results and it is MUTE's "0E 0E 0D", so the first candidate yields no
        // key and the second is used.
        say("今天天气", "静音。");
        assertEquals(1, ir.patterns.size());
        assertArrayEquals(IrRecorder.expected("uPD6121G", "0E 0E 0D"), ir.patterns.get(0));
    }

    @Test
    public void channelNamedInTheGuideIsChangedTo() throws Exception {
        // Stores a cable device and opens the main screen, then the guide for that device by its
        // ID.
        UserDevice cable = TvGuideTest.storeCable(DataManager.getInstance().getUserDataManager());
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        TvGuideActivity guide = Robolectric.buildActivity(TvGuideActivity.class,
                new Intent().putExtra("device_id", cable.getId())).setup().get();
        // The channel list fills in later; this polls up to 100 times at 50 ms, about 5 seconds,
        // idling the main looper each round until the wanted name appears.
        for (int i = 0; i < 100 && !guide.listChannelNames().contains("北京卫视"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        say("换到北京卫视。");
        // Waits without idling the looper, again up to about 5 seconds, until three patterns
        // exist.
        for (int i = 0; i < 100 && ir.patterns.size() < 3; i++) {
            Thread.sleep(50);
        }
        // One pattern per digit key, checked in the order sent.
        String[] digits = {"60 60 00", "60 60 00", "60 60 09"};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(IrRecorder.expected("uPD6121G", digits[i]), ir.patterns.get(i));
        }
    }

    @Test
    public void acCommandsGoToTheAcTheyName() throws Exception {
        // The first command yields pattern 0; only pattern 1 is checked, against the AC pattern
        // for power on at 26 degrees.
        say("打开空调");
        say("空调温度26度");
        assertEquals(2, ir.patterns.size());
        assertArrayEquals(ACTimerTest.acPattern(true, 26), ir.patterns.get(1));
    }
}
