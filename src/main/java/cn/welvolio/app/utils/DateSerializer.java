/*
 * Current Unix time in whole seconds, truncated from milliseconds, as text.
 */
package cn.welvolio.app.utils;

/**
 * 时间戳
 */
public class DateSerializer {

	/**
	 * 当前Unix时间（秒）
	 */
	public String getUnixTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
