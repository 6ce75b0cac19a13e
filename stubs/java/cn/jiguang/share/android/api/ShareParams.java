// Stand-in for the JShare share service's share parameters (cn.jiguang.share, not served by any registry):
// the share type and file path the app sets; the getters are for the stand-in JShareInterface.
package cn.jiguang.share.android.api;

public class ShareParams {

    private int shareType;
    private String filePath;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
