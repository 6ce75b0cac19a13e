package com.ml.cloudEye4AIPlus;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.CtrlRealPlayParam;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.model.RealPlayParam;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.TalkParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlus.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {
    // 播放单元
    VideoPlayUtil mVideoPlayUtils[] = new VideoPlayUtil[16];

    ChannelAdapter mChannelAdapter = null;

    int mCounter4DoubleClick = 0;
    String mCurDevUid = ""; // 当前设备ID
    long mCurHandle = 0;
    VideoPlayUtil mCurVideoPlayUtil = null;
    VideoPlayUtil mPreVideoPlayUtil = null;

    ImageView mSoundImageView; // 声音
    ImageView mSound4LandscapeImageView;
    ImageView mTalkImageView; // 对讲
    ImageView mTalk4LandscapeImageView;

    // 是否单击横屏标志
    boolean mClick4LandFlag = false;

    // 设备实时播放请求锁
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    // 设备实时播放重连锁
    private final ReentrantLock mLock4ReconnectRealPlay = new ReentrantLock(true);

    // 重连实时播放队列容器
    ConcurrentLinkedQueue<Reconnect4RealPlayParam> mReconnect4RealPlayQueue = new ConcurrentLinkedQueue<>();

    // 请求哈希表容器
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();

    // 声音播放线程
    AudioPlayUtil mAudioPlayUtil = null;

    // 声音录制线程
    AudioRecordUtil mAudioRecordUtil = null;

    /**
     * 单击界面过程
     *
     * @param index 窗口索引
     */
    public void onOneClick(int index) {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息

        int orientation = mConfiguration.orientation; //获取屏幕方向
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Portrait");
            if (CloudEyeAPP.mSplitScreenNum == 1) {
                showFloatMenu4Portrait(true);
            } else {
                showFloatMenu4Portrait(false);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.i("Landscape");
            // Each click in landscape toggles between showing and hiding the landscape controls.
            if (!mClick4LandFlag) {
                showLandView();
            } else {
                hideLandView();
            }
            mClick4LandFlag = !mClick4LandFlag;
        }

        // Every one of the 16 slots must be filled before any click arrives, because each one is
        // dereferenced here.
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            // 设置未选中颜色框
            mVideoPlayUtils[i].setBorderColor(getResources().getColor(R.color.lan_s));
        }
        // Clicking the selected window again only redraws its red border. The audio and talk flags
        // and icons are left as they are.
        if (mVideoPlayUtils[index] == mCurVideoPlayUtil) {
            // 设置选中颜色框
            mVideoPlayUtils[index].setBorderColor(getResources().getColor(R.color.red));
            return;
        }

        // The previous selection is remembered before the new one replaces it.
        mPreVideoPlayUtil = mCurVideoPlayUtil;

        mCurVideoPlayUtil = mVideoPlayUtils[index];
        // 设置选中颜色框
        mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));

        // 是否打开声音
        CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();

        // 设置声音图标
        mSoundImageView.setBackgroundResource(mCurVideoPlayUtil.getPlayAudio() ?
                        R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
        // 设置声音图标
    mSound4LandscapeImageView.setBackgroundResource(mCurVideoPlayUtil.getPlayAudio() ?
                           R.mipmap.audio_themecolor : R.mipmap.adjust_sound);

        // 是否开启对讲
        CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        // 设置对讲图标
        mTalkImageView.setBackgroundResource(mCurVideoPlayUtil.getTalk() ?
                        R.mipmap.talk_themecolor : R.mipmap.talkwhite);
        // 设置对讲图标
        mTalk4LandscapeImageView.setBackgroundResource(mCurVideoPlayUtil.getTalk() ?
                R.mipmap.talk_themecolor : R.mipmap.talkwhite);
    }

    /**
     * 双击界面过程
     *
     * @param index 窗口索引
     */
    public void onDoubleClick(int index) {
        // Double-clicking only takes effect on the window that is already selected, so a single
        // click must come first.
        if (mVideoPlayUtils[index] != mCurVideoPlayUtil) {
            return;
        }

        // The counter alternates between entering single-screen mode and restoring the previous
        // split count. An even value saves the current split count and switches to 1. An odd value
        // restores the saved count and resets the counter to 0.
        if (mCounter4DoubleClick % 2 == 0) {
            CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
            CloudEyeAPP.mSplitScreenNum = 1;
            LogUtils.i("xxx" + CloudEyeAPP.mSplitScreenNum + ":" + CloudEyeAPP.mPreSplitScreenNum);
            ++mCounter4DoubleClick;
        } else {
            CloudEyeAPP.mSplitScreenNum = CloudEyeAPP.mPreSplitScreenNum;
            CloudEyeAPP.mPreSplitScreenNum = 1;
            LogUtils.i("yyy" + CloudEyeAPP.mSplitScreenNum + ":" + CloudEyeAPP.mPreSplitScreenNum);
            mCounter4DoubleClick = 0;
        }
        showScreen4DoubleClick(CloudEyeAPP.mSplitScreenNum,
                CloudEyeAPP.mSplitScreenNum, index + 1, getResources().getConfiguration().orientation);

        if (mChannelAdapter != null) {
            List<Integer> chooseChannelList = getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum);
            mChannelAdapter.refresh(chooseChannelList);
        }
    }

    /**
     * 启动实时播放
     *
     * @param handle,   设备句柄
     * @param channel,  通道号
     * @param stream,   码流类型
     * @param flag,     请求标识
     * @param audioFlag,声音标识
     * @param devUid,   设备ID
     * @return 结果
     */
    public boolean startRealPlay(long handle, int channel, int stream, int flag,
                                 boolean audioFlag, String devUid) {
        int[] seqno = new int[1];
        Gson mGson = new Gson();

        // The device type is taken from the login map under its lock. If the uid is unknown, the
        // previous device type is kept.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo mDeviceLoginInfo = CloudEyeAPP.mLoginMap.get(devUid);
            if (mDeviceLoginInfo != null) {
                CloudEyeAPP.mDevType = mDeviceLoginInfo.getDevType();
            }
        }

        CloudEyeAPP.mDevCurUid = devUid;
        mCurHandle = handle;

        RealPlayParam mRealPlayParam = new RealPlayParam();
        mRealPlayParam.setChannel(channel);
        mRealPlayParam.setStreamType(stream);

        // A return value of 1 means the request was sent. The seqno filled in by the call becomes
        // the key that the request is stored under for matching the reply.
        if (CloudEyeAPI.RealPlay(handle, mGson.toJson(mRealPlayParam), seqno) == 1) {
            RequestParam mRequest = new RequestParam();
            int opt = flag & 0xffff;
            // The start request is tagged 1 in the low 16 bits, and the caller's flag goes in the
            // high 16 bits. For example, flag 3 gives (3 << 16) | 1 = 0x00030001 = 196609. Only
            // the low 16 bits of flag survive the mask.
            mRequest.setOpt(1 | opt << 16);
            mRequest.setChannel(channel);
            mRequest.setStreamType(stream);
            mRequest.setSeqno(seqno[0]);
            mRequest.setCtrlCmd(0);
            mRequest.setCtrlParam(0);
            mRequest.setScreenStatus(0);
            mRequest.setTime(0);
            mRequest.setAudioFlag(audioFlag);
            mRequest.setUid(devUid);
            String seqnoStr = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqnoStr, mRequest);
            mLock4RequestMap.unlock();
            return true;
        } else {
            LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][" + mCurDevUid + "][" + channel + "][" + stream);
            // A failed start is queued for reconnection together with the current screen
            // orientation. The method still returns false.
            Reconnect4RealPlayParam mReconnect4RealPlayParam = new Reconnect4RealPlayParam();
            mReconnect4RealPlayParam.setChannel(channel);
            mReconnect4RealPlayParam.setStreamType(stream);
            mReconnect4RealPlayParam.setAudioFlag(audioFlag);
            mReconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
            mReconnect4RealPlayParam.setDevUid(devUid);

            mLock4ReconnectRealPlay.lock();
            mReconnect4RealPlayQueue.add(mReconnect4RealPlayParam);
            mLock4ReconnectRealPlay.unlock();
        }
        return false;
    }

    /**
     * 控制实时播放
     *
     * @param handle,  设备句柄
     * @param channel, 通道号
     * @param stream,  码流类型
     * @param ctrlCmd, 控制命令
     * @param param,   参数
     * @param flag,    屏幕标识
     * @return 结果
     */
    public boolean ctrlRealPlay(long handle, int channel, int stream, int ctrlCmd, int param, int flag) {
        int[] seqno = new int[1];
        Gson mGson = new Gson();

        CtrlRealPlayParam mCtrlRealPlayPara = new CtrlRealPlayParam();
        mCtrlRealPlayPara.setRealPlayCmd(ctrlCmd);

        // The parameter order is fixed: stream, channel, param, then a trailing 0.
        ArrayList<Integer> paramList = new ArrayList<>();
        paramList.add(stream);
        paramList.add(channel);
        paramList.add(param);
        paramList.add(0);

        mCtrlRealPlayPara.setParams(paramList);
        if (CloudEyeAPI.ControlRealPlay(handle, mGson.toJson(mCtrlRealPlayPara), seqno) == 1) {
            RequestParam mRequest = new RequestParam();
            // Opt 2 marks a control request, while start requests carry 1 in their low bits.
            mRequest.setOpt(2);
            mRequest.setChannel(channel);
            mRequest.setStreamType(stream);
            mRequest.setSeqno(seqno[0]);
            mRequest.setCtrlCmd(ctrlCmd);
            mRequest.setCtrlParam(param);
            mRequest.setScreenStatus(flag);
            mRequest.setTime(0);
            String seqnoStr = String.valueOf(seqno[0]);
            mLock4RequestMap.lock();
            mRequestMap.put(seqnoStr, mRequest);
            mLock4RequestMap.unlock();
            return true;
        } else {
            LogUtils.e(AppUtil.getTopStackInfo() + "=ControlRealPlay failed=][" + mCurDevUid + "][" + channel + "][" + stream);
        }
        return false;
    }

    /**
     * 停止实时播放
     *
     * @param handle,  设备句柄
     * @param channel, 通道号
     * @param stream,  码流类型
     * @return 结果
     */
    public boolean stopRealPlay(long handle, int channel, int stream) {
        int[] seqno = new int[1];
        Gson mGson = new Gson();
        RealPlayParam mRealPlayParam = new RealPlayParam();
        mRealPlayParam.setChannel(channel);
        mRealPlayParam.setStreamType(stream);

        if (CloudEyeAPI.StopRealPlay(handle, mGson.toJson(mRealPlayParam), seqno) == 1) {
            return true;
        } else {
            // A failed stop is recorded as "handle&channel&stream" so the stop can be attempted
            // again later.
            synchronized (CloudEyeAPP.mStopRealPlayList) {
                CloudEyeAPP.mStopRealPlayList.add(handle + "&" + channel + "&" + stream);
            }
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][" + mCurDevUid + "][" + channel + "][" + stream);
        }

        return false;
    }

    /**
     * 启动语音对讲
     *
     * @param handle,  设备句柄
     * @param channel, 通道号
     * @return 结果
     */
    public boolean startTalk(long handle, int channel) {
        int[] seqno = new int[1];
        Gson mGson = new Gson();

        TalkParam mTalkParam = new TalkParam();
        mTalkParam.setChannel(channel);
        // Start and stop both send the same audio settings: encode type 1, one track, bit-width
        // code 2 and rate code 1.
        mTalkParam.setEncodeType(1);
        mTalkParam.setTrack(1);
        mTalkParam.setSampleBitWidth(2);
        mTalkParam.setSampleRate(1);

        if (CloudEyeAPI.Talk(handle, mGson.toJson(mTalkParam), seqno) == 1) {
            return true;
        }
        LogUtils.e(AppUtil.getTopStackInfo() + "=Talk failed=][" + mCurDevUid + "][" + channel + "][");
        return false;
    }

    /**
     * 停止语音对讲
     *
     * @param handle,  设备句柄
     * @param channel, 通道号
     * @return 结果
     */
    public boolean stopTalk(long handle, int channel) {
        int[] seqno = new int[1];
        Gson mGson = new Gson();

        TalkParam mTalkParam = new TalkParam();
        mTalkParam.setChannel(channel);
        mTalkParam.setEncodeType(1);

        mTalkParam.setTrack(1);
        mTalkParam.setSampleBitWidth(2);
        mTalkParam.setSampleRate(1);

        if (CloudEyeAPI.StopTalk(handle, mGson.toJson(mTalkParam), seqno) == 1) {
            return true;
        }
        LogUtils.e(AppUtil.getTopStackInfo() + "=Stoptalk failed=][" + mCurDevUid + "][" + channel + "][");
        return false;
    }

    /**
     * 启动实时播放结果
     *
     * @param result, 结果
     * @param param,  请求参数
     * @return void
     */
    public void startRealPlayRes(int result, RequestParam param) {
        LogUtils.e(AppUtil.getTopStackInfo() + "start realplay result[" + result + "]");

        // Any nonzero result counts as failure. The device's login entry is reset to offline with
        // handle 0 and device type 0xFF. The first window matching the channel and stream then
        // stops its progress bar.
        if (result != 0) { // 失败
            synchronized (CloudEyeAPP.mLoginMap) {
                DeviceLoginInfo mDeviceLoginInfo = CloudEyeAPP.mLoginMap.get(param.getUid());
                if (mDeviceLoginInfo != null) {
                    mDeviceLoginInfo.setHandle(0);
                    mDeviceLoginInfo.setState(0);
                    mDeviceLoginInfo.setNatType(0);
                    mDeviceLoginInfo.setDevType(0xFF);
                    mDeviceLoginInfo.setAlarmInNum(0);
                    mDeviceLoginInfo.setDiskNum(0);
                    mDeviceLoginInfo.setTryCount(0);
                    mDeviceLoginInfo.setOnline(false);
                    mDeviceLoginInfo.setErrorCode(0);
                    // This replaces the entry with the same object that was just modified, under
                    // the map lock.
                    CloudEyeAPP.mLoginMap.replace(param.getUid(), mDeviceLoginInfo);
                }
            }

            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                if (mVideoPlayUtils[i].getChannel() == param.getChannel()
                        && mVideoPlayUtils[i].getStreamType() == param.getStreamType()) {
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    break;
                }
            }
        }
    }

    /**
     * 控制实时播放结果
     *
     * @param result, 结果
     * @param param,  请求参数
     * @return void
     */
    public void ctrlRealPlayRes(int result, RequestParam param) {
        LogUtils.e(AppUtil.getTopStackInfo() + "ctrl realplay result[" + result + "]");

        if (result != 0) {
            // Only a failed control command 3 resets the matching window's progress state. Other
            // failures are only logged.
            if (param.getCtrlCmd() == 3) {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() == param.getChannel()
                            && mVideoPlayUtils[i].getStreamType() == param.getStreamType()) {
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 码流回调函数
     *
     * @param handle,      设备句柄
     * @param head,        包头
     * @param headLen,     包头大小
     * @param data,        包数据
     * @param dataLen,     数据大小
     * @param user,        自定义
     * @return 结果
     */
    public int StreamDataCallBack(long handle, byte[] head, int headLen, byte[] data, int dataLen, Object user) {
        short channel = DataConvertUtil.byteArray2Short(head, 0);
        short datatype = DataConvertUtil.byteArray2Short(head, 2);
        // The header fields are read at fixed offsets: channel at 0, data type at 2, subtype at 5
        // and sequence number at 7. The header must therefore be at least 11 bytes long.
        short subtype = DataConvertUtil.byteArray2Short(head, 5);

        DataConvertUtil.byteArray2Int(data, 8);
        int seqno = DataConvertUtil.byteArray2Int(head, 7);

        // While mCurHandle is still 0, no device counts as foreign, so packets from every handle
        // are processed.
        if (mCurHandle != 0 && mCurHandle != handle) { // 非当前播放设备的数据都丢掉
            // Stream data from a device that is not the current one is dropped. To avoid flooding
            // the list, a stop request is queued only on packets whose sequence number is a
            // multiple of 5. A negative seqno with remainder 0 also qualifies.
            if (seqno % 5 == 0) { // 每隔五个包记录一次停播请求
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    // Subtypes 1 and 2 map to stream type 1, and subtypes 3 and 4 map to stream
                    // type 2. Any other subtype queues nothing. The entry uses the same
                    // "handle&channel&stream" key format as stopRealPlay.
                    if (subtype == 1 || subtype == 2) {
                        CloudEyeAPP.mStopRealPlayList.add(handle + "&" + channel + "&" + 1);
                    } else if (subtype == 3 || subtype == 4) {
                        CloudEyeAPP.mStopRealPlayList.add(handle + "&" + channel + "&" + 2);
                    }
                }
            }

            return 0;
        }

        RealPlayPacket packet = new RealPlayPacket();
        packet.setHeader(head, headLen);
        packet.setBody(data, dataLen);

        // Video subtypes 7 through 12 are skipped, and every other video subtype is fanned out to
        // all visible windows on the channel.
        if (datatype == 1) {   // 视频数据包
            switch (subtype) {
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    // 这些子类型不送入播放单元
                    break;
                default: {
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        if (mVideoPlayUtils[i].getChannel() == channel
                                && mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            if (!mVideoPlayUtils[i].inputPacket(packet)) {
                                // A window whose channel is 65535 is treated as unassigned. If it
                                // refuses a packet, that refusal is ignored. A refusal from an
                                // assigned window returns 1 right away, so later windows on the
                                // same channel do not receive this packet.
                                if (mVideoPlayUtils[i].getChannel() != 65535) {
                                    return 1;
                                }
                            }
                        }
                    }
                }
                break;
            }
        } else if (datatype == 2) { // 音频数据包
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                // An audio packet is handled only when the selected window shows this channel. It
                // is then delivered once, to the first visible window, and the loop stops.
                if (mCurVideoPlayUtil.getChannel() == channel && mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                    if (CloudEyeAPP.mAudioPlayFlag && mAudioPlayUtil != null) {
                        if (!mAudioPlayUtil.inputPacket(packet)) {
                            try {
                                // When a queue refuses a packet, the callback thread sleeps 10 ms
                                // as back-pressure. The packet is not retried.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (!mVideoPlayUtils[i].inputPacket(packet)) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        } else if (datatype == 3) { // 语音数据包
            // Voice packets are played only while talk is enabled and the selected window is on
            // the packet's channel.
            if (CloudEyeAPP.mAudioRecordFlag && mCurVideoPlayUtil.getChannel() == channel) {
                if (mAudioPlayUtil != null) {
                    if (!mAudioPlayUtil.inputPacket(packet)) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * 异常句柄回调函数
     *
     * @param handle, 设备句柄
     * @return void
     */
    public void ExceptionHandleCallBack(long handle) {
        DeviceLoginInfo mDeviceLoginInfo = null;
        String devUid = "";
        synchronized (CloudEyeAPP.mLoginMap) {
            // The device that owns the failed handle is found by a linear scan. Only the first
            // match is reset.
            for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                mDeviceLoginInfo = entry.getValue();

                if (mDeviceLoginInfo != null) {
                    if (mDeviceLoginInfo.getHandle() == handle) {
                        devUid = entry.getKey();

                        mDeviceLoginInfo.setHandle(0);
                        mDeviceLoginInfo.setState(0);
                        mDeviceLoginInfo.setNatType(0);
                        mDeviceLoginInfo.setDevType(0xFF);
                        mDeviceLoginInfo.setAlarmInNum(0);
                        mDeviceLoginInfo.setDiskNum(0);
                        mDeviceLoginInfo.setTryCount(0);
                        mDeviceLoginInfo.setOnline(false);
                        mDeviceLoginInfo.setErrorCode(0);
                        break;
                    }
                }
            }
        }
        // Pending stop entries for this handle are cleaned up whether or not a device matched.
        CloudEyeAPP.cleanStopRealPlay(handle);

        // devUid stays empty when no login entry owned the handle. In that case no broadcast,
        // database update or reconnect happens.
        if (!devUid.equals("")) {
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(devUid, 0);

            Intent intent = new Intent();
            intent.setAction("notify_update_device");
            sendBroadcast(intent);

            synchronized (CloudEyeAPP.mLogoutMap) {
                // The handle is recorded for logout before the reset entry is written back.
                CloudEyeAPP.mLogoutMap.put(devUid, handle);
            }

            synchronized (CloudEyeAPP.mLoginMap) {
                CloudEyeAPP.mLoginMap.replace(devUid, mDeviceLoginInfo);
            }

            // Reconnects are queued only when the lost device is the one being viewed.
            if (!TextUtils.isEmpty(devUid) && devUid.equals(mCurDevUid)) {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    // Windows with channel 0xFFFF or stream type 0 are skipped. Each remaining
                    // window shows its progress bar and is queued with its channel, stream, audio
                    // state and orientation.
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);

                        Reconnect4RealPlayParam mReconnect4RealPlayParam = new Reconnect4RealPlayParam();
                        mReconnect4RealPlayParam.setDevUid(mCurDevUid);
                        mReconnect4RealPlayParam.setChannel(mVideoPlayUtils[i].getChannel());
                        mReconnect4RealPlayParam.setStreamType(mVideoPlayUtils[i].getStreamType());
                        mReconnect4RealPlayParam.setAudioFlag(mVideoPlayUtils[i].getPlayAudio());
                        mReconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);

                        mLock4ReconnectRealPlay.lock();
                        mReconnect4RealPlayQueue.add(mReconnect4RealPlayParam);
                        mLock4ReconnectRealPlay.unlock();
                    }
                }
            }
        }

        LogUtils.i("ExctptionHandleCallBack-" + devUid + handle);
    }

    /**
     * 启动解码线程
     *
     * @return void
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");

        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].startThread();
        }

        // The audio players are created only once and reused on later calls. Decoder threads for
        // the video windows are started on every call.
        if (mAudioPlayUtil == null) {
            mAudioPlayUtil = new AudioPlayUtil(this);
            mAudioPlayUtil.setPlayNo(0);
            mAudioPlayUtil.startThread();
            mAudioPlayUtil.setAudioPlay(true);
        }
        if (mAudioRecordUtil == null) {
            mAudioRecordUtil = new AudioRecordUtil(this);
            mAudioRecordUtil.startRecordThread();
        }

        LogUtils.i("startDecoderThread end");
    }

    /**
     * 停止解码线程
     *
     * @return void
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].stopThread();
        }
        // The recorder is stopped before the player. Both are set to null so that
        // startDecoderThread creates fresh ones.
        if (mAudioRecordUtil != null) {
            mAudioRecordUtil.stopRecordThread();
            mAudioRecordUtil = null;
        }
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.stopThread();
            mAudioPlayUtil = null;
        }
        LogUtils.i("stopDecoderThread end");
    }

}
