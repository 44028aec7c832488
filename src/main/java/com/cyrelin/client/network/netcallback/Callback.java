/*
 * Defines the abstract callback that a request hands its outcome to: a parsed value of type T, a
 * transport failure, or an error status with its text.
 */
package com.cyrelin.client.network.netcallback;

import java.io.IOException;

import okhttp3.Request;

/**
 * 网络请求回调接口
 */
public abstract class Callback<T> {
    public abstract void onResponse(T reponse);

    public abstract void onFailure(Request request, IOException iOException);

    public abstract void onReceivedError(int statusCode, String error);

    public abstract T parseJson(String json) throws Exception;
}
