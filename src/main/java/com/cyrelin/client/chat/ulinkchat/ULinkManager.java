/*
 * Process-wide receiver for the ULink SDK's init, connection and call-state callbacks. Each
 * callback is logged and turned into an app broadcast: call events go out on one call-state action
 * with a "method" extra naming the event, plus the call id and, where given, the SDK state code.
 * Init and connection results go out on their own actions with a boolean "state" extra. A
 * successful init goes straight on to connect when a user is logged in, so init, then connect,
 * then connection broadcasts is the normal order. reRegister must be called to attach this
 * instance to the SDK.
 */
package com.cyrelin.client.chat.ulinkchat;

import android.content.Intent;

import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.chat.avchat.AVChatProfile;
import com.cyrelin.client.util.YQCacheUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.ULSService;
import com.ulink.sdk.api.listener.CallStateListener;
import com.ulink.sdk.api.listener.ConnectionListener;
import com.ulink.sdk.api.listener.InitListener;
import com.ulink.sdk.api.sub.ULSCallIncomingInfo;
import com.ulink.sdk.api.sub.ULSReason;

import java.util.ArrayList;

public class ULinkManager implements InitListener, ConnectionListener, CallStateListener {
    private static ULinkManager instance;
    private static String fairyId;

    private ULinkManager() {}

    public static ULinkManager getInstance() {
        // Double-checked lookup: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (ULinkManager.class) {
                if (instance == null)
                    instance = new ULinkManager();
            }
        }
        return instance;
    }

    public void reRegister(){
        // Clears the static peer id, then empties the listener lists returned by the SDK getters
        // before adding this instance. When those lists are the SDK's own, repeated calls leave
        // this manager registered once rather than stacking duplicates.
        fairyId = "";
        ArrayList<InitListener> initListeners = ULSService.getInitListener();
        if (initListeners != null && !initListeners.isEmpty()) {
            initListeners.clear();
        }

        ArrayList<ConnectionListener> connListeners = ULSService.getConnectionListener();
        if (connListeners != null && !connListeners.isEmpty()) {
            connListeners.clear();
        }

        ArrayList<CallStateListener> callStateListener = ULSCall.getCallStateListener();
        if (callStateListener != null && !callStateListener.isEmpty()) {
            callStateListener.clear();
        }

        ULSService.addInitListener(this);
        ULSService.addConnectionListener(this);
        ULSCall.addCallStateListener(this);
    }

    public static void setFairyId(String fairyId) {
        ULinkManager.fairyId = fairyId;
    }

    private void sendBroadcast(Intent intent) {
        YQCacheUtil.getContext().sendBroadcast(intent);
    }

    @Override
    public void onRingIng(String callId) {
        String state = "收到回铃音通知，呼叫ID：" + callId;
        LogUtil.log("ulink-call", "onRingIng::" + state);

        // Receivers tell call events apart by the "method" extra, here "callRinging", since all
        // call events share this action.
        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "callRinging");
        intent.putExtra("callid", callId);
        sendBroadcast(intent);
    }

    @Override
    public void onAlerting(String callId) {
        String state = "通知主叫可以响铃，呼叫ID：" + callId;
        LogUtil.log("ulink-call", "onAlerting::" + state);

        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "callAlert");
        intent.putExtra("callid", callId);
        sendBroadcast(intent);
    }

    @Override
    public void onAnswer(String callId) {
        String state = "被叫接听电话，呼叫ID为:" + callId;
        LogUtil.log("ulink-call", "onAnswer::" + state);

        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "answer");
        intent.putExtra("callid", callId);
        sendBroadcast(intent);
    }

    @Override
    public void onIncoming(ULSCallIncomingInfo ulsCallIncomingInfo) {
        String state = "收到来电,来电ID：" + ulsCallIncomingInfo.getCallId();
        // An incoming call is only logged and sends no broadcast.
        LogUtil.log("ulink-call", "onIncoming::" + state);
    }

    @Override
    public void onHangUp(String callId, ULSReason ulsReason) {
        String state = "对方挂机了，当前通话ID为:" + callId;
        LogUtil.log("ulink-call", "onHangUp::" + state);

        // Clears the chatting flag that ULinkChatUI.initiation set, before receivers learn of the
        // hang-up.
        AVChatProfile.getInstance().setAVChatting(false);

        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "hangup");
        intent.putExtra("callid", callId);
        sendBroadcast(intent);
    }

    @Override
    public void onCallFailed(String callId, ULSReason ulsReason) {
        String state = "呼叫失败,错误码:" + ulsReason.getStateCode();
        LogUtil.log("ulink-call", "onCallFailed::" + state);

        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "failed");
        // A null call id is sent as an empty string, so this is the only call event whose "callid"
        // extra is never null.
        intent.putExtra("callid", callId == null ? "" : callId);
        intent.putExtra("code", ulsReason.getStateCode());
        sendBroadcast(intent);
    }

    @Override
    public void onCallReadyStart(String calledNumner) {
        String state = "准备发起呼叫:被叫：" + calledNumner;
        LogUtil.log("ulink-call", "onCallReadyStart::" + state);

        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "start");
        intent.putExtra("called", calledNumner);
        sendBroadcast(intent);
    }

    @Override
    public void onCallBackSuccess(String callId) {
        String state = "发起回拨成功，呼叫ID为:" + callId;
        LogUtil.log("ulink-call", "onCallBackSuccess::" + state);

        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "callback");
        intent.putExtra("callid", callId);
        sendBroadcast(intent);
    }

    @Override
    public void onCancelCallBackStatus(String callId, ULSReason ulsReason) {
        String state = "取消回拨状态，呼叫ID为:" + callId + ",状态:" + ulsReason.getStateCode();
        LogUtil.log("ulink-call", "onCancelCallBackStatus::" + state);

        Intent intent = new Intent("com.ulink.demo.callstate.action");
        intent.putExtra("method", "cancelCallBack");
        intent.putExtra("callid", callId);
        intent.putExtra("state", false);
        intent.putExtra("code", ulsReason.getStateCode());
        sendBroadcast(intent);
    }

    @Override
    public void onCallFinish() {
        String state = "通话模块结束";
        LogUtil.log("ulink-call", "onCallFinish::" + "<<--------" + state + "--------");

        // Call-module shutdown uses its own action with no extras, and the chatting flag is
        // cleared here as well.
        sendBroadcast(new Intent("com.ulink.demo.callUninit.action"));

        AVChatProfile.getInstance().setAVChatting(false);
    }

    @Override
    public void onConnectionSuccessfull() {
        String state = "连接成功";
        LogUtil.log("ulink-connent", "onConnectionSuccessfull::" + state);

        Intent intent = new Intent("com.ulink.demo.connent.action");
        intent.putExtra("state", true);
        sendBroadcast(intent);
    }

    @Override
    public void onConnectionFailed(ULSReason ulsReason) {
        String state = "连接失败,错误码:" + ulsReason.getStateCode();
        LogUtil.log("ulink-connent", "onConnectionFailed::" + state);

        // Success and failure share this action; only a failure adds "code" and the SDK event code
        // under the "eventCcode" key.
        Intent intent = new Intent("com.ulink.demo.connent.action");
        intent.putExtra("state", false);
        intent.putExtra("code", ulsReason.getStateCode());
        intent.putExtra("eventCcode", ulsReason.getEventCode());
        sendBroadcast(intent);
    }

    @Override
    public void onInitSuccessfull() {
        String state = "初始化成功";
        LogUtil.log("ulink-init", "onInitSuccessfull::" + state);

        Intent intent = new Intent("com.ulink.demo.init.action");
        intent.putExtra("state", true);
        sendBroadcast(intent);

        //连接
        if(UserManager.getInstance().isLogin())
            ULSService.connect(UserManager.getInstance().getClientNumber(), UserManager.getInstance().getClientPwd());
    }

    @Override
    public void onInitFailed(ULSReason ulsReason) {
        String state = "初始化失败,错误码:" + ulsReason.getStateCode();
        LogUtil.log("ulink-init", "onInitFailed::" + state);

        Intent intent = new Intent("com.ulink.demo.init.action");
        intent.putExtra("state", false);
        intent.putExtra("code", ulsReason.getStateCode());
        sendBroadcast(intent);
    }

    @Override
    public void onUnInitSuccessfull() {
        String state = "释放SDK成功";
        LogUtil.log("ulink-init", "onUnInitSuccessfull::" + state);

        Intent intent = new Intent("com.ulink.demo.uninit.action");
        sendBroadcast(intent);
    }
}
