/*
 * Shows an image and a line of text in a standalone activity, both taken from the extras start()
 * writes.
 */
package com.cyrelin.client.tipdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;

public class TipActivity extends Activity {
	public static final String TIP_PIC_KEY = "pic";
	public static final String TIP_STRING_KEY = "tip";

	private ImageView iv_tip_pic;
	private TextView tv_tip_string;

	private int mResId;
	private String mTip;

	public static void start(Context context, int resid, String tip) {
		Intent intent = new Intent();
		intent.setClass(context, TipActivity.class);
		intent.putExtra(TIP_PIC_KEY, resid);
		intent.putExtra(TIP_STRING_KEY, tip);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip);

		parseOnIntent();
		findViews();
		updateViews();
	}

	private void parseOnIntent() {
		// Falls back to the noenough image when the caller gave no image resource.
		mResId = getIntent().getIntExtra(TIP_PIC_KEY, R.mipmap.noenough);
		mTip = getIntent().getStringExtra(TIP_STRING_KEY);
	}

	private void findViews() {
		iv_tip_pic = (ImageView) findViewById(R.id.iv_tip_pic);
		tv_tip_string = (TextView) findViewById(R.id.tv_tip_tip);
	}

	private void updateViews() {
		iv_tip_pic.setImageResource(mResId);
		// A missing tip extra leaves the text view empty.
		tv_tip_string.setText(mTip);
	}
}
