/*
 * Shows one bill entry passed in as a serializable ConsumeDetail, laid out in one of two ways by
 * its consume type. start() puts the entry in the Intent, and onCreate reads it, finds the views
 * and fills them, in that order. A CHARGE entry shows a plus amount, platform texts and the
 * payment channel with its icon, and its middle row is not clickable. Any other type shows a minus
 * amount and the other party's nickname, uid and avatar, and PHONE and FLOWER each add their own
 * detail and time lines. The toolbar's right text opens ComplainActivity for this entry's order
 * id; the middle row opens FairyDetailActivity for its uid.
 */
package com.cyrelin.client.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.money.model.ConsumeDetail;
import com.cyrelin.client.money.model.ConsumeType;
import com.cyrelin.client.money.util.MoneyShowUtil;
import com.cyrelin.client.money.util.TalkTimeShowUtil;
import com.cyrelin.client.money.util.TimestampUtil;
import com.cyrelin.client.util.AliyunPictureUtil;

import java.sql.Timestamp;

public class BillDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key written by start() and read by onParseIntent().
	 */
	private static final String KEY_billDetail="billdetail";
	/**
	 * Set in onParseIntent before findViews and updateView; updateView, both click handlers and
	 * the time helpers all read it without a null check.
	 */
	private ConsumeDetail mBillDetail;
	
	private TextView tv_amount;
	
	private TextView tv_topTitle;
	private TextView tv_name;
	private TextView tv_uid;
	private ImageView iv_arrow;
	private ImageView iv_icon;
	private TextView tv_orderno;
	private TextView tv_type_left;
	private TextView tv_paytype;
	private TextView tv_chargetime;
	private LinearLayout ll_middle;
	
	
	public static void start(Context context,ConsumeDetail bill){
		Intent intent=new Intent();
		intent.setClass(context,BillDetailActivity.class);
		intent.putExtra(KEY_billDetail, bill);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onParseIntent();
		findViews();
		updateView();
		
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_bill_detail;
	}
	
	protected void handleToobarTitle(Toolbar toolbar){
		super.handleToobarTitle(toolbar);
		toolbar.setTitle("账单详情");
	}
	
	@Override
    protected void handleToolbarRightText(TextView toolbarRightText) {
        super.handleToolbarRightText(toolbarRightText);
        toolbarRightText.setText("投诉");
        // mBillDetail is read when the text is clicked, not when the listener is attached.
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplainActivity.start(BillDetailActivity.this, mBillDetail.getOrderId());
            }
        });

    }
	
	private void findViews(){
		tv_topTitle=(TextView)findViewById(R.id.tv_billDetail_Toptitle);
		tv_amount=(TextView)findViewById(R.id.tv_charge_amount);
		tv_name=(TextView)findViewById(R.id.tv_billDetail_title);
		tv_uid=(TextView)findViewById(R.id.tv_billDetail_uid);
		iv_arrow=(ImageView)findViewById(R.id.iv_billDetail_arrow);
		iv_icon=(ImageView)findViewById(R.id.iv_billDetail_icon);
		tv_orderno=(TextView)findViewById(R.id.tv_charge_orderno);
		tv_type_left=(TextView)findViewById(R.id.tv_billDetail_type_title);
		tv_paytype=(TextView)findViewById(R.id.tv_charge_type);
		tv_chargetime=(TextView)findViewById(R.id.tv_charge_time);
		ll_middle=(LinearLayout)findViewById(R.id.ll_billDetail_arrow);
		// setOnClickListener also makes the row clickable, so it must run before updateView, whose
		// setClickable(false) for charges would otherwise be undone.
		ll_middle.setOnClickListener(this);
	}
	
	private void onParseIntent(){
		mBillDetail=(ConsumeDetail)getIntent().getSerializableExtra(KEY_billDetail);
	}
	
	
	private void updateView(){
		
		
		tv_orderno.setText(mBillDetail.getOrderNo());
		// Charges are the only type shown as income; every other type goes to the else branch.
		if(ConsumeType.valueOf(mBillDetail.getConsumeType())==ConsumeType.CHARGE){
			ll_middle.setClickable(false);
			tv_amount.setText("+"+MoneyShowUtil.getMoneyStr(mBillDetail.getConsume()));
			tv_topTitle.setText(getString(R.string.charge_sccess));
			iv_arrow.setVisibility(View.INVISIBLE);
			tv_name.setText(getString(R.string.platform_charge));
			tv_uid.setText(getString(R.string.platform_charge_success_tip));
			tv_type_left.setText(getString(R.string.chargetype));
			// Only these two channel strings set the pay type text and icon; any other channel
			// leaves both as the layout has them. equals is called on getChannel(), so that value
			// must not be null here.
			if(mBillDetail.getChannel().equals("alipay")){
				tv_paytype.setText("支付宝支付");
				com.squareup.picasso.Picasso.with(this).load(R.mipmap.alipay).into(iv_icon);
			}
			if(mBillDetail.getChannel().equals("wechat")){
				tv_paytype.setText("微信支付");
				com.squareup.picasso.Picasso.with(this).load(R.mipmap.wechat).into(iv_icon);
			}
			tv_chargetime.setText(getBillTimeString(mBillDetail.getTime()));
		}else{
			ll_middle.setClickable(true);
			tv_amount.setText("-"+MoneyShowUtil.getMoneyStr(mBillDetail.getConsume()));
			tv_topTitle.setText(R.string.cosume_amount);
			iv_arrow.setVisibility(View.VISIBLE);
			tv_name.setText(mBillDetail.getNickname());
			tv_uid.setText(mBillDetail.getUid());
			// The thumbnail suffix from AliyunPictureUtil is appended to the avatar address; the
			// placeholder shows until the image loads.
			com.squareup.picasso.Picasso.with(this).load(mBillDetail.getAvatar()
					+ AliyunPictureUtil.thumbWidth(100)).placeholder(R.mipmap.avatar_def).into(iv_icon);
			tv_type_left.setText(R.string.consumetype);
			// PHONE and FLOWER are checked separately; a non-charge of any other type leaves the
			// pay type and time texts unset.
			if(ConsumeType.valueOf(mBillDetail.getConsumeType())==ConsumeType.PHONE){
				tv_chargetime.setText(getTalkTimeString(
						mBillDetail.getStartTime(), mBillDetail.getEndTime()));
				// Times are stored in seconds (the helpers multiply by 1000 for milliseconds), so
				// a start of 1000 and an end of 1090 pass a duration of 90.
				tv_paytype.setText("通话时长 "+TalkTimeShowUtil.getTalkTimeStr(mBillDetail.getEndTime()-mBillDetail.getStartTime()));
			}
			if(ConsumeType.valueOf(mBillDetail.getConsumeType())==ConsumeType.FLOWER){
				tv_paytype.setText("送花 x"+String.valueOf(mBillDetail.getFlowers()));
				tv_chargetime.setText(getFlowerTimeString(mBillDetail.getTime()));
			}

		}
		
		
	}

	@Override
	public void onClick(View v) {
		// Only the middle row is handled; ll_middle is clickable only for non-charge entries, so
		// this opens the other party's page.
		switch(v.getId()){
			case R.id.ll_billDetail_arrow:
				FairyDetailActivity.start(this, mBillDetail.getUid());
				break;
		default:
			break;
		}
	}
	
	/**
	 * Builds "date hour:mm~hour:mm" from second-based times. The date comes from startTs, but the
	 * hours and minutes are read again from mBillDetail, so the text matches the arguments only
	 * when they are that bill's start and end.
	 */
	private String getTalkTimeString(long startTs,long endTs){
		Timestamp start=new Timestamp(startTs*1000);
		String ret=TimestampUtil.getTimestampString(start,TimestampUtil.FORMAT_DATE)+" "
				+TimestampUtil.getHour(mBillDetail.getStartTime()*1000L)+":"
				+getMinStr(mBillDetail.getStartTime()*1000L)
				+"~"+TimestampUtil.getHour(mBillDetail.getEndTime()*1000L)+":"
				+getMinStr(mBillDetail.getEndTime()*1000L);
		return ret;
	}
	
	/**
	 * ts is a long, so ts*1000 is computed in long; for example, 1500000000 seconds becomes
	 * 1500000000000 milliseconds.
	 */
	private String getFlowerTimeString(long ts){
		Timestamp start=new Timestamp(ts*1000);
		String ret=TimestampUtil.getTimestampString(start,TimestampUtil.FORMAT_DATE)+" "
				+TimestampUtil.getHour(ts*1000)+":"
				+getMinStr(ts*1000);
		return ret;
	}

	/**
	 * Same "date hour:mm" shape; the date comes from startTs, while the hour and minute come from
	 * mBillDetail.getTime().
	 */
	private String getBillTimeString(long startTs){
		Timestamp start=new Timestamp(startTs*1000);
		String ret=TimestampUtil.getTimestampString(start,TimestampUtil.FORMAT_DATE)+" "
				+TimestampUtil.getHour(mBillDetail.getTime()*1000L)+":"
				+getMinStr(mBillDetail.getTime()*1000L);
		return ret;
	}

	
	/**
	 * Pads minutes to two digits: 7 becomes "07" and 42 stays "42", so a time such as 9 and 5
	 * minutes reads "9:05".
	 */
	private String getMinStr(long ts){
		int min= TimestampUtil.getMinute(ts);
		String minStr;
		if(min<10){
			minStr="0"+ Integer.toString(min);

		}else{
			minStr= Integer.toString(min);
		}
		return minStr;

	}

}
