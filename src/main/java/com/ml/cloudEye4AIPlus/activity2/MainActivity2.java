package com.ml.cloudEye4AIPlus.activity2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivityRunnableThead;
import com.ml.cloudEye4AIPlus.LoginActivity;
import com.ml.cloudEye4AIPlus.MainActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity.AboutActivity;
import com.ml.cloudEye4AIPlus.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlus.activity.FaceCompareActivity2;
import com.ml.cloudEye4AIPlus.activity.FaceDetectionActivity;
import com.ml.cloudEye4AIPlus.activity.ReplayActivity;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.application.ThreadPoolManager;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.fragment.MainContentFragment;
import com.ml.cloudEye4AIPlus.fragment.TitleFragment;
import com.ml.cloudEye4AIPlus.fragment.VideoPlayFragment;
import com.ml.cloudEye4AIPlus.model.BinaryDataParamV2;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.GetColor;
import com.ml.cloudEye4AIPlus.model.GetColorRes;
import com.ml.cloudEye4AIPlus.model.PreOpenChannel;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.SetColor;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlus.smartConfig2.BinaryDataParam;
import com.ml.cloudEye4AIPlus.smartConfig2.LightParam4NVR;
import com.ml.cloudEye4AIPlus.smartConfig2.LightSupport4NVR;
import com.ml.cloudEye4AIPlus.smartconfig.LightSupport;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlus.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlus.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.MainActivity2Utils;
import com.ml.cloudEye4AIPlus.utils.NetworkUtil;
import com.ml.cloudEye4AIPlus.utils.PermissionsNewUtils;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Also registered as a LiveDataBus callback under the key "MainActivity2" in onCreate and removed
 * with the same key in onDestroy. The presenter type parameter is what creatPersenter builds, and
 * every mPersenter use below depends on it.
 */
public class MainActivity2 extends BaseFragmentActivity<MainActivityPersenter> implements LiveDataBusController.LiveDataBusCallBack {
    private static final String TAG = "MainActivity2";
    /**
     * Value passed as the flags argument of the three-argument registerReceiver overload, which
     * onResume uses only when SDK_INT is 33 or higher; older versions use the two-argument form.
     */
    private static final int RECEIVER_FLAG_NOT_EXPORTED = 0x4;

    /**
     * The title and content fragments are created in onCreate. mVideoPlayFragment is only set
     * through setVideoPlayFragment, so it can be null or detached at any time here, which is why
     * almost every use is guarded by checkFragmentIsAdd or a null check.
     */
    private TitleFragment mTitleFragment;
    private MainContentFragment mMainContentFragment;
    private VideoPlayFragment mVideoPlayFragment;

    /**
     * Created and registered in onResume only when null, then unregistered and nulled in myPause,
     * so at most one registration exists at a time.
     */
    private RefreshDevReceiver mRefreshDevReceiver;
    /**
     * A single instance, reused each time myPause submits it to the long thread pool.
     */
    ReleaseRunnable mReleaseRunnable = new ReleaseRunnable();

    /**
     * Both audio helpers are created lazily in startDecoderThread and nulled in stopDecoderThread,
     * so these getters and fields can be null between a release and the next resume.
     */
    AudioPlayUtil mAudioPlayUtil = null;
    AudioRecordUtil mAudioRecordUtil = null;

    public AudioPlayUtil getAudioPlayUtil() {
        return mAudioPlayUtil;
    }

    public AudioRecordUtil getAudioRecordUtil() {
        return mAudioRecordUtil;
    }

    /**
     * With no presenter, returns a new empty list rather than null, so callers can iterate without
     * a check.
     */
    public List<ChannelInfo> upDataNowShowVideoChannel() {
        if (mPersenter != null) {
            return mPersenter.upDataNowShowVideoChannel();
        }
        return new ArrayList<ChannelInfo>();
    }

    /**
     * Unlike the list getters, this returns null when there is no presenter, so callers must check
     * before use.
     */
    public LinkedHashMap<Integer, ChannelInfo> getChannelList() {
        if (mPersenter != null) {
            return mPersenter.getmChannelMap();
        }
        return null;
    }


    /**
     * Falls back to ONE_SCREEN when no presenter exists.
     */
    public MainActivityPersenter.SpliScreen getmNowShowVideoNumModel() {
        if (mPersenter != null) {
            return mPersenter.getmNowShowVideoNumModel();
        }
        return MainActivityPersenter.SpliScreen.ONE_SCREEN;
    }

    public void setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen model) {
        // The previous mode is read before it is overwritten, so updataNowShowVideoNumModel
        // receives both the old and the new value for the fragment message.
        MainActivityPersenter.SpliScreen preModel = mPersenter.getmNowShowVideoNumModel();

        if (mPersenter != null) {
            mPersenter.setmNowShowVideoNumModel(model);

            updataNowShowVideoNumModel(preModel, model);
        }
    }

    /**
     * Stores the mode without notifying any fragment. The device-switch paths use it because they
     * lay out the grid themselves with showScreenV2 right afterwards.
     */
    public void setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen model) {
        if (mPersenter != null) {
            mPersenter.setmNowShowVideoNumModel(model);
        }
    }

    /**
     * Does nothing unless the video fragment is added and a DeviceDB record exists for the current
     * uid. Otherwise it publishes the old and new grid sizes to CloudEyeAPP, tells the video
     * fragment with arg1 = old and arg2 = new, and asks the content fragment to redraw its channel
     * list.
     */
    private void updataNowShowVideoNumModel(MainActivityPersenter.SpliScreen preModel, MainActivityPersenter.SpliScreen curModel) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(getCurDevUid());
            if (rec == null) {
                return;
            }

            // mSplitScreenNum is used elsewhere as a row and column count: 1 goes with ONE_SCREEN
            // and 2 with FOUR_SCREEN, and the window count is its square (2 gives 4 windows).
            CloudEyeAPP.mPreSplitScreenNum = MainActivity2Utils.enumSpliScreenToRanksInt(preModel);

            CloudEyeAPP.mSplitScreenNum = MainActivity2Utils.enumSpliScreenToRanksInt(curModel);

            // These repeat the conversions above so the values can travel in the message's arg1
            // and arg2.
            int prePage = MainActivity2Utils.enumSpliScreenToRanksInt(preModel);
            int curPage = MainActivity2Utils.enumSpliScreenToRanksInt(curModel);
            mVideoPlayFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE, prePage, curPage));

            if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
            }

            upDataNowShowVideoChannel();  //这一步在最后，因为有的时候后需要上面参数的配合
        }
    }

    public List<ChannelInfo> getmNowShowVideoChannel() {
        if (mPersenter != null) {
            return mPersenter.getmNowShowVideoChannel();
        }
        return new ArrayList<ChannelInfo>();
    }

    /**
     * Without a presenter, returns {-1, -1}. JumpRecordActivity reads element 0 as the selected
     * channel.
     */
    public int[] getNowSelectVideoIndex() {
        if (mPersenter != null) {
            return mPersenter.getNowSelectVideoIndex();
        }
        return new int[]{-1, -1};
    }

    public void setNowSelectVideoIndex(int[] indexs) {
        if (mPersenter != null) {
            mPersenter.setNowSelectVideoIndex(indexs);
        }
    }

    /**
     * Single-index overload. The device-switch paths pass it the selected window's channel number.
     */
    public void setNowSelectVideoIndex(int index) {
        if (mPersenter != null) {
            mPersenter.setNowSelectVideoIndex(index);
        }
    }

    /**
     * Sends the index in arg1 with NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID, the same code the grid
     * path in handleMessage forwards to the video fragment.
     */
    private void updataNowSelectVideo(int index) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID, index, 0));
        }
    }

    /**
     * Returns "" when no presenter exists. An empty name is also the marker the portrait branch of
     * RefreshDevReceiver uses to decide that no device is on screen.
     */
    public String getCurDevName() {
        if (mPersenter == null) {
            return "";
        }
        return mPersenter.getCurDevName();
    }

    public void setCurDevName(String devName) {
        if (mPersenter != null) {
            mPersenter.setCurDevName(devName);
        }
    }

    /**
     * Returns "" without a presenter. Many checks below treat an empty uid as having no device and
     * show dev_uid_cannot_null.
     */
    public String getCurDevUid() {
        if (mPersenter == null) {
            return "";
        }

        return mPersenter.getCurDevUid();
    }

    public void setCurDevUid(String devUid) {
        if (mPersenter != null) {
            mPersenter.setCurDevUid(devUid);
        }
    }

    /**
     * Returns 0 without a presenter. Callers treat a handle of 0 the same as an offline device.
     */
    public long getCurHandle() {
        if (mPersenter == null) {
            return 0;
        }
        return mPersenter.getCurHandle();
    }

    public void setCurHandle(long handle) {
        if (mPersenter != null) {
            mPersenter.setCurHandle(handle);
        }
    }

    /**
     * Supplies the presenter this activity forwards to, a new instance each time it is called.
     */
    @Override
    public MainActivityPersenter creatPersenter() {
        return new MainActivityPersenter();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is set and removed under the same key in onDestroy, so
        // callbacks can reach this instance for its whole lifetime.
        LiveDataBusController.getInstance().addRegister("MainActivity2", this, null);

        setContentView(R.layout.activity_main2);
        Intent it = getIntent();
        // Intent extras choose where onResume starts playback. FromNotice brings DevUid and
        // ChanNo, and FromDevManager brings DevUid. ReleaseRunnable clears them after a pause so
        // they apply only once.
        Bundle bundle = null;
        if (it != null) {
            bundle = it.getExtras();
        }
        if (bundle != null) {
            mFromAlarmModel = bundle.getBoolean("FromNotice");
            mFromDeviceManagerModel = bundle.getBoolean("FromDevManager");
            // The channel is read only in alarm mode, so mChanNo4FromAlarmModel keeps its 0xFFFF
            // default otherwise.
            if (mFromAlarmModel) {
                mUid4FromAlarmModel = bundle.getString("DevUid");
                mChanNo4FromAlarmModel = bundle.getInt("ChanNo");
            }

            if (mFromDeviceManagerModel) {
                mUid4FromDeviceManagerModel = bundle.getString("DevUid");
            }
        }


        // The SDK exception callback is set for each new activity, so it always reaches the
        // current instance.
        CloudEyeAPP.mCallExceptionCallBack = true;
        CloudEyeAPI.SetExceptionHandleCallBack(this);

        // Only the title fragment is added to R.id.main_content. The content fragment is handed to
        // it through setContentFragment, so its isAdded state depends on the title fragment.
        mTitleFragment = new TitleFragment();
        mMainContentFragment = new MainContentFragment();
        mTitleFragment.setInitTitle(R.mipmap.qrcode_themecolor, getResources().getString(R.string.live_describe), getResources().getString(R.string.ptz_preset_set));
        mTitleFragment.setContentFragment(mMainContentFragment, "MainContentFragment");
        addFragment(mTitleFragment, R.id.main_content, "TitleFragment");


        // Lets the first onResume after creation apply the landscape layout once, because
        // onConfigurationChanged is not called for the orientation an activity starts in.
        isOnCreate = true;

        // mDownDeviceFlag is a static on CloudEyeAPP, so the device list is downloaded at most
        // once per process, however many times this activity is recreated.
        if (!CloudEyeAPP.mDownDeviceFlag) {
            CloudEyeAPP.mDownDeviceFlag = true;
            CloudEyeAPP.downDeviceList();
        }
    }

    /**
     * Can return null. Callers such as releaseResource and exitDialog2 post on it directly, while
     * onResume falls back to a new Handler.
     */
    public Handler getMainActivityHandler() {
        if (mPersenter == null) {
            return null;
        }
        return mPersenter.getMainActivityHandler();
    }

    /**
     * Set by the first onResume and cleared by myPause. A repeated onResume with no myPause in
     * between returns early. ReleaseRunnable also reads it to skip the teardown when the screen
     * has already resumed again.
     */
    boolean mResumeFlag = false;
    /**
     * Busy flag for the light feature. It is set when a light get or set request is sent, and
     * cleared on send failure, by the reply handlers, by codes 1283 to 1285, and by onResume and
     * myPause. Cases 38 and 1282 refuse new work with a "please wait" toast while it is true.
     */
    boolean mCanDoFlag = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the resume guard, so even an early-returning onResume drops a busy state
        // left over from before the pause.
        mCanDoFlag = false;
        if (mResumeFlag) {
            return;
        }

        mResumeFlag = true;
        LogUtils.e("==onResume====");
        // checkFragmentIsNoNull only requires the fragment to exist, not to be added, unlike most
        // checks in this class.
        if (FragmentCheckUtil.checkFragmentIsNoNull(mMainContentFragment)) {
            mMainContentFragment.resetButton();
        }

        if (mRefreshDevReceiver == null) {
            mRefreshDevReceiver = new RefreshDevReceiver();
            // The five actions are handled by RefreshDevReceiver. ACTION_CLOSE_SYSTEM_DIALOGS lets
            // the home and recent-apps keys trigger myPause.
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_update_device");
            filter.addAction("notify_pre_device");
            filter.addAction("notify_next_device");
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//关闭系统视窗行为
            filter.addAction("notify_update_alarm");
            if (Build.VERSION.SDK_INT >= 33) {
                MainActivity2.this.registerReceiver(mRefreshDevReceiver, filter, RECEIVER_FLAG_NOT_EXPORTED);
            } else {
                MainActivity2.this.registerReceiver(mRefreshDevReceiver, filter);
            }
        }

        // Consumed once. Later resumes rely on onConfigurationChanged for layout changes.
        if (isOnCreate) {
            isOnCreate = false;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resetView(false);
            }
        }

        // Safe to call on every full resume. The audio helpers are created only when null, so they
        // are not duplicated.
        startDecoderThread();

        // Cleared while the screen is live. myPause sets it back to true.
        CloudEyeAPP.mShowUpdateFlag = false;

        mPersenter.onResume();

        // myPause nulls the observer, so a fresh one is created here and registered.
        // setScreenOrientation then applies the current auto-rotate setting at once, without
        // waiting for a change.
        if (mRotationObserver == null) {
            mRotationObserver = new RotationObserver(new Handler());
        }
        mRotationObserver.startObserver();

        setScreenOrientation();

        // A preview uid containing ":" sends this activity's own notify_update_device broadcast
        // 1500 ms later, which RefreshDevReceiver handles. For example, "abc:1" triggers the
        // broadcast and "abc" does not. An empty uid skips the block.
        if (!TextUtils.isEmpty(CloudEyeAPP.mUid4Preview)) {
            if (CloudEyeAPP.mUid4Preview.contains(":")) {
                // A new Handler here is bound to the main looper, because onResume runs on the
                // main thread.
                Handler handler = getMainActivityHandler() == null ? new Handler() : getMainActivityHandler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent();
                        it.setAction("notify_update_device");
                        MainActivity2.this.sendBroadcast(it);
                    }
                }, 1500);
            }
        }

        // Playback sources are tried in a fixed order: alarm entry, device-manager entry, another
        // activity, saved pre-open channels, then the default. Each returns true when it handled
        // the start, and the first true ends the chain.
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.setAllowReadSaveData(true);
            mVideoPlayFragment.startReconnectThread();
            mVideoPlayFragment.loadProgreebar();

            boolean flag =  mVideoPlayFragment.fromAlarm(mFromAlarmModel, mUid4FromAlarmModel, mChanNo4FromAlarmModel);

            if (flag == false) {
                flag = mVideoPlayFragment.fromDeviceManager(mFromDeviceManagerModel, mUid4FromDeviceManagerModel);
            }

            if (flag == false) {
                flag = mVideoPlayFragment.fromOtherActivity();
            }

            if (flag == false) {
                flag = mVideoPlayFragment.fromPreOpen();
            }

            if (flag == false) {
                mVideoPlayFragment.fromDefault();
            }
        }


        // The app-update check runs only when a handler exists, no APK download is already
        // running, and the content fragment's bottom image view is available.
        if (getMainActivityHandler() == null) {
            return;
        }

        if (AboutActivity.mDownloadAPKFlag) {
            return;
        }


        View bottom1ImageView = getBottom1ImageView();
        if (bottom1ImageView == null) {
            return;
        }

        // A network state of -1 means the network is unavailable, so only a toast is shown.
        // Otherwise the update URL comes from getAPKURIV2 or getAPKURIV1, depending on
        // AppUtil.isChina.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.getNetWorkState(MainActivity2.this) == -1) {
                    AppUtil.showToast(getString(R.string.please_check_network_isavailable));
                } else {
                    CloudEyeAPP.mShowUpdateFlag = false;
                    if (AppUtil.isChina()) {
                        AboutActivity.getAPKURIV2(MainActivity2.this, getMainActivityHandler(), bottom1ImageView, 1);
                    } else {
                        AboutActivity.getAPKURIV1(MainActivity2.this, getMainActivityHandler(), bottom1ImageView, 1);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the content fragment is not added, which stops the update check in
     * onResume.
     */
    View
    getBottom1ImageView() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
            return mMainContentFragment.getBottom1ImageView();
        }

        return null;
    }


    /**
     * Does the work of onPause. It is called directly before leaving for another screen (record,
     * face, device manager, login), from message MAIN2_ONPAUSE, and on the home or recent-apps key. It
     * clears mResumeFlag so the next onResume runs in full.
     */
    public void myPause() {
        LogUtils.e("==onPause====");
        // Clearing mResumeFlag first also matters for ReleaseRunnable, which skips the teardown if
        // onResume has set the flag again before the pool thread runs.
        mResumeFlag = false;
        mCanDoFlag = false;
        CloudEyeAPP.mShowUpdateFlag = true;
        CloudEyeAPP.mLogin2Preview = false;
        String file = "";
        // Only the name is cleared here. The uid stays, so the later getCurDevUid calls in this
        // method and in the Jump methods after myPause still see the device.
        setCurDevName("");
        mPersenter.onPause();

        // Unregistered and nulled so the next full onResume registers a new receiver.
        // Unregistering twice would throw.
        if (mRefreshDevReceiver != null) {
            MainActivity2.this.unregisterReceiver(mRefreshDevReceiver);
            mRefreshDevReceiver = null;
        }

        // Leaves the double-click single view before the windows are saved and released.
        // exitDialog and exitDialog2 follow the same order.
        if (getDoubleClickSingleView()){
            if (mVideoPlayFragment != null) {
                mVideoPlayFragment.onSignScreen();
            }
        }

        if (mVideoPlayFragment != null) {
            // The content fragment gets CLEAR_SCALE_DATA before saveRelease, while the video fragment still
            // holds its windows.
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
            mVideoPlayFragment.saveRelease();
        }

        // mPreOpenChannelFlag = true blocks the pre-open restore branch of RefreshDevReceiver,
        // which runs only while the flag is false.
        CloudEyeAPP.mDevLastUid = getCurDevUid();
        CloudEyeAPP.mPreOpenChannelFlag = true;

        // Saves the grid size, device uid and window parameters as JSON so the next session can
        // reopen the same channels. mLoginModel 1 writes preopenchannel.dat and 2 writes
        // localpreopenchannel.dat; any other value passes "" as the file name to saveFileV3.
        Gson gson = new Gson();
        PreOpenChannel preOpenChannel = new PreOpenChannel();
        preOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
        preOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
        preOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
        if (CloudEyeAPP.mLoginModel == 1) {
            file = "/preopenchannel.dat";
        } else if (CloudEyeAPP.mLoginModel == 2) {
            file = "/localpreopenchannel.dat";
        }
        AppUtil.saveFileV3(gson.toJson(preOpenChannel), file);


        CloudEyeAPP.getUserId(getCurDevUid());

        // Teardown runs on a pool thread, so this method returns without waiting for the decoder
        // and response threads to stop.
        ThreadPoolManager.getLongPool().excute(mReleaseRunnable);

        // Stopped and nulled so the next onResume registers a new observer instead of a second
        // registration of the old one.
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
            mRotationObserver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same key as the addRegister call in onCreate.
        LiveDataBusController.getInstance().removeRegister("MainActivity2", this, null);
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * In landscape, Back only requests portrait. In portrait it opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exitDialog2();
        }
    }

    /**
     * AlertDialog exit flow. Confirm repeats myPause's save sequence, releases resources, finishes
     * every activity CloudEyeAPP tracks, then this one. Cancel only dismisses.
     */
    private void exitDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setIcon(R.mipmap.ic_launcher);
        build.setTitle(getString(R.string.prompt));
        build.setMessage(getString(R.string.are_you_sure_to_exit));
        build.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Lets the content fragment react to an open drawer before the windows are
                // released.
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.checkDrawerIsOpen();
                }
                if (getDoubleClickSingleView()){
                    if (mVideoPlayFragment != null) {
                        mVideoPlayFragment.onSignScreen();
                    }
                }

                if (mVideoPlayFragment != null) {
                    mVideoPlayFragment.saveRelease();
                }

                CloudEyeAPP.mDevLastUid = getCurDevUid();
                CloudEyeAPP.mPreOpenChannelFlag = true;

                Gson gson = new Gson();
                PreOpenChannel preOpenChannel = new PreOpenChannel();
                preOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                preOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                preOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                String file = "";
                if (CloudEyeAPP.mLoginModel == 1) {
                    file = "/preopenchannel.dat";
                } else if (CloudEyeAPP.mLoginModel == 2) {
                    file = "/localpreopenchannel.dat";
                }
                AppUtil.saveFileV3(gson.toJson(preOpenChannel), file);

                // releaseResource only posts its work 100 ms later, so finishActivitys and finish
                // run first.
                releaseResource();

                CloudEyeAPP.getInstance().finishActivitys();
                MainActivity2.this.finish();
            }
        });
        build.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        build.show();
    }

    /**
     * Exit flow used by onBackPressed. Cancel only dismisses the window. Confirm saves the open
     * channels, releases resources and ends the process.
     */
    private void exitDialog2() {
        ShowLoadWindowUtil.showMsgCS(this, 0, getString(R.string.prompt), getString(R.string.string_sure_to_exit),
                true, getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowLoadWindowUtil.dismiss();
                    }
                },
                getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                            mMainContentFragment.checkDrawerIsOpen();
                        }
                        if (getDoubleClickSingleView()){
                            if (mVideoPlayFragment != null) {
                                mVideoPlayFragment.onSignScreen();
                            }
                        }

                        if (mVideoPlayFragment != null) {
                            mVideoPlayFragment.saveRelease();
                        }

                        CloudEyeAPP.mDevLastUid = getCurDevUid();
                        CloudEyeAPP.mPreOpenChannelFlag = true;

                        Gson gson = new Gson();
                        PreOpenChannel preOpenChannel = new PreOpenChannel();
                        preOpenChannel.setSplitScreenNum(CloudEyeAPP.mSplitScreenNum);
                        preOpenChannel.setUid(CloudEyeAPP.mDevLastUid);
                        preOpenChannel.setWindowParams(CloudEyeAPP.mWindowParams);
                        String file = "";
                        if (CloudEyeAPP.mLoginModel == 1) {
                            file = "/preopenchannel.dat";
                        } else if (CloudEyeAPP.mLoginModel == 2) {
                            file = "/localpreopenchannel.dat";
                        }
                        // Same file choice as in myPause: login model 1 or 2 picks the file name,
                        // and any other model passes "".
                        AppUtil.saveFileV3(gson.toJson(preOpenChannel), file);


                        releaseResource();

                        // Posted after releaseResource's runnable, with the same 100 ms delay on
                        // the same handler, so the release work is queued ahead of the process
                        // exit.
                        getMainActivityHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 100);

                        ShowLoadWindowUtil.dismiss();

                    }
                });
    }

    /**
     * Delays the full shutdown by 100 ms on the presenter's handler. It stops decoding and audio,
     * the response thread, and the login, logout and alarm-subscribe threads, then logs out all
     * devices, updates DeviceDB states, cleans file records and stops the server thread.
     */
    public void releaseResource() {
        getMainActivityHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("releaseResource begin");
                stopDecoderThread();
                // The uid is saved again at run time, since it may have changed during the 100 ms
                // delay.
                CloudEyeAPP.mDevLastUid = getCurDevUid();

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

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false after dispatching. The small numeric codes come back with request
        // replies, and the InternalMessageTypeUtil codes come from the fragments. Many cases
        // forward only when the target fragment is added, so a message for a detached fragment is
        // silently dropped.
        switch (msg.what) {
            // Real-play start and control replies carry the source opt in arg1 and the
            // RequestParam in obj.
            case 1:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.startRealPlayRes(msg.arg1, (RequestParam) msg.obj);
                }
                break;
            case 2:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.ctrlRealPlayRes(msg.arg1, (RequestParam) msg.obj);
                }
                break;
            case 16:
                onSwitchStreamType((String) msg.obj);
                break;
            case 21:
                onGetColorRes((String) msg.obj);
                break;
            case 25:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.addReconnect4RealPlayParam((Reconnect4RealPlayParam) msg.obj);
                }
                break;
            // Light-capability reply for opt 36. The path is chosen by the current device's
            // channel count: one channel uses the plain handler, more than one uses the 4NVR
            // handler. With no DeviceDB record, the reply is dropped.
            case 36: {
                DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(getCurDevUid());
                if (rec != null) {
                    if (rec.getChanNum() == 1) {
                        onGetLightRes((String) msg.obj);
                    } else {
                        onGetLightRes4NVR((String) msg.obj);
                    }
                }
                break;
            }
            // User request to open the light settings. While mCanDoFlag is set, only a "please
            // wait" toast is shown, so a second capability request cannot overlap the first.
            case 38: {
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }

                DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(getCurDevUid());
                if (rec != null) {
                    if (rec.getChanNum() == 1) {
                        sendGetLight();
                    } else {
                        sendGetLight4NVR();
                    }
                }
                break;
            }
            // Light-attribute reply for opt 39, split by channel count the same way as case 36.
            case 39: {
                DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(getCurDevUid());
                if (rec != null) {
                    if (rec.getChanNum() == 1) {
                        onGetLightRes2((String) msg.obj);
                    } else {
                        onGetLightRes24NVR((String) msg.obj);
                    }
                }
                break;
            }
            case 785:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case 786:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            // Portrait shows status text inside the content fragment through code 882; landscape
            // shows a toast instead. The same pattern is used throughout this class.
            case 787:
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.start_record_succ));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.start_record_succ));
                }
                break;
            case 789:
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.stop_record_succ));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.stop_record_succ));
                }
                break;
            // Colour values arrive in the message's Bundle under Brightness, Contrast, Saturation
            // and Hue.
            case 801:
                sendSetColor(msg.getData());
                break;
            case 802:
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.color_set_succeed));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.color_set_succeed));
                }
                break;
            // Code 882 carries a String in obj for the content fragment to display.
            case 882:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            // Light settings save. It is guarded by the same busy flag as case 38, and the payload
            // is the "light" string in the Bundle.
            case 1282: {
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    break;
                }

                DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(getCurDevUid());
                if (rec != null) {
                    if (rec.getChanNum() == 1) {
                        sendSetLight(msg.getData());
                    } else {
                        sendSetLight4NVR(msg.getData());
                    }
                }
                break;
            }
            // Codes 1283 to 1285 end a light operation. Each clears mCanDoFlag so the next request
            // is accepted, then reports success, failure or string_smartlight_light12.
            case 1283:
                mCanDoFlag = false;
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.smart_string_opt_succeed));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                }
                break;
            case 1284:
                mCanDoFlag = false;
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.smart_string_opt_failed));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                }
                break;
            case 1285:
                mCanDoFlag = false;
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.string_smartlight_light12));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.string_smartlight_light12));
                }
                break;
            case InternalMessageTypeUtil.SET_ALRAM_ONOFF:
                // arg1 is passed as the alarm Type value. setAlarmOnOff stores reply opt 44 when
                // it is 1 and 45 otherwise.
                int mStates = msg.arg1;
                setAlarmOnOff(getCurHandle(), "frmGetAlarmInfo", mStates, getCurDevUid());
                // falls through to the portrait toast below
            case 1296:
                // Only portrait shows this text; landscape shows nothing. msg.obj is cast to
                // String, and that includes SET_ALRAM_ONOFF messages that reach this code by
                // fall-through.
                if (isPortrait()) {
                    handleMessage(Message.obtain(null, 882, (String) msg.obj));
                }
                break;
            // After the video fragment changes its selection, the channel list is redrawn so the
            // highlight follows the selected window.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                        mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                }
                break;
            case InternalMessageTypeUtil.JUMP_TO_THE_SCAN_SCREEN_ACTIVITY:
                JumpScanScreen();
                break;
            case InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY:
                JumpRecordActivity();
                break;
            case InternalMessageTypeUtil.BEFORE_GROUP_VIDEO_CHANNEL:
                beforeGroupVideoChannel();
                break;
            case InternalMessageTypeUtil.AFTER_GROUP_VIDEO_CHANNEL:
                afterGroupVideoChannel();
                break;
            case InternalMessageTypeUtil.CLOSE_SELECT_VIDEO_CHANNEL:
                // The "closeall" preference picks the behaviour: "0" or an empty or missing value
                // closes all channels, and any other non-empty value closes only the selected
                // ones. For example, "1" closes the selected channels and "" closes all.
                String excute = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "closeall", "");
                if (!TextUtils.isEmpty(excute)) {
                    if (excute.equals("0")) {
                        closeAllVideoChannel();
                    } else {
                        closeSelectVideoChannel();
                    }
                } else {
                    closeAllVideoChannel();
                }
                break;
            case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                    if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                        mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                }
                break;
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.RESET_DEV_NAME:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            // Clears the presenter's channel list and redraws. It needs both the content fragment
            // added and a presenter; otherwise nothing changes.
            case InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    if (mPersenter != null) {
                        mPersenter.clearChannelInfoList();
                        mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                }
                break;
            case InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT:
                devChooseFragment(msg);
                break;
            // obj holds the target uid. Nothing happens when it equals the current uid, and
            // changeDev acts only if the uid is in CloudEyeAPP.mLoginMap.
            case InternalMessageTypeUtil.MSG_SWITCH_DEV_LAND:
                if (!((String) msg.obj).equals(getCurDevUid())) {
                    changeDev((String) msg.obj);
                }
                break;
            case InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY:
                JumpFaceScreen();
                break;
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            // arg1 carries the device's channel count for the presenter.
            case InternalMessageTypeUtil.INIT_CHANNEL_DATA:
                if (mPersenter != null) {
                    mPersenter.initChannelInfo(msg.arg1);
                }
                break;
            case InternalMessageTypeUtil.SEND_GET_COLOR:
                sendGetColor();
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.PTZ_CONTROL_SIGNALING:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SET_SOUND_TALK_ICON:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_SOUND:
                onPreviewAudio();
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_TALK:
                onTalk();
                break;
            case InternalMessageTypeUtil.CLEAR_SCALE_DATA:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM:
                if (FragmentCheckUtil.checkFragmentIsNoNull(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_SMART_RULE:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_SMART_RESULT:
                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    mVideoPlayFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.SHOW_SMART:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            // Lets a fragment trigger the same pause-and-save sequence used before leaving the
            // screen.
            case InternalMessageTypeUtil.MAIN2_ONPAUSE:
                myPause();
                break;
            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.REMOTECONTROLVIEW_CONTROL:
                if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
                    mMainContentFragment.handleMessage(msg);
                }
                break;
            case InternalMessageTypeUtil.JUMP_TO_THE_FACECOMPARE_ACTIVITY:
                JumpFaceCompare();
                break;
            default:
                break;
        }

        return false;
    }

    private void sendSetColor(Bundle bundle2) {
        // The offline check runs before the Bundle null check, so an offline device gets a message
        // even when no values came with the request. Bundle.getInt returns 0 for a missing key, so
        // absent fields are sent as 0.
        long userId1 = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId1 == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }

        if (bundle2 == null) {
            return;
        }

        // 25 becomes the header cmd of the SetColor request. The channel is taken from the current
        // window inside onSetColor.
        onSetColor(25,
                bundle2.getInt("Brightness"),
                bundle2.getInt("Contrast"),
                bundle2.getInt("Saturation"),
                bundle2.getInt("Hue"));
    }
    /**
     * Reads the current window's image colour settings. A 65535 channel returns silently, with no
     * message, unlike the other checks in this class.
     */
    private void sendGetColor() {
        long userId = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }


        VideoViewLayout layout = getCurVideoViewLayout();
        if (layout == null) {
            return;
        }

        if (layout.getChannel() == 65535) {
            return;
        }

        // The SDK's CloudSdk_Get_VideoEffect constant becomes the header cmd, and the window's
        // channel goes in the body.
        onGetColor(userId, CloudEyeAPI.CloudSdk_Get_VideoEffect, layout.getChannel());
    }

    /**
     * Sends the light settings for a single-channel device. The stored opt 37 identifies the
     * reply, and the JSON body comes from the "light" key.
     */
    private void sendSetLight(Bundle bundle2) {
        long userId1 = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId1 == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }

        if (bundle2 == null) {
            return;
        }

        onSetLight(userId1, "/boardsys/image/Attribute/all", 37, bundle2.getString("light"));
    }
    /**
     * Asks a single-channel device for its light capabilities. A current window is required, but
     * its channel is not part of this request.
     */
    private void sendGetLight() {
        long userId11 = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId11 == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }


        VideoViewLayout layout1 = getCurVideoViewLayout();
        if (layout1 == null) {
            return;
        }

        onGetLight(userId11, "/boardsys/image/Ability", 1);
    }

    /**
     * Raises mCanDoFlag before sending and lowers it if TranControlv4 returns 0. On success, the
     * sequence number is stored with opt 36, so the reply reaches case 36 no matter what the opt
     * parameter is. The get requests in this class send param opt 1 and the set requests send 0.
     */
    private boolean onGetLight(long handle, String url, int opt) {
        mCanDoFlag = true;
        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        // The URL length goes with the URL text, and binary size 0 marks a request with no body.
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(36);
            rparam.setSeqno(seqnos[0]);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }

    /**
     * Second step of the single-channel flow, called from onGetLightRes once the capabilities are
     * known. It leaves mCanDoFlag alone, which that handler has already cleared, and stores opt 39
     * so the reply reaches case 39.
     */
    private boolean onGetLight2(long handle, String url, int opt) {
        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(39);
            rparam.setSeqno(seqnos[0]);
            String seqno = String.valueOf(seqnos[0]);

            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }

    /**
     * Needs the video fragment added and a current window, but uses the window only as that guard.
     * The busy flag is raised only after the guard passes, so a failed guard leaves no stale busy
     * state.
     */
    private boolean onSetLight(long handle, String url, int opt, String lightJson) {
        VideoViewLayout videoViewLayout = null;
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            videoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
            if (videoViewLayout == null) {
                return false;
            }
        } else {
            return false;
        }

        mCanDoFlag = true;

        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(0);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinaryData(lightJson);
        // The binary size is the String's char count. It matches the UTF-8 byte count only while
        // the JSON is ASCII.
        param.setBinarySize(lightJson.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());

            mCanDoFlag = false;
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            // The caller's opt, 37 from sendSetLight, is what the stored request carries.
            rparam.setOpt(opt);
            rparam.setSeqno(seqnos[0]);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }


    private void onGetLightRes(String jsonStr) {
        // Clears the busy flag first, so the user can retry even when the reply cannot be parsed.
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl res = gson.fromJson(jsonStr, Responsev24TranControl.class);
        if (res == null) {
            return;
        }

        if (res.getParam() == null) {
            return;
        }



        String str4BinaryData = res.getParam().getBinaryData();
        int size4BinaryData = res.getParam().getDataSize();

        try {
            byte[] byte4 = str4BinaryData.getBytes("UTF-8");
            if (str4BinaryData != null) {
                // Parses only when the reported size is positive and no larger than the UTF-8 byte
                // length of the text. For example, size 80 with 100 bytes passes, while size 0, or
                // size 120 with 100 bytes, is skipped with no message.
                if ((size4BinaryData > 0) && (size4BinaryData <= byte4.length) && !TextUtils.isEmpty(str4BinaryData)) {
                    // Only the first ability entry is read. An empty ability list throws inside
                    // the try and ends in the catch, so nothing is shown.
                    LightSupport ls = gson.fromJson(str4BinaryData, LightSupport.class);
                    if (ls != null && ls.getAbilityList() != null && ls.getAbilityList().get(0) != null
                            && ls.getAbilityList().get(0).getSupportLights() != null) {
                        // A new list replaces the old one on every capability reply.
                        // onGetLightRes2 later passes it to the settings UI as "lightsupport".
                        mLightTypeLists = new ArrayList<String>();

                        for (int i = 0; i < ls.getAbilityList().get(0).getSupportLights().size(); i++) {
                            mLightTypeLists.add(ls.getAbilityList().get(0).getSupportLights().get(i));
                        }

                        long userId = CloudEyeAPP.getUserId(getCurDevUid());
                        if (userId == 0) {
                            if (isPortrait()) {
                                handleMessage(Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later)));
                            } else {
                                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            }
                            return;
                        }

                        // Continues to the attribute request. Its reply comes back as code 39 and
                        // is handled by onGetLightRes2.
                        onGetLight2(userId, "/boardsys/image/Attribute/all", 1);
                    } else if (isPortrait()) {
                        handleMessage(Message.obtain(null, 882, getString(R.string.string_smartlight_light12)));
                    } else {
                        AppUtil.showToast(getString(R.string.string_smartlight_light12));
                    }
                }
            }
            LogUtils.e("=======size4BinaryData=====" + size4BinaryData + "===sss==" + byte4.length);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * True only between onCreate and the first onResume.
     */
    boolean isOnCreate = false;
    /**
     * Null until a capability reply arrives. It is shared by the single-channel and the 4NVR
     * flows.
     */
    ArrayList<String> mLightTypeLists = null;
    /**
     * Handles the attribute reply for single-channel devices. It uses the same size check as
     * onGetLightRes, then hands the raw JSON and the stored capability list to onLightShow.
     */
    private void onGetLightRes2(String jsonStr) {
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl res = gson.fromJson(jsonStr, Responsev24TranControl.class);
        if (res == null) {
            return;
        }

        if (res.getParam() == null) {
            return;
        }

        String str4BinaryData = res.getParam().getBinaryData();
        int size4BinaryData = res.getParam().getDataSize();

        try {
            // A null binary string throws here. The catch swallows it, and the reply is dropped.
            byte[] byte4 = str4BinaryData.getBytes("UTF-8");
            if (str4BinaryData != null) {
                if ((size4BinaryData > 0) && (size4BinaryData <= byte4.length) && !TextUtils.isEmpty(str4BinaryData)) {
                    onLightShow(mLightTypeLists, str4BinaryData);
                }
            }
            LogUtils.e("=======size4BinaryData=====" + size4BinaryData + "===sss==" + byte4.length);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void onLightShow(ArrayList<String> lightTypeList, String str4BinaryData) {
        // The light settings open only when one window is on screen. mSplitScreenNum 1 passes, and
        // mSplitScreenNum 2 passes only in double-click single view; otherwise the user is asked
        // to switch to one screen.
        if ((CloudEyeAPP.mSplitScreenNum != 1) && !getDoubleClickSingleView()) {
            if (isPortrait()) {
                handleMessage(Message.obtain(null, 882, getString(R.string.please_change_to_one_screen)));
            } else {
                AppUtil.showToast(getString(R.string.please_change_to_one_screen));
            }
            return;
        }

        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            VideoViewLayout layout = mVideoPlayFragment.getCurVideoViewLayout();
            if (layout == null) {
                return;
            }

            // 65535 is the channel value that produces the invalid_channel message, and stream
            // type 0 produces invalid_streamtype. The same pair of checks guards capture, record,
            // talk and audio below.
            if (layout.getChannel() == 65535) {
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.invalid_channel));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.invalid_channel));
                }
                return;
            }

            if (layout.getStreamType() == 0) {
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.invalid_streamtype));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                }
                return;
            }

            if (TextUtils.isEmpty(getCurDevUid())) {
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.dev_uid_cannot_null));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                }
                return;
            }

            // The handle is checked again at display time, since the device can drop offline
            // between request and reply.
            long userId = CloudEyeAPP.getUserId(getCurDevUid());
            if (userId == 0) {
                if (isPortrait()) {
                    Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
                return;
            }

            // OPEN_CLOSE_LIGHT_SETTING goes to the content fragment with the attribute JSON under "light" and the
            // supported types under "lightsupport".
            Message msg = new Message();
            msg.what = InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING;
            Bundle bundle = new Bundle();
            bundle.putString("light", str4BinaryData);
            bundle.putStringArrayList("lightsupport", lightTypeList);
            msg.setData(bundle);

            handleMessage(msg);
        }
    }








    /**
     * Multi-channel counterpart of sendSetLight. It uses the frmVideoParaEx URL with the same
     * reply opt 37.
     */
    private void sendSetLight4NVR(Bundle bundle2) {
        long userId1 = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId1 == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }


        if (bundle2 == null) {
            return;
        }

        onSetLight4NVR(userId1, "frmVideoParaEx", 37, bundle2.getString("light"));
    }
    /**
     * Multi-channel capability request. Unlike the single-channel one, the current window's
     * channel goes into the request body.
     */
    private void sendGetLight4NVR() {
        long userId11 = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId11 == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }


        VideoViewLayout layout1 = getCurVideoViewLayout();
        if (layout1 == null) {
            return;
        }

        onGetLight4NVR(userId11, "frmImageCapability", layout1.getChannel());
    }

    /**
     * Same busy-flag and opt 36 handling as onGetLight, but the body is a BinaryDataParam JSON
     * with Ch set to the channel and Type 0.
     */
    private boolean onGetLight4NVR(long handle, String url, int channel) {
        mCanDoFlag = true;
        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(0);
        String string4BinaryData = gson.toJson(binaryDataParam);
        param.setBinaryData(string4BinaryData);
        // As in onSetLight, the size here is the String's char count.
        param.setBinarySize(string4BinaryData.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(36);
            rparam.setSeqno(seqnos[0]);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }

    /**
     * Multi-channel counterpart of onGetLight2. It does not touch the busy flag and stores opt 39
     * for the attribute reply.
     */
    private boolean onGetLight24NVR(long handle, String url, int channel) {
        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(1);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(0);
        String string4BinaryData = gson.toJson(binaryDataParam);
        param.setBinaryData(string4BinaryData);
        param.setBinarySize(string4BinaryData.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(39);
            rparam.setSeqno(seqnos[0]);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }

    /**
     * Rewraps the settings JSON. Only the data part of the incoming LightParam4NVR is kept, and it
     * is sent with the current window's channel and Type 1, while the get requests use Type 0.
     */
    private boolean onSetLight4NVR(long handle, String url, int opt, String param4BinaryData) {
        VideoViewLayout videoViewLayout = null;
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            videoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
            if (videoViewLayout == null) {
                return false;
            }
        } else {
            return false;
        }

        mCanDoFlag = true;

        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(0);
        param.setUrlSize(url.length());
        param.setUrlData(url);

        LightParam4NVR lightParam4NVR = gson.fromJson(param4BinaryData, LightParam4NVR.class);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(videoViewLayout.getChannel());
        binaryDataParam.setType(1);
        binaryDataParam.setData(lightParam4NVR.getData());

        String string4BinaryData = gson.toJson(binaryDataParam);
        param.setBinaryData(string4BinaryData);
        try {
            // The size here is the UTF-8 byte count, which is larger than length() for non-ASCII
            // text: "é" is 1 char but 2 bytes. If encoding fails, the size stays unset.
            param.setBinarySize(string4BinaryData.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());

            mCanDoFlag = false;
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(opt);
            rparam.setSeqno(seqnos[0]);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }

    /**
     * Reads the capability reply for multi-channel devices. Beyond the size check, the text must
     * pass AppUtil.isJSONValid. Invalid JSON, or a reply with no supportLights, shows
     * string_smartlight_light12 instead of continuing.
     */
    private void onGetLightRes4NVR(String jsonStr) {
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl res = gson.fromJson(jsonStr, Responsev24TranControl.class);
        if (res == null) {
            return;
        }

        if (res.getParam() == null) {
            return;
        }

        String str4BinaryData = res.getParam().getBinaryData();
        int size4BinaryData = res.getParam().getDataSize();

        try {
            byte[] byte4 = str4BinaryData.getBytes("UTF-8");
            LogUtils.e("====string4BinaryData===" + str4BinaryData);
            if (str4BinaryData != null) {
                if ((size4BinaryData > 0) && (size4BinaryData <= byte4.length)) {
                    if (!TextUtils.isEmpty(str4BinaryData) && AppUtil.isJSONValid(str4BinaryData)) {
                        LightSupport4NVR ls = gson.fromJson(str4BinaryData, LightSupport4NVR.class);
                        if (ls != null && ls.getData() != null && ls.getData().getSupportLights() != null) {
                            mLightTypeLists = new ArrayList<String>();

                            for (int i = 0; i < ls.getData().getSupportLights().size(); i++) {
                                mLightTypeLists.add(ls.getData().getSupportLights().get(i));
                            }

                            long userId = CloudEyeAPP.getUserId(getCurDevUid());
                            if (userId == 0) {
                                if (isPortrait()) {
                                    handleMessage(Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later)));
                                } else {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));

                                }
                                return;
                            }

                            // The attribute request goes to the channel of the window that is
                            // current when the reply arrives. A null current window throws into
                            // the catch.
                            onGetLight24NVR(userId, "frmVideoParaEx", getCurVideoViewLayout().getChannel());
                        } else if (isPortrait()) {
                            handleMessage(Message.obtain(null, 882, getString(R.string.string_smartlight_light12)));
                        } else {
                            AppUtil.showToast(getString(R.string.string_smartlight_light12));
                        }
                    } else if (isPortrait()) {
                        handleMessage(Message.obtain(null, 882, getString(R.string.string_smartlight_light12)));
                    } else {
                        AppUtil.showToast(getString(R.string.string_smartlight_light12));
                    }
                }
            }
            LogUtils.e("=======size4BinaryData=====" + size4BinaryData + "===sss==" + byte4.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the multi-channel attribute reply. Here only a positive size and non-empty text are
     * required; the size is not compared with the byte length as in the other handlers.
     */
    private void onGetLightRes24NVR(String jsonStr) {
        mCanDoFlag = false;
        Gson gson = new Gson();
        Responsev24TranControl res = gson.fromJson(jsonStr, Responsev24TranControl.class);
        if (res == null) {
            return;
        }

        if (res.getParam() == null) {
            return;
        }

        String str4BinaryData = res.getParam().getBinaryData();
        int size4BinaryData = res.getParam().getDataSize();

        try {
            byte[] byte4 = str4BinaryData.getBytes("UTF-8");
            LogUtils.e("====string4BinaryData===" + str4BinaryData);
            if (str4BinaryData != null) {
                if (size4BinaryData > 0 && !TextUtils.isEmpty(str4BinaryData)) {
                    onLightShow4NVR(mLightTypeLists, str4BinaryData);
                }
            }
            LogUtils.e("=======size4BinaryData=====" + size4BinaryData + "===sss==" + byte4.length);

        } catch (Exception e) {
            LogUtils.e("====string4BinaryData==222223333=" + e);
            e.printStackTrace();

        }
    }

    /**
     * Unlike onLightShow, this sends OPEN_CLOSE_LIGHT_SETTING without the one-screen, channel,
     * stream-type or online checks. It uses the same "light" and "lightsupport" keys.
     */
    private void onLightShow4NVR(ArrayList<String> lightTypeList, String str4BinaryData) {
        Message msg = new Message();
        msg.what = InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING;
        Bundle bundle = new Bundle();
        bundle.putString("light", str4BinaryData);
        bundle.putStringArrayList("lightsupport", lightTypeList);
        msg.setData(bundle);

        handleMessage(msg);
    }





    /**
     * The overload with no argument has an empty body. Case 16 calls the String overload.
     */
    private void onSwitchStreamType() {

    }

    /**
     * Stream type 1 is the high stream and 2 the standard stream. A switch is sent only when the
     * choice differs from what the window is playing. SHOW_CHOOES_STREAM_TYPE is sent on every exit path so the
     * content fragment can reset its control.
     */
    private void onSwitchStreamType(String streamType) {
        // With no handle, no request is sent, but the content fragment still gets
        // SHOW_CHOOES_STREAM_TYPE so its control resets.
        long userId = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId == 0) {
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
            return;
        }

        VideoViewLayout layout = getCurVideoViewLayout();
        if (layout != null) {
            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {

                if (layout.getChannel() == 65535) {
                    if (isPortrait()) {
                        Message msg2 = Message.obtain(null, 882, getString(R.string.invalid_channel));
                        handleMessage(msg2);
                    } else {
                        AppUtil.showToast(getString(R.string.invalid_channel));
                    }
                    handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
                    return;
                }

                // The label is compared with the localized resource strings, so it must be exactly
                // one of them. For example, the high-stream label while the window plays type 2
                // switches to 1. The same label while type 1 is already playing sends nothing, and
                // neither does an unknown label.
                if (streamType.equals(getString(R.string.hight_stream)) && layout.getStreamType() == 2) {
                    LogUtils.i("switch stream type[" + layout.getChannel() + ":1]");
                    // Arguments: handle, channel, current stream, command, target stream.
                    boolean flag = mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), 2, CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_SWITCHSTREAMTYPE, 1);
                    if (flag) {
                        LogUtils.i("switch stream type[" + layout.getChannel() + ":1]succ");
                        // On success, the window view is reset and the new type recorded, so later
                        // checks and controls use the new stream.
                        layout.setInitView();
                        layout.setStreamType(1);

                        // Audio is started again on the new stream when the window had it on, with
                        // the stream type already updated.
                        if (layout.getPlayAudio()) {
                            LogUtils.i("switch stream type[" + layout.getChannel() + ":1]start audio");

                            mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), layout.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO, 0);

                            LogUtils.i("switch stream type[" + layout.getChannel() + ":1]start audio succ");
                        }
                    }
                } else if (streamType.equals(getString(R.string.standard_stream)) && layout.getStreamType() == 1) {
                    LogUtils.i("switch stream type[" + layout.getChannel() + ":2]");
                    boolean flag = mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), 1, CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_SWITCHSTREAMTYPE, 2);
                    if (flag) {
                        LogUtils.i("switch stream type[" + layout.getChannel() + ":2]succ");
                        layout.setInitView();
                        layout.setStreamType(2);

                        if (layout.getPlayAudio()) {
                            LogUtils.i("switch stream type[" + layout.getChannel() + ":2]start audio");

                            mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), layout.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO, 0);

                            LogUtils.i("switch stream type[" + layout.getChannel() + ":2]start audio succ");
                        }
                    }
                }

                handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
            } else {
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
            }
        } else {
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
        }
    }

    /**
     * Switches only to devices that have an entry in CloudEyeAPP.mLoginMap; any other uid is
     * ignored.
     */
    private void changeDev(String mNewSelectedUid) {
        DeviceLoginInfo oldInfo = CloudEyeAPP.mLoginMap.get(mNewSelectedUid);
        if (oldInfo != null) {
            onSwitchDev(mNewSelectedUid);
        }
    }

    private void onSwitchDev(String devUid) {
        // The same uid means "reselect". A device in state 2 is left alone. Otherwise the windows
        // and name are cleared, and the first DeviceDB record in state 2 becomes current.
        if (getCurDevUid().equals(devUid)) {
            DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(devUid);
            if (rec != null && rec.getDevState() == 2) {
                return;
            }


            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.clearAllVideoLayout();
            }

            setCurDevUid("");
            setCurDevName("");
            CloudEyeAPP.mDevLastUid = "";

            // Channel data is cleared before the name reset and icon update, so the content
            // fragment redraws from an empty list.
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));




            int flag = -1;
            // -1 in both args turns off both the audio and the talk indicator.
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, flag, flag));

            ArrayList<DeviceRecord> deviceRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if ((deviceRecords != null) && (deviceRecords.size() > 0)) {
                for (int i = 0; i < deviceRecords.size(); i++) {
                    if (deviceRecords.get(i).getDevState() == 2) {
                        String uid = deviceRecords.get(i).getUid();
                        String uName = deviceRecords.get(i).getDevName();
                        setCurDevUid(uid);
                        setCurDevName(uName);
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, deviceRecords.get(i).getChanNum(), 0));
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                            // Sizes the new-open count to the grid: mSplitScreenNum 2 marks 2 × 2
                            // = 4 windows. The return after the first match means only one device
                            // is chosen.
                            mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                        }
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                        return;
                    }
                }
            }
        } else {
            // A different uid is a real switch. The pre-open restore is blocked, the windows,
            // icons, name and channel list are cleared, and both smart overlay preferences are
            // reset to false.
            CloudEyeAPP.mPreOpenChannelFlag = true;

            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.clearAllVideoLayout();
            }

            int flag = -1;
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, flag, flag));

            setCurDevUid("");
            setCurDevName("");
            CloudEyeAPP.mDevLastUid = "";

            handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));

            SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", false);
            SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", false);

            DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(devUid);
            if (rec == null) {
                return;
            }

            // The device is set as current only in state 2. Otherwise the screen stays cleared
            // with no device.
            if (rec.getDevState() == 2) {

                // Single-channel devices get a 1 × 1 grid and others a 2 × 2 grid. The mode is
                // stored without notification, because showScreenV2 below lays out the grid
                // directly.
                if (rec.getChanNum() == 1) {
                    CloudEyeAPP.mSplitScreenNum = 1;

                    setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);

                } else {
                    CloudEyeAPP.mSplitScreenNum = 2;

                    setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                }

                String uid = rec.getUid();
                String uName = rec.getDevName();
                setCurDevUid(uid);
                setCurDevName(uName);

                CloudEyeAPP.mDevCurUid = uid;

                handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, rec.getChanNum(), 0));
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                // Points the SDK stream callback at this activity for the new device's handle, so
                // frames reach StreamDataCallBack.
                long userId = CloudEyeAPP.getUserId(uid);
                SetStreamDataCallBack(this, userId);

                // The current window's play number plus one goes to showScreenV2. With no current
                // window that is 1.
                int curIndex = 0;
                if (getCurVideoViewLayout() != null) {
                    curIndex = getCurVideoViewLayout().getPlayNo();
                }

                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                    // Double-click single view is turned off before the grid is rebuilt, so the
                    // full n × n grid is shown.
                    mVideoPlayFragment.setDoubleClickSingleView(false);

                    mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, curIndex +1);
                    mVideoPlayFragment.initBeAboutToVideoLayoutInfo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);

                    mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);

                    VideoViewLayout layout;
                    layout = getCurVideoViewLayout();
                    if (layout != null) {
                        setNowSelectVideoIndex(layout.getChannel());
                    }
                }
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
            }
        }
    }

    /**
     * Forwards only while the content fragment is added; otherwise the message is dropped.
     */
    private void devChooseFragment(Message msg) {
        if (!FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
            return;
        }
        mMainContentFragment.handleMessage(msg);
    }

    /**
     * Reads the colour reply. The binary data is Base64, and only its first dataSize chars are
     * decoded. For example, dataSize 0, or dataSize 40 with 32 chars, drops the reply silently.
     */
    private void onGetColorRes(String jsonStr) {
        Gson gson = new Gson();
        Responsev24TranControl res = gson.fromJson(jsonStr, Responsev24TranControl.class);
        if (res == null) {
            return;
        }

        if (res.getParam() == null) {
            return;
        }

        String binaryData = res.getParam().getBinaryData();
        int dataSize = res.getParam().getDataSize();

        if (binaryData == null) {
            return;
        }

        if ((dataSize <= 0) || (dataSize > binaryData.length())) {
            return;
        }


        String str4BinaryData = AppUtil.Base64Decode(binaryData.substring(0, dataSize));
        LogUtils.e(AppUtil.getTopStackInfo() + "==sss222==" +str4BinaryData);

        // A reply with no body counts as a failure. Portrait shows color_show_failed and closes
        // the colour dialog, while landscape shows only a toast.
        GetColorRes colorRes = new Gson().fromJson(str4BinaryData, GetColorRes.class);
        if (colorRes == null || colorRes.getBody() ==  null) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.color_show_failed));
                handleMessage(msg2);
                closeDialog();
            } else {
                AppUtil.showToast(getString(R.string.color_show_failed));
            }
            return;
        }

        onColorShow(colorRes);
    }

    /**
     * Checks the window, channel, stream type, uid and online state again before opening the
     * colour settings. In portrait, each failure also closes the colour dialog before showing its
     * message.
     */
    private void onColorShow(GetColorRes res) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            VideoViewLayout layout = mVideoPlayFragment.getCurVideoViewLayout();
            if (layout == null) {
                return;
            }

            if (layout.getChannel() == 65535) {
                if (isPortrait()) {
                    closeDialog();
                    Message msg2 = Message.obtain(null, 882, getString(R.string.invalid_channel));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.invalid_channel));
                }
                return;
            }

            if (layout.getStreamType() == 0) {
                if (isPortrait()) {
                    closeDialog();
                    Message msg2 = Message.obtain(null, 882, getString(R.string.invalid_streamtype));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.invalid_streamtype));
                }
                return;
            }

            if (TextUtils.isEmpty(getCurDevUid())) {
                if (isPortrait()) {
                    closeDialog();
                    Message msg2 = Message.obtain(null, 882, getString(R.string.dev_uid_cannot_null));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
                }
                return;
            }

            long userId = CloudEyeAPP.getUserId(getCurDevUid());
            if (userId == 0) {
                if (isPortrait()) {
                    closeDialog();
                    Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                    handleMessage(msg2);
                } else {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                }
                return;
            }

            // The whole parsed GetColorRes travels in obj to the content fragment.
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING, res));
        }
    }

    /**
     * Used by the colour paths to close the content fragment's colour dialog after a failure.
     */
    private void closeDialog() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
            mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG));
        }
    }


    private void closeSelectVideoChannel() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.closeSelectVideoChannel();
        }
        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
            mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
        }
    }

    /**
     * Besides closing the windows, it marks every presenter channel as unselected before
     * redrawing, which closeSelectVideoChannel does not do.
     */
    private void closeAllVideoChannel() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.closeAllVideoChannel();
        }
        if (FragmentCheckUtil.checkFragmentIsAdd(mMainContentFragment)) {
            mPersenter.setSelectFalseChannelInfo();
            mMainContentFragment.handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
        }
    }

    /**
     * Shows the previous group of channels; afterGroupVideoChannel below shows the next one.
     */
    private void beforeGroupVideoChannel() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.onPrePage();
        }
    }

    private void afterGroupVideoChannel() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.onNextPage();
        }
    }

    private void JumpRecordActivity() {
        if (mPersenter == null) {
            return;
        }

        // Element 0 of the selected index is the channel. 1024 and above is rejected, which
        // includes the 65535 no-channel value; -1 is below the limit and is not rejected by this
        // check.
        int channel = mPersenter.getNowSelectVideoIndex()[0];
        if (channel >= 1024) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        // The stream type comes from the content fragment for that channel, and 0 means none is
        // playing.
        int flag = getStreamType(mPersenter.getNowSelectVideoIndex()[0]);
        if (flag == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if (TextUtils.isEmpty(getCurDevUid())) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        long userId = CloudEyeAPP.getUserId(getCurDevUid());
        // The handle is stored in the presenter before the offline check, so a 0 handle is stored
        // too.
        setCurHandle(userId);
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        // Pauses before leaving. myPause keeps the uid, so the extras below still carry the
        // device.
        myPause();

        Intent it = new Intent(MainActivity2.this, ReplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("DevUid", getCurDevUid());
        bundle.putInt("ChanNo", mPersenter.getNowSelectVideoIndex()[0]);
        bundle.putInt("StreamType", flag);

        it.putExtras(bundle);
        startActivity(it);
    }

    private int getStreamType(int key) {
        if (mMainContentFragment != null) {
            return mMainContentFragment.getStreamType(key);
        }
        return 0;
    }

    /**
     * Leaves for LoginActivity with FromMain set, after saving state through myPause, and finishes
     * this activity.
     */
    private void JumpScanScreen() {
        myPause();

        Intent it = new Intent(MainActivity2.this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromMain", true);
        it.putExtras(bundle);
        startActivity(it);
        finish();
    }
    /**
     * Opens face detection. It needs the camera permission and creates the cloudeye directory when
     * missing. Each SDK is initialized once per process: CloudEyeAPI.Init is treated as successful
     * on 1, VideoRecordAPI.Init on 0.
     */
    private void JumpFaceScreen() {
        if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.CAMERA)) {
            return;
        }

        try {
            File file = new File(CloudEyeAPP.mRoot + "cloudeye");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!CloudEyeAPP.mCloudClientInitFlag) {
            int nRet = 0;
            String root = CloudEyeAPP.mRoot + "cloudeye";
            nRet = CloudEyeAPI.Init(16, root);
            if (nRet == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int ret = -1;
            String root = CloudEyeAPP.mRoot;
            ret = VideoRecordAPI.Init(root, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
            if (ret == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }


        // Uses the handle stored in the presenter rather than looking it up by uid. A stored 0
        // stops with the offline message.
        if (getCurHandle() == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }

        boolean flag = CloudEyeAPP.isSupportFaceDetection(getCurDevUid());
        if (!flag) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.no_support_face_detection));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.no_support_face_detection));
            }

            return;
        }

        // Checks that the device supports face detection, then pauses, starts the next screen and
        // finishes this one.
        myPause();

        Intent it = new Intent(MainActivity2.this, FaceDetectionActivity.class);
        startActivity(it);

        finish();
    }

    /**
     * Same preconditions and SDK initialization as JumpFaceScreen, but opens FaceCompareActivity2
     * with the device uid under "uid".
     */
    private void JumpFaceCompare() {
        if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.CAMERA)) {
            return;
        }

        try {
            File file = new File(CloudEyeAPP.mRoot + "cloudeye");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!CloudEyeAPP.mCloudClientInitFlag) {
            int nRet = 0;
            String root = CloudEyeAPP.mRoot + "cloudeye";
            nRet = CloudEyeAPI.Init(16, root);
            if (nRet == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int ret = -1;
            String root = CloudEyeAPP.mRoot;
            ret = VideoRecordAPI.Init(root, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
            if (ret == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }


        if (getCurHandle() == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }

        boolean flag = CloudEyeAPP.isSupportFaceDetection(getCurDevUid());
        if (!flag) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.no_support_face_detection));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.string_facecompare6));
            }

            return;
        }

        myPause();

        Intent it = new Intent(MainActivity2.this, FaceCompareActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid", getCurDevUid());
        it.putExtras(bundle);

        startActivity(it);

        finish();
    }

    /**
     * Requests the opposite orientation. Any configuration that is neither portrait nor landscape
     * is left unchanged.
     */
    public void orientationChange() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //landscape
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // resetView receives true for portrait and false for landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetView(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resetView(false);
        }
    }

    /**
     * Each fragment is reset only while it is added, checked directly with isAdded.
     */
    private void resetView(boolean flag) {
        if ((mTitleFragment != null) && mTitleFragment.isAdded()) {
            mTitleFragment.resetView(flag);
        }
        if ((mMainContentFragment != null) && mMainContentFragment.isAdded()) {
            mMainContentFragment.resetView(flag);
        }
    }

    /**
     * The only place in this class that assigns mVideoPlayFragment.
     */
    public void setVideoPlayFragment(VideoPlayFragment videoPlayFragment) {
        this.mVideoPlayFragment = videoPlayFragment;
    }

    public void putRequestMap(int key, RequestParam param) {
        if (mPersenter != null) {
            mPersenter.putRequestMap(key, param);
        }
    }

    public void startRealPlayRes(int srcOpt, RequestParam rparam) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.startRealPlayRes(srcOpt, rparam);
        }
    }

    public void ctrlRealPlayRes(int srcOpt, RequestParam rparam) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.ctrlRealPlayRes(srcOpt, rparam);
        }
    }

    /**
     * Reads CloudEyeAPP.mLoginMap while holding its monitor, so the lookup does not interleave
     * with other code synchronized on the same map.
     */
    public boolean isValidDev4LoginMap(String uid) {
        DeviceLoginInfo oldInfo;
        synchronized (CloudEyeAPP.mLoginMap) {
            oldInfo = CloudEyeAPP.mLoginMap.get(uid);
        }

        if (oldInfo != null) {
            return true;
        }

        return false;
    }

    public int[] getVideoViewLayoutWh() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            return mVideoPlayFragment.getVideoViewLayoutWh();
        }
        return null;
    }
    /**
     * Needs the fragment to exist but not to be added, so it works during pause handling.
     */
    public boolean getDoubleClickSingleView() {
        if (mVideoPlayFragment != null){
            return mVideoPlayFragment.getDoubleClickSingleView();
        }
        return false;
    }


    public void scaleVideoView(boolean isMinScreen, int screenWidth) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.scaleVideoView(isMinScreen, screenWidth);
        }
    }
    public VideoViewLayout getCurVideoViewLayout() {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            return mVideoPlayFragment.getCurVideoViewLayout();
        }
        return null;
    }

    /**
     * Starts the video fragment's decoder, then creates the audio helpers if missing. The play
     * helper gets play number 0 and is started, then enabled. The record helper's thread starts
     * here, but capture is turned on only when onTalk enables it.
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.startDecoderThread();
        }

        if (mAudioPlayUtil == null) {
            mAudioPlayUtil = new AudioPlayUtil(MainActivity2.this);
            mAudioPlayUtil.setPlayNo(0);
            mAudioPlayUtil.startThread();
            mAudioPlayUtil.setAudioPlay(true);
        }

        if (mAudioRecordUtil == null) {
            mAudioRecordUtil = new AudioRecordUtil(MainActivity2.this);
            mAudioRecordUtil.startRecordThread();
        }
        LogUtils.i("startDecoderThread end");
    }

    /**
     * Stops recording before playback and nulls both helpers, so the next startDecoderThread
     * builds new ones.
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.stopDecoderThread();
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
     * Receives stream data for the handle registered through SetStreamDataCallBack and passes it
     * to the video fragment. It returns 0 while that fragment is not added.
     */
    public int StreamDataCallBack(long hUserID, byte[] lpBuf, int lpSize, byte[] extend,  int extLen, Object context) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            return mVideoPlayFragment.StreamDataCallBack(hUserID, lpBuf, lpSize, extend, extLen, context);
        }
        return 0;
    }

    /**
     * The Handler is created during field initialization, on the thread that builds the activity,
     * so exception callbacks posted through it run there rather than on the caller's thread.
     */
    Handler mExceptionHandle = new Handler();
    Object setStreamDataCallBack = null;
    long uId = -1L;
    /**
     * Hands the failed handle to the video fragment inside a posted runnable.
     */
    public void ExceptionHandleCallBack(long hUserId) {
        mExceptionHandle.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayFragment != null) {
                    mVideoPlayFragment.ExceptionHandleCallBack(hUserId);
                }
            }
        });
    }


    /**
     * Both response-thread methods only log and delegate, and do nothing without a presenter.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mPersenter != null){
            mPersenter.startResponseThread();
        }
        LogUtils.i("startResponseThread end");
    }
    public void stopResponseThread() {
        if (mPersenter != null){
            mPersenter.stopResponseThread();
        }
    }

    /**
     * Colour reads use the older TranControl call. A GetColor JSON with cmd = opt and channel =
     * sub is Base64 encoded, and dataSize is the encoded length. On success, opt 21 is stored with
     * the channel and command, matching case 21 in handleMessage.
     */
    private boolean onGetColor(long handle, int opt, int sub) {
        int[] seqnos = new int[1];
        Gson gson = new Gson();

        GetColor getColor = new GetColor();
        GetColor.HeaderBean headerBean = new GetColor.HeaderBean();
        GetColor.BodyBean bodyBean = new GetColor.BodyBean();

        headerBean.setCmd(opt);
        bodyBean.setChannel(sub);
        getColor.setHeader(headerBean);
        getColor.setBody(bodyBean);


        String s = gson.toJson(getColor);
        TranControlParam tranControlParam = new TranControlParam();

        String base64 = AppUtil.Base64Encode(s);
        tranControlParam.setDataSize(base64.length());
        tranControlParam.setBinaryData(base64);

        String paramStr = gson.toJson(tranControlParam);
        int ret = CloudEyeAPI.TranControl(handle, paramStr, seqnos);
        if (ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=onGetColor=][" + getCurDevUid() + "][" + opt + "][" + handle);
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(21);
            rparam.setChannel(sub);
            rparam.setStreamType(0);
            rparam.setSeqno(seqnos[0]);
            rparam.setCtrlCmd(opt);
            rparam.setCtrlParam(0);
            rparam.setScreenStatus(0);
            rparam.setTime(0);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }

    /**
     * Sends to the presenter's stored handle, not to the one sendSetColor looked up. The channel
     * is the current window's. On success, the request is stored with opt 22 and channel 0.
     */
    private boolean onSetColor(int opt, int BrightNess, int Contrast, int Saturation, int Hue) {
        VideoViewLayout videoViewLayout = null;
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            videoViewLayout = mVideoPlayFragment.getCurVideoViewLayout();
            if (videoViewLayout == null) {
                return false;
            }
        } else {
            return false;

        }

        int[] seqnos = new int[1];
        Gson gson = new Gson();

        SetColor setColor = new SetColor();
        SetColor.HeaderBean headerBean = new SetColor.HeaderBean();
        SetColor.BodyBean bodyBean = new SetColor.BodyBean();

        headerBean.setCmd(opt);
        bodyBean.setChannel(videoViewLayout.getChannel());

        bodyBean.setBrightness(BrightNess);
        bodyBean.setContrast(Contrast);
        bodyBean.setSaturation(Saturation);
        bodyBean.setHue(Hue);

        setColor.setHeader(headerBean);
        setColor.setBody(bodyBean);


        String s = gson.toJson(setColor);
        TranControlParam tranControlParam = new TranControlParam();

        String base64 = AppUtil.Base64Encode(s);
        tranControlParam.setDataSize(base64.length());
        tranControlParam.setBinaryData(base64);

        String paramStr = gson.toJson(tranControlParam);

        int ret = CloudEyeAPI.TranControl(getCurHandle(), paramStr, seqnos);
        if (ret == 0) {
            return false;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(22);
            rparam.setChannel(0);
            rparam.setStreamType(0);
            rparam.setSeqno(seqnos[0]);
            rparam.setCtrlCmd(opt);
            rparam.setCtrlParam(0);
            rparam.setScreenStatus(0);
            rparam.setTime(0);
            String seqnostr = String.valueOf(seqnos[0]);

            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }



    /**
     * Takes a snapshot of the current window after the storage permission check and one-time SDK
     * setup. Unlike most actions here, failures always show a toast, in both orientations.
     */
    public void onCaptureJpeg() {
        if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        try {
            File file = new File(CloudEyeAPP.mRoot + "cloudeye");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!CloudEyeAPP.mCloudClientInitFlag) {
            int nRet = 0;
            String root = CloudEyeAPP.mRoot + "cloudeye";
            nRet = CloudEyeAPI.Init(16, root);
            if (nRet == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int ret = -1;
            String root = CloudEyeAPP.mRoot;
            ret = VideoRecordAPI.Init(root, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
            if (ret == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }

        VideoViewLayout layout = getCurVideoViewLayout();
        String uid = getCurDevUid();
        if (layout == null) {
            return;
        }
        if (layout.getChannel() == 65535) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        if (layout.getStreamType() == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        long userId = CloudEyeAPP.getUserId(uid);
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        // Capture is delegated to the window, with the current device name as the label.
        layout.setCaptureJpeg(true, getCurDevName());
    }


    public void onRecord() {
        if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        try {
            File file = new File(CloudEyeAPP.mRoot + "cloudeye");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!CloudEyeAPP.mCloudClientInitFlag) {
            int nRet = 0;
            String root = CloudEyeAPP.mRoot + "cloudeye";
            nRet = CloudEyeAPI.Init(16, root);
            if (nRet == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int ret = -1;
            String root = CloudEyeAPP.mRoot;
            ret = VideoRecordAPI.Init(root, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
            if (ret == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }

        VideoViewLayout layout = getCurVideoViewLayout();
        String curDvId = getCurDevUid();
        int freeFileSize = 0;
        // The disk reserve setting is read under the shared config lock and checked before any
        // window check. A reserve larger than the free SD space stops recording from starting and
        // from stopping.
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        freeFileSize = CloudEyeAPP.mLocalConfigParam.getDiskReservation();
        CloudEyeAPP.mLock4LocalConfigParam.unlock();
        if (freeFileSize > AppUtil.getSDAvailableSize()) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.SDAvailableSize_is_not_enough));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.SDAvailableSize_is_not_enough));
            }
            return;
        }

        if (layout == null) {
            return;
        }
        if (layout.getChannel() == 65535) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.invalid_channel));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.invalid_channel));
            }

            return;
        }

        if (layout.getStreamType() == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.invalid_streamtype));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
            }
            return;
        }

        if (TextUtils.isEmpty(curDvId)) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_uid_cannot_null));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            }
            return;
        }

        long userId = CloudEyeAPP.getUserId(curDvId);
        if (userId == 0) {
            if (isPortrait()) {
                Message msg2 = Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later));
                handleMessage(msg2);
            } else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }
            return;
        }

        // Toggles recording. Stopping clears the window's record state and sends 789; starting
        // sends 787, and both show their result through handleMessage.
        if (layout.getRecordFlag()) {
            layout.setRecord(false, "", 0);
            layout.setRecordFlag(false);
            handleMessage(Message.obtain(null, 789));
            LogUtils.i("stop record now");
        } else {
            // The segment length is used only when video loop is 1. For example, loop 1 with
            // segment 10 gives 10, and loop 0 gives 0.
            int duringTime = 0;
            CloudEyeAPP.mLock4LocalConfigParam.lock();
            int recordSegment = CloudEyeAPP.mLocalConfigParam.getRecordSegment();
            if (CloudEyeAPP.mLocalConfigParam.getVideoLoop() == 1) {
                duringTime = recordSegment;
            } else {
                duringTime = 0;
            }
            CloudEyeAPP.mLock4LocalConfigParam.unlock();

            layout.setRecord(true, getCurDevName(), duringTime);
            layout.setRecordFlag(true);
            handleMessage(Message.obtain(null, 787));
            LogUtils.i("start record now");
        }
    }


    /**
     * Saves and pauses, opens the device manager, then finishes this activity.
     */
    public void toDeviceManageActivity() {
        myPause();
        startActivity(new Intent(this, DeviceManageActivity2.class));
        finish();
    }


    /**
     * Reads the first-stream time setting from the content fragment, or false when it does not
     * exist.
     */
    public boolean getShowTimeFirstStream() {
        if (FragmentCheckUtil.checkFragmentIsNoNull(mMainContentFragment)) {
            return mMainContentFragment.getShowTimeFirstStream();
        } else {
            return false;
        }
    }



    /**
     * Talk and preview audio never run together on a window. Starting talk stops audio first, and
     * stopping talk brings back audio that was on before. In message SET_SOUND_TALK_ICON, arg1 is the audio
     * indicator and arg2 the talk indicator: 1 on, -1 off, 0 unchanged.
     */
    private void onTalk() {
        // Needs RECORD_AUDIO, plus the same directory and one-time SDK setup as the other actions.
        if (!PermissionsNewUtils.checkAppPermission(true, this, 0, Manifest.permission.RECORD_AUDIO)) {
            return;
        }

        try {
            File file = new File(CloudEyeAPP.mRoot + "cloudeye");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!CloudEyeAPP.mCloudClientInitFlag) {
            int nRet = 0;
            String root = CloudEyeAPP.mRoot + "cloudeye";
            nRet = CloudEyeAPI.Init(16, root);
            if (nRet == 1) {
                CloudEyeAPP.mCloudClientInitFlag = true;
            }
        }

        if (!CloudEyeAPP.mVideoRecordInitFlag) {
            int ret = -1;
            String root = CloudEyeAPP.mRoot;
            ret = VideoRecordAPI.Init(root, CloudEyeAPP.mRoot + "cloudeyefilemanager/");
            if (ret == 0) {
                CloudEyeAPP.mVideoRecordInitFlag = true;
            }
        }

        VideoViewLayout layout = getCurVideoViewLayout();
        if (layout == null) {
            return;
        }
        if (layout.getChannel() == 65535) {
            if (isPortrait()){
                handleMessage(Message.obtain(null, 882, getString(R.string.invalid_channel)));
            }else {
                AppUtil.showToast(getString(R.string.invalid_channel));
            }

            return;
        }

        if (layout.getStreamType() == 0) {
            if (isPortrait()){
                handleMessage(Message.obtain(null, 882, getString(R.string.invalid_streamtype)));
            }else {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
            }

            return;
        }

        if (TextUtils.isEmpty(getCurDevUid())) {
            if (isPortrait()){
                handleMessage(Message.obtain(null, 882, getString(R.string.dev_uid_cannot_null)));
            }else {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            }
            return;
        }

        long userId = CloudEyeAPP.getUserId(getCurDevUid());
        if (userId == 0) {
            if (isPortrait()){
                handleMessage(Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later)));
            }else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            }

            return;
        }

        // Stopping talk: capture is disabled, the talk icon turned off, the SDK told to stop, and
        // the window flag cleared. The audio icon comes back only if the window still has play
        // audio set.
        if (layout.getTalk()) {
            if (mAudioRecordUtil != null) {
                mAudioRecordUtil.setAudioRecordPlay(false);
            }
            CloudEyeAPP.mAudioRecordFlag = false;
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 0, -1));

            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.stopTalk(userId, layout.getChannel());
            }

            layout.setTalk(false);
            if (layout.getPlayAudio()) {
                CloudEyeAPP.mAudioPlayFlag = true;
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 1, 0));
            }
            return;
        }

        // Before talk starts, preview audio on the window is stopped and its icon turned off.
        if (layout.getPlayAudio()) {
            CloudEyeAPP.mAudioPlayFlag = false;
            layout.setPlayAudio(false);
            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), layout.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_STOPAUDIO, 0);
            }
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, -1, 0));
        }


        // The record helper is pointed at this handle and channel before capture is enabled.
        if (mAudioRecordUtil != null) {
            mAudioRecordUtil.setUserId(userId);
            mAudioRecordUtil.setChannel(layout.getChannel());
            mAudioRecordUtil.setAudioRecordPlay(true);
        }
        CloudEyeAPP.mAudioRecordFlag = true;
        handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 0, 1));

        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.startTalk(userId, layout.getChannel());
        }
        layout.setTalk(true);
    }

    /**
     * Toggles preview audio on the current window, using the handle stored in the presenter. No
     * permission check is needed, since only playback is involved.
     */
    private void onPreviewAudio() {
        long userId = getCurHandle();

        VideoViewLayout layout = getCurVideoViewLayout();
        if (layout == null) {
            return;
        }
        if (layout.getChannel() == 65535) {
            if (isPortrait()) {
                handleMessage(Message.obtain(null, 882, getString(R.string.invalid_channel)));
            } else {
                AppUtil.showToast(getString(R.string.invalid_channel));
            }
            return;
        }

        if (layout.getStreamType() == 0) {
            if (isPortrait()){
                handleMessage(Message.obtain(null, 882, getString(R.string.invalid_streamtype)));
            }else {
                AppUtil.showToast(getString(R.string.invalid_streamtype));
            }

            return;
        }

        if (TextUtils.isEmpty(getCurDevUid())) {
            if (isPortrait()){
                handleMessage(Message.obtain(null, 882, getString(R.string.dev_uid_cannot_null)));
            }else {
                AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            }
            return;
        }

        if (userId == 0) {
            if (isPortrait()){
                handleMessage(Message.obtain(null, 882, getString(R.string.dev_offline_try_again_later)));
            }else {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));

            }

            return;
        }

        // Turning audio off. If the window is marked as talking, capture is pointed back at it and
        // re-enabled, and the talk icon turned on.
        if (layout.getPlayAudio()) {
            CloudEyeAPP.mAudioPlayFlag = false;
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, -1, 0));

            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), layout.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_STOPAUDIO, 0);
            }
            layout.setPlayAudio(false);

            if (layout.getTalk()) {
                if (mAudioRecordUtil != null) {
                    mAudioRecordUtil.setUserId(userId);
                    mAudioRecordUtil.setChannel(layout.getChannel());
                    mAudioRecordUtil.setAudioRecordPlay(true);
                }
                CloudEyeAPP.mAudioRecordFlag = true;
                handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 0, 1));
            }

            return;
        }

        // Turning audio on. An active talk is stopped first, then audio is started on the window's
        // current stream.
        if (layout.getTalk()) {
            if (mAudioRecordUtil != null) {
                mAudioRecordUtil.setAudioRecordPlay(false);
            }

            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.stopTalk(userId, layout.getChannel());
            }

            CloudEyeAPP.mAudioRecordFlag = false;
            layout.setTalk(false);
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 0, -1));
        }

        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
            mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), layout.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO, 0);
        }
        layout.setPlayAudio(true);
        CloudEyeAPP.mAudioPlayFlag = true;
        handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 1, 0));
    }



    /**
     * Holds the activity only weakly and passes messages to super once it is gone. Code 801 sends
     * colour values from the Bundle, 802 shows the success toast, and 864 is consumed with no
     * action.
     */
    private class MainActivityHandler extends Handler {

        private final WeakReference<MainActivity> mainActivity;

        private MainActivityHandler(MainActivity activity) {
            mainActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mainActivity.get() == null) {
                super.handleMessage(msg);
                return;
            }
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 801:
                    if (CloudEyeAPP.getUserId(getCurDevUid()) == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }

                    onSetColor(25,
                            bundle.getInt("Brightness"),
                            bundle.getInt("Contrast"),
                            bundle.getInt("Saturation"),
                            bundle.getInt("Hue"));
                    break;
                case 802:
                    AppUtil.showToast(getString(R.string.color_set_succeed));
                    break;
                case 864:
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Reacts to this activity's refresh broadcasts. The home and recent-apps keys pause the
     * screen, notify_update_alarm queries alarm state, and notify_update_device decides which
     * online device to show.
     */
    private class RefreshDevReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Fetched before the intent check. The device-selection branches below read this
            // snapshot.
            ArrayList<DeviceRecord> deviceRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
            if (intent == null) {
                return;
            }

            // The "reason" extra tells the keys apart. Both "homekey" and "recentapps" run
            // myPause, and any other reason is ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    myPause();
                    LogUtils.e("======home=====");
                } else if (TextUtils.equals(reason, "recentapps")) {
                    myPause();
                    LogUtils.e("======home=1111111111111====");
                }
            }

            // Needs both a non-zero handle and a uid; opt 42 is stored for the reply.
            if (intent.getAction().equals("notify_update_alarm")) {
                String uid = intent.getStringExtra("uid"); //获取值
                long handle = intent.getLongExtra("handle", 0); //获取值
                if (handle != 0 && !TextUtils.isEmpty(uid)) {
                    getAlarmV2(handle, "frmDevicePara", 42, uid);
                }
            }

            // notify_update_device branches are tried in order: a login-to-preview request, then a
            // saved pre-open channel, then a device already playing, then fromOtherActivity, and
            // finally the first online device.
            switch (intent.getAction()) {
                case "notify_update_device":
                    // Preview-after-login branch. It clears the screen, restarts the reconnect
                    // thread and shows CloudEyeAPP.mUid4Preview. It always returns, whether or not
                    // that device could be shown.
                    if (CloudEyeAPP.mLogin2Preview) {
                        CloudEyeAPP.mDevLastUid = "";
                        setCurDevUid("");
                        setCurDevName("");
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));
                        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                            mVideoPlayFragment.stopReconnectThread();
                            mVideoPlayFragment.startReconnectThread();

                            mVideoPlayFragment.initScreen();
                        }
                        long userId;
                        DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(CloudEyeAPP.mUid4Preview);
                        if (rec == null) {
                            return;
                        }
                        // Only a device in state 2 is shown. mUid4Preview and mLogin2Preview are
                        // reset only on that path, so another device state leaves the request in
                        // place.
                        if (rec.getDevState() == 2) {
                            String uid = rec.getUid();
                            String uName = rec.getDevName();
                            setCurDevUid(uid);
                            setCurDevName(uName);
                            userId = CloudEyeAPP.getUserId(uid);
                            SetStreamDataCallBack(MainActivity2.this, userId);
                            // With a handle, the grid becomes 1 × 1 for one channel or 2 × 2
                            // otherwise. Channel info is set up for that many windows, and
                            // new-open is marked for the same count.
                            if (userId != 0) {
                                if (rec.getChanNum() == 1) {
                                    CloudEyeAPP.mSplitScreenNum = 1;

                                    setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                } else {
                                    CloudEyeAPP.mSplitScreenNum = 2;

                                    setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                                }

                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_CHANNEL_NUMBER));
                                if (mPersenter != null) {
                                    mPersenter.initChannelInfo(rec.getChanNum(), CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                }
                                LogUtils.e("=CloudEyeAPP.mSplitScreenNum==" + CloudEyeAPP.mSplitScreenNum);
                                int curIndex = 0;
                                if (mVideoPlayFragment.getCurVideoPlayUtil() != null) {
                                    curIndex = mVideoPlayFragment.getCurVideoPlayUtil().getPlayNo();
                                }
                                mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, curIndex +1);
                                for (int i = 0; i < mVideoPlayFragment.getVideoLayoutList().size(); i++) {
                                    mVideoPlayFragment.getVideoLayoutList().get(i).hideLoad();
                                }
                                mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);

                                VideoViewLayout layout;
                                layout = mVideoPlayFragment.getCurVideoPlayUtil();
                                if (layout != null) {
                                    setNowSelectVideoIndex(layout.getChannel());
                                }
                            }

                            CloudEyeAPP.mUid4Preview = "";
                            CloudEyeAPP.mLogin2Preview = false;
                        }
                        return;
                    }

                    // Restores the channels saved by myPause. It runs only while
                    // mPreOpenChannelFlag is false, and that flag is set true once the saved
                    // device has a handle.
                    if (CloudEyeAPP.mPreOpenChannel != null && !TextUtils.isEmpty(CloudEyeAPP.mPreOpenChannel.getUid()) && !CloudEyeAPP.mPreOpenChannelFlag) {
                        if (mPersenter != null) {
                            mPersenter.setSelectFalseChannelInfo();
                        }

                        for (int i = 0; i < deviceRecords.size(); i++) {
                            DeviceRecord rec = deviceRecords.get(i);
                            // Only the saved device, and only in state 2. If it is not found, the
                            // branch still returns without falling through to the later ones.
                            if (rec.getUid().equals(CloudEyeAPP.mPreOpenChannel.getUid()) && rec.getDevState() == 2) {
                                if (mPersenter != null) {
                                    mPersenter.initChannelInfo(rec.getChanNum(), -1);
                                }

                                if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                                    mVideoPlayFragment.resetChannelInfo();

                                    mVideoPlayFragment.stopReconnectThread();
                                    mVideoPlayFragment.startReconnectThread();
                                }

                                String mesUid = deviceRecords.get(i).getUid();
                                String mesUName = deviceRecords.get(i).getDevName();
                                setCurDevUid(mesUid);
                                setCurDevName(mesUName);
                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                                long userId = CloudEyeAPP.getUserId(getCurDevUid());
                                if (userId != 0) {
                                    CloudEyeAPP.mPreOpenChannelFlag = true;

                                    SetStreamDataCallBack(MainActivity2.this, userId);

                                    LogUtils.e("==mPreOpenChannel====" + rec.getChanNum());
                                    // A single-channel device shown in a larger grid is forced to
                                    // 1 × 1 first.
                                    if ((rec.getChanNum() == 1) && (CloudEyeAPP.mSplitScreenNum != 1)) {
                                        CloudEyeAPP.mSplitScreenNum = 1;

                                        setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                        int curIndex = 0;
                                        if (mVideoPlayFragment.getCurVideoPlayUtil() != null) {
                                            curIndex = mVideoPlayFragment.getCurVideoPlayUtil().getPlayNo();
                                        }
                                        mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, curIndex +1);
                                    }

                                    if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                                        List<VideoViewLayout> list1 = mVideoPlayFragment.getVideoLayoutList();

                                        for (int j = 0; j < list1.size(); j++) {
                                            // Reopens each window that has a real channel and
                                            // stream type. A failed startRealPlay is retried once,
                                            // so each window gets at most two attempts.
                                            if ((list1.get(j).getChannel() != 65535) && (list1.get(j).getStreamType() != 0)) {
                                                list1.get(j).setSurfaceViewVisibility(View.VISIBLE);
                                                list1.get(j).setInitView();
                                                mVideoPlayFragment.putVideoLayoutMap(list1.get(j).getChannel(), list1.get(j));
                                                boolean flag = mVideoPlayFragment.startRealPlay(userId, list1.get(j).getChannel(), list1.get(j).getStreamType(), 1, list1.get(j).getPlayAudio(), getCurDevUid());
                                                if (!flag) {
                                                    flag = mVideoPlayFragment.startRealPlay(userId, list1.get(j).getChannel(), list1.get(j).getStreamType(), 1, list1.get(j).getPlayAudio(), getCurDevUid());
                                                }
                                            }
                                        }

                                        if (getCurVideoViewLayout() != null) {
                                            setNowSelectVideoIndex(getCurVideoViewLayout().getChannel());
                                        }
                                    }
                                }

                                return;
                            }
                        }

                        return;
                    }

                    if (!TextUtils.isEmpty(getCurDevUid())) {
                        // True when any window has a channel other than 65535 and a non-zero
                        // stream type. Empty windows are skipped.
                        boolean is_haveConnected = false;
                        List<VideoViewLayout> list1 = mVideoPlayFragment.getVideoLayoutList();

                        for (int i = 0; i < list1.size(); i++) {
                            if (list1.get(i).getChannel() == 65535) {
                                continue;
                            }

                            if (list1.get(i).getStreamType() == 0) {
                                continue;
                            }

                            is_haveConnected = true;
                            break;
                        }

                        // A device is already playing, so only its name, stream callback and
                        // channel list are refreshed, if it is in state 2. Playback is not
                        // restarted.
                        if (is_haveConnected) {
                            DeviceRecord rec = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(getCurDevUid());
                            if (rec == null) {
                                return;
                            }

                            if (rec.getDevState() == 2) {
                                for (int i = 0; i < mVideoPlayFragment.getVideoLayoutList().size(); i++) {
                                    mVideoPlayFragment.getVideoLayoutList().get(i).hideLoad();
                                }

                                String mesUid = rec.getUid();
                                String mesUName = rec.getDevName();
                                setCurDevUid(mesUid);
                                setCurDevName(mesUName);
                                long userId = CloudEyeAPP.getUserId(getCurDevUid());
                                SetStreamDataCallBack(MainActivity2.this, userId);
                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                                handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                            }

                            return;
                        }
                    }

                    // When the video fragment reports that it handled a start from another
                    // activity, the fallback below is skipped.
                    boolean flag = mVideoPlayFragment.fromOtherActivity();
                    if (flag){
                        return;
                    }

                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        LogUtils.i("Portrait===" + getCurDevName());
                        // In portrait, the first state-2 device is chosen only when no device name
                        // is set. In landscape it is chosen whenever one exists.
                        if (TextUtils.isEmpty(getCurDevName())) {
                            if ((deviceRecords != null) && (deviceRecords.size() > 0)) {
                                for (int i = 0; i < deviceRecords.size(); i++) {
                                    if (deviceRecords.get(i).getDevState() == 2) {
                                        DeviceRecord rec = deviceRecords.get(i);

                                        String mesUid = rec.getUid();
                                        String mesUName = rec.getDevName();
                                        setCurDevUid(mesUid);
                                        setCurDevName(mesUName);
                                        for (int j = 0; j < mVideoPlayFragment.getVideoLayoutList().size(); j++) {
                                            mVideoPlayFragment.getVideoLayoutList().get(j).hideLoad();
                                        }
                                        if (rec.getChanNum() == 1) {
                                            CloudEyeAPP.mSplitScreenNum = 1;

                                            setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                        } else {
                                            CloudEyeAPP.mSplitScreenNum = 2;

                                            setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                                        }
                                        int curIndex = 0;
                                        if (mVideoPlayFragment.getCurVideoPlayUtil() != null) {
                                            curIndex = mVideoPlayFragment.getCurVideoPlayUtil().getPlayNo();
                                        }
                                        mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, curIndex +1);

                                        long userId = CloudEyeAPP.getUserId(getCurDevUid());
                                        SetStreamDataCallBack(MainActivity2.this, userId);
                                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                                        handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                                        if (mPersenter != null) {
                                            mPersenter.initChannelInfo(rec.getChanNum(), CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                        }
                                        mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);

                                        VideoViewLayout layout;
                                        layout = mVideoPlayFragment.getCurVideoPlayUtil();
                                        if (layout != null) {
                                            setNowSelectVideoIndex(layout.getChannel());
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LogUtils.i("Landscape");
                        if ((deviceRecords != null) && (deviceRecords.size() > 0)) {
                            for (int i = 0; i < deviceRecords.size(); i++) {
                                if (deviceRecords.get(i).getDevState() == 2) {
                                    DeviceRecord rec = deviceRecords.get(i);

                                    String mesUid = rec.getUid();
                                    String mesUName = rec.getDevName();
                                    setCurDevUid(mesUid);
                                    setCurDevName(mesUName);
                                    for (int j = 0; j < mVideoPlayFragment.getVideoLayoutList().size(); j++) {
                                        mVideoPlayFragment.getVideoLayoutList().get(j).hideLoad();
                                    }
                                    if (rec.getChanNum() == 1) {
                                        CloudEyeAPP.mSplitScreenNum = 1;

                                        setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                                    } else {
                                        CloudEyeAPP.mSplitScreenNum = 2;

                                        setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                                    }
                                    int curIndex = 0;
                                    if (mVideoPlayFragment.getCurVideoPlayUtil() != null) {
                                        curIndex = mVideoPlayFragment.getCurVideoPlayUtil().getPlayNo();
                                    }
                                    mVideoPlayFragment.showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, curIndex +1);

                                    long userId = CloudEyeAPP.getUserId(getCurDevUid());
                                    SetStreamDataCallBack(MainActivity2.this, userId);
                                    handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, getCurDevName()));
                                    handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                                    if (mPersenter != null) {
                                        mPersenter.initChannelInfo(rec.getChanNum(), CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);
                                    }
                                    mVideoPlayFragment.setNewOpenVideo(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum);

                                    VideoViewLayout layout;
                                    layout = mVideoPlayFragment.getCurVideoPlayUtil();
                                    if (layout != null) {
                                        setNowSelectVideoIndex(layout.getChannel());
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Pool-thread part of myPause. Clearing the alarm and device-manager entry data keeps the next
     * onResume from reapplying them.
     */
    public class ReleaseRunnable extends BaseActivityRunnableThead<MainActivity2> {
        @Override
        public void run() {
            MainActivity2 thead = MainActivity2.this;
            thead.mUid4FromAlarmModel = "";
            thead.mUid4FromDeviceManagerModel = "";
            thead.mFromAlarmModel = false;
            thead.mFromDeviceManagerModel = false;
            CloudEyeAPP.mPreOpenChannelFlag = true;
            // If the screen resumed before this ran, teardown is skipped so the live session keeps
            // its threads.
            if (thead.mResumeFlag) {
                return;
            }
            thead.stopDecoderThread();
            thead.stopResponseThread();

            if (mVideoPlayFragment != null) {
                mVideoPlayFragment.stopReconnectThread();
            }

            // notify_release_succeed is broadcast once the threads are stopped.
            Intent it = new Intent();
            it.setAction("notify_release_succeed");
            MainActivity2.this.sendBroadcast(it);
        }
    }

    /**
     * Null between myPause and the next onResume.
     */
    private RotationObserver mRotationObserver;


    /**
     * Watches the system auto-rotate setting and reapplies the orientation on each change. The
     * Handler given by onResume decides where onChange runs.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver = getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            setScreenOrientation();
        }

        /**
         * false registers only the exact setting URI, not its descendants.
         */
        public void startObserver() {
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    public boolean mFromAlarmModel = false;
    public boolean mFromDeviceManagerModel = false;
    /**
     * 0xFFFF, the same 65535 value that other checks treat as no channel, stays in place unless
     * onCreate reads an alarm channel.
     */
    public int mChanNo4FromAlarmModel = 0xFFFF;
    public String mUid4FromAlarmModel = "";
    public String mUid4FromDeviceManagerModel = "";

    /**
     * A setting of 1 (auto-rotate on) lets the sensor choose any orientation; any other value
     * locks the current one. If the setting cannot be read, the exception is logged and the
     * orientation is left alone.
     */
    private void setScreenOrientation() {
        try {
            int curScreenModel = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (curScreenModel == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }





    /**
     * Registers obj as the SDK stream-data target for that handle. The device-switch paths pass
     * this activity.
     */
    public void SetStreamDataCallBack(Object obj, long lUserID) {
        CloudEyeAPI.SetStreamDataCallBack(obj, lUserID);
    }

    /**
     * Stops recording, talk and preview audio on the current window, in that order, without any
     * user message. It returns silently when there is no valid window, device or handle.
     */
    public void stopAll() {
        long userId = getCurHandle();

        VideoViewLayout layout = getCurVideoViewLayout();
        if (layout == null) {
            return;
        }

        if (layout.getChannel() == 65535) {
            return;
        }

        if (layout.getStreamType() == 0) {
            return;
        }

        if (TextUtils.isEmpty(getCurDevUid())) {
            return;
        }

        if (userId == 0) {
            return;
        }

        if (layout.getRecordFlag()) {
            layout.setRecord(false, "", 0);
            layout.setRecordFlag(false);
        }

        if (layout.getTalk()) {
            if (mAudioRecordUtil != null) {
                mAudioRecordUtil.setAudioRecordPlay(false);
            }
            CloudEyeAPP.mAudioRecordFlag = false;
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, 0, -1));

            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.stopTalk(userId, layout.getChannel());
            }
            layout.setTalk(false);
        }

        if (layout.getPlayAudio()) {
            CloudEyeAPP.mAudioPlayFlag = false;
            handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_SOUND_TALK_ICON, -1, 0));

            if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)) {
                mVideoPlayFragment.ctrlRealPlay(userId, layout.getChannel(), layout.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_STOPAUDIO, 0);
            }
            layout.setPlayAudio(false);
        }
    }

    /**
     * Sets the video fragment's double-click single-view state, only while it is added.
     */
    public void setDoubleClick(boolean isDoubleClickSingleView) {
        if (FragmentCheckUtil.checkFragmentIsAdd(mVideoPlayFragment)){
            mVideoPlayFragment.setDoubleClickSingleView(isDoubleClickSingleView);
        }
    }


    /**
     * Only ORIENTATION_PORTRAIT returns true, so any other configuration takes the toast path in
     * the message helpers.
     */
    public boolean isPortrait() {
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }else {
            return false;
        }
    }



    /**
     * Builds the alarm query body with Type 0, Dev 1, Ch 1 and an empty BinaryDataParamV2. It
     * returns -1 when TranControlv4 rejects it. On success it returns 0 and stores the caller's
     * opt with the device uid, so the reply can be matched to the device.
     */
    public int getAlarmV2(long handle, String url, int opt, String uid) {
        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(16777218);
        param.setUrlSize(url.length());
        param.setUrlData(url);

        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setType(0);
        binaryDataParam.setCh(1);

        Map<String, Object> param4VideoLost = new HashMap<String, Object>();
        param4VideoLost.put("Type", 0);
        param4VideoLost.put("Dev", 1);
        param4VideoLost.put("Ch", 1);
        param4VideoLost.put("Data", new BinaryDataParamV2());

        String string4BinaryData = gson.toJson(param4VideoLost);
        param.setBinaryData(string4BinaryData);
        try {
            param.setBinarySize(string4BinaryData.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            return -1;
        } else {
            RequestParam rparam = new RequestParam();
            rparam.setOpt(opt);
            rparam.setSeqno(seqnos[0]);
            rparam.setUid(uid);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return 0;
    }

    /**
     * Same body layout as getAlarmV2, but the caller's opt is sent as Type. On success, opt 44 is
     * stored when Type is 1 and 45 for any other value; for example Type 0 stores 45.
     */
    public boolean setAlarmOnOff(long handle, String url, int opt, String uid) {
        int[] seqnos = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        Gson gson = new Gson();
        param.setOpt(16777218);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        Map<String, Object> param4VideoLost = new HashMap<String, Object>();
        param4VideoLost.put("Type", opt);
        param4VideoLost.put("Dev", 1);
        param4VideoLost.put("Ch", 1);
        param4VideoLost.put("Data", new BinaryDataParamV2());
        String string4BinaryData = gson.toJson(param4VideoLost);
        param.setBinaryData(string4BinaryData);
        try {
            param.setBinarySize(string4BinaryData.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        int ret = CloudEyeAPI.TranControlv4(handle, string4Request, seqnos);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            return false;
        } else {
            int opt1 = 45;
            if (opt == 1) {
                opt1 = 44;
            }

            RequestParam rparam = new RequestParam();
            rparam.setOpt(opt1);
            rparam.setSeqno(seqnos[0]);
            rparam.setUid(uid);
            String seqno = String.valueOf(seqnos[0]);
            if (mPersenter != null) {
                mPersenter.putRequestMap(seqnos[0], rparam);
            }
        }

        return true;
    }

    /**
     * Only delegates to super. An action refused for a missing permission is not retried here
     * after the user grants it, so the user starts it again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
