/*
 * Phone-number and password login screen. onCreate keeps the keyboard hidden at start and
 * underlines the register link, and onPostCreate fills the mobile field with the last saved
 * number. login checks the input, then sends it through a network worker that is created once and
 * reused. The request callback either saves the user and opens the register-info screen, treats
 * the reply as a failure, or saves the user, reports success to the login controller and closes.
 * The spinner in hud is shared by login, its callbacks and onDestroy, and each of them dismisses
 * it only while it is showing.
 */
package com.cyrelin.client.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrelin.client.R;
import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.model.entity.UserEntity;
import com.cyrelin.client.network.AccountNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.PreferencesUtil;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.view.ClearableEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;

import okhttp3.Request;

/**
 * 功能：手机号登录
 */
public class LoginWithPhoneActivity extends BaseActivity {
    @Nullable
    @BindView(R.id.et_input_mobile)
    ClearableEditText mobile;
    @Nullable
    @BindView(R.id.et_input_password)
    ClearableEditText password;
    @BindView(R.id.tv_forget_password)
    TextView forgetPassword;
    @BindView(R.id.btn_login)
    Button login;
    @BindView(R.id.tv_register)
    TextView register;

    private AccountNetWorker netWorker;
    private KProgressHUD hud;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_with_phone_layout;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("手机登录");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginWithPhoneActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.btn_login)
    void login() {
        mobile.clearFocus();
        password.clearFocus();
        // Only the first failing check shows a toast, in this order: empty mobile, then empty
        // password, then the 11-digit pattern. So "12345678901" passes, while "1234567890" or
        // "1234567890a" gets the last message.
        String accountStr = mobile.getText().toString();
        String passwordStr = password.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            ToastUtil.centerToast(this, "手机号不能为空");
        } else if (TextUtils.isEmpty(passwordStr)) {
            ToastUtil.centerToast(this, "密码不能为空");
        } else if (!accountStr.matches("^\\d{11}$")) {
            ToastUtil.centerToast(this, "请输入11位手机号");
        } else {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();
            // The number is saved before the request is sent, so it is prefilled next time even if
            // this login fails.
            PreferencesUtil.getInstance(this).setUserMobile(accountStr);
            // The worker is created on the first attempt and reused for later ones.
            if (netWorker == null) {
                netWorker = new AccountNetWorker();
            }
            netWorker.login(accountStr, passwordStr, new ResponseCallback(UserEntity.class) {
                @Override
                public void onFailure(Request request, IOException e) {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    ToastUtil.centerToast(LoginWithPhoneActivity.this, "登录失败，请稍后重试");
                }

                @Override
                public void onResponse(Object response) {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    UserEntity userEntity = (UserEntity) response;
                    // Status 1102 saves the user and opens the register-info screen without
                    // finishing this one.
                    if (userEntity != null && userEntity.getStatus() == 1102) {
                        UserManager.getInstance().saveCurrentUser(userEntity.getData());
                        RegisterInfoActivity.start(LoginWithPhoneActivity.this, null, false);
                    } else if (userEntity == null || userEntity.getData() == null) {
                        // A null entity or null data reuses onFailure to show the generic retry
                        // toast. The spinner is already gone by then, so the check inside
                        // onFailure does nothing.
                        onFailure(null, null);
                    } else {
                        UserManager.getInstance().saveCurrentUser(userEntity.getData());
                        // Any other reply with data is a full login: the controller handles
                        // success, then this screen closes.
                        LoginRegisterCtrl.getInstance().doSuccessRet(LoginWithPhoneActivity.this);
                        finish();
                    }
                }

                @Override
                public void onReceivedError(int errorCode, String description) {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    ToastUtil.centerToast(LoginWithPhoneActivity.this, description);
                }
            });
        }
    }

    @OnClick(R.id.tv_register)
    void register() {
        mobile.clearFocus();
        password.clearFocus();
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_forget_password)
    void retrievalPassword() {
        mobile.clearFocus();
        password.clearFocus();
        Intent intent = new Intent(this, RetrievalPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, and once it appears the window resizes
        // instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setFlags replaces the whole paint flag set, which drops anti-aliasing, so the next line
        // turns it back on.
        register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        register.getPaint().setAntiAlias(true);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after restored state is applied, so a saved number replaces any
        // restored text in the field. With nothing saved, the field keeps what it had.
        String mobileStr = PreferencesUtil.getInstance(this).getUserMobile();
        if (!TextUtils.isEmpty(mobileStr)) {
            mobile.setText(mobileStr);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mobile.clearFocus();
        password.clearFocus();
        // The keyboard is hidden through the decor view's window token, so it does not stay up
        // after the user leaves the screen.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // A request still pending when the screen is destroyed leaves the spinner up, so it is
        // dismissed here before the base cleanup.
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        super.onDestroy();
    }
}
