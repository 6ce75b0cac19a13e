// Stand-in for the Tencent cloud TTS SDK's "init was not called" error (com.tencent.qcloudtts, not served by
// any registry): thrown by LongTextTtsController.startTts before init.
package com.tencent.qcloudtts.exception;

public class TtsNotInitializedException extends RuntimeException {

    public TtsNotInitializedException(String message) {
        super(message);
    }
}
