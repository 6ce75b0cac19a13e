// Stand-in for the JShare share service's QQ platform (cn.jiguang.share, not served by any registry):
// only its Name, the platform name JShareInterface lists and share() takes.
package cn.jiguang.share.qqmodel;

public final class QQ {

    public static final String Name = "QQ";

    private QQ() {
    }
}
