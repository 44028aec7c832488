package com.umeng.socialize.bean;

/** Part of the Umeng sign-in stand-in (stubs/): the platforms. */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
