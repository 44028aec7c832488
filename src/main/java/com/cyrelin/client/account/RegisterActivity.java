/*
 * Registration screen that takes a mobile number, an SMS code and a password. The activity watches
 * all three fields, and every edit runs checkInput, which enables or disables the register and
 * get-code buttons. mbCanGetSms is shared by checkInput, getSms, its callbacks and the 60-second
 * countdown, and it keeps the code button off while a request or countdown runs. register sends
 * the three values; on a response it stores any returned user and moves to the register-info
 * screen. showProtocol shows the agreement page in a dialog, and onDestroy cancels the timer and
 * dismisses any dialog or spinner still open.
 */
package com.cyrelin.client.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrelin.client.R;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.model.entity.RegisterEntity;
import com.cyrelin.client.chat.model.BaseModel;
import com.cyrelin.client.network.AccountNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.view.ClearableEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;

import okhttp3.Request;

public class RegisterActivity extends BaseActivity implements TextWatcher {
    private CountDownTimer countDownTimer;
    private Dialog dialog;
    private KProgressHUD hud;

    @BindView(R.id.et_input_mobile)
    ClearableEditText mEditMobile;
    @BindView(R.id.btn_get_sms)
    Button mBtnGetSms;
    @BindView(R.id.et_input_sms)
    ClearableEditText mEditSms;
    @BindView(R.id.et_input_password)
    ClearableEditText mEditPassword;
    @BindView(R.id.tv_show_message)
    TextView showMessage;
    @BindView(R.id.btn_register)
    Button register;
    @BindView(R.id.tv_user_protocol)
    TextView userProtocol;

    /**
     * True when a new code may be requested. It is false from the moment a request is sent until
     * that request fails or the countdown finishes.
     */
    private boolean mbCanGetSms = true;

    @OnClick(R.id.btn_register)
    void register() {
        // Input is sent as typed. checkInput enables this button only once the mobile has 11
        // characters and the code and password are not empty.
        String strMobile = mEditMobile.getText().toString();
        String strSms = mEditSms.getText().toString();
        String strPassword = mEditPassword.getText().toString();
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        AccountNetWorker networker = new AccountNetWorker();
        networker.register(strMobile, strSms, strPassword, new ResponseCallback(RegisterEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                ToastUtil.centerToast(RegisterActivity.this, "注册失败，请稍后重试");
            }

            @Override
            public void onResponse(Object response) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                RegisterEntity retInfo = (RegisterEntity) response;
                // When data is present, stored users are cleared before the new user is saved as
                // current. With or without data, the register-info screen opens and this one
                // closes.
                if (retInfo.getData() != null) {
                    UserManager.getInstance().clearUsers();
                    UserManager.getInstance().saveCurrentUser(retInfo.getData());
                }
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, RegisterInfoActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                ToastUtil.centerToast(RegisterActivity.this, description);
            }
        });
    }

    @OnClick(R.id.btn_get_sms)
    void getSms() {
        // Errors here go to the message line rather than a toast. The digit pattern is stricter
        // than checkInput's length test, so "1234567890a" enables the button but gets the format
        // message.
        String mobileStr = mEditMobile.getText().toString();
        if (TextUtils.isEmpty(mobileStr)) {
            showMessage.setText("手机号不能为空");
        } else if (mobileStr.matches("^\\d{11}$")) {
            if (mbCanGetSms) {
                // The flag drops before the request is sent, so taps while it is pending do
                // nothing.
                mbCanGetSms = false;
                AccountNetWorker networker = new AccountNetWorker();
                networker.getRegSmsCode(mobileStr, new ResponseCallback(BaseModel.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A failure or a server error allows a new request at once, with no
                        // countdown.
                        mbCanGetSms = true;
                        mBtnGetSms.setEnabled(true);
                        ToastUtil.centerToast(RegisterActivity.this, "获取短信验证码失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(Object response) {
                        mbCanGetSms = false;
                        mBtnGetSms.setEnabled(false);
                        // The timer counts 60000 ms in 1000 ms steps. Each tick shows the whole
                        // seconds left by integer division, so 59400 ms formats as 59. onFinish
                        // restores the label and allows a new request.
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                String strText = String.format(RegisterActivity.this.getString(R.string.getSmsFormat), millisUntilFinished / 1000);
                                mBtnGetSms.setText(strText);
                            }

                            @Override
                            public void onFinish() {
                                mBtnGetSms.setText(R.string.getverification);
                                mBtnGetSms.setEnabled(true);
                                mbCanGetSms = true;
                            }
                        }.start();
                    }

                    @Override
                    public void onReceivedError(int errorCode, String description) {
                        mbCanGetSms = true;
                        mBtnGetSms.setEnabled(true);
                        ToastUtil.centerToast(RegisterActivity.this, description);
                    }
                });
            }
        } else {
            showMessage.setText("手机号格式有误");
        }
    }

    @OnClick(R.id.tv_user_protocol)
    void showProtocol() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_protocol_layout, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        WebView webView = (WebView) view.findViewById(R.id.wv_protocol);
        // The progress bar shows while a page loads and hides when it finishes.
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
        // UTF-8 applies to pages that do not declare their own encoding.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("http://www.app-site.example/agreement.html");
        builder.setView(view);
        // Only the latest dialog is kept in dialog, and it is the one that the confirm button and
        // onDestroy dismiss.
        dialog = builder.show();
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditMobile.addTextChangedListener(this);
        mEditSms.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        // Button states are recomputed on every resume. On first open the fields are empty, so
        // both buttons stay disabled.
        checkInput();
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("注册");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged is used, so any edit to the three watched fields re-runs
        // checkInput.
        checkInput();
    }

    protected void checkInput() {
        String strPhone = mEditMobile.getText().toString();
        String strSms = mEditSms.getText().toString();
        String strPassword = mEditPassword.getText().toString();
        // Example: mobile "12345678901", code "1" and password "a" enable register. The code
        // button also needs mbCanGetSms, so editing the fields during the countdown keeps it off.
        if(strPhone.length() == 11 && strSms.length() > 0 && strPassword.length() > 0) {
            register.setEnabled(true);
        } else {
            register.setEnabled(false);
        }
        if(strPhone.length() == 11 && mbCanGetSms) {
            mBtnGetSms.setEnabled(true);
        } else {
            mBtnGetSms.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so its callbacks no longer touch the buttons after the screen is
        // gone.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        super.onDestroy();
    }
}
