// Stand-in for the JShare share service's SinaWeibo platform (cn.jiguang.share, not served by any registry):
// only its Name, the platform name JShareInterface lists and share() takes.
package cn.jiguang.share.weibo;

public final class SinaWeibo {

    public static final String Name = "SinaWeibo";

    private SinaWeibo() {
    }
}
