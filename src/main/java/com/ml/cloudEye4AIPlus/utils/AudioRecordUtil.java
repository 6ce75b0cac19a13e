/*
 * Captures microphone audio as 8 kHz mono 16-bit PCM and sends it as G.711 talk data. A record
 * thread reads 640-byte chunks (320 samples) into `mPCMList`. A send thread takes each chunk,
 * encodes it with the model held in `CloudEyeAPP.mG711Model`, and passes it to
 * `CloudEyeAPI.SendTalkData` for `mUserId` behind a 20-byte header. Nothing is captured until
 * `setUserId` and `setChannel` have given non-default values. The record thread starts suspended,
 * and `setAudioRecordPlay(true)` wakes it. `stopRecordThread` wakes the thread, waits for it to
 * exit, releases the send thread, and frees the recorder.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <p/>
 * 类描述:Android本地音频录制
 */
public class AudioRecordUtil {

	public static final String TAG = "AudioRecordUtil";

	Context mContext = null;

	AudioRecord mAudioRecord = null;
	AudioRecordThread mAudioRecordThread = null;
	/**
	 * 0xFFFF means no channel has been set. The record thread idles while the channel has this
	 * value.
	 */
	int mChannel = 0xFFFF;
	int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	int sampleRateInHz = 8000;
	int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	int mAudioBufferSize = 0;
	long mUserId = 0; // 用于发送语音数据的接口
	volatile boolean mAudioRecordPlay = false;
	volatile boolean mAudioRecordThreadFlag = false;
	volatile boolean mAudioRecordThreadExitFlag = true;
	LinkedBlockingQueue<byte[]> mPCMList = new LinkedBlockingQueue<>();

	/**
	 * 构造函数
	 *
	 * @param context 上下文
	 */
	public AudioRecordUtil(Context context) {
		mContext = context;
	}

	/**
	 * 设置是否打开麦克
	 *
	 * @param audioRecordPlay 是否打开
	 */
	public void setAudioRecordPlay(boolean audioRecordPlay) {
		mAudioRecordPlay = audioRecordPlay;
		// Wakes the record thread and discards queued PCM left over from earlier capture.
		if (mAudioRecordPlay) {
			awakenThread();
			mPCMList.clear();
		} else {
			suspendThread();
		}
	}

	/**
	 * Starts true, so the record thread waits on its first pass until `awakenThread` is called.
	 */
	volatile boolean suspendThreadFlag = true;

	private void suspendThread() {
		if (null != mAudioRecordThread && mAudioRecordThread.isAlive()) {
			// Only sets the flag. The thread parks at the top of its next loop pass.
			suspendThreadFlag = true;
		}
	}

	private void awakenThread() {
		if (null != mAudioRecordThread && mAudioRecordThread.isAlive()) {
			// Locks the thread object because `run` waits on `this`, which is the same monitor.
			// `notify` needs that monitor held.
			synchronized (mAudioRecordThread) {
				suspendThreadFlag = false;
				mAudioRecordThread.notify();
			}
		}
	}

	/**
	 * 设置CloudEyeAPI的UserId
	 *
	 * @param userId UserId
	 */
	public void setUserId(long userId) {
		mUserId = userId;
	}

	/**
	 * 设置音频通道，如果只有一个视频通道时可不设置
	 *
	 * @param channel 音频通道
	 */
	public void setChannel(int channel) {
		mChannel = channel;
	}

	private void createAudioRecord() {
		if (null == mAudioRecord) {

			try {
				mAudioBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
				mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, mAudioBufferSize);
				mAudioRecord.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
				if (null != mAudioRecord) {
					mAudioRecord.release();
					mAudioRecord = null;
				}
			}
		}
	}

	private void destroyAudioRecord() {
		if (null != mAudioRecord) {
			try {
				mAudioRecord.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	/**
	 * 开启录制音频线程
	 */
	public void startRecordThread() {
		createAudioRecord();
		// If the recorder could not be created, no threads are started.
		if (null == mAudioRecord) {
			return;
		}
		// 开启线程
		if (null == mAudioRecordThread) {
			mAudioRecordThreadFlag = true;
			mAudioRecordThreadExitFlag = false;
			mAudioRecordThread = new AudioRecordThread();
			mAudioRecordThread.start();
			// Clears old PCM before the send thread begins taking from the queue.
			mPCMList.clear();
			sendThreadStart();
		}
	}

	/**
	 * 关闭录制音频线程
	 */
	public void stopRecordThread() {
		if (null != mAudioRecordThread) {
			// Wakes a suspended record thread so it can see the cleared run flag. A thread still
			// waiting would never set the exit flag, and the 40 ms polling loop would not end.
			awakenThread();

			mAudioRecordThreadFlag = false;
			// 退出线程
			while (!mAudioRecordThreadExitFlag) {
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mAudioRecordThreadExitFlag = true;
			mAudioRecordThread = null;
			// Runs after the run flag is false, so the send thread ends once the marker packet
			// unblocks its `take`.
			sendThreadStop();
		}
		destroyAudioRecord();
	}

	private Thread mSendThread;

	void sendThreadStart() {
		mSendThread = new Thread() {
			// These buffers are reused for every chunk. 640 little-endian bytes fill exactly the
			// 320 shorts.
			short[] shorts = new short[320];
			byte[] buffAudioEn = new byte[320];
			int[] nLengthAudioEn = new int[1];

			@Override
			public void run() {
				super.run();
				byte[] pcmData;
				while (mAudioRecordThreadFlag) {
					try {
						pcmData = mPCMList.take();
						// The length check skips the 1-byte wake-up marker added by
						// `sendThreadStop`.
						if (pcmData != null && pcmData.length > 1) {
							ByteBuffer.wrap(pcmData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
							nLengthAudioEn[0] = 0;
							// A return of 0 sends nothing. A return of 1 sends `nLengthAudioEn[0]`
							// encoded bytes after the header.
							switch (CloudEyeAPI.G711Encode(CloudEyeAPP.mG711Model, shorts, shorts.length, buffAudioEn, nLengthAudioEn)) {
								case 0:
									break;
								case 1: {
									byte[] byPacket = packContent(nLengthAudioEn[0]);//CHANNEL(2) + PAYLOAD(2) + codec(1) + freq(1) + bit(1) + channels(1) + nFarNumber(4) + nFarIp(4) + PACK_LEN(4)
									CloudEyeAPI.SendTalkData(mUserId, byPacket, byPacket.length, buffAudioEn, nLengthAudioEn[0]);
									break;
								}
								default:
									break;
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mSendThread.start();
	}

	// 放入一个长度为1的空包, 唤醒阻塞在take()上的发送线程
	private void sendThreadStop() {
		mPCMList.clear();
		mPCMList.add(new byte[1]);
	}

	/***
	 * 封包, 20字节的对讲包头
	 */
	private byte[] packContent(int nLen) {
		// Header layout: bytes 0-1 hold the channel, bytes 2-3 the value 3, and byte 4 holds 2
		// when the model is 1 and 1 otherwise. Byte 5 is the first byte of the converted sample
		// rate. Byte 6 holds 2 and byte 7 holds 1. Bytes 8-15 are zero, and bytes 16-19 hold the
		// encoded length.
		byte[] byContent = new byte[20];
		byte[] bytePayLoad = DataConvertUtil.short2ByteArray((short) mChannel);
		byte[] byteCh = DataConvertUtil.short2ByteArray((short) 3);
		byte[] byteFreq = DataConvertUtil.short2ByteArray((short) (CloudEyeAPP.mG711Model == 1 ? 2 : 1));
		byte[] bytebyteFreq = DataConvertUtil.short2ByteArray((short) sampleRateInHz);
		byte[] byteBit = DataConvertUtil.short2ByteArray((short) 2);
		byte[] byteChannels = DataConvertUtil.short2ByteArray((short) 1);
		byte[] byteFar = DataConvertUtil.int2ByteArray(0);
		byte[] byteIp = DataConvertUtil.int2ByteArray(0);
		byte[] byteLen = DataConvertUtil.int2ByteArray(nLen);

		System.arraycopy(bytePayLoad, 0, byContent, 0, 2);
		System.arraycopy(byteCh, 0, byContent, 2, 2);
		System.arraycopy(byteFreq, 0, byContent, 4, 1);
		System.arraycopy(bytebyteFreq, 0, byContent, 5, 1);
		System.arraycopy(byteBit, 0, byContent, 6, 1);
		System.arraycopy(byteChannels, 0, byContent, 7, 1);
		System.arraycopy(byteFar, 0, byContent, 8, 4);
		System.arraycopy(byteIp, 0, byContent, 12, 4);
		System.arraycopy(byteLen, 0, byContent, 16, 4);

		return byContent;
	}

	/**
	 * 录音音频线程
	 */
	public class AudioRecordThread extends Thread {
		@Override
		public void run() {
			super.run();

			while (mAudioRecordThreadFlag) {


				synchronized (this) {
					if (suspendThreadFlag) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// Without a user id or channel, the thread sleeps 40 ms and reads nothing.
				if (0 == mUserId || 0xFFFF == mChannel) {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				// A new array is made on each pass because queued arrays belong to the send
				// thread. Reusing one would overwrite data still waiting in the queue.
				byte[] pcm = new byte[640];
				// A short or failed read is dropped, so only full 640-byte chunks reach the
				// encoder.
				if (pcm.length == mAudioRecord.read(pcm, 0, pcm.length)) {
					mPCMList.add(pcm);
				}
			}
			mAudioRecordThreadExitFlag = true;
		}
	}

}
