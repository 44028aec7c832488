/*
 * Starts a voice call to one receiver after asking the server how much talk time the caller has
 * left. call() needs a logged-in user and shows a spinner while PhoneNetwoker queries the time.
 * dealWith then picks one of three outcomes: a top-up dialog, a warning dialog, or the call screen
 * directly. callNow skips the login check and the dialogs and goes to the call screen once the
 * server answers.
 */
package com.cyrelin.client.util;

import android.content.Context;
import android.widget.Toast;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.chat.model.PhoneInfo;
import com.cyrelin.client.chat.model.PhoneInfoEntity;
import com.cyrelin.client.chat.ulinkchat.ULinkChatActivity;
import com.cyrelin.client.network.PhoneNetwoker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.tipdialog.ChatDialogActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;

import okhttp3.Request;

public class CallPhoneUtil{
    private String receiverId;

    private String avatar;

    private String nickname;

    private Context mContext;

    private PhoneNetwoker mPhoneNetworker;

    /**
     * 保留时间限制，5分钟
     * */
    public final static long TimeLimit = 300;

    /**
     * Private so that every instance has a receiver id, a context and a networker.
     */
    private CallPhoneUtil(){}

    public CallPhoneUtil(String receiverId, Context context){
        this.receiverId = receiverId;
        mContext = context;
        mPhoneNetworker = new PhoneNetwoker();
    }

    /**
     * The receiver's avatar and nickname are shown by the dialog and the call screen.
     */
    public CallPhoneUtil(String receiverId, String avatar, String nickname, Context context){
        this(receiverId, context);
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public void call(){
        // A logged-out user is sent to the login flow, and no query is made.
        if(!UserManager.getInstance().isLogin()){
            LoginRegisterCtrl.getInstance().handleLogin(mContext);
            return;
        }
        if(YQCacheUtil.getAccount() == null || mPhoneNetworker == null || receiverId == null){
            Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
            return;
        }
        // Every callback below dismisses this spinner before doing anything else.
        final KProgressHUD hud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();

        mPhoneNetworker.queryRemainingTime(YQCacheUtil.getAccount(), receiverId, new ResponseCallback(PhoneInfoEntity.class){
            @Override
            public void onFailure(Request request, IOException e) {
                hud.dismiss();
                Toast.makeText(mContext, mContext.getString(R.string.custom_avchat_connected_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {
                hud.dismiss();
                PhoneInfoEntity infoEntity = (PhoneInfoEntity)response;
                PhoneInfo info = infoEntity.getData();
                dealWith(info);
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                hud.dismiss();
                Toast.makeText(mContext,description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dealWith(PhoneInfo info){
        // The remaining time is saved in MainApplication before any branch runs, so it is set even
        // when only a dialog opens.
        MainApplication.setRemainTime(info.getTalktime());
        // Talk time is in seconds, as the division by 60 for minutes below shows, so TimeLimit's
        // 300 is five minutes. Above 300, the call screen opens at once.
        if(info.getTalktime() <= TimeLimit){
            // The cost divided by 100 is passed to the dialog as its unit text.
            String unit = String.valueOf(info.getCost()/100);
            String leftTime;
            // Up to 10 seconds gives a dialog saying no call can start, with skip and top-up
            // buttons and a last argument of false. From 11 to 300 the dialog shows whole minutes
            // left, for example 150 gives 2, with a button to try the call and a last argument of
            // true.
            if(info.getTalktime() <= 10){
                leftTime = "您的余额不足,无法向TA发起通话\n请前往充值后和TA尽情畅聊";
                ChatDialogActivity.start(mContext, unit, leftTime, "暂不充值", "马上充值",  receiverId, info.getClientNumber(), nickname, avatar, false);
            }else {
                leftTime = "您的当前余额只能和TA通话" + String.valueOf(info.getTalktime() / 60) + "分钟\n"
                        + " 充值" + mContext.getString(R.string.app_money) + "可以延长畅聊时间哦";
                ChatDialogActivity.start(mContext, unit, leftTime, "先聊聊看", "马上充值", receiverId, info.getClientNumber(), nickname, avatar, true);
            }
        }else{
            ULinkChatActivity.start(mContext, receiverId, info.getClientNumber(), nickname, avatar);
        }
    }

    /**
     * Calls the receiver at once, whatever the talk time left (the older call dialog's "go on"):
     * the server only tells the receiver's call number.
     */
    public static void callNow(final Context context, final String receiverId) {
        // There is no login check or spinner here, and nickname and avatar reach the call screen
        // as null.
        new PhoneNetwoker().queryRemainingTime(YQCacheUtil.getAccount(), receiverId, new ResponseCallback(PhoneInfoEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(context, context.getString(R.string.custom_avchat_connected_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {
                PhoneInfo info = ((PhoneInfoEntity) response).getData();
                // The remaining time is still stored, as in dealWith.
                MainApplication.setRemainTime(info.getTalktime());
                ULinkChatActivity.start(context, receiverId, info.getClientNumber(), null, null);
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
