/*
 * Lets the user type feedback and send it through FeedbackNetWorker, with a spinner shown until
 * the request ends. Empty input is rejected with a toast before any request is made. On success a
 * confirmation toast appears and the screen leaves through onBackPressed. On failure or an error
 * status the spinner is dismissed, a failure toast is shown and the typed text stays for another
 * try.
 */
package com.cyrelin.client.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.network.FeedbackNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;

import okhttp3.Request;

@SuppressWarnings("all")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_feedback;
    private EditText et_content;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        updateViews();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("意见反馈");
    }

    private void findViews() {
        btn_feedback = (Button) findViewById(R.id.btn_feedback_submit);
        et_content = (EditText) findViewById(R.id.et_feedback);
    }

    private void init() {
        btn_feedback.setOnClickListener(this);
    }

    private void updateViews() {

    }


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.btn_feedback_submit:
                submit();
                break;
        }
    }

    private void submit() {

        // The length of the raw text is checked, so input made only of whitespace passes this
        // check and is sent.
        if (et_content.getText().length() <= 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            // 显示等待
            final KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();
            if (et_content.getText().length() > 0) {
                // A new networker is created for each submission; the second argument of feedback
                // is passed as null.
                FeedbackNetWorker netWorker = new FeedbackNetWorker();
                // The response object is never read, so a response arriving at all is what counts
                // as success. The spinner is final, so each callback can dismiss the one shown for
                // this submission.
                netWorker.feedback(et_content.getText().toString(), null, new ResponseCallback(String.class) {
                    @Override
                    public void onFailure(Request request, IOException iOException) {
                        hud.dismiss();
                        Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object reponse) {
                        hud.dismiss();
                        Toast.makeText(FeedbackActivity.this, "彩虹糖团队已经收到了您的反馈", Toast.LENGTH_SHORT).show();
                        // Leaves the screen by the same path as the back key, after the toast has
                        // been queued.
                        FeedbackActivity.this.onBackPressed();

                    }

                    @Override
                    public void onReceivedError(int statusCode, String error) {
                        hud.dismiss();
                        Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }
}
