// Stand-in for the JShare share service's Facebook platform (cn.jiguang.share, not served by any registry):
// only its Name, the platform name JShareInterface lists and share() takes.
package cn.jiguang.share.facebook;

public final class Facebook {

    public static final String Name = "Facebook";

    private Facebook() {
    }
}
