/*
 * Builds the account and profile requests: login, registration, SMS codes, password reset,
 * third-party sign-in and sign-up, avatar and nickname changes, first profile setup and log
 * upload. Each method fills a map of parameters and passes it, with a path under
 * HttpConstant.constAdrress, to the inherited get, post or upload. Those add the common device
 * fields and the verify signature and deliver the reply to the ResponseCallback on the main
 * thread. login, register and retrievalPassword all send the MD5 of the SHA-1 of the password, so
 * the server can match their values only if all three hash the same way.
 */
package com.cyrelin.client.network;

import android.text.TextUtils;

import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.Md5Util;
import com.cyrelin.client.util.SHA1Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AccountNetWorker extends Networker {
    public void login(String mobile, String password, ResponseCallback callback ) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile", mobile);
        // Same two-step digest as register and retrievalPassword; changing it in only one place
        // would make the values sent here differ from those set by the other two.
        String encryptPassword = Md5Util.md5s(SHA1Util.SHA1(password));
        params.put("password", encryptPassword);
        post(HttpConstant.constAdrress +"/account/login", params, callback);
    }

    public void register(String mobile, String smsCode, String password, ResponseCallback callback ) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile",mobile);
        params.put("smsCode", smsCode);
        String encryptPassword = Md5Util.md5s(SHA1Util.SHA1(password));
        params.put("password",encryptPassword);
        post(HttpConstant.constAdrress +"/account/register", params, callback);
    }
    public void getRegSmsCode(String mobile, ResponseCallback callback ){
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile",mobile);
        // The same /account/sms endpoint serves both flows; only the purpose value tells a
        // register code from a resetpwd code.
        params.put("purpose","register");
        get(HttpConstant.constAdrress +"/account/sms", params, callback);
    }
    public void resetpwdSmsCode(String mobile, ResponseCallback callback ){
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile",mobile);
        params.put("purpose","resetpwd");
        get(HttpConstant.constAdrress +"/account/sms", params, callback);
    }
    public void retrievalPassword(String mobile, String smsCode, String password, ResponseCallback callback ) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("mobile",mobile);
        params.put("smsCode", smsCode);
        String encryptPassword = Md5Util.md5s(SHA1Util.SHA1(password));
        params.put("password", encryptPassword);
        post(HttpConstant.constAdrress +"/account/resetpwd", params, callback);
    }
    public void thirdPartyLogin(String accessToken, String openId, String thirdparty, ResponseCallback callback ) {
        Map<String, String> params = new HashMap<String, String>();
        // Nulls become empty strings, so every key is still sent and signed with a string value.
        params.put("accessToken", accessToken == null ? "" : accessToken);
        params.put("openId", openId == null ? "" : openId);
        params.put("thirdparty", thirdparty == null ? "" : thirdparty);
        post(HttpConstant.constAdrress + "/account/thirdparty/login", params, callback);
    }
    public void thirdPartyRegister(String accessToken, String openId, String thirdparty, File avatar, String avatarUrl,
                                   String nickname, String gender, ResponseCallback callback ) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken == null ? "" : accessToken);
        params.put("openId", openId == null ? "" : openId);
        params.put("thirdparty", thirdparty == null ? "" : thirdparty);
        params.put("nickname", nickname == null ? "" : nickname);
        params.put("gender", gender == null ? "" : gender);
        // avatarUrl is left out entirely when it is null or empty; upload likewise leaves the
        // avatar file part out when the file is null.
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("avatarUrl", avatarUrl);
        }
        upload(HttpConstant.constAdrress +"/account/thirdparty/register", avatar, "avatar", params, callback);
    }

    public void modifyAvatar(String token,File avatar, ResponseCallback callback ) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // The file goes in the multipart part named avatar, next to the signed form fields.
        upload(HttpConstant.constAdrress +"/profile/avatar", avatar, "avatar", params, callback);
    }

    public void modifyNickname(String nickname, String token, ResponseCallback callback ) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("nickname", nickname);
        paramMap.put("token", token);
        post(HttpConstant.constAdrress + "/profile/nickname", paramMap, callback);
    }

    public void registerInfo(String token, File fileUserPic, String strNickname, String strGender, ResponseCallback callback) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("nickname", strNickname);
        paramMap.put("gender", strGender);
        paramMap.put("token", token);
        // The picture is sent as the avatar part, and nickname, gender and token are sent as
        // signed text fields.
        upload(HttpConstant.constAdrress + "/fairy/register/first", fileUserPic, "avatar", paramMap, callback);
    }
    public void uploadLog(File file,ResponseCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        // Unlike the other profile calls, the token is read from UserManager at call time and is
        // not passed in by the caller.
        params.put("token", UserManager.getInstance().getToken());
        // The file is sent in the part named log, with the text/plain type that Networker gives to
        // every file part.
        upload(HttpConstant.constAdrress + "/system/log", file, "log", params, callback);
    }
}
