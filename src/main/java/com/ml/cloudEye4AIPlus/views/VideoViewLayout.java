/*
 * Shows one video channel on a SurfaceView and runs a background thread that decodes, paces,
 * records and snapshots the frames fed to it. Callers push packets through inputPacket into a
 * queue capped at 25 entries, and the PlayVideoThread created by startThread polls that queue. For
 * each video packet the thread parses header and body fields, passes the raw frame to onRecord,
 * caches the latest key frame for onCaptureJpeg and the preload image, then hands the payload to
 * either MediaCodec (Decode and startDecoder) or FFmpegAPI, both drawing onto the Surface kept by
 * the SurfaceHolder callbacks. It then sleeps to pace playback. UI changes go through
 * VideoPlayHandler messages, stopThread blocks until the thread has exited before it stops the
 * decoder and empties the queue, and state shared between threads is guarded by separate
 * ReentrantLocks.
 */
package com.ml.cloudEye4AIPlus.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.smartconfig.MySmartView;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.FFmpegAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class VideoViewLayout extends RelativeLayout implements SurfaceHolder.Callback {
    private static final String TAG = "VideoViewLayout";
    private SurfaceView mVideoSurface;//播放的surfaceview
    private RelativeLayout mRootView;
    private int mVideoWidth;//码流宽
    private int mVideoHeight; //码流高
    /**
     * Codec id the current MediaCodec decoder was started with. Decode compares it with each
     * frame's codec to detect a change, and 0 means no decoder has been started or stopDecoder has
     * cleared it.
     */
    private int mVideoCodecId = 0;
    private ImageView mLoadImage; //预加载的图片
    /**
     * Queue length kept beside mVideoDataCache and updated under mLock4VideoDataCache, so the cap
     * check and the backlog check need not walk the queue.
     */
    private int mVideoDataCacheSize = 0;
    /**
     * Cap for inputPacket; with 25 queued packets, further packets are refused until the play
     * thread polls one.
     */
    private int mVideoDataCacheMaxNum = 25;
    /**
     * Non-null while a play thread is running; startThread creates a new one only when this is
     * null, and stopThread clears it after the thread has exited.
     */
    private PlayVideoThread mPlayVideoThread;


    /**
     * Kept from initView and cast to MainActivity2 in setRecordFlag and in VideoPlayHandler, so
     * those paths need this view to be hosted by that activity.
     */
    Context context = null;

    private ImageView mIsRecord;//是否在录像
    /**
     * Only 0, 1 or 2 are stored (see setStreamType); the value goes into record and capture file
     * names.
     */
    private int mStreamType = 0;
    private RelativeLayout mVideoShowIcon;
    private int mPlayNo = 0;
    boolean mTalkFlag = false;//对讲

    /**
     * Stays false until VideoPlayHandler handles message 24. While it is false, each decoded key
     * frame posts 24 again, so the loading overlay is removed once the first picture appears.
     */
    private boolean mFirstReceiveStreamFlag;

    private ProgressBar progressbar;

    /**
     * Name prefixes for the next JPEG capture and for recordings, written under mLock4WriteFile.
     */
    private String mString4Jpeg = "";
    private String mString4Record = "";
    /**
     * Codec and size of the open recording file; onRecord closes the file when an incoming frame
     * differs from them.
     */
    private int mVideoCodecId4WriteFile = 0;
    private int mVideoWidth4WriteFile = 0;
    private int mVideoHeight4WriteFile = 0;

    private int mBorderColor = 0;
    private int mWidth4Window = 0;
    private int mHeight4Window = 0;

    /**
     * Recording time limit in milliseconds (0 means no limit), start time of the current file, and
     * its native handle, where 0 means no file is open.
     */
    private long mMaxRecordTime = 0;
    private long mCurRecordTime = 0;
    private long mFileHandle = 0;

    /**
     * Volatile because the UI thread writes these and the play thread reads them. The thread loops
     * while the first flag is true and sets the second when it leaves, which is what stopThread
     * waits for.
     */
    private volatile boolean mVideoThreadFlag = false;
    private volatile boolean mVideoThreadExitFlag = true;
    /**
     * True once decoding has started at a key frame and frame numbers have stayed contiguous; a
     * gap on a non-key frame clears it so frames are dropped until the next key frame.
     */
    private boolean mFirstIFrameFlag = false;

    /**
     * One-shot requests set by setCaptureJpeg and setCaptureBmp and cleared by onCaptureJpeg and
     * onCaptureBmp after one attempt.
     */
    private boolean mCaptureJpegFlag = false;
    private boolean mCaptureBmpFlag = false;
    private Bitmap mBmpBitmap;


    private ReentrantLock mLock4Surface = new ReentrantLock(true);
    /**
     * Guards the recording and capture request fields, because setRecord and setCapture* run on
     * the caller's thread while onRecord runs on the play thread.
     */
    private ReentrantLock mLock4WriteFile = new ReentrantLock(true);
    private ReentrantLock mLock4PreViewBitmap = new ReentrantLock(true);
    private ReentrantLock mLock4RecordBitmap = new ReentrantLock(true);

    /**
     * Packet queue between inputPacket (producer) and PlayVideoThread (consumer); its length is
     * tracked in mVideoDataCacheSize.
     */
    private ConcurrentLinkedQueue<RealPlayPacket> mVideoDataCache = new ConcurrentLinkedQueue<>();

    private ReentrantLock mLock4VideoDataCache = new ReentrantLock(true);
    /**
     * Produces the 14-digit yyyyMMddHHmmss suffix used in record and capture file names.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the view; messages sent from the play thread are handled there.
     */
    private VideoPlayHandler mVideoPlayHandler = new VideoPlayHandler();

    /**
     * When true, the play thread decodes with FFmpegAPI. startDecoder sets it on a MediaCodec
     * failure, and Decode sets it after more than 50 exceptions, so playback drops to the FFmpeg
     * path.
     */
    private boolean mFfmpegDecodeFlag = true;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; both decoders render into it, and
     * frames are skipped while it is null.
     */
    private Surface mSurface;
    /**
     * Frame number of the last accepted frame; the next frame must be this plus one or it goes
     * through the gap handling.
     */
    private int mPreFrameNo;
    private MediaFormat mMediaFormatv1;
    private MediaCodec mMediaCodecv1;
    private MediaCodec.BufferInfo mBufferInfov1;

    /**
     * Copy of the most recent key frame body, shared by the play thread and onCaptureJpeg under
     * mLock4RealPlayPacket.
     */
    RealPlayPacket mRealPlayPacket = null;

    private ReentrantLock mLock4RealPlayPacket = new ReentrantLock(true);
    /**
     * Playback speed exponent used by the pacing code: 2 and above show only key frames at fixed
     * intervals, and other non-zero values scale the interval by 2 to the power of minus the
     * speed.
     */
    private int mSpeed;
    private boolean mPlayAudio;
    private boolean mPause;

    /**
     * Time of the last decoded frame in milliseconds, set from the microsecond frame time divided
     * by 1000.
     */
    private long mFrameTimeMSec;

    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Exposes the exception counter that Decode uses to decide on the FFmpeg fallback.
     */
    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    /**
     * Counts exceptions inside Decode; above 50 it resets to 0 and forces FFmpeg decoding.
     * setInitView resets it to 0.
     */
    private int mCount;
    boolean mRecordFlag = false;

    /**
     * 65535 is the unset value: clearSomeInfo restores it, setInitView then skips the preload
     * lookup, and both decode paths drop frames while it is set.
     */
    private int mChannel = 65535;

    private MySmartView mMySmartView;

    /**
     * GONE hides the SurfaceView along with the layout, while VISIBLE or INVISIBLE bring the
     * SurfaceView back only if it had been GONE, so its own INVISIBLE state is left alone.
     */
    public void setViewVisibility(int visibility) {
        if (visibility == View.GONE) {
            setSurfaceViewVisibility(View.GONE);
        } else {
            // View.VISIBLE || View.INVISIBLE
            if (mVideoSurface.getVisibility() == View.GONE) {
                setSurfaceViewVisibility(View.VISIBLE);
            }
        }
        setVisibility(visibility);
    }

    /**
     * Changes the SurfaceView only when the value differs, so repeated calls do not trigger a
     * visibility change.
     */
    public void setSurfaceViewVisibility(int visibility) {
        if (mVideoSurface.getVisibility() != visibility) {
            mVideoSurface.setVisibility(visibility);
        }
    }

    /**
     * True while the preload image is still showing, meaning the handler has not yet processed the
     * first-frame message 24.
     */
    public boolean isShowLoadAnimationLoadImage() {
        boolean loadVisible = false;
        if (mLoadImage.getVisibility() == View.VISIBLE) {
            loadVisible = true;
        }
        return loadVisible;
    }

    /**
     * Prepares the view for a new stream. With a channel and device uid set, it shows the cached
     * snapshot named like preload_<uid>_<channel>.jpg (for example preload_ABC_3.jpg for uid ABC,
     * channel 3) or the placeholder, shows the spinner, and clears mFirstReceiveStreamFlag so the
     * next decoded key frame hides them again. It also zeroes the Decode exception counter.
     */
    public void setInitView() {
        setmCount(0);
        if (mChannel != 65535 && !TextUtils.isEmpty(CloudEyeAPP.mDevCurUid)) {
            String loadImagePath = FileUtils.getFileStoragePath() + "/preload_" + CloudEyeAPP.mDevCurUid + "_" + mChannel + ".jpg";
            if (!TextUtils.isEmpty(loadImagePath) && new File(loadImagePath).exists()) {
                setLoadImage(loadImagePath);
            } else {
                setLoadImage(R.mipmap.no_picture);
            }
            showLoadAnimation();
            mFirstReceiveStreamFlag = false;
        } else {
            setLoadImage(R.mipmap.no_picture);
            showLoadAnimation();
        }
    }

    /**
     * Same image and spinner choice as setInitView, but it leaves the exception counter and
     * mFirstReceiveStreamFlag as they are, so an overlay already dismissed for this stream is not
     * re-armed.
     */
    public void setInitView2() {
        if (mChannel != 65535 && !TextUtils.isEmpty(CloudEyeAPP.mDevCurUid)) {
            String loadImagePath = FileUtils.getFileStoragePath() + "/preload_" + CloudEyeAPP.mDevCurUid + "_" + mChannel + ".jpg";
            if (!TextUtils.isEmpty(loadImagePath) && new File(loadImagePath).exists()) {
                setLoadImage(loadImagePath);
            } else {
                setLoadImage(R.mipmap.no_picture);
            }
            showLoadAnimation();
        } else {
            setLoadImage(R.mipmap.no_picture);
            showLoadAnimation();
        }
    }

    public SurfaceView surfaceView() {
        return mVideoSurface;
    }

    /**
     * Hides both the spinner and the preload image at once, as message 24 does, without changing
     * mFirstReceiveStreamFlag.
     */
    public void hideLoad() {
        hideLoadAnimation();
        hideLoadImage();
    }

    /**
     * Inverse of isShowLoadAnimationLoadImage: true once the preload image is no longer visible.
     */
    public boolean getLocalVisible() {
        boolean localVisible = true;
        if (mLoadImage.getVisibility() == View.VISIBLE)
            localVisible = false;
        return localVisible;
    }

    public boolean getRecordFlag() {
        return mRecordFlag;
    }

    /**
     * Returns the view to an unassigned state: it hides the overlays, restores channel 65535 and
     * stream type 0, and turns off talk, audio and the smart overlays. setRecordFlag(false) also
     * closes a running recording and notifies the activity.
     */
    public void clearSomeInfo() {
        hideRecordImage();
        hideLoadImage();
        hideLoadAnimation();

        setChannel(65535);
        setStreamType(0);
        setRecordFlag(false);
        setTalk(false);
        setPlayAudio(false);
        setSmartRuleFlag(false);
        setSmartReSultFlag(false);
        mMySmartView.clearSmartView();
    }

    /**
     * Turning recording off while it was on closes the open file through setRecord and sends
     * message 789 to MainActivity2. Turning it on only shows the icon, because the file is opened
     * lazily by onRecord at the next key frame.
     */
    public void setRecordFlag(boolean recordFlag) {
        if (recordFlag)
            showRecordImage();
        else {
            hideRecordImage();
            if (mRecordFlag && context != null) {
                setRecord(false, "", 0);
                ((MainActivity2) context).handleMessage(Message.obtain(null, 789));
            }
        }
        // Assigned last so that the check above still sees the previous value and closes the file
        // only on a true-to-false change.
        mRecordFlag = recordFlag;
    }

    public boolean getPlayAudio() {
        return mPlayAudio;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    /**
     * Any value other than 1 or 2 is stored as 0; for example, 5 becomes 0.
     */
    public void setStreamType(int streamType) {
        if (streamType == 1 || streamType == 2)
            mStreamType = streamType;
        else
            mStreamType = 0;
    }

    public SurfaceView getmVideoSurface() {
        return mVideoSurface;
    }

    public VideoViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Shared by all four constructors. It inflates the layout into this view, looks up the child
     * views, and registers this object for surface callbacks before any stream is played.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_layout, this);
        mRootView = view.findViewById(R.id.root_view);
        progressbar = view.findViewById(R.id.progressbar);
        hideLoadAnimation();
        mVideoSurface = view.findViewById(R.id.video_surface);
        mLoadImage = view.findViewById(R.id.load_image);
        mIsRecord = view.findViewById(R.id.is_record);
        mVideoShowIcon = view.findViewById(R.id.video_show_icon);
        mMySmartView = view.findViewById(R.id.video_smart);
        this.context = context;
        mSurfaceHolder = mVideoSurface.getHolder();
        mSurfaceHolder.addCallback(this);
        // Fixes the surface buffer at 1920x1080 whatever the view's on-screen size, so the
        // decoders draw into a buffer of constant size that the view scales.
        mSurfaceHolder.setFixedSize(1920, 1080);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Resets the queue cap and counter to their starting values.
        mVideoDataCacheMaxNum = 25;
        mVideoDataCacheSize = 0;
    }

    /**
     * Resource variant: centerCrop with the placeholder as error image; id 0 is ignored and the
     * image view is left unchanged.
     */
    private void setLoadImage(int resId) {
        if (resId != 0) {
            Glide.with(context).load(resId).apply(new RequestOptions().centerCrop().error(R.mipmap.no_picture)).into(mLoadImage);
            mLoadImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Path variant: skips Glide's memory and disk caches because the play thread overwrites the
     * same preload file in place every few seconds, so a cached copy would show an old frame.
     */
    private void setLoadImage(String bitmapPath) {
        if (!TextUtils.isEmpty(bitmapPath)) {
            Glide.with(context).load(bitmapPath).apply(new RequestOptions().fitCenter().error(R.mipmap.no_picture).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)).into(mLoadImage);
            mLoadImage.setVisibility(VISIBLE);
        }
    }

    private void hideLoadImage() {
        mLoadImage.setVisibility(GONE);
    }

    private void hideRecordImage() {
        mIsRecord.setVisibility(GONE);
    }

    private void showRecordImage() {
        mIsRecord.setVisibility(VISIBLE);
    }

    private void showLoadAnimation() {
        progressbar.setVisibility(VISIBLE);
    }

    private void hideLoadAnimation() {
        progressbar.setVisibility(GONE);
    }

    public void setPlayNo(int playNo) {
        mPlayNo = playNo;
    }

    public void setPlayAudio(boolean playAudio) {
        mPlayAudio = playAudio;
    }

    public void setTalk(boolean talkFlag) {
        mTalkFlag = talkFlag;
    }

    public int getPlayNo() {
        return mPlayNo;
    }

    public boolean getTalk() {
        return mTalkFlag;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    public void setFrameTime(long frameTimeMSec) {
        mFrameTimeMSec = frameTimeMSec;
    }

    /**
     * Sets the request only; the play thread carries it out at its next video frame in
     * onCaptureJpeg, using the last cached key frame.
     */
    public void setCaptureJpeg(boolean captureJpeg, String string) {
        mLock4WriteFile.lock();
        mCaptureJpegFlag = captureJpeg;
        mString4Jpeg = string;
        mLock4WriteFile.unlock();
    }

    /**
     * Closes any open recording file first and clears its parameters, whether recording is being
     * started or stopped. If record is true, onRecord opens a new file at the next key frame. The
     * limit is given in minutes and converted with int arithmetic, so 5 gives 300000 ms, 0 means
     * no limit, and values fit only up to 35791 minutes.
     */
    public void setRecord(boolean record, String string, int maxRecordTime) {
        mLock4WriteFile.lock();
        if (mFileHandle != 0) {
            VideoRecordAPI.DestroyFile(mFileHandle);
            mFileHandle = 0;
        }
        mVideoCodecId4WriteFile = 0;
        mVideoWidth4WriteFile = 0;
        mVideoHeight4WriteFile = 0;
        mRecordFlag = record;
        mString4Record = string;
        mMaxRecordTime = maxRecordTime * 60 * 1000;
        mCurRecordTime = 0;
        mLock4WriteFile.unlock();
    }

    /**
     * Arms a single BMP capture and drops the previous bitmap, so mBmpBitmap holds only the result
     * of the capture made after this call.
     */
    public void setCaptureBmp(boolean captureBmp) {
        mLock4WriteFile.lock();
        mCaptureBmpFlag = captureBmp;
        mBmpBitmap = null;
        mLock4WriteFile.unlock();
    }

    /**
     * View.layout takes left, top, right and bottom, so the last two arguments are used as the
     * right and bottom edges, not as sizes.
     */
    public void changeLayout(int x, int y, int width, int height) {
        mVideoSurface.layout(x, y, width, height);
    }

    /**
     * Stores the new Surface for the decoders; setWillNotDraw(false) lets this layout's own
     * drawing run.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i("surfaceCreate begin");
        setWillNotDraw(false);
        mSurface = holder.getSurface();
        LogUtils.i("surfaceCreate end");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.i("surfaceChanged begin");
        LogUtils.i("surfaceChanged end");
    }

    /**
     * Clearing the reference makes both decode paths drop frames until a new surface is created.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.i("surfaceDestroyed begin");
        mSurface = null;
        LogUtils.i("surfaceDestroyed end");
    }

    /**
     * Consumer loop: it polls one packet at a time, parses it, records and caches it, decodes it,
     * then sleeps so that frames come out at the stream's frame period, adjusted for speed and
     * backlog. Packets that fail validation or decoding skip the pacing sleep.
     */
    public class PlayVideoThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Starts at the current time, so the first preload snapshot is written only after more
            // than 10 seconds of playback.
            long prevIFrameTime = System.currentTimeMillis();
            short frametype;
            short subtype;
            // These locals persist across iterations, so a packet that omits a field, such as
            // framespeed in a short header, keeps the previous packet's value.
            short videocodec = 0;
            int curframeno = 0, prevframeno = 0;
            long prevframetime = 0;
            long curFrameTime = 0;
            short framespeed = 0;
            long curtime2;
            long pts = 0;

            while (mVideoThreadFlag) {
                // While paused, packets stay queued and the loop checks again every 10 ms.
                if (mPause) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Start of this frame's processing; the time spent here is subtracted from the
                // pacing sleep below.
                long processtime = System.currentTimeMillis();
                // Polling and decrementing under the same lock keeps the counter in step with
                // inputPacket and cleanBuf; the clamp keeps it at 0 if cleanBuf ran in between.
                mLock4VideoDataCache.lock();
                RealPlayPacket packet = mVideoDataCache.poll();
                if (packet != null) {
                    mVideoDataCacheSize--;
                    mVideoDataCacheSize = mVideoDataCacheSize < 0 ? 0 : mVideoDataCacheSize;
                }
                mLock4VideoDataCache.unlock();

                if (packet == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                int bodysize = packet.getBodySize();
                byte[] header = packet.getHeader();
                byte[] body = packet.getBody();
                // Malformed packets are dropped without a sleep: the header must have at least 7
                // bytes for the read at offset 5, and bodysize must fit inside the body array.
                if (header == null || header.length < 7 || body == null ||
                        bodysize < 0 || bodysize > body.length) {
                    continue;
                }
                // Output buffer for VideoRecordAPI.FilterH264, allowing 36 bytes more than the
                // input; for example, a 1000-byte body gives 1036.
                int filteredSize = bodysize + 36;
                byte[] filteredData = new byte[filteredSize];
                int[] outSize = new int[1];

                // The short at header offset 5 is checked against the smart-analysis codes before
                // the subtype. Codes 7 to 12 never reach the decoder, and 7, 8, 10 and 11 are
                // parsed only when the matching flag is on.
                int alarmType = DataConvertUtil.byteArray2Short(header, 5);
                if ((alarmType == 7 || alarmType == 10) && mSmartRuleFlag) {
                    SmartUtils.decodeIFrame(body, bodysize);
                    // Called directly rather than sent, so the throttled redraw request runs on
                    // this thread.
                    mVideoPlayHandler.handleMessage(Message.obtain(null, 881));
                }
                if ((alarmType == 8 || alarmType == 11) && mSmartReSultFlag) {
                    SmartUtils.decodePFrame(body, bodysize);
                    SmartUtils.decodeFacePFrame(body, bodysize);
                    mVideoPlayHandler.handleMessage(Message.obtain(null, 881));
                }
                // smart analysis frames carry no video to play
                if (alarmType == 7 || alarmType == 8 || alarmType == 9 ||
                        alarmType == 10 || alarmType == 11 || alarmType == 12) {
                    continue;
                }
                // The subtype selects the header layout: 2 only updates the codec, 1 and 4 carry
                // frames with fields at different offsets, and any other subtype goes straight to
                // pacing.
                subtype = DataConvertUtil.byteArray2Short(header, 2);
                if (subtype == 2) {
                    videocodec = DataConvertUtil.byteArray2Short(header, 4);
                    DataConvertUtil.byteArray2Short(header, 5);
                    continue;
                } else if (subtype == 1) {
                    // Subtype 1 reads the header up to the int at offset 11, and every frame body
                    // starts with a 36-byte block holding the frame number (8), width (24), height
                    // (26), codec (28) and timestamp (32), followed by the video payload.
                    if (header.length < 15 || bodysize < 36) {
                        continue;
                    }
                    frametype = DataConvertUtil.byteArray2Short(header, 5);
                    // Seconds (i) and the sub-second part (j) of the frame time, combined below
                    // into microseconds.
                    long i = DataConvertUtil.byteArray2Int(header, 7);//sec
                    long j = DataConvertUtil.byteArray2Int(header, 11);

                    short videoW = DataConvertUtil.byteArray2Short(body, 24);
                    short videoH = DataConvertUtil.byteArray2Short(body, 26);
                    videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                    int timestamp = DataConvertUtil.byteArray2Int(body, 32);
                    pts = timestamp;
                    // The frame rate is present only in headers of at least 31 bytes; otherwise
                    // the value from an earlier packet is kept.
                    if (header.length >= 31) {
                        framespeed = DataConvertUtil.byteArray2Short(header, 27);
                    }

                    byte[] realVideoData;
                    // For device types other than 8, the payload after the 36-byte block is used
                    // as it is. Type 8 streams with codecs 1, 3, 4, 8 or 9, which startDecoder
                    // treats as AVC, have their key frames run through FilterH264 first.
                    if (CloudEyeAPP.mDevType != 8) {
                        curframeno = DataConvertUtil.byteArray2Int(body, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                        realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                        // The recorder receives the whole body, 36-byte block included, while the
                        // decoder receives only the payload.
                        onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                    } else {
                        if (videocodec != 1 && videocodec != 3 && videocodec != 4 &&
                                videocodec != 8 && videocodec != 9) {
                            curframeno = DataConvertUtil.byteArray2Int(body, 8);
                            videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                            realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                            onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                        } else {
                            if (frametype == 1 || frametype == 3 || frametype == 13) {
                                // The filtered result is used only when the call returns 0 and the
                                // output length is between 36 and the buffer size. Otherwise the
                                // original body is kept. On success, body and bodysize are
                                // replaced, so the key-frame cache and the preload snapshot below
                                // use the filtered data.
                                int filter = VideoRecordAPI.FilterH264(body, bodysize, filteredData, filteredSize, outSize);
                                if (filter == 0 && outSize[0] >= 36 && outSize[0] <= filteredSize) {
                                    bodysize = outSize[0];
                                    body = filteredData;
                                    curframeno = DataConvertUtil.byteArray2Int(filteredData, 8);
                                    videocodec = DataConvertUtil.byteArray2Byte(filteredData, 28);
                                    realVideoData = Arrays.copyOfRange(filteredData, 36, bodysize);
                                    onRecord(videocodec, videoW, videoH, frametype, filteredData, bodysize, framespeed);
                                } else {
                                    curframeno = DataConvertUtil.byteArray2Int(body, 8);
                                    videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                                    realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                                    onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                                }
                            } else {
                                curframeno = DataConvertUtil.byteArray2Int(body, 8);
                                videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                                realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                                onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                            }
                        }
                    }

                    // Frame time in microseconds; for example, i = 10 and j = 500000 give
                    // 10500000.
                    curFrameTime = i * 1000 * 1000 + j;
                    // Runs before this frame is cached below, so a pending JPEG request uses the
                    // previously cached key frame.
                    onCaptureJpeg();

                    // Frame types 1, 3 and 13 are the ones this code treats as key frames. Their
                    // bodies are kept for JPEG capture.
                    if (frametype == 1 || frametype == 3 || frametype == 13) {
                        mLock4RealPlayPacket.lock();
                        if (mRealPlayPacket == null)
                            mRealPlayPacket = new RealPlayPacket();
                        final byte[] body1 = body;
                        mRealPlayPacket.setBody(body1, bodysize);
                        mLock4RealPlayPacket.unlock();

                        // refresh the preload image at most every 10 seconds
                        long curUTCTime = System.currentTimeMillis();
                        // Rewrites the preload snapshot for this device and channel at most once
                        // every 10 seconds, and not while recording.
                        if (curUTCTime - prevIFrameTime > 10000 && !mRecordFlag) {
                            prevIFrameTime = System.currentTimeMillis();
                            // The constant is combined with the channel in the same way
                            // onCaptureJpeg does before passing it to the capture call.
                            int tempChannel = 0x54000000 | mChannel;
                            String loadImagePath = FileUtils.getFileStoragePath() + "/preload_" + CloudEyeAPP.mDevCurUid + "_" + mChannel + ".jpg";

                            VideoRecordAPI.CreateCaptureFilev2(loadImagePath, tempChannel, body, bodysize);
                        }
                    }

                    // MediaCodec is used only on API 23 or later and when both FFmpeg flags are
                    // false; otherwise decoding goes through FFmpegAPI.
                    if (Build.VERSION.SDK_INT >= 23 && !CloudEyeAPP.mFfmpegDecodeFlag && !mFfmpegDecodeFlag) {
                        // A false result skips this frame's pacing sleep; the payload length
                        // excludes the 36-byte block.
                        if (!Decode(videocodec, videoW, videoH, realVideoData, bodysize - 36, curframeno, frametype, curFrameTime)) {
                            continue;
                        }
                    } else {
                        // Creates the FFmpeg decoder lazily, with a flag set to 1 only for codec
                        // 16 (mapped to HEVC in startDecoder). The packet that triggers creation
                        // is not decoded.
                        if (mFFmpegAPI == null) {
                            LogUtils.e("=startFfmpeg==");
                            int bIjkPlayer = videocodec == 16 ? 1 : 0;
                            mFFmpegAPI = new FFmpegAPI(bIjkPlayer);
                            continue;
                        }

                        // No codec yet, no channel assigned, or no surface: the frame is dropped.
                        if (videocodec == 0 || getChannel() == 65535 || mSurface == null) {
                            continue;
                        }

                        // Until a key frame arrives, non-key frames are dropped because they
                        // cannot be decoded on their own.
                        if (!mFirstIFrameFlag) {
                            if (frametype == 1 || frametype == 3 || frametype == 13 ||
                                    frametype == 17 || frametype == 19) {
                                mPreFrameNo = curframeno;
                                mFirstIFrameFlag = true;
                            } else {
                                continue;
                            }
                        }

                        // Frame numbers must rise by exactly one; for example, after 99 only 100
                        // passes. A gap on a key frame resynchronises, while a gap on any other
                        // frame drops it and waits for the next key frame.
                        if (((mPreFrameNo & 0xFFFFFFFF) + 1) != (curframeno & 0xFFFFFFFF)) {
                            if (frametype == 1 || frametype == 3 || frametype == 13 ||
                                    frametype == 17 || frametype == 19) {
                                mFirstIFrameFlag = true;
                            } else {
                                mFirstIFrameFlag = false;
                                continue;
                            }
                        }
                        mPreFrameNo = curframeno;

                        if (getFFmpegAPI() != null) {
                            // A non-zero return skips the overlay message and the pacing sleep for
                            // this frame.
                            if (mFFmpegAPI.decodeStream(realVideoData, realVideoData.length, videocodec, mSurface, videoW, videoH) != 0) {
                                continue;
                            }
                        }
                        // Until message 24 is handled, each decoded key frame sends it again to
                        // remove the loading overlay.
                        if (mFirstReceiveStreamFlag == false && (frametype == 1 || frametype == 3 || frametype == 13 || frametype == 17 || frametype == 19)) {
                            Message msg = new Message();
                            msg.what = 24;
                            mVideoPlayHandler.sendMessage(msg);
                        }
                    }
                } else if (subtype == 4) {
                    // Subtype 4 reads header fields up to offset 21, including width and height,
                    // which this layout takes from the header instead of the body.
                    if (header.length < 23 || bodysize < 36) {
                        continue;
                    }
                    frametype = DataConvertUtil.byteArray2Short(header, 9);
                    long i = DataConvertUtil.byteArray2Int(header, 11);
                    long j = DataConvertUtil.byteArray2Int(header, 15);
                    short videoW = DataConvertUtil.byteArray2Short(header, 19);
                    short videoH = DataConvertUtil.byteArray2Short(header, 21);
                    videocodec = DataConvertUtil.byteArray2Byte(body, 28);

                    int timestamp = DataConvertUtil.byteArray2Int(body, 32);
                    pts = timestamp;
                    // The frame rate is present only in headers of at least 35 bytes.
                    if (header.length >= 35) {
                        framespeed = DataConvertUtil.byteArray2Short(header, 31);
                    }
                    byte[] realVideoData;
                    if (CloudEyeAPP.mDevType != 8) {
                        curframeno = DataConvertUtil.byteArray2Int(body, 8);
                        videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                        realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                        onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                    } else {
                        if (videocodec != 1 && videocodec != 3 && videocodec != 4 &&
                                videocodec != 8 && videocodec != 9) {
                            curframeno = DataConvertUtil.byteArray2Int(body, 8);
                            videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                            realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                            onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                        } else {
                            if (frametype == 1 || frametype == 3 || frametype == 13) {
                                int filter = VideoRecordAPI.FilterH264(body, bodysize, filteredData, filteredSize, outSize);
                                if (filter == 0 && outSize[0] >= 36 && outSize[0] <= filteredSize) {
                                    bodysize = outSize[0];
                                    body = filteredData;
                                    curframeno = DataConvertUtil.byteArray2Int(filteredData, 8);
                                    videocodec = DataConvertUtil.byteArray2Byte(filteredData, 28);
                                    realVideoData = Arrays.copyOfRange(filteredData, 36, bodysize);
                                    onRecord(videocodec, videoW, videoH, frametype, filteredData, bodysize, framespeed);
                                } else {
                                    curframeno = DataConvertUtil.byteArray2Int(body, 8);
                                    videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                                    realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                                    onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                                }
                            } else {
                                curframeno = DataConvertUtil.byteArray2Int(body, 8);
                                videocodec = DataConvertUtil.byteArray2Byte(body, 28);
                                realVideoData = Arrays.copyOfRange(body, 36, bodysize);
                                onRecord(videocodec, videoW, videoH, frametype, body, bodysize, framespeed);
                            }
                        }
                    }
                    curFrameTime = i * 1000 * 1000 + j;
                    onCaptureJpeg();
                    // Unlike subtype 1, no preload snapshot is written for this subtype.
                    if (frametype == 1 || frametype == 3 || frametype == 13) {
                        mLock4RealPlayPacket.lock();
                        if (mRealPlayPacket == null)
                            mRealPlayPacket = new RealPlayPacket();
                        final byte[] body1 = body;
                        mRealPlayPacket.setBody(body1, bodysize);
                        mLock4RealPlayPacket.unlock();
                    }
                    // at fast playback speeds only key frames are shown
                    if (mSpeed >= 2 && frametype != 1 && frametype != 3 &&
                            frametype != 13 && frametype != 17 && frametype != 19) {
                        continue;
                    }
                    if (Build.VERSION.SDK_INT >= 23 && !CloudEyeAPP.mFfmpegDecodeFlag && !mFfmpegDecodeFlag) {
                        if (!Decode(videocodec, videoW, videoH, realVideoData, bodysize - 36, curframeno, frametype, curFrameTime)) {
                            continue;
                        }
                    } else {
                        if (mFFmpegAPI == null) {
                            int bIjkPlayer = videocodec == 16 ? 1 : 0;
                            mFFmpegAPI = new FFmpegAPI(bIjkPlayer);
                            continue;
                        }

                        if (videocodec == 0 || getChannel() == 65535 || mSurface == null) {
                            continue;
                        }
                        if (!mFirstIFrameFlag) {
                            if (frametype == 1 || frametype == 3 || frametype == 13 ||
                                    frametype == 17 || frametype == 19) {
                                mPreFrameNo = curframeno;
                                mFirstIFrameFlag = true;
                            } else {
                                continue;
                            }
                        }

                        if (((mPreFrameNo & 0xFFFFFFFF) + 1) != (curframeno & 0xFFFFFFFF)) {
                            if (frametype == 1 || frametype == 3 || frametype == 13 ||
                                    frametype == 17 || frametype == 19) {
                                mFirstIFrameFlag = true;
                            } else {
                                mFirstIFrameFlag = false;
                                continue;
                            }
                        }
                        mPreFrameNo = curframeno;

                        if (getFFmpegAPI() != null) {
                            // Records the frame time in milliseconds before FFmpeg decoding,
                            // matching what Decode does on the MediaCodec path.
                            setFrameTime(curFrameTime / 1000);
                            if (mFFmpegAPI.decodeStream(realVideoData, realVideoData.length, videocodec, mSurface, videoW, videoH) != 0) {
                                continue;
                            }
                        }
                        if (mFirstReceiveStreamFlag == false && (frametype == 1 || frametype == 3 ||
                                frametype == 13 || frametype == 17 || frametype == 19)) {
                            Message msg = new Message();
                            msg.what = 24;
                            mVideoPlayHandler.sendMessage(msg);
                        }
                    }
                }

                // frame interval used to pace playback
                long interval;
                // Interval since the previous frame. Most codecs use the microsecond frame time,
                // and a typical 40000 µs gap is then cut to the frame period by the clamp below.
                // Codecs 8, 9 and 16 use the body timestamp in 90 kHz ticks, so 3600 ticks give 40
                // ms.
                if (videocodec != 8 && videocodec != 9 && videocodec != 16) {
                    interval = curFrameTime - prevframetime;
                    prevframetime = curFrameTime;
                } else {
                    if (pts > prevframetime) {
                        interval = (pts - prevframetime) / 90;
                    } else
                        interval = (prevframetime - pts) / 90;
                    prevframetime = pts;
                }
                long frameRate;
                // Frame period in milliseconds from the frame rate, with truncating division: 25
                // gives 40, 30 gives 33, and a missing rate (0) gives 40.
                if (framespeed == 0)
                    frameRate = 40;
                else
                    frameRate = 1000 / framespeed;

                // Uses the frame period when the measured gap is longer than it, zero or negative,
                // or when the frame number went backwards, so jumps in time never cause long
                // sleeps.
                if (interval > frameRate || interval <= 0 || curframeno < prevframeno) {
                    interval = frameRate;
                }
                // When 20 or more of the 25 queue slots are full on subtype 1, the wait is cut to
                // a third (40 becomes 13) so the backlog drains.
                if (subtype == 1) {
                    mLock4VideoDataCache.lock();
                    if (mVideoDataCacheSize >= 20) {
                        interval /= 3;
                    }
                    mLock4VideoDataCache.unlock();
                }

                curtime2 = System.currentTimeMillis() - processtime;
                // Speed 2 and above use a fixed interval of 1000 / 2^speed (2 gives 250, 3 gives
                // 125). Other non-zero speeds scale by 2^-speed (1 halves 40 to 20, -1 doubles it
                // to 80), and the compound assignment truncates back to long.
                if (mSpeed != 0) {
                    if (mSpeed >= 2) {
                        interval = 1000 / (1 << mSpeed);
                    } else {
                        interval *= Math.pow(2, -mSpeed);
                    }
                }
                // Sleeps only for what is left of the interval after processing; for example, 40
                // minus 15 gives 25 ms, and overruns give no sleep.
                curtime2 = interval - curtime2;
                curtime2 = curtime2 < 0 ? 0 : curtime2;
                if (curtime2 > 0) {
                    try {
                        Thread.sleep(curtime2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                prevframeno = curframeno;
            }
            // The FFmpeg decoder is released on this thread before the exit flag is set, so
            // stopThread returns only after release.
            if (mFFmpegAPI != null) {
                mFFmpegAPI.release();
                mFFmpegAPI = null;
            }
            mVideoThreadExitFlag = true;
        }
    }

    /**
     * video decoder
     */
    FFmpegAPI mFFmpegAPI;

    public FFmpegAPI getFFmpegAPI() {
        return mFFmpegAPI;
    }

    /**
     * Builds and starts a MediaCodec decoder for the current codec and size, passing SPS and PPS
     * extracted from the given payload as csd-0 and csd-1. It returns true only if the codec was
     * configured and started on the current surface.
     */
    private boolean startDecoder(int videoCodeId, int videoW, int videoH, byte[] realData, int realDataLen) {
        int[] sps_nal_size = new int[1];
        // The size arrays serve as both input and output for the native parsers: they start at the
        // 512-byte buffer capacity and hold the parsed length afterwards.
        byte[] sps_nal = new byte[512];
        int[] pps_nal_size = new int[1];
        byte[] pps_nal = new byte[512];
        sps_nal_size[0] = 512;
        pps_nal_size[0] = 512;
        String mine = "";
        boolean r = false;
        if (realData == null) {
            return r;
        }
        // Codec ids 1, 3, 4, 8 and 9 map to AVC, 16 to HEVC, 2 to MJPEG, and anything else to
        // MPEG-4. Only AVC and HEVC parse parameter sets; for the others both sizes keep their
        // initial 512 and the check below passes.
        switch (videoCodeId) {
            case 2: {
                mine = "video/mjpeg";
                break;
            }
            case 1:
            case 3:
            case 4:
            case 8:
            case 9: {
                CloudEyeAPI.ParseSPS(realData, realDataLen, sps_nal, sps_nal_size);
                CloudEyeAPI.ParsePPS(realData, realDataLen, pps_nal, pps_nal_size);
                mine = MediaFormat.MIMETYPE_VIDEO_AVC;
                break;
            }
            case 16: {
                CloudEyeAPI.ParseSPS4HEVC(realData, realDataLen, sps_nal, sps_nal_size);
                CloudEyeAPI.ParsePPS4HEVC(realData, realDataLen, pps_nal, pps_nal_size);
                mine = MediaFormat.MIMETYPE_VIDEO_HEVC;
                break;
            }
            default: {
                mine = MediaFormat.MIMETYPE_VIDEO_MPEG4;
                break;
            }
        }
        if (sps_nal_size[0] > 0 && pps_nal_size[0] > 0) {

            byte[] csd_0 = Arrays.copyOfRange(sps_nal, 0, sps_nal_size[0]);
            byte[] csd_1 = Arrays.copyOfRange(pps_nal, 0, pps_nal_size[0]);
            LogUtils.i("codec->" + videoCodeId + "sps_nal len->" + sps_nal_size[0] + " pps_nal len->" + pps_nal_size[0] + " width->" + videoW + " height->" + videoH);
            // The decoder is configured to render straight onto this surface, so it cannot start
            // without one.
            if (mSurface == null) {
                LogUtils.e(AppUtil.getTopStackInfo() + "mSurface Invalid");
                return r;
            }

            try {
                mBufferInfov1 = new MediaCodec.BufferInfo();
                mMediaCodecv1 = MediaCodec.createDecoderByType(mine);
                mMediaFormatv1 = MediaFormat.createVideoFormat(mine, videoW, videoH);
                // Devices matched by the vendor check get the parameter sets in the format only
                // for AVC; all other devices get them for every codec.
                if (AppUtil.isSamsung()) {
                    if (mine.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        mSamsung = false;
                        mMediaFormatv1.setByteBuffer("csd-0", ByteBuffer.wrap(csd_0));
                        mMediaFormatv1.setByteBuffer("csd-1", ByteBuffer.wrap(csd_1));
                    }
                } else {
                    mSamsung = false;
                    mMediaFormatv1.setByteBuffer("csd-0", ByteBuffer.wrap(csd_0));
                    mMediaFormatv1.setByteBuffer("csd-1", ByteBuffer.wrap(csd_1));
                }
                mMediaFormatv1.setInteger(MediaFormat.KEY_MAX_HEIGHT, videoH);
                mMediaFormatv1.setInteger(MediaFormat.KEY_MAX_WIDTH, videoW);
                mMediaFormatv1.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
                mMediaFormatv1.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                mMediaFormatv1.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                mMediaCodecv1.configure(mMediaFormatv1, mSurface, null, 0);
                mMediaCodecv1.start();
                // Stores the parameters this decoder was started with so Decode can spot a change.
                // The frame tracking is also cleared, so decoding begins at a key frame.
                mPreFrameNo = 0;
                mVideoWidth = videoW;
                mVideoHeight = videoH;
                mVideoCodecId = videoCodeId;
                mFirstIFrameFlag = false;
                LogUtils.i("codec->" + videoCodeId + "sps_nal len->" + sps_nal_size[0] + " pps_nal len->" + pps_nal_size[0] + " width->" + mVideoWidth + " height->" + mVideoHeight);
                r = true;
            } catch (Exception e) {
                LogUtils.e(AppUtil.getTopStackInfo() + "catch error" + e);
                Toast.makeText(context, "mMediaCodecv1 error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                mFfmpegDecodeFlag = true;
                e.printStackTrace();
                LogUtils.e(AppUtil.getTopStackInfo() + "Unknown Error");
            }

        } else {
            LogUtils.e(AppUtil.getTopStackInfo() + "sps invalid[" + sps_nal_size[0] + "] pps invalid[" + pps_nal_size[0] + "]");
        }
        return r;
    }


    /**
     * Releases the MediaCodec decoder, ignoring an IllegalStateException from stop, and also
     * resets speed, pause and frame tracking. A later stream therefore starts at normal speed and
     * unpaused. It returns true in every case.
     */
    private boolean stopDecoder() {
        boolean r = true;

        if (mMediaCodecv1 != null) {
            try {
                mMediaCodecv1.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaCodecv1.release();
            mMediaCodecv1 = null;
        }
        mPreFrameNo = 0;
        mSpeed = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoCodecId = 0;
        mPause = false;
        mFirstIFrameFlag = false;

        return r;
    }



    /**
     * Resets and frees the decoder without clearing the stored codec and size. Decode then starts
     * a fresh decoder from the next key frame, because mMediaCodecv1 is null.
     */
    private void resetDecoder() {
        try {
            if (mMediaCodecv1 != null) {
                mMediaCodecv1.reset();
                mMediaCodecv1.release();
                mMediaCodecv1 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dequeue timeout in microseconds as MediaCodec expects, so each input or output wait lasts at
     * most 10 ms.
     */
    private long BUFFER_TIMEOUT = 10000;
    /**
     * Consecutive failures to get an input buffer; reset to 0 as soon as one is obtained.
     */
    int index4inputv1FailCount = 0;

    /**
     * MediaCodec path for one frame's payload. It recreates the decoder when the codec or size
     * changes, starts it only on a key frame, enforces frame-number continuity, queues the data,
     * then renders any ready output. A false return makes the play thread skip pacing for this
     * frame.
     */
    private boolean Decode(int videoCodeId, int videoW, int videoH, byte[] realData, int realDataLen, int curFrameNo, int frameType, long timeUs) {
        boolean result = true;
        try {
            if (videoCodeId == 0 || getChannel() == 65535) {
                return false;
            }
            // codec or resolution changed: the decoder has to be recreated
            if (mVideoCodecId != videoCodeId ||
                    mVideoWidth != videoW ||
                    mVideoHeight != videoH) {
                LogUtils.e(AppUtil.getTopStackInfo() + "videocode[" + mVideoCodecId + ":" + videoCodeId + "] width[" + mVideoWidth + ":" + videoW + "]height[" + mVideoHeight + ":" + videoH + "]frametype[" + frameType + "]");
                resetDecoder();
            }
            if (mMediaCodecv1 == null) {
                // Only frame types 1, 3 and 13 can start a decoder, since the parameter sets are
                // parsed from that frame's data.
                if (frameType == 1 || frameType == 3 || frameType == 13) {
                    if (!startDecoder(videoCodeId, videoW, videoH, realData, realDataLen)) {
                        result = false;
                        return result;
                    }
                } else {
                    result = false;
                    LogUtils.e(AppUtil.getTopStackInfo() + "MediaCodecv1[" + mMediaCodecv1 + "]  invalid");
                    return result;
                }
            }

            // Same key-frame wait and continuity rule as the FFmpeg path. Rejected frames still
            // drain the decoder's finished output so frames already decoded reach the screen.
            if (!mFirstIFrameFlag) {
                if (frameType == 1 ||
                        frameType == 3 ||
                        frameType == 13 ||
                        frameType == 17 ||
                        frameType == 19) {
                    mPreFrameNo = curFrameNo;
                    mFirstIFrameFlag = true;
                } else {
                    releaseOutputBuffer();
                    result = false;
                    return result;
                }
            }
            if (((mPreFrameNo & 0xFFFFFFFF) + 1) != (curFrameNo & 0xFFFFFFFF)) {
                if (frameType == 1 ||
                        frameType == 3 ||
                        frameType == 13 ||
                        frameType == 17 ||
                        frameType == 19) {
                    mFirstIFrameFlag = true;

                } else {
                    mFirstIFrameFlag = false;
                    releaseOutputBuffer();
                    result = false;
                    LogUtils.i(AppUtil.getTopStackInfo() + "PreFrameNo[" + mPreFrameNo + "]CurFrameNo[" + curFrameNo + "] error==fratype=" + frameType);
                    return result;
                }

            }
            mPreFrameNo = curFrameNo;
            // Frame time in milliseconds from the microsecond value; for example, 10500000 becomes
            // 10500.
            setFrameTime(timeUs / 1000);

            if (mFirstIFrameFlag) {
                int inputBufferIndex = 0;
                ByteBuffer inputBuffer = null;
                if (mMediaCodecv1 != null) {
                    inputBufferIndex = mMediaCodecv1.dequeueInputBuffer(BUFFER_TIMEOUT);
                    if (inputBufferIndex >= 0) {
                        index4inputv1FailCount = 0;
                        // Before API 21 input buffers come from the array returned by
                        // getInputBuffers.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            inputBuffer = mMediaCodecv1.getInputBuffer(inputBufferIndex);
                        else
                            inputBuffer = mMediaCodecv1.getInputBuffers()[inputBufferIndex];

                        if (inputBuffer != null) {
                            inputBuffer.clear();
                            inputBuffer.put(realData, 0, realDataLen);

                            // Reads the low four bits of byte 4 as an H.264 NAL unit type after a
                            // four-byte start code: types 7 and 8 (SPS, PPS) are queued as codec
                            // config, 5 (IDR) as a key frame, and the rest without flags.
                            if (mSamsung) {
                                int type = realData[4] & 0x0f;
                                switch (type) {
                                    case 7:
                                    case 8:
                                        mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, realDataLen, timeUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                        break;
                                    case 5:
                                        mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, realDataLen, timeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        break;
                                    default:
                                        mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, realDataLen, timeUs, 0);
                                        break;
                                }
                            } else {
                                mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, realDataLen, timeUs, 0);
                            }
                        }

                    }
                    // Output is drained after every input attempt, whether or not a buffer was
                    // queued.
                    releaseOutputBuffer();
                }

                // While fewer than 125 (500/4) consecutive dequeues have failed, each failure
                // clears mFirstIFrameFlag so decoding resumes at the next key frame. After that
                // the flag is left alone. The index stays 0 when no decoder exists, so that case
                // is not counted.
                if (inputBufferIndex < 0) {
                    index4inputv1FailCount++;
                    if (index4inputv1FailCount < 500 / 4) {
                        mFirstIFrameFlag = false;
                        LogUtils.e(AppUtil.getTopStackInfo() + "2 inputBufferIndex ->" + inputBufferIndex + "FrameType->" + frameType + "FrameNo->" + curFrameNo);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are counted; the 51st resets the counter and switches playback to FFmpeg
            // decoding.
            e.printStackTrace();
            mCount++;
            if (mCount > 50) {
                mCount = 0;
                mFfmpegDecodeFlag = true;
            }
        }
        return result;
    }

    private boolean mSamsung = false;

    /**
     * Renders every output buffer that becomes ready within 10 ms of each wait onto the surface,
     * and keeps going until none is ready. While the first frame has not been acknowledged, each
     * rendered buffer sends message 24.
     */
    private void releaseOutputBuffer() {
        try {
            if (mMediaCodecv1 != null && mBufferInfov1 != null) {
                int index4releaseOutput = mMediaCodecv1.dequeueOutputBuffer(mBufferInfov1, BUFFER_TIMEOUT);
                while (index4releaseOutput >= 0) {
                    mMediaCodecv1.releaseOutputBuffer(index4releaseOutput, true);
                    index4releaseOutput = mMediaCodecv1.dequeueOutputBuffer(mBufferInfov1, BUFFER_TIMEOUT);
                    if (mFirstReceiveStreamFlag == false) {
                        Message msg = new Message();
                        msg.what = 24;
                        mVideoPlayHandler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    long mCurTime = 0;
    /**
     * Empties the queue first so old packets are not played. The flags are set before start so the
     * new thread enters its loop, and a thread that is already running is left as it is.
     */
    public void startThread() {
        cleanBuf();
        if (mPlayVideoThread == null) {
            mVideoThreadFlag = true;
            mVideoThreadExitFlag = false;
            mPlayVideoThread = new PlayVideoThread();
            mPlayVideoThread.start();
        }
    }

    /**
     * Blocks the caller, polling every 40 ms, until the play thread has released FFmpeg and set
     * its exit flag, so it must not be called from that thread. It then stops the MediaCodec
     * decoder and empties the queue even if no thread was running.
     */
    public void stopThread() {
        if (mPlayVideoThread != null) {
            mVideoThreadFlag = false;
            while (!mVideoThreadExitFlag) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mVideoThreadFlag = false;
            mVideoThreadExitFlag = true;
            mPlayVideoThread = null;
        }
        stopDecoder();
        cleanBuf();
    }

    /**
     * Makes the first inputPacket call log once.
     */
    boolean firstinput = true;
    /**
     * Returns false without queueing when mVideoDataCacheMaxNum packets (25) are already waiting,
     * so the caller learns that the packet was dropped.
     */
    public boolean inputPacket(RealPlayPacket packet) {
        if (firstinput) {
            firstinput = false;
            Log.e(TAG, "inputPacket");
        }
        mLock4VideoDataCache.lock();
        if (mVideoDataCacheSize >= mVideoDataCacheMaxNum) {
            mLock4VideoDataCache.unlock();
            return false;
        }
        mVideoDataCache.add(packet);
        mVideoDataCacheSize++;
        mLock4VideoDataCache.unlock();
        return true;
    }

    /**
     * Empties the queue and zeroes the counter together under the queue lock.
     */
    public void cleanBuf() {
        mLock4VideoDataCache.lock();
        mVideoDataCache.clear();
        mVideoDataCacheSize = 0;
        mLock4VideoDataCache.unlock();
    }

    /**
     * Writes a frame's full body to the recording while mRecordFlag is set. The file is opened at
     * the first key frame and closed again when the codec or size changes, when the time limit
     * passes, or when a write fails. Codec 2 is never recorded.
     */
    public void onRecord(int videoCodeId, int videoW, int videoH, int frameType, byte[] recordData, int recordDataLen, int framespeed) {

        if (videoCodeId == 2)
            return;

        mLock4WriteFile.lock();
        // Everything below runs under mLock4WriteFile, so setRecord cannot close the handle during
        // a write; each early return unlocks first.
        if (mRecordFlag) {
            if (mFileHandle == 0) {
                // a new file must start with a key frame
                if (frameType != 1 && frameType != 3 && frameType != 13) {
                    mLock4WriteFile.unlock();
                    return;
                }
                int channel = mChannel;

                long[] handle = new long[1];
                long curtime = System.currentTimeMillis();
                String datestring = mDateFormat.format(curtime);
                // The file name joins the prefix, channel, stream type and time stamp with
                // underscores.
                String filename = mString4Record + "_" + mChannel + "_" + mStreamType + "_" + datestring;
                // A return of 0 means success and the handle is stored. On failure the handler is
                // sent 788, and since mRecordFlag stays set, the next key frame tries again.
                int r = VideoRecordAPI.CreateFile(handle, filename, 3, channel, null, 0);
                if (r == 0) {
                    mFileHandle = handle[0];
                    mVideoCodecId4WriteFile = videoCodeId;
                    mVideoWidth4WriteFile = videoW;
                    mVideoHeight4WriteFile = videoH;
                    mCurRecordTime = curtime;
                    LogUtils.i("Create File " + filename + "succ" + mMaxRecordTime);
                } else {
                    mLock4WriteFile.unlock();
                    mVideoPlayHandler.sendEmptyMessage(788);
                    LogUtils.e(AppUtil.getTopStackInfo() + "=CreateFile failed=" + r);
                    return;
                }
            }

            // Frame types 5 and 6 skip the rollover check. For other frames, a change of codec or
            // size, or reaching the time limit, closes the file; for example, with a 300000 ms
            // limit, a file started 301 seconds ago is closed.
            if (mFileHandle != 0 && frameType != 5 && frameType != 6) {
                long curtime = System.currentTimeMillis();
                if ((mVideoCodecId4WriteFile == videoCodeId &&
                        mVideoWidth4WriteFile == videoW &&
                        mVideoHeight4WriteFile == videoH) &&
                        ((mMaxRecordTime == 0) ||
                                ((curtime - mCurRecordTime) < mMaxRecordTime))) {
                    // same stream parameters and time limit not reached: keep writing
                } else {
                    LogUtils.i("Close File codec[" + mVideoCodecId4WriteFile + ":" + videoCodeId + "] width[" +
                            mVideoWidth4WriteFile + ":" + videoW + "] height[" +
                            mVideoHeight4WriteFile + ":" + videoH + "] record time[" +
                            (curtime - mCurRecordTime) + ":" + mMaxRecordTime + "]");
                    if (mFileHandle != 0) {

                        VideoRecordAPI.DestroyFile(mFileHandle);
                        // With the handle cleared, this frame is not written, and the next key
                        // frame opens a new file, so recordings roll over instead of ending.
                        mFileHandle = 0;

                    }
                    mVideoCodecId4WriteFile = 0;
                    mVideoWidth4WriteFile = 0;
                    mVideoHeight4WriteFile = 0;
                    mCurRecordTime = 0;
                }

            }
            if (mFileHandle != 0) {
                int speed = framespeed;
                // The native writer gets the stream's frame rate, or 25 when none was given.
                speed = speed == 0 ? 25 : speed;
                int r = VideoRecordAPI.InputDataFile(mFileHandle, recordData, recordDataLen, speed);
                // A write failure closes and forgets the file; recording stays on and resumes in a
                // new file at the next key frame.
                if (r != 0) {
                    VideoRecordAPI.DestroyFile(mFileHandle);
                    mFileHandle = 0;
                    mVideoCodecId4WriteFile = 0;
                    mVideoWidth4WriteFile = 0;
                    mVideoHeight4WriteFile = 0;
                    mCurRecordTime = 0;
                    LogUtils.e(AppUtil.getTopStackInfo() + "=InputDataFile failed=" + r);
                }
            }
        }
        mLock4WriteFile.unlock();
    }

    /**
     * Handles a pending JPEG request on the play thread. It copies the cached key frame under its
     * lock, writes the capture file outside the lock, and reports 785 on success or 786 on
     * failure. It does nothing while no key frame has been cached, and the request then stays
     * pending.
     */
    public void onCaptureJpeg() {
        if (mCaptureJpegFlag) {
            int len = 0;
            mLock4RealPlayPacket.lock();
            if (mRealPlayPacket == null) {
                mLock4RealPlayPacket.unlock();
                return;
            }
            byte[] ret = Arrays.copyOf(mRealPlayPacket.getBody(), mRealPlayPacket.getBodySize());
            len = ret.length;
            mLock4RealPlayPacket.unlock();
            int channel = 0x54000000 | mChannel;
            String datestring = mDateFormat.format(System.currentTimeMillis());
            String filename = mString4Jpeg + "_" + mChannel + "_" + mStreamType + "_" + datestring;
            int r = VideoRecordAPI.CreateCaptureFile(filename, channel, ret, len);
            if (r == 0) {
                mVideoPlayHandler.sendEmptyMessage(785);
                LogUtils.i("Create JPEG File" + filename + "succ");
            } else {
                mVideoPlayHandler.sendEmptyMessage(786);
                LogUtils.e(AppUtil.getTopStackInfo() + "Create JPEG File" + filename + "failed" + "[" + r + "]" + "=ssss==" + len);
            }
            // The request is cleared after one attempt, whether it succeeded or failed.
            mCaptureJpegFlag = false;
            mString4Jpeg = "";
        }
    }

    /**
     * One-shot BMP capture: it writes the data to a temporary file, decodes it into mBmpBitmap,
     * then deletes the file. If the write fails, the bitmap stays null and the request is still
     * cleared.
     */
    public void onCaptureBmp(byte[] realData, int realDataLen) {
        mLock4WriteFile.lock();
        if (mCaptureBmpFlag) {
            int channel = 0x5c000000 | mChannel;
            String datestring = mDateFormat.format(System.currentTimeMillis());
            String filename = "temp_" + mChannel + "_" + mStreamType + "_" + datestring;
            int r = VideoRecordAPI.CreateCaptureFile(filename, channel, realData, realDataLen);
            if (r == 0) {
                mBmpBitmap = BitmapFactory.decodeFile(filename);
                VideoRecordAPI.DeleteFile(filename, 7);
            }
            mCaptureBmpFlag = false;
        }
        mLock4WriteFile.unlock();
    }

    /**
     * An instance set here is used by the play thread on the FFmpeg path and released when that
     * thread exits.
     */
    public void setFFmpegAPI(FFmpegAPI fFmpegAPI) {
        mFFmpegAPI = fFmpegAPI;
    }

    /**
     * Decide whether smart rule frames and smart result frames are parsed and redrawn; when off,
     * those frames are still dropped before decoding.
     */
    boolean mSmartRuleFlag = false;
    boolean mSmartReSultFlag = false;

    public boolean isSmartRuleFlag() {
        return mSmartRuleFlag;
    }

    public void setSmartRuleFlag(boolean smartRuleFlag) {
        mSmartRuleFlag = smartRuleFlag;
    }

    public boolean isSmartReSultFlag() {
        return mSmartReSultFlag;
    }

    public void setSmartReSultFlag(boolean smartReSultFlag) {
        mSmartReSultFlag = smartReSultFlag;
    }

    public void clearSmartView() {
        mMySmartView.clearSmartView();
    }
    public void setSmartViewVisible(int visible) {
        mMySmartView.setVisibility(visible);
    }



    /**
     * Runs UI work on the view's looper for the codes sent by this class: 24 removes the loading
     * overlay and marks the stream as received, 792 and 793 toggle the record icon, and 785 and
     * 786 report capture results. It also handles 23 and 865, which show the spinner, and 881,
     * which redraws the smart overlay.
     */
    public class VideoPlayHandler extends Handler {
        @Override
        @SuppressLint("ResourceType")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 24://移除loading图标
                    mFirstReceiveStreamFlag = true;
                    hideLoadAnimation();
                    hideLoadImage();
                    break;
                case 792:
                    showRecordImage();
                    break;
                case 793:
                    hideRecordImage();
                    break;
                case 786:
                    // In portrait the capture result is forwarded to MainActivity2; otherwise a
                    // toast is shown directly.
                    if (((MainActivity2) context).isPortrait()) {
                        ((MainActivity2) context).handleMessage(Message.obtain(null, 786));
                    } else
                        AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_failed));
                    break;
                case 785:
                    if (((MainActivity2) context).isPortrait()) {
                        ((MainActivity2) context).handleMessage(Message.obtain(null, 785));
                    } else
                        AppUtil.showToast(CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_succeed));
                    break;
                case 23:
                    showLoadAnimation();
                    // Reloads the spinner and preload image as setInitView2 does, without checking
                    // whether a channel is assigned.
                    String loadImagePath = FileUtils.getFileStoragePath() + "/preload_" + CloudEyeAPP.mDevCurUid + "_" + mChannel + ".jpg";
                    if (AppUtil.isFileExists(loadImagePath)) {
                        setLoadImage(loadImagePath);
                    } else {
                        setLoadImage(R.mipmap.no_picture);
                    }
                    break;
                case 865:
                    showLoadAnimation();
                    break;
                case 881:
                    // Limits smart overlay redraws to at most one every 100 ms, however often
                    // frames arrive.
                    if (System.currentTimeMillis() - mCurTime > 100) {
                        mMySmartView.postInvalidate();//重绘
                        mCurTime = System.currentTimeMillis();
                    }
                    break;
            }
        }
    }
}
