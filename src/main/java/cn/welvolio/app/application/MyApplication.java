package cn.welvolio.app.application;

import android.app.Application;

import cn.welvolio.app.manager.LocationManager;
import cn.welvolio.app.manager.LoginManager;
import cn.welvolio.app.manager.VersionManager;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.SharedPreferencesHelper;

/**
 * 应用入口：全局的登录管理、配置与定位
 */
public class MyApplication extends Application {

	private LoginManager mLoginManager;
	private SharedPreferencesHelper mConfig;
	private LocationManager mLocationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		Constant.mApp = this;
		Constant.VERSION = VersionManager.getInstance(this).getVersion();
		mConfig = new SharedPreferencesHelper(this);
		mLoginManager = new LoginManager(this);
		mLoginManager.isLogin();
		mLocationManager = new LocationManager(this);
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
