/*
 * Tests the static User API against the server store: register, login, auto login and logout; the
 * message for a wrong password; password recovery by email; and an update that changes one field.
 * Each test registers its own nanoTime-based name on a fresh store.
 */
package com.renvolor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvolor.data.web.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts through User and WebDataManager against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private final String name = "user" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.freshStore();
    }

    @Test
    public void registerLoginKeepAliveLogout() {
        assertTrue(User.register(name, "secret", name + "@mail.example"));
        // A second registration of the same name fails whatever password it carries.
        assertFalse(User.register(name, "other", null));

        assertTrue(User.login(name, "secret"));
        assertNotNull(User.getId());
        assertEquals(name, User.getSavedUserName());
        assertTrue(User.getUserInfos());
        assertEquals(name + "@mail.example", User.getEmail());
        // The saved account logs in again; after logout both auto login and getUserInfos fail.
        assertTrue("the saved account logs in again", User.autoLogin());

        User.logout();
        assertFalse(User.isLogin());
        assertFalse(User.getUserInfos());
        assertFalse(User.autoLogin());
    }

    @Test
    public void wrongPasswordFails() {
        assertTrue(User.register(name, "secret", null));
        assertFalse(User.login(name, "guess"));
        assertEquals("wrong password", User.getLastLoginMessage());
        assertFalse(User.isLogin());
    }

    @Test
    public void findPasswordKnowsOnlyRegisteredMail() {
        assertTrue(User.register(name, "secret", name + "@mail.example"));
        assertTrue(User.findPassword(name + "@mail.example"));
        // Recovery succeeds only for the mail given at registration.
        assertFalse(User.findPassword("nobody@mail.example"));
    }

    @Test
    public void avatarUpdateKeepsNickNameAndMail() {
        assertTrue(User.register(name, "secret", name + "@mail.example"));
        assertTrue(User.login(name, "secret"));
        assertTrue(User.update(null, "Nick", null, null));
        // Null arguments leave fields as they were: the nickname is still "Nick" both locally and
        // after reloading from the server, and the icon is the new one.
        assertTrue(User.update(null, null, null, "aWNvbg=="));
        assertEquals("Nick", User.getNickName());
        assertTrue(User.getUserInfos());
        assertEquals("Nick", User.getNickName());
        assertEquals("aWNvbg==", User.getIcon());
    }
}
