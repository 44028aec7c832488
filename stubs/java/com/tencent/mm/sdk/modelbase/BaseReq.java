package com.tencent.mm.sdk.modelbase;

/** Part of the WeChat SDK stand-in (stubs/): a request to WeChat. */
public abstract class BaseReq {
    public abstract int getType();
}
