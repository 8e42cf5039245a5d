package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Alibaba's number-auth SDK (not served; a sign-in service): receives the JSON of a
 * model.TokenRet.
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
