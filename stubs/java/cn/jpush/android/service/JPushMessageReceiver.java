// Stand-in for the JPush push service's result receiver (cn.jpush.android, not served by any registry):
// the four operation-result callbacks the app's broadcasts/MyJPushMessageReceiver overrides (and calls super
// on). onReceive hands the stand-in's tag results (JPushInterface.ACTION_TAG_RESULT) to onTagOperatorResult.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_TAG_RESULT.equals(intent.getAction())) {
            JPushMessage message = new JPushMessage();
            message.setTags(new HashSet<>(intent.getStringArrayListExtra("tags")));
            message.setSequence(intent.getIntExtra("sequence", 0));
            message.setErrorCode(intent.getIntExtra("errorCode", 0));
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
