/*
 * Shows a live video preview of channel 1 of the device named by the "Uid" extra and lets the user
 * draw a detection region or mask regions over it for person detection. onResume starts the
 * decoder thread, registers this activity for stream callbacks and requests the stream, and
 * onPause stops both, so the preview runs only while the screen is in front. Stream packets arrive
 * through StreamDataCallBack and are passed to the video view, while the drawing view is given the
 * static PersonsActivity.mDetectPersonChObj, whose region slots this screen also reads. A choice
 * from the popup list comes back through the handler, which switches the drawing view between type
 * 0 and a mask type. Portrait and landscape each have their own controls, and the code keeps both
 * label sets in step.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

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
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.VideoPlayUtil;
import com.ml.cloudEye4AIPlus.views.MyDrawView2;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 人体检测:区域设置
 */
public class Zonesetting3Activity extends BaseActivity implements View.OnClickListener {

    MyDrawView2 mMyDrawView;
    /**
     * Video view that queues incoming packets and runs the decoder thread; its channel is set to 1
     * before the stream is requested.
     */
    VideoPlayUtil mVideoPlayUtil;
    ImageView mBackView;
    TextView mSaveTextView;
    LinearLayout mViewLayout;

    TextView mNotice1TextView;
    TextView mNotice2TextView;
    TextView mNotice3TextView;
    TextView mNotice4TextView;

    LinearLayout mDetectLayout;
    LinearLayout mPorLayout;
    TextView mDetectTextView;
    RelativeLayout mClearLayout;
    RelativeLayout mDrawLayout;
    TextView mDraw4TextView;


    /**
     * Landscape controls, shown in place of mPorLayout when the screen turns sideways; the *4Land
     * fields below belong to this group.
     */
    LinearLayout mLandLayout;
    LinearLayout mDetectLayout4Land;
    TextView mDetectTextView4Land;
    RelativeLayout mClearLayout4Land;
    RelativeLayout mDrawLayout4Land;
    TextView mDraw4TextView4Land;

    Gson gson;
    /**
     * Popup options in display order. Only the first text is compared elsewhere, so any other
     * choice counts as a mask selection.
     */
    ArrayList<String> mDetectTypeLists;
    /**
     * Passed to the popup so the chosen text comes back to this activity as a message.
     */
    ZonesettingHandler mZonesettingHandler = new ZonesettingHandler(this);

    /**
     * Bundle key the popup uses to return the chosen text to handleMessage.
     */
    String SET_DETECT = "set_detect";

    final int MSG_SET_DETECT = 111;
    /**
     * Read from the launching intent under SmartConfigActivity.FROM_SOME; stays 0 when there are
     * no extras.
     */
    int mFromSome = 0;
    /**
     * Device uid used to look up the user id and the login info; stays empty when there are no
     * extras.
     */
    String mUid = "";

    /**
     * Creates the list here so that init can fill it during onCreate.
     */
    public Zonesetting3Activity() {
        gson = new Gson();
        mDetectTypeLists = new ArrayList<>();
    }

    public class ZonesettingHandler extends Handler {
        public final WeakReference<Zonesetting3Activity> zonesettingActivity;

        public ZonesettingHandler(Zonesetting3Activity activity) {
            zonesettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_SET_DETECT is handled; other messages fall through to the base Handler.
            if (msg.what == MSG_SET_DETECT) {
                Bundle bundle = msg.getData();
                mDetectTextView.setText(bundle.getString(SET_DETECT));
                mDetectTextView4Land.setText(bundle.getString(SET_DETECT));

                // The choice is matched by its display text. The non-detection-zone entry selects
                // type 0. Any other entry selects one past the number of painted mask slots, so
                // with two painted masks the type becomes 3.
                if (bundle.getString(SET_DETECT).equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(numberOfMaskRegion() + 1);

                }
                // Redraws at once so the overlay reflects the new type.
                mMyDrawView.invalidate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zonesetting3);
        // Extras are read before init so that mUid is set before onResume uses it.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The decoder thread starts before the stream is requested. Channel 1 and stream type 2
        // match the values passed to stopRealPlay in onPause.
        startDecoderThread();
        long _userId = CloudEyeAPP.getUserId(mUid);
        // Registers this activity for the SDK stream callback, which delivers data to
        // StreamDataCallBack.
        CloudEyeAPI.SetStreamDataCallBack(this, _userId);
        mVideoPlayUtil.setChannel(1);
        startRealPlay(_userId, 1, 2, 1, false, mUid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume in reverse order: the decoder stops first, then the stream for the same
        // user id, channel and stream type.
        stopDecoderThread();
        long _userId = CloudEyeAPP.getUserId(mUid);
        stopRealPlay(_userId, 1, 2);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the views for both orientations and sends every click to onClick. It then sets the
     * starting state: type 0, the non-detection-zone label and two notice texts.
     */
    public void init() {
        mBackView = findViewById(R.id.zonesetting3_back);
        mSaveTextView = findViewById(R.id.zonesetting3_save);
        mDetectLayout = findViewById(R.id.zonesetting3_ly2);
        mDetectTextView = findViewById(R.id.zonesetting3_tv2);
        mMyDrawView = findViewById(R.id.zonesetting3_drawview);
        mVideoPlayUtil = (VideoPlayUtil) findViewById(R.id.zonesetting3_view);

        mDrawLayout = findViewById(R.id.zonesetting3_ly3);
        mClearLayout = findViewById(R.id.zonesetting3_ly4);
        mPorLayout = findViewById(R.id.zonesetting3_porly);
        mViewLayout = findViewById(R.id.zonesetting3_viewly);

        mNotice1TextView = findViewById(R.id.zonesetting3_notice1);
        mNotice2TextView = findViewById(R.id.zonesetting3_notice2);
        mNotice3TextView = findViewById(R.id.zonesetting3_notice3);
        mNotice4TextView = findViewById(R.id.zonesetting3_notice4);

        mDraw4TextView = findViewById(R.id.zonesetting3_tv3);

        mLandLayout = findViewById(R.id.zonesetting3_landly);
        mDetectLayout4Land = findViewById(R.id.zonesetting3_ly1_land);
        mDetectTextView4Land = findViewById(R.id.zonesetting3_tv1_land);
        mDrawLayout4Land = findViewById(R.id.zonesetting3_ly2_land);
        mClearLayout4Land = findViewById(R.id.zonesetting3_ly3_land);
        mDraw4TextView4Land = findViewById(R.id.zonesetting3_ly2_tv);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mDrawLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);

        mDetectLayout4Land.setOnClickListener(this);
        mDrawLayout4Land.setOnClickListener(this);
        mClearLayout4Land.setOnClickListener(this);

        // Type 0 matches the default label set at the end of init, so the view and the label agree
        // before any choice is made.
        mMyDrawView.setDetectType(0);
        // The drawing view works on the static object shared with PersonsActivity rather than on a
        // copy made here.
        mMyDrawView.setDetectPersonChObj(PersonsActivity.mDetectPersonChObj);

        mNotice1TextView.setText(getString(R.string.smart_string_notice1));
        mNotice2TextView.setText(getString(R.string.smart_string_notice6));
        mNotice3TextView.setText("");
        mNotice4TextView.setText("");

        mDetectTypeLists.add(getString(R.string.smart_string_nondetectionzone));
        mDetectTypeLists.add(getString(R.string.smart_string_noarea));
        mDetectTextView.setText(getString(R.string.smart_string_nondetectionzone));
    }

    /**
     * Clears by the current type. Type 0 clears the detect region; any other type clears all four
     * mask slots together.
     */
    public void remove() {
        if (mMyDrawView.getDetectType() == 0) {
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getDetectRegion());
        } else {
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion0());
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion1());
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion2());
            mMyDrawView.clearPoint(PersonsActivity.mDetectPersonChObj.getMaskRegion3());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the resources rather than from newConfig. Only portrait and
        // landscape are handled, so any other value leaves the layout unchanged.
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("Change Portrait");
            // 恢复到竖屏
            mLandLayout.setVisibility(View.GONE);
            mPorLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams _LayoutParams = mViewLayout.getLayoutParams();
            _LayoutParams.width = ScreenUtil.getSrceenWidth(this);
            // Portrait uses a fixed preview height of 900 px at full screen width, and the draw
            // view is sized to match.
            _LayoutParams.height = 900;
            mViewLayout.setLayoutParams(_LayoutParams);
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this), 900);

        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏
            LogUtils.i("Change Landscape");
            mLandLayout.setVisibility(View.VISIBLE);
            mPorLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams _LayoutParams = mViewLayout.getLayoutParams();
            _LayoutParams.width = ScreenUtil.getSrceenWidth(this);
            _LayoutParams.height = ScreenUtil.getSrceenHeight(this) - 150;
            mViewLayout.setLayoutParams(_LayoutParams);
            // In landscape the draw view covers only 4/5 of the width. For example, a 2400x1080
            // screen gives a 2400x930 layout with a 1920x930 draw view.
            mMyDrawView.setWH(ScreenUtil.getSrceenWidth(this) * 4 / 5, ScreenUtil.getSrceenHeight(this) - 150);
        }
    }


    @Override
    public void onClick(View v) {
        int mWidth = 0;
        int mHeight = 0;
        // The popup defaults to a third of the screen width, so a 1080 px wide screen gives 360.
        // The landscape case narrows this to a fifth.
        mWidth = ScreenUtil.getSrceenWidth(this) / 3;
        mHeight = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            // Save only calls finish, exactly as the back button does.
            case R.id.zonesetting3_save:
                finish();
                break;
            case R.id.zonesetting3_ly2:
                // The popup is rebuilt on every click, then shown if it is hidden or dismissed if
                // it is open, so a second tap closes it.
                PopupUtils.initCommonListWindow(Zonesetting3Activity.this, mZonesettingHandler,
                        mDetectTypeLists, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    // The portrait popup is anchored to the label with offsets 20 and -400.
                    PopupUtils.showCommonListWindow4Land(mDetectTextView, 20, -400);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.zonesetting3_back:
                finish();
                break;
            case R.id.zonesetting3_ly1_land:
                //detect
                mWidth = ScreenUtil.getSrceenWidth(this) / 5;
                PopupUtils.initCommonListWindow(Zonesetting3Activity.this, mZonesettingHandler,
                        mDetectTypeLists, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow4Land(mDetectTextView4Land, 0, 0);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.zonesetting3_ly3:
            case R.id.zonesetting3_ly2_land:
                //draw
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
                //remove
                mMyDrawView.onClear();
                mMyDrawView.clearAllPoint();
                if (mDetectTextView.getText().toString().equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
                break;
            case R.id.zonesetting3_ly3_land:
                //remove
                mMyDrawView.onClear();
                mMyDrawView.clearAllPoint();
                if (mDetectTextView4Land.getText().toString().equals(getString(R.string.smart_string_nondetectionzone))) {
                    mMyDrawView.setDetectType(0);
                } else {
                    mMyDrawView.setDetectType(1);
                }
                break;
        }
    }


    /**
     * Records the device type from the login map and sends a RealPlay request built from the
     * channel and stream type as JSON. It returns true only when the SDK returns 1.
     */
    public boolean startRealPlay(long userId, int channel, int streamType,
                                 int opt, boolean audioFlag, String uid) {
        boolean _ret = true;
        Gson _gson = new Gson();
        // The login map is shared through CloudEyeAPP, so the read is done under its lock.
        synchronized (CloudEyeAPP.mLoginMap) { //P2P Hashmap
            DeviceLoginInfo _loginInfo = CloudEyeAPP.mLoginMap.get(uid);
            if (_loginInfo != null) {
                CloudEyeAPP.mDevType = _loginInfo.getDevType();
            }
        }
        // Single-element array used as an out parameter; the SDK writes the request sequence
        // number into seqno[0].
        int seqno[] = new int[1];
        RealPlayParam _realPlayParam = new RealPlayParam();
        _realPlayParam.setChannel(channel);
        _realPlayParam.setStreamType(streamType);
        int retRaw = CloudEyeAPI.RealPlay(userId, _gson.toJson(_realPlayParam), seqno);
        if (retRaw == 1) {
            RequestParam requestParam = new RequestParam();
            // The opt value goes in the upper 16 bits and the low bit is set; opt 1 gives 0x10001
            // (65537).
            requestParam.setOpt((opt & 0xFFFF) << 16 | 1);
            requestParam.setChannel(channel);
            requestParam.setStreamType(streamType);
            requestParam.setSeqno(seqno[0]);
            requestParam.setCtrlCmd(0);
            requestParam.setCtrlParam(0);
            requestParam.setScreenStatus(0);
            requestParam.setTime(0);
            requestParam.setAudioFlag(audioFlag);
            requestParam.setUid(uid);
            String _reqKey = String.valueOf(seqno[0]);
            _ret = true;

        } else {
            // On failure it logs the channel and stream type and returns false.
            _ret = false;
            LogUtils.e(AppUtil.getTopStackInfo() + "=RealPlay failed=][][" + channel + "][" + streamType);
            Reconnect4RealPlayParam _reconnectParam = new Reconnect4RealPlayParam();
            _reconnectParam.setChannel(channel);
            _reconnectParam.setStreamType(streamType);
            _reconnectParam.setAudioFlag(audioFlag);
            _reconnectParam.setSrceenModel(getResources().getConfiguration().orientation);
            _reconnectParam.setDevUid(uid);
        }

        return _ret;
    }


    /**
     * Sends StopRealPlay with the same JSON shape as startRealPlay and returns true when the SDK
     * returns 1.
     */
    public boolean stopRealPlay(long userId, int channel, int streamType) {
        int seqno[] = new int[1];
        boolean _ret = true;
        Gson _gson = new Gson();
        RealPlayParam _realPlayParam = new RealPlayParam();
        _realPlayParam.setChannel(channel);
        _realPlayParam.setStreamType(streamType);
        int _stopRealPlayRet = CloudEyeAPI.StopRealPlay(userId, _gson.toJson(_realPlayParam), seqno);
        if (_stopRealPlayRet == 1) {
            _ret = true;
        } else {
            // On failure the call is recorded in the shared CloudEyeAPP.mStopRealPlayList as
            // "userId&channel&streamType", for example "42&1&2". The add is done under the list's
            // lock.
            String _param = userId + "&" + channel + "&" + streamType;
            synchronized (CloudEyeAPP.mStopRealPlayList) {
                CloudEyeAPP.mStopRealPlayList.add(_param);
            }
            _ret = false;
            LogUtils.e(AppUtil.getTopStackInfo() + "=StopRealPlay failed=][][" + channel + "][" + streamType);
        }

        return _ret;
    }


    /**
     * Stream callback registered in onResume. It reads fields from the header at byte offsets 0,
     * 2, 5 and 7, and a sequence value from the body at offset 8, then wraps both buffers in one
     * packet.
     */
    public int StreamDataCallBack(long lPlayID, byte[] head, int nHeadSize, byte[] pBuf, int nBufSize, Object cbParam) {
        short Separator = DataConvertUtil.byteArray2Short(head, 0);
        short cmd = DataConvertUtil.byteArray2Short(head, 2);
        short nHeadVersion = DataConvertUtil.byteArray2Short(head, 5);
        int nSeq = DataConvertUtil.byteArray2Int(pBuf, 8);
        int nPacketType = DataConvertUtil.byteArray2Int(head, 7);
        RealPlayPacket packet = new RealPlayPacket();
        packet.setHeader(head, nHeadSize);
        packet.setBody(pBuf, nBufSize);
        // Only cmd 1 packets whose header version is outside 7 to 12 go to the video view. It
        // returns 0 if the view accepts the packet and 1 if it does not; every other packet
        // returns 0.
        if (cmd == 1) {
            if (nHeadVersion != 7 && nHeadVersion != 8 && nHeadVersion != 9 && nHeadVersion != 10
                    && nHeadVersion != 11 && nHeadVersion != 12) {
                if (mVideoPlayUtil.inputPacket(packet)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Starts the video view's decoder thread, with log lines around the call.
     */
    public void startDecoderThread() {
        LogUtils.i("startDecoderThread begin");
        mVideoPlayUtil.startThread();
        LogUtils.i("startDecoderThread end");
    }

    /**
     * Stops the decoder thread started in onResume, with the same logging.
     */
    public void stopDecoderThread() {
        LogUtils.i("stopDecoderThread begin");
        mVideoPlayUtil.stopThread();
        LogUtils.i("stopDecoderThread end");
    }

    /**
     * Counts painted mask slots by summing 0 or 1 for each of the four, so the result is between 0
     * and 4.
     */
    public int numberOfMaskRegion() {
        int _count = 0;
        _count += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion0());
        _count += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion1());
        _count += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion2());
        _count += isMaskRegionPainted(PersonsActivity.mDetectPersonChObj.getMaskRegion3());
        return _count;
    }

    /**
     * A slot counts as unpainted only when x, y, w and h are all below 0.0001, which includes
     * negative values. For example, x=0, y=0, w=0.2, h=0 returns 1.
     */
    public int isMaskRegionPainted(PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean _param) {
        if (_param.getX() < 0.0001F && _param.getY() < 0.0001F && _param.getW() < 0.0001F && _param.getH() < 0.0001F) {
            return 0;
        } else {
            return 1;
        }
    }

}
