/*
 * Robolectric runs through the person centre screens against the stub server. Each test logs in
 * through Flow or builds an activity, taps and types, then waits for the change on screen or in
 * the stub's account data, since replies reach the views only when the main looper runs. Dialog
 * counts are read before an action so the asserts after it can index the dialogs that action adds.
 */
package com.cyrelin.client.personcenter;

import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.text;
import static com.cyrelin.client.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TabHost;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.R;
import com.cyrelin.client.account.LoginActivity;
import com.cyrelin.client.account.LoginWithPhoneActivity;
import com.cyrelin.client.account.TypeInNicknameActivity;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.bonus.DailyBonusActivity;
import com.cyrelin.client.personcenter.update.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CentreTest extends ServerTest {
    private static final String MOBILE = "13300000001";



    @Test
    public void aUserWhoIsNotLoggedInIsSentToLoginFromTheCentreTab() {
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // Discards whatever the launcher starts when it is created, so the next read sees only
        // what the tab tap starts.
        shadowOf(group).getNextStartedActivity();
        TabHost tabs = group.findViewById(android.R.id.tabhost);
        // Tab 1 is the centre. While logged out, the tap leaves tab 0 selected and starts the
        // login screen instead.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(LoginActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCentreShowsTotalsAndAwardsAndLeadsToThem() {
        Flow.login(server, MOBILE);
        // One check-in record. The awards screen then lists 5 of the 6 earned coins as the
        // register award, and the records list holds this one check-in.
        server.checkIn(MOBILE);
        CenterActivity centre = Flow.centre();
        await(() -> "11糖币".equals(text(centre, R.id.tv_center_money)));
        await(() -> "已赚6糖币".equals(text(centre, R.id.tv_center_free_money)));
        assertEquals("ID " + server.user(MOBILE).uid, text(centre, R.id.tv_center_id));

        tap(centre, R.id.rl_center_free_money);
        FreeAwardActivity awards = Flow.next(centre, FreeAwardActivity.class);
        assertEquals("5糖币", ((android.widget.TextView) awards.findViewById(R.id.registeraward_free_award).findViewById(R.id.tv_right)).getText().toString());
        awards.findViewById(R.id.everyday_free_award).performClick();
        CheckInRecordActivity records = Flow.next(awards, CheckInRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerview_checkIn);
        await(() -> list.getAdapter().getItemCount() == 1);

        tap(centre, R.id.rl_center_aboutus);
        AboutUsActivity about = Flow.next(centre, AboutUsActivity.class);
        assertEquals("版本 1.0", text(about, R.id.tv_about_version));

        // Destroyed, a centre hears no more profile events.
        org.robolectric.android.controller.ActivityController<CenterActivity> gone =
                Robolectric.buildActivity(CenterActivity.class).setup().destroy();
        // A centre that is built, set up and destroyed must have left the default EventBus, or
        // later profile events would still reach the dead activity.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(gone.get()));
    }

    @Test
    public void checkInRecordsLoadTheNextPageAtTheirEnd() {
        Flow.login(server, MOBILE);
        // Twenty-five records, oldest first, with keepDay 1 to 25, one day apart and 100 each.
        // That is more than the first page of 20, so exactly 5 are left for the load-more.
        for (int daysAgo = 24; daysAgo >= 0; daysAgo--) {
            com.alibaba.fastjson.JSONObject record = new com.alibaba.fastjson.JSONObject();
            record.put("amount", 100);
            record.put("keepDay", 25 - daysAgo);
            record.put("updateTime", System.currentTimeMillis() - daysAgo * 86400000L);
            server.user(MOBILE).checkIns.add(record);
        }
        CenterActivity centre = Flow.centre();
        // Waiting for the earned text makes sure the centre's data has arrived before the awards
        // screen opens.
        await(() -> text(centre, R.id.tv_center_free_money).startsWith("已赚"));
        tap(centre, R.id.rl_center_free_money);
        FreeAwardActivity awards = Flow.next(centre, FreeAwardActivity.class);
        awards.findViewById(R.id.everyday_free_award).performClick();
        // Counted before the records screen opens, so the next assert sees exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        CheckInRecordActivity records = Flow.next(awards, CheckInRecordActivity.class);
        // The first load shows the progress HUD until the page comes.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        RecyclerView list = records.findViewById(R.id.recyclerview_checkIn);
        await(() -> list.getAdapter().getItemCount() == 20);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Scrolled to its end, the list loads the rest (load-more is on in its layout), no repeats.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 25);
        // Pulled, the list empties at once and scrolls without a fault until the first page is back.
        ((com.cjj.MaterialRefreshLayout) records.findViewById(R.id.swipeRefreshlayout_checkin)).autoRefresh();
        list.scrollBy(0, -100000);
        await(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void editingTheProfileChangesTheServerAndTheHeader() throws IOException {
        Flow.login(server, MOBILE);
        CenterActivity centre = Flow.centre();
        tap(centre, R.id.fl_center_header);
        ModifyUserProfileActivity profile = Flow.next(centre, ModifyUserProfileActivity.class);

        // The new nickname must reach both the stub account and the centre header, whose activity
        // is still alive behind the profile screen.
        tap(profile, R.id.tv_nickname);
        TypeInNicknameActivity nickname = Flow.next(profile, TypeInNicknameActivity.class);
        type(nickname, R.id.et_type_in_nickname, "新名字");
        tap(nickname, R.id.toolbar_right_text);
        await(() -> "新名字".equals(server.user(MOBILE).nickname));
        await(() -> "新名字".equals(text(centre, R.id.tv_center_nick)));

        // A 300 by 300 album picture is uploaded. The stub saves an avatar address ending in .jpg,
        // and UserManager must then hold that same address.
        Flow.pickFromAlbum(profile, R.id.riv_avatar, 300, 300);
        await(() -> server.user(MOBILE).avatar.endsWith(".jpg"));
        await(() -> server.user(MOBILE).avatar.equals(UserManager.getInstance().getAvatar()));
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() {
        Flow.login(server, MOBILE);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The first submit, with the field empty, is refused with a toast and sends nothing, so
        // after the second submit the stub's list holds exactly one entry.
        tap(feedback, R.id.btn_feedback_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "很好用");
        tap(feedback, R.id.btn_feedback_submit);
        await(() -> server.stub.feedbacks.size() == 1);
        assertEquals("很好用", server.stub.feedbacks.get(0).getString("content"));
    }

    @Test
    public void settingsClearTheCacheFindANewVersionAndLogOut() throws Exception {
        Flow.login(server, MOBILE);
        // 3 × 1024 = 3072 bytes in the app cache shows as "3.00K". Clearing deletes the file and
        // the label reads "0M".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.00K", text(settings, R.id.tv_setting_cache));
        tap(settings, R.id.rl_setting_cache);
        assertEquals("0M", text(settings, R.id.tv_setting_cache));
        assertFalse(cached.exists());

        // The download service, as Android would bind it.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A bind to DownloadService now returns this service's binder, so the update flow reaches
        // a live service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));
        tap(settings, R.id.rl_setting_check_version);
        // The HUD shows first, so the wait is for a dialog that has the content view, which is the
        // update dialog itself.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        android.app.Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) update.findViewById(R.id.tv_dialog_content)).getText().toString().contains("新版本"));
        Button right = update.findViewById(R.id.btn_right);
        // The click is inside the condition, so each poll taps the right button again until its
        // text reads 点击安装.
        await(() -> {
            right.performClick();
            return "点击安装".equals(right.getText().toString());
        });

        // Tapped twice before an answer, each check closes its own HUD.
        int huds = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.rl_setting_check_version).performClick();
        settings.findViewById(R.id.rl_setting_check_version).performClick();
        Flow.settle();
        assertFalse(ShadowDialog.getShownDialogs().get(huds).isShowing());
        assertFalse(ShadowDialog.getShownDialogs().get(huds + 1).isShowing());

        // Left before the answer comes, settings show only the HUD and no dialog for it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SettingActivity left = Robolectric.buildActivity(SettingActivity.class).setup().get();
        left.findViewById(R.id.rl_setting_check_version).performClick();
        left.finish();
        Flow.settle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        // Logging out clears the login state and restarts the launcher group.
        tap(settings, R.id.tv_setting_logout);
        assertFalse(UserManager.getInstance().isLogin());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), home.getComponent().getClassName());
    }

    /** Logs in by phone from the login screen that the launcher opens; the launcher opens again. */
    private MainActivityGroup logInFrom(MainActivityGroup launcher) {
        LoginActivity login = Flow.next(launcher, LoginActivity.class);
        tap(login, R.id.tv_mobile_login);
        return Flow.logInByPhone(Flow.next(login, LoginWithPhoneActivity.class), MOBILE, "pw");
    }

    @Test
    public void theDailyBonusShowsOnceADayAndAgainAfterLoggingOut() {
        // The account's profile is already done, so logging in ends on the launcher, which then
        // starts the daily bonus.
        server.account(MOBILE, "pw", "每日");
        DailyBonusActivity bonus = Flow.awaitNext(logInFrom(Robolectric.buildActivity(MainActivityGroup.class).setup().get()),
                DailyBonusActivity.class);
        RecyclerView days = bonus.findViewById(R.id.recycle_view);
        // Lets the grid lay out its cells before getChildAt reads them.
        Flow.idle();
        // Day 1 of the run, 1糖币 today; only day 7 (the cell in the middle of the last row) is doubled.
        assertEquals("1糖币", ((android.widget.TextView) days.getChildAt(0).findViewById(R.id.tv_bonus_number)).getText().toString());
        for (int cell = 0; cell < 9; cell++) {
            assertEquals(cell == 7, days.getChildAt(cell).findViewById(R.id.iv_daily_decorate).isShown());
        }
        tap(bonus, R.id.btn_bonus_confirm);
        assertTrue(bonus.isFinishing());
        // Integer division, so any balance from 1100 to 1199 passes as 11.
        assertEquals(11, server.balance(MOBILE) / 100);

        // The launcher again the same day: no bonus.
        MainActivityGroup again = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        Flow.settle();
        // Goes through every activity the second launcher started. None may be the bonus, and
        // intents without a component are skipped.
        for (Intent started; (started = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(DailyBonusActivity.class.getName()));
        }

        // Logged out and in again, it shows again.
        Flow.awaitNext(logInFrom(Flow.logOut()), DailyBonusActivity.class);
    }

    @Test
    public void theChosenLogIsUploaded() throws Exception {
        Flow.login(server, MOBILE);
        // The log lives at <external storage>/<package>/log/ulink.log, and its base name is the
        // FILE_TYPE given to the service.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/log");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ulink.log"))) {
            out.write("call log".getBytes());
        }
        com.cyrelin.client.service.UploadLogService service = Robolectric.buildIntentService(com.cyrelin.client.service.UploadLogService.class,
                new Intent().putExtra(com.cyrelin.client.service.UploadLogService.FILE_TYPE, "ulink")).create().get();
        // create() runs only onCreate, so the intent is handed over through onStartCommand to
        // start the upload.
        service.onStartCommand(new Intent().putExtra(com.cyrelin.client.service.UploadLogService.FILE_TYPE, "ulink"), 0, 1);
        await(() -> server.stub.logs.size() == 1);
    }

    @Test
    public void versionsCompareByTheirNumbersAndTheLongerIsNewer() {
        // compare gives -1, 0 or 1. Parts compare as numbers, so "1.10" beats "1.9" (10 > 9), and
        // when all shared parts are equal the longer version is newer.
        assertEquals(-1, com.cyrelin.client.util.VersionUtil.compare("1", "2.0"));
        assertEquals(1, com.cyrelin.client.util.VersionUtil.compare("1.10", "1.9"));
        assertEquals(-1, com.cyrelin.client.util.VersionUtil.compare("1.0", "1.0.0"));
        assertEquals(0, com.cyrelin.client.util.VersionUtil.compare("1.0", "1.0"));
        // A version that is no number counts as the same.
        assertEquals(0, com.cyrelin.client.util.VersionUtil.compare("x", "2"));
    }
}
