/*
 * Drives remote mode end to end in one process: phone B's QR code is rendered, then the client ID
 * is switched to phone A, which scans that bitmap from the user page and stores B's ID as its
 * remote client. With the RemoteMode preference on, pressing a TV key records no local IR pattern
 * but leaves a push for B on the server. The preference is then turned off and that push's fields
 * are replayed as a ControlRemote broadcast, which must yield the stored pattern. A second test
 * sends the shorter key-by-name payload directly.
 */
package com.renvolor.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.github.lanvetix.zxing.app.QRCodeShowActivity;
import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.StandInServer;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.device.DeviceSmartTVActivity;
import com.renvolor.device.RemoteScreensTest;
import com.renvolor.hardware.IrRecorder;
import com.renvolor.user.UserInfoActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.server.VendorServer;

/**
 * Remote mode: a phone that reads another phone's code sends its keys through the server, and the
 * other phone, which gets them as a push, transmits them. One install plays both phones in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteModeTest {
    /**
     * Kept so the first test can read the pushes the server recorded for phone B.
     */
    private VendorServer server;
    private IrRecorder ir;
    private UserDevice tv;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ir = IrRecorder.install();
        StandInServer.freshStore();
        // The one stored device; its POWER key data "0E 0E 0C" under uPD6121G is the pattern both
        // tests expect to see transmitted.
        tv = RemoteScreensTest.storeIn("Living room", "TV", "SKYWORTH", "M1", "POWER", "0E 0E 0C");
        Globals.mainContext = RuntimeEnvironment.getApplication();
    }

    /** What the push service hands the receiving phone, as Getui's broadcast to its receiver. */
    private void deliver(String payload) {
        // Built as the push service's broadcast to PushReceiver: action 10001 with the payload as
        // bytes, plus task and message IDs.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushReceiver.class)
                .putExtra("action", 10001).putExtra("payload", payload.getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Broadcasts are queued on the main looper under Robolectric, so without idling the
        // receiver would not have run and ir.patterns would still be empty at the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keySentInRemoteModeIsTransmittedByTheOtherPhone() throws Exception {
        // Phone B shows its code; phone A reads it from the user page's remote mode.
        Globals.myPhone.setGtClientID("phone-B" + System.nanoTime());
        // The nanoTime suffix gives B an ID no earlier run used, so the push list keyed by it
        // below holds only this run's commands.
        String phoneB = Globals.myPhone.getGtClientID();
        QRCodeShowActivity shown = Robolectric.buildActivity(QRCodeShowActivity.class).setup().get();
        // This bitmap is later handed to A's scan screen as its result, as if the camera had read
        // B's screen.
        BitmapDrawable code = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.qr_code_image)).getDrawable();

        // The same Globals.myPhone now plays phone A; B's ID survives only in the phoneB local.
        Globals.myPhone.setGtClientID("phone-A");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.remote_mode_layout).performClick();
        QRCodeShowActivity scan = Robolectric.buildActivity(QRCodeShowActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        scan.findViewById(R.id.btn_scan).performClick();
        // The scan's pending request gets the bitmap under "data"; the next assertion shows the
        // scan decodes it into A's remote client ID.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", code.getBitmap()));
        assertEquals(phoneB, Globals.myPhone.getRemoteClientID());

        // With this flag on, the key press is routed through the server, which is why no IR
        // pattern is recorded locally.
        MainApplication.getSharedPreferencesUtil().saveBoolean("RemoteMode", true);
        Robolectric.buildActivity(DeviceSmartTVActivity.class,
                BaseDeviceActivity.createNewIntent(tv, RuntimeEnvironment.getApplication())).setup().get()
                .findViewById(R.id.smart_tv_power).performClick();
        assertTrue("phone A sends nothing itself", ir.patterns.isEmpty());

        @SuppressWarnings("unchecked")
        List<Map<String, String>> pushed = (List<Map<String, String>>) ((Map<String, Object>) server.recorded().get("pushes")).get(phoneB);
        Map<String, String> command = pushed.get(0);
        // Turned off before delivery because this half plays phone B, and while the flag is on key
        // sends bypass the IR recorder, as the assertion above shows.
        MainApplication.getSharedPreferencesUtil().saveBoolean("RemoteMode", false);
        // Four-field form: frequency, data, type and remote ID joined by "/", in that order.
        deliver("ControlRemote=" + command.get("signalFrequency") + "/" + command.get("signalData") + "/"
                + command.get("signalType") + "/" + command.get("remoterId"));
        assertEquals(1, ir.patterns.size());
        assertArrayEquals(IrRecorder.expected("uPD6121G", "0E 0E 0C"), ir.patterns.get(0));
    }

    @Test
    public void keyOfANamedRemoteIsTransmitted() {
        // Two-field form: the key name, then the stored remote's brand and type, matching the
        // SKYWORTH TV stored in setUp.
        deliver("ControlRemote=POWER/SKYWORTH TV");
        assertEquals(1, ir.patterns.size());
        assertArrayEquals(IrRecorder.expected("uPD6121G", "0E 0E 0C"), ir.patterns.get(0));
    }
}
