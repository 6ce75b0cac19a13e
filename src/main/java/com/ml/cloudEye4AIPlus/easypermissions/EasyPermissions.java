package com.ml.cloudEye4AIPlus.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Runtime permissions. The result of a request comes back to the activity's (or fragment's)
 * onRequestPermissionsResult under the given request code.
 */
public class EasyPermissions {

    /**
     * Remembers which permissions were requested at least once. Before the first request the
     * system gives no rationale either, so without this a never-asked permission would look
     * permanently denied.
     */
    private static final String PREFS_ASKED = "easy_permissions_asked";

    /**
     * True when every one of perms is granted; always true below Android 6, where permissions
     * are granted at install.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for perms. With a non-empty rationale and a permission the system says
     * deserves an explanation, the rationale is shown first and the request follows its OK.
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            return;
        }
        boolean explain = false;
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                explain = true;
            }
        }
        if (explain && !TextUtils.isEmpty(rationale)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            markAsked(activity, perms);
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        markAsked(activity, perms);
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * The same for a support Fragment; the result comes to the fragment.
     */
    public static void requestPermissions(final Fragment fragment, String rationale,
                                          final int requestCode, final String... perms) {
        Context context = fragment.getContext();
        if (context == null || hasPermissions(context, perms)) {
            return;
        }
        boolean explain = false;
        for (String perm : perms) {
            if (fragment.shouldShowRequestPermissionRationale(perm)) {
                explain = true;
            }
        }
        if (explain && !TextUtils.isEmpty(rationale)) {
            final Context dialogContext = context;
            new AlertDialog.Builder(context)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            markAsked(dialogContext, perms);
                            fragment.requestPermissions(perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        markAsked(context, perms);
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * True when perm is denied and the system will not ask for it again ("don't ask again"),
     * so only the app's settings page can grant it.
     */
    public static boolean permissionPermanentlyDenied(Activity activity, String perm) {
        if (hasPermissions(activity, perm)) {
            return false;
        }
        if (!wasAsked(activity, perm)) {
            return false;
        }
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    private static void markAsked(Context context, String... perms) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PREFS_ASKED, Context.MODE_PRIVATE).edit();
        for (String perm : perms) {
            editor.putBoolean(perm, true);
        }
        editor.apply();
    }

    private static boolean wasAsked(Context context, String perm) {
        return context.getApplicationContext()
                .getSharedPreferences(PREFS_ASKED, Context.MODE_PRIVATE).getBoolean(perm, false);
    }
}
