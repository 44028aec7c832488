/*
 * Base class that turns a URL and a parameter map into a signed OkHttp request, sends it
 * asynchronously on one shared client, and hands the parsed reply to a Callback on the main
 * thread. Every request goes through combineParams, which merges fixed device and build fields and
 * a fresh timestamp with the caller's parameters. generateSign then computes a verify value over
 * the sorted pairs. deliveryResult checks the JSON envelope's status and message, turns some
 * statuses into app-wide broadcasts and reports other non-success statuses through
 * onReceivedError. Only otherwise does the callback parse the body. Each instance remembers its
 * latest call so cancel can stop it.
 */
package com.cyrelin.client.network;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.network.netcallback.Callback;
import com.cyrelin.client.network.netcallback.EmptyCallback;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.netutil.DeviceUtil;
import com.cyrelin.client.network.netutil.DeviceUuidUtil;
import com.cyrelin.client.util.CommonUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Networker {
    private static final String TAG = "NetWorker";
    /**
     * The device values are read once, when the class loads, and reused in every request's common
     * parameters.
     */
    private static String version = DeviceUtil.getVersionCode();
    private static String machine = DeviceUtil.getModel();
    private static int SDK_INT = android.os.Build.VERSION.SDK_INT;
    private static String mid = DeviceUuidUtil.getDeviceUuid().toString();
    /**
     * Appended to the sorted parameter string before hashing and never sent itself; the server
     * must hold the same value to check verify.
     */
    private static final String APISecret = "apisecret";
    /**
     * Timeouts in seconds, applied to the shared client below.
     */
    public static final long ConnectTimeout = 10;
    public static final long WriteTimeout = 10;
    public static final long ReadTimeout = 30;
    /**
     * One static client serves all instances, so they share OkHttp's connection pool and
     * dispatcher threads.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(Networker.ConnectTimeout, TimeUnit.SECONDS)
            .writeTimeout(Networker.WriteTimeout, TimeUnit.SECONDS)
            .readTimeout(Networker.ReadTimeout, TimeUnit.SECONDS)
            .build();
    /**
     * Handler on the main looper; every callback is posted through it, so callback code can touch
     * the UI.
     */
    private static Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * Holds only this instance's most recent call; each new request replaces it, so cancel reaches
     * just that one.
     */
    private Call mCall = null;

    /** The parameters of a call made as the current user: its token. */
    protected Map<String, String> tokenParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserManager.getInstance().getToken());
        return params;
    }

    public void cancel() {
        // Does nothing before the first request. A cancelled call that is still running ends in
        // OkHttp's onFailure and reaches the callback as a failure.
        if (mCall != null)
            mCall.cancel();
    }

    /***
     * get
     */
    public void get(String url) throws Exception {
        get(url, null);
    }

    public void get(String url, Map<String, String> params) {
        get(url, params, (Callback) null);
    }

    public void get(String url, Map<String, String> params, Callback callback) {
        // The parameters travel in the query string, and buildGetUrl signs the same merged map it
        // writes out.
        Request request = new Request.Builder().url(buildGetUrl(url, params)).build();
        deliveryResult(callback, request);
    }

    /**
     * post
     */
    public void post(String url, Map<String, String> params) {
        post(url, params, (Callback) null);
    }

    public void post(String url, Map<String, String> params, Callback callback) {
        Request request = buildPostRequest(url, params);
        deliveryResult(callback, request);

    }

    public void uploadImageByCompress(String url, String imageParam, Bitmap imageBitmap, Map<String, String> params, ResponseCallback callback) {
        // A null bitmap sends nothing and never calls the callback.
        if (imageBitmap != null)
            uploadImage(url, imageParam, Bitmap2Bytes(imageBitmap), params, callback);
    }


    private void uploadImage(String url, String imageParam, byte[] imageBytes, Map<String, String> params, ResponseCallback callback) {
        Request request = buildMultipartFormReqest(url, imageBytes, imageParam, params);
        deliveryResult(callback, request);


    }

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the whole bitmap as JPEG at quality 100 into memory; these bytes become the
        // image part.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /***
     * upload File
     */

    public void upload(String url, File file, String fileparam, Map<String, String> params, Callback callback) {
        Request request = buildMultipartFormReqest(url, file, fileparam, params);
        deliveryResult(callback, request);
    }

    private Request buildMultipartFormReqest(String url, byte[] imageBytes, String imageParam, Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> map = combineParams(params);
        // verify is put into the map after the sign is computed, so the sign covers every field
        // except itself, and then all fields, verify included, become form parts.
        map.put("verify", generateSign(map));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // An empty byte array leaves the image part out, while the signed text fields are still
        // sent.
        if (imageBytes.length > 0)
            builder.addFormDataPart(imageParam, imageParam, RequestBody.create(MediaType.parse("image/jpeg"), imageBytes));

        RequestBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        return request;
    }

    private Request buildMultipartFormReqest(String url, File file, String fileparam, Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> map = combineParams(params);
        map.put("verify", generateSign(map));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // A null file sends only the text fields; a file is sent under its own name with the
        // text/plain type, whatever its contents.
        if (file != null) builder.addFormDataPart(fileparam, file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        return request;
    }

    private String buildGetUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url + "?");
        Map<String, String> allParams = combineParams(params);
        String[] keyArray = allParams.keySet().toArray(new String[0]);
        // Values are URL-encoded in the query but signed raw, so a value a b goes out as a+b yet
        // is signed as a b; key order here does not matter because the signer sorts keys.
        for (String key : keyArray) {
            sb.append(key).append("=").append(encode(allParams.get(key))).append("&");
        }
        // verify comes last and is not in allParams, so it is outside the signed text.
        sb.append("verify=").append(generateSign(allParams));
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text null instead of failing.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private Request buildPostRequest(String url, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        Map<String, String> map = combineParams(params);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // verify is added after the other fields and is computed over the same map, which does not
        // contain it.
        builder.add("verify", generateSign(map));
        RequestBody body = builder.build();
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * 将所有的请求参数和跟顺序无关的签名参数拼接起来
     *
     * @param paramMap 请求参数
     */
    private static String concatParams(Map<String, String> paramMap) {
        String[] keyArray = paramMap.keySet().toArray(new String[0]);
        // Sorting the keys makes the text independent of HashMap order, so client and server build
        // the same string; for example {b=2, a=1} becomes a=1&b=2.
        Arrays.sort(keyArray);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keyArray) {
            // Values are joined raw, and a null value appears as the text null.
            stringBuilder.append(key).append("=").append(paramMap.get(key)).append("&");
        }
        // Removes the trailing &; the map is never empty here, because combineParams always
        // supplies the common fields.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    private static String generateSign(Map<String, String> paramMap) {
        String codes = concatParams(paramMap);
        String s = "";
        try {
            // The secret is appended right after the last pair, with no separator, before hashing.
            s = MD5.getStringMD5(codes + APISecret);

        } catch (Exception e) {

        }
        // If hashing throws, the empty string set above is returned and sent as verify.
        return s;
    }

    private static Map<String, String> combineParams(Map<String, String> extraParams) {
        // A new map on each call keeps the timestamp current and leaves the caller's map
        // unchanged; caller entries overwrite common keys with the same name.
        Map<String, String> map = getCommonParams();
        if (extraParams == null || extraParams.size() == 0)
            return map;
        map.putAll(extraParams);
        return map;
    }

    private static Map<String, String> getCommonParams() {
        // A millisecond timestamp as decimal text, so each request carries a different signature.
        Long tsLong = System.currentTimeMillis();
        String ts = tsLong.toString();
        Map<String, String> map = new HashMap<>();
        map.put("platform", "Android");
        map.put("version", version);
        map.put("timestamp", ts);
        map.put("mid", mid);
        map.put("machine", machine);
        map.put("channel", CommonUtil.getChannel());
        map.put("client", "c");
        map.put("os", "" + SDK_INT);
        return map;
    }


    private void deliveryResult(Callback callback, final Request request) {
        Callback finalcallback = callback;
        // A missing callback is replaced, so the response path below can call parseJson without
        // null checks.
        if (callback == null)
            finalcallback = new EmptyCallback();
        final Callback finalcallback1 = finalcallback;
        // Stored before enqueue so that cancel can reach the call while it runs.
        mCall = mOkHttpClient.newCall(request);

        // OkHttp runs these methods on its own worker thread; each outcome goes back through the
        // send helpers, which post to the main thread.
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedStringCallback(call.request(), e, finalcallback1);

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                try {
                    // The body can be read only once, so its text is kept and used for both the
                    // envelope check and parseJson.
                    String string = response.body().string();
                    Log.d(TAG, call.request().url().encodedPath());

                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(string);
                        // A reply without status or message is reported as error code -1011 with a
                        // fixed description.
                        if (jsonObj == null || !jsonObj.has("status") || !jsonObj.has("message")) {
                            sendErrorCodeCallback(-1011, "数据异常", finalcallback1);

                            return;
                        }
                        String message = jsonObj.getString("message");
                        int status = jsonObj.getInt("status");

                        // Statuses 200 and 1102 fall through to the parse step after this try;
                        // every other status returns from within the else branch.
                        if (status == 200 || status == 1102) {

                        } else {
                            // An error status with an empty message is reported as -1011 too.
                            if (jsonObj.getString("message").length() == 0) {
                                sendErrorCodeCallback(-1011, "数据异常", finalcallback1);
                                return;
                            }
                            // Statuses 433, 432 and 431 become app broadcasts with ids 111, 11 and
                            // 1111 and the server's message; the request's own callback then gets
                            // nothing.
                            if (status == 433)
                            {
                                broadcast(111, message);
                                return;
                            }

                            if (status == 432)
                            {
                                broadcast(11, message);
                                return;
                            }
                            if (status == 431)
                            {
                                broadcast(1111, message);
                                return;
                            }
                            if (status == 1102) {
                                JSONObject object = jsonObj.getJSONObject("data");
                                String token = object.getString("token");
                                sendErrorCodeCallback(status, token, finalcallback1);
                            } else {
                                // Any other status reaches onReceivedError with the server's
                                // status and message, for example status 500 and its text.
                                sendErrorCodeCallback(jsonObj.getInt("status"), message, finalcallback1);
                            }

                            return;
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is reported through onFailure with a null
                        // exception, the same path as a network failure but with no cause.
                        Log.d(TAG, "服务器挂了或者服务端返回的数据不是json格式");
                        sendFailedStringCallback(request, null, finalcallback1);
                        return;
                    }

                    try {
                        // The callback chooses the result type; a null result is not delivered.
                        Object object = finalcallback1.parseJson(string);
                        if (object != null)
                            sendSuccessStringCallback(object, finalcallback1);
                    } catch (Exception e) {
                        // Any exception from parseJson becomes onFailure with a null exception.
                        Log.d(TAG, "fastjson序列化失败");
                        sendFailedStringCallback(request, null, finalcallback1);
                    }
                } catch (IOException e) {
                    // Reading the body failed, so the failure is reported with that IOException.
                    sendFailedStringCallback(response.request(), e, finalcallback1);

                }

            }
        });
    }


    private void sendFailedStringCallback(final Request request, final IOException e, final Callback callback) {
        // All three send helpers defer to the main looper, so callbacks never run on OkHttp's
        // thread.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }
        });

    }

    private void sendErrorCodeCallback(final int code, final String errorDescription, final Callback errorCallback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (errorCallback != null) {
                    errorCallback.onReceivedError(code, errorDescription);
                }
            }
        });
    }

    private void sendSuccessStringCallback(final Object object, final Callback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        });
    }

    private void broadcast(int broadId, String message) {
        // Sent through the application context with the id under comon_broad and the server's text
        // under message; receivers of COMMON_BROADCAST decide what each id means.
        Intent intent = new Intent(MainApplication.COMMON_BROADCAST);
        Bundle bundle = new Bundle();
        bundle.putInt("comon_broad", broadId);
        bundle.putString("message", message);
        intent.putExtras(bundle);
        MainApplication.getContext().sendBroadcast(intent);
    }

}
