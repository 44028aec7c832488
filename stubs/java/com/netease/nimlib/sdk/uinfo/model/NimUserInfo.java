package com.netease.nimlib.sdk.uinfo.model;

/** Part of the NetEase IM SDK stand-in (stubs/): a user of the IM service. */
public class NimUserInfo {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
