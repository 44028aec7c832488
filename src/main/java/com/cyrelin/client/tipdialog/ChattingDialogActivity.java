/*
 * Shows a dialog-styled activity with a tip line and two buttons, built from extras that start()
 * puts on the intent. The left button, labelled from the intent, just closes the dialog; the right
 * button closes it and opens payment for the receiver.
 */
package com.cyrelin.client.tipdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.money.PaymentActivity;

public class ChattingDialogActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Public keys, so other code can also read or build these extras.
	 */
	public static final String RECEIVER_KEY = "receiver";
	public static final String TIP_KEY = "tip";
	public static final String LEFT_KEY = "left";

	private Button btn_left;
	private Button btn_right;
	private TextView tv_chatting;

	private String mTip;
	private String mLeftTitle;
	private String mReceiverId;

	public static void start(Context context, String receiver, String tip,
			String left) {
		Intent intent = new Intent();
		intent.setClass(context, ChattingDialogActivity.class);
		intent.putExtra(RECEIVER_KEY, receiver);
		intent.putExtra(TIP_KEY, tip);
		intent.putExtra(LEFT_KEY, left);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatting_dialog);

		parseOnIntent();
		findViews();
		updateViews();
	}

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
		// A missing extra gives null, and the text view then shows nothing.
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
			// finish() only schedules the close, so this activity can still start the payment
			// screen on the next line.
			finish();
			PaymentActivity.start(this, mReceiverId);
			break;
		}
	}
}
