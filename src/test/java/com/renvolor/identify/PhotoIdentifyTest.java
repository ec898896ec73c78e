/*
 * Feeds TakePhotoActivity its two inputs, an album pick and live preview frames, against the
 * server StandInServer.start runs, and follows the screens each result leads to. A recognised
 * picture goes on to CheckDeviceForWorking and TakePhotoSuccessActivity and ends as a stored
 * device. A picture that is not recognised leads to a step test and a PhotoRequest row, which a
 * later push message turns into a solved entry. Because uploads run in the background, nextStarted
 * polls for started activities while advancing the main looper in 100 ms steps.
 */
package com.renvolor.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.CheckDeviceForWorking;
import com.renvolor.camera.CameraHolder;
import com.renvolor.camera.CameraUtils;
import com.renvolor.data.PhotoRequest;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.web.StandInServer;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.service.PushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import vendor.server.VendorServer;

/** The photo paths of the add flow, against the vendor stand-in and Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class PhotoIdentifyTest {
    /**
     * The fresh store from setUp, checked for the saved device and the photo requests.
     */
    private UserDataManager store;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The store is reset before every test, so photo requests from one test are not seen by
        // the next.
        store = StandInServer.freshStore();
    }

    /** Opens the photo screen as a popular-brand tap of the add flow does. */
    private static TakePhotoActivity photoScreen(String type, String brand) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class);
        intent.putExtra("Device", type);
        intent.putExtra("Brand", brand);
        return Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
    }

    /** Long-press on back picks a picture from the album: here, a file with these bytes. */
    private static void pickFromAlbum(TakePhotoActivity screen, byte[] picture) throws Exception {
        // A long press on back starts a GET_CONTENT pick, and the test answers it with a file it
        // writes itself.
        screen.findViewById(R.id.back_btn).performLongClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A temporary file in the screen's cache directory, returned to the screen as a file Uri.
        File file = File.createTempFile("album", ".png", screen.getCacheDir());
        Files.write(file.toPath(), picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Creates the preview surface, as the holder does, and lets the camera deliver a frame. */
    private static SurfaceHolder preview(TakePhotoActivity screen) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing so the screen's camera code has a back camera to
        // open.
        ShadowCamera.addCameraInfo(0, back);
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.cameraPreview_surfaceView)).getHolder();
        // The surface callbacks are called by hand at 480 by 640, since Robolectric creates no
        // real surface.
        screen.surfaceCreated(holder);
        screen.surfaceChanged(holder, 0, 480, 640);

        // Opening the camera through the holder gives the object on which Robolectric can invoke
        // the preview callback.
        Camera camera = CameraHolder.instance().open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // 1.5 bytes a pixel, so a 640 by 480 preview would give 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Up to 100 tries, 10 ms apart, until CameraUtils.data is this very array, which shows the
        // frame reached the screen's code.
        for (int i = 0; i < 100 && CameraUtils.data != frame; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(10);
        }
        CameraHolder.instance().release();
        return holder;
    }

    /** Runs the main looper on, step by step, while uploads go on in the background. */
    private static Intent nextStarted(Activity screen, int seconds) throws Exception {
        // seconds * 10 steps of 100 ms of looper time, each followed by a real 15 ms sleep that
        // gives background threads time; null if nothing was started.
        for (int i = 0; i < seconds * 10; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
        }
        return null;
    }

    @Test
    public void aPhotoOfAKnownRemoteIsCheckedAndSaved() throws Exception {
        TakePhotoActivity screen = photoScreen("TV", "SKYWORTH");
        pickFromAlbum(screen, Files.readAllBytes(new File(VendorServer.DATA_DIR, "photos/skyworth_yk60jb.png").toPath()));

        // Five seconds are allowed for the upload and recognition to start the check screen.
        Intent check = nextStarted(screen, 5);
        assertEquals(CheckDeviceForWorking.class.getName(), check.getComponent().getClassName());
        // The model comes from the server's answer for this photo.
        assertEquals("YK-60JB", check.getStringExtra("model"));

        CheckDeviceForWorking checkScreen = Robolectric.buildActivity(CheckDeviceForWorking.class, check).setup().get();
        // Confirming that the remote works leads to the success screen, whose finish button stores
        // the device.
        checkScreen.findViewById(R.id.check_works).performClick();
        Intent success = shadowOf(checkScreen).getNextStartedActivity();
        TakePhotoSuccessActivity successScreen = Robolectric.buildActivity(TakePhotoSuccessActivity.class, success).setup().get();
        successScreen.findViewById(R.id.success_finish).performClick();

        // The device is stored under the app's living-room string, as no room was chosen in this
        // flow.
        assertNotNull(store.getUserDevice(successScreen.getString(R.string.living_room), "TV", "SKYWORTH", "YK-60JB"));
    }

    @Test
    public void previewFramesShowingNoRemoteLeadAnAcToItsStepTest() throws Exception {
        TakePhotoActivity screen = photoScreen("AC", "GREE");
        SurfaceHolder holder = preview(screen);

        // The coarse search finds no remote in ten frames; the user then presses the shutter.
        assertNull(nextStarted(screen, 12));
        // Only an ACTION_DOWN is sent to the shutter; no up event follows.
        screen.findViewById(R.id.take_photo_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        Intent step = nextStarted(screen, 10);
        assertEquals(StepIdentifyACActivity.class.getName(), step.getComponent().getClassName());
        List<PhotoRequest> requests = store.getAllPhotoRequests();
        assertTrue(requests.size() > 0);
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(requests.get(0).getPicId1().longValue(), step.getLongExtra("PicId1", -1));
        // The surface is destroyed at the end, as the system would when the screen goes.
        screen.surfaceDestroyed(holder);
    }

    @Test
    public void aDestroyedPreviewEndsItsFrameWorker() throws Exception {
        TakePhotoActivity screen = photoScreen("TV", "SKYWORTH");
        screen.surfaceDestroyed(preview(screen));
        boolean running = true;
        // The worker is looked for by name among all live threads, up to 100 times 10 ms apart, so
        // it has about a second to end.
        for (int i = 0; i < 100 && running; i++) {
            Thread.sleep(10);
            running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                running |= thread.getName().equals("ProcessWorker");
            }
        }
        assertFalse(running);
    }

    @Test
    public void aPushAfterTheCloudNamesARemoteListsItAsSolved() throws Exception {
        TakePhotoActivity screen = photoScreen("TV", "SKYWORTH");
        // Bytes that are no picture, so nothing is recognised and the screen goes to the TV step
        // test.
        pickFromAlbum(screen, "not a remote".getBytes("UTF-8"));
        Intent step = nextStarted(screen, 5);
        assertEquals(StepIdentifyActivity.class.getName(), step.getComponent().getClassName());
        // The request's first picture id ties the push below to this photo.
        long picId = store.getAllPhotoRequests().get(0).getPicId1();

        // In the stand-in the cloud's answer is a step test that ends on remote 1001 for this picture.
        assertNotNull(new WebDataManager().getDeviceAttachPics("TV", "SKYWORTH", 1001L, picId, null));

        Context app = RuntimeEnvironment.getApplication();
        // Set before the broadcast, since no activity is open when the push arrives.
        Globals.mainContext = app;
        Intent push = new Intent(app, PushReceiver.class);
        push.putExtra("action", 10001);
        push.putExtra("taskid", "t1");
        push.putExtra("messageid", "m1");
        // The payload names the picture id, type, brand and model separated by slashes; a picId of
        // 42 gives PicIdentified=42/TV/SKYWORTH/YK-60JB.
        push.putExtra("payload", ("PicIdentified=" + picId + "/TV/SKYWORTH/YK-60JB").getBytes("UTF-8"));
        app.sendBroadcast(push);
        // Idling runs the receiver, which is expected to post exactly one notification.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's content intent is the one saved in its PendingIntent, and it builds
        // the solved list screen.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        PhotoRequestSuccessActivity solved = Robolectric.buildActivity(PhotoRequestSuccessActivity.class, open).setup().get();
        ListView list = (ListView) solved.findViewById(R.id.photo_device_list);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        assertEquals(TakePhotoSuccessActivity.class.getName(), shadowOf(solved).getNextStartedActivity().getComponent().getClassName());
        // The chosen device is read from the static TakePhotoSuccessActivity.mDevice, which the
        // tap sets.
        assertEquals("YK-60JB", TakePhotoSuccessActivity.mDevice.getModel());
    }
}
