package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

/**
 * Long values kept in a preferences file named by the caller (PermissionsNewUtils keeps its
 * refuse flags and request times in "last_request_time").
 */
public class SharedPreferencesUtils {

    /**
     * 读取 long 值；0 when the key was never written.
     */
    public static long getSharedPreferencesDataLong(String fileName, String key) {
        SharedPreferences sp = CloudEyeAPP.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            return sp.getLong(key, 0L);
        } catch (ClassCastException e) {
            // The key holds a value of another type: treated as not written.
            return 0L;
        }
    }

    /**
     * 保存 long 值
     */
    public static void setSharedPreferencesDataLong(String fileName, String key, long value) {
        SharedPreferences sp = CloudEyeAPP.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }
}
