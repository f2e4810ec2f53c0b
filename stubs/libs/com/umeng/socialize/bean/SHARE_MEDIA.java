package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng sign-in and share SDK (a third-party service, not served here): the
 * platforms the app signs in with.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
