package com.ml.cloudEye4AIPlus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.FindFileParam;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.model.ReplayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24FindFile;
import com.ml.cloudEye4AIPlus.model.Responsev24Replay;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.scaletimebar.RecordDataExistTimeSegment;
import com.ml.cloudEye4AIPlus.scaletimebar.ScalableTimebarView;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays back the recordings on a device's disk for one channel and one day. The day's files are
 * listed with CloudEyeAPI.FindFile and drawn on the time bar; CloudEyeAPI.Replay starts the stream
 * at a time, whose frames (stream type 4) come to StreamDataCallBack and are decoded by the
 * VideoPlayUtil view. Pause, a drag on the time bar, another channel or another day stop the
 * stream (StopReplay) and, where needed, start it again from the new time.
 * Extras: "DevUid", "ChanNo" (1-based), optional "StreamType" (1 main, 2 sub) and "StartTime"
 * ("yyyy-MM-dd HH:mm:ss", from alarms and face captures).
 */
public class ReplayActivity extends BaseActivity implements View.OnClickListener {

    private static final int OPT_FIND_FILE = 1;
    private static final int OPT_REPLAY = 2;
    private static final int REQUEST_TIMEOUT_SEC = 45;

    private static final int MSG_FIND_FILE_RES = 100;
    private static final int MSG_REPLAY_RES = 101;
    private static final int MSG_TIMEOUT = 102;
    private static final int MSG_TICK = 103;
    private static final int MSG_CHANNEL = 104;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    TextView mBackView, mTitleView, mChannelView, mStatusView;
    TextView mPrevDayView, mDateView, mNextDayView, mTimeView;
    VideoPlayUtil mVideoView;
    ScalableTimebarView mTimebarView;
    ImageView mPauseView;

    String mUid = "";
    int mChannel = 1;
    int mStreamType = 1;
    int mChanNum = 1;
    long mHandle = 0;
    /** local midnight of the day shown */
    long mDayStart = 0;
    /** where playback should start or resume; 0 = at the first recording of the day */
    long mPlayTime = 0;

    volatile boolean mStreamOn = false;
    boolean mPaused = false;
    boolean mDragging = false;
    List<RecordDataExistTimeSegment> mSegments = new ArrayList<RecordDataExistTimeSegment>();

    final Gson gson = new Gson();
    final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");

    final ConcurrentHashMap<Integer, RequestParam> mRequestMap = new ConcurrentHashMap<Integer, RequestParam>();
    volatile boolean mResponseThreadFlag = false;
    Thread mResponseThread = null;
    ReplayHandler mReplayHandler = new ReplayHandler(this);

    /** Replay request: the channel and stream of ReplayParam plus the time span to play. */
    static class ReplayRequest extends ReplayParam {
        String StartTime;
        String StopTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_replay);

        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        String startTime = null;
        if (bundle != null) {
            mUid = bundle.getString("DevUid", "");
            mChannel = bundle.getInt("ChanNo", 1);
            mStreamType = bundle.getInt("StreamType", 1);
            startTime = bundle.getString("StartTime");
        }
        if (mChannel < 1 || mChannel == 0xffff) {
            mChannel = 1;
        }
        if (mStreamType != 1 && mStreamType != 2) {
            mStreamType = 1;
        }
        DeviceRecord record = TextUtils.isEmpty(mUid) ? null : CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid);
        if (record != null && record.getChanNum() > 0) {
            mChanNum = record.getChanNum();
        }
        mPlayTime = AppUtil.getSecondsFromDate(startTime);
        mDayStart = dayStartOf(mPlayTime > 0 ? mPlayTime : System.currentTimeMillis());

        initView(record != null ? record.getDevName() : mUid);
    }

    private void initView(String devName) {
        mBackView = (TextView) findViewById(R.id.replay_back);
        mTitleView = (TextView) findViewById(R.id.replay_title);
        mChannelView = (TextView) findViewById(R.id.replay_channel);
        mVideoView = (VideoPlayUtil) findViewById(R.id.replay_video);
        mStatusView = (TextView) findViewById(R.id.replay_status);
        mPrevDayView = (TextView) findViewById(R.id.replay_prev_day);
        mDateView = (TextView) findViewById(R.id.replay_date);
        mNextDayView = (TextView) findViewById(R.id.replay_next_day);
        mTimeView = (TextView) findViewById(R.id.replay_time);
        mTimebarView = (ScalableTimebarView) findViewById(R.id.replay_bar);
        mPauseView = (ImageView) findViewById(R.id.replay_pause);

        mBackView.setOnClickListener(this);
        mChannelView.setOnClickListener(this);
        mPrevDayView.setOnClickListener(this);
        mNextDayView.setOnClickListener(this);
        mPauseView.setOnClickListener(this);

        mTitleView.setText(devName);
        mChannelView.setText(getString(R.string.replay_channel, mChannel));
        mVideoView.setChannel(mChannel);
        mVideoView.setStreamType(mStreamType);
        mVideoView.setRect(ScreenUtil.getSrceenWidth(this), mVideoView.getLayoutParams().height);

        mTimebarView.setBanDragFlag(false);
        mTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {
            @Override
            public void onBarMove(long mostLeftTime, long mostRightTime, long currentTime) {
                mDragging = true;
                mTimeView.setText(mTimeFormat.format(currentTime));
            }

            @Override
            public void OnBarMoveFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                mDragging = false;
                mPlayTime = currentTime;
                mPaused = false;
                showPauseState();
                startReplay(currentTime);
            }
        });
        showDay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandle = CloudEyeAPP.getUserId(mUid);
        if (mHandle == 0) {
            mStatusView.setText(getString(R.string.dev_offline_try_again_later));
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        CloudEyeAPI.SetStreamDataCallBack(this, mHandle);
        mVideoView.startThread();
        startResponseThread();
        mReplayHandler.sendEmptyMessageDelayed(MSG_TICK, 500);
        findFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReplayHandler.removeMessages(MSG_TICK);
        if (mHandle != 0) {
            long frameTime = mVideoView.getFrameTime();
            if (mStreamOn && frameTime > 0) {
                mPlayTime = frameTime;
            }
            stopReplay();
            CloudEyeAPI.SetStreamDataCallBack(null, mHandle);
            mVideoView.stopThread();
            stopResponseThread();
        }
        AppUtil.saveLog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay_back:
                finish();
                break;
            case R.id.replay_prev_day:
                changeDay(-1);
                break;
            case R.id.replay_next_day:
                if (mDayStart + DAY_MS <= System.currentTimeMillis()) {
                    changeDay(1);
                }
                break;
            case R.id.replay_channel:
                if (mChanNum > 1) {
                    int width = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                    int height = ScreenUtil.getSrceenHeightv2(this) / 2;
                    Popup4PortraitUtil.initReplayChanNumWindow(this, mReplayHandler, width, height, mChanNum, mChannel, "ChanNo", MSG_CHANNEL);
                    Popup4PortraitUtil.showReplayChanNumWindow(mChannelView);
                }
                break;
            case R.id.replay_pause:
                if (mHandle == 0) {
                    return;
                }
                if (mPaused) {
                    mPaused = false;
                    startReplay(mPlayTime);
                } else {
                    long frameTime = mVideoView.getFrameTime();
                    if (frameTime > 0) {
                        mPlayTime = frameTime;
                    }
                    mPaused = true;
                    stopReplay();
                }
                showPauseState();
                break;
            default:
                break;
        }
    }

    private void changeDay(int days) {
        stopReplay();
        mDayStart = dayStartOf(mDayStart + days * DAY_MS + DAY_MS / 2);
        mPlayTime = 0;
        mPaused = false;
        showPauseState();
        showDay();
        findFiles();
    }

    private void changeChannel(int channel) {
        if (channel == mChannel) {
            return;
        }
        long frameTime = mVideoView.getFrameTime();
        stopReplay();
        mChannel = channel;
        mChannelView.setText(getString(R.string.replay_channel, mChannel));
        mVideoView.setChannel(mChannel);
        // keep the same moment on the new channel
        mPlayTime = frameTime > 0 ? frameTime : mPlayTime;
        findFiles();
    }

    private void showDay() {
        mDateView.setText(mDateFormat.format(new Date(mDayStart)));
        mSegments = new ArrayList<RecordDataExistTimeSegment>();
        long current = mPlayTime >= mDayStart && mPlayTime < mDayStart + DAY_MS ? mPlayTime : mDayStart;
        mTimebarView.initTimebarLengthAndPosition(mDayStart, mDayStart + DAY_MS - 1000, current);
        mTimebarView.setRecordDataExistTimeClipsList(mSegments);
        mTimebarView.invalidate();
        mTimeView.setText(mTimeFormat.format(new Date(current)));
    }

    private void showPauseState() {
        mPauseView.setImageResource(mPaused ? R.mipmap.playback_play : R.mipmap.playback_pause);
    }

    private static long dayStartOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Asks the device for the day's recordings on the channel. */
    private void findFiles() {
        if (mHandle == 0) {
            return;
        }
        showDay();
        mStatusView.setText(getString(R.string.replay_searching));
        FindFileParam param = new FindFileParam();
        param.setChannel(mChannel);
        param.setFileType(0);
        param.setStartTime(mDateTimeFormat.format(new Date(mDayStart)));
        param.setStopTime(mDateTimeFormat.format(new Date(mDayStart + DAY_MS - 1000)));
        String request = gson.toJson(param);
        int[] seqNo = new int[1];
        LogUtils.i("FindFile " + request);
        if (CloudEyeAPI.FindFile(mHandle, request, seqNo) == 0) {
            LogUtils.e("FindFile failed " + CloudEyeAPI.GetLastError());
            mStatusView.setText(getString(R.string.replay_search_failed));
            return;
        }
        putRequest(seqNo[0], OPT_FIND_FILE);
    }

    private void onFindFileRes(Responsev24FindFile res) {
        mSegments = new ArrayList<RecordDataExistTimeSegment>();
        if (res.getParameter() != null && res.getParameter().getFileInfoList() != null) {
            for (Responsev24FindFile.FileInfo info : res.getParameter().getFileInfoList()) {
                long start = AppUtil.getSecondsFromDate(info.getStartTime());
                long stop = AppUtil.getSecondsFromDate(info.getStopTime());
                if (start > 0 && stop > start) {
                    mSegments.add(new RecordDataExistTimeSegment(start, stop, info.getFileType()));
                }
            }
        }
        Collections.sort(mSegments, new Comparator<RecordDataExistTimeSegment>() {
            @Override
            public int compare(RecordDataExistTimeSegment a, RecordDataExistTimeSegment b) {
                return a.getStartTimeInMillisecond() < b.getStartTimeInMillisecond() ? -1
                        : (a.getStartTimeInMillisecond() == b.getStartTimeInMillisecond() ? 0 : 1);
            }
        });
        mTimebarView.setRecordDataExistTimeClipsList(mSegments);
        mTimebarView.invalidate();
        if (mSegments.isEmpty()) {
            mStatusView.setText(getString(R.string.replay_no_record));
            return;
        }
        long start = mPlayTime >= mDayStart && mPlayTime < mDayStart + DAY_MS ? mPlayTime : mSegments.get(0).getStartTimeInMillisecond();
        if (!mPaused) {
            startReplay(start);
        }
    }

    /** Starts the stream at time, or at the next recording after it. */
    private void startReplay(long time) {
        if (mHandle == 0) {
            return;
        }
        stopReplay();
        long start = -1;
        for (RecordDataExistTimeSegment segment : mSegments) {
            if (time < segment.getEndTimeInMillisecond()) {
                start = Math.max(time, segment.getStartTimeInMillisecond());
                break;
            }
        }
        if (start < 0) {
            mStatusView.setText(getString(R.string.replay_no_record));
            return;
        }
        mPlayTime = start;
        mTimebarView.setCurrentTimeInMillisecond(start);
        mTimebarView.invalidate();
        mTimeView.setText(mTimeFormat.format(new Date(start)));

        ReplayRequest request = new ReplayRequest();
        request.setChannel(mChannel);
        request.setStreamType(mStreamType);
        request.StartTime = mDateTimeFormat.format(new Date(start));
        request.StopTime = mDateTimeFormat.format(new Date(mDayStart + DAY_MS - 1000));
        String json = gson.toJson(request);
        int[] seqNo = new int[1];
        LogUtils.i("Replay " + json);
        mVideoView.cleanBuf();
        mVideoView.setFrameTime(0);
        mVideoView.setPause(false);
        mStreamOn = true;
        if (CloudEyeAPI.Replay(mHandle, json, seqNo) != 1) {
            mStreamOn = false;
            LogUtils.e("Replay failed " + CloudEyeAPI.GetLastError());
            mStatusView.setText(getString(R.string.replay_play_failed));
            return;
        }
        mStatusView.setText(getString(R.string.replay_loading));
        putRequest(seqNo[0], OPT_REPLAY);
    }

    private void stopReplay() {
        if (!mStreamOn) {
            return;
        }
        mStreamOn = false;
        // a reply to a replay still under way is of no use any more
        for (Iterator<Map.Entry<Integer, RequestParam>> it = mRequestMap.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().getOpt() == OPT_REPLAY) {
                it.remove();
            }
        }
        if (mHandle != 0) {
            CloudEyeAPI.StopReplay(mHandle, mChannel, new int[1]);
        }
        mVideoView.cleanBuf();
    }

    /**
     * Called by the SDK on its own thread for every packet of this handle. Video packets go to the
     * decoder queue; 1 tells the SDK the queue is full.
     */
    public int StreamDataCallBack(long handle, byte[] head, int headLen, byte[] body, int bodyLen, Object user) {
        if (!mStreamOn || handle != mHandle || head == null || body == null || headLen < 4 || bodyLen <= 0) {
            return 0;
        }
        int type = DataConvertUtil.byteArray2Short(head, 2);
        if (type != 4 && type != 1) {
            return 0;
        }
        RealPlayPacket packet = new RealPlayPacket();
        packet.setHeader(head, headLen);
        packet.setBody(body, bodyLen);
        return mVideoView.inputPacket(packet) ? 0 : 1;
    }

    private void putRequest(int seqNo, int opt) {
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqNo);
        requestParam.setChannel(mChannel);
        requestParam.setUid(mUid);
        mRequestMap.put(seqNo, requestParam);
    }

    private void startResponseThread() {
        if (mResponseThread != null) {
            return;
        }
        mResponseThreadFlag = true;
        mResponseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long lastSweep = System.currentTimeMillis();
                while (mResponseThreadFlag) {
                    String response = CloudEyeAPI.GetResponse(40);
                    if (!TextUtils.isEmpty(response)) {
                        handleResponse(response);
                    }
                    if (System.currentTimeMillis() - lastSweep >= 1000) {
                        lastSweep = System.currentTimeMillis();
                        sweepRequests();
                    }
                }
            }
        }, "replay-response");
        mResponseThread.start();
    }

    private void stopResponseThread() {
        mResponseThreadFlag = false;
        if (mResponseThread != null) {
            try {
                mResponseThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mResponseThread = null;
        }
        mRequestMap.clear();
    }

    /** On the response thread: matches a reply to a request of this screen by its SeqNo. */
    private void handleResponse(String response) {
        try {
            Responsev2Param header = gson.fromJson(response, Responsev2Param.class);
            if (header == null || header.getHeader() == null) {
                return;
            }
            RequestParam request = mRequestMap.remove(header.getHeader().getSeqNo());
            if (request == null) {
                return;
            }
            LogUtils.i("replay response " + response);
            if (request.getOpt() == OPT_FIND_FILE) {
                Responsev24FindFile res = gson.fromJson(response, Responsev24FindFile.class);
                mReplayHandler.obtainMessage(MSG_FIND_FILE_RES, res).sendToTarget();
            } else if (request.getOpt() == OPT_REPLAY) {
                Responsev24Replay res = gson.fromJson(response, Responsev24Replay.class);
                mReplayHandler.obtainMessage(MSG_REPLAY_RES, res).sendToTarget();
            }
        } catch (Exception e) {
            LogUtils.e("replay response not understood: " + response);
        }
    }

    /** Ages the pending requests once a second and drops those without an answer in 45 s. */
    private void sweepRequests() {
        for (Iterator<Map.Entry<Integer, RequestParam>> it = mRequestMap.entrySet().iterator(); it.hasNext(); ) {
            RequestParam request = it.next().getValue();
            request.setTime(request.getTime() + 1);
            if (request.getTime() > REQUEST_TIMEOUT_SEC) {
                it.remove();
                mReplayHandler.obtainMessage(MSG_TIMEOUT, request.getOpt(), 0).sendToTarget();
            }
        }
    }

    /** Twice a second: the time bar follows the time of the last decoded frame. */
    private void onTick() {
        long frameTime = mVideoView.getFrameTime();
        if (mStreamOn && !mDragging && frameTime >= mTimebarView.getMostLeftTimeInMillisecond()
                && frameTime <= mTimebarView.getMostRightTimeInMillisecond()) {
            mPlayTime = frameTime;
            mTimebarView.setCurrentTimeInMillisecond(frameTime);
            mTimebarView.invalidate();
            mTimeView.setText(mTimeFormat.format(new Date(frameTime)));
            mStatusView.setText("");
        }
        mReplayHandler.sendEmptyMessageDelayed(MSG_TICK, 500);
    }

    private static class ReplayHandler extends Handler {
        private final WeakReference<ReplayActivity> mActivity;

        ReplayHandler(ReplayActivity activity) {
            mActivity = new WeakReference<ReplayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReplayActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_FIND_FILE_RES: {
                    Responsev24FindFile res = (Responsev24FindFile) msg.obj;
                    if (res.getHeader() != null && res.getHeader().getResult() == 0
                            && res.getHeader().getCmd() == CloudEyeAPI.CloudSdk_Message_FindFile) {
                        activity.onFindFileRes(res);
                    } else {
                        activity.mStatusView.setText(activity.getString(R.string.replay_search_failed));
                    }
                }
                break;
                case MSG_REPLAY_RES: {
                    Responsev24Replay res = (Responsev24Replay) msg.obj;
                    if (res.getHeader() == null || res.getHeader().getResult() != 0) {
                        activity.mStreamOn = false;
                        activity.mStatusView.setText(activity.getString(R.string.replay_play_failed));
                    }
                }
                break;
                case MSG_TIMEOUT:
                    if (msg.arg1 == OPT_REPLAY) {
                        activity.stopReplay();
                        activity.mStatusView.setText(activity.getString(R.string.replay_play_failed));
                    } else {
                        activity.mStatusView.setText(activity.getString(R.string.replay_search_failed));
                    }
                    break;
                case MSG_TICK:
                    activity.onTick();
                    break;
                case MSG_CHANNEL:
                    activity.changeChannel(msg.getData().getInt("ChanNo", activity.mChannel));
                    break;
                default:
                    break;
            }
        }
    }
}
