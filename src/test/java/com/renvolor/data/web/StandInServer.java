package com.renvolor.data.web;

import com.renvolor.Globals;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.user.User;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import vendor.server.VendorServer;

/**
 * Starts the vendor stand-in once for the test run and points the web layer at it
 * (WebDataManager.kWebAddress, which the Retrofit client follows).
 */
public final class StandInServer {
    /**
     * One server for the whole test run, shared by every test class.
     */
    private static VendorServer server;

    public static synchronized VendorServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; url() then carries the real one.
            server = VendorServer.start(0, new File(VendorServer.DATA_DIR));
        }
        // Set on every call, not only the first, so calling start again undoes unreachable().
        WebDataManager.kWebAddress = server.url();
        return server;
    }

    /** A closed port on this machine: every request fails as with no server. */
    public static void unreachable() {
        // Port 1 on the loopback address is closed, so requests fail at once instead of waiting.
        WebDataManager.kWebAddress = "http://127.0.0.1:1";
    }

    /**
     * The data layer keeps its store in statics made with the first application of the run; each
     * test gets one on its own application, as a new process would.
     */
    public static UserDataManager freshStore() throws Exception {
        UserDataManager store = new UserDataManager(RuntimeEnvironment.getApplication());
        // All three holders are pointed at the new store, and the cached device and scene lists
        // are dropped so they are rebuilt from it.
        DataManager.getInstance().setUserDataManager(store);
        set(User.class, null, "userDB", store);
        Globals.userDevices = null;
        Globals.userScenes = null;
        return store;
    }

    public static Object get(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }

    public static void set(Class<?> type, Object owner, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Waits, at most five seconds, for an asynchronous request to reach the server. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // 100 tries of 50 ms is the five seconds. A timeout returns without failing, so the
        // caller's own assertion reports it.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
    }
}
