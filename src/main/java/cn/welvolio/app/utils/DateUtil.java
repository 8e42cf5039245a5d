/*
 * Formats a date with the given pattern in the default locale, building a new formatter for each
 * call.
 */
package cn.welvolio.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
