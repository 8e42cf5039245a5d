package com.umeng.socialize;

/**
 * Stand-in for UMeng share (not served; a sign-in and share service): share and sign-in options.
 */
public class UMShareConfig {

    boolean needAuth;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuth = need;
    }
}
