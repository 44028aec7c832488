/*
 * Shows a dialog-style screen where the user picks how many flowers to send to another user, and
 * submits the gift. It displays the price of one flower, the account balance and the running
 * total. On creation it wires the views and draws the labels with zero price and balance. It then
 * asks the server for the balance and the flower price, and each reply stores its value in the
 * shared fields and redraws through setInfo. Every count change also goes through setInfo, which
 * recomputes the total that the send button checks against the balance before it fires the send
 * request.
 */
package com.cyrelin.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FlowerPrice;
import com.cyrelin.client.network.networkdata.SendFlower;
import com.cyrelin.client.network.networkdata.UserMoney;
import com.cyrelin.client.util.ConmunicatUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

public class FlowerActivity extends Activity {

    private LinearLayout div_send;
    private ImageButton btn_close;
    private TextView text_prices;
    private ImageButton btn_add;
    private EditText edit_flower;
    private ImageButton btn_reduce;
    private TextView text_rest;
    private TextView text_money;

    /**
     * Gift id sent with the request; it starts at 1 and is replaced by the id from the price
     * reply.
     */
    private int nGiftId = 1;
    private int nGiftCode = 1;
    /**
     * Price of one flower after the server value is divided by 100; it stays 0 until the price
     * reply arrives.
     */
    private float nGiftPrices = 0.0f;
    /**
     * Count times price, kept current by setInfo and read by the send button to pick its branch.
     */
    private float nPricesAll = 0.0f;
    private float nUserMoney = 0.0f;
    /**
     * Receiver id from the launching intent; -1 means none was given, and the send button then
     * just closes.
     */
    private int nfUid = -1;

    /**
     * Package-private launcher; the receiver id goes in under the "fuid" extra that onCreate reads
     * back.
     */
    static void goToFlowerActivity(Context context, int fuid) {
        Intent intent = new Intent(context, FlowerActivity.class);
        intent.putExtra("fuid", fuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower);

        Intent intent = getIntent();
        if (intent != null) {
            nfUid = intent.getIntExtra("fuid", -1);
        }

        btn_close = (ImageButton) findViewById(R.id.btn_close);
        text_prices = (TextView) findViewById(R.id.text_prices);
        btn_add = (ImageButton) findViewById(R.id.btn_add);
        edit_flower = (EditText) findViewById(R.id.edit_flower);
        btn_reduce = (ImageButton) findViewById(R.id.btn_reduce);
        text_rest = (TextView) findViewById(R.id.text_rest);
        text_money = (TextView) findViewById(R.id.text_money);
        div_send = (LinearLayout) findViewById(R.id.div_send);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Parses the current count, adds one and writes it back; an empty field counts as 0, so
        // the first tap gives 1.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTextEdit = edit_flower.getText().toString();
                if (strTextEdit == null) strTextEdit = "0";
                if (strTextEdit.isEmpty()) strTextEdit = "0";
                int nCount = Integer.valueOf(strTextEdit);
                ++ nCount;
                strTextEdit = String.valueOf(nCount);
                edit_flower.setText(strTextEdit);
                setInfo();
            }
        });

        // Same as the add button, but the count is clamped at 0, so tapping minus on an empty
        // field or on 0 leaves it at 0.
        btn_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTextEdit = edit_flower.getText().toString();
                if (strTextEdit == null) strTextEdit = "0";
                if (strTextEdit.isEmpty()) strTextEdit = "0";
                int nCount = Integer.valueOf(strTextEdit);
                -- nCount;
                if (nCount <= 0) nCount = 0;
                strTextEdit = String.valueOf(nCount);
                edit_flower.setText(strTextEdit);
                setInfo();
            }
        });

        // Recomputes on the keyboard action; returning false lets the default action (such as
        // closing the keyboard) still run.
        edit_flower.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                setInfo();
                return false;
            }
        });

        // Picks one of four outcomes from the total, the balance and the receiver id, in that
        // order.
        div_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero total means no flowers were chosen, or the price has not loaded yet, so
                // the screen just closes.
                if (nPricesAll == 0.0f) {
                    finish();
                } else if (nPricesAll > nUserMoney) {
                    String strTextRest = String.format("账户余额：%.1f 糖币 余额不足", nUserMoney);
                    text_rest.setText(strTextRest);
                } else {
                        if (nfUid == -1) {
                            finish();
                        } else {
                            String strTextEdit = edit_flower.getText().toString();
                            if (strTextEdit == null) strTextEdit = "0";
                            if (strTextEdit.isEmpty()) strTextEdit = "0";
                            final int nNumber = Integer.valueOf(strTextEdit);
                            FairyNetWorker netWorker = new FairyNetWorker();
                            // The count is re-read from the field here rather than derived from
                            // the total; nNumber is final so the callback can pass it on.
                            netWorker.sendFlower(nGiftId, nfUid, nNumber, null, new ResponseCallback(SendFlower.class) {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    MainApplication.Toast("送花失败");
                                }

                                @Override
                                public void onResponse(Object response) {
                                    SendFlower obj = (SendFlower) response;
                                    if (obj != null && obj.getData() != null) {
                                        // Subtracts the cost time from the reply from the app-wide
                                        // remaining time, then tells any registered listener how
                                        // many flowers were sent.
                                        MainApplication.updateRemainTime(- obj.getData().getCostTime());
                                        if (ConmunicatUtil.getInstance().sendFlowerCallBack != null)
                                            ConmunicatUtil.getInstance().sendFlowerCallBack.sendFlowerSuccess(nNumber);
                                    }
                                }

                                @Override
                                public void onReceivedError(int code, String msg) {
                                    MainApplication.Toast("送花失败");
                                }

                            });
                            // Closes right after the request is queued, without waiting for the
                            // reply, so success and failure are reported only through the toast,
                            // the app-wide state and the listener.
                            finish();
                        }
                }
            }
        });

        // Number input type takes digits alone, so the count is never negative or a symbol.
        edit_flower.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Only onTextChanged acts; each edit, including the setText calls from the plus and minus
        // buttons, recomputes the labels.
        edit_flower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Draws the labels once with the initial zero price and balance before the server replies
        // arrive.
        setInfo();
        getInfo();
    }

    /**
     * Every close path calls finish, so each one plays the dialog enter and exit animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    /**
     * Rewrites the price, balance and total labels from the current fields. It stores the new
     * total in nPricesAll as a side effect, so it must run after any change to the count, price or
     * balance.
     */
    private void setInfo() {

        String strTextPrices = String.valueOf(nGiftPrices);
        text_prices.setText(strTextPrices);

        String strTextRest = String.format("账户余额：%.1f 糖币", nUserMoney);
        text_rest.setText(strTextRest);

        String strTextEdit = edit_flower.getText().toString();
        if (strTextEdit == null) strTextEdit = "0";
        if (strTextEdit.isEmpty()) strTextEdit = "0";
        // Read as a float, so a count too long for an int gives a total over the balance.
        float nNumebr = Float.valueOf(strTextEdit);
        // For example, a count of 3 at a price of 2.5 gives a total of 7.5, shown as "7.5" by the
        // one-decimal format.
        nPricesAll = nNumebr * nGiftPrices;

        String strMoney = String.format("合计:%.1f糖币", nPricesAll);
        text_money.setText(strMoney);

    }

    /**
     * Starts two independent requests whose replies may arrive in either order; each reply updates
     * its own field and redraws, so the total is right once both have come back. Failures and
     * error replies are ignored, which leaves the zero defaults in place.
     */
    private void getInfo() {
        FairyNetWorker netWorker1 = new FairyNetWorker();
        FairyNetWorker netWorker2 = new FairyNetWorker();
        netWorker1.getMoney(new ResponseCallback(UserMoney.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {
                UserMoney obj = (UserMoney) response;
                if (obj!=null && obj.getData()!=null) {
                    // The balance arrives scaled by 100, so a value of 1250 is shown as 12.5.
                    nUserMoney = obj.getData().getBalance() / 100f;
                    setInfo();
                }
            }

            @Override
            public void onReceivedError(int code, String msg) {

            }
        });

        netWorker1.getFlowerPrices(new ResponseCallback(FlowerPrice.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {
                FlowerPrice obj = (FlowerPrice) response;
                if (obj!=null && obj.getData()!=null) {
                    // Replaces the default gift id, so the send request uses the id that goes with
                    // this price.
                    nGiftId = obj.getData().getId();
                    nGiftPrices = obj.getData().getValue() / 100f;
                    setInfo();
                }

            }

            @Override
            public void onReceivedError(int code, String msg) {

            }
        });
    }

    /**
     * Starts analytics page tracking under the class name; onPause ends it under the same name so
     * each start has a matching end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FlowerActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FlowerActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
