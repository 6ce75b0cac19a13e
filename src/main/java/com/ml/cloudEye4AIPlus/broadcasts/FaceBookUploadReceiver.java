/*
 * Subclasses the JiGuang share library's Facebook broadcast receiver, overriding its success and
 * failed app-call hooks that receive a call id, action and extras bundle.
 */
package com.ml.cloudEye4AIPlus.broadcasts;

import android.os.Bundle;

import cn.jiguang.share.facebook.FacebookBroadcastReceiver;

/**
 * 接收Facebook上传结果的广播
 *
 */
public class FaceBookUploadReceiver extends FacebookBroadcastReceiver {

    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {

    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {

    }
}
