package com.netease.nim.uikit;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Part of the NetEase UI kit stand-in (stubs/): whether a picture's URI can be loaded.
 */
public class ImageLoaderKit {
    public static boolean isImageUriValid(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String scheme = Uri.parse(uri).getScheme();
        return scheme != null && (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("content") || scheme.equals("android.resource"));
    }
}
