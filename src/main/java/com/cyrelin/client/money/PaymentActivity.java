/*
 * Lets the user pick one of six fixed top-up amounts, shows the current balance, and pays through
 * WeChat or Alipay. onCreate reads an optional receiver id, binds views, fills the grid through
 * ChooseMoneyAdapter and asks the server for the conversion ratio, while onResume refreshes the
 * balance. The confirm button opens a bottom dialog whose two rows call pay with a channel. pay
 * requests signed order parameters from PayNetworker and hands them to the WeChat SDK or
 * AlipayUtil. The selected grid index is kept both here and in the adapter, so both must start at
 * the same value.
 */
package com.cyrelin.client.money;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.money.adpter.ChooseMoneyAdapter;
import com.cyrelin.client.money.alipay.AlipayUtil;
import com.cyrelin.client.money.model.Money;
import com.cyrelin.client.money.model.PayParam;
import com.cyrelin.client.money.model.RatioEntity;
import com.cyrelin.client.money.model.WechatBill;
import com.cyrelin.client.money.util.MoneyShowUtil;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.personcenter.model.CenterSumEntity;
import com.cyrelin.client.util.YQCacheUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

public class PaymentActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key shared by start(Context, String) and parseOnIntent.
     */
    private static final String Receiver_Key = "receiver";
    /**
     * Channel codes passed to pay, which maps them to the strings "alipay" or "wechat" for the
     * server.
     */
    private static final int Channel_Wechat = 1;
    private static final int Channel_Alipay = 2;

    private Button btn_back;
    private Button btn_payConfirm;
    private TextView tv_paylist;
    private TextView tv_tangbiSum;
    private GridView gv_money;
    private ChooseMoneyAdapter mGridAdapter;

    /**
     * Ratio from the server; it stays 0 until fetchRatio answers, so every amount's converted
     * figure first shows 0.0.
     */
    private double mRatio = 0.00;
    private String mReceiverId;
    /**
     * Index into getData()'s list. It starts at 2 to match the adapter's initial highlight, so
     * confirming without tapping pays the third amount, 500.
     */
    private int mSelectedPositon = 2;
    private Dialog mPayDialog;

    /**
     * Opens the screen with a receiver id, which aliPay forwards to AlipayUtil.
     */
    public static void start(Context context, String receiver){
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(Receiver_Key, receiver);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with no receiver, so mReceiverId stays null and aliPay uses the AlipayUtil
     * constructor without it.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, PaymentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be found before init wires the adapter, and the adapter must
        // exist before fetchRatio's callback calls updateGridView.
        parseOnIntent();
        findviews();
        init();
        fetchRatio();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just on creation, so the balance is re-read after returning
        // from an external payment app. Failures and error codes leave the previous text in place.
        PayNetworker networker = new PayNetworker();
        networker.queryConsumeSum(new ResponseCallback<CenterSumEntity>(CenterSumEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(CenterSumEntity response) {
                CenterSumEntity.Sum sumEntity = response.getData();
                if(sumEntity != null){
                    long sum = sumEntity.getBalance();
                    String sumStr = MoneyShowUtil.getMoneyStr(sum);
                    updateSumViews(sumStr);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String msg) {

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_payment;
    }

    private void parseOnIntent(){
        mReceiverId = getIntent().getStringExtra(Receiver_Key);
    }

    /**
     * Builds a new list on each call. pay indexes it with the grid position, so it relies on this
     * list having the same order as the adapter's copy made in init.
     */
    private ArrayList<Money> getData(){
        ArrayList<Money> mMoneyArr = new ArrayList<>();
        mMoneyArr.add(new Money(60, false));
        mMoneyArr.add(new Money(180, false));
        mMoneyArr.add(new Money(500, true));
        mMoneyArr.add(new Money(1180, false));
        mMoneyArr.add(new Money(2880, false));
        mMoneyArr.add(new Money(4880, false));
        return mMoneyArr;
    }

    private void init(){
        mGridAdapter = new ChooseMoneyAdapter(this, getData(), mRatio);
        gv_money.setAdapter(mGridAdapter);
        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept here for pay, while changeBg moves the highlight in the adapter.
                mSelectedPositon = position;
                mGridAdapter.changeBg(position);
            }
        });
        btn_payConfirm.setOnClickListener(this);
        tv_paylist.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    private void findviews(){
        btn_back = (Button)findViewById(R.id.btn_payment_back);
        btn_payConfirm = (Button) findViewById(R.id.btn_payment_confirm);
        tv_paylist = (TextView) findViewById(R.id.tv_pyament_paylist);
        tv_tangbiSum = (TextView)findViewById(R.id.tv_payment_money);
        gv_money = (GridView) findViewById(R.id.gridview_payment_choosemoney);
    }

    private void fetchRatio(){
        PayNetworker networker = new PayNetworker();
        networker.queryMoneyRatio(new ResponseCallback<RatioEntity>(RatioEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(RatioEntity response) {
                RatioEntity.Ratio ratio = response.getData();
                if (ratio != null) {
                    updateGridView(ratio.getRmbRule());
                }
            }

            @Override
            public void onReceivedError(int errorCode, String msg) {

            }
        });
    }

    private void updateSumViews(String sumStr){
        tv_tangbiSum.setText(sumStr);
    }

    private void updateGridView(double ratio){
        mGridAdapter.setmRatio(ratio);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_payment_back:
                onBackPressed();
                break;
            case R.id.tv_pyament_paylist:
                PayListActivity.start(this);
                break;
            case R.id.btn_payment_confirm:
                showPayDialog();
                break;
        }
    }

    private void showPayDialog() {
        // A new dialog is built on each confirm tap and replaces the reference that the channel
        // listener dismisses.
        mPayDialog = new Dialog(this, R.style.payDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
        root.findViewById(R.id.rl_paydialog_wechat).setOnClickListener(btnlistener);
        root.findViewById(R.id.rl_paydialog_alipay).setOnClickListener(btnlistener);
        mPayDialog.setContentView(root);

        Window dialogWindow = mPayDialog.getWindow();
        // Anchors the dialog to the bottom at full screen width, 20 pixels off the default y
        // position, and slightly transparent.
        dialogWindow.setGravity(Gravity.BOTTOM);
        mPayDialog.setCanceledOnTouchOutside(true);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;

        // The root is not laid out yet, so it is measured with unspecified specs to get its
        // natural height for the window.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 0.9f;
        dialogWindow.setAttributes(lp);

        mPayDialog.show();
    }

    private View.OnClickListener btnlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both rows dismiss the dialog before starting payment, so the sheet is gone while the
            // progress spinner shows.
            switch (view.getId()){
                case R.id.rl_paydialog_wechat:
                    if (mPayDialog != null) {
                        mPayDialog.dismiss();
                    }
                    pay(Channel_Wechat);
                    break;
                case R.id.rl_paydialog_alipay:
                    if (mPayDialog != null) {
                        mPayDialog.dismiss();
                    }
                    pay(Channel_Alipay);
                    break;
            }

        }
    };

    private void pay(final int channel){
        // The amount is looked up from a fresh list by the selected index and sent as value times
        // 100, e.g. 60 becomes "6000".
        Money money = getData().get(mSelectedPositon);
        int p = money.getValue();
        // The spinner is dismissed in each of the three callbacks, including a response with no
        // data.
        final KProgressHUD progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        PayNetworker networker = new PayNetworker();
        networker.pay(YQCacheUtil.getAccount(), String.valueOf(p * 100),
                channel == Channel_Alipay? "alipay" : "wechat", new ResponseCallback<PayParam>(PayParam.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                progressHUD.dismiss();
            }

            @Override
            public void onResponse(PayParam response) {
                progressHUD.dismiss();
                // Without data nothing is launched and no message is shown.
                if (response.getData() == null) {
                    return;
                }
                String param = response.getData().getParam();
                String sign = response.getData().getSign();
                String serialNo = response.getData().getSeriaNo();

                // For WeChat the param string is parsed as JSON into a WechatBill. For Alipay it
                // is passed on as raw order info together with the serial number.
                if (channel == Channel_Wechat) {
                    WechatBill bill = JSON.parseObject(param, WechatBill.class);
                    weixinPay(bill, sign);
                }
                if (channel == Channel_Alipay) {
                    aliPay(param, sign, serialNo);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String msg) {
                progressHUD.dismiss();
            }
        });
    }

    private void aliPay(String orderinfo, String sign, String tradeNo){
        AlipayUtil alipayUtil;
        // The receiver id is only present when the screen was started with start(Context, String).
        if(mReceiverId == null){
            alipayUtil = new AlipayUtil(this, orderinfo, sign, tradeNo);
        }else {
            alipayUtil = new AlipayUtil(this, orderinfo, sign, tradeNo, mReceiverId);
        }
        alipayUtil.pay();
    }

    private void weixinPay(WechatBill bill, String sign){
        String wxappid = bill.getAppid();
        // The SDK instance is created and registered with the app id carried in the server's bill,
        // not a local constant.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(PaymentActivity.this, wxappid);
        msgApi.registerApp(wxappid);
        // Requires WeChat to be installed and to support the pay API; otherwise a toast is shown
        // and no request is sent.
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
            PayReq req = new PayReq();
            req.appId = bill.getAppid();
            req.partnerId = bill.getPartnerid();
            req.prepayId = bill.getPrepayid();
            // This is the fixed package value the WeChat app-pay request takes. The other fields
            // and the sign come from the server.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = bill.getNoncestr();
            req.timeStamp = bill.getTimestamp();
            req.sign = sign;
            msgApi.sendReq(req);
        }else{
            Toast.makeText(this, "您没有安装微信", Toast.LENGTH_LONG).show();
        }
    }

}
