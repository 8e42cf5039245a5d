/*
 * Login and profile requests built on BasicService. Each method puts its fields into a map, adds
 * the general parameters and logs the map as JSON. It then posts the result of getRSAParams to a
 * ServiceUrl endpoint with a TypeToken, so the reply parses as BaseEntity wrapping the expected
 * type. The result reaches the caller through its HttpCallback.
 */
package cn.welvolio.app.service;

import android.content.Context;
import android.util.Log;

import cn.welvolio.app.entity.BaseEntity;
import cn.welvolio.app.entity.user.LoginOpen;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.http.HttpCallback;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 登录与用户信息接口，与OthersService同样：参数加通用参数后签名请求，结果经回调返回。
 */
public class UserService extends BasicService {

    public UserService(Context context) {
        // Passes the context to BasicService, which performs the requests.
        super(context);
    }

    /**
     * 是否开放测试登录
     */
    public void getLoginType(HttpCallback<LoginOpen> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Runs before the log line and before getRSAParams, so both see the general parameters
        // too.
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LOGIN_OPEN + "  是否开放登录参数--" + new Gson().toJson(parms));
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can rebuild
        // BaseEntity<LoginOpen> rather than a raw map.
        super.request(Request.Method.POST, ServiceUrl.LOGIN_OPEN, getRSAParams(parms), callback, new TypeToken<BaseEntity<LoginOpen>>() {
        }.getType());
    }

    /**
     * 测试登录（首次即注册）
     */
    public void loginByTest(String phone, String password, HttpCallback<UserInfo> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // phone and password are put in as given; HashMap stores null values as they are.
        parms.put("phone", phone);
        parms.put("password", password);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LOGIN_BY_TEST + "  测试登录参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LOGIN_BY_TEST, getRSAParams(parms), callback, new TypeToken<BaseEntity<UserInfo>>() {
        }.getType());
    }

    /**
     * 一键登录，wechat_unionid不为空时绑定该微信账号，code为邀请码
     */
    public void loginByAli(String token, String wechat_unionid, String code, HttpCallback<UserInfo> callback) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", token);
        // Always put, even when null, since HashMap accepts null values.
        parms.put("wechat_unionid", wechat_unionid);
        parms.put("code", code);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.USER_LOGIN_ALI + "  一键登录参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.USER_LOGIN_ALI, getRSAParams(parms), callback, new TypeToken<BaseEntity<UserInfo>>() {
        }.getType());
    }

    /**
     * 微信登录
     */
    public void loginByWechat(String unionid, String openid, String country, String sex, String name, String iconurl, String code, HttpCallback<UserInfo> callback) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("unionid", unionid);
        parms.put("openid", openid);
        parms.put("country", country);
        // sex is passed as a string here, unlike the int sex in UserInfo.
        parms.put("sex", sex);
        parms.put("name", name);
        parms.put("iconurl", iconurl);
        parms.put("code", code);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.USER_LOGIN_WECHAT + "  微信登录参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.USER_LOGIN_WECHAT, getRSAParams(parms), callback, new TypeToken<BaseEntity<UserInfo>>() {
        }.getType());
    }

    /**
     * 保存用户信息
     */
    public void changeUserInfo(String user_id, String name, String sex, String avatar_url, String birthday, HttpCallback<UserInfo> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // All five fields are put on every call, whether or not they changed.
        parms.put("user_id", user_id);
        parms.put("name", name);
        parms.put("sex", sex);
        parms.put("avatar_url", avatar_url);
        parms.put("birthday", birthday);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.SAVE_USERINFO + "  保存用户信息参数--" + new Gson().toJson(parms));
        // Parses the reply as UserInfo rather than as a plain result.
        super.request(Request.Method.POST, ServiceUrl.SAVE_USERINFO, getRSAParams(parms), callback, new TypeToken<BaseEntity<UserInfo>>() {
        }.getType());
    }
}
