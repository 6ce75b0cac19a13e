// Stand-in for the LogUtils library (com.apkfuns.logutils, not served by any registry): logs each message to
// android.util.Log and, once getLog2FileConfig() is enabled with a path and an engine, appends it to a log file
// there too. Only the members the app calls: i/e/d(Object) and getLog2FileConfig().
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private static final Log2FileConfig log2FileConfig = new Log2FileConfig();

    private LogUtils() {
    }

    public static Log2FileConfig getLog2FileConfig() {
        return log2FileConfig;
    }

    public static void i(Object msg) {
        print(Log.INFO, msg);
    }

    public static void e(Object msg) {
        print(Log.ERROR, msg);
    }

    public static void d(Object msg) {
        print(Log.DEBUG, msg);
    }

    private static void print(int priority, Object msg) {
        String text = String.valueOf(msg);
        Log.println(priority, TAG, text);
        log2FileConfig.write(priority, TAG, text);
    }
}
