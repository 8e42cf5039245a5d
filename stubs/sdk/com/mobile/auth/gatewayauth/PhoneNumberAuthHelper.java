package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * Stand-in for Alibaba's number-auth SDK (not served; a sign-in service). The phone number of
 * this device is the setting "welvolio.onekey.phone"; an empty one means no cellular network.
 * getLoginToken loads the auth page's art and anims by name from the app's res, reports the page
 * shown ("600001") and at once its login button pressed: a token "onekey:" + phone, which the
 * stand-in server turns back into the number.
 */
public class PhoneNumberAuthHelper {

    private static final String VENDOR = "stand-in";

    private TokenResultListener mListener;
    private AuthUIConfig mConfig;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    private static String phone() {
        return System.getProperty("welvolio.onekey.phone", "13800000000");
    }

    private static String ret(String code, String msg, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        ret.setToken(token);
        return JSON.toJSONString(ret);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public boolean checkEnvAvailable() {
        return !phone().isEmpty();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (checkEnvAvailable()) {
            listener.onTokenSuccess(VENDOR);
        } else {
            listener.onTokenFailed(VENDOR, ret("600008", "移动网络未开启", null));
        }
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void getLoginToken(Context context, int timeout) {
        if (!checkEnvAvailable()) {
            mListener.onTokenFailed(ret("600008", "移动网络未开启", null));
            return;
        }
        if (mConfig != null) {
            for (String name : mConfig.drawables) {
                find(context, name, "drawable");
            }
            for (String name : mConfig.anims) {
                find(context, name, "anim");
            }
        }
        mListener.onTokenSuccess(ret("600001", "唤起授权页成功", null));
        mListener.onTokenSuccess(ret("600000", "获取token成功", "onekey:" + phone()));
    }

    private static void find(Context context, String name, String type) {
        if (context.getResources().getIdentifier(name, type, context.getPackageName()) == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
