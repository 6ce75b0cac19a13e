/*
 * Lets the user draw a detection zone or mask zones over live video from one device channel.
 * onCreate reads the device uid and channel from the extras. onResume starts the decoder,
 * registers this activity for stream data and starts real play on stream 2, and onPause undoes
 * these steps. Incoming packets arrive through StreamDataCallBack, and accepted video packets go
 * to VideoPlayUtil. The draw view works on the channel's entry in the static
 * PersonsActivity2.mPersonMap. The zone type is picked from a popup whose choice comes back
 * through ZonesettingHandler.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.RealPlayPacket;
import com.ml.cloudEye4AIPlus.model.RealPlayParam;
import com.ml.cloudEye4AIPlus.model.Reconnect4RealPlayParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlus.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlus.views.MyDrawView3;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ZonesettingActivity4 extends BaseActivity implements View.OnClickListener {


    /**
     * Receives the popup selection as MSG_SET_DETECT.
     */
    ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(this);
    //common
    TextView mDraw4TextView, mDraw4TextView4Land, mSaveTextView, mDetectTextView, mDetectTextView4Land;
    ImageView mBackView;
    LinearLayout mPorLayout, mViewLayout, mDetectLayout, mLandLayout, mDetectLayout4Land;
    RelativeLayout mDrawLayout, mClearLayout, mDrawLayout4Land, mClearLayout4Land;
    TextView mNotice1TextView, mNotice2TextView, mNotice3TextView, mNotice4TextView;

    MyDrawView3 mMyDrawView;
    VideoPlayUtil mVideoPlayUtil;
    /**
     * Bundle key under which PopupUtils returns the chosen string. It is paired with
     * MSG_SET_DETECT as the message code.
     */
    String SET_DETECT = "set_detect";
    final int MSG_SET_DETECT = 0x6f;
    int mFromSome = 0;
    String mUid = "";
    Gson gson = new Gson();

    /**
     * Popup options: the non-detection label, which selects type 0, and a second label that
     * selects a mask type.
     */
    ArrayList<String> mDetectTypeLists = new ArrayList<>();
    /**
     * Channel index used for real play and as the key into PersonsActivity2.mPersonMap.
     */
    int mCurChannel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonesetting4);

        Bundle bundle = this.getIntent().getExtras();

        // Without extras the defaults stay in place: uid "" and channel 0.
        if (bundle != null) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            mCurChannel = bundle.getInt("channel");
        }

        // init must run here, because onResume uses mVideoPlayUtil, which is bound in init.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The decoder thread is started before the stream callback is registered and play is
        // requested, so the first packets handed to StreamDataCallBack have a running consumer.
        startDecoderThread();

        long userId = CloudEyeAPP.getUserId(mUid);
        CloudEyeAPI.SetStreamDataCallBack(this, userId);
        mVideoPlayUtil.setChannel(mCurChannel);
        // Requests stream type 2 with tag 1 and the audio flag off.
        startRealPlay(userId, mCurChannel, 2, 1, false, mUid);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops in reverse order: decoder first, then the stream on the same channel and stream
        // type 2.
        stopDecoderThread();
        long userId = CloudEyeAPP.getUserId(mUid);
        stopRealPlay(userId, mCurChannel, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }

    public void init() {

        mBackView = (ImageView) findViewById(R.id.zonesetting3_back);
        mSaveTextView = (TextView) findViewById(R.id.zonesetting3_save);
        mDetectLayout = (LinearLayout) findViewById(R.id.zonesetting3_ly2);
        mDetectTextView = (TextView) findViewById(R.id.zonesetting3_tv2);
        mMyDrawView = (MyDrawView3) findViewById(R.id.zonesetting3_drawview);
        mVideoPlayUtil = (VideoPlayUtil) findViewById(R.id.zonesetting3_view);
        mDrawLayout = (RelativeLayout) findViewById(R.id.zonesetting3_ly3);
        mClearLayout = (RelativeLayout) findViewById(R.id.zonesetting3_ly4);
        mPorLayout = (LinearLayout) findViewById(R.id.zonesetting3_porly);
        mViewLayout = (LinearLayout) findViewById(R.id.zonesetting3_viewly);
        mNotice1TextView = (TextView) findViewById(R.id.zonesetting3_notice1);
        mNotice2TextView = (TextView) findViewById(R.id.zonesetting3_notice2);
        mNotice3TextView = (TextView) findViewById(R.id.zonesetting3_notice3);
        mNotice4TextView = (TextView) findViewById(R.id.zonesetting3_notice4);
        mDraw4TextView = (TextView) findViewById(R.id.zonesetting3_tv3);

        mLandLayout = (LinearLayout) findViewById(R.id.zonesetting3_landly);
        mDetectLayout4Land = (LinearLayout) findViewById(R.id.zonesetting3_ly1_land);
        mDetectTextView4Land = (TextView) findViewById(R.id.zonesetting3_tv1_land);
        mDrawLayout4Land = (RelativeLayout) findViewById(R.id.zonesetting3_ly2_land);
        mClearLayout4Land = (RelativeLayout) findViewById(R.id.zonesetting3_ly3_land);
        mDraw4TextView4Land = (TextView) findViewById(R.id.zonesetting3_ly2_tv);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mDrawLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        mDetectLayout4Land.setOnClickListener(this);
        mDrawLayout4Land.setOnClickListener(this);
        mClearLayout4Land.setOnClickListener(this);

        mMyDrawView.setDetectType(0);
        // Binds the draw view to the shared configuration object for this channel, so edits made
        // in the view act on that object directly.
        mMyDrawView.setDetectPersonChObj(PersonsActivity2.mPersonMap.get(mCurChannel));

        mNotice1TextView.setText(getString(R.string.smart_string_notice1));
        mNotice2TextView.setText(getString(R.string.smart_string_notice6));
        mNotice3TextView.setText("");
        mNotice4TextView.setText("");

        // The order must match the type mapping: only the first label means type 0.
        mDetectTypeLists.add(getString(R.string.smart_string_nondetectionzone));
        mDetectTypeLists.add(getString(R.string.smart_string_noarea));

        mDetectTextView.setText(getString(R.string.smart_string_nondetectionzone));
    }

    /**
     * Clears the detection region's points when the type is 0, and all four mask regions
     * otherwise.
     */
    public void remove() {
        if (mMyDrawView.getDetectType() == 0) {
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getDetectRegion());
        } else {
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion0());
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion1());
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion2());
            mMyDrawView.clearPoint(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion3());
        }
    }

    /**
     * Swaps the portrait and landscape control panels and resizes the video container and the draw
     * view. Portrait uses full width and a fixed height of 900 px. Landscape uses screen height
     * minus 150, with the draw view at 4/5 width: on a 1920x1080 screen that gives a 1920x930
     * container and a 1536x930 draw view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = this.getResources().getConfiguration()
                .orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Change Portrait");
            mLandLayout.setVisibility(View.GONE);
            mPorLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mViewLayout.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            layoutParams.height = 900;
            mViewLayout.setLayoutParams(layoutParams);
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this), 900);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.i("Change Landscape");
            mLandLayout.setVisibility(View.VISIBLE);
            mPorLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mViewLayout.getLayoutParams();
            layoutParams.width = ScreenUtil.getSrceenWidth(this);
            layoutParams.height = ScreenUtil.getSrceenHeight(this) - 150;
            mViewLayout.setLayoutParams(layoutParams);
            mMyDrawView.setWH((ScreenUtil.getSrceenWidth(this) * 4) / 5, ScreenUtil.getSrceenHeight(this) - 150);
        }
    }

    @Override
    public void onClick(View v) {

        // Portrait popup width is a third of the screen width.
        int wid = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.zonesetting3_back:
                finish();
                break;
            case R.id.zonesetting3_ly2:
                // Rebuilds the shared static popup on each tap, then shows it at offset (20, -400)
                // from the label, or dismisses it if it is already showing.
                PopupUtils.initCommonListWindow(this, mZonesettingHandler, mDetectTypeLists,
                        wid, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView, 20, -400);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.zonesetting3_ly3:
            case R.id.zonesetting3_ly2_land:
                // Toggles drawing. Stopping only clears the flag, while starting goes through
                // startDraw(). Both the portrait and landscape labels are updated so an
                // orientation change shows the same state.
                if (mMyDrawView.mStartDrawFlag) {
                    mMyDrawView.mStartDrawFlag = false;
                    mDraw4TextView.setText(getString(R.string.smart_string_startdraw));
                    mDraw4TextView4Land.setText(getString(R.string.smart_string_startdraw));

                } else {
                    mMyDrawView.startDraw();

                    mDraw4TextView.setText(getString(R.string.string_stopdraw));
                    mDraw4TextView4Land.setText(getString(R.string.string_stopdraw));
                }
                break;
            case R.id.zonesetting3_ly4:
                // Wipes the drawing and all points, then sets the type from the label: the
                // non-detection label gives 0, anything else gives 1. This differs from the
                // handler, which uses the painted mask count + 1.
                mMyDrawView.onClear();
                mMyDrawView.clearAllPoint();

                if (mDetectTextView.getText().toString().equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
                break;
            case R.id.zonesetting3_ly1_land:
                // The landscape popup is a fifth of the screen width and is shown at no offset
                // from the landscape label.
                int w1 = ScreenUtil.getSrceenWidth(this) / 5;
                PopupUtils.initCommonListWindow(this, mZonesettingHandler, mDetectTypeLists,
                        w1, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView4Land, 0, 0);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.zonesetting3_ly3_land:
                mMyDrawView.onClear();
                mMyDrawView.clearAllPoint();
                if (mDetectTextView4Land.getText().toString().equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
                break;
            // Save closes the screen the same way back does; no separate write happens here.
            case R.id.zonesetting3_save:
                finish();
                break;
        }
    }


    /**
     * Stores the device type for uid, if that uid is logged in, under the lock of the app-wide
     * mLoginMap. It then asks the SDK for real play with channel and stream as JSON, and seqno
     * receives the sequence number. Only a return of 1 counts as success.
     */
    public boolean startRealPlay(long userId, int chn, int stream, int tag, boolean second, String uid) {

        Gson gson = new Gson();
        boolean is_audio;

        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo deviceLoginInfo = CloudEyeAPP.mLoginMap.get(uid);
            if (null != deviceLoginInfo) {
                CloudEyeAPP.mDevType = deviceLoginInfo.getDevType();
            }
        }
        int seqno[] = new int[1];
        int ret = -1;
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(chn);
        realPlayParam.setStreamType(stream);
        ret = CloudEyeAPI.RealPlay(userId, gson.toJson(realPlayParam), seqno);
        if (ret == 1) {
            RequestParam requestParam = new RequestParam();
            // Packs the tag into the upper 16 bits and 1 into the lower: tag 1 gives (1 << 16) | 1
            // = 65537.
            int opt = tag & 0xffff;
            opt = (opt << 16) | 1;
            requestParam.setOpt(opt);
            requestParam.setChannel(chn);
            requestParam.setStreamType(stream);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            requestParam.setAudioFlag(second);
            requestParam.setUid(uid);

            String seqno2 = String.valueOf(seqno[0]);
        } else {
            // On failure, logs the channel and stream and returns false.
            LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][][" + chn + ']' + '[' + stream);
            is_audio = second;

            Reconnect4RealPlayParam reconnect4RealPlayParam = new Reconnect4RealPlayParam();
            reconnect4RealPlayParam.setChannel(chn);
            reconnect4RealPlayParam.setStreamType(stream);
            reconnect4RealPlayParam.setAudioFlag(is_audio);
            reconnect4RealPlayParam.setSrceenModel(getResources().getConfiguration().orientation);
            reconnect4RealPlayParam.setDevUid(uid);

            return false;
        }

        return true;
    }


    /**
     * Returns true when the SDK returns 1. Otherwise it queues "userId&chn&stream" in the shared
     * mStopRealPlayList under its lock, for example "42&0&2", then logs and returns false.
     */
    public boolean stopRealPlay(long userId, int chn, int stream) {
        int seqno[] = new int[1];
        Gson gson = new Gson();
        int ret = -1;
        RealPlayParam realPlayParam = new RealPlayParam();
        realPlayParam.setChannel(chn);
        realPlayParam.setStreamType(stream);
        ret = CloudEyeAPI.StopRealPlay(userId, gson.toJson(realPlayParam), seqno);
        if (ret == 1) {
            return true;
        }

        synchronized (CloudEyeAPP.mStopRealPlayList) {
            CloudEyeAPP.mStopRealPlayList.add(userId + "&" + chn + "&" + stream);
        }

        LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][][" + chn + ']' + '[' + stream);

        return false;
    }


    /**
     * An inner class, so it reads and updates the activity's views and fields directly. It must
     * run on the thread that owns those views.
     */
    public class ZonesettingHandler extends Handler {

        public final WeakReference<ZonesettingActivity4> zonesettingActivity;

        public ZonesettingHandler(ZonesettingActivity4 activity) {
            zonesettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_DETECT:
                    Bundle bundle2 = msg.getData();
                    // Keeps the portrait and landscape labels in step with the selection.
                    mDetectTextView.setText(bundle2.getString(SET_DETECT));
                    mDetectTextView4Land.setText(bundle2.getString(SET_DETECT));

                    // The non-detection label gives type 0. Anything else gives the painted mask
                    // count + 1: with regions 0 and 2 painted, the type is 3. invalidate() then
                    // redraws the view with the new type.
                    if (bundle2.getString(SET_DETECT).equals(getString(R.string.smart_string_nondetectionzone))) {
                        mMyDrawView.setDetectType(0);
                    } else {
                        mMyDrawView.setDetectType(numberOfMaskRegion() + 1);
                    }

                    mMyDrawView.invalidate();

                    break;
            }
        }
    }


    /**
     * Reads fields from the header at byte offsets 0 (version), 2 (stream type), 5 (operation
     * type) and 7 (channel), and a payload length from the body at offset 8. It wraps header and
     * body in a RealPlayPacket. Only stream type 1 reaches the decoder.
     */
    public int StreamDataCallBack(long userId, byte[] pHeader, int header_len, byte[] pAVBuf, int buf_len, Object pUserCustom) {
        short version = DataConvertUtil.byteArray2Short(pHeader, 0);
        short streamType = DataConvertUtil.byteArray2Short(pHeader, 2);
        short optType = DataConvertUtil.byteArray2Short(pHeader, 5);
        int payloadLen = DataConvertUtil.byteArray2Int(pAVBuf, 8);
        int channel = DataConvertUtil.byteArray2Int(pHeader, 7);

        RealPlayPacket realPlayPacket = new RealPlayPacket();
        realPlayPacket.setHeader(pHeader, header_len);
        realPlayPacket.setBody(pAVBuf, buf_len);
        if (streamType == 1) {
            // command types 7 to 12 are not passed to the decoder
            if (optType != 7
                    && optType != 8
                    && optType != 9
                    && optType != 10
                    && optType != 11
                    && optType != 12) {

                // Returns 1 only when the decoder refuses the packet. Skipped and accepted packets
                // both return 0.
                if (!mVideoPlayUtil.inputPacket(realPlayPacket)) {
                    return 1;
                }
            }
        }

        return 0;
    }

    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        mVideoPlayUtil.startThread();
        LogUtils.i("startDecoderThread end");
    }

    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        mVideoPlayUtil.stopThread();
        LogUtils.i("stopDecoderThread end");
    }

    /**
     * Counts the channel's painted mask regions 0 to 3, giving a result from 0 to 4.
     */
    public int numberOfMaskRegion() {
        int number = 0;
        number += isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion0());
        number += isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion1());
        number += isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion2());
        number += isMaskRegionPainted(PersonsActivity2.mPersonMap.get(mCurChannel).getMaskRegion3());

        return number;
    }


    /**
     * A region counts as unpainted only when x, y, w and h are all below 0.0001, including
     * negative values. So x=0, y=0, w=0.2, h=0 returns 1.
     */
    public int isMaskRegionPainted(PersonParam2.DataBean.DetectRegionBean detectRegionBean) {
        if (detectRegionBean.getX() < 0.0001f && detectRegionBean.getY() < 0.0001f &&
                detectRegionBean.getW() < 0.0001f && detectRegionBean.getH() < 0.0001f) {
            //没有绘制
            return 0;
        }

        //绘制过了
        return 1;
    }


}
