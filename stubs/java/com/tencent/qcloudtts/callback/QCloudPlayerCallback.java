// Stand-in for the Tencent cloud TTS SDK's player callback (com.tencent.qcloudtts, not served by any
// registry): the six playback events the app's TxVoiceUtil listens to (QCloudTTSPlayer reports start/stop/end).
package com.tencent.qcloudtts.callback;

public interface QCloudPlayerCallback {

    void onTTSPlayStart();

    void onTTSPlayWait();

    void onTTSPlayResume();

    void onTTSPlayStop();

    void onTTSPlayNext();

    void onTTSPlayEnd();
}
