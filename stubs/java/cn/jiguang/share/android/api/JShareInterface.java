// Stand-in for the JShare share service (cn.jiguang.share, not served by any registry): plain, no share
// apps. getPlatformList names the five platforms the app knows (Wechat, SinaWeibo, QQ, Facebook, Twitter);
// share reports to the listener at once: onError for an unknown platform or a file path that does not exist,
// else onComplete. Only the members the app calls.
package cn.jiguang.share.android.api;

import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.twitter.Twitter;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class JShareInterface {

    /** The action reported to the listener. */
    public static final int ACTION_SHARE = 9;
    public static final int ERROR_UNKNOWN_PLATFORM = 1;
    public static final int ERROR_FILE_NOT_FOUND = 2;

    private JShareInterface() {
    }

    public static List<String> getPlatformList() {
        return new ArrayList<String>(Arrays.asList(Wechat.Name, SinaWeibo.Name, QQ.Name, Facebook.Name, Twitter.Name));
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        if (listener == null) {
            return;
        }
        Platform platform = new Platform(platformName);
        if (platformName == null || !getPlatformList().contains(platformName)) {
            listener.onError(platform, ACTION_SHARE, ERROR_UNKNOWN_PLATFORM,
                    new IllegalArgumentException("unknown platform " + platformName));
            return;
        }
        String path = params == null ? null : params.getFilePath();
        if (path != null && !new File(path).isFile()) {
            listener.onError(platform, ACTION_SHARE, ERROR_FILE_NOT_FOUND, new FileNotFoundException(path));
            return;
        }
        listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
    }
}
