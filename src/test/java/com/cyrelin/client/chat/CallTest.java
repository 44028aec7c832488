/*
 * Robolectric tests of the voice-call flow, run against the stub server and the call SDK's ULSCall
 * and ULSService. They check how the balance picks between the call screen, a low-time dialog and
 * recharge, and how a call rings, is answered after ULSCall.ANSWER_DELAY_MS, and hangs up. They
 * also check how the FloatWindowService talk timer opens the two-minute tip and the out-of-money
 * dialog and then stops, how the call service ends, and how stored call reports are sent again.
 * Each test starts logged in as MOBILE, with MediaInfo registered for host 10001's voice. Call
 * tests connect the SDK, open the screen through callScreen and move time by idling the main
 * looper.
 */
package com.cyrelin.client.chat;

import static com.cyrelin.client.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.chat.avchat.AVChatProfile;
import com.cyrelin.client.chat.ulinkchat.ULinkChatActivity;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.money.PaymentActivity;
import com.cyrelin.client.service.ULinkService;
import com.cyrelin.client.service.floatwindow.FloatWindowService;
import com.cyrelin.client.tipdialog.ChatDialogActivity;
import com.cyrelin.client.tipdialog.ChattingDialogActivity;
import com.cyrelin.client.tipdialog.TipActivity;
import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.sub.ULSReason;
import com.ulink.sdk.api.listener.CallStateListener;
import com.ulink.sdk.api.ULSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CallTest extends ServerTest {
    /**
     * The mobile logged in for every test; callWithBalance sets its balance on the server.
     */
    private static final String MOBILE = "13500000001";

    @Before
    public void start() {
        Flow.login(server, MOBILE);
        // ShadowMediaPlayer fails on a source it has no MediaInfo for; host 10001's page plays
        // this voice, here 5000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.stub.url("/files/voice-10001.wav")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }


    /** What the call button of host 10001's page opens, with the given balance. */
    private Intent callWithBalance(int balance) {
        // The balance is set before the page opens, so the call button decides from this value.
        server.setBalance(MOBILE, balance);
        // This detail screen takes the host as a fairy_id string, whereas the older screen in
        // OlderScreensTest takes an int id.
        FairyDetailActivity detail = Robolectric.buildActivity(FairyDetailActivity.class,
                new Intent().putExtra("fairy_id", "10001")).setup().get();
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The toolbar title showing the host's name marks the page as loaded.
        await(() -> "小雨".equals(String.valueOf(toolbar.getTitle())));
        tap(detail, R.id.ll_detail_phone);
        // The next screen may start only after an asynchronous step, so the test waits for it
        // before taking the intent.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void theTalkTimeDecidesBetweenCallDialogAndRecharge() {
        // 5000 at 200 a minute buys 1500 seconds: straight to the call screen.
        Intent call = callWithBalance(5000);
        assertEquals(ULinkChatActivity.class.getName(), call.getComponent().getClassName());
        // Host 10001 is dialled as 910001.
        assertEquals("910001", call.getStringExtra("INTENT_ULINK_NUMBER"));
        // The remaining talk time is kept on MainApplication, where timerOpens also sets it.
        assertEquals(1500, MainApplication.getRemainTime());

        // 300 seconds or less: the dialog, whose left button still calls.
        Intent low = callWithBalance(1000);
        // 1000 at 200 a minute is 300 seconds, the top of the dialog's range.
        assertEquals(ChatDialogActivity.class.getName(), low.getComponent().getClassName());
        ChatDialogActivity dialog = Robolectric.buildActivity(ChatDialogActivity.class, low).setup().get();
        tap(dialog, R.id.btn_left);
        assertEquals(ULinkChatActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        // Ten seconds or less: the left button only closes; the right one goes to recharge.
        ChatDialogActivity none = Robolectric.buildActivity(ChatDialogActivity.class, callWithBalance(0)).setup().get();
        // A balance of 0 leaves 0 seconds, under the ten-second bound.
        tap(none, R.id.btn_left);
        // No activity started: the left button only closed the dialog.
        assertEquals(null, shadowOf(none).getNextStartedActivity());
        tap(none, R.id.btn_right);
        assertEquals(PaymentActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    /** Connects the call service as the logged-in user, as logging in does. */
    private static void connect() {
        // The client number and password come from the user the login in start() stored.
        ULSService.connect(UserManager.getInstance().getClientNumber(), UserManager.getInstance().getClientPwd());
    }

    /**
     * Builds the call screen with the number to dial and the host id and nickname it shows, and
     * takes it through setup.
     */
    private ActivityController<ULinkChatActivity> callScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ULinkChatActivity.class)
                .putExtra("INTENT_ULINK_NUMBER", "910001").putExtra("INTENT_FAIRY_ID", "10001")
                .putExtra("INTENT_FAIRY_NICK_NAME", "小雨");
        return Robolectric.buildActivity(ULinkChatActivity.class, intent).setup();
    }

    @Test
    public void theCallRingsThenTalksThenHangsUp() {
        // Logging in connects the call service.
        connect();
        // Each idle runs what connecting, and then opening the screen, posted to the main looper.
        Flow.idle();
        ULinkChatActivity call = callScreen().get();
        Flow.idle();
        // While the call is still ringing, the profile already counts it as going on.
        assertTrue(AVChatProfile.getInstance().isAVChatting());
        assertEquals(View.VISIBLE, call.findViewById(R.id.tv_avchat_customui_waiting).getVisibility());
        assertEquals("小雨", ((android.widget.TextView) call.findViewById(R.id.tv_avchat_customui_nickname)).getText().toString());

        // Moving the main looper on by the SDK's answer delay makes the far side pick up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ULSCall.ANSWER_DELAY_MS));
        assertEquals(View.VISIBLE, call.findViewById(R.id.timelayout_avchat_customui).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.sendflower_layout_avchat_customui).getVisibility());
        assertTrue(ULSCall.checkCallOffhook());

        // The talk timer is the float window service.
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Services started earlier, such as ULinkService at app start, come first in the queue, so
        // this skips ahead to the timer.
        while (!timer.getComponent().getClassName().equals(FloatWindowService.class.getName())) {
            timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(FloatWindowService.class.getName(), timer.getComponent().getClassName());

        boolean speaker = ULSCall.isSpeakerphoneOn();
        tap(call, R.id.ll_avchat_customui_handfree);
        // The hands-free button flips the speaker from whatever state it was in.
        assertEquals(!speaker, ULSCall.isSpeakerphoneOn());

        tap(call, R.id.button_avchat_customui_sdk_hangup);
        // Hanging up closes the screen and ends the call in the SDK without any looper idle.
        assertTrue(call.isFinishing());
        assertFalse(ULSCall.checkCallOffhook());
        // Nothing is left listening for the talk time.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(FloatWindowService.timeIntentFilter)));
    }

    @Test
    public void aCallAnsweredWhileTheHostIsNotifiedGoesOnPastTheMinuteOfWaiting() {
        connect();
        ULinkChatActivity call = callScreen().get();
        // The host is not found at first (404): the app notifies them and waits a minute.
        for (CallStateListener listener : new java.util.ArrayList<>(ULSCall.getCallStateListener())) {
            listener.onCallFailed(null, new ULSReason(404, 404));
        }
        // Time moves on in 500 ms steps until the notified host answers.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ULSCall.checkCallOffhook();
        });
        // 61 seconds passes the minute of waiting, and the answered call must not be ended by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(call.isFinishing());
        assertTrue(ULSCall.checkCallOffhook());
    }

    @Test
    public void aHiddenCallThatTheHostEndsIsClearedUp() {
        connect();
        ActivityController<ULinkChatActivity> screen = callScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ULSCall.ANSWER_DELAY_MS));
        // Zoom hides the call screen while the call goes on.
        tap(screen.get(), R.id.button_avchat_customui_zoom);
        // The host's side ends the call through the SDK.
        ULSCall.hangUp("");
        // Two seconds gives the hidden screen time to hear of the end and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.get().isFinishing());
        // The screen is taken through destroy before the checks, as happens after a finish.
        screen.pause().stop().destroy();
        assertFalse(AVChatProfile.getInstance().isAVChatting());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(FloatWindowService.timeIntentFilter)));
    }

    /** A call with the given talk time left, whose talk timer ticks until the screen opens the one expected. */
    private void timerOpens(int remainSeconds, Class<?> expected) {
        ULSService.connect("1", "1");
        ULinkChatActivity call = callScreen().get();
        // Set after the screen has opened, so the screen's own start does not change it.
        MainApplication.setRemainTime(remainSeconds);
        FloatWindowService timer = Robolectric.buildService(FloatWindowService.class).create().get();
        // Called directly, with a null intent and startId 1, to start the ticking.
        timer.onStartCommand(null, 0, 1);
        // Each poll pops one activity the call screen started and passes only when it is the
        // expected one.
        await(() -> {
            Intent next = shadowOf(call).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && expected.getName().equals(next.getComponent().getClassName());
        });
        // Stopping the timer keeps it from ticking into later tests.
        timer.stopTimer();
    }

    @Test
    public void twoMinutesBeforeTheEndTheCallScreenSaysSo() {
        // One tick takes 121 down to 120, exactly two minutes.
        timerOpens(121, TipActivity.class);
    }

    @Test
    public void whenTheTalkTimeRunsOutTheCallEndsAndOffersRecharge() {
        // The first tick leaves ten seconds: the timer hangs up for want of money.
        timerOpens(11, ChattingDialogActivity.class);
    }

    private static long talkTimeBroadcasts() {
        // Counts every broadcast sent so far with the talk-time action.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> FloatWindowService.timeIntentFilter.equals(sent.getAction())).count();
    }

    @Test
    public void aTalkTimerStartedTwiceStopsWithItsService() throws InterruptedException {
        // With 1000 seconds left the timer would keep ticking; it is started twice on one service,
        // with startIds 1 and 2, and then destroyed.
        MainApplication.setRemainTime(1000);
        org.robolectric.android.controller.ServiceController<FloatWindowService> timer =
                Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1).startCommand(0, 2);
        timer.destroy();
        long sent = talkTimeBroadcasts();
        // Gives 1.5 s of real time, not looper time, for any leftover timer to broadcast.
        Thread.sleep(1500);
        // No new broadcast in that time: destroy stopped the ticking even though the service was
        // started twice.
        assertEquals(sent, talkTimeBroadcasts());
    }

    @Test
    public void theCallServiceStartsWithTheApp() {
        // The first started service is ULinkService, started when the app launches.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ULinkService.class.getName(), service.getComponent().getClassName());
        // Stopped, the service no longer hears the call SDK.
        ULinkService stopped = Robolectric.buildService(ULinkService.class, service).create().startCommand(0, 1).destroy().get();
        // After destroy, the service is no longer among the SDK's call state listeners.
        assertFalse(ULSCall.getCallStateListener().contains(stopped));
    }

    @Test
    public void callReportsTheServerMissedAreSentAgainAtStart() {
        com.cyrelin.client.money.model.ReportModel report = new com.cyrelin.client.money.model.ReportModel();
        report.setTalkno("talk-1");
        // The report is stored with no sent mark, for the UploadReportService intent found below
        // to pick up.
        com.cyrelin.client.account.db.DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).saveReportInfo(report);
        Intent resend = null;
        // Drains the started-service queue and keeps the last UploadReportService intent.
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null;
             started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (started.getComponent().getClassName().equals(com.cyrelin.client.service.UploadReportService.class.getName())) {
                resend = started;
            }
        }
        com.cyrelin.client.service.UploadReportService service =
                Robolectric.buildIntentService(com.cyrelin.client.service.UploadReportService.class, resend).create().get();
        // The upload runs with the intent the app sent.
        service.onStartCommand(resend, 0, 1);
        // The server records one notice carrying the report's talkno.
        await(() -> server.stub.notices.size() == 1);
        assertEquals("talk-1", server.stub.notices.get(0).getString("talkno"));
        // Once the server has it, the stored report is marked sent.
        com.cyrelin.client.account.db.DatabaseManager database =
                com.cyrelin.client.account.db.DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        await(() -> {
            // Each poll idles the main looper, so work posted there after the reply can run before
            // the list is read.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            return database.getUnReportInfoList().isEmpty();
        });
    }
}
