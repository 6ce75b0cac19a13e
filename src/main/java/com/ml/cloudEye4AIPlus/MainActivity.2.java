package com.ml.cloudEye4AIPlus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.activity.ReplayActivity;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.WindowParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ImageView mSoundImageView = null;        //音频控制
    ImageView mTalkImageView = null;         //双向语音
    ImageView mSound4LandscapeImageView = null;        //音频控制
    ImageView mTalk4LandscapeImageView = null;         //双向语音

    VideoPlayUtil [] mVideoPlayUtils = new VideoPlayUtil[16];
    ChannelAdapter mChannelAdapter = null;
    int mCounter4DoubleClick = 0;

    String mCurDevName = "";     //当前选择的设备名称
    String mCurDevUid = "";     //当前选择的设备Uid
    long mCurHandle = 0;        //当前设备的用户句柄
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mBackClickFlag = false;

    AudioRecordUtil mAudioRecordUtil = null;


    private void onNextPage()
    {
        int i, num;
        long userId;
        WindowParam[] windowParams;

        num = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        userId = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = userId;
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
        // Paging needs a device record, an online handle (non-zero user id) and the channel list
        // adapter. Without any of them it is a silent no-op.
        if (deviceRecord == null || userId == 0 || mChannelAdapter == null) {
            LogUtils.i("no support next page");
            return;
        }

        // A single-channel device has no other page to show, so paging stops here with a toast.
        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one));
            return;
        }

        //通道号0xffff表示无效通道
        windowParams = new WindowParam[num];
        // The single-window layout pages only the selected window. Other layouts page every window
        // up to num.
        if (num == 1)
        {

            // Every slot starts as the invalid channel 0xffff with stream type 0. It keeps that
            // only if its current window holds no channel.
            windowParams[0] = new WindowParam(0xffff, 0, false, false);
            i = mCurVideoPlayUtil.getChannel();
            if(i != 0xffff)
            {
                // Advances by one full page: new channel = (old + num + chanNum) % chanNum, with 0
                // mapped to chanNum. Example: 8 channels, single window on channel 8 gives
                // (8+1+8)%8 = 1.
                int ch_number = (i + num + deviceRecord.getChanNum()) % deviceRecord.getChanNum();
                // Channels are numbered from 1, so a remainder of 0 stands for the last channel,
                // not channel 0.
                ch_number = (ch_number == 0)?deviceRecord.getChanNum():ch_number;
                windowParams[0].setChannel(ch_number);
                windowParams[0].setStreamType(2);
            }
        }
        else
        {
            for(int j=0;j<windowParams.length;j++) {
                windowParams[j] = new WindowParam(0xffff, 0, false, false);
                i = mVideoPlayUtils[j].getChannel();
                if(i != 0xffff)
                {
                    // Same page step for each window. Example: 4 windows (num 4) showing channels
                    // 1..4 of 6 become (1+4+6)%6 = 5, then 6, then 1, then 2, so the page wraps
                    // around.
                    int ch_number = (i + num + deviceRecord.getChanNum()) % deviceRecord.getChanNum();
                    ch_number = (ch_number == 0)?deviceRecord.getChanNum():ch_number;
                    i = ch_number;
                    windowParams[j].setChannel(ch_number);
                    windowParams[j].setStreamType(2);
                }
                LogUtils.i("ch["+j+"]:"+i);
            }
        }

        // A new page resets the double-click count so a pending click does not carry over.
        mCounter4DoubleClick = 0;

        //更新控制状态
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;

        //非对称切换时，处理原窗口状态为可见窗口的状态
        CloudEyeAPP.mPreSplitScreenNum = 1;

        // All 16 windows are stopped and reset, not just the visible ones. This keeps no stream,
        // talk or recording alive on a window the new page does not reuse.
        for (i = 0; i < mVideoPlayUtils.length; i++)
        {
            // Only windows with a valid channel and a non-zero stream type have a live stream to
            // stop. Talk is stopped along with them.
            if(mVideoPlayUtils[i].getChannel() != 0xffff && mVideoPlayUtils[i].getStreamType() != 0)
            {
                LogUtils.i("next page stop realplay["+mVideoPlayUtils[i].getChannel()+":"+mVideoPlayUtils[i].getStreamType()+"]");
                stopRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());
                if(mVideoPlayUtils[i].getTalk() == true) {
                    stopTalk(userId, mVideoPlayUtils[i].getChannel());
                }
            }

            //判断是否存在录像
            if(mVideoPlayUtils[i].isRecord() == true)
            {
                //停止录像
                mVideoPlayUtils[i].setRecord(false,"",0);
                mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
            }

            // After this loop every window is empty: invalid channel, stream type 0, no audio, no
            // talk.
            mVideoPlayUtils[i].setChannel(0xffff);
            mVideoPlayUtils[i].setStreamType(0);
            mVideoPlayUtils[i].setPlayAudio(false);
            mVideoPlayUtils[i].setTalk(false);
            // Toggling visibility on a visible window forces it to redraw as an empty window.
            if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                mVideoPlayUtils[i].setVisibility(View.VISIBLE);
            }
            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
            mVideoPlayUtils[i].setDisableProgressBarFlag(true);

            //首流未收到时，显示黑屏
            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
        }

        //重新打开数据流
        if (num == 1)
        {
            mCurVideoPlayUtil.setStreamType(windowParams[0].getStreamType());
            mCurVideoPlayUtil.setChannel(windowParams[0].getChannel());
            mCurVideoPlayUtil.setPlayAudio(false);
            mCurVideoPlayUtil.setTalk(false);
            mCurVideoPlayUtil.setEnableProgressBarFlag(true);
            mCurVideoPlayUtil.setDisableProgressBarFlag(false);
            //首流未收到时，显示黑屏
            mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);

            // The single-window layout refreshes the list with the V2 channel list. The
            // multi-window branch uses getChooseVideoChannelList instead.
            mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));
            if(mCurVideoPlayUtil.getChannel() != 0xffff && mCurVideoPlayUtil.getStreamType() != 0) {
                // If the first start fails it is tried once more. The window then shows its black
                // first-frame state with no progress bar, whatever the retry returns.
                if (!startRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(),mCurDevUid))        //发送预览
                {
                    startRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(),mCurDevUid);

                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);

                    //首流未收到时，显示黑屏
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                }
            }
        }
        else
        {
            // Windows are assigned before the channel list refreshes, so the adapter sees the new
            // channels. Streams start in a second pass.
            for (i = 0; i < windowParams.length; i++) {
                if (windowParams[i].getChannel() != 0xffff && windowParams[i].getStreamType() != 0) {
                    mVideoPlayUtils[i].setStreamType(windowParams[i].getStreamType());
                    mVideoPlayUtils[i].setChannel(windowParams[i].getChannel());
                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                    mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                    //首流未收到时，显示黑屏
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                }
            }
            mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));
            for (i = 0; i < windowParams.length; i++) {
                if (mVideoPlayUtils[i].getChannel() != 0xffff && mVideoPlayUtils[i].getStreamType() != 0) {
                    LogUtils.i("next page start realplay["+mVideoPlayUtils[i].getChannel()+":"+mVideoPlayUtils[i].getStreamType()+"]");
                    // One retry, the same as the single-window branch. After a failed first try
                    // the window shows as not loading.
                    if (!startRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(),mCurDevUid))        //发送预览
                    {
                        startRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(),mCurDevUid);

                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);


                        //首流未收到时，显示黑屏
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
            }
        }

    }


    /**
     * flag picks which icon set to update: 1 is portrait, any other value is landscape. Audio
     * needs a selected window with a valid channel, a non-zero stream type, a device uid and an
     * online handle.
     */
    private void onPreviewAudio(int flag)
    {
        long userId;


        if(mCurVideoPlayUtil == null)
        {
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF)
        {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0)
        {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if(TextUtils.isEmpty(mCurDevUid))
        {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        userId = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = userId;

        if (userId == 0)
        {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        if(mCurVideoPlayUtil.getPlayAudio() == true)
        {
            //如果是正在播放音频的窗口，则关闭音频播放
            CloudEyeAPP.mAudioPlayFlag = false;
            if(flag == 1)
                mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            else
                mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            // Control code 2 closes audio on this stream and code 1 opens it.
            ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 2, 0, flag);
            mCurVideoPlayUtil.setPlayAudio(false);
            // Preview audio and talk are exclusive. When audio stops on a window that still holds
            // talk, recording and playback resume.
            if(mCurVideoPlayUtil.getTalk() == true)   //对讲状态下，恢复音频录放
            {
                //启动音频录放
                if(mAudioRecordUtil != null)
                {
                    mAudioRecordUtil.setUserId(userId);
                    mAudioRecordUtil.setChannel(mCurVideoPlayUtil.getChannel());
                    mAudioRecordUtil.setAudioRecordPlay(true);
                }
                CloudEyeAPP.mAudioRecordFlag = true;
                if(flag == 1)
                    mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
                else
                    mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);

            }
        }
        else
        {
            //如果不是正在播放音频的窗口，则开始播放音频
            if(mCurVideoPlayUtil.getTalk() == true) //语音对讲正在进行，关闭对讲功能，再打开播放音频功能，关闭对讲状态
            {
                //关闭音频录放
                if(mAudioRecordUtil != null)
                {
                    mAudioRecordUtil.setAudioRecordPlay(false);
                }
                stopTalk(userId, mCurVideoPlayUtil.getChannel());

                CloudEyeAPP.mAudioRecordFlag = false;
                mCurVideoPlayUtil.setTalk(false);
                if(flag == 1)
                    mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
                else
                    mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
            }
            ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, 0, flag);
            mCurVideoPlayUtil.setPlayAudio(true);
            CloudEyeAPP.mAudioPlayFlag = true;
            if(flag == 1)
                mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            else
                mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
        }
    }

    /**
     * Toggles two-way talk on the selected window. It checks the same things as audio, plus the
     * recording permission.
     */
    private void onTalk(int flag)
    {
        long userId ;


        if(mCurVideoPlayUtil == null)
        {
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF)
        {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0)
        {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if(!checkPermission())
        {
            AppUtil.showToast(getString(R.string.failed_open_app_by_nopermission));
            return;
        }

        if(TextUtils.isEmpty(mCurDevUid))
        {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        userId = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = userId;

        if (userId == 0)
        {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }


        if(mCurVideoPlayUtil.getTalk() == true)
        {
            //如果是正在对讲的窗口，则关闭对讲功能
            //关闭音频录放
            if(mAudioRecordUtil != null)
            {
                mAudioRecordUtil.setAudioRecordPlay(false);
            }

            CloudEyeAPP.mAudioRecordFlag = false;
            if(flag == 1)
                mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
            else
                mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
            stopTalk(userId, mCurVideoPlayUtil.getChannel());
            mCurVideoPlayUtil.setTalk(false);
            // When talk ends, an audio flag still set on the window restores the audio icon. The
            // audio stream itself is not reopened here.
            if(mCurVideoPlayUtil.getPlayAudio() == true)    //如果正在播放音频，恢复音频图标状态
            {
                CloudEyeAPP.mAudioPlayFlag = true;
                if(flag == 1)
                    mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
                else
                    mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            }
        }
        else
        {
            //如果不是正在对讲的窗口，则开始对讲功能
            if(mCurVideoPlayUtil.getPlayAudio() == true)    //audio port open
            {
                CloudEyeAPP.mAudioPlayFlag = false;
                mCurVideoPlayUtil.setPlayAudio(false);
                ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 2, 0, flag);
                // This branch updates the landscape icon only for flag 2. The audio branches use
                // else for any value other than 1.
                if(flag == 1)
                    mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
                else if(flag == 2)
                    mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            }

            //启动音频录放
            if(mAudioRecordUtil != null)
            {
                mAudioRecordUtil.setUserId(userId);
                mAudioRecordUtil.setChannel(mCurVideoPlayUtil.getChannel());
                mAudioRecordUtil.setAudioRecordPlay(true);
            }
            CloudEyeAPP.mAudioRecordFlag = true;
            if(flag == 1)
                mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
            else
                mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
            startTalk(userId, mCurVideoPlayUtil.getChannel());
            mCurVideoPlayUtil.setTalk(true);
        }
    }

    /**
     * Opens playback for the selected window's channel and stream type. It requires the device to
     * be online.
     */
    private void onReplay()
    {

        if(mCurVideoPlayUtil == null)
        {
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF)
        {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0)
        {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if(TextUtils.isEmpty(mCurDevUid))
        {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);

        if (mCurHandle == 0)
        {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        Intent intent = new Intent(this, ReplayActivity.class);
        Bundle data = new Bundle();
        data.putString("DevUid",mCurDevUid);
        data.putInt("ChanNo",mCurVideoPlayUtil.getChannel());
        data.putInt("StreamType", mCurVideoPlayUtil.getStreamType());
        LogUtils.i("replay uid["+mCurDevUid+":"+ mCurVideoPlayUtil.getChannel()+":"+ mCurVideoPlayUtil.getStreamType()+"]");
        intent.putExtras(data);
        startActivity(intent);
    }

    private void onScanQR()
    {
        // This flag is set before finish() so the activity's back and exit handling knows it is
        // leaving for login.
        mBackClickFlag = true;

        Intent intent = new Intent(this, LoginActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("FromMain", true);
        intent.putExtras(data);
        startActivity(intent);
        finish();
    }

    private void onCaptureJpeg()
    {

        if(mCurVideoPlayUtil == null)
        {
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF)
        {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0)
        {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if(TextUtils.isEmpty(mCurDevUid))
        {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        if (CloudEyeAPP.getUserId(mCurDevUid) == 0)
        {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        // The snapshot file is tagged with the current device name.
        mCurVideoPlayUtil.setCaptureJpeg(true,mCurDevName);
    }

    /**
     * The free-space check runs first, even before the window checks. Recording is refused when
     * the reserved amount is more than the SD card has free.
     */
    private void onRecord()
    {

        int diskReservation;


        //先查看SD卡中的可用空间是否足够
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        diskReservation = CloudEyeAPP.mLocalConfigParam.getDiskReservation();
        CloudEyeAPP.mLock4LocalConfigParam.unlock();

        if(diskReservation > AppUtil.getSDAvailableSize())
        {
            AppUtil.showToast(getString(R.string.SDAvailableSize_is_not_enough));
            return;
        }

        if(mCurVideoPlayUtil == null)
        {
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF)
        {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0)
        {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if(TextUtils.isEmpty(mCurDevUid))
        {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        if (CloudEyeAPP.getUserId(mCurDevUid) == 0)
        {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        if(mCurVideoPlayUtil.isRecord() == true)
        {
            //停止录像
            mCurVideoPlayUtil.setRecord(false,"",0);
            mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
            mCurVideoPlayUtil.setHideRecordBitMapFlag(true);

            Message msg = new Message();
            // Message 789 follows stopping a recording and 787 follows starting one. The handler
            // reacts to them.
            msg.what = 789;
            mMainActivityHandler.sendMessage(msg);

            LogUtils.i("stop record now");
        }
        else
        {
            int nSplitNo = 0;

            //开始录像，循环录像时按配置分段
            CloudEyeAPP.mLock4LocalConfigParam.lock();
            // Segmented recording applies only when loop recording is 1. Otherwise the split
            // number stays 0.
            if((CloudEyeAPP.mLocalConfigParam.getVideoLoop() == 1))
            {
                nSplitNo = CloudEyeAPP.mLocalConfigParam.getRecordSegment();
            }
            CloudEyeAPP.mLock4LocalConfigParam.unlock();

            mCurVideoPlayUtil.setRecord(true,mCurDevName,nSplitNo);
            mCurVideoPlayUtil.setShowRecordBitMapFlag(true);
            mCurVideoPlayUtil.setHideRecordBitMapFlag(false);
            Message msg = new Message();
            msg.what = 787;
            mMainActivityHandler.sendMessage(msg);

            LogUtils.i("start record now");
        }
    }

}
