/*
 * Screen for an outgoing U-Link voice call: it reads the callee from its intent, places the call
 * through ULinkChatUI, and then reacts to call-state, connection and headset broadcasts. When the
 * SDK reports a 404 failure, it sends the callee a notice over the network and retries the call
 * every two seconds while a 60-second countdown runs; callNotifyState records where that loop
 * stands. Answer, hangup, busy and other failures update the UI, stop sounds and finish the
 * activity one second later through m_handler message 0. Going to the background zooms the UI and
 * shows a calling notification, and onDestroy unregisters the receivers and removes pending
 * runnables unless the screen was only hidden and is not finishing.
 */
package com.cyrelin.client.chat.ulinkchat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.chat.avchat.AVChatNotification;
import com.cyrelin.client.chat.avchat.AVChatProfile;
import com.cyrelin.client.chat.avchat.SoundPlayer;
import com.cyrelin.client.chat.avchat.constant.CallStateEnum;
import com.cyrelin.client.chat.model.BaseModel;
import com.cyrelin.client.network.PhoneNetwoker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.tipdialog.ChattingDialogActivity;
import com.cyrelin.client.service.floatwindow.FloatWindowService;
import com.cyrelin.client.tipdialog.TipActivity;
import com.cyrelin.client.util.HangupUtil;
import com.cyrelin.client.util.permission.MPermission;
import com.cyrelin.client.util.permission.annotation.OnMPermissionDenied;
import com.cyrelin.client.util.permission.annotation.OnMPermissionGranted;
import com.cyrelin.client.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.ULSService;
import com.ulink.sdk.api.tools.SdkLogs;

import java.io.IOException;

import okhttp3.Request;

public class ULinkChatActivity extends BaseActivity implements ULinkChatUI.ULinkChatListener {
    /**
     * Links the audio-permission request to the three annotated callbacks below, whose annotation
     * values must match it.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 113;
    /**
     * Extra keys written by start and read back by parseOutgoingIntent, so both sides use these
     * same names.
     */
    private static final String INTENT_ULINK_NUMBER = "INTENT_ULINK_NUMBER";
    private static final String INTENT_FAIRY_ID = "INTENT_FAIRY_ID";
    private static final String INTENT_FAIRY_NICK_NAME = "INTENT_FAIRY_NICK_NAME";
    private static final String INTENT_FAIRY_AVATAR = "INTENT_FAIRY_AVATAR";

    // 是否正在通话（此状态影响了onBackPressed事件的处理方式）
    private boolean isCallEstablished = false;
    // 是否为用户主动离开
    private boolean isUserFinish = false;
    /**
     * Callee data read from the launching intent; an extra that is missing leaves its field null.
     */
    private String clientNumber;
    private String fairyId;
    private String fairyNickName;
    private String fairyAvatar;

    // 通话界面
    private ULinkChatUI uLinkChatUI;
    private AVChatNotification notifier;

    private PhoneNetwoker phoneNetwoker;

    // 耳机
    private boolean open_headset = false;
    /**
     * Speaker state saved when a headset is plugged in, so unplugging turns the speaker back on
     * only if it was on before.
     */
    private boolean speakerPhoneState = false;

    // 计时结束时是否应该弹出结束通话对话框
    private boolean isPopEndTalk = false;
    /**
     * Ensures the no-money dialog opens at most once per activity, even if the hangup broadcast
     * arrives again.
     */
    private boolean isPopNoMoney = false;
    private int hangupCode;          // 挂断原因CODE


    /**
     * Set by hide and cleared in onResume; while it is true and the activity is not finishing,
     * onDestroy skips its cleanup.
     */
    private boolean moveToBack = false;

    private CountDownTimer countDownTimer;
    /**
     * Stage of the 404 retry loop: DEFAULT before any notice, SUCCESS, FAILED or RECEIVED_ERROR
     * once the last notice request has answered, and SUCCESS_OVER_TIME after the 60-second
     * countdown has run out.
     */
    private int callNotifyState = CALL_NOTIFY_STATE_DEFAULT;
    private static final int CALL_NOTIFY_STATE_DEFAULT = 0;
    private static final int CALL_NOTIFY_STATE_SUCCESS = 1;
    private static final int CALL_NOTIFY_STATE_FAILED = 2;
    private static final int CALL_NOTIFY_STATE_RECEIVED_ERROR = 3;
    private static final int CALL_NOTIFY_STATE_SUCCESS_OVER_TIME = 4;

    /**
     * Opens the call screen and passes the callee's ids, nick name and avatar as intent extras.
     */
    public static void start(Context context, String mFairyId, String clientNumber, String nickName, String avatar) {
        Intent intent = new Intent(context, ULinkChatActivity.class);
        intent.putExtra(INTENT_ULINK_NUMBER, clientNumber);
        intent.putExtra(INTENT_FAIRY_ID, mFairyId);
        intent.putExtra(INTENT_FAIRY_NICK_NAME, nickName);
        intent.putExtra(INTENT_FAIRY_AVATAR, avatar);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0 because onCreate inflates the layout and sets it itself.
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window background so that only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(null);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_ulink_chat, null);
        setContentView(rootView);
        // 注册挂断提示广播
        registerReceiver(hangupTip, new IntentFilter("endTalk"));
        // 注册通话时间不足提示广播
        registerReceiver(talkingTip, new IntentFilter(FloatWindowService.TalkingTipIntentFilter));
        // 注册ULinkBR事件
        registerULinkReceiver();
        // 请求录音权限
        requestBasicPermission();
        // 解析Intent中的数据
        parseOutgoingIntent();

        // ULinkChatUI gets this activity as its listener. If initiation fails, the activity
        // finishes without placing a call and notifier stays null, so the notifier helpers do
        // nothing.
        uLinkChatUI = new ULinkChatUI(this, rootView, this);
        if (!uLinkChatUI.initiation()) {
            finish();
        } else {
            LogUtil.log("--------------", "--------------------->>");
            // Re-registers with the manager and records the callee id before the first call
            // attempt. That attempt plays sound; retries started later from the handler pass
            // false.
            ULinkManager.getInstance().reRegister();
            ULinkManager.getInstance();
            ULinkManager.setFairyId(fairyId);
            outgoingCalling(true);
            notifier = new AVChatNotification(this);
            notifier.init(fairyId);
            notifier.setDisplayName(fairyNickName);
            isCallEstablished = false;
        }
    }


    /**
     * Returning to the foreground undoes onStop: it removes the calling notification and the UI
     * tip view, and resets moveToBack so that a later destroy cleans up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 挂断通知
        cancelCallingNotifier();
        // 移除tip view
        if (uLinkChatUI != null) {
            uLinkChatUI.removeTipView();
        }
        moveToBack = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop that does not come from finish shrinks the UI and shows the ongoing-call
        // notification.
        activeCallingNotifier();
    }

    @Override
    protected void onDestroy() {
        // A call hidden to the background that then finishes is cleared up too.
        if (!moveToBack || isFinishing()) {
            // 取消挂断通知栏
            cancelCallingNotifier();
            // 通话状态表示
            AVChatProfile.getInstance().setAVChatting(false);
            // 注销广播
            try {
                // unregisterReceiver throws for a receiver that is not registered; catching it
                // lets the sound, session, countdown and handler cleanup below still run.
                unregisterReceiver(hangupTip);
                unregisterReceiver(talkingTip);
                unregisterReceiver(br);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SoundPlayer.instance(this).stop();
            if (uLinkChatUI != null) {
                // Closes the session and cancels the countdown and the pending retry runnables, so
                // none of them run against a destroyed activity.
                uLinkChatUI.closeSessions(-1);
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCallback();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Records that the screen is closing, so the onStop that follows does not post the calling
        // notification.
        isUserFinish = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // 按返回键，如果在通话，则为缩小通话窗到通知栏，如果不在通话，则为挂断
        if (isCallEstablished) {
            if (uLinkChatUI != null) {
                uLinkChatUI.zoomUI();
            }
        } else {
            // Before the call is answered, Back hangs up the SDK call and closes the screen
            // instead of zooming.
            ULSCall.hangUp("");
            super.onBackPressed();
        }
    }

    /**
     * 请求录音权限
     */
    private void requestBasicPermission() {
        MPermission.with(this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.RECORD_AUDIO
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to MPermission, which calls the annotated method that matches the
        // request code and the outcome.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {

    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "授权失败：需要打开录音权限才能正常使用语音通话", Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionNeverAskAgain() {
        Toast.makeText(this, "授权失败：需要打开录音权限才能正常使用语音通话", Toast.LENGTH_SHORT).show();
    }

    /**
     * 注册U-Link广播
     */
    private void registerULinkReceiver() {
        IntentFilter brFilter = new IntentFilter();
        brFilter.addAction(DfineAction.Action_CallState);
        brFilter.addAction(DfineAction.Action_CallUninit);
        brFilter.addAction(DfineAction.Action_Connent);
        brFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(br, brFilter);
    }


    /**
     * 通知对端我点击通话这件事
     */
    private void callNotify() {
        // Creates the networker on first use and calls cancel on it before each new notice. Each
        // outcome stores its state and schedules a step two seconds later: after a success the
        // call is retried, and after a failure or error the notice is sent again.
        if (phoneNetwoker == null) {
            phoneNetwoker = new PhoneNetwoker();
        }
        phoneNetwoker.cancel();
        phoneNetwoker.callNoticeFairy(fairyId, new ResponseCallback(BaseModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                callNotifyState = CALL_NOTIFY_STATE_FAILED;
                // Failure and error both retry the notice and never the call, so the callee is
                // called again only once a notice has succeeded.
                m_handler.postDelayed(recallNotifyRunnable, 2000);
            }

            @Override
            public void onResponse(Object response) {
                callNotifyState = CALL_NOTIFY_STATE_SUCCESS;
                m_handler.postDelayed(outgoingCallRunnable, 2000);
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                callNotifyState = CALL_NOTIFY_STATE_RECEIVED_ERROR;
                m_handler.postDelayed(recallNotifyRunnable, 2000);
            }
        });
    }

    /**
     * 对方未接，通话失败
     */
    public void onCallFailed() {
        // Shared ending for an unanswered call, an expired countdown and a UI error: it sends a
        // missed-call message, closes the session and finishes after one second.
        SoundPlayer.instance(this).stop();
        uLinkChatUI.sendMissCall();
        uLinkChatUI.closeSessions(-1);
        m_handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 对方忙，通话失败
     */
    private void onCallFailedRefuse() {
        // Same as onCallFailed except that no missed-call message is sent.
        SoundPlayer.instance(this).stop();
        uLinkChatUI.closeSessions(-1);
        m_handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 通话建立
     */
    private void onCallEstablished() {
        // Only the first answer sets the time base, so a repeated answer broadcast does not
        // restart the call duration.
        if (uLinkChatUI.getTimeBase() == 0) {
            uLinkChatUI.setTimeBase(SystemClock.elapsedRealtime());
        }
        uLinkChatUI.onCallStateChange(CallStateEnum.AUDIO);
        uLinkChatUI.setIsCallEstablish(true);
        isCallEstablished = true;
        // An answer ends the wait for the callee that a not-found call started.
        if (countDownTimer != null) {
            // Cancelling here stops onFinish from later reporting a missed call for a call that is
            // already in progress.
            countDownTimer.cancel();
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can call the UI and
     * m_handler directly.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 监听U-Link URTC状态消息
            if (TextUtils.equals(action, DfineAction.Action_CallState)) {
                String method = intent.getStringExtra(DfineAction.TAG_Method);
                // 可以开始通话
                if (DfineAction.Method_Call_ReadyStart.equals(method)) {
                    // 对方接听
                } else if (DfineAction.Method_Call_Answer.equals(method)) {
                    onCallEstablished();
                    SoundPlayer.instance(ULinkChatActivity.this).stop();
                    // An answer turns the speaker off and sets open_headset; the headset-plug
                    // branch below acts only after that.
                    ULSCall.setSpeakerphone(false);
                    open_headset = true;
                }
                // 对方挂断
                else if (DfineAction.Method_Call_Hangup.equals(method)) {
                    SoundPlayer.instance(ULinkChatActivity.this).stop();
                    // A remote hangup removes the notification and closes the screen after one
                    // second through message 0.
                    uLinkChatUI.closeSessions(2);
                    cancelCallingNotifier();
                    m_handler.sendEmptyMessageDelayed(0, 1000);
                    // 对方开始振铃
                } else if (DfineAction.Method_Call_CalledRinging.equals(method)) {

                } else if (DfineAction.Method_Call_Alert.equals(method)) {
                    SoundPlayer.instance(ULinkChatActivity.this).play(SoundPlayer.RingerTypeEnum.RING);

                } else if (DfineAction.Method_Call_Failed.equals(method)) {

                    // A missing code extra reads as 0 and ends up in the generic failure branch.
                    int code = intent.getIntExtra(DfineAction.TAG_StatusCode, 0);
                    // Example: the first 404 in DEFAULT sends a notice and starts the 60-second
                    // countdown; if the notice succeeds, the call is retried 2 s later. Each
                    // further 404 in SUCCESS schedules another retry 2 s later, until
                    // onCallEstablished cancels the countdown or onFinish sets SUCCESS_OVER_TIME,
                    // after which a 404 ends the call as missed.
                    if (code == 404) {
                        switch (callNotifyState) {
                            case CALL_NOTIFY_STATE_DEFAULT:
                                callNotify();
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                countDownTimer = genCountDownTimer();
                                countDownTimer.start();
                                break;
                            case CALL_NOTIFY_STATE_SUCCESS:
                                m_handler.postDelayed(outgoingCallRunnable, 2000);
                                break;
                            case CALL_NOTIFY_STATE_FAILED:
                            case CALL_NOTIFY_STATE_RECEIVED_ERROR:
                                callNotify();
                                break;
                            case CALL_NOTIFY_STATE_SUCCESS_OVER_TIME:
                                onCallFailed();
                                break;
                        }
                    } else if (code == 406) {// 对方忙碌
                        onCallFailedRefuse();
                        // Sends the refuse notice with the current user's uid turned into a
                        // string, through a new local networker separate from the field that
                        // callNotify uses.
                        PhoneNetwoker phoneNetwoker = new PhoneNetwoker();
                        phoneNetwoker.sendRefuseListenNotice(UserManager.getInstance().getUid() + "", fairyId);
                    } else {
                        // 通话失败
                        onCallFailed();
                    }
                } else if (DfineAction.Method_Call_CallBack.equals(method)) {

                } else if (DfineAction.Method_Call_CancelCallBack.equals(method)) {

                }
            }
            // 监听U-Link取消回调事件
            else if (TextUtils.equals(action, DfineAction.Action_CallUninit)) {

            }
            // 耳机插拔广播
            else if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
                // A state extra of 1 means plugged in and 0 means unplugged. Plugging in saves the
                // current speaker state before turning the speaker off, so unplugging restores it
                // only when it had been on.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {
                    //关闭扬声器
                    SdkLogs.error("ulink-call", "Speaker false");
                    speakerPhoneState = ULSCall.isSpeakerphoneOn();
                    ULSCall.setSpeakerphone(false);
                    LogUtil.e("Speaker false", "Speaker false");
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset) {
                    //耳机拔出
                    SdkLogs.error("ulink-call", "headset unplug");
                    if (speakerPhoneState) {
                        SdkLogs.error("ulink-call", "Speaker true");
                        ULSCall.setSpeakerphone(true);
                    }
                }
            }
            // 连接状态监听
            else if (TextUtils.equals(action, DfineAction.Action_Connent)) {
                // The screen finishes only for a disconnect with code 722 while the SDK reports no
                // call off hook; a missing state extra counts as connected.
                boolean state = intent.getBooleanExtra("state", true);
                int code = intent.getIntExtra("code", 0);
                if (!state) {
                    if (code == 722) {
                        if (!ULSCall.checkCallOffhook()) {
                            ULinkChatActivity.this.finish();
                        }
                    }
                }
            }
            // 系统拨号广播接收事件
            else if (TextUtils.equals(action, DfineAction.Action_SystemPhoneIncomming)) {

            }
        }
    };

    /**
     * 切换到通知栏
     */
    private void activeCallingNotifier() {
        // Does nothing before a successful onCreate, when notifier is null, or once finish has
        // been called.
        if (notifier != null && !isUserFinish) {
            uLinkChatUI.zoomUI();
            notifier.activeCallingNotification(true);
        }
    }

    /**
     * 返回到本窗口
     */
    private void cancelCallingNotifier() {
        if (notifier != null) {
            notifier.activeCallingNotification(false);
        }
    }

    private Runnable recallNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            callNotify();
        }
    };
    private Runnable outgoingCallRunnable = new Runnable() {
        @Override
        public void run() {
            outgoingCalling(false);
        }
    };

    private CountDownTimer genCountDownTimer() {
        // Runs for 60 s with a 10 s tick interval; onTick is empty, so only onFinish has an
        // effect.
        return new CountDownTimer(60 * 1000, 10 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Marks the loop as timed out and removes any pending notice or call retry before
                // failing, so no retry runs after the miss is reported.
                callNotifyState = CALL_NOTIFY_STATE_SUCCESS_OVER_TIME;
                m_handler.removeCallbacks(recallNotifyRunnable);
                m_handler.removeCallbacks(outgoingCallRunnable);
                onCallFailed();
            }
        };
    }

    /**
     * 解析outgoing intent
     */
    private void parseOutgoingIntent() {
        clientNumber = getIntent().getStringExtra(INTENT_ULINK_NUMBER);
        fairyId = getIntent().getStringExtra(INTENT_FAIRY_ID);
        fairyNickName = getIntent().getStringExtra(INTENT_FAIRY_NICK_NAME);
        fairyAvatar = getIntent().getStringExtra(INTENT_FAIRY_AVATAR);
    }

    /**
     * 开始拨出
     */
    private void outgoingCalling(boolean isPlaySound) {
        // Without a network the screen closes at once. If the SDK is not connected, it reconnects
        // with the stored credentials, plays the connecting tone and places the call once after 4
        // s without checking the connection again.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (!ULSService.isConnected()) {
                LogUtil.e("没有连接上的时候尝试重连", "没有连接上的时候尝试重连");
                // 尝试重连
                ULSService.connect(UserManager.getInstance().getClientNumber(), UserManager.getInstance().getClientPwd());
                SoundPlayer.instance(this).play(SoundPlayer.RingerTypeEnum.CONNECTING);
                m_handler.postDelayed(tryToConnectULink, 4000);
            } else {
                uLinkChatUI.outGoingCalling(clientNumber, fairyId, fairyNickName, fairyAvatar, isPlaySound);
            }
        }
    }

    private Runnable tryToConnectULink = new Runnable() {
        @Override
        public void run() {
            // Delayed call attempt after a reconnect; it always runs without sound because the
            // connecting tone is already playing.
            uLinkChatUI.outGoingCalling(clientNumber, fairyId, fairyNickName, fairyAvatar, false);
        }
    };

    //    延时等待自动结束
    Handler m_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // What 0 is the delayed finish posted by every call-ending path; the runnables are
            // also posted to this handler so removeCallback can cancel them.
            switch (msg.what) {
                case 0:
                    finish();
                    break;
            }
        }
    };

    /**
     * 结束计时回调
     */
    /**
     * 通话时间不足提示：the timer says two minutes of talk time are left.
     */
    private BroadcastReceiver talkingTip = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TipActivity.start(ULinkChatActivity.this, R.mipmap.noenough, getString(R.string.custom_avchat_talking_tip));
        }
    };

    private BroadcastReceiver hangupTip = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each endTalk broadcast first hangs up through the UI and then reads the reason,
            // where a missing reason reads as 0. The no-money dialog and the end-talk tip are each
            // shown at most once.
            uLinkChatUI.onHangUp();

            hangupCode = intent.getIntExtra(HangupUtil.hangupReason, 0);
            if (hangupCode == HangupUtil.NoMoneyCode && !isPopNoMoney) {
                isPopNoMoney = true;
                ChattingDialogActivity.start(ULinkChatActivity.this, clientNumber, getString(R.string.custom_avchat_hangup_tip), getString(R.string.custom_avchat_nopay));
            }
            if (hangupCode == HangupUtil.Positive) {
            }
            if (hangupCode == HangupUtil.EndTalkCode) {
                if (!isPopEndTalk) {
                    isPopEndTalk = true;
                    TipActivity.start(ULinkChatActivity.this, R.mipmap.noenough, getString(R.string.custom_avchat_hangup_nonet_tip));
                }
            }
        }
    };

    @Override
    public void callEstablishState(boolean state) {
        // Lets the UI switch Back between zooming and hanging up by setting isCallEstablished.
        isCallEstablished = state;
    }

    @Override
    public void hide() {
        // moveToBack is set before the task moves to the back, so if onDestroy runs while the
        // screen is hidden and not finishing, it leaves the receivers and timers in place.
        moveToBack = true;
        moveTaskToBack(true);
    }

    @Override
    public void uiExit() {
        finish();
    }

    @Override
    public void exitWithError() {
        // A UI error ends the call the same way as an unanswered call.
        onCallFailed();
    }

    private void removeCallback() {
        // Removes the three retry runnables from m_handler; onDestroy calls this in its cleanup.
        m_handler.removeCallbacks(recallNotifyRunnable);
        m_handler.removeCallbacks(outgoingCallRunnable);
        m_handler.removeCallbacks(tryToConnectULink);
    }
}
