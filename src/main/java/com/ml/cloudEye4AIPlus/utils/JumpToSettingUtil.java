package com.ml.cloudEye4AIPlus.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens system settings screens.
 */
public class JumpToSettingUtil {

    /**
     * 跳转到系统WIFI设置页，so the user can join the device's or the home Wi-Fi; the caller's
     * screen stays below and sees the change through its network broadcasts. Falls back to the
     * general settings page where no Wi-Fi page exists.
     */
    public static void gotoSetting(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
}
