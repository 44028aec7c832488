package com.cyrelin.client.util;

import com.netease.nim.uikit.common.util.string.MD5;

public class Md5Util {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5s(String text) {
        return MD5.getStringMD5(text);
    }
}
