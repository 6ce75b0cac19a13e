/*
 * Static hook that receives error message text and checks whether it is non-empty.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.text.TextUtils;

/**
 * des 异常捕获类
 */

public class ErrorCallBackUtil {
    public static void CallBackError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {

        }
    }
}
