package com.ml.cloudEye4AIPlus;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AdapterView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.fragment.AdjustColorFragment;
import com.ml.cloudEye4AIPlus.fragment.PTZ4LandscapeFragment;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.PreOpenChannel;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sixteen play windows. Every loop indexes every slot, so all sixteen must be filled before
     * releaseResource or ReleaseRunnable runs, or the loop throws on a null entry.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    int mStartRotation = 0;
    String mCurDevName = "", mCurDevUid = "";
    long mCurHandle = 0;
    String mUid4FromAlarmModel = "";
    String mUid4FromDeviceManagerModel = "";
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    boolean mResposeThreadFlag = false, mResposeThreadExitFlag = true, mCheckResponseThreadFlag = false,
            mCheckResponseThreadExitFlag = true, mReconnectThreadFlag = false, mReconnectThreadExitFlag = true,
            mFromAlarmModel = false, mFromDeviceManagerModel = false;
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true), mLock4ReconnectRealPlay = new ReentrantLock(true);
    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue = new ConcurrentLinkedQueue<>();
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    List<Integer> mChooseChannelList = new ArrayList<Integer>();
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    ReconnectThread mReconnectThread = null;
    OrientationEventListener mOrientationListener = null;
    long mPreLastTime = 0;

    public void startResponseThread() {

        LogUtils.i("startResponseThread begin");

        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }

        LogUtils.i("startResponseThread end");

    }

    public void stopResponseThread() {

        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // These loops busy-wait until each worker sets its exit flag, so a stop blocks its caller
        // for up to about one worker sleep period. For the check thread that is about one second.
        // If a worker dies without setting its flag, the wait never ends.
        while (!mResposeThreadExitFlag)
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        while (!mCheckResponseThreadExitFlag)
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        // The flags and thread references are reset so that the matching start method can create
        // fresh workers afterwards. Pending requests are cleared so that a later start does not
        // time out stale entries.
        mResposeThreadFlag = false;
        mResposeThreadExitFlag = true;
        mResponseThread = null;

        mCheckResponseThreadFlag = false;
        mCheckResponseThreadExitFlag = true;
        mCheckRequestThread = null;

        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");

    }

    public void startReconnectThread() {

        LogUtils.i("startReconnectThread begin");

        if (mReconnectThread == null) {
            mReconnectThreadFlag = true;
            mReconnectThreadExitFlag = false;
            mReconnectThread = new ReconnectThread();
            new Thread(mReconnectThread).start();
        }

        LogUtils.i("startReconnectThread end");

    }

    public void stopReconnectThread() {

        LogUtils.i("stopReconnectThread begin");

        mReconnectThreadFlag = false;

        while (!mReconnectThreadExitFlag)
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        mReconnectThreadFlag = false;
        mReconnectThreadExitFlag = true;
        mReconnectThread = null;

        // Pending reconnects are discarded so a later start does not reopen streams for the old
        // session.
        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();

        LogUtils.i("stopReconnectThread end");

    }

    public void releaseResource() {

        // The teardown runs on the handler 100 ms later rather than inline. Since the handler runs
        // it on the main thread, the busy-wait stops inside it block that thread.
        mMainActivityHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                LogUtils.i("releaseResource begin");

                stopDecoderThread();

                long userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;
                CloudEyeAPP.mDevLastUid = mCurDevUid;
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    // A slot counts as open only when its channel is not 0xffff and its stream
                    // type is non-zero. The SDK is called only when the device still has a user
                    // id, but local record, audio and talk state is reset either way.
                    if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                        if (userId != 0) {
                            stopRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());
                            if (mVideoPlayUtils[i].getTalk()) {
                                stopTalk(userId, mVideoPlayUtils[i].getChannel());
                            }
                        }

                        if (mVideoPlayUtils[i].isRecord()) {
                            mVideoPlayUtils[i].setRecord(false, "", 0);
                            mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                            mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                        }

                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);

                        // Toggling the visibility forces the window to redraw after its state is
                        // reset.
                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                        }

                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }

                stopResponseThread();
                CloudEyeAPP.stopLoginThread();
                CloudEyeAPP.stopLogoutThread();
                CloudEyeAPP.stopAlarmSubcribeThread();

                CloudEyeAPP.logout4Devices();

                CloudEyeAPP.getDeviceDB().updateDeviceRecordState();
                CloudEyeAPP.cleanFileRecords();

                CloudEyeAPP.stopServer4DevThread();

                LogUtils.i("releaseResource end");

            }
        }, 100);

    }

    private final void startOrientationListener() {

        mOrientationListener = new OrientationEventListener(MainActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {

                // A start rotation of -2 means the first sensor reading becomes the baseline.
                if (mStartRotation == -2) {
                    mStartRotation = rotation;
                }

                int front = mStartRotation;
                int side = rotation;
                // The angular distance is taken the short way around the circle. For example, 350
                // against 10 gives 340, which becomes 20.
                int diff = Math.abs(front - side);
                if (diff > 180) {
                    diff = 360 - diff;
                }

                // Once the device has turned more than 60 degrees from the baseline, full-sensor
                // rotation is allowed and the listener turns itself off. The listener fires only
                // once per enable.
                if ((diff) > 60) {
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    disable();
                }

            }
        };

    }

    public void closeAllPopup() {

        if (Popup4PortraitUtil.mSwitchStreamTypeWindow != null) {
            Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
        }

        if (Popup4PortraitUtil.mSwitchSrceenWindow != null) {
            Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
        }

        if (Popup4PortraitUtil.mSwitchDevWindow != null) {
            Popup4PortraitUtil.mSwitchDevWindow.dismiss();
        }

        if (Popup4LandscapeUtil.mSwitchStreamTypeWindow != null) {
            Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
        }

        if (Popup4LandscapeUtil.mSwitchSrceenWindow != null) {
            Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
        }

        if (Popup4LandscapeUtil.mSwitchDevWindow != null) {
            Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
        }

        if (PTZ4LandscapeFragment.mPopupWindow != null) {
            PTZ4LandscapeFragment.mPopupWindow.dismiss();
        }

        if (AdjustColorFragment.mPopupWindow != null) {
            AdjustColorFragment.mPopupWindow.dismiss();
        }

    }

    private void setScreenOrientation() {
        try {
            int accelerometerRotation = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);

            // A value of 1 means the system auto-rotate setting is on. With any other value, the
            // orientation is locked to the current one.
            if (accelerometerRotation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = MainActivity.this.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }

        public void startObserver() {
            mResolver.registerContentObserver(Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);

        }
    }

    class ReleaseRunnable extends BaseActivityRunnableThead<MainActivity> {


        @Override
        public void run() {

            long userId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = userId;

            if (userId != 0) {
                // The stream callback is detached first, so no frames arrive while the channels
                // are being closed.
                CloudEyeAPI.SetStreamDataCallBack(null, userId);
            }

            CloudEyeAPP.mDevLastUid = mCurDevUid;
            mCurDevUid = "";
            mCurDevName = "";
            mUid4FromAlarmModel = "";
            mUid4FromDeviceManagerModel = "";
            mFromAlarmModel = false;
            mFromDeviceManagerModel = false;
            CloudEyeAPP.mPreOpenChannelFlag = true;

            stopDecoderThread();
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                    if (userId != 0) {
                        stopRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());
                        if (mVideoPlayUtils[i].getTalk()) {
                            stopTalk(userId, mVideoPlayUtils[i].getChannel());
                        }
                    }

                    if (mVideoPlayUtils[i].isRecord()) {
                        mVideoPlayUtils[i].setRecord(false, "", 0);
                        mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                        mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
                    }

                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);

                    // Only channels the user chose are written back into the window params, so
                    // only those channels are reopened from the saved pre-open file.
                    for (int j = 0; j < mChooseChannelList.size(); j++) {
                        if (mChooseChannelList.get(j) == mVideoPlayUtils[i].getChannel()) {
                            CloudEyeAPP.mWindowParams[i].setChannel(mVideoPlayUtils[i].getChannel());
                            CloudEyeAPP.mWindowParams[i].setStreamType(mVideoPlayUtils[i].getStreamType());
                            CloudEyeAPP.mWindowParams[i].setPlayAudio(mVideoPlayUtils[i].getPlayAudio());
                            CloudEyeAPP.mWindowParams[i].setTalk(mVideoPlayUtils[i].getTalk());
                        }
                    }

                }
            }

            Gson gson = new Gson();
            PreOpenChannel preOpenChannel = new PreOpenChannel();
            preOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
            preOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
            preOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
            String str = gson.toJson(preOpenChannel);

            // The window layout is saved before the threads are stopped, so the next session can
            // reopen the same channels. The broadcast is sent only after both stops have returned.
            AppUtil.saveFileV3(str, "/preopenchannel.dat");

            stopResponseThread();
            stopReconnectThread();

            Intent intent = new Intent("notify_release_succeed");
            sendBroadcast(intent);

        }

    }

    public class ReconnectThread implements Runnable {

        @Override
        public void run() {

            Reconnect4RealPlayParam reconnect4RealPlayParam = null;
            while (mReconnectThreadFlag) {

                reconnect4RealPlayParam = null;

                mLock4ReconnectRealPlay.lock();
                if (!mReconnect4RealPlayQueue.isEmpty()) {
                    reconnect4RealPlayParam = mReconnect4RealPlayQueue.poll();
                }
                mLock4ReconnectRealPlay.unlock();

                if (reconnect4RealPlayParam == null) {

                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                boolean isOnLine = false;
                long userId = 0;


                // This loop waits in 40 ms steps until the device has a non-zero user id. It gives
                // up only when the device leaves the login map or the thread is stopped. A device
                // that stays in the map but never logs in keeps this item here and blocks the rest
                // of the queue.
                while (mReconnectThreadFlag) {

                    if (!isValidDev4LoginMap(reconnect4RealPlayParam.getDevUid())) {
                        LogUtils.i(reconnect4RealPlayParam.getDevUid() + " invalid");
                        break;
                    }

                    userId = CloudEyeAPP.getUserId(reconnect4RealPlayParam.getDevUid());

                    if (userId == 0) {
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        isOnLine = true;
                        LogUtils.i(reconnect4RealPlayParam.getDevUid() + " online");
                        break;
                    }
                }

                if (!isOnLine) {
                    continue;
                }

                if ((reconnect4RealPlayParam.getChannel() != 0xffff) && (reconnect4RealPlayParam.getStreamType() != 0)) {

                    LogUtils.i(reconnect4RealPlayParam.getDevUid() + "=hUserId==" + userId + ":" + "reopen preview now["
                            + reconnect4RealPlayParam.getChannel() + ":" + reconnect4RealPlayParam.getStreamType() + "]");
                    // Any old stream on this channel is stopped, and the data callback is
                    // re-registered, before the stream is opened again. The reconnect therefore
                    // starts from a clean state even if the earlier open half-succeeded.
                    stopRealPlay(userId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType());
                    CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, userId);
                    if (startRealPlay(userId, reconnect4RealPlayParam.getChannel(),
                            reconnect4RealPlayParam.getStreamType(), 2, reconnect4RealPlayParam.getAudioFlag(), reconnect4RealPlayParam.getDevUid())) {
                        if (reconnect4RealPlayParam.getAudioFlag()) {
                            // Audio is switched on only after the stream has opened successfully,
                            // using the screen orientation recorded when the request timed out.
                            ctrlRealPlay(userId, reconnect4RealPlayParam.getChannel(),
                                    reconnect4RealPlayParam.getStreamType(), 1, 0, reconnect4RealPlayParam.getSrceenModel());
                        }
                    }
                }
            }

            mReconnectThreadExitFlag = true;

            LogUtils.i("ReconnectThread exit succ");

        }

    }

    public class CheckRequestThread implements Runnable {


        @Override
        public void run() {

            ConcurrentHashMap<String, RequestParam> newRequestMap;
            RequestParam requestParam;
            int timeOut = 45, time;

            while (mCheckResponseThreadFlag) {

                //设备登录超时处理
                if (CloudEyeAPP.mPreOpenChannel != null) {
                    if (!CloudEyeAPP.mPreOpenChannelFlag) {
                        if (((System.currentTimeMillis()) - mPreLastTime) > 60000) {
                            mMainActivityHandler.sendEmptyMessage(864);
                        }
                    }
                }

                // Entries in mStopRealPlayList are split on '&' into handle, channel and stream
                // type. Only one entry is taken per pass, so a backlog drains at about one per
                // second.
                String reParam[] = null;
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    if (CloudEyeAPP.mStopRealPlayList.size() > 0) {
                        String param = CloudEyeAPP.mStopRealPlayList.getFirst();
                        CloudEyeAPP.mStopRealPlayList.remove(param);

                        reParam = param.split("&");
                    }
                }

                if (reParam != null) {

                    boolean onLoginFlag = false;

                    // The stop is sent only if the handle still belongs to a logged-in device. A
                    // handle from a device that has since logged out is dropped without a call.
                    synchronized (CloudEyeAPP.mLoginMap) {
                        for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                            DeviceLoginInfo value = entry.getValue();
                            if (value != null) {
                                // Long.parseLong throws on a malformed handle. Nothing catches it
                                // here, so a bad entry ends this thread and never sets the exit
                                // flag.
                                if (value.getHandle() == Long.parseLong(reParam[0])) {
                                    onLoginFlag = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (onLoginFlag) {
                        stopRealPlay(Long.parseLong(reParam[0]), Integer.valueOf(reParam[1]), Integer.valueOf(reParam[2]));
                    }
                }

                // Expired entries are first gathered into a separate map and removed afterwards.
                // Their timeout handling runs only after the lock is released, so queueing a
                // reconnect or posting a message never happens while mLock4RequestMap is held.
                newRequestMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();

                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {

                    requestParam = entry.getValue();
                    String key = entry.getKey();

                    // Each pass of this loop bumps every pending request's counter by one, and the
                    // loop sleeps about a second per pass. A request is therefore dropped once its
                    // counter exceeds 45, roughly 46 seconds after it was added with a counter of
                    // 0.
                    time = requestParam.getTime();
                    if (time > timeOut) {
                        newRequestMap.put(key, requestParam);
                    } else {
                        time++;
                        requestParam.setTime(time);
                        mRequestMap.replace(key, requestParam);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : newRequestMap.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }

                mLock4RequestMap.unlock();

                Message message = null;

                for (Map.Entry<String, RequestParam> entry : newRequestMap.entrySet()) {

                    requestParam = entry.getValue();

                    // The low 16 bits of opt pick the request kind: 1 is a real-play open and 2 is
                    // a real-play control. For example, opt 0x00020001 is a real-play request
                    // whose high half is 2.
                    switch (requestParam.getOpt() & 0x0000ffff) {
                        case 1:
                            LogUtils.e(AppUtil.getTopStackInfo() + "RealPlay Request[" + requestParam.getChannel() + ":" + requestParam.getStreamType() + "] Timeout");
                            // A timed-out real-play whose high half of opt is 2 goes on the
                            // reconnect queue instead of reporting a failure. Every other
                            // timed-out real-play sends message 25 to the handler.
                            if ((requestParam.getOpt() >> 16 & 0x0000ffff) == 2) {

                                Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                                reconnect4RealPlayParam.setChannel(requestParam.getChannel());
                                reconnect4RealPlayParam.setStreamType(requestParam.getStreamType());
                                reconnect4RealPlayParam.setAudioFlag(requestParam.getAudioFlag());
                                reconnect4RealPlayParam.setDevUid(requestParam.getUid());
                                int model = getResources().getConfiguration().orientation;
                                reconnect4RealPlayParam.setSrceenModel(model);

                                mLock4ReconnectRealPlay.lock();
                                mReconnect4RealPlayQueue.add(reconnect4RealPlayParam);
                                mLock4ReconnectRealPlay.unlock();

                            } else {
                                message = new Message();
                                message.what = 25;
                                mMainActivityHandler.sendMessage(message);
                            }
                            break;
                        case 2:
                            requestParam.getCtrlCmd();
                            LogUtils.e(AppUtil.getTopStackInfo() + "CtrlRealPlay Request Timeout");

                            message = new Message();
                            message.what = 27;
                            // The control command is packed into the high 16 bits and its
                            // parameter into the low 16. For example, cmd 3 with param 5 gives
                            // 0x00030005. A parameter wider than 16 bits would run into the
                            // command bits.
                            message.arg1 = (requestParam.getCtrlCmd() << 16) | requestParam.getCtrlParam();
                            // The screen status sits in the high 16 bits of arg2, and the low half
                            // stays zero.
                            message.arg2 = (requestParam.getScreenStatus() << 16);
                            mMainActivityHandler.sendMessage(message);

                            break;

                        default:
                            break;
                    }
                }

                newRequestMap.clear();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            mCheckResponseThreadExitFlag = true;

        }

    }

}
