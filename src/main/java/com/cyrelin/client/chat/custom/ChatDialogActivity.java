/*
 * Shows a dialog-styled screen whose content comes from intent extras: a price line, an optional
 * tip, two button labels, a receiver id and a flag for the left button. start packs the extras and
 * onCreate reads them into fields, binds the views, then fills them, in that order, since
 * updateViews needs both the fields and the views. The receiver's avatar is fetched from the NIM
 * user info cache and loaded into the icon with Picasso. The left button closes the screen and,
 * only when the flag was passed true, calls the receiver through CallPhoneUtil; the right button
 * closes it and opens PayActivity for the same receiver.
 */
package com.cyrelin.client.chat.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.util.CallPhoneUtil;
import com.cyrelin.client.money.PayActivity;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.squareup.picasso.Picasso;

public class ChatDialogActivity extends Activity implements View.OnClickListener {

    /**
     * The value under this key is read into mUnitPrice and shown in the unit price text view, not
     * used as a title.
     */
    public static final String TITLE_KEY = "title_key";// 顶部标题
    public static final String TIP_KEY = "tip_key";// 中间提示语信息
    public static final String LEFTBUTTONTITLE_KEY = "leftbuttontitle";// 按钮左边的标题
    public static final String RIGHTBUTTONTITLE_KEY = "rightbuttontitle";// 按钮右边的标题
    public static final String RECEIVER_KEY = "receiver";// 接收者id的标题
    /**
     * Boolean extra; when it is missing, parseOnIntent falls back to false, so the left button
     * then only closes the screen.
     */
    public static final String LEFTBUTTON_ENABLE_KEY = "leftbuttonenable_key";

    private ImageView iv_icon;// 头像
    private TextView tv_unitPrice;// 单价
    private TextView tv_tip;// 提示信息
    private Button btn_right;
    private Button btn_left;


    private String mUnitPrice;// 头部标题
    private String mTip;// 中间提示语信息
    private String mIcon;// 头像url
    private String mLeftbuttonTitle;// 按钮左边的标题
    private String mRightbuttonTitle;// 按钮右边的标题
    private String mReceiverId;// 接收者id的标题
    private boolean mLeftButtonEnabled;// 左边按钮是否可用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_dialog);
        parseOnIntent();
        findViews();
        updateViews();
    }

    /**
     * Any string argument may be null; it is stored as a null extra, read back as null, and
     * updateViews then keeps the layout's own text for that view.
     */
    public static void start(Context context,
                             String title,
                             String tip,
                             String leftbuttontitle,
                             String rightbuttontitle,
                             String receiver,
                             boolean leftbuttonable) {
        Intent intent = new Intent();
        intent.setClass(context, ChatDialogActivity.class);
        intent.putExtra(ChatDialogActivity.TITLE_KEY, title);
        intent.putExtra(ChatDialogActivity.TIP_KEY, tip);
        intent.putExtra(ChatDialogActivity.LEFTBUTTONTITLE_KEY, leftbuttontitle);
        intent.putExtra(ChatDialogActivity.RIGHTBUTTONTITLE_KEY, rightbuttontitle);
        intent.putExtra(ChatDialogActivity.RECEIVER_KEY, receiver);
        intent.putExtra(ChatDialogActivity.LEFTBUTTON_ENABLE_KEY, leftbuttonable);
        context.startActivity(intent);
    }

    /**
     * 解析intent中的数据
     */
    private void parseOnIntent() {

        mUnitPrice = getIntent().getStringExtra(TITLE_KEY);
        mTip = getIntent().getStringExtra(TIP_KEY);
        mLeftbuttonTitle = getIntent().getStringExtra(LEFTBUTTONTITLE_KEY);
        mRightbuttonTitle = getIntent().getStringExtra(RIGHTBUTTONTITLE_KEY);
        mReceiverId = getIntent().getStringExtra(RECEIVER_KEY);
        // The false default matters when the intent was not built through start and has no such
        // extra.
        mLeftButtonEnabled = getIntent().getBooleanExtra(LEFTBUTTON_ENABLE_KEY, false);
    }

    private void findViews() {

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_unitPrice = (TextView) findViewById(R.id.tv_unitprice);
        tv_tip = (TextView) findViewById(R.id.tv_alert_tip);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);

        // Both buttons share this listener; onClick tells them apart by view id.
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void updateViews() {
        if (!mLeftButtonEnabled) {

        }
        if (mIcon != null) {

        }
        // 设置单价提示语
        if (mUnitPrice != null) {
            // A null price leaves the layout's default text in place.
            tv_unitPrice.setText(mUnitPrice);
        }

        // 设置提示语
        if (mTip == null) {
            // A null tip hides the text view entirely rather than showing empty text.
            tv_tip.setVisibility(View.GONE);
        } else {
            tv_tip.setText(mTip);
        }

        // 设置左边按钮的标题
        if (mLeftbuttonTitle != null) {
            btn_left.setText(mLeftbuttonTitle);
        }

        // 设置右边按钮的标题
        if (mRightbuttonTitle != null) {
            btn_right.setText(mRightbuttonTitle);
        }

        // 从远端获取接收者头像
        NimUserInfoCache.getInstance().getUserInfoFromRemote(mReceiverId, new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo nimUserInfo) {
                // Picasso loads the avatar URL in the background and sets the image on iv_icon.
                Picasso.with(ChatDialogActivity.this).load(nimUserInfo.getAvatar()).into(iv_icon);
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // finish only schedules the activity to close, so the call below still runs with
                // this activity as its context.
                finish();
                if (mLeftButtonEnabled) {
                    // 点左边按钮之后发起语音通话
                    CallPhoneUtil.callNow(ChatDialogActivity.this, mReceiverId);
                }
                break;
            case R.id.btn_right:

                finish();
                // Opens payment for the same receiver id that came in through the intent.
                PayActivity.start(ChatDialogActivity.this, mReceiverId);
                break;
        }
    }
}
