/*
 * Runs live viewing of camera devices through the CloudEyeAPI SDK. User actions become RealPlay,
 * ControlRealPlay, Talk and TranControl calls; each accepted call is stored in mRequestMap under
 * its sequence number, ResponseThread removes it when the reply arrives and dispatches on its
 * option, and CheckRequestThread expires it after about 47 one-second passes. Refused or expired
 * starts, and handles reported as failed, feed mReconnect4RealPlayQueue, which ReconnectThread
 * drains once the device has a handle again. StreamDataCallBack routes packets by channel to the
 * windows and the audio player, and worker threads reach the UI through MainActivityHandler
 * messages.
 */
package com.ml.cloudEye4AIPlus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import com.ml.cloudEye4AIPlus.activity.ReplayActivity;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.fragment.AdjustColorFragment;
import com.ml.cloudEye4AIPlus.fragment.PTZ4LandscapeFragment;
import com.ml.cloudEye4AIPlus.fragment.PTZ4PortraitFragment;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;
import com.ml.cloudEye4AIPlus.model.CtrlRealPlayParam;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.GetColor;
import com.ml.cloudEye4AIPlus.model.GetColorRes;
import com.ml.cloudEye4AIPlus.model.PreOpenChannel;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.model.RealPlayParam;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.SetColor;
import com.ml.cloudEye4AIPlus.model.TalkParam;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.model.WindowParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlus.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Main screen: owns up to 16 VideoPlayUtil windows for the current device (mCurDevUid), the
 * portrait and landscape side drawers, and the popups for switching screen count, device and
 * stream type.
 * <p>
 * Portrait and landscape screen for live video. It keeps up to 16 play cells, one per tile of an N
 * by N split grid, and tracks which device and channels are being shown.
 * <p>
 * Hosts the split-screen video wall; mVideoPlayUtils holds up to 16 play windows, and a window
 * with channel 0xFFFF or stream type 0 counts as idle throughout this class.
 * <p>
 * Main live-view screen. Up to 16 play views share one channel list, and the focused view receives
 * channel clicks, talk, audio and recording actions in both portrait and landscape layouts.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Popup anchors: mBottom1ImageView anchors the portrait stream-type and colour popups, and
     * mBottom2ImageView anchors the portrait screen-count and device popups. Both are also shown
     * or hidden with the portrait bars, so a popup opened from them belongs to the portrait
     * layout.
     */
    ImageView mBottom1ImageView, mBottom2ImageView;
    /**
     * mCaptureJpeg4LandscapeImageView is a landscape button and also the anchor for the landscape
     * screen-count, stream-type and PTZ popups; mLine4LandscapeImageView anchors the landscape
     * device popup.
     */
    ImageView mCaptureJpeg4LandscapeImageView, mLine4LandscapeImageView;
    /**
     * mDrawerLayout holds the portrait left menu opened from the menu button, and
     * mLandscapeDrawerLayout holds the landscape channel list on the right. Each show*View method
     * unlocks the drawer of its own orientation and locks the other one closed.
     */
    DrawerLayout mDrawerLayout, mLandscapeDrawerLayout;

    // 播放单元
    /**
     * Fixed at 16 slots; loops over the whole array dereference every slot, so all 16 must be
     * non-null before any key or page handler runs.
     * <p>
     * There is a fixed pool of 16 play windows. The indexes used by the layout methods must stay
     * below this length, and every slot must be filled before showScreenV2 or
     * showScreen4DoubleClick runs.
     * <p>
     * Fixed at 16 cells. Loops index into this array by mSplitScreenNum squared, so that square
     * must stay at 16 or below (for example N=4 uses all 16 cells).
     * <p>
     * Fixed at 16 views, the largest split (4 x 4) the channel-list methods can cover.
     * <p>
     * Sixteen play windows. Every loop indexes every slot, so all sixteen must be filled before
     * releaseResource or ReleaseRunnable runs, or the loop throws on a null entry.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16]; // 视频播放工具对象数组(最大支持16画面)

    /**
     * View ids of the 16 play windows; initScreen gives window i the id mIds[i].
     */
    int[] mIds = new int[]{
            R.id.surfaceview1, R.id.surfaceview2, R.id.surfaceview3, R.id.surfaceview4,
            R.id.surfaceview5, R.id.surfaceview6, R.id.surfaceview7, R.id.surfaceview8,
            R.id.surfaceview9, R.id.surfaceview10, R.id.surfaceview11, R.id.surfaceview12,
            R.id.surfaceview13, R.id.surfaceview14, R.id.surfaceview15, R.id.surfaceview16};

    /**
     * Replaced by initChannelView4Portrait or initChannelView4Landscape each time a device's
     * channels are shown, so it belongs to whichever grid was set up last. It is null until a
     * device has been shown, which the page and close handlers check before refreshing it.
     */
    ChannelAdapter mChannelAdapter = null; // 适配器

    /**
     * Display name of mCurDevUid; it is passed to setCaptureJpeg and setRecord and is reset to
     * empty together with the uid whenever no device is selected.
     */
    String mCurDevName = "";     //当前选择的设备名称
    /**
     * Uid of the device whose channels the windows show; empty means no device. Most handlers look
     * the login handle up from this uid at the time of the action instead of reusing mCurHandle.
     */
    String mCurDevUid = "";     //当前选择的设备Uid
    /**
     * Last handle looked up for the device in use; 0 means no login session. Nearly every action
     * refreshes it, and StreamDataCallBack drops packets from other handles only while it is
     * non-zero.
     */
    long mCurHandle = 0;        //当前设备的用户句柄
    /**
     * Built in a field initializer, so it is bound to the thread that constructs the activity;
     * worker threads post messages here to have UI work run on that thread.
     */
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    /**
     * The focused window, drawn with a red border. onOneClick moves it, and showScreen,
     * showScreenV2, getChooseVideoChannelList(1) and hidePTZ can set it to window 0. Many handlers
     * use it without a null check, so initScreen has to run before any of them.
     */
    VideoPlayUtil mCurVideoPlayUtil = null;//根据点击事件获取当前播放显示控件,对讲,截图，录像,声音等功能实现

    /**
     * Channel numbers (1-based) open in the visible windows, handed to ChannelAdapter.refresh to
     * highlight grid entries. getChooseVideoChannelList and its V2 variant clear and rebuild it
     * from the windows, while the grid click handlers add and remove single values.
     */
    List<Integer> mChooseChannelList = new ArrayList<Integer>(); // 当前设备被选择中的通道列表

    RelativeLayout mTitleLayout;
    LinearLayout mLandLayout;
    LinearLayout mLeftMenuLayout;
    LinearLayout mMidLayout;
    LinearLayout mBottomLayout;
    LinearLayout mPTZLayout;
    LinearLayout mRight4LandscapeLayout;
    LinearLayout mBottom4LandscapeLayout;
    LinearLayout mDevName4LandscapeLinearLayout;
    RelativeLayout mPTZRelativeLayout;
    FrameLayout mMidFrameLayout;
    ImageView mMenuImageView, mStreamTypeImageView, mAdjustColorImageView, mPTZCtrlImageView, mAlarmTriggerImageView, mLandscapeImageView, mSplitScreenImageView;
    ImageView mCaptureJpegImageView, mRecordImageView, mSoundImageView, mTalkImageView, mFaceImageView;
    /**
     * Portrait channel grid; its adapter and item click handler are replaced by
     * initChannelView4Portrait on each device change.
     */
    GridView mChannelGridView;
    LinearLayout mSettingLinearLayout;
    LinearLayout mSwitchDevLinearLayout;
    ImageView mReplayImageView;
    ImageView mQRImageView;
    /**
     * mMainCaptionTextView is the portrait title; mDevCaptionTextView shows the current device
     * name, and the RefreshDevReceiver fallback checks whether that text is empty before picking a
     * device.
     */
    TextView mMainCaptionTextView;
    TextView mDevCaptionTextView;
    ImageView mPreChannelImageView;
    ImageView mNextChannelImageView;
    ImageView mCloseAllChannelImageView;
    ImageView mRecordLittleView;
    //云台控制
    ImageView mImageUp, mImageDown, mImageRight, mImageLeft;
    ImageView mImageLeftDown, mImageLeftUp, mImageRightDown, mImageRightUp;

    /**
     * PTZ control views: the zoom, focus, iris, preset and cruise buttons open the matching
     * sub-menu, and mImageViewDel closes the PTZ panel through onClick.
     */
    ImageView mImageViewCircle, mImageZoom, mImageFocus, mImageIris, mImagePresetPoint, mImageViewDel,mImageCruise;
    LinearLayout mPresetViewLayout, mPresetLayout;
    RelativeLayout mPresetSetLayout, mPresetDelLayout, mPresetCallLayout;
    TextView mPresetTextView; //显示数字值
    /**
     * The five sub-menu layouts (zoom, focus, iris, preset, cruise) are shown one at a time by
     * onPTZShowMenu.
     */
    LinearLayout mZoomLayout;
    RelativeLayout mZoomINLayout, mZoomOUTLayout;
    LinearLayout mFocusLayout;
    RelativeLayout mFocusINLayout, mFocusOUTLayout;
    LinearLayout mIrisLayout;
    RelativeLayout mIrisINLayout, mIrisOUTLayout;
    LinearLayout mCruiseLayout;
    //横屏
    ImageView mBack4LandscapeImageView,mMultiScreen2LandImageView;
    ImageView mSound4LandscapeImageView,mChannel4LandscapeImageView,mPTZCtrl4LandscapeImageView;
    ImageView mDevManager4LandscapeImageView;
    /**
     * mLeftMenuGridView holds the eight entries of the portrait side menu, handled by onItemClick;
     * mChannel4LandscapeGridView is the landscape channel grid filled by
     * initChannelView4Landscape.
     */
    GridView mLeftMenuGridView, mChannel4LandscapeGridView;
    TextView mDevName4LandscapeTextView;
    ImageView mStreamType4LandscapeImageView,mTalk4LandscapeImageView,mReplay4LandscapeImageView;
    ImageView mLike4LandscapeImageView;
    ImageView mAlarm4LandscapeImageView;
    ImageView mPreChannel4LandscapeImageView,mNextChannel4LandscapeImageView,mCloseAllChannel4LandscapeImageView;
    ImageView mRecord4LandscapeImageView;
    ImageView mColor4LandscapeImageView;
    ImageView mFace4LandscapeImageView;

    /**
     * Registered once by whichever of initPortrait or initLandscape runs first; it listens for
     * notify_update_device, notify_pre_device and notify_next_device.
     */
    RefreshDevReceiver mRefreshDevReceiver = null;
    boolean mEnterHomeKeyFlag = false;

    /**
     * Container (R.id.main_surface) that initScreen adds all 16 play windows to; the layout
     * methods place them inside it through margins.
     */
    RelativeLayout mViewContent;
    /**
     * True while the portrait PTZ arrows are shown; showPTZ sets it, hidePTZ clears it, and
     * onCtrlPTZ reads it to choose between opening and closing.
     */
    boolean mPTZopen = false;

    //自动隐藏浮动菜单
    Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            // Both float controls are hidden together, so the runnable works whether
            // showFloatMenu4Portrait showed the settings bar (single screen) or the rotate button
            // (split screen).
            mSettingLinearLayout.setVisibility(View.GONE); // 横向菜单按钮
            mMultiScreen2LandImageView.setVisibility(View.GONE); // 横向分屏按钮
        }
    };

    /**
     * 0xffff marks "no channel", the same value the cells use for an idle slot.
     * <p>
     * 0xFFFF is the idle channel marker; it is put back once the alarm request has been served so
     * a later switch to landscape does not replay it.
     */
    int mChanNo4FromAlarmModel = 0xffff;
    /**
     * Set together with mFromAlarmModel; the show*View method that consumes the request resets it
     * to empty.
     */
    String mUid4FromAlarmModel = "";
    /**
     * Set together with mFromDeviceManagerModel and reset by the show*View method that opens the
     * device's channels.
     */
    String mUid4FromDeviceManagerModel = "";

    /**
     * Time stamp taken when a saved pre-open layout starts being restored; CheckRequestThread
     * sends message 864 once more than 60000 ms have passed while mPreOpenChannelFlag is still
     * false, and that message clears the restored windows.
     */
    long mPreLastTime = 0L;

    /**
     * The window that had focus before the latest onOneClick moved it.
     */
    VideoPlayUtil mPreVideoPlayUtil = null;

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
     * Baseline angle for the orientation listener; -2 is the sentinel armOrientationRestore sets
     * so that the next sensor reading becomes the baseline.
     */
    int mStartRotation = 0;
    /**
     * Each worker thread uses a pair of flags: its run flag keeps its loop going and its exit flag
     * is set true by the thread as it leaves, which the matching stop method polls every 40 ms.
     * mFromAlarmModel and mFromDeviceManagerModel choose the branch the next show*View method
     * takes. All are volatile so changes made on one thread are seen on the others.
     */
    volatile boolean mResposeThreadFlag = false, mResposeThreadExitFlag = true, mCheckResponseThreadFlag = false,
            mCheckResponseThreadExitFlag = true, mReconnectThreadFlag = false, mReconnectThreadExitFlag = true,
            mFromAlarmModel = false, mFromDeviceManagerModel = false;
    /**
     * Null while the thread is not running; the start methods create a thread only when the field
     * is null, so calling them twice does not start a second one.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    ReconnectThread mReconnectThread = null;
    /**
     * Created on first use by armOrientationRestore and enabled again by each later call.
     */
    OrientationEventListener mOrientationListener = null;

    /**
     * Handles the portrait side menu built by initLeftMenu; the position follows the order of its
     * images array, 0 remote config through 7 about. Device manage, message notice and about set
     * mBackClickFlag and finish this activity after starting the new screen; the other entries
     * keep this screen underneath.
     */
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
     * Clicks of the views initPortrait and initLandscape register with setOnClickListener(this).
     * Portrait controls pass 1 to the handlers that take a portrait/landscape flag, landscape
     * controls pass 2; the popup handlers take the current Configuration orientation.
     */
    @Override
    public void onClick(View v) {
        // Read once per click so the popups and handlers that take it open in the layout on screen
        // at the time of the tap.
        int orientation = getResources().getConfiguration().orientation;
        switch (v.getId()) {
            // 竖屏
            case R.id.main_menu:
                // The menu button toggles the drawer; a tap on the drawer panel itself also closes
                // it, set up in initPortrait.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            // Portrait and landscape buttons share each handler and differ only in the orientation
            // passed in.
            case R.id.main_switchstreamtype4portrait:
            case R.id.main_switchstreamtype4landscape:
                onSwitchStreamType(orientation);
                break;
            case R.id.main_coloradjust4portrait:
            case R.id.main_land_fb:
                onAdjustColor();
                break;
            case R.id.main_ctrlptz4portrait:
            // The exit button in the PTZ panel closes it through the same toggle as the portrait
            // PTZ button, because onCtrlPTZ(1) hides the panel when mPTZopen is true.
            case R.id.main_ptz_exit:
                onCtrlPTZ(1);
                break;
            case R.id.main_ctrlptz4landscape:
                onCtrlPTZ(2);
                break;
            // All four buttons flip the orientation; onSwitchWindows picks the direction from the
            // current configuration, not from which button was pressed.
            case R.id.main_portrait2landscape:
            case R.id.main_land:
            case R.id.nine_portrait2landscape:
            case R.id.main_landscape2portrait:
                onSwitchWindows(orientation);
                break;
            case R.id.main_switchsrceen4portrait:
            case R.id.main_switchsrceen4landscape:
                onSwitchSrceen(orientation);
                break;
            case R.id.main_switchdev4portrait:
            case R.id.man_switchdev4landscape:
                onSwitchDev(orientation);
                break;
            case R.id.main_capturejpeg4portrait:
            case R.id.main_capturejpeg4landscape:
                onCaptureJpeg();
                break;
            case R.id.main_record4portrait:
            case R.id.main_record4landscape:
                onRecord();
                break;
            case R.id.main_sound4portrait:
                onPreviewAudio(1);
                break;
            case R.id.main_sound4landscape:
                onPreviewAudio(2);
                break;
            case R.id.main_talk4portrait:
                onTalk(1);
                break;
            case R.id.main_talk4landscape:
                onTalk(2);
                break;
            case R.id.enter_portrait_replay:
            case R.id.enter_landscape_replay:
                onReplay();
                break;
            // onScanQR finishes this activity and opens the login screen.
            case R.id.main_qr:
                onScanQR();
                break;
            case R.id.main_pre:
            case R.id.main_land_pre:
                onPrePage();
                break;
            case R.id.main_next:
            case R.id.main_land_next:
                onNextPage();
                break;
            case R.id.main_closeall:
            case R.id.main_land_del:
                onCloseChannel();
                break;
            // 横屏
            case R.id.main_channelwindow4landscape:
                // The landscape channel drawer opens from the right edge, unlike the portrait menu
                // on the left.
                if (mLandscapeDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    mLandscapeDrawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            // 云台控制: the sub-menus, then the commands (113/114 zoom, 111/112 focus, 109/110 iris,
            // 115 set, 117 delete and 116 call a preset), sent to the window PTZ was opened on
            case R.id.main_zoom:
                onPTZShowMenu(mZoomLayout);
                break;
            case R.id.main_focus:
                onPTZShowMenu(mFocusLayout);
                break;
            case R.id.main_ptz_iris:
                onPTZShowMenu(mIrisLayout);
                break;
            case R.id.main_preset:
                onPTZShowMenu(mPresetViewLayout);
                break;
            case R.id.main_ptz_cruise:
                onPTZShowMenu(mCruiseLayout);
                break;
            // Opens the 1 to 255 preset picker; the chosen value comes back as message 791 and is
            // written into mPresetTextView.
            case R.id.main_ptz_yzd:
                onPTZPupShow();
                break;
            // Zoom, focus and iris steps all pass the fixed argument 8; the preset commands below
            // pass the number from getPresetNo instead.
            case R.id.main_ptz_zoom_in:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN, 8);
                break;
            case R.id.main_ptz_zoom_out:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT, 8);
                break;
            case R.id.main_ptz_focus_in:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_IN, 8);
                break;
            case R.id.main_ptz_focus_out:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_FOCUS_OUT, 8);
                break;
            case R.id.main_ptz_iris_in:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_IN, 8);
                break;
            case R.id.main_ptz_iris_out:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_IRIS_OUT, 8);
                break;
            case R.id.main_ptz_sz:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_SET_PRESET, getPresetNo());
                break;
            case R.id.main_ptz_del:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_DELETE_PRESET, getPresetNo());
                break;
            case R.id.main_ptz_use:
                PTZ4PortraitFragment.ZoomPTZ(CloudEyeAPI.CLOUDEYE_PTZ_CTRL_CALL_PRESET, getPresetNo());
                break;
            default:
                // Ids without a case, such as the alarm, face and PTZ-area views that initPortrait
                // and initLandscape also register, are only logged.
                LogUtils.i("no action for view " + v.getId());
                break;
        }
    }

    /**
     * Asks the device for the selected window's colour values (command 9); the reply comes back as
     * message 800, which opens the colour popup.
     */
    private void onAdjustColor() {
        if (mCurVideoPlayUtil == null) {
            return;
        }
        // The handle is looked up fresh; 0 means the device has no login session, and no request
        // is sent.
        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        if (mCurHandle == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // A false return means TranControl refused the request at once. A true return only means
        // it is pending; the colour values arrive later through ResponseThread and onGetColorRes.
        if (!onGetColor(mCurHandle, CloudEyeAPI.CloudSdk_Get_VideoEffect, mCurVideoPlayUtil.getChannel())) {
            AppUtil.showToast(getString(R.string.color_show_failed));
        }
    }

    /**
     * The preset number picked in the popup (message 791 writes it into mPresetTextView); 1 until
     * one is picked.
     */
    private int getPresetNo() {
        // Text that is not a number, including an empty field, fails parsing and gives preset 1.
        try {
            return Integer.parseInt(mPresetTextView.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Even means the next double click shows the focused window alone and odd means it restores
     * mPreSplitScreenNum. Paging, device switching and screen-count changes reset it to 0, and
     * choosing one screen sets it to 1.
     */
    int mCounter4DoubleClick = 0; // 双击时会响应两次的计数器(防抖)

    /**
     * 屏幕竖向模式
     */
    public void verticalScreenModel() {
        // A fixed portrait request overrides the sensor, so the listener is armed to hand rotation
        // back once the phone is physically turned.
        this.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        armOrientationRestore();
    }

    /**
     * Creates the orientation listener on first use, sets the baseline sentinel so the next sensor
     * reading becomes the reference angle, and enables it. The listener later reapplies the user's
     * auto-rotate setting, which releases the fixed orientation just requested.
     */
    private void armOrientationRestore() {
        if (mOrientationListener == null) {
            startOrientationListener();
        }
        mStartRotation = -2;
        mOrientationListener.enable();
    }

    /**
     * Set by the menu entries and onScanQR that finish this activity on their way to another
     * screen.
     */
    boolean mBackClickFlag = false;

    /**
     * Back in landscape returns to portrait instead of leaving. Back in portrait asks for
     * confirmation and, on confirm, saves the open windows of the current device to
     * preopenchannel.dat, releases playback and finishes the activities. Menu and home are only
     * logged before the superclass sees them.
     */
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
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Switching to portrait consumes the press, so a single back from landscape
                    // never opens the exit dialog.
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
                            // Copies a window's state into CloudEyeAPP.mWindowParams only when its
                            // channel is also in mChooseChannelList; index i of the table matches
                            // window i. Slots that are not copied keep their previous contents,
                            // which initScreen reset to idle.
                            for (int i = 0; i < mVideoPlayUtils.length; i++) {
                                if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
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
                            // mPreOpenChannelFlag true marks the saved layout as consumed for this
                            // run. The PreOpenChannel JSON built next holds the split count, the
                            // last uid and the window table, and is written before
                            // releaseResource.
                            CloudEyeAPP.mDevLastUid = mCurDevUid;
                            CloudEyeAPP.mPreOpenChannelFlag = true;
                            Gson gson = new Gson();
                            PreOpenChannel preOpenChannel = new PreOpenChannel();
                            preOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                            preOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                            preOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                            AppUtil.saveFileV3(gson.toJson(preOpenChannel), "/preopenchannel.dat");
                            // releaseResource only posts its teardown 100 ms ahead, so
                            // finishActivitys runs before the streams and threads are actually
                            // stopped.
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
        // Back in portrait is consumed once the dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换画面数量
     *
     * @param orientation
     */
    private void onSwitchSrceen(int orientation) {
        // The popup is rebuilt through init before isShowing is tested, and the chosen count comes
        // back to MainActivityHandler, whose onSwitchSrceen applies it with screen flag 1 for
        // portrait or 2 for landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向显示状态
            Popup4PortraitUtil.initSwitchSrceenWindow(MainActivity.this, mMainActivityHandler);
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
        // The picked uid returns to MainActivityHandler.onSwitchDev, which compares it with
        // mCurDevUid to decide between refreshing the same device and switching to a new one.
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
        // the rotation setting is applied again once the device is turned.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向显示状态
            LogUtils.i("Portrait->Landscape Now");
            // A fixed request rotates the screen at once even with auto-rotate on, which is why
            // armOrientationRestore follows each request.
            this.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
            armOrientationRestore();
        } else {
            // 横向显示状态
            LogUtils.i("Landscape->Portrait Now");
            this.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
            armOrientationRestore();
        }
    }

    /**
     * 切换码流
     *
     * @param orientation
     */
    private void onSwitchStreamType(int orientation) {
        // Stream switching is limited to one screen, where the focused window is the one on show;
        // mCurVideoPlayUtil must be non-null because its stream type seeds the popup.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向显示状态
            if (CloudEyeAPP.mSplitScreenNum != 1) {
                AppUtil.showToast(this.getString(R.string.please_change_to_one_screen));
                return;
            }

            // The PTZ panel is closed first, which restores the portrait bottom controls under the
            // popup.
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
        // Paging back moves each open window down by one page of windowCount channels, wrapping
        // within 1..chanNum; empty windows stay empty. All streams are stopped before new ones
        // start, and each reopened stream uses type 2.
        int windowCount = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        // mCurHandle is refreshed too, so StreamDataCallBack keeps accepting this device's
        // packets.
        long handle = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = handle;

        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
        if (deviceRecord == null || handle == 0 || mChannelAdapter == null) {
            LogUtils.i("no support pre page");
            return;
        }

        // With a single channel there is nothing to page to.
        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one));
            return;
        }

        // The new channels are computed into windowParams first because the loop below wipes the
        // windows they are read from.
        WindowParam[] windowParams = new WindowParam[windowCount];
        // In single-screen mode the focused window is paged rather than window 0, since a double
        // click can show any window alone.
        if (windowCount == 1) {
            windowParams[0] = new WindowParam(0xFFFF, 0, false, false);
            int ch = mCurVideoPlayUtil.getChannel();
            if (ch != 0xFFFF) {
                // With windowCount 1 and 8 channels, channel 1 gives (1-1+8)%8 = 0 and becomes
                // channel 8, while channel 5 gives 4.
                if (((ch - windowCount % deviceRecord.getChanNum() + deviceRecord.getChanNum()) % deviceRecord.getChanNum()) == 0) {
                    windowParams[0].setChannel(deviceRecord.getChanNum());
                    windowParams[0].setStreamType(2);
                } else {
                    windowParams[0].setChannel((ch - windowCount % deviceRecord.getChanNum() + deviceRecord.getChanNum()) % deviceRecord.getChanNum());
                    windowParams[0].setStreamType(2);
                }
            }
        } else {
            for (int i = 0; i < windowParams.length; i++) {
                windowParams[i] = new WindowParam(0xFFFF, 0, false, false);
                int ch = mVideoPlayUtils[i].getChannel();
                if (ch != 0xFFFF) {
                    // Same wrap as the single-window case. Example with 16 channels and 4 windows:
                    // ch 3 gives (3-4+16)%16 = 15, ch 4 gives 16%16 = 0, so channel 16. Taking
                    // windowCount modulo getChanNum() first keeps the left operand positive.
                    if (((ch - windowCount % deviceRecord.getChanNum() + deviceRecord.getChanNum()) % deviceRecord.getChanNum()) == 0) {
                        windowParams[i].setChannel(deviceRecord.getChanNum());
                        windowParams[i].setStreamType(2);
                    } else {
                        windowParams[i].setChannel((ch - windowCount % deviceRecord.getChanNum() + deviceRecord.getChanNum()) % deviceRecord.getChanNum());
                        windowParams[i].setStreamType(2);
                    }
                }
                LogUtils.i("ch[" + i + "]:" + windowParams[i].getChannel());
            }
        }

        // Resetting the counter means the next double click zooms in, and the zoom branch
        // overwrites mPreSplitScreenNum before reading it. Both audio flags drop because talk and
        // audio end on every window below.
        mCounter4DoubleClick = 0;
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;
        CloudEyeAPP.mPreSplitScreenNum = 1;
        // Stops all 16 windows, not only those in the grid, so streams left open in hidden windows
        // are closed as well.
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                stopRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType());

                if (mVideoPlayUtils[i].getTalk()) {
                    stopTalk(handle, mVideoPlayUtils[i].getChannel());
                }
            }

            // Recording is ended on every window; unlike onRecord, no stop toast is sent.
            if (mVideoPlayUtils[i].isRecord()) {
                mVideoPlayUtils[i].setRecord(false, "", 0);
                mVideoPlayUtils[i].setShowRecordBitMapFlag(false);
                mVideoPlayUtils[i].setHideRecordBitMapFlag(true);
            }

            mVideoPlayUtils[i].setChannel(0xFFFF);
            mVideoPlayUtils[i].setStreamType(0);
            mVideoPlayUtils[i].setPlayAudio(false);
            mVideoPlayUtils[i].setTalk(false);

            // The INVISIBLE then VISIBLE toggle is the step the grid click handlers mark as a
            // z-order reset; it is applied only to windows already visible.
            if (mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                mVideoPlayUtils[i].setVisibility(View.VISIBLE);
            }

            // Progress off, disable on and first-stream true give a window its idle look; the
            // refill below sets the opposite values before a stream is requested.
            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
        }

        // The single-screen refill writes only the focused window and refreshes with the V2 list,
        // which reads the focused window rather than window 0.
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
                // A false return has already queued a reconnect entry inside startRealPlay. The
                // start is then sent once more and the window is put back to its idle look
                // whatever the second call returns.
                if (!startRealPlay(handle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid)) {
                    startRealPlay(handle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, mCurVideoPlayUtil.getPlayAudio(), mCurDevUid);
                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                }
            }
            return;
        }

        // Windows are refilled from the last index down; only those with a computed channel are
        // written, the rest stay idle from the wipe.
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

        // The grid highlight is rebuilt from the windows inside the grid before any stream request
        // goes out.
        mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));

        for (int i = 0; i < windowParams.length; i++) {
            if (mVideoPlayUtils[i].getChannel() != 0xFFFF && mVideoPlayUtils[i].getStreamType() != 0) {
                LogUtils.i("pre page stop realplay[" + mVideoPlayUtils[i].getChannel() + ":" + mVideoPlayUtils[i].getStreamType() + "]");
                // Unlike the single-screen path, a failed start here also shows a toast.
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



    /**
     * Mirror of onPrePage that moves each open window forward by one page. The new channel is (ch
     * + num + chanNum) % chanNum with 0 mapped to chanNum: with 4 windows and 16 channels, channel
     * 13 gives 33%16 = 1 and channel 12 gives 0, so channel 16. The same stop, wipe, refill and
     * start order applies, and the streams reopen as type 2.
     */
    private void onNextPage()
    {
        int i, num;
        long userId;
        WindowParam[] windowParams;

        num = CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum;
        userId = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = userId;
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
        if (deviceRecord == null || userId == 0 || mChannelAdapter == null) {
            LogUtils.i("no support next page");
            return;
        }

        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one));
            return;
        }

        //通道号0xffff表示无效通道
        windowParams = new WindowParam[num];
        if (num == 1)
        {

            windowParams[0] = new WindowParam(0xffff, 0, false, false);
            i = mCurVideoPlayUtil.getChannel();
            if(i != 0xffff)
            {
                // With one window and 4 channels, channel 4 gives (4+1+4)%4 = 1 and wraps to the
                // first channel.
                int ch_number = (i + num + deviceRecord.getChanNum()) % deviceRecord.getChanNum();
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
                    int ch_number = (i + num + deviceRecord.getChanNum()) % deviceRecord.getChanNum();
                    ch_number = (ch_number == 0)?deviceRecord.getChanNum():ch_number;
                    i = ch_number;
                    windowParams[j].setChannel(ch_number);
                    windowParams[j].setStreamType(2);
                }
                // Logs the new channel for open windows and 0xffff for empty ones, because i is
                // overwritten with the new value only when the window had a channel.
                LogUtils.i("ch["+j+"]:"+i);
            }
        }

        mCounter4DoubleClick = 0;

        //更新控制状态
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;

        //非对称切换时，处理原窗口状态为可见窗口的状态
        CloudEyeAPP.mPreSplitScreenNum = 1;

        for (i = 0; i < mVideoPlayUtils.length; i++)
        {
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

            mChannelAdapter.refresh(getChooseVideoChannelListV2(CloudEyeAPP.mSplitScreenNum));
            if(mCurVideoPlayUtil.getChannel() != 0xffff && mCurVideoPlayUtil.getStreamType() != 0) {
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
            // The adapter learns the new selection before any start request is sent.
            mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));
            for (i = 0; i < windowParams.length; i++) {
                if (mVideoPlayUtils[i].getChannel() != 0xffff && mVideoPlayUtils[i].getStreamType() != 0) {
                    LogUtils.i("next page start realplay["+mVideoPlayUtils[i].getChannel()+":"+mVideoPlayUtils[i].getStreamType()+"]");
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
     * Toggles listening to device audio on the focused window. Flag 1 updates the portrait icons
     * and 2 the landscape ones, and the same flag goes to ctrlRealPlay as the request's screen
     * status. Audio and talk exclude each other on a window: turning audio off resumes talk
     * recording if the window is still marked talking, and turning audio on first ends talk.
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

        // The state comes from the window, not from CloudEyeAPP.mAudioPlayFlag, because the global
        // flag follows whichever window has focus.
        if(mCurVideoPlayUtil.getPlayAudio() == true)
        {
            //如果是正在播放音频的窗口，则关闭音频播放
            CloudEyeAPP.mAudioPlayFlag = false;
            if(flag == 1)
                mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            else
                mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            // Only acceptance of the stop is known here; the device's result comes back through
            // ResponseThread into ctrlRealPlayRes.
            ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_STOPAUDIO, 0, flag);
            mCurVideoPlayUtil.setPlayAudio(false);
            if(mCurVideoPlayUtil.getTalk() == true)   //对讲状态下，恢复音频录放
            {
                //启动音频录放
                if(mAudioRecordUtil != null)
                {
                    // The shared recorder is pointed at this handle and channel before it is
                    // switched on, since one recorder serves all windows.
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
                // Local recording is switched off first, then the talk session is closed on the
                // device.
                stopTalk(userId, mCurVideoPlayUtil.getChannel());

                CloudEyeAPP.mAudioRecordFlag = false;
                mCurVideoPlayUtil.setTalk(false);
                if(flag == 1)
                    mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
                else
                    mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag?R.mipmap.talk_themecolor:R.mipmap.talkwhite);
            }
            // Audio is opened on the window's current stream type with control value 0.
            ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO, 0, flag);
            mCurVideoPlayUtil.setPlayAudio(true);
            CloudEyeAPP.mAudioPlayFlag = true;
            if(flag == 1)
                mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
            else
                mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag?R.mipmap.audio_themecolor:R.mipmap.adjust_sound);
        }
    }

    /**
     * Toggles two-way talk on the focused window. Starting needs the RECORD_AUDIO permission:
     * audio preview is stopped first if on, the shared recorder is pointed at this handle and
     * channel, and startTalk is sent. Stopping reverses this and, when the window still has audio
     * marked on, restores only the sound flag and icon without sending a request.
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

        // checkPermission also starts the system permission request, so the first tap shows the
        // request and talk needs another tap once access is granted.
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
                ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_STOPAUDIO, 0, flag);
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
            // The window is marked talking right after the request is sent.
            startTalk(userId, mCurVideoPlayUtil.getChannel());
            mCurVideoPlayUtil.setTalk(true);
        }
    }

    /**
     * Opens ReplayActivity for the focused window after the same checks the other tools use: a
     * channel, a stream type, a device uid and a live login handle. Live streams in this screen
     * are left running while replay is open.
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

    /**
     * Opens LoginActivity with the extra FromMain set to true and finishes this screen, the same
     * way the device-manage menu entry leaves it.
     */
    private void onScanQR()
    {
        mBackClickFlag = true;

        Intent intent = new Intent(this, LoginActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("FromMain", true);
        intent.putExtras(data);
        startActivity(intent);
        finish();
    }

    /**
     * Only flags the focused window after the usual checks; VideoPlayUtil takes the snapshot and
     * receives the device name with the flag.
     */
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

        mCurVideoPlayUtil.setCaptureJpeg(true,mCurDevName);
    }

    /**
     * Toggles local recording on the focused window. The card's free space is compared with the
     * configured reservation before anything else. Starting reads the loop setting under the
     * config lock and passes the configured segment value when loop recording is on (value 1),
     * otherwise 0.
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

            // Message 789 shows the stop toast through the handler; 787 below shows the start
            // toast.
            Message msg = new Message();
            msg.what = 789;
            mMainActivityHandler.sendMessage(msg);

            LogUtils.i("stop record now");
        }
        else
        {
            int nSplitNo = 0;

            //开始录像，循环录像时按配置分段
            CloudEyeAPP.mLock4LocalConfigParam.lock();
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

    /**
     * Closes only the focused window's stream and leaves the other windows playing. Recording is
     * ended before the uid and handle checks, so it stops even when the device turns out to be
     * offline and the stream is not stopped.
     */
    private void onCloseChannel() {
        if(mCurVideoPlayUtil == null) {
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if(mCurVideoPlayUtil.isRecord()) {
            mCurVideoPlayUtil.setRecord(false, "", 0);
            mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
            mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
        }

        if(TextUtils.isEmpty(mCurDevUid)) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        if (mCurHandle == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        // The window is hidden while the stop request goes out and shown again right after.
        mCurVideoPlayUtil.setVisibility(View.GONE);
        stopRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType());
        mCurVideoPlayUtil.setVisibility(View.VISIBLE);

        // Channel and stream are cleared after stopRealPlay has read them, so the stop uses the
        // old values.
        mCurVideoPlayUtil.setChannel(0xFFFF);
        mCurVideoPlayUtil.setStreamType(0);
        mCurVideoPlayUtil.setPlayAudio(false);
        mCurVideoPlayUtil.setTalk(false);
        mCurVideoPlayUtil.setEnableProgressBarFlag(false);
        mCurVideoPlayUtil.setDisableProgressBarFlag(true);
        mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
        // The refresh rebuilds the selection from the windows, which drops the closed channel from
        // the highlight; in single-screen mode getChooseVideoChannelList(1) also moves focus to
        // window 0.
        if(mChannelAdapter != null) {
            mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));
        }
    }

    /**
     * PTZ works only with one screen on a playing window. Portrait (1) toggles the on-screen
     * arrows with showPTZ and hands the arrows and the focused window to
     * PTZ4PortraitFragment.startPTZ; landscape (2) builds and toggles the PTZ popup. Every path
     * refreshes mCurHandle from the current uid first.
     */
    private void onCtrlPTZ(int screenStatus4AI) {
        if(CloudEyeAPP.mSplitScreenNum != 1){
            AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        // 获取用户ID
        if(TextUtils.isEmpty(mCurDevUid)) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        long PTZUserID = CloudEyeAPP.getUserId(mCurDevUid);
        mCurHandle = PTZUserID;

        if (mCurHandle == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        if(screenStatus4AI == 1) {
            if(!mPTZopen) {
                showPTZ();
                if(mHideMenuRunnable != null) {
                    // The float-menu auto-hide is cancelled while PTZ is open; closing PTZ posts
                    // it again for 5 s.
                    mMainActivityHandler.removeCallbacks(mHideMenuRunnable);
                }

                PTZ4PortraitFragment.startPTZ(this, mCurVideoPlayUtil, PTZUserID, mCurVideoPlayUtil.getChannel(), mImageUp, mImageDown, mImageRight,
                        mImageLeft, mImageLeftUp, mImageLeftDown, mImageRightUp,
                        mImageRightDown, mImageViewCircle);
            } else {
                hidePTZ();
                mMainActivityHandler.postDelayed(mHideMenuRunnable, 5000);
            }
        } else {
            PTZ4LandscapeFragment.initPTZPopupWindow(this, mMainActivityHandler, PTZUserID, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil);
            if (!PTZ4LandscapeFragment.mPopupWindow.isShowing()) { // 显示选择框
                // The landscape bars are hidden only when the popup opens; dismissing it leaves
                // them as they are.
                hideLandView();
                PTZ4LandscapeFragment.showPTZPopupwindow(mCaptureJpeg4LandscapeImageView);
            } else { // 隐藏选择框
                PTZ4LandscapeFragment.mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Leaves one PTZ sub-menu on screen: all five are hidden before the requested one is made
     * visible.
     */
    private void onPTZShowMenu(LinearLayout linearLayout) {
        mZoomLayout.setVisibility(View.GONE);
        mFocusLayout.setVisibility(View.GONE);
        mIrisLayout.setVisibility(View.GONE);
        mPresetViewLayout.setVisibility(View.GONE);
        mCruiseLayout.setVisibility(View.GONE);

        if(linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers preset numbers 1 to 255 in a popup sized to a fifth of the screen width and a third
     * of its height; the pick returns as message 791 under the key SwitchPreset, which the handler
     * writes into mPresetTextView.
     */
    private void onPTZPupShow() {
        int width = ScreenUtil.getSrceenWidth(this) * 1 / 5;
        int height =  ScreenUtil.getSrceenHeightv2(this)  * 1 / 3;

        List<String> mList = new ArrayList<>();
        for(int i = 1; i < 256; i++) {
            mList.add(i + "");
        }

        Popup4PortraitUtil.initSwitchPTZWindow(this, mMainActivityHandler, mList, width, height, "SwitchPreset",  791);
        if (!Popup4PortraitUtil.mSwitchPTZPsetWindow.isShowing()) { // 显示选择框
            Popup4PortraitUtil.showSwitchPTZWindow(mPresetTextView);
        } else { // 隐藏选择框
            Popup4PortraitUtil.mSwitchPTZPsetWindow.dismiss();
        }
    }

    /**
     * Opens the colour popup with the values the device returned. The single-screen, channel, uid
     * and login checks are repeated because the screen may have changed since the request, and any
     * earlier popup is dismissed and dropped so initAdjustColorWindow builds one seeded with the
     * new values.
     */
    private void onColorShow(int channel, int brightness, int contrast, int saturation, int hue) {
        if(CloudEyeAPP.mSplitScreenNum != 1){
            AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            return;
        }

        if(mCurVideoPlayUtil.getChannel() == 0xFFFF) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if(mCurVideoPlayUtil.getStreamType() == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if(TextUtils.isEmpty(mCurDevUid)) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        if(mCurHandle == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        if (AdjustColorFragment.mPopupWindow != null) {
            AdjustColorFragment.mPopupWindow.dismiss();
        }

        AdjustColorFragment.mPopupWindow = null;
        AdjustColorFragment.initAdjustColorWindow(this, mMainActivityHandler, brightness, contrast, saturation, hue, channel);

        if (!AdjustColorFragment.mPopupWindow.isShowing()) { // 显示选择框
            AdjustColorFragment.showAdjustColorWindow(mBottom1ImageView, channel);
        } else { // 隐藏选择框
            AdjustColorFragment.mPopupWindow.dismiss();
        }
    }

    /**
     * Sends a video-effect query through TranControl: the GetColor JSON is Base64-encoded into
     * binaryData with dataSize set to the encoded length, and the SDK fills seqNo. Only a non-zero
     * return counts as sent; the request is then recorded under option 21 so ResponseThread passes
     * the reply to onGetColorRes.
     */
    private boolean onGetColor(long userID, int cmd, int channel) {
        String requestJson;
        Gson gson = new Gson();

        GetColor getColor = new GetColor();

        GetColor.HeaderBean header = new GetColor.HeaderBean();
        GetColor.BodyBean body = new GetColor.BodyBean();

        header.setCmd(cmd);
        body.setChannel(channel);
        getColor.setHeader(header);
        getColor.setBody(body);

        String xData = AppUtil.Base64Encode(gson.toJson(getColor));

        //RequestParam
        int[] seqNo = new int[1];

        //TranControlParam
        TranControlParam controlParam = new TranControlParam();
        // dataSize is the length of the Base64 text; onGetColorRes uses the same field of the
        // reply to cut its binaryData.
        controlParam.setDataSize(xData.length());
        controlParam.setBinaryData(xData);

        requestJson = gson.toJson(controlParam);
        int ret = CloudEyeAPI.TranControl(userID, requestJson, seqNo);
        if(ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo()+"=onGetColor=][" + mCurDevUid +"]["+ cmd+ "][" + userID);
            return false;
        }

        // The entry is matched to its reply by sequence number; ResponseThread picks the handler
        // from the option alone.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(21);
        requestParam.setChannel(channel);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        // Time 0 starts CheckRequestThread's age count; options 21 and 22 have no timeout case
        // there, so an unanswered colour request is simply removed from the map.
        requestParam.setTime(0);

        String iSeqNo = String.valueOf(seqNo[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(iSeqNo, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Runs on ResponseThread: parses the TranControl reply, cuts binaryData to dataSize characters
     * and hands the Base64-decoded text to the handler as message 800. A reply with no param, no
     * data, a size of 0 or less, or a size past the end of the string is dropped with no message.
     */
    private void onGetColorRes(String responseJson) {
        Responsev24TranControl responsev24TranControl;
        Gson gson = new Gson();

        responsev24TranControl = gson.fromJson(responseJson, Responsev24TranControl.class);
        if(responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            return;
        }

        String xData = responsev24TranControl.getParam().getBinaryData();
        int size   = responsev24TranControl.getParam().getDataSize();

        if(xData == null || size <= 0 || size > xData.length()) {
            return;
        }

        // For example dataSize 12 with a 16-character binaryData keeps the first 12 characters
        // before decoding.
        xData = xData.substring(0, size);
        LogUtils.e(AppUtil.getTopStackInfo()+"==sss222=="+xData);

        Message msg = new Message();
        msg.what = 800;
        msg.obj = AppUtil.Base64Decode(xData);
        mMainActivityHandler.sendMessage(msg);
    }

    /**
     * Sends a SetColor command the same way onGetColor sends its query, carrying channel,
     * brightness, contrast, saturation and hue. It is recorded as option 22 with channel 0;
     * ResponseThread turns a successful TranControl reply into message 802, the confirmation
     * toast.
     */
    private boolean onSetColor(long userID, int cmd, int channel, int brightness, int contrast, int saturation, int hue) {
        String requestJson;
        Gson gson = new Gson();

        SetColor setColor = new SetColor();

        SetColor.HeaderBean header = new SetColor.HeaderBean();
        SetColor.BodyBean body = new SetColor.BodyBean();

        header.setCmd(cmd);
        body.setChannel(channel);
        body.setBrightness(brightness);
        body.setContrast(contrast);
        body.setSaturation(saturation);
        body.setHue(hue);
        setColor.setHeader(header);
        setColor.setBody(body);

        String xData = AppUtil.Base64Encode(gson.toJson(setColor));

        //RequestParam
        int[] seqNo = new int[1];

        //TranControlParam
        TranControlParam controlParam = new TranControlParam();
        controlParam.setDataSize(xData.length());
        controlParam.setBinaryData(xData);

        requestJson = gson.toJson(controlParam);
        int ret = CloudEyeAPI.TranControl(userID, requestJson, seqNo);
        if(ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo()+"=onSetColor=][" + mCurDevUid+"]["+ cmd +"][" + userID);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(22);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String iSeqNo = String.valueOf(seqNo[0]);
        mLock4RequestMap.lock();
        mRequestMap.put(iSeqNo, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it requests the permission
     * with request code 11 and returns false, showing a toast first when the platform says a
     * rationale should be shown.
     */
    private boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                AppUtil.showToast(getString(R.string.failed_open_app_by_nopermission));
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
            return false;
        }
        return true;
    }

    /**
     * Creates the 16 play windows with zero size, wires their single and double taps to onOneClick
     * and onDoubleClick by index and adds them to main_surface. It then copies
     * CloudEyeAPP.mWindowParams into the windows, collects their channels into mChooseChannelList
     * and resets the saved entries to idle, so the saved table is applied once. Focus goes to the
     * first window holding a stream, or to window 0.
     */
    public void initScreen() {
        mViewContent = findViewById(R.id.main_surface);
        mChooseChannelList.clear();

        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,0);
            // VideoPlayClickListener waits 400 ms after a tap to tell single from double taps, so
            // both callbacks arrive late.
            mVideoPlayUtils[i] = new VideoPlayUtil(this);
            mVideoPlayUtils[i].setLayoutParams(params);
            mVideoPlayUtils[i].setOnClickListener(new VideoPlayClickListener(i,new VideoPlayClickListener.MyClickCallBack(){
                public void oneClick(int voiceIndex) {
                    onOneClick(voiceIndex);
                }
                public void doubleClick(int voiceIndex) {
                    onDoubleClick(voiceIndex);
                }
            }));

            mVideoPlayUtils[i].setId(mIds[i]);
            mVideoPlayUtils[i].setPlayNo(i);
            mVideoPlayUtils[i].setRect(0,0);
            mVideoPlayUtils[i].setChannel(0xffff);
            mVideoPlayUtils[i].setStreamType(0);
            mVideoPlayUtils[i].setPlayAudio(false);
            mVideoPlayUtils[i].setTalk(false);
            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
            mViewContent.addView(mVideoPlayUtils[i]);
        }

        // Index i of the saved table addresses window i directly, so the table can hold at most 16
        // entries.
        for(int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
            mVideoPlayUtils[i].setChannel(CloudEyeAPP.mWindowParams[i].getChannel());
            mVideoPlayUtils[i].setStreamType(CloudEyeAPP.mWindowParams[i].getStreamType());
            mVideoPlayUtils[i].setPlayAudio(CloudEyeAPP.mWindowParams[i].isPlayAudio());
            mVideoPlayUtils[i].setTalk(CloudEyeAPP.mWindowParams[i].isTalk());

            if(mVideoPlayUtils[i].getChannel() != 0xffff && mVideoPlayUtils[i].getStreamType() != 0){
                mChooseChannelList.add(mVideoPlayUtils[i].getChannel());
            }

            // Clearing the shared table after the copy means a second initScreen would start with
            // empty windows.
            CloudEyeAPP.mWindowParams[i].setChannel(0xffff);
            CloudEyeAPP.mWindowParams[i].setStreamType(0);
            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
            CloudEyeAPP.mWindowParams[i].setTalk(false);
        }

        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            if(mVideoPlayUtils[i].getChannel() != 0xffff && mVideoPlayUtils[i].getStreamType() != 0){
                if(mCurVideoPlayUtil == null) {
                    mCurVideoPlayUtil = mVideoPlayUtils[i];
                    mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }

        if(mCurVideoPlayUtil == null) {
            mCurVideoPlayUtil = mVideoPlayUtils[0];
            mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Lays out a tempI by tempJ grid of equal cells after resetting every border: portrait (1)
     * cells get the screen width over tempI and five twelfths of the height over tempI, landscape
     * cells the full height over tempI. A 1080 by 1920 portrait screen with tempI 2 gives 540 by
     * 400. One cell shows window minPos - 1 and keeps focus; a grid places window y*tempI+x at
     * margins x*width, y*height and gives window 0 the focus. mCurVideoPlayUtil must be non-null.
     */
    public void showScreen(int tempI, int tempJ, int minPos, int screenCurStatus) {
        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].setBorderColor(getResources().getColor(R.color.quantouming));
        }

        int width;
        int height;
        if(screenCurStatus == 1){
            width = ScreenUtil.getSrceenWidth(this)/tempI;
            height = ScreenUtil.getSrceenHeight(this)*5/(tempI * 12 );
        } else {
            width = ScreenUtil.getSrceenWidth(this)/tempI;
            height = ScreenUtil.getSrceenHeight(this)/tempI;
        }

        mCurVideoPlayUtil.setFatherW_H(width, height);

        int screenNum = tempI * tempJ;
        if(screenNum == 1) {
            // The rotate float button belongs to split mode, so it is hidden for one screen.
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            if ((minPos  >= 1) && (minPos <= 16)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
                mVideoPlayUtils[minPos - 1].setLayoutParams(params);
                mVideoPlayUtils[minPos - 1].setVisibility(View.VISIBLE);
                mVideoPlayUtils[minPos - 1].setBorderColor(getResources().getColor(R.color.red));
                mVideoPlayUtils[minPos - 1].setRect(width, height);
                if(mCurVideoPlayUtil == null) {
                    mCurVideoPlayUtil = mVideoPlayUtils[minPos - 1];
                }
            }
            return ;
        }

        for(int y=0; y< tempI; y++){
            for(int x=0; x< tempJ; x++){
                // Rows are indexed by tempI because the grid is square; with tempI 3, row 1 and
                // column 2 is window 5.
                int pos = y*tempI+x;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mVideoPlayUtils[pos].getLayoutParams();
                params.setMargins(x*width,y*height,0,0);
                params.width = width;
                params.height = height;
                mVideoPlayUtils[pos].setLayoutParams(params);
                mVideoPlayUtils[pos].setVisibility(View.VISIBLE);
                mVideoPlayUtils[pos].setBorderColor(getResources().getColor(R.color.lan_s));
                mVideoPlayUtils[pos].setRect(width, height);
            }
        }

        if(minPos > screenNum) {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        } else {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        }
    }

    /**
     * Same cell sizing as showScreen, but all 16 windows are hidden first, so only the grid cells
     * end up visible. With one screen window 0 is shown and takes focus when channel lies in
     * 1..16; with a grid window 0 takes focus. nums 1 selects the portrait height formula.
     */
    public void showScreenV2(int row, int column, int channel, int nums) {
        for (int idx = 0; idx < mVideoPlayUtils.length; idx++) {
            mVideoPlayUtils[idx].setVisibility(View.GONE);
        }

        int w, h;
        if (nums == 1) {//竖屏
            w = ScreenUtil.getSrceenWidth(this) / row;
            h = ScreenUtil.getSrceenHeight(this) * 5 / (row * 12);
        } else {
            w = ScreenUtil.getSrceenWidth(this) / row;
            h = ScreenUtil.getSrceenHeight(this) / row;
        }
        mCurVideoPlayUtil.setFatherW_H(w, h);
        int all_num = row * column;

        if (all_num == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            // Callers pass the focused play number plus one, which always lies in 1..16.
            if (channel >= 1 && channel <= 16) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
                mVideoPlayUtils[0].setLayoutParams(lp2);
                mVideoPlayUtils[0].setVisibility(View.VISIBLE);
                mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
                mVideoPlayUtils[0].setRect(w, h);
                mCurVideoPlayUtil = mVideoPlayUtils[0];
            }
            return;
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                // The window's existing layout params are reused; only margins, width and height
                // are overwritten.
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                lp2.setMargins(w * j, h * i, 0, 0);
                lp2.width = w;
                lp2.height = h;
                mVideoPlayUtils[i * row + j].setLayoutParams(lp2);
                mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                mVideoPlayUtils[i * row + j].setBorderColor(getResources().getColor(R.color.lan_s));
                mVideoPlayUtils[i * row + j].setRect(w, h);
            }
        }

        if (channel > all_num) {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));  //窗口0
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        } else {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red)); //窗口0
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        }
    }

    /**
     * Layout used by onDoubleClick. For one screen it hides every window except the tapped one
     * (channel is its play number plus one) and shows that one alone; for a grid it hides idle
     * windows and then shows every grid cell, idle cells included. The red border goes to the
     * tapped window when it lies inside the grid, otherwise to window 0, and focus is not moved.
     */
    public void showScreen4DoubleClick(int row, int column, int channel, int nums) {
        for(int idx = 0;idx < mVideoPlayUtils.length;idx++) {
            if(row * column == 1 ){
                if(channel - 1 != idx) {
                    mVideoPlayUtils[idx].setVisibility(View.GONE);
                }
            }else{
                if (mVideoPlayUtils[idx].getChannel() == 0XFFFF && mVideoPlayUtils[idx].getStreamType() == 0) {
                    mVideoPlayUtils[idx].setVisibility(View.GONE);
                }
            }
        }

        int w, h;
        if (nums == 1) {//竖屏
            w = ScreenUtil.getSrceenWidth(this) / row;
            h = ScreenUtil.getSrceenHeight(this) * 5 / (row * 12);
        } else {
            w = ScreenUtil.getSrceenWidth(this) / row;
            h = ScreenUtil.getSrceenHeight(this) / row;
        }
        mCurVideoPlayUtil.setFatherW_H(w, h);
        int all_num = row * column;

        if (all_num == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            if (channel >= 1 && channel <= 16) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
                mVideoPlayUtils[channel - 1].setLayoutParams(lp2);
                mVideoPlayUtils[channel - 1].setVisibility(View.VISIBLE);
                mVideoPlayUtils[channel - 1].setBorderColor(getResources().getColor(R.color.red));
                mVideoPlayUtils[channel - 1].setRect(w, h);
                // onDoubleClick acts only on the focused window, so the tapped window already has
                // focus here.
                if (mCurVideoPlayUtil == null) {
                    mCurVideoPlayUtil = mVideoPlayUtils[channel - 1];
                }
            }
            return;
        }
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mVideoPlayUtils[i * row + j].getLayoutParams();
                lp2.setMargins(w * j, h * i, 0, 0);
                lp2.width = w;
                lp2.height = h;
                mVideoPlayUtils[i * row + j].setLayoutParams(lp2);
                mVideoPlayUtils[i * row + j].setVisibility(View.VISIBLE);
                mVideoPlayUtils[i * row + j].setBorderColor(getResources().getColor(R.color.lan_s));
                mVideoPlayUtils[i * row + j].setRect(w, h);
            }
        }

        if (channel > all_num) {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));  //窗口0
        } else {
            mVideoPlayUtils[channel - 1].setBorderColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Binds the portrait views, routes their clicks to onClick, registers the device broadcast
     * receiver when not yet registered and fills the side menu. The scrim is made transparent so
     * the video behind the open drawer is not darkened.
     */
    public void initPortrait() {
        mMenuImageView = (ImageView) findViewById(R.id.main_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_darwlayout4portrait);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        // A tap on the drawer panel itself closes the drawer.
        findViewById(R.id.main_leftmenu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        mStreamTypeImageView = (ImageView) findViewById(R.id.main_switchstreamtype4portrait);
        mAdjustColorImageView = (ImageView) findViewById(R.id.main_coloradjust4portrait);
        mPTZCtrlImageView = (ImageView) findViewById(R.id.main_ctrlptz4portrait);
        mAlarmTriggerImageView = (ImageView) findViewById(R.id.main_alarmtrigger4portrait);
        mLandscapeImageView = (ImageView) findViewById(R.id.main_portrait2landscape);
        mSettingLinearLayout = (LinearLayout) findViewById(R.id.main_sz);
        mChannelGridView = (GridView) findViewById(R.id.main_td);
        mSplitScreenImageView = (ImageView) findViewById(R.id.main_switchsrceen4portrait);
        mCaptureJpegImageView = (ImageView) findViewById(R.id.main_capturejpeg4portrait);

        mRecordImageView = (ImageView) findViewById(R.id.main_record4portrait);
        mSoundImageView = (ImageView) findViewById(R.id.main_sound4portrait);
        mTalkImageView = (ImageView) findViewById(R.id.main_talk4portrait);
        mSwitchDevLinearLayout = (LinearLayout) findViewById(R.id.main_switchdev4portrait);
        mTitleLayout = (RelativeLayout) findViewById(R.id.main_titlelayout);

        mMidLayout = (LinearLayout) findViewById(R.id.main_midlayout);
        mBottomLayout = (LinearLayout) findViewById(R.id.main_bottomlayout);
        mLandLayout = (LinearLayout) findViewById(R.id.main_land);
        mPTZRelativeLayout = (RelativeLayout) findViewById(R.id.main_yuntai_ctl);
        mPTZLayout = (LinearLayout) findViewById(R.id.main_ptz);
        mMidFrameLayout = (FrameLayout) findViewById(R.id.main_fl_mid);
        mLeftMenuLayout = (LinearLayout) findViewById(R.id.main_leftmenu);
        mMultiScreen2LandImageView = (ImageView) findViewById(R.id.nine_portrait2landscape);
        mReplayImageView = (ImageView) findViewById(R.id.enter_portrait_replay);
        mBottom1ImageView=(ImageView)findViewById(R.id.main_bottom);
        mBottom2ImageView=(ImageView)findViewById(R.id.main_bottom2);
        mQRImageView=(ImageView)findViewById(R.id.main_qr);
        mMainCaptionTextView = (TextView) findViewById(R.id.main_title);
        mDevCaptionTextView = (TextView) findViewById(R.id.main_name);

        mPreChannelImageView = (ImageView) findViewById(R.id.main_pre);
        mNextChannelImageView = (ImageView) findViewById(R.id.main_next);
        mCloseAllChannelImageView = (ImageView) findViewById(R.id.main_closeall);
        mRecordLittleView=(ImageView) findViewById(R.id.main_recordlittle);
        mFaceImageView = (ImageView) findViewById(R.id.main_face4portrait);

        mImageUp = (ImageView) findViewById(R.id.up);
        mImageDown = (ImageView) findViewById(R.id.down);
        mImageRight = (ImageView) findViewById(R.id.right);
        mImageLeft = (ImageView) findViewById(R.id.left);
        mImageLeftDown = (ImageView) findViewById(R.id.leftdown);
        mImageLeftUp = (ImageView) findViewById(R.id.leftup);
        mImageRightDown = (ImageView) findViewById(R.id.rightdown);
        mImageRightUp = (ImageView) findViewById(R.id.rightup);

        mImageViewCircle = (ImageView) findViewById(R.id.main_circleview);
        mImageZoom = (ImageView) findViewById(R.id.main_zoom);
        mImageFocus = (ImageView) findViewById(R.id.main_focus);
        mImageIris = (ImageView) findViewById(R.id.main_ptz_iris);
        mImagePresetPoint = (ImageView) findViewById(R.id.main_preset);
        mImageViewDel = (ImageView) findViewById(R.id.main_ptz_exit);
        mPresetViewLayout = (LinearLayout) findViewById(R.id.main_ptz_preset);
        mPresetLayout = (LinearLayout) findViewById(R.id.main_ptz_yzd);
        mPresetSetLayout = (RelativeLayout) findViewById(R.id.main_ptz_sz);
        mPresetDelLayout = (RelativeLayout) findViewById(R.id.main_ptz_del);
        mPresetCallLayout = (RelativeLayout) findViewById(R.id.main_ptz_use);
        mPresetTextView = (TextView) findViewById(R.id.main_ptz_tv);
        mZoomLayout = (LinearLayout) findViewById(R.id.main_ptz_zoom_ly);
        mZoomINLayout = (RelativeLayout) findViewById(R.id.main_ptz_zoom_in);
        mZoomOUTLayout = (RelativeLayout) findViewById(R.id.main_ptz_zoom_out);
        mFocusLayout = (LinearLayout) findViewById(R.id.main_ptz_focus_ly);
        mFocusINLayout = (RelativeLayout) findViewById(R.id.main_ptz_focus_in);
        mFocusOUTLayout = (RelativeLayout) findViewById(R.id.main_ptz_focus_out);
        mIrisLayout = (LinearLayout) findViewById(R.id.main_ptz_iris_ly);
        mIrisINLayout = (RelativeLayout) findViewById(R.id.main_ptz_iris_in);
        mIrisOUTLayout = (RelativeLayout) findViewById(R.id.main_ptz_iris_out);
        mImageCruise = (ImageView) findViewById(R.id.main_ptz_cruise);
        mCruiseLayout = (LinearLayout) findViewById(R.id.main_ptz_cruise_ly);

        mImageViewDel.setOnClickListener(this);
        mImageZoom.setOnClickListener(this);
        mImageFocus.setOnClickListener(this);
        mImageIris.setOnClickListener(this);
        mImagePresetPoint.setOnClickListener(this);
        mPresetLayout.setOnClickListener(this);
        mPresetSetLayout.setOnClickListener(this);
        mPresetDelLayout.setOnClickListener(this);
        mPresetCallLayout.setOnClickListener(this);
        mZoomINLayout.setOnClickListener(this);
        mZoomOUTLayout.setOnClickListener(this);
        mFocusINLayout.setOnClickListener(this);
        mFocusOUTLayout.setOnClickListener(this);
        mIrisINLayout.setOnClickListener(this);
        mIrisOUTLayout.setOnClickListener(this);
        mImageCruise.setOnClickListener(this);
        mMenuImageView.setOnClickListener(this);
        mStreamTypeImageView.setOnClickListener(this);
        mAdjustColorImageView.setOnClickListener(this);
        mPTZCtrlImageView.setOnClickListener(this);
        mAlarmTriggerImageView.setOnClickListener(this);
        mLandscapeImageView.setOnClickListener(this);
        mSplitScreenImageView.setOnClickListener(this);
        mCaptureJpegImageView.setOnClickListener(this);
        mRecordImageView.setOnClickListener(this);

        mSoundImageView.setOnClickListener(this);
        mTalkImageView.setOnClickListener(this);
        mSwitchDevLinearLayout.setOnClickListener(this);
        mLandLayout.setOnClickListener(this);
        mReplayImageView.setOnClickListener(this);
        mPTZRelativeLayout.setOnClickListener(this);

        mQRImageView.setOnClickListener(this);
        mPreChannelImageView.setOnClickListener(this);
        mNextChannelImageView.setOnClickListener(this);
        mCloseAllChannelImageView.setOnClickListener(this);
        mMultiScreen2LandImageView.setOnClickListener(this);

        mFaceImageView.setOnClickListener(this);
        mLeftMenuGridView = (GridView) findViewById(R.id.main_left_gv);

        // Both init methods test the field, so the receiver is registered once whichever
        // orientation is set up first.
        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_update_device");
            filter.addAction("notify_pre_device");
            filter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, filter);
        }

        initLeftMenu();

        LogUtils.i("Portrait->startDecoderThread " + mEnterHomeKeyFlag);
    }

    /**
     * Landscape counterpart of initPortrait: binds the landscape bar views and routes their clicks
     * to onClick. The like and alarm icons are bound without a listener.
     */
    public void initLandscape(){
        mBack4LandscapeImageView=(ImageView) findViewById(R.id.main_landscape2portrait);

        mRight4LandscapeLayout=(LinearLayout)findViewById(R.id.main_land_zxlayout);
        mBottom4LandscapeLayout=(LinearLayout)findViewById(R.id.main_land_bottomlayout);

        mSound4LandscapeImageView=(ImageView)findViewById(R.id.main_sound4landscape);
        mChannel4LandscapeImageView=(ImageView)findViewById(R.id.main_switchsrceen4landscape);
        mPTZCtrl4LandscapeImageView=(ImageView)findViewById(R.id.main_ctrlptz4landscape);
        mCaptureJpeg4LandscapeImageView = (ImageView) findViewById(R.id.main_capturejpeg4landscape);

        mLandscapeDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawlayout4landscape);
        mDevManager4LandscapeImageView =(ImageView)findViewById(R.id.main_channelwindow4landscape);
        mDevName4LandscapeLinearLayout=(LinearLayout)findViewById(R.id.man_switchdev4landscape);
        mChannel4LandscapeGridView =(GridView)findViewById(R.id.land_td);
        mDevName4LandscapeTextView =(TextView)findViewById(R.id.land_name);
        mLine4LandscapeImageView =(ImageView)findViewById(R.id.land_line);
        mStreamType4LandscapeImageView =(ImageView)findViewById(R.id.main_switchstreamtype4landscape);

        mTalk4LandscapeImageView =(ImageView)findViewById(R.id.main_talk4landscape);
        mReplay4LandscapeImageView=(ImageView)findViewById(R.id.enter_landscape_replay);
        mLike4LandscapeImageView=(ImageView)findViewById(R.id.main_land_sc);
        mAlarm4LandscapeImageView=(ImageView)findViewById(R.id.main_land_cf);
        mPreChannel4LandscapeImageView=(ImageView)findViewById(R.id.main_land_pre);
        mNextChannel4LandscapeImageView=(ImageView)findViewById(R.id.main_land_next);

        mCloseAllChannel4LandscapeImageView =(ImageView)findViewById(R.id.main_land_del);
        mRecord4LandscapeImageView =(ImageView)findViewById(R.id.main_record4landscape);
        mColor4LandscapeImageView =(ImageView)findViewById(R.id.main_land_fb);
        mFace4LandscapeImageView =(ImageView)findViewById(R.id.main_land_face);

        mBack4LandscapeImageView.setOnClickListener(this);
        mSound4LandscapeImageView.setOnClickListener(this);
        mChannel4LandscapeImageView.setOnClickListener(this);
        mPTZCtrl4LandscapeImageView.setOnClickListener(this);
        mDevManager4LandscapeImageView.setOnClickListener(this);
        mDevName4LandscapeLinearLayout.setOnClickListener(this);
        mStreamType4LandscapeImageView.setOnClickListener(this);

        mTalk4LandscapeImageView.setOnClickListener(this);
        mReplay4LandscapeImageView.setOnClickListener(this);
        mPreChannel4LandscapeImageView.setOnClickListener(this);
        mNextChannel4LandscapeImageView.setOnClickListener(this);

        mCloseAllChannel4LandscapeImageView.setOnClickListener(this);
        mCaptureJpeg4LandscapeImageView.setOnClickListener(this);
        mRecord4LandscapeImageView.setOnClickListener(this);
        mColor4LandscapeImageView.setOnClickListener(this);
        mFace4LandscapeImageView.setOnClickListener(this);

        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_update_device");
            filter.addAction("notify_pre_device");
            filter.addAction("notify_next_device");
            registerReceiver(mRefreshDevReceiver, filter);
        }
        LogUtils.i("Landscape->startDecoderThread "+mEnterHomeKeyFlag);
    }
    
    /**
     * Rebuilds the portrait layout and decides which device to show, in this order: an alarm
     * request, a device-manager request, the last device in CloudEyeAPP.mDevLastUid, a saved
     * pre-open layout not yet consumed, then the current device or the first with state 2. The
     * first two reset every window and open fresh streams; the last-device and pre-open branches
     * keep the windows' channels and reopen them; the fallback only rebuilds the channel grid.
     */
    public void showPortraitView() {
        // The focused window's play number picks the window showScreen keeps when the grid is one
        // by one.
        int videoPlayNo = 0;
        if (mCurVideoPlayUtil != null) {
            videoPlayNo = mCurVideoPlayUtil.getPlayNo();
        }

        // Locks the landscape drawer closed so a swipe cannot open it in portrait.
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (mLandscapeDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mLandscapeDrawerLayout.closeDrawer(Gravity.RIGHT);
        }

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


        // The global audio and talk flags follow the focused window so the portrait icons match
        // it.
        if (mCurVideoPlayUtil != null) {
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSoundImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
        mTalkImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);

        // Alarm path: stopping and starting the reconnect thread also empties its queue, then only
        // the alarm channel is opened, in window 0 as stream type 2.
        if (mFromAlarmModel) {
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
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            // Nothing is opened unless the record exists with state 2 and a handle is available;
            // the request is still cleared below.
            if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) {
                mCurDevUid = deviceRecord.getUid();
                mCurDevName = deviceRecord.getDevName();
                long userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;
                if (userId != 0) {
                    // The stream callback is bound to this activity for the handle before the
                    // first request.
                    CloudEyeAPI.SetStreamDataCallBack(this, userId);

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

                    // getChooseVideoChannelList(1) also makes window 0 the focused window, and the
                    // list it fills seeds the new grid's highlight.
                    getChooseVideoChannelList(1);
                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);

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
            mFromAlarmModel = false;
            mUid4FromAlarmModel = "";
            mChanNo4FromAlarmModel = 0xffff;
        } else if (mFromDeviceManagerModel) {
            // Device-manager path: channels 1, 2, ... go into the first windows, up to the smaller
            // of the window count and the channel count; a 2 by 2 split on a 3-channel device
            // fills windows 0 to 2 with channels 1 to 3.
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
            // Last-device path: the saved uid is copied and cleared at once, so this branch runs
            // once per saved value.
            String mDevLastUid = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);

            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mDevLastUid);
            // When the saved device no longer exists, open windows are reset locally without stop
            // requests, and the first device with state 2 is shown without playing.
            if (deviceRecord == null) {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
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
                if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) { //在线
                    // A window with a channel means a layout to resume: the reconnect thread is
                    // restarted and each such window is reopened with its own channel, stream type
                    // and audio flag.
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
            // Pre-open path: the saved layout's uid names the device. An empty uid returns before
            // the flag is set, so this branch is tried again on the next call.
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();

            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);

            if (TextUtils.isEmpty(uid)) {
                return;
            }
            mCurDevName = "";
            mPreLastTime = System.currentTimeMillis();
            // The flag is set true and put back to false when any window holds a channel, so it
            // stays false while a restore is pending; CheckRequestThread clears those windows
            // through message 864 if this lasts over 60 s.
            CloudEyeAPP.mPreOpenChannelFlag = true;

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
            // Fallback: a known current device keeps its windows and only gets its grid rebuilt.
            // If its record is gone, every window is reset and the first device with state 2 is
            // picked, which also happens when no device was selected.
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

    /**************************************************************************
     * 功能：切换视频显示为横屏模式
     **************************************************************************/
    public void showLandscapeView() {
        // Landscape twin of showPortraitView with the same order of alarm, device manager, last
        // device, pre-open layout and fallback; it fills the landscape name and channel grid
        // instead of the portrait ones and hides the portrait bars.
        int curSelectChanNo = 0;
        if (mCurVideoPlayUtil != null) {
            curSelectChanNo = mCurVideoPlayUtil.getPlayNo(); // 0 ~ (CloudEyeAPP.mSplitScreenNum* CloudEyeAPP.mSplitScreenNum - 1)
        }
        // The portrait drawer is locked closed while landscape is showing, the reverse of
        // showPortraitView.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLandscapeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        // 0x02 selects the landscape height, which is the screen height divided by the split
        // count.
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

        if (mCurVideoPlayUtil != null) {
            CloudEyeAPP.mAudioPlayFlag = mCurVideoPlayUtil.getPlayAudio();
            CloudEyeAPP.mAudioRecordFlag = mCurVideoPlayUtil.getTalk();
        }
        mSound4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioPlayFlag ? R.mipmap.audio_themecolor : R.mipmap.adjust_sound);
        mTalk4LandscapeImageView.setBackgroundResource(CloudEyeAPP.mAudioRecordFlag ? R.mipmap.talk_themecolor : R.mipmap.talkwhite);

        if (mFromAlarmModel) { // 报警事件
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
            // As in portrait, the alarm channel goes to window 0 as stream type 2 and window 0
            // takes focus.
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid4FromAlarmModel);
            if (deviceRecord != null) {
                if (deviceRecord.getDevState() == 2) {
                    mCurDevUid = deviceRecord.getUid();
                    mCurDevName = deviceRecord.getDevName();
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    if (mCurHandle != 0) {
                        CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mCurHandle);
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

                        initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件

                        if (!startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid)) {
                            startRealPlay(mCurHandle, mVideoPlayUtils[0].getChannel(), mVideoPlayUtils[0].getStreamType(), 1, mVideoPlayUtils[0].getPlayAudio(), mCurDevUid);
                            mVideoPlayUtils[0].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[0].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[0].setFirstReceiveStreamFlag(true);
                        }
                    }
                }
            }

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
                        // The loop stops at the smaller of the window count and the device's
                        // channel count.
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

                        initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件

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
            mFromDeviceManagerModel = false;
            mUid4FromDeviceManagerModel = "";
        }
        else
            if (!TextUtils.isEmpty(CloudEyeAPP.mDevLastUid)) {
            String devLastUid = CloudEyeAPP.mDevLastUid;
            CloudEyeAPP.mDevLastUid = "";
            mCurDevUid = "";
            mCurDevName = "";
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(devLastUid); // 从数据库中读取上次选择的设备记录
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
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                        initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件

                        if (videoPlayUtilIsActiveFlag) {
                            stopReconnectThread();
                            startReconnectThread();
                            mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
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
        else if (CloudEyeAPP.mPreOpenChannel != null && !CloudEyeAPP.mPreOpenChannelFlag) { // 从设备列表和通道列表
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();
            mDevCaptionTextView.setText(mCurDevName);
            mChannelGridView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(uid)) {
                mCurDevUid = uid;
                mCurDevName = "";
                // mCurDevUid is set from the saved uid before the record lookup here, so it keeps
                // that uid even when no record is found.
                mPreLastTime = System.currentTimeMillis();
                CloudEyeAPP.mPreOpenChannelFlag = true;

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
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                        initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid); // 初始化视频通道列表控件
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

    /*************************  竖屏View  Begin *************************/
    public void initLeftMenu(){
        // Builds the eight-entry menu grid; the order of images and texts has to match the
        // positions onItemClick handles, because the grid passes the tapped position straight
        // through.
        int[] images = {R.mipmap.liveview_remoteset, R.mipmap.liveview_localset, R.mipmap.liveview_file, R.mipmap.liveview_devicemanager,
                        R.mipmap.liveview_pushset, R.mipmap.liveview_message, R.mipmap.liveview_help, R.mipmap.liveview_about};
        //文字
        String[] texts = {getString(R.string.remote_config_describe), getString(R.string.local_config_describe),getString(R.string.file_mamager_describe),
                          getString(R.string.device_manager_describe), getString(R.string.message_pull_config_describe),getString(R.string.message_manager_describe),
                          getString(R.string.help_describe), getString(R.string.about_describe)};
        // 新建List
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < images.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("img", images[i]);//背景图片
            listItem.put("text", texts[i]);//文字
            listItems.add(listItem);
        }
        // 新建一个适配器
        String[] from = {"img", "text"};
        // SimpleAdapter maps the img key to main_left_img and the text key to main_left_text in
        // item_main_left.
        int[] to = {R.id.main_left_img, R.id.main_left_text};
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
                R.layout.item_main_left, from, to);
        mLeftMenuGridView.setAdapter(simpleAdapter);
        mLeftMenuGridView.setOnItemClickListener(this);
    }


    /**
     * Builds an adapter for channels 1..channelNum, highlights those in mChooseChannelList and
     * installs the click handler. A tap on channel position+1 is refused when any window already
     * plays it; otherwise the focused window's old stream is stopped, with recording, audio and
     * talk ended, and the window reopens on the tapped channel as type 2. The handle comes from
     * the uid captured when the grid was built, not from mCurDevUid.
     */
    public void initChannelView4Portrait(final int channelNum, final String mDevCurUid){//初始化通道功能
        List<ChannelInfo> channelList=new ArrayList<>();
        for(int i=0; i< channelNum; i++){
            ChannelInfo info=new ChannelInfo();
            info.setChannel(i+1);
            info.setSelect(false);
            channelList.add(info);
        }
        mChannelAdapter = new ChannelAdapter(this, channelList);
        mChannelGridView.setAdapter(mChannelAdapter);
        mChannelAdapter.refresh(mChooseChannelList);

        mChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long mHandle = CloudEyeAPP.getUserId(mDevCurUid);
                mCurHandle = mHandle;
                if(mHandle == 0L) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                int len = mVideoPlayUtils.length;
                // All 16 windows are checked, hidden ones included, so a channel still open in a
                // hidden window also blocks the tap.
                for(int i = 0; i < len; i ++) {
                    int currentChannel = mVideoPlayUtils[i].getChannel();
                    int clickChannel = position + 1;
                    if(currentChannel == clickChannel) {
                        //通道正在实时播放
                        String toastContent = "CH" + clickChannel + " " + getString(R.string.channel_is_playing);
                        AppUtil.showToast(toastContent);
                        return;
                    }
                }


                //记得要先停止当前视频播放
                if(mCurVideoPlayUtil.getChannel() != 65535) {
                    // The cast makes List.remove drop the channel value rather than the element at
                    // that index.
                    mChooseChannelList.remove((Integer)mCurVideoPlayUtil.getChannel());
                    int channel = mCurVideoPlayUtil.getChannel();
                    // The channel is cleared and the buffer emptied before the stop request, so
                    // packets still arriving for the old channel no longer match this window in
                    // StreamDataCallBack.
                    mCurVideoPlayUtil.setChannel(65535);//停止预览,设置初值
                    mCurVideoPlayUtil.cleanBuf();//停止显示
                    stopRealPlay(mHandle, channel, mCurVideoPlayUtil.getStreamType());

                    //录像--->非录像状态
                    if(mCurVideoPlayUtil.isRecord()) {
                        //停止录像
                        mCurVideoPlayUtil.setRecord(false, "", 0);
                        //图标消失
                        mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                        mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
                        //界面回复
                        Message message = new Message();
                        message.what = 789;
                        mMainActivityHandler.sendMessage(message);
                    }
                    //音频播放--->停止音频播放
                    if(mCurVideoPlayUtil.getPlayAudio()) {
                        CloudEyeAPP.mAudioPlayFlag = false;
                        mCurVideoPlayUtil.setPlayAudio(false);
                        mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                    }
                    //对讲---->停止对讲
                    if(mCurVideoPlayUtil.getTalk()) {
                        stopTalk(mHandle, channel);
                        CloudEyeAPP.mAudioRecordFlag = false;
                        mCurVideoPlayUtil.setTalk(false);
                        mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                        mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                    }
                }

                // Autoboxed to an Integer, so the list stores the channel value.
                mChooseChannelList.add((position + 1));
                mCurVideoPlayUtil.setChannel(position + 1);
                mCurVideoPlayUtil.setStreamType(2);
                mChannelAdapter.refresh(mChooseChannelList);
                //重置ZorderTop
                if(mCurVideoPlayUtil.getVisibility() == View.VISIBLE) {
                    mCurVideoPlayUtil.setVisibility(View.INVISIBLE);
                    mCurVideoPlayUtil.setVisibility(View.VISIBLE);
                }
                //显示进度条
                mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                //设置当前CH请求视频数据,首次访问
                mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                // Rebinding the callback makes this activity receive the packets of the new stream
                // for this handle.
                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mHandle);

                // The new channel starts without audio, matching the window's cleared audio state.
                if(!startRealPlay(mHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, false, mDevCurUid)){
                    startRealPlay(mHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, false, mDevCurUid);
                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                    AppUtil.showToast(getString(R.string.start_realplay_failed));
                }

            }
        });
    }

    /**
     * Shows the eight arrow views, marks the PTZ button active and swaps the middle controls for
     * the PTZ panel while keeping the title and bottom bars. mCurVideoPlayUtil must be non-null.
     */
    public void showPTZ(){
        mPTZopen = true;
        mImageRightUp.setVisibility(View.VISIBLE);
        mImageLeftUp.setVisibility(View.VISIBLE);
        mImageRightDown.setVisibility(View.VISIBLE);
        mImageLeftDown.setVisibility(View.VISIBLE);
        mImageRight.setVisibility(View.VISIBLE);
        mImageUp.setVisibility(View.VISIBLE);
        mImageLeft.setVisibility(View.VISIBLE);
        mImageDown.setVisibility(View.VISIBLE);

        mPTZCtrlImageView.setBackgroundResource(R.mipmap.ptz_themecolor_with_shadow);

        mCurVideoPlayUtil.setFocusableInTouchMode(true);
        mTitleLayout.setVisibility(View.VISIBLE);
        mBottom1ImageView.setVisibility(View.GONE);
        mMidLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mPTZLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showPTZ and removes any touch listener from the focused window, the window
     * PTZ4PortraitFragment.startPTZ is given. When no window has focus yet, window 0 takes it
     * first so there is a window to clear.
     */
    public void hidePTZ(){
        mPTZopen = false;
        mImageRightUp.setVisibility(View.GONE);
        mImageLeftUp.setVisibility(View.GONE);
        mImageRightDown.setVisibility(View.GONE);
        mImageLeftDown.setVisibility(View.GONE);
        mImageRight.setVisibility(View.GONE);
        mImageUp.setVisibility(View.GONE);
        mImageLeft.setVisibility(View.GONE);
        mImageDown.setVisibility(View.GONE);

        mPTZCtrlImageView.setBackgroundResource(R.mipmap.ptz_white_with_shadow);

        if(mCurVideoPlayUtil == null) {
            mCurVideoPlayUtil = mVideoPlayUtils[0];
            mCurVideoPlayUtil.setBorderColor(getResources().getColor(R.color.red));
        }
        mCurVideoPlayUtil.setOnTouchListener(null);
        mTitleLayout.setVisibility(View.VISIBLE);
        mBottom1ImageView.setVisibility(View.VISIBLE);

        mMidLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mPTZLayout.setVisibility(View.GONE);
    }

    /**
     * Single-screen taps (permitHide true) toggle the settings bar and split-screen taps toggle
     * the rotate button, after hiding the other control. Showing a control posts mHideMenuRunnable
     * for 5 s and hiding it removes the pending post, so hiding and showing again restarts the
     * countdown.
     */
    public void showFloatMenu4Portrait(boolean permitHide){
        if(permitHide) {
            //屏蔽旋转图标
            if(mMultiScreen2LandImageView.getVisibility() != View.GONE) {
                mMultiScreen2LandImageView.setVisibility(View.GONE);
            }
            if(mSettingLinearLayout.getVisibility() == View.GONE) {
                mSettingLinearLayout.setVisibility(View.VISIBLE);
                //自动隐藏菜单
                mMainActivityHandler.postDelayed(mHideMenuRunnable, 5000L);

            } else{
                mSettingLinearLayout.setVisibility(View.GONE);
                mMainActivityHandler.removeCallbacks(mHideMenuRunnable);
            }
        } else {
            //屏蔽设置界面
            if(mSettingLinearLayout.getVisibility() != View.GONE) {
                mSettingLinearLayout.setVisibility(View.GONE);
            }
            if(mMultiScreen2LandImageView.getVisibility() == View.GONE) {
                mMultiScreen2LandImageView.setVisibility(View.VISIBLE);
                //自动隐藏菜单
                mMainActivityHandler.postDelayed(mHideMenuRunnable, 5000L);

            } else{
                mMultiScreen2LandImageView.setVisibility(View.GONE);
                mMainActivityHandler.removeCallbacks(mHideMenuRunnable);
            }
        }
    }

    /*************************  竖屏View  end *************************/

    /*************************  横屏View  Begin *************************/
    public void initChannelView4Landscape(final int channelNum, final String mDevCurUid){
        // Same channel list and tap handling as initChannelView4Portrait, bound to the landscape
        // grid; it replaces the shared mChannelAdapter too.
        List<ChannelInfo> channelList=new ArrayList<>();
        for(int i=0; i< channelNum; i++){
            ChannelInfo info=new ChannelInfo();
            info.setChannel(i+1);
            info.setSelect(false);
            channelList.add(info);
        }

        mChannelAdapter = new ChannelAdapter(this, channelList);
        mChannel4LandscapeGridView.setAdapter(mChannelAdapter);
        mChannelAdapter.refresh(mChooseChannelList);


        mChannel4LandscapeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long mHandle = CloudEyeAPP.getUserId(mDevCurUid);
                mCurHandle = mHandle;
                if(mHandle == 0L) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                int len = mVideoPlayUtils.length;
                for(int i = 0; i < len; i ++) {
                    int currentChannel = mVideoPlayUtils[i].getChannel();
                    int clickChannel = position + 1;
                    if(currentChannel == clickChannel) {
                        //通道正在实时播放
                        String toastContent = "CH" + clickChannel + " " + getString(R.string.channel_is_playing);
                        AppUtil.showToast(toastContent);
                        return;
                    }
                }


                //记得要先停止当前视频播放
                if(mCurVideoPlayUtil.getChannel() != 65535) {
                    mChooseChannelList.remove((Integer)mCurVideoPlayUtil.getChannel());
                    int channel = mCurVideoPlayUtil.getChannel();
                    mCurVideoPlayUtil.setChannel(65535);//停止预览,设置初值
                    mCurVideoPlayUtil.cleanBuf();//停止显示
                    stopRealPlay(mHandle, channel, mCurVideoPlayUtil.getStreamType());

                    //录像--->非录像状态
                    if(mCurVideoPlayUtil.isRecord()) {
                        //停止录像
                        mCurVideoPlayUtil.setRecord(false, "", 0);
                        //图标消失
                        mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
                        mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
                        //界面回复
                        Message message = new Message();
                        message.what = 789;
                        mMainActivityHandler.sendMessage(message);
                    }
                    //音频播放--->停止音频播放
                    if(mCurVideoPlayUtil.getPlayAudio()) {
                        CloudEyeAPP.mAudioPlayFlag = false;
                        mCurVideoPlayUtil.setPlayAudio(false);
                        mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                    }
                    //对讲---->停止对讲
                    if(mCurVideoPlayUtil.getTalk()) {
                        stopTalk(mHandle, channel);
                        CloudEyeAPP.mAudioRecordFlag = false;
                        mCurVideoPlayUtil.setTalk(false);
                        mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                        mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                    }
                }
                mChooseChannelList.add((position + 1));
                mCurVideoPlayUtil.setChannel(position + 1);
                mCurVideoPlayUtil.setStreamType(2);
                mChannelAdapter.refresh(mChooseChannelList);
                //重置ZorderTop
                if(mCurVideoPlayUtil.getVisibility() == View.VISIBLE) {
                    mCurVideoPlayUtil.setVisibility(View.INVISIBLE);
                    mCurVideoPlayUtil.setVisibility(View.VISIBLE);
                }

                //显示进度条
                mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                //设置当前CH请求视频数据,首次访问
                mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mHandle);

                if(!startRealPlay(mHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, false, mDevCurUid)){
                    startRealPlay(mHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), 1, false, mDevCurUid);
                    mCurVideoPlayUtil.setEnableProgressBarFlag(false);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(true);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
                    AppUtil.showToast(getString(R.string.start_realplay_failed));
                }
            }
        });
    }

    /**
     * Hides the landscape side and bottom bars and the back button; the like and alarm icons are
     * hidden both here and in showLandView.
     */
    public void hideLandView() {
        mRight4LandscapeLayout.setVisibility(View.GONE);
        mBottom4LandscapeLayout.setVisibility(View.GONE);
        mBack4LandscapeImageView.setVisibility(View.GONE);
        mLike4LandscapeImageView.setVisibility(View.GONE);
        mAlarm4LandscapeImageView.setVisibility(View.GONE);
    }

    public void showLandView(){
        mRight4LandscapeLayout.setVisibility(View.VISIBLE);
        mBottom4LandscapeLayout.setVisibility(View.VISIBLE);
        mBack4LandscapeImageView.setVisibility(View.VISIBLE);
        mLike4LandscapeImageView.setVisibility(View.GONE);
        mAlarm4LandscapeImageView.setVisibility(View.GONE);
    }
    /*************************  横屏View  end *************************/


    /*
    *  常用函数
    *
     */
    //检查某个设备的SessionHandle是否有效(检查设备Uid是否存在于CloudEyeAPP.mLoginMap中)
    public boolean isValidDev4LoginMap(String mDevCurUid){
        // True when the uid has an entry in CloudEyeAPP.mLoginMap, whatever its handle;
        // ReconnectThread uses it to drop queued entries whose uid has no login entry. The map is
        // read under its own monitor, as elsewhere in this class.
        DeviceLoginInfo mCurDeviceLoginInfo; // 缓存当前接口的登录的设备信息
        synchronized(CloudEyeAPP.mLoginMap) {
            mCurDeviceLoginInfo = CloudEyeAPP.mLoginMap.get(mDevCurUid);
        }
        if(mCurDeviceLoginInfo != null){
            return true;
        }else{
            return false;
        }
    }

    //返回视频显示控件的状态，如果显示控件播放的视频大于1个,可以用这个方法判断ChannelAdapter.refresh(mChooseChannelList)这个函数的参数
    public List<Integer> getChooseVideoChannelList(int splitType){
        // Rebuilds mChooseChannelList in place from windows 0..splitType²-1 and returns that same
        // list, skipping idle windows (65535 or stream 0); a 2 by 2 grid holding 3, idle, 5 and 7
        // gives [3, 5, 7]. For splitType 1 it reads window 0 and also makes window 0 the focused
        // window.
        int showViewNum = splitType * splitType;
        mChooseChannelList.clear();
        switch (splitType) {
            case 1:
                mCurVideoPlayUtil = mVideoPlayUtils[0];
                if (mVideoPlayUtils[0].getChannel() != 65535 &&
                        mVideoPlayUtils[0].getStreamType() != 0) {
                    mChooseChannelList.add(mVideoPlayUtils[0].getChannel());
                }
                break;
            default:
                for (int i = 0; i < mVideoPlayUtils.length && i < showViewNum; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 65535 &&
                            mVideoPlayUtils[i].getStreamType() != 0) {
                        mChooseChannelList.add(mVideoPlayUtils[i].getChannel());
                    }
                }
                break;
        }
        return mChooseChannelList;
    }

    //返回视频显示控件的状态,包括当前焦点视频显示控件的状态,如果显示控件播放的视频大于1个,可以用这个方法判断ChannelAdapter.refresh(mChooseChannelList)这个函数的参数
    public List<Integer> getChooseVideoChannelListV2(int splitType){
        // Same as getChooseVideoChannelList except that for one screen it reads the focused
        // window, whatever its index, and leaves focus unchanged; it suits double click and
        // single-screen paging, where the window on show need not be window 0.
        int showViewNum = splitType * splitType;
        mChooseChannelList.clear();
        switch (splitType) {
            case 1:
                if (mCurVideoPlayUtil != null && mCurVideoPlayUtil.getChannel() != 65535 &&
                        mCurVideoPlayUtil.getStreamType() != 0) {
                    mChooseChannelList.add(mCurVideoPlayUtil.getChannel());
                }
                break;
            default:
                for (int i = 0; i < mVideoPlayUtils.length && i < showViewNum; i++) {
                    if (mVideoPlayUtils[i].getChannel() != 65535 &&
                            mVideoPlayUtils[i].getStreamType() != 0) {
                        mChooseChannelList.add(mVideoPlayUtils[i].getChannel());
                    }
                }
                break;
        }
        return mChooseChannelList;
    }

    /**
     * 单击界面过程
     *
     * @param index 窗口索引
     */
    public void onOneClick(int index) {
        // Runs 400 ms after a single tap. It toggles the float controls in portrait or the
        // landscape bars, then moves the red border and focus to the tapped window and copies that
        // window's audio and talk state into the global flags and all four icons. A tap on the
        // focused window only redraws its border.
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
            if (!mClick4LandFlag) {
                showLandView();
            } else {
                hideLandView();
            }
            mClick4LandFlag = !mClick4LandFlag;
        }

        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            // 设置未选中颜色框
            mVideoPlayUtils[i].setBorderColor(getResources().getColor(R.color.lan_s));
        }
        if (mVideoPlayUtils[index] == mCurVideoPlayUtil) {
            // 设置选中颜色框
            mVideoPlayUtils[index].setBorderColor(getResources().getColor(R.color.red));
            return;
        }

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
        // Only the focused window responds, so a double tap on another window is ignored until a
        // single tap has moved focus to it.
        if (mVideoPlayUtils[index] != mCurVideoPlayUtil) {
            return;
        }

        // Even count zooms: the current split is saved in mPreSplitScreenNum and set to 1. Odd
        // count restores the saved split. On a 3 by 3 grid the first double tap saves 3 and shows
        // the window alone, the next puts 3 back.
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

        // The V2 list keeps the single-screen highlight on the tapped window rather than window 0.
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
        // Sends RealPlay and returns true only when the SDK returns 1. An accepted call is stored
        // under its sequence number with option 1 | flag << 16, so flag 1 gives 0x10001 and flag 2
        // (used by ReconnectThread) 0x20001; CheckRequestThread reads the high half to decide
        // whether a timeout is retried. A refused call is queued for ReconnectThread and false is
        // returned.
        int[] seqno = new int[1];
        Gson mGson = new Gson();

        // mDevType is updated from the login entry of the device being started.
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo mDeviceLoginInfo = CloudEyeAPP.mLoginMap.get(devUid);
            if (mDeviceLoginInfo != null) {
                CloudEyeAPP.mDevType = mDeviceLoginInfo.getDevType();
            }
        }

        // Each start makes this device and handle the current ones, which also decides which
        // packets StreamDataCallBack keeps.
        CloudEyeAPP.mDevCurUid = devUid;
        mCurHandle = handle;

        RealPlayParam mRealPlayParam = new RealPlayParam();
        mRealPlayParam.setChannel(channel);
        mRealPlayParam.setStreamType(stream);

        if (CloudEyeAPI.RealPlay(handle, mGson.toJson(mRealPlayParam), seqno) == 1) {
            RequestParam mRequest = new RequestParam();
            int opt = flag & 0xffff;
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
            Reconnect4RealPlayParam mReconnect4RealPlayParam = new Reconnect4RealPlayParam();
            mReconnect4RealPlayParam.setChannel(channel);
            mReconnect4RealPlayParam.setStreamType(stream);
            mReconnect4RealPlayParam.setAudioFlag(audioFlag);
            // The orientation at failure time is stored so that a reconnect that reopens audio can
            // pass it as the screen status.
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
        // Sends ControlRealPlay with params [stream, channel, param, 0]; for a stream switch,
        // stream is the current type and param the new one. An accepted call is stored as option 2
        // with the command, param and screen flag, which ctrlRealPlayRes and the timeout path read
        // back. Returns whether the SDK returned 1.
        int[] seqno = new int[1];
        Gson mGson = new Gson();

        CtrlRealPlayParam mCtrlRealPlayPara = new CtrlRealPlayParam();
        mCtrlRealPlayPara.setRealPlayCmd(ctrlCmd);

        ArrayList<Integer> paramList = new ArrayList<>();
        paramList.add(stream);
        paramList.add(channel);
        paramList.add(param);
        paramList.add(0);

        mCtrlRealPlayPara.setParams(paramList);
        if (CloudEyeAPI.ControlRealPlay(handle, mGson.toJson(mCtrlRealPlayPara), seqno) == 1) {
            RequestParam mRequest = new RequestParam();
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
        // Sends StopRealPlay and returns whether the SDK returned 1. A refused stop is kept as the
        // text handle&channel&stream in CloudEyeAPP.mStopRealPlayList, for example 12345&3&2, and
        // CheckRequestThread retries one such entry per pass while the handle still belongs to a
        // login entry. No request entry is stored, so stops have no timeout.
        int[] seqno = new int[1];
        Gson mGson = new Gson();
        RealPlayParam mRealPlayParam = new RealPlayParam();
        mRealPlayParam.setChannel(channel);
        mRealPlayParam.setStreamType(stream);

        if (CloudEyeAPI.StopRealPlay(handle, mGson.toJson(mRealPlayParam), seqno) == 1) {
            return true;
        } else {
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
        // Opens a talk session on the channel with encode type 1, track 1, sample bit width 2 and
        // sample rate 1, the same block stopTalk sends. The sequence number is not stored, so no
        // reply or timeout is tracked for talk.
        int[] seqno = new int[1];
        Gson mGson = new Gson();

        TalkParam mTalkParam = new TalkParam();
        mTalkParam.setChannel(channel);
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
        // Closes the talk session with the same parameter block startTalk uses; only the SDK's
        // immediate return is reported.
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
        // Called from ResponseThread for option 1. Result 0 changes nothing. Any other result
        // resets the device's login entry to logged-out values (handle 0, offline, type 0xFF) and
        // puts the first window with the same channel and stream type back to its idle look; that
        // window keeps its channel.
        LogUtils.e(AppUtil.getTopStackInfo() + "start realplay result[" + result + "]");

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
        // Only a failed control with command 3 changes the screen: the first window with that
        // channel and stream type goes back to its idle look. Other results are just logged.
        LogUtils.e(AppUtil.getTopStackInfo() + "ctrl realplay result[" + result + "]");

        if (result != 0) {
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
        // Called by the SDK for each packet. The header fields are read at byte offsets 0
        // (channel), 2 (data type), 5 (subtype) and 7 (sequence number).
        short channel = DataConvertUtil.byteArray2Short(head, 0);
        short datatype = DataConvertUtil.byteArray2Short(head, 2);
        short subtype = DataConvertUtil.byteArray2Short(head, 5);

        DataConvertUtil.byteArray2Int(data, 8);
        int seqno = DataConvertUtil.byteArray2Int(head, 7);

        // With mCurHandle 0 every packet passes. Otherwise a foreign handle's stop is queued as
        // stream 1 for subtypes 1 and 2 and stream 2 for subtypes 3 and 4; sequence 10 with
        // subtype 3 queues handle&channel&2, while sequence 11 queues nothing.
        if (mCurHandle != 0 && mCurHandle != handle) { // 非当前播放设备的数据都丢掉
            if (seqno % 5 == 0) { // 每隔五个包记录一次停播请求
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    if (subtype == 1 || subtype == 2) {
                        CloudEyeAPP.mStopRealPlayList.add(handle + "&" + channel + "&" + 1);
                    } else if (subtype == 3 || subtype == 4) {
                        CloudEyeAPP.mStopRealPlayList.add(handle + "&" + channel + "&" + 2);
                    }
                }
            }

            return 0;
        }

        // The packet is built only for data that passed the handle check.
        RealPlayPacket packet = new RealPlayPacket();
        packet.setHeader(head, headLen);
        packet.setBody(data, dataLen);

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
                    // Each visible window on the channel gets the video packet. If a window
                    // refuses it while still holding a channel, 1 is returned to the SDK at once
                    // and later windows are skipped.
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        if (mVideoPlayUtils[i].getChannel() == channel
                                && mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                            if (!mVideoPlayUtils[i].inputPacket(packet)) {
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
                // is then delivered once, to the selected window if visible, and the loop stops.
                if (mVideoPlayUtils[i] == mCurVideoPlayUtil && mCurVideoPlayUtil.getChannel() == channel && mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                    // The speaker player gets the packet only while the global audio flag is on,
                    // but the window gets it regardless. A refused packet costs a 10 ms sleep on
                    // the calling thread and is not offered again.
                    if (CloudEyeAPP.mAudioPlayFlag && mAudioPlayUtil != null) {
                        if (!mAudioPlayUtil.inputPacket(packet)) {
                            try {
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
            // Voice data from a talk session goes through the same audio player, but only while
            // talk is on and the focused window shows that channel.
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
        // Called with a handle that has failed. The matching login entry is reset in place, queued
        // stops for the handle are cleared, the device record is set to state 0,
        // notify_update_device is broadcast and the uid with the old handle goes into mLogoutMap.
        // When the device is the one on screen, each open window shows progress again and is
        // queued for ReconnectThread with its channel, stream type and audio flag.
        DeviceLoginInfo mDeviceLoginInfo = null;
        String devUid = "";
        synchronized (CloudEyeAPP.mLoginMap) {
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
        // Runs even when no entry matched, so queued stops for an unknown handle are cleared too.
        CloudEyeAPP.cleanStopRealPlay(handle);

        if (!devUid.equals("")) {
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(devUid, 0);

            Intent intent = new Intent();
            intent.setAction("notify_update_device");
            sendBroadcast(intent);

            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(devUid, handle);
            }

            synchronized (CloudEyeAPP.mLoginMap) {
                // mDeviceLoginInfo still holds the entry reset above, because the loop breaks on
                // the match, so replace stores that same object back.
                CloudEyeAPP.mLoginMap.replace(devUid, mDeviceLoginInfo);
            }

            if (!TextUtils.isEmpty(devUid) && devUid.equals(mCurDevUid)) {
                for (int i = 0; i < mVideoPlayUtils.length; i++) {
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
        // Calls startThread on each window and creates the audio player and recorder when they do
        // not exist yet; repeated calls do not build a second player or recorder.
        LogUtils.i("startDecoderThread begin");

        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].startThread();
        }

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
        // Stops the window threads, then the recorder and the player, and drops both so the next
        // startDecoderThread builds new ones.
        LogUtils.i("stopDecoderThread begin");
        for (int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].stopThread();
        }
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

    /**
     * Starts ResponseThread and CheckRequestThread when they are not already running. Each run
     * flag is set before its thread starts so the loop does not exit at once, and each exit flag
     * is cleared so stopResponseThread waits for it.
     */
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

    /**
     * Blocks the caller, polling every 40 ms, until both threads have left their loops:
     * ResponseThread after its current GetResponse call returns, CheckRequestThread after its
     * one-second sleep. Pending requests are then dropped, so replies that arrive later find no
     * entry and are skipped.
     */
    public void stopResponseThread() {

        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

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

    /**
     * Starts ReconnectThread when none is running. The queue is not cleared here, so entries added
     * before the start are processed.
     */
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

    /**
     * Waits, polling every 40 ms, for ReconnectThread to leave its loop, which can include its
     * inner wait for a handle, then empties the reconnect queue. show*View calls stop and start
     * back to back to throw away stale entries before opening a device.
     */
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

        mLock4ReconnectRealPlay.lock();
        mReconnect4RealPlayQueue.clear();
        mLock4ReconnectRealPlay.unlock();

        LogUtils.i("stopReconnectThread end");

    }

    /**
     * Posts the whole teardown to the handler 100 ms later: decoders stop, the last device is
     * remembered, each open window's stream and talk are stopped and recording ended, then the
     * response threads and the login, logout and alarm threads stop, all devices are logged out,
     * device states are updated, file records are cleaned and the device server thread stops. The
     * windows keep their channel numbers.
     */
    public void releaseResource() {

        mMainActivityHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                LogUtils.i("releaseResource begin");

                stopDecoderThread();

                long userId = CloudEyeAPP.getUserId(mCurDevUid);
                mCurHandle = userId;
                CloudEyeAPP.mDevLastUid = mCurDevUid;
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

    /**
     * Builds, but does not enable, the listener armed by armOrientationRestore. The difference to
     * the baseline is taken around the circle, so readings 350 and 20 differ by 30, not 330.
     */
    private final void startOrientationListener() {

        mOrientationListener = new OrientationEventListener(MainActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {

                if (mStartRotation == -2) {
                    mStartRotation = rotation;
                }

                int front = mStartRotation;
                int side = rotation;
                int diff = Math.abs(front - side);
                if (diff > 180) {
                    diff = 360 - diff;
                }

                // Once the device has turned more than 60 degrees from the baseline, the system
                // rotation setting is applied again and the listener turns itself off. The
                // listener fires only once per enable.
                if ((diff) > 60) {
                    setScreenOrientation();
                    disable();
                }

            }
        };

    }

    /**
     * Dismisses each static popup that exists, portrait and landscape alike, so none stays open
     * across a layout switch; both show*View methods call it.
     */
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

    /**
     * Hands orientation back to the auto-rotate setting: value 1 allows all four sensor
     * orientations and any other value locks the current one. When the setting is missing, the
     * requested orientation stays as it is.
     */
    private void setScreenOrientation() {
        try {
            int accelerometerRotation = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);

            if (accelerometerRotation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------
    // 内部类
    // ---------------------------------------------------------------------------------------
    private class RotationObserver extends ContentObserver {
        /**
         * Resolver of this activity, used to register and unregister the observer for the
         * auto-rotate setting.
         */
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = MainActivity.this.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each change of the watched setting reapplies setScreenOrientation; the handler given
            // to the constructor decides which thread this runs on.
            super.onChange(selfChange);
            setScreenOrientation();
        }

        /**
         * Registers for the ACCELEROMETER_ROTATION uri only, without descendants; stopObserver
         * undoes it.
         */
        public void startObserver() {
            mResolver.registerContentObserver(Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);

        }
    }

    /**
     * Full release for leaving the device: resets the stream callback for the current handle,
     * remembers and clears the current device and any pending alarm or device-manager request,
     * stops decoders and each open stream, saves the windows whose channel is in
     * mChooseChannelList to preopenchannel.dat, stops the response and reconnect threads and
     * broadcasts notify_release_succeed.
     */
    class ReleaseRunnable extends BaseActivityRunnableThead<MainActivity> {


        @Override
        public void run() {

            long userId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = userId;

            if (userId != 0) {
                CloudEyeAPI.SetStreamDataCallBack(null, userId);
            }

            CloudEyeAPP.mDevLastUid = mCurDevUid;
            mCurDevUid = "";
            mCurDevName = "";
            mUid4FromAlarmModel = "";
            mUid4FromDeviceManagerModel = "";
            mFromAlarmModel = false;
            mFromDeviceManagerModel = false;
            // With mPreOpenChannelFlag true, show*View skips the pre-open branch.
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

                    // The copy runs after audio and talk were cleared above, so saved windows
                    // carry audio and talk as false.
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

            AppUtil.saveFileV3(str, "/preopenchannel.dat");

            stopResponseThread();
            stopReconnectThread();

            Intent intent = new Intent("notify_release_succeed");
            sendBroadcast(intent);

        }

    }

    /**
     * Drains mReconnect4RealPlayQueue one entry at a time. For each entry it waits, checking every
     * 40 ms, until the uid has a login handle, giving up on the entry if the uid leaves mLoginMap
     * or the thread is stopped. It then stops the same channel and stream, rebinds the callback
     * and starts again with flag 2, reopening audio when the start is accepted and the entry had
     * audio on. A refused start queues the entry again inside startRealPlay.
     */
    public class ReconnectThread implements Runnable {

        @Override
        public void run() {

            Reconnect4RealPlayParam reconnect4RealPlayParam = null;
            while (mReconnectThreadFlag) {

                reconnect4RealPlayParam = null;

                mLock4ReconnectRealPlay.lock();
                // Check and poll happen under the same lock the writers take; an empty queue costs
                // a 40 ms sleep.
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

                // Entries for idle windows are dropped after the wait without any request.
                if ((reconnect4RealPlayParam.getChannel() != 0xffff) && (reconnect4RealPlayParam.getStreamType() != 0)) {

                    LogUtils.i(reconnect4RealPlayParam.getDevUid() + "=hUserId==" + userId + ":" + "reopen preview now["
                            + reconnect4RealPlayParam.getChannel() + ":" + reconnect4RealPlayParam.getStreamType() + "]");
                    stopRealPlay(userId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType());
                    CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, userId);
                    if (startRealPlay(userId, reconnect4RealPlayParam.getChannel(),
                            reconnect4RealPlayParam.getStreamType(), 2, reconnect4RealPlayParam.getAudioFlag(), reconnect4RealPlayParam.getDevUid())) {
                        if (reconnect4RealPlayParam.getAudioFlag()) {
                            ctrlRealPlay(userId, reconnect4RealPlayParam.getChannel(),
                                    reconnect4RealPlayParam.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO, 0, reconnect4RealPlayParam.getSrceenModel());
                        }
                    }
                }
            }

            // Setting the exit flag after the loop is what lets stopReconnectThread return.
            mReconnectThreadExitFlag = true;

            LogUtils.i("ReconnectThread exit succ");

        }

    }

    /**
     * Each pass, about once a second, does three things: sends message 864 when a pre-open restore
     * has been pending over 60 s, retries one failed stop from mStopRealPlayList if its handle
     * still belongs to a login entry, and ages each entry in mRequestMap. An expired reconnect
     * start is queued again, an expired start from a user action sends message 25, and an expired
     * control sends message 27.
     */
    public class CheckRequestThread implements Runnable {


        @Override
        public void run() {

            ConcurrentHashMap<String, RequestParam> newRequestMap;
            RequestParam requestParam;
            // time counts passes: an entry stored with 0 is incremented each pass until it exceeds
            // 45, so it expires on about the 47th pass after it was stored.
            int timeOut = 45, time;

            while (mCheckResponseThreadFlag) {

                //设备登录超时处理
                if (CloudEyeAPP.mPreOpenChannel != null) {
                    if (!CloudEyeAPP.mPreOpenChannelFlag) {
                        // Sent on each pass while the condition holds, until message 864 sets
                        // mPreOpenChannelFlag true.
                        if (((System.currentTimeMillis()) - mPreLastTime) > 60000) {
                            mMainActivityHandler.sendEmptyMessage(864);
                        }
                    }
                }

                String reParam[] = null;
                synchronized (CloudEyeAPP.mStopRealPlayList) {
                    if (CloudEyeAPP.mStopRealPlayList.size() > 0) {
                        // One queued stop is retried per pass, oldest first.
                        String param = CloudEyeAPP.mStopRealPlayList.getFirst();
                        CloudEyeAPP.mStopRealPlayList.remove(param);

                        reParam = param.split("&");
                    }
                }

                if (reParam != null) {

                    boolean onLoginFlag = false;

                    synchronized (CloudEyeAPP.mLoginMap) {
                        for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                            DeviceLoginInfo value = entry.getValue();
                            if (value != null) {
                                // The first field is the handle text written by stopRealPlay or
                                // StreamDataCallBack, parsed back to compare with the login
                                // entries.
                                if (value.getHandle() == Long.parseLong(reParam[0])) {
                                    onLoginFlag = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (onLoginFlag) {
                        // A retry that is refused again goes back on the list through
                        // stopRealPlay.
                        stopRealPlay(Long.parseLong(reParam[0]), Integer.valueOf(reParam[1]), Integer.valueOf(reParam[2]));
                    }
                }

                // Expired entries are gathered in a separate map and removed after the scan, and
                // their handling runs after the lock is released so no message or queue work
                // happens while holding it.
                newRequestMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();

                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {

                    requestParam = entry.getValue();
                    String key = entry.getKey();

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

                    switch (requestParam.getOpt() & 0x0000ffff) {
                        case 1:
                            LogUtils.e(AppUtil.getTopStackInfo() + "RealPlay Request[" + requestParam.getChannel() + ":" + requestParam.getStreamType() + "] Timeout");
                            // The high 16 bits carry startRealPlay's flag; 2 marks a start sent by
                            // ReconnectThread.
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
                            // arg1 packs the command into the high 16 bits and the param into the
                            // low ones, arg2 the screen status into the high bits; command 2 with
                            // param 1 gives arg1 0x20001.
                            message.arg1 = (requestParam.getCtrlCmd() << 16) | requestParam.getCtrlParam();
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

    /**
     * Polls CloudEyeAPI.GetResponse(40) and parses each reply as Responsev2Param. The header's
     * sequence number finds the pending request, which is removed under the lock, so a reply is
     * handled at most once and replies without a pending entry, including those after a timeout,
     * are skipped. Options 1, 2, 21 and 22 go to the start, control, get-colour and set-colour
     * handling.
     */
    public class ResponseThread implements Runnable{

        @Override
        public void run(){
            while(mResposeThreadFlag){
                String response = CloudEyeAPI.GetResponse(40);
                // Null and empty responses go straight back to polling without parsing.
                if(response == null || TextUtils.isEmpty(response))
                    continue;

                Gson gson = new Gson();
                Responsev2Param responsev2Param = gson.fromJson(response, Responsev2Param.class);
                int seq_no = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String key = String.valueOf(seq_no);
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(key);
                if(requestParam == null){
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(key);
                mLock4RequestMap.unlock();

                // The low 16 bits of the request option select the response handler
                int cmdID = requestParam.getOpt() & 0x0000FFFF;
                switch (cmdID){
                    case 1 :
                        startRealPlayRes(result, requestParam);
                        break;
                    case 2 :
                        ctrlRealPlayRes(result, requestParam);
                        break;
                    case 22 :
                        LogUtils.i("OnSetColorRes Result[" + result + ":" + cmd + "]===rr==" + response);
                        if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl){
                            Message message = new Message();
                            message.what = 802;
                            mMainActivityHandler.sendMessage(message);
                        }
                        break;
                    case 21 :
                        LogUtils.i("OnGetColorRes Result[" + result + ":" + cmd + "]===rr==" + response);
                        if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControl){
                            onGetColorRes(response);
                        }
                        break;
                }
            }

            mResposeThreadExitFlag = true;
        }
    }






    /**
     * Turns taps into single or double clicks: each tap increments mClickCount and posts a 400 ms
     * check. The first check to run reports one click for count 1 or a double click for count 2,
     * then removes the other pending checks and resets the count, so a double tap reports once.
     * Three taps before the first check runs report nothing.
     */
    public static class VideoPlayClickListener implements View.OnClickListener{
        private int mTimeout = 400;
        private int mClickCount = 0;
        private Handler mHandler;
        private MyClickCallBack mMyClickCallBack;
        /**
         * Index of the window this listener belongs to, handed to both callbacks.
         */
        private int mPlayNo = -1;

        public interface  MyClickCallBack {
            void oneClick(int playNo);
            void doubleClick(int playNo);
        }

        public VideoPlayClickListener(int playNo, MyClickCallBack mMyClickCallBack){
            this.mPlayNo = playNo;
            this.mMyClickCallBack = mMyClickCallBack;
            // The Handler is bound to the creating thread's looper, where both callbacks then run.
            mHandler = new Handler();
        }

        @Override
        public void onClick(View v){
            mClickCount++;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mClickCount == 1){
                        mMyClickCallBack.oneClick(mPlayNo);
                    }else if(mClickCount == 2){
                        mMyClickCallBack.doubleClick(mPlayNo);
                    }

                    mHandler.removeCallbacksAndMessages(null);
                    mClickCount = 0;
                }
            }, mTimeout);
        }

    }

    /**
     * Handles three broadcasts: notify_next_device and notify_pre_device page the windows forward
     * or back, and notify_update_device decides again which device to show. The update case serves
     * a pending login-to-preview request first, then a pending pre-open layout, and otherwise
     * refreshes the grid of a device that has playing windows or picks the first device with state
     * 2.
     */
    private class RefreshDevReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The device list is read before the action is known, also for the paging broadcasts
            // that do not use it.
            ArrayList<DeviceRecord> arrayList = CloudEyeAPP.getDeviceDB().getDeviceRecords();

            if(intent != null){
                switch (intent.getAction()){
                    case "notify_next_device" :
                        onNextPage();
                        break;
                    case "notify_pre_device":
                        onPrePage();
                        break;
                    case "notify_update_device" :
                        int playNo = 0;
                        // Login-to-preview: clears all windows, then opens up to four channels in
                        // a 2 by 2 layout, or channel 1 alone for a one-channel device. The
                        // request flags are cleared only when the record was found with state 2.
                        if(CloudEyeAPP.mLogin2Preview) {
                            CloudEyeAPP.mDevLastUid = "";
                            mCurDevUid = "";
                            mCurDevName = "";

							
                            mDevCaptionTextView.setText(mCurDevName);
                            mChannelGridView.setVisibility(View.GONE);

                            stopReconnectThread();
                            startReconnectThread();

                            for(int i = 0; i < mVideoPlayUtils.length; i++){
                                mVideoPlayUtils[i].setStreamType(0);
                                mVideoPlayUtils[i].setChannel(65535);
                                mVideoPlayUtils[i].setPlayAudio(false);
                                mVideoPlayUtils[i].setTalk(false);

                                if(mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                }

                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                            }

                            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(CloudEyeAPP.mUid4Preview);
                            if(deviceRecord != null && deviceRecord.getDevState() == 2){
                                mCurDevUid = deviceRecord.getUid();
                                mCurDevName = deviceRecord.getDevName();
                                long handle = CloudEyeAPP.getUserId(mCurDevUid);
                                mCurHandle = handle;
                                if(handle != 0){
                                    if(deviceRecord.getChanNum() == 1){
                                        CloudEyeAPP.mSplitScreenNum = 1;
                                    }else{
                                        CloudEyeAPP.mSplitScreenNum = 2;
                                    }

                                    if(mCurVideoPlayUtil != null){
                                        playNo = mCurVideoPlayUtil.getPlayNo();
                                    }
                                    // showScreenV2 lays out the new grid and moves focus to window
                                    // 0 before the windows are given channels.
                                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, playNo + 1, 1);
                                    CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                                    for(int i = 0; i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; i++){
                                        if(i < deviceRecord.getChanNum()){
                                            mVideoPlayUtils[i].setStreamType(2);
                                            mVideoPlayUtils[i].setChannel(i + 1);
                                            mVideoPlayUtils[i].setPlayAudio(false);
                                            mVideoPlayUtils[i].setTalk(false);

                                            mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                                            mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                                        }
                                    }

                                    mDevCaptionTextView.setText(mCurDevName);
                                    mChannelGridView.setVisibility(View.VISIBLE);
                                    getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                                    initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);
                                    for(int i = 0; i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum); i++){
                                        if(i < deviceRecord.getChanNum()){

                                            if(!startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)){
                                                startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);

                                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                            }
                                        }
                                    }
                                }

                                CloudEyeAPP.mUid4Preview = "";
                                CloudEyeAPP.mLogin2Preview = false;
                            }

                            return;
                        }

                        // Pre-open case: rebuilds the selection from the windows' saved channels
                        // and reopens them once the saved device shows state 2. The flag is set
                        // true only when a handle is available, so CheckRequestThread's 60 s limit
                        // still applies otherwise.
                        if((CloudEyeAPP.mPreOpenChannel != null) && !TextUtils.isEmpty(CloudEyeAPP.mPreOpenChannel.getUid())
                                && !CloudEyeAPP.mPreOpenChannelFlag){

                            mChooseChannelList.clear();

                            for(int i = 0; i < arrayList.size(); i++){
                                DeviceRecord dp = arrayList.get(i);
                                if(dp.getUid().equals(CloudEyeAPP.mPreOpenChannel.getUid())){
                                    if(dp.getDevState() == 2){
                                        for(int j = 0; j < mVideoPlayUtils.length; j++){
                                            if((mVideoPlayUtils[j].getChannel() != 65535)
                                                    && (mVideoPlayUtils[j].getStreamType() != 0)){

                                                mChooseChannelList.add(mVideoPlayUtils[j].getChannel());
                                            }
                                        }

                                        mCurDevUid = arrayList.get(i).getUid();
                                        mCurDevName = arrayList.get(i).getDevName();

										
                                        mDevCaptionTextView.setText(mCurDevName);
                                        mChannelGridView.setVisibility(View.VISIBLE);
                                        initChannelView4Portrait(arrayList.get(i).getChanNum(), mCurDevUid);

                                        stopReconnectThread();
                                        startReconnectThread();


                                        long handle = CloudEyeAPP.getUserId(mCurDevUid);
                                        mCurHandle = handle;
                                        if(handle != 0){
                                            CloudEyeAPP.mPreOpenChannelFlag = true;
                                            CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                                            for(int j = 0; j < mVideoPlayUtils.length; j++) {
                                                if ((mVideoPlayUtils[j].getChannel() != 65535)
                                                        && (mVideoPlayUtils[j].getStreamType() != 0)) {

                                                    if(mVideoPlayUtils[j].getVisibility() == View.VISIBLE) {
                                                        mVideoPlayUtils[j].setVisibility(View.INVISIBLE);
                                                        mVideoPlayUtils[j].setVisibility(View.VISIBLE);
                                                    }

                                                    mVideoPlayUtils[j].setEnableProgressBarFlag(true);
                                                    mVideoPlayUtils[j].setDisableProgressBarFlag(false);
                                                    mVideoPlayUtils[j].setFirstReceiveStreamFlag(false);
                                                }
                                            }

                                            for(int j = 0; j < mVideoPlayUtils.length; j++) {
                                                if ((mVideoPlayUtils[j].getChannel() != 65535)
                                                        && (mVideoPlayUtils[j].getStreamType() != 0)) {

                                                    if(!startRealPlay(handle, mVideoPlayUtils[j].getChannel(), mVideoPlayUtils[j].getStreamType(), 1, mVideoPlayUtils[j].getPlayAudio(), mCurDevUid)){
                                                        startRealPlay(handle, mVideoPlayUtils[j].getChannel(), mVideoPlayUtils[j].getStreamType(), 1, mVideoPlayUtils[j].getPlayAudio(), mCurDevUid);

                                                        mVideoPlayUtils[j].setEnableProgressBarFlag(false);
                                                        mVideoPlayUtils[j].setDisableProgressBarFlag(true);
                                                        mVideoPlayUtils[j].setFirstReceiveStreamFlag(true);
                                                    }

                                                    LogUtils.i("Portrait->startRealPlay[" + mCurDevUid + ":" + mVideoPlayUtils[j].getChannel() + ":" +
                                                            mVideoPlayUtils[j].getStreamType() + ":" + mVideoPlayUtils[j].getPlayAudio() + "]");
                                                }
                                            }
                                        }

                                        break;
                                    }
                                }
                            }

                            return;
                        }

                        // A device counts as on screen only when some window has a channel; the
                        // name and grid are then refreshed for the orientation in use, without
                        // touching the streams.
                        boolean isContainDev = false;
                        if(!TextUtils.isEmpty(mCurDevUid)){
                            for(int i = 0; i < mVideoPlayUtils.length; i++){
                                if((mVideoPlayUtils[i].getChannel() != 65535) &&
                                        (mVideoPlayUtils[i].getStreamType() != 0)){
                                    isContainDev = true;
                                    break;
                                }
                            }

                            if(isContainDev){
                                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
                                if(deviceRecord != null && deviceRecord.getDevState() == 2){
                                    mCurDevUid = deviceRecord.getUid();
                                    mCurDevName = deviceRecord.getDevName();

                                    int orientation = MainActivity.this.getResources().getConfiguration().orientation;
                                    switch (orientation){
                                        case Configuration.ORIENTATION_PORTRAIT :
                                            LogUtils.i("Portrait");

                                            mDevCaptionTextView.setText(mCurDevName);
                                            mChannelGridView.setVisibility(View.VISIBLE);
                                            initChannelView4Portrait(deviceRecord.getChanNum(), mCurDevUid);
                                            break;
                                        case Configuration.ORIENTATION_LANDSCAPE :
                                            LogUtils.i("Landscape");

                                            mDevName4LandscapeTextView.setText(mCurDevName);
                                            mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                            initChannelView4Landscape(deviceRecord.getChanNum(), mCurDevUid);
                                            break;
                                    }
                                }
                            }else{
                                int orientation = MainActivity.this.getResources().getConfiguration().orientation;
                                switch (orientation){
                                    case Configuration.ORIENTATION_PORTRAIT :
                                        LogUtils.i("Portrait");
                                        if(TextUtils.isEmpty(mDevCaptionTextView.getText().toString()) &&
                                                ((arrayList != null) && (arrayList.size() > 0))){

                                            for(int i = 0; i < arrayList.size(); i++){
                                                if(arrayList.get(i).getDevState() == 2){
                                                    mCurDevUid = arrayList.get(i).getUid();
                                                    mCurDevName = arrayList.get(i).getDevName();


                                                    mDevCaptionTextView.setText(mCurDevName);
                                                    mChannelGridView.setVisibility(View.VISIBLE);
                                                    initChannelView4Portrait(arrayList.get(i).getChanNum(), mCurDevUid);


                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case Configuration.ORIENTATION_LANDSCAPE :
                                        LogUtils.i("Landscape");
                                        if((arrayList != null) && (arrayList.size() > 0)){
                                            for(int i = 0; i < arrayList.size(); i++){
                                                if(arrayList.get(i).getDevState() == 2){
                                                    mCurDevUid = arrayList.get(i).getUid();
                                                    mCurDevName = arrayList.get(i).getDevName();


                                                    mDevName4LandscapeTextView.setText(mCurDevName);
                                                    mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                                    initChannelView4Landscape(arrayList.get(i).getChanNum(), mCurDevUid);


                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                }
                            }
                        }else{
                            int orientation = MainActivity.this.getResources().getConfiguration().orientation;
                            switch (orientation){
                                case Configuration.ORIENTATION_PORTRAIT :
                                    LogUtils.i("Portrait");
                                    if(TextUtils.isEmpty(mDevCaptionTextView.getText().toString()) &&
                                            ((arrayList != null) && (arrayList.size() > 0))){

                                        for(int i = 0; i < arrayList.size(); i++){
                                            if(arrayList.get(i).getDevState() == 2){
                                                mCurDevUid = arrayList.get(i).getUid();
                                                mCurDevName = arrayList.get(i).getDevName();


                                                mDevCaptionTextView.setText(mCurDevName);
                                                mChannelGridView.setVisibility(View.VISIBLE);
                                                initChannelView4Portrait(arrayList.get(i).getChanNum(), mCurDevUid);


                                                break;
                                            }
                                        }
                                    }
                                    break;
                                case Configuration.ORIENTATION_LANDSCAPE :
                                    LogUtils.i("Landscape");
                                    if((arrayList != null) && (arrayList.size() > 0)){
                                        for(int i = 0; i < arrayList.size(); i++){
                                            if(arrayList.get(i).getDevState() == 2){
                                                mCurDevUid = arrayList.get(i).getUid();
                                                mCurDevName = arrayList.get(i).getDevName();


                                                mDevName4LandscapeTextView.setText(mCurDevName);
                                                mChannel4LandscapeGridView.setVisibility(View.VISIBLE);
                                                initChannelView4Landscape(arrayList.get(i).getChanNum(), mCurDevUid);


                                                break;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }

                        break;
                }
            }
        }
    }

    /**
     * Maps message codes to UI work: 16 to 21 are popup choices (stream type, screen count,
     * device) with screen flag 1 for 16 to 18 and 2 for 19 to 21, 791 sets the preset number, 787
     * and 789 are record toasts, 800 opens the colour popup, 801 sends the colour values, 802
     * confirms them, 864 ends a stalled pre-open restore, 29 updates AboutActivity's progress
     * notification and 30 hides the float menu. Once the weak reference is cleared, messages go to
     * the default handler.
     */
    private class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivity;

        MainActivityHandler(MainActivity activity) {
            this.mainActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mainActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 30:
                    onHide4FloatMenu();
                    break;

                case 17:
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 1);
                    break;

                case 18:
                    onSwitchDev(bundle.getString("DevUid"), 1);
                    break;

                case 16:
                    onSwitchStreamType(bundle.getString("StreamType"), 1);
                    break;

                case 791:
                    mPresetTextView.setText(bundle.getString("SwitchPreset"));
                    break;

                case 787:
                    AppUtil.showToast(getString(R.string.start_record_succ));
                    break;

                case 789:
                    AppUtil.showToast(getString(R.string.stop_record_succ));
                    break;

                case 21:
                    onSwitchDev(bundle.getString("DevUid"), 2);
                    break;

                case 20:
                    onSwitchSrceen(bundle.getInt("ScreenNum"), 2);
                    break;

                case 19:
                    onSwitchStreamType(bundle.getString("StreamType"), 2);
                    break;

                case 29:
                    // The notification only moves forward, but the last value is stored either
                    // way; msg.obj must hold an Integer.
                    if ((int)msg.obj > AboutActivity.mPreProgress) {
                        AboutActivity.mBuilder.setProgress(100, (int)msg.obj, false);
                        AboutActivity.mNotification = AboutActivity.mBuilder.build();
                        AboutActivity.mNotificationManager.notify(0, AboutActivity.mNotification);
                    }
                    AboutActivity.mPreProgress = (int)msg.obj;
                    break;

                case 800:
                    // msg.obj holds the decoded JSON text from onGetColorRes.
                    GetColorRes getColorRes = new Gson().fromJson(msg.obj.toString(), GetColorRes.class);
                    if (getColorRes != null && getColorRes.getBody() != null) {
                        onColorShow(getResources().getConfiguration().orientation,
                                getColorRes.getBody().getBrightness(),
                                getColorRes.getBody().getContrast(),
                                getColorRes.getBody().getSaturation(),
                                getColorRes.getBody().getHue());
                    } else {
                        AppUtil.showToast(getString(R.string.color_show_failed));
                    }
                    break;

                case 802:
                    AppUtil.showToast(getString(R.string.color_set_succeed));
                    break;

                case 801:
                    mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
                    if (mCurHandle == 0) {
                        AppUtil.showToast(activity.getString(R.string.dev_offline_try_again_later));
                        break;
                    }
                    // The command number 25 is fixed here; the four values are read from the
                    // message Bundle.
                    onSetColor(mCurHandle,
                            25,
                            mCurVideoPlayUtil.getChannel(),
                            bundle.getInt("Brightness"),
                            bundle.getInt("Contrast"),
                            bundle.getInt("Saturation"),
                            bundle.getInt("Hue"));
                    break;

                case 864:
                    CloudEyeAPP.mPreOpenChannelFlag = true;
                    mChooseChannelList.clear();
                    if (mChannelAdapter != null) {
                        mChannelAdapter.refresh(mChooseChannelList);
                    }
                    // Windows keep their stream type while their channel is set to the idle
                    // marker.
                    for (int i = 0; i < mVideoPlayUtils.length; i++) {
                        // 0xffff marks a window without a channel
                        if (mVideoPlayUtils[i].getChannel() == 0xffff ||
                                mVideoPlayUtils[i].getStreamType() == 0) {
                            continue;
                        }
                        mVideoPlayUtils[i].setChannel(0xffff);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        /**
         * Applies the stream popup's choice to the focused window. hight_stream switches a type-2
         * window to type 1 and standard_stream a type-1 window to type 2; other combinations send
         * nothing. The window's type changes as soon as the control is accepted, progress is
         * shown, and audio is reopened on the new type if the window had it on. The popup is
         * dismissed on each path.
         */
        private void onSwitchStreamType(String streamType, int orientation)
        {
            long userId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = userId;
            if (userId == 0) {
                // orientation here is the screen flag from the message code, 1 for portrait and
                // any other value landscape, not a Configuration value.
                if (orientation == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            }

            if (mCurVideoPlayUtil.getChannel() == 0xffff) {
                AppUtil.showToast(getString(R.string.invalid_channel));
                if (orientation == 1) {
                    Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
                } else {
                    Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
                }
                return;
            }

            // stream type 1 is the main stream, 2 the sub stream
            if (streamType.equals(getString(R.string.hight_stream))
                    && mCurVideoPlayUtil.getStreamType() == 2) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]");
                if (ctrlRealPlay(userId,
                        mCurVideoPlayUtil.getChannel(),
                        2, CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_SWITCHSTREAMTYPE, 1, orientation)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]succ");
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(1);
                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]start audio");
                        ctrlRealPlay(userId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(),
                                CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO,
                                0, orientation);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":1]start audio succ");
                    }
                }
            } else if (streamType.equals(getString(R.string.standard_stream))
                    && mCurVideoPlayUtil.getStreamType() == 1) {
                LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]");
                if (ctrlRealPlay(userId,
                        mCurVideoPlayUtil.getChannel(),
                        1, CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_SWITCHSTREAMTYPE, 2, orientation)) {
                    LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]succ");
                    mCurVideoPlayUtil.setEnableProgressBarFlag(true);
                    mCurVideoPlayUtil.setDisableProgressBarFlag(false);
                    mCurVideoPlayUtil.setFirstReceiveStreamFlag(false);
                    mCurVideoPlayUtil.setStreamType(2);

                    if (mCurVideoPlayUtil.getPlayAudio()) {
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]start audio");
                        ctrlRealPlay(userId,
                                mCurVideoPlayUtil.getChannel(),
                                mCurVideoPlayUtil.getStreamType(),
                                CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO,
                                0, orientation);
                        LogUtils.i("switch stream type[" + mCurVideoPlayUtil.getChannel() + ":2]start audio succ");
                    }
                }
            }

            if (orientation == 1) {
                Popup4PortraitUtil.mSwitchStreamTypeWindow.dismiss();
            } else {
                Popup4LandscapeUtil.mSwitchStreamTypeWindow.dismiss();
            }
        }

        /**
         * Applies a new split count. It needs the current device record, saves the old count, lays
         * out the new grid (focus moves to window 0) and dismisses the popup. When shrinking,
         * windows beyond the new grid are stopped and cleared; otherwise each idle cell inside the
         * grid gets the next unused channel after the lowest selected one and starts as type 2.
         */
        private void onSwitchSrceen(int splitScreenNum, int screenChange)
        {
            // 根据设备Uid，获取设备相关记录
            DeviceRecord record = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
            if (record == null)
                return;

            mCounter4DoubleClick = 0; // 双击防抖动
            CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
            CloudEyeAPP.mSplitScreenNum = splitScreenNum;
            mSettingLinearLayout.setVisibility(View.GONE); // 横屏隐藏悬浮菜单栏

            int selIndex = 0;
            if (mCurVideoPlayUtil != null)
                selIndex = mCurVideoPlayUtil.getPlayNo();

            if (CloudEyeAPP.mSplitScreenNum == 1)
            {
                // Counter 1 makes the next double click restore mPreSplitScreenNum instead of
                // zooming.
                mCounter4DoubleClick = 1;
            }

            showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, selIndex + 1, screenChange);
            if (screenChange == 1)
                Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
            else
                Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();

            if (TextUtils.isEmpty(mCurDevUid))
                return;

            long userId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = userId;
            if (userId == 0) // 未获取到用户句柄
                return;

            // 设置视频流数据回调
            CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, userId);

            // Shrinking from 3 by 3 to 2 by 2 checks windows 4 to 15 and stops the ones that are
            // playing.
            if (CloudEyeAPP.mPreSplitScreenNum > splitScreenNum)
            {
                for (int i = splitScreenNum * splitScreenNum; i < mVideoPlayUtils.length; i++)
                {
                    if (mVideoPlayUtils[i].getChannel() == 0xFFFF || mVideoPlayUtils[i].getStreamType() == 0)
                        continue;

                    if (userId != 0)
                    {
                        stopRealPlay(userId, mVideoPlayUtils[i].getChannel(),
                                mVideoPlayUtils[i].getStreamType());
                    }

                    mVideoPlayUtils[i].setChannel(0xFFFF);
                    mVideoPlayUtils[i].setStreamType(0);
                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                }
            }
            else
            {
                int lastChannel = 0;
                // 取得所选择中的最小通道号
                if (mChooseChannelList.size() == 0)
                    mChooseChannelList.add(0);
                // lastChannel starts at the minimum of the selection. An empty list is seeded
                // with 0 first so Collections.min does not throw, which makes the probe below
                // start at channel 1.
                lastChannel = Collections.min(mChooseChannelList);
                // With 8 channels, selection [2, 5] and a 2 by 2 grid whose windows 2 and 3 are
                // idle: lastChannel is 2, window 2 probes 3 and gets it, then window 3 probes 4
                // and gets it. The probe wraps past chanNum back to 1 and skips channels already
                // selected.
                for (int index = 0; index < (splitScreenNum * splitScreenNum); index++)
                {
                    if (mVideoPlayUtils[index].getChannel() != 0xFFFF)
                        continue;

                    int channel = lastChannel + 1;
                    int chIndex = 0;
                    for (int i = 0; i < mChooseChannelList.size(); i++)
                    {
                        if (mChooseChannelList.get(i) > 0)
                            chIndex++;
                    }
                    // chIndex counts selected channels above 0, so the seed 0 is not counted; once
                    // every device channel is selected the cell stays idle.
                    if (chIndex >= record.getChanNum())
                    {
                        channel = 0xFFFF;
                    }
                    else
                    {
                        // With 4 channels and lastChannel 4, channel starts at 5 and (5-1)%4+1
                        // gives 1.
                        for (channel = (channel - 1) % record.getChanNum() + 1; mChooseChannelList.contains(channel); channel = channel % record.getChanNum() + 1)
                        {
                        }
                        lastChannel = channel;
                        mChooseChannelList.add(channel);
                    }

                    if (channel != 0xFFFF)
                    {
                        mVideoPlayUtils[index].setChannel(channel);
                        mVideoPlayUtils[index].setStreamType(2);
                        if (!startRealPlay(userId, mVideoPlayUtils[index].getChannel(), 2, 1,
                                false, mCurDevUid))
                        {
                            // 第一次播放直播失败后,第二次播放
                            startRealPlay(userId, mVideoPlayUtils[index].getChannel(), 2, 1,
                                    false, mCurDevUid);

                            mVideoPlayUtils[index].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[index].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[index].setFirstReceiveStreamFlag(true);
                        }
                    }
                }
            }

            if (mChannelAdapter != null)
            {
                mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));
            }
        }

        /**
         * Handles a device picked in the popup. Picking the current device rebuilds its grid when
         * it has state 2; otherwise all windows are cleared locally and the first device with
         * state 2 is shown without playing. Picking another device stops each stream and talk of
         * the current one, clears all windows and, when the new record has state 2, lays out one
         * screen for a one-channel device or 2 by 2 otherwise and opens channels 1 upward as type
         * 2.
         */
        private void onSwitchDev(String devUid, int screenChange)
        {
            if (mCurDevUid.equals(devUid))
            {
                DeviceRecord record = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(devUid);
                if (record != null && record.getDevState() == 2)
                {
                    mCounter4DoubleClick = 0; // 双击防抖动
                    mCurDevUid = record.getUid();
                    mCurDevName = record.getDevName();
                    if (screenChange == 1)
                    { // 竖屏时
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.VISIBLE);

                        initChannelView4Portrait(record.getChanNum(), mCurDevUid);
                        Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                    }
                    else
                    { // 横屏时
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                        initChannelView4Landscape(record.getChanNum(), mCurDevUid);
                        Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                    }

                    return;
                }

                for (int index = 0; index < mVideoPlayUtils.length; index++)
                {
                    // 重置所有播放窗口的状态
                    mVideoPlayUtils[index].setStreamType(0);
                    mVideoPlayUtils[index].setChannel(0xFFFF);
                    mVideoPlayUtils[index].setPlayAudio(false);
                    mVideoPlayUtils[index].setTalk(false);

                    if (mVideoPlayUtils[index].isRecord())
                    {
                        mVideoPlayUtils[index].setRecord(false, "", 0);

                        mVideoPlayUtils[index].setShowRecordBitMapFlag(false);
                        mVideoPlayUtils[index].setHideRecordBitMapFlag(true);
                    }

                    // 界面播放窗口刷新
                    if (mVideoPlayUtils[index].getVisibility() == View.VISIBLE)
                    {
                        mVideoPlayUtils[index].setVisibility(View.INVISIBLE);
                        mVideoPlayUtils[index].setVisibility(View.VISIBLE);
                    }

                    mVideoPlayUtils[index].setEnableProgressBarFlag(false);
                    mVideoPlayUtils[index].setDisableProgressBarFlag(true);
                    mVideoPlayUtils[index].setFirstReceiveStreamFlag(true);
                }

                mCounter4DoubleClick = 0; // 双击防抖动
                mCurDevUid = "";
                mCurDevName = "";
                CloudEyeAPP.mDevLastUid = "";

                // 所选择中的所有通道
                mChooseChannelList.clear();

                if (screenChange == 1)
                { // 竖屏时
                    mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound); // 设置声音图标为彩色
                    mTalkImageView.setBackgroundResource(R.mipmap.talkwhite); // 设置对讲图标为白色

                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.INVISIBLE);
                }
                else
                { // 横屏时
                    mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound); // 设置声音图标为彩色
                    mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite); // 设置对讲图标为白色

                    mDevName4LandscapeTextView.setText(mCurDevName);
                    mChannel4LandscapeGridView.setVisibility(View.INVISIBLE);
                }

                ArrayList<DeviceRecord> cacheRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if (cacheRecords == null || cacheRecords.size() <= 0)
                    return;

                for (int index = 0; index < cacheRecords.size(); index++)
                {
                    if (cacheRecords.get(index).getDevState() == 2)
                    { // 登录成功
                        mCurDevUid = cacheRecords.get(index).getUid();
                        mCurDevName = cacheRecords.get(index).getDevName();
                        if (screenChange == 1)
                        { // 竖屏时
                            mDevCaptionTextView.setText(mCurDevName);
                            mChannelGridView.setVisibility(View.VISIBLE);

                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                            initChannelView4Portrait(cacheRecords.get(index).getChanNum(), mCurDevUid);
                            Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                        }
                        else
                        { // 横屏时
                            mDevName4LandscapeTextView.setText(mCurDevName);
                            mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                            getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                            initChannelView4Landscape(cacheRecords.get(index).getChanNum(), mCurDevUid);
                            Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                        }
                        break;
                    }
                }

                return;
            }

            // The pre-open layout is marked consumed so no show*View method restores it over the
            // new device.
            CloudEyeAPP.mPreOpenChannelFlag = true;
            mChooseChannelList.clear();
            // The old device's handle is looked up before mCurDevUid is cleared, since the stops
            // below need it.
            long userId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = userId;
            for (int index = 0; index < mVideoPlayUtils.length; index++)
            {
                // 停止正在播放中的所有窗口并重置状态(先停视频直播,再停视频对讲)
                if (mVideoPlayUtils[index].getChannel() != 0xFFFF && mVideoPlayUtils[index].getStreamType() != 0)
                {
                    if (userId != 0)
                    {
                        stopRealPlay(userId, mVideoPlayUtils[index].getChannel(),
                                mVideoPlayUtils[index].getStreamType());
                        if (mVideoPlayUtils[index].getTalk())
                        {
                            stopTalk(userId, mVideoPlayUtils[index].getChannel());
                        }
                    }
                }

                mVideoPlayUtils[index].setStreamType(0);
                mVideoPlayUtils[index].setChannel(0xFFFF);
                mVideoPlayUtils[index].setPlayAudio(false);
                mVideoPlayUtils[index].setTalk(false);

                if (mVideoPlayUtils[index].isRecord())
                {
                    mVideoPlayUtils[index].setRecord(false, "", 0);

                    mVideoPlayUtils[index].setShowRecordBitMapFlag(false);
                    mVideoPlayUtils[index].setHideRecordBitMapFlag(true);
                }

                // 界面播放窗口刷新
                if (mVideoPlayUtils[index].getVisibility() == View.VISIBLE)
                {
                    mVideoPlayUtils[index].setVisibility(View.INVISIBLE);
                    mVideoPlayUtils[index].setVisibility(View.VISIBLE);
                }

                mVideoPlayUtils[index].setEnableProgressBarFlag(false);
                mVideoPlayUtils[index].setDisableProgressBarFlag(true);
                mVideoPlayUtils[index].setFirstReceiveStreamFlag(true);
            }

            if (screenChange == 1)
            { // 竖屏时
                mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound); // 设置声音图标为彩色
                mTalkImageView.setBackgroundResource(R.mipmap.talkwhite); // 设置对讲图标为白色
            }
            else
            { // 横屏时
                mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound); // 设置声音图标为彩色
                mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite); // 设置对讲图标为白色
            }

            mCounter4DoubleClick = 0; // 双击防抖动
            mCurDevUid = "";
            mCurDevName = "";
            CloudEyeAPP.mDevLastUid = "";

            if (screenChange == 1)
            { // 竖屏时
                mDevCaptionTextView.setText(mCurDevName);
                mChannelGridView.setVisibility(View.INVISIBLE);
            }
            else
            { // 横屏时
                mDevName4LandscapeTextView.setText(mCurDevName);
                mChannel4LandscapeGridView.setVisibility(View.INVISIBLE);
            }

            DeviceRecord record = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(devUid);
            if (record != null)
            {
                if (record.getDevState() == 2)
                {
                    if (record.getChanNum() == 1)
                    {
                        CloudEyeAPP.mSplitScreenNum = 1;
                    }
                    else
                    {
                        CloudEyeAPP.mSplitScreenNum = 2;
                    }

                    int selIndex = 0;
                    if (mCurVideoPlayUtil != null)
                        selIndex = mCurVideoPlayUtil.getPlayNo();

                    // showScreenV2 runs before the new uid is set and moves focus to window 0,
                    // which then receives channel 1.
                    showScreenV2(
                            CloudEyeAPP.mSplitScreenNum,
                            CloudEyeAPP.mSplitScreenNum,
                            selIndex + 1, screenChange);
                    mCurDevUid = record.getUid();
                    mCurDevName = record.getDevName();
                    long handle = CloudEyeAPP.getUserId(mCurDevUid);
                    mCurHandle = handle;
                    CloudEyeAPP.mDevCurUid = mCurDevUid;

                    // 设置视频流回调
                    CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                    for (int i = 0; i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; i++)
                    {
                        if (i >= record.getChanNum())
                            break;

                        mVideoPlayUtils[i].setStreamType(2);
                        mVideoPlayUtils[i].setChannel(i + 1);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                    }

                    // The portrait caption and grid are updated here in either orientation; the
                    // branch below then sets up the views for the screen flag.
                    mDevCaptionTextView.setText(mCurDevName);
                    mChannelGridView.setVisibility(View.VISIBLE);

                    getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                    for (int i = 0; i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; i++)
                    {
                        if (i >= record.getChanNum())
                            break;

                        if (mVideoPlayUtils[i].getChannel() == 0xFFFF || mVideoPlayUtils[i].getStreamType() == 0)
                            continue;

                        if (!startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i]
                                .getStreamType(), 1,
                                mVideoPlayUtils[i].getPlayAudio(), mCurDevUid))
                        {
                            // 第一次播放直播失败后,第二次播放
                            startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i]
                                    .getStreamType(), 1,
                                    mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);

                            mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                            mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                            mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                        }
                    }

                    if (screenChange == 1)
                    { // 竖屏时
                        mDevCaptionTextView.setText(mCurDevName);
                        mChannelGridView.setVisibility(View.VISIBLE);

                        getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                        initChannelView4Portrait(record.getChanNum(), mCurDevUid);
                        Popup4PortraitUtil.mSwitchDevWindow.dismiss();
                    }
                    else
                    { // 横屏时
                        mDevName4LandscapeTextView.setText(mCurDevName);
                        mChannel4LandscapeGridView.setVisibility(View.VISIBLE);

                        getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum);
                        initChannelView4Landscape(record.getChanNum(), mCurDevUid);
                        Popup4LandscapeUtil.mSwitchDevWindow.dismiss();
                    }
                }
            }
        }

        /**
         * Message 30 hides the float control showFloatMenu4Portrait uses for the current split:
         * the settings bar for one screen, the rotate button otherwise.
         */
        private void onHide4FloatMenu()
        {
            // 隐藏悬浮菜单
            if (CloudEyeAPP.mSplitScreenNum == 1)
                mSettingLinearLayout.setVisibility(View.GONE);
            else
                mMultiScreen2LandImageView.setVisibility(View.GONE);
        }
    }
}
