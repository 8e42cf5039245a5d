/*
 * Global mutable state: the application, the login flag, the version, keys and app ids read from
 * system properties, and the last location. It also has shortcuts that read the current user
 * through the application's login manager.
 */
package cn.welvolio.app.utils;

import cn.welvolio.app.application.MyApplication;
import cn.welvolio.app.entity.user.UserInfo;

import com.baidu.location.BDLocation;

/**
 * 全局常量与登录用户的快捷读取
 */
public class Constant {

	/**
	 * Must be set before any getter below runs, because each one dereferences it.
	 */
	public static MyApplication mApp;

	/**
	 * 是否已登录，由LoginManager维护
	 */
	public static boolean isLogin;

	/**
	 * 请求时带上的版本号（versionName），在MyApplication中设置
	 */
	public static String VERSION = "";

	/**
	 * 请求签名用的私钥与一键登录的SDK密钥：本仓库不含密钥，由设置（系统属性）给出，默认空
	 */
	public static String RSA_PRIVATE = System.getProperty("welvolio.rsa_private", "");
	/**
	 * These are read once at class load, so setting the property later does not change the fields.
	 */
	public static String ALI_ONE_KEY_LOGIN = System.getProperty("welvolio.ali_one_key_login", "");

	/**
	 * 微信开放平台的AppID：由设置（系统属性）给出，默认空
	 */
	public static String WECHAT_APP_ID = System.getProperty("welvolio.wechat.appid", "");

	/**
	 * 最近一次定位结果
	 */
	public static BDLocation Location;

	public static UserInfo getUserInfo() {
		return mApp.getLoginManager().getUserInfo();
	}

	public static String getUserId() {
		return mApp.getLoginManager().getUserId();
	}

	public static String getUserToken() {
		return mApp.getLoginManager().getUserToken();
	}

	public static String getUserCode() {
		return mApp.getLoginManager().getUserCode();
	}
}
