package com.ml.cloudEye4AIPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.activity.AboutActivity;
import com.ml.cloudEye4AIPlus.activity.DeviceManageActivity;
import com.ml.cloudEye4AIPlus.activity.FileManagerActivity;
import com.ml.cloudEye4AIPlus.activity.HelpActivity;
import com.ml.cloudEye4AIPlus.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlus.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlus.activity.PushAlarmRuleActivity;
import com.ml.cloudEye4AIPlus.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.PreOpenChannel;
import com.ml.cloudEye4AIPlus.model.WindowParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: owns up to 16 VideoPlayUtil windows for the current device (mCurDevUid), the
 * portrait and landscape side drawers, and the popups for switching screen count, device and
 * stream type.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ImageView mBottom1ImageView, mBottom2ImageView;
    ImageView mCaptureJpeg4LandscapeImageView, mLine4LandscapeImageView;
    DrawerLayout mDrawerLayout, mLandscapeDrawerLayout;

    /**
     * Fixed at 16 slots; loops over the whole array dereference every slot, so all 16 must be
     * non-null before any key or page handler runs.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];

    ChannelAdapter mChannelAdapter = null;

    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0;
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    VideoPlayUtil mCurVideoPlayUtil = null;

    List<Integer> mChooseChannelList = new ArrayList<>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // remote config setting
                startActivity(new Intent(MainActivity.this, RemoteConfigActivity.class));
                break;
            case 1:
                // local config setting
                startActivity(new Intent(MainActivity.this, LocalConfigActivity.class));
                break;
            case 2:
                // file manage
                startActivity(new Intent(MainActivity.this, FileManagerActivity.class));
                break;
            case 3:
                // device manage
                mBackClickFlag = true;
                startActivity(new Intent(MainActivity.this, DeviceManageActivity.class));
                this.finish();
                break;
            case 4:
                // push alarm rule
                startActivity(new Intent(MainActivity.this, PushAlarmRuleActivity.class));
                break;
            case 5:
                // msg notice
                mBackClickFlag = true;
                startActivity(new Intent(MainActivity.this, MessageNoticeActivity.class));
                this.finish();
                break;
            case 6:
                // help
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
                break;
            case 7:
                // about
                mBackClickFlag = true;
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                this.finish();
                break;
        }
    }

    /**
     * Reset to 0 whenever the page changes.
     */
    int mCounter4DoubleClick = 0;

    /**
     * 屏幕竖向模式
     */
    public void verticalScreenModel() {
        this.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        setScreenOrientation();
    }

    boolean mBackClickFlag = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                LogUtils.i("press menu key");
                break;
            case KeyEvent.KEYCODE_HOME:
                LogUtils.i("press home key");
                break;
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back only returns to portrait and is consumed here; the exit
                // dialog appears only in portrait.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    verticalScreenModel();
                    return false;
                } else {
                    LogUtils.i("press back key onKeyDown()");
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(MainActivity.this);
                    mAlertDialog.setIcon(R.mipmap.ic_launcher);
                    mAlertDialog.setTitle(getString(R.string.prompt));
                    mAlertDialog.setMessage(getString(R.string.are_you_sure_to_exit));
                    mAlertDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 关闭侧滑菜单
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                            mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                // Only windows with an open stream whose channel is in
                                // mChooseChannelList are written into CloudEyeAPP.mWindowParams;
                                // other slots keep whatever they held.
                                if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                                    for (int j = 0; j < mChooseChannelList.size(); j++) {
                                        // Integer is compared with == against an int, so it
                                        // unboxes and compares values.
                                        if (mChooseChannelList.get(j) == mVideoPlayUtils[i].getChannel()) {
                                            CloudEyeAPP.mWindowParams[i].setChannel(mVideoPlayUtils[i].getChannel());
                                            CloudEyeAPP.mWindowParams[i].setStreamType(mVideoPlayUtils[i].getStreamType());
                                            CloudEyeAPP.mWindowParams[i].setPlayAudio(mVideoPlayUtils[i].getPlayAudio());
                                            CloudEyeAPP.mWindowParams[i].setTalk(mVideoPlayUtils[i].getTalk());
                                        }
                                    }
                                }
                            }
                            // Saved so the same device and windows can be reopened on next start
                            // through mPreOpenChannelFlag and preopenchannel.dat.
                            CloudEyeAPP.mDevLastUid = mCurDevUid;
                            CloudEyeAPP.mPreOpenChannelFlag = true;
                            Gson gson = new Gson();
                            PreOpenChannel preOpenChannel = new PreOpenChannel();
                            preOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                            preOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                            preOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                            // The layout is written before releaseResource(), while the window
                            // values read above are still set.
                            AppUtil.saveFileV3(gson.toJson(preOpenChannel), "/preopenchannel.dat");
                            releaseResource();
                            CloudEyeAPP.getInstance().finishActivitys();
                        }
                    });
                    mAlertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mAlertDialog.show();
                }
                break;
            default:
                break;
        }
        // Back in portrait still reaches super after the dialog is shown.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换画面数量
     *
     * @param orientation
     */
    private void onSwitchSrceen(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向显示状态
            Popup4PortraitUtil.initSwitchSrceenWindow(MainActivity.this, mMainActivityHandler);
            // Each tap on the same control toggles its popup: shows it if hidden, dismisses it if
            // showing. The popup is initialised again on every call.
            if (!Popup4PortraitUtil.mSwitchSrceenWindow.isShowing()) {
                Popup4PortraitUtil.showSwitchSrceenWindow(mBottom2ImageView);
            } else {
                Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
            }
        } else {
            // 横向显示状态
            Popup4LandscapeUtil.initSwitchSrceenWindow(MainActivity.this, mMainActivityHandler);
            if (!Popup4LandscapeUtil.mSwitchSrceenWindow.isShowing()) {
                Popup4LandscapeUtil.showSwitchSrceenWindow(mCaptureJpeg4LandscapeImageView);
            } else {
                Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();
            }
        }
    }

    /**
     * 切换设备
     *
     * @param orientation
     */
    private void onSwitchDev(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向显示状态
            Popup4PortraitUtil.initSwitchDevWindow(MainActivity.this, mMainActivityHandler, mCurDevName);
            if (!Popup4PortraitUtil.mSwitchDevWindow.isShowing()) {
                Popup4PortraitUtil.showSwitchDevWindow(mBottom2ImageView);
            } else {
                Popup4PortraitUtil.mSwitchDevWindow.dismiss();
            }
        } else {
            // 横向显示状态
            Popup4LandscapeUtil.initSwitchDevWindow(MainActivity.this, mMainActivityHandler, mCurDevName);
            if (!Popup4LandscapeUtil.mSwitchDevWindow.isShowing()) {
                Popup4LandscapeUtil.showSwitchDevWindow(mLine4LandscapeImageView);
            } else {
                Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
            }
        }
    }

    /**
     * 切换窗口
     *
     * @param orientation
     */
    private void onSwitchWindows(int orientation) {
        // Toggles orientation: portrait requests landscape and landscape requests portrait;
        // setScreenOrientation() then applies the layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向显示状态
            LogUtils.i("Portrait->Landscape Now");
            this.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
            setScreenOrientation();
        } else {
            // 横向显示状态
            LogUtils.i("Landscape->Portrait Now");
            this.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
            setScreenOrientation();
        }
    }

    /**
     * 切换码流
     *
     * @param orientation
     */
    private void onSwitchStreamType(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向显示状态
            if (CloudEyeAPP.mSplitScreenNum != 1) {
                AppUtil.showToast(this.getString(R.string.please_change_to_one_screen));
                return;
            }

            // PTZ controls are hidden in portrait only, before the stream popup opens.
            hidePTZ();
            Popup4PortraitUtil.initSwitchStreamTypeWindow(MainActivity.this, mMainActivityHandler, mCurVideoPlayUtil.getStreamType());
            if (!Popup4PortraitUtil.mSwitchStreamTypeWindow.isShowing()) {
                Popup4PortraitUtil.showSwitchStreamTypeWindow(mBottom1ImageView);
            } else {
                Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
            }
        } else {
            // 横向显示状态
            if (CloudEyeAPP.mSplitScreenNum != 1) {
                AppUtil.showToast(this.getString(R.string.please_change_to_one_screen));
                return;
            }

            Popup4LandscapeUtil.initSwitchStreamTypeWindow(MainActivity.this, mMainActivityHandler, mCurVideoPlayUtil.getStreamType());
            if (!Popup4LandscapeUtil.mSwitchStreamTypeWindow.isShowing()) {
                Popup4LandscapeUtil.showSwitchStreamTypeWindow(mCaptureJpeg4LandscapeImageView);
            } else {
                Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
            }
        }
    }

    /**
     * 上一页
     */
    private void onPrePage() {
        int windowCount = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        long handle = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = handle;

        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
        // Paging needs a stored record, a non-zero login handle and a built adapter; any missing
        // one leaves the windows untouched.
        if (deviceRecord == null || handle == 0 || mChannelAdapter == null) {
            LogUtils.i("no support pre page");
            return;
        }

        // A single-channel device has no previous page, so the toast replaces paging.
        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one));
            return;
        }

        WindowParam[] windowParams = new WindowParam[windowCount];
        if (windowCount == 1) {
            // 0xFFFF with stream type 0 marks an empty window; slots whose current channel is
            // empty stay empty after paging.
            windowParams[0] = new WindowParam(0xFFFF, 0, false, false);
            int ch = mCurVideoPlayUtil.getChannel();
            if (ch != 0xFFFF) {
                // Pages back by windowCount channels on 1-based numbering; a remainder of 0 maps
                // to the last channel. Example with 8 channels and one window: ch 1 gives
                // (1-1+8)%8 = 0, so channel 8; ch 5 gives 12%8 = 4.
                if (((ch - windowCount + deviceRecord.getChanNum()) % deviceRecord.getChanNum()) == 0) {
                    windowParams[0].setChannel(deviceRecord.getChanNum());
                    // New pages always open with stream type 2, whatever type the window used
                    // before.
                    windowParams[0].setStreamType(2);
                } else {
                    windowParams[0].setChannel((ch - windowCount + deviceRecord.getChanNum()) % deviceRecord.getChanNum());
                    windowParams[0].setStreamType(2);
                }
            }
        } else {
            for (int i = 0; i < windowParams.length; i++) {
                windowParams[i] = new WindowParam(0xFFFF, 0, false, false);
                int ch = mVideoPlayUtils[i].getChannel();
                if (ch != 0xFFFF) {
                    // Same wrap as the single-window case. Example with 16 channels and 4 windows:
                    // ch 3 gives (3-4+16)%16 = 15, ch 4 gives 16%16 = 0, so channel 16. Adding
                    // getChanNum() keeps the left operand non-negative only while ch is at least
                    // windowCount - getChanNum().
                    if (((ch - windowCount + deviceRecord.getChanNum()) % deviceRecord.getChanNum()) == 0) {
                        windowParams[i].setChannel(deviceRecord.getChanNum());
                        windowParams[i].setStreamType(2);
                    } else {
                        windowParams[i].setChannel((ch - windowCount + deviceRecord.getChanNum()) % deviceRecord.getChanNum());
                        windowParams[i].setStreamType(2);
                    }
                }
                LogUtils.i("ch[" + i + "]:" + windowParams[i].getChannel());
            }
        }

        mCounter4DoubleClick = 0;
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;
        // Set to 1 on every page change, whatever the current split count is.
        CloudEyeAPP.mPreSplitScreenNum = 1;
        // Every one of the 16 windows is stopped and reset, not just the visible ones, so no
        // stream from the old page keeps running. Talk is stopped only where a stream was open.
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                stopRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());

                if (mVideoPlayUtils[i].getTalk()) {
                    stopTalk(handle, mVideoPlayUtils[i].getChannel());
                }
            }

            if (mVideoPlayUtils[i].isRecord()) {
                mVideoPlayUtils[i].setRecord(false, "", 0);
                mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
            }

            mVideoPlayUtils[i].setChannel(0xFFFF);
            mVideoPlayUtils[i].setStreamType(0);
            mVideoPlayUtils[i].setPlayAudio(false);
            mVideoPlayUtils[i].setTalk(false);

            // Toggling to INVISIBLE and back only for visible windows; hidden windows keep their
            // visibility.
            if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                mVideoPlayUtils[i].setVisibility(View.VISIBLE);
            }

            // Reset windows show the idle state: progress bar off and waiting for a first stream.
            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
        }

        if (windowCount == 1) {
            mCurVideoPlayUtil.setStreamType(windowParams[0].getStreamType());
            mCurVideoPlayUtil.setChannel(windowParams[0].getChannel());
            mCurVideoPlayUtil.setPlayAudio(false);
            mCurVideoPlayUtil.setTalk(false);
            mCurVideoPlayUtil.setEnableProgressBarFlag(true);
            mCurVideoPlayUtil.setDisableProgressBarFlag(false);
            mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);

            mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));

            if (mCurVideoPlayUtil.getChannel() != 0xFFFF && mCurVideoPlayUtil.getStreamType() != 0) {
                // One retry on failure. The retry's result is ignored and the window is put back
                // to the idle state either way.
                if (!startRealPlay(handle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid)) {
                    startRealPlay(handle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid);
                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                }
            }
            return;
        }

        // Assigns the new channels into the same slot indexes the old page used, so window layout
        // is preserved; empty targets stay cleared from the reset loop above.
        for (int i = windowParams.length - 1; i >= 0; i--) {
            if (windowParams[i].getChannel() != 0xFFFF && windowParams[i].getStreamType() != 0) {
                mVideoPlayUtils[i].setStreamType(windowParams[i].getStreamType());
                mVideoPlayUtils[i].setChannel(windowParams[i].getChannel());
                mVideoPlayUtils[i].setPlayAudio(false);
                mVideoPlayUtils[i].setTalk(false);
                mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
            }
        }

        // The adapter is refreshed after channels are assigned so the list reflects the new page;
        // the single-window path uses the V2 list instead.
        mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));

        for (int i = 0; i < windowParams.length; i++) {
            if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                if (!startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)) {
                    startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);
                    mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                    mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    AppUtil.showToast(getString(R.string.start_realplay_failed));
                }
            }
        }
    }

}
