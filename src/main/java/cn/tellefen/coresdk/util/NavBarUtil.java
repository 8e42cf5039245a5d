/*
 * Detects an Android navigation bar in two ways. The static check reads the system configuration,
 * lets a system property override it, and falls back to testing for physical keys. The dynamic
 * check listens to layouts and compares the bottom of the decor view with the bottom of the
 * content view. It accepts the gap as a navigation bar only when the gap lies within half of
 * navigation_bar_height of that height.
 */
package cn.tellefen.coresdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * Description: 导航栏相关操作
 * <p>
 */
public class NavBarUtil {
    public interface OnNavigationBarChangeListener {
        void onNavigationBarChange(boolean hasNavBar, boolean isNavBarVisible, int bottomDiffHeight);
    }

    /**
     * 检查是否有导航键
     *
     * @param context Context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Boxed so that the catch block can tell whether the configuration value was read before
        // the failure.
        Boolean hasNavigationBar = null;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            hasNavigationBar = rs.getBoolean(id);
            // 系统属性 qemu.hw.mainkeys 可覆盖系统配置
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // A qemu.hw.mainkeys value of 1 forces no bar and 0 forces one; any other value keeps
            // the configuration result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The physical-key test runs only when the configuration lookup itself failed,
            // including on a missing resource id. A failure only in the property lookup keeps the
            // configuration value.
            if (hasNavigationBar == null) {
                //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
                hasNavigationBar = checkPhysicalKeyExist(context);
            }
        }
        return hasNavigationBar;
    }

    /**
     * 判断手机是否存在返回键、菜单键
     *
     * @param context Context
     * @return
     */
    public static boolean checkPhysicalKeyExist(Context context) {
        boolean ifHasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean ifHasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // True only when the device reports neither a permanent menu key nor a back key, which is
        // the case treated as having a navigation bar.
        return !ifHasMenuKey && !ifHasBackKey;
    }

    public static void addOnNavigationBarChangeListener(Activity activity, OnNavigationBarChangeListener listener) {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mHasNavBar = false;

            @Override
            public void onGlobalLayout() {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();

                View contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);

                int navigationBarHeight = activity.getResources().getDimensionPixelSize(activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));

                int[] location1 = new int[2];
                decorView.getLocationInWindow(location1);
                int[] location2 = new int[2];
                contentView.getLocationInWindow(location2);
                int decorBottom = location1[1] + decorView.getHeight();
                int contentBottom = location2[1] + contentView.getHeight();

                boolean hasNavBar = false;
                if (decorBottom > contentBottom && checkNavHeight(decorBottom - contentBottom, navigationBarHeight)) {
                    hasNavBar = true;
                }

                // Latches: once any layout has seen a bar, the first callback argument stays true
                // even after the bar hides, while the second reflects only this layout.
                if (!mHasNavBar) {
                    mHasNavBar = hasNavBar;
                }

                if (listener != null) {
                    listener.onNavigationBarChange(mHasNavBar, hasNavBar, decorBottom - contentBottom);
                }
            }
        });
    }

    private static boolean checkNavHeight(int decorDiff, int navbarHeight) {
        // Exclusive window of half the bar height on each side: with a 144 px bar, gaps from 73 to
        // 215 pass, so 144 passes and 60 does not.
        return (decorDiff < (navbarHeight + (navbarHeight / 2.0f))) && (decorDiff > (navbarHeight - (navbarHeight / 2.0f)));
    }
}
