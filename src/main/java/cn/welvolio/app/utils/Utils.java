/*
 * Gathers static helpers: date and time text is parsed and formatted through three shared
 * SimpleDateFormat fields, calendars are built from the current time, strings are measured or
 * truncated, and text is converted to numbers and gender codes. The parse and convert helpers
 * return null or 0 on bad input and print the stack trace instead of throwing.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Each gender has a display title and a stored code; getGenderValue and getGenderTitle fall
     * back to the default pair for anything unmatched, null included.
     */
    public static final String GENDER_MAN_TITLE = "男";
    public static final String GENDER_MAN_VALUE = "1";
    public static final String GENDER_WOMAN_TITLE = "女";
    public static final String GENDER_WOMAN_VALUE = "2";
    public static final String GENDER_DEFAULT_TITLE = "保密";
    public static final String GENDER_DEFAULT_VALUE = "0";

    // 格式化类
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * All helpers below share these three formats, so changing a pattern changes both parsing and
     * formatting.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null for null or empty input and for text the date pattern rejects, so callers must
     * check for null.
     */
    public static Date stringToDate(String dateString) {
        Date result = null;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                result = dateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Needs the time part too: a date-only string fails to parse and yields null.
     */
    public static Date stringToDateTime(String dateString) {
        Date result = null;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                result = dateTimeFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Splits the gap into days, hours, minutes and seconds by subtracting the larger units already
     * counted: 90,061,000 ms gives 1天1小时1分1秒. Milliseconds below a second are dropped, and a null
     * argument yields null.
     */
    public static String getTimeSpan(Date start, Date end) {
        String timespanString = null;

        if (start != null && end != null) {
            long between = end.getTime() - start.getTime();
            long day = between / (24 * 60 * 60 * 1000);
            long hour = (between / (60 * 60 * 1000) - day * 24);
            long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            timespanString = day + "天" + hour + "小时" + min + "分" + s + "秒";
        }

        return timespanString;
    }

    public static String dateToString(Date date) {
        return dateFormat.format(date);
    }

    public static String dateTimeToString(Date date) {
        return dateTimeFormat.format(date);
    }


    /**
     * Copies the current year, month, day and hour onto epoch zero, so minutes, seconds and
     * milliseconds keep the epoch's values in the default time zone.
     */
    public static Calendar getDefaultCalendar() {
        Calendar tempCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.YEAR, tempCalendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, tempCalendar.get(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
        return calendar;
    }

    /**
     * Clears hour and minute of getDefaultCalendar; seconds and milliseconds still come from the
     * epoch base.
     */
    public static Calendar getDateCalendar() {
        Calendar calendar = getDefaultCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return calendar;
    }

    public static String getDateTime(Calendar calendar) {
        return calendar == null ? null : dateTimeFormat.format(calendar.getTime());

    }

    /**
     * Joins date, weekday name and time with spaces; a null calendar gives null.
     */
    public static String getScheduleTime(Calendar calendar) {
        return calendar == null ? null : String.format(
                "%s %s %s",
                dateFormat.format(calendar.getTime()),
                getWeekDay(calendar.get(Calendar.DAY_OF_WEEK)),
                timeFormat.format(calendar.getTime()));
    }

    /**
     * Uses Calendar.DAY_OF_WEEK numbering, where 2 to 7 are Monday to Saturday; 1 and any other
     * value fall to the Sunday name.
     */
    public static String getWeekDay(int day) {
        String result;
        switch (day) {
            case 2:
                result = "星期一";
                break;
            case 3:
                result = "星期二";
                break;
            case 4:
                result = "星期三";
                break;
            case 5:
                result = "星期四";
                break;
            case 6:
                result = "星期五";
                break;
            case 7:
                result = "星期六";
                break;
            default:
                result = "星期日";
                break;
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        if (context == null)
            return 0;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        return metric.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null)
            return 0;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        return metric.heightPixels; // 屏幕高度（像素）
    }


    // 使用Unicode判断字符是中文还是英文字符，小于128为英文，否则为中文
    public static boolean isLetter(char c) {
        // Integer division by 0x80 is zero only for chars below 128, so this is true for ASCII and
        // false for every other char.
        int k = 0x80;
        return c / k == 0 ? true : false;
    }

    // 判断字符串是否为空
    public static boolean isNull(String str) {
        if (str == null || str.trim().equals(""))
            return true;
        else if (str.trim().equalsIgnoreCase("null"))
            return true;
        else
            return false;
    }

    // 获取输入字符串的长度
    public static int length(String s) {
        // ASCII chars count 1 and all others 2, so "ab中" measures 4; null measures 0.
        if (s == null)
            return 0;
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isLetter(c[i])) {
                len++;
            }
        }
        return len;
    }

    /**
     * Chars in the pattern's CJK range count 1 and all others 0.5, rounded up at the end: "ab中"
     * gives 2.0 and "a" gives 1.0. value must not be null.
     */
    public static double getLength(String value) {
        double valueLength = 0;

        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 1;
            } else {
                valueLength += 0.5;
            }
        }
        return Math.ceil(valueLength);
    }

    /**
     * Keeps the first length chars and appends "...", so the result can reach length + 3 chars;
     * null and short strings return unchanged.
     */
    public static String getStringByLength(String value, int length) {
        String result = value;
        if (value != null && value.length() > length) {
            result = value.substring(0, length) + "...";
        }
        return result;
    }

    /**
     * Returns 0 for empty or unparsable text, so a real zero and a bad string look the same.
     */
    public static float stringToFloat(String str) {
        float value = 0f;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Float.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String getGenderValue(String text) {
        return GENDER_MAN_TITLE.equals(text) ? GENDER_MAN_VALUE : (GENDER_WOMAN_TITLE.equals(text) ? GENDER_WOMAN_VALUE : GENDER_DEFAULT_VALUE);
    }

    public static String getGenderTitle(String value) {
        return GENDER_MAN_VALUE.equals(value) ? GENDER_MAN_TITLE : (GENDER_WOMAN_VALUE.equals(value) ? GENDER_WOMAN_TITLE : GENDER_DEFAULT_TITLE);
    }

    /**
     * Same contract as stringToFloat; "1.5" or a number outside int range also gives 0.
     */
    public static int stringToInt(String str) {
        int value = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Integer.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
