package com.ml.cloudEye4AIPlus;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.ChannelInfo;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main live-view screen. Up to 16 play views share one channel list, and the focused view receives
 * channel clicks, talk, audio and recording actions in both portrait and landscape layouts.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{


    LinearLayout mMidLayout, mBottomLayout,mBottom4LandscapeLayout, mRight4LandscapeLayout, mSettingLinearLayout,mPTZLayout;
    RelativeLayout mTitleLayout;
    ImageView mMultiScreen2LandImageView, mBottom1ImageView, mAlarm4LandscapeImageView, mLike4LandscapeImageView, mBack4LandscapeImageView,
            mSoundImageView, mTalkImageView, mSound4LandscapeImageView, mTalk4LandscapeImageView, mPTZCtrlImageView;
    ImageView mImageLeft, mImageUp, mImageRight, mImageDown, mImageLeftUp, mImageLeftDown, mImageRightUp, mImageRightDown;

    GridView mLeftMenuGridView, mChannelGridView, mChannel4LandscapeGridView;
    /**
     * Fixed at 16 views, the largest split (4 x 4) the channel-list methods can cover.
     */
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    VideoPlayUtil mCurVideoPlayUtil = null;//根据点击事件获取当前播放显示控件,对讲,截图，录像,声音等功能实现
    /**
     * Channels currently bound to a view; the channel adapter reads it to mark selected channels.
     */
    List<Integer> mChooseChannelList = new ArrayList<Integer>();
    ChannelAdapter mChannelAdapter = null;

    boolean mPTZopen = false;

    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    /**
     * Handle of the last device session looked up on a channel click; 0 means the device was not
     * online.
     */
    long mCurHandle = 0;

    //自动隐藏浮动菜单
    Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            mSettingLinearLayout.setVisibility(View.GONE);
            mMultiScreen2LandImageView.setVisibility(View.GONE);
        }
    };

    /*************************  竖屏View  Begin *************************/
    public void initLeftMenu(){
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
        int[] to = {R.id.main_left_img, R.id.main_left_text};
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
                R.layout.item_main_left, from, to);
        mLeftMenuGridView.setAdapter(simpleAdapter);
        mLeftMenuGridView.setOnItemClickListener(this);
    }


    /**
     * Builds one grid cell per channel numbered from 1. A click binds that channel to the focused
     * view after releasing the channel the view held. A channel already playing in any view is
     * refused so it is not opened twice.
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
                // A handle of 0 means the device has no login session, so nothing is started or
                // stopped.
                long mHandle = CloudEyeAPP.getUserId(mDevCurUid);
                mCurHandle = mHandle;
                if(mHandle == 0L) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                int len = mVideoPlayUtils.length;
                // Every view is checked, including views outside the current split, so a channel
                // never plays in two views.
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
                    // The cast to Integer makes this remove the channel value from the list rather
                    // than the element at that index.
                    mChooseChannelList.remove((Integer)mCurVideoPlayUtil.getChannel());
                    // The channel is captured before the view is reset to 65535, because
                    // stopRealPlay and stopTalk below need the channel that was actually playing.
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
                        // Message code 789 is posted to the handler to restore the recording
                        // controls once recording on the replaced channel is switched off.
                        message.what = 789;
                        mMainActivityHandler.sendMessage(message);
                    }
                    //音频播放--->停止音频播放
                    if(mCurVideoPlayUtil.getPlayAudio()) {
                        // The shared audio flag is cleared together with the view's own flag, and
                        // both portrait and landscape sound icons are reset so either orientation
                        // shows the same state.
                        CloudEyeAPP.mAudioPlayFlag = false;
                        mCurVideoPlayUtil.setPlayAudio(false);
                        mSoundImageView.setBackgroundResource(R.mipmap.adjust_sound);
                        mSound4LandscapeImageView.setBackgroundResource(R.mipmap.adjust_sound);
                    }
                    //对讲---->停止对讲
                    if(mCurVideoPlayUtil.getTalk()) {
                        // The talk session is stopped on the old channel before the new one
                        // starts; the record flag and both talk icons are then reset.
                        stopTalk(mHandle, channel);
                        CloudEyeAPP.mAudioRecordFlag = false;
                        mCurVideoPlayUtil.setTalk(false);
                        mTalkImageView.setBackgroundResource(R.mipmap.talkwhite);
                        mTalk4LandscapeImageView.setBackgroundResource(R.mipmap.talkwhite);
                    }
                }

                // Grid positions are zero-based and channels one-based, so position 0 selects
                // channel 1.
                mChooseChannelList.add((position + 1));
                mCurVideoPlayUtil.setChannel(position + 1);
                // A newly chosen channel always starts on stream type 2, whatever type the view
                // used before.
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
                // The stream callback is registered for this handle before playback starts, so no
                // early frames are lost.
                CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, mHandle);

                // On failure one retry is made, but its result is not checked; the progress bar
                // and first-frame flag are reset and a failure toast is shown either way.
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

        // With no focused view yet, the first view becomes the focus and gets the red border.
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
     * permitHide selects which floating element toggles: true toggles the settings menu, false the
     * rotate icon. The other one is always hidden first.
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
                    // The Integer cast removes by value, not by index.
                    mChooseChannelList.remove((Integer)mCurVideoPlayUtil.getChannel());
                    // The channel is read before being reset to 65535 so stop calls address the
                    // channel that was playing.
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
                        // Code 789 asks the handler to restore the recording controls.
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
                // Position is zero-based; the channel number is position + 1.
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

                // One unchecked retry is made on failure, after which the loading state is cleared
                // and a failure toast is shown.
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
        DeviceLoginInfo mCurDeviceLoginInfo; // 缓存当前接口的登录的设备信息
        // The login map is shared across threads, so the read is made under its lock. A null entry
        // means the device is not logged in.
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
        // The split is N x N views, so 2 gives 4 views and 4 gives 16. The loop is also capped at
        // the array length.
        int showViewNum = splitType * splitType;
        // This list is cleared and refilled in place, so the returned list is the same object the
        // adapter was given.
        mChooseChannelList.clear();
        switch (splitType) {
            case 1:
                // Single view mode always refocuses view 0, and only that view is reported.
                mCurVideoPlayUtil = mVideoPlayUtils[0];
                // A view counts as playing only when it has a real channel (not 65535) and a
                // non-zero stream type.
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
        int showViewNum = splitType * splitType;
        mChooseChannelList.clear();
        switch (splitType) {
            case 1:
                // Unlike the first version, single view mode reports the focused view without
                // refocusing, and returns an empty list when there is no focus.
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
}
