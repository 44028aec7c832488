/*
 * Robolectric tests of the account rules. They cover the input checks on the phone-login, register
 * and profile screens, and when the user store counts someone as logged in. They also check how a
 * host's tag list and the cloud-chat token survive the database, and the message for a permission
 * refused for good. Each test starts after Flow.freshInstall() and reads its result from the
 * latest toast, a view's text or state, or the stored user, with no server involved.
 */
package com.cyrelin.client.account;

import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.text;
import static com.cyrelin.client.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyrelin.client.Flow;
import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.db.DatabaseManager;
import com.cyrelin.client.account.db.DatabaseOpenHelper;
import com.cyrelin.client.account.model.element.Register;
import com.cyrelin.client.account.model.element.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Runs before every test; onlyAUserWithTokenImTokenAndUidIsLoggedIn also calls it again
     * partway through.
     */
    @Before
    public void freshInstall() {
        Flow.freshInstall();
    }

    @Test
    public void phoneLoginChecksTheInputBeforeAnyRequest() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are live before the first tap.
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        // With both fields empty, the first rule to fail is the empty-mobile one, shown as a
        // toast.
        tap(login, R.id.btn_login);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits pass the empty-mobile check but not the length check, and the length message
        // only comes once a password is typed. The checks therefore run in this order: mobile
        // empty, password empty, length.
        type(login, R.id.et_input_mobile, "1380000000");
        tap(login, R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_input_password, "pw");
        tap(login, R.id.btn_login);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerAsksForACodeOnlyWithAnElevenDigitMobile() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register, R.id.btn_get_sms);
        // Unlike the login screen, the register screen writes this message into tv_show_message
        // rather than a toast.
        assertEquals("手机号不能为空", text(register, R.id.tv_show_message));
        type(register, R.id.et_input_mobile, "139");
        // Three digits keep the code button disabled; reaching eleven digits enables it without
        // any tap.
        assertFalse(register.findViewById(R.id.btn_get_sms).isEnabled());
        type(register, R.id.et_input_mobile, "13900000000");
        assertTrue(register.findViewById(R.id.btn_get_sms).isEnabled());
        // With a mobile but no code, the register button stays disabled.
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
    }

    @Test
    public void aNicknameOverThirtyIsRefused() {
        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
        // Sixteen Chinese characters count 32.
        type(info, R.id.tv_nickname, "一二三四五六七八九十一二三四五六");
        // Confirm runs the length rule: 32 is over the limit of 30, so it is refused with a toast.
        tap(info, R.id.btn_confirm);
        assertEquals("昵称过长!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAUserWithTokenImTokenAndUidIsLoggedIn() {
        Register register = new Register();
        register.setUid(7);
        register.setToken("t");
        UserManager.getInstance().saveCurrentUser(register);
        // A uid and a token are not enough: without an imToken the saved user is not logged in.
        assertFalse(UserManager.getInstance().isLogin());

        // The setters accept a user without imToken; setting it logs the user in, and the store
        // keeps it for the next start.
        UserManager.getInstance().setImToken("im");
        UserManager.getInstance().setNickname("七");
        Flow.freshInstall();
        // After freshInstall runs a second time, the login and the nickname set after saving both
        // still hold.
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("七", UserManager.getInstance().getCurrentUser().getNickname());

        // clearUsers ends the login in memory and also removes the stored user, which the next
        // line reads straight from the database.
        UserManager.getInstance().clearUsers();
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(DatabaseManager.getInstance(MainApplication.getContext()).getCurrentUser());
    }

    @Test
    public void aHostsTagsAndPhotosAreStoredAsOneText() {
        User host = new User();
        host.setUid(9);
        host.setToken("t");
        host.setImToken("im");
        host.setRole(1);
        host.setTags(Arrays.asList("温柔", "倾听"));
        // Saved with role 1, the two tags are read back as the same list in the same order.
        UserManager.getInstance().saveCurrentUser(host);
        User stored = DatabaseManager.getInstance(MainApplication.getContext()).getCurrentUser();
        assertEquals(Arrays.asList("温柔", "倾听"), stored.getTags());
        // An empty list comes back as null.
        assertNull(stored.getPhotos());
    }

    @Test
    public void aVersionFourDatabaseIsUpgradedAndThenKeepsTheCloudChatToken() {
        Context app = MainApplication.getContext();
        // Deleting first means the table created below is the only one in the file.
        app.deleteDatabase(DatabaseManager.DATA_BASE_NAME);
        SQLiteDatabase old = app.openOrCreateDatabase(DatabaseManager.DATA_BASE_NAME, Context.MODE_PRIVATE, null);
        // The table comes from the helper's private SQL_CREATE_TABLE string, read by reflection,
        // so the old file has the columns that string defines.
        old.execSQL(ReflectionHelpers.<String>getField(new DatabaseOpenHelper(app), "SQL_CREATE_TABLE"));
        // Marking the file as version 4 means the next open through DatabaseManager, inside
        // saveUser, starts from that version.
        old.setVersion(4);
        old.close();
        User user = new User();
        user.setUid(9);
        user.setToken("t");
        user.setImToken("im");
        user.setImRcToken("rc");
        DatabaseManager.getInstance(app).saveUser(user);
        // The cloud-chat token reads back after the upgrade, so the table can hold it.
        assertEquals("rc", DatabaseManager.getInstance(app).getCurrentUser().getImRcToken());
    }

    @Test
    public void aPermissionRefusedForGoodIsToldThroughTheAnnotatedMethod() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Request code 110 with CAMERA denied shows the refusal toast.
        login.onRequestPermissionsResult(110, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败：用户设置不再询问", ShadowToast.getTextOfLatestToast());
        // A grant for the same code shows no toast of its own, so the latest toast is still the
        // refusal.
        login.onRequestPermissionsResult(110, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("授权失败：用户设置不再询问", ShadowToast.getTextOfLatestToast());
    }
}
