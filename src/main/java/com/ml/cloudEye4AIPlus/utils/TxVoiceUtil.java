/*
 * Speaks a text string through the long-text controller of the cloud text-to-speech library. The
 * constructor first initializes the controller with credentials and with the speed, voice type and
 * language held in the fields. It then starts speech for msg, so each instance speaks once as it
 * is created. Playback events are only logged, request errors go to the shared exception handler,
 * and an uninitialized-controller error is caught and logged.
 */
package com.ml.cloudEye4AIPlus.utils;

import com.apkfuns.logutils.LogUtils;
import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;
import com.tencent.qcloudtts.VoiceLanguage;
import com.tencent.qcloudtts.VoiceSpeed;
import com.tencent.qcloudtts.VoiceType;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

/**
 *
 * 腾讯语音合成
 */

public class TxVoiceUtil {
    private LongTextTtsController rtTtsController;
    /**
     * These fields hold the library's numeric codes for normal speed, the VoiceType entry chosen
     * here, and Chinese. Only initTXTTS reads them.
     */
    private int tts_speed = VoiceSpeed.VOICE_SPEED_NORMAL.getNum();
    private int tts_voice = VoiceType.VOICE_TYPE_AFFNITY_FEMALE.getNum();
    private int tts_language = VoiceLanguage.VOICE_LANGUAGE_CHINESE.getNum();

    public TxVoiceUtil(String msg) {

        initTXTTS();
        txSpeek(msg);

    }

    public void initTXTTS() {
        rtTtsController = new LongTextTtsController();
        long appId = 0L;
        String secretId = "YOUR_SECRET_ID";
        String secretKey = "YOUR_SECRET_KEY";

        // init must run before the setters and before startTts, since the library signals a
        // controller it considers uninitialized by throwing TtsNotInitializedException.
        rtTtsController.init(appId, secretId, secretKey);
        //设置相关参数
        rtTtsController.setVoiceSpeed(tts_speed);
        rtTtsController.setVoiceType(tts_voice);
        rtTtsController.setVoiceLanguage(tts_language);
        rtTtsController.setProjectId(0);
    }

    public void txSpeek(String msg) {

        // Returns silently if initTXTTS has not yet created the controller on this instance.
        if (rtTtsController == null) return;

        try {
            rtTtsController.startTts(msg, mTtsExceptionHandler, new QCloudPlayerCallback() {
                @Override
                public void onTTSPlayStop() {
                    LogUtils.d("onPlayStop");
                }

                @Override
                public void onTTSPlayEnd() {
                    LogUtils.d("onPlayEnd");
                }

                @Override
                public void onTTSPlayStart() {
                    LogUtils.d("onPlayStart");
                }

                @Override
                public void onTTSPlayWait() {
                    LogUtils.d("onPlayWait");
                }

                @Override
                public void onTTSPlayResume() {
                    LogUtils.d("onPlayResume");
                }

                @Override
                public void onTTSPlayNext() {
                    LogUtils.d("onPlayNext");
                }
            });
        } catch (TtsNotInitializedException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor calls txSpeek.
     */
    private final TtsExceptionHandler mTtsExceptionHandler = new TtsExceptionHandler() {
        @Override
        public void onRequestException(TtsException error) {
            LogUtils.e("===ee==" + error.getErrMsg());
        }
    };
}
