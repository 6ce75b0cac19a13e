/*
 * Implements the function panel for the current device view. It wires each button to onClick,
 * which either calls MainActivity2 directly or sends it a Message, and it toggles secondary panels
 * inside the container fragment_new_show_full. Messages posted to this fragment come in through
 * handleMessage, which updates hints, icons and panels. refreshView rebuilds the stream, audio,
 * talk, record and alarm indicators from the activity's current VideoViewLayout and from
 * CloudEyeAPP.mLoginMap. A bottom hint line is shown by showMessage or showMessage2 and faded out
 * about 3.5 s later through MyHandler. mActivity is cast to MainActivity2 without a check, so the
 * fragment must be hosted by that activity.
 */
package com.ml.cloudEye4AIPlus.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.GetColorRes;
import com.ml.cloudEye4AIPlus.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlus.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlus.views.VideoViewLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：新的功能选择切换fragment
 * */
public class NewFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnClickListener {
    public static final String TAG = "NewFragment";
    /**
     * MSG_HIDE_VIEW and MSG_SHOW_MSG are handled the same way by MyHandler. hideView posts the
     * first and the showMessage timer posts the second.
     */
    public static final int MSG_HIDE_VIEW = 111;
    public static final int MSG_SHOW_MSG = 0x1001;

    /**
     * Created while the fragment is constructed, so the no-argument Handler constructor binds it
     * to that thread's Looper. Every hint fade goes through it, and hideView clears all of its
     * pending messages.
     */
    MyHandler mMyHandler = new MyHandler();//handler

    //控件
    ImageView mPullImageView;
    LinearLayout mRecordLayout;
    LinearLayout mCaptureLayout;
    LinearLayout mTalkLayout;
    LinearLayout mAudioLayout;
    LinearLayout mStreamTypeLayout;
    LinearLayout mSpitScreenLayout;
    LinearLayout mReplayLayout;
    LinearLayout mPtzLayout;
    LinearLayout mColorLayout;
    LinearLayout mTolandLayout;
    LinearLayout mSmartLayout;
    LinearLayout mFaceCollectLayout;
    LinearLayout mLightLayout;

    /**
     * Bottom hint line. showMessage and showMessage2 show it, MyHandler fades it out, and onPause
     * clears its text.
     */
    TextView mThostTextView;//底部提示

    ImageView mStreamTypeImageView;
    ImageView mSpitScreenImageView;

    TextView mStreamTypeTextView;
    TextView mSpitScreenTextView;

    ImageView mTalkImageView;
    ImageView mAudioImageView;
    ImageView mRecordImageView;

    LinearLayout mFaceCompareLayout;
    LinearLayout mAlarmLayout;
    /**
     * Its text doubles as the alarm state. refreshView writes string_new_alarmon or
     * string_new_alarm into it, and switchAlarmOnOff reads it back to choose the request.
     */
    TextView mAlarmTextView;

    /**
     * The color, light and smart panels are rebuilt each time they open. The PTZ and split-screen
     * panels are created once and reused.
     */
    private NewColorFragment mNewColorFragment;//显示界面

    private NewPtzFragment mNewPtzFragment;//遥控界面

    private NewSmartFragment mNewSmartFragment;

    private NewLightFragment mNewLightFragment;

    private SpilScreenFragment mSpilScreenFragment;

    /**
     * Countdown started by showMessage. It is replaced on every call, so only the latest 3.5 s
     * delay posts MSG_SHOW_MSG.
     */
    private Timer timer ;
    /**
     * Returns false in every case. The isAdded guard comes first because the cases call getString
     * and cast mActivity, and both need an attached fragment.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!isAdded()) {
            return false;
        }

        switch (msg.what) {
            //断开连接回调
            case InternalMessageTypeUtil.CLEAR_SCALE_DATA:
                // After a disconnect, the icons are resynced from the current video view and any
                // open secondary panel in fragment_new_show_full is dropped.
                refreshView();
                removeListFragment(R.id.fragment_new_show_full);//移除二级界面
                break;

            // Cases 785 and 786 only put the capture result text on the hint line. They refresh no
            // icons and arm no hide timer of their own.
            case 785://抓图成功
                showMessage2(getString(R.string.capture_succeed));

                break;
            case 786://抓图失败
                showMessage2(getString(R.string.capture_failed));

                break;

            case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                //显示图像调整界面
                showColorFragment((GetColorRes) msg.obj);

                break;

            // Case 882 shows the text carried in msg.obj, resyncs the icons and arms hideView, so
            // this hint fades 3.5 s later.
            case 882://显示提示
                showMessage2((String)msg.obj);
                refreshView();
                hideView();
                break;

            case InternalMessageTypeUtil.SHOW_SMART://打开或关闭二级界面
                // Works as a toggle. If the smart panel is the container's current content it is
                // removed; otherwise a fresh NewSmartFragment is added, and because the instance
                // is new the isAdded check always passes.
                if(getFragment(R.id.fragment_new_show_full) instanceof NewSmartFragment){
                    removeFragment_Anim(R.id.fragment_new_show_full);
                }else{
                    mNewSmartFragment = new NewSmartFragment();
                    if (!mNewSmartFragment.isAdded()) {
                        addFragment_Anim(mNewSmartFragment, R.id.fragment_new_show_full, "NewSmartFragment");
                    }
                }

                break;

            case InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG://关闭加载框
                ShowLoadWindowUtil.dismiss();
                break;

            case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING://白光灯触发
                //更新数据
                Bundle bundle = msg.getData();
                // The data arrive in the message Bundle: key light holds a string and key
                // lightsupport a string list. showLightFragment adds nothing unless the list is
                // non-null and the string non-empty.
                String value = bundle.getString("light");
                showLightFragment(bundle.getStringArrayList("lightsupport"),value);
                break;
            case InternalMessageTypeUtil.RESET_DEV_NAME://刷新界面
                refreshView();
                break;
            default:
                break;
        }

        return false;
    }
    @Override
    public boolean onBackPressed() {
        // Returns false unconditionally; this fragment takes no action of its own on back.
        return false;
    }
    @Override
    public void onPause() {
        super.onPause();

        // Clearing the hint and removing every secondary panel lets the fragment come back without
        // a stale panel over the video.
        mThostTextView.setText("");
        removeListFragment(R.id.fragment_new_show_full);//移除二级界面
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters. showMessage makes the hint visible only when a timer already exists.
        // The empty call guarantees a timer, so the second call shows the welcome text and
        // restarts the 3.5 s countdown.
        showMessage("");
        showMessage(getString(R.string.string_welcome));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_ attributes on the root of fragment_new are not
        // applied against a parent.
        View view = inflater.inflate(R.layout.fragment_new,null);

        mPullImageView = (ImageView) view.findViewById(R.id.fragment_new_pull);
        mRecordLayout = (LinearLayout) view.findViewById(R.id.fragment_new_record);
        mCaptureLayout = (LinearLayout) view.findViewById(R.id.fragment_new_capture);
        mTalkLayout = (LinearLayout) view.findViewById(R.id.fragment_new_talk);
        mAudioLayout = (LinearLayout) view.findViewById(R.id.fragment_new_audio);
        mStreamTypeLayout = (LinearLayout) view.findViewById(R.id.fragment_new_streamtype);
        mSpitScreenLayout = (LinearLayout) view.findViewById(R.id.fragment_new_spitscreen);
        mReplayLayout = (LinearLayout) view.findViewById(R.id.fragment_new_replay);
        mPtzLayout = (LinearLayout) view.findViewById(R.id.fragment_new_ptz);
        mColorLayout = (LinearLayout) view.findViewById(R.id.fragment_new_color);
        mTolandLayout = (LinearLayout) view.findViewById(R.id.fragment_new_toland);
        mSmartLayout = (LinearLayout) view.findViewById(R.id.fragment_new_smart);
        mFaceCollectLayout = (LinearLayout) view.findViewById(R.id.fragment_new_facecollect);
        mLightLayout = (LinearLayout) view.findViewById(R.id.fragment_new_light);

        mThostTextView = (TextView) view.findViewById(R.id.fragment_new_thost);

        mStreamTypeImageView = (ImageView) view.findViewById(R.id.fragment_new_streamtype_iv);
        mSpitScreenImageView= (ImageView) view.findViewById(R.id.fragment_new_spitscreen_iv);

        mStreamTypeTextView= (TextView) view.findViewById(R.id.fragment_new_streamtype_tv);
        mSpitScreenTextView= (TextView) view.findViewById(R.id.fragment_new_spitscreen_tv);


        mTalkImageView= (ImageView) view.findViewById(R.id.fragment_new_talk_iv);
        mAudioImageView= (ImageView) view.findViewById(R.id.fragment_new_audio_iv);
        mRecordImageView= (ImageView) view.findViewById(R.id.fragment_new_record_iv);


        mFaceCompareLayout= (LinearLayout) view.findViewById(R.id.fragment_new_facecompare);
        mAlarmLayout= (LinearLayout) view.findViewById(R.id.fragment_new_alarm);
        mAlarmTextView= (TextView) view.findViewById(R.id.fragment_new_alarm_tv);


        // Every control routes to onClick, which dispatches on the view id.
        mPullImageView.setOnClickListener(this);
        mRecordLayout.setOnClickListener(this);
        mCaptureLayout.setOnClickListener(this);
        mTalkLayout.setOnClickListener(this);
        mAudioLayout.setOnClickListener(this);
        mStreamTypeLayout.setOnClickListener(this);
        mSpitScreenLayout.setOnClickListener(this);
        mReplayLayout.setOnClickListener(this);
        mPtzLayout.setOnClickListener(this);
        mColorLayout.setOnClickListener(this);
        mTolandLayout.setOnClickListener(this);
        mSmartLayout.setOnClickListener(this);
        mFaceCollectLayout.setOnClickListener(this);
        mLightLayout.setOnClickListener(this);
        mFaceCompareLayout.setOnClickListener(this);
        mAlarmLayout.setOnClickListener(this);

        // Brings the stream, audio, talk, record and alarm indicators in line with the current
        // video view before the view is returned.
        refreshView();
        return  view;
    }
    /**
     * Most branches call hideView first, so the hint fades 3.5 s after the tap. Device actions
     * then refuse with an offline hint when getCurHandle() returns 0; the real work is done by
     * MainActivity2.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.fragment_new_pull://收回
                // The pull arrow does something only when this fragment sits inside
                // MainContentFragment; it then calls that parent's addOperationFragment. Otherwise
                // the click has no effect.
                Fragment parentFragment = getParentFragment();
                if(parentFragment instanceof MainContentFragment){
                    ((MainContentFragment) parentFragment).addOperationFragment();
                }

                break;
            case R.id.fragment_new_record://录制
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                VideoViewLayout mDeviceVideoViewLayout_R = ((MainActivity2) mActivity).getCurVideoViewLayout();
                // Without a current video view the click ends after arming the hint timer, with no
                // hint and no recording change.
                if(null == mDeviceVideoViewLayout_R)
                    return;
                // Hint and icon describe the state after the toggle. While recording
                // (getRecordFlag true), it shows string_new_thost2 and the idle icon new_record,
                // the same icon refreshView uses once the flag is false, and only then calls
                // onRecord.
                if (mDeviceVideoViewLayout_R.getRecordFlag()) {
                    showMessage2(getString(R.string.string_new_thost2));
                    mRecordImageView.setBackgroundResource(R.mipmap.new_record);
                } else {
                    showMessage2(getString(R.string.string_new_thost1));
                    mRecordImageView.setBackgroundResource(R.mipmap.new_record2);
                }

                ((MainActivity2) mActivity).onRecord();
                break;
            case R.id.fragment_new_capture://快照
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                ((MainActivity2) mActivity).onCaptureJpeg();
                break;
            case R.id.fragment_new_talk://对讲
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                VideoViewLayout mDeviceVideoViewLayout_T = ((MainActivity2) mActivity).getCurVideoViewLayout();
                if(null == mDeviceVideoViewLayout_T)
                    return;
                // Same pattern as recording. The talk icon is set for the opposite of the current
                // getTalk value before OPEN_CLOSE_TALK is sent, and refreshView then re-reads the
                // layout state.
                if (mDeviceVideoViewLayout_T.getTalk()) {
                    showMessage2(getString(R.string.string_new_thost6));
                    mTalkImageView.setBackgroundResource(R.mipmap.new_talk);

                } else {
                    showMessage2(getString(R.string.string_new_thost5));
                    mTalkImageView.setBackgroundResource(R.mipmap.new_talk2);
                }

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_TALK));
                refreshView();
                break;
            case R.id.fragment_new_audio://音频
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                VideoViewLayout mDeviceVideoViewLayout_A = ((MainActivity2) mActivity).getCurVideoViewLayout();
                if(null == mDeviceVideoViewLayout_A)
                    return;
                // getPlayAudio true leads to string_new_thost8 and the idle icon new_audio before
                // OPEN_CLOSE_SOUND is sent.
                if (mDeviceVideoViewLayout_A.getPlayAudio()) {
                    showMessage2(getString(R.string.string_new_thost8));
                    mAudioImageView.setBackgroundResource(R.mipmap.new_audio);
                } else {
                    showMessage2(getString(R.string.string_new_thost7));
                    mAudioImageView.setBackgroundResource(R.mipmap.new_audio2);
                }

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_SOUND));
                refreshView();
                break;
            case R.id.fragment_new_streamtype://码流
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                // switchStreamType reads the current type and requests the other one. refreshView
                // then redraws the stream icon from whatever type the layout now reports.
                switchStreamType();

                refreshView();
                break;
            case R.id.fragment_new_spitscreen://多画面
                hideView();

                // showSpilScreenV2 does its own device-record, offline and channel-count checks,
                // so this branch has none.
                showSpilScreenV2();

                refreshView();
                break;
            case R.id.fragment_new_replay://本地回放
                hideView();
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY,  null));
                break;
            case R.id.fragment_new_ptz://云台
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // The PTZ message with arg1 1 goes out before showPTZFragment runs its checks, so
                // it is sent even when the panel is then refused.
                showMessage2(getString(R.string.string_new_thost13));
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null,InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING,1,0));
                showPTZFragment();
                break;
            case R.id.fragment_new_color ://图像调整
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                showMessage2(getString(R.string.string_new_thost14));

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SEND_GET_COLOR));
                // The loading dialog stays up until the color reply (OPEN_CLOSE_COLOR_SETTING) dismisses it in
                // showColorFragment, or until SET_COLOR_CLOSE_DIALOG arrives.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, mActivity, getString(R.string.string_info_request));

                break;
            case R.id.fragment_new_light://指示灯
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                showMessage2(getString(R.string.string_new_thost16));
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, 38, null));
                break;
            case R.id.fragment_new_smart://AI分析
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                showMessage2(getString(R.string.string_new_thost15));

                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));//打开二级界面
                break;
            case R.id.fragment_new_facecollect://人脸采集
                hideView();
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY));
                break;

            case R.id.fragment_new_toland://横屏
                ((MainActivity2)mActivity).orientationChange();
                break;
            case R.id.fragment_new_alarm:
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // switchAlarmOnOff decides on and off from the alarm label text that refreshView
                // last set.
                switchAlarmOnOff();
                break;
            case R.id.fragment_new_facecompare:
                hideView();
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACECOMPARE_ACTIVITY));
                break;
            default:
                break;
        }
    }

    /********************************************一些实现逻辑************************************************/
    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        // Supplies the presenter object that the generic base class is parameterized with.
        return new NullPersenterFragmentPersenter();
    }



    //启动自动隐藏view线程
    public class MyHandler extends Handler {
        /**
         * Both message types do the same thing: hide the hint line and play anim_view_gone on it.
         * As an inner class it reaches mThostTextView of the enclosing fragment directly.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_HIDE_VIEW:
                    mThostTextView.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mThostTextView,R.anim.anim_view_gone);
                    break;
                case MSG_SHOW_MSG:
                    mThostTextView.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mThostTextView,R.anim.anim_view_gone);
                    break;
            }

        }
    }

    public void hideView(){
        // Clearing every pending message restarts the countdown, so repeated taps keep the hint up
        // until 3.5 s after the last tap. It also drops any MSG_SHOW_MSG already posted by the
        // showMessage timer.
        mMyHandler.removeCallbacksAndMessages(null);
        //延时关闭其他按钮
        mMyHandler.sendEmptyMessageDelayed(MSG_HIDE_VIEW,3500);
    }


    public View getBottom1ImageView() {
        // Despite the method name, this returns the bottom hint TextView, typed as View.
        return mThostTextView;
    }

    /**
     * 更新view
     * */
    public void refreshView(){

        //刷新码流
        VideoViewLayout mDeviceVideoViewLayout = ((MainActivity2)mActivity).getCurVideoViewLayout();
        // Stream type 1 shows hight_stream with new_streamtype2. Type 2 and any other value,
        // including 0, show standard_stream with new_streamtype.
        if(null != mDeviceVideoViewLayout){
            int mvl_streamType = mDeviceVideoViewLayout.getStreamType();
            if(mvl_streamType == 1){
                mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype2);
                mStreamTypeTextView.setText(R.string.hight_stream);
            }else if(mvl_streamType == 2){
                mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype);
                mStreamTypeTextView.setText(R.string.standard_stream);
            }else{
                mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype);
                mStreamTypeTextView.setText(R.string.standard_stream);
            }

            //刷新语音
            if(null != mDeviceVideoViewLayout){
                // For audio, talk and record alike, the active state uses the icon variant ending
                // in 2.
                if(mDeviceVideoViewLayout.getPlayAudio()){
                    mAudioImageView.setBackgroundResource(R.mipmap.new_audio2);
                }else{
                    mAudioImageView.setBackgroundResource(R.mipmap.new_audio);
                }
            }

            //刷新对讲
            if(null != mDeviceVideoViewLayout){
                if(mDeviceVideoViewLayout.getTalk()){
                    mTalkImageView.setBackgroundResource(R.mipmap.new_talk2);
                }else{
                    mTalkImageView.setBackgroundResource(R.mipmap.new_talk);
                }

            }
            //刷新录像
            if(null != mDeviceVideoViewLayout){
                if(mDeviceVideoViewLayout.getRecordFlag()){
                    mRecordImageView.setBackgroundResource(R.mipmap.new_record2);
                }else{
                    mRecordImageView.setBackgroundResource(R.mipmap.new_record);
                }
            }

        }else{
            // With no current video view only the stream indicator is reset; the audio, talk and
            // record icons keep their previous look.
            mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype);
            mStreamTypeTextView.setText(R.string.standard_stream);
        }

        //刷新报警
        synchronized (CloudEyeAPP.mLoginMap){
            // Synchronizing on CloudEyeAPP.mLoginMap serializes this lookup with any other block
            // that locks the same map. The button is shown only when getmSupportAlarm() is 1, and
            // getAlarmType() 1 selects the alarm-on label.
            DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(((MainActivity2)mActivity).getCurDevUid());

            if(null != info && info.getmSupportAlarm() == 1){
                mAlarmLayout.setVisibility(View.VISIBLE);
                if(info.getAlarmType() == 1){
                    mAlarmTextView.setText(getString(R.string.string_new_alarmon));
                }else{
                    mAlarmTextView.setText(getString(R.string.string_new_alarm));
                }
            }else{
                // INVISIBLE rather than GONE keeps the button's space, so the other buttons do not
                // shift when alarm support changes.
                mAlarmLayout.setVisibility(View.INVISIBLE);
            }
        }


    }



    /**
     * 图像调整功能
     * */
    private void showColorFragment(GetColorRes mGetColorRes) {
        // Works as a toggle. If the color panel already fills the container, it slides out and the
        // loading dialog raised by the color click is dismissed. Otherwise a new NewColorFragment
        // is built; if the reply or its body is null it gets no initArgument call and a toast is
        // shown, and it is added either way.
        if(getFragment(R.id.fragment_new_show_full) instanceof NewColorFragment){
            removeFragment(mNewColorFragment,R.anim.slide_down_in,R.anim.slide_down_out);
            ShowLoadWindowUtil.dismiss();
        }else{
            if(mNewColorFragment != null){
                mNewColorFragment = null;
            }
            // Brightness, contrast, saturation and hue from the reply body seed the new panel's
            // initial values.
            mNewColorFragment = new NewColorFragment();
            if(null != mGetColorRes && null != mGetColorRes.getBody()){
                mNewColorFragment.initArgument(mGetColorRes.getBody().getBrightness(),
                        mGetColorRes.getBody().getContrast(),mGetColorRes.getBody().getSaturation(),
                        mGetColorRes.getBody().getHue());
            }else{
                AppUtil.showToast(getString(R.string.color_show_failed));
            }

            if (!mNewColorFragment.isAdded()) {
                addFragment(mNewColorFragment, R.id.fragment_new_show_full, "NewColorFragment",R.anim.slide_down_in,R.anim.slide_down_out);
                ShowLoadWindowUtil.dismiss();
            }
        }
    }
    /*
    *白光灯
    * */
    private void showLightFragment(ArrayList<String> arrayList,String value) {
        // Works as a toggle, like the color panel, but here a null list or empty value shows the
        // toast and returns before anything is added.
        if(getFragment(R.id.fragment_new_show_full) instanceof NewLightFragment){
            removeFragment(R.id.fragment_new_show_full);
        }else{
            if(mNewLightFragment != null){
                mNewLightFragment = null;
            }
            mNewLightFragment = new NewLightFragment();
            // The channel value passed on is getChanNum of the device record for the current uid,
            // or 0 when the device database has no such record.
            DeviceRecord curDevRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
            int cur_channel = 0;
            if(null != curDevRecord){
                cur_channel = curDevRecord.getChanNum();
            }
            if(null != arrayList && !TextUtils.isEmpty(value)){
                mNewLightFragment.initData(arrayList,value,cur_channel);
            }else{
                AppUtil.showToast(getString(R.string.color_show_failed));
                return;
            }
            if (!mNewLightFragment.isAdded()) {
                addFragment(mNewLightFragment, R.id.fragment_new_show_full, "NewLightFragment",R.anim.slide_down_in,R.anim.slide_down_out);
            }
        }
    }

    public void closeLightFragment(){
        // Removes the light panel only when FragmentCheckUtil reports the stored instance as
        // added; with no open panel the call does nothing.
        if(FragmentCheckUtil.checkFragmentIsAdd(mNewLightFragment)){

            removeFragment(mNewLightFragment,R.anim.slide_down_in,R.anim.slide_down_out);
        }
    }


    /**
     * ptz功能
     * */
    public void showPTZFragment(){
        // The PTZ panel is built once and reused. The checks below run in order, and the first
        // that fails shows its hint and returns: a single-screen view, a video view whose channel
        // is not 65535, a nonzero stream type, a non-empty device uid, and a nonzero user id from
        // CloudEyeAPP.
        if(mNewPtzFragment == null){
            mNewPtzFragment = new NewPtzFragment();
        }

        // Passes when mSplitScreenNum is 1 or the activity reports a double-clicked single view;
        // otherwise the user is asked to change to one screen.
        if(CloudEyeAPP.mSplitScreenNum == 1 || ((MainActivity2)mActivity).getDoubleClickSingleView()){

        }else{
            showMessage2(getString(R.string.please_change_to_one_screen));
            return;
        }

        VideoViewLayout mDeviceVideoViewLayout = ((MainActivity2)mActivity).getCurVideoViewLayout();

        if(mDeviceVideoViewLayout == null || mDeviceVideoViewLayout.getChannel() == 65535){
            showMessage2(getString(R.string.invalid_channel));
            return;
        }


        if(mDeviceVideoViewLayout.getStreamType() == 0){
            showMessage2(getString(R.string.invalid_streamtype));
            return;
        }

        if(TextUtils.isEmpty(((MainActivity2)mActivity).getCurDevUid())){
            showMessage2(getString(R.string.dev_uid_cannot_null));
            return;
        }

        if(CloudEyeAPP.getUserId(((MainActivity2)mActivity).getCurDevUid()) == 0){
            showMessage2(getString(R.string.dev_offline_try_again_later));
            return;
        }




        // Unlike the color and light panels, this one is only ever added here; closing it is left
        // to closePTZFragment.
        if (!mNewPtzFragment.isAdded()) {
            addFragment(mNewPtzFragment, R.id.fragment_new_show_full, "NewPtzFragment",R.anim.slide_down_in,R.anim.slide_down_out);
        }
    }
    public void closePTZFragment(){
        // Removes the PTZ panel only when FragmentCheckUtil reports the stored instance as added.
        if(FragmentCheckUtil.checkFragmentIsAdd(mNewPtzFragment)){
            removeFragment(mNewPtzFragment,R.anim.slide_down_in,R.anim.slide_down_out);
        }
    }

    /**
     * 切换多画面
     * */
    public void showSpilScreen(){
        // From one screen (mSplitScreenNum 1), it stores 2 in mPreSplitScreenNum, turns on
        // double-click mode, selects the FOUR_SCREEN model and requests a zoom on the selected
        // tile. From two screens it only sends the zoom request, and any other count does nothing.
        DeviceRecord mDeviceRecord_p = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2)mActivity).getCurDevUid());
        if(null == mDeviceRecord_p)
            return;
        if(mDeviceRecord_p.getChanNum() == 1){
            showMessage2(getString(R.string.dev_channum_is_one_cannot_switch));
            return;
        }
        if(CloudEyeAPP.mSplitScreenNum == 1){
            showMessage2(getString(R.string.string_new_thost12));

            CloudEyeAPP.mPreSplitScreenNum = 2;
            ((MainActivity2)mActivity).setDoubleClick(true);
            ((MainActivity2)mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);

            int[] mInts = ((MainActivity2)mActivity).getNowSelectVideoIndex();
            // The tile index is element 1 of getNowSelectVideoIndex and is sent as arg1 only when
            // it lies in 0 to 15. For example, 3 is sent and 16 is dropped.
            if(mInts[1]>= 0 && mInts[1] < 16){
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE, mInts[1], 0));
            }
        }else if(CloudEyeAPP.mSplitScreenNum == 2){
            showMessage2(getString(R.string.string_new_thost11));

            int[] mInts = ((MainActivity2)mActivity).getNowSelectVideoIndex();
            if(mInts[1]>= 0 && mInts[1] < 16){
                ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE, mInts[1], 0));
            }
        }

    }

    /**
     * 切换多画面
     * */
    public void showSpilScreenV2(){
        // Checks, in order, that the current uid has a device record, that getCurHandle() is
        // nonzero, and that the channel count is not exactly 1. A missing record returns silently;
        // the other two show a hint.
        DeviceRecord mDeviceRecord_p = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2)mActivity).getCurDevUid());
        if(null == mDeviceRecord_p)
            return;
        if (((MainActivity2)mActivity).getCurHandle() == 0) {
            showMessage2(getString(R.string.dev_offline_try_again_later));
            return;
        }
        if(mDeviceRecord_p.getChanNum() == 1){
            showMessage2(getString(R.string.dev_channum_is_one_cannot_switch));
            return;
        }
        showMessage2(getString(R.string.string_new_thost17));

        // Works as a toggle. If the split-screen panel is showing, it slides out. Otherwise every
        // other secondary panel is removed first, so this one is alone in fragment_new_show_full,
        // and the once-created instance is added.
        if(getFragment(R.id.fragment_new_show_full) instanceof SpilScreenFragment){
            removeFragment_Anim(R.id.fragment_new_show_full);
        }else{
            removeListFragment(R.id.fragment_new_show_full);//移除其他二级界面

            if(mSpilScreenFragment == null){
                mSpilScreenFragment = new SpilScreenFragment();
            }
            if (!mSpilScreenFragment.isAdded()) {
                addFragment_Anim(mSpilScreenFragment, R.id.fragment_new_show_full, "SpilScreenFragment");
            }
        }


    }

    /*
    * 切换码流
    * */
    public void switchStreamType(){
        VideoViewLayout mDeviceVideoViewLayout = ((MainActivity2)mActivity).getCurVideoViewLayout();
        if(null == mDeviceVideoViewLayout)
            return;

        // Only types 1 and 2 have a counterpart. Type 1 sends message 16 carrying the
        // standard_stream label, type 2 sends it with the hight_stream label, and any other type,
        // such as 0, sends nothing.
        int curStreamType = mDeviceVideoViewLayout.getStreamType();
        if(curStreamType == 1){
            showMessage2(getString(R.string.string_new_thost10));
            ((MainActivity2)mActivity).handleMessage(Message.obtain(null, 16,getString(R.string.standard_stream)));
        }else if(curStreamType == 2){
            showMessage2(getString(R.string.string_new_thost9));
            ((MainActivity2)mActivity).handleMessage(Message.obtain(null, 16,getString(R.string.hight_stream)));
        }
    }

    /*
    * 显示toast
    * */
    private void showMessage(String msg){
        // The hint is shown only when an earlier timer exists, whose pending task is cancelled
        // first. A new Timer is then scheduled; its task runs on the Timer's own thread and posts
        // MSG_SHOW_MSG to mMyHandler, so the view change runs on the handler's thread 3.5 s later.
        if(null != timer){
            timer.cancel();
            mThostTextView.setVisibility(View.VISIBLE);
            mThostTextView.setText(msg);
            ShowLoadWindowUtil.viewLoadAnimation(mThostTextView,R.anim.anim_view_visible);
        }

        timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run(){
                Message msg = new Message();
                msg.what = MSG_SHOW_MSG;
                mMyHandler.sendMessage(msg);
            }
        }, 3500);//延迟3.5秒执行
    }
    private void showMessage2(String msg){
        // Shows the text at once and starts no countdown. Hiding depends on a hideView call or a
        // showMessage timer already pending.
        mThostTextView.setVisibility(View.VISIBLE);
        mThostTextView.setText(msg);
        ShowLoadWindowUtil.viewLoadAnimation(mThostTextView,R.anim.anim_view_visible);
    }


    //告警开关
    public void switchAlarmOnOff(){
        // The state is read from the label, not from the login map. When the label equals
        // string_new_alarmon, SET_ALRAM_ONOFF goes out with arg1 2; otherwise with arg1 1.
        if(mAlarmTextView.getText().toString().equals(getString(R.string.string_new_alarmon))){
            ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_ALRAM_ONOFF, 2,0));
        }else{
            ((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SET_ALRAM_ONOFF, 1,0));
        }
    }

}
