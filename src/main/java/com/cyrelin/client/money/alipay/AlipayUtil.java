/*
 * Runs an Alipay payment and then asks the app's server for the outcome of the charge. pay()
 * builds the signed order string and calls PayTask.pay on a new thread. When the SDK returns, that
 * thread posts a message to mHandler, which runs queryPayResult on the thread that created this
 * object. queryPayResult queries the server by serial number and fuid through a lazily created
 * PayNetworker. A server response goes to dealWith, which shows a toast and updates the remaining
 * time in MainApplication.
 */
package com.cyrelin.client.money.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cyrelin.client.MainApplication;
import com.cyrelin.client.money.model.ChargeResult;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

public class AlipayUtil {
	
    private static final int SDK_PAY_FLAG = 1;

    private String mOrderinfo;
    private String mSign;
    private String mSerialNo;
    private String mFuid;
    private Activity mActivity;
    private PayNetworker mPayNetWorker;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                	queryPayResult();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private AlipayUtil() {

    }

    public AlipayUtil(Activity activity, String orderInfo, String sign, String serialNo) {
    	// The fuid is left null here and passed on as null to the result query.
    	this(activity, orderInfo, sign, serialNo, null);
    }
    
    public AlipayUtil(Activity activity, String orderInfo, String sign, String serialNo, String fuid) {
    	super();
    	mActivity = activity;
    	mOrderinfo = orderInfo;
    	mSign = sign;
    	mSerialNo = serialNo;
    	mFuid = fuid;
    }

    /**
     * Starts the Alipay payment on a background thread and queries the result afterwards.
     */
    public void pay() {
    	// the sign needs to encode
    	
		try {
			// The sign is URL-encoded before it is spliced into the order string; on an encoding
			// failure the raw sign is used.
			mSign = URLEncoder.encode(mSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For an order "a=1" and a sign "x", this gives a=1&sign="x"&sign_type="RSA".
		final String payInfo = mOrderinfo + "&sign=\"" + mSign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

        	@Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // PayTask.pay blocks until the user finishes, which is why it runs off the UI
                // thread.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands control back to the handler's thread so that the network query and toasts
                // start there.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
    
    /**
     * query pay result
     */
    private void queryPayResult() {
    	// Created on first use and reused for later queries from the same instance.
    	if (mPayNetWorker == null) {
    		mPayNetWorker = new PayNetworker();
    	}
    	mPayNetWorker.queryPayResult(mSerialNo, mFuid, new ResponseCallback(ChargeResult.class) {
			
			@Override
			public void onResponse(Object resObj) {
				ChargeResult.Result result = ((ChargeResult)resObj).getData();
				dealWith(result);
			}
			
			@Override
			public void onReceivedError(int errorCode, String description) {
				
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				
			}
		});
    }
    
    private void dealWith(ChargeResult.Result result) {
    	// A result of 0 shows a failure toast, 1 shows a success toast, and any other value shows
    	// nothing.
    	switch (result.getResult()) {
		case 0:
			Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
    	// Runs whatever the result value is, so increaseTime is applied even on failure.
    	MainApplication.updateRemainTime(result.getIncreaseTime());
    }
}
