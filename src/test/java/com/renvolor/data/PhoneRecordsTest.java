package com.renvolor.data;

import static org.junit.Assert.assertEquals;

import com.renvolor.Globals;
import com.renvolor.app.Trace;
import com.renvolor.data.web.StandInServer;
import com.renvolor.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import vendor.server.VendorServer;

/** What the phone reports: traces, check-ins and use counts, as the stand-in records them. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRecordsTest {
    private VendorServer server;
    private UserDataManager store;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        store = StandInServer.freshStore();
    }

    @SuppressWarnings("unchecked")
    private <T> T recorded(String what, String key) {
        // recorded() maps each category to a map by key. The cast is unchecked, so T must match
        // what was stored.
        return (T) ((Map<String, Object>) server.recorded().get(what)).get(key);
    }

    private List<String> lastRun() {
        List<List<String>> runs = recorded("traces", Globals.myPhone.key());
        // Null until a first run of traces is recorded; otherwise the newest run.
        return runs == null ? null : runs.get(runs.size() - 1);
    }

    private void trace(final String page) throws Exception {
        Trace.getInstance().trace(page);
        // Traces upload in the background, so this waits until the page is in the newest run.
        StandInServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastRun() != null && lastRun().contains(page);
            }
        });
    }

    @Test
    public void traceUploadsPagesInOneRun() throws Exception {
        trace("MainPage");
        trace("TvGuide");
        List<String> run = lastRun();
        // Both pages end the same run, so a second trace adds to it instead of starting another.
        assertEquals(Arrays.asList("MainPage", "TvGuide"), run.subList(run.size() - 2, run.size()));
    }

    @Test
    public void checkInIsRetriedUntilTheServerHasIt() throws Exception {
        SharedPreferencesUtil prefs = (SharedPreferencesUtil) StandInServer.get(store, "localUserDataSP");
        // Clearing CheckIn makes the phone count as not yet checked in.
        prefs.saveBoolean("CheckIn", false);
        String key = Globals.myPhone.key();

        // This check-in fails while the server is unreachable and must leave the phone still to
        // check in.
        StandInServer.unreachable();
        store.checkInThisPhone(false);
        StandInServer.start();
        int before = checkIns(key);
        store.checkInThisPhone(false);
        // The retry reaches the server once.
        assertEquals(before + 1, checkIns(key));
        store.checkInThisPhone(false);
        // A further call adds nothing once the server has the check-in.
        assertEquals(before + 1, checkIns(key));
    }

    private int checkIns(String key) {
        Map<String, String> phone = recorded("phones", key);
        // A phone never recorded counts as zero check-ins.
        return phone == null ? 0 : Integer.parseInt(phone.get("checkIns"));
    }

    @Test
    public void useTimesCountUp() throws Exception {
        // Use counts are kept per phone and device type.
        final String key = Globals.myPhone.key() + "/" + Globals.myPhone.getPiDeviceType();
        store.incrUseTime();
        waitForUseTimes(key, 1);
        store.incrUseTime();
        waitForUseTimes(key, 2);
        assertEquals(Integer.valueOf(2), recorded("useTimes", key));
    }

    private void waitForUseTimes(final String key, final int n) throws Exception {
        StandInServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(n).equals(recorded("useTimes", key));
            }
        });
    }
}
