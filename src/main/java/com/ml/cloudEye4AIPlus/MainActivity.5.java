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
 * Portrait and landscape screen for live video. It keeps up to 16 play cells, one per tile of an N
 * by N split grid, and tracks which device and channels are being shown.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Fixed at 16 cells. Loops index into this array by mSplitScreenNum squared, so that square
     * must stay at 16 or below (for example N=4 uses all 16 cells).
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    
    DrawerLayout mDrawerLayout = null, mLandscapeDrawerLayout = null;
    GridView mChannelGridView = null;

    TextView mDevCaptionTextView = null;

    ImageView mTalkImageView = null;
    ImageView mSoundImageView = null;
    ImageView mBottom1ImageView = null;
    LinearLayout mLeftMenuLayout = null;
    RelativeLayout mTitleLayout = null;
    LinearLayout mMidLayout = null;
    LinearLayout mBottomLayout = null;
    FrameLayout mMidFrameLayout = null;

    /**
     * 0xffff marks "no channel", the same value the cells use for an idle slot.
     */
    int mChanNo4FromAlarmModel = 0xffff;
    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0L;
    String mUid4FromAlarmModel = "";
    String mUid4FromDeviceManagerModel = "";

    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mFromAlarmModel = false;
    boolean mFromDeviceManagerModel = false;

    /**
     * Set when a pre-open request is handled. It records the time of that attempt in milliseconds.
     */
    long mPreLastTime = 0L;
    
    /**
     * Rebuilds the portrait layout and decides which device to show. The sources are checked in
     * priority order: a jump from an alarm, then a jump from device management, then the last-used
     * uid, then a pending pre-open channel, and finally the current or first online device. Only
     * the first matching source runs. Each one-shot source is cleared after use, so it is consumed
     * once.
     */
    public void showPortraitView() {
        int videoPlayNo = 0;
        if (mCurVideoPlayUtil != null) {
            videoPlayNo = mCurVideoPlayUtil.getPlayNo();
        }

        // The landscape drawer is locked shut and the portrait drawer is freed, so only the drawer
        // for this orientation can be swiped open.
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (mLandscapeDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
        }

        // getPlayNo is passed with 1 added. A selected cell 0 therefore goes to showScreen as 1,
        // and with no selected cell the value is also 1.
        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, videoPlayNo + 1, 1);

        hidePTZ();
        hideLandView();
        closeAllPopup();

        mTitleLayout.setVisibility(View.VISIBLE);
        mBottom1ImageView.setVisibility(View.VISIBLE);
        mMidLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mMidFrameLayout.setVisibility(View.VISIBLE);
        mLeftMenuLayout.setVisibility(View.VISIBLE);


        // The global audio and talk flags follow the selected cell. With no selected cell they
        // keep their previous values, and the icons below reflect that.
        if (mCurVideoPlayUtil != null) {
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
        mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);

        // Alarm jump: every cell is reset to idle, then only cell 0 plays the alarm's channel on
        // the alarmed device. That only happens if the device record exists, is in state 2 and has
        // a non-zero user id. Otherwise all cells stay idle and no device is captioned.
        if (mFromAlarmModel) {
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            // The reconnect thread is restarted before the cells change, so it starts from the new
            // idle state.
            stopReconnectThread();
            startReconnectThread();
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(0xffff);
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                // The visibility is toggled off and on so the cell sees a visibility change while
                // staying on screen. Cells that are not visible are left alone.
                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                }
                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            }
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                long userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;
                if (userId != 0) {
                    // Stream data for this handle is routed to this activity before any play
                    // request is made.
                    CloudEyeAPI.SetStreamDataCallBack(this, userId);

                    // Stream type 2 is the value used for every play request in this class. Type 0
                    // means idle.
                    mVideoPlayUtils[0].setStreamType(2);
                    mVideoPlayUtils[0].setChannel(mChanNo4FromAlarmModel);
                    mVideoPlayUtils[0].setPlayAudio(false);
                    mVideoPlayUtils[0].setTalk(false);
                    mVideoPlayUtils[0].setEnableProgressBarFlag(true);
                    mVideoPlayUtils[0].setDisableProgressBarFlag(false);
                    mVideoPlayUtils[0].setFirstReceiveStreamFlag(false);

                    mCurVideoPlayUtil = mVideoPlayUtils[0];
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);

                    // The argument 1 here matches a single-cell selection. The device-manager path
                    // passes mSplitScreenNum instead.
                    getChooseVideoChannelList(1);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    // A failed start is tried once more. The result of the second try is not
                    // checked, and the cell is put back into the idle progress state either way.
                    if (!startRealPlay(userId, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(),
                            1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid)) {
                        startRealPlay(userId, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(),
                                1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid);
                        mVideoPlayUtils[0].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[0].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[0].setFirstReceiveStreamFlag(true);
                    }
                }
            }
            // These one-shot inputs are cleared whether or not playback started, so a later call
            // does not replay the alarm jump.
            mFromAlarmModel = false;
            mUid4FromAlarmModel = "";
            mChanNo4FromAlarmModel = 0xffff;
        } else if (mFromDeviceManagerModel) {
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            stopReconnectThread();
            startReconnectThread();
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                mVideoPlayUtils[i].setStreamType(0);
                mVideoPlayUtils[i].setChannel(0xffff);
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
            if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                long userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;
                if (userId != 0) {
                    CloudEyeAPI.SetStreamDataCallBack(this, userId);
                    // The same cap is applied here and again in the play loop below, so the cells
                    // configured and the cells started are the same set.
                    for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum); i++) {
                        if (i >= deviceRecord.getChanNum())
                            break;

                        mVideoPlayUtils[i].setStreamType(2);
                        mVideoPlayUtils[i].setChannel(i + 1);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                    }
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);

                    getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    for (int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum); i++) {
                        if (i >= deviceRecord.getChanNum())
                            break;
                        if (!startRealPlay(userId, mVideoPlayUtils[i].getChannel(),
                                mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                            startRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                        }
                    }
                }
            }
            mFromDeviceManagerModel = false;
            mUid4FromDeviceManagerModel = "";
        }
        else if (!TextUtils.isEmpty(CloudEyeAPP.mDevLastUid)) {
            String mDevLastUid = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);

            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mDevLastUid);
            // The last device no longer exists. Open cells are reset to idle, and the caption
            // moves to the first device in state 2 without starting any playback.
            if (deviceRecord == null) {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    // A cell counts as open only when both a real channel and a non-zero stream
                    // type are set. This same test is used throughout the method.
                    if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                        mVideoPlayUtils[i].setChannel(0xffff);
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

                ArrayList<DeviceRecord> arrayList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if ((arrayList != null) && (arrayList.size() > 0)) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getDevState() == 2) { //在线
                            mCurDevUid = arrayList.get(i).getUid();
                            mCurDevName = arrayList.get(i).getDevName();
                            mDevCaptionTextView.setText(mCurDevName);
                            mChannelGridView.setVisibility(View.VISIBLE);

                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                            initChannelView4Portrait(arrayList.get(i).getChanNum(), mCurDevUid);

                            break;
                        }
                    }
                }
            } else {
                // The device still exists but is in another state. In that case nothing changes
                // beyond the caption and grid already cleared above.
                if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) { //在线
                    // Playback is restarted only if at least one cell was already open. When no
                    // cell is open, only the caption and the channel grid are refreshed.
                    boolean opanedFlag = false;
                    for (int i = 0; i < mVideoPlayUtils.length; 
                            i++) {
                        if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                            opanedFlag = true;
                            break;
                        }
                    }

                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                    if (opanedFlag) {
                        stopReconnectThread();
                        startReconnectThread(); //启动重连线程
                        long userId = CloudEyeAPP.getUserId(mCurDevUid);
                        mCurHandle = userId;
                        if (userId != 0) {
                            CloudEyeAPI.SetStreamDataCallBack(this, userId);


                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                    if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                        mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                        mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                    }
                                    // The progress state is set for all open cells before any play
                                    // request. A cell whose start fails is then switched back to
                                    // idle in the next loop.
                                    mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                    mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                                }
                            }

                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                    if (!startRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                        startRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                    }
                                    LogUtils.i("Portrait->startRealPlay[" + mCurDevUid + ":" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + ":" + mVideoPlayUtils[i].getPlayAudio() + "]");
                                }
                            }

                        }
                    } 
                }
            }
            
        }
        else if ((CloudEyeAPP.mPreOpenChannel != null) && !CloudEyeAPP.mPreOpenChannelFlag) {
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();

            // This shows whatever name is currently held, before mCurDevName is cleared below. An
            // empty uid returns with that caption still in place and the flag untouched.
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);

            if (TextUtils.isEmpty(uid)) {
                return;
            }
            mCurDevName = "";
            mPreLastTime = System.currentTimeMillis();
            CloudEyeAPP.mPreOpenChannelFlag = true;

            // Any open cell turns the flag back to false. It is set true again further down only
            // once the device is online with open cells. So with open cells but the device missing
            // or not in state 2, the request stays pending for a later call.
            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                    CloudEyeAPP.mPreOpenChannelFlag = false;
                    mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                }
            }

            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) { //在线
                boolean opanedFlag = false;
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                        opanedFlag = true;
                        break;
                    }
                }

                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                mDevCaptionTextView.setText(mCurDevName);
                mChannelGridView.setVisibility(View.VISIBLE);
                initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

                if (opanedFlag) {
                    stopReconnectThread();
                    startReconnectThread(); //启动重连线程
                    long userId = CloudEyeAPP.getUserId(mCurDevUid);
                    mCurHandle = userId;
                    CloudEyeAPP.mPreOpenChannelFlag = true;
                    if (userId != 0) {
                        CloudEyeAPI.SetStreamDataCallBack(this, userId);

                        for (int i = 0; i < mVideoPlayUtils.length; i++) {
                            if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                }
                                mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                            }
                        }

                        for (int i = 0; i < mVideoPlayUtils.length; i++) {
                            if ((mVideoPlayUtils[i].getChannel() != 0xffff) && (mVideoPlayUtils[i].getStreamType() != 0)) {
                                if (!startRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                                    startRealPlay(userId, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                }
                                LogUtils.i("Portrait->startRealPlay[" + mCurDevUid + ":" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + ":" + mVideoPlayUtils[i].getPlayAudio() + "]");
                            }
                        }

                    }
                } 
            }
        } 
        else {
            // Fallback. If the current device is still in the database, it is re-captioned and the
            // method returns without touching playback. If it has been removed, all cells are
            // reset and the first device in state 2 is picked. When no device is in state 2, the
            // caption stays empty and the channel grid stays hidden.
            if (!TextUtils.isEmpty(mCurDevUid)) {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                if (deviceRecord != null) {
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);
                    return;
                }
                mCurDevUid = "";
                mCurDevName = "";
                mDevCaptionTextView.setText(mCurDevName);
                mChannelGridView.setVisibility(View.GONE);
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
                    mVideoPlayUtils[i].setChannel(0xffff);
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

            // No current device: pick the first online one
            ArrayList<DeviceRecord> arrayList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if ((arrayList != null) && (arrayList.size() > 0)) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getDevState() == 2) { //在线
                        mCurDevUid = arrayList.get(i).getUid();
                        mCurDevName = arrayList.get(i).getDevName();
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.VISIBLE);
                        initChannelView4Portrait(arrayList.get(i).getChanNum(), mCurDevUid);
                        break;
                    }
                }
            }
            
        }
    }
    
}
