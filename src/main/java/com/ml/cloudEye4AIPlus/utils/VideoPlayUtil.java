/*
 * Plays a device's video stream on a SurfaceView and draws preview, loading and recording overlays
 * on the same view. Callers push RealPlayPacket objects through inputPacket into a bounded queue.
 * PlayVideoThread polls that queue, parses each packet header, feeds recording and JPEG capture,
 * then decodes with either a MediaCodec bound to the surface (Decode, startDecoder,
 * releaseOutputBuffer) or FFmpegAPI, and sleeps to pace frames. The thread does not draw; it
 * raises flags or posts message codes to VideoPlayHandler, which builds the bitmaps and starts the
 * dot animation that onDraw paints. Touch handling drags and zooms the view by calling layout on
 * it, and turns horizontal swipes into broadcasts.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.FFmpegAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A SurfaceView that is its own SurfaceHolder.Callback. surfaceCreated keeps the Surface that both
 * decoders render into and enables onDraw; surfaceDestroyed clears it. Callers are expected to set
 * the channel, the window size (setRect) and the parent size (setFatherW_H), then pair startThread
 * with stopThread.
 */
public class VideoPlayUtil extends SurfaceView implements SurfaceHolder.Callback {

    // 记录是拖拉照片模式还是放大缩小照片模式
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * Static, so every instance shares it, and each constructor reloads it. onTouchMove compares
     * the length of each drag step against it.
     */
    private static float mTouchSlop;    //系统认为手指移动的距离
    private View mView;
    /**************************************************/
    private Context mContext = null;                    //上下文Activity
    private Surface mSurface = null;                    //Surface对象
    private SurfaceHolder mSurfaceHolder = null;        //Surface持有者
    private MediaCodec mMediaCodecv1 = null;            //MediaCodec对象
    private MediaFormat mMediaFormatv1 = null;
    private MediaCodec.BufferInfo mBufferInfov1 = null;
    private PlayVideoThread mPlayVideoThread = null;    //视频播放线程
    private int mPreFrameNo = 0;                //上一帧的序号
    private int mVideoWidth = 0;                //视频宽度
    private int mVideoHeight = 0;               //视频高度
    private int mVideoCodecId = 0;              //视频编码格式
    /**
     * Count of queued packets, changed only while mLock4VideoDataCache is held. It lets
     * inputPacket enforce mVideoDataCacheMaxNum without walking the queue, and lets the thread
     * shorten its sleep once 20 or more packets are waiting.
     */
    private int mVideoDataCacheSize = 0;        //视频数据缓冲区数据量
    private int mVideoDataCacheMaxNum = 0;      //视频数据缓冲区容量
    private int mSpeed = 0;                     //解码速度
    private int mPlayNo = 0;                     //浮动面板中的通道号，播放相关操作专用
    /**
     * 0xffff marks "no channel set"; Decode and the FFmpeg path skip frames while it holds. The
     * value also goes into recording and capture file names and into the file style words passed
     * to VideoRecordAPI.
     */
    private int mChannel = 0xffff;              //通道号
    private int mStreamType = 0;                //码流类型，0表示主码流，1表示次码流
    private int mVideoCodecId4WriteFile = 0;    //写文件视频编码ID
    private int mVideoWidth4WriteFile = 0;      //写文件视频宽度
    private int mVideoHeight4WriteFile = 0;     //写文件视频高度
    private int mBorderColor = 0;               //边框颜色，0表示透明，无边框
    private int mWidth4Window = 0;              //当前窗口的宽度
    private int mHeight4Window = 0;             //当前窗口的高度
    /**
     * Set by setRecord in milliseconds from minutes, so 5 minutes gives 300000. onRecord closes
     * the file once this much time has passed since mCurRecordTime, and a new file starts at the
     * next opening frame.
     */
    private long mMaxRecordTime = 0;            //录像文件最大录像时长，0表示不分段录像
    private long mCurRecordTime = 0;            //当前录像文件的开始时间，单位是ms
    /**
     * Written by Decode, and by the playback FFmpeg path, as the packet time divided by 1000;
     * getFrameTime returns it.
     */
    private long mFrameTimeMSec = 0;            //帧时间戳，单位是ms
    private long mFileHandle = 0;               //录像文件句柄
    /**
     * MediaCodec dequeue timeouts are in microseconds, so each dequeue call in Decode and
     * releaseOutputBuffer can block for up to 10 ms.
     */
    private long BUFFER_TIMEOUT =10000;
    private boolean mPause = false;             //暂停标志
    /**
     * Both flags are volatile because stopThread writes them on the caller's thread.
     * PlayVideoThread reads the first as its loop condition and sets the second to true just
     * before it ends.
     */
    private volatile boolean mVideoThreadFlag = false;   //视频播放线程执行标志
    private volatile boolean mVideoThreadExitFlag = true;//视频播放线程是否退出标志
    /**
     * Gate for decoding. It stays false until a frame of a resumable type arrives, and it is
     * cleared again when a frame number gap is seen. The MediaCodec path and the FFmpeg path both
     * read and write it, together with mPreFrameNo.
     */
    private boolean mFirstIFrameFlag = false;   //是否收到第一个I帧的标志
    private boolean mCaptureJpegFlag = false;   //抓拍JPEG文件标志
    private boolean mCaptureBmpFlag = false;    //抓拍BMP文件标志
    private boolean mRecordFlag = false;        //录像文件标志
    private boolean mPlayAudioFlag = false;     //播放音频文件标志
    private boolean mTalkFlag = false;          //对讲标志
    /**
     * This flag, mDisableProgressBarFlag, mShowRecordBitMapFlag and mHideRecordBitMapFlag are
     * requests from callers. PlayVideoThread resets each one and posts the matching handler
     * message, so the view work runs on the handler's thread.
     */
    private boolean mEnableProgressBarFlag = false;//使能滑动条标志
    private boolean mDisableProgressBarFlag = false;//禁用滑动条标志
    /**
     * Becomes true the first time a frame is shown, which posts message 24 once to remove the
     * preview and the loading dots. setFirstReceiveStreamFlag(false) rearms it.
     */
    private boolean mFirstReceiveStreamFlag = false;
    private boolean mShowRecordBitMapFlag = false;//使能录像标签标志
    private boolean mHideRecordBitMapFlag = false;//隐藏录像标签标志

    private String mString4Jpeg = "";           //抓拍JPEG文件名称
    private String mString4Record = "";         //录像文件名称
    private ReentrantLock mLock4Surface = new ReentrantLock(true);

    private ReentrantLock mLock4WriteFile = new ReentrantLock(true);
    private ReentrantLock mLock4PreViewBitmap = new ReentrantLock(true);
    private ReentrantLock mLock4RecordBitmap = new ReentrantLock(true);

    /**
     * Packets waiting for PlayVideoThread. inputPacket fills it; the thread's poll or cleanBuf
     * empties it.
     */
    private ConcurrentLinkedQueue<RealPlayPacket> mVideoDataCache = new ConcurrentLinkedQueue<RealPlayPacket>();//视频数据缓冲区队列
    private ReentrantLock mLock4VideoDataCache = new ReentrantLock(true);  //视频数据缓冲区多线程保护锁
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");//日期对象，用于生成录像文件或抓拍图片时需要的时间串
    /**
     * Created in the field initializer, so it is bound to the Looper of the thread that constructs
     * the view. All view work requested by the playback thread runs here.
     */
    private VideoPlayHandler mVideoPlayHandler = new VideoPlayHandler();
    private Bitmap mBmpBitmap = null;           //缓存的BMP图片对象
    /**
     * The preview and record badge bitmaps are replaced and recycled by the handler and drawn by
     * onDraw, each under its own lock.
     */
    private Bitmap mPreViewBitmap = null;
    private Bitmap mRecordBitmap = null;
    private Paint mPaint = null;                //绘制边框和图片用的画笔
    /**************************************************/

    // 自定义手势
    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleGestureDetector = null;
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    /**
     * Holds 0, MODE_DRAG or MODE_ZOOM. ACTION_DOWN sets drag, a second pointer sets zoom, and
     * lifting any pointer clears it. onTouchMove and onScale act only in their own mode.
     */
    private int mMode = 0;
    private int start_Top = -1;
    private int start_Right = -1;
    private int start_Left = -1;
    private int start_Bottom = -1;
    private int mView_Width = 0;
    private int mView_Height = 0;
    private int mInitViewWidth = 0;
    private int mInitViewHeight = 0;
    private int mDistanceX = 0;
    private int mDistanceY = 0;
    private int current_x;
    private int current_y;
    private int start_x;
    private int start_y;
    private boolean mControl_Vertical = false;
    private boolean mControl_Horizal = false;
    /**
     * Double-tap step factor. Each step changes the size by getHeight()*mRatio/5, which is 6
     * percent of the current height.
     */
    private float mRatio = 0.3f;
    // 按下时的触摸位置
    float mStart_x = 0;
    float mStart_y = 0;
    private boolean mMultipointFlag = false;
    /**
     * Parent size from setFatherW_H. Dragging and zooming are skipped while mFatherView_W is below
     * the screen width, and mFatherView_H is used as the smallest allowed height.
     */
    private int mFatherView_W;
    private int mFatherView_H;
    /**************************************************/

    /**************************************************/
    private Path rotationPath; //播放旋转动画路径
    private PathMeasure pathMeasure; //帮助类
    /**
     * Each flag is 1 while its animator runs and 0 after it ends. Message 865 restarts only the
     * animators whose flag is 0.
     */
    private int  finishAnimateOne=0;
    private int  finishAnimateTwo=0;
    private int  finishAnimateThree=0;
    private int  finishAnimateFour=0;
    private int  finishAnimateFive=0;
    //标识点的当前位置,通过pathMeasure测量得到的
    private float[] mCurrentPositionOne = new float[2];
    private float[] mCurrentPositionTwo = new float[2];
    private float[] mCurrentPositionThree = new float[2];
    private float[] mCurrentPositionFour= new float[2];
    private float[] mCurrentPositionFive = new float[2];
    private ValueAnimator valueAnimatorOne=null;
    private ValueAnimator valueAnimatorTwo=null;
    private ValueAnimator valueAnimatorThree=null;
    private ValueAnimator valueAnimatorFour=null;
    private ValueAnimator valueAnimatorFive=null;
    private Paint circlePaintOne; //标识点画笔颜色
    /**
     * -1 asks onDraw to post message 865. 0 means the animators were just started and a restart
     * must be scheduled. 1 means a restart is already scheduled 1600 ms ahead.
     */
    private int currentStatus=-1;
    private boolean animateOrNot=true;
    private boolean mCircleFlag=false;
    /**
     * Start time of the loading animation. PlayVideoThread posts message 24 once the animation has
     * run for more than 7 seconds.
     */
    private long mCircleTime = 0;


    /*********************三星手机****************************/
    private boolean mSamsung = true;

    /***********************************************************/
    Dialog mDialog = null;
    /**
     * Copy of the latest frame of type 1, 3 or 13, with its 36-byte header, kept under
     * mLock4RealPlayPacket so onCaptureJpeg can write a snapshot from it.
     */
    RealPlayPacket mRealPlayPacket = null;
    private ReentrantLock mLock4RealPlayPacket = new ReentrantLock(true);
    FFmpegAPI mFFmpegAPI = null;
    int mCount = 0;
    /**
     * Once true, PlayVideoThread decodes with FFmpegAPI instead of MediaCodec. startDecoder sets
     * it when codec setup throws, and Decode sets it after more than 20 exceptions. Nothing in
     * this class sets it back to false.
     */
    boolean mFfmpegDecodeFlag = false;

    /**
     * Registers the view as its own holder callback and asks for a fixed 1920x1080 buffer as the
     * decoder's target. It then sets the defaults: a 25-packet queue, normal speed, a stopped
     * thread, the border colour and stroke paint, the screen size, and the tap and pinch
     * detectors.
     */
    public VideoPlayUtil(Context context) {
        super(context);
        LogUtils.i("1 VideoSurfaceView begin");
        mContext = context;

        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFixedSize(1920, 1080);//设置分辨率
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mVideoDataCacheMaxNum = 25;
        mVideoDataCacheSize = 0;
        mSpeed = 0;
        mPlayVideoThread = null;
        mPause = false;
        mVideoThreadFlag = false;
        mVideoThreadExitFlag = true;

        mBorderColor = this.getResources().getColor(R.color.lan_s);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);

        LogUtils.i("1 VideoSurfaceView end");

        mTouchSlop = ViewConfiguration.getTouchSlop();
        setFocusable(true);

        this.setClickable(true);
        this.setLongClickable(true);
        this.mView = this;

        mScreenHeight = ScreenUtil.getSrceenHeightv2(getContext());
        mScreenWidth = ScreenUtil.getSrceenWidth(getContext());
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new simpleScaleGestueListener());
        mGestureDetector = new GestureDetector(new simpleGestureListener());
    }

    /**
     * Same setup as the one-argument constructor; this is the constructor used when the view is
     * inflated from layout XML.
     */
    public VideoPlayUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.i("2 VideoSurfaceView begin");
        mContext = context;

        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFixedSize(1920, 1080);//设置分辨率
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mVideoDataCacheMaxNum = 25;
        mVideoDataCacheSize = 0;
        mSpeed = 0;
        mPlayVideoThread = null;
        mPause = false;
        mVideoThreadFlag = false;
        mVideoThreadExitFlag = true;

        mBorderColor = this.getResources().getColor(R.color.lan_s);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);

        LogUtils.i("2 VideoSurfaceView end");

        mTouchSlop = ViewConfiguration.getTouchSlop();
        setFocusable(true);
        this.setClickable(true);
        this.setLongClickable(true);
        this.mView = this;

        mScreenHeight = ScreenUtil.getSrceenHeightv2(getContext());
        mScreenWidth = ScreenUtil.getSrceenWidth(getContext());
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new simpleScaleGestueListener());
        mGestureDetector = new GestureDetector(new simpleGestureListener());
    }

    /**
     * Runs the view-side work on the Looper that created the view. Message codes: 785 and 786
     * toast capture results, 23 shows the preview picture and the loading dots, 24 removes them,
     * 792 and 793 show and hide the record badge, and 865 starts or restarts the dot animators.
     */
    public class VideoPlayHandler extends Handler {
        @Override
        @SuppressLint("ResourceType")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 785: {// 抓拍成功
                    String info = CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_succeed);
                    AppUtil.showToast(info);
                }
                break;

                case 786:// 抓拍失败
                    String info2 = CloudEyeAPP.getInstance().getApplicationContext().getString(R.string.capture_failed);
                    AppUtil.showToast(info2);
                    break;

                case 24:// 关闭预览图片和加载动画
                    stopAnimate();
                    // The bitmap is recycled and cleared under the same lock onDraw takes, so a
                    // draw never sees it half released. invalidate then repaints without it.
                    mLock4PreViewBitmap.lock();
                    if (mPreViewBitmap != null && !mPreViewBitmap.isRecycled()) {
                        mPreViewBitmap.recycle();
                        mPreViewBitmap = null;
                    }
                    mLock4PreViewBitmap.unlock();
                    invalidate();
                    break;
                case 23:// 显示预览图片和加载动画
                {
                    //设置预览图片
                    startAnimate();
                    // The preview picture is the file PlayVideoThread writes for this device and
                    // channel. When that file is absent or cannot be decoded, the bundled
                    // no_picture resource is shown instead.
                    String fileName = FileUtils.getFileStoragePath() + "/preload" + "_" + CloudEyeAPP.mDevCurUid +"_"+mChannel + ".jpg";
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    // 用于内存不足时，系统进行对象回收
                    options.inInputShareable = true;
                    // 同时设置才会有效
                    InputStream is = null;
                    try {
                        Bitmap bitmap;
                        if (AppUtil.isFileExists(fileName)) {
                            is = new FileInputStream(fileName);
                            bitmap = BitmapFactory.decodeStream(is, null, options);
                        } else {
                            is = CloudEyeAPP.getInstance().getResources().openRawResource(R.mipmap.no_picture);
                            bitmap = BitmapFactory.decodeStream(is, null, options);
                        }
                        // decodeStream returns null for data it cannot decode, so a corrupt
                        // preview file falls back to the bundled picture.
                        if (null == bitmap) {
                            is.close();
                            is = CloudEyeAPP.getInstance().getResources().openRawResource(R.mipmap.no_picture);
                            bitmap = BitmapFactory.decodeStream(is, null, options);
                        }
                        // A break here leaves the switch from inside the try block; the finally
                        // block still closes the stream.
                        if (bitmap == null) {
                            break;
                        }

                        // Without a window size from setRect, the scale would be zero or infinite,
                        // so no preview is made.
                        if (mWidth4Window == 0 || mHeight4Window == 0) {
                            break;
                        }
                        float width_scale = ((float) mWidth4Window) / ((float) bitmap.getWidth());
                        float height_scale = ((float) mHeight4Window) / ((float) bitmap.getHeight());
                        if (width_scale == 0 || height_scale == 0) {
                            break;
                        }

                        // Both orientations stretch the picture to the window without keeping its
                        // aspect ratio. For example, a 1920x1080 picture in a 1080x810 window
                        // scales by 0.5625 horizontally and 0.75 vertically.
                        Matrix matrix = new Matrix();
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            matrix.postScale(width_scale, height_scale);
                        } else {
                            matrix.postScale(width_scale, height_scale);
                        }

                        // Published under the lock because onDraw reads the field under the same
                        // lock.
                        mLock4PreViewBitmap.lock();
                        mPreViewBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        mLock4PreViewBitmap.unlock();

                        invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mPreViewBitmap != null && !mPreViewBitmap.isRecycled()) {
                            mPreViewBitmap.recycle();
                            mPreViewBitmap = null;
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
                case 792:// 显示录像标签
                {
                    // The badge is sized from the screen, not from its own bitmap. The full-screen
                    // scale is divided by 18 and 32, so on a 1080x1920 portrait screen the badge
                    // becomes 60x60 pixels whatever its source size. Landscape swaps the divisors.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.recordlittle);
                    float width_scale = ((float) ScreenUtil.getSrceenWidth(mContext)) / ((float) bitmap.getWidth());
                    float height_scale = ((float) ScreenUtil.getSrceenHeightv2(mContext)) / ((float) bitmap.getHeight());

                    Matrix matrix = new Matrix();
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        matrix.postScale(width_scale/18, height_scale/32);
                    } else {
                        matrix.postScale(width_scale/32, height_scale/18);
                    }

                    mLock4RecordBitmap.lock();
                    mRecordBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
                    mLock4RecordBitmap.unlock();
                    invalidate();
                    break;
                }
                case 793:// 隐藏录像标签
                    mLock4RecordBitmap.lock();
                    if (mRecordBitmap != null && !mRecordBitmap.isRecycled()) {
                        mRecordBitmap.recycle();
                        mRecordBitmap = null;
                    }
                    mLock4RecordBitmap.unlock();
                    invalidate();
                    break;
                // Starts each of the five dot animators that is not currently running, then sets
                // currentStatus to 0 so the next onDraw schedules the following round.
                case 865:// 启动加载动画
                    if (finishAnimateOne==0){
                        startAnimatorOne();
                    }
                    if (finishAnimateTwo==0){
                        startAnimatorTwo();
                    }
                    if (finishAnimateThree==0){
                        startAnimatorThree();
                    }
                    if (finishAnimateFour==0){
                        startAnimatorFour();
                    }
                    if (finishAnimateFive==0){
                        startAnimatorFive();
                    }
                    currentStatus=0;
                    break;
            }
        }
    };


    /**
     * setWillNotDraw(false) is needed because a SurfaceView skips onDraw by default; without it
     * the preview, badge, border and dots would not appear. The Surface kept here is the render
     * target for both decoders.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.i("surfaceCreate begin");
        setWillNotDraw(false);
        mSurface = surfaceHolder.getSurface();
        LogUtils.i("surfaceCreate end");
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtils.i("surfaceChanged begin");
        LogUtils.i("surfaceChanged end");
    }

    /**
     * With mSurface cleared, startDecoder refuses to build a new MediaCodec and the FFmpeg path
     * skips frames until a new surface is created.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtils.i("surfaceDestroyed begin");
        mSurface = null;
        LogUtils.i("surfaceDestroyed end");
    }

    /**
     * Draws in this order: the record badge in the bottom-right corner, the preview picture at the
     * origin, the border, then the loading dots. The badge and dots are positioned from the window
     * size set by setRect; the border uses the view's own size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画录像标签
        mLock4RecordBitmap.lock();
        // The badge sits 10 px from the right and 15 px from the bottom of the window. For
        // example, a 60x60 badge in a 1080x608 window is drawn at (1010, 533).
        if (mRecordBitmap != null) {
            canvas.drawBitmap(mRecordBitmap, mWidth4Window - mRecordBitmap.getWidth() - 10, mHeight4Window - mRecordBitmap.getHeight() - 15, mPaint);
        }
        mLock4RecordBitmap.unlock();

        //画预览图片
        mLock4PreViewBitmap.lock();
        if (mPreViewBitmap != null) {
            canvas.drawBitmap(mPreViewBitmap, 0, 0, mPaint);
        }
        mLock4PreViewBitmap.unlock();

        //画播放视频窗口的边框
        if (mBorderColor != 0) {
            // The border is a 2 px stroke inset by 2 px with 5 px corners; a colour of 0 means no
            // border is drawn.
            mPaint.setColor(mBorderColor);
            int tmp_width = this.getWidth();
            int tmp_height = this.getHeight();
            canvas.drawRoundRect(new RectF(2,2, tmp_width - 2, tmp_height - 2), 5, 5, mPaint);
        }

        //画动画
        if (mCircleFlag){
            // Rebuilds the dot path on each frame as four cubic curves through the points 40 px
            // above, right of, below and left of the window centre. It then measures the path
            // again, so pathMeasure exists before message 865 starts animators that read its
            // length.
            rotationPath.moveTo(mWidth4Window/2, mHeight4Window/2-40);
            rotationPath.cubicTo(mWidth4Window/2, mHeight4Window/2-40, mWidth4Window/2+40,mHeight4Window/2-40,mWidth4Window/2+40,mHeight4Window/2);
            rotationPath.cubicTo(mWidth4Window/2+40,mHeight4Window/2,mWidth4Window/2+40,mHeight4Window/2+40, mWidth4Window/2, mHeight4Window/2+40);
            rotationPath.cubicTo(mWidth4Window/2, mHeight4Window/2+40, mWidth4Window/2-40, mHeight4Window/2+40,mWidth4Window/2-40, mHeight4Window/2);
            rotationPath.cubicTo(mWidth4Window/2-40,mHeight4Window/2,mWidth4Window/2-40, mHeight4Window/2-40,mWidth4Window/2, mHeight4Window/2-40);
            rotationPath.close();
            pathMeasure = new PathMeasure(rotationPath, false);

            // The five dots have shrinking radii from 10 to 3. They trail each other because their
            // animators cover the same path in 800 to 1600 ms.
            canvas.drawCircle(mCurrentPositionOne[0], mCurrentPositionOne[1], 10, circlePaintOne);
            canvas.drawCircle(mCurrentPositionTwo[0], mCurrentPositionTwo[1], 9, circlePaintOne);
            canvas.drawCircle(mCurrentPositionThree[0], mCurrentPositionThree[1], 7, circlePaintOne);
            canvas.drawCircle(mCurrentPositionFour[0], mCurrentPositionFour[1], 5, circlePaintOne);
            canvas.drawCircle(mCurrentPositionFive[0], mCurrentPositionFive[1], 3, circlePaintOne);

            // First frame of an animation round: ask the handler to start the animators.
            if (currentStatus==-1){
                Message msg = new Message();
                msg.what = 865;
                mVideoPlayHandler.sendMessage(msg);
            }
            // After a start, schedule the next round 1600 ms later, the duration of the slowest
            // animator. Moving to state 1 keeps repeated draws from posting the restart more than
            // once.
            if (animateOrNot&&currentStatus==0){
                currentStatus=1;
                mVideoPlayHandler.postDelayed(runnable, 1600);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Rotates the bitmap about its own centre. The bitmap is moved so its centre sits at the
     * origin, rotated, then moved so the centre lands at (centerX + width/2, centerY + height/2).
     * For a 40x40 bitmap and (100, 100), the centre lands at (120, 120), so centerX and centerY
     * act as the unrotated top-left corner.
     */
    private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degree, float centerX, float centerY){
        //新建并初始化矩阵
        Matrix matrix = new Matrix();
        //硬编码 通过getHeight/getWidth得到位图中心
        int width = bitmap.getWidth() / 2;
        int height = bitmap.getHeight() / 2;

        matrix.postTranslate(-width, -height);
        //旋转图片
        matrix.postRotate(degree);  // 顺时针旋转degree
        //移动图片到控件中心
        matrix.postTranslate(centerX + width, centerY + height);
        //绘制
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Creates and starts the MediaCodec for a stream from one of its starting frames. CloudEyeAPI
     * parses SPS and PPS out of that frame into 512-byte buffers, which are passed as csd-0 and
     * csd-1. On success it stores the codec, size and sequencing state so Decode can detect a
     * later change. It returns false when the buffer is null, a parsed length is not positive,
     * there is no Surface, or codec setup throws.
     */
    private boolean startDecoder(int codec_id, int width, int height, byte[] buf, int data_len) {
        String mime = "";
        // Single-element arrays let the native parsers report the real lengths; they start at the
        // buffer capacity of 512.
        int[] sps_len = {512};
        int[] pps_len = {512};
        byte[] sps_buf = new byte[sps_len[0]];
        byte[] pps_buf = new byte[pps_len[0]];

        if (null == buf) return false;

        // Codecs 1, 3, 4, 8 and 9 are parsed with ParseSPS/ParsePPS and opened as video/avc. Codec
        // 2 opens as MJPEG without parsing. Codec 16 uses the HEVC parsers. Any other value opens
        // as video/mp4v-es without parsing.
        switch (codec_id) {
            case 1:/** H264编码 */
            case 8:
            case 9:
            case 4:/** MPEG-4编码 */
            case 3: { /** H263编码 */
                CloudEyeAPI.ParseSPS(buf, data_len, sps_buf, sps_len);
                CloudEyeAPI.ParsePPS(buf, data_len, pps_buf, pps_len);
                mime = "video/avc";
                break;
            }
            case 2: /** MJPEG编码 */
                mime = "video/mjpeg";
                break;
            case 16:
                CloudEyeAPI.ParseSPS4HEVC(buf, data_len, sps_buf, sps_len);
                CloudEyeAPI.ParsePPS4HEVC(buf, data_len, pps_buf, pps_len);
                mime = "video/hevc";
                break;
            default:
                mime = "video/mp4v-es";
                break;
        }

        // A parser that finds no parameter set reports a length of 0 or less, and then the decoder
        // is not created.
        if ((sps_len[0] <= 0) || (pps_len[0] <= 0)) {
            LogUtils.e(AppUtil.getTopStackInfo() + "sps invalid[" + sps_len[0] + "] pps invalid[" + pps_len[0] + "]");
            return false;
        }

        // Trims the buffers to the parsed lengths so only parameter-set bytes reach the codec.
        byte[] sps_nal = Arrays.copyOfRange(sps_buf, 0, sps_len[0]);
        byte[] pps_nal = Arrays.copyOfRange(pps_buf, 0, pps_len[0]);

        LogUtils.i("codec->" + codec_id + "sps_nal len->" + sps_len[0] + " pps_nal len->" + pps_len[0] + " width->" + width + " height->" + height );

        if (null == mSurface) {
            LogUtils.e(AppUtil.getTopStackInfo() + "mSurface Invalid");
            return false;
        }

        try {
            mBufferInfov1 = new MediaCodec.BufferInfo();
            mMediaCodecv1 = MediaCodec.createDecoderByType(mime);
            mMediaFormatv1 = MediaFormat.createVideoFormat(mime, width, height);
            // Codec-specific data is attached for every mime type unless AppUtil.isSamsung() is
            // true, in which case only video/avc gets it. Every branch that attaches it also
            // clears mSamsung.
            if(!AppUtil.isSamsung()){
                mSamsung = false;
                mMediaFormatv1.setByteBuffer("csd-0", ByteBuffer.wrap(sps_nal));
                mMediaFormatv1.setByteBuffer("csd-1", ByteBuffer.wrap(pps_nal));
            }else {
                if(mime.equalsIgnoreCase("video/avc")){
                    mSamsung = false;
                    mMediaFormatv1.setByteBuffer("csd-0", ByteBuffer.wrap(sps_nal));
                    mMediaFormatv1.setByteBuffer("csd-1", ByteBuffer.wrap(pps_nal));
                }
            }
            // Maximum width and height are set to the stream size. The decoder is bound to
            // mSurface, so output buffers released with render set to true appear on screen.
            mMediaFormatv1.setInteger(MediaFormat.KEY_MAX_HEIGHT, height);
            mMediaFormatv1.setInteger(MediaFormat.KEY_MAX_WIDTH, width);
            mMediaFormatv1.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            mMediaFormatv1.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mMediaFormatv1.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            mMediaCodecv1.configure(mMediaFormatv1, mSurface, null, 0);
            mMediaCodecv1.start();
            // Resets sequencing so the next frame is treated as a fresh start, and stores the size
            // and codec that Decode compares against.
            mPreFrameNo = 0;
            mVideoWidth = width;
            mVideoHeight = height;
            mVideoCodecId = codec_id;
            mFirstIFrameFlag = false;
            LogUtils.i("codec->" + codec_id + "sps_nal len->" + sps_len[0] + " pps_nal len->" + pps_len[0] + " width->" + mVideoWidth + " height->" + mVideoHeight );
            return true;
        } catch (Exception e) {
            LogUtils.e(AppUtil.getTopStackInfo() + "catch error" + e);
            mFfmpegDecodeFlag = true;
            e.printStackTrace();
            LogUtils.e(AppUtil.getTopStackInfo() + "Unknown Error");
            return false;
        }
    }

    /**
     * Releases the codec and resets all stream state, so the next key frame creates a new decoder.
     * An IllegalStateException from stop is logged, and the codec is still released.
     */
    private boolean stopDecoder() {
        if (null != mMediaCodecv1) {
            try {
                mMediaCodecv1.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaCodecv1.release();
            mMediaCodecv1 = null;
        }

        mPreFrameNo = 0;
        // mPause and mSpeed are cleared too, so a rebuilt stream plays unpaused at normal speed.
        mSpeed = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoCodecId = 0;
        mPause = false;
        mFirstIFrameFlag = false;

        return true;
    }

    /**
     * Feeds one frame, without its 36-byte header, to MediaCodec and renders any finished output.
     * Frame types 1, 3 and 13 can create the codec; those types plus 17 and 19 can resume decoding
     * after a gap. It returns false when the frame is dropped, which makes PlayVideoThread skip
     * its pacing sleep. Exceptions are counted and the method still returns true.
     */
    private boolean Decode(int codec_id, int width, int height, byte[] data_buf, int data_len, int current_frame_no, int frame_type, long ptime) {
        boolean ret = true;
        try {
            // Codec 0 or the unset channel 0xffff means there is nothing to decode yet.
            if (codec_id == 0 || getChannel() == 0xffff) return false;
            // The running MediaCodec was configured for one codec and size. A change releases it,
            // and the code below rebuilds it from this frame if the frame's type allows.
            if (mVideoCodecId != codec_id || mVideoWidth != width || mVideoHeight != height) {
                LogUtils.e(AppUtil.getTopStackInfo() + "videocode["+mVideoCodecId+":"+codec_id+"] width["+mVideoWidth+":"+width+"]height["+mVideoHeight+":"+height+"]frametype["+frame_type+"]");
                stopDecoder();
            }
            if (null == mMediaCodecv1) {
                if ((frame_type == 1) || (frame_type == 3) || (frame_type == 13)) {
                    if (!startDecoder(codec_id, width, height, data_buf, data_len)) {
                        return false;
                    }
                } else {
                    LogUtils.e(AppUtil.getTopStackInfo() + "MediaCodecv1["+mMediaCodecv1+"]  invalid");
                    return false;
                }
            }
            // Until a resumable frame arrives, other frames are dropped. Their output is still
            // drained, so frames already inside the codec reach the screen.
            if (!mFirstIFrameFlag) {
                if ((frame_type != 1) && (frame_type != 3) && (frame_type != 13) && (frame_type != 17) && (frame_type != 19)) {
                    releaseOutputBuffer();
                    return false;
                }
                mPreFrameNo = current_frame_no;
                mFirstIFrameFlag = true;
            }
            // Frame numbers must be consecutive. With mPreFrameNo at 100, frame 101 passes. Frame
            // 103 of a non-resumable type clears mFirstIFrameFlag and is dropped, so decoding
            // waits for the next resumable frame. A resumable type restarts the sequence at its
            // own number.
            if (((mPreFrameNo & 0xffffffff) + 1) != (current_frame_no & 0xffffffff)) {
                if ((frame_type != 1) && (frame_type != 3) && (frame_type != 13) && (frame_type != 17) && (frame_type != 19)) {
                    mFirstIFrameFlag = false;
                    releaseOutputBuffer();
                    LogUtils.i(AppUtil.getTopStackInfo() + "PreFrameNo["+mPreFrameNo+"]CurFrameNo["+current_frame_no+"] error==fratype=" + frame_type);
                    return false;
                } else {
                    mFirstIFrameFlag = true;
                }
            }
            // ptime is the packet time built by PlayVideoThread; dividing it by 1000 gives the
            // value getFrameTime reports.
            mPreFrameNo = current_frame_no;
            setFrameTime(ptime/1000);

            if (mFirstIFrameFlag) {
                int inputBufferIndex = 0;
                if (null != mMediaCodecv1) {
                    // Waits up to BUFFER_TIMEOUT for a free input buffer. A negative index means
                    // none was free, and the frame is lost.
                    inputBufferIndex = mMediaCodecv1.dequeueInputBuffer(BUFFER_TIMEOUT);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer byteBuffer;
                        // getInputBuffer exists from API 21; older releases index into the
                        // getInputBuffers array.
                        if (Build.VERSION.SDK_INT >= 21) {
                            byteBuffer = mMediaCodecv1.getInputBuffer(inputBufferIndex);
                        } else {
                            ByteBuffer[] inputBuffers = mMediaCodecv1.getInputBuffers();
                            byteBuffer = inputBuffers[inputBufferIndex];
                        }
                        if (byteBuffer != null) {
                            byteBuffer.clear();
                            byteBuffer.put(data_buf, 0, data_len);

                            // With mSamsung set, no codec-specific data was configured, so
                            // parameter sets must arrive in-band. The low four bits of byte 4 are
                            // read as the NAL unit type: types 7 and 8 are queued with
                            // BUFFER_FLAG_CODEC_CONFIG, type 5 with BUFFER_FLAG_KEY_FRAME, and
                            // everything else with no flag.
                            if(mSamsung){
                                byte pictureType = (byte) (data_buf[4] & 0x0F);// 低4bit表示nal_unit_type
                                if(pictureType==7  || (pictureType==8)){
                                    mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, data_len, ptime, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                }else if (pictureType==5) { // I帧关键帧
                                    mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, data_len, ptime, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                }else {
                                    mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, data_len, ptime, 0);// 非关键帧
                                }
                            }else {
                                mMediaCodecv1.queueInputBuffer(inputBufferIndex, 0, data_len, ptime, 0);
                            }
                        }
                    }
                    // Output is drained after every queued input, so decoded frames are shown at
                    // the pace the thread feeds input.
                    releaseOutputBuffer();
                }

                // No input buffer was available. Sync is dropped so the stream resumes at the next
                // resumable frame instead of decoding with a frame left out.
                if (inputBufferIndex < 0) {
                    mFirstIFrameFlag = false;
                    LogUtils.e(AppUtil.getTopStackInfo() + "2 inputBufferIndex ->" + inputBufferIndex + "FrameType->"+frame_type+"FrameNo->"+current_frame_no);
                }
            }
        } catch (Exception e) {
            // A single exception only drops this frame. After more than 20, the counter resets and
            // the thread switches to FFmpeg decoding.
            e.printStackTrace();
            mCount++;
            if(mCount > 20){
                mFfmpegDecodeFlag = true;
                mCount = 0;
            }
        }
        return ret;
    }
    /**
     * Renders to the surface every output buffer the codec has ready. It waits up to
     * BUFFER_TIMEOUT for the first buffer and for each following one, so a call can take 10 ms
     * even when nothing is ready. After the first rendered frame it posts message 24 once to
     * remove the preview and the dots. Errors are logged and ignored.
     */
    private void releaseOutputBuffer() {
        try {
            if ((null != mMediaCodecv1) && (null != mBufferInfov1)) {
                int outputBufferIndex = mMediaCodecv1.dequeueOutputBuffer(mBufferInfov1, BUFFER_TIMEOUT);
                while (outputBufferIndex >= 0) {
                    mMediaCodecv1.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = mMediaCodecv1.dequeueOutputBuffer(mBufferInfov1, BUFFER_TIMEOUT);
                    if(!mFirstReceiveStreamFlag){
                        mFirstReceiveStreamFlag = true;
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

    /**
     * Empties stale packets, then starts the playback thread if none exists. Calling it while a
     * thread runs only clears the queue.
     */
    public void startThread() {
        cleanBuf();
        if (null == mPlayVideoThread) {
            mVideoThreadFlag = true;
            mVideoThreadExitFlag = false;
            mPlayVideoThread = new PlayVideoThread();
            mPlayVideoThread.start();
        }
    }

    /**
     * Blocks the caller, checking every 40 ms, until PlayVideoThread sets mVideoThreadExitFlag, so
     * MediaCodec is released only after the thread has stopped using it. It then releases the
     * codec and empties the queue. FFmpegAPI is released by the thread itself as it exits.
     */
    public void stopThread() {
        if (null != mPlayVideoThread) {
            mVideoThreadFlag = false;
            while (mVideoThreadExitFlag == false) {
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
     * Producer side, never blocks. It returns false and keeps nothing when 25 packets are already
     * queued, leaving the caller to decide whether to drop or retry.
     */
    public boolean inputPacket(RealPlayPacket packet) {
        mLock4VideoDataCache.lock();
        if (mVideoDataCacheSize >= mVideoDataCacheMaxNum) {
            mLock4VideoDataCache.unlock();
            return false;
        } else {
            mVideoDataCache.add(packet);
            mVideoDataCacheSize++;
        }

        mLock4VideoDataCache.unlock();
        return true;
    }

    /**
     * Drops every queued packet and resets the counter under the same lock, so inputPacket's bound
     * stays accurate.
     */
    public void cleanBuf() {
        mLock4VideoDataCache.lock();
        mVideoDataCache.clear();
        mVideoDataCacheSize = 0;
        mLock4VideoDataCache.unlock();
    }

    /**
     * Writes frames into the current recording file through VideoRecordAPI while mRecordFlag is
     * set. A file opens only on frame types 1, 3 or 13. It closes when the codec or size changes,
     * or when mMaxRecordTime has elapsed (checked on all frame types except 5 and 6); the next
     * opening frame then starts a new file. Codec 2 is not recorded. All of this runs under
     * mLock4WriteFile, which setRecord also takes.
     */
    public void onRecord(int codec_id, int width, int height, int frame_type, byte[] data_buf, int data_len, int frame_rate) {
        if (codec_id == 2) return;
        mLock4WriteFile.lock();
        if (mRecordFlag) {
            if (mFileHandle == 0) {
                if ((frame_type != 1) && (frame_type != 3) && (frame_type != 13)) {
                    mLock4WriteFile.unlock();
                    return;
                }
                int file_styie = mChannel;
                long[] file_handle = new long[1];
                long cur_time = System.currentTimeMillis();

                // The name is the caller's prefix, channel and stream type, followed by the
                // 14-digit local time from mDateFormat.
                String file_name = mString4Record + "_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(cur_time);
                int ret = VideoRecordAPI.CreateFile(file_handle, file_name, 3, file_styie, null, 0);
                // On failure nothing is opened and message 788 is posted; the next opening frame
                // tries again.
                if (0 != ret) {
                    mLock4WriteFile.unlock();
                    mVideoPlayHandler.sendEmptyMessage(788);
                    LogUtils.e(AppUtil.getTopStackInfo() + "=CreateFile failed=" + ret);
                    return;
                }

                mFileHandle = file_handle[0];
                mVideoCodecId4WriteFile = codec_id;
                mVideoWidth4WriteFile = width;
                mVideoHeight4WriteFile = height;
                mCurRecordTime = cur_time;

                LogUtils.i("Create File " + file_name  + "succ" + mMaxRecordTime);
            }
            long cur_time = System.currentTimeMillis();
            long record_time = cur_time - mCurRecordTime;
            if (mFileHandle != 0) {
                if ((frame_type != 5) && (frame_type != 6)) {
                    // A frame that triggers a close is not written, because mFileHandle is 0 by
                    // the time the write step checks it.
                    if ((mVideoCodecId4WriteFile != codec_id) || (mVideoWidth4WriteFile != width) || (mVideoHeight4WriteFile != height) || ((mMaxRecordTime != 0) && (record_time >= mMaxRecordTime))) {
                        LogUtils.i("Close File codec[" + mVideoCodecId4WriteFile + ":" + codec_id + "] width["+ mVideoWidth4WriteFile+":" + width + "] height["+ mVideoHeight4WriteFile + ":"+height + "] record time[" + record_time + ":" + mMaxRecordTime + "]");
                        if (mFileHandle != 0) {
                            VideoRecordAPI.DestroyFile(mFileHandle);
                            mFileHandle = 0;
                        }
                        mVideoCodecId4WriteFile = 0;
                        mVideoWidth4WriteFile = 0;
                        mVideoHeight4WriteFile = 0;
                        mCurRecordTime = 0;
                    }
                }
            }
            if (mFileHandle != 0) {
                // A header without a frame rate is written as 25 fps.
                if (frame_rate == 0) {
                    frame_rate = 25;
                }
                int ret = VideoRecordAPI.InputDataFile(mFileHandle, data_buf, data_len, frame_rate);
                // A write error closes the file. Because mRecordFlag stays set, recording resumes
                // in a new file at the next opening frame.
                if (0 != ret) {
                    VideoRecordAPI.DestroyFile(mFileHandle);
                    mFileHandle = 0;
                    mVideoCodecId4WriteFile = 0;
                    mVideoWidth4WriteFile = 0;
                    mVideoHeight4WriteFile = 0;
                    mCurRecordTime = 0;

                    LogUtils.e(AppUtil.getTopStackInfo() + "=InputDataFile failed=" + ret);
                }
            }
        }
        mLock4WriteFile.unlock();
    }

    /**
     * Called by PlayVideoThread on every frame. When a capture was requested, it writes
     * mRealPlayPacket, which the thread refreshes only after this call, so the snapshot comes from
     * an earlier starting frame. The body is copied under the lock so the thread can replace it
     * while the file is written. The result is toasted through message 785 or 786, and the request
     * is cleared either way.
     */
    public void onCaptureJpeg() {
        int ret = 0;
        if (mCaptureJpegFlag) {
            mLock4RealPlayPacket.lock();
            // No starting frame has been stored yet, so the request stays pending and is retried
            // on the next frame.
            if(mRealPlayPacket == null){
                mLock4RealPlayPacket.unlock();
                return;
            }
            byte[] data_buf = Arrays.copyOf(mRealPlayPacket.getBody(),mRealPlayPacket.getBodySize());
            int data_len = data_buf.length;
            mLock4RealPlayPacket.unlock();

            int file_styie = 0x54000000 | mChannel;
            long cur_time = System.currentTimeMillis();
            String file_name = mString4Jpeg + "_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(cur_time);
            ret = VideoRecordAPI.CreateCaptureFile(file_name, file_styie, data_buf, data_len);
            if (0 == ret) {
                mVideoPlayHandler.sendEmptyMessage(785);
                LogUtils.i("Create JPEG File" + file_name  + "succ");
            } else {
                mVideoPlayHandler.sendEmptyMessage(786);
                LogUtils.e(AppUtil.getTopStackInfo() + "Create JPEG File" + file_name  + "failed[" + ret + "]=ssss==" + data_len);
            }
            mCaptureJpegFlag = false;
            mString4Jpeg = "";
        }
    }

    /**
     * When a bitmap was requested, the given frame is written to a temporary capture file, decoded
     * into mBmpBitmap for getBmpBitmap, and the file is deleted. A failed write leaves mBmpBitmap
     * null. The request flag is cleared either way.
     */
    public void onCaptureBmp(byte[] data_buf, int data_len) {

        mLock4WriteFile.lock();
        if (mCaptureBmpFlag) {
            int file_styie = 0x5c000000 | mChannel;
            long cur_time = System.currentTimeMillis();
            String file_name = "temp" + "_" + mChannel + "_" + mStreamType + "_" + mDateFormat.format(cur_time);
            int ret = VideoRecordAPI.CreateCaptureFile(file_name, file_styie, data_buf, data_len);
            if (0 == ret) {
                mBmpBitmap = BitmapFactory.decodeFile(file_name);
                VideoRecordAPI.DeleteFile(file_name, 7);
            }
            mCaptureBmpFlag = false;
        }

        mLock4WriteFile.unlock();
    }

    public void setPlayNo(int playno) {
        mPlayNo = playno;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    /**
     * PlayVideoThread checks this every 10 ms and takes no packets while paused, so the queue
     * fills and inputPacket starts refusing after 25.
     */
    public void setPause(boolean pause) {
        mPause = pause;
    }

    public void setFrameTime(long frame_time) {
        mFrameTimeMSec = frame_time;
    }

    /**
     * Only arms the request; onCaptureJpeg carries it out on the playback thread at the next
     * frame.
     */
    public void setCaptureJpeg(boolean enable, String file_name) {
        mLock4WriteFile.lock();
        mCaptureJpegFlag = enable;
        mString4Jpeg = file_name;
        mLock4WriteFile.unlock();
    }

    /**
     * Any open file is closed first, so every call ends the current segment. With enable true, the
     * next opening frame starts a new file named from file_name. A max_minutes of 0 turns segment
     * splitting off.
     */
    public void setRecord(boolean enable, String  file_name, int max_minutes) {
        mLock4WriteFile.lock();
        if (mFileHandle != 0 )  {
            VideoRecordAPI.DestroyFile(mFileHandle);
            mFileHandle = 0 ;
        }

        mVideoCodecId4WriteFile = 0;
        mVideoWidth4WriteFile = 0;
        mVideoHeight4WriteFile = 0;
        mRecordFlag = enable;
        mString4Record = file_name;
        mMaxRecordTime = max_minutes*60*1000;
        mCurRecordTime = 0;
        mLock4WriteFile.unlock();
    }

    /**
     * Clears the previous bitmap, so getBmpBitmap returns null until onCaptureBmp succeeds.
     */
    public void setCaptureBmp(boolean enable) {
        mLock4WriteFile.lock();
        mCaptureBmpFlag = enable;
        mBmpBitmap = null;
        mLock4WriteFile.unlock();
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public void setStreamType(int stream_type) {
        mStreamType = stream_type;
    }

    public void setPlayAudio(boolean enable) {
        mPlayAudioFlag = enable;
    }

    public void setTalk(boolean talk) {
        mTalkFlag = talk;
    }

    public int getPlayNo() {
        return mPlayNo;
    }

    public long getFrameTime() {
        return mFrameTimeMSec;
    }

    public Bitmap getBmpBitmap() {
        mLock4WriteFile.lock();
        Bitmap bitmap = mBmpBitmap;
        mLock4WriteFile.unlock();
        return bitmap;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public boolean getPlayAudio() {
        return mPlayAudioFlag;
    }

    public boolean getTalk() {
        return mTalkFlag;
    }

    public boolean isRecord() {
        return mRecordFlag;
    }

    public void setBorderColor(int border_color) {
        mBorderColor = border_color;
        this.invalidate();
        this.requestLayout();
    }
    /**
     * Window size used to scale the preview picture, place the record badge and centre the loading
     * dots; until it is set, message 23 builds no preview.
     */
    public void setRect(int width, int height) {
        mWidth4Window = width;
        mHeight4Window = height;
    }

    public void setEnableProgressBarFlag(boolean enable_progressbar_flag) {
        mEnableProgressBarFlag = enable_progressbar_flag;
    }

    public void setDisableProgressBarFlag(boolean disable_progressbar_flag) {
        mDisableProgressBarFlag = disable_progressbar_flag;
    }

    /**
     * Passing false lets the next rendered frame post message 24 again to remove the preview.
     */
    public void setFirstReceiveStreamFlag(boolean first_receive_stream_flag) {
        mFirstReceiveStreamFlag= first_receive_stream_flag;
    }


    public void setShowRecordBitMapFlag(boolean show_record_bitmap_flag) {
        mShowRecordBitMapFlag= show_record_bitmap_flag;
    }

    public void setHideRecordBitMapFlag(boolean hide_record_bitmap_flag) {
        mHideRecordBitMapFlag= hide_record_bitmap_flag;
    }

    /**
     * Consumer loop for the packet queue. Each pass honours pause, turns request flags into
     * handler messages, and polls one packet, sleeping 10 ms when the queue is empty. It then
     * parses the header by type, records and captures, decodes, and sleeps to keep the frame
     * interval. On exit it releases FFmpegAPI and sets mVideoThreadExitFlag, which stopThread
     * waits for.
     */
    public class PlayVideoThread extends Thread {

        @Override
        public void run() {
            super.run();
            // These locals carry state across packets: pre_frame_no and pre_timestamp hold the
            // previous frame for pacing, and lCapturePictureStartTime holds the time of the last
            // preview snapshot.
            short codec_id = 0;
            int type = 0;
            long lCapturePictureStartTime = System.currentTimeMillis();
            int play_info = 0;
            int current_frame_no = 0;
            long current_pts = 0;
            long current_timestamp = 0;
            short width = 0;
            short height = 0;
            int subtype = 0;
            int frame_rate = 0;
            int pre_frame_no = 0;
            long pre_timestamp = 0;

            while (mVideoThreadFlag) {
                if (mPause) {//手动控制暂停
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Each request flag is reset before its message is posted, so a request is handled
                // once.
                if (mEnableProgressBarFlag) {
                    mEnableProgressBarFlag = false;
                    Message msg = new Message();
                    msg.what = 23;
                    mVideoPlayHandler.sendMessage(msg);
                }

                // 加载动画超过7秒也关闭
                if (mDisableProgressBarFlag || (mCircleFlag && (System.currentTimeMillis() - mCircleTime) > 7000)) {
                    // While the dots keep running past 7 seconds, every pass posts message 24
                    // until the handler's stopAnimate clears mCircleFlag.
                    mDisableProgressBarFlag = false;
                    Message msg = new Message();
                    msg.what = 24;
                    mVideoPlayHandler.sendMessage(msg);
                }

                if (mShowRecordBitMapFlag){
                    mShowRecordBitMapFlag = false;
                    Message msg = new Message();
                    msg.what = 792;
                    mVideoPlayHandler.sendMessage(msg);
                }

                if (mHideRecordBitMapFlag){
                    mHideRecordBitMapFlag = false;
                    Message msg = new Message();
                    msg.what = 793;
                    mVideoPlayHandler.sendMessage(msg);
                }

                long lCurTime = System.currentTimeMillis();
                //从缓冲区取出预处理
                mLock4VideoDataCache.lock();
                // The poll and the counter update happen under one lock so the count matches the
                // queue; the floor keeps the counter from going below 0.
                RealPlayPacket mPacket = mVideoDataCache.poll();
                if (mPacket != null) {
                    mVideoDataCacheSize--;
                    if (mVideoDataCacheSize < 0) mVideoDataCacheSize = 0;
                }
                mLock4VideoDataCache.unlock();
                if (mPacket == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                //开始处理帧数据
                byte[] packet_data = mPacket.getBody();
                int data_len = mPacket.getBodySize();
                byte[] header_data = mPacket.getHeader();
                // Skipped without pacing: packets with no body, a header too short for the type
                // field, a body shorter than the 36-byte frame header, or a size larger than the
                // array.
                if (packet_data == null || header_data == null || header_data.length < 4
                        || data_len < 36 || data_len > packet_data.length) {
                    continue;
                }

                // Output room for FilterH264: the input size plus another 36 bytes.
                byte[] out_buf = new byte[data_len + 36];
                int[] out_len = new int[1];

                // The 16-bit value at header offset 2 selects the layout. Type 2 carries only a
                // codec id. Types 1 and 4 carry frames with the same fields, placed 4 bytes
                // further on in type 4. Only type 4 uses mSpeed to skip frames.
                type = DataConvertUtil.byteArray2Short(header_data, 2);
                if (type == 2) {
                    if (header_data.length >= 7) {
                        codec_id = DataConvertUtil.byteArray2Short(header_data, 4);
                        DataConvertUtil.byteArray2Short(header_data, 5);
                    }
                    continue;
                } else if (type == 1) {
                    // Headers shorter than 19 bytes cannot hold the fields read below.
                    if (header_data.length < 19) {
                        continue;
                    }
                    // Type 1 header fields: frame type at 5, seconds at 7, the second time part at
                    // 11, width at 15, height at 17, and frame rate at 27 when the header has at
                    // least 31 bytes. The 36-byte frame header in the body holds the frame number
                    // at 8, the codec or subtype byte at 28 and a timestamp at 32.
                    play_info = DataConvertUtil.byteArray2Short(header_data, 5);
                    long imSec = DataConvertUtil.byteArray2Int(header_data, 7);
                    long imMSec = DataConvertUtil.byteArray2Int(header_data, 11);
                    width = DataConvertUtil.byteArray2Short(header_data, 15);
                    height = DataConvertUtil.byteArray2Short(header_data, 17);
                    subtype = DataConvertUtil.byteArray2Byte(packet_data, 28);
                    current_timestamp = DataConvertUtil.byteArray2Int(packet_data, 32);

                    if (header_data.length >= 31) {
                        frame_rate = DataConvertUtil.byteArray2Short(header_data, 27);
                    }

                    // 去掉36字节帧头后的码流数据
                    byte[] frame_buf;
                    // For device type 8, frames of types 1, 3 or 13 with subtype 1, 3, 4, 8 or 9
                    // go through VideoRecordAPI.FilterH264 first; every other case uses the packet
                    // as received. Each branch reads the frame number and codec from the frame
                    // header, strips the 36 bytes for decoding, and records the full packet.
                    if(CloudEyeAPP.mDevType != 8) {
                        current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                        codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                        frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                        onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                    }else {
                        if((subtype==1) || (subtype==3) || (subtype==4) || (subtype==8) || (subtype==9)){
                            if((play_info!= 1)&& (play_info!=3) && (play_info!=13)){
                                current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                                codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                                frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                                onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                            }else {
                                int ret = VideoRecordAPI.FilterH264(packet_data, data_len, out_buf, out_buf.length, out_len);
                                /** Loacl Record */
                                if(ret == 0 && out_len[0] >= 36 && out_len[0] <= out_buf.length){
                                    // The filtered output replaces the packet for decoding,
                                    // recording and the stored snapshot frame, provided it kept at
                                    // least the 36-byte header and fits in out_buf.
                                    data_len = out_len[0];
                                    packet_data = out_buf;
                                    current_frame_no = DataConvertUtil.byteArray2Int(out_buf, 8);
                                    codec_id = DataConvertUtil.byteArray2Byte(out_buf, 28);
                                    frame_buf = Arrays.copyOfRange(out_buf, 36, data_len);
                                    onRecord(codec_id, width, height, play_info, out_buf, data_len, frame_rate);
                                }else {
                                    current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                                    codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                                    frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                                    onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                                }
                            }
                        }else {
                            current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                            codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                            frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                            onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                        }
                    }
                    // The timestamp is seconds * 1,000,000 plus the second field; for example, 12
                    // and 500 give 12000500. Decode hands it to MediaCodec and divides it by 1000
                    // for getFrameTime.
                    current_pts = imSec * 1000 * 1000;
                    current_pts += imMSec;
                    //保存图像流数据
                    onCaptureJpeg();
                    /** Load Preload Picture */
                    if((play_info == 1) || (play_info == 3) || (play_info == 13)){
                        // Frames of types 1, 3 and 13 are kept for JPEG capture. While not
                        // recording, they are also written as this channel's preview picture at
                        // most once every 10 seconds; message 23 shows that picture next time.
                        mLock4RealPlayPacket.lock();
                        if(mRealPlayPacket == null){
                            mRealPlayPacket = new RealPlayPacket();
                        }
                        mRealPlayPacket.setBody(packet_data, data_len);
                        mLock4RealPlayPacket.unlock();
                        /** 拷贝视屏数据存在本地 */
                        if((System.currentTimeMillis()-lCapturePictureStartTime>10*1000) && !mRecordFlag){
                            lCapturePictureStartTime = System.currentTimeMillis();
                            int file_styie = 0x54000000 | mChannel;
                            String file_name = FileUtils.getFileStoragePath() + "/preload"+ "_" + CloudEyeAPP.mDevCurUid + "_" + mChannel +  ".jpg";
                            VideoRecordAPI.CreateCaptureFilev2(file_name, file_styie, packet_data, data_len);
                        }
                    }

                    //解码处理数据
                    if (!CloudEyeAPP.mFfmpegDecodeFlag && !mFfmpegDecodeFlag && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)){
                        // MediaCodec is used from Android M on, as long as neither this view's nor
                        // the app-wide FFmpeg flag is set. A dropped frame skips pacing.
                        if(!Decode(codec_id, width, height, frame_buf, data_len - 36, current_frame_no, play_info, current_pts)){
                            continue;
                        }
                    }else{
                        // The first FFmpeg frame only creates the decoder, with mode 1 for codec
                        // 16 and 0 otherwise, and is skipped itself; decoding starts with the next
                        // packet.
                        if (mFFmpegAPI == null){
                            LogUtils.e("=startFfmpeg==");
                            boolean INCODE = false;
                            if (codec_id ==1 || codec_id ==3 || codec_id ==4 || codec_id ==8 || codec_id ==9)
                                INCODE = false;
                            else if (codec_id ==16)
                                INCODE = true;
                            mFFmpegAPI = new FFmpegAPI(INCODE ? 1 : 0);
                            continue;
                        }else {
                            // Applies the same rules as Decode: a valid codec, channel and
                            // surface, a resumable frame to start, and consecutive frame numbers.
                            // It shares mFirstIFrameFlag and mPreFrameNo with that path.
                            if ((codec_id != 0) && (getChannel() != 0xffff) && (mSurface != null)) {
                                //第一帧必须是I帧
                                if (mFirstIFrameFlag == false) {
                                    if ((play_info != 1) && (play_info != 3) && (play_info != 13) && (play_info != 17) && (play_info != 19))
                                        continue;
                                    mPreFrameNo = current_frame_no;
                                    mFirstIFrameFlag = true;
                                }
                                if (((mPreFrameNo & 0xffffffff) + 1) != (current_frame_no & 0xffffffff)) {
                                    if ((play_info != 1) && (play_info != 3) && (play_info != 13) && (play_info != 17) && (play_info != 19)) {
                                        mFirstIFrameFlag = false;
                                        continue;
                                    } else {
                                        mFirstIFrameFlag = true;
                                    }
                                }
                                //记录当前帧和上一帧的顺序号
                                mPreFrameNo = current_frame_no;
                                if (mFFmpegAPI != null) {
                                    // A non-zero result drops the frame without pacing.
                                    int ret = mFFmpegAPI.decodeStream(frame_buf, frame_buf.length, codec_id, mSurface, width, height);
                                    if (0 != ret) {
                                        continue;
                                    }
                                }
                                // There is no output drain on this path, so the first decoded
                                // resumable frame is what posts message 24.
                                if (!mFirstReceiveStreamFlag && ((play_info == 1) || (play_info == 3) || (play_info == 13) || (play_info == 17) || (play_info == 19))) {
                                    mFirstReceiveStreamFlag = true;
                                    Message msg = new Message();
                                    msg.what = 24;
                                    mVideoPlayHandler.sendMessage(msg);
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                } else if (type == 4) {//解码拼包的视频数据
                    // Type 4 header fields: frame type at 9, seconds at 11, the second time part
                    // at 15, width at 19, height at 21, and frame rate at 31 when the header has
                    // at least 35 bytes. The body is parsed as for type 1.
                    if (header_data.length < 23) {
                        continue;
                    }
                    //从数据头解析出时间戳等间隔信息
                    play_info = DataConvertUtil.byteArray2Short(header_data, 9);
                    long imSec = DataConvertUtil.byteArray2Int(header_data, 11);
                    long imMSec = DataConvertUtil.byteArray2Int(header_data, 15);
                    width = DataConvertUtil.byteArray2Short(header_data, 19);
                    height = DataConvertUtil.byteArray2Short(header_data, 21);
                    subtype = DataConvertUtil.byteArray2Byte(packet_data, 28);
                    current_timestamp = DataConvertUtil.byteArray2Int(packet_data, 32);
                    if (header_data.length >= 35) {
                        frame_rate = DataConvertUtil.byteArray2Short(header_data, 31);
                    }

                    // 去掉36字节帧头后的码流数据
                    byte[] frame_buf;
                    if(CloudEyeAPP.mDevType != 8) {
                        current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                        codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                        frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                        onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                    }else {
                        if((subtype==1) || (subtype==3) || (subtype==4) || (subtype==8) || (subtype==9)){
                            if((play_info!= 1)&& (play_info!=3) && (play_info!=13)){
                                current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                                codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                                frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                                onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                            }else {
                                int ret = VideoRecordAPI.FilterH264(packet_data, data_len, out_buf, out_buf.length, out_len);
                                /** Loacl Record */
                                if(ret == 0 && out_len[0] >= 36 && out_len[0] <= out_buf.length){
                                    data_len = out_len[0];
                                    packet_data = out_buf;
                                    current_frame_no = DataConvertUtil.byteArray2Int(out_buf, 8);
                                    codec_id = DataConvertUtil.byteArray2Byte(out_buf, 28);
                                    frame_buf = Arrays.copyOfRange(out_buf, 36, data_len);
                                    onRecord(codec_id, width, height, play_info, out_buf, data_len, frame_rate);
                                }else {
                                    current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                                    codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                                    frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                                    onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                                }
                            }
                        }else {
                            current_frame_no = DataConvertUtil.byteArray2Int(packet_data, 8);
                            codec_id = DataConvertUtil.byteArray2Byte(packet_data, 28);
                            frame_buf = Arrays.copyOfRange(packet_data, 36, data_len);
                            onRecord(codec_id, width, height, play_info, packet_data, data_len, frame_rate);
                        }
                    }
                    current_pts = imSec * 1000 * 1000;
                    current_pts += imMSec;
                    //保存图像流数据
                    onCaptureJpeg();
                    /** Load Preload Picture */
                    if((play_info == 1) || (play_info == 3) || (play_info == 13)){
                        // The frame is stored for capture as in type 1, but type 4 writes no
                        // preview picture.
                        mLock4RealPlayPacket.lock();
                        if(mRealPlayPacket == null){
                            mRealPlayPacket = new RealPlayPacket();
                        }
                        mRealPlayPacket.setBody(packet_data, data_len);
                        mLock4RealPlayPacket.unlock();
                    }

                    // 快速回放时只解码I帧
                    if ((mSpeed < 2) || (play_info == 1) || (play_info == 3) || (play_info == 13) || (play_info == 17) || (play_info == 19)) {
                        // At mSpeed 2 or more, only resumable frame types are decoded; other
                        // frames are skipped without pacing.
                        if (!CloudEyeAPP.mFfmpegDecodeFlag && !mFfmpegDecodeFlag && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)){
                            if(!Decode(codec_id, width, height, frame_buf, data_len - 36, current_frame_no, play_info, current_pts)) {
                                continue;
                            }
                        }else {
                            if (mFFmpegAPI == null){
                                boolean INCODE = false;
                                if (codec_id ==1 || codec_id ==3 || codec_id ==4 || codec_id ==8 || codec_id ==9)
                                    INCODE = false;
                                else if (codec_id ==16)
                                    INCODE = true;
                                mFFmpegAPI = new FFmpegAPI(INCODE ? 1 : 0);
                                continue;
                            }else {
                                if ((codec_id != 0) && (getChannel() != 0xffff) && (mSurface != null)) {
                                    //第一帧必须是I帧
                                    if (mFirstIFrameFlag == false) {
                                        if ((play_info != 1) && (play_info != 3) && (play_info != 13) && (play_info != 17) && (play_info != 19))
                                            continue;
                                        mPreFrameNo = current_frame_no;
                                        mFirstIFrameFlag = true;
                                    }
                                    if (((mPreFrameNo & 0xffffffff) + 1) != (current_frame_no & 0xffffffff)) {
                                        if ((play_info != 1) && (play_info != 3) && (play_info != 13) && (play_info != 17) && (play_info != 19)) {
                                            mFirstIFrameFlag = false;
                                            continue;
                                        } else {
                                            mFirstIFrameFlag = true;
                                        }
                                    }
                                    //记录当前帧和上一帧的顺序号
                                    mPreFrameNo = current_frame_no;
                                    if (mFFmpegAPI != null) {
                                        int ret = mFFmpegAPI.decodeStream(frame_buf, frame_buf.length, codec_id, mSurface, width, height);
                                        // Here a successful FFmpeg decode also updates the frame
                                        // time.
                                        if (0 == ret) {
                                            setFrameTime(current_pts/1000);
                                        } else {
                                            continue;
                                        }
                                    }
                                    if (!mFirstReceiveStreamFlag && ((play_info == 1) || (play_info == 3) || (play_info == 13) || (play_info == 17) || (play_info == 19))) {
                                        mFirstReceiveStreamFlag = true;
                                        Message msg = new Message();
                                        msg.what = 24;
                                        mVideoPlayHandler.sendMessage(msg);
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    } else {
                        continue;
                    }
                }

                //帧之间的时间间隔控制
                long ts;
                // Pacing. Codecs 8, 9 and 16 use the 90 kHz frame timestamp, so a difference of
                // 3600 gives 40 ms. Other codecs use the difference between current_pts values.
                // Both branches share pre_timestamp.
                if(codec_id==8 || codec_id==9 || codec_id==16){ //1s 90000
                    if(current_timestamp>pre_timestamp){
                        ts = (current_timestamp-pre_timestamp)/90;
                    }else {
                        ts = (pre_timestamp-current_timestamp)/90;
                    }
                    pre_timestamp = current_timestamp;
                }else{
                    ts = current_pts - pre_timestamp;
                    pre_timestamp = current_pts;
                }
                long frame_interval;
                // The target interval is 1000 / frame_rate, so 25 fps gives 40 ms, and a frame
                // rate of 0 also gives 40 ms. The measured gap is then clamped: a longer gap, a
                // zero or negative gap, or a frame number lower than the previous one all fall
                // back to this interval.
                if(frame_rate ==0){
                    frame_interval = 40;
                }else{
                    frame_interval = 1000/frame_rate;
                }
                if (ts > frame_interval){
                    ts = frame_interval;
                }else if (ts <= 0){
                    ts = frame_interval;
                }else if (current_frame_no < pre_frame_no) {
                    ts = frame_interval;
                }

                // Type 1 only: with 20 or more packets waiting, the gap shrinks to a third (40 ms
                // becomes 13) so the backlog drains.
                if(type==1){
                    mLock4VideoDataCache.lock();
                    if(mVideoDataCacheSize >= 20){
                        ts = ts/3;
                    }
                    mLock4VideoDataCache.unlock();
                }

                //低速回放
                long time = System.currentTimeMillis() - lCurTime;
                // At mSpeed 2 or more, the thread sleeps a fixed 1000 / 2^mSpeed ms, so 2 gives
                // 250 and 3 gives 125. Other non-zero values scale the gap by 2^-mSpeed, so 1
                // halves it and -1 doubles it.
                if (mSpeed != 0) {
                    if(mSpeed >= 2) {
                        ts = 1000 / (1 << mSpeed);
                    } else {
                        ts = (long)(ts * Math.pow(2, -mSpeed));
                    }
                }
                // Time already spent on this packet is subtracted so each frame takes ts in total;
                // a frame that ran long does not sleep.
                long wait_time = ts - time;
                if (wait_time < 0) wait_time = 0;
                if (wait_time > 0) {
                    try {
                        Thread.sleep(wait_time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Only paced frames update pre_frame_no; dropped frames leave it unchanged.
                pre_frame_no = current_frame_no;
            }
            //释放解码器
            if(mFFmpegAPI != null){
                // The FFmpeg decoder is released here, and the exit flag is set afterwards, so
                // stopThread returns only after the release.
                mFFmpegAPI.release();
                mFFmpegAPI = null;
            }
            mVideoThreadExitFlag = true;
        }
    }

    /**
     * Double tap zooms in or out step by step. Each step moves every edge by half of
     * getHeight()*mRatio/5, then sleeps 5 ms on the touch thread, until the target size is
     * reached. Here start_top holds getLeft(), start_bottom getTop(), start_left getBottom() and
     * start_right getRight(); setPosition receives the temp values in left, top, right, bottom
     * order.
     */
    private class simpleGestureListener extends  GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int start_top = getLeft() ;
            int start_bottom = getTop();
            int start_left = getBottom() ;
            int start_right = getRight() ;

            // No zoom while the parent is narrower than the screen.
            if (mFatherView_W < mScreenWidth) {
                return false;
            } else if (getHeight()> mFatherView_H){ // 缩小图片
                while (true){
                    if ((getHeight()> mFatherView_H)){
                        double ratio = getHeight()*mRatio/5.0;

                        int temp_top = getLeft() + (int)ratio/2;
                        int temp_right = getRight() - (int)ratio/2;
                        int temp_bottom = getBottom() - (int)ratio/2;
                        int temp_left = getTop() + (int)ratio/2;

                        // Clamps: the left edge at most 0, the right edge at least the screen
                        // width, the top at most 0, and the bottom at least the parent height, so
                        // the view keeps covering that area.
                        if (temp_top >=0)
                            temp_top = 0;
                        if (temp_right <=  mScreenWidth)
                            temp_right = mScreenWidth;
                        if (temp_left >= 0){
                            temp_left = 0;
                        }
                        if (temp_bottom <= mFatherView_H){
                            temp_bottom = mFatherView_H;
                        }
                        if((getWidth()> mInitViewWidth) && (getHeight()>mFatherView_H)){
                            setPosition(temp_top,temp_left,temp_right,temp_bottom);
                        }else {
                            setPosition(start_Left,start_Top,start_Right,start_Bottom);
                        }
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            } else if (getHeight() <= mFatherView_H){ // 放大图片
                while (true){
                    // When the view is not taller than the parent, it grows until its height
                    // reaches twice mInitViewHeight (the parent height from setFatherW_H). With a
                    // 600 px parent, the first step moves each edge out 18 px, from 600 to 636,
                    // and growth stops once the height reaches 1200.
                    if(getHeight()<(2*mInitViewHeight)){
                        double ratio = getHeight()*mRatio/5.0;

                        int temp_top = getLeft() - (int)ratio/2;
                        int temp_right = getRight() + (int)ratio/2;
                        int temp_bottom = getBottom() + (int)ratio/2;
                        int temp_left = getTop()  - (int)ratio/2;

                        // 最大放大到三倍
                        if((getWidth()<=3*mScreenWidth)&&(getHeight()<=3*mFatherView_H)){
                            // Growth applies only while the view is at most three screen widths
                            // wide and three parent heights tall.
                            setPosition(temp_top,temp_left,temp_right,temp_bottom);
                        }

                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Pinch zoom while mMode is MODE_ZOOM. onScale returns false, so the detector keeps measuring
     * the factor against the span at onScaleBegin, and each event resizes the current bounds by
     * that factor again.
     */
    private class simpleScaleGestueListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (mFatherView_W < mScreenWidth) {
                return false;
            } else if(mMode==MODE_ZOOM){
                float v = detector.getScaleFactor();

                int start_top = getLeft();
                int start_bottom = getTop();
                int start_left = getBottom() ;
                int start_right = getRight() ;

                if( v>0.8){
                    // Per-event change: getHeight()*(v-1)/5, truncated and halved, is added to
                    // each edge. With a height of 600 and v of 1.1, each edge moves out 6 px. For
                    // v between 0.8 and 1 the value is negative, so the view shrinks slightly.
                    float ratio = (int)(getHeight()*(v-1.0f)/5.0)/2.0f;
                    int temp_top = (int)(start_top-ratio);
                    int temp_right = (int)(start_right+ratio);
                    int temp_bottom = (int)(start_left+ratio);
                    int temp_left = (int)(start_bottom-ratio);

                    //图片触边之后保持固定
                    if(temp_top > 0){
                        // When the left or top edge would pass 0, it is pinned at 0 and the
                        // opposite edge takes the extra growth.
                        temp_right = (int)(temp_right+ratio);
                        temp_top = 0;
                    }
                    if(temp_left > 0){
                        temp_bottom = (int)(temp_bottom+ratio);
                        temp_left = 0;
                    }

                    // The change applies while the size lies between one and three screen widths
                    // and between one and three parent heights. A smaller view snaps back to the
                    // parent frame; a larger one ignores the event.
                    if((getWidth()>= mScreenWidth) && (getWidth()<= 3*mScreenWidth) && (getHeight()>= mFatherView_H) && (getHeight()<= 3*mFatherView_H)){
                        setPosition(temp_top,temp_left,temp_right,temp_bottom);
                    }else if((getWidth() < mScreenWidth)|| (getHeight() < mFatherView_H)){
                        setPosition(0,0,mScreenWidth, mFatherView_H);
                    } else {
                        return false;
                    }
                }else {
                    // Shrink for v of 0.8 or less. The edges move in by the same formula and are
                    // clamped so the view still covers the screen width and the parent height.
                    // Once the height is no larger than the parent, the view snaps to (0, 0,
                    // screen width, parent height).
                    float ratio = (int)(getHeight()*(1.0f-v)/5.0)/2.0f;
                    int temp_top = (int)(start_top+ratio);
                    int temp_right = (int)(start_right-ratio);
                    int temp_bottom = (int)(start_left-ratio);
                    int temp_left = (int)(start_bottom+ratio);

                    //图片触边之后保持固定
                    if(temp_top >= 0){
                        temp_top = 0;
                    }
                    if(temp_right <= mScreenWidth){
                        temp_right = mScreenWidth;
                    }
                    if (temp_left >= 0){
                        temp_left = 0;
                    }
                    if (temp_bottom <= mFatherView_H){
                        temp_bottom = mFatherView_H;
                    }

                    if((getWidth()> mInitViewWidth) && (getHeight()>mFatherView_H)){
                        setPosition(temp_top,temp_left,temp_right,temp_bottom);
                    }else {
                        setPosition(0,0, mScreenWidth, mFatherView_H);
                    }
                }
            }

            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector deliver onScale events for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the GestureDetector first, for double taps. The scale detector's
        // result becomes this method's result.
        mGestureDetector.onTouchEvent(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                mStart_x = ev.getRawX();
                mStart_y = ev.getRawY();
                mMultipointFlag = false;
                break;

            // A second finger turns off dragging for the rest of the gesture and, with exactly two
            // pointers, switches to zoom.
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultipointFlag = true;
                onPointerDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if(!mMultipointFlag){
                    onTouchMove(ev);
                }
                break;

            case MotionEvent.ACTION_UP:
                // On lift, a tap within 10 px fires the click listener, and a mostly horizontal
                // swipe on an unzoomed view asks for another device.
                setOnClick(ev);
                mMode = 0;

                // Swipe rules: the view is no wider than the screen, one finger only, and vertical
                // travel under 60 px. More than 80 px to the right broadcasts notify_pre_device;
                // more than 80 px to the left broadcasts notify_next_device.
                if((getWidth()<=mScreenWidth) && !mMultipointFlag && (Math.abs(ev.getRawY() - mStart_y)< 60)){
                    if ((ev.getRawX() - mStart_x) > 80){
                        Intent playpre = new Intent();
                        playpre.setAction("notify_pre_device");
                        mContext.sendBroadcast(playpre);
                    } else if((ev.getRawX() - mStart_x) < -80){
                        Intent playnext = new Intent();
                        playnext.setAction("notify_next_device");
                        mContext.sendBroadcast(playnext);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mMode = 0;
                break;
        }
        return mScaleGestureDetector.onTouchEvent(ev);
    }

    // 手指滑动事件
    private void onTouchMove(MotionEvent ev) {
        // Drags a zoomed view by the finger movement since the last accepted move. The axis locks
        // come from onTouchDown, and the clamps keep the view covering the screen horizontally and
        // the parent vertically.
        if(mFatherView_W< mScreenWidth){
            return;
        } else if(mMode == MODE_DRAG) {
            int start_top = getLeft();
            int start_bottom = getTop();
            int start_left = getBottom();
            int start_right = getRight();

            // Distances are measured from the last accepted position, so moves shorter than
            // mTouchSlop add up until they pass it.
            mDistanceX = (int) (ev.getRawX() - current_x);
            mDistanceY = (int) (ev.getRawY() - current_y);

            // 滑动距离大于最小一个滑动位移对比值才算有效的移动
            if (mTouchSlop <= getDistance(mDistanceX, mDistanceY)) {

                int temp_top = 0;
                int temp_right = 0;
                int temp_bottom = 0;
                int temp_left = 0;

                // temp_top and temp_right become the new left and right edges, and temp_left and
                // temp_bottom the new top and bottom, matching the order setPosition takes them.
                temp_top = start_top +  mDistanceX;
                temp_right = start_right + mDistanceX;
                temp_bottom = start_left + mDistanceY;
                temp_left = start_bottom + mDistanceY;
                // The horizontal clamp keeps the width. A view 2160 px wide at left -200, dragged
                // 300 px right, would reach 100, so it is pinned to 0..2160. Dragged left past the
                // screen edge, its right edge is pinned to the screen width.
                if (mControl_Horizal) {
                    if (temp_top >= 0) {
                        temp_top = 0;
                        temp_right = this.getWidth();
                    }
                    if (temp_right <= mScreenWidth) {
                        temp_right = mScreenWidth;
                        temp_top = temp_right - this.getWidth();
                    }
                } else {
                    temp_top = getLeft();
                    temp_right = getRight();
                }

                // Vertically, the top is pinned at 0. A move that would bring the bottom to or
                // above the parent's bottom is refused, and the last position is not updated.
                if (mControl_Vertical) {
                    if (temp_left > 0) {
                        temp_left = 0;
                        temp_bottom = this.getHeight();
                    }

                    if (temp_bottom <= mFatherView_H){
                        return;
                    } else if(temp_bottom <=  start_Bottom){
                        temp_left = mFatherView_H - this.getWidth();
                        temp_bottom = start_Bottom;
                    }
                } else {
                    temp_left = getTop();
                    temp_bottom = getBottom();
                }

                if (temp_bottom <= mFatherView_H) {
                    temp_bottom = mFatherView_H;
                }

                // Only axes unlocked in onTouchDown move; the last position is updated even when
                // both axes are locked.
                if (mControl_Horizal || mControl_Vertical) {
                    setPosition(temp_top, temp_left, temp_right, temp_bottom);
                }
                //记录移动后的位置
                current_x = (int) ev.getRawX();
                current_y = (int) ev.getRawY();
            }
        }
    }

    // 两手指缩放
    private void onPointerDown(MotionEvent ev) {
        if (ev.getPointerCount() == 2)
            mMode = MODE_ZOOM;
    }

    // 触摸事件
    private void onTouchDown(MotionEvent ev) {
        // Starts a drag and decides which axes may move: vertical only when the view is taller
        // than the parent, horizontal only when it is wider.
        mMode = MODE_DRAG;
        start_x = (int)ev.getRawX();
        start_y = (int)ev.getRawY();

        current_x = (int) ev.getRawX();
        current_y = (int) ev.getRawY();

        mView_Width = this.getWidth();
        mView_Height = this.getHeight();
        if(mView_Height > mFatherView_H){
            mControl_Vertical = true;
        } else {
            mControl_Vertical = false;
        }

        if( mView_Width > mFatherView_W){
            mControl_Horizal = true;
        } else {
            mControl_Horizal = false;
        }
    }

    // 调节布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(mFatherView_W < mScreenWidth){
        }
    }

    // 设置当前位置
    private void setPosition(int left, int top, int right, int bottom) {
        // Calls layout directly and leaves the LayoutParams unchanged, so the parent's next layout
        // pass can place the view differently.
        this.layout(left, top, right, bottom);
    }

    /**
     * Scales the stored LayoutParams size by f and centres the view; the parent must use
     * LinearLayout.LayoutParams, or the cast throws. For example, a 540x304 view with f = 2
     * becomes 1080x608.
     */
    public void setLayoutParam(float f){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int)(layoutParams.width*f);
        layoutParams.height = (int)(layoutParams.height*f);
        this.setLayoutParams(layoutParams);
    }

    // 获取滑动距离
    private float getDistance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Must be called before the gestures work. It stores the parent size, makes the parent height
     * the base for double-tap growth, and refreshes the screen size.
     */
    public void setFatherW_H(int father_w, int father_h) {
        mFatherView_W = father_w;
        mFatherView_H = father_h;
        mInitViewHeight = father_h;
        mScreenHeight = ScreenUtil.getSrceenHeightv2(getContext());
        mScreenWidth = ScreenUtil.getSrceenWidth(getContext());
    }

    /**
     * Treats a lift within 10 px of the press as a tap. It reads View's private
     * mListenerInfo.mOnClickListener through reflection and calls that listener with this view;
     * any failure there is ignored and no click fires.
     */
    public void setOnClick(MotionEvent ev) {
        if ((Math.abs(ev.getRawX() - mStart_x) < 10) && (Math.abs(ev.getRawY() - mStart_y) < 10)) {
            try {
            Field field = View.class.getDeclaredField("mListenerInfo");//这里会找到一个View的"内部类"
            field.setAccessible(true);
            Object mListenerInfo = field.get(mView);   //获得变量的值（后面就是要取得监听器）
            Field field_onclick = mListenerInfo.getClass().getDeclaredField("mOnClickListener");  //查找这个对象里的变量mOnClickListener
            field_onclick.setAccessible(true);//为了利用反射去获得对应的类，需要暂时拿到修改后的权限（因为平时是默认不允许修改私有变量值的），
            Object mOnClickListener = field_onclick.get(mListenerInfo);
            if (mOnClickListener != null && mOnClickListener instanceof OnClickListener) {//看看是不是设置了OnClickListener
                OnClickListener listener = (OnClickListener) mOnClickListener;
                listener.onClick(mView);//如果设置了，就手动触发一次
            }
            } catch (Exception e) {
        }
        }
    }

    //初始化动画数据
    private void initData(){
        // Replaces the previous path and dot paint with new ones, and the dots are painted white.
        if(rotationPath != null){
            rotationPath.close();
            rotationPath = null;
        }

        if(circlePaintOne!=null){
            circlePaintOne.setColor(Color.TRANSPARENT);
            circlePaintOne = null;
        }

        /* 初始化旋转动画路径 */
        rotationPath = new Path();

        /* 初始化圆点画笔颜色 */
        circlePaintOne = new Paint();
        circlePaintOne.setColor(Color.WHITE);
    }

    //开始执行动画
    public void startAnimate(){
        // Shows the loading dots. It records the start time for the 7-second limit, cancels old
        // animators, and rebuilds the path and paint. If the animation had been stopped, it also
        // resets currentStatus to -1 so the next onDraw posts message 865.
        mCircleFlag=true;
        mCircleTime = System.currentTimeMillis();
        clearAllAnimation();
        initData();
        if(!animateOrNot){
            animateOrNot=true;
            currentStatus=-1;
            if(circlePaintOne!=null){
                circlePaintOne.setColor(Color.WHITE);
            }
            invalidate();
        }
    }

    //停止执行动画
    public void stopAnimate(){
        // Hides the dots. It cancels the animators, makes the paint transparent, and removes any
        // scheduled restart so message 865 does not start them again.
        mCircleFlag=false;
        if(animateOrNot){
            animateOrNot=false;
        }
        clearAllAnimation();
        if(circlePaintOne!=null){
            circlePaintOne.setColor(Color.TRANSPARENT);
            invalidate();
        }
        if(null!=runnable)
            mVideoPlayHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the dots and their scheduled restart when the view leaves the window.
        super.onDetachedFromWindow();
        stopAnimate();
    }


    /**
     * Posts message 865 rather than starting animators itself, so each restart goes through the
     * handler's check of which animators have finished.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            Message msg = new Message();
            msg.what = 865;
            mVideoPlayHandler.sendMessage(msg);
        }
    };

    /**
     * Cancels each animator and removes its update listeners before dropping it, so no listener
     * keeps writing positions or invalidating after a stop. The next startAnimator call builds a
     * new animator.
     */
    private void clearAllAnimation(){
        if(valueAnimatorOne!=null){
            if(valueAnimatorOne.isRunning()){
                valueAnimatorOne.cancel();
            }
            valueAnimatorOne.removeAllUpdateListeners();
            valueAnimatorOne=null;
        }
        if(valueAnimatorTwo!=null){
            if(valueAnimatorTwo.isRunning()){
                valueAnimatorTwo.cancel();
            }
            valueAnimatorTwo.removeAllUpdateListeners();
            valueAnimatorTwo=null;
        }
        if(valueAnimatorThree!=null){
            if(valueAnimatorThree.isRunning()){
                valueAnimatorThree.cancel();
            }
            valueAnimatorThree.removeAllUpdateListeners();
            valueAnimatorThree=null;
        }
        if(valueAnimatorFour!=null){
            if(valueAnimatorFour.isRunning()){
                valueAnimatorFour.cancel();
            }
            valueAnimatorFour.removeAllUpdateListeners();
            valueAnimatorFour=null;
        }
        if(valueAnimatorFive!=null){
            if(valueAnimatorFive.isRunning()){
                valueAnimatorFive.cancel();
            }
            valueAnimatorFive.removeAllUpdateListeners();
            valueAnimatorFive=null;
        }
    }

    /**
     *旋转动画
     */
    private void startAnimatorOne(){
        // Built on first use from pathMeasure's length, so onDraw must have created pathMeasure
        // first; later calls restart the same animator. It moves dot one along the path in 800 ms
        // with a decelerating curve, marks itself running in finishAnimateOne, and calls
        // postInvalidate on each update.
        if(valueAnimatorOne==null){
            valueAnimatorOne = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorOne.setDuration(800);
            valueAnimatorOne.setInterpolator(new DecelerateInterpolator());

            valueAnimatorOne.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    pathMeasure.getPosTan(value, mCurrentPositionOne, null);
                    VideoPlayUtil.this.postInvalidate();
                }
            });
            valueAnimatorOne.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    finishAnimateOne= 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    finishAnimateOne= 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorOne.start();
    }

    /**
     * Works the same way as startAnimatorOne, for dot two over 1000 ms.
     */
    private void startAnimatorTwo(){
        if(valueAnimatorTwo==null){
            valueAnimatorTwo = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorTwo.setDuration(1000);
            valueAnimatorTwo.setInterpolator(new DecelerateInterpolator());

            valueAnimatorTwo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    pathMeasure.getPosTan(value, mCurrentPositionTwo, null);
                    VideoPlayUtil.this.postInvalidate();
                }
            });
            valueAnimatorTwo.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    finishAnimateTwo= 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    finishAnimateTwo= 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorTwo.start();
    }

    /**
     * Works the same way as startAnimatorOne, for dot three over 1200 ms.
     */
    private void startAnimatorThree(){
        if(valueAnimatorThree==null){
            valueAnimatorThree = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorThree.setDuration(1200);
            valueAnimatorThree.setInterpolator(new DecelerateInterpolator());

            valueAnimatorThree.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    pathMeasure.getPosTan(value, mCurrentPositionThree, null);
                    VideoPlayUtil.this.postInvalidate();
                }
            });
            valueAnimatorThree.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    finishAnimateThree= 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    finishAnimateThree= 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorThree.start();
    }

    /**
     * Works the same way as startAnimatorOne, for dot four over 1400 ms.
     */
    private void startAnimatorFour(){
        if(valueAnimatorFour==null){
            valueAnimatorFour = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorFour.setDuration(1400);
            valueAnimatorFour.setInterpolator(new DecelerateInterpolator());

            valueAnimatorFour.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    pathMeasure.getPosTan(value, mCurrentPositionFour, null);
                    VideoPlayUtil.this.postInvalidate();
                }
            });
            valueAnimatorFour.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    finishAnimateFour= 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    finishAnimateFour= 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorFour.start();
    }

    /**
     * Works the same way as startAnimatorOne, for dot five over 1600 ms, which matches the restart
     * delay posted in onDraw.
     */
    private void startAnimatorFive(){
        if(valueAnimatorFive==null){
            valueAnimatorFive = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimatorFive.setDuration(1600);
            valueAnimatorFive.setInterpolator(new DecelerateInterpolator());

            valueAnimatorFive.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    pathMeasure.getPosTan(value, mCurrentPositionFive, null);
                    VideoPlayUtil.this.postInvalidate();
                }
            });
            valueAnimatorFive.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    finishAnimateFive= 1;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    finishAnimateFive= 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        valueAnimatorFive.start();
    }

    public FFmpegAPI getFFmpegAPI() {
        return mFFmpegAPI;
    }

    /**
     * Lets a caller supply or drop the FFmpeg decoder. When it is null, the playback thread
     * creates a new one on its next FFmpeg frame.
     */
    public void setFFmpegAPI(FFmpegAPI mFFmpegAPI) {
        this.mFFmpegAPI = mFFmpegAPI;
    }
}
