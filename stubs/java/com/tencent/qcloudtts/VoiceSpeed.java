// Stand-in for the Tencent cloud TTS SDK's speed setting (com.tencent.qcloudtts, not served by any registry):
// only the constant the app reads, with getNum() the number handed to LongTextTtsController.
package com.tencent.qcloudtts;

public enum VoiceSpeed {
    VOICE_SPEED_NORMAL(0);

    private final int num;

    VoiceSpeed(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
