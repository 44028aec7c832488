/*
 * Bridges the ULink SDK's callbacks to the rest of the app as broadcasts. On a start command the
 * service registers itself as the SDK's init, connection and call-state listener, guarded by the
 * setListener flag, and onDestroy removes those registrations. Every SDK event is logged, and most
 * are rebroadcast as an Intent. Call events share one action with a "method" extra naming the
 * event, while init, uninit, connection and call-module shutdown each use their own action. A
 * successful init also connects when a user is logged in, so the connection result comes back
 * through this same listener.
 */
package com.cyrelin.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cyrelin.client.account.config.UserManager;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.ULSService;
import com.ulink.sdk.api.listener.CallStateListener;
import com.ulink.sdk.api.listener.ConnectionListener;
import com.ulink.sdk.api.listener.InitListener;
import com.ulink.sdk.api.sub.ULSCallIncomingInfo;
import com.ulink.sdk.api.sub.ULSReason;
import com.ulink.sdk.api.tools.SdkLogs;

public class ULinkService extends Service implements InitListener, ConnectionListener, CallStateListener {
    public ULinkService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns the local binder, so clients bound in the same process can reach this instance
        // through getService.
        return mBinder;
    }

    public ULinkServiceBinder mBinder = new ULinkServiceBinder();

    /**
     * Boxed Boolean recording whether this instance is registered with the SDK. It is set in
     * onStartCommand and cleared on destroy and on a successful uninit, which lets the next start
     * command register again.
     */
    Object setListener = false;


    public class ULinkServiceBinder extends Binder {
        public ULinkService getService() {
            return ULinkService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkLogs.info("ulink-init", "ULSdkService onCreate ... ");
        Log.e("ulink-init", "ULSdkService onCreate ... ");
        LogUtil.e("C ULinkService","ULSdkService onCreate ...");
    }

    @Override
    public void onDestroy() {
        // Clearing the flag and removing this instance from the SDK's listener collections before
        // destruction means the SDK no longer holds a reference to the destroyed service.
        this.setListener = false;
        ULSService.getInitListener().remove(this);
        ULSService.getConnectionListener().remove(this);
        ULSCall.getCallStateListener().remove(this);
        super.onDestroy();
        Log.e("ulink-init", "ULSdkService onDestroy ... ");
        LogUtil.e("C ULinkService","ULSdkService onCreate ...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start commands can arrive repeatedly, and the flag check limits registration to once
        // until the flag is cleared, so the SDK does not hold this listener twice.
        synchronized (setListener) {
            if (!(Boolean) setListener) {
                setListener = true;
                ULSService.addInitListener(this);
                ULSService.addConnectionListener(this);
                ULSCall.addCallStateListener(this);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRingIng(String callId) {
        SdkLogs.info("ulink-call", "收到回铃音通知，呼叫ID：" + callId);
        Log.e("onRingIng","onRingIng");
        // All call-state events go out on the same action. Receivers tell them apart by the
        // "method" extra, here "callRinging", and match the call by "callid".
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "callRinging").putExtra("callid", callId));
    }

    @Override
    public void onAlerting(String callId) {
        Log.e("onAlerting","onAlerting");
        SdkLogs.info("ulink-call", "通知主叫可以响铃，呼叫ID：" + callId);
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "callAlert").putExtra("callid", callId));
    }

    @Override
    public void onAnswer(String callId) {
        SdkLogs.info("ulink-call", "被叫接听电话，呼叫ID为:" + callId);
        Log.e("onAnswer","onAnswer");
        LogUtil.e("onAnswer","被叫接听电话，呼叫ID为:" + callId);
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "answer").putExtra("callid", callId));
    }

    @Override
    public void onIncoming(ULSCallIncomingInfo ulsCallIncomingInfo) {
        Log.e("onIncoming","onIncoming");
        // Incoming calls are only logged; no broadcast is sent for them.
        SdkLogs.info("ulink-call", "收到来电,来电ID：" + ulsCallIncomingInfo.getCallId());
    }

    @Override
    public void onHangUp(String callId, ULSReason ulsReason) {
        Log.e("onHangUp","onHangUp");
        SdkLogs.info("ulink-call", "对方挂机了，当前通话ID为:" + callId);
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "hangup").putExtra("callid", callId));
    }

    @Override
    public void onCallFailed(String callId, ULSReason ulsReason) {
        Log.e("onCallFailed","onCallFailed");
        LogUtil.e("onCallFailed","呼叫失败,错误码:" + ulsReason.getStateCode());
        SdkLogs.info("ulink-call", "呼叫失败,错误码:" + ulsReason.getStateCode());
        // A null call id is sent as an empty string, so the extra is always a String. The SDK's
        // state code goes along under "code".
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "failed").putExtra("callid", callId == null ? "" : callId).putExtra("code", ulsReason.getStateCode()));

    }

    @Override
    public void onCallReadyStart(String calledNumner) {
        Log.e("onCallReadyStart","onCallReadyStart");
        SdkLogs.info("ulink-call", "准备发起呼叫:被叫：" + calledNumner);
        // No call id exists yet at this point, so the called number is sent under "called"
        // instead.
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "start").putExtra("called", calledNumner));
    }

    @Override
    public void onCallBackSuccess(String callId) {
        Log.e("onCallBackSuccess","onCallBackSuccess");
        SdkLogs.info("ulink-call", "发起回拨成功，呼叫ID为:" + callId);
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "callback").putExtra("callid", callId));
    }

    @Override
    public void onCancelCallBackStatus(String callId, ULSReason ulsReason) {
        Log.e("onCancelCallBackStatus","onCancelCallBackStatus");
        SdkLogs.info("ulink-call", "取消回拨状态，呼叫ID为:" + callId + ",状态:" + ulsReason.getStateCode());
        // The "state" extra is always false here and is sent alongside the state code.
        sendBroadcast(new Intent("com.ulink.demo.callstate.action").putExtra("method", "cancelCallBack").putExtra("callid", callId).putExtra("state", false).putExtra("code", ulsReason.getStateCode()));
    }

    @Override
    public void onCallFinish() {
        Log.e("onCallFinish","onCallFinish");
        SdkLogs.info("ulink-call", "通话模块结束");
        // Uses its own action with no extras, separate from the per-call state action.
        sendBroadcast(new Intent("com.ulink.demo.callUninit.action"));

    }

    @Override
    public void onConnectionSuccessfull() {
        SdkLogs.info("ulink-connent", "连接成功");
        Log.e("onConnectionSuccessfull","onConnectionSuccessfull");
        sendBroadcast(new Intent("com.ulink.demo.connent.action").putExtra("state", true));

    }

    @Override
    public void onConnectionFailed(ULSReason ulsReason) {
        Log.e("onConnectionFailed","onConnectionFailed");
        SdkLogs.info("ulink-connent", "连接失败,错误码:" + ulsReason.getStateCode());
        // A failure carries both the state code and the event code. The event code goes under the
        // key "eventCcode", which receivers must match exactly.
        sendBroadcast(new Intent("com.ulink.demo.connent.action").putExtra("state", false).putExtra("code", ulsReason.getStateCode()).putExtra("eventCcode", ulsReason.getEventCode()));
    }

    @Override
    public void onInitSuccessfull() {
        Log.e("onInitSuccessfull","onInitSuccessfull");
        SdkLogs.info("ulink-init", "初始化成功");
        sendBroadcast(new Intent("com.ulink.demo.init.action").putExtra("state", true));

        // Connecting needs the stored client number and password, so it is attempted only for a
        // logged-in user; otherwise no connect is issued here.
        if (UserManager.getInstance().isLogin()) {
            ULSService.connect(UserManager.getInstance().getClientNumber(), UserManager.getInstance().getClientPwd());
        }
    }

    @Override
    public void onInitFailed(ULSReason ulsReason) {
        Log.e("onInitFailed","onInitFailed");
        SdkLogs.info("ulink-init", "初始化失败,错误码:" + ulsReason.getStateCode());
        sendBroadcast(new Intent("com.ulink.demo.init.action").putExtra("state", false).putExtra("code", ulsReason.getStateCode()));
    }

    @Override
    public void onUnInitSuccessfull() {
        Log.e("onUnInitSuccessfull","onUnInitSuccessfull");
        SdkLogs.info("ulink-init", "释放SDK成功");
        sendBroadcast(new Intent("com.ulink.demo.uninit.action"));
        // After the SDK is released, the flag is cleared so that the next onStartCommand registers
        // the listeners again. The registrations themselves are not removed here.
        this.setListener = false;
    }

}
