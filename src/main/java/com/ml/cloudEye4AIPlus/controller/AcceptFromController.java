/*
 * Declares one callback that takes an Android Message and returns a boolean.
 */
package com.ml.cloudEye4AIPlus.controller;

import android.os.Message;

public interface AcceptFromController {
    boolean handleMessage(Message msg);
}
