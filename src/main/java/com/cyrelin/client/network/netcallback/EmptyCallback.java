/*
 * Implements every Callback method over the raw type as a no-op: parseJson yields null, and
 * responses, failures and error statuses are all ignored.
 */
package com.cyrelin.client.network.netcallback;

import java.io.IOException;

import okhttp3.Request;

public class EmptyCallback extends Callback {
    @Override
    public Object parseJson(String reponse) throws Exception {
        return null;
    }

    @Override
    public void onResponse(Object reponse) {

    }

    @Override
    public void onFailure(Request request, IOException iOException) {

    }

    @Override
    public void onReceivedError(int statusCode, String error) {

    }
}
