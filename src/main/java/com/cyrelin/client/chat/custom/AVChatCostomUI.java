/*
 * Runs a custom audio-call screen inside a root view it is given, showing or hiding the profile,
 * tips, waiting text, timer and controls as the call state changes. onCallStateChange binds the
 * views once through findViews when the state is in audio mode, adjusts the widgets for the state,
 * then shows the root in audio mode and hides it otherwise. Clicks and toggle callbacks all go
 * through onClick, which hands each action to the listener or to HangupUtil. When the call
 * connects, setTime starts a float-window service and registers a receiver whose phone_time
 * broadcasts update the timer. closeSession stops that service, unregisters the receiver and
 * disables the toggles.
 */
package com.cyrelin.client.chat.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.chat.avchat.AVChatUI;
import com.cyrelin.client.chat.avchat.AVChatUIListener;
import com.cyrelin.client.chat.avchat.constant.CallStateEnum;
import com.cyrelin.client.chat.avchat.widgets.ToggleListener;
import com.cyrelin.client.chat.avchat.widgets.ToggleState;
import com.cyrelin.client.chat.avchat.widgets.ToggleView;
import com.cyrelin.client.service.floatwindow.FloatWindowService;
import com.cyrelin.client.util.HangupUtil;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class AVChatCostomUI implements View.OnClickListener, ToggleListener {
    private View rootView;


    private HeadImageView avatarImageview;
    private TextView nickView;
    private Button zoomButton;

    private TextView waitingView;
    private TextView tipView;


    private LinearLayout chattimeLayout;

    private LinearLayout sendflowerlayout;

    private ToggleView handfreeToggle;
    private ToggleView sendFlowerToggle;

    private LinearLayout ll_b_bottom, ll_sdk_bottom;
    private Button btn_sdk_hangup, btn_b_hangup, btn_b_receive;


    /**
     * Parallel arrays indexed by network grade 0 to 3: entry n of each gives the icon and the
     * label for grade n.
     */
    private static final int[] NETWORK_GRADE_DRAWABLE = {
            R.drawable.network_grade_0,
            R.drawable.network_grade_1,
            R.drawable.network_grade_2,
            R.drawable.network_grade_3};

    private static final int[] NETWORK_GRADE_LABEL = {
            R.string.avchat_network_grade_0,
            R.string.avchat_network_grade_1,
            R.string.avchat_network_grade_2,
            R.string.avchat_network_grade_3};


    /**
     * Set only after findViews has bound every view. It stops findViews from binding twice and
     * keeps closeSession away from toggles that were never created.
     */
    private boolean init = false;

    private AVChatUI manager;

    private AVChatUIListener listener;


    private TextView mTimeView;

    public AVChatCostomUI(View view, AVChatUIListener listener, AVChatUI manager) {
        this.rootView = view;
        this.listener = listener;
        this.manager = manager;

    }


    /**
     * The cases below dereference view fields, so they depend on findViews having bound them on
     * this call or an earlier one.
     */
    public void onCallStateChange(CallStateEnum state) {
        if (CallStateEnum.isAudioMode(state)) {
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
            case INCOMING_AUDIO_CALLING:
                showZoomButton(false);
                showProfile();
                showWaitingView(false);
                showFlowerlayout(false);

                // Only the incoming state switches to the receive and hang-up pair. Other states
                // leave both bottom bars as they were.
                ll_b_bottom.setVisibility(View.VISIBLE);
                ll_sdk_bottom.setVisibility(View.GONE);
                break;
            case AUDIO:
                showZoomButton(true);
                showProfile();
                showWaitingView(false);
                showTip(R.string.custom_avchat_cennected_tip);
                showFlowerlayout(true);


                // Entering the connected state starts the timer service and its receiver.
                // closeSession undoes both.
                setTime(true);
                break;
            default:
                break;
        }
        setRoot(CallStateEnum.isAudioMode(state));
    }


    private void findViews() {
        if (init) {
            return;
        }
        // Returning here leaves init false, so a later call tries to bind again.
        if (rootView == null) {
            return;
        }

        zoomButton = (Button) rootView.findViewById(R.id.button_avchat_customui_zoom);
        zoomButton.setOnClickListener(this);

        avatarImageview = (HeadImageView) rootView.findViewById(R.id.iv_avchat_customui_headavatar);
        nickView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_nickname);
        chattimeLayout = (LinearLayout) rootView.findViewById(R.id.timelayout_avchat_customui);
        mTimeView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_timer);

        waitingView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_waiting);
        tipView = (TextView) rootView.findViewById(R.id.tv_avchat_customui_tip);

        sendflowerlayout = (LinearLayout) rootView.findViewById(R.id.sendflower_layout_avchat_customui);
        // Both toggle rows are looked up inside the flower layout, so they must be its children.
        // Each toggle starts OFF and reports back to this object.
        View handfreeView = sendflowerlayout.findViewById(R.id.ll_avchat_customui_handfree);
        handfreeToggle = new ToggleView(handfreeView, ToggleState.OFF, this);

        View sendflowerView = sendflowerlayout.findViewById(R.id.ll_avchat_customui_sendflower);
        sendFlowerToggle = new ToggleView(sendflowerView, ToggleState.OFF, this);


        ll_sdk_bottom = (LinearLayout) rootView.findViewById(R.id.ll_avchat_sdk_bottom);
        btn_sdk_hangup = (Button) ll_sdk_bottom.findViewById(R.id.button_avchat_customui_sdk_hangup);
        btn_sdk_hangup.setOnClickListener(this);

        ll_b_bottom = (LinearLayout) rootView.findViewById(R.id.ll_avchat_custom_b_bottom);
        btn_b_hangup = (Button) ll_b_bottom.findViewById(R.id.button_avchat_customui_b_hangup);
        btn_b_receive = (Button) ll_b_bottom.findViewById(R.id.button_avchat_customui_b_receive);
        btn_b_hangup.setOnClickListener(this);
        btn_b_receive.setOnClickListener(this);


        init = true;
    }


    private void setRoot(boolean show) {
        rootView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE keeps the button's layout space, unlike setRoot, which uses GONE.
     */
    private void showZoomButton(boolean show) {
        zoomButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showProfile() {
        String account = manager.getAccount();
        avatarImageview.loadBuddyAvatar(account);
        nickView.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));
    }

    private void showWaitingView(boolean show) {
        waitingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showTip(int strId) {
        tipView.setText(strId);
    }

    private void showFlowerlayout(boolean show) {
        sendflowerlayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTime(boolean show) {
        chattimeLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Kept in a field so closeSession can stop the same service and can tell that the receiver
        // was registered.
        mIntent = new Intent(MainApplication.getContext(), FloatWindowService.class);
        MainApplication.getContext().startService(mIntent);

        MainApplication.getContext().registerReceiver(timeUpdate, new IntentFilter("phone_time"));



    }

    /**
     * Copies the phoneTime_string extra of each phone_time broadcast straight into the timer text.
     * It is active only while registered, between setTime and closeSession.
     */
    private BroadcastReceiver timeUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            mTimeView.setText(intent.getExtras().getString("phoneTime_string"));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avchat_customui_handfree:
                listener.toggleSpeaker();
                break;
            case R.id.ll_avchat_customui_sendflower:
                listener.sendFlower();
                break;
            case R.id.button_avchat_customui_zoom:
                listener.zoomUI();
                break;
            case R.id.button_avchat_customui_b_receive:
                listener.onReceive();
                break;
            case R.id.button_avchat_customui_b_hangup:
                listener.onHangUp();
                break;
            case R.id.button_avchat_customui_sdk_hangup:

                // Once the manager's call-established flag is set, hang-up goes through HangupUtil
                // with Positive. Before that, the listener handles it, just as it does for the
                // incoming hang-up button.
                if (manager.isCallEstablish.get()) {
                    HangupUtil.hangUp(MainApplication.getContext(), HangupUtil.Positive);
                } else
                    listener.onHangUp();
                break;
            default:
                break;
        }
    }


    /**
     * Both toggle directions pass the view to onClick, which acts on its id. A handfree toggle
     * therefore calls toggleSpeaker whether it turns on or off.
     */
    @Override
    public void toggleOn(View v) {
        onClick(v);
    }

    @Override
    public void toggleOff(View v) {
        onClick(v);
    }

    @Override
    public void toggleDisable(View v) {
        //do nothing yet
    }

    private Intent mIntent;

    /**
     * Does nothing before findViews has run. The service is stopped and the receiver unregistered
     * only if setTime ran. Clearing mIntent keeps a repeat call from unregistering twice, which
     * Android rejects with an exception. The toggles are disabled on every call.
     */
    public void closeSession(int endType) {

        if (init) {
            if (mIntent != null) {
                MainApplication.getContext().stopService(mIntent);
                MainApplication.getContext().unregisterReceiver(timeUpdate);
                mIntent = null;
            }


            sendFlowerToggle.disable(true);
            handfreeToggle.disable(true);

        }

    }

}
