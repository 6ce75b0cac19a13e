// Stand-in for the Tencent cloud TTS SDK's request error (com.tencent.qcloudtts, not served by any registry):
// carries the message the app reads with getErrMsg().
package com.tencent.qcloudtts.exception;

public class TtsException extends Exception {

    private final String errMsg;

    public TtsException(String errMsg) {
        super(errMsg);
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
