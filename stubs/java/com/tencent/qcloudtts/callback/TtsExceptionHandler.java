// Stand-in for the Tencent cloud TTS SDK's request error handler (com.tencent.qcloudtts, not served by any
// registry).
package com.tencent.qcloudtts.callback;

import com.tencent.qcloudtts.exception.TtsException;

public interface TtsExceptionHandler {

    void onRequestException(TtsException error);
}
