package com.tencent.mm.sdk.openapi;

/** Part of the WeChat SDK stand-in (stubs/): the app's handle on WeChat. */
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
