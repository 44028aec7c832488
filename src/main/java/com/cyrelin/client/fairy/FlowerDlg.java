/*
 * Shows a dialog for sending a chosen number of flowers to one user, with a count field, plus and
 * minus buttons, the unit price, the running total and the account balance. onCreate wires the
 * controls, and getInfo then fetches the balance and the flower price over the network. Each reply
 * stores its value in a field and calls setInfo, which recomputes the total from the current count
 * and redraws the labels. The send area compares that total with the balance and, when a recipient
 * id was given, posts the order and closes the dialog without waiting for the reply.
 */
package com.cyrelin.client.fairy;

import android.app.Dialog;
import android.content.Context;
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

import java.io.IOException;

import okhttp3.Request;

public class FlowerDlg extends Dialog {


    /**
     * View handles filled in onCreate; they are null before it runs, so setInfo cannot be called
     * earlier.
     */
    private ImageButton btn_close;
    private TextView text_prices;
    private ImageButton btn_add;
    private EditText edit_flower;
    private ImageButton btn_reduce;
    private TextView text_rest;
    private TextView text_money;
    private LinearLayout div_send;

    private Context context;

    /**
     * Gift id sent with the order; it stays 1 until the price reply replaces it.
     */
    private int nGiftId = 1;
    private int nGiftCode = 1;
    /**
     * Unit price in whole coins, the server value divided by 100; while it is 0 the total is 0
     * too.
     */
    private float nGiftPrices = 0;
    /**
     * Count times unit price, recomputed by each setInfo call and read by the send handler.
     */
    private float nPricesAll = 0;

    /**
     * Balance in whole coins, e.g. a server balance of 1250 is stored as 12.5.
     */
    private float nUserMoney = 0;

    /**
     * Recipient uid; -1 means none was given, and the send handler then only closes the dialog.
     */
    private int nfUid = -1;

    /**
     * Leaves the recipient at -1, so a dialog built this way shows prices but never sends.
     */
    public FlowerDlg(Context context) {
        super(context);
        this.context = context;
    }


    public FlowerDlg(Context context, int themeResId , int fuid) {
        super(context, themeResId);

        this.context = context;
        nfUid = fuid;


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower);

        btn_close = (ImageButton)findViewById(R.id.btn_close);
        text_prices = (TextView)findViewById(R.id.text_prices);
        btn_add = (ImageButton)findViewById(R.id.btn_add);
        edit_flower = (EditText)findViewById(R.id.edit_flower);
        btn_reduce = (ImageButton)findViewById(R.id.btn_reduce);
        text_rest = (TextView)findViewById(R.id.text_rest);
        text_money = (TextView)findViewById(R.id.text_money);
        div_send = (LinearLayout)findViewById(R.id.div_send);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Adds one to the typed count and reads an empty field as 0, so empty becomes 1; setInfo
        // then refreshes the total.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strTextEdit = edit_flower.getText().toString();

                if(strTextEdit == null)
                {
                    strTextEdit = "0";
                }

                if(strTextEdit.isEmpty())
                {
                    strTextEdit = "0";
                }

                int nCount = Integer.valueOf(strTextEdit);

                strTextEdit = String.valueOf(nCount+1);

                edit_flower.setText(strTextEdit);


                setInfo();
            }
        });

        // Subtracts one and clamps at 0, so a count of 1 becomes 0 and an empty field or 0 stays
        // 0.
        btn_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strTextEdit = edit_flower.getText().toString();

                if(strTextEdit == null)
                {
                    strTextEdit = "0";
                }

                if(strTextEdit.isEmpty())
                {
                    strTextEdit = "0";
                }

                int nCount = Integer.valueOf(strTextEdit);

                nCount -= 1;

                if(nCount<=0)
                {
                    nCount = 0;
                }

                strTextEdit = String.valueOf(nCount);

                edit_flower.setText(strTextEdit);

                setInfo();

            }
        });

        // Refreshes the labels when the keyboard action key is pressed; returning false lets the
        // default action run as well.
        edit_flower.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                setInfo();
                return false;
            }
        });

        // A total of 0, from a count of 0 or a price not yet loaded, closes the dialog. A total
        // above the balance keeps it open and adds a shortfall note to the balance line. A missing
        // recipient closes it, and any other case sends the order.
        div_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(nPricesAll == 0)
                {
                    dismiss();
                }
                else if(nPricesAll > nUserMoney)
                {
                    String strTextRest = String.format("账户余额：%.1f 糖币 余额不足",nUserMoney);
                    text_rest.setText(strTextRest);
                }
                else {

                    if(nfUid == -1)
                    {
                        dismiss();
                    }
                else
                    {
                        String strTextEdit = edit_flower.getText().toString();

                        if (strTextEdit == null) {
                            strTextEdit = "0";
                        }

                        if (strTextEdit.isEmpty()) {
                            strTextEdit = "0";
                        }

                        final int nNumber = Integer.valueOf(strTextEdit);

                        FairyNetWorker netWorker = new FairyNetWorker();
                        // The reply comes through this callback after the dialog has already
                        // closed.
                        netWorker.sendFlower(nGiftId, nfUid, nNumber, null, new ResponseCallback(SendFlower.class) {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                MainApplication.Toast("送花失败");
                            }

                            @Override
                            public void onResponse(Object response) {

                                SendFlower data = (SendFlower) response;

                                if (data != null) {

                                    if (data.getData() != null) {
                                        // The cost time is subtracted from the app's remaining
                                        // time by passing its negative, e.g. 30 becomes -30.
                                        int nTime = data.getData().getCostTime();

                                        MainApplication.updateRemainTime(-nTime);

                                        // The listener is optional; when one is registered it
                                        // receives the count that was sent.
                                        if (ConmunicatUtil.getInstance().sendFlowerCallBack != null) {
                                            ConmunicatUtil.getInstance().sendFlowerCallBack.sendFlowerSuccess(nNumber);
                                        }

                                    }
                                }

                                MainApplication.Toast("送花成功");

                            }

                            @Override
                            public void onReceivedError(int errorCode, String des) {
                                MainApplication.Toast("送花失败");
                            }
                        });

                        // Closes as soon as the request is queued, so the outcome is shown only by
                        // toast.
                        dismiss();
                    }

                }

            }
        });


        // The number input type brings up a numeric keypad that types digits alone.
        edit_flower.setInputType(InputType.TYPE_CLASS_NUMBER);


        // Recomputes the total on each keystroke and on each setText from the plus and minus
        // buttons, so those handlers' own setInfo call runs a second time.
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


        // Starts the count at 1; this setText already triggers the watcher's setInfo.
        edit_flower.setText("1");

        // Fills the labels from the zero defaults; getInfo's replies redraw them once the balance
        // and price arrive.
        setInfo();
        getInfo();


    }

    /**
     * Recomputes nPricesAll from the count and price and repaints all three labels; it changes
     * nothing else, so buttons, watchers and network replies can all call it.
     */
    private void setInfo()
    {
        text_prices.setText(String.valueOf(nGiftPrices));

        String strTextRest = String.format("账户余额：%.1f 糖币",nUserMoney);
        text_rest.setText(strTextRest);

        String strTextEdit = edit_flower.getText().toString();

        if(strTextEdit == null)
        {
            strTextEdit = "0";
        }

        if(strTextEdit.isEmpty())
        {
            strTextEdit = "0";
        }

        // Read as a float, so a count too long for an int gives a total over the balance.
        nPricesAll = Float.valueOf(strTextEdit)*nGiftPrices;

        // Uses one decimal, e.g. 3 flowers at 2.5 gives a total of 7.5.
        String strMoney = String.format("合计:%.1f糖币",nPricesAll);

        text_money.setText(strMoney);

    }

    /**
     * Starts two independent requests whose replies may come in either order; each reply calls
     * setInfo, so the labels reflect whatever has arrived. Failures and error codes leave the
     * defaults in place.
     */
    private void getInfo()
    {
        FairyNetWorker netWorker1 = new FairyNetWorker();
        FairyNetWorker netWorker = new FairyNetWorker();
        netWorker1.getMoney(new ResponseCallback(UserMoney.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {

                UserMoney data = (UserMoney)response;

                if (data != null) {

                    if (data.getData() != null) {

                        // Divides the integer balance by 100f; 999 becomes 9.99, which the
                        // one-decimal format prints as 10.0.
                        nUserMoney = data.getData().getBalance()/100f;

                        setInfo();
                    }
                }

            }

            @Override
            public void onReceivedError(int errorCode, String des) {

            }
        });

        netWorker1.getFlowerPrices(new ResponseCallback(FlowerPrice.class) {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Object response) {


                FlowerPrice data = (FlowerPrice)response;

                if (data != null) {

                    if (data.getData() != null) {

                        // Takes the gift id and its price from the same reply, so once it arrives
                        // the order uses the id of the priced gift.
                        nGiftId = data.getData().getId();
                        nGiftPrices = data.getData().getValue() / 100f;

                        setInfo();
                    }
                }

            }

            @Override
            public void onReceivedError(int errorCode, String des) {

            }
        });
    }

}
