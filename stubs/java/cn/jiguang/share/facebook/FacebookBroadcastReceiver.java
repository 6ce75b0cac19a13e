// Stand-in for the JShare share service's Facebook upload receiver (cn.jiguang.share, not served by any
// registry): the app's broadcasts/FaceBookUploadReceiver overrides its two callbacks. onReceive hands a
// broadcast on to them: with extra "error" set it is a failed call, else a successful one; the call id is
// extra "app_call_id" and the action is the intent's action.
package cn.jiguang.share.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_APP_CALL_ID = "app_call_id";
    public static final String EXTRA_ERROR = "error";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String appCallId = intent.getStringExtra(EXTRA_APP_CALL_ID);
        if (intent.hasExtra(EXTRA_ERROR)) {
            onFailedAppCall(appCallId, intent.getAction(), extras);
        } else {
            onSuccessfulAppCall(appCallId, intent.getAction(), extras);
        }
    }

    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
