/*
 * Handles JPush tag-operation results for device alarm subscriptions and passes every other
 * callback straight to the base receiver. On a tag result it marks the push-tag flag, takes the
 * device UID from the first tag, and acts only if that UID is in the local device database.
 * Sequence 1 reports subscribing: on error it calls onSubcribeAlarm with 1. Sequence 2 reports
 * unsubscribing: on success it deletes the device's text file, on error it calls onSubcribeAlarm
 * with 2.
 */
package com.ml.cloudEye4AIPlus.broadcasts;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.util.Iterator;

/**
 * 极光推送的标签、别名等操作结果回调。
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Set before any checks, so it is true after every tag result, including failed ones.
        CloudEyeAPP.mPushTagFlag = true;
        LogUtils.i("======jPushMessage===" + jPushMessage);
        String deviceUid = "";

        //标签以&&分隔，第一段为设备UID
        if (jPushMessage.getTags() != null && jPushMessage.getTags().size() > 0) {
            // Only the first tag the iterator yields is read; for example the tag "ABC123&&x"
            // gives UID "ABC123", and a tag without "&&" is used whole.
            Iterator<String> iterator = jPushMessage.getTags().iterator();
            if (iterator.hasNext()) {
                String[] arrays = iterator.next().split("&&");
                deviceUid = arrays[0];
            }
        }
        // A nonzero error code means the operation failed; an empty UID or a device no longer in
        // the database skips the retry.
        if (jPushMessage.getSequence() == 1 && jPushMessage.getErrorCode() != 0 && !TextUtils.isEmpty(deviceUid)) {
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(deviceUid);
            if (deviceRecord != null) {
                CloudEyeAPP.onSubcribeAlarm(1, deviceRecord.getUid());
            }
        }

        if (jPushMessage.getSequence() == 2 && !TextUtils.isEmpty(deviceUid)) {
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(deviceUid);
            if (deviceRecord != null) {
                if (jPushMessage.getErrorCode() == 0) {
                    // For UID "ABC123" this deletes "/ABC123.txt".
                    AppUtil.deletefileV3("/" + deviceRecord.getUid() + ".txt");
                } else {
                    CloudEyeAPP.onSubcribeAlarm(2, deviceRecord.getUid());
                }
            }
        }

        // The base handler runs after the app's own handling, whatever the outcome.
        super.onTagOperatorResult(context, jPushMessage);
    }


    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
