/*
 * Wraps one private preferences file named "config" for typed reads and writes. The put methods
 * stage a value on a new editor, keep that editor in a field and return it, so a caller can chain
 * more puts or call commit here. The set methods put and commit in one step. Reads return fixed
 * defaults when a key is absent: an empty string, false or 0.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户配置
 */
public class SharedPreferencesHelper {

    private Context context;
    private final String PREFERENCE_NAME = "config";
    private SharedPreferences mySharedPreferences;
    /**
     * Holds the editor from the latest put call. Each put replaces it, so values staged on an
     * earlier editor are not saved by commit() here.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context c) {
        this.context = c;
    }

    public SharedPreferences.Editor putString(String k, String v) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        editor.putString(k, v);
        return editor;
    }

    public SharedPreferences.Editor putBoolean(String k, boolean v) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        editor.putBoolean(k, v);
        return editor;
    }

    public SharedPreferences.Editor putLong(String k, long v) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        editor.putLong(k, v);
        return editor;
    }

    public SharedPreferences.Editor putInt(String k, int v) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        editor.putInt(k, v);
        return editor;
    }

    /**
     * Put and save at once.
     */
    public void setString(String k, String v) {
        putString(k, v).commit();
    }

    public void setBoolean(String k, boolean v) {
        putBoolean(k, v).commit();
    }

    /**
     * Saves only what the most recent put call staged; before any put, editor is still null.
     */
    public void commit() {
        editor.commit();
    }

    public String getString(String k) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as "", which StringHelper.isNullOrEmpty treats the same as null.
        return mySharedPreferences.getString(k, "");
    }

    public boolean getBoolean(String k) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean(k, false);
    }

    public boolean getBoolean(String k, boolean val) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean(k, val);
    }

    public Long getLong(String k) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returned boxed; a missing key yields 0.
        return mySharedPreferences.getLong(k, 0l);
    }

    public Integer getInt(String k) {
        mySharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mySharedPreferences.getInt(k, 0);
    }
}
