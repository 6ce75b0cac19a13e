package com.ml.cloudEye4AIPlus;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;

/**
 * Hosts the split-screen video wall; mVideoPlayUtils holds up to 16 play windows, and a window
 * with channel 0xFFFF or stream type 0 counts as idle throughout this class.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView mDevName4LandscapeTextView;
    ImageView mSound4LandscapeImageView;
    ImageView mTalk4LandscapeImageView; // 麦克风
    ImageView mMultiScreen2LandImageView; // 四分画面
    GridView mChannel4LandscapeGridView;
    GridView mChannelGridView;
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    DrawerLayout mDrawerLayout;
    DrawerLayout mLandscapeDrawerLayout;
    RelativeLayout mTitleLayout;
    LinearLayout mSettingLinearLayout;
    ImageView mBottom1ImageView;
    LinearLayout mMidLayout;
    LinearLayout mBottomLayout;
    FrameLayout mMidFrameLayout;
    LinearLayout mPTZLayout;
    LinearLayout mLeftMenuLayout;
    TextView mDevCaptionTextView;
    /**
     * 0xFFFF is the idle channel marker; it is put back once the alarm request has been served so
     * a later switch to landscape does not replay it.
     */
    int mChanNo4FromAlarmModel = 0xFFFF;
    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0;
    String mUid4FromAlarmModel = "";
    String mUid4FromDeviceManagerModel = "";
    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mFromAlarmModel = false;
    boolean mFromDeviceManagerModel = false;
    long mPreLastTime = 0;

    /**************************************************************************
     * 功能：切换视频显示为横屏模式
     **************************************************************************/
    public void showLandscapeView() {
        // Play number is zero based while showScreen takes a one based selection, hence the +1
        // below; with no current window it falls back to selection 1.
        int curSelectChanNo = 0;
        if (mCurVideoPlayUtil != null) {
            curSelectChanNo = mCurVideoPlayUtil.getPlayNo(); // 0 ~ (CloudEyeAPP.mSplitScreenNum* CloudEyeAPP.mSplitScreenNum - 1)
        }
        // The portrait drawer is locked shut and the landscape drawer unlocked so only the
        // landscape channel list can be swiped open in this orientation.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        // Builds a mSplitScreenNum by mSplitScreenNum grid, e.g. 2 gives four windows, keeping the
        // previously selected window selected.
        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, curSelectChanNo+1, 0x02); // 显示横屏视频通道
        showLandView();
        hidePTZ();

        closeAllPopup();
        mTitleLayout.setVisibility(View.GONE);
        mSettingLinearLayout.setVisibility(View.GONE);
        mBottom1ImageView.setVisibility(View.GONE);
        mMidLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mMidFrameLayout.setVisibility(View.GONE);
        mPTZLayout.setVisibility(View.GONE);
        mLeftMenuLayout.setVisibility(View.GONE);
        mMultiScreen2LandImageView.setVisibility(View.GONE);

        // Audio and talk flags are copied from the selected window before the icons are drawn, so
        // the landscape buttons match that window; with no window the last global flags are shown.
        if (mCurVideoPlayUtil != null) {
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
        mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);

        // Branch order sets priority: an alarm request wins over a device manager request, then
        // over the last chosen device, then over a pending open-channel request, then over the
        // current device.
        if (mFromAlarmModel) { // 报警事件
            // The last device uid is cleared first so this request is not handled again by the
            // last-device branch on a later call.
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            // The reconnect thread is restarted before the windows are reset, so it begins with
            // the device about to be opened.
            stopReconnectThread();
            startReconnectThread();
            // 重置和清空播放窗口所有信息
            for (int i=0; i<mVideoPlayUtils.length; i++) {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(0xFFFF);
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                // Toggling a visible window through INVISIBLE and back makes it redraw its cleared
                // state; hidden windows are left hidden.
                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                }
                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            }
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            if (deviceRecord != null) {
                // Only state 2 leads to playback here; records in any other state leave all
                // windows idle.
                if (deviceRecord.getDevState() == 2) {
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    // A zero handle means there is no session for this uid, so nothing is bound or
                    // played and the windows stay idle.
                    if (mCurHandle != 0) {
                        // The stream callback must be bound to this handle before startRealPlay so
                        // the first frames reach this activity.
                        CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mCurHandle);
                        // Alarm playback always goes into window 0 using stream type 2 and the
                        // channel taken from the alarm.
                        mVideoPlayUtils[0].setStreamType(2);
                        mVideoPlayUtils[0].setChannel(mChanNo4FromAlarmModel);
                        mVideoPlayUtils[0].setPlayAudio(false);
                        mVideoPlayUtils[0].setTalk(false);
                        mVideoPlayUtils[0].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[0].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[0].setFirstReceiveStreamFlag(false);
                        mCurVideoPlayUtil = mVideoPlayUtils[0];

                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                        getChooseVideoChannelList(1);

                        initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件

                        // A failed start gets one more attempt; the result of that attempt is
                        // ignored and the window is put back to its waiting state whatever it
                        // returns.
                        if (!startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid)) {
                            startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid);
                            mVideoPlayUtils[0].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[0].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[0].setFirstReceiveStreamFlag(true);
                        }
                    }
                }
            }

            // The alarm request is consumed even when the device was missing, offline or had no
            // handle, so it never repeats.
            mFromAlarmModel = false;
            mUid4FromAlarmModel = "";
            mChanNo4FromAlarmModel = 0xFFFF;
        }
        else if (mFromDeviceManagerModel) { // 从设备管理页面
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            stopReconnectThread();
            startReconnectThread();
            // 重置和清空播放窗口所有信息
            for (int i=0; i<mVideoPlayUtils.length; i++) {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(0xFFFF);
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                }
                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            }
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromDeviceManagerModel);
            if (deviceRecord != null) {
                if (deviceRecord.getDevState() == 2) {
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    if (mCurHandle != 0) {
                        CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mCurHandle);
                        // Fills windows in order with channels 1, 2, 3 and so on, limited by both
                        // the grid size and the channel count; with a 2x2 grid and 9 channels,
                        // windows 0 to 3 get channels 1 to 4.
                        for (int i=0; (i<CloudEyeAPP.mSplitScreenNum*CloudEyeAPP.mSplitScreenNum) && (i<deviceRecord.getChanNum()); i++) {
                            mVideoPlayUtils[i].setStreamType(2);
                            mVideoPlayUtils[i].setChannel(i+1);
                            mVideoPlayUtils[i].setPlayAudio(false);
                            mVideoPlayUtils[i].setTalk(false);
                            mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                            mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                        }
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                        getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);

                        initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件

                        // Same bound as the setup loop above, so only the windows just assigned
                        // are started.
                        for (int i=0; (i<CloudEyeAPP.mSplitScreenNum*CloudEyeAPP.mSplitScreenNum) && (i<deviceRecord.getChanNum()); i++) {
                            if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                            }
                        }
                    }
                }
            }
            // The device manager request is consumed whatever the outcome.
            mFromDeviceManagerModel = false;
            mUid4FromDeviceManagerModel = "";
        }
        else
            if (!TextUtils.isEmpty(CloudEyeAPP.mDevLastUid)) {
            // The uid is copied locally before the global is cleared so it is read only once.
            String devLastUid = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(devLastUid); // 从数据库中读取上次选择的设备记录
            // The last device is gone from the database: only active windows are reset, then the
            // first device in state 2 is chosen for the channel list, but nothing starts playing.
            if (deviceRecord == null) { // 没有找到
                for (int i=0; i<mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                        mVideoPlayUtils[i].setChannel(0xFFFF);
                        mVideoPlayUtils[i].setStreamType(0);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                        }
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
                // A null or empty list leaves the current uid and name empty.
                ArrayList<DeviceRecord> deviceRecordArrayList = CloudEyeAPP.getDeviceDB().getDeviceRecords(); // 从数据库中读取所有设备记录
                if (deviceRecordArrayList != null) {
                    if (deviceRecordArrayList.size() > 0) { // 至少有一条记录
                        for (int i=0; i<deviceRecordArrayList.size(); i++) {
                            if (deviceRecordArrayList.get(i).getDevState() == 2) {
                                mCurDevUid = deviceRecordArrayList.get(i).getUid();
                                mCurDevName = deviceRecordArrayList.get(i).getDevName();

                                mDevName4LandscapeTextView.setText(mCurDevName);
                                mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);

                                initChannelView4Portrait(deviceRecordArrayList.get(i).getChanNum(), mCurDevUid); // 初始化视频通道列表控件
                                break;
                            }
                        }
                    }
                }
            }
            else { // 找到设备记录
                // deviceRecord is always non-null in this else branch.
                if (deviceRecord != null) {
                    if (deviceRecord.getDevState() == 2) {
                        boolean videoPlayUtilIsActiveFlag = false; // 当前视频播放是否是活动状态(正在播放视频)

                        // Channels are restarted only if some window was already playing;
                        // otherwise just the channel list is rebuilt.
                        for (int i=0; i<mVideoPlayUtils.length; i++) {
                            if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                                videoPlayUtilIsActiveFlag = true;
                                break;
                            }
                        }
                        mCurDevUid = deviceRecord.getUid();
                        mCurDevName = deviceRecord.getDevName();
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                        initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件

                        if (videoPlayUtilIsActiveFlag) {
                            stopReconnectThread();
                            startReconnectThread();
                            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                            if (mCurHandle != 0) {
                                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mCurHandle);
                                // All active windows are switched to their loading state before
                                // any stream is started, so every window shows progress while the
                                // starts run one after another.
                                for (int i=0; i<mVideoPlayUtils.length; i++) {
                                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                        }
                                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                                    }
                                }
                                // Each active window keeps its own channel, stream type and audio
                                // setting when it is restarted on the new handle.
                                for (int i=0; i<mVideoPlayUtils.length; i++) {
                                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                                        if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                            startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                        }
                                        LogUtils.i("Portrait->startRealPlay["+mCurDevUid+":"+mVideoPlayUtils[i].getChannel()+":"+mVideoPlayUtils[i].getStreamType()+":"+mVideoPlayUtils[i].getPlayAudio()+"]");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (CloudEyeAPP.mPreOpenChannel != null && !CloudEyeAPP.mPreOpenChannelFlag) { // 从设备列表和通道列表
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();
            // The caption gets the previous device name before mCurDevName is cleared, and the
            // grid stays hidden until the record below is found.
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(uid)) {
                mCurDevUid = uid;
                mCurDevName = "";
                mPreLastTime = System.currentTimeMillis();
                CloudEyeAPP.mPreOpenChannelFlag = true;

                // If any window is active the flag is set back to false, leaving the request
                // pending, and it is set true again only after a handle is looked up further down.
                for (int i=0; i<mVideoPlayUtils.length; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                        CloudEyeAPP.mPreOpenChannelFlag = false;
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                    }
                }
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
                if (deviceRecord != null) {
                    if (deviceRecord.getDevState() == 2) {
                        boolean videoPlayUtilIsActiveFlag = false; // 当前视频播放是否是活动状态(正在播放视频)
                        for (int i=0; i<mVideoPlayUtils.length; i++) {
                            if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                                videoPlayUtilIsActiveFlag = true;
                                break;
                            }
                        }
                        mCurDevUid = deviceRecord.getUid();
                        mCurDevName = deviceRecord.getDevName();
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.VISIBLE);
                        initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件
                        // Playback is restarted only when windows were already active; the flag is
                        // set true whether or not the handle is zero.
                        if (videoPlayUtilIsActiveFlag) {
                            stopReconnectThread();
                            startReconnectThread();
                            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                            CloudEyeAPP.mPreOpenChannelFlag = true;
                            if (mCurHandle != 0) {
                                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mCurHandle);
                                for (int i=0; i<mVideoPlayUtils.length; i++) {
                                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                        }
                                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                                    }
                                }
                                for (int i=0; i<mVideoPlayUtils.length; i++) {
                                    if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                                        if (!startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                            startRealPlay(mCurHandle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                        }
                                        LogUtils.i("Portrait->startRealPlay["+mCurDevUid+":"+mVideoPlayUtils[i].getChannel()+":"+mVideoPlayUtils[i].getStreamType()+":"+mVideoPlayUtils[i].getPlayAudio()+"]");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // With a known current device the landscape list is rebuilt and the method returns,
            // leaving all windows as they are.
            if (!TextUtils.isEmpty(mCurDevUid)) {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                if (deviceRecord != null) { // 找到设备记录
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    mDevName4LandscapeTextView.setText(mCurDevName);
                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                    initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件
                    return;
                }
                else { // 没有找到, 重置视频播放工具集
                    mCurDevUid = "";
                    mCurDevName = "";
                    mDevName4LandscapeTextView.setText(mCurDevName);
                    mChannel4LandscapeGridView.setVisibility(View.GONE);
                    for (int i=0; i<mVideoPlayUtils.length; i++) {
                        mVideoPlayUtils[i].setChannel(0xFFFF);
                        mVideoPlayUtils[i].setStreamType(0);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                            mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                        }
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                }
            }
            // 选择第一个在线设备
            ArrayList<DeviceRecord> deviceRecordArrayList = CloudEyeAPP.getDeviceDB().getDeviceRecords(); // 从数据库中读取所有设备记录
            if (deviceRecordArrayList != null) {
                if (deviceRecordArrayList.size() > 0) { // 至少有一条记录
                    // Takes the first record in state 2 in database order and stops there; only
                    // the channel list is set up, and no playback starts.
                    for (int i=0; i<deviceRecordArrayList.size(); i++) {
                        if (deviceRecordArrayList.get(i).getDevState() == 2) {
                            mCurDevUid = deviceRecordArrayList.get(i).getUid();
                            mCurDevName = deviceRecordArrayList.get(i).getDevName();
                            mDevName4LandscapeTextView.setText(mCurDevName);
                            mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                            initChannelView4Landscape(deviceRecordArrayList.get(i).getChanNum(), mCurDevUid); // 初始化视频通道列表控件
                            break;
                        }
                    }
                }
            }
        }
    }

}
