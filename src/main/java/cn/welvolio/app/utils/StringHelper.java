/*
 * Static string helpers that accept null: trimming a given affix, blank checks, equality that
 * handles null, truncation with an ellipsis and guarded replacement. Each returns null, or the
 * input unchanged, when it has nothing to act on.
 */
package cn.welvolio.app.utils;

/**
 * 简单字符操作
 */
public class StringHelper {

    /**
     * @param s     需要截取的字符串
     * @param value 需要截取的对象
     * @return
     */
    public static String trim(String s, String value) {

        if (s == null) {
            return null;
        } else {

            // Whitespace is trimmed first, then value is cut once from the start and once from the
            // end, e.g. trim(" ,a,b, ", ",") gives "a,b".
            String trim = s.trim();
            if (trim.startsWith(value)) {
                trim = trim.substring(value.length());
            }
            if (trim.endsWith(value)) {
                trim = trim.substring(0, trim.length() - value.length());
            }
            return trim;
        }

    }

    public static boolean isNullOrEmpty(String s) {
        // A string of only whitespace counts as empty.
        return s == null || s.trim().equals("");
    }

    /*
     * 判断两个字符串相等(对null特殊处理)
     */
    public static boolean compareString(String s1, String s2) {

        if (s1 == null) {
            return s2 == null;
        } else {
            return s1.equals(s2);
        }
    }

    /**
     * 按长度截取，超出部分使用...
     *
     * @param str
     * @param length
     * @return
     */
    public static String getStringByLength(String str, int length) {
        if (str != null) {
            if (str.length() > length) {
                // e.g. ("abcdef", 3) gives "abc...", so a cut result is length plus three
                // characters long.
                return str.substring(0, length) + "...";
            }
        }
        return str;
    }

    /**
     * 替换字符串中的指定值
     *
     * @param str
     * @param sp
     * @param replace
     * @return
     */
    public static String getReplaceString(String str, String sp, String replace) {
        if (str != null) {
            if (str.contains(sp)) {
                return str.replace(sp, replace);
            }
        }
        return str;
    }
}
