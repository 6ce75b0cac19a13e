// Stand-in for the Tencent cloud TTS SDK's logger (com.tencent.utils, not served by any registry):
// d/w go to android.util.Log. Only the members the in-tree com.tencent.qcloudtts files call.
package com.tencent.utils;

import android.util.Log;

public final class TLog {

    private TLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
