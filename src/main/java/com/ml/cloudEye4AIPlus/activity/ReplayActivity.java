/*
 * Threads and order: onResume takes the device session (mHandle), starts the decoder and a
 * response thread, and asks for the day's files. The response thread polls
 * CloudEyeAPI.GetResponse, matches each reply's SeqNo against mRequestMap and posts it to
 * ReplayHandler. It also ages pending requests and reports those unanswered for about 45 s. The
 * file list fills the time bar and starts playback; the Replayv2 reply then supplies mReplayId,
 * which every ControlReplay command needs. MSG_TICK moves the bar with the decoded frame time
 * every 500 ms. onPause records the position and stops the playback session and both threads.
 */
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
import com.ml.cloudEye4AIPlus.model.CtrlReplayParam;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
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
 * listed with CloudEyeAPI.FindFile on the device's session and drawn on the time bar;
 * CloudEyeAPI.Replayv2 opens a playback session of its own from a time to the end of the day, whose
 * reply names the playback (ReplayId) and whose frames (stream type 4) come to StreamDataCallBack
 * and are decoded by the VideoPlayUtil view. Pause/play, speed and a drag on the time bar go to
 * that playback with ControlReplay (CtrlReplayParam); another channel or day, or leaving the
 * screen, ends it with StopReplayv2.
 * Extras: "DevUid", "ChanNo" (1-based), optional "StreamType" (1 main, 2 sub) and "StartTime"
 * ("yyyy-MM-dd HH:mm:ss", from alarms and face captures).
 */
public class ReplayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags stored with each pending request so handleResponse knows which reply type to parse.
     */
    private static final int OPT_FIND_FILE = 1;
    private static final int OPT_REPLAY = 2;
    /**
     * Counted in sweeps of about one second each by sweepRequests.
     */
    private static final int REQUEST_TIMEOUT_SEC = 45;

    private static final int MSG_FIND_FILE_RES = 100;
    private static final int MSG_REPLAY_RES = 101;
    private static final int MSG_TIMEOUT = 102;
    private static final int MSG_TICK = 103;
    private static final int MSG_CHANNEL = 104;
    /**
     * A fixed 24 h; dayStartOf is used where a day boundary has to survive a 23 or 25 hour day.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    TextView mBackView, mTitleView, mChannelView, mStatusView;
    TextView mPrevDayView, mDateView, mNextDayView, mTimeView, mSpeedView;
    VideoPlayUtil mVideoView;
    ScalableTimebarView mTimebarView;
    ImageView mPauseView;

    String mUid = "";
    /**
     * 1-based, as received in "ChanNo" and passed to the picker.
     */
    int mChannel = 1;
    int mStreamType = 1;
    /**
     * From the device record; the channel picker opens only when this is above 1.
     */
    int mChanNum = 1;
    /**
     * Device session from CloudEyeAPP.getUserId, with 0 meaning offline; FindFile runs on it,
     * while playback uses its own session.
     */
    long mHandle = 0;
    /** local midnight of the day shown */
    long mDayStart = 0;
    /** where playback should start or resume; 0 = at the first recording of the day */
    long mPlayTime = 0;

    /** the playback session from Replayv2 (0 = none) and its ReplayId from the reply (0 = not yet) */
    volatile long mReplayHandle = 0;
    /**
     * Set from the Replayv2 reply and reset to 0 by stopReplay; controlReplay does nothing while
     * it is 0.
     */
    int mReplayId = 0;
    /**
     * Doubles on each tap: 1, 2, 4, 8 and then back to 1; every new playback starts at 1.
     */
    int mSpeed = 1;
    boolean mPaused = false;
    /**
     * While true, onTick leaves the bar alone so it does not jump back under the user's finger.
     */
    boolean mDragging = false;
    /**
     * Sorted by start time, which recordedFrom relies on; replaced on each search.
     */
    List<RecordDataExistTimeSegment> mSegments = new ArrayList<RecordDataExistTimeSegment>();

    final Gson gson = new Gson();
    /**
     * All three formats use the default time zone, as does the Calendar in dayStartOf.
     */
    final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Written on the main thread and removed from on the response thread, so it is a concurrent
     * map.
     */
    final ConcurrentHashMap<Integer, RequestParam> mRequestMap = new ConcurrentHashMap<Integer, RequestParam>();
    /** SeqNo of the latest day's search; replies to older searches are ignored */
    int mFindSeqNo = 0;
    /**
     * Read by the response thread's loop and cleared on the main thread to end it.
     */
    volatile boolean mResponseThreadFlag = false;
    Thread mResponseThread = null;
    ReplayHandler mReplayHandler = new ReplayHandler(this);

    /** Replay request: the channel and stream of ReplayParam plus the time span to play. */
    static class ReplayRequest extends ReplayParam {
        /**
         * Gson uses the field names, including those of ReplayParam, as JSON keys, so these two
         * become "StartTime" and "StopTime".
         */
        String StartTime;
        String StopTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole playback screen.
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
        // Values below 1 and 0xffff fall back to channel 1; any other stream type falls back to 1.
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
        // When this is not above 0, today is shown and playback starts at the day's first
        // recording.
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
        mSpeedView = (TextView) findViewById(R.id.replay_speed);

        mBackView.setOnClickListener(this);
        mChannelView.setOnClickListener(this);
        mPrevDayView.setOnClickListener(this);
        mNextDayView.setOnClickListener(this);
        mPauseView.setOnClickListener(this);
        mSpeedView.setOnClickListener(this);

        mTitleView.setText(devName);
        mChannelView.setText(getString(R.string.replay_channel, mChannel));
        mVideoView.setChannel(mChannel);
        mVideoView.setStreamType(mStreamType);
        // The video area is the full screen width by the height its layout gives it.
        mVideoView.setRect(ScreenUtil.getSrceenWidth(this), mVideoView.getLayoutParams().height);
        showSpeed();

        mTimebarView.setBanDragFlag(false);
        mTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {
            @Override
            public void onBarMove(long mostLeftTime, long mostRightTime, long currentTime) {
                // While dragging, only the time label follows; seeking waits for the drag to
                // finish.
                mDragging = true;
                mTimeView.setText(mTimeFormat.format(currentTime));
            }

            @Override
            public void OnBarMoveFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                mDragging = false;
                seek(currentTime);
            }
        });
        // Shows the date with an empty bar until the file list arrives.
        showDay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up on each resume; when it is 0 nothing starts, and onPause skips all cleanup
        // too.
        mHandle = CloudEyeAPP.getUserId(mUid);
        if (mHandle == 0) {
            mStatusView.setText(getString(R.string.dev_offline_try_again_later));
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // The response thread must run before findFiles so the reply to its SeqNo is collected.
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
            // Keeps the position so that, after the next resume, onFindFileRes restarts at the
            // same moment.
            long frameTime = mVideoView.getFrameTime();
            if (mReplayHandle != 0 && frameTime > 0) {
                mPlayTime = frameTime;
            }
            stopReplay();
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
                // The next day is allowed only once it has begun, i.e. when its midnight is not in
                // the future.
                if (mDayStart + DAY_MS <= System.currentTimeMillis()) {
                    changeDay(1);
                }
                break;
            case R.id.replay_channel:
                // The picker reports back through mReplayHandler as MSG_CHANNEL with "ChanNo" in
                // the message's Bundle.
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
                // With a live ReplayId playback just resumes; otherwise, e.g. after a search while
                // paused, a new session starts from mPlayTime.
                if (mPaused) {
                    mPaused = false;
                    if (mReplayId != 0) {
                        controlReplay(CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_PLAY);
                        mVideoView.setPause(false);
                    } else {
                        startReplay(mPlayTime);
                    }
                } else {
                    // The current frame time is kept so a later restart begins where playback
                    // paused.
                    long frameTime = mVideoView.getFrameTime();
                    if (frameTime > 0) {
                        mPlayTime = frameTime;
                    }
                    mPaused = true;
                    controlReplay(CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_PAUSE);
                    mVideoView.setPause(true);
                }
                showPauseState();
                break;
            case R.id.replay_speed:
                // 1x, 2x, 4x, 8x and round again; above 1x the view decodes key frames only
                if (mReplayId != 0) {
                    mSpeed = mSpeed >= 8 ? 1 : mSpeed * 2;
                    controlReplay(CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_SETSPEED, mSpeed);
                    mVideoView.setSpeed(mSpeed);
                    showSpeed();
                }
                break;
            default:
                break;
        }
    }

    private void changeDay(int days) {
        stopReplay();
        // Adding half a day and then truncating to midnight lands in the right day even across
        // DST: from midnight of a day, -1 gives that midnight minus 12 h, which truncates to the
        // previous midnight.
        mDayStart = dayStartOf(mDayStart + days * DAY_MS + DAY_MS / 2);
        // 0 lets onFindFileRes start at the new day's first recording.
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
        // Read before stopReplay, which clears the decoder buffer.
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
        // The bar's cursor sits at mPlayTime when it lies on the shown day, otherwise at midnight.
        long current = mPlayTime >= mDayStart && mPlayTime < mDayStart + DAY_MS ? mPlayTime : mDayStart;
        // The bar spans from midnight to 23:59:59 of the shown day.
        mTimebarView.initTimebarLengthAndPosition(mDayStart, mDayStart + DAY_MS - 1000, current);
        mTimebarView.setRecordDataExistTimeClipsList(mSegments);
        mTimebarView.invalidate();
        mTimeView.setText(mTimeFormat.format(new Date(current)));
    }

    private void showPauseState() {
        mPauseView.setImageResource(mPaused ? R.mipmap.playback_play : R.mipmap.playback_pause);
    }

    private void showSpeed() {
        mSpeedView.setText(getString(R.string.replay_speed, mSpeed));
    }

    /** The first recorded moment at or after time on the day shown, or -1. */
    private long recordedFrom(long time) {
        // Needs mSegments sorted by start. Example with segments 01:00–02:00 and 03:00–04:00:
        // 01:30 gives 01:30, 02:30 gives 03:00 and 04:30 gives -1.
        for (RecordDataExistTimeSegment segment : mSegments) {
            if (time < segment.getEndTimeInMillisecond()) {
                return Math.max(time, segment.getStartTimeInMillisecond());
            }
        }
        return -1;
    }

    /** A drag on the time bar: the running playback goes to the time (ControlReplay), or one starts there. */
    private void seek(long time) {
        mPlayTime = time;
        boolean wasPaused = mPaused;
        mPaused = false;
        showPauseState();
        long start = recordedFrom(time);
        // Without a ReplayId, or with nothing recorded after the point, a new session is tried,
        // and startReplay reports when there is no recording.
        if (mReplayId == 0 || start < 0) {
            startReplay(time);
            return;
        }
        mPlayTime = start;
        mTimeView.setText(mTimeFormat.format(new Date(start)));
        // Clearing the buffer and setting the frame time to 0 keeps onTick from pulling the bar
        // back with old frames, since 0 lies outside the bar's range.
        mVideoView.cleanBuf();
        mVideoView.setFrameTime(0);
        // The SETTIME parameter is seconds since the shown day's midnight, e.g. 03:15:00 gives
        // 11700.
        controlReplay(CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_SETTIME, (int) ((start - mDayStart) / 1000));
        // A seek always plays, so a session that was paused is told to resume.
        if (wasPaused) {
            controlReplay(CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_PLAY);
            mVideoView.setPause(false);
        }
    }

    /** Sends a command to the running playback; its reply is not awaited. */
    private void controlReplay(int cmd, int... params) {
        // Commands sent before the Replayv2 reply arrives are dropped, not queued.
        if (mReplayHandle == 0 || mReplayId == 0) {
            return;
        }
        CtrlReplayParam param = new CtrlReplayParam();
        param.setReplayId(mReplayId);
        param.setReplayCmd(cmd);
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int p : params) {
            list.add(p);
        }
        param.setParams(list);
        // A return of 0 means failure; the output array is not read.
        if (CloudEyeAPI.ControlReplay(mReplayHandle, gson.toJson(param), new int[1]) == 0) {
            LogUtils.e("ControlReplay failed " + CloudEyeAPI.GetLastError());
        }
    }

    /**
     * Returns local midnight of the given instant's day, using the default time zone.
     */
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
        // showDay empties the bar, so old segments are not shown beside the new search.
        showDay();
        mStatusView.setText(getString(R.string.replay_searching));
        FindFileParam param = new FindFileParam();
        param.setChannel(mChannel);
        param.setFileType(CloudEyeAPI.CLOUDEYE_FINDFILE_TYPE_TIME);
        param.setStartTime(mDateTimeFormat.format(new Date(mDayStart)));
        param.setStopTime(mDateTimeFormat.format(new Date(mDayStart + DAY_MS - 1000)));
        String request = gson.toJson(param);
        int[] seqNo = new int[1];
        // Pending searches are dropped so only the newest can answer; replies already posted are
        // filtered by mFindSeqNo in the handler.
        for (Iterator<Map.Entry<Integer, RequestParam>> it = mRequestMap.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().getOpt() == OPT_FIND_FILE) {
                it.remove();
            }
        }
        LogUtils.i("FindFile " + request);
        // A return of 0 means the request was not sent, and no SeqNo is recorded.
        if (CloudEyeAPI.FindFile(mHandle, request, seqNo) == 0) {
            LogUtils.e("FindFile failed " + CloudEyeAPI.GetLastError());
            mStatusView.setText(getString(R.string.replay_search_failed));
            return;
        }
        mFindSeqNo = seqNo[0];
        putRequest(seqNo[0], OPT_FIND_FILE);
    }

    private void onFindFileRes(Responsev24FindFile res) {
        // Files whose start cannot be read, or whose stop is not after their start, are left out.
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
        // Compares with < instead of subtracting, so long millisecond values cannot overflow an
        // int result.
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
        // Resumes at mPlayTime when it lies on this day (resume, channel change or StartTime);
        // otherwise starts at the earliest recording.
        long start = mPlayTime >= mDayStart && mPlayTime < mDayStart + DAY_MS ? mPlayTime : mSegments.get(0).getStartTimeInMillisecond();
        // While paused no session starts; pressing play later calls startReplay from mPlayTime.
        if (!mPaused) {
            startReplay(start);
        }
    }

    /** Starts the stream at time, or at the next recording after it. */
    private void startReplay(long time) {
        if (mHandle == 0) {
            return;
        }
        // Any running session is stopped first, so at most one playback session is open.
        stopReplay();
        long start = recordedFrom(time);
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
        mSpeed = 1;
        mVideoView.setSpeed(mSpeed);
        showSpeed();
        // Login data comes from CloudEyeAPP.mLoginMap; without an entry the handle stays 0 and the
        // failure path below runs.
        DeviceLoginInfo login = CloudEyeAPP.mLoginMap.get(mUid);
        long handle = login == null ? 0 : CloudEyeAPI.Replayv2(mUid, login.getUsername(), login.getPassword(), "",
                CloudEyeAPI.CloudSdk_Message_Replay, json, seqNo);
        if (handle == 0) {
            LogUtils.e("Replay failed " + CloudEyeAPI.GetLastError());
            mStatusView.setText(getString(R.string.replay_play_failed));
            return;
        }
        mReplayHandle = handle;
        // Packets are delivered for this handle; StreamDataCallBack ignores any whose handle is
        // not the current one.
        CloudEyeAPI.SetStreamDataCallBack(this, handle);
        mStatusView.setText(getString(R.string.replay_loading));
        // The reply to this SeqNo carries the ReplayId that controlReplay needs.
        putRequest(seqNo[0], OPT_REPLAY);
    }

    private void stopReplay() {
        long handle = mReplayHandle;
        if (handle == 0) {
            return;
        }
        // Cleared before the SDK calls, so packets still arriving on the SDK thread fail the
        // handle check in StreamDataCallBack; the field is volatile for that thread.
        mReplayHandle = 0;
        mReplayId = 0;
        // a reply to a replay still under way is of no use any more
        for (Iterator<Map.Entry<Integer, RequestParam>> it = mRequestMap.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().getOpt() == OPT_REPLAY) {
                it.remove();
            }
        }
        CloudEyeAPI.SetStreamDataCallBack(null, handle);
        CloudEyeAPI.StopReplayv2(handle);
        mVideoView.cleanBuf();
    }

    /**
     * Called by the SDK on its own thread for every packet of the playback session. Video packets go
     * to the decoder queue; 1 tells the SDK the queue is full.
     */
    public int StreamDataCallBack(long handle, byte[] head, int headLen, byte[] body, int bodyLen, Object user) {
        // Drops packets from stopped sessions and packets whose header is too short to hold the
        // type.
        if (handle == 0 || handle != mReplayHandle || head == null || body == null || headLen < 4 || bodyLen <= 0) {
            return 0;
        }
        // The type is the 16-bit value at header offset 2; only types 4 and 1 go to the decoder.
        int type = DataConvertUtil.byteArray2Short(head, 2);
        if (type != 4 && type != 1) {
            return 0;
        }
        RealPlayPacket packet = new RealPlayPacket();
        packet.setHeader(head, headLen);
        packet.setBody(body, bodyLen);
        // inputPacket returns false when the queue cannot take the packet, and 1 is returned to
        // the SDK in that case.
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
        // At most one response thread runs; stopResponseThread sets the field back to null.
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
                    // Sweeps run about once a second, so each request's time counter counts
                    // seconds.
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
                // Waits at most 1 s; the loop ends at its next flag check after GetResponse
                // returns.
                mResponseThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mResponseThread = null;
        }
        // Pending requests are forgotten, so replies to them after the next resume are ignored.
        mRequestMap.clear();
    }

    /** On the response thread: matches a reply to a request of this screen by its SeqNo. */
    private void handleResponse(String response) {
        try {
            Responsev2Param header = gson.fromJson(response, Responsev2Param.class);
            if (header == null || header.getHeader() == null) {
                return;
            }
            // Removing by SeqNo handles each reply once; replies with no pending entry, whether
            // dropped or never sent from here, are ignored.
            RequestParam request = mRequestMap.remove(header.getHeader().getSeqNo());
            if (request == null) {
                return;
            }
            LogUtils.i("replay response " + response);
            if (request.getOpt() == OPT_FIND_FILE) {
                Responsev24FindFile res = gson.fromJson(response, Responsev24FindFile.class);
                // The SeqNo travels in arg1 so the handler can compare it with mFindSeqNo.
                mReplayHandler.obtainMessage(MSG_FIND_FILE_RES, header.getHeader().getSeqNo(), 0, res).sendToTarget();
            } else if (request.getOpt() == OPT_REPLAY) {
                Responsev24Replay res = gson.fromJson(response, Responsev24Replay.class);
                mReplayHandler.obtainMessage(MSG_REPLAY_RES, res).sendToTarget();
            }
        } catch (Exception e) {
            // Replies that Gson cannot parse are logged and dropped; the request has already been
            // removed.
            LogUtils.e("replay response not understood: " + response);
        }
    }

    /** Ages the pending requests once a second and drops those without an answer in 45 s. */
    private void sweepRequests() {
        for (Iterator<Map.Entry<Integer, RequestParam>> it = mRequestMap.entrySet().iterator(); it.hasNext(); ) {
            RequestParam request = it.next().getValue();
            request.setTime(request.getTime() + 1);
            // Starting from a counter of 0, a request is dropped on the 46th sweep, about 46 s
            // after it was sent.
            if (request.getTime() > REQUEST_TIMEOUT_SEC) {
                it.remove();
                // The opt travels in arg1 so the handler tells a playback timeout from a search
                // timeout.
                mReplayHandler.obtainMessage(MSG_TIMEOUT, request.getOpt(), 0).sendToTarget();
            }
        }
    }

    /** Twice a second: the time bar follows the time of the last decoded frame. */
    private void onTick() {
        long frameTime = mVideoView.getFrameTime();
        // The bar moves only with a live session, while not dragging and when the frame time lies
        // on the shown day; a frame time of 0 after a seek fails this check.
        if (mReplayHandle != 0 && !mDragging && frameTime >= mTimebarView.getMostLeftTimeInMillisecond()
                && frameTime <= mTimebarView.getMostRightTimeInMillisecond()) {
            mPlayTime = frameTime;
            mTimebarView.setCurrentTimeInMillisecond(frameTime);
            mTimebarView.invalidate();
            mTimeView.setText(mTimeFormat.format(new Date(frameTime)));
            // The status text is cleared once frames arrive.
            mStatusView.setText("");
        }
        // Re-arms itself; onPause removes the pending tick.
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
            // Messages arriving after the activity is gone or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_FIND_FILE_RES: {
                    Responsev24FindFile res = (Responsev24FindFile) msg.obj;
                    // Replies to older searches, e.g. from before a day or channel change, are
                    // ignored.
                    if (msg.arg1 != activity.mFindSeqNo) {
                        break;
                    }
                    // A non-zero result, or a reply for another command, counts as a failed
                    // search.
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
                    // A failed reply closes the session it belongs to.
                    if (res.getHeader() == null || res.getHeader().getResult() != 0 || res.getParameter() == null) {
                        activity.stopReplay();
                        activity.mStatusView.setText(activity.getString(R.string.replay_play_failed));
                    } else {
                        activity.mReplayId = res.getParameter().getReplayId();
                        // If pause was pressed before the ReplayId arrived, the pause is sent now
                        // that it can be.
                        if (activity.mPaused) {
                            activity.controlReplay(CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_PAUSE);
                        }
                    }
                }
                break;
                case MSG_TIMEOUT:
                    // A playback timeout also closes the session; a search timeout only updates
                    // the status.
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
                    // "ChanNo" comes from the picker; without it the current channel is used and
                    // changeChannel returns at once.
                    activity.changeChannel(msg.getData().getInt("ChanNo", activity.mChannel));
                    break;
                default:
                    break;
            }
        }
    }
}
