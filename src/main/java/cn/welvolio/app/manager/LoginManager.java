/*
 * Holds the logged-in user in memory, backed by UserInfoCache, and mirrors the login state in
 * Constant.isLogin and the app config. A login through UserService stores the user, the token, the
 * login time and the auto_login flag, then calls the caller's callback and posts a LOGIN event on
 * EventBus. exit undoes each of these and posts LOGOUT. Every getter first loads the user from the
 * cache if none is held in memory.
 */
package cn.welvolio.app.manager;

import android.text.TextUtils;

import cn.welvolio.app.application.MyApplication;
import cn.welvolio.app.cache.UserInfoCache;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.UserService;
import cn.welvolio.app.utils.Constant;

import de.greenrobot.event.EventBus;

/**
 * 登录管理
 */
public class LoginManager {
	private MyApplication mApp;
	private UserInfo mUserInfo;
	private UserInfoCache mCache;

	private UserService mUserService;

	public LoginManager(MyApplication app) {
		mApp = app;
		mCache = new UserInfoCache(app);
	}

	/**
	 * 用户登录
	 * 
	 * @param token
	 * @param wechat_unionid
	 * @param code
	 * @param callback
	 */
	public void loginByAli(String token, String wechat_unionid, String code, final HttpCallback<UserInfo> callback) {
		doLoginByAli(token, wechat_unionid, code, callback);
	}

	/**
	 * 阿里登录接口
	 * @param token
	 * @param wechat_unionid
	 * @param code
	 * @param callback
	 */
	private void doLoginByAli(String token, String wechat_unionid, String code, final HttpCallback<UserInfo> callback) {
		// 用户登录
		if (mUserService == null) {
			// The service is created on the first login and reused afterwards.
			mUserService = new UserService(mApp);
		}
		mUserService.loginByAli(token, wechat_unionid, code, new HttpCallback<UserInfo>() {
			@Override
			public void success(UserInfo result) {
				// A response without a user_id counts as a failure: nothing is stored and the
				// callback gets a "userinfo error" exception.
				if (result != null && !TextUtils.isEmpty(result.getUser_id())) {
					mUserInfo = result;
					mCache.set(mUserInfo);
					Constant.isLogin = true;
					mApp.getConfig().setString("one_key_token", result.getToken());
					// login_time holds the login moment in epoch milliseconds, as a string.
					mApp.getConfig().setString("login_time", Long.toString(System.currentTimeMillis()));
					mApp.getConfig().setBoolean("auto_login", true);
					// The user is stored first, so the callback already sees the login.
					if (callback != null) {
						callback.success(result);
					}

					// The LOGIN event is posted after the callback returns.
					BaseEvent event = new BaseEvent();
					event.what = EventType.LOGIN;
					EventBus.getDefault().post(event);
				} else {
					if (callback != null) {
						callback.error(new Exception("userinfo error"));
					}
				}
			}

			@Override
			public void error(Exception e) {
				if (callback != null) {
					callback.error(e);
				}
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		return mUserInfo;
	}

	/**
	 * 获取用户id
	 */
	public String getUserId() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		// Returns a new empty string rather than null when no user is stored.
		return mUserInfo != null ? mUserInfo.getUser_id() : new String();
	}

	public String getUserToken() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		return mUserInfo != null ? mUserInfo.getToken() : new String();
	}

	public String getUserCode() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		return mUserInfo != null ? mUserInfo.getCode() : new String();

	}

	/**
	 * Unlike a login, this writes no token, login_time or auto_login to the config. It also sets
	 * isLogin to true even when userinfo is null.
	 */
	public void setUserInfo(UserInfo userinfo) {
		mUserInfo = userinfo;
		Constant.isLogin = true;
		mCache.set(userinfo);

		BaseEvent event = new BaseEvent();
		event.what = EventType.LOGIN;
		EventBus.getDefault().post(event);
	}

	/**
	 * 是否登录
	 */
	public boolean isLogin() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		// Being logged in here means holding a non-empty token; the user_id is not checked.
		boolean b = mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getToken());
		if (b) {
			Constant.isLogin = true;
		} else {
			Constant.isLogin = false;
			// Each check that finds no token also clears the cache and config and posts LOGOUT.
			exit();
		}
		return b;
	}

	public void exit() {
		Constant.isLogin = false;
		mCache.delete();
		mApp.getConfig().setString("one_key_token", "");
		// The login time goes back to "0" and the token to an empty string.
		mApp.getConfig().setString("login_time", "0");
		mApp.getConfig().setBoolean("auto_login", false);

		mUserInfo = null;

		BaseEvent event = new BaseEvent();
		event.what = EventType.LOGOUT;
		EventBus.getDefault().post(event);
	}
}
