/*
 * Writes debug messages to the Android log at info level.
 */
package cn.welvolio.app.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class Loger {

	public static void println(String msg) {
		Log.i("xliang", msg);
	}
}
