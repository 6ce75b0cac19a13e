// Stand-in for the Tencent cloud TTS SDK's language setting (com.tencent.qcloudtts, not served by any registry):
// only the constant the app reads, with getNum() the number handed to LongTextTtsController.
package com.tencent.qcloudtts;

public enum VoiceLanguage {
    VOICE_LANGUAGE_CHINESE(1);

    private final int num;

    VoiceLanguage(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
