package com.umeng.socialize;

/**
 * Stand-in for the Umeng sign-in and share SDK (a third-party service, not served here): its
 * settings. The stand-in always authorises before it hands out the user's data.
 */
public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
