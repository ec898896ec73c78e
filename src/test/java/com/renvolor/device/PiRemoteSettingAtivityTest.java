/*
 * Checks the settings screen of a paired transmitter. The volume bar stores and shows the
 * transmitter volume, and the unbind text clears the pairing and starts MainActivity.
 */
package com.renvolor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.MainActivity;
import com.renvolor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PiRemoteSettingAtivityTest {

    private PiRemoteSettingAtivity screen;

    @Before
    public void setUp() {
        // The type is set before the activity is created, so the screen opens for a piRemote.
        Globals.myPhone.setPiDeviceType("piRemote");
        screen = Robolectric.setupActivity(PiRemoteSettingAtivity.class);
    }

    @Test
    public void volumeBarSetsTheTransmitterVolumeInStepsOfFive() {
        SeekBar volume = screen.findViewById(R.id.setting_tv_seekBar_volume_change);
        volume.setProgress(13);
        // setProgress does not end a touch, so the stop callback that stores the value is called
        // by hand: progress 13 gives 13 × 5 = 65.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(65, Globals.myPhone.getBestVolume());
        assertEquals(screen.getString(R.string.setting_textview_volume) + " : 65",
                ((TextView) screen.findViewById(R.id.setting_textview_volume)).getText().toString());
    }

    @Test
    public void unbindClearsTheTransmitterAndReturnsToTheLauncher() {
        screen.findViewById(R.id.deleteText).performClick();
        assertEquals("", Globals.myPhone.getPiDeviceType());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Unbinding stops no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }
}
