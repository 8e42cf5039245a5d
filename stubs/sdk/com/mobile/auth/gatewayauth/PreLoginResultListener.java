package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Alibaba's number-auth SDK (not served; a sign-in service): the answer of
 * accelerateLoginPage.
 */
public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
