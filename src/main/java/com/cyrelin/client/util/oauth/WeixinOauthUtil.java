/*
 * Converts a WeChat login result map into the shared OauthUtil keys, copying present fields
 * unchanged and tagging the provider as wechat.
 */
package com.cyrelin.client.util.oauth;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class WeixinOauthUtil {
    public static final String  openid = "openid";
    public static final String  profile_image_url = "profile_image_url";
    public static final String  screen_name = "screen_name";
    public static final String  access_token = "access_token";
    public static final String  expires_in = "expires_in";
    public static final String  refresh_token = "refresh_token";
    public static final String  unionid = "unionid";
    public static final String  gender = "gender";
    public static final String  province = "province";
    public static final String  city = "city";
    public static final String  country = "country";

    public static ArrayMap<String, String> parse(Map<String, String> data){
        // Each key is copied only when present, so out never holds entries for missing fields;
        // gender keeps its incoming value, as in the Weibo parser.
        ArrayMap<String, String> out = new ArrayMap<>();
        if (data.containsKey(gender)){
            out.put(OauthUtil.GENDER, data.get(gender));
        }
        if (data.containsKey(profile_image_url)){
            out.put(OauthUtil.AVATAR, data.get(profile_image_url));
        }
        if (data.containsKey(screen_name)){
            out.put(OauthUtil.NICKNAME, data.get(screen_name));
        }
        if (data.containsKey(openid)){
            // Here OPENID comes from the openid key itself, whereas the QQ and Weibo parsers take
            // it from uid; unionid is not copied.
            out.put(OauthUtil.OPENID, data.get(openid));
        }
        if (data.containsKey(access_token)){
            out.put(OauthUtil.ACCESS_TOKEN, data.get(access_token));
        }
        out.put(OauthUtil.THIRD_PARTY, "wechat");
        return out;
    }
}
