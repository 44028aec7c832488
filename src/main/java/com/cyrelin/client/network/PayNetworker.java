package com.cyrelin.client.network;

import com.cyrelin.client.network.netcallback.ResponseCallback;

import java.util.Map;

/**
 * The server's side of money: totals, the recharge ratio, recharge orders and their results,
 * bills, complaints, awards, check-in records and the daily bonus.
 */
public class PayNetworker extends Networker {
    /** Bills per page. */
    public static final int PAGE_SIZE = 20;

    public void queryConsumeSum(ResponseCallback callback) {
        get(HttpConstant.constAdrress + "/account/sum", tokenParams(), callback);
    }

    public void queryMoneyRatio(ResponseCallback callback) {
        get(HttpConstant.constAdrress + "/order/ratio", tokenParams(), callback);
    }

    /** A recharge order of amount hundredths, paid through channel ("alipay" or "wechat"). */
    public void pay(String uid, String amount, String channel, ResponseCallback callback) {
        Map<String, String> params = tokenParams();
        params.put("uid", uid);
        params.put("amount", amount);
        params.put("channel", channel);
        post(HttpConstant.constAdrress + "/order/charge", params, callback);
    }

    public void queryPayResult(String serialNo, String fuid, ResponseCallback callback) {
        Map<String, String> params = tokenParams();
        params.put("serialNo", serialNo);
        if (fuid != null) {
            params.put("fuid", fuid);
        }
        get(HttpConstant.constAdrress + "/order/result", params, callback);
    }

    /** One page of bills, grouped by month. */
    public void queryBill(String uid, int page, ResponseCallback callback) {
        queryBill(uid, page, page * PAGE_SIZE, callback);
    }

    /** The page of bills that starts after the offset bills already shown. */
    public void queryBill(String uid, int page, int offset, ResponseCallback callback) {
        Map<String, String> params = tokenParams();
        params.put("uid", uid);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(PAGE_SIZE));
        get(HttpConstant.constAdrress + "/order/bills", params, callback);
    }

    public void complain(String orderId, String reason, ResponseCallback callback) {
        Map<String, String> params = tokenParams();
        params.put("orderId", orderId);
        params.put("reason", reason);
        post(HttpConstant.constAdrress + "/order/complain", params, callback);
    }

    public void queryActivityAward(ResponseCallback callback) {
        get(HttpConstant.constAdrress + "/award/sum", tokenParams(), callback);
    }

    public void queryCheckInRecord(String type, int page, ResponseCallback callback) {
        Map<String, String> params = tokenParams();
        if (type != null) {
            params.put("type", type);
        }
        params.put("offset", String.valueOf(page * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        get(HttpConstant.constAdrress + "/award/checkin", params, callback);
    }

    /** Today's daily bonus of the current user (a DailyBonusEntity). */
    public void queryDailyBonus(ResponseCallback callback) {
        get(HttpConstant.constAdrress + "/award/daily", tokenParams(), callback);
    }
}
