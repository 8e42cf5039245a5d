/*
 * Converts dp units to pixels and exposes the screen size, all read from the system display
 * metrics.
 */
package cn.tellefen.coresdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算，取系统的显示参数，类加载时即可用。
 */
public class DisplayUtil {

    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    /**
     * Both sizes are read once, when the class loads, and do not change on rotation unless they
     * are reassigned.
     */
    public static int SCREEN_WIDTH_PIXELS = METRICS.widthPixels;
    public static int SCREEN_HEIGHT_PIXELS = METRICS.heightPixels;

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * METRICS.density + 0.5f);
    }
}
