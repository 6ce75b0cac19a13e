package com.ml.cloudEye4AIPlus;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.Popup4LandscapeUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    TextView mDevCaptionTextView, mDevName4LandscapeTextView;
    ImageView mTalkImageView, mTalk4LandscapeImageView; // 竖屏对讲图标,横屏对讲图标
    ImageView mSoundImageView, mSound4LandscapeImageView; // 竖屏声音图标,横屏声音图标
    ImageView mMultiScreen2LandImageView; // 横屏多画面图标
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16]; // 视频播放工具对象数组(最大支持16画面)
    GridView mChannelGridView, mChannel4LandscapeGridView; // 竖屏通道选择,横屏通道选择
    ChannelAdapter mChannelAdapter = null; // 适配器
    LinearLayout mSettingLinearLayout; // 横屏悬浮设置菜单
    int mCounter4DoubleClick = 0; // 双击时会响应两次的计数器(防抖)

    String mCurDevName = ""; // 当前设备名称
    String mCurDevUid = ""; // 当前设备Uid
    long mCurHandle = 0; // 当前播放句柄
    VideoPlayUtil mCurVideoPlayUtil = null; // 当前播放窗口对象(主要用于全屏和双击放大时)
    List<Integer> mChooseChannelList = new ArrayList<Integer>(); // 当前设备被选择中的通道列表

    // ---------------------------------------------------------------------------------------
    // 内部类
    // ---------------------------------------------------------------------------------------
    private class MainActivityHandler extends Handler
    {
        /**
         * Switch the grid to splitScreenNum x splitScreenNum windows for the current device and
         * start or stop live streams to match.
         */
        private void onSwitchSrceen(int splitScreenNum, int screenChange)
        {
            // 根据设备Uid，获取设备相关记录
            DeviceRecord record = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mCurDevUid);
            // Without a device record there is no channel count to lay out against, so nothing
            // changes, not even the split.
            if (record == null)
                return;

            mCounter4DoubleClick = 0; // 双击防抖动
            // Save the previous split first, because the branch below compares the new size
            // against it.
            CloudEyeAPP.mPreSplitScreenNum = CloudEyeAPP.mSplitScreenNum;
            CloudEyeAPP.mSplitScreenNum = splitScreenNum;
            mSettingLinearLayout.setVisibility(View.GONE); // 横屏隐藏悬浮菜单栏

            int selIndex = 0;
            if (mCurVideoPlayUtil != null)
                selIndex = mCurVideoPlayUtil.getPlayNo();

            // In single-screen mode the counter starts at 1, unlike the usual reset to 0. This
            // seeds the double-click debounce, which responds twice per double click.
            if (CloudEyeAPP.mSplitScreenNum == 1)
            {
                mCounter4DoubleClick = 1;
            }

            // The selected window number is passed 1-based, so getPlayNo must be 0-based here.
            showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, selIndex + 1, screenChange);
            // screenChange 1 means portrait, anything else means landscape, so exactly one popup
            // window gets dismissed.
            if (screenChange == 1)
                Popup4PortraitUtil.mSwitchSrceenWindow.dismiss();
            else
                Popup4LandscapeUtil.mSwitchSrceenWindow.dismiss();

            if (TextUtils.isEmpty(mCurDevUid))
                return;

            // The split and the layout are already updated before this point, so a missing uid or
            // handle still leaves the new grid shown, only with no streams started.
            long userId = CloudEyeAPP.getUserId(mCurDevUid);
            mCurHandle = userId;
            if (userId == 0) // 未获取到用户句柄
                return;

            // 设置视频流数据回调
            CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, userId);

            // Shrinking the grid stops and clears only the windows that now fall outside it, at
            // index n*n and up. For example, going from 3x3 to 2x2 stops windows 4 through 15.
            // Growing or keeping the grid size fills the empty cells among the first n*n instead.
            if (CloudEyeAPP.mPreSplitScreenNum > splitScreenNum)
            {
                for (int i = splitScreenNum * splitScreenNum; i < mVideoPlayUtils.length; i++)
                {
                    // A channel of 0xFFFF or a stream type of 0 marks a window that is not
                    // playing, so there is nothing to stop.
                    if (mVideoPlayUtils[i].getChannel() == 0xFFFF || mVideoPlayUtils[i].getStreamType() == 0)
                        continue;

                    if (userId != 0)
                    {
                        stopRealPlay(userId, mVideoPlayUtils[i].getChannel(),
                                mVideoPlayUtils[i].getStreamType());
                    }

                    // Put the window back to its idle markers, so later passes treat it as free.
                    mVideoPlayUtils[i].setChannel(0xFFFF);
                    mVideoPlayUtils[i].setStreamType(0);
                    mVideoPlayUtils[i].setPlayAudio(false);
                    mVideoPlayUtils[i].setTalk(false);
                }
            }
            else
            {
                int maxChannel = 0;
                // 取得所选择中的最小通道号
                if (mChooseChannelList.size() == 0)
                    mChooseChannelList.add(0);
                // The variable is named maxChannel but holds the minimum of the selection. An
                // empty list is seeded with 0 first so Collections.min does not throw, which makes
                // the probe below start at channel 1.
                maxChannel = Collections.min(mChooseChannelList);
                for (int index = 0; index < (splitScreenNum * splitScreenNum); index++)
                {
                    if (mVideoPlayUtils[index].getChannel() != 0xFFFF)
                        continue;

                    // Later windows go on from the last channel handed out, so each new window
                    // gets a different channel.
                    int channel = maxChannel + 1;
                    int chIndex = 0;
                    for (int i = 0; i < mChooseChannelList.size(); i++)
                    {
                        if (mChooseChannelList.get(i) > 0)
                            chIndex++;
                    }
                    // Once every channel of the device is already on screen, this window stays
                    // empty (0xFFFF) instead of repeating a channel.
                    if (chIndex >= record.getChanNum())
                    {
                        channel = 0xFFFF;
                    }
                    else
                    {
                        // Probe upward from one past the lowest selected channel until reaching
                        // one not already selected, wrapping modulo the channel count. With 4
                        // channels and the selection {1,2}, the probe starts at 2, finds it taken
                        // and returns 3. The loop only ends because chIndex was checked first: it
                        // counts the selected channels above zero, and that count is below
                        // getChanNum, so a free value always exists.
                        for (; mChooseChannelList.contains(channel); channel++, channel %= record.getChanNum())
                        {
                        }
                        maxChannel = channel;
                    }

                    if (channel != 0xFFFF)
                    {
                        mVideoPlayUtils[index].setChannel(channel);
                        mVideoPlayUtils[index].setStreamType(2);
                        // A failed start gets exactly one retry. Its result is not checked, and
                        // only the failure path resets the progress-bar and first-stream flags.
                        if (!startRealPlay(userId, mVideoPlayUtils[index].getChannel(), 2, 1,
                                false, mCurDevUid))
                        {
                            // 第一次播放直播失败后,第二次播放
                            startRealPlay(userId, mVideoPlayUtils[index].getChannel(), 2, 1,
                                    false, mCurDevUid);

                            mVideoPlayUtils[index].setEnableProgressBarFlag(true);
                            mVideoPlayUtils[index].setDisableProgressBarFlag(false);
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
         * Picking the device that is already current takes the first branch. If it is still logged
         * in (state 2), only its channel view is rebuilt. Otherwise every window is reset and the
         * first logged-in device in the cache takes its place. Picking a different device stops
         * all playback and opens up to split*split channels of the new one.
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

                // These windows are only reset, with no stopRealPlay call. The handle of a device
                // that is no longer logged in is not used here.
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
                // Clear the current device first, so the caption stays blank if no cached device
                // is logged in.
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

            CloudEyeAPP.mPreOpenChannelFlag = true;
            mChooseChannelList.clear();
            // The handle must be taken while mCurDevUid still names the old device, because it is
            // cleared further down.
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
                    // A single-channel device gets a 1x1 grid. Anything else starts as 2x2 with
                    // channels 1 to 4, capped at the device's channel count.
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
                        // Channel numbers are 1-based, while window indexes are 0-based.
                        mVideoPlayUtils[i].setChannel(i + 1);
                        mVideoPlayUtils[i].setPlayAudio(false);
                        mVideoPlayUtils[i].setTalk(false);
                        mVideoPlayUtils[i].setEnableProgressBarFlag(true);
                        mVideoPlayUtils[i].setDisableProgressBarFlag(false);
                        // A window just marked as playing starts with the first-stream flag false.
                        // On a failed start, the retry path sets it back to true.
                        mVideoPlayUtils[i].setFirstReceiveStreamFlag(false);
                    }

                    // The portrait caption and grid are set here whatever the orientation. The
                    // branch below sets them again for portrait, or sets the landscape views.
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
         * The 1x1 split hides the whole settings menu. Multi-screen splits hide only the
         * multi-screen icon.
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
