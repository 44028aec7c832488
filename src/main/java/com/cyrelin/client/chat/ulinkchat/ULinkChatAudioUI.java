/*
 * Drives the audio-call screen inside a given root view, switching its widgets between the
 * outgoing, incoming and connected layouts as ULinkChatUI reports each CallStateEnum value. Views
 * are looked up lazily and once, the first time an audio-mode state arrives, so every show helper
 * depends on that lookup having run. Button taps and toggle changes all end in onClick, which maps
 * the view id to a ULinkChatUIListener action. Once connected, the call timer runs through
 * FloatWindowService, and its "phone_time" broadcasts fill the timer text until closeSession stops
 * the service and unregisters the receiver.
 */
package com.cyrelin.client.chat.ulinkchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.chat.avchat.constant.CallStateEnum;
import com.cyrelin.client.chat.avchat.widgets.ToggleListener;
import com.cyrelin.client.chat.avchat.widgets.ToggleState;
import com.cyrelin.client.chat.avchat.widgets.ToggleView;
import com.cyrelin.client.service.floatwindow.FloatWindowService;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.util.YQCacheUtil;
import com.cyrelin.client.view.CircleImageView;
import com.netease.nim.uikit.ImageLoaderKit;
import com.squareup.picasso.Picasso;

public class ULinkChatAudioUI implements View.OnClickListener, ToggleListener {

    private View rootView; //音频布局
    private Button zoomButton; //缩小
    private CircleImageView avatarImageview;
    private TextView nickView;
    private LinearLayout chattimeLayout; //时间布局
    private TextView mTimeView; //时间
    private TextView waitingView; //悬浮 连接中
    private TextView tipView; //悬浮 提示文字，连接中/免费通话

    private LinearLayout sendflowerlayout; //免提/送花 布局
    private ToggleView handfreeToggle; //免提
    private ToggleView sendFlowerToggle; //送花

    // 挂断
    private LinearLayout ll_sdk_bottom;
    private Button btn_sdk_hangup;

    // 挂断/接听
    private LinearLayout ll_b_bottom;
    private Button btn_b_hangup;
    private Button btn_b_receive;

    private ULinkChatUIListener listener;
    private ULinkChatUI manager;

    /**
     * Set only at the end of findViews; closeSession checks it because the toggles stay null until
     * the lookup has run.
     */
    private boolean init = false; // 判断是否 findViews;
    private String fairyNickName;
    private String fairyAvatar;
    /**
     * Non-null exactly while setTime has started the timer service and registered timeUpdate, so
     * closeSession uses it to decide whether both need undoing.
     */
    private Intent mIntent;

    public ULinkChatAudioUI(View root, ULinkChatUIListener listener, ULinkChatUI manager) {
        this.rootView = root;
        this.listener = listener;
        this.manager = manager;
    }

    public void setNickNameAndAvatar(String nikeName, String avatar) {
        this.fairyNickName = nikeName;
        this.fairyAvatar = avatar;
    }

    /**
     * 状态变化，需要更新UI
     *
     * @param state
     */
    public void onCallStateChange(CallStateEnum state) {
        // The lookup runs before the switch because every case below touches view fields that stay
        // null until findViews has filled them.
        if (CallStateEnum.isAudioMode(state)) {
            // 这里一定要在audio mode时调用
            findViews();
        }

        switch (state) {
            case OUTGOING_AUDIO_CALLING:
                showZoomButton(false);
                showProfile();
                showFlowerlayout(false);
                showWaitingView(true);
                showTip(R.string.custom_avchat_connecting_tip);
                break;
            case INCOMING_AUDIO_CALLING:    // 设置被叫接听界面
                showZoomButton(false);
                showProfile();
                showWaitingView(false);
                showFlowerlayout(false);
                // Only the incoming case sets the bottom bars: the answer/hang-up pair is shown
                // and the single hang-up bar is hidden; the other cases leave whatever visibility
                // the layout already has.
                ll_b_bottom.setVisibility(View.VISIBLE);
                ll_sdk_bottom.setVisibility(View.GONE);
                break;
            case AUDIO:
                showZoomButton(true);
                showProfile();
                showWaitingView(false);
                showTip(R.string.custom_avchat_cennected_tip);
                showFlowerlayout(true);
                setTime(true);
                break;
            default:
                break;
        }

        // Runs for every state, so a non-audio state falls through the default case and hides the
        // whole root with GONE.
        setRoot(CallStateEnum.isAudioMode(state));
    }

    /**
     * root
     *
     * @param state
     */
    private void setRoot(boolean state) {
        rootView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * 缩小按钮
     *
     * @param isShow
     */
    private void showZoomButton(boolean isShow) {
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does not
        // shift between states; the other show helpers do the same.
        zoomButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * findViews
     */
    private void findViews() {
        // Makes repeated audio-mode state changes cheap and keeps the ToggleViews from being
        // rebuilt, which would reset them to OFF.
        if (init || rootView == null) {
            return;
        }
        // 缩小
        zoomButton = (Button) rootView.findViewById(R.id.button_avchat_customui_zoom);
        zoomButton.setOnClickListener(this);
        // 头像昵称
        avatarImageview = (CircleImageView) rootView.findViewById(R.id.iv_avchat_customui_headavatar);
        nickView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_nickname);
        // 时间布局
        chattimeLayout = (LinearLayout) rootView.findViewById(R.id.timelayout_avchat_customui);
        mTimeView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_timer);
        // 悬浮 连接中
        waitingView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_waiting);
        // 悬浮 连接中提示/通话免费
        tipView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_tip);
        // 送花/免提布局
        sendflowerlayout = (LinearLayout) rootView.findViewById(R.id.sendflower_layout_avchat_customui);
        // 免提
        View toggle = sendflowerlayout.findViewById(R.id.ll_avchat_customui_handfree);
        // Both toggles start OFF and report back to this class through toggleOn and toggleOff.
        handfreeToggle = new ToggleView(toggle, ToggleState.OFF, ULinkChatAudioUI.this);
        // 送花
        View toggle2 = sendflowerlayout.findViewById(R.id.ll_avchat_customui_sendflower);
        sendFlowerToggle = new ToggleView(toggle2, ToggleState.OFF, ULinkChatAudioUI.this);
        // 挂断
        ll_sdk_bottom = (LinearLayout) rootView.findViewById(R.id.ll_avchat_sdk_bottom);
        btn_sdk_hangup = (Button) (ll_sdk_bottom.findViewById(R.id.button_avchat_customui_sdk_hangup));
        btn_sdk_hangup.setOnClickListener(this);
        // 挂断/接听
        ll_b_bottom = (LinearLayout) rootView.findViewById(R.id.ll_avchat_custom_b_bottom);
        btn_b_hangup = (Button) (ll_b_bottom.findViewById(R.id.button_avchat_customui_b_hangup));
        btn_b_receive = (Button) (ll_b_bottom.findViewById(R.id.button_avchat_customui_b_receive));
        btn_b_hangup.setOnClickListener(this);
        btn_b_receive.setOnClickListener(this);

        init = true;
    }

    /**
     * onClick - 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The two toggle cases use the ids of the layouts handed to the ToggleViews in findViews.
        // The receive button has a listener but no case here, so a tap on it does nothing in this
        // method.
        switch (view.getId()) {
            case R.id.ll_avchat_customui_handfree:     // 免提
                listener.toggleSpeaker();
                break;
            case R.id.ll_avchat_customui_sendflower:     // 送花
                listener.sendFlower();
                break;
            case R.id.button_avchat_customui_zoom:     // 缩放
                listener.zoomUI();
                break;
            case R.id.button_avchat_customui_sdk_hangup: // 挂断
            case R.id.button_avchat_customui_b_hangup:
                listener.onHangUp();
                break;
        }
    }

    /**
     * ToggleView 状态变化
     *
     * @param v
     */
    @Override
    public void toggleOn(View v) {
        // Both directions forward to onClick, so every toggle change triggers the action again;
        // for example, the speaker is flipped whether the toggle turns on or off.
        onClick(v);
    }

    @Override
    public void toggleOff(View v) {
        onClick(v);
    }

    @Override
    public void toggleDisable(View v) {
    }

    /**
     * 显示头像
     */
    private void showProfile() {
        // The avatar is loaded as a thumbnail only when its URI passes the validity check; the
        // nickname is set in every case.
        manager.getFairyId();
        if (ImageLoaderKit.isImageUriValid(fairyAvatar))
            Picasso.with(MainApplication.getContext())
                    .load(AliyunPictureUtil.loadThumb(fairyAvatar))
                    .into(avatarImageview);
        nickView.setText(fairyNickName);
    }

    /**
     * 等待接通画面
     *
     * @param isShow
     */
    private void showWaitingView(boolean isShow) {
        waitingView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 悬浮 提示文字，连接中/免费通话
     */
    private void showTip(int id) {
        tipView.setText(id);
    }

    /**
     * 送花/免提
     *
     * @param isShow
     */
    private void showFlowerlayout(boolean isShow) {
        sendflowerlayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 计时
     *
     * @param isShow
     */
    private void setTime(boolean isShow) {
        // Called only from the AUDIO case, which means once the call is connected.
        chattimeLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        // 停止began的计时
        YQCacheUtil.getContext().sendBroadcast(new Intent("BROADCAST_STOP_C_TIMER"));
        // 开始计时
        mIntent = new Intent(MainApplication.getContext(), FloatWindowService.class);
        MainApplication.getContext().startService(mIntent);
        // Registered on the application context, the same context closeSession later uses to
        // unregister, so the pair matches.
        MainApplication.getContext().registerReceiver(timeUpdate, new IntentFilter("phone_time"));

    }

    private BroadcastReceiver timeUpdate = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            Bundle bundle = intent.getExtras();
            // The timer text is the "phoneTime_string" extra carried by each "phone_time"
            // broadcast.
            mTimeView.setText(bundle.getString("phoneTime_string"));
        }
    };

    /**
     * 退出时调用
     *
     * @param exitCode
     */
    public void closeSession(int exitCode) {
        // Without the view lookup there is no timer or toggle to clean up, so it returns early.
        if (!init) {
            return;
        }
        // Guarded by mIntent, so a call that never reached AUDIO does not unregister a receiver it
        // never registered, and a second call here does nothing.
        if (null != mIntent) {
            MainApplication.getContext().stopService(mIntent);
            MainApplication.getContext().unregisterReceiver(timeUpdate);
            mIntent = null;
        }
        sendFlowerToggle.disable(true);
        handfreeToggle.disable(true);
    }

    public void offSendFlowerButton() {
        // Used by ULinkChatUI when the flower dialog is dismissed, to return the toggle to OFF.
        sendFlowerToggle.toggle(ToggleState.OFF);
    }
}
