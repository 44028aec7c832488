package com.netease.nimlib.sdk.avchat.constant;

/** Part of the NetEase IM SDK stand-in (stubs/): the kinds of call. */
public enum AVChatType {
    AUDIO(1);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
