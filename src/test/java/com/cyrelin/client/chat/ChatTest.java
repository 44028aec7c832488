package com.cyrelin.client.chat;

import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.R;
import com.cyrelin.client.account.CommonActivityDlg;
import com.cyrelin.client.account.LoginWithPhoneActivity;
import com.cyrelin.client.chat.ulinkchat.ULinkChatActivity;
import com.cyrelin.client.money.ComplainActivity;
import com.cyrelin.client.personcenter.AboutUsActivity;
import com.cyrelin.client.rongyunchat.RongyunChatActivity;
import com.cyrelin.client.rongyunchat.SubConversationListActivtiy;
import com.cyrelin.client.rongyunchat.message.CustomFlowerMessage;
import com.cyrelin.client.rongyunchat.message.CustomHangupMessage;
import com.cyrelin.client.rongyunchat.message.CustomMissCallMessage;
import com.cyrelin.client.rongyunchat.message.CustomRefuseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {



    @Test
    public void loginConnectsTheImServiceAndAnotherDeviceEndsTheSession() {
        // Registers the account on the stub server before any screen exists, so the login below
        // has a matching phone and password.
        server.account("13200000001", "pw", "聊天");
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        Flow.type(login, R.id.et_input_mobile, "13200000001");
        Flow.type(login, R.id.et_input_password, "pw");
        tap(login, R.id.btn_login);
        // Login is asynchronous. The wait ends only once the screen is finishing and the IM client
        // reports CONNECTED, which the kick below depends on.
        await(() -> login.isFinishing() && RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        // The call service connects with the user's client number too.
        org.junit.Assert.assertTrue(com.ulink.sdk.api.ULSService.isConnected());

        // The listener installed at the app's start turns a kick into the common broadcast.
        RongIMClient.ConnectionStatusListener listener = ReflectionHelpers.getStaticField(RongIM.class, "statusListener");
        // Drains every activity the login queued, so the next started intent read after the kick
        // can only be the one the listener opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the launcher that the login opened
        }
        // Calls the listener directly with the kicked-off status, so no second device or live
        // connection is needed.
        listener.onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Runs the posted work so the dialog is started before the queue is read.
        Flow.idle();
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonActivityDlg.class.getName(), dialog.getComponent().getClassName());
        assertEquals("您的账号在其它设备登录，请重新登录", dialog.getStringExtra(CommonActivityDlg.commonTipsText));
    }

    /**
     * Resolves the implicit VIEW intent through the package manager, so the test fails when no
     * manifest filter matches the URI. It then pins the intent to the resolved activity so
     * buildActivity gets an explicit component.
     */
    private static Intent view(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen opens " + uri, screen);
        return intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
    }

    @Test
    public void theConversationOpensFromItsUriAndItsButtonLeadsToComplaintOrAbout() {
        // Target 10001 comes with a title. The toolbar takes the title from the URI, and the right
        // button of this conversation opens the complaint screen.
        Intent chat = view("rong://com.cyrelin.client/conversation/private?targetId=10001&title=小雨");
        RongyunChatActivity screen = Robolectric.buildActivity(RongyunChatActivity.class, chat).setup().get();
        assertEquals("小雨", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        tap(screen, R.id.toolbar_right_image);
        Intent complain = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());

        // The conversation type reads the same in a Turkish locale, whose capital of i is dotted.
        java.util.Locale locale = java.util.Locale.getDefault();
        // In tr-TR, upper-casing "private" gives a dotted capital I, which would not match the
        // PRIVATE constant if the type were parsed with the default locale.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        Intent service = view("rong://com.cyrelin.client/conversation/private?targetId=10000");
        RongyunChatActivity team;
        try {
            team = Robolectric.buildActivity(RongyunChatActivity.class, service).setup().get();
        } finally {
            // Restores the default in finally so a failed build does not leave later tests running
            // in Turkish.
            java.util.Locale.setDefault(locale);
        }
        // With no title in the URI the toolbar shows the target id. Target 10000 gets an About
        // button in place of the complaint one.
        assertEquals("10000", ((Toolbar) team.findViewById(R.id.toolbar)).getTitle().toString());
        tap(team, R.id.toolbar_right_image);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());

        // The sub-conversation list URI must resolve to its own screen and build without error.
        Intent list = view("rong://com.cyrelin.client/subconversationlist?type=private");
        assertEquals(SubConversationListActivtiy.class.getName(), list.getComponent().getClassName());
        Robolectric.buildActivity(SubConversationListActivtiy.class, list).setup();
    }

    @SuppressWarnings("unchecked")
    private static <T extends MessageContent> View drawn(T content) {
        MessageContent received = RongIM.decode(new UIMessage(content).getObjectName(), content.encode());
        IContainerItemProvider.MessageProvider<T> provider =
                (IContainerItemProvider.MessageProvider<T>) RongIM.getMessageTemplate(content.getClass());
        View item = provider.newView(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        provider.bindView(item, 0, (T) received, new UIMessage(received));
        return item;
    }

    @Test
    public void theAppsMessageTypesTravelAsBytesAndTheirProvidersDrawThem() {
        // The flower item shows the count as x3, and constructing from the encoded bytes gives
        // back the same text.
        View flower = drawn(new CustomFlowerMessage("送了你3朵花", 3));
        assertEquals("x3", ((android.widget.TextView) flower.findViewById(R.id.message_item_flower_msg)).getText().toString());
        CustomFlowerMessage back = new CustomFlowerMessage(new CustomFlowerMessage("送了你3朵花", 3).encode());
        assertEquals("送了你3朵花", back.getMsg());

        // 125 seconds is 2 minutes and 5 seconds, shown zero-padded as 02:05.
        View hangup = drawn(new CustomHangupMessage(125));
        assertEquals("通话时长 02:05", ((android.widget.TextView) hangup.findViewById(R.id.message_item_avchat_state)).getText().toString());
        View missed = drawn(new CustomMissCallMessage());
        assertEquals("对方正忙", ((android.widget.TextView) missed.findViewById(R.id.message_item_avchat_state)).getText().toString());
        // The refuse message has no text to check, so drawing it without error is the whole check.
        assertNotNull(drawn(new CustomRefuseMessage()));
    }

    @Test
    public void theCallButtonOfTheChatStartsACall() {
        Flow.login(server, "13200000002");
        server.setBalance("13200000002", 5000);
        // The first extend provider registered for private conversations is the call plugin,
        // identified by its title.
        InputProvider.ExtendProvider call = RongIM.getExtendProviders(Conversation.ConversationType.PRIVATE).get(0);
        assertEquals("通话", call.obtainPluginTitle(RuntimeEnvironment.getApplication()));
        // The plugin acts on the conversation it was given, so target 10001 is set before the
        // click.
        call.setCurrentConversation(new Conversation(Conversation.ConversationType.PRIVATE, "10001"));
        RongyunChatActivity screen = Robolectric.buildActivity(RongyunChatActivity.class,
                view("rong://com.cyrelin.client/conversation/private?targetId=10001")).setup().get();
        call.onPluginClick(screen.findViewById(R.id.toolbar));
        // Starting the call is asynchronous. Peeking leaves the intent in the queue for the read
        // below.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ULinkChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
