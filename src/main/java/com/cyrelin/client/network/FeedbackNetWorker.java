package com.cyrelin.client.network;

import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.network.netcallback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback to the makers and the check for a newer version.
 */
public class FeedbackNetWorker extends Networker {
    /** Sends the feedback text, and a way to reach the user if one is given. */
    public void feedback(String content, String contact, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("content", content);
        if (contact != null) {
            params.put("contact", contact);
        }
        post(HttpConstant.constAdrress + "/system/feedback", params, callback);
    }

    public void checkVersion(ResponseCallback callback) {
        get(HttpConstant.constAdrress + "/system/version", null, callback);
    }
}
