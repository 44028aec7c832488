/*
 * Recharge screen that shows the current user's avatar, nickname and balance, a grid of six preset
 * amounts and two payment channels, and starts a payment from the pay button. onCreate reads an
 * optional receiver id and builds the views, then fetchRatio rebuilds the grid once the server's
 * ratio arrives. onResume refreshes the balance each time the screen returns. pay() asks the
 * server for signed order data for the checked amount and channel and hands it to the Alipay
 * helper or the WeChat SDK. All requests share one lazily created PayNetworker, cancelled in
 * onDestroy.
 */
package com.cyrelin.client.money;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.chat.util.YQCacheUtil;
import com.cyrelin.client.money.adpter.ChooseMoneyAdapter;
import com.cyrelin.client.money.alipay.AlipayUtil;
import com.cyrelin.client.money.model.Money;
import com.cyrelin.client.money.model.PayParam;
import com.cyrelin.client.money.model.RatioEntity;
import com.cyrelin.client.money.model.WechatBill;
import com.cyrelin.client.money.util.MoneyShowUtil;
import com.cyrelin.client.money.view.PayChannelView;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.personcenter.CenterBaseActivity;
import com.cyrelin.client.personcenter.model.CenterSumEntity;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

/**
 * 充值界面
 */
public class PayActivity extends CenterBaseActivity implements View.OnClickListener {
    public static final String TAG = "PayActivity";
    private ImageView iv_icon;
    private TextView tv_nick, tv_amount;
    private GridView gv_money;
    private PayChannelView mAlipayView, mWechatView;
    private ChooseMoneyAdapter mGridAdapter;
    private Button btn_pay;
    /**
     * Key of the intent extra. When the extra is absent, mReceiverId stays null and aliPay uses
     * the constructor without a receiver.
     */
    private static final String Receiver_Key = "receiver";
    private String mReceiverId;

    private PayNetworker mPayNetworker;

    /**
     * Carries a receiver id, which is used only on the Alipay path.
     */
    public static void start(Context context, String receiverId) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        intent.putExtra(Receiver_Key, receiverId);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        parseOnIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back_normal);
        findviews();
        // updateView touches btn_pay and the channel views, so it must follow findviews.
        updateView();
        fetchRatio();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whichever of fetchRatio, onResume or pay runs first creates the shared instance;
        // normally it is onCreate's fetchRatio.
        if (mPayNetworker == null) {
            mPayNetworker = new PayNetworker();
        }
        // Runs on every resume, so the balance is re-read after returning from another screen. On
        // failure the previous text stays.
        mPayNetworker.queryConsumeSum(new ResponseCallback(CenterSumEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {
                CenterSumEntity.Sum sum = ((CenterSumEntity) response).getData();
                if (sum != null)
                    updateSumViews(MoneyShowUtil.getMoneyStr(sum.getBalance()));
            }

            @Override
            public void onReceivedError(int errorCode, String description) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayNetworker != null) {
            mPayNetworker.cancel();
        }
    }

    private void parseOnIntent() {
        mReceiverId = getIntent().getStringExtra(Receiver_Key);
    }

    private void fetchRatio() {
        if (mPayNetworker == null) {
            mPayNetworker = new PayNetworker();
        }
        mPayNetworker.queryMoneyRatio(new ResponseCallback(RatioEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Object response) {
                RatioEntity.Ratio ratio = ((RatioEntity) response).getData();
                if (ratio != null)
                    updateGridView(ratio.getRmbRule());
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
            }
        });
    }

    private void findviews() {
        iv_icon = (ImageView) findViewById(R.id.iv_pay_icon);
        tv_nick = (TextView) findViewById(R.id.tv_pay_nickname);
        tv_amount = (TextView) findViewById(R.id.tv_pay_remain);
        gv_money = (GridView) findViewById(R.id.gridview_choosemoney);
        // Builds the grid with ratio 0 so it shows before the ratio request returns;
        // updateGridView later replaces this adapter.
        mGridAdapter = new ChooseMoneyAdapter(this, Money.of(getData()), 0);
        gv_money.setAdapter(mGridAdapter);
        // setItemChecked is only called on API 11 and above, while changeBg highlights item 1 on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            gv_money.setItemChecked(1, true);
        mGridAdapter.changeBg(1);
        // The highlight follows the checked item, which pay() charges.
        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mGridAdapter.changeBg(position);
            }
        });
        mWechatView = (PayChannelView) findViewById(R.id.payChannelview_wechat);
        mAlipayView = (PayChannelView) findViewById(R.id.payChannelview_alipay);
        mWechatView.setChannelSelectListener(new PayChannelView.onChannelSelectListener() {
            @Override
            public void onSelectChannel() {
                // A tap toggles this channel, and switching it on clears the other one, so at most
                // one channel is checked. The pay button is enabled only while one is checked.
                mWechatView.setChecked(!mWechatView.isChecked());
                if (mWechatView.isChecked()) {
                    mAlipayView.setChecked(false);
                }
                btn_pay.setEnabled(mWechatView.isChecked() || mAlipayView.isChecked());
            }
        });
        mAlipayView.setChannelSelectListener(new PayChannelView.onChannelSelectListener() {
            @Override
            public void onSelectChannel() {
                mAlipayView.setChecked(!mAlipayView.isChecked());
                if (mAlipayView.isChecked()) {
                    mWechatView.setChecked(false);
                }
                btn_pay.setEnabled(mWechatView.isChecked() || mAlipayView.isChecked());
            }
        });
        // The channel listeners read btn_pay only when tapped, after this assignment has already
        // run.
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
    }

    private void updateSumViews(String sum) {
        tv_amount.setText("当前余额:" + sum + "糖币");
    }

    private void updateView() {
        Picasso.with(this).load(UserManager.getInstance().getCurrentUser().getAvatar() + AliyunPictureUtil.thumbWidth(100)).placeholder(R.mipmap.avatar_def).into(iv_icon);
        tv_nick.setText(UserManager.getInstance().getCurrentUser().getNickname());
        // Stays disabled until a channel is picked in the listeners set up in findviews.
        btn_pay.setEnabled(false);
        mWechatView.setRemainAmount(889);
        mAlipayView.setRemainAmount(345.99);
    }

    private void updateGridView(double ratio) {
        // Replaces the adapter with one that carries the ratio and moves the selection to index 0,
        // not the initial index 1.
        mGridAdapter = new ChooseMoneyAdapter(this, Money.of(getData()), ratio);
        gv_money.setAdapter(mGridAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            gv_money.setItemChecked(0, true);
        mGridAdapter.changeBg(0);
    }

    /**
     * Preset amounts in a new list on each call. Grid positions index this list, and pay reads it
     * by the checked position, so both rely on the same order.
     */
    private ArrayList<Integer> getData() {
        ArrayList<Integer> arl = new ArrayList<>();
        arl.add(60);
        arl.add(360);
        arl.add(980);
        arl.add(1980);
        arl.add(2980);
        arl.add(4880);
        return arl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                pay();
                break;
        }
    }

    private void pay() {
        // The checked grid position picks the amount: position 2 gives 980, which is sent as
        // "98000" after multiplying by 100.
        int p = getData().get(gv_money.getCheckedItemPosition());
        if (mPayNetworker == null) {
            mPayNetworker = new PayNetworker();
        }

        // Each tap creates one spinner, dismissed by whichever callback of the chosen channel's
        // request fires.
        final KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();

        // The listeners allow at most one checked channel, and the button is enabled only when one
        // is checked, so only one of the two branches sends a request.
        if (mWechatView.isChecked()) {
            mPayNetworker.pay(YQCacheUtil.getAccount(), String.valueOf(p * 100),"wechat", new ResponseCallback(PayParam.class) {
                @Override
                public void onFailure(Request request, IOException e) {
                    hud.dismiss();
                }

                @Override
                public void onResponse(Object response) {
                    hud.dismiss();
                    // param is a JSON string parsed into WeChat order fields; the separate sign
                    // goes straight into the request.
                    String param = ((PayParam) response).getData().getParam();
                    String sign = ((PayParam) response).getData().getSign();
                    ((PayParam) response).getData().getSeriaNo();
                    WechatBill bill = JSON.parseObject(param, WechatBill.class);
                    weixinPay(bill, sign);
                }

                @Override
                public void onReceivedError(int errorCode, String description) {
                    hud.dismiss();
                }
            });
        }
        if (mAlipayView.isChecked()) {
            mPayNetworker.pay(YQCacheUtil.getAccount(), String.valueOf(p * 100),"alipay" , new ResponseCallback(PayParam.class) {
                @Override
                public void onFailure(Request request, IOException e) {
                    hud.dismiss();
                }

                @Override
                public void onResponse(Object response) {
                    hud.dismiss();
                    String param = ((PayParam) response).getData().getParam();
                    String sign = ((PayParam) response).getData().getSign();
                    // The serial number is passed to AlipayUtil along with the order info and
                    // signature.
                    String serialNo = ((PayParam) response).getData().getSeriaNo();
                    aliPay(param, sign, serialNo);
                }

                @Override
                public void onReceivedError(int errorCode, String description) {
                    hud.dismiss();
                }
            });
        }
    }

    private void aliPay(String orderinfo, String sign, String serialNo) {
        AlipayUtil util = null;
        // The two AlipayUtil constructors differ only in whether the receiver id is appended.
        if (mReceiverId == null)
            util = new AlipayUtil(this, orderinfo, sign, serialNo);
        else
            util = new AlipayUtil(this, orderinfo, sign, serialNo, mReceiverId);
        util.pay();
    }

    private void weixinPay(WechatBill bill, String sign) {
        String wxappid = bill.getAppid();
        // The WeChat API is created and registered with the app id taken from the server's order,
        // not a value stored in the client.
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxappid);
        api.registerApp(wxappid);
        if (api.isWXAppInstalled()&&api.isWXAppSupportAPI()) {//这是支持微信开放平台和微信支付 都可以判断
            PayReq rq = new PayReq();
            rq.appId = bill.getAppid();
            rq.partnerId = bill.getPartnerid();
            rq.prepayId = bill.getPrepayid();
            // Fixed package value set on every WeChat pay request built here.
            rq.packageValue = "Sign=WXPay";
            rq.nonceStr = bill.getNoncestr();
            rq.timeStamp = bill.getTimestamp();
            rq.sign = sign;
            api.sendReq(rq);
        } else {
            // The spinner was already dismissed in onResponse, so this toast is the only feedback.
            Toast.makeText(this, "您没有安装微信", Toast.LENGTH_LONG).show();
        }
    }

}
