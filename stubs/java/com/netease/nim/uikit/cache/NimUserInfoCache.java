package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase UI kit's cache of IM users (the IM service can't be had): it knows the
 * users put into it; an account it does not know is shown as the account itself, and fetching it
 * "from the service" fails with 404.
 */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public void put(String account, NimUserInfo info) {
        users.put(account, info);
    }

    public String getUserDisplayName(String account) {
        NimUserInfo info = users.get(account);
        return info == null || info.getName() == null ? account : info.getName();
    }

    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NimUserInfo info = users.get(account);
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(404);
                }
            }
        });
    }
}
