package com.ulink.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ulink.sdk.api.listener.CallStateListener;
import com.ulink.sdk.api.sub.ULSCallType;
import com.ulink.sdk.api.sub.ULSReason;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the ULink voice SDK's calls (a voice service and a device, not rebuilt). A dial
 * while connected reports, in order: ready to start, ringing, alerting, then (after
 * ANSWER_DELAY_MS) answer; while not connected it reports a failed call. Hang-up ends the call
 * with hang-up and finish. Speaker and the off-hook state are plain state. Reports are posted to
 * the main looper.
 */
public class ULSCall {
    public static final long ANSWER_DELAY_MS = 2000;
    /** State code of a dial while not connected. */
    public static final int CODE_NOT_CONNECTED = 2001;
    /** State code of a call hung up by this side. */
    public static final int CODE_LOCAL_HANGUP = 0;

    private static final ArrayList<CallStateListener> callStateListeners = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean speakerphoneOn;
    private static String callId;
    private static boolean offhook;

    public static void addCallStateListener(CallStateListener listener) {
        callStateListeners.add(listener);
    }

    public static ArrayList<CallStateListener> getCallStateListener() {
        return callStateListeners;
    }

    public static void dial(Context context, ULSCallType type, final String number, String attData) {
        if (!ULSService.isConnected()) {
            post(new Report() {
                @Override
                public void to(CallStateListener l) {
                    l.onCallFailed(null, new ULSReason(CODE_NOT_CONNECTED, CODE_NOT_CONNECTED));
                }
            }, 0);
            return;
        }
        final String id = UUID.randomUUID().toString();
        callId = id;
        post(new Report() {
            @Override
            public void to(CallStateListener l) {
                l.onCallReadyStart(number);
                l.onRingIng(id);
                l.onAlerting(id);
            }
        }, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id.equals(callId)) {
                    offhook = true;
                    for (CallStateListener l : new ArrayList<>(callStateListeners)) {
                        l.onAnswer(id);
                    }
                }
            }
        }, ANSWER_DELAY_MS);
    }

    public static void hangUp(String reason) {
        final String id = callId;
        callId = null;
        offhook = false;
        if (id != null) {
            post(new Report() {
                @Override
                public void to(CallStateListener l) {
                    l.onHangUp(id, new ULSReason(CODE_LOCAL_HANGUP, CODE_LOCAL_HANGUP));
                    l.onCallFinish();
                }
            }, 0);
        }
    }

    /** Whether a call is answered and not yet hung up. */
    public static boolean checkCallOffhook() {
        return offhook;
    }

    public static void setSpeakerphone(boolean on) {
        speakerphoneOn = on;
    }

    public static boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    private interface Report {
        void to(CallStateListener listener);
    }

    private static void post(final Report report, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener l : new ArrayList<>(callStateListeners)) {
                    report.to(l);
                }
            }
        }, delay);
    }
}
