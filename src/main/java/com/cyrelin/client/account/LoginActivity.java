/*
 * Login screen offering WeChat, QQ and Weibo sign-in through the UMeng share SDK, plus links to
 * phone login, registration and a user agreement. A third-party login runs in two SDK steps. A tap
 * calls doOauthVerify, umAuthListener receives the authorization and asks for platform info, and
 * umAuthMesListener parses that info into an access token and openid. handleThirdPartyLogin then
 * sends these to the server through AccountNetWorker. A successful reply saves the user and closes
 * this screen, while one error code opens RegisterInfoActivity with the parsed data.
 * onActivityResult forwards results to the SDK so these callbacks can arrive.
 */
package com.cyrelin.client.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.model.entity.UserEntity;
import com.cyrelin.client.network.AccountNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.util.oauth.QQOauthUtil;
import com.cyrelin.client.util.oauth.SinaOauthUtil;
import com.cyrelin.client.util.oauth.WeixinOauthUtil;
import com.cyrelin.client.util.permission.MPermission;
import com.cyrelin.client.util.permission.annotation.OnMPermissionDenied;
import com.cyrelin.client.util.permission.annotation.OnMPermissionGranted;
import com.cyrelin.client.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;

public class LoginActivity extends BaseActivity {

    //basic需要的权限
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;

    /**
     * Filled by LoginActivity$$ViewBinder, which also wires each view's click to the method of the
     * same name. They are unset until binding and null again after unbind.
     */
    @BindView(R.id.iv_close) ImageView close;
    @BindView(R.id.tv_wechat_login) TextView wechat_login;
    @BindView(R.id.tv_qq_login) TextView qq_login;
    @BindView(R.id.tv_weibo_login) TextView weibo_login;
    @BindView(R.id.tv_mobile_login) TextView mobile_login;
    @BindView(R.id.tv_phone_register) TextView phone_register;
    @BindView(R.id.tv_user_protocol) TextView user_protocol;

    /**
     * Weibo token key that umAuthListener checks alongside access_token.
     */
    private final String SINA_ACCESS_KEY = "access_key";
    private UMShareAPI mShareAPI = null;
    /**
     * Set in umAuthListener's Weibo branch and read later by umAuthMesListener to fill a missing
     * access_token, so it carries state between the two SDK steps. It stays null if neither key
     * was in the authorization data.
     */
    private String sinaAccessToken;
    /**
     * Holds the most recently shown agreement dialog so its confirm button and onDestroy can
     * dismiss it. Each tap on the agreement link replaces it.
     */
    private Dialog dialog;

    /**
     * Created on the first third-party login and reused for later ones.
     */
    private AccountNetWorker netWorker;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化
        MainApplication.initULink();
        // One instance serves all three platforms and also receives the forwarded activity
        // results.
        mShareAPI = UMShareAPI.get(this);
        //请求静态权限
        requestBasicPermission();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //注册加下划线
        phone_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phone_register.getPaint().setAntiAlias(true);
        //未安装微信或不支持微信API时，不显示微信登录
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        // The WeChat button shows only when the app is installed and supports the API. Otherwise
        // it is set to GONE so it takes no space in the layout.
        if(api.isWXAppInstalled() && api.isWXAppSupportAPI()){
            wechat_login.setVisibility(View.VISIBLE);
        }else{
            wechat_login.setVisibility(View.GONE);
        }
    }

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open agreement dialog before the activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    //***********************普通基本权限****************************

    /**
     * 请求基本权限
     */
    private void requestBasicPermission() {
        // Asks for all the listed permissions at once under BASIC_PERMISSION_REQUEST_CODE. The
        // outcome reaches the annotated methods below through onRequestPermissionsResult.
        MPermission.with(LoginActivity.this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.GET_ACCOUNTS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermission together with this activity, so the methods annotated
        // with the same request code can be called.
        MPermission.onRequestPermissionsResult(LoginActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * None of the login paths here checks the permission outcome, and a grant does nothing extra.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess(){
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed(){
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionNeverAskAgain(){
        Toast.makeText(this, "授权失败：用户设置不再询问", Toast.LENGTH_SHORT).show();
    }

    //----------------------点击事件------------------------------

    @OnClick(R.id.iv_close)
    void close() {
        // Closes the screen without starting any login.
        finish();
    }

    @OnClick(R.id.tv_wechat_login)
    void wechat_login() {
        // Starts step one of the OAuth chain. The same listener handles all three platforms and
        // tells them apart by its platform argument.
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    @OnClick(R.id.tv_qq_login)
    void qq_login() {
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
    }

    @OnClick(R.id.tv_weibo_login)
    void weibo_login() {
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
    }

    @OnClick(R.id.tv_mobile_login)
    void mobile_login() {
        LoginWithPhoneActivity.start(this);
    }

    @OnClick(R.id.tv_phone_register)
    void phone_register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_user_protocol)
    void user_protocol() {
        // Builds the agreement dialog from a layout holding a WebView, a progress bar and a
        // confirm button, then loads the agreement page into it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_protocol_layout, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        final WebView webView = (WebView) view.findViewById(R.id.wv_protocol);
        // Shows the progress bar while a page loads and hides it once loading finishes, including
        // pages reached through links inside the agreement.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

        });
        // Used when a loaded page does not declare its own charset.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("http://www.messenger.example/agreement.html");
        builder.setView(view);
        // show() both creates and displays the dialog. The result is kept in the field so the
        // confirm button below and onDestroy can close it.
        dialog = builder.show();
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权完成的回调
         * @param platform 平台名称
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Requests the user's platform info, whose result arrives in umAuthMesListener.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthMesListener);
            // If both keys are present, access_token wins because it is checked second.
            if (platform == SHARE_MEDIA.SINA) {
                if (data.containsKey(SINA_ACCESS_KEY)) {
                    sinaAccessToken = data.get(SINA_ACCESS_KEY);
                }
                if (data.containsKey("access_token")) {
                    sinaAccessToken = data.get("access_token");
                }
            }
            // Logs each key of the authorization data, not its value.
            Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                LogUtil.e("授权" + platform, " key = " + entry.getKey());
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };


    private UMAuthListener umAuthMesListener = new UMAuthListener() {
        /**
         * @desc 获取用户信息完成的回调
         * @param platform 平台名称
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                LogUtil.e("获取信息" + platform, " key = " + entry.getKey());
            }
            // Only QQ, WeChat and Weibo are handled. For any other platform the success toast
            // still shows, but no login request is made.
            ArrayMap<String, String> map = null;
            switch (platform) {
                case QQ:
                    map = QQOauthUtil.parse(data);
                    // The second argument is passed to the server as the provider name.
                    handleThirdPartyLogin(map, "qq");
                    break;
                case WEIXIN:
                    map = WeixinOauthUtil.parse(data);
                    handleThirdPartyLogin(map, "wechat");
                    break;
                case SINA:
                    // When the info data has no access_token, the value saved in step one is
                    // inserted before parsing.
                    if (TextUtils.isEmpty(data.get("access_token"))) {
                        data.put("access_token", sinaAccessToken);
                    }
                    map = SinaOauthUtil.parse(data);
                    handleThirdPartyLogin(map, "weibo");
                    break;
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which passes it on to the auth listeners. QQ
        // errors are routed to umAuthListener.
        UMShareAPI.get(this).HandleQQError(this, requestCode, umAuthListener);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the parsed token and openid together with the provider name. data is expected to hold
     * the access_token and openid keys written by the parse helpers, and a missing key yields
     * null.
     */
    private void handleThirdPartyLogin(final ArrayMap<String, String> data, String thirdparty) {
        if (netWorker == null) {
            netWorker = new AccountNetWorker();
        }
        final String access_token = data.get("access_token");
        final String openId = data.get("openid");
        netWorker.thirdPartyLogin(access_token, openId, thirdparty, new ResponseCallback<UserEntity>(UserEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtil.centerToast(LoginActivity.this, "登录失败，请稍后重试");
            }

            @Override
            public void onResponse(UserEntity response) {
                // A reply without user data is treated as a failure and shows the same retry
                // toast. onFailure does not use its null arguments.
                if (response != null && response.getData() != null) {
                    UserManager.getInstance().saveCurrentUser(response.getData());
                    // Saves the returned user, runs the shared post-login step with this activity,
                    // and then closes this screen.
                    LoginRegisterCtrl.getInstance().doSuccessRet(LoginActivity.this);
                    LoginActivity.this.finish();
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                // Error code 1703 sends the user to RegisterInfoActivity with the same parsed data
                // and true. Every other code shows the server's description.
                if (errorCode == 1703) {
                    RegisterInfoActivity.start(LoginActivity.this, data,true);
                } else {
                    ToastUtil.centerToast(LoginActivity.this, description);
                }
            }
        });
    }
}
