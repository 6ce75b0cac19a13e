/*
 * Null-safe checks on a support Fragment: one also requires it to be currently added to an
 * activity, the other only non-null.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.support.v4.app.Fragment;

/**
 * des fragment状态检查工具
 */

public class FragmentCheckUtil {

    //判断当前fragment是否被attach
    public static boolean checkFragmentIsAdd(Fragment mFragment) {
        return  mFragment != null && mFragment.isAdded();
    }

    public static boolean checkFragmentIsNoNull(Fragment mFragment){
        return mFragment != null;
    }
}
