// Stand-in for the JShare share service's platform (cn.jiguang.share, not served by any registry): the
// platform a share went to, handed to PlatActionListener. The app only passes it through.
package cn.jiguang.share.android.api;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
