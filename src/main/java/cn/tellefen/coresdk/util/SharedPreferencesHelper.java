/*
 * Stores and reads app settings in one private preference file named config, through a single
 * static SharedPreferences handle that init sets from the application context. init must run
 * before any other method, because every other method dereferences that handle. Each put method
 * and remove opens a fresh Editor, stages one change and returns the Editor uncommitted. Nothing
 * is saved until the caller calls apply or commit on it. Getters fall back to fixed defaults when
 * a key is absent.
 */
package cn.tellefen.coresdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: SharedPreference数据存储工具类
 */

public class SharedPreferencesHelper {

    private static final String PREFERENCE_NAME = "config";//文件名
    private static SharedPreferences mySharedPreferences;

    public static void init(Context context) {
        // Using the application context keeps the static field from holding an Activity; calling
        // init again just replaces the handle.
        mySharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferencesHelper() {
    }

    /**
     * 添加一个String
     */
    public static synchronized SharedPreferences.Editor putString(String key, String value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        // The change is only staged: the caller can chain more puts on this Editor, then call
        // apply or commit once.
        return editor;
    }

    /**
     * 添加一个boolean
     */
    public static synchronized SharedPreferences.Editor putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor;
    }

    /**
     * 添加一个Long
     */
    public static synchronized SharedPreferences.Editor putLong(String key, long value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong(key, value);
        return editor;
    }

    /**
     * 添加一个int
     */
    public static synchronized SharedPreferences.Editor putInt(String key, int value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        return editor;
    }

    /**
     * 添加一个StringSet
     */
    public static synchronized SharedPreferences.Editor putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putStringSet(key, value);
        return editor;
    }

    /**
     * 获取保存的数据
     */
    public static synchronized String getString(String key) {
        // A missing key yields an empty string, so callers cannot tell it apart from a stored
        // empty value.
        return mySharedPreferences.getString(key, "");
    }

    /**
     * 获取保存的数据
     */
    public static synchronized Set<String> getStringSet(String key) {
        return mySharedPreferences.getStringSet(key, new HashSet<>());
    }

    /**
     * 获取保存的数据
     */
    public static synchronized boolean getBoolean(String key) {
        return mySharedPreferences.getBoolean(key, false);
    }

    /**
     * 获取保存的数据
     */
    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        return mySharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 获取保存的数据
     */
    public static synchronized Long getLong(String key) {
        // An absent key gives 0, boxed into a Long on return; getInt does the same with an
        // Integer.
        return mySharedPreferences.getLong(key, 0);
    }

    /**
     * 获取保存的数据
     */
    public static synchronized Integer getInt(String key) {
        return mySharedPreferences.getInt(key, 0);
    }

    /**
     * 清除指定Key值的数据
     */
    public static synchronized SharedPreferences.Editor remove(String key) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.remove(key);
        return edit;
    }
}
