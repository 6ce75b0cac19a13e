// Stand-in for the JShare share service's result listener (cn.jiguang.share, not served by any registry):
// the three outcomes the app's listeners handle.
package cn.jiguang.share.android.api;

import java.util.HashMap;

public interface PlatActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
