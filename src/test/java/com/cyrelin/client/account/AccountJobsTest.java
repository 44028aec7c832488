/*
 * Runs account tasks end to end against a new stub server for each test: registration with an SMS
 * code and a profile, phone login, password reset, third-party login on every platform, and the
 * end of a session. Tests open screens directly, drive them with Flow's taps and typing, and
 * follow the activities each screen starts. await polls until asynchronous server replies have
 * landed. What the app sent is checked by reading back TestServer's state: accounts, SMS codes,
 * avatars and tokens.
 */
package com.cyrelin.client.account;

import static com.cyrelin.client.Flow.awaitNext;
import static com.cyrelin.client.Flow.next;
import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.text;
import static com.cyrelin.client.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.db.DatabaseManager;
import com.cyrelin.client.bonus.DailyBonusActivity;
import com.cyrelin.client.network.AccountNetWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends ServerTest {



    /**
     * Runs a screen's whole create-to-resume lifecycle without an intent.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Logs in by phone from its screen; the launcher opens. */
    private static void logInByPhone(String mobile, String password) {
        // Flow's version stops at the launcher; this also waits for the daily bonus screen that
        // the launcher opens next.
        awaitNext(Flow.logInByPhone(open(LoginWithPhoneActivity.class), mobile, password), DailyBonusActivity.class);
    }

    @Test
    public void registerWithSmsCodeThenCompleteTheProfile() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_input_mobile, "13900000001");
        tap(register, R.id.btn_get_sms);
        // The code exists on the server only once the app's request has arrived, so this waits for
        // it.
        await(() -> server.smsCode("register", "13900000001") != null);
        // Waits until the screen has disabled the send button before typing the code.
        await(() -> !register.findViewById(R.id.btn_get_sms).isEnabled());
        // Types the code the server actually issued, read back from it.
        type(register, R.id.et_input_sms, server.smsCode("register", "13900000001"));
        type(register, R.id.et_input_password, "secret");
        tap(register, R.id.btn_register);
        // The profile screen opens only after the server's reply, so awaitNext polls for it.
        RegisterInfoActivity info = awaitNext(register, RegisterInfoActivity.class);

        // Avatar from the album.
        Flow.pickFromAlbum(info, R.id.iv_avatar, 800, 600);

        // Nickname through its own screen, gender through the picker.
        tap(info, R.id.tv_nickname);
        // This screen starts within the tap, so next is enough and no wait is needed.
        TypeInNicknameActivity nickname = next(info, TypeInNicknameActivity.class);
        type(nickname, R.id.et_type_in_nickname, "小明");
        tap(nickname, R.id.toolbar_right_text);
        // Confirming the nickname hands it back to the profile screen.
        assertEquals("小明", text(info, R.id.tv_nickname));
        tap(info, R.id.tv_gender);
        // Item 0 of the gender picker is the value checked next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("男", text(info, R.id.tv_gender));

        tap(info, R.id.btn_confirm);
        awaitNext(info, MainActivityGroup.class);
        assertTrue(UserManager.getInstance().isLogin());
        // Checks the stored user in the database as well as the login state.
        assertEquals("小明", DatabaseManager.getInstance(MainApplication.getContext()).getCurrentUser().getNickname());
        // The album picture was a PNG, but the server holds the avatar under a .jpg name.
        assertTrue(server.avatar("13900000001").endsWith(".jpg"));
    }

    @Test
    public void logInByPhoneOnAFreshInstall() {
        // The account exists only on the server; the device has no stored user.
        server.account("13900000002", "pass2", "老王");
        LoginWithPhoneActivity login = open(LoginWithPhoneActivity.class);
        type(login, R.id.et_input_mobile, "13900000002");
        type(login, R.id.et_input_password, "wrong");
        tap(login, R.id.btn_login);
        // A wrong password keeps the screen open; the test waits for the toast text it expects.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_input_password, "pass2");
        tap(login, R.id.btn_login);
        awaitNext(login, MainActivityGroup.class);
        // The device had no user, so the nickname can only have come from the server's reply.
        assertEquals("老王", UserManager.getInstance().getCurrentUser().getNickname());
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() {
        server.account("13900000003", "old", "阿三");
        RetrievalPasswordActivity reset = open(RetrievalPasswordActivity.class);
        type(reset, R.id.et_input_mobile, "13900000003");
        tap(reset, R.id.btn_get_sms);
        // Reset codes are looked up under their own purpose key, apart from registration codes.
        await(() -> server.smsCode("resetpwd", "13900000003") != null);
        type(reset, R.id.et_input_sms, server.smsCode("resetpwd", "13900000003"));
        type(reset, R.id.et_input_password, "new");
        tap(reset, R.id.btn_retrieval_password);
        // A reset returns to the login screen, and the new password must then work.
        awaitNext(reset, LoginActivity.class);

        logInByPhone("13900000003", "new");
    }

    @Test
    public void thirdPartyLoginRegistersANewAccountThenLogsIn() throws Exception {
        // The user grants every permission that the app declares; the login screen then asks no more.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the login screen finds none missing.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Proves that the login screen then requested nothing.
        assertNull(shadowOf(open(LoginActivity.class)).getLastRequestedPermission());
        MainActivityGroup launcher = open(MainActivityGroup.class);
        // Each platform runs a full cycle: the first login registers through the profile screen,
        // then, after logout, the same platform logs straight in.
        for (int platform : new int[]{R.id.tv_wechat_login, R.id.tv_qq_login, R.id.tv_weibo_login}) {
            // With no user, the launcher starts the login screen; from the second round on, logOut
            // supplies that launcher.
            LoginActivity login = next(launcher, LoginActivity.class);
            tap(login, platform);
            RegisterInfoActivity info = awaitNext(login, RegisterInfoActivity.class);
            // The profile screen arrives filled in from the platform account: a non-empty nickname
            // and a gender.
            assertFalse(text(info, R.id.tv_nickname).isEmpty());
            assertEquals("男", text(info, R.id.tv_gender));
            tap(info, R.id.btn_confirm);
            awaitNext(awaitNext(info, MainActivityGroup.class), DailyBonusActivity.class);
            // The uid is kept to check that the second login maps to the same account.
            long uid = UserManager.getInstance().getCurrentUser().getUid();

            // Logged out, the same platform account now logs straight in, as the same user.
            LoginActivity again = next(Flow.logOut(), LoginActivity.class);
            tap(again, platform);
            awaitNext(awaitNext(again, MainActivityGroup.class), DailyBonusActivity.class);
            assertEquals(uid, UserManager.getInstance().getCurrentUser().getUid());
            // This launcher starts the login screen for the next platform.
            launcher = Flow.logOut();
        }
    }

    @Test
    public void theCommonBroadcastEndsTheSession() {
        server.account("13900000004", "pw", "四");
        logInByPhone("13900000004", "pw");

        // The server no longer knows the token: Networker sends the common broadcast.
        server.forgetTokens();
        new AccountNetWorker().modifyNickname("四", UserManager.getInstance().getToken(), null);
        Intent dialog = null;
        // Polls for up to ten seconds of wall time, idling the main looper each pass, because the
        // dialog is started through the application context only after the background reply.
        long end = System.currentTimeMillis() + 10000;
        while (dialog == null && System.currentTimeMillis() < end) {
            Flow.idle();
            dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CommonActivityDlg.class.getName(), dialog.getComponent().getClassName());
        CommonActivityDlg dlg = Robolectric.buildActivity(CommonActivityDlg.class, dialog).setup().get();
        assertEquals("登录已失效，请重新登录", text(dlg, R.id.text_line_2));
        // The session is already cleared before the user answers the dialog.
        assertFalse(UserManager.getInstance().isLogin());
        tap(dlg, R.id.btn_ok);
        Intent home = shadowOf(dlg).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), home.getComponent().getClassName());
        // The launcher comes back with clear-task, so no screen of the old session stays on the
        // back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
