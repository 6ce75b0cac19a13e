/*
 * Streams 16-bit PCM to an AudioTrack. prepare sizes the track at the platform minimum buffer,
 * builds it in stream mode and marks the player started. Both play methods then write in chunks no
 * larger than that buffer and start playback once data is written. release pauses, flushes and
 * frees the track. The started flag gates every public method, so play before prepare or after
 * release logs and returns, and prepare on a started player is ignored.
 */
package com.tencent.qcloudtts.RealtimeTTS.pcm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class PcmPlayer {
    private static final String TAG = "PcmPlayer";

    private static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int DEFAULT_PLAY_MODE = AudioTrack.MODE_STREAM;
    private AudioTrack mAudioTrack;
    private int mBufferSizeInShorts;
    private int mBufferSizeInBytes;
    /**
     * True between a successful prepare and release, not only while sound is playing; volatile so
     * that a release on another thread stops a play loop at its next chunk.
     */
    private volatile boolean mIsPlayStarted = false;

    /**
     * 以默认配置准备.
     *
     * @throws AudioTrackException 抛出异常
     */
    public void prepare() throws AudioTrackException {
        // Uses stereo at 16000 Hz, 16-bit, on the music stream.
        prepare(
                DEFAULT_STREAM_TYPE,
                DEFAULT_SAMPLE_RATE,
                DEFAULT_CHANNEL_CONFIG,
                DEFAULT_AUDIO_FORMAT);
    }

    /**
     * 准备, 设置最基本的pcm相关参数即可完成设置, 其余由SDK内部搞定(播放模式只可能是Stream模式).
     *
     * @param streamType 流类型
     * @param sampleRate 例如 16000/22050
     * @param channel    通道, 例如 CHANNEL_CONFIGURATION_MONO/CHANNEL_CONFIGURATION_STEREO
     * @param format     格式, 例如 ENCODING_PCM_8BIT/ENCODING_PCM_16BIT/ENCODING_DEFAULT
     * @throws AudioTrackException 抓取异常
     */
    public void prepare(int streamType, int sampleRate, int channel, int format)
            throws AudioTrackException {
        // A second prepare keeps the existing track and its settings even if the arguments differ.
        if (mIsPlayStarted) {
            Log.w(TAG, "Player already started !");
            return;
        }

        // Negative error codes come back in place of a size and are turned into exceptions below.
        mBufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channel, format);

        if (mBufferSizeInBytes == AudioTrack.ERROR_BAD_VALUE) {
            throw new AudioTrackException("AudioTrack.getMinBufferSize fail, AudioTrack.ERROR_BAD_VALUE");

        } else if (mBufferSizeInBytes == AudioTrack.ERROR) {
            throw new AudioTrackException("AudioTrack.getMinBufferSize fail, AudioTrack.ERROR");
        }

        // Assumes two bytes per sample, so a 1280-byte minimum gives 640 shorts per write.
        mBufferSizeInShorts = mBufferSizeInBytes / 2;
        Log.i(TAG, "getMinBufferSize = " + mBufferSizeInBytes + " bytes !");
        Log.i(TAG, "getMinBufferSize = " + mBufferSizeInShorts + " shorts !");


        try {
            mAudioTrack = new AudioTrack(streamType, sampleRate, channel, format, mBufferSizeInBytes, DEFAULT_PLAY_MODE);
        } catch (IllegalArgumentException e) {
            throw new AudioTrackException("new AudioTrack() fail", e);
        }

        // A track that failed to initialise is released before throwing, and the flag stays false,
        // so release() will ignore it.
        if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            mAudioTrack.release();
            throw new AudioTrackException("AudioTrack initialize fail !, mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED");
        }

        mIsPlayStarted = true;
        Log.i(TAG, "prepare audio player success !");
    }

    /**
     * 释放资源, 调用本方法后必须重新调用{@link #prepare}才能重新使用.
     */
    public void release() {
        if (!mIsPlayStarted) {
            return;
        }

        // Clearing the flag first makes a concurrent play loop stop at its next check.
        mIsPlayStarted = false;
        // Pausing and then flushing discards audio still queued in the track instead of letting it
        // drain.
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            try {
                mAudioTrack.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mAudioTrack.flush();
        }

        // The track object is kept but can no longer be used; prepare must run again before
        // playing.
        mAudioTrack.release();
        Log.i(TAG, "Stop audio player success !");
    }

    public void play(byte[] buffer) throws AudioTrackException {
        if (!mIsPlayStarted) {
            Log.e(TAG, "Player not started !");
            return;
        }

        // 分段写入, 每次不超过mBufferSizeInBytes, 防止一次写太多导致写失败.
        final int bufferReadResult = buffer.length;
        int bytesOffset = 0;
        while (true) {
            if (!mIsPlayStarted) {
                break;
            }
            // For 3000 bytes and a 1280-byte buffer, this writes 1280, then 1280, then 440.
            int bytesWrite = bufferReadResult - bytesOffset > mBufferSizeInBytes
                    ? mBufferSizeInBytes : bufferReadResult - bytesOffset;
            // The count written can be less than asked, so the offset advances by ret, and a
            // return of 0 repeats the same chunk.
            int ret = mAudioTrack.write(buffer, bytesOffset, bytesWrite);

            if (ret >= 0) {
                // 开始播放的保护
                if (ret > 0) {
                    // Playback starts only after the track holds data; later calls repeat the
                    // request on a track that has already started.
                    mAudioTrack.play();
                }

                // 播放结束的判断
                bytesOffset += ret;
                if (bytesOffset == bufferReadResult) {
                    break;
                }
            } else if (ret == AudioTrack.ERROR) {
                // An error leaves the player prepared, and the caller decides whether to release
                // it.
                throw new AudioTrackException("AudioTrack.ERROR");
            } else if (ret == AudioTrack.ERROR_BAD_VALUE) {
                throw new AudioTrackException("AudioTrack.ERROR_BAD_VALUE");
            } else if (ret == AudioTrack.ERROR_INVALID_OPERATION) {
                throw new AudioTrackException("AudioTrack.ERROR_INVALID_OPERATION");
            } else {
                throw new AudioTrackException("Unknown AudioTrack write Error Code: " + ret);
            }
        }
    }


    /**
     * 手动调用以输出pcm数据.
     *
     * @param audioData pcm要求, short[]
     * @throws AudioTrackException
     */
    public void play(short[] audioData) throws AudioTrackException {
        if (!mIsPlayStarted) {
            Log.e(TAG, "Player not started !");
            return;
        }

        // 分段写入, 每次写入的长度不超过mBufferSizeInShorts.
        final int shortsToWriteTotal = audioData.length;
        int shortsWrittenTotal = 0;
        while (true) {
            if (!mIsPlayStarted) {
                break;
            }
            // Same chunking in samples: 1500 shorts with a 640-short buffer go out as 640, 640 and
            // 220.
            int shortsToWrite = shortsToWriteTotal - shortsWrittenTotal > mBufferSizeInShorts
                    ? mBufferSizeInShorts : shortsToWriteTotal - shortsWrittenTotal;
            int ret = mAudioTrack.write(audioData, shortsWrittenTotal, shortsToWrite);

            if (ret >= 0) {
                // 开始播放的保护
                if (ret > 0) {
                    mAudioTrack.play();
                }

                // 播放结束的判断
                shortsWrittenTotal += ret;
                if (shortsWrittenTotal == shortsToWriteTotal) {
                    break;
                }
            } else if (ret == AudioTrack.ERROR) {
                throw new AudioTrackException("AudioTrack.ERROR");
            } else if (ret == AudioTrack.ERROR_BAD_VALUE) {
                throw new AudioTrackException("AudioTrack.ERROR_BAD_VALUE");
            } else if (ret == AudioTrack.ERROR_INVALID_OPERATION) {
                throw new AudioTrackException("AudioTrack.ERROR_INVALID_OPERATION");
            } else {
                throw new AudioTrackException("Unknown AudioTrack write Error Code: " + ret);
            }
        }
    }

    /**
     * Checked exception with package-private constructors, so only this package creates it.
     */
    public static class AudioTrackException extends Exception {
        AudioTrackException(String message) {
            super(message);
        }

        AudioTrackException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

}
