/*
 * Plays received G.711 audio packets through an 8 kHz mono 16-bit streaming `AudioTrack`. Callers
 * push packets with `inputPacket` into a bounded queue. A background thread polls that queue,
 * reads the payload type and G.711 model from each packet header, and cuts the body into
 * fixed-size frames. It decodes each frame with `CloudEyeAPI.G711Decode` and writes the PCM to the
 * track. `startThread` must run before packets can be heard, and `setAudioPlay(true)` unmutes
 * playback. `stopThread` blocks until the thread has exited, then releases the track. The thread
 * also publishes the packet's G.711 model in `CloudEyeAPP.mG711Model`.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 类描述:Android 音频播放
 */
public class AudioPlayUtil {
	private Context mContext = null;
	private AudioTrack mPlayAudioTrack = null; // 播放音频AudioTrack
	private PlayAudioThread mPlayAudioThread = null; // 播放音频线程
	private boolean mPause = false; // 是否暂停
	private boolean mAudioPlay = false; // 音频是否播放(是否静音)
	private volatile boolean mAudioThreadFlag = false; // 音频播放线程标识
	private volatile boolean mAudioThreadExitFlag = true; // 音频播放线程退出标识
	/**
	 * The count below is kept beside the queue and changed only under the lock, so the capacity
	 * check and the add in `inputPacket` happen together.
	 */
	private final ConcurrentLinkedQueue<RealPlayPacket> mAudioDataCache = new ConcurrentLinkedQueue<RealPlayPacket>(); // 音频数据缓冲队列
	private ReentrantLock mLock4AudioDataCache = new ReentrantLock(true); // 音频数据缓冲队列锁
	private int mAudioDataCacheSize = 0; // 音频数据缓冲队列大小
	private int mAudioDataCacheMaxNum = 0; // 最大的音频数据缓冲队列大小
	private int mSpeed = 0; // 播放速度
	private int mPlayNo = 0; // 播放通道号

	public AudioPlayUtil(Context context) {
		mContext = context;
		mPlayAudioTrack = null;
		mPlayAudioThread = null;
		mPause = false;
		mAudioPlay = false;
		mAudioThreadFlag = false;
		mAudioThreadExitFlag = true;
		mAudioDataCacheSize = 0;
		mSpeed = 0;
		// Caps the queue at 50 packets. When 50 are queued, the 51st is rejected until the thread
		// polls one out.
		mAudioDataCacheMaxNum = 50; // 默认50帧
	}

	private void createPlayAudio() {
		try {
			// Does nothing if a track already exists. If creation fails, the track stays null and
			// the playback thread skips its writes.
			if (null == mPlayAudioTrack) {
				// 获得构建对象的最小缓冲区大小
				int minBufSize = AudioTrack.getMinBufferSize(8000, // 采样频率
						AudioFormat.CHANNEL_CONFIGURATION_MONO, // 单声道
						AudioFormat.ENCODING_PCM_16BIT); // 返回的音频数据的格式 - 每个样本的比特数
				// 创建AudioTrack对象
				mPlayAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, // 播放媒体声音流类型
						8000, // 采样频率
						AudioFormat.CHANNEL_CONFIGURATION_MONO, // 音频通道
						AudioFormat.ENCODING_PCM_16BIT, // 音频数据编码格式
						minBufSize, AudioTrack.MODE_STREAM); // 缓冲区大小, 流模式
				// The track starts playing at once, so samples written later stream out
				// immediately.
				mPlayAudioTrack.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void destroyPlayAudio() {
		if (null != mPlayAudioTrack) {
			try {
				mPlayAudioTrack.stop();
				mPlayAudioTrack.release();
				mPlayAudioTrack = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 开启播放音频
	public void startThread() {
		// Drops stale packets and starts muted. Audio is heard only after `setAudioPlay(true)`.
		cleanBuf();
		mPause = false;
		mSpeed = 0;
		mAudioPlay = false;
		createPlayAudio();
		// 开启线程
		if (null == mPlayAudioThread) {
			mAudioPlay = false;
			mAudioThreadFlag = true;
			mAudioThreadExitFlag = false;
			mPlayAudioThread = new PlayAudioThread();
			mPlayAudioThread.start();
		}
	}

	// 停止播放音频
	public void stopThread() {
		mAudioPlay = false;
		if (null != mPlayAudioThread) {
			// Clears the run flag, then polls every 40 ms until the thread sets the exit flag. The
			// track is destroyed only after that, so the thread is no longer writing to it.
			mAudioThreadFlag = false;
			// 退出线程
			while (!mAudioThreadExitFlag) {
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mAudioThreadFlag = false;
			mAudioThreadExitFlag = true;
			mPlayAudioThread = null;
		}
		destroyPlayAudio();
		cleanBuf();
		mPause = false;
		mSpeed = 0;
		mPlayNo = 0;
		mAudioPlay = false;
	}

	// 音频数据写入, 队列已满时丢弃并返回false
	public boolean inputPacket(RealPlayPacket presentPacket) {
		mLock4AudioDataCache.lock();
		// When the queue is full, the packet is dropped and false is returned. The caller keeps
		// ownership of the packet.
		if (mAudioDataCacheSize >= mAudioDataCacheMaxNum) {
			mLock4AudioDataCache.unlock();
			return false;
		}
		mAudioDataCache.add(presentPacket);
		mAudioDataCacheSize++;
		mLock4AudioDataCache.unlock();
		return true;
	}

	// 设置通道号
	public void setPlayNo(int playNo) {
		mPlayNo = playNo;
	}

	// 设置是否播放音频
	public void setAudioPlay(boolean audioPlay) {
		mAudioPlay = audioPlay;
	}

	// 设置暂停
	public void setPause(boolean pause) {
		mPause = pause;
	}

	// 设置播放速度
	public void setSpeed(int speed) {
		mSpeed = speed;
	}

	// 清空缓存
	public void cleanBuf() {
		mLock4AudioDataCache.lock();
		mAudioDataCache.clear();
		mAudioDataCacheSize = 0;
		mLock4AudioDataCache.unlock();
	}

	public class PlayAudioThread extends Thread {

		public PlayAudioThread() {

		}

		@Override
		public void run() {
			super.run();

			int validData = 0; // 当前帧在音频数据中的偏移
			int n711FrameNum = 0; // 音频帧个数
			short nG711Model = 0;

			while (mAudioThreadFlag) {
				// While paused, packets stay queued and nothing is consumed.
				if (mPause) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				// 读缓冲区数据
				mLock4AudioDataCache.lock();
				RealPlayPacket presentPacket = mAudioDataCache.poll();
				if (null != presentPacket) {
					mAudioDataCacheSize--;
					mAudioDataCacheSize = (mAudioDataCacheSize < 0) ? 0 : mAudioDataCacheSize;
				}
				mLock4AudioDataCache.unlock();

				// A packet polled while muted or at a nonzero speed is already out of the queue,
				// so it is discarded, not replayed later.
				if (null == presentPacket || 0 != mSpeed || !mAudioPlay) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				int nSize = presentPacket.getBodySize();
				// 帧头数据处理
				byte[] nHead = presentPacket.getHeader();
				byte[] nAudioData = presentPacket.getBody();

				// Reads the payload type from the header at offset 2 through `DataConvertUtil`.
				short nPayloadType = DataConvertUtil.byteArray2Short(nHead, 2);

				// Types 2 and 3 read the G.711 model at header offset 4, and type 5 at offset 8.
				// Any other type keeps the model from the previous packet, because the variable
				// lives outside the loop.
				switch (nPayloadType) {
				case 2:
				case 3:
					nG711Model = DataConvertUtil.byteArray2Byte(nHead, 4);
					break;
				case 5:
					nG711Model = DataConvertUtil.byteArray2Byte(nHead, 8);
					break;
				default:
					break;
				}

				// 类型2、5: 每帧36字节序列信息 + 320字节音频; 类型3: 每帧320字节音频
				if (2 == nPayloadType || 5 == nPayloadType) {
					n711FrameNum = nSize / 356;
					validData = 0;
				} else if (3 == nPayloadType) {
					n711FrameNum = nSize / 320;
					validData = 0;
				}

				for (int ni = 0; ni < n711FrameNum; ni++) {
					byte[] bb = null;
					if (2 == nPayloadType || 5 == nPayloadType) {
						Arrays.copyOfRange(nAudioData, validData, validData + 36);
						bb = Arrays.copyOfRange(nAudioData, validData + 36, validData + 356);
					} else if (3 == nPayloadType) {
						bb = Arrays.copyOfRange(nAudioData, validData, validData + 320);
					}
					// 解码并播放
					if (null != bb) {
						// Publishes the model globally, where `AudioRecordUtil` reads it to choose
						// its encoder.
						CloudEyeAPP.mG711Model = nG711Model;
						// Only models 1 and 2 are decoded, and frames of any other model are
						// skipped. On success (a return of 1), `pnAudioLen[0]` holds the number of
						// shorts to write.
						switch (nG711Model) {
						case 1:
							int pnAudioLen[] = new int[1];
							short pnAudioData[] = new short[bb.length];
							pnAudioLen[0] = 0;
							if (1 == CloudEyeAPI.G711Decode(1, bb, bb.length, pnAudioData, pnAudioLen)) {
								if (null != mPlayAudioTrack) {
									mPlayAudioTrack.write(pnAudioData, 0, pnAudioLen[0]);
								}
							}
							break;
						case 2:
							int pnAudioLen2[] = new int[1];
							short pnAudioData2[] = new short[bb.length];
							pnAudioLen2[0] = 0;
							if (1 == CloudEyeAPI.G711Decode(2, bb, bb.length, pnAudioData2, pnAudioLen2)) {
								if (null != mPlayAudioTrack) {
									mPlayAudioTrack.write(pnAudioData2, 0, pnAudioLen2[0]);
								}
							}
							break;
						default:
							break;
						}
					}
					// Advances to the next frame by the full frame stride: 356 bytes for types 2
					// and 5, or 320 for type 3.
					if (2 == nPayloadType || 5 == nPayloadType) {
						validData += 356;
					} else if (3 == nPayloadType) {
						validData += 320;
					}
				}
			}

			// Signals `stopThread`, which is polling for this flag.
			mAudioThreadExitFlag = true;
		}
	}
}
