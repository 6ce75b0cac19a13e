// Stand-in for the Tencent cloud TTS SDK's long-text controller (com.tencent.qcloudtts, not served by any
// registry): plain and silent, no cloud request. startTts throws TtsNotInitializedException before init,
// reports empty text to the exception handler, and otherwise calls onTTSPlayStart then onTTSPlayEnd on a
// background thread. Only the members the app's TxVoiceUtil calls.
package com.tencent.qcloudtts.LongTextTTS;

import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;
import com.tencent.utils.TLog;

public class LongTextTtsController {

    private static final String TAG = "LongTextTtsController";

    private boolean initialized;
    private long appId;
    private int voiceSpeed;
    private int voiceType;
    private int voiceLanguage;
    private int projectId;

    public void init(long appId, String secretId, String secretKey) {
        this.appId = appId;
        initialized = true;
    }

    public void setVoiceSpeed(int voiceSpeed) {
        this.voiceSpeed = voiceSpeed;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public void setVoiceLanguage(int voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void startTts(final String text, final TtsExceptionHandler handler, final QCloudPlayerCallback callback) {
        if (!initialized) {
            throw new TtsNotInitializedException("LongTextTtsController.init was not called");
        }
        Thread speaker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (text == null || text.isEmpty()) {
                    if (handler != null) {
                        handler.onRequestException(new TtsException("text is empty"));
                    }
                    return;
                }
                TLog.d(TAG, "speak (silent) app " + appId + " project " + projectId + " voice " + voiceType
                        + " speed " + voiceSpeed + " language " + voiceLanguage + ": " + text);
                if (callback != null) {
                    callback.onTTSPlayStart();
                    callback.onTTSPlayEnd();
                }
            }
        }, "LongTextTtsController");
        speaker.setDaemon(true);
        speaker.start();
    }
}
