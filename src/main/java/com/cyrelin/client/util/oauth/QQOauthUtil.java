/*
 * Converts a QQ login result map into the shared OauthUtil key set, mapping gender text to a
 * numeric code and always tagging the provider as qq.
 */
package com.cyrelin.client.util.oauth;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class QQOauthUtil {
    /**
     * Raw keys as they appear in the incoming map; parse reads gender, profile_image_url,
     * screen_name, access_token and uid.
     */
    public static final String gender = "gender";
    public static final String province = "province";
    public static final String city = "city";
    public static final String is_yellow_year_vip = "is_yellow_year_vip";
    public static final String yellow_vip_level = "yellow_vip_level";

    public static final String  access_token = "access_token";
    public static final String  screen_name = "screen_name";
    public static final String  profile_image_url = "profile_image_url";
    public static final String  expires_in = "expires_in";
    public static final String  uid = "uid";

    public static ArrayMap<String, String> parse(Map<String, String> data){
        // Only keys present in data are copied, so missing fields are absent from out rather than
        // null; a null data map throws.
        ArrayMap<String, String> out = new ArrayMap<>();
        if (data.containsKey(QQOauthUtil.gender)){
            String g = data.get(QQOauthUtil.gender);
            // Gender text 女 maps to 2, 男 to 1, and anything else, including a null value, to 0.
            if (TextUtils.equals("女", g)) {
                out.put(OauthUtil.GENDER,"2");
            } else if (TextUtils.equals("男", g)) {
                out.put(OauthUtil.GENDER,"1");
            } else {
                out.put(OauthUtil.GENDER,"0");
            }
        }
        if (data.containsKey(QQOauthUtil.profile_image_url)){
            Log.e(profile_image_url, profile_image_url);
            out.put(OauthUtil.AVATAR, data.get(QQOauthUtil.profile_image_url));
        }
        if (data.containsKey(QQOauthUtil.screen_name)){
            out.put(OauthUtil.NICKNAME, data.get(QQOauthUtil.screen_name));
        }
        if (data.containsKey(QQOauthUtil.access_token)){
            out.put(OauthUtil.ACCESS_TOKEN, data.get(QQOauthUtil.access_token));
        }
        if (data.containsKey(QQOauthUtil.uid)){
            // The QQ uid is stored under OPENID.
            out.put(OauthUtil.OPENID, data.get(QQOauthUtil.uid));
        }
        out.put(OauthUtil.THIRD_PARTY, "qq");
        return out;
    }
}
