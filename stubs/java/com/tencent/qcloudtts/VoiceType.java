// Stand-in for the Tencent cloud TTS SDK's voice setting (com.tencent.qcloudtts, not served by any registry):
// only the constant the app reads, with getNum() the number handed to LongTextTtsController.
package com.tencent.qcloudtts;

public enum VoiceType {
    VOICE_TYPE_AFFNITY_FEMALE(0);

    private final int num;

    VoiceType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
