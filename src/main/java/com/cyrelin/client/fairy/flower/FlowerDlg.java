/*
 * Dialog for sending flowers to the fairy whose id it was given. It fetches the flower's gift id
 * and unit price and the user's balance, keeps a flower count in step with an editable field and
 * plus/minus buttons, and shows the total. Price and balance arrive in hundredths and are divided
 * by 100. The count, price, total and balance are shared fields read by the text watcher and the
 * send path. Whenever the total exceeds the balance, the send button gives way to a pay button
 * that opens PaymentActivity.
 */
package com.cyrelin.client.fairy.flower;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.money.PaymentActivity;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FlowerPrice;
import com.cyrelin.client.network.networkdata.SendFlower;
import com.cyrelin.client.network.networkdata.UserMoney;

import java.io.IOException;

import okhttp3.Request;

public class FlowerDlg extends Dialog {

    private ImageButton btn_close;
    private TextView text_prices;
    private ImageButton btn_reduce;
    private ImageButton btn_add;
    private EditText edit_flower;
    private TextView text_rest;
    private TextView text_money;
    private TextView tv_sendflower;
    private TextView tv_pay;

    private SendflowerListener sendflowerListener;
    private FairyNetWorker mNetWorker;
    private Context context;

    /**
     * Gift id sent with each order; it is replaced by the id carried in the price response.
     */
    private int nGiftId = 1;
    /**
     * Stays zero until the price response arrives, and while it is zero dealWithSendFlower sends
     * nothing.
     */
    private float mFlowerUnitPrice = 0;
    private float mNeedMoney = 0;
    /**
     * Balance in display units; it is lowered locally after each successful send.
     */
    private float mRemainMoney = 0;
    /**
     * Remains "-1" when the dialog is built with the single-argument constructor.
     */
    private String mFairyId = "-1";
    private long mFlowerCount = 0;

    public FlowerDlg(Context context) {
        super(context);
        this.context = context;
    }

    public FlowerDlg(Context context, int themeResId, String fuid) {
        super(context, themeResId);
        this.context = context;
        mFairyId = fuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower);

        // Views must be found and wired before the requests start, because the request callbacks
        // write into these views.
        findviews();
        bindViewsEvent();

        getFlowerUnit();
        getUserRemainingMoney();
    }

    public void setSendflowerListener(SendflowerListener sendflowerListener){
        this.sendflowerListener = sendflowerListener;
    }

    private void findviews() {
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        text_prices = (TextView) findViewById(R.id.text_prices);
        btn_add = (ImageButton) findViewById(R.id.btn_add);
        edit_flower = (EditText) findViewById(R.id.edit_flower);
        btn_reduce = (ImageButton) findViewById(R.id.btn_reduce);
        text_rest = (TextView) findViewById(R.id.text_rest);
        text_money = (TextView) findViewById(R.id.text_money);
        tv_sendflower = (TextView) findViewById(R.id.tv_sendflower);
        tv_pay = (TextView) findViewById(R.id.tv_gotopay);
    }

    private void bindViewsEvent() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mNetWorker != null) {
                    // Stops the shared worker's requests, if a worker was made, before the dialog
                    // closes.
                    mNetWorker.cancel();
                }

                FlowerDlg.this.dismiss();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFlowerCount++;

                // Setting the text fires afterTextChanged, which recomputes the total and picks
                // the button from the new count.
                edit_flower.setText(String.valueOf(mFlowerCount));
                // Keeps the cursor after the last digit.
                edit_flower.setSelection(edit_flower.length());
            }
        });

        btn_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button never takes the count below zero.
                if(mFlowerCount == 0) {
                    return;
                }

                mFlowerCount--;

                edit_flower.setText(String.valueOf(mFlowerCount));
                edit_flower.setSelection(edit_flower.length());
            }
        });

        tv_sendflower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealWithSendFlower();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentActivity.start(context, mFairyId);
            }
        });

        // The field is set before the watcher is attached, so this first value does not trigger
        // afterTextChanged; the total is first shown when the price arrives.
        edit_flower.setText("1");
        edit_flower.setSelection(1);
        mFlowerCount = 1;

        edit_flower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    mFlowerCount = Long.parseLong(s.toString());
                    // For example, 3 flowers at a unit price of 0.5 give a total of 1.5, and the
                    // pay button shows if 1.5 exceeds the balance.
                    mNeedMoney = mFlowerCount * mFlowerUnitPrice;
                    text_money.setText(String.format("合计:%.1f糖币", mNeedMoney));

                    showPayButton(mFlowerCount * mFlowerUnitPrice > mRemainMoney);

                } else if (s.length() == 0) {
                    mFlowerCount = 0;
                    mNeedMoney = 0;
                    text_money.setText(String.format("合计:%.1f糖币", mNeedMoney));

                    showPayButton(mFlowerCount * mFlowerUnitPrice > mRemainMoney);
                }
            }
        });
    }

    private void showPayButton(boolean show) {
        // Exactly one of the send and pay buttons is visible at any time.
        tv_pay.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_sendflower.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends nothing for zero flowers, or before the price has come. When the total exceeds the
     * balance, it only marks the balance as insufficient.
     */
    private void dealWithSendFlower() {

        if(mFlowerCount == 0 || mFlowerUnitPrice == 0) {
            return;
        }

        if(mNeedMoney > mRemainMoney) {
            text_rest.setText(String.format("账户余额：%.1f 糖币 余额不足", mRemainMoney));
            return;
        }

        sendFlower();
    }

    private void sendFlower() {

        if(mNetWorker == null) {
            // The price, balance and send requests all share this single worker, created on first
            // use.
            mNetWorker = new FairyNetWorker();
        }

        mNetWorker.sendFlower(nGiftId, mFairyId, mFlowerCount, null, new ResponseCallback(SendFlower.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(context, "送花失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {

                SendFlower sendFlower = (SendFlower)response;
                // A response without data is ignored, with no toast and no listener call.
                if(sendFlower != null && sendFlower.getData() != null) {
                    // Passes the negated cost time reported by the server to the app-wide
                    // remaining-time update.
                    MainApplication.updateRemainTime(-sendFlower.getData().getCostTime());
                    // The balance is reduced locally rather than fetched again; for example, 12.5
                    // minus a total of 1.5 leaves 11.0.
                    mRemainMoney = mRemainMoney - mNeedMoney;
                    updateRemainMoney(mRemainMoney);

                    if(sendflowerListener != null) {
                        // The count is narrowed from long to int for the listener.
                        sendflowerListener.sendflowerSuccess(sendFlower.getData().getCostTime(), (int)mFlowerCount);
                    }

                    Toast.makeText(context, "送花成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                Toast.makeText(context, "送花失败", Toast.LENGTH_SHORT).show();

                if(sendflowerListener != null) {
                    // Only errors reported by the server reach the listener's failure method; a
                    // transport failure in onFailure just shows a toast.
                    sendflowerListener.sendflowerFail();
                }
            }
        });

    }

    private void updateFlowerUnitPrice(float price) {
        text_prices.setText(String.valueOf(price));

        // Reads the field, which the caller has already set to price; for example, a count of 1 at
        // 0.5 shows a total of 0.5.
        mNeedMoney = mFlowerCount * mFlowerUnitPrice;
        text_money.setText(String.format("合计:%.1f糖币", mNeedMoney));
    }

    private void updateRemainMoney(float money) {
        // A balance below one flower's price forces the pay button.
        if(money < mFlowerUnitPrice) {
            showPayButton(true);
        }

        // The shortage note is added when the current total is above the given balance.
        if(mNeedMoney > money) {
            text_rest.setText(String.format("账户余额：%.1f 糖币 余额不足", money));
        } else {
            text_rest.setText(String.format("账户余额：%.1f 糖币", money));
        }
    }

    private void getUserRemainingMoney() {

        if(mNetWorker == null) {
            mNetWorker = new FairyNetWorker();
        }

        mNetWorker.getMoney(new ResponseCallback(UserMoney.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {

                UserMoney userMoney = (UserMoney)response;

                if(userMoney != null && userMoney.getData() != null) {
                    // The balance arrives in hundredths, so 1250 becomes 12.5.
                    mRemainMoney = userMoney.getData().getBalance()/100.0f;

                    updateRemainMoney(mRemainMoney);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {

            }
        });
    }

    private void getFlowerUnit() {

        if(mNetWorker == null) {
            mNetWorker = new FairyNetWorker();
        }

        mNetWorker.getFlowerPrices(new ResponseCallback(FlowerPrice.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(context, "获取价格失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {

                FlowerPrice flowerPrice = (FlowerPrice)response;

                if(flowerPrice != null && flowerPrice.getData() != null) {
                    // The gift id and the price come from the same response; a value of 50 becomes
                    // a unit price of 0.5.
                    nGiftId = flowerPrice.getData().getId();
                    mFlowerUnitPrice = flowerPrice.getData().getValue()/100.0f;

                    updateFlowerUnitPrice(mFlowerUnitPrice);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                Toast.makeText(context, "获取价格失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
