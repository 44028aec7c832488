/*
 * Shows a one-button notice whose title, tip and button text can come from intent extras, and on
 * creation also calls ULSService.unInit() and clears stored users through UserManager. Closing it
 * by any path that calls finish() relaunches MainActivityGroup as the root of a fresh task. The
 * notice therefore ends the current session and returns to the app's entry screen.
 */
package com.cyrelin.client.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.UserManager;
import com.ulink.sdk.api.ULSService;
import com.umeng.analytics.MobclickAgent;

public class CommonActivityDlg extends Activity {
    /**
     * Extra keys read in onCreate. Callers put String values under these names, and an absent or
     * empty value keeps the layout's own text.
     */
    public static final String commonTitleText = "commonTitleText";
    public static final String commonTipsText = "commonTipsText";
    public static final String commonButtonText = "commonButtonText";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_dlg);
        Intent intent = getIntent();
        Button btnConfirm= (Button) findViewById(R.id.btn_ok);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish(), so the button restarts MainActivityGroup
                // rather than only closing the notice.
                finish();
            }
        });
        TextView textTitle = (TextView) findViewById(R.id.text_line_1);
        TextView textTips = (TextView) findViewById(R.id.text_line_2);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String strTitle = bundle.getString(commonTitleText);
            String strTips = bundle.getString(commonTipsText);
            String strBtnText = bundle.getString(commonButtonText);

            if (!TextUtils.isEmpty(strTitle)) {
                textTitle.setText(strTitle);
            }
            if (!TextUtils.isEmpty(strTips)) {
                textTips.setText(strTips);
            }
            if (!TextUtils.isEmpty(strBtnText)) {
                btnConfirm.setText(strBtnText);
            }
        }
        // Runs on every onCreate, so the teardown happens as soon as the notice appears, before
        // the user taps anything.
        ULSService.unInit();
        UserManager.getInstance().clearUsers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CommonActivityDlg.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CommonActivityDlg.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        Intent intent = new Intent(this, MainActivityGroup.class);
        // NEW_TASK with CLEAR_TASK removes the activities already in the target task before
        // MainActivityGroup starts, so back cannot return to this notice or the screens before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
        super.finish();
    }
}
