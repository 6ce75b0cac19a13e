/*
 * Builds an Exception from a non-empty message; null or empty messages are skipped.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.text.TextUtils;

public class CrashReportUtils {

    public static void sendCrashReport(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Exception CrashException = new Exception(msg);
        }
    }
}
