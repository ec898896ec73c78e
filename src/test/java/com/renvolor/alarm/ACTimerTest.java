/*
 * Sets AC timers through the AC remote's timer screens, runs the services those screens start,
 * fires the alarms they schedule, and checks both the IR frames IrRecorder captured and the
 * UserClock rows left in the store. setUp stores one AC remote built from TAGS, and acPattern
 * builds each expected frame from the same TAGS through KKACManagerV2. Because the app reads the
 * real clock, setTimer waits out the last seconds of a minute and picks the current hour and
 * minute. fireNextAlarm then fires whatever alarm AlarmManager holds next.
 */
package com.renvolor.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.hzy.tvmao.KKACManagerV2;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.data.UserClock;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.StandInServer;
import com.renvolor.device.ACRemoteTest;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.device.DeviceACActivity;
import com.renvolor.hardware.IrRecorder;
import com.wx.wheelview.widget.WheelView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** AC timers: set on the timer screen, stored by ClockService, fired by AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class ACTimerTest {
    /** An AC remote: one frame whose byte 5 holds power (04 on) and byte 7 the temperature - 16. */
    public static final String TAGS = "1000:\"38000\"::1002:\"23 CB 26 01 00 24 03 07 00 00\"::1001:\"5&04&04,00\""
            + "::1003:\"7&0F&00,01,02,03,04,05,06,07,08,09,0A,0B,0C,0D,0E\"::300:\"9000,4500\"::301:\"560,560\"::302:\"560,1690\"";

    /**
     * One day in milliseconds, 86,400,000; a daily timer's next target is its last target plus
     * this.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private IrRecorder ir;
    private UserDevice ac;

    @Before
    public void setUp() throws Exception {
        ir = IrRecorder.install();
        StandInServer.freshStore();
        ac = ACRemoteTest.storeAC("8001", TAGS);
    }

    /** The pattern the AC is sent for a state: on or off, at this temperature. */
    public static int[] acPattern(boolean on, int temperature) {
        HashMap<Integer, String> tags = new HashMap<>();
        // Each tag has the form key:"value"; splitting on :: separates the tags, and splitting on
        // : separates key from value, with the quotes removed.
        for (String tag : TAGS.split("::")) {
            tags.put(Integer.valueOf(tag.split(":")[0]), tag.split(":")[1].replace("\"", ""));
        }
        KKACManagerV2 manager = new KKACManagerV2();
        // 8001 is the remote id setUp stores, so the manager decodes the same frame data the app
        // uses.
        manager.initIRData(8001, tags);
        // This call takes 0 for on and 1 for off, the reverse of the boolean.
        manager.setPowerState(on ? 0 : 1);
        manager.getCurrentACModel().setTemperature(temperature);
        int[] pattern = manager.getACIRPatternIntArray();
        // The final duration is overwritten with 100000 so the array can be compared with what
        // IrRecorder captures from the app.
        pattern[pattern.length - 1] = 100000;
        return pattern;
    }

    /** Runs the services the app started, as the system would. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Loops until no started service is left, so services started while an earlier one is
        // handled are run as well.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            // Only IntentService subclasses are run; any other started service is taken off the
            // queue and skipped.
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
                // Idling the main looper runs whatever the service posted to the main thread
                // before the next service is taken.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Sets a timer on the timer screen for the current minute, for the action in that row:
     * switch on (0), switch off (1), or 26°C (2). The app reads the real clock,
     * which a test cannot move: the timer goes off in this minute, so a minute about to end is
     * let pass first.
     */
    private void setTimer(int action, boolean daily) throws Exception {
        // If more than 55 s of the minute have passed, it waits for the next minute, so the hour
        // and minute chosen below are still current when the timer is stored.
        while (System.currentTimeMillis() % 60000 > 55000) {
            Thread.sleep(1000);
        }
        ACAlarmActivity list = timerList();
        list.findViewById(R.id.createtiming_layout).performClick();
        ACAlarmSetActivity screen = next(list, ACAlarmSetActivity.class);
        ListView actions = screen.findViewById(R.id.list_view);
        actions.performItemClick(null, action, action);
        // The bar is set to 70 for the 26°C action; the checks later expect a stored value of 26.
        if (action == 2) {
            ((SeekBar) screen.findViewById(R.id.temperature_adjust_bar)).setProgress(70);
        }
        ImageView repeat = screen.findViewById(R.id.repeat_selector);
        // The screen keeps the repeat choice of its last use.
        if ((shadowOf(repeat.getDrawable()).getCreatedFromResId() == R.drawable.selected) != daily) {
            // A click toggles the repeat choice, so it is clicked only when the drawn selected
            // state differs from the wanted one.
            repeat.performClick();
        }
        Calendar now = Calendar.getInstance();
        ((WheelView<?>) screen.findViewById(R.id.hour_wheelview)).setSelection(now.get(Calendar.HOUR_OF_DAY));
        ((WheelView<?>) screen.findViewById(R.id.minute_wheelview)).setSelection(now.get(Calendar.MINUTE));
        screen.findViewById(R.id.ok_btn).performClick();
        // Saving starts the service that stores and schedules the timer; it has to run before
        // clocks() or the alarm manager can see the timer.
        runStartedServices();
    }

    /**
     * Fails the test if the started screen is not the expected one, then builds that screen from
     * the very intent, extras included.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The AC remote's timer key opens the timer list. */
    private ACAlarmActivity timerList() {
        DeviceACActivity remote = Robolectric.buildActivity(DeviceACActivity.class,
                BaseDeviceActivity.createNewIntent(ac, RuntimeEnvironment.getApplication())).setup().get();
        remote.findViewById(R.id.ac_command_time).performClick();
        return next(remote, ACAlarmActivity.class);
    }

    /** Lets the next alarm go off. */
    private long fireNextAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm gives the earliest scheduled alarm without removing it, and
        // fireAlarm delivers it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        // The trigger time is returned so the daily test can compare it with the next stored
        // target time.
        return alarm.triggerAtTime;
    }

    private List<UserClock> clocks() {
        // A new UserDataManager on every call, so the rows are read from storage and not from an
        // instance the app holds.
        return new UserDataManager(RuntimeEnvironment.getApplication()).getClockByDeviceId(ac.getId().intValue());
    }

    @Test
    public void oneOffTimerFiresSendsAndIsGone() throws Exception {
        // Row 0, switch on, as a one-off timer.
        setTimer(0, false);
        ACAlarmActivity list = timerList();
        ListView timers = list.findViewById(R.id.ac_alarm_list);
        assertEquals(1, timers.getAdapter().getCount());
        assertEquals("开关", ((UserClock) timers.getAdapter().getItem(0)).getAttr());
        assertEquals("开", ((UserClock) timers.getAdapter().getItem(0)).getAttrValue());

        // The alarm may start the app anew, with no screen open.
        Globals.curContext = null;
        fireNextAlarm();
        assertArrayEquals(acPattern(true, 26), ir.patterns.get(0));
        // Once a one-off timer has fired, no row for this AC is left.
        assertTrue(clocks().isEmpty());
    }

    @Test
    public void anAcAfterARemoteWithItsOwnPowerFrameGetsItsOwnFrame() throws Exception {
        // Remotes 11717 and 11672 have their power frame made apart from the other keys.
        UserDevice first = ac;
        // The second AC is stored as remote 11717, with TAGS altered by a replace so its frames
        // differ from those of the first AC.
        ac = ACRemoteTest.storeAC("11717", TAGS.replace("23 CB 26 01", "23 CB 26 02"));
        setTimer(1, false);
        fireNextAlarm();
        // ac is switched back, so setTimer and timerList now work on the first AC again.
        ac = first;
        setTimer(1, false);
        fireNextAlarm();
        assertEquals(2, ir.patterns.size());
        // The first AC's frame, fired after the 11717 remote, must be built from its own TAGS
        // alone.
        assertArrayEquals(acPattern(false, 26), ir.patterns.get(1));
    }

    @Test
    public void aScrolledRowDeletesTheTimerItShows() throws Exception {
        setTimer(0, false);
        setTimer(2, false);
        ACAlarmActivity list = timerList();
        ListView timers = list.findViewById(R.id.ac_alarm_list);
        // Row 0's value is noted; the timer shown in row 1 is the one deleted.
        String kept = ((UserClock) timers.getAdapter().getItem(0)).getAttrValue();
        View recycled = timers.getAdapter().getView(0, null, timers);
        // Row 0's view is passed back as the convertView for row 1, as ListView recycling does, so
        // its delete button must act on the timer now bound to it, not on the one it first showed.
        timers.getAdapter().getView(1, recycled, timers).findViewById(R.id.ac_alarm_delete).performClick();
        assertEquals(1, clocks().size());
        assertEquals(kept, clocks().get(0).getAttrValue());
    }

    @Test
    public void dailyTimerFiresAgainTheNextDay() throws Exception {
        setTimer(2, true);
        // Action 2 stores its temperature, 26, as the value.
        assertEquals("26", clocks().get(0).getAttrValue());
        long first = fireNextAlarm();
        assertEquals(1, ir.patterns.size());
        long next = Long.parseLong(clocks().get(0).getTargetTime());
        // After firing, a daily timer's target moves a day on: a first trigger at T leaves T +
        // 86,400,000 stored.
        assertEquals(first + DAY, next);

        // A day later, as the timer sees it: its time moves back a day instead of the clock on.
        UserClock clock = clocks().get(0);
        UserDataManager store = new UserDataManager(RuntimeEnvironment.getApplication());
        store.changeTimeById(store.getClockCache(clock).getId(), next - DAY);
        // The alarm that goes off is still the one at next, scheduled after the first firing.
        assertEquals(next, fireNextAlarm());
        assertEquals(2, ir.patterns.size());
        assertArrayEquals(acPattern(false, 26), ir.patterns.get(1));
    }

    @Test
    public void anEditedTimerGivenOnlyANewTimeKeepsItsAction() throws Exception {
        setTimer(2, true);
        ACAlarmActivity list = timerList();
        ((ListView) list.findViewById(R.id.ac_alarm_list)).performItemClick(null, 0, 0);
        ACAlarmSetActivity screen = next(list, ACAlarmSetActivity.class);
        Calendar later = Calendar.getInstance();
        // One minute later, so only the time changes; neither the action row nor the repeat choice
        // is touched.
        later.add(Calendar.MINUTE, 1);
        ((WheelView<?>) screen.findViewById(R.id.hour_wheelview)).setSelection(later.get(Calendar.HOUR_OF_DAY));
        ((WheelView<?>) screen.findViewById(R.id.minute_wheelview)).setSelection(later.get(Calendar.MINUTE));
        screen.findViewById(R.id.ok_btn).performClick();
        runStartedServices();
        assertEquals("温度", clocks().get(0).getAttr());
        assertEquals("26", clocks().get(0).getAttrValue());
        // The action, its value 26 and the daily repeat flag 1 all survive the edit.
        assertEquals(1, clocks().get(0).getRepeatValid());
    }
}
