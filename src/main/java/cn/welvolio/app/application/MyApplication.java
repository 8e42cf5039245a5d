/*
 * Application entry point. It publishes itself and the app version into Constant, builds the
 * config store and the login and location managers, restores the login state, and then sets up
 * Umeng analytics and push. Activities reach these objects through getApplication.
 */
package cn.welvolio.app.application;

import android.app.Application;

import cn.welvolio.app.manager.LocationManager;
import cn.welvolio.app.manager.LoginManager;
import cn.welvolio.app.manager.VersionManager;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.SharedPreferencesHelper;
import cn.welvolio.app.utils.UMengPushUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * 应用入口：全局的登录管理、配置与定位，友盟统计与推送
 */
public class MyApplication extends Application {

	private LoginManager mLoginManager;
	private SharedPreferencesHelper mConfig;
	private LocationManager mLocationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so anything later in startup that reads Constant.mApp finds it.
		Constant.mApp = this;
		Constant.VERSION = VersionManager.getInstance(this).getVersion();
		mConfig = new SharedPreferencesHelper(this);
		mLoginManager = new LoginManager(this);
		// Restores login state at launch, before any activity reads Constant.isLogin.
		mLoginManager.isLogin();
		mLocationManager = new LocationManager(this);
		// 友盟：统计与推送，appkey/secret取自设置welvolio.umeng.appkey、welvolio.umeng.secret
		UMConfigure.init(this, System.getProperty("welvolio.umeng.appkey", ""), "umeng", UMConfigure.DEVICE_TYPE_PHONE,
				System.getProperty("welvolio.umeng.secret", ""));
		// Pages are tracked manually rather than automatically.
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
		UMengPushUtil.initPushAgent(PushAgent.getInstance(this));
	}

	public LoginManager getLoginManager() {
		return mLoginManager;
	}

	/**
	 * 用户配置（"config"）
	 */
	public SharedPreferencesHelper getConfig() {
		return mConfig;
	}

	public LocationManager getLocationManager() {
		return mLocationManager;
	}
}
