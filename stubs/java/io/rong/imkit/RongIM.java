package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import android.content.Context;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Rong IM kit (an IM service with its own UI and server, not rebuilt). It keeps
 * the current user, the connection state and the status listener: connect with a non-empty token
 * goes CONNECTING then CONNECTED, an empty one TOKEN_INCORRECT; logout DISCONNECTED. Callbacks are
 * posted to the main looper, as the SDK reports from its own thread. It keeps the app's
 * registrations too: message types (rebuilt from their bytes by decode), the providers that draw
 * them, and the input panel's plugins.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static RongIMClient.ConnectionStatusListener statusListener;

    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();
    private static final Map<Conversation.ConversationType, List<InputProvider.ExtendProvider>> extensions = new HashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        RongContext.init(context);
    }

    /** A content type that messages may carry, known by its MessageTag's object name. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /** The provider that draws the content type named by its ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public static void addExtendProvider(Conversation.ConversationType type, InputProvider.ExtendProvider provider) {
        List<InputProvider.ExtendProvider> list = extensions.get(type);
        if (list == null) {
            list = new ArrayList<>();
            extensions.put(type, list);
        }
        list.add(provider);
    }

    /** A received message's content, rebuilt from its bytes by its registered type; null if unknown. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    public static List<InputProvider.ExtendProvider> getExtendProviders(Conversation.ConversationType type) {
        return extensions.get(type);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        instance.changeStatus(ConnectionStatus.CONNECTING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    instance.changeStatus(ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                } else {
                    instance.changeStatus(ConnectionStatus.CONNECTED);
                    if (callback != null) {
                        callback.onSuccess(instance.currentUserInfo == null ? "" : instance.currentUserInfo.getUserId());
                    }
                }
            }
        });
        return instance;
    }

    private void changeStatus(ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void logout() {
        changeStatus(ConnectionStatus.DISCONNECTED);
    }
}
