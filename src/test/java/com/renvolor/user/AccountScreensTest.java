/*
 * Drives the account screens against the server store: login from the user tab falling back to
 * registration, a nickname edit round trip, an album avatar whose crop answers with a bitmap or
 * with a file, and feedback kept across screens. loggedInEditScreen registers, logs in and sets
 * the nickname "Nick" through User before opening the edit screen. Each result screen is fed back
 * with receiveResult, and User.getUserInfos reloads from the server to confirm what was sent.
 */
package com.renvolor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.data.ChatMsgEntity;
import com.renvolor.data.web.StandInServer;
import com.renvolor.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user's account from the user tab: log in, edit, avatar, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own account name, on top of the
     * fresh store.
     */
    private final String name = "user" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.freshStore();
    }

    /**
     * setup() runs create, start and resume, so views can be found and clicked on the returned
     * activity.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private EditUserInfoActivity loggedInEditScreen() {
        assertTrue(User.register(name, "secret", name + "@mail.example"));
        assertTrue(User.login(name, "secret"));
        // The nickname is set here so the avatar tests can check that an icon update leaves it at
        // "Nick".
        assertTrue(User.update(null, "Nick", null, null));
        return open(EditUserInfoActivity.class, new Intent());
    }

    @Test
    public void newUserRegistersAndLogsInFromTheUserTab() {
        MainFragmentActivity main = open(MainFragmentActivity.class, new Intent());
        main.findViewById(R.id.tab_user).performClick();
        ((EditText) main.findViewById(R.id.login_username)).setText(name);
        ((EditText) main.findViewById(R.id.login_password)).setText("secret");
        // With no such account, the click starts LoginActivity; the assertion below shows the user
        // is not logged in and that screen stays open.
        main.findViewById(R.id.btn_login).performClick();

        // No such account yet: the login screen stays, and the user registers with an email.
        LoginActivity login = open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(!User.isLogin() && !login.isFinishing());
        ((EditText) login.findViewById(R.id.login_email)).setText(name + "@mail.example");
        // Only the email is typed here; the saved name checked below equals the one typed on the
        // user tab.
        login.findViewById(R.id.btn_register).performClick();

        assertTrue(User.isLogin());
        assertEquals(name, User.getSavedUserName());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity info = open(UserInfoActivity.class, next);
        assertEquals(name, ((TextView) info.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void editedNicknameIsSentAndShown() {
        EditUserInfoActivity edit = loggedInEditScreen();
        edit.findViewById(R.id.edit_nickname_info).performClick();
        Intent request = shadowOf(edit).getNextStartedActivity();
        // The item editor is opened from the request intent; OK finishes it with a result that is
        // then delivered back to the edit screen as the system would.
        EditUserInfoItemActivity item = open(EditUserInfoItemActivity.class, request);
        ((EditText) item.findViewById(R.id.edit_item_content)).setText("Neo");
        item.findViewById(R.id.ok_btn).performClick();

        assertTrue(item.isFinishing());
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        assertEquals("Neo", ((TextView) edit.findViewById(R.id.edit_nickname_content)).getText().toString());
        // Reloads from the server, so the nickname checked next is the one sent, not only the one
        // shown.
        assertTrue(User.getUserInfos());
        assertEquals("Neo", User.getNickName());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndSentAsBase64() throws Exception {
        EditUserInfoActivity edit = loggedInEditScreen();
        // The photo dialog's album button must start ACTION_GET_CONTENT.
        edit.findViewById(R.id.edit_photo).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.photo_btn).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(edit.getFilesDir(), "album.jpg");
        // An empty file is enough because its Uri is only forwarded into the crop request, whose
        // data must equal it.
        assertTrue(picture.createNewFile());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());

        // This crop answers with a bitmap under "data"; the stored icon must be its Base64, while
        // nickname and email stay as they were.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        assertTrue(User.getUserInfos());
        assertEquals(BitmapUtil.bitmap2Base64(cropped), User.getIcon());
        assertEquals("Nick", User.getNickName());
        assertEquals(name + "@mail.example", User.getEmail());
    }

    @Test
    public void avatarCroppedIntoAFileIsSent() throws Exception {
        EditUserInfoActivity edit = loggedInEditScreen();
        edit.findViewById(R.id.edit_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // A real PNG is written because this crop answers only with a Uri, so the screen has to
        // decode the file.
        File picture = new File(edit.getFilesDir(), "album.png");
        Bitmap red = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop answers with the file it wrote, and no bitmap.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(User.getUserInfos());
        // The expected icon is decoded from the same file, so the comparison does not depend on
        // PNG round-trip exactness.
        assertEquals(BitmapUtil.bitmap2Base64(BitmapFactory.decodeFile(picture.getPath())), User.getIcon());
    }

    @Test
    public void feedbackMessageIsKept() {
        // Registration accepts a null email.
        assertTrue(User.register(name, "secret", null));
        assertTrue(User.login(name, "secret"));
        UserInfoActivity info = open(UserInfoActivity.class, new Intent());
        info.findViewById(R.id.yipai_layout).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        UserFeedBackActivity feedback = open(UserFeedBackActivity.class, next);
        ((EditText) feedback.findViewById(R.id.chat_editText)).setText("The TV key is slow");
        feedback.findViewById(R.id.chat_send).performClick();

        // A second instance from the same intent shows a single stored message, so the sent text
        // was kept rather than held only by the first screen.
        UserFeedBackActivity again = open(UserFeedBackActivity.class, next);
        ListView list = again.findViewById(R.id.chatMsg_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("The TV key is slow", ((ChatMsgEntity) list.getAdapter().getItem(0)).getMessage());
    }
}
