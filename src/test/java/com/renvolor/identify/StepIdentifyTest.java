package com.renvolor.identify;

import static com.renvolor.identify.AddDeviceTest.idle;
import static com.renvolor.identify.AddDeviceTest.next;
import static com.renvolor.identify.AddDeviceTest.saveInRoom;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvolor.R;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.StandInServer;
import com.renvolor.hardware.IrRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The step test: the user presses the shown key and answers whether the device reacted, walking
 * the server's key tree (TV) or the candidate AC remotes, until one remote is left to save.
 */
@RunWith(RobolectricTestRunner.class)
public class StepIdentifyTest {
    private IrRecorder ir;
    private UserDataManager store;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The store is kept so that the test can look up what the save wrote.
        store = StandInServer.freshStore();
        ir = IrRecorder.install();
        // Cleared because the static field keeps the last chosen device from one test to the next.
        TakePhotoSuccessActivity.mDevice = null;
    }

    static <T extends Activity> T start(Class<T> screen, String type, String brand) {
        // The same two extras that the photo screen receives in AddDeviceTest.
        Intent intent = new Intent().putExtra("Device", type).putExtra("Brand", brand);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses the shown key, then answers. */
    static void step(Activity a, boolean reacted) {
        // Pressing the picture sends the key that is shown; the answer then moves the test on.
        a.findViewById(R.id.step_img).performClick();
        a.findViewById(reacted ? R.id.step_yes : R.id.step_no).performClick();
        idle();
    }

    @Test
    public void tvThatReactsToTheFirstKeyIsSavedToTheChosenRoom() {
        StepIdentifyActivity test = start(StepIdentifyActivity.class, "TV", "SKYWORTH");
        test.findViewById(R.id.step_img).performClick();
        // The first key tried for this brand is the uPD6121G code 0E 0E 0C.
        assertArrayEquals(IrRecorder.expected("uPD6121G", "0E 0E 0C"), ir.patterns.get(0));
        test.findViewById(R.id.step_yes).performClick();
        next(test, TakePhotoSuccessActivity.class);
        saveInRoom("Bedroom");
        // The device is saved under its room, type, brand and model, with the remote's 24 buttons.
        UserDevice tv = store.getUserDevice("Bedroom", "TV", "SKYWORTH", "YK-60JB");
        assertNotNull(tv);
        assertEquals(24, tv.getBtnCount());
    }

    @Test
    public void noFollowsTheOtherBranchToTheNextRemote() {
        StepIdentifyActivity test = start(StepIdentifyActivity.class, "TV", "SKYWORTH");
        step(test, false);
        step(test, true);
        next(test, TakePhotoSuccessActivity.class);
        // No to the first key and yes to the second leaves YK-8600J.
        assertEquals("YK-8600J", TakePhotoSuccessActivity.mDevice.getModel());
    }

    @Test
    public void noToEveryRemoteEndsWithoutAMatch() {
        StepIdentifyActivity test = start(StepIdentifyActivity.class, "TV", "SKYWORTH");
        step(test, false);
        step(test, false);
        step(test, false);
        // Three keys are sent, one for each no. After that no screen is started, and a toast says
        // there are no more options.
        assertEquals(3, ir.patterns.size());
        assertNull(shadowOf(test).getNextStartedActivity());
        assertEquals(test.getString(R.string.stepidentify_toast_noMoreOptions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acTestKeysAfterPowerSendTheAcOn() {
        StepIdentifyACActivity test = start(StepIdentifyACActivity.class, "AC", "GREE");
        step(test, true);
        step(test, true);
        // Remote 8001 sends low bit first: byte 0 bit 3, the power bit, is a one (on).
        assertEquals(1600, ir.patterns.get(1)[9]);
    }

    @Test
    public void acRemoteThatDoesNotReactGivesWayToTheNext() {
        StepIdentifyACActivity test = start(StepIdentifyACActivity.class, "AC", "GREE");
        step(test, false);
        step(test, true);
        step(test, true);
        step(test, true);
        next(test, TakePhotoSuccessActivity.class);
        // After a no to the first candidate, three yes answers settle on YAP0F.
        assertEquals("YAP0F", TakePhotoSuccessActivity.mDevice.getModel());
    }
}
