package com.ml.cloudEye4AIPlus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels. The "Srceen" spelling is the one the callers use.
 */
public class ScreenUtil {

    /**
     * 屏幕宽度：width of the display area the app's resources are laid out for, in the current
     * orientation.
     */
    public static int getSrceenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度：height of the activity's display (the area left for apps, without the navigation
     * bar), in the current orientation.
     */
    public static int getSrceenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 屏幕高度：the same height taken from any Context's resources, for callers without an
     * Activity.
     */
    public static int getSrceenHeightv2(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度：the system's status_bar_height dimension; 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 是否华为手机
     */
    public static boolean isHUAWEI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
