package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share (not served; a sign-in and share service): the platforms the app names.
 */
public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
