package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the Rong IM kit (an IM service with its own UI and server, not rebuilt). It keeps
 * the current user, the connection state and the status listener: connect with a non-empty token
 * goes CONNECTING then CONNECTED, an empty one TOKEN_INCORRECT; logout DISCONNECTED. Callbacks are
 * posted to the main looper, as the SDK reports from its own thread.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static RongIMClient.ConnectionStatusListener statusListener;

    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public static RongIM getInstance() {
        return instance;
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
