package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for UMeng share (not served; a sign-in and share service). getPlatformInfo answers at
 * once with the profile of the signed-in platform account, whose fields are the settings
 * "welvolio.wechat.unionid", ".openid", ".name", ".gender" (男/女), ".iconurl" and ".country".
 */
public class UMShareAPI {

    /** The action getPlatformInfo reports. */
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI API = new UMShareAPI();

    private UMShareConfig mConfig = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return API;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        data.put("unionid", setting("unionid", "wx-unionid-1"));
        data.put("openid", setting("openid", "wx-openid-1"));
        data.put("name", setting("name", "微信用户"));
        data.put("gender", setting("gender", "男"));
        data.put("iconurl", setting("iconurl", ""));
        data.put("country", setting("country", "中国"));
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    private static String setting(String key, String def) {
        return System.getProperty("welvolio.wechat." + key, def);
    }
}
