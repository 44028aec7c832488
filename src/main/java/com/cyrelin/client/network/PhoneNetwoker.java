/*
 * Sends call-related requests to the server, each built on the parameters from tokenParams plus
 * the uid and fuid of the call where needed. The queries and the host notice hand the reply to the
 * caller's callback. The refused-call and missed-call notices post without any callback.
 * retryReportModel resends a stored report and clears its flag in DatabaseManager once a reply is
 * parsed.
 */
package com.cyrelin.client.network;

import com.alibaba.fastjson.JSON;
import com.cyrelin.client.MainApplication;
import com.cyrelin.client.account.db.DatabaseManager;
import com.cyrelin.client.chat.model.BaseModel;
import com.cyrelin.client.money.model.ReportModel;
import com.cyrelin.client.network.netcallback.ResponseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

/**
 * The server's side of calls: talk time before a call, the balance, notices to a host about a
 * call, a refused or a missed call, and call reports.
 */
public class PhoneNetwoker extends Networker {
    public void queryRemainingTime(String uid, String fuid, ResponseCallback callback) {
        Map<String, String> params = tokenParams();
        params.put("uid", uid);
        params.put("fuid", fuid);
        get(HttpConstant.constAdrress + "/phone/remain", params, callback);
    }

    public void queryBalance(ResponseCallback callback) {
        get(HttpConstant.constAdrress + "/account/balance", tokenParams(), callback);
    }

    public void callNoticeFairy(String fuid, ResponseCallback callback) {
        Map<String, String> params = tokenParams();
        params.put("fuid", fuid);
        post(HttpConstant.constAdrress + "/phone/notice", params, callback);
    }

    public void sendRefuseListenNotice(String uid, String fuid) {
        Map<String, String> params = tokenParams();
        params.put("uid", uid);
        params.put("fuid", fuid);
        post(HttpConstant.constAdrress + "/phone/refuse", params);
    }

    public void sendMissCallNotice(String uid, String fuid) {
        Map<String, String> params = tokenParams();
        params.put("uid", uid);
        params.put("fuid", fuid);
        post(HttpConstant.constAdrress + "/phone/missed", params);
    }

    /**
     * Sends a stored call report again; once the server has it, its stored row is marked sent.
     */
    public void retryReportModel(final ReportModel model) {
        // model is final so the callback can still read its talkno after the request returns.
        Map<String, String> params = tokenParams();
        params.put("talkno", model.getTalkno());
        // The whole model, including its success flag, is sent as JSON in content, with talkno
        // also sent on its own.
        params.put("content", JSON.toJSONString(model));
        post(HttpConstant.constAdrress + "/phone/report", params, new ResponseCallback<BaseModel>(BaseModel.class) {
            @Override
            public void onResponse(BaseModel response) {
                // Only a parsed reply clears the flag. On failure or an error status the stored
                // row stays as it is, so a later retry can send it again.
                DatabaseManager.getInstance(MainApplication.getContext()).clearReportFlag(model.getTalkno());
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onReceivedError(int statusCode, String error) {
            }
        });
    }
}
