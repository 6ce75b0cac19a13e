/*
 * Plays queued PCM chunks on one background thread, which enqueue starts when mPlayThread is null.
 * The thread posts a start callback and then loops: it prepares a mono 16-bit PcmPlayer at the
 * configured sample rate, blocks on the queue and writes each chunk. It stops after the chunk
 * flagged as last and posts an end callback unless it was interrupted. forceStop interrupts the
 * thread, forgets it and empties the queue, and it is the only place that sets mPlayThread back to
 * null.
 */
package com.tencent.qcloudtts.RealtimeTTS.opus;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloudtts.RealtimeTTS.pcm.PcmPlayer;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.utils.TLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QCloudTTSPlayer {
    private static final String TAG = "QCloudTTSPlayer";
    /**
     * Filled by enqueue on the caller's thread and drained by the play thread; take() blocks while
     * it is empty.
     */
    private BlockingQueue<PcmData> mPcmQueue;
    /**
     * Volatile so that writes by enqueue and forceStop are visible across the threads that call
     * them.
     */
    private volatile Thread mPlayThread;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private QCloudPlayerCallback qCloudTTSPlayerCallback;
    /**
     * Read each time the play thread prepares a new PcmPlayer, so a change takes effect only at
     * the next preparation.
     */
    private int mPcmSampleRate;


    public QCloudTTSPlayer() {
        mPcmQueue = new LinkedBlockingQueue<>();
    }


    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler newHandler) {
        mUncaughtExceptionHandler = newHandler;
    }

    public void setPcmSampleRate(int pcmSampleRate) {
        this.mPcmSampleRate = pcmSampleRate;
    }

    public void enqueue(final PcmData pcmData) {
        mPcmQueue.add(pcmData);

        if (mPlayThread == null) {
            mPlayThread = new Thread(new Runnable() {
                // Owned by the play thread alone; null means there is no prepared player, and it
                // is recreated after each release.
                PcmPlayer mPlayer;

                @Override
                public void run() {
                    TLog.d(TAG, getThreadLogPrefix() + "start");
                    final long startTime = System.currentTimeMillis();

                    onPlayStart();

                    // Counts failed preparations over the whole run and is never reset, so the
                    // sixth failure in total ends the thread with a RuntimeException, which
                    // reaches the uncaught handler if one was set.
                    int prepareFailCount = 0;
                    int nowPlayPcmIndex = 0;

                    while (!Thread.currentThread().isInterrupted()) {

                        if (!preparePlayerIfNeeded()) {
                            releasePlayer();
                            prepareFailCount++;

                            if (prepareFailCount > 5) {
                                onPlayStop();
                                releasePlayer();
                                throw new RuntimeException("prepare player fail too many times, abort.");
                            }
                            TLog.w(TAG, getThreadLogPrefix() + "prepare player fail, retry.");
                            continue;
                        }

                        PcmData one = null;

                        try {
                            // Blocks until a chunk arrives. An interrupt from forceStop lands
                            // here, and the flag is restored so that the check before onPlayEnd
                            // sees it and skips the end callback.
                            one = mPcmQueue.take();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            TLog.d(TAG, getThreadLogPrefix() + "force stop");
                            Thread.currentThread().interrupt();
                            break;
                        }

                        if (one == null) {
                            TLog.w(TAG, getThreadLogPrefix() + "mPcmQueue.take() == null, nothing to play");
                            continue;
                        }
                        short[] pcm = null;

                        try {
                            pcm = one.getPcm();
                            // A chunk with null samples is skipped, but its last-one flag is still
                            // honoured.
                            if (pcm != null) {
                                mPlayer.play(pcm);
                                TLog.d(TAG, getThreadLogPrefix() + "play #" + nowPlayPcmIndex);
                            } else {
                                TLog.d(TAG, getThreadLogPrefix() + "play #" + nowPlayPcmIndex + " fail, pcm == null !!");
                            }

                            if (one.isLastOne()) {
                                TLog.d(TAG, getThreadLogPrefix() + "finish all task, will stop");
                                break;
                            }
                            nowPlayPcmIndex++;

                        } catch (PcmPlayer.AudioTrackException e) {
                            // A write failure drops the current chunk and releases the player; the
                            // next pass prepares a fresh one, and play continues with later
                            // chunks.
                            onPlayStop();
                            e.printStackTrace();
                            releasePlayer();
                        }
                    }

                    // Reached after the last chunk or after an interrupt; the end callback is
                    // posted only in the first case.
                    if (qCloudTTSPlayerCallback != null && !Thread.currentThread().isInterrupted()) {
                        onPlayEnd();
                    }

                    releasePlayer();

                    final long endTime = System.currentTimeMillis();
                    final long runTime = endTime - startTime;
                    TLog.d(TAG, getThreadLogPrefix() + "stop, ran " + runTime + " ms");
                }

                boolean preparePlayerIfNeeded() {
                    if (mPlayer == null) {
                        mPlayer = new PcmPlayer();

                        try {
                            mPlayer.prepare(AudioManager.STREAM_MUSIC, mPcmSampleRate,
                                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        } catch (PcmPlayer.AudioTrackException e) {
                            e.printStackTrace();
                            releasePlayer();
                        }

                    }
                    // A failed prepare releases and nulls mPlayer, so false here means this
                    // attempt failed.
                    return mPlayer != null;
                }

                void releasePlayer() {
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                }
            });

            mPlayThread.setPriority(Thread.NORM_PRIORITY - 1);
            mPlayThread.setName("QCloudTTSPlayer.mPlayThread");
            if (mUncaughtExceptionHandler != null) {
                mPlayThread.setUncaughtExceptionHandler(mUncaughtExceptionHandler);
            }

            mPlayThread.start();
        }
    }

    /**
     * For example "QCloudTTSPlayer.mPlayThread#42: " on the play thread.
     */
    private static String getThreadLogPrefix() {
        final Thread ct = Thread.currentThread();
        return ct.getName() + "#" + ct.getId() + ": ";
    }

    /**
     * 外部强制停止播放, 并清空待播放队列.
     */
    public void forceStop(boolean doPlayStop) {
        // The interrupt stops a blocked take() at once, or ends the loop at its next check after a
        // write. onPlayStop is posted only if a live thread was stopped, while the queue is
        // cleared in every case.
        if (mPlayThread != null && !mPlayThread.isInterrupted()) {
            mPlayThread.interrupt();
            mPlayThread = null;
            if (doPlayStop) {
                onPlayStop();
            }
        }
        mPcmQueue.clear();
    }

    public void setqCloudTTSPlayerCallback(QCloudPlayerCallback qCloudTTSPlayerCallback) {
        this.qCloudTTSPlayerCallback = qCloudTTSPlayerCallback;
    }

    private void onPlayStart() {
        if (qCloudTTSPlayerCallback != null) {
            // Posting to the main looper makes the callback run later on the main thread, not on
            // the play thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qCloudTTSPlayerCallback.onTTSPlayStart();
                }
            });
        }
    }

    private void onPlayStop() {
        if (qCloudTTSPlayerCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qCloudTTSPlayerCallback.onTTSPlayStop();
                }
            });
        }

    }

    private void onPlayEnd() {
        if (qCloudTTSPlayerCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qCloudTTSPlayerCallback.onTTSPlayEnd();
                }
            });
        }

    }

    /**
     * One queued chunk of samples; isLastOne marks the chunk after which the play thread stops and
     * reports the end.
     */
    public static class PcmData {
        private final short[] mPcm;
        private final boolean mIsLastOne;

        public PcmData(short[] pcm, boolean isLastOne) {
            mPcm = pcm;
            mIsLastOne = isLastOne;
        }

        short[] getPcm() {
            return mPcm;
        }

        boolean isLastOne() {
            return mIsLastOne;
        }
    }
}
