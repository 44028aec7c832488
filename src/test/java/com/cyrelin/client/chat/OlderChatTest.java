/*
 * Checks the older chat screens with a logged-in account: the contacts screen hosting the NetEase
 * contact list fragment, the two call dialogs and where their buttons lead, and the floating
 * talk-time window reopening the call screen. Each dialog is launched through its static start
 * method from a bare host activity. The intent that start queued is then built into the dialog
 * itself.
 */
package com.cyrelin.client.chat;

import static com.cyrelin.client.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.R;
import com.cyrelin.client.chat.custom.ChatDialogActivity;
import com.cyrelin.client.chat.custom.ChattingDialogActivity;
import com.cyrelin.client.chat.custom.ContactActivity;
import com.cyrelin.client.chat.ulinkchat.ULinkChatActivity;
import com.cyrelin.client.money.PayActivity;
import com.netease.nim.uikit.contact.ContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OlderChatTest extends ServerTest {

    @Before
    public void start() {
        // Logs in before each test, so the dialogs act for an account on the stub server.
        Flow.login(server, "13000000001");
    }


    @Test
    public void theContactsScreenHostsTheContactList() {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(contacts.getSupportFragmentManager().findFragmentById(R.id.contact_fragment) instanceof ContactsFragment);
    }

    @Test
    public void theOlderCallDialogGoesOnToTheCallOrToRecharge() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host uid 10001 passed here is what the call intent below carries, with a 9 put
        // before it.
        ChatDialogActivity.start(host, "2", "余额不多", "先聊聊看", "马上充值", "10001", true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatDialogActivity dialog = Robolectric.buildActivity(ChatDialogActivity.class, intent).setup().get();
        tap(dialog, R.id.btn_left);
        // The left button starts the call asynchronously, so the wait peeks without taking the
        // intent.
        await(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        Intent call = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ULinkChatActivity.class.getName(), call.getComponent().getClassName());
        // The call number is the uid with a 9 in front: 10001 becomes 910001.
        assertEquals("910001", call.getStringExtra("INTENT_ULINK_NUMBER"));

        // The same start intent builds a fresh dialog, so the right button is checked from the
        // same starting state as the left.
        ChatDialogActivity again = Robolectric.buildActivity(ChatDialogActivity.class, intent).setup().get();
        tap(again, R.id.btn_right);
        assertEquals(PayActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // The in-call dialog's right button leads to the payment screen as well.
        ChattingDialogActivity.start(host, "10001", "通话即将结束", "挂断");
        ChattingDialogActivity chatting = Robolectric.buildActivity(ChattingDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        tap(chatting, R.id.btn_chattingdialog_right);
        assertEquals(PayActivity.class.getName(), shadowOf(chatting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderFloatingTimerReopensTheCallScreen() {
        com.cyrelin.client.chat.avchat.floatwindow.TipViewController tip =
                new com.cyrelin.client.chat.avchat.floatwindow.TipViewController(RuntimeEnvironment.getApplication(), "00:00");
        tip.show();
        View window = org.robolectric.util.ReflectionHelpers.getField(tip, "mWholeView");
        // A down and an up at the same point, with no move in between, make a tap on the window.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(ULinkChatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Tapped away, the window stops hearing the talk time.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("phone_time")));
    }
}
