package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for Alibaba's number-auth SDK (not served; a sign-in service): clicks on the auth page.
 */
public interface AuthUIControlClickListener {

    void onClick(String code, Context context, JSONObject jsonObj);
}
