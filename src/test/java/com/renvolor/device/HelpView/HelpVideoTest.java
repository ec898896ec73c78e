/*
 * Opens the help screen, taps the second tile of its video list and waits for the video screen's
 * Intent. It checks that the Intent and the opened player both carry kWebAddress followed by the
 * guide path.
 */
package com.renvolor.device.HelpView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.renvolor.R;
import com.renvolor.data.web.StandInServer;
import com.renvolor.data.web.WebDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A guide video of the help screen opens with the address the server gives for it. */
@RunWith(RobolectricTestRunner.class)
public class HelpVideoTest {

    @Test
    public void videoTileOpensTheVideoAtItsAddress() throws Exception {
        StandInServer.start();
        HelpViewController help = Robolectric.buildActivity(HelpViewController.class).setup().get();
        RecyclerView videos = help.findViewById(R.id.video_list);
        // RecyclerView makes no view holders before a measure and layout, and
        // findViewHolderForAdapterPosition would then return null.
        videos.measure(0, 0);
        videos.layout(0, 0, 480, 2000);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent video = null;
        // The address comes from the server asynchronously. The loop tries up to 100 times, 50 ms
        // apart, and runs the main looper's pending tasks before each check for a started
        // activity.
        for (int i = 0; i < 100 && video == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            video = shadowOf(help).getNextStartedActivity();
        }
        String url = WebDataManager.kWebAddress + "/guide/US_piremote_guide_2.html";
        assertEquals(url, video.getStringExtra("Url"));
        HelpViewVideo screen = Robolectric.buildActivity(HelpViewVideo.class, video).setup().get();
        assertEquals(url, shadowOf(screen.playerView).getVideoURIString());
    }
}
