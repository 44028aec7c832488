/*
 * Converts a Weibo login result map into the shared OauthUtil keys, copying each present field
 * unchanged and tagging the provider as weibo.
 */
package com.cyrelin.client.util.oauth;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class SinaOauthUtil {
    public static final String  profile_image_url = "profile_image_url";
    public static final String  access_token = "access_token";
    public static final String  refresh_token = "refresh_token";
    public static final String  expires_in = "expires_in";
    public static final String  uid = "uid";
    public static final String  screen_name = "screen_name";
    public static final String  followers_count = "followers_count";
    public static final String  friends_count = "friends_count";
    public static final String  location = "location";
    public static final String  gender = "gender";

    public static ArrayMap<String, String> parse(Map<String, String> data){
        // Unlike the QQ parser, gender is copied as given with no numeric mapping; absent keys
        // stay absent and a null map throws.
        ArrayMap<String, String> out = new ArrayMap<>();
        if (data.containsKey(SinaOauthUtil.gender)){
            out.put(OauthUtil.GENDER, data.get(SinaOauthUtil.gender));
        }
        if (data.containsKey(SinaOauthUtil.profile_image_url)){
            out.put(OauthUtil.AVATAR, data.get(SinaOauthUtil.profile_image_url));
        }
        if (data.containsKey(SinaOauthUtil.screen_name)){
            out.put(OauthUtil.NICKNAME, data.get(SinaOauthUtil.screen_name));
        }
        if (data.containsKey(SinaOauthUtil.uid)){
            // The uid becomes OPENID; refresh_token, expires_in and the follower and friend counts
            // are not carried over.
            out.put(OauthUtil.OPENID, data.get(SinaOauthUtil.uid));
        }
        if (data.containsKey(SinaOauthUtil.access_token)){
            out.put(OauthUtil.ACCESS_TOKEN, data.get(SinaOauthUtil.access_token));
        }
        out.put(OauthUtil.THIRD_PARTY, "weibo");
        return out;
    }
}
