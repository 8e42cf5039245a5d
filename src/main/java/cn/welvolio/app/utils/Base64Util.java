/*
 * Encodes a string's UTF-8 bytes to Base64 on a single line; a null string throws
 * NullPointerException.
 */
package cn.welvolio.app.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编码（UTF-8，不换行）
 */
public class Base64Util {

	public static String encode(String str) {
		return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
