package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng sign-in SDK (WeChat, QQ and Weibo sign-in are outside services, not
 * rebuilt). The platforms are not reached: authorization succeeds at once for this device's own
 * account on each platform (its id is the platform and the device's id), with a fresh access token,
 * and the platform info carries the keys that the platforms hand back, in each platform's form:
 * the id (WeChat's under openid, the others' under uid), access_token, screen_name, gender (QQ's
 * as 男/女, WeChat's and Weibo's as 1/2) and profile_image_url. Results are posted to the main
 * looper.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<SHARE_MEDIA, String> tokens = new HashMap<>();
    private final String deviceId;

    private UMShareAPI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "device" : id;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        String token = UUID.randomUUID().toString();
        tokens.put(platform, token);
        data.put("uid", openId(platform));
        data.put("access_token", token);
        data.put("expires_in", "7776000");
        deliver(platform, listener, data);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put(platform == SHARE_MEDIA.WEIXIN ? "openid" : "uid", openId(platform));
        if (tokens.containsKey(platform)) {
            data.put("access_token", tokens.get(platform));
        }
        data.put("screen_name", platform.name().toLowerCase() + "_" + deviceId);
        data.put("gender", platform == SHARE_MEDIA.QQ ? "男" : "1");
        // The user's picture is the platform's default one.
        data.put("profile_image_url", "android.resource://android/drawable/sym_def_app_icon");
        deliver(platform, listener, data);
    }

    private String openId(SHARE_MEDIA platform) {
        return platform.name().toLowerCase() + "-" + deviceId;
    }

    private void deliver(final SHARE_MEDIA platform, final UMAuthListener listener, final Map<String, String> data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void HandleQQError(Activity activity, int requestCode, UMAuthListener listener) {
    }
}
