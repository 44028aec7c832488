package com.netease.nimlib.sdk.uinfo.model;

/** Part of the NetEase IM SDK stand-in (stubs/): a user of the IM service. */
public class NimUserInfo {
    private final String account;
    private final String name;
    private final String avatar;

    public NimUserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
