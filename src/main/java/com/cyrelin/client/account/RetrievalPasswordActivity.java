/*
 * Drives a password-reset form: the user enters a mobile number, asks for an SMS code, then
 * submits the code with a new password. Text changes in the three inputs call checkInput, which
 * enables or disables both buttons. getSms and retrieval each start a network request whose
 * callbacks update the screen. The mbCanGetSms flag is shared by getSms, its callbacks, the
 * countdown timer and checkInput, so the code button stays off while a request is pending or the
 * 60-second countdown runs. After a successful reset the login screen opens.
 */
package com.cyrelin.client.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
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

/**
 * 找回密码界面
 */

public class RetrievalPasswordActivity extends BaseActivity implements TextWatcher {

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

    @BindView(R.id.btn_retrieval_password)
    Button retrievalPassword;

    /**
     * True when a new SMS code may be requested. It is false from the moment a request is sent
     * until that request fails or the countdown after a successful send ends.
     */
    private boolean mbCanGetSms = true;
    /**
     * Holds the running countdown so that onDestroy can cancel it. It stays null until the first
     * code is sent.
     */
    private CountDownTimer countDownTimer;


    @OnClick(R.id.btn_retrieval_password)
    void retrieval() {
        String strMobile = mEditMobile.getText().toString();
        String strSms = mEditSms.getText().toString();
        String strPassword = mEditPassword.getText().toString();

        // The spinner is dismissed in every callback branch, including network failure and server
        // error.
        final KProgressHUD hud = KProgressHUD
                .create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();

        AccountNetWorker networker = new AccountNetWorker();
        networker.retrievalPassword(strMobile, strSms, strPassword, new ResponseCallback(RegisterEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                hud.dismiss();
                ToastUtil.centerToast(RetrievalPasswordActivity.this, "重置密码失败，请稍后重试");
            }

            @Override
            public void onResponse(Object response) {
                hud.dismiss();
                RegisterEntity retInfo = (RegisterEntity) response;
                // Stored users are replaced only when the response carries data, but the login
                // screen opens either way.
                if (retInfo.getData() != null) {
                    UserManager.getInstance().clearUsers();
                    UserManager.getInstance().saveCurrentUser(retInfo.getData());
                }
                Intent intent = new Intent();
                intent.setClass(RetrievalPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                hud.dismiss();
                ToastUtil.centerToast(RetrievalPasswordActivity.this, description);
            }
        });
    }

    @OnClick(R.id.btn_get_sms)
    void getSms() {
        String mobileStr = mEditMobile.getText().toString();
        // Validation stops at the first failing rule. Empty input fails first. Then anything other
        // than exactly 11 digits fails, for example "1380013800" (10 digits) or "138-0013800"
        // (contains a dash); each failure shows a message and sends nothing.
        if (TextUtils.isEmpty(mobileStr)) {
            showMessage.setText("手机号不能为空");

        } else if (!mobileStr.matches("^\\d{11}$")) {
            showMessage.setText("手机号格式有误");

        }
        else {
            // A tap while a request or countdown is in progress is ignored without a message.
            if (mbCanGetSms) {
                // The flag is cleared before the call so that a second tap cannot send a duplicate
                // request while the first is in flight.
                mbCanGetSms = false;
                AccountNetWorker networker = new AccountNetWorker();
                networker.resetpwdSmsCode(mobileStr, new ResponseCallback(BaseModel.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        mbCanGetSms = true;
                        mBtnGetSms.setEnabled(true);
                        ToastUtil.centerToast(RetrievalPasswordActivity.this, "获取短信验证码失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(Object response) {
                        mbCanGetSms = false;
                        mBtnGetSms.setEnabled(false);

                        // Counts down 60 seconds in 1-second ticks, and the button shows the whole
                        // seconds left; for example, 42500 ms remaining gives 42.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                String strText = String.format(getString(R.string.getSmsFormat), millisUntilFinished / 1000);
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
                        ToastUtil.centerToast(RetrievalPasswordActivity.this, description);
                    }
                });
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself listens to all three inputs, so every edit re-runs checkInput. The
        // bound fields are dereferenced here, so they must be set by the time super.onCreate
        // returns.
        mEditMobile.addTextChangedListener(this);
        mEditSms.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);
    }


    @Override
    protected void onResume() {
        // Refreshes both buttons each time the screen returns to the foreground, so their state
        // matches the current text and flag.
        checkInput();
        super.onResume();
    }

    /**
     * 设置toolbar标题
     */

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("找回密码");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_retrieval_password;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        checkInput();
    }

    /**
     * Sets both buttons from the current text. Reset needs an 11-character number plus a non-empty
     * code and password. The code button needs an 11-character number and mbCanGetSms true. Only
     * length is checked here, so "138-0013800" enables the buttons, and getSms then shows the
     * format message.
     */
    protected void checkInput() {
        String strPhone = mEditMobile.getText().toString();
        String strSms = mEditSms.getText().toString();
        String strPassword = mEditPassword.getText().toString();

        // 如果输入了完整的手机号，且验证码和密码都不为空，启用找回密码按钮
        if (strPhone.length() == 11 && strSms.length() > 0 && strPassword.length() > 0) {
            retrievalPassword.setEnabled(true);
        } else {
            retrievalPassword.setEnabled(false);
        }
        // 如果输入了完整的手机号，且能获取验证码时，启用获取验证码按钮
        if (strPhone.length() == 11 && mbCanGetSms) {
            mBtnGetSms.setEnabled(true);
        } else {
            mBtnGetSms.setEnabled(false);
        }
    }
}
