package com.cyrelin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrelin.client.account.LoginWithPhoneActivity;

import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.db.DatabaseManager;
import com.cyrelin.client.account.model.element.User;
import com.cyrelin.client.chat.avchat.AVChatProfile;
import com.cyrelin.client.personcenter.CenterActivity;
import com.cyrelin.client.personcenter.SettingActivity;
import com.cyrelin.client.util.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import stubserver.StubServer;
import stubserver.TestServer;

/**
 * Walks the app as a person would: taps, types, and opens the screen that the last one started,
 * the way Android would. freshInstall forgets the singletons that an earlier test's app left.
 */
public class Flow {
    public static void freshInstall() {
        reset(UserManager.class, "ourInstance");
        reset(DatabaseManager.class, "instance");
        reset(PreferencesUtil.class, "instance");
        reset(LoginRegisterCtrl.class, "mInstance");
        AVChatProfile.getInstance().setAVChatting(false);
    }

    private static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user with an account on the server, logged in on this device as the app stores one. */
    public static void login(TestServer server, String mobile) {
        StubServer.Account account = server.account(mobile, "pw", "用户" + mobile.substring(7));
        User user = new User();
        user.setUid(account.uid);
        user.setToken(account.token);
        user.setImToken(account.imToken);
        user.setImRcToken(account.imRcToken);
        user.setNickname(account.nickname);
        user.setAvatar(account.avatar);
        user.setClientNumber(account.clientNumber);
        user.setClientPwd(account.clientPwd);
        UserManager.getInstance().saveCurrentUser(user);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second of the app's replies and frames, for checking that something did not happen. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's requests to this path once they have stopped: none more over a further second. */
    public static int askedWhenSettled(TestServer server, String path) {
        settle();
        int asked = server.asked(path);
        settle();
        assertEquals(asked, server.asked(path));
        return asked;
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The app's activity that `from` started next, checked to be of the expected class and set up;
     * system screens (a permission request, say) are passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Taps the avatar, picks the album in the chooser and hands back a picture of the given size,
     * as the album app would.
     */
    public static void pickFromAlbum(Activity screen, int avatarId, int width, int height) {
        tap(screen, avatarId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/" + avatarId);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The launcher's personal centre, its tab tapped. */
    public static CenterActivity centre() {
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        ((TabHost) group.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        return (CenterActivity) group.getLocalActivityManager().getActivity("center");
    }

    /** Logs in by phone on its screen; the launcher opens and is handed back. */
    public static MainActivityGroup logInByPhone(LoginWithPhoneActivity login, String mobile, String password) {
        type(login, R.id.et_input_mobile, mobile);
        type(login, R.id.et_input_password, password);
        tap(login, R.id.btn_login);
        return awaitNext(login, MainActivityGroup.class);
    }

    /** Logs out in the settings; the launcher opens and is handed back. */
    public static MainActivityGroup logOut() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.tv_setting_logout);
        return next(settings, MainActivityGroup.class);
    }

    /** Waits for the screen to open another one, and opens it. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        TestServer.await(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return next(from, expected);
    }

    /** The class of the activity that `from` started last, without opening it. */
    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
