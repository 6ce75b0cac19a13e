/*
 * Stores and reads two string flags. Each one lives in its own private preferences file, named by
 * its constant, under the key "name". The getters return "" when nothing has been saved. The
 * setters use commit(), so the write finishes before they return. The static sp field is
 * reassigned on every call.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

public class SharedPreferencesUtil2 {

    public static SharedPreferences sp;
    public final static String MSG_Cloud_Platform_Flg = "cloud_platform_flg";
    public final static String MSG_Cloud_WheelPicker_Flg = "cloud_wheelPicker_flg";

    // 保存云平台标志
    public static void setCloud_platform_flg(String namestr) {
        // Reopens the preferences file on every call, so the class has no setup step.
        sp = CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_Platform_Flg,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("name", namestr);
        edit.commit();
    }

    // 读数据
    public static String getCloud_platform_flg() {
        sp = CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_Platform_Flg,
                Context.MODE_PRIVATE);
        // Returns "" when the flag was never saved.
        return sp.getString("name", "");
    }

    // 保存时间选择器标志
    public static void setCloud_wheelPicker_flg(String namestr) {
        // Uses the same "name" key as the platform flag, but in a separate file, so the two values
        // do not collide.
        sp = CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_WheelPicker_Flg,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("name", namestr);
        edit.commit();
    }

    // 读数据
    public static String getCloud_wheelPicker_flg() {
        sp = CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_WheelPicker_Flg,
                Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

}
