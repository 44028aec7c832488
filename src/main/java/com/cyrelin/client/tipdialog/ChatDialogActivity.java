/*
 * Shows a dialog-styled activity whose texts, target user and mode arrive as intent extras written
 * by the static start methods. onCreate reads the extras, binds the views and listeners, then
 * fills them in, and this order matters because the fill step may replace a listener bound
 * earlier. In the default mode the left button can open a chat with the receiver and the right
 * button opens payment for that receiver. In the special mode only an avatar, the tip and one
 * button that just closes the dialog are shown.
 */
package com.cyrelin.client.tipdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.chat.ulinkchat.ULinkChatActivity;
import com.cyrelin.client.money.PaymentActivity;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.squareup.picasso.Picasso;

public class ChatDialogActivity extends Activity implements View.OnClickListener {
	public static final int DEFAULT_TYPE = 0;
	public static final int SPECIAL_TYPE = 1;

	/**
	 * Keys are private, so start() is the only way to build a matching intent; a missing extra
	 * reads back as null, false or DEFAULT_TYPE.
	 */
	private static final String TITLE_KEY = "title_key";
	private static final String TIP_KEY = "tip_key";
	private static final String LEFT_BUTTON_TITLE_KEY = "leftbuttontitle";
	private static final String RIGHT_BUTTON_TITLE_KEY = "rightbuttontitle";
	private static final String RECEIVER_KEY = "receiver";
	private static final String INTENT_ULINK_NUMBER = "INTENT_ULINK_NUMBER";
	private static final String INTENT_FAIRY_NICK_NAME = "INTENT_FAIRY_NICK_NAME";
	private static final String INTENT_FAIRY_AVATAR = "INTENT_FAIRY_AVATAR";
	private static final String LEFTBUTTON_ENABLE_KEY = "leftbuttonenable_key";
	private static final String INTENT_CALL_TYPE = "INTENT_CALL_TYPE";

	private ImageView iv_icon;
	private LinearLayout ll_unit_price;
	private TextView tv_unitPrice;
	private TextView tv_tip;
	private Button btn_left;
	private Button btn_right;
	private View divide_line;

	/**
	 * Filled from the "title" extra and shown in the unit-price text view.
	 */
	private String mUnitPrice;
	private String mTip;
	private String mLeftbuttonTitle;
	private String mRightbuttonTitle;
	private String mReceiverId;
	private String clientNumber;
	private String nickName;
	private String avatar;
	private boolean mLeftButtonEnabled;
	private int type;

	public static void start(Context context, String title, String tip,
			String leftbuttontitle, String rightbuttontitle, String receiver, String ulinkNumber, String fairyNickName, String fairyAvatar,
			boolean leftbuttonenable) {
		// Same as the full overload with DEFAULT_TYPE as the mode.
		start(context,title,tip,leftbuttontitle,rightbuttontitle,receiver,ulinkNumber,fairyNickName,fairyAvatar,leftbuttonenable,DEFAULT_TYPE);
	}
	public static void start(Context context, String title, String tip,
			String leftbuttontitle, String rightbuttontitle, String receiver, String ulinkNumber, String fairyNickName, String fairyAvatar,
			boolean leftbuttonenable, int type) {
		Intent intent = new Intent();
		intent.setClass(context, ChatDialogActivity.class);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(TIP_KEY, tip);
		intent.putExtra(LEFT_BUTTON_TITLE_KEY, leftbuttontitle);
		intent.putExtra(RIGHT_BUTTON_TITLE_KEY, rightbuttontitle);
		intent.putExtra(RECEIVER_KEY, receiver);
		intent.putExtra(INTENT_ULINK_NUMBER, ulinkNumber);
		intent.putExtra(INTENT_FAIRY_NICK_NAME, fairyNickName);
		intent.putExtra(INTENT_FAIRY_AVATAR, fairyAvatar);
		intent.putExtra(LEFTBUTTON_ENABLE_KEY, leftbuttonenable);
		intent.putExtra(INTENT_CALL_TYPE, type);
		// The intent carries no NEW_TASK flag, so the caller's context must be able to start an
		// activity this way.
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_dialog);

		parseOnIntent();
		findViews();
		updateViews();
	}

	private void parseOnIntent() {
		mUnitPrice = getIntent().getStringExtra(TITLE_KEY);
		mTip = getIntent().getStringExtra(TIP_KEY);
		mLeftbuttonTitle = getIntent().getStringExtra(LEFT_BUTTON_TITLE_KEY);
		mRightbuttonTitle = getIntent().getStringExtra(RIGHT_BUTTON_TITLE_KEY);
		mReceiverId = getIntent().getStringExtra(RECEIVER_KEY);
		clientNumber = getIntent().getStringExtra(INTENT_ULINK_NUMBER);
		nickName = getIntent().getStringExtra(INTENT_FAIRY_NICK_NAME);
		avatar = getIntent().getStringExtra(INTENT_FAIRY_AVATAR);
		// A missing flag defaults to false, so the left button then only closes the dialog.
		mLeftButtonEnabled = getIntent().getBooleanExtra(LEFTBUTTON_ENABLE_KEY,
				false);
		type = getIntent().getIntExtra(INTENT_CALL_TYPE, DEFAULT_TYPE);
	}

	private void findViews() {
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		ll_unit_price = (LinearLayout) findViewById(R.id.ll_unit_price);
		tv_unitPrice = (TextView) findViewById(R.id.tv_unitprice);
		tv_tip = (TextView) findViewById(R.id.tv_alert_tip);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		divide_line = findViewById(R.id.chatdlg_center_line);

		// Both buttons route to onClick; in the special mode updateViews later gives the right
		// button its own listener.
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	private void updateViews() {
		if (type == SPECIAL_TYPE) {
			if (!TextUtils.isEmpty(avatar)) {
				// The image URL is the avatar string with the thumbHeight(100) suffix appended; an
				// empty or null avatar leaves the layout's default image.
				Picasso.with(this).load(avatar+ AliyunPictureUtil.thumbHeight(100)).into(iv_icon);
			}
			ll_unit_price.setVisibility(View.GONE);
			// A null tip hides the text view; an empty string keeps it visible with no text.
			if (mTip == null) {
				tv_tip.setVisibility(View.GONE);
			} else {
				tv_tip.setText(mTip);
			}
			btn_left.setVisibility(View.GONE);
			divide_line.setVisibility(View.GONE);

			btn_right.setText(mRightbuttonTitle);
			// Replaces the payment listener set in findViews, so in this mode the right button
			// only closes the dialog and onClick's btn_right branch is never reached.
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			// Null values keep whatever text the layout defines for the price and button views.
			if (mUnitPrice != null) {
				tv_unitPrice.setText(mUnitPrice);
			}

			if (mTip == null) {
				tv_tip.setVisibility(View.GONE);
			} else {
				tv_tip.setText(mTip);
			}

			if (mLeftbuttonTitle != null) {
				btn_left.setText(mLeftbuttonTitle);
			}

			if (mRightbuttonTitle != null) {
				btn_right.setText(mRightbuttonTitle);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// When disabled the left button still closes the dialog, just without opening the
			// chat.
			if (mLeftButtonEnabled) {
				ULinkChatActivity.start(this, mReceiverId, clientNumber, nickName, avatar);
			}
			finish();
			break;
		case R.id.btn_right:
			// The receiver id is passed on as given, even if the extra was missing and it is null.
			PaymentActivity.start(this, mReceiverId);
			finish();
			break;
		}
	}
}
