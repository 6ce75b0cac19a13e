/*
 * Overlays the live video area with control bars and turns touches on that area into taps, double
 * taps, swipes, drags and pinches. Button taps go to the hosting MainActivity2, mostly as Message
 * objects passed to its handleMessage, or to the parent MainContentVideoFragment. Pinch and drag
 * share one zoom state: the frame fields newLeft/newTop/newRight/newBottom, the step counter scale
 * and the frame size scaleMaxWidth/scaleMaxHeight. Each change is pushed to the current
 * VideoViewLayout through changeLayout. The handler hand auto-hides the portrait bar and runs a
 * five-second refresh of the timing text views, started in onResume and stopped in onPause.
 * Messages reaching handleMessage can clear the zoom state, set the sound and talk icons or record
 * the first-stream flag.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.Uid4Time;
import com.ml.cloudEye4AIPlus.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlus.presenter.MainVideoOperationFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DoubleClick;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.MainActivity2Utils;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;

/**
 * 主界面视图显示操作Fragment
 */
public class MainVideoOperationFragment extends BasePresenterFragment<MainVideoOperationFragmentPersenter>
        implements View.OnClickListener, View.OnTouchListener, DoubleClick.MyClickCallBack {

    public static final String TAG = "MainVideoOperation";

    // 隐藏操作View回调：延迟隐藏操作视图
    public static final int LATENCY_HIDING_OPERATION_VIEW = 1;

    /**
     * Touch modes held in nowEventModel. MODE_DRAG is chosen on ACTION_DOWN only while the video
     * is already zoomed, and MODE_ZOOM when a second finger lands.
     */
    private static final int MODE_NULL = 0;// 触屏模式
    private static final int MODE_DRAG = 1;// 拖拽模式
    private static final int MODE_ZOOM = 2;// 缩放模式
    /**
     * ACTION_MOVE compares event.getPointerCount() against these counts to tell a one-finger drag
     * from a two-finger pinch.
     */
    private static final int POINTER_COUNT_ONE = 1;// 单指操作

    private static final int POINTER_COUNT_TOW = 2;// 两指操作
    /**
     * The inflated layout. It receives every touch, and its width and height are the bounds that
     * zooming and dragging keep the video frame covering.
     */
    private View rootView;

    /**
     * onClick has a case for this id that toggles the bars. oneClick forwards rootView itself to
     * onClick.
     */
    private RelativeLayout mVideoOperationFragmentLayout;
    // 手机竖屏时底部视图
    private LinearLayout mPortraitOperationLayout;
    private ImageView mSwitchStreamType4Portrait;
    private ImageView mSound4Landscape;
    private ImageView mTalk4Landscape;
    private ImageView mLandFace;
    private ImageView mSwitchStreamType4Landscape;
    private ImageView mLandFb;
    private ImageView mCtrlPTZ4Landscape;
    private ImageView mColorAdjust4Portrait;
    private ImageView mCtrlPTZ4Portrait;
    private ImageView mAlarmtrigger4Portrait;
    private ImageView mPortrait2Landscape;
    // 手机横屏时底部视图
    private RelativeLayout mLandscapeOperationLayout;
    private ImageView mLandscape2Portrait;
    private ImageView mLandSc;
    private ImageView mLandCf;
    private ImageView mCaptureJpeg4Landscape;
    private ImageView mLandDel;
    private ImageView mChannelWindow4landscape;
    private ImageView mSwitchSrceen4Landscape;
    private ImageView mRecord4Landscape;
    private ImageView mEnterLandscapeReplay;
    private ImageView mOpenSmart4Landscape;
    private ImageView mLight4Landscape;
    private ImageView mOpenSmart4Portrait;
    private ImageView mLight4Portrait;
    private LinearLayout main_land_bottomlayout;
    private LinearLayout main_land_zxlayout;
    private TextView mbeforelogin;
    private TextView mafterlogin;
    private TextView mbeforeopen;
    private TextView mafteropen;
    private TextView mbeforeserver;
    private TextView mafterserver;
    private TextView mrecivestream;
    private int mView_width, mView_height;
    /*刷新打点时间Handler*/
    Handler hand = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LATENCY_HIDING_OPERATION_VIEW: // 隐藏竖屏操作栏
                    hideOperationView(false);
                    break;
                case InternalMessageTypeUtil.UPDATA_SHOW_TIME: // 刷新打点时间
                    showHideTime();
                    break;
                default:
                    break;
            }
        }
    };

    /*设置打点隐藏时间*/
    void showHideTime() {
        // Public stamp of the last refresh, in epoch milliseconds.
        mShowTime = System.currentTimeMillis();
        // Visibility follows CloudEyeAPP.mShowTimeFlag on every pass, so a change to the flag
        // shows up at the next tick or the next resume.
        if (CloudEyeAPP.mShowTimeFlag) {
            mbeforelogin.setVisibility(View.VISIBLE);
            mafterlogin.setVisibility(View.VISIBLE);
            mbeforeopen.setVisibility(View.VISIBLE);
            mafteropen.setVisibility(View.VISIBLE);
            mbeforeserver.setVisibility(View.VISIBLE);
            mafterserver.setVisibility(View.VISIBLE);
            mrecivestream.setVisibility(View.VISIBLE);
        } else {
            mbeforelogin.setVisibility(View.GONE);
            mafterlogin.setVisibility(View.GONE);
            mbeforeopen.setVisibility(View.GONE);
            mafteropen.setVisibility(View.GONE);
            mbeforeserver.setVisibility(View.GONE);
            mafterserver.setVisibility(View.GONE);
            mrecivestream.setVisibility(View.GONE);
        }
        // Looks up the timing record for the current device uid. The cast requires the host
        // activity to be MainActivity2. A null record leaves the labels as they were.
        Uid4Time mUid4time = CloudEyeAPP.getUid4Time(((MainActivity2) mActivity).getCurDevUid());
        if (mUid4time != null) {
            try {
                if (mUid4time.getBeforelogin() != null) {
                    // A "begin" row shows its timestamp with "0s". An "end" row shows its
                    // timestamp plus the seconds elapsed since its begin. For example,
                    // beforelogin=1000 and afterlogin=3500 give sub=2500, shown as "2.5s". A zero
                    // or negative difference is shown as "0s".
                    mbeforelogin.setText("loginbegin        :" + AppUtil.getTimedateV2(mUid4time.getBeforelogin()) + "  0s");
                }
                if (mUid4time.getAfterlogin() != null && mUid4time.getBeforelogin() != null) {
                    long sub = mUid4time.getAfterlogin() - mUid4time.getBeforelogin();
                    mafterlogin.setText("loginend            :" + AppUtil.getTimedateV2(mUid4time.getAfterlogin()) + "  " + (sub > 0 ? ((sub) / 1000.0) + "s" : "0s"));
                }
                if (mUid4time.getBeforeopen() != null) {
                    mbeforeopen.setText("previewbegin   :" + AppUtil.getTimedateV2(mUid4time.getBeforeopen()) + "  0s");
                }
                if (mUid4time.getAfteropen() != null && mUid4time.getBeforeopen() != null) {
                    long sub = mUid4time.getAfteropen() - mUid4time.getBeforeopen();
                    mafteropen.setText("previewend       :" + AppUtil.getTimedateV2(mUid4time.getAfteropen()) + "  " + (sub > 0 ? ((sub) / 1000.0) + "s" : "0s"));
                }
                if (mUid4time.getBeforeserver() != null) {
                    mbeforeserver.setText("getserverbegin:" + AppUtil.getTimedateV2(mUid4time.getBeforeserver()) + "  0s");
                }
                if (mUid4time.getAfterserver() != null && mUid4time.getBeforeserver() != null) {
                    long sub = mUid4time.getAfterserver() - mUid4time.getBeforeserver();
                    mafterserver.setText("getserverend   :" + AppUtil.getTimedateV2(mUid4time.getAfterserver()) + "  " + (sub > 0 ? ((sub) / 1000.0) + "s" : "0s"));
                }
                // The receive-stream time is measured from the preview begin (beforeopen), not
                // from a begin of its own.
                if (mUid4time.getRecivestream() != null && mUid4time.getBeforeopen() != null) {
                    long sub = mUid4time.getRecivestream() - mUid4time.getBeforeopen();
                    mrecivestream.setText("recivestream    :" + AppUtil.getTimedateV2(mUid4time.getRecivestream()) + "  " + (sub > 0 ? ((sub) / 1000.0) + "s" : "0s"));
                }
            } catch (NullPointerException e) {
            }
        }
        // The method reschedules itself every 5000 ms only while the flag is set. Once the flag is
        // cleared the loop stops after this pass, and the next onResume starts it again.
        if (CloudEyeAPP.mShowTimeFlag)//流程时间在循环调用
            hand.sendEmptyMessageDelayed(InternalMessageTypeUtil.UPDATA_SHOW_TIME, 5000);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Removing before sending leaves at most one refresh queued, so repeated resumes never run
        // two loops in parallel.
        hand.removeMessages(InternalMessageTypeUtil.UPDATA_SHOW_TIME);
        hand.sendEmptyMessage(InternalMessageTypeUtil.UPDATA_SHOW_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh loop while the fragment is paused. onResume restarts it.
        hand.removeMessages(InternalMessageTypeUtil.UPDATA_SHOW_TIME);
    }

    @Override
    public MainVideoOperationFragmentPersenter creatPersenter() {
        return new MainVideoOperationFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are ignored once the fragment is detached, because every branch touches views
        // or resources.
        if (!isAdded()) {
            return false;
        }
        switch (msg.what) {
            case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE:
                showSwitchStreamType();
                break;
            // Clears the zoom. refreshView first syncs the sound and talk icons. The four bounds
            // go back to -1 so the next ACTION_DOWN captures the video view's real frame again,
            // and the max sizes go to -1.
            case InternalMessageTypeUtil.CLEAR_SCALE_DATA:
                refreshView();
                scale = 0;
                setSingleCurVideoIsScale(false);
                newLeft = -1;
                newTop = -1;
                newRight = -1;
                newBottom = -1;
                scaleMaxWidth = -1;
                scaleMaxHeight = -1;
                break;
            case InternalMessageTypeUtil.SET_SOUND_TALK_ICON:
                // arg1 carries the sound state and arg2 the talk state.
                setSoundTalk(msg.arg1, msg.arg2);
                break;
            // Only arg1 == 1 sets the flag. getShowTimeFirstStream exposes the value.
            case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM:
                if (msg.arg1 == 1) {
                    mFirstStream = true;
                } else {
                    mFirstStream = false;
                }
                break;
        }
        // Always returns false, whether or not the message was handled.
        return false;
    }

    /**
     * -1 shows the inactive icon and 1 the theme-colored active one. Any other value leaves that
     * icon unchanged.
     */
    private void setSoundTalk(int sound, int talk) {
        if (sound == -1) {
            mSound4Landscape.setImageResource(R.mipmap.adjust_sound);
        } else if (sound == 1) {
            mSound4Landscape.setImageResource(R.mipmap.audio_themecolor);
        }
        if (talk == -1) {
            mTalk4Landscape.setImageResource(R.mipmap.talkwhite);
        } else if (talk == 1) {
            mTalk4Landscape.setImageResource(R.mipmap.talk_themecolor);
        }
    }

    /**
     * Sets both landscape icons from the current VideoViewLayout's audio and talk state. When
     * there is no current layout, the icons are left as they are.
     */
    public void refreshView() {
        VideoViewLayout videoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
        if (videoViewLayout != null) {
            if (videoViewLayout.getPlayAudio()) {
                mSound4Landscape.setImageResource(R.mipmap.audio_themecolor);
            } else {
                mSound4Landscape.setImageResource(R.mipmap.adjust_sound);
            }

            if (videoViewLayout.getTalk()) {
                mTalk4Landscape.setImageResource(R.mipmap.talk_themecolor);
            } else {
                mTalk4Landscape.setImageResource(R.mipmap.talkwhite);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the layout_ attributes on its XML root are
        // not applied.
        rootView = inflater.inflate(R.layout.main_video_operation_fragment_layout, null);
        mVideoOperationFragmentLayout = (RelativeLayout) rootView.findViewById(R.id.main_video_operation_fragment_layout);

        mPortraitOperationLayout = (LinearLayout) rootView.findViewById(R.id.main_video_portrait_operation_layout);
        mSwitchStreamType4Portrait = (ImageView) rootView.findViewById(R.id.main_switchstreamtype4portrait);
        mColorAdjust4Portrait = (ImageView) rootView.findViewById(R.id.main_coloradjust4portrait);
        mCtrlPTZ4Portrait = (ImageView) rootView.findViewById(R.id.main_ctrlptz4portrait);
        mAlarmtrigger4Portrait = (ImageView) rootView.findViewById(R.id.main_alarmtrigger4portrait);
        mPortrait2Landscape = (ImageView) rootView.findViewById(R.id.main_portrait2landscape);

        mLandscapeOperationLayout = (RelativeLayout) rootView.findViewById(R.id.main_video_landscape_operation_layout);
        mLandscape2Portrait = (ImageView) rootView.findViewById(R.id.main_landscape2portrait);
        mLandSc = (ImageView) rootView.findViewById(R.id.main_land_sc);
        mLandCf = (ImageView) rootView.findViewById(R.id.main_land_cf);
        mCaptureJpeg4Landscape = (ImageView) rootView.findViewById(R.id.main_capturejpeg4landscape);
        mLandDel = (ImageView) rootView.findViewById(R.id.main_land_del);
        mChannelWindow4landscape = (ImageView) rootView.findViewById(R.id.main_channelwindow4landscape);
        mSwitchSrceen4Landscape = (ImageView) rootView.findViewById(R.id.main_switchsrceen4landscape);
        mRecord4Landscape = (ImageView) rootView.findViewById(R.id.main_record4landscape);
        mSound4Landscape = (ImageView) rootView.findViewById(R.id.main_sound4landscape);
        mTalk4Landscape = (ImageView) rootView.findViewById(R.id.main_talk4landscape);
        mLandFace = (ImageView) rootView.findViewById(R.id.main_land_face);
        mSwitchStreamType4Landscape = (ImageView) rootView.findViewById(R.id.main_switchstreamtype4landscape);
        mLandFb = (ImageView) rootView.findViewById(R.id.main_land_fb);
        mCtrlPTZ4Landscape = (ImageView) rootView.findViewById(R.id.main_ctrlptz4landscape);
        mEnterLandscapeReplay = (ImageView) rootView.findViewById(R.id.enter_landscape_replay);
        mbeforelogin = (TextView) rootView.findViewById(R.id.main_login_b);
        mafterlogin = (TextView) rootView.findViewById(R.id.main_login_a);
        mbeforeopen = (TextView) rootView.findViewById(R.id.main_openliu_b);
        mafteropen = (TextView) rootView.findViewById(R.id.main_openliu_a);
        mbeforeserver = (TextView) rootView.findViewById(R.id.main_getserver_b);
        mafterserver = (TextView) rootView.findViewById(R.id.main_getserver_a);
        mrecivestream = (TextView) rootView.findViewById(R.id.main_streamcall);
        mOpenSmart4Portrait = (ImageView) rootView.findViewById(R.id.main_opensmart4portrait);
        mOpenSmart4Landscape = (ImageView) rootView.findViewById(R.id.main_opensmart4landscape);
        mLight4Portrait = (ImageView) rootView.findViewById(R.id.main_light4portrait);
        mLight4Landscape = (ImageView) rootView.findViewById(R.id.main_light4land);

        // Every touch on the overlay goes to onTouch. Taps on the bare overlay reach onClick
        // through oneClick, not through a click listener.
        rootView.setOnTouchListener(this);

        // Must run after all the lookups above, because initView registers listeners on those
        // views and hides the bars.
        initView();
        return rootView;
    }

    /**
     * 初始化时间
     */
    public void initTest() {
        // Applies the same flag-driven visibility as showHideTime, without filling in text or
        // scheduling a refresh.
        if (CloudEyeAPP.mShowTimeFlag) {
            mbeforelogin.setVisibility(View.VISIBLE);
            mafterlogin.setVisibility(View.VISIBLE);
            mbeforeopen.setVisibility(View.VISIBLE);
            mafteropen.setVisibility(View.VISIBLE);
            mbeforeserver.setVisibility(View.VISIBLE);
            mafterserver.setVisibility(View.VISIBLE);
            mrecivestream.setVisibility(View.VISIBLE);
        } else {
            mbeforelogin.setVisibility(View.GONE);
            mafterlogin.setVisibility(View.GONE);
            mbeforeopen.setVisibility(View.GONE);
            mafteropen.setVisibility(View.GONE);
            mbeforeserver.setVisibility(View.GONE);
            mafterserver.setVisibility(View.GONE);
            mrecivestream.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment as the click listener for every bar button and starts with both bars
     * hidden.
     */
    private void initView() {
        mSwitchStreamType4Portrait.setOnClickListener(this);
        mColorAdjust4Portrait.setOnClickListener(this);
        mCtrlPTZ4Portrait.setOnClickListener(this);
        mAlarmtrigger4Portrait.setOnClickListener(this);
        mPortrait2Landscape.setOnClickListener(this);

        mLandscape2Portrait.setOnClickListener(this);
        mLandSc.setOnClickListener(this);
        mLandCf.setOnClickListener(this);
        mCaptureJpeg4Landscape.setOnClickListener(this);
        mLandDel.setOnClickListener(this);
        mChannelWindow4landscape.setOnClickListener(this);
        mSwitchSrceen4Landscape.setOnClickListener(this);
        mRecord4Landscape.setOnClickListener(this);
        mSound4Landscape.setOnClickListener(this);
        mTalk4Landscape.setOnClickListener(this);
        mLandFace.setOnClickListener(this);
        mSwitchStreamType4Landscape.setOnClickListener(this);
        mLandFb.setOnClickListener(this);
        mCtrlPTZ4Landscape.setOnClickListener(this);
        mEnterLandscapeReplay.setOnClickListener(this);

        mOpenSmart4Portrait.setOnClickListener(this);
        mOpenSmart4Landscape.setOnClickListener(this);
        mLight4Portrait.setOnClickListener(this);
        mLight4Landscape.setOnClickListener(this);

        // The no-argument overload passes true, so the landscape bar is hidden as well as the
        // portrait one.
        hideOperationView();

        // These two groups are only used as targets of the landscape show and hide animations in
        // showHideOperationView.
        main_land_bottomlayout = (LinearLayout) rootView.findViewById(R.id.main_land_bottomlayout);
        main_land_zxlayout = (LinearLayout) rootView.findViewById(R.id.main_land_zxlayout);
    }

    @Override
    public void onClick(View v) {
        // While the parent's drawer is open, every tap is swallowed, including taps routed here
        // from oneClick.
        if (checkDrawerIsOpen()) {
            return;
        }
        switch (v.getId()) {
            case R.id.enter_landscape_replay: // 进入横屏回看
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY));
                break;
            case R.id.main_capturejpeg4landscape:
                ((MainActivity2) mActivity).onCaptureJpeg();
                break;
            case R.id.main_channelwindow4landscape:// 通道
                showVideoChannelSelection();
                break;
            case R.id.main_coloradjust4portrait:
            // The portrait and landscape color buttons both ask the activity to fetch color
            // settings.
            case R.id.main_land_fb: // 颜色调整
                getColorRes();
                break;
            case R.id.main_ctrlptz4landscape: // 横屏云台操作
                // The landscape path hides the bars before opening pan-tilt control. The portrait
                // path leaves them as they are.
                hideOperationView();// 隐藏操作栏
                showPTZFragment();
                break;
            case R.id.main_ctrlptz4portrait: // 显示云台控制布局
                showPTZFragment();
                break;
            case R.id.main_land_del: // 删除当前视频源
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLOSE_SELECT_VIDEO_CHANNEL));
                break;
            case R.id.main_land_face: // 人脸
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY));
                break;
            // Both buttons call the same activity method, which toggles orientation whichever way
            // it currently is.
            case R.id.main_landscape2portrait:// 变为竖屏
            case R.id.main_portrait2landscape:// 变为横屏
                ((MainActivity2) mActivity).orientationChange();
                break;
            case R.id.main_light4land://灯
            case R.id.main_light4portrait://灯
                // The bars are hidden first. The light action is then sent only in a single-view
                // state; in a multi-view grid the user gets a toast instead.
                hideOperationView();// 隐藏操作栏
                // Single view means either one split-screen pane (mSplitScreenNum == 1) or a grid
                // cell expanded by double-click.
                if (CloudEyeAPP.mSplitScreenNum == 1 || ((MainActivity2) mActivity).getDoubleClickSingleView()) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 38));
                } else {
                    AppUtil.showToast(getString(R.string.please_change_to_one_screen));
                    break;
                }
                break;
            case R.id.main_opensmart4landscape: //幽灵开关
                if (CloudEyeAPP.mSplitScreenNum == 1 || ((MainActivity2) mActivity).getDoubleClickSingleView()) {
                    // The landscape smart switch goes to the parent fragment, while the portrait
                    // one (below) sends the same SHOW_SMART message to the activity.
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof MainContentVideoFragment) {
                        ((MainContentVideoFragment) parentFragment).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
                    }
                } else {
                    AppUtil.showToast(getString(R.string.please_change_to_one_screen));
                    break;
                }
                break;
            case R.id.main_opensmart4portrait: //幽灵开关
                if (CloudEyeAPP.mSplitScreenNum == 1 || ((MainActivity2) mActivity).getDoubleClickSingleView()) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
                } else {
                    AppUtil.showToast(getString(R.string.please_change_to_one_screen));
                    break;
                }
                break;
            case R.id.main_record4landscape: //录像
                ((MainActivity2) mActivity).onRecord();
                break;
            case R.id.main_sound4landscape: // 声音调整
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_SOUND));
                break;
            case R.id.main_switchsrceen4landscape:// 窗口
                showSrceenSpil();
                break;
            case R.id.main_switchstreamtype4landscape:
            case R.id.main_switchstreamtype4portrait: // 码流
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
                break;
            case R.id.main_talk4landscape:// 对讲
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_TALK));
                break;
            // Tapping the bare overlay toggles the control bar for the current orientation.
            case R.id.main_video_operation_fragment_layout:
                showHideOperationView();
                break;
        }
    }

    /**
     * 获取颜色调整相关资源
     */
    private void getColorRes() {
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SEND_GET_COLOR));
    }

    /**
     * 窗口分割选择
     */
    private void showSrceenSpil() {
        // With no device record for the current uid the method returns without feedback. A
        // single-channel device gets a toast instead of the split chooser.
        DeviceRecord recordByUid = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (recordByUid == null)
            return;
        if (recordByUid.getChanNum() == 1) {
            AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
            return;
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainContentVideoFragment) {
            ((MainContentVideoFragment) parentFragment).showSrceenSpil();
        }
    }

    /**
     * 通道选择
     */
    private void showVideoChannelSelection() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainContentVideoFragment) {
            ((MainContentVideoFragment) parentFragment).showVideoChannelSelection();
        }
    }

    /**
     * 展示云台操作页面
     */
    private void showPTZFragment() {
        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING, 1, 0));
    }


    /**
     * Reports false when the parent is not a MainContentVideoFragment, so taps are then never
     * blocked.
     */
    private boolean checkDrawerIsOpen() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainContentVideoFragment) {
            return ((MainContentVideoFragment) parentFragment).checkDrawerIsOpen();
        }
        return false;
    }

    /**
     * 码流选择
     */
    private void showSwitchStreamType() {
        // Opens the parent fragment's drawer for stream-type selection. It is reached from the
        // SHOW_CHOOES_STREAM_TYPE message, which the stream buttons ask the activity to send.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainContentVideoFragment) {
            ((MainContentVideoFragment) parentFragment).openDrawer(4);
        }
    }

    /**
     * Hides both bars.
     */
    private void hideOperationView() {
        hideOperationView(true);
    }


    /**
     * 隐藏操作图标
     *
     * @param b 当切换系统横竖屏时，不能隐藏横屏视图
     */
    private void hideOperationView(boolean b) {
        // false keeps the landscape bar. The delayed LATENCY_HIDING_OPERATION_VIEW message uses
        // it, so the timeout only ever hides the portrait bar.
        if (b) {
            if (mLandscapeOperationLayout.getVisibility() == View.VISIBLE) {
                mLandscapeOperationLayout.setVisibility(View.GONE);
            }
        }
        if (mPortraitOperationLayout.getVisibility() == View.VISIBLE) {
            mPortraitOperationLayout.setVisibility(View.GONE);
        }
    }

    private void showHideOperationView() {
        // Only the bar for the current orientation is toggled. The other one is forced to GONE
        // first, so both are never visible together.
        if (((MainActivity2) mActivity).getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {// 竖屏时
            setViewShowHide(mLandscapeOperationLayout, View.GONE);
            if (mPortraitOperationLayout.getVisibility() == View.VISIBLE) {
                mPortraitOperationLayout.setVisibility(View.GONE);
                // A manual hide cancels the pending auto-hide, so a later show is not cut short by
                // an old message.
                hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
            } else {
                // Decides which portrait buttons apply to the current split mode before the bar
                // appears.
                setShowPortraitLayoutChildViewNum(((MainActivity2) mActivity).getmNowShowVideoNumModel());
                mPortraitOperationLayout.setVisibility(View.VISIBLE);
                // The portrait bar hides itself after 5000 ms. The landscape branch schedules no
                // auto-hide, so that bar stays until it is toggled or hidden elsewhere.
                hand.sendEmptyMessageDelayed(LATENCY_HIDING_OPERATION_VIEW, 5000);
            }
        } else {
            setViewShowHide(mPortraitOperationLayout, View.GONE);
            if (mLandscapeOperationLayout.getVisibility() == View.VISIBLE) {
                mLandscapeOperationLayout.setVisibility(View.GONE);
                // The landscape groups slide out on hide and slide back in on show: the rotate
                // button to and from the top, the bottom row to and from the bottom, the side
                // column to and from the right.
                ShowLoadWindowUtil.viewLoadAnimation(mLandscape2Portrait, R.anim.element_to_top);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_bottomlayout, R.anim.element_to_bottom);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_zxlayout, R.anim.element_to_right);
                hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
            } else {
                mLandscapeOperationLayout.setVisibility(View.VISIBLE);
                ShowLoadWindowUtil.viewLoadAnimation(mLandscape2Portrait, R.anim.element_from_top);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_bottomlayout, R.anim.element_from_bottom);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_zxlayout, R.anim.element_from_right);
            }
        }

    }

    /**
     * 设置竖屏下布局子View显示个数
     *
     * @param nowShowVideoNumModel 当前分屏模式
     */
    private void setShowPortraitLayoutChildViewNum(MainActivityPersenter.SpliScreen nowShowVideoNumModel) {
        // In a multi-view grid that is not a double-click expanded view, every per-video button is
        // hidden. In single view they are shown, except color adjust, which is hidden in both
        // branches.
        if (nowShowVideoNumModel != MainActivityPersenter.SpliScreen.ONE_SCREEN && !((MainActivity2) mActivity).getDoubleClickSingleView()) {
            setViewShowHide(mSwitchStreamType4Portrait, View.GONE);
            setViewShowHide(mColorAdjust4Portrait, View.GONE);
            setViewShowHide(mCtrlPTZ4Portrait, View.GONE);
            setViewShowHide(mOpenSmart4Portrait, View.GONE);
            setViewShowHide(mLight4Portrait, View.GONE);
        } else {
            setViewShowHide(mSwitchStreamType4Portrait, View.VISIBLE);
            setViewShowHide(mColorAdjust4Portrait, View.GONE);
            setViewShowHide(mCtrlPTZ4Portrait, View.VISIBLE);
            setViewShowHide(mOpenSmart4Portrait, View.VISIBLE);
            setViewShowHide(mLight4Portrait, View.VISIBLE);
        }
    }

    /**
     * Ignores null views and any visibility other than GONE or VISIBLE, for example INVISIBLE. It
     * calls setVisibility only when the value actually changes.
     */
    private void setViewShowHide(View view, int visibility) {
        if (view != null && (visibility == View.GONE || visibility == View.VISIBLE)) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the pending click decision and the portrait auto-hide before the views go away.
        // The timing refresh has already been stopped in onPause.
        touchHandler.removeCallbacksAndMessages(null);
        hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
        super.onDestroyView();
    }

    public boolean getSingleCurVideoIsScale() {
        return mSingleCurVideoIsScale;
    }

    public void setSingleCurVideoIsScale(boolean mSingleCurVideoIsScale) {
        this.mSingleCurVideoIsScale = mSingleCurVideoIsScale;
    }

    /**
     * True while the current video is zoomed (scale > 0). ACTION_DOWN uses it to decide whether a
     * gesture starts as a drag.
     */
    boolean mSingleCurVideoIsScale = false;
    /**
     * Position of the first tap. Zero means unset, and ACTION_UP only schedules a click decision
     * when both coordinates are non-zero.
     */
    float mDownX = 0;
    float mDownY = 0;

    /**
     * Position of a second ACTION_DOWN within 400 ms of the previous one. Non-zero values make the
     * delayed decision treat the gesture as a double tap.
     */
    float mDoubleDownX = 0;
    float mDoubleDownY = 0;
    /**
     * Time of the last ACTION_DOWN in epoch milliseconds, or 0 before the first touch.
     */
    Long mDownTime = 0L;

    /**
     * Where the current gesture started. ACTION_UP compares it with the lift point to detect
     * horizontal swipes.
     */
    float mStartX = 0;
    float mStartY = 0;

    private int nowEventModel = MODE_NULL;// 当前触摸模式

    /**
     * Current frame of the zoomed video in rootView coordinates. All four at -1 means "not
     * captured yet", and the next ACTION_DOWN then copies the video view's actual bounds.
     */
    private int newLeft = -1;
    private int newTop = -1;
    private int newRight = -1;
    private int newBottom = -1;
    /**
     * Zoom step from 0 to 30. Each step grows or shrinks the frame by 10% of the root size in each
     * direction.
     */
    int scale = 0;
    /**
     * Size of the frame after the last zoom. Drag clamping uses it to keep the size fixed while it
     * pins an edge.
     */
    private int scaleMaxWidth;
    private int scaleMaxHeight;
    /**
     * Last finger position during a drag, reset to -1 on ACTION_UP. The first move then sets it,
     * so that move produces a zero delta.
     */
    private int dragMovexX = -1;
    private int dragMmoveY = -1;
    /**
     * Finger distance recorded when the second finger lands. It is not updated during the pinch,
     * so every move is compared with the starting spread.
     */
    private double lastBetween;
    private int singlePoint = POINTER_COUNT_ONE;

    /**
     * Holds the delayed runnable that decides between a single tap and a double tap.
     */
    Handler touchHandler = new Handler();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
        // index landed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (getSingleCurVideoIsScale()) {
                    nowEventModel = MODE_DRAG;
                } else {
                    nowEventModel = MODE_NULL;
                }
                mStartX = event.getX();
                mStartY = event.getY();

                VideoViewLayout viewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
                if (viewLayout != null) {
                    // The frame is captured only when it is unset. After a zoom, newLeft and the
                    // others keep the zoomed frame across later touches until a click decision,
                    // CLEAR_SCALE_DATA or resetView changes them.
                    if (newLeft == -1 && newTop == -1 && newRight == -1 && newBottom == -1) {
                        newLeft = viewLayout.getLeft();
                        newTop = viewLayout.getTop();
                        newRight = viewLayout.getRight();
                        newBottom = viewLayout.getBottom();
                    }
                }
                // Tap classification by time. A down more than 400 ms after the previous one (or
                // the very first down) starts a new tap; otherwise it is recorded as the second
                // tap. For example, downs at t=1000 and t=1300 are 300 ms apart, so the second is
                // stored in mDoubleDown.
                if (mDownTime == 0 || System.currentTimeMillis() - mDownTime > 400) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mDoubleDownX = 0;
                    mDoubleDownY = 0;
                } else {
                    mDoubleDownX = event.getX();
                    mDoubleDownY = event.getY();
                }
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // && binds tighter than ||. A pinch starts in a double-click expanded view, or in
                // one-screen mode when mSplitScreenNum is also 1.
                if (((MainActivity2) mActivity).getDoubleClickSingleView() || ((MainActivity2) mActivity).getmNowShowVideoNumModel() == MainActivityPersenter.SpliScreen.ONE_SCREEN && CloudEyeAPP.mSplitScreenNum == 1) {
                    if (event.getPointerCount() == 2) {
                        nowEventModel = MODE_ZOOM;
                        if (((MainActivity2) mActivity).getCurVideoViewLayout() != null && ((MainActivity2) mActivity).getCurVideoViewLayout().getLocalVisible()) {
                            // The starting spread is only recorded while the current video is
                            // visible. The move branch checks the same condition.
                            lastBetween = distanceBetweenFingers(event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (((MainActivity2) mActivity).getDoubleClickSingleView() || ((MainActivity2) mActivity).getmNowShowVideoNumModel() == MainActivityPersenter.SpliScreen.ONE_SCREEN) {
                    if (event.getPointerCount() == POINTER_COUNT_ONE && nowEventModel == MODE_DRAG) {
                        if (getSingleCurVideoIsScale()) {
                            // The first move of a drag seeds the reference point, so onTouchMove2
                            // sees a zero delta instead of a jump from -1.
                            if (dragMmoveY == -1 && dragMovexX == -1) {
                                dragMmoveY = (int) event.getY();
                                dragMovexX = (int) event.getX();
                            }
                            onTouchMove2(event);
                        }
                    } else if (event.getPointerCount() == POINTER_COUNT_TOW && nowEventModel == MODE_ZOOM
                            && ((MainActivity2) mActivity).getCurVideoViewLayout() != null && ((MainActivity2) mActivity).getCurVideoViewLayout().getLocalVisible()) {
                        double directDistance = distanceBetweenFingers(event);
                        // The pinch has to differ from the starting spread by more than 300 px.
                        // Because lastBetween stays fixed, every move event past the threshold
                        // takes another step. For example, start 200 and now 550 gives a
                        // difference of 350, so the view zooms in one step (scale+1, capped at
                        // 30).
                        if (Math.abs(directDistance - lastBetween) > 300) {
                            if (directDistance > lastBetween) {// 放大
                                scaleVideoView(true, scale + 1 < 30 ? scale + 1 : 30);
                            } else {// 缩小
                                scaleVideoView(false, scale - 1 > 0 ? scale - 1 : 0);
                            }
                        }
                        // Consumes pinch moves so they are not handled as anything else.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragMovexX = -1;
                dragMmoveY = -1;
                // Ending a drag or pinch consumes the lift, cancels any pending click decision and
                // clears the second tap, so the gesture never counts as a tap.
                if (nowEventModel == MODE_ZOOM || nowEventModel == MODE_DRAG) {
                    mDoubleDownY = 0;
                    mDoubleDownX = 0;
                    touchHandler.removeCallbacksAndMessages(null);
                    nowEventModel = MODE_NULL;
                    return true;
                }
                nowEventModel = MODE_NULL;
                float endX = event.getX();
                // Horizontal travel of more than 200 px counts as a swipe. For example, a start at
                // 600 and a lift at 350 is a left swipe, which moves to the next channel group.
                // Travel the other way moves to the previous group.
                if (mStartX - endX > 200) {// 左滑
                    mDoubleDownY = 0;
                    mDoubleDownX = 0;
                    touchHandler.removeCallbacksAndMessages(null);
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.AFTER_GROUP_VIDEO_CHANNEL));
                    return true;
                } else if (mStartX - endX < -200) {// 右滑
                    mDoubleDownY = 0;
                    mDoubleDownX = 0;
                    touchHandler.removeCallbacksAndMessages(null);
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.BEFORE_GROUP_VIDEO_CHANNEL));
                    return true;
                }
                // A click decision is only scheduled when a first tap was recorded. Otherwise the
                // event falls through and returns false.
                if (mDownX != 0 && mDownY != 0) {
                    // 延迟判断单击还是双击
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchHandler.removeCallbacksAndMessages(null);
                            // Clearing the bounds makes the next ACTION_DOWN capture the video
                            // view's frame afresh.
                            newLeft = -1;
                            newTop = -1;
                            newRight = -1;
                            newBottom = -1;
                            // A recorded second tap means the two downs were within 400 ms of each
                            // other.
                            if (mDoubleDownX != 0 && mDoubleDownY != 0) {
                                doubleClick(rootView);
                                mDownX = 0;
                                mDownY = 0;
                                mDoubleDownY = 0;
                                mDoubleDownX = 0;
                            } else {
                                oneClick(rootView);
                                mDownX = 0;
                                mDownY = 0;
                                mDoubleDownY = 0;
                                mDoubleDownX = 0;
                            }
                        }
                    }, 400);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 移动
     *
     * @param event
     */
    private void onTouchMove2(MotionEvent event) {
        // Moves the frame along the dominant axis only. A delta of (30, 10) shifts it horizontally
        // by 30 and leaves the vertical position alone. The caller reaches this only while the
        // video is zoomed.
        VideoViewLayout mVideoView = ((MainActivity2) mActivity).getCurVideoViewLayout();
        int endMovey = (int) event.getY();
        int endMovex = (int) event.getX();

        int deltaX = endMovex - dragMovexX;
        int deltaY = endMovey - dragMmoveY;
        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
            if (deltaX != 0) {
                newLeft = newLeft + deltaX;
                newRight = newRight + deltaX;
                // Clamps the frame so it keeps covering the root and keeps its zoomed width. For
                // example, with a root width of 1000, scaleMaxWidth 1200 and newLeft -50, a delta
                // of +80 gives newLeft 30, which is pulled back to 0 with newRight 1200.
                if (newLeft > 0) {
                    newLeft = 0;
                    newRight = scaleMaxWidth;
                }
                if (newRight < rootView.getWidth()) {
                    newRight = rootView.getWidth();
                    newLeft = newRight - scaleMaxWidth;
                }
                mVideoView.changeLayout(newLeft, newTop, newRight, newBottom);
            }
        } else {
            if (deltaY != 0) {
                newBottom = newBottom + deltaY;
                newTop = newTop + deltaY;
                if (newTop > 0) {
                    newTop = 0;
                    newBottom = scaleMaxHeight;
                }
                // Same clamping vertically: the top may not go below 0 and the bottom may not rise
                // above the root height.
                if (newBottom < rootView.getHeight()) {
                    newBottom = rootView.getHeight();
                    newTop = newBottom - scaleMaxHeight;
                }
                mVideoView.changeLayout(newLeft, newTop, newRight, newBottom);
            }
        }
        // The next move is measured from this event, so deltas are per event, not from the drag
        // start.
        dragMovexX = endMovex;
        dragMmoveY = endMovey;
    }

    /**
     * Zoom direction comes from comparing the field scale with the requested step. Each step
     * changes the frame by 10% of the root size, split evenly between the two edges. For example,
     * a 1000x500 root gives deltaX=100 and deltaY=50, so zooming in from the full frame gives
     * -50..1050 by -25..525.
     */
    private void scaleVideoView(boolean b, int scale) {
        int deltaX = (int) (rootView.getWidth() * 0.1);
        int deltaY = (int) (rootView.getHeight() * 0.1);
        boolean canDraw = false;
        if (this.scale < scale) { // 放大
            // Zooming in is allowed while the new size stays within three times the root size.
            // Zooming out is allowed while the result is still at least the root size.
            if ((newRight - newLeft + deltaX) <= rootView.getWidth() * 3 && (newBottom - newTop + deltaY) <= rootView.getHeight() * 3) {
                canDraw = true;
            }
        } else {
            if (rootView.getWidth() <= (newRight - newLeft - deltaX) && rootView.getHeight() <= (newBottom - newTop - deltaY)) {
                canDraw = true;
            }
        }
        VideoViewLayout mVideoView = ((MainActivity2) mActivity).getCurVideoViewLayout();
        if (canDraw) {
            if (this.scale < scale) { // 放大
                newLeft -= (deltaX / 2);
                newTop -= (deltaY / 2);
                newRight += (deltaX / 2);
                newBottom += (deltaY / 2);
            } else { //缩小
                newLeft += (deltaX / 2);
                newTop += (deltaY / 2);
                newRight -= (deltaX / 2);
                newBottom -= (deltaY / 2);
            }
            this.scale = scale;
            if (scale > 0) {
                setSingleCurVideoIsScale(true);
            } else {
                setSingleCurVideoIsScale(false);
            }
            // After resizing, the frame is shifted, not resized, so it covers the root again: left
            // at most 0, right at least the root width, and the same vertically.
            if (newLeft > 0) {
                int width = newRight - newLeft;
                newLeft = 0;
                newRight = width;
            }
            if (newRight < rootView.getWidth()) {
                int width = newRight - newLeft;
                newRight = rootView.getWidth();
                newLeft = newRight - width;
            }
            if (newTop > 0) {
                int height = newBottom - newTop;
                newTop = 0;
                newBottom = height;
            }
            if (newBottom < rootView.getHeight()) {
                int height = newBottom - newTop;
                newBottom = rootView.getHeight();
                newTop = newBottom - height;
            }
            // Stores the new size for the drag clamping in onTouchMove2.
            scaleMaxWidth = newRight - newLeft;
            scaleMaxHeight = newBottom - newTop;
            mVideoView.changeLayout(newLeft, newTop, newRight, newBottom);
            LogUtils.e("scaleVideoView****newLeft=" + newLeft + "**newRight=" + newRight + "**newTop=" + newTop + "**newBottom=" + newBottom);
        } else {
            // A zoom out that would shrink the video below the root snaps it back to exactly the
            // root size and resets scale to 0.
            if (this.scale > scale) { // 缩小
                setSingleCurVideoIsScale(false);
                newLeft = 0;
                newTop = 0;
                newRight = rootView.getWidth();
                newBottom = rootView.getHeight();
                scaleMaxWidth = -1;
                scaleMaxHeight = -1;
                mVideoView.changeLayout(newLeft, newTop, newRight, newBottom);
                this.scale = 0;
            }
        }
    }

    /**
     * 检查是否允许缩放,放大不能到3倍,缩小不能到一分之一(缩小到当前视频大小)
     *
     * @return true:允许; false:不允许
     */
    private boolean checkIsAllowScale(boolean b) {
        int[] videoViewLayoutWh = ((MainActivity2) mActivity).getVideoViewLayoutWh();
        if (videoViewLayoutWh == null) {
            return false;
        }
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        boolean canScaleX = false;
        boolean canScaleY = false;
        if (b) {
            if (width <= videoViewLayoutWh[0] && videoViewLayoutWh[0] < (width * 3)) {
                canScaleX = true;
            }
            if (height <= videoViewLayoutWh[0] && videoViewLayoutWh[1] < (height * 3)) {
                canScaleY = true;
            }
        } else {
            if (width < videoViewLayoutWh[0] && videoViewLayoutWh[0] <= (width * 3)) {
                canScaleX = true;
            }
            if (height < videoViewLayoutWh[0] && videoViewLayoutWh[1] <= (height * 3)) {
                canScaleY = true;
            }
        }
        return canScaleX && canScaleY;
    }

    private float getDistance(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    private float[] centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        return new float[]{(xPoint0 + xPoint1) / 2, (yPoint0 + yPoint1) / 2};
    }

    /**
     * 重置视图到初始状态
     */
    public void resetView(boolean showAnimation) {
        hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
        hideOperationView();
        setSingleCurVideoIsScale(false);
        newLeft = 0;
        newTop = 0;
        newRight = rootView.getWidth();
        newBottom = rootView.getHeight();
        scaleMaxWidth = -1;
        scaleMaxHeight = -1;
        scale = 0;
    }

    @Override
    public void oneClick(View view) {
        // While the drawer is open or a bar is showing, a tap only goes through onClick. Otherwise
        // the tap also selects the grid cell under the first tap position.
        if (checkDrawerIsOpen() || mPortraitOperationLayout.getVisibility() == View.VISIBLE || mLandscapeOperationLayout.getVisibility() == View.VISIBLE) {
            onClick(view);
        } else {
            onClick(view);
            int curPos = getCorrespondingVideoViewLayout(mDownX, mDownY);
            int[] selVideoIndex = ((MainActivity2) mActivity).getNowSelectVideoIndex();
            // A cell index from 0 to 15 is sent only when it differs from the current selection,
            // which is element [1] of getNowSelectVideoIndex().
            if (curPos >= 0 && curPos < 16 && selVideoIndex[1] != curPos) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK, curPos, 0));
            }
        }
    }

    /**
     * 获取对应的VideoViewLayout
     *
     * @param x
     * @param y
     * @return 位置信息 0-15       -1为无效布局
     */
    private int getCorrespondingVideoViewLayout(float x, float y) {
        // In single view, the current selection is returned whatever the tap position. In a grid,
        // the cell comes from the cell size in getVideoViewLayoutWh and the per-row count in
        // nowScreenModel. For example, with 360x240 cells and 2 per row, a tap at (500, 300) gives
        // xLoction=ceil(1.39)=2 and yLocation=ceil(1.25)-1=1, so 2+1*2-1 = 3.
        if (((MainActivity2) mActivity).getDoubleClickSingleView() || ((MainActivity2) mActivity).getmNowShowVideoNumModel() == MainActivityPersenter.SpliScreen.ONE_SCREEN) {
            return ((MainActivity2) mActivity).getNowSelectVideoIndex()[1];
        }
        int[] videoViewLayoutWh = ((MainActivity2) mActivity).getVideoViewLayoutWh();
        if (videoViewLayoutWh != null) {
            int nowScreenModel = MainActivity2Utils.enumSpliScreenToRanksInt(((MainActivity2) mActivity).getmNowShowVideoNumModel());
            int xLoction = (int) Math.ceil(x / videoViewLayoutWh[0]);
            int yLocation = (int) Math.ceil(y / videoViewLayoutWh[1]) - 1;
            return xLoction + (yLocation * nowScreenModel) - 1;
        }
        return -1;
    }

    @Override
    public void doubleClick(View view) {
        // Both taps must land in the same cell, and that cell must already be selected, before it
        // is zoomed to fill the screen. A double tap on an unselected cell does nothing.
        int curPos = getCorrespondingVideoViewLayout(mDownX, mDownY);
        int doubCurPos = getCorrespondingVideoViewLayout(mDoubleDownX, mDoubleDownY);
        int[] selVideoIndex = ((MainActivity2) mActivity).getNowSelectVideoIndex();
        if (curPos == doubCurPos && selVideoIndex[1] == curPos && curPos >= 0 && curPos < 16) {
            ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE, curPos, 0));
        }
    }

    public boolean getShowTimeFirstStream() {
        return mFirstStream;
    }

    boolean mFirstStream = false;
    public long mShowTime = 0;

    public boolean resetButton() {
        mSound4Landscape.setBackgroundResource(R.mipmap.adjust_sound);
        mTalk4Landscape.setBackgroundResource(R.mipmap.talkwhite);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; this fragment takes no back action of its own.
        return false;
    }

}
