/*
 * Thin static wrapper that sends debug messages to Android's Log.
 */
package cn.tellefen.coresdk.util;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
