// Stand-in for the JPush push service's operation result (cn.jpush.android, not served by any registry):
// the tags, sequence number and error code (0 = success) of a tag/alias operation, as the app's
// MyJPushMessageReceiver reads them. The setters let whoever reports a result fill it in.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private Set<String> tags;
    private int sequence;
    private int errorCode;

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{tags=" + tags + ", sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}
