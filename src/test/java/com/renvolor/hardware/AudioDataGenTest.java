package com.renvolor.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioDataGenTest {

    @Test
    public void stereoPcmCarriesTheCarrierOnlyWhileThePatternIsOn() {
        // Four timings in µs, on and off in turn: a 9000 burst, a 4500 space, a 560 burst, then a
        // 100000 gap, 114060 in all.
        int[] pattern = {9000, 4500, 560, 100000};
        // carrier, 20 ms before the signal, pattern, volume 50 %, no adjustment: as AudioIrManager calls it
        short[] pcm = new AudioDataGen().getStereoDataFromPattern(38000, 20000, pattern, 50, 0);

        // For example, 134060 µs at 0.0441 samples per µs is 5912 frames, so 11824 shorts.
        assertEquals(2 * Math.round((20000 + 114060) * 0.0441), pcm.length); // 44.1 kHz, two channels
        // Frames 882 to 1279 hold the first burst. The 20 ms lead before it must be silent.
        long burstStart = Math.round(20000 * 0.0441), burstEnd = Math.round(29000 * 0.0441);
        long spaceEnd = Math.round(33500 * 0.0441);
        int crossings = 0, peak = 0;
        for (int k = 0; k < pcm.length / 2; k++) {
            assertEquals(-pcm[2 * k], pcm[2 * k + 1]); // the channels in opposite phase
            // Both the lead and the 4500 µs space (frames 1279 to 1477) must be exact zeros. The
            // later burst and the gap are not checked.
            if (k < burstStart || (k >= burstEnd && k < spaceEnd))
                assertEquals(0, pcm[2 * k]);
            else if (k < burstEnd) {
                peak = Math.max(peak, Math.abs(pcm[2 * k]));
                // Starting past the first frame keeps the compared sample inside the burst.
                if (k > burstStart && (pcm[2 * k] < 0) != (pcm[2 * k - 2] < 0))
                    crossings++;
            }
        }
        // a tone of half the carrier changes sign 38000 times a second: 342 times in 9 ms
        assertTrue("crossings " + crossings, Math.abs(crossings - 342) <= 3);
        // Volume 50 % caps the amplitude at half of 32768, so the peak must come close to 16384
        // without passing it.
        assertTrue("peak " + peak, peak > 16000 && peak <= 16384);
    }
}
