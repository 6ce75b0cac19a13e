package com.ml.cloudEye4AIPlus.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;
import com.ml.cloudEye4AIPlus.model.CtrlRealPlayParam;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.model.RealPlayParam;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.TalkParam;
import com.ml.cloudEye4AIPlus.model.Uid4Time;
import com.ml.cloudEye4AIPlus.model.WindowParam;
import com.ml.cloudEye4AIPlus.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlus.presenter.VideoPlayFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.AudioPlayUtil;
import com.ml.cloudEye4AIPlus.utils.AudioRecordUtil;
import com.ml.cloudEye4AIPlus.utils.ConstUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.MainActivity2Utils;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Windows are created once by initScreen and afterwards only reassigned a channel (65535 meaning
 * none) and a stream type (0 meaning not playing), so a split change, a page turn or a zoom is
 * done by re-laying out and re-pointing these same objects.
 */
public class VideoPlayFragment extends BasePresenterFragment<VideoPlayFragmentPersenter> {
    public static final String TAG = "VideoPlayFragment";

    private View rootView;
    private RelativeLayout mVideoLayout;

    /**
     * showScreen and showScreenV2 set it to window 0 when still null. Several methods assign it
     * directly, which, unlike setCurVideoPlayUtil, does not notify the activity unless they call
     * setNowSelectVideoIndex themselves.
     */
    VideoViewLayout mCurVideoPlayUtil;//当前选中的窗体

    //标记当前处于单画面且双击的形势
    boolean isDoubleClickSingleView = false;

    public boolean getDoubleClickSingleView() {
        return isDoubleClickSingleView;
    }

    /**
     * Besides storing the flag, flips the channel-list selection of every playing channel other
     * than the selected window's: entering zoom deselects them so only the zoomed channel stays
     * marked, and leaving zoom marks them again. Channels missing from the activity's list are
     * skipped, and with no selected window nothing changes before REFRESH_CHANNEL_DATA is sent.
     */
    public void setDoubleClickSingleView(boolean b) {
        isDoubleClickSingleView = b;
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        VideoViewLayout mCurWindow = getCurVideoViewLayout();
        if (b) {
            //因为扩大的窗口和被扩大的窗口按钮都是选中状态，所以需要把一个窗口的按钮状态修改
            Set<Integer> integers = mVideoLayoutMap.keySet();
            for (Integer id : integers) {
                // id is an Integer and getChannel returns a number, so this compares by value
                // after unboxing.
                if ((mCurWindow != null) && (id != mCurWindow.getChannel())) {//非选中状态
                    ChannelInfo channelInfo = channelList.get(id);
                    if (channelInfo != null) {
                        channelInfo.setSelect(false);
                    }
                }
            }
        } else {
            Set<Integer> integers = mVideoLayoutMap.keySet();
            for (Integer id : integers) {
                if ((mCurWindow != null) && (id != mCurWindow.getChannel())) {//缩小已扩大的窗口后，把其他窗口的按钮状态改为选中状态。
                    ChannelInfo channelInfo = channelList.get(id);
                    if (channelInfo != null) {
                        channelInfo.setSelect(true);
                    }
                }
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    /**
     * View ids for the sixteen windows, applied in order by initScreen so window i gets mIds[i];
     * the array length has to match the sixteen windows initScreen creates.
     */
    int[] mIds = new int[]{
            R.id.surfaceview1,
            R.id.surfaceview2,
            R.id.surfaceview3,
            R.id.surfaceview4,
            R.id.surfaceview5,
            R.id.surfaceview6,
            R.id.surfaceview7,
            R.id.surfaceview8,
            R.id.surfaceview9,
            R.id.surfaceview10,
            R.id.surfaceview11,
            R.id.surfaceview12,
            R.id.surfaceview13,
            R.id.surfaceview14,
            R.id.surfaceview15,
            R.id.surfaceview16,};

    /**
     * stopRealPlay(long,int,int) posts through it when called off the main thread, and onPrePage
     * and onNextPage schedule their delayed starts on it; new Handler() binds to the looper of the
     * thread that constructs the fragment.
     */
    public Handler mReStopRealHandler = new Handler();//主线程Handler，用于关闭和延时开启realplay
    /**
     * @param reStopRealInfo realHandle&channel&streamType
     */
    private void disposeReStopReal(String reStopRealInfo) {
        // The string is the key written by the four-argument stopRealPlay on failure, e.g.
        // "12345&3&2" for handle 12345, channel 3 and stream type 2. Empty input and anything that
        // does not split into exactly three parts is ignored; a non-numeric part makes the parse
        // calls throw.
        if (!TextUtils.isEmpty(reStopRealInfo)) {
            String[] reStopRealInfoArr = reStopRealInfo.split("&");
            if (reStopRealInfoArr != null && reStopRealInfoArr.length == 3) {
                // If the channel's window is playing again on the current handle with the same
                // stream type, the pending stop is dropped so the stream that is now showing is
                // not closed.
                VideoViewLayout videoViewLayout = mVideoLayoutMap.get(Integer.valueOf(reStopRealInfoArr[1]));
                //如果处于播放状态，就不需要关闭realplay
                if (videoViewLayout != null && reStopRealInfoArr[0].equals("" + ((MainActivity2) mActivity).getCurHandle())
                        && reStopRealInfoArr[2].equals("" + videoViewLayout.getStreamType())) {
                    return;
                }
                //查找保留的登录信息，如果登录信息有效，就关闭该realplay
                boolean isValid = false;
                synchronized (CloudEyeAPP.mLoginMap) {
                    for (Map.Entry<String, DeviceLoginInfo> entry : CloudEyeAPP.mLoginMap.entrySet()) {
                        DeviceLoginInfo info = entry.getValue();
                        if (info != null && info.getHandle() == Long.parseLong(reStopRealInfoArr[0])) {
                            isValid = true;
                            break;
                        }
                    }
                }
                // The retry passes true, so a further failure queues the same key again.
                if (isValid) {
                    stopRealPlay(Long.parseLong(reStopRealInfoArr[0]),
                            Integer.valueOf(reStopRealInfoArr[1]), Integer.valueOf(reStopRealInfoArr[2]), true);
                }
            }
        }
    }


    /**
     * Returns the list reference itself, so callers see and change the same sixteen windows.
     */
    public List<VideoViewLayout> getVideoLayoutList() {
        return mVideoLayoutList;
    }

    //获取当前选中VideoViewLayout
    public VideoViewLayout getCurVideoPlayUtil() {
        return mCurVideoPlayUtil;
    }

    //修改当前选中VideoViewLayout
    public void setCurVideoPlayUtil(VideoViewLayout videoPlayUtil) {
        // A null argument is ignored and keeps the old selection. The activity receives {channel,
        // playNo}, e.g. {65535, 3} for an empty fourth window.
        if (videoPlayUtil != null) {
            mCurVideoPlayUtil = videoPlayUtil;
            int[] a = new int[]{videoPlayUtil.getChannel(), videoPlayUtil.getPlayNo()};
            ((MainActivity2) mActivity).setNowSelectVideoIndex(a);
        }
    }

    /**
     * Delegates to the presenter; while mPersenter is null the call only logs.
     */
    public void startReconnectThread() {
        LogUtils.i("startReconnectThread begin");
        if (mPersenter != null) {
            mPersenter.startReconnectThread();
        }
        LogUtils.i("startReconnectThread end");
    }

    public void stopReconnectThread() {
        LogUtils.i("stopReconnectThread begin");
        if (mPersenter != null) {
            mPersenter.stopReconnectThread();
        }
        LogUtils.i("stopReconnectThread end");
    }

    /**
     * 程序可控的多功能窗口对象
     */
    public Map<Integer, VideoViewLayout> mVideoLayoutMap = new ConcurrentHashMap<>(16);//这个集合的作用主要是判断某个通道是否在播放中

    /**
     * 所有多功能窗口对象集合
     */
    private List<VideoViewLayout> mVideoLayoutList = new ArrayList<>(16);

    long mCurTime = 0;

    /**
     * Presenter that receives the reconnect parameters and failed-stop keys this fragment hands
     * over, and whose reconnect thread startReconnectThread and stopReconnectThread control.
     */
    @Override
    public VideoPlayFragmentPersenter creatPersenter() {
        return new VideoPlayFragmentPersenter();
    }

    /**
     * Returns true only when the fragment is detached or a reconnect could not be restarted; every
     * other handled or unknown message returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Detached fragment: the message is reported as consumed without touching any view or
        // mActivity.
        if (!isAdded()) {
            return true;
        }
        switch (msg.what) {
            // arg1 is the old row count and arg2 the new one. Zoom is cleared first so
            // resetSpliScreen lays out a plain grid instead of re-enlarging the selected window.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_NUMMODEL_CHANGE://切换按钮触发的调用
                setDoubleClickSingleView(false);
                resetSpliScreen(msg.arg1, msg.arg2);
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                break;
            // arg1 is the playNo to zoom or restore; zoomInSingle ignores it unless it is the
            // selected window.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE:
                zoomInSingle(msg.arg1);
                break;
            // arg1 is a playNo; scale data is cleared afterwards even when the selection stays the
            // same.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK:
                resetSelectVideoFromPlayNo(msg.arg1);
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                break;
            // arg1 is a channel number from the channel grid; it replaces whatever plays in the
            // selected window.
            case InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID:
                resetSelectVideoFromGrid(msg.arg1);
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
                break;
            // The result is passed straight back, so true here marks a reconnect that failed and
            // was queued again.
            case InternalMessageTypeUtil.PREVIEW_THE_RECONNECTION:
                return previewTheReconnection((Reconnect4RealPlayParam) msg.obj);
            // obj is a "handle&channel&streamType" key left by a failed stop.
            case InternalMessageTypeUtil.TAUTOLOGY_STOPREALPLAY:
                disposeReStopReal((String) msg.obj);
                break;
            // obj has to be a Boolean. The flag applies to the selected window only: on shows the
            // smart view and sends ADDCHANv2 with parameter 3 for its channel, off clears the
            // view.
            case InternalMessageTypeUtil.SHOW_SMART_RULE:
                mSmartRuleFlag = (boolean) msg.obj;
                mCurVideoPlayUtil.setSmartRuleFlag(mSmartRuleFlag);
                long userId = CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid());
                if (!mSmartRuleFlag) {
                    mCurVideoPlayUtil.clearSmartView();
                } else {
                    mCurVideoPlayUtil.setSmartViewVisible(View.VISIBLE);
                    ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_ADDCHANv2, 3);
                }
                // Only when both the rule and the result overlays are off is the smart view hidden
                // and DELCHANv2 sent, so turning one off while the other stays on sends no
                // DELCHANv2.
                if (!mSmartRuleFlag && !mSmartReSultFlag) {
                    mCurVideoPlayUtil.setSmartViewVisible(View.GONE);
                    ctrlRealPlay(userId, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_DELCHANv2, 3);
                }
                break;
            // Same sequence as SHOW_SMART_RULE, driven by the result flag, with the same closing
            // both-off check.
            case InternalMessageTypeUtil.SHOW_SMART_RESULT:
                mSmartReSultFlag = (boolean) msg.obj;
                mCurVideoPlayUtil.setSmartReSultFlag(mSmartReSultFlag);
                long param = CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid());
                if (!mSmartReSultFlag) {
                    mCurVideoPlayUtil.clearSmartView();
                } else {
                    mCurVideoPlayUtil.setSmartViewVisible(View.VISIBLE);
                    ctrlRealPlay(param, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_ADDCHANv2, 3);
                }
                if (!mSmartRuleFlag && !mSmartReSultFlag) {
                    mCurVideoPlayUtil.setSmartViewVisible(View.GONE);
                    ctrlRealPlay(param, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_DELCHANv2, 3);
                }
                break;
        }
        return false;
    }

    /**
     * Last overlay states received through SHOW_SMART_RULE and SHOW_SMART_RESULT; each handler
     * reads the other flag to decide whether to send DELCHANv2.
     */
    boolean mSmartRuleFlag = false;
    boolean mSmartReSultFlag = false;

    /**
     * 预览重连恢复，判断恢复的视频流是不是不需要恢复的，如果不需要恢复，则不进行恢复。
     */
    private boolean previewTheReconnection(Reconnect4RealPlayParam reconnect4RealPlayParam) {
        // Handle of the device that lost the stream; 0 means it is not logged in, and then nothing
        // is restarted. It also has to equal the handle of the device on screen.
        long hUserId = CloudEyeAPP.getUserId(reconnect4RealPlayParam.getDevUid());
        LogUtils.i(reconnect4RealPlayParam.getDevUid() + "=hUserId==" + hUserId + ":reopen preview now[" + reconnect4RealPlayParam.getChannel() + ":" + reconnect4RealPlayParam.getStreamType() + "]");
        if (hUserId == CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid()) && hUserId != 0) {//如果发生错误的信道和当前显示的信道一样，则进行重新开启信道
            if (mVideoLayoutMap.get(reconnect4RealPlayParam.getChannel()) != null) {//如果发生错误的信道在当前窗体中已经存在
                //以下步骤为重新开启发生错误的信道
                if (getDoubleClickSingleView()) {
                    //如果为双击状态，则判断当前断开的是否是当前播放窗体
                    if (reconnect4RealPlayParam.getChannel() != mCurVideoPlayUtil.getChannel()) {
                        // While zoomed, only the enlarged window's channel is restarted; other
                        // channels stay stopped and the call returns false as a completed restart
                        // would.
                        return false;
                    }
                }

                // Stop then start. The restart passes 2 as streamOpenPort, giving opt 0x20001 in
                // startRealPlay, whereas starts made from the UI in this class pass 1 (opt
                // 0x10001).
                stopRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType());
                if (startRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType(), 2, reconnect4RealPlayParam.getAudioFlag(), reconnect4RealPlayParam.getDevUid())) {//重新开启了信道
                    // The audio flag travels in the reconnect record, so a stream that had sound
                    // is sent PLAYAUDIO again after reopening; startRealPlay itself only stores
                    // playAudio in its request record.
                    if (reconnect4RealPlayParam.getAudioFlag()) {//增加音频开启特殊处理
                        ctrlRealPlay(hUserId, reconnect4RealPlayParam.getChannel(), reconnect4RealPlayParam.getStreamType(), CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO, 0);
                    }
                    return false;
                } else {//重新开启失败了，因为已经放置到重连集合中了，所以就结束就行了
                    // When the SDK error was 0xa, startRealPlay showed a toast and queued nothing,
                    // yet this branch still returns true.
                    return true;
                }
            }
        }
        // Other devices, unknown handles and channels no longer on screen are not restarted.
        return false;
    }

    /**
     * 按钮单放大
     *
     * @param selectedPlayNo 要放大的窗体
     */
    private void zoomInSingle(int selectedPlayNo) {
        // Toggles the selected window between the grid and full-fragment size. A device record
        // must exist for the current uid, and a single-channel device only gets a toast.
        LogUtils.e("zoomInSingle====" + selectedPlayNo);
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (deviceRecord == null) {
            return;
        }

        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
            return;
        }
        // With no selected window nothing happens, not even the CLEAR_SCALE_DATA message at the
        // end.
        if (mCurVideoPlayUtil != null) {
            // Only the selected window can be zoomed; a request for any other playNo is ignored.
            if (mCurVideoPlayUtil.getPlayNo() != selectedPlayNo) {
                return;
            }
            //双击已经放大的窗口
            if (getDoubleClickSingleView()) {
                // Restoring swaps the split back, e.g. from 1 to a saved 3, and resets the saved
                // value to 1.
                CloudEyeAPP.mSplitScreenNum = CloudEyeAPP.mPreSplitScreenNum;
                CloudEyeAPP.mPreSplitScreenNum = 1;

                int row = CloudEyeAPP.mSplitScreenNum;

                // The flag is cleared before the relayout, which also re-marks the other playing
                // channels in the channel list.
                setDoubleClickSingleView(!getDoubleClickSingleView());
                //修改其他窗体以及原本已经扩大的窗体信息
                RelativeLayout.LayoutParams params;
                int width;
                int height;
                // Cell size, e.g. portrait 1080x1920 with row 3 gives width 360 and height
                // 1920*5/36 = 266 after integer division; landscape divides the whole screen
                // height.
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = ScreenUtil.getSrceenWidth(mActivity) / row;
                    height = (ScreenUtil.getSrceenHeight(mActivity) * 5) / (12 * row);
                } else {
                    width = ScreenUtil.getSrceenWidth(mActivity) / row;
                    height = ScreenUtil.getSrceenHeight(mActivity) / row;
                }
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < row; j++) {
                        // Windows fill row by row: with row 3, cell (1,2) is window 5 at margins
                        // (2*width, height).
                        VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i * row + j);
                        params = (RelativeLayout.LayoutParams) videoPlayUtil.getLayoutParams();
                        params.setMargins(width * j, height * i, 0, 0);
                        params.width = width;
                        params.height = height;
                        videoPlayUtil.setLayoutParams(params);
                        videoPlayUtil.setViewVisibility(View.VISIBLE);
                        videoPlayUtil.clearSmartView();
                        videoPlayUtil.setSmartViewVisible(View.GONE);
                        // Each cell is reset to the unselected colour and the selected window is
                        // painted red again on every pass, so it ends red whatever its index.
                        resetVideoViewLayoutBackground(false, videoPlayUtil);
                        resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
                    }
                }

            } else {//放大窗口时需要开启双击标志
                // Entering zoom sets the flag first, so the other playing channels are deselected
                // in the list before their windows are hidden.
                setDoubleClickSingleView(!getDoubleClickSingleView());
                CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                CloudEyeAPP.mSplitScreenNum = 1;
                RelativeLayout.LayoutParams params;

                // Only the windows of the previous grid are visited, e.g. nine for a 3x3 split.
                int totalCount = CloudEyeAPP.mPreSplitScreenNum * CloudEyeAPP.mPreSplitScreenNum;
                LogUtils.e("mPreSplitScreenNum====" + CloudEyeAPP.mPreSplitScreenNum);
                for (int i = 0; i < totalCount; i++) {
                    if (i != selectedPlayNo) {
                        mVideoLayoutList.get(i).setViewVisibility(View.GONE);
                        mVideoLayoutList.get(i).clearSmartView();
                        mVideoLayoutList.get(i).setSmartViewVisible(View.GONE);
                    } else {
                        // The selected window takes the root view's current size at offset 0,0;
                        // before rootView has been laid out these sizes are 0.
                        params = (RelativeLayout.LayoutParams) mCurVideoPlayUtil.getLayoutParams();
                        params.width = rootView.getWidth();
                        params.height = rootView.getHeight();
                        params.setMargins(0, 0, 0, 0);
                        mCurVideoPlayUtil.setLayoutParams(params);
                        mVideoLayoutList.get(i).setViewVisibility(View.VISIBLE);
                        mVideoLayoutList.get(i).clearSmartView();
                        mVideoLayoutList.get(i).setSmartViewVisible(View.VISIBLE);
                    }
                }
                // Overlay preferences are reread and sent to the activity as SHOW_SMART_RULE and
                // SHOW_SMART_RESULT messages carrying those booleans.
                boolean smartRuleFlag = (Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
                boolean smartReSultFlag = (Boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, smartRuleFlag));
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RESULT, smartReSultFlag));
            }

            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
        }
    }

    /**
     * 按窗体序号切换当前选中窗体
     */
    private void resetSelectVideoFromPlayNo(int selectedPlayNo) {
        // Moves the red highlight from the old selected window to window selectedPlayNo and
        // reports {channel, playNo}. Nothing happens when no window is selected, the index is
        // already selected, or it lies outside the list.
        if (mCurVideoPlayUtil != null && mCurVideoPlayUtil.getPlayNo() != selectedPlayNo) {
            if (selectedPlayNo > -1 && selectedPlayNo < mVideoLayoutList.size()) {
                VideoViewLayout videoPlayUtil = mVideoLayoutList.get(selectedPlayNo);
                resetVideoViewLayoutBackground(false, mCurVideoPlayUtil);
                mCurVideoPlayUtil = videoPlayUtil;
                resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
                int[] a = new int[]{mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getPlayNo()};
                ((MainActivity2) mActivity).setNowSelectVideoIndex(a);
            }
        }
    }


    /**
     * 在当前选中窗体中播放网格中被点击的通道
     *
     * @param channel 播放的通道
     */
    private void resetSelectVideoFromGrid(int channel) {
        // Plays the grid-clicked channel in the selected window. The device has to be online
        // (current handle non-zero) and the channel must not already play elsewhere, since
        // mVideoLayoutMap holds one window per channel.
        if (((MainActivity2) mActivity).getCurHandle() == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        if (mVideoLayoutMap.get(channel) != null) {
            AppUtil.showToast(getString(R.string.channel_is_playing));
            return;
        }
        long curHandle = ((MainActivity2) mActivity).getCurHandle();
        String curDevUid = ((MainActivity2) mActivity).getCurDevUid();
        // The window's previous channel is deselected, its stream closed and its fields reset
        // before the new channel is assigned.
        if (mCurVideoPlayUtil != null) {
            resetChannelListInfo(false, mCurVideoPlayUtil.getChannel());
            //停止视频播放，并暗屏
            closeVideoViewLayoutVideo(mCurVideoPlayUtil);
            clearVideoData(mCurVideoPlayUtil);
        }
        //通知主页面当前播放的信道
        ((MainActivity2) mActivity).setNowSelectVideoIndex(channel);
        //开启视频播放
        mCurVideoPlayUtil.setChannel(channel);
        // Grid picks always open stream type 2 with port value 1.
        mCurVideoPlayUtil.setStreamType(2);
        mCurVideoPlayUtil.setSurfaceViewVisibility(View.VISIBLE);
        mCurVideoPlayUtil.setInitView();
        //设置播放标记
        putVideoLayoutMap(channel, mCurVideoPlayUtil);
        // One immediate retry; each failed attempt has already gone through startRealPlay's own
        // reconnect queuing.
        if (!startRealPlay(curHandle, channel, 2, 1, false, curDevUid)) {
            startRealPlay(curHandle, channel, 2, 1, false, curDevUid);
        }
        // Marks the new channel and asks the activity to refresh its shown-channel data.
        resetChannelListInfo(true, channel);
    }

    /**
     * 设置通道列表中某个通道的选中状态
     *
     * @param b
     * @param channel
     */
    void resetChannelListInfo(boolean b, int channel) {
        // Channel keys are 1-based: 0, 65535 and numbers above the list size are ignored, e.g.
        // channel 5 on a 4-channel list changes nothing.
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        if (channel != 0 && channel != 0xffff && channel <= channelList.size()) {
            if (b) {
                channelList.get(channel).setSelect(true);
            } else {
                channelList.get(channel).setSelect(false);
            }
            ((MainActivity2) mActivity).upDataNowShowVideoChannel();
        }
    }

    /**
     * 切画面（切换按钮按下时调用）
     *
     * @param oldSplitScreenNum 原先分屏的行列数
     * @param newSplitScreenNum 切换的新的分屏行列数
     */
    private synchronized void resetSpliScreen(int oldSplitScreenNum, int newSplitScreenNum) {
        // Converted to showScreenV2's 1-based index, e.g. playNo 2 becomes 3; showScreenV2 only
        // range-checks it and selects window 0.
        int selectNo = 0;
        if (mCurVideoPlayUtil != null) {
            selectNo = mCurVideoPlayUtil.getPlayNo();
        }
        selectNo++;
        showScreenV2(newSplitScreenNum, newSplitScreenNum, selectNo);
        // Growing, e.g. 2 to 3, fills empty windows among the first 9; shrinking, e.g. 3 to 2,
        // closes windows 4 through 8. Equal sizes take the growing branch.
        if (oldSplitScreenNum <= newSplitScreenNum) {//由少到多，则开新增画面的开播
            setNewOpenVideo(newSplitScreenNum * newSplitScreenNum);
        } else {//由多到少则则关掉超出部分的画面
            setCloseVideo(newSplitScreenNum * newSplitScreenNum, oldSplitScreenNum * oldSplitScreenNum);
        }
    }

    /**
     * 关闭窗口
     *
     * @param splitCount 开始的窗口索引
     * @param totalCount 结束的窗口索引
     */
    private void setCloseVideo(int splitCount, int totalCount) {
        // Closes windows splitCount to totalCount-1 (0-based, end exclusive), e.g. 4 to 8 when
        // going from 3x3 to 2x2. Windows without a channel or stream type are left alone.
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        for (int i = splitCount; i < totalCount; i++) {
            VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i);
            //如果没有播放信道或播放状态，直接跳过
            if (videoPlayUtil.getChannel() == 0xFFFF || videoPlayUtil.getStreamType() == 0) {
                continue;
            }
            //设置通知列表数据
            ChannelInfo channelInfo = channelList.get(videoPlayUtil.getChannel());
            if (channelInfo != null) {
                channelInfo.setSelect(false);
            }
            //停止视频播放，并暗屏
            closeVideoViewLayoutVideo(videoPlayUtil);
            clearVideoData(videoPlayUtil);
        }
    }

    /**
     * 关闭视频播放，并最终将界面设成暗屏
     *
     * @param videoPlayUtil 播放对象
     */
    private void closeVideoViewLayoutVideo(VideoViewLayout videoPlayUtil) {
        // While the device is offline nothing is sent to the SDK; the channel is only removed from
        // mVideoLayoutMap and the window fields are left for clearVideoData to reset.
        long curHandle = ((MainActivity2) mActivity).getCurHandle();
        if (curHandle == 0) {
            AppUtil.showToast(mActivity.getResources().getString(R.string.dev_offline_try_again_later));
            if (videoPlayUtil != null) {
                mVideoLayoutMap.remove(videoPlayUtil.getChannel());
            }
            return;
        }
        //如果没有播放信道或播放状态，直接跳过
        if ((videoPlayUtil != null) && (videoPlayUtil.getChannel() != 0xFFFF) && (videoPlayUtil.getStreamType() != 0)) {
            int channel = videoPlayUtil.getChannel();
            int streamType = videoPlayUtil.getStreamType();
            boolean talkFlag = videoPlayUtil.getTalk();//关闭视频关闭对讲
            boolean recordFlag = videoPlayUtil.getRecordFlag();//关闭视频关闭录像

            //关闭realplay
            if (curHandle != 0) {
                stopRealPlay(curHandle, channel, streamType);
            }

            // Removing the channel makes StreamDataCallBack drop packets still arriving for it,
            // since it routes by this map.
            mVideoLayoutMap.remove(videoPlayUtil.getChannel());
            if (recordFlag) {//关闭视频关闭录像
                videoPlayUtil.setRecordFlag(false);
            }
            if (talkFlag) {//关闭视频关闭对讲
                stopTalk(curHandle, channel);
            }
            // The surface is hidden and clearSomeInfo called; callers such as setCloseVideo follow
            // with clearVideoData to reset channel and stream type.
            videoPlayUtil.setSurfaceViewVisibility(View.GONE);
            videoPlayUtil.clearSomeInfo();
        }
    }

    //只再次清空数据信息，不关闭码流
    private void clearVideoData(VideoViewLayout videoPlayUtil) {
        // Resets a window to the empty state used throughout (channel 0xFFFF, stream type 0)
        // without calling the SDK, so any stream has to be stopped first, as
        // closeVideoViewLayoutVideo does.
        if (videoPlayUtil != null) {
            videoPlayUtil.setChannel(0xFFFF);
            videoPlayUtil.setStreamType(0);
            videoPlayUtil.setPlayAudio(false);
            videoPlayUtil.setTalk(false);
            videoPlayUtil.hideLoad();
            videoPlayUtil.setRecordFlag(false);
        }
    }

    /**
     * 开启窗口
     *
     * @param totalCount 总计窗口数
     */
    public void setNewOpenVideo(int totalCount) {
        // Assigns channels to empty windows among the first totalCount and starts them. The search
        // begins at the smallest channel already in mVideoLayoutMap and skips channels present in
        // it.
        long curHandle = ((MainActivity2) mActivity).getCurHandle();
        String curDevUid = ((MainActivity2) mActivity).getCurDevUid();
        LinkedHashMap channelList = ((MainActivity2) mActivity).getChannelList();
        // minKey -1 means no playing channel has been seen yet.
        int minKey = -1;
        Set<Integer> keys = mVideoLayoutMap.keySet();
        for (Integer key : keys) {
            if (minKey == -1) {
                minKey = key;
            } else {
                if (key < minKey) {
                    minKey = key;
                }
            }
        }
        // An empty map or a 65535 key starts the search at channel 1.
        if (minKey == -1 || minKey == 65535) {
            minKey = 1;
        }
        LogUtils.e("channelList====" + channelList.size());
        // With fewer channels than windows only as many windows as channels are filled, starting
        // from channel 1, e.g. a 3-channel device in a 2x2 grid fills windows 0 to 2.
        if (channelList.size() < totalCount) {
            totalCount = channelList.size();
            minKey = 1;
        }
        LogUtils.e("totalCount====" + totalCount);
        for (int i = 0; i < totalCount; i++) {
            VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i);
            //判断窗口中是否有信道data & 信道号是否分配重复
            if (videoPlayUtil.getChannel() == 65535) {
                // Skips taken channels: with channels 1 and 2 playing, minKey 1 advances to 3. The
                // loop also stops once minKey passes the list size.
                while (true) {
                    if (mVideoLayoutMap.containsKey(minKey) && minKey <= channelList.size()) {
                        minKey++;
                    } else {
                        break;
                    }
                }
                //如果信道信息查找超出，从头部开始查找空白信道资源
                if (minKey > channelList.size()) {
                    // Wraps past the end, e.g. minKey 5 on a 4-channel device becomes 5 % 4 = 1.
                    minKey = minKey % channelList.size();
                }
                videoPlayUtil.setChannel(minKey);
                videoPlayUtil.setStreamType(2);
                videoPlayUtil.setInitView();
                videoPlayUtil.clearSmartView();
                putVideoLayoutMap(minKey, videoPlayUtil);
                LogUtils.e("=====minKey===" + minKey);
                // Retries once. Windows that already hold a channel are not restarted and only get
                // their list entry marked.
                if (!startRealPlay(curHandle, minKey, 2, 1, false, curDevUid)) {//开启失败则重试一次
                    startRealPlay(curHandle, minKey, 2, 1, false, curDevUid);
                }
                ChannelInfo channelInfo = (ChannelInfo) channelList.get(minKey);
                if (channelInfo != null) {
                    channelInfo.setSelect(true);
                }
            } else {
                ChannelInfo channelInfo = (ChannelInfo) channelList.get(videoPlayUtil.getChannel());
                if (channelInfo != null) {
                    channelInfo.setSelect(true);
                }
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment then registers itself with
        // MainActivity2 and builds the windows.
        rootView = inflater.inflate(R.layout.video_play_fragment_layout, null);
        mVideoLayout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        ((MainActivity2) mActivity).setVideoPlayFragment(this);
        initView();
        return rootView;
    }

    /**
     * Gate for readSaveData: set by setAllowReadSaveData and reset to false by the first
     * readSaveData call, so saved windows are restored at most once per grant.
     */
    boolean allowReadSaveData = false;

    public void setAllowReadSaveData(boolean aFlag) {
        allowReadSaveData = aFlag;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds or resets the windows, lays them out for the app-wide split count and tells the
     * activity the matching mode, e.g. split 3 gives the nine-window mode.
     */
    private void initView() {
        initScreen();
        int splitCount = 0;
        if (mCurVideoPlayUtil != null) {
            splitCount = mCurVideoPlayUtil.getPlayNo();
        }
        // showScreen takes a 1-based window index, hence playNo + 1.
        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, splitCount + 1);
        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivity2Utils.intToEnumSpliScreen(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum));
    }

    /**
     * The first call creates sixteen windows with ids from mIds and playNo 0 to 15 and adds them
     * to mVideoLayout; later calls, when the list already holds sixteen, only reset channel,
     * stream type, audio and talk.
     */
    public void initScreen() {
        if (mVideoLayoutList.size() == 16) {
            for (int i = 0; i < 16; i++) {
                VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i);
                videoPlayUtil.setChannel(65535);
                videoPlayUtil.setStreamType(0);
                videoPlayUtil.setPlayAudio(false);
                videoPlayUtil.setTalk(false);
            }
        } else {
            for (int i = 0; i < 16; i++) {
                // Zero-size params; the real size and margins come from the showScreen call in
                // initView.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                VideoViewLayout videoPlayUtil = new VideoViewLayout(mActivity);
                videoPlayUtil.setLayoutParams(params);
                videoPlayUtil.setId(mIds[i]);
                videoPlayUtil.setPlayNo(i);
                videoPlayUtil.setChannel(65535);
                videoPlayUtil.setStreamType(0);
                videoPlayUtil.setPlayAudio(false);
                videoPlayUtil.setTalk(false);
                mVideoLayout.addView(videoPlayUtil);
                mVideoLayoutList.add(i, videoPlayUtil);
            }
        }
    }


    //读取退出程序的时候保存的数据
    public void readSaveData() {
        // Restores windows saved by saveRelease into CloudEyeAPP.mWindowParams. It indexes the
        // window list by slot, so mWindowParams may not have more slots than there are windows;
        // audio and talk are always restored as off.
        if (!allowReadSaveData) {
            return;
        } else {
            allowReadSaveData = false;
        }
        ((MainActivity2) mActivity).getCurHandle();
        // The map is emptied but no stream is stopped or started here; callers such as
        // fromOtherActivity start the restored channels afterwards.
        mVideoLayoutMap.clear();
        int totalCount = 0;
        for (int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
            mVideoLayoutList.get(i).setChannel(CloudEyeAPP.mWindowParams[i].getChannel());
            mVideoLayoutList.get(i).setStreamType(CloudEyeAPP.mWindowParams[i].getStreamType());
            mVideoLayoutList.get(i).setPlayAudio(false);
            mVideoLayoutList.get(i).setTalk(false);
            // The selected window keeps its identity; only the activity's selected channel follows
            // the restored value.
            if (mVideoLayoutList.get(i).equals(mCurVideoPlayUtil)) {
                ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoPlayUtil.getChannel());
            }

            // totalCount counts the restored playing windows, used below to detect a saved
            // single-window view.
            if (mVideoLayoutList.get(i).getChannel() != 0xffff && mVideoLayoutList.get(i).getStreamType() != 0) {
                totalCount++;
                ChannelInfo channelInfo = ((MainActivity2) mActivity).getChannelList().get(mVideoLayoutList.get(i).getChannel());
                if (channelInfo != null) {
                    channelInfo.setSelect(true);
                }

            }
            // Saved slots are emptied after copying, so a second restore finds nothing.
            CloudEyeAPP.mWindowParams[i].setChannel(65535);
            CloudEyeAPP.mWindowParams[i].setStreamType(0);
            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
            CloudEyeAPP.mWindowParams[i].setTalk(false);
        }

        // Split number saved with the windows, e.g. 3 for 3x3. Only the first restored playing
        // window drives the relayout, since the loop breaks after it.
        int screen = CloudEyeAPP.getInstance().getReadSplitScreenNum();
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            if (mVideoLayoutList.get(i).getChannel() != 0xffff && mVideoLayoutList.get(i).getStreamType() != 0) {
                // A single saved window in a 1x1 view is shown alone in its own slot through
                // showScreenV3, which also makes it selected, e.g. a saved stream in window 6
                // stays in window 6.
                if (totalCount == 1 && screen == 1) {//保存的数据模式时单画面的
                    if (mCurVideoPlayUtil != mVideoLayoutList.get(i)) {
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                        showScreenV3(1, 1, mVideoLayoutList.get(i).getPlayNo() + 1);
                        mCurVideoPlayUtil = mVideoLayoutList.get(i);
                        ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoPlayUtil.getChannel());
                        resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
                    }
                } else {
                    // Other cases re-lay out by the saved split: 1, 4 and 9 windows map to their
                    // modes and anything else falls back to the 4x4 layout.
                    int playNo = mVideoLayoutList.get(i).getPlayNo();
                    int screenTotal = screen * screen;
                    if (screenTotal == 1) {
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                        showScreenV2(1, 1, playNo + 1);
                    } else if (screenTotal == 4) {
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                        showScreenV2(2, 2, playNo);
                    } else if (screenTotal == 9) {
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.NINE_SCREEN);
                        showScreenV2(3, 3, playNo);
                    } else {
                        showScreenV2(4, 4, playNo);
                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN);
                    }
                }
                // When nothing is selected yet, the restored window becomes selected but is drawn
                // with the unselected colour.
                if (mCurVideoPlayUtil == null) {//没有选中窗体时，默认选中该窗体
                    setCurVideoPlayUtil(mVideoLayoutList.get(i));
                    resetVideoViewLayoutBackground(false, mCurVideoPlayUtil);
                }
                break;
            }
        }

        // No restored playing window: window 0 becomes the selection so later handlers have a
        // window to act on.
        if (mCurVideoPlayUtil == null) {
            setCurVideoPlayUtil(mVideoLayoutList.get(0));
            resetVideoViewLayoutBackground(false, mCurVideoPlayUtil);
        }
    }


    /**
     * Lays out row x row windows without hiding any first, so windows outside the new grid keep
     * their old size and visibility. splitCount is 1-based and only used for the single-window
     * case.
     */
    private void showScreen(int row, int list, int splitCount) {
        for (int k = 0; k < mVideoLayoutList.size(); k++) {
            resetVideoViewLayoutBackground(false, mVideoLayoutList.get(k));
        }
        int width;
        int height;
        // Portrait gives the grid 5/12 of the screen height, e.g. 1920 px tall with row 2 gives
        // 1920*5/24 = 400 px cells; landscape uses the whole height.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = (ScreenUtil.getSrceenHeight(mActivity) * 5) / (12 * row);
        } else {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = ScreenUtil.getSrceenHeight(mActivity) / row;
        }
        RelativeLayout.LayoutParams params;
        // list only matters here: row*list == 1 picks the single-window case, while the grid loops
        // below use row for both dimensions.
        if (row * list == 1) { //单画面
            if (splitCount >= 1 && splitCount <= 16) {
                //更改窗口大小
                params = new RelativeLayout.LayoutParams(width, height);
                // The window at splitCount-1 gets fresh params of the cell size with no margins,
                // placing it top left; indexes outside 1 to 16 lay out nothing and change no
                // selection.
                mVideoLayoutList.get(splitCount - 1).setLayoutParams(params);
                mVideoLayoutList.get(splitCount - 1).setViewVisibility(View.VISIBLE);
                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(splitCount - 1));
                if (mCurVideoPlayUtil == null) {
                    setCurVideoPlayUtil(mVideoLayoutList.get(splitCount - 1));
                }
            }
            return;
        }

        //按行列重新布局窗口
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < row; j++) {
                // Row-major order: window index i*row + j.
                VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i * row + j);
                params = (RelativeLayout.LayoutParams) videoPlayUtil.getLayoutParams();
                params.setMargins(width * j, height * i, 0, 0);
                params.width = width;
                params.height = height;
                videoPlayUtil.setLayoutParams(params);
                // In zoom mode the grid sizes are still applied, but visibility and setInitView
                // are left alone; the selected window is enlarged below.
                if (!getDoubleClickSingleView()) {
                    if (videoPlayUtil.getChannel() != 65535 && videoPlayUtil.getStreamType() != 0) {
                        videoPlayUtil.setInitView();
                    }
                    //所有窗口都设置为可显示状态
                    videoPlayUtil.setViewVisibility(View.VISIBLE);
                }
                resetVideoViewLayoutBackground(false, videoPlayUtil);
            }
        }
        // The zoomed window takes the full screen size here, not the root view size zoomInSingle
        // uses.
        if (getDoubleClickSingleView()) {
            if (mCurVideoPlayUtil != null) {
                params = (RelativeLayout.LayoutParams) mCurVideoPlayUtil.getLayoutParams();
                int mWidth = ScreenUtil.getSrceenWidth(mActivity);
                int mHeight = ScreenUtil.getSrceenHeight(mActivity);
                params.width = mWidth;
                params.height = mHeight;
                params.setMargins(0, 0, 0, 0);
                mCurVideoPlayUtil.setLayoutParams(params);
                mCurVideoPlayUtil.setViewVisibility(View.VISIBLE);
            }
            resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
            return;
        }

        if (mCurVideoPlayUtil != null) {//切换画面时，首次进入mCurVideoPlayUtil会为空；
            resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
        } else {//没有选中窗体时默认选中第一个
            resetVideoViewLayoutBackground(true, mVideoLayoutList.get(0));
            setCurVideoPlayUtil(mVideoLayoutList.get(0));
        }
    }

    /**
     * 切画面(显示区域修改)
     *
     * @param row
     * @param list
     * @param splitCount
     */
    public void showScreenV2(int row, int list, int splitCount) {
        // Like showScreen, but hides every window and clears its smart view first, so only windows
        // of the new grid become visible. Outside zoom mode it always moves the selection to
        // window 0.
        for (int k = 0; k < mVideoLayoutList.size(); k++) {
            mVideoLayoutList.get(k).setViewVisibility(View.GONE);
            mVideoLayoutList.get(k).clearSmartView();
            mVideoLayoutList.get(k).setSmartViewVisible(View.GONE);
        }
        int width;
        int height;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = (ScreenUtil.getSrceenHeight(mActivity) * 5) / (12 * row);
        } else {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = ScreenUtil.getSrceenHeight(mActivity) / row;
        }
        RelativeLayout.LayoutParams params;
        // In the single-window case window 0 is shown whatever splitCount is; splitCount only has
        // to lie in 1 to 16.
        if (row * list == 1) { //单画面
            if (splitCount >= 1 && splitCount <= 16) {
                //更改窗口大小
                params = new RelativeLayout.LayoutParams(width, height);
                mVideoLayoutList.get(0).setLayoutParams(params);
                mVideoLayoutList.get(0).setViewVisibility(View.VISIBLE);
                //修改当前选中窗口背景
                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(0));
                setCurVideoPlayUtil(mVideoLayoutList.get(0));
            }
            return;
        }

        //按行列重新布局窗口
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < row; j++) {
                VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i * row + j);
                params = (RelativeLayout.LayoutParams) videoPlayUtil.getLayoutParams();
                params.setMargins(width * j, height * i, 0, 0);
                params.width = width;
                params.height = height;
                videoPlayUtil.setLayoutParams(params);
                // setInitView runs only when a device uid is set and the window holds a playing
                // channel.
                if (!getDoubleClickSingleView()) {
                    if ((!TextUtils.isEmpty(((MainActivity2) mActivity).getCurDevUid())) && videoPlayUtil.getChannel() != 65535
                            && videoPlayUtil.getStreamType() != 0) {
                        videoPlayUtil.setInitView();
                    }
                    //所有窗口都设置为可显示状态
                    videoPlayUtil.setViewVisibility(View.VISIBLE);
                }
                resetVideoViewLayoutBackground(false, videoPlayUtil);
            }
        }
        // In zoom mode the selected window stays selected and enlarged, and the return skips the
        // switch to window 0.
        if (getDoubleClickSingleView()) {
            if (mCurVideoPlayUtil != null) {
                params = (RelativeLayout.LayoutParams) mCurVideoPlayUtil.getLayoutParams();
                int mWidth = ScreenUtil.getSrceenWidth(mActivity);
                int mHeight = ScreenUtil.getSrceenHeight(mActivity);
                params.width = mWidth;
                params.height = mHeight;
                params.setMargins(0, 0, 0, 0);
                mCurVideoPlayUtil.setLayoutParams(params);
                mCurVideoPlayUtil.setViewVisibility(View.VISIBLE);
                resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
            }
            return;
        }

        //默认选中第一个窗口
        setCurVideoPlayUtil(mVideoLayoutList.get(0));
        resetVideoViewLayoutBackground(true, mVideoLayoutList.get(0));
    }

    /**
     * 切画面(显示区域修改)
     *
     * @param row
     * @param list
     * @param splitCount
     */
    public void showScreenV3(int row, int list, int splitCount) {
        // Variant of showScreenV2 that does not clear smart views and keeps the requested window:
        // the single case shows window splitCount-1 and makes it current, and the grid case
        // selects window splitCount-1, so splitCount has to be 1 to 16 there.
        for (int k = 0; k < mVideoLayoutList.size(); k++) {
            mVideoLayoutList.get(k).setViewVisibility(View.GONE);
        }
        int width;
        int height;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = (ScreenUtil.getSrceenHeight(mActivity) * 5) / (12 * row);
        } else {
            width = ScreenUtil.getSrceenWidth(mActivity) / row;
            height = ScreenUtil.getSrceenHeight(mActivity) / row;
        }
        RelativeLayout.LayoutParams params;
        if (row * list == 1) { //单画面
            if (splitCount >= 1 && splitCount <= 16) {
                //更改窗口大小
                params = new RelativeLayout.LayoutParams(width, height);
                mVideoLayoutList.get(splitCount - 1).setLayoutParams(params);
                mVideoLayoutList.get(splitCount - 1).setViewVisibility(View.VISIBLE);

                resetVideoViewLayoutBackground(true, mVideoLayoutList.get(splitCount - 1));
                //修改当前选中窗口
                setCurVideoPlayUtil(mVideoLayoutList.get(splitCount - 1));
            }
            return;
        }

        //按行列重新布局窗口
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < row; j++) {
                VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i * row + j);
                params = (RelativeLayout.LayoutParams) videoPlayUtil.getLayoutParams();
                params.setMargins(width * j, height * i, 0, 0);
                params.width = width;
                params.height = height;
                videoPlayUtil.setLayoutParams(params);
                if (!getDoubleClickSingleView()) {
                    if (videoPlayUtil.getChannel() != 65535 && videoPlayUtil.getStreamType() != 0) {
                        videoPlayUtil.setInitView();
                    }
                    //所有窗口都设置为可显示状态
                    videoPlayUtil.setViewVisibility(View.VISIBLE);
                }
                resetVideoViewLayoutBackground(false, videoPlayUtil);
            }
        }
        if (getDoubleClickSingleView()) {
            if (mCurVideoPlayUtil != null) {
                params = (RelativeLayout.LayoutParams) mCurVideoPlayUtil.getLayoutParams();
                int mWidth = ScreenUtil.getSrceenWidth(mActivity);
                int mHeight = ScreenUtil.getSrceenHeight(mActivity);
                params.width = mWidth;
                params.height = mHeight;
                params.setMargins(0, 0, 0, 0);
                mCurVideoPlayUtil.setLayoutParams(params);
                mCurVideoPlayUtil.setViewVisibility(View.VISIBLE);
                resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
            }
            return;
        }

        setCurVideoPlayUtil(mVideoLayoutList.get(splitCount - 1));
        resetVideoViewLayoutBackground(true, mVideoLayoutList.get(splitCount - 1));
    }

    /**
     * 显示和取消选中效果
     *
     * @param b              是否选中效果
     * @param currPlayWindow 播放窗体对象
     */
    public void resetVideoViewLayoutBackground(boolean b, VideoViewLayout currPlayWindow) {
        // Selected windows get R.color.red as background and others R.color.lan_s; null is
        // ignored.
        if (currPlayWindow == null) {
            return;
        }
        if (b) {//选择状态
            currPlayWindow.setBackgroundResource(R.color.red);
        } else {//取消选择状态
            currPlayWindow.setBackgroundResource(R.color.lan_s);
        }
    }

    /**
     * Stream type of the window playing the channel, or 0 when the channel is not in
     * mVideoLayoutMap.
     */
    public int getStreamType(int channel) {
        VideoViewLayout videoPlayUtil = mVideoLayoutMap.get(channel);
        if (videoPlayUtil != null) {
            return videoPlayUtil.getStreamType();
        }
        return 0;
    }

    /**
     * 重置显示
     *
     * @param selectVideo 未使用
     */
    public void resetView(boolean selectVideo) {
        // Re-lays out with showScreen at the current split and calls setInitView on the playing
        // windows among the first split-squared windows.
        int splitCount = 0;
        if (mCurVideoPlayUtil != null) {
            splitCount = mCurVideoPlayUtil.getPlayNo();
        }
        showScreen(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, splitCount + 1);
        for (int i = 0; i < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; i++) {
            VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i);
            if (videoPlayUtil.getChannel() != 0xFFFF && videoPlayUtil.getStreamType() != 0) {
                videoPlayUtil.setInitView();
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
    }

    //开启预览，失败时加入重连集合
    public synchronized boolean startRealPlay(long hUserId, int channel, int streamType, int streamOpenPort, boolean playAudio, String mDevCurUid) {
        // Returns false for handle 0, a detached fragment, or a handle other than the activity's
        // current one, and then nothing is sent or queued. synchronized, so calls from the delayed
        // runnables and the UI do not interleave on this fragment.
        if (hUserId == 0) {
            return false;
        }
        if (!isAdded()) {
            return false;
        }
        if (hUserId == ((MainActivity2) mActivity).getCurHandle()) {
            int[] seq = new int[1];
            Gson gson = new Gson();
            // Under the login-map lock it records the device type globally and, for devices whose
            // support-alarm value is not 1, broadcasts notify_update_alarm with uid and handle.
            synchronized (CloudEyeAPP.mLoginMap) {
                DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(mDevCurUid);
                if (deviceLoginInfo != null) {
                    CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
                }
                if (deviceLoginInfo != null && deviceLoginInfo.getmSupportAlarm() != 1) {
                    Intent intent = new Intent();
                    intent.setAction("notify_update_alarm");
                    intent.putExtra("uid", mDevCurUid);
                    intent.putExtra("handle", hUserId);
                    CloudEyeAPP.getInstance().sendBroadcast(intent);
                }
            }
            CloudEyeAPP.mDevCurUid = mDevCurUid;
            ((MainActivity2) mActivity).setCurHandle(hUserId);
            RealPlayParam realPlayParam = new RealPlayParam();
            realPlayParam.setChannel(channel);
            realPlayParam.setStreamType(streamType);
            boolean smartRuleFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
            boolean smartReSultFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);
            // With either overlay preference on, the request carries the list [3, 1, 1, 1]; with
            // both off no list is set.
            if (smartRuleFlag || smartReSultFlag) {
                List<Integer> params = new ArrayList<>();
                params.add(3);
                params.add(1);
                params.add(1);
                params.add(1);
                realPlayParam.setParams(params);
            }
            // The overlay messages go to the activity before the SDK call, whatever its outcome.
            if (smartRuleFlag) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, true));
            }

            if (smartReSultFlag) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RESULT, true));
            }
            // A return of 1 means the request was accepted; seq[0] then holds the sequence number
            // under which the request is stored in the activity's request map.
            if (CloudEyeAPI.RealPlay(hUserId, gson.toJson(realPlayParam), seq) == 1) {
                Uid4Time uid4Time = new Uid4Time();
                uid4Time.setBeforeopen(System.currentTimeMillis());
                CloudEyeAPP.updateUid4Time(((MainActivity2) mActivity).getCurDevUid(), uid4Time, 3);
                RequestParam data = new RequestParam();
                // opt packs the port value into the upper 16 bits with 1 in the lowest bit, e.g.
                // port 1 gives 0x10001 (65537) and port 2 gives 0x20001 (131073); ctrlRealPlay
                // uses opt 2.
                data.setOpt(((streamOpenPort & 0xffff) << 16) | 1);
                data.setChannel(channel);
                data.setStreamType(streamType);
                data.setSeqno(seq[0]);
                data.setCtrlCmd(0);
                data.setCtrlParam(0);
                data.setScreenStatus(0);
                data.setTime(0);
                data.setAudioFlag(playAudio);
                data.setUid(mDevCurUid);
                ((MainActivity2) mActivity).putRequestMap(seq[0], data);
                return true;
            } else {
                // SDK error 0xa shows a toast and returns without queuing; any other error is
                // queued for the reconnect thread together with the screen orientation.
                if (CloudEyeAPI.GetLastError() == 0xa) {
                    AppUtil.showToast(getString(R.string.start_realplay_failed));
                    return false;
                }
                Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                reconnect4RealPlayParam.setChannel(channel);
                reconnect4RealPlayParam.setStreamType(streamType);
                reconnect4RealPlayParam.setAudioFlag(playAudio);
                reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
                reconnect4RealPlayParam.setDevUid(mDevCurUid);
                if (mPersenter != null) {
                    mPersenter.addReconnect4RealPlayParam(reconnect4RealPlayParam);
                }
                return false;
            }
        }
        return false;
    }


    //通道编号
    public VideoViewLayout getVideoViewLayoutFromChannel(int channel) {
        // Searches the window list, not the map, so it returns the first window holding the
        // channel whether or not it plays; 65535 yields the first empty window and no match yields
        // null.
        for (VideoViewLayout item : mVideoLayoutList) {
            if (item.getChannel() == channel) {
                return item;
            }
        }
        return null;
    }

    //关闭当前选中的视频
    public void closeSelectVideoChannel() {
        if (mCurVideoPlayUtil == null) {
            return;
        }
        int currentChannel = mCurVideoPlayUtil.getChannel();
        // Only a channel registered in mVideoLayoutMap is closed; the window stays selected though
        // now empty, and the activity's selection becomes 65535.
        if ((mCurVideoPlayUtil != null) && (mVideoLayoutMap.get(currentChannel) != null)) {
            closeVideoViewLayoutVideo(mCurVideoPlayUtil);
            resetChannelListInfo(false, currentChannel);

            clearVideoData(mCurVideoPlayUtil);
            ((MainActivity2) mActivity).setNowSelectVideoIndex(65535);
            // The surface is made visible again after closeVideoViewLayoutVideo hid it.
            mCurVideoPlayUtil.setSurfaceViewVisibility(View.VISIBLE);
        }
    }

    //关闭已经播放的所有视频
    public void closeAllVideoChannel() {
        // Driven by the activity's channel-selection flags, not by the windows: each selected
        // channel that has a window in mVideoLayoutMap is closed, deselected and reset. A playing
        // window whose channel is not marked selected is left running.
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).mPersenter.getmChannelMap();
        List<ChannelInfo> mSelectChannelList = new ArrayList<>();
        for (Map.Entry<Integer, ChannelInfo> item : channelList.entrySet()) {
            ChannelInfo channelInfo = item.getValue();
            if (channelInfo.isSelect()) {
                mSelectChannelList.add(channelInfo);
            }
        }
        // Selected channels were collected first, so the deselection done inside this loop does
        // not change which channels are visited.
        for (int i = 0; i < mSelectChannelList.size(); i++) {
            VideoViewLayout videoViewLayout =
                    mVideoLayoutMap.get(mSelectChannelList.get(i).getChannel());
            if (videoViewLayout != null) {
                closeVideoViewLayoutVideo(videoViewLayout);
                resetChannelListInfo(false, mSelectChannelList.get(i).getChannel());
                clearVideoData(videoViewLayout);
                videoViewLayout.setSurfaceViewVisibility(View.VISIBLE);
            }
        }
    }

    //获取当前选中窗体的宽和高
    public int[] getVideoViewLayoutWh() {
        // Falls back to window 0 when none is selected; both sizes are 0 before the views are laid
        // out.
        VideoViewLayout videoPlayUtil = mCurVideoPlayUtil;
        if (videoPlayUtil == null) {
            videoPlayUtil = mVideoLayoutList.get(0);
        }
        return new int[]{videoPlayUtil.getWidth(), videoPlayUtil.getHeight()};
    }

    //当前选中通道对象放大
    public void scaleVideoView(boolean b, int value) {
        // Grows the selected window around its centre by value tenths of the root size, e.g. root
        // 1000x800 and value 1 give deltas 100 and 80, moving each edge 50 or 40 px. b false does
        // nothing, and a negative value shrinks by the same steps.
        if (mCurVideoPlayUtil != null && b) {
            int deltaWidth = (int) (rootView.getWidth() * 0.1 * value);
            int deltaHeight = (int) (rootView.getHeight() * 0.1 * value);
            int newLeft = mCurVideoPlayUtil.getLeft() - deltaWidth / 2;
            int newTop = mCurVideoPlayUtil.getTop() - deltaHeight / 2;
            int newRight = mCurVideoPlayUtil.getRight() + deltaWidth / 2;
            int newBottom = mCurVideoPlayUtil.getBottom() + deltaHeight / 2;
            //最多放大到根布局的3倍
            if ((newRight - newLeft <= rootView.getWidth() * 3) && (newBottom - newTop <= rootView.getHeight() * 3)) {
                // Applied only while the new size stays within three times the root size in both
                // directions.
                mCurVideoPlayUtil.changeLayout(newLeft, newTop, newRight, newBottom);
            }
        }
    }

    //获取当前选中通道对象
    public VideoViewLayout getCurVideoViewLayout() {
        return mCurVideoPlayUtil;
    }

    //重置通道列表的选中信息
    public void resetChannelInfo() {
        // Rebuilds the list selection from the windows: channels 1 to size are cleared, assuming
        // keys run 1 to size, then each window with a channel and stream type marks its channel.
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        for (int i = 0; i < channelList.size(); i++) {
            ChannelInfo channelInfo = channelList.get(i + 1);
            if (channelInfo != null) {
                channelInfo.setSelect(false);
            }
        }
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            if ((mVideoLayoutList.get(i).getChannel() != 65535) && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                ChannelInfo channelInfo = channelList.get(mVideoLayoutList.get(i).getChannel());
                if (channelInfo != null) {
                    channelInfo.setSelect(true);
                }
            }
        }
    }

    /**
     * 开启所有播放窗体的解码线程
     */
    public void startDecoderThread() {
        // Starts the decoder thread of every window in the list, playing or not.
        LogUtils.i("startDecoderThread begin");
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            mVideoLayoutList.get(i).startThread();
        }
        LogUtils.i("startDecoderThread end");
    }

    /**
     * 停止所有播放窗体的解码线程
     */
    public void stopDecoderThread() {
        // Counterpart of startDecoderThread, stopping each window's thread.
        LogUtils.i("stopDecoderThread begin");
        for (int i = 0; i < mVideoLayoutList.size(); i++) {
            mVideoLayoutList.get(i).stopThread();
        }
        LogUtils.i("stopDecoderThread end");
    }

    /**
     * 开启预览结果处理回调
     *
     * @param res
     */
    public void startRealPlayRes(int res, RequestParam data) {
        // Records the open-finished time and posts SHOW_TIME_FIRST_STREAM with arg1 2 for every
        // result. A non-zero res resets the device's login entry to logged-out values (handle 0,
        // offline).
        LogUtils.e(AppUtil.getTopStackInfo() + "start realplay result[" + res + "]");
        Uid4Time uid4Time = new Uid4Time();
        uid4Time.setAfteropen(System.currentTimeMillis());
        CloudEyeAPP.updateUid4Time(((MainActivity2) mActivity).getCurDevUid(), uid4Time, 4);
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM, 2, 0));
        if (res != 0) {//开启预览失败
            synchronized (CloudEyeAPP.mLoginMap) {
                DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(data.getUid());
                if (deviceLoginInfo != null) {
                    deviceLoginInfo.setHandle(0L);
                    deviceLoginInfo.setState(0);
                    deviceLoginInfo.setNatType(0);
                    deviceLoginInfo.setDevType(255);
                    deviceLoginInfo.setAlarmInNum(0);
                    deviceLoginInfo.setDiskNum(0);
                    deviceLoginInfo.setTryCount(0);
                    deviceLoginInfo.setOnline(false);
                    deviceLoginInfo.setErrorCode(0);
                    deviceLoginInfo.setVersion(0);
                    deviceLoginInfo.setBuildDate(0);
                    deviceLoginInfo.setUpgrade(0);
                    // replace writes only when the uid is still a key, and here stores the same
                    // object that was just changed.
                    CloudEyeAPP.mLoginMap.replace(data.getUid(), deviceLoginInfo);
                }
            }
            VideoViewLayout videoViewLayout = mVideoLayoutMap.get(data.getChannel());
            if (videoViewLayout != null) {
                videoViewLayout.getStreamType();
                data.getStreamType();
            }
        }
    }

    /**
     * 控制预览结果处理回调
     *
     * @param res
     */
    public void ctrlRealPlayRes(int res, RequestParam data) {
        // Logs the result of a control request whose RequestParam was stored by ctrlRealPlay.
        LogUtils.e(AppUtil.getTopStackInfo() + "ctrl realplay result[" + res + "]");
        if (res != 0 && data.getCtrlCmd() == 3) {
            VideoViewLayout videoViewLayout = mVideoLayoutMap.get(data.getChannel());
            if (videoViewLayout != null) {
                videoViewLayout.getStreamType();
                data.getStreamType();
            }
        }
    }

    /**
     * The audio player and recorder belong to the activity; these accessors only forward.
     */
    public AudioPlayUtil getAudioPlayUtil() {
        return ((MainActivity2) mActivity).getAudioPlayUtil();
    }

    public AudioRecordUtil getAudioRecordUtil() {
        return ((MainActivity2) mActivity).getAudioRecordUtil();
    }

    //存储分屏信息
    public void saveRelease() {
        // Saves each window's channel, stream type, audio and talk state into
        // CloudEyeAPP.mWindowParams at its playNo, creating missing entries, then stops every
        // stream; readSaveData and loadProgreebar read these slots back.
        for (VideoViewLayout videoViewLayout : mVideoLayoutList) {
            int playNo = videoViewLayout.getPlayNo();
            if (CloudEyeAPP.mWindowParams[playNo] != null) {
                CloudEyeAPP.mWindowParams[playNo].setChannel(videoViewLayout.getChannel());
                CloudEyeAPP.mWindowParams[playNo].setStreamType(videoViewLayout.getStreamType());
                CloudEyeAPP.mWindowParams[playNo].setPlayAudio(videoViewLayout.getPlayAudio());
                CloudEyeAPP.mWindowParams[playNo].setTalk(videoViewLayout.getTalk());
            } else {
                CloudEyeAPP.mWindowParams[playNo] = new WindowParam(videoViewLayout.getChannel(), videoViewLayout.getStreamType(), videoViewLayout.getPlayAudio(), videoViewLayout.getTalk());
            }
        }
        LogUtils.e("==CloudEyeAPP.mWindowParams====" + new Gson().toJson(CloudEyeAPP.mWindowParams));
        // Streams are stopped only after saving, since clearAllVideoLayout works from the same
        // window fields.
        clearAllVideoLayout();
    }

    /**
     * Resets the first size windows, but only indexes below the activity's count of shown
     * channels, e.g. size 4 with 2 shown channels resets windows 0 and 1.
     */
    public void initBeAboutToVideoLayoutInfo(int size) {
        for (int k = 0; k < size; k++) {//初始化
            if (k < ((MainActivity2) mActivity).getmNowShowVideoChannel().size()) {
                mVideoLayoutList.get(k).setStreamType(0);
                mVideoLayoutList.get(k).setChannel(65535);
                mVideoLayoutList.get(k).setPlayAudio(false);
                mVideoLayoutList.get(k).setTalk(false);
                mVideoLayoutList.get(k).hideLoad();
                mVideoLayoutList.get(k).setRecordFlag(false);
            }
        }
    }

    /**
     * 关闭所有视频预览，并重置视频窗口为黑屏
     */
    public void clearAllVideoLayout() {
        // Stops each playing window's stream and talk on the current handle, switches off
        // recording and removes its channel from mVideoLayoutMap. With handle 0 no SDK call is
        // made, but the map and views are still reset.
        long curHandle = ((MainActivity2) mActivity).getCurHandle();
        for (int i = 0; i < mVideoLayoutList.size(); i++) {//关闭已经播放窗口的所有预览数据，并重置界面显示
            if ((mVideoLayoutList.get(i).getChannel() != 65535) && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                //关闭realplay
                if (curHandle != 0) {
                    stopRealPlay(curHandle, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType());
                    if (mVideoLayoutList.get(i).getTalk()) {//开启对讲的话先关闭对讲。
                        stopTalk(curHandle, mVideoLayoutList.get(i).getChannel());
                    }
                }
                if (mVideoLayoutList.get(i).getRecordFlag()) {//开启录像的话先关闭录像。
                    mVideoLayoutList.get(i).setRecordFlag(false);
                }
                mVideoLayoutMap.remove(mVideoLayoutList.get(i).getChannel());
                mVideoLayoutList.get(i).setSurfaceViewVisibility(View.GONE);
                mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                //如果在录像则关闭录像
                if (mVideoLayoutList.get(i).getRecordFlag()) {
                    mVideoLayoutList.get(i).setRecord(false, "", 0);
                    mVideoLayoutList.get(i).setRecordFlag(false);
                }
                mVideoLayoutList.get(i).hideLoad();
                mVideoLayoutList.get(i).clearSomeInfo();
            }
        }
    }

    /**
     * 增加一个预览重连参数
     *
     * @param param 需要重连的预览信息
     */
    public void addReconnect4RealPlayParam(Reconnect4RealPlayParam param) {
        // Null parameters and a missing presenter are ignored.
        if (param != null && mPersenter != null) {
            mPersenter.addReconnect4RealPlayParam(param);
        }
    }

    //控制预览
    public boolean ctrlRealPlay(long handle, int channelNo, int streamType, int controlCmd, int iParam) {
        // Params are [streamType, channel, iParam, 0], e.g. channel 3 on stream type 2 with iParam
        // 3 gives [2, 3, 3, 0]. On acceptance the request is recorded with opt 2 and the screen
        // orientation; handle 0 or a rejected call returns false and records nothing.
        if (handle != 0) {
            int[] seqno = new int[1];
            Gson gson = new Gson();
            CtrlRealPlayParam ctrlRealPlayParam = new CtrlRealPlayParam();
            ctrlRealPlayParam.setRealPlayCmd(controlCmd);
            ArrayList<Integer> lParams = new ArrayList<Integer>();
            lParams.add(streamType);
            lParams.add(channelNo);
            lParams.add(iParam);
            lParams.add(0);
            ctrlRealPlayParam.setParams(lParams);
            if (CloudEyeAPI.ControlRealPlay(handle, gson.toJson(ctrlRealPlayParam), seqno) == 1) {
                RequestParam data = new RequestParam();
                data.setOpt(2);
                data.setChannel(channelNo);
                data.setStreamType(streamType);
                data.setSeqno(seqno[0]);
                data.setCtrlCmd(controlCmd);
                data.setCtrlParam(iParam);
                data.setScreenStatus(mActivity.getResources().getConfiguration().orientation);
                data.setTime(0);
                String seqStr = "" + seqno[0];
                ((MainActivity2) mActivity).putRequestMap(seqno[0], data);
                return true;
            }
        }
        return false;
    }


    //关闭预览，非主线程时投递到主线程执行
    public boolean stopRealPlay(final long hUserId, final int channel, final int streamType) {
        // Main-thread callers get the real result; other threads post the stop to
        // mReStopRealHandler and get true at once, before the SDK call has run. Both paths queue a
        // failed stop for retry.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return stopRealPlay(hUserId, channel, streamType, true);
        } else {
            mReStopRealHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRealPlay(hUserId, channel, streamType, true);
                }
            });
            return true;
        }
    }


    /**
     * 关闭预览
     *
     * @param hUserId      登录唯一的句柄地址
     * @param channel      信道号
     * @param streamType   子主类型
     * @param saveOnFailed 关闭预览失败以后，是否需要放置到待关闭集合中
     * @return
     */
    public boolean stopRealPlay(long hUserId, int channel, int streamType, boolean saveOnFailed) {
        // Handle 0 returns false without an SDK call; a return of 1 from StopRealPlay is success.
        if (hUserId == 0) {
            return false;
        }
        int[] seq = new int[1];
        Gson gson = new Gson();
        RealPlayParam realPlayParam = new RealPlayParam(channel, streamType);
        String liveParam = gson.toJson(realPlayParam);
        if (CloudEyeAPI.StopRealPlay(hUserId, liveParam, seq) == 1) {
            return true;
        }
        // Error 0xa gives a toast and is not queued for retry, whatever saveOnFailed says.
        if (CloudEyeAPI.GetLastError() == 0xa) {
            AppUtil.showToast(getString(R.string.stop_realplay_failed));
            return false;
        }

        if (saveOnFailed) {//关闭realplay请求失败，放入到重新关闭realplay集合中。
            // Key format handle&channel&streamType, e.g. 12345&3&2, which disposeReStopReal splits
            // on '&'.
            String key = hUserId + "&" + channel + "&" + streamType;
            if (mPersenter != null) {
                mPersenter.addStopFail(key);
            }
        }
        return false;
    }


    /**
     * 预览向前翻页
     */
    public void onPrePage() {
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
        // Pages every playing window back by one page of channels, wrapping below 1 to the end of
        // the channel list. All current streams are stopped now and the new channels started a
        // second later through mReStopRealHandler; the device has to be online.
        long curHandle = ((MainActivity2) mActivity).getCurHandle();
        if (curHandle == 0) {//设备掉线
            AppUtil.showToast(mActivity.getResources().getString(R.string.dev_offline_try_again_later));
            return;
        }
        String curDevUid = ((MainActivity2) mActivity).getCurDevUid();
        int spliModel = MainActivity2Utils.enumSpliScreenToInt(((MainActivity2) mActivity).getmNowShowVideoNumModel());
        // Zoom counts as single-window paging: the activity mode becomes one screen and the page
        // size 1.
        if (getDoubleClickSingleView()) {
            ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
            spliModel = 1;
        }
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        int totalChannel = spliModel;
        // No paging when one page already holds every channel, e.g. a 4-channel device in
        // four-window mode; a 1-channel device gets its own message.
        if (totalChannel >= channelList.size()) {
            if (channelList.size() == 1) {
                AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.dev_channum_is_one));
            } else {
                AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.pages_cannot_be_turned));
            }
            return;
        }
        // Entries leave the live map as they are read and the new assignments gather in a separate
        // map, so new channels never collide with ones still being visited.
        Iterator<Map.Entry<Integer, VideoViewLayout>> it = mVideoLayoutMap.entrySet().iterator();
        //临时记录修改的数据信息
        Map<Integer, VideoViewLayout> map = new HashMap<>(mVideoLayoutMap.size());
        //记录当前选中窗体的序号和通道
        int playNo = -1;
        // playNo -1 and channel 65535 mean there is no selected window.
        int selectChannel = 65535;
        if (mCurVideoPlayUtil != null) {
            playNo = mCurVideoPlayUtil.getPlayNo();
            selectChannel = mCurVideoPlayUtil.getChannel();
        }
        while (it.hasNext()) {
            Map.Entry<Integer, VideoViewLayout> next = it.next();
            it.remove();
            //如果没有通道信息，跳过
            Integer channel = next.getKey();
            // Keys 0 and 65535 are dropped from the map without closing anything.
            if ((channel == 0) || (channel == 0xffff)) {
                continue;
            }

            VideoViewLayout videoPlayUtil = next.getValue();

            closeVideoViewLayoutVideo(videoPlayUtil);
            videoPlayUtil.setPlayAudio(false);
            int nextChannel;
            //重置在线列表状态信息
            channelList.get(channel).setSelect(false);
            // Single-window paging: only the selected window moves to the previous channel; any
            // other playing window is hidden and not restarted.
            if (spliModel == 1) {//当前是全屏的情况下，只显示当前播放通道的上一个通道
                if (playNo != -1) {
                    if (playNo == videoPlayUtil.getPlayNo()) {
                        // A selected window without a channel starts over at channel 1.
                        if (selectChannel == 0xffff) {
                            nextChannel = 1;
                        } else {
                            // Wrap below 1, e.g. channel 1 on an 8-channel device with page size 1
                            // gives 1 - 1 + 8 = 8.
                            if (channel - spliModel < 1) {
                                nextChannel = channel - spliModel + channelList.size();
                            } else {
                                nextChannel = channel - spliModel;
                            }
                        }
                        ChannelInfo channelInfo = channelList.get(nextChannel);
                        if (channelInfo != null) {//重新在线列表状态信息
                            channelInfo.setSelect(true);
                            // A selected window other than window 0 hands the new channel to
                            // window 0, which is laid out alone and becomes the selection.
                            if (videoPlayUtil.getPlayNo() != 0) {
                                videoPlayUtil = mVideoLayoutList.get(0);//从0面开始播放。
                                showScreenV2(1, 1, 1);
                                mCurVideoPlayUtil = videoPlayUtil;
                            }
                            videoPlayUtil.setChannel(nextChannel);
                            videoPlayUtil.setStreamType(2);
                            map.put(nextChannel, videoPlayUtil);
                            ((MainActivity2) mActivity).setNowSelectVideoIndex(nextChannel);
                        }
                    } else {
                        videoPlayUtil.setViewVisibility(View.GONE);//当前视屏只显示选中视图，其他的视图隐藏
                    }
                } else {
                    // With no selected window only the first visited entry is moved, since the
                    // page size is 1.
                    if (map.size() < spliModel) {
                        //将通道号向前推一页
                        if (channel - spliModel < 1) {
                            nextChannel = channel - spliModel + channelList.size();
                        } else {
                            nextChannel = channel - spliModel;
                        }
                        ((MainActivity2) mActivity).setNowSelectVideoIndex(nextChannel);
                        ChannelInfo channelInfo = channelList.get(nextChannel);
                        if (channelInfo != null) {//重新在线列表状态信息
                            channelInfo.setSelect(true);
                            if (videoPlayUtil.getPlayNo() != 0) {
                                videoPlayUtil = mVideoLayoutList.get(0);
                                showScreenV2(1, 1, 1);
                                mCurVideoPlayUtil = videoPlayUtil;
                            }
                            videoPlayUtil.setChannel(nextChannel);
                            videoPlayUtil.setStreamType(2);
                            map.put(nextChannel, videoPlayUtil);
                        }
                    }
                }
            } else {

                //将通道号向前推一页
                if (channel - spliModel < 1) {
                    // Multi-window wrap, e.g. 8 channels with page size 4: channel 2 becomes 2 - 4
                    // + 8 = 6 and channel 5 becomes 1.
                    nextChannel = channel - spliModel + channelList.size();
                } else {
                    nextChannel = channel - spliModel;
                }
                if (selectChannel == channel) {//如果当前选择的通道号就是要修改的通道号。需要将当前选中状态转移给即将跳转后的新的通道号。
                    ((MainActivity2) mActivity).setNowSelectVideoIndex(nextChannel);
                }
                ChannelInfo value = channelList.get(nextChannel);
                if (value != null) {//重新在线列表状态信息
                    value.setSelect(true);
                    videoPlayUtil.setChannel(nextChannel);
                    videoPlayUtil.setStreamType(2);
                    map.put(nextChannel, videoPlayUtil);
                }
            }
        }

        // The iterator loop has already emptied the map, so it now receives only the new channels.
        mVideoLayoutMap.clear();
        for (final Map.Entry<Integer, VideoViewLayout> next : map.entrySet()) {
            final Integer key = next.getKey();
            final VideoViewLayout value = next.getValue();
            value.setSurfaceViewVisibility(View.VISIBLE);
            value.setInitView();
            ChannelInfo channelData = channelList.get(key);
            if (channelData != null) {
                channelData.setSelect(true);
            }
            putVideoLayoutMap(key, value);

            // Each start runs one second later on the handler, after the stops sent above. It uses
            // the handle and uid read when paging began, so if the device changes meanwhile
            // startRealPlay's current-handle check refuses it.
            mReStopRealHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRealPlay(curHandle, key, value.getStreamType(), 1, false, curDevUid);
                }
            }, 1000);
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    /**
     * 预览向后翻页
     */
    public void onNextPage() {
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLEAR_SCALE_DATA));
        // Mirror of onPrePage moving forward: channels advance by the page size and wrap past the
        // end of the list back to the start.
        long curHandle = ((MainActivity2) mActivity).getCurHandle();
        if (curHandle == 0) {//设备掉线
            AppUtil.showToast(mActivity.getResources().getString(R.string.dev_offline_try_again_later));
            return;
        }
        String curDevUid = ((MainActivity2) mActivity).getCurDevUid();
        int spliModel = MainActivity2Utils.enumSpliScreenToInt(((MainActivity2) mActivity).getmNowShowVideoNumModel());
        if (getDoubleClickSingleView()) {
            ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
            spliModel = 1;
        }
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        int totalChannel = spliModel;
        if (totalChannel >= channelList.size()) {
            if (channelList.size() == 1) {
                AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.dev_channum_is_one));
            } else {
                AppUtil.showToast(((MainActivity2) mActivity).getResources().getString(R.string.pages_cannot_be_turned));
            }
            return;
        }
        Iterator<Map.Entry<Integer, VideoViewLayout>> it = mVideoLayoutMap.entrySet().iterator();
        //临时记录修改的数据信息
        Map<Integer, VideoViewLayout> map = new HashMap<>(mVideoLayoutMap.size());
        //记录当前选中窗体的序号和通道
        int playNo = -1;
        int selectChannel = 65535;
        if (mCurVideoPlayUtil != null) {
            playNo = mCurVideoPlayUtil.getPlayNo();
            selectChannel = mCurVideoPlayUtil.getChannel();
        }
        while (it.hasNext()) {
            Map.Entry<Integer, VideoViewLayout> next = it.next();
            // Entries leave the live map as they are visited; the new page is built in the local
            // map.
            it.remove();
            //如果没有通道信息，跳过
            Integer channel = next.getKey();
            if ((channel == 0) || (channel == 0xffff)) {
                continue;
            }
            channelList.get(channel).setSelect(false);
            VideoViewLayout videoPlayUtil = next.getValue();

            closeVideoViewLayoutVideo(videoPlayUtil);
            videoPlayUtil.setPlayAudio(false);
            int nextChannel;
            if (spliModel == 1) {
                // This checks playNo, as onPrePage does. The -1 case covers there being no
                // selected window.
                if (playNo != -1) {
                    // Only the selected window's channel advances; the other windows are hidden
                    // and dropped.
                    if (playNo == videoPlayUtil.getPlayNo()) {
                        if (selectChannel == 0xffff) {//之前没有选中的
                            nextChannel = 1;
                        } else {
                            // Forward wrap, e.g. channel 8 of 8 with page size 1 gives 8 + 1 - 8 =
                            // 1.
                            if (channel + spliModel <= channelList.size()) {
                                nextChannel = channel + spliModel;
                            } else {
                                nextChannel = channel + spliModel - channelList.size();
                            }
                        }
                        ChannelInfo value = channelList.get(nextChannel);
                        if (value != null) {//重新在线列表状态信息
                            value.setSelect(true);
                            if (videoPlayUtil.getPlayNo() != 0) {
                                videoPlayUtil = mVideoLayoutList.get(0);//从0面开始播放。
                                showScreenV2(1, 1, 1);
                                mCurVideoPlayUtil = videoPlayUtil;
                            }
                            videoPlayUtil.setChannel(nextChannel);
                            videoPlayUtil.setStreamType(2);
                            map.put(nextChannel, videoPlayUtil);
                            ((MainActivity2) mActivity).setNowSelectVideoIndex(nextChannel);
                        }
                    } else {
                        videoPlayUtil.setViewVisibility(View.GONE);//当前视屏只显示选中视图，其他的视图隐藏
                    }
                } else {
                    // Without a selected window only the first visited entry is moved forward.
                    if (map.size() < spliModel) {
                        //将通道号向后推一页
                        if (channel + spliModel <= channelList.size()) {
                            nextChannel = channel + spliModel;
                        } else {
                            nextChannel = channel + spliModel - channelList.size();
                        }
                        ((MainActivity2) mActivity).setNowSelectVideoIndex(nextChannel);
                        ChannelInfo value = channelList.get(nextChannel);
                        if (value != null) {//重新在线列表状态信息
                            value.setSelect(true);
                            if (videoPlayUtil.getPlayNo() != 0) {
                                videoPlayUtil = mVideoLayoutList.get(0);
                                showScreenV2(1, 1, 1);
                                mCurVideoPlayUtil = videoPlayUtil;
                            }
                            videoPlayUtil.setChannel(nextChannel);
                            videoPlayUtil.setStreamType(2);
                            map.put(nextChannel, videoPlayUtil);
                        }
                    }
                }
            } else {
                //将通道号向后推一页
                if (channel + spliModel <= channelList.size()) {
                    // e.g. 16 channels with page size 4: channel 13 becomes 17 - 16 = 1 and
                    // channel 3 becomes 7.
                    nextChannel = channel + spliModel;
                } else {
                    nextChannel = channel + spliModel - channelList.size();
                }

                if (selectChannel == channel) {//如果当前选择的通道号就是要修改的通道号。需要将当前选中状态转移给即将跳转后的新的通道号。
                    ((MainActivity2) mActivity).setNowSelectVideoIndex(nextChannel);
                }
                ChannelInfo value = channelList.get(nextChannel);
                if (value != null) {//重新在线列表状态信息
                    value.setSelect(true);
                    videoPlayUtil.setChannel(nextChannel);
                    videoPlayUtil.setStreamType(2);
                    map.put(nextChannel, videoPlayUtil);
                }
            }
        }
        mVideoLayoutMap.clear();
        for (final Map.Entry<Integer, VideoViewLayout> next : map.entrySet()) {
            final Integer key = next.getKey();
            // Every key here passed the channelList.get(nextChannel) null check above, so the
            // lookup finds an entry.
            channelList.get(key).setSelect(true);
            final VideoViewLayout value = next.getValue();
            value.setSurfaceViewVisibility(View.VISIBLE);
            value.setInitView();
            ChannelInfo channelData = channelList.get(key);
            if (channelData != null) {
                channelData.setSelect(true);
            }
            putVideoLayoutMap(key, value);

            // Delayed start as in onPrePage: one second later, and refused by startRealPlay if the
            // current handle has changed.
            mReStopRealHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRealPlay(curHandle, key, value.getStreamType(), 1, false, curDevUid);
                }
            }, 1000);
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    /**
     * 切换为单画面，只保留当前选中通道的播放
     */
    public void onSignScreen() {
        // Keeps only the selected window's channel and switches to one window. Every other playing
        // channel is closed, deselected, cleared and removed from the map; the selected stream is
        // not stopped.
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        //遍历播放窗体，关闭当前选中通道以外的窗体
        Iterator<Map.Entry<Integer, VideoViewLayout>> it = mVideoLayoutMap.entrySet().iterator();
        int playNo = -1;
        int selectChannel = 65535;
        if (mCurVideoPlayUtil != null) {
            playNo = mCurVideoPlayUtil.getPlayNo();
            selectChannel = mCurVideoPlayUtil.getChannel();
        }
        while (it.hasNext()) {
            Map.Entry<Integer, VideoViewLayout> next = it.next();
            //如果没有通道信息，跳过
            Integer channel = next.getKey();
            if ((channel == 0) || (channel == 0xffff)) {
                continue;
            }

            // The selected channel is kept running and stays in the map.
            if (channel == selectChannel) {
                continue;
            }

            VideoViewLayout videoPlayUtil = next.getValue();

            closeVideoViewLayoutVideo(videoPlayUtil);
            videoPlayUtil.setPlayAudio(false);
            channelList.get(channel).setSelect(false);
            clearVideoData(videoPlayUtil);

            // closeVideoViewLayoutVideo may already have removed the key; the ConcurrentHashMap
            // iterator tolerates removing it again.
            it.remove();
        }
        // Leaving zoom would re-mark the other playing channels, but only the selected one is left
        // in the map, so the list selection is unchanged.
        if (getDoubleClickSingleView()) {
            setDoubleClickSingleView(false);
            ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
        }
        //当前选中窗体不在首位时，将其数据移到第一个窗体
        if (playNo != -1 && playNo != 0) {
            // The selected window's state moves into window 0 and the map entry is re-pointed to
            // it, so the running stream is not restarted and StreamDataCallBack now delivers its
            // packets to window 0.
            copyVideoLayoutInfo(mCurVideoPlayUtil, mVideoLayoutList.get(0));
            mCurVideoPlayUtil = mVideoLayoutList.get(0);
            ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoPlayUtil.getChannel());
            ChannelInfo channelInfo = channelList.get(mCurVideoPlayUtil.getChannel());
            if (channelInfo != null) {
                channelInfo.setSelect(true);
            }
            mVideoLayoutMap.put(mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil);
            // Only this branch re-lays out; when the selected window is already window 0 the
            // current layout is kept.
            showScreenV2(1, 1, 1);
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    //将一个窗口数据拷贝到另一个窗口中去
    private void copyVideoLayoutInfo(VideoViewLayout videoViewLayout, VideoViewLayout mCurVideoPlayUtil) {
        // The second parameter is the destination and shadows the field of the same name here; the
        // source is cleared with clearSomeInfo after copying.
        mCurVideoPlayUtil.setChannel(videoViewLayout.getChannel());
        mCurVideoPlayUtil.setStreamType(videoViewLayout.getStreamType());
        mCurVideoPlayUtil.setRecordFlag(videoViewLayout.getRecordFlag());
        mCurVideoPlayUtil.setTalk(videoViewLayout.getTalk());
        mCurVideoPlayUtil.setPlayAudio(videoViewLayout.getPlayAudio());
        mCurVideoPlayUtil.hideLoad();

        videoViewLayout.clearSomeInfo();
    }

    //开始对讲
    public boolean startTalk(long hUserId, int channelNo) {
        int[] seq = new int[1];
        Gson gson = new Gson();
        // Fixed talk format: encode type 1, track 1, sample bit width 2, sample rate 1, serialised
        // with Gson; true only when the SDK returns 1.
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channelNo);
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String fmtTalkParam = gson.toJson(talkParam);
        //开启对讲
        if (CloudEyeAPI.Talk(hUserId, fmtTalkParam, seq) == 1) {
            return true;
        }
        return false;
    }

    //关闭对讲
    public boolean stopTalk(long hUserId, Integer channelNo) {
        // Same parameters as startTalk, sent to StopTalk.
        int[] seq = new int[1];
        Gson gson = new Gson();
        TalkParam talkParam = new TalkParam();
        talkParam.setChannel(channelNo);
        talkParam.setEncodeType(1);
        talkParam.setTrack(1);
        talkParam.setSampleBitWidth(2);
        talkParam.setSampleRate(1);
        String fmtTalkParam = gson.toJson(talkParam);
        //关闭对讲
        if (CloudEyeAPI.StopTalk(hUserId, fmtTalkParam, seq) == 1) {
            return true;
        }
        return false;
    }

    /**
     * @param handle        流数据回调句柄
     * @param byInBuffer1   开启预览、录像回调接口返回的数据头
     * @param iInBufferLen1 回调信息的数据长度
     * @param byInBuffer2   开启预览、录像回调接口返回的数据
     * @param iInBufferLen2 回调信息的数据长度
     * @param pUserData     .
     * @return .
     */
    public int StreamDataCallBack(long handle, byte[] byInBuffer1, int iInBufferLen1, byte[] byInBuffer2, int iInBufferLen2, Object pUserData) {

        // Per-packet SDK callback. The header in byInBuffer1 is read as channel at offset 0, data
        // type at 2, stream flag at 5 and packet number at 7; video, audio and talk bodies are
        // wrapped in a RealPlayPacket and queued to the channel's window or to the activity's
        // audio player.
        short dataType = DataConvertUtil.byteArray2Short(byInBuffer1, 2);
        //说明是定制化的协议命令字
        if (dataType == 6) {
            // Data type 6 bodies are only logged as text and not queued.
            LogUtils.e("=sssss=byInBuffer2======" + new String(byInBuffer2));
            return 0;
        }

        short streamFlag = DataConvertUtil.byteArray2Short(byInBuffer1, 5);
        short channelNo = DataConvertUtil.byteArray2Short(byInBuffer1, 0);
        int packNo = DataConvertUtil.byteArray2Int(byInBuffer1, 7);
        // Packets from a handle other than the current one are dropped; while the current handle
        // is 0 this filter is skipped.
        if (((MainActivity2) mActivity).getCurHandle() != 0 && ((MainActivity2) mActivity).getCurHandle() != handle) {//非当前handle的数据回调过滤
            // Every fifth packet number, e.g. 0, 5, 10, retries a stop for that stream: flags 1
            // and 2 stop stream type 1, flags 3 and 4 stream type 2, other flags are only dropped.
            if (packNo % 5 == 0) {//每5个包尝试关闭一次
                if ((streamFlag == 1) || (streamFlag == 2)) {
                    stopRealPlay(handle, channelNo, 1);
                } else if ((streamFlag == 3) || (streamFlag == 4)) {
                    stopRealPlay(handle, channelNo, 2);
                }
            }
            return 0;
        }

        //多画面且非双击放大时，丢弃标记为7~12的码流数据
        if (((streamFlag == 7)
                || (streamFlag == 8)
                || (streamFlag == 9)
                || (streamFlag == 10)
                || (streamFlag == 11)
                || (streamFlag == 12))
                && (((MainActivity2) mActivity).getmNowShowVideoNumModel() != MainActivityPersenter.SpliScreen.ONE_SCREEN)
                && (!getDoubleClickSingleView())) {
            return 0;
        }

        // Built once, so the same packet object can be queued to both the audio player and the
        // window.
        RealPlayPacket realPlayPacket = new RealPlayPacket();
        realPlayPacket.setHeader(byInBuffer1, iInBufferLen1);
        realPlayPacket.setBody(byInBuffer2, iInBufferLen2);
        if (dataType == 1) {//如果是视频数据，将视频写入到decode
            // The first video packet after a start records the receive time and posts
            // SHOW_TIME_FIRST_STREAM with arg1 1, unless the activity reports it has already been
            // shown.
            if (!((MainActivity2) mActivity).getShowTimeFirstStream()) {
                Uid4Time uid4Time = new Uid4Time();
                uid4Time.setRecivestream(System.currentTimeMillis());
                CloudEyeAPP.updateUid4Time(((MainActivity2) mActivity).getCurDevUid(), uid4Time, 7);
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM, 1, 0));
            }
            VideoViewLayout videoViewLayout = mVideoLayoutMap.get((int) channelNo);//为空表示已经被停止了，就不用缓存数据了
            if (videoViewLayout != null && videoViewLayout.getVisibility() == View.VISIBLE) {//在可见视屏中堆入数据
                boolean inPutRet = videoViewLayout.inputPacket(realPlayPacket);
                // A full video queue returns 1 to the SDK while the window still has a channel;
                // otherwise the packet is dropped and 0 returned.
                if (!inPutRet) {
                    if (videoViewLayout.getChannel() != 0xFFFF) {
                        return 1;
                    }
                }
            }
        } else if (dataType == 2) {//如果是音频数据，将音频写入到播放器
            VideoViewLayout videoViewLayout = mVideoLayoutMap.get((int) channelNo);//为空表示已经被停止了，就不用缓存数据了
            if (videoViewLayout != null && videoViewLayout.getVisibility() == View.VISIBLE) {
                if (CloudEyeAPP.mAudioPlayFlag) {//开启了音频播放，就需要将音频缓存入播放队列
                    if (getAudioPlayUtil() != null) {
                        boolean inPutRet = getAudioPlayUtil().inputPacket(realPlayPacket);
                        if (!inPutRet) {//写入失败时稍作等待，降低写数据的速度
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Audio also goes to the window's own queue whether or not global playback is on;
                // a full queue sleeps 10 ms on the callback thread.
                boolean inPutRet = videoViewLayout.inputPacket(realPlayPacket);
                if (!inPutRet) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (dataType == 3) {//如果是对讲数据

            // Talk data plays only while recording is on and only for the selected window's
            // channel.
            if (CloudEyeAPP.mAudioRecordFlag) {
                if ((mCurVideoPlayUtil.getChannel() == channelNo) && (getAudioPlayUtil() != null)) {
                    boolean inPutRet = getAudioPlayUtil().inputPacket(realPlayPacket);
                    if (!inPutRet) {//写入失败时稍作等待，降低写数据的速度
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
     * 异常处理回调
     *
     * @param handle 指定句柄ID
     */
    public void ExceptionHandleCallBack(long handle) {
        // Handles a lost connection for a handle: resets the matching login to logged-out values,
        // records it for logout, marks the device offline in the database and, for the device on
        // screen, queues a reconnect for each playing window.
        DeviceLoginInfo deviceLoginInfo = null;
        String oldUid = "";
        synchronized (CloudEyeAPP.mLoginMap) {
            Set<Map.Entry<String, DeviceLoginInfo>> set = CloudEyeAPP.mLoginMap.entrySet();
            for (Iterator<Map.Entry<String, DeviceLoginInfo>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, DeviceLoginInfo> entry = it.next();
                deviceLoginInfo = entry.getValue();
                if (deviceLoginInfo != null) {
                    long refHandle = deviceLoginInfo.getHandle();
                    // Stops at the first login owning the handle; deviceLoginInfo then points at
                    // it, and it is only used later when oldUid is set, which happens only on a
                    // match.
                    if (refHandle == handle) {
                        oldUid = entry.getKey();
                        deviceLoginInfo.setHandle(0L);
                        deviceLoginInfo.setState(0);
                        deviceLoginInfo.setNatType(0);
                        deviceLoginInfo.setDevType(255);
                        deviceLoginInfo.setAlarmInNum(0);
                        deviceLoginInfo.setDiskNum(0);
                        deviceLoginInfo.setTryCount(0);
                        deviceLoginInfo.setOnline(false);
                        deviceLoginInfo.setErrorCode(0);
                        deviceLoginInfo.setVersion(0);
                        deviceLoginInfo.setBuildDate(0);
                        deviceLoginInfo.setUpgrade(0);
                        break;
                    }
                }
            }
        }

        // Runs whether or not any login matched the handle.
        CloudEyeAPP.cleanStopRealPlay(handle);

        if (!oldUid.equals("")) {
            CloudEyeAPP.getDeviceDB().updateDeviceRecord(oldUid, 0);
            Intent intent = new Intent();
            intent.setAction("notify_update_device");
            mActivity.sendBroadcast(intent);
            synchronized (CloudEyeAPP.mLogoutMap) {
                CloudEyeAPP.mLogoutMap.put(oldUid, handle);
            }
            synchronized (CloudEyeAPP.mLoginMap) {
                CloudEyeAPP.mLoginMap.replace(oldUid, deviceLoginInfo);
            }
            // Only the device on screen gets reconnect entries; other devices are only marked
            // offline.
            if ((!TextUtils.isEmpty(oldUid)) && (oldUid.equals(((MainActivity2) mActivity).getCurDevUid()))) {
                if (mPersenter != null) {
                    mPersenter.clear();//重新连接之前，需要将未处理的条件清空
                }
                for (int i = 0; i < mVideoLayoutList.size(); i++) {
                    if ((mVideoLayoutList.get(i).getChannel() != 65535) && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                        // Views are touched only while attached, but reconnect entries are queued
                        // either way.
                        if (isAdded()) {
                            mVideoLayoutList.get(i).setInitView();
                        }
                        //加入预览重连
                        Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
                        reconnect4RealPlayParam.setDevUid(((MainActivity2) mActivity).getCurDevUid());
                        reconnect4RealPlayParam.setChannel(mVideoLayoutList.get(i).getChannel());
                        reconnect4RealPlayParam.setStreamType(mVideoLayoutList.get(i).getStreamType());
                        reconnect4RealPlayParam.setAudioFlag(mVideoLayoutList.get(i).getPlayAudio());
                        reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);

                        if (mPersenter != null) {
                            mPersenter.addReconnect4RealPlayParam(reconnect4RealPlayParam);
                        }
                    }
                }
            }
        }

        LogUtils.i("ExctptionHandleCallBack-" + oldUid + handle);
    }

    public boolean fromAlarm(boolean isFromAlarmModel, String uid, int channel) {
        // Empties every window, then plays the alarm channel alone in window 0 if its device has
        // state 2 and a login handle. Returns true whenever isFromAlarmModel is set, even when
        // nothing plays, and clears the activity's alarm fields.
        if (isFromAlarmModel) {
            //清空上一次播放的设备
            CloudEyeAPP.mDevLastUid = "";
            ((MainActivity2) mActivity).setCurDevUid("");
            ((MainActivity2) mActivity).setCurDevName("");
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, ""));

            //1、将window初始化为空数据
            for (int k = 0; k < mVideoLayoutList.size(); k++) {
                mVideoLayoutList.get(k).setStreamType(0);
                mVideoLayoutList.get(k).setChannel(65535);
                mVideoLayoutList.get(k).setPlayAudio(false);
                mVideoLayoutList.get(k).setTalk(false);
                mVideoLayoutList.get(k).hideLoad();
                if (mVideoLayoutList.get(k).getVisibility() == View.VISIBLE) {
                    mVideoLayoutList.get(k).setVisibility(View.INVISIBLE);
                    mVideoLayoutList.get(k).setViewVisibility(View.VISIBLE);
                }
            }
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // State 2 is the only device state from which the from* methods start playback.
            if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) {
                //2、将设备信息赋值到主页面对象中，初始化屏幕大小，以及输出数据图像窗口
                ((MainActivity2) mActivity).setCurDevUid(deviceRecord.getUid());
                ((MainActivity2) mActivity).setCurDevName(deviceRecord.getDevName());
                long hah = CloudEyeAPP.getUserId(deviceRecord.getUid());
                ((MainActivity2) mActivity).setCurHandle(hah);
                // Handle 0: uid, name and handle are set but no stream callback is registered and
                // nothing plays.
                if (hah != 0) {
                    ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hah);

                    mVideoLayoutList.get(0).setStreamType(2);
                    mVideoLayoutList.get(0).setChannel(channel);
                    mVideoLayoutList.get(0).setPlayAudio(false);
                    mVideoLayoutList.get(0).setTalk(false);
                    mCurVideoPlayUtil = mVideoLayoutList.get(0);
                    ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoPlayUtil.getChannel());

                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, deviceRecord.getDevName()));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, deviceRecord.getChanNum(), 0));

                    // Forced to one window; showScreenV2 then shows and selects window 0, matching
                    // the window chosen above.
                    CloudEyeAPP.mSplitScreenNum = 1;//单画面
                    int index = 0;
                    if (getCurVideoPlayUtil() != null) {
                        index = getCurVideoPlayUtil().getPlayNo();
                    }
                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, index + 1);
                    ((MainActivity2) mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);

                    mVideoLayoutList.get(0).setSurfaceViewVisibility(View.VISIBLE);
                    ChannelInfo value = ((MainActivity2) mActivity).getChannelList().get(mVideoLayoutList.get(0).getChannel());
                    if (value != null) {
                        value.setSelect(true);
                    }
                    mVideoLayoutList.get(0).setInitView();
                    // Registered before startRealPlay, so packets arriving right after the start
                    // find the window.
                    putVideoLayoutMap(mVideoLayoutList.get(0).getChannel(), mVideoLayoutList.get(0));

                    //3、开启预览
                    startRealPlay(hah, mVideoLayoutList.get(0).getChannel(), mVideoLayoutList.get(0).getStreamType(), 1, mVideoLayoutList.get(0).getPlayAudio(), deviceRecord.getUid());
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                }
            }
            ((MainActivity2) mActivity).mFromAlarmModel = false;
            ((MainActivity2) mActivity).mUid4FromAlarmModel = "";
            ((MainActivity2) mActivity).mChanNo4FromAlarmModel = 65535;
            return true;
        }
        return false;
    }

    /**
     * 从设备管理中跳转过来需要直播设备
     *
     * @param uid
     * @return
     */
    public boolean fromDeviceManager(boolean fromDeviceManagerFlag, String uid) {
        // Like fromAlarm, but keeps the current split and fills windows 0 to n-1 with channels 1
        // to n, where n is the smaller of split squared and the channel count, e.g. split 2 and 3
        // channels fill windows 0 to 2 with channels 1 to 3.
        if (fromDeviceManagerFlag) {
            //清空上一次播放的设备
            CloudEyeAPP.mDevLastUid = "";
            ((MainActivity2) mActivity).setCurDevUid("");
            ((MainActivity2) mActivity).setCurDevName("");
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, ""));

            //1、将window初始化为空数据
            for (int k = 0; k < mVideoLayoutList.size(); k++) {
                mVideoLayoutList.get(k).setStreamType(0);
                mVideoLayoutList.get(k).setChannel(65535);
                mVideoLayoutList.get(k).setPlayAudio(false);
                mVideoLayoutList.get(k).setTalk(false);
                mVideoLayoutList.get(k).hideLoad();
                if (mVideoLayoutList.get(k).getVisibility() == View.VISIBLE) {
                    mVideoLayoutList.get(k).setVisibility(View.INVISIBLE);
                    mVideoLayoutList.get(k).setViewVisibility(View.VISIBLE);
                }
            }
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) {
                //2、将设备信息赋值到主页面对象中，初始化屏幕大小，以及输出数据图像窗口
                ((MainActivity2) mActivity).setCurDevUid(deviceRecord.getUid());
                ((MainActivity2) mActivity).setCurDevName(deviceRecord.getDevName());
                long hah = CloudEyeAPP.getUserId(deviceRecord.getUid());
                ((MainActivity2) mActivity).setCurHandle(hah);
                if (hah != 0) {
                    ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hah);
                    for (int i = 0; (i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum)) && (i < deviceRecord.getChanNum()); i++) {
                        mVideoLayoutList.get(i).setStreamType(2);
                        mVideoLayoutList.get(i).setChannel(i + 1);
                        mVideoLayoutList.get(i).setPlayAudio(false);
                        mVideoLayoutList.get(i).setTalk(false);
                    }

                    ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivity2Utils.intToEnumSpliScreen(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum));
                    mCurVideoPlayUtil = mVideoLayoutList.get(0);
                    ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoPlayUtil.getChannel());
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, deviceRecord.getDevName()));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, deviceRecord.getChanNum(), 0));

                    LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
                    for (int i = 0; (i < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum)) && (i < deviceRecord.getChanNum()); i++) {
                        mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                        if ((channelList != null) && (channelList.get(mVideoLayoutList.get(i).getChannel()) != null)) {
                            channelList.get(mVideoLayoutList.get(i).getChannel()).setSelect(true);
                        }
                        mVideoLayoutList.get(i).setInitView();
                        putVideoLayoutMap(mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i));

                        //3、开启预览
                        startRealPlay(hah, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType(), 1, mVideoLayoutList.get(i).getPlayAudio(), deviceRecord.getUid());
                    }
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                }
            }
            ((MainActivity2) mActivity).mFromDeviceManagerModel = false;
            ((MainActivity2) mActivity).mUid4FromDeviceManagerModel = "";
            // Returns true whenever the flag is set, and clears the activity's device-manager
            // fields.
            return true;
        }
        return false;
    }

    /**
     * 从其他页面返回时恢复上一次播放的设备
     *
     * @return
     */
    public boolean fromOtherActivity() {
        // Restores the device remembered in CloudEyeAPP.mDevLastUid, clearing it first. Returns
        // false only when nothing was remembered; every other path returns true, whether or not
        // playback starts.
        LogUtils.e("====fromOtherActivity====" + CloudEyeAPP.mDevLastUid);
        if (!TextUtils.isEmpty(CloudEyeAPP.mDevLastUid)) {
            String uid = CloudEyeAPP.mDevLastUid;

            //清空上一次播放的设备
            CloudEyeAPP.mDevLastUid = "";
            ((MainActivity2) mActivity).setCurDevUid("");
            ((MainActivity2) mActivity).setCurDevName("");
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, ""));

            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // Remembered device no longer exists: the playing windows are emptied and the first
            // device with state 2 is shown, one window for a single-channel device and 2x2
            // otherwise, without starting any stream.
            if (deviceRecord == null) {
                for (int k = 0; k < mVideoLayoutList.size(); k++) {//初始化
                    if ((mVideoLayoutList.get(k).getChannel() == 65535) || (mVideoLayoutList.get(k).getStreamType() == 0)) {
                        continue;
                    }
                    mVideoLayoutList.get(k).setChannel(65535);
                    mVideoLayoutList.get(k).setStreamType(0);
                    mVideoLayoutList.get(k).setPlayAudio(false);
                    mVideoLayoutList.get(k).setTalk(false);
                    mVideoLayoutList.get(k).hideLoad();
                    if (mVideoLayoutList.get(k).getVisibility() == View.VISIBLE) {
                        mVideoLayoutList.get(k).setVisibility(View.INVISIBLE);
                        mVideoLayoutList.get(k).setViewVisibility(View.VISIBLE);
                    }
                }
                ArrayList<DeviceRecord> deviceRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
                if ((deviceRecords != null) && (deviceRecords.size() > 0)) {
                    for (int i = 0; i < deviceRecords.size(); i++) {
                        if (deviceRecords.get(i).getDevState() == 2) {
                            ((MainActivity2) mActivity).setCurDevUid(deviceRecords.get(i).getUid());
                            ((MainActivity2) mActivity).setCurDevName(deviceRecords.get(i).getDevName());
                            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, deviceRecords.get(i).getDevName()));
                            long hah = CloudEyeAPP.getUserId(deviceRecords.get(i).getUid());
                            if (hah != 0) {
                                ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hah);
                            }

                            if (deviceRecords.get(i).getChanNum() == 1) {
                                CloudEyeAPP.mSplitScreenNum = 1;
                            } else {
                                CloudEyeAPP.mSplitScreenNum = 2;
                            }
                            int index = 0;
                            if (getCurVideoPlayUtil() != null) {
                                index = getCurVideoPlayUtil().getPlayNo();
                            }
                            showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, index + 1);
                            return true;
                        }
                    }
                    return true;
                } else {
                    return true;
                }
            }
            //有设备数据
            if ((deviceRecord != null) && (deviceRecord.getDevState() == 2)) {
                // readSaveData restores windows only after setAllowReadSaveData(true); otherwise
                // the windows keep their current channels.
                readSaveData();
                int clearApart = 0;
                //判断是否有保存的播放窗体
                for (int k = 0; k < mVideoLayoutList.size(); k++) {
                    mVideoLayoutList.get(k).hideLoad();
                    if ((mVideoLayoutList.get(k).getChannel() != 65535) && (mVideoLayoutList.get(k).getStreamType() != 0)) {
                        clearApart = 1;
                        break;
                    }
                }

                ((MainActivity2) mActivity).setCurDevUid(deviceRecord.getUid());
                ((MainActivity2) mActivity).setCurDevName(deviceRecord.getDevName());
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, deviceRecord.getChanNum(), 0));
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, deviceRecord.getDevName()));
                // Without a window holding a channel the device is only selected, not played.
                if (clearApart == 1) {//有保存的播放窗体时，重新开启预览
                    long hah = CloudEyeAPP.getUserId(deviceRecord.getUid());
                    ((MainActivity2) mActivity).setCurHandle(hah);
                    LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
                    if (hah != 0) {
                        CloudEyeAPP.mDevLastUid = "";
                        ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hah);

                        for (int i = 0; i < mVideoLayoutList.size(); i++) {
                            mVideoLayoutList.get(i).hideLoad();
                            if ((mVideoLayoutList.get(i).getChannel() == 65535) || (mVideoLayoutList.get(i).getStreamType() == 0)) {
                                continue;
                            }

                            mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                            if ((channelList != null) && (channelList.get(mVideoLayoutList.get(i).getChannel()) != null)) {
                                channelList.get(mVideoLayoutList.get(i).getChannel()).setSelect(true);
                            }
                            mVideoLayoutList.get(i).setInitView();
                            putVideoLayoutMap(mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i));

                            //3、开启预览
                            startRealPlay(hah, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType(), 1, mVideoLayoutList.get(i).getPlayAudio(), deviceRecord.getUid());
                        }
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                }
                return true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 恢复预打开通道的预览
     *
     * @return
     */
    public boolean fromPreOpen() {
        // mPreOpenChannelFlag false means the pre-open restore is still pending; it is set true
        // here, so later calls return false unless it is cleared again below.
        LogUtils.e("====fromPreOpen====" + CloudEyeAPP.mPreOpenChannelFlag);
        if ((CloudEyeAPP.mPreOpenChannel != null) && (!CloudEyeAPP.mPreOpenChannelFlag)) {
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();

            if (TextUtils.isEmpty(uid)) {
                return false;
            } else {
                ((MainActivity2) mActivity).setCurDevName("");
            }
            CloudEyeAPP.mPreOpenChannelFlag = true;
            readSaveData();

            // If any window holds a channel after readSaveData the flag goes back to false, so a
            // failed device check below leaves the restore pending for a later call.
            for (int i = 0; i < mVideoLayoutList.size(); i++) {
                if ((mVideoLayoutList.get(i).getChannel() != 65535) && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                    CloudEyeAPP.mPreOpenChannelFlag = false;
                }
            }
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
            // Missing device or a state other than 2 returns false.
            if ((deviceRecord == null) || (deviceRecord.getDevState() != 2)) {
                return false;
            }

            //有设备数据
            int clearApart = 0;
            //判断是否有保存的播放窗体
            for (int k = 0; k < mVideoLayoutList.size(); k++) {
                if ((mVideoLayoutList.get(k).getChannel() != 65535) && (mVideoLayoutList.get(k).getStreamType() != 0)) {
                    clearApart = 1;
                    break;
                }
            }

            ((MainActivity2) mActivity).setCurDevUid(deviceRecord.getUid());
            ((MainActivity2) mActivity).setCurDevName(deviceRecord.getDevName());
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, deviceRecord.getChanNum(), 0));
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, deviceRecord.getDevName()));
            // With saved windows the flag is set true again, and the split becomes 1 for a
            // single-channel device or 2x2 otherwise before the saved channels are started.
            if (clearApart == 1) {//有保存的播放窗体时，重新开启预览
                long hah = CloudEyeAPP.getUserId(deviceRecord.getUid());
                ((MainActivity2) mActivity).setCurHandle(hah);
                CloudEyeAPP.mPreOpenChannelFlag = true;
                if (deviceRecord.getChanNum() == 1) {
                    CloudEyeAPP.mSplitScreenNum = 1;
                } else {
                    CloudEyeAPP.mSplitScreenNum = 2;
                }
                int index = 0;
                if (getCurVideoPlayUtil() != null) {
                    index = getCurVideoPlayUtil().getPlayNo();
                }
                showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, index + 1);

                if (hah != 0) {
                    ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hah);

                    LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
                    for (int i = 0; i < mVideoLayoutList.size(); i++) {
                        mVideoLayoutList.get(i).hideLoad();
                        if ((mVideoLayoutList.get(i).getChannel() != 65535) && (mVideoLayoutList.get(i).getStreamType() != 0)) {
                            mVideoLayoutList.get(i).setSurfaceViewVisibility(View.VISIBLE);
                            if ((channelList != null) && (channelList.get(mVideoLayoutList.get(i).getChannel()) != null)) {
                                channelList.get(mVideoLayoutList.get(i).getChannel()).setSelect(true);
                            }
                            mVideoLayoutList.get(i).setInitView();
                            putVideoLayoutMap(mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i));

                            //3、开启预览
                            startRealPlay(hah, mVideoLayoutList.get(i).getChannel(), mVideoLayoutList.get(i).getStreamType(), 1, mVideoLayoutList.get(i).getPlayAudio(), deviceRecord.getUid());
                        }
                    }
                    if (mCurVideoPlayUtil != null) {
                        ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoPlayUtil.getChannel());
                    }
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                }
            }
            // True even when the handle is 0 and nothing starts.
            return true;
        }
        return false;
    }

    /**
     * 默认打开第一个在线设备
     *
     * @return
     */
    public boolean fromDefault() {
        // Picks the first device with state 2, lays out one window for a single-channel device or
        // 2x2 otherwise, and plays channels 1 up to the smaller of split squared and the channel
        // count. Returns true once such a device is found, even if not logged in; false when none
        // is.
        LogUtils.e("====fromDefault====");
        ArrayList<DeviceRecord> deviceRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        if ((deviceRecords != null) && (deviceRecords.size() > 0)) {
            for (int i = 0; i < deviceRecords.size(); i++) {
                if (deviceRecords.get(i).getDevState() == 2) {

                    ((MainActivity2) mActivity).setCurDevUid(deviceRecords.get(i).getUid());
                    ((MainActivity2) mActivity).setCurDevName(deviceRecords.get(i).getDevName());
                    for (int m = 0; m < mVideoLayoutList.size(); m++) {
                        mVideoLayoutList.get(m).hideLoad();
                    }
                    if (deviceRecords.get(i).getChanNum() == 1) {
                        CloudEyeAPP.mSplitScreenNum = 1;
                    } else {
                        CloudEyeAPP.mSplitScreenNum = 2;
                    }
                    int index = 0;
                    if (getCurVideoPlayUtil() != null) {
                        index = getCurVideoPlayUtil().getPlayNo();
                    }
                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, index + 1);
                    long hah = CloudEyeAPP.getUserId(deviceRecords.get(i).getUid());
                    ((MainActivity2) mActivity).setCurHandle(hah);
                    if (hah != 0) {
                        ((MainActivity2) mActivity).SetStreamDataCallBack(mActivity, hah);
                        for (int k = 0; (k < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum)) && (k < deviceRecords.get(i).getChanNum()); k++) {
                            mVideoLayoutList.get(k).setStreamType(2);
                            mVideoLayoutList.get(k).setChannel(k + 1);
                            mVideoLayoutList.get(k).setPlayAudio(false);
                            mVideoLayoutList.get(k).setTalk(false);
                        }

                        ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivity2Utils.intToEnumSpliScreen(CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum));
                        mCurVideoPlayUtil = mVideoLayoutList.get(0);
                        ((MainActivity2) mActivity).setNowSelectVideoIndex(mCurVideoPlayUtil.getChannel());
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.RESET_DEV_NAME, deviceRecords.get(i).getDevName()));
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.INIT_CHANNEL_DATA, deviceRecords.get(i).getChanNum(), 0));

                        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
                        for (int k = 0; (k < (CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum)) && (k < deviceRecords.get(i).getChanNum()); k++) {
                            mVideoLayoutList.get(k).setSurfaceViewVisibility(View.VISIBLE);
                            if ((channelList != null) && (channelList.get(mVideoLayoutList.get(k).getChannel()) != null)) {
                                channelList.get(mVideoLayoutList.get(k).getChannel()).setSelect(true);
                            }
                            mVideoLayoutList.get(k).setInitView();
                            putVideoLayoutMap(mVideoLayoutList.get(k).getChannel(), mVideoLayoutList.get(k));

                            //3、开启预览
                            startRealPlay(hah, mVideoLayoutList.get(k).getChannel(), mVideoLayoutList.get(k).getStreamType(), 1, mVideoLayoutList.get(k).getPlayAudio(), deviceRecords.get(i).getUid());
                        }
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 加载设备进度条
     *
     * @return false
     */
    public boolean loadProgreebar() {
        // Shows each window's loading view with setInitView2 and always returns false. With a
        // pending pre-open channel, the saved window states including audio and talk are copied in
        // and every window is shown; otherwise only the first split-squared windows.
        if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() == 0) {
            return false;
        }
        if ((CloudEyeAPP.mPreOpenChannel != null) && (!CloudEyeAPP.mPreOpenChannelFlag)) {
            String uid = CloudEyeAPP.mPreOpenChannel.getUid();

            if (TextUtils.isEmpty(uid)) {
                return false;
            } else {
                ((MainActivity2) mActivity).setCurDevName("");
            }
            // Unlike readSaveData, the saved slots are not cleared here.
            for (int k = 0; k < CloudEyeAPP.mWindowParams.length; k++) {
                mVideoLayoutList.get(k).setChannel(CloudEyeAPP.mWindowParams[k].getChannel());
                mVideoLayoutList.get(k).setStreamType(CloudEyeAPP.mWindowParams[k].getStreamType());
                mVideoLayoutList.get(k).setPlayAudio(CloudEyeAPP.mWindowParams[k].isPlayAudio());
                mVideoLayoutList.get(k).setTalk(CloudEyeAPP.mWindowParams[k].isTalk());
            }

            for (int k = 0; k < mVideoLayoutList.size(); k++) {
                mVideoLayoutList.get(k).setSurfaceViewVisibility(View.VISIBLE);
                mVideoLayoutList.get(k).setInitView2();
            }
        } else {
            for (int k = 0; k < CloudEyeAPP.mSplitScreenNum * CloudEyeAPP.mSplitScreenNum; k++) {
                mVideoLayoutList.get(k).setSurfaceViewVisibility(View.VISIBLE);
                mVideoLayoutList.get(k).setInitView2();
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 记录通道对应的播放窗体
     *
     * @param key             通道
     * @param videoViewLayout 视频对象
     */
    public void putVideoLayoutMap(int key, VideoViewLayout videoViewLayout) {
        // Registering a channel makes the window visible and lets StreamDataCallBack route that
        // channel's packets to it. Ignored while detached, for 65535 and for null; a channel
        // already mapped is moved to the new window.
        if (!isAdded()) {
            return;
        }
        if ((key != 65535) && (videoViewLayout != null)) {
            videoViewLayout.setViewVisibility(View.VISIBLE);
            mVideoLayoutMap.put(key, videoViewLayout);
        }
    }

    /**
     * 按钮双击放大或还原
     *
     * @param selectedPlayNo 要放大的窗体
     */
    private void zoomInSingleV2(int selectedPlayNo) {
        // Same zoom toggle as zoomInSingle, except that the restore branch does not change the
        // double-click flag and neither branch touches smart-view visibility, overlay preferences
        // or the CLEAR_SCALE_DATA message.
        LogUtils.e("zoomInSingle====" + selectedPlayNo);
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (deviceRecord == null) {
            return;
        }

        if (deviceRecord.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
            return;
        }
        if (mCurVideoPlayUtil != null) {
            if (mCurVideoPlayUtil.getPlayNo() != selectedPlayNo) {
                return;
            }
            //双击已经放大的窗口
            if (getDoubleClickSingleView()) {
                // Restore, e.g. a saved split of 3 rebuilds the 3x3 grid with row 3.
                CloudEyeAPP.mSplitScreenNum = CloudEyeAPP.mPreSplitScreenNum;//还原原有分屏
                CloudEyeAPP.mPreSplitScreenNum = 1;

                int row = CloudEyeAPP.mSplitScreenNum;
                LogUtils.e("row====" + row);
                //修改其他窗体以及原本已经扩大的窗体信息
                RelativeLayout.LayoutParams params;
                int width;
                int height;
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = ScreenUtil.getSrceenWidth(mActivity) / row;
                    height = (ScreenUtil.getSrceenHeight(mActivity) * 5) / (12 * row);
                } else {
                    width = ScreenUtil.getSrceenWidth(mActivity) / row;
                    height = ScreenUtil.getSrceenHeight(mActivity) / row;
                }
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < row; j++) {
                        VideoViewLayout videoPlayUtil = mVideoLayoutList.get(i * row + j);
                        params = (RelativeLayout.LayoutParams) videoPlayUtil.getLayoutParams();
                        params.setMargins(width * j, height * i, 0, 0);
                        params.width = width;
                        params.height = height;
                        videoPlayUtil.setLayoutParams(params);
                        videoPlayUtil.setViewVisibility(View.VISIBLE);
                        videoPlayUtil.clearSmartView();
                        resetVideoViewLayoutBackground(false, videoPlayUtil);
                        resetVideoViewLayoutBackground(true, mCurVideoPlayUtil);
                    }
                }

            } else {//放大窗口时需要开启双击标志
                // Entering zoom saves the split in mPreSplitScreenNum so the restore branch can
                // bring it back.
                setDoubleClickSingleView(!getDoubleClickSingleView());
                CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
                CloudEyeAPP.mSplitScreenNum = 1;
                RelativeLayout.LayoutParams params;
                int totalCount = CloudEyeAPP.mPreSplitScreenNum * CloudEyeAPP.mPreSplitScreenNum;
                LogUtils.e("mPreSplitScreenNum====" + CloudEyeAPP.mPreSplitScreenNum);
                for (int i = 0; i < totalCount; i++) {
                    if (i != selectedPlayNo) {
                        mVideoLayoutList.get(i).setViewVisibility(View.GONE);
                    } else {
                        params = (RelativeLayout.LayoutParams) mCurVideoPlayUtil.getLayoutParams();
                        params.width = rootView.getWidth();
                        params.height = rootView.getHeight();
                        params.setMargins(0, 0, 0, 0);
                        mCurVideoPlayUtil.setLayoutParams(params);
                        mVideoLayoutList.get(i).setViewVisibility(View.VISIBLE);
                        mVideoLayoutList.get(i).clearSmartView();
                    }
                }
            }
        }
    }

    /**
     * 设置双击放大、恢复状态
     *
     * @param b
     */
    public void setDoubleClickSingleViewV2(boolean b) {
        // Same channel-list handling as setDoubleClickSingleView: entering zoom deselects the
        // other playing channels, leaving it marks them again.
        isDoubleClickSingleView = b;
        LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
        VideoViewLayout mCurWindow = getCurVideoViewLayout();
        if (b) {
            //因为扩大的窗口和被扩大的窗口按钮都是选中状态，所以需要把一个窗口的按钮状态修改
            Set<Integer> integers = mVideoLayoutMap.keySet();
            for (Integer id : integers) {
                if ((mCurWindow != null) && (id != mCurWindow.getChannel())) {//非选中状态
                    ChannelInfo channelInfo = channelList.get(id);
                    if (channelInfo != null) {
                        channelInfo.setSelect(false);
                    }
                }
            }
        } else {
            Set<Integer> integers = mVideoLayoutMap.keySet();
            for (Integer id : integers) {
                if ((mCurWindow != null) && (id != mCurWindow.getChannel())) {//缩小已扩大的窗口后，把其他窗口的按钮状态改为选中状态。
                    ChannelInfo channelInfo = channelList.get(id);
                    if (channelInfo != null) {
                        channelInfo.setSelect(true);
                    }
                }
            }
        }
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.REFRESH_CHANNEL_DATA));
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
