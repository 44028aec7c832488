package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Stand-in for the NetEase UI kit's cache of IM users (the IM service can't be had): it knows no
 * user, so an account is shown as the account itself, and fetching a user "from the service" fails
 * with 404.
 */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public String getUserDisplayName(String account) {
        return account;
    }

    public void getUserInfoFromRemote(String account, final RequestCallback<NimUserInfo> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(404);
            }
        });
    }
}
