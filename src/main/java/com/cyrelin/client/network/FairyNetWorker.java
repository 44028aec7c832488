/*
 * Builds the requests for browsing and acting on hosts: the category list, paged host lists, a
 * host's profile, keyword search, reports, gift prices, the balance and sending gifts. Each method
 * assembles its parameters and passes them to the inherited get or post, which sign them and
 * deliver the reply. Where the current user matters, the token is read from UserManager at call
 * time. The int-typed overloads at the end turn their numbers into decimal strings and delegate to
 * the string forms, except the three-number getFairyDetail, which builds its own request.
 */
package com.cyrelin.client.network;

import android.util.Log;

import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.network.netcallback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class FairyNetWorker extends Networker {
    public void getFairyType(ResponseCallback callback)
    {
        Log.d("NetWorker", "/player/index/categories");
        // No extra parameters are passed, but get still adds the common device fields and the
        // signature.
        String url = HttpConstant.constAdrress + "/player/index/categories";
        get(url, null, callback);
    }

    public void getFairyDetail(String type,int page, ResponseCallback callback)
    {
        String url = HttpConstant.constAdrress + "/fairy/list";
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryId", type);
        // Pages start at zero and hold ten items, so page 2 asks for offset 20 and limit 10; the
        // multiplier and the limit must stay equal.
        params.put("offset", String.valueOf(page*10));
        params.put("limit", "10");
        get(url, params, callback);
    }
    public void getFairyEx(String token,String nId,ResponseCallback callback){
        String url = HttpConstant.constAdrress + "/profile/fairy";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("uid", nId);
        get(url, params, callback);
    }
    public void searchFariy(String strkey,ResponseCallback callback){
        String url = HttpConstant.constAdrress + "/fairy/search";
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", strkey);
        // type, offset and limit are fixed, so one call returns up to 99999 matches in a single
        // page.
        params.put("type", "0");
        params.put("offset", "0");
        params.put("limit", "99999");
        get(url, params, callback);
    }
    public void reportFairy(String uid,String content, ResponseCallback callback) {
        String url = HttpConstant.constAdrress + "/player/report";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("uid", uid);
        params.put("content", content);
        post( url, params, callback);
    }
    public void getFlowerPrices(  ResponseCallback callback) {
        String url = HttpConstant.constAdrress + "/order/giftInfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserManager.getInstance().getToken());
        // code is fixed to 1 for this price query.
        params.put("code", "1");
        get(url, params, callback);
    }
    public void getMoney(ResponseCallback callback){
        String url=HttpConstant.constAdrress+"/account/balance";
        Map<String,String> params = new HashMap<String, String>();
        params.put("token",UserManager.getInstance().getToken());
        get(url, params, callback);
    }

    public void sendFlower( int nGiftId,String fairyId,long number, String talkno,  ResponseCallback callback){
        String url = HttpConstant.constAdrress + "/order/sendGift";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserManager.getInstance().getToken());
        // uid is the sending user from UserManager, and fuid is the receiving host.
        params.put("uid", String.valueOf(UserManager.getInstance().getUid()));
        params.put("fuid", fairyId);
        // talkno is optional; when it is null it is left out of both the request and the signed
        // set.
        if (talkno != null) {
            params.put("talkno", talkno);
        }
        params.put("number", String.valueOf(number));
        params.put("giftId", String.valueOf(nGiftId));
        post(url, params, callback);

    }


    /** The older home's form: a page of offset and size of its own. */
    public void getFairyDetail(int type, int offset, int limit, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // offset and limit are sent as given, unlike the page form above, which multiplies the
        // page by ten.
        params.put("categoryId", String.valueOf(type));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        get(HttpConstant.constAdrress + "/fairy/list", params, callback);
    }

    /** The older detail's form, with the current user's token. */
    public void getFairyEx(int uid, ResponseCallback callback) {
        // The token is read when the call is made, and the int uid becomes its decimal string.
        getFairyEx(UserManager.getInstance().getToken(), String.valueOf(uid), callback);
    }

    /** The older report's form, with the host's uid as a number. */
    public void reportFairy(int uid, String content, ResponseCallback callback) {
        reportFairy(String.valueOf(uid), content, callback);
    }

    /** The older flower dialogs' form, with the host's uid as a number. */
    public void sendFlower(int nGiftId, int fairyId, long number, String talkno, ResponseCallback callback) {
        sendFlower(nGiftId, String.valueOf(fairyId), number, talkno, callback);
    }
}
