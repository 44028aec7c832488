package com.ulink.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ulink.sdk.api.listener.ConnectionListener;
import com.ulink.sdk.api.listener.InitListener;
import com.ulink.sdk.api.sub.ULSReason;

import java.util.ArrayList;

/**
 * Stand-in for the ULink voice SDK's service (a voice service and a device, not rebuilt). It keeps
 * the listener lists and plain state: init reports success, connect succeeds for a non-empty client
 * number and password and fails otherwise, unInit drops the connection. Reports are posted to the
 * main looper, as the SDK reports from its own thread.
 */
public class ULSService {
    /** State code of a connect without client number or password. */
    public static final int CODE_NO_ACCOUNT = 1001;
    /** State code of a connect before init. */
    public static final int CODE_NOT_INIT = 1002;

    private static final ArrayList<InitListener> initListeners = new ArrayList<>();
    private static final ArrayList<ConnectionListener> connectionListeners = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static boolean connected;

    public static void init(Context context) {
        initialized = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (InitListener listener : new ArrayList<>(initListeners)) {
                    listener.onInitSuccessfull();
                }
            }
        });
    }

    public static void unInit() {
        initialized = false;
        connected = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (InitListener listener : new ArrayList<>(initListeners)) {
                    listener.onUnInitSuccessfull();
                }
            }
        });
    }

    public static void connect(String clientNumber, String clientPwd) {
        final ULSReason failure = !initialized ? new ULSReason(CODE_NOT_INIT, CODE_NOT_INIT)
                : TextUtils.isEmpty(clientNumber) || TextUtils.isEmpty(clientPwd)
                ? new ULSReason(CODE_NO_ACCOUNT, CODE_NO_ACCOUNT) : null;
        connected = failure == null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener listener : new ArrayList<>(connectionListeners)) {
                    if (failure == null) {
                        listener.onConnectionSuccessfull();
                    } else {
                        listener.onConnectionFailed(failure);
                    }
                }
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void addInitListener(InitListener listener) {
        initListeners.add(listener);
    }

    public static void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public static ArrayList<InitListener> getInitListener() {
        return initListeners;
    }

    public static ArrayList<ConnectionListener> getConnectionListener() {
        return connectionListeners;
    }
}
