package com.netease.nimlib.sdk;

/** Part of the NetEase IM SDK stand-in (stubs/): how a request to the IM service ended. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
