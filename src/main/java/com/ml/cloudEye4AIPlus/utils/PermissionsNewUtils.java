/*
 * Wraps EasyPermissions to check and request runtime permissions, and decides which prompt to show
 * when a permission is missing. checkAppPermission is the main path. If every permission is
 * already granted it returns true. Otherwise it shows one of three things: an explanation dialog
 * that leads to a system request, a dialog that opens the app's settings page, or a toast. It then
 * returns false. The state shared between calls lives in SharedPreferencesUtils under keys built
 * by joining the permission strings in order. The refused flag is written when the user cancels
 * the explanation dialog and is read on the next check, and the request time is written whenever a
 * request is sent.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.easypermissions.AppSettingsDialog;
import com.ml.cloudEye4AIPlus.easypermissions.EasyPermissions;

public class PermissionsNewUtils {

    //定义permission权限请求码常量
    public static final int REQUEST_ALL_PERMISSION = 100;

    /**
     * Key prefix for the refused flag; the full key is "permission_refused_" followed by the
     * joined permission strings.
     */
    public static final String PERMISSION_REFUSED = "permission_refused";
    /**
     * Key prefix for the last request time; the full key is "Authority_" followed by the joined
     * permission strings.
     */
    public static final String SHAREDPREFERENCES_AUTHORITY = "Authority";
    /**
     * Name passed as the first argument to every SharedPreferencesUtils read and write in this
     * class, for both the refused flag and the request time.
     */
    public static final String SHAREDPREFERENCES_LAST_REQUEST_TIME = "last_request_time";
    /**
     * 拨打电话
     */
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    /**
     * 电话状态
     */
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * 相机
     */
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    /**
     * 获取当前登录用户的账号
     */
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    /**
     * 精准定位
     */
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * 模糊定位
     */
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * 该应用程序允许读取手机或Sd卡等外部存储器
     */
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * 该应用程序允许写入手机或Sd卡等外部存储器
     */
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * 录音
     */
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * 允许一个程序打开窗口使用 TYPE_SYSTEM_ALERT，显示在其他所有程序的顶层
     */
    public static final String PERMISSION_SYSTEM_ALERT_WINDOW = Manifest.permission.SYSTEM_ALERT_WINDOW;


    /**
     * True only if EasyPermissions reports every permission in perms as granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * Fragment variant; the request result is delivered through the fragment that is passed in.
     */
    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(fragment, rationale, requestCode, perms);
    }

    /**
     * Activity variant; callers here always pass an empty rationale.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }


    /**
     * @param cancel true-权限被拒绝后，是否进行弹窗提示
     * @param perms
     */
    public static boolean checkRequestPermission(Activity activity, boolean cancel, String... perms) {
        // Returns false as soon as any permission is missing, without waiting for the request
        // outcome, so the caller must handle the grant in its result callback using code 100.
        if (!PermissionsNewUtils.hasPermissions(activity, perms)) {
            // lastRequestTime returns true for every input, so this always requests; the settings
            // dialog below is reached only if that method changes.
            if (PermissionsNewUtils.lastRequestTime()) {
                PermissionsNewUtils.requestPermissions(activity
                        , ""
                        , REQUEST_ALL_PERMISSION
                        , perms);
            } else {
                if (cancel) {
                    new AppSettingsDialog.Builder(activity).build().show();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 在当前activity中弹出一个dialog
     *
     * @param cancel            true-权限被拒绝后，是否进行弹窗提示
     * @param onRequestCallBack 当前activity
     * @param perms
     * @return true-拥有所有给定权限
     */
    public static boolean checkAppPermission(boolean cancel
            , Activity onRequestCallBack
            , final int requestCallBackCode
            , final String... perms) {
        // Already granted: skips every dialog and preference write and returns true.
        if (!PermissionsNewUtils.hasPermissions(onRequestCallBack, perms)) {
            // Shows the explanation dialog only when the refused flag is not set for this
            // permission set and at least one permission is not reported permanently denied.
            if (PermissionsNewUtils.lastRequestTime(perms) && (!PermissionsNewUtils.permissionsNoRefuse(perms))
                    && PermissionsNewUtils.checkRequestRefusePermission(onRequestCallBack, perms)) {
                PermissionsNewUtils.showMessageOKCancel(onRequestCallBack
                        , PermissionsNewUtils.permissionDescription(perms)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK sends the real system request with the caller's code and then
                                // stores the current time under the Authority key.
                                PermissionsNewUtils.requestPermissions(onRequestCallBack
                                        , ""
                                        , requestCallBackCode
                                        , perms);
                                PermissionsNewUtils.setRequestTime(perms);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel writes the refused flag, so the next call for the same
                                // permissions in the same order skips this dialog.
                                PermissionsNewUtils.setRefusePermission(perms);
                            }
                        });
            } else {
                // Reached after a cancel, or when every permission is permanently denied. With
                // cancel true the user is sent toward the settings page; otherwise only the toast
                // is shown.
                if (cancel && PermissionsNewUtils.lastRequestTime(perms)) {
                    PermissionsNewUtils.showMessageOKCancel(onRequestCallBack
                            , PermissionsNewUtils.lackPermissions(perms)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system details page for this app's package, since
                                    // a permanently denied permission can only be turned on there;
                                    // the result comes back with request code 7534.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", onRequestCallBack.getPackageName(), null));
                                    onRequestCallBack.startActivityForResult(intent, 7534);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                } else {
                    // Shows the same missing-permission hint as the dialog would, with a duration
                    // argument of 5000.0.
                    ToastUtil.makeText(onRequestCallBack, PermissionsNewUtils.lackPermissions(perms), 5000.0).show();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 一次性申请所有权限
     *
     * @param activity
     */
    public static void requestAllPermissions(Activity activity) {
        // Requests eight permissions in one system request under code 100; GET_ACCOUNTS and
        // SYSTEM_ALERT_WINDOW are not included.
        PermissionsNewUtils.requestPermissions(activity
                , ""
                , REQUEST_ALL_PERMISSION
                , PERMISSION_READ_PHONE_STATE
                , PERMISSION_CALL_PHONE
                , PERMISSION_CAMERA
                , PERMISSION_ACCESS_FINE_LOCATION
                , PERMISSION_ACCESS_COARSE_LOCATION
                , PERMISSION_READ_EXTERNAL_STORAGE
                , PERMISSION_WRITE_EXTERNAL_STORAGE
                , PERMISSION_RECORD_AUDIO);
    }

    /**
     * 判断所有权限是否获取成功
     *
     * @param activity
     * @return
     */
    public static boolean hasAllPermissions(Context activity) {
        // Checks the same eight permissions that requestAllPermissions asks for, so the two lists
        // must be changed together.
        return PermissionsNewUtils.hasPermissions(activity
                , PERMISSION_READ_PHONE_STATE
                , PERMISSION_CALL_PHONE
                , PERMISSION_CAMERA
                , PERMISSION_ACCESS_FINE_LOCATION
                , PERMISSION_ACCESS_COARSE_LOCATION
                , PERMISSION_READ_EXTERNAL_STORAGE
                , PERMISSION_WRITE_EXTERNAL_STORAGE
                , PERMISSION_RECORD_AUDIO);
    }

    /**
     * 弹提示框是否允许访问APP设置页提示
     *
     * @param activity
     * @param message
     * @param okListener
     * @param cancelListener
     */
    private static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Button labels are read from the application instance rather than from the activity, so
        // they follow the application's resources.
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm),
                        okListener).setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel),
                        cancelListener).create();
        alertDialog.show();
        // Called after show(); touches outside the dialog do not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 全部给予的权限，是否已被标记为拒绝
     *
     * @param perms
     * @return
     */
    public static boolean permissionsNoRefuse(String... perms) {
        // Concatenation order matters: {A, B} and {B, A} give different keys and therefore
        // separate flags.
        String key = "";
        for (String per : perms) {
            key = key + per;
        }
        // Returns true when the refused flag for this set is stored as a positive value, which is
        // the opposite of what the name suggests. With an empty perms array the key is empty and
        // the result is false.
        if (!TextUtils.isEmpty(key) && (SharedPreferencesUtils.getSharedPreferencesDataLong(SHAREDPREFERENCES_LAST_REQUEST_TIME
                , PERMISSION_REFUSED + "_" + key) > 0)) {
            return true;
        }
        return false;
    }

    /**
     * 设置最后一次申请该权限的时间
     *
     * @param perms
     */
    public static void setRequestTime(String... perms) {
        String key = "";
        for (String per : perms) {
            key = key + per;
        }
        // An empty perms array writes nothing.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferencesUtils.setSharedPreferencesDataLong(SHAREDPREFERENCES_LAST_REQUEST_TIME
                    , SHAREDPREFERENCES_AUTHORITY + "_" + key
                    , System.currentTimeMillis());
        }
    }

    /**
     * 检查是否有被勾选点了禁止的权限
     *
     * @param activity
     * @param perms
     * @return
     */
    public static boolean checkRequestRefusePermission(Activity activity, String... perms) {
        // Returns true on the first permission that EasyPermissions does not report as permanently
        // denied. It returns false when all of them are, or when perms is empty.
        for (String per : perms) {
            if (!EasyPermissions.permissionPermanentlyDenied(activity, per)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores its arguments and returns true in every case.
     */
    public static boolean lastRequestTime(String... perms) {
        return true;
    }

    /**
     * 针对权限拒绝后的弹提示框，缺少哪些权限的提示
     *
     * @return
     */
    public static String lackPermissions(String[] permissions) {
        // Joins the array so that a single contains() call can test for each permission.
        String permission = "";
        for (String per : permissions) {
            permission = permission + per;
        }
        String hint = CloudEyeAPP.getInstance().getString(R.string.turn_on_permissions_phone_system_settings);
        // Camera is matched only by exact equality, so only a one-element {CAMERA} array gets the
        // camera hint. For example, {CAMERA, RECORD_AUDIO} is not equal to CAMERA and has no
        // storage or phone entry, so it falls through to the microphone hint.
        if (permission.equals(PermissionsNewUtils.PERMISSION_CAMERA)) {
            hint = CloudEyeAPP.getInstance().getString(R.string.lack_camera_permissions_please_open_corresponding_permissions_phone_system_settings);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_WRITE_EXTERNAL_STORAGE) ||
                permission.contains(PermissionsNewUtils.PERMISSION_READ_EXTERNAL_STORAGE)) {
            hint = CloudEyeAPP.getInstance().getString(R.string.lack_storage_permissions_please_open_corresponding_permissions_phone_system_settings);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_READ_PHONE_STATE)) {
            hint = CloudEyeAPP.getInstance().getString(R.string.lack_phone_permissions_please_open_corresponding_permissions_phone_system_settings);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_RECORD_AUDIO)) {
            hint = CloudEyeAPP.getInstance().getString(R.string.lack_microphone_permissions_please_open_corresponding_permissions_phone_system_settings);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_ACCESS_COARSE_LOCATION) ||
                permission.contains(PermissionsNewUtils.PERMISSION_ACCESS_FINE_LOCATION)) {
            hint = CloudEyeAPP.getInstance().getString(R.string.lack_location_permissions_please_open_corresponding_permissions_phone_system_settings);
        }
        return hint;
    }

    /**
     * 写入拒绝访问权限
     *
     * @param perms
     */
    public static void setRefusePermission(String[] perms) {
        String key = "";
        for (String per : perms) {
            key = key + per;
        }
        // Stores 1, the exact value that getRefusePermission compares against; permissionsNoRefuse
        // accepts any positive value.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferencesUtils.setSharedPreferencesDataLong(SHAREDPREFERENCES_LAST_REQUEST_TIME
                    , PERMISSION_REFUSED + "_" + key
                    , 1L);
        }
    }

    /**
     * 针对权限申请后的弹提示框，对权限描述信息
     *
     * @return
     */
    public static String permissionDescription(String[] permissions) {
        String permission = "";
        for (String per : permissions) {
            permission = permission + per;
        }
        // Uses the same matching order as lackPermissions, but returns explanation texts instead
        // of "missing permission" texts.
        String hint = CloudEyeAPP.getInstance().getResources().getString(R.string.turn_on_permissions_phone_system_settings);
        if (permission.equals(PermissionsNewUtils.PERMISSION_CAMERA)) {
            hint = CloudEyeAPP.getInstance().getResources().getString(R.string.description_of_camera_permissions);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_WRITE_EXTERNAL_STORAGE) ||
                permission.contains(PermissionsNewUtils.PERMISSION_READ_EXTERNAL_STORAGE)) {
            hint = CloudEyeAPP.getInstance().getResources().getString(R.string.description_of_file_read_and_write_permissions);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_READ_PHONE_STATE)) {
            hint = CloudEyeAPP.getInstance().getResources().getString(R.string.mobile_phone_status_permission_description);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_RECORD_AUDIO)) {
            hint = CloudEyeAPP.getInstance().getResources().getString(R.string.description_of_recording_permissions);
        } else if (permission.contains(PermissionsNewUtils.PERMISSION_ACCESS_COARSE_LOCATION) ||
                permission.contains(PermissionsNewUtils.PERMISSION_ACCESS_FINE_LOCATION)) {
            hint = CloudEyeAPP.getInstance().getResources().getString(R.string.description_of_location_information_permissions);
        }
        return hint;
    }

    /**
     * 是否已标记为拒绝访问
     *
     * @param perms
     * @return true-拒绝访问
     */
    public static boolean getRefusePermission(String... perms) {
        String key = "";
        for (String per : perms) {
            key = key + per;
        }
        // True only when the stored value equals 1; an empty perms array gives false without
        // reading preferences.
        return !TextUtils.isEmpty(key) && (SharedPreferencesUtils.getSharedPreferencesDataLong(SHAREDPREFERENCES_LAST_REQUEST_TIME
                , PERMISSION_REFUSED + "_" + key)
                == 1);
    }
}
