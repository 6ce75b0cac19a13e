// Stand-in for the JShare share service's Wechat platform (cn.jiguang.share, not served by any registry):
// only its Name, the platform name JShareInterface lists and share() takes.
package cn.jiguang.share.wechat;

public final class Wechat {

    public static final String Name = "Wechat";

    private Wechat() {
    }
}
