package com.ml.cloudEye4AIPlus;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.fragment.AdjustColorFragment;
import com.ml.cloudEye4AIPlus.fragment.PTZ4LandscapeFragment;
import com.ml.cloudEye4AIPlus.fragment.PTZ4PortraitFragment;
import com.ml.cloudEye4AIPlus.model.GetColor;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.SetColor;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ImageView mCaptureJpeg4LandscapeImageView;
    ImageView mMultiScreen2LandImageView;
    TextView mPresetTextView;
    ImageView mImageUp;
    ImageView mImageDown;
    ImageView mImageRight;
    ImageView mImageLeft;
    ImageView mImageLeftUp;
    ImageView mImageLeftDown;
    ImageView mImageRightUp;
    ImageView mImageRightDown;
    ImageView mImageViewCircle;
    LinearLayout mZoomLayout;
    LinearLayout mFocusLayout;
    LinearLayout mIrisLayout;
    LinearLayout mPresetViewLayout;
    LinearLayout mCruiseLayout;
    RelativeLayout mViewContent;
    VideoPlayUtil[] mVideoPlayUtils = new VideoPlayUtil[16];
    ImageView mBottom1ImageView;
    ChannelAdapter mChannelAdapter = null;

    String mCurDevUid = "";
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    long mCurHandle = 0;
    MainActivityHandler mMainActivityHandler = new MainActivityHandler(this);
    VideoPlayUtil mCurVideoPlayUtil = null;

    boolean mPTZopen = false;
    List<Integer> mChooseChannelList = new ArrayList<>();

    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);



    Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            mSettingLinearLayout.setVisibility(View.GONE); // 横向菜单按钮
            mMultiScreen2LandImageView.setVisibility(View.GONE); // 横向分屏按钮
        }
    };

    private void onCloseChannel() {
        if(mCurVideoPlayUtil == null) {
            return;
        }

        // 0xFFFF marks a window with no channel bound; initScreen and onCloseChannel reset windows
        // to it, so a window holding it has nothing to close.
        if(mCurVideoPlayUtil.getChannel() == 0xFFFF) {
            AppUtil.showToast(getString(R.string.invalid_channel));
            return;
        }

        // Stream type 0 is the other half of the "empty window" marker; a live window has both a
        // real channel and a nonzero stream type.
        if(mCurVideoPlayUtil.getStreamType() == 0) {
            AppUtil.showToast(getString(R.string.invalid_streamtype));
            return;
        }

        // Recording is turned off before the UID and handle checks, so it stops even when the
        // close itself is refused below.
        if(mCurVideoPlayUtil.isRecord()) {
            mCurVideoPlayUtil.setRecord(false, "", 0);
            mCurVideoPlayUtil.setShowRecordBitMapFlag(false);
            mCurVideoPlayUtil.setHideRecordBitMapFlag(true);
        }

        if(TextUtils.isEmpty(mCurDevUid)) {
            AppUtil.showToast(getString(R.string.dev_uid_cannot_null));
            return;
        }

        // The handle is fetched again on every action rather than cached, because it is 0 while
        // the device is offline.
        mCurHandle = CloudEyeAPP.getUserId(mCurDevUid);
        if (mCurHandle == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        // The view is hidden while the stream stops and shown again afterwards, so the window
        // stays visible but empty.
        mCurVideoPlayUtil.setVisibility(View.GONE);
        stopRealPlay(mCurHandle, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil.getStreamType());
        mCurVideoPlayUtil.setVisibility(View.VISIBLE);

        // Returns the window to the same empty state that initScreen gives an unused window, so
        // the checks above treat it as free.
        mCurVideoPlayUtil.setChannel(0xFFFF);
        mCurVideoPlayUtil.setStreamType(0);
        mCurVideoPlayUtil.setPlayAudio(false);
        mCurVideoPlayUtil.setTalk(false);
        mCurVideoPlayUtil.setEnableProgressBarFlag(false);
        mCurVideoPlayUtil.setDisableProgressBarFlag(true);
        mCurVideoPlayUtil.setFirstReceiveStreamFlag(true);
        // The adapter is refreshed after the reset so the closed channel leaves the list built by
        // getChooseVideoChannelList.
        if(mChannelAdapter != null) {
            mChannelAdapter.refresh(getChooseVideoChannelList(CloudEyeAPP.mSplitScreenNum));
        }
    }

    /**
     * screenStatus4AI 1 toggles the inline portrait PTZ panel; any other value toggles the
     * landscape popup.
     */
    private void onCtrlPTZ(int screenStatus4AI) {
        // PTZ is offered only in single-screen mode, so only one window can be the target of the
        // commands.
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
                // The pending auto-hide of the menu is cancelled while PTZ is open, or it would
                // hide the buttons during use.
                if(mHideMenuRunnable != null) {
                    mMainActivityHandler.removeCallbacks(mHideMenuRunnable);
                }

                PTZ4PortraitFragment.startPTZ(this, mCurVideoPlayUtil, PTZUserID, mCurVideoPlayUtil.getChannel(), mImageUp, mImageDown, mImageRight,
                        mImageLeft, mImageLeftUp, mImageLeftDown, mImageRightUp,
                        mImageRightDown, mImageViewCircle);
            } else {
                hidePTZ();
                // Closing PTZ re-arms the menu auto-hide after 5000 ms.
                mMainActivityHandler.postDelayed(mHideMenuRunnable, 5000);
            }
        } else {
            // The popup is rebuilt on every call with the current handle and channel before its
            // visibility is tested.
            PTZ4LandscapeFragment.initPTZPopupWindow(this, mMainActivityHandler, PTZUserID, mCurVideoPlayUtil.getChannel(), mCurVideoPlayUtil);
            if (!PTZ4LandscapeFragment.mPopupWindow.isShowing()) { // 显示选择框
                hideLandView();
                PTZ4LandscapeFragment.showPTZPopupwindow(mCaptureJpeg4LandscapeImageView);
            } else { // 隐藏选择框
                PTZ4LandscapeFragment.mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Only one PTZ submenu is open at a time: all are hidden first, then the chosen one is toggled
     * from its earlier state.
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

    private void onPTZPupShow() {
        // The popup takes one fifth of the screen width and one third of the height, e.g. 1080 x
        // 1920 gives 216 x 640.
        int width = ScreenUtil.getSrceenWidth(this) * 1 / 5;
        int height =  ScreenUtil.getSrceenHeightv2(this)  * 1 / 3;

        List<String> mList = new ArrayList<>();
        // Preset numbers offered run from 1 to 255; 0 is not listed.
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

        // Any old color popup is dismissed and cleared before a new one is built with fresh
        // values, so a stale window is never reused.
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
     * Returns false when TranControl returns 0. On success the request is stored under its
     * sequence number so the reply can be matched to it.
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

        // The JSON command goes Base64-encoded inside a TranControlParam, and its data size is the
        // length of the encoded string.
        String xData = AppUtil.Base64Encode(gson.toJson(getColor));

        //RequestParam
        int[] seqNo = new int[1];

        //TranControlParam
        TranControlParam controlParam = new TranControlParam();
        controlParam.setDataSize(xData.length());
        controlParam.setBinaryData(xData);

        requestJson = gson.toJson(controlParam);
        int ret = CloudEyeAPI.TranControl(userID, requestJson, seqNo);
        if(ret == 0) {
            LogUtils.e(AppUtil.getTopStackInfo()+"=onGetColor=][" + mCurDevUid +"]["+ cmd+ "][" + userID);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 21 marks a get-color request in mRequestMap; set-color uses 22.
        requestParam.setOpt(21);
        requestParam.setChannel(channel);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String iSeqNo = String.valueOf(seqNo[0]);
        // The map is concurrent, but the put also runs under the fair lock so it is ordered with
        // other code that takes mLock4RequestMap.
        mLock4RequestMap.lock();
        mRequestMap.put(iSeqNo, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    private void onGetColorRes(String responseJson) {
        Responsev24TranControl responsev24TranControl;
        Gson gson = new Gson();

        responsev24TranControl = gson.fromJson(responseJson, Responsev24TranControl.class);
        // Responses that do not parse, or have no param, are dropped silently.
        if(responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            return;
        }

        String xData = responsev24TranControl.getParam().getBinaryData();
        int size   = responsev24TranControl.getParam().getDataSize();

        // The declared size must be between 1 and the data length. For example, size 8 with 12
        // characters of data keeps the first 8; a size of 0, or larger than the data, drops the
        // reply.
        if(xData == null || size <= 0 || size > xData.length()) {
            return;
        }

        xData = xData.substring(0, size);
        LogUtils.e(AppUtil.getTopStackInfo()+"==sss222=="+xData);

        Message msg = new Message();
        // The decoded color JSON goes to the UI thread as message 800.
        msg.what = 800;
        msg.obj = AppUtil.Base64Decode(xData);
        mMainActivityHandler.sendMessage(msg);
    }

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
        // Unlike onGetColor, the stored request records channel 0, not the channel that was sent.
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

    private boolean checkPermission() {
        // Returns false and asks for RECORD_AUDIO with request code 11. The toast is shown only
        // when the system says a rationale is needed.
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
     * Builds all 16 windows, then restores the saved channels from CloudEyeAPP.mWindowParams.
     * mWindowParams must not have more than 16 entries, or the indexing below goes out of bounds.
     */
    public void initScreen() {
        mViewContent = findViewById(R.id.main_surface);
        mChooseChannelList.clear();

        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            // Windows start at size 0 x 0; showScreen gives them their real size and position.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,0);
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

            // mIds must hold at least 16 entries.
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

        for(int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
            mVideoPlayUtils[i].setChannel(CloudEyeAPP.mWindowParams[i].getChannel());
            mVideoPlayUtils[i].setStreamType(CloudEyeAPP.mWindowParams[i].getStreamType());
            mVideoPlayUtils[i].setPlayAudio(CloudEyeAPP.mWindowParams[i].isPlayAudio());
            mVideoPlayUtils[i].setTalk(CloudEyeAPP.mWindowParams[i].isTalk());

            // Only windows with both a real channel and a nonzero stream type count as chosen
            // channels.
            if(mVideoPlayUtils[i].getChannel() != 0xffff && mVideoPlayUtils[i].getStreamType() != 0){
                mChooseChannelList.add(mVideoPlayUtils[i].getChannel());
            }

            // The saved state is cleared once it is copied, so it is restored only once.
            CloudEyeAPP.mWindowParams[i].setChannel(0xffff);
            CloudEyeAPP.mWindowParams[i].setStreamType(0);
            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
            CloudEyeAPP.mWindowParams[i].setPlayAudio(false);
        }

        // The first playing window becomes current and gets a red border; if none is playing,
        // window 0 is used.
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
     * tempI is the number of rows and tempJ the number of columns, and both also divide the screen
     * size. minPos is the window to show in single-screen mode, counted from 1.
     */
    public void showScreen(int tempI, int tempJ, int minPos, int screenCurStatus) {
        for(int i = 0; i < mVideoPlayUtils.length; i++) {
            mVideoPlayUtils[i].setBorderColor(getResources().getColor(R.color.quantouming));
        }

        int width;
        int height;
        if(screenCurStatus == 1){
            width = ScreenUtil.getSrceenWidth(this)/tempI;
            // In portrait mode (status 1) the video area uses 5/12 of the screen height. For
            // example, 1920 high with 2 rows gives 1920*5/24 = 400 per window.
            height = ScreenUtil.getSrceenHeight(this)*5/(tempI * 12 );
        } else {
            width = ScreenUtil.getSrceenWidth(this)/tempI;
            height = ScreenUtil.getSrceenHeight(this)/tempI;
        }

        // Sizes are set on the window that is current before the layout changes.
        mCurVideoPlayUtil.setFatherW_H(width, height);

        int screenNum = tempI * tempJ;
        if(screenNum == 1) {
            mMultiScreen2LandImageView.setVisibility(View.GONE);
            // A minPos outside 1 to 16 leaves every window unchanged, apart from the border reset
            // above.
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
                // The row stride is tempI, so the index is correct only for square grids where
                // tempI equals tempJ.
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

        // Both branches select window 0, so after a multi-screen layout the current window is
        // always the first one.
        if(minPos > screenNum) {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        } else {
            mVideoPlayUtils[0].setBorderColor(getResources().getColor(R.color.red));
            mCurVideoPlayUtil = mVideoPlayUtils[0];
        }
    }
}
