/*
 * Drives UserDataManager.syncUserData through User.login against the server that StandInServer
 * starts, and checks what the phone holds after each sync. Each test registers a new user and adds
 * devices through the local store. It then changes the server or the local data directly, with
 * WebDataManager, clearUserData or logout, and syncs again. The server is started once per run, so
 * only the per-test user name keeps one test's records apart from another's.
 */
package com.renvolor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvolor.data.web.StandInServer;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserDataManager.syncUserData, run by a login, against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserSyncTest {
    /**
     * System.nanoTime gives each test a user name that no earlier test has registered on the
     * shared server.
     */
    private final String name = "sync" + System.nanoTime();
    private UserDataManager store;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        store = StandInServer.freshStore();
        assertTrue(User.register(name, "secret", null));
    }

    @After
    public void tearDown() throws Exception {
        // A test may have pointed the web layer at the closed port with unreachable; starting
        // again puts kWebAddress back on the server's URL before the next test.
        StandInServer.start();
        User.logout();
    }

    private static UserDevice device(String room, String type, String brand, String model) {
        UserDevice d = new UserDevice(room, type, brand, model);
        d.setName(model);
        d.setBtnCount(2);
        d.setButtonNames("POWER=MUTE");
        d.setButtonCustomNames("电源=静音");
        d.setButtonFormats("uPD6121G,uPD6121G");
        d.setButtonCodes("0E 0E 0C,0E 0E 11");
        return d;
    }

    /** A new install: no database, no cache. */
    private void reinstall() throws Exception {
        // The order matters: clearUserData wipes what the old store kept before freshStore
        // rebuilds the statics, so later lookups find only what a login's sync brings back.
        store.clearUserData();
        store = StandInServer.freshStore();
    }

    private UserScene scene(String room) {
        // Returns the first scene in the given room, or null when none matches.
        for (UserScene s : store.getUserScenes()) if (s.getRoom().equals(room)) return s;
        return null;
    }

    @Test
    public void devicesAndScenesFollowTheUserToAFreshInstall() throws Exception {
        assertTrue(User.login(name, "secret"));
        UserDevice tv = device("卧室", "TV", "SKYWORTH", "YK-60JB");
        store.addUserDevice(tv);
        store.addUserScene(new UserScene("卧室", "Watch TV", "看电视", new UserDevice[] {tv},
                new int[] {1, 1}, "POWER=MUTE", "电源=静音"));

        reinstall();
        // A null here shows that the device found after the next login came from the server, not
        // from local data.
        assertNull(store.getUserDevice("卧室", "TV", "SKYWORTH", "YK-60JB"));
        assertTrue(User.login(name, "secret"));

        UserDevice synced = store.getUserDevice("卧室", "TV", "SKYWORTH", "YK-60JB");
        assertNotNull(synced);
        assertEquals("POWER=MUTE", synced.getButtonNames());
        assertEquals("0E 0E 0C,0E 0E 11", synced.getButtonCodes());
        UserScene watch = scene("卧室");
        assertEquals("看电视", watch.getName());
        // The restored scene must point at the restored device's row, so the link is checked by
        // id.
        assertEquals(synced.getId(), watch.getDevice(0).getId());
    }

    @Test
    public void failedHeaderFetchKeepsSyncedDevices() throws Exception {
        assertTrue(User.login(name, "secret"));
        store.addUserDevice(device("书房", "TV", "SONY", "RM-GA024"));

        // Every request now fails as with no network, and the sync must leave the locally stored
        // device in place.
        StandInServer.unreachable();
        store.syncUserData();
        assertNotNull(store.getUserDevice("书房", "TV", "SONY", "RM-GA024"));
    }

    @Test
    public void newerServerCopyUpdatesTheMatchingDevice() throws Exception {
        assertTrue(User.login(name, "secret"));
        store.addUserDevice(device("客厅", "TV", "HISENSE", "CN-31658"));
        store.addUserDevice(device("客厅", "CABLE", "110108", "BGCTV"));

        UserDevice elsewhere = device("客厅", "CABLE", "110108", "BGCTV");
        elsewhere.setName("歌华机顶盒");
        // This copy carries update count 9 and is written straight to the server, as another phone
        // would send it.
        elsewhere.setUpdateTimes(9);
        assertTrue(new WebDataManager().updateUserDevice(elsewhere));

        store.syncUserData();
        assertEquals("歌华机顶盒", store.getUserDevice("客厅", "CABLE", "110108", "BGCTV").getName());
        // The TV is unchanged on the server and keeps its model as its name, so only the matching
        // device was replaced.
        assertEquals("CN-31658", store.getUserDevice("客厅", "TV", "HISENSE", "CN-31658").getName());
    }

    @Test
    public void offlineAddIsUploadedAndDeviceDeletedElsewhereIsDropped() throws Exception {
        assertTrue(User.login(name, "secret"));
        UserDevice gone = device("客厅", "DVD", "PIONEER", "DV-2022");
        store.addUserDevice(gone);
        // The DVD is removed only on the server and stays local; the PA added after logout exists
        // only locally until the next login syncs both ways.
        assertTrue(new WebDataManager().removeUserDevice(gone));
        User.logout();
        store.addUserDevice(device("客厅", "PA", "DENON", "RC-1196"));

        assertTrue(User.login(name, "secret"));
        assertNull(store.getUserDevice("客厅", "DVD", "PIONEER", "DV-2022"));
        assertNotNull(new WebDataManager().getUserDevice("客厅", "PA", "DENON", "RC-1196"));
    }
}
