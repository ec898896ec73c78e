package com.renvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvolor.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOffersTransmittersAndStoresTheChoice() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.choose_internal_ir));
        assertNotNull(launcher.findViewById(R.id.choose_pi_remote));
        assertNotNull(launcher.findViewById(R.id.choose_air_pad_pro));
        assertTrue(shadowOf(launcher).getNextStartedActivity() == null);

        launcher.findViewById(R.id.choose_pi_remote).performClick();
        assertEquals("piRemote", Globals.myPhone.getPiDeviceType());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.fixedGridView));
        main.findViewById(R.id.tab_rooms).performClick();
        assertNotNull(main.findViewById(R.id.roomtablistview));
        main.findViewById(R.id.tab_user).performClick();
        assertNotNull(main.findViewById(R.id.btn_login));
    }

    @Test
    public void nextStartGoesStraightToTheMainScreen() {
        Globals.myPhone.setPiDeviceType("internalIR");
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
