/*
 * Sends the user to the login screen when no one is logged in and, after a successful login,
 * connects the RongIM and ULS services and can open a target activity. One shared instance keeps
 * two values between these calls: the activity class to open and the jumpTarget flag. handleLogin
 * and startLoginRegisterUI set both before they show LoginActivity, and doSuccessRet reads them
 * afterwards. initCfg separately installs a RongIM connection listener that turns kick-off and
 * bad-token events into app-wide broadcasts.
 */
package com.cyrelin.client.account.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.MainApplication;
import com.cyrelin.client.account.LoginActivity;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.ulink.sdk.api.ULSService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class LoginRegisterCtrl {
    private  static  LoginRegisterCtrl mInstance=null;

    /**
     * Activity that doSuccessRet opens. It starts as MainActivityGroup and changes only when
     * startLoginRegisterUI gets a class, and that class stays in place for later logins.
     */
    private Class mModelClass=MainActivityGroup.class;
    /**
     * True means doSuccessRet opens mModelClass, and false means the user stays on the current
     * screen after login. doSuccessRet sets it back to true after a skipped jump, so each false
     * covers a single login.
     */
    private boolean jumpTarget=true;

    public Class getModelClass() {
        return mModelClass;
    }

    public void setModelClass(Class mModelClass) {
        this.mModelClass = mModelClass;
    }

    /**
     * Synchronized so that two threads calling this first cannot each create an instance.
     */
    public static synchronized LoginRegisterCtrl getInstance(){
        if (mInstance==null){
            mInstance=new LoginRegisterCtrl();
        }
        return  mInstance;
    }

    /**
     * Connects messaging first. If the jump is on, it then opens the target with CLEAR_TOP and
     * SINGLE_TOP, so an instance of that activity already in the task comes forward and the
     * screens above it are removed. If the jump is off, it only resets the flag for the next
     * login.
     */
    public void doSuccessRet(Context context){
        connectRongYun();
        if(jumpTarget){
            Intent intent=new Intent(context,mModelClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }else{
            jumpTarget=true;
        }
    }


    /**
     * Returns true when a user is already logged in. Otherwise it shows the login screen with
     * jumpHome as the page to open afterwards and returns false, so the caller should stop its own
     * action.
     */
    public boolean handleLogin(Context context, Class jumpHome){
        if(!UserManager.getInstance().isLogin()){
            jumpTarget=true;
            startLoginRegisterUI(context,jumpHome);
            return  false;
        }
        else return  true;
    }
    /**
     * Same check with no destination, so after login doSuccessRet leaves the user on the current
     * screen.
     */
    public boolean handleLogin(Context context){
        if (UserManager.getInstance().isLogin()){
            return  true;
        }
        else{
            jumpTarget=false;
            startLoginRegisterUI(context);
            return false;
        }
    }

    /**
     * Records the destination before it starts LoginActivity.
     */
    public void startLoginRegisterUI(Context context,Class classStart){
        mModelClass=classStart;
        jumpTarget=true;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
    public void startLoginRegisterUI(Context context){
        jumpTarget=false;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    //连接融云
    public void connectRongYun(){
        // Reads the RongIM token, uid, nickname and avatar through UserManager, and then the ULS
        // client number and password for ULSService. The user info is set and attached to outgoing
        // messages before the connect call.
        String token=UserManager.getInstance().getImRcToken();
        UserInfo userInfo=new UserInfo(String.valueOf(UserManager.getInstance().getUid()), UserManager.getInstance().getCurrentUser().getNickname(), Uri.parse(UserManager.getInstance().getAvatar()));
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        // The three callbacks only log, and nothing here retries or reports a failed connection.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("Login", "融云token错误--onTokenIncorrect");

            }
            @Override
            public void onSuccess(String s) {
                Log.d("Login", "--onSuccess融云服务器链接成功"+s);

            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("Login", "--onError连接融云失败"+errorCode);

            }});
        //连接ULS服务
        ULSService.connect(UserManager.getInstance().getClientNumber(), UserManager.getInstance().getClientPwd());


    }
    /**
     * Installs the listener only when RongIM is neither connected nor connecting, so a call made
     * while a connection is up or pending registers nothing. KICKED_OFFLINE_BY_OTHER_CLIENT and
     * TOKEN_INCORRECT each end in a broadcast, other statuses are only logged, and
     * NETWORK_UNAVAILABLE is ignored.
     */
    public  void  initCfg(){
        if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

                @Override
                public void onChanged(ConnectionStatus connectionStatus) {

                    switch (connectionStatus) {

                        case CONNECTED://连接成功。

                            LogUtil.e("LoginRegisterCtrl", "CONNECTED");
                            break;
                        case DISCONNECTED://断开连接。

                            LogUtil.e("LoginRegisterCtrl", "DISCONNECTED");
                            break;
                        case CONNECTING://连接中。

                            LogUtil.e("LoginRegisterCtrl", "CONNECTING");
                            break;
                        case NETWORK_UNAVAILABLE://网络不可用。

                            break;
                        case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                            kikedout();
                            break;
                        case TOKEN_INCORRECT:
                            tokenIsnotValid();
                            break;
                    }
                }


            });
        }
    }
    /**
     * Sends MainApplication.COMMON_BROADCAST with 1111 under "comon_broad" and a re-login message.
     * kikedout differs only in the message text, so the code value alone does not tell a receiver
     * which case happened.
     */
    private void tokenIsnotValid() {
        Intent intent = new Intent(MainApplication.COMMON_BROADCAST);
        Bundle bundle = new Bundle();
        bundle.putInt("comon_broad", 1111);
        bundle.putString("message", "登录失效，请重新登录");
        intent.putExtras(bundle);
        MainApplication.getContext().sendBroadcast(intent);
    }
    private void kikedout() {
        Intent intent = new Intent(MainApplication.COMMON_BROADCAST);
        Bundle bundle = new Bundle();
        bundle.putInt("comon_broad", 1111);
        bundle.putString("message","您的账号在其它设备登录，请重新登录");
        intent.putExtras(bundle);
        MainApplication.getContext().sendBroadcast(intent);
    }

}
