package com.mobile.auth.gatewayauth.model;

/**
 * Stand-in for Alibaba's number-auth SDK (not served; a sign-in service): a result as the
 * listeners receive it in JSON ("600001" page shown, "600000" token, others failures).
 */
public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
