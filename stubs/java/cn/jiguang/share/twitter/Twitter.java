// Stand-in for the JShare share service's Twitter platform (cn.jiguang.share, not served by any registry):
// only its Name, the platform name JShareInterface lists and share() takes.
package cn.jiguang.share.twitter;

public final class Twitter {

    public static final String Name = "Twitter";

    private Twitter() {
    }
}
