/*
 * Shows a smaller dialog-styled screen with a tip and a left-button label taken from intent
 * extras, keeping the receiver id for the right button. start packs the extras, then onCreate
 * reads them, binds the views and fills them, in that order. The left button only closes the
 * screen; the right one closes it and opens PayActivity for the receiver. The right button's label
 * is never set here, so it always shows the layout's text.
 */
package com.cyrelin.client.chat.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.money.PayActivity;

public class ChattingDialogActivity extends Activity implements View.OnClickListener {

    public static final String TIP_KEY = "tip";// 中间提示语信息
    public static final String LEFT_KEY = "left";// 左边按钮标题
    /**
     * Has the same string as ChatDialogActivity's receiver key, which causes no clash because
     * extras belong to each intent.
     */
    public static final String RECEIVER_KEY = "receiver";// 接收者id的标题

    private String mReceiverId;// 接收者id的标题
    private String mLeftTitle;
    private String mTip;

    private Button btn_left;
    private Button btn_right;
    private TextView tv_chatting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_dialog);
        parseOnIntent();
        findViews();
        updateViews();
    }

    public static void start(Context context,
                             String receiver,
                             String tip,
                             String left) {
        Intent intent = new Intent();
        intent.setClass(context, ChattingDialogActivity.class);
        intent.putExtra(ChattingDialogActivity.RECEIVER_KEY, receiver);
        intent.putExtra(ChattingDialogActivity.TIP_KEY, tip);
        intent.putExtra(ChattingDialogActivity.LEFT_KEY, left);
        context.startActivity(intent);
    }

    /**
     * 解析intent中的数据
     */
    private void parseOnIntent() {

        mReceiverId = getIntent().getStringExtra(RECEIVER_KEY);
        mTip = getIntent().getStringExtra(TIP_KEY);
        mLeftTitle = getIntent().getStringExtra(LEFT_KEY);
    }

    private void findViews() {

        btn_left = (Button) findViewById(R.id.btn_chattingdialog_left);
        btn_right = (Button) findViewById(R.id.btn_chattingdialog_right);
        tv_chatting = (TextView) findViewById(R.id.tv_chatting_tip);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void updateViews() {

        // Unlike ChatDialogActivity there are no null checks; TextView treats a null text as
        // empty, so a missing tip or label leaves a blank view.
        tv_chatting.setText(mTip);
        btn_left.setText(mLeftTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chattingdialog_left:
                finish();
                break;
            case R.id.btn_chattingdialog_right:

                finish();
                // The receiver id is passed on as read from the intent, possibly null if start was
                // given null.
                PayActivity.start(ChattingDialogActivity.this, mReceiverId);
                break;
        }
    }
}
