package com.ml.cloudEye4AIPlus;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    GridView mChannelGridView;
    GridView mChannel4LandscapeGridView;
    TextView mDevCaptionTextView;
    TextView mDevName4LandscapeTextView;
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];

    String mCurDevName = "";
    String mCurDevUid = "";
    long mCurHandle = 0;
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mResposeThreadFlag = false;
    boolean mResposeThreadExitFlag = true;

    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    List<Integer> mChooseChannelList = new ArrayList<>();

    /**
     * This runnable drains SDK responses and pairs each one with the pending request that has the
     * same sequence number. It then dispatches on that request's option, not on the cmd field of
     * the response.
     */
    public class ResponseThread implements Runnable{

        @Override
        public void run(){
            while(mResposeThreadFlag){
                // This blocks in the SDK for up to the given timeout, which lets the loop recheck
                // the run flag between waits. A null or empty reply is skipped without parsing.
                String response = CloudEyeAPI.GetResponse(40);
                if(response == null || TextUtils.isEmpty(response))
                    continue;

                // A new Gson instance is built for every response. A body that parses to JSON
                // without a header throws here and ends the thread, and then the exit flag is
                // never set back to true.
                Gson gson = new Gson();
                Responsev2Param responsev2Param = gson.fromJson(response, Responsev2Param.class);
                int seq_no = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String key = String.valueOf(seq_no);
                // The lookup and the removal run under one fair lock so that a sequence number is
                // matched to its request at most once. An unknown or already consumed sequence
                // number releases the lock and skips the response.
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
                        // Message 802 goes to the UI thread only when both the result is zero and
                        // the echoed command matches. Any other outcome is logged and nothing else
                        // happens.
                        if(result == 0 && cmd == 40979){
                            Message message = new Message();
                            message.what = 802;
                            mMainActivityHandler.sendMessage(message);
                        }
                        break;
                    case 21 :
                        LogUtils.i("OnGetColorRes Result[" + result + ":" + cmd + "]===rr==" + response);
                        if(result == 0 && cmd == 40979){
                            onGetColorRes(response);
                        }
                        break;
                }
            }

            // The exit flag is set only after the loop sees the run flag cleared, so a stopper can
            // wait on it to know that GetResponse is no longer being polled.
            mResposeThreadExitFlag = true;
        }
    }






    /**
     * This listener tells a single tap from a double tap by counting clicks inside a 400 ms
     * window. Three or more clicks in that window fire neither callback.
     */
    public static class VideoPlayClickListener implements View.OnClickListener{
        private int mTimeout = 400;
        private int mClickCount = 0;
        private Handler mHandler;
        private MyClickCallBack mMyClickCallBack;
        private int mPlayNo = -1;

        public interface  MyClickCallBack {
            void oneClick(int playNo);
            void doubleClick(int playNo);
        }

        /**
         * The Handler binds to the looper of the constructing thread, so the listener must be
         * built on a looper thread, normally the UI thread.
         */
        public VideoPlayClickListener(int playNo, MyClickCallBack mMyClickCallBack){
            this.mPlayNo = playNo;
            this.mMyClickCallBack = mMyClickCallBack;
            mHandler = new Handler();
        }

        @Override
        public void onClick(View v){
            // Each click posts its own delayed check. The first check to run reads the total
            // count, clears the other pending checks and resets the counter, so one burst gives
            // one callback.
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
     * The activity is held weakly so that queued messages do not keep a destroyed activity alive.
     */
    private class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivity;

        private MainActivityHandler(MainActivity pActivity){
            mainActivity = new WeakReference<>(pActivity);
        }
    }

    private class RefreshDevReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The device list is read before the action is known, even for the next-page and
            // previous-page actions, which do not use it.
            ArrayList<DeviceRecord> arrayList = CloudEyeAPP.getDeviceDB().getDeviceRecords();

            if(intent != null){
                // A switch on a String throws if getAction() is null, so an intent with no action
                // crashes here.
                switch (intent.getAction()){
                    case "notify_next_device" :
                        onNextPage();
                        break;
                    case "notify_pre_device":
                        onPrePage();
                        break;
                    case "notify_update_device" :
                        int playNo = 0;
                        // After a login that asked for a preview, every tile is reset and the
                        // preview device is opened from scratch. This branch returns without
                        // reaching the branches below.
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
                                // Channel 65535 with stream type 0 marks a tile as idle. The later
                                // branches test that pair to find which tiles are playing.
                                mVideoPlayUtils[i].setChannel(65535);
                                mVideoPlayUtils[i].setPlayAudio(false);
                                mVideoPlayUtils[i].setTalk(false);

                                // Hiding and then showing a tile that is already visible forces
                                // its visibility to change, so it redraws in its empty state.
                                if(mVideoPlayUtils[i].getVisibility() == View.VISIBLE) {
                                    mVideoPlayUtils[i].setVisibility(View.INVISIBLE);
                                    mVideoPlayUtils[i].setVisibility(View.VISIBLE);
                                }

                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                            }

                            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(CloudEyeAPP.mUid4Preview);
                            // Only a device whose state equals 2 is opened. If it is not, the
                            // preview request flags are kept and the preview stays empty.
                            if(deviceRecord != null && deviceRecord.getDevState() == 2){
                                mCurDevUid = deviceRecord.getUid();
                                mCurDevName = deviceRecord.getDevName();
                                long handle = CloudEyeAPP.getUserId(mCurDevUid);
                                mCurHandle = handle;
                                if(handle != 0){
                                    // A single-channel device gets a 1x1 layout and any other gets
                                    // 2x2, so at most 4 tiles are started even on devices with
                                    // more channels.
                                    if(deviceRecord.getChanNum() == 1){
                                        CloudEyeAPP.mSplitScreenNum = 1;
                                    }else{
                                        CloudEyeAPP.mSplitScreenNum = 2;
                                    }

                                    if(mCurVideoPlayUtil != null){
                                        playNo = mCurVideoPlayUtil.getPlayNo();
                                    }
                                    // The play number is zero-based, so 1 is added before it is
                                    // passed to showScreenV2.
                                    showScreenV2(CloudEyeAPP.mSplitScreenNum, CloudEyeAPP.mSplitScreenNum, playNo + 1, 1);
                                    // The stream callback must be bound to the new handle before
                                    // any real-play request, or early frames would have no target.
                                    CloudEyeAPI.SetStreamDataCallBack(MainActivity.this, handle);

                                    // Tiles are matched to channels one to one starting at channel
                                    // 1. For example, a 2x2 layout on a 3-channel device sets
                                    // channels 1 to 3 on tiles 0 to 2 and leaves tile 3 idle.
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

                                            // A failed start is retried once. The result of the
                                            // retry is ignored, and the tile is put back into its
                                            // waiting state either way.
                                            if(!startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid)){
                                                startRealPlay(handle, mVideoPlayUtils[i].getChannel(), mVideoPlayUtils[i].getStreamType(), 1, mVideoPlayUtils[i].getPlayAudio(), mCurDevUid);

                                                mVideoPlayUtils[i].setEnableProgressBarFlag(false);
                                                mVideoPlayUtils[i].setDisableProgressBarFlag(true);
                                                mVideoPlayUtils[i].setFirstReceiveStreamFlag(true);
                                            }
                                        }
                                    }
                                }

                                // The preview request is cleared only when the device was found
                                // online, whether or not a handle was obtained.
                                CloudEyeAPP.mUid4Preview = "";
                                CloudEyeAPP.mLogin2Preview = false;
                            }

                            return;
                        }

                        // This reopens a channel that was chosen in advance, at most once per flag
                        // reset. It keeps the channels and stream types already on the tiles and
                        // only switches them to the new device handle.
                        if((CloudEyeAPP.mPreOpenChannel != null) && !TextUtils.isEmpty(CloudEyeAPP.mPreOpenChannel.getUid())
                                && !CloudEyeAPP.mPreOpenChannelFlag){

                            mChooseChannelList.clear();

                            for(int i = 0; i < arrayList.size(); i++){
                                DeviceRecord dp = arrayList.get(i);
                                if(dp.getUid().equals(CloudEyeAPP.mPreOpenChannel.getUid())){
                                    if(dp.getDevState() == 2){
                                        // The channels currently playing are recorded before
                                        // playback restarts. Duplicates are possible if two tiles
                                        // show the same channel.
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
                                            // The flag is set only when a handle exists, so a
                                            // failed lookup lets a later broadcast try again.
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

                                        // Matching stops at the first device with the chosen UID,
                                        // whether it was online or not.
                                        break;
                                    }
                                }
                            }

                            return;
                        }

                        // From here on the broadcast only refreshes the caption and the channel
                        // grid. It never starts playback.
                        boolean isContainDev = false;
                        // While a device is selected and any tile is active, that device's record
                        // is refreshed. If no tile is active, the first online device in the list
                        // is chosen instead.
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
                                // If the current device is gone or no longer online, nothing is
                                // changed and the stale caption stays on screen.
                                if(deviceRecord != null && deviceRecord.getDevState() == 2){
                                    mCurDevUid = deviceRecord.getUid();
                                    mCurDevName = deviceRecord.getDevName();

                                    // Orientation picks which caption view and which grid are
                                    // updated. ORIENTATION_UNDEFINED and ORIENTATION_SQUARE update
                                    // nothing.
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
                                        // In portrait, a device is chosen automatically only when
                                        // the caption is empty. Landscape has no such check and
                                        // always switches to the first online device.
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
}
