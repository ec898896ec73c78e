/*
 * Stand-in for the vendor server's store of what clients send (the server itself cannot be had):
 * accounts and sessions, each user's devices and scenes for sync, phone check-ins and settings,
 * traces, use counts, photo requests and pushed IR commands. Kept in memory for the life of the
 * process.
 */
package vendor.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Records {

    static class User {
        String id, name, password, email, nickName, headIcon;
        /** A user's devices by "scene/type/brand/model" and scenes by "scene/type", as sent. */
        final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
        final Map<String, Map<String, String>> scenes = new LinkedHashMap<String, Map<String, String>>();
    }

    static class PhotoRequest {
        long picId;
        Integer remote;
    }

    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1;
    private long nextPic = 1000;

    final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Session token to user id; null while the session is logged out. */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** A password-reset record per reset request: email and time. */
    final List<String[]> resets = new ArrayList<String[]>();
    /** Last check-in parameters per phone key. */
    final Map<String, Map<String, String>> phones = new LinkedHashMap<String, Map<String, String>>();
    /** Settings per phone model ("brand/name"), as "Key:value,..." text. */
    final Map<String, String> phoneSettings = new HashMap<String, String>();
    /** Device settings uploaded from phones, newest last. */
    final List<Map<String, String>> deviceSettings = new ArrayList<Map<String, String>>();
    /** Traces per phone key: one list of pages per trace run. */
    final Map<String, List<List<String>>> traces = new HashMap<String, List<List<String>>>();
    /** Counts per "phoneKey/type": remote uses from /phone.do and the use times the app reports. */
    final Map<String, Integer> remoteUses = new HashMap<String, Integer>();
    final Map<String, Integer> useTimes = new HashMap<String, Integer>();
    final Map<Long, PhotoRequest> photos = new LinkedHashMap<Long, PhotoRequest>();
    /** IR commands pushed to a phone through the server, per client id. */
    final Map<String, List<Map<String, String>>> pushes = new HashMap<String, List<Map<String, String>>>();

    String newSession() {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, null);
        return token;
    }

    User user(String session) {
        String id = session == null ? null : sessions.get(session);
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    User byEmail(String email) {
        for (User u : users.values()) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    User addUser(String name, String password, String email) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.name = name;
        u.password = password;
        u.email = email;
        users.put(name, u);
        return u;
    }

    PhotoRequest addPhoto(Integer remote) {
        PhotoRequest p = new PhotoRequest();
        p.picId = nextPic++;
        p.remote = remote;
        photos.put(p.picId, p);
        return p;
    }

    static void count(Map<String, Integer> counts, String key, int by) {
        Integer n = counts.get(key);
        counts.put(key, (n == null ? 0 : n) + by);
    }
}
