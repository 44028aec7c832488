package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (a billing service, not rebuilt): no payment can be made here, so
 * every payment ends as the user cancelling it (result status 6001), and the order stays unpaid.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String payInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
