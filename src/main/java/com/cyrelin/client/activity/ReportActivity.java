/*
 * Lets the user report another user by picking exactly one of five reason check boxes and
 * submitting it. The boxes behave like a radio group: checking one clears the other four, and
 * every change re-evaluates whether the submit button is enabled. Submitting sends the chosen
 * reason with the user id from the intent and closes the screen without waiting for the reply.
 */
package com.cyrelin.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.cyrelin.client.R;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.NetDataBase;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

public class ReportActivity extends AppCompatActivity {

    CheckBox check_1;
    CheckBox check_2;
    CheckBox check_3;
    CheckBox check_4;
    CheckBox check_5;
    Button btnSubmit;
    /**
     * Id of the user being reported, read from the "id" extra; it stays -1 when the extra is
     * missing.
     */
    private int mUid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUid = getIntent().getIntExtra("id", -1);
        check_1 = (CheckBox)findViewById(R.id.check_1);
        check_2 = (CheckBox)findViewById(R.id.check_2);
        check_3 = (CheckBox)findViewById(R.id.check_3);
        check_4 = (CheckBox)findViewById(R.id.check_4);
        check_5 = (CheckBox)findViewById(R.id.check_5);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // Each of the five listeners clears the other boxes when its own box is checked. Clearing
        // a checked box fires that box's listener with false, which only re-runs checkBtn, so the
        // cascade stops after one level.
        check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check clears the others; an uncheck leaves no box checked, and checkBtn
                // then disables submit.
                if (isChecked) {
                    check_2.setChecked(false);
                    check_3.setChecked(false);
                    check_4.setChecked(false);
                    check_5.setChecked(false);
                }
                checkBtn();
            }
        });

        check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_1.setChecked(false);
                    check_3.setChecked(false);
                    check_4.setChecked(false);
                    check_5.setChecked(false);
                }
                checkBtn();
            }
        });

        check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_1.setChecked(false);
                    check_2.setChecked(false);
                    check_4.setChecked(false);
                    check_5.setChecked(false);
                }
                checkBtn();
            }
        });

        check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_1.setChecked(false);
                    check_2.setChecked(false);
                    check_3.setChecked(false);
                    check_5.setChecked(false);
                }
                checkBtn();
            }
        });

        check_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_1.setChecked(false);
                    check_2.setChecked(false);
                    check_3.setChecked(false);
                    check_4.setChecked(false);
                }
                checkBtn();
            }
        });

        // Maps the checked box to its report category text; because the boxes are exclusive, at
        // most one of these assignments applies.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strText = "";
                if (check_1.isChecked()) strText = "骚扰";
                if (check_2.isChecked()) strText = "广告、诈骗";
                if (check_3.isChecked()) strText = "色情相关";
                if (check_4.isChecked()) strText = "政治敏感";
                if (check_5.isChecked()) strText = "违法（暴力恐怖、违禁品等）";

                submit(strText);

                // Finishes straight after starting the request, so the outcome is never shown to
                // the user.
                finish();
            }
        });

    }

    /**
     * Enables submit only while at least one box is checked; with the exclusive listeners, that
     * means exactly one.
     */
    private void checkBtn() {
        if (!check_1.isChecked() && !check_2.isChecked() && !check_3.isChecked()
                && !check_4.isChecked() && !check_5.isChecked()) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Sends the report for mUid with the given category text. The reply is cast but not used, and
     * failures and error codes are ignored.
     */
    private void submit(String strText) {

        FairyNetWorker newWorker = new FairyNetWorker();
        newWorker.reportFairy(mUid, strText, new ResponseCallback(NetDataBase.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {
                NetDataBase obj = (NetDataBase) response;
            }

            @Override
            public void onReceivedError(int code, String msg) {

            }
        });

    }


    /**
     * Starts analytics page tracking under the class name; onPause ends it under the same name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReportActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ReportActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
