/*
 * Drives the TV guide end to end under Robolectric, with every test starting from the same
 * fixture. Each test starts the StandInServer with a fresh store, installs an IrRecorder to
 * capture sent patterns, and stores a bedroom TV and set-top box. Tests first save the "Watch TV"
 * scene through ChooseDeviceListActivity, then open TvGuideActivity for it and poll the main
 * looper until the progress bar hides. From the guide's channel rows they tap channels, toggle
 * favourites, or open TvProgramActivity and set reminders through its dialogs. They then check the
 * IR patterns, the cached channel list, stored alarms, the alarm list screen, AlarmManager and the
 * posted notification.
 */
package com.renvolor.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.data.web.StandInServer;
import com.renvolor.deskclock.UserAlarm;
import com.renvolor.hardware.IrRecorder;
import com.renvolor.scene.BaseSceneActivity;
import com.renvolor.device.RemoteScreensTest;
import com.renvolor.scene.ChooseDeviceListActivity;
import com.renvolor.user.UserAlarmActivity;
import com.renvolor.widget.classifylistview.ClassifyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The guide of a Beijing set-top box, from the stand-in server's BGCTV channel list. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {
    /**
     * Captures the IR patterns the app sends; tests clear its list before acting and poll its
     * size.
     */
    private IrRecorder ir;
    /**
     * Fresh store from the StandInServer for each test; helpers and assertions read devices,
     * scenes and alarms from it.
     */
    private UserDataManager store;
    /**
     * The set-top box stored in setUp; its id is used to reload it from Globals after the guide is
     * destroyed.
     */
    private UserDevice cable;

    @Before
    public void setUp() throws Exception {
        // The server must run before freshStore is taken and before any guide loads channels from
        // it.
        StandInServer.start();
        store = StandInServer.freshStore();
        ir = IrRecorder.install();
        cable = storeCable(store);
        // Adds the bedroom TV, so the Watch TV scene saved later has both a TV and the set-top
        // box.
        RemoteScreensTest.storeIn("Bedroom", "TV", "SONY", "RM-GA024", "POWER", "40 40 01");
        // a new process: no channel list cached yet
        LocalChannelsManager.setChannels("110108", "BGCTV", new ArrayList<Channel>());
        // The CHINA/TOP50 list is emptied too; the last test expects the guide to show it once the
        // scene has no set-top box.
        LocalChannelsManager.setChannels("CHINA", "TOP50", new ArrayList<Channel>());
    }

    /** Stores the bedroom's set-top box: POWER and the digits 0-9, three digits a channel. */
    public static UserDevice storeCable(UserDataManager store) {
        // The last two arguments are the same keys setUp and the first test use with
        // LocalChannelsManager, so the guide's download is cached under them.
        UserDevice cable = new UserDevice("Bedroom", "CABLE", "110108", "BGCTV");
        String names = "POWER", formats = "uPD6121G", codes = "60 60 10";
        // Builds parallel lists where index 0 is POWER and index i+1 is digit i: names are joined
        // by "=", formats and codes by ",". For example, digit 5 gets name "5", format uPD6121G
        // and code "60 60 05".
        for (int i = 0; i <= 9; i++) {
            names += "=" + i;
            formats += ",uPD6121G";
            codes += ",60 60 0" + i;
        }
        // Eleven buttons: POWER plus ten digits, matching the length of each list built above.
        cable.setBtnCount(11);
        cable.setButtonNames(names);
        cable.setButtonCustomNames(names);
        cable.setButtonFormats(formats);
        cable.setButtonCodes(codes);
        // Each channel number goes out as three digit presses; the test tapping CCTV-5+ expects
        // the codes of 1, 0 and 5.
        cable.setSettings("ChannelDigit:3");
        store.addUserDevice(cable);
        return cable;
    }

    /** The "Watch TV" scene of the bedroom's TV and set-top box, as ChooseDeviceListActivity saves it. */
    private UserScene scene() {
        // The scene is saved through the activity's OK button, so the stored scene holds whichever
        // devices that screen picks.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), ChooseDeviceListActivity.class)
                .putExtra("activity_type", "Watch TV").putExtra("scene", "Bedroom");
        Robolectric.buildActivity(ChooseDeviceListActivity.class, create).setup().get()
                .findViewById(R.id.ok_btn).performClick();
        return store.getUserScene("Bedroom", "Watch TV");
    }

    /** The scene's screen, the guide, once its channel list is shown. */
    private ActivityController<TvGuideActivity> openGuide(UserScene scene) throws Exception {
        // The intent is built from the scene the way the app builds it; setup() then creates,
        // starts and resumes the activity.
        Intent intent = BaseSceneActivity.createNewIntent(scene, RuntimeEnvironment.getApplication());
        ActivityController<TvGuideActivity> guide = Robolectric.buildActivity(TvGuideActivity.class, intent).setup();
        View progress = guide.get().findViewById(R.id.progress_bar);
        // Loading ends asynchronously, so this sleeps and runs posted main-looper tasks until the
        // progress bar hides. It gives up after 100 rounds of 50 ms, about 5 s, leaving the
        // caller's assertions to fail.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return guide;
    }

    /** The channel's program screen, opened from the guide. */
    private static TvProgramActivity programs(TvGuideActivity guide, String channel) {
        // Group 1 holds all channels; an unlisted name makes row return null and this line throw
        // NullPointerException.
        row(guide, 1, channel).findViewById(R.id.program_list_btn).performClick();
        // Under Robolectric the click only records the started intent, so the program screen is
        // built from that intent here.
        return Robolectric.buildActivity(TvProgramActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
    }

    /** Sets a reminder 10 minutes before the program at that place of the program screen's list. */
    private static Program remind(TvProgramActivity programs, int position) {
        // In the reminder dialog, clock_set2 picks the 10-minute lead, which the trigger-time
        // check in aReminderIsStoredFiresAndIsListed confirms.
        ListView list = (ListView) programs.findViewById(R.id.program_child_list);
        // A fresh row view is made for the position, so its calendar button can be clicked without
        // the list being laid out.
        list.getAdapter().getView(position, null, list).findViewById(R.id.calendar_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clock_set2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The program at that position, read after the reminder was set.
        return (Program) list.getAdapter().getItem(position);
    }

    /** Sets a reminder 10 minutes before the channel's last program of the day; returns that program. */
    private static Program remind(TvGuideActivity guide, String channel) {
        TvProgramActivity programs = programs(guide, channel);
        // count - 1 is the last row; with 10 programs that is position 9.
        return remind(programs, ((ListView) programs.findViewById(R.id.program_child_list)).getAdapter().getCount() - 1);
    }

    /** The rows of a group: 0 favourites, 1 all channels. */
    private static View row(TvGuideActivity guide, int group, String name) {
        ExpandableListView list = (ExpandableListView) guide.findViewById(R.id.channel_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Scans the group's children by name; the first match wins and its view is built fresh
        // with no convertView.
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            if (((Channel) adapter.getChild(group, i)).getName().equals(name)) {
                return adapter.getChildView(group, i, false, null, list);
            }
        }
        // Null when the name is absent; callers dereference the result directly.
        return null;
    }

    /**
     * Rows in the group, e.g. 3 in group 1 once the BGCTV list has loaded.
     */
    private static int count(TvGuideActivity guide, int group) {
        return ((ExpandableListView) guide.findViewById(R.id.channel_list)).getExpandableListAdapter().getChildrenCount(group);
    }

    @Test
    public void theGuideLoadsTheRegionsChannelsAndCachesThem() throws Exception {
        UserScene scene = scene();
        TvGuideActivity guide = openGuide(scene).get();
        assertEquals(3, count(guide, 1));
        // The row's collect_id view shows the channel number as three digits, here 009.
        assertEquals("009", ((TextView) row(guide, 1, "北京卫视").findViewById(R.id.collect_id)).getText().toString());
        // Loading also cached the three channels under the set-top box's keys.
        assertEquals(3, LocalChannelsManager.getChannels("110108", "BGCTV").size());

        // With the server down, a second guide must still list three channels, so they can only
        // come from the cache.
        StandInServer.unreachable();
        assertEquals(3, count(openGuide(scene).get(), 1));
    }

    @Test
    public void aFailedChannelDownloadEndsTheWaitAndSaysSo() throws Exception {
        UserScene scene = scene();
        // Server down and cache emptied in setUp, so the download has to fail.
        StandInServer.unreachable();
        TvGuideActivity guide = openGuide(scene).get();
        // The progress bar hides on failure too, which also ends openGuide's polling early.
        assertEquals(View.GONE, guide.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(guide.getString(R.string.stepidentify_toast_downloadFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAChannelSendsItsDigitsThroughTheSetTopBox() throws Exception {
        UserScene scene = scene();
        TvGuideActivity guide = openGuide(scene).get();
        // Drops patterns sent while the guide opened, so indices 0 to 2 are the channel's digits.
        ir.patterns.clear();
        row(guide, 1, "CCTV-5+").findViewById(R.id.channel_list_layout).performClick();
        // Digits are sent asynchronously; this waits up to about 5 s for three patterns.
        for (int i = 0; i < 100 && ir.patterns.size() < 3; i++) Thread.sleep(50);
        assertEquals(3, ir.patterns.size());
        String[] digits = {"60 60 01", "60 60 00", "60 60 05"};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(IrRecorder.expected("uPD6121G", digits[i]), ir.patterns.get(i));
        }
    }

    @Test
    public void aFavouriteChannelIsKept() throws Exception {
        UserScene scene = scene();
        ActivityController<TvGuideActivity> guide = openGuide(scene);
        // Tapping collect_id in the all-channels group adds the channel to group 0.
        row(guide.get(), 1, "北京卫视").findViewById(R.id.collect_id).performClick();
        assertEquals(1, count(guide.get(), 0));
        // Destroying the guide before reopening it shows that the favourite outlives the activity.
        guide.pause().stop().destroy();

        // Clearing Globals and rereading devices from the store proves the favourite name was
        // saved on the device record.
        Globals.userDevices = null;
        store.getUserDevices();
        assertEquals("北京卫视", Globals.getUserDevice(cable.getId()).getFavChannelNames());
        TvGuideActivity again = openGuide(scene).get();
        assertEquals(1, count(again, 0));
        assertTrue(row(again, 0, "北京卫视").findViewById(R.id.collect_id).isActivated());
    }

    @Test
    public void aReminderIsStoredFiresAndIsListed() throws Exception {
        Program program = remind(openGuide(scene()).get(), "CCTV-1");

        List<UserAlarm> alarms = store.getAllAlarms();
        assertEquals(1, alarms.size());
        assertEquals(program.getName(), alarms.get(0).getProgram());
        assertEquals("CCTV-1", alarms.get(0).getChannel());
        assertEquals("BGCTV", alarms.get(0).getUserDevice());
        // The stored id equals the chosen 10-minute lead.
        assertEquals(10, alarms.get(0).getmId());

        ListView listed = (ListView) Robolectric.buildActivity(UserAlarmActivity.class).setup().get().findViewById(R.id.alarm_list);
        assertEquals(1, listed.getAdapter().getCount());
        View line = listed.getAdapter().getView(0, null, listed);
        assertEquals(program.getName(), ((TextView) line.findViewById(R.id.channel_program_name)).getText().toString());

        // The trigger is the start minus 10 minutes, e.g. a 20:00 start triggers at 19:50.
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.getNextScheduledAlarm();
        assertEquals(program.getStartTime() - 10 * 60 * 1000, alarm.getTriggerAtMs());
        // Sending the PendingIntent stands for the alarm firing; idling the looper lets the
        // resulting work post the notification.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("即将播放：" + program.getName(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Without a channel the system does not post it.
        assertEquals("program_alarm", n.getChannelId());
        // Tapping the notification opens MainFragmentActivity.
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void remindersFiftyMinutesApartAreBothSet() throws Exception {
        TvProgramActivity programs = programs(openGuide(scene()).get(), "CCTV-1");
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        // Two back-to-back programs today, 20:00-20:50 and 20:50-22:00, so their reminders trigger
        // at 19:50 and 20:40, fifty minutes apart.
        Program news = new Program("News", y, m, d, 20, 0, 0), film = new Program("Film", y, m, d, 20, 50, 0);
        news.setFinishTime(y, m, d, 20, 50, 0);
        film.setFinishTime(y, m, d, 22, 0, 0);
        ((ClassifyListView) programs.findViewById(R.id.program_list)).setChildList(Arrays.asList(news, film));
        remind(programs, 0);
        remind(programs, 1);
        // Both alarms must remain scheduled, so the second does not replace the first.
        assertEquals(2, shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void aReminderWithoutASetTopBoxNamesNoDevice() throws Exception {
        UserScene scene = scene();
        // With the set-top box removed, the guide shows the four-channel TOP50 list instead.
        store.removeUserDevice(scene.getCableDevice());
        TvGuideActivity guide = openGuide(scene).get();
        assertEquals("the TOP50 list", 4, count(guide, 1));
        remind(guide, "CCTV-5");
        // Without a set-top box the alarm's device field is the empty string.
        assertEquals("", store.getAllAlarms().get(0).getUserDevice());
    }
}
