/*
 * Keys of the normalized login map that the QQ, Weibo and WeChat parsers fill, with THIRD_PARTY
 * naming the provider.
 */
package com.cyrelin.client.util.oauth;

public class OauthUtil {
    //第三方登录
    public static final String THIRD_PARTY = "third_party";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String OPENID = "openid";
    public static final String AVATAR = "avatar";
    public static final String NICKNAME = "nick_name";
    public static final String GENDER = "gender";
}
