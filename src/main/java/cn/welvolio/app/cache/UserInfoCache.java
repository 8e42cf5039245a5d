/*
 * Caches the logged-in user's info as Gson JSON under the key "userinfo" in a private preference
 * file of the same name.
 */
package cn.welvolio.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.utils.GsonHelper;

/**
 * 登录用户信息的本地缓存（以JSON存于"userinfo"）
 */
public class UserInfoCache {

	private static final String KEY = "userinfo";
	private SharedPreferences mPreferences;

	public UserInfoCache(Context context) {
		mPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	public void set(UserInfo userInfo) {
		// commit writes synchronously, so the new value is on disk when this returns; the previous
		// value is replaced.
		mPreferences.edit().putString(KEY, GsonHelper.getGson().toJson(userInfo)).commit();
	}

	/**
	 * 没有缓存时返回null
	 */
	public UserInfo getObject() {
		return GsonHelper.getGson().fromJson(mPreferences.getString(KEY, null), UserInfo.class);
	}

	public void delete() {
		// Removes only the entry, not the preference file.
		mPreferences.edit().remove(KEY).commit();
	}
}
