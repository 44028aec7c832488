/*
 * Controls one outgoing audio call through the ULink SDK and acts as the listener behind
 * ULinkChatAudioUI's buttons. initiation must run first, because it creates the audio UI, passing
 * itself as both listener and manager. outGoingCalling then stores the peer details, updates the
 * UI and dials. Hang-up and exit paths meet in closeSessions, which tears down the UI timer, shows
 * a toast for the exit code, clears the connected flag, notifies the ULinkChatListener and removes
 * the floating tip view and the flower dialog. The caller marks the call as connected through
 * setIsCallEstablish, and that flag decides both the hang-up code and whether the "call finished"
 * toast appears.
 */
package com.cyrelin.client.chat.ulinkchat;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyrelin.client.R;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.chat.avchat.AVChatProfile;
import com.cyrelin.client.chat.avchat.SoundPlayer;
import com.cyrelin.client.chat.avchat.constant.CallStateEnum;
import com.cyrelin.client.fairy.flower.FlowerDlg;
import com.cyrelin.client.network.PhoneNetwoker;
import com.cyrelin.client.service.floatwindow.TipViewController;
import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.sub.ULSCallType;

import java.util.concurrent.atomic.AtomicBoolean;

public class ULinkChatUI implements ULinkChatUIListener {
    private static final String MISSED_CALL_PUSH_CONTENT = "您有未接听的来电";
    private static final String MISSED_CALL_JSON_OPTION = "{\"needPushNick\":false}";
    private static final String MISSED_CALL_JSON_BODY = "{\"type\":202}";

    private ULinkChatAudioUI uLinkChatCostomUI;
    private FlowerDlg dlg; //发花
    private final ULinkChatUI.ULinkChatListener uLinkChatListener;

    private Context mContext;

    private View root;
    private TipViewController mTipViewController;

    private String fairyId;
    private String clientNumber;
    private String fairyNickName;
    private String fairyAvatar;

    private long timeBase = 0;
    /**
     * Read by onHangUp and showQuitToast, and reset to false by closeSessions.
     */
    public AtomicBoolean isCallEstablish = new AtomicBoolean(false);

    public interface ULinkChatListener {
        void callEstablishState(boolean callEstablish);

        void exitWithError();

        void uiExit();

        void hide();
    }

    public ULinkChatUI(Context context, View root, ULinkChatUI.ULinkChatListener listener) {
        this.mContext = context;
        this.root = root;
        this.uLinkChatListener = listener;
    }

    /**
     * isCallEstablish 是否已接通
     *
     * @param isCallEstablish
     */
    public void setIsCallEstablish(boolean isCallEstablish) {
        this.isCallEstablish.set(isCallEstablish);
    }

    /**
     * 初始化界面
     */
    public boolean initiation() {
        // Marks an audio chat as active; ULinkManager clears the same flag on hang-up and on call
        // finish.
        AVChatProfile.getInstance().setAVChatting(true);
        this.uLinkChatCostomUI = new ULinkChatAudioUI(root, this, this);
        return true;
    }

    /**
     * 开始连接
     */
    public void outGoingCalling(String account, String fairyId, String fairyNickName, String fairyAvatar, boolean isPlaySound) {
        this.clientNumber = account;
        this.fairyId = fairyId;
        this.fairyNickName = fairyNickName;
        this.fairyAvatar = fairyAvatar;
        if (isPlaySound) { //播放连接中铃声
            SoundPlayer.instance(mContext).play(SoundPlayer.RingerTypeEnum.CONNECTING);
        }
        uLinkChatCostomUI.setNickNameAndAvatar(fairyNickName, fairyAvatar);
        // The UI is switched to the connecting layout before dialing, so it is already showing if
        // dial fails and exitWithError runs.
        onCallStateChange(CallStateEnum.OUTGOING_AUDIO_CALLING);
        ULSCall.setSpeakerphone(true);
        // The attached data is the user id and nickname joined by '#', for example uid 1001 and
        // nickname "nick" give "1001#nick".
        String m_attData = UserManager.getInstance().getUid() + "#" + UserManager.getInstance().getCurrentUser().getNickname();

        try {
            ULSCall.dial(mContext, ULSCallType.P2P, clientNumber, m_attData);
        } catch (Exception e) {
            // Any exception from dial is reported through exitWithError only, with no hang-up and
            // no session cleanup here.
            if (uLinkChatListener != null)
                uLinkChatListener.exitWithError();
        }
    }

    /**
     * 挂电话
     *
     * @param exitCode
     */
    private void hangUp(int exitCode) {
        // Only codes 2, 19 and 20 also hang up the SDK call; any other code only cleans up
        // locally. The ringing sound is stopped after the cleanup.
        if (exitCode == 2 || exitCode == 19 || exitCode == 20)
            ULSCall.hangUp("");
        closeSessions(exitCode);
        SoundPlayer.instance(mContext).stop();
    }

    /**
     * 通话结束，退出 - hangUp 被调用
     *
     * @param exitCode
     */
    public void closeSessions(int exitCode) {
        if (uLinkChatCostomUI != null) {
            uLinkChatCostomUI.closeSession(exitCode);
        }
        // The toast must come before isCallEstablish is cleared, because codes 0 and 2 show the
        // "call finished" text only while the flag is still true.
        showQuitToast(exitCode);

        isCallEstablish.set(false);
        if (uLinkChatListener != null) {
            uLinkChatListener.callEstablishState(false);
            uLinkChatListener.uiExit();
        }
        if (mTipViewController != null) {
            // The dismiss handler is detached and the field nulled, so the next zoomUI builds a
            // fresh floating view.
            mTipViewController.setViewDismissHandler(null);
            mTipViewController.removePoppedViewAndClear();
            mTipViewController = null;
        }
        // Dismissing here also fires the dismiss listener set in sendFlower, which turns the
        // flower toggle back off.
        if (dlg != null && dlg.isShowing())
            dlg.dismiss();
    }

    /**
     * 退出提示
     *
     * @param exitCode
     */
    public void showQuitToast(int exitCode) {
        switch (exitCode) {
            case 6:
                Toast.makeText(mContext, R.string.avchat_peer_busy, Toast.LENGTH_SHORT).show();
                break;
            case 12:
                Toast.makeText(mContext, R.string.avchat_local_protocol_low_version, Toast.LENGTH_SHORT).show();
                break;
            case 13:
                Toast.makeText(mContext, R.string.avchat_peer_protocol_low_version, Toast.LENGTH_SHORT).show();
                break;
            case 14:
                Toast.makeText(mContext, R.string.avchat_invalid_channel_id, Toast.LENGTH_SHORT).show();
                break;
            case 21:
                Toast.makeText(mContext, R.string.avchat_local_call_busy, Toast.LENGTH_SHORT).show();
                break;
            case 2:
            case 0:
                // For example, hanging up a connected call gives hangUp(2), which reaches this
                // case with the flag still true and shows the toast; hanging up before connecting
                // uses code 20, which matches no case and shows no toast.
                if (isCallEstablish.get()) { // 已经接通的被挂断，才提示通话结束
                    Toast.makeText(mContext, R.string.avchat_call_finish, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
            case 8:
            case 10:
                Toast.makeText(mContext, R.string.avchat_net_error_then_quit, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 状态变化，需要更新UI
     *
     * @param state
     */
    public void onCallStateChange(CallStateEnum state) {
        uLinkChatCostomUI.onCallStateChange(state);
    }

    public String getFairyId() {
        return fairyId != null ? fairyId : null;
    }

    public long getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }

    @Override
    public void onHangUp() {
        // The code passed on depends on whether the call was connected; both 2 and 20 make hangUp
        // end the SDK call.
        if (isCallEstablish.get()) {
            hangUp(2);
        } else {
            Log.d("kkkkkk", "onHangUp");
            hangUp(20);
        }
    }

    @Override
    public void toggleSpeaker() {
        // Flips the SDK's current speaker state and does not read the toggle's own state.
        ULSCall.setSpeakerphone(!ULSCall.isSpeakerphoneOn());
    }

    @Override
    public void sendFlower() {
        // A new dialog is built on every tap and replaces the stored reference, so closeSessions
        // only sees the latest one.
        dlg = new FlowerDlg(mContext, R.style.DialogFull, fairyId);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.e("FlowerDlg", "onCancel");
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e("FlowerDlg", "onDismiss");
                uLinkChatCostomUI.offSendFlowerButton();
            }
        });
        dlg.show();
    }

    @Override
    public void zoomUI() {
        // The screen is hidden on every tap, but the floating view is created only when none
        // exists.
        uLinkChatListener.hide();
        if (mTipViewController != null)
            return;
        mTipViewController = new TipViewController(mContext.getApplicationContext(), "00:00");
        mTipViewController.setViewDismissHandler(new TipViewController.ViewDismissHandler() {
            @Override
            public void onViewDismiss() {
                // Clearing the field when the floating view is dismissed lets a later zoomUI show
                // it again.
                mTipViewController = null;
            }
        });
        mTipViewController.show();
    }

    public void removeTipView() {
        if (mTipViewController != null) {
            mTipViewController.removePoppedViewAndClear();
        }
    }

    public void sendMissCall() {
        // The notice carries the current user's id as a string and the peer id set in
        // outGoingCalling.
        new PhoneNetwoker().sendMissCallNotice(UserManager.getInstance().getUid() + "", fairyId);
    }
}
