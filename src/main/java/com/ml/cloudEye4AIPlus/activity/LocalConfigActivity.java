/*
 * Runs the local settings screen and keeps its rows and switches in step with shared app state. On
 * create it posts a notice over the bus, inflates the layout, binds the views, fills the fixed
 * option lists and loads the current values: replay, disk reservation, record segment, notice
 * mode, loop and rotate come from the lock-guarded config object; decoding and time display come
 * from static flags saved in preferences; close-all comes only from preferences. Tapping a row
 * opens a picker popup with an option list, a bundle key and a message code. The picker's choice
 * comes back through LocalConfigHandler, which maps the index to the list, updates the text and
 * writes the config under the lock.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.views.SwitchButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地配置
 */
public class LocalConfigActivity extends BaseActivity implements View.OnClickListener {

    //消息回看
    LinearLayout mMsgReplay4SecLayout;
    //消息通知
    LinearLayout mMsgNoticeLayout;
    //硬盘预留
    LinearLayout mDiskReservationLayout;
    //录制分段
    LinearLayout mRecordSegmentLayout;
    //收藏分组
    LinearLayout mLoveGroupLayout;
    //开机自启动
    LinearLayout mStartSettingLayout;
    //手势设置
    LinearLayout mGesteSettingLayout;

    /**
     * Back arrow; onClick finishes the activity when it is tapped.
     */
    ImageView mBackImageView;

    //消息回看
    TextView mMsgReplay4SecTextView;
    //消息通知
    TextView mMsgNoticeTextView;
    //硬盘预留
    TextView mDiskReservationTextView;
    //录制分段
    TextView mRecordSegmentTextView;
    //开机自启动
    TextView mStartSettingTextView;
    //手势密码
    TextView mGesteSettingTextView;

    //消息回看
    TextView mMsgReplay4SecNameTextView;
    //消息通知
    TextView mMsgNoticeNameTextView;
    //硬盘预留
    TextView mDiskReservationNameTextView;
    //录制分段
    TextView mRecordSegmentNameTextView;

    //视频循环（视频自覆盖）
    SwitchButton mVideoLoopSwitch;
    //屏幕旋转
    SwitchButton mScreenRotateSwitch;
    //FFmpeg解码
    SwitchButton mOpenFFmpegSwitch;
    //显示时间
    SwitchButton mShowTimeSwitch;
    //全部关闭
    SwitchButton mCloseAllSwitch;

    AudioManager mAudioManager;

    /**
     * Created during field initialization on the thread that builds the activity, so the
     * no-argument Handler binds to that thread's Looper and picker results are handled where views
     * may be touched.
     */
    LocalConfigHandler mLocalConfigHandler = new LocalConfigHandler(this);

    //消息回看
    List<String> mMsgReplay4SecList = new ArrayList<String>();
    //消息通知
    List<String> mMsgNoticeList = new ArrayList<String>();
    //硬盘预留
    List<String> mDiskReservationList = new ArrayList<String>();
    //录制分段
    List<String> mRecordSegmentList = new ArrayList<String>();
    //开机自启动
    List<String> mStartSettingList = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Message.obtain(null, MAIN2_ONPAUSE) sets only the what code and no target, so the receiver
        // registered under "MainActivity2" can act on the code alone.
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2",
                Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));                  //通知MainActivity2

        // init must come after setContentView because findViewById searches the inflated layout;
        // before it, every lookup returns null and the setOnClickListener calls throw.
        setContentView(R.layout.activity_local_config);
        init();
    }

    /**
     * Order matters: the views are bound first, then the click listeners, then the option lists,
     * then the switch listeners and the initial state; the FFmpeg and time listeners are attached
     * before their setChecked calls, and close-all's after.
     */
    public void init()
    {
        mMsgReplay4SecLayout = (LinearLayout)findViewById(R.id.local_config_ly1);
        mMsgNoticeLayout = (LinearLayout)findViewById(R.id.local_config_ly2);
        mDiskReservationLayout = (LinearLayout)findViewById(R.id.local_config_ly3);
        mRecordSegmentLayout = (LinearLayout)findViewById(R.id.local_config_ly5);
        mLoveGroupLayout = (LinearLayout)findViewById(R.id.local_config_ly6);
        mStartSettingLayout = (LinearLayout)findViewById(R.id.local_config_ly7);
        mGesteSettingLayout = (LinearLayout)findViewById(R.id.local_config_ly8);

        //消息回看
        mMsgReplay4SecTextView =(TextView)findViewById(R.id.local_config_tv1);
        //消息通知
        mMsgNoticeTextView =(TextView)findViewById(R.id.local_config_tv2);
        //硬盘预留
        mDiskReservationTextView =(TextView)findViewById(R.id.local_config_tv3);
        //录制分段
        mRecordSegmentTextView =(TextView)findViewById(R.id.local_config_tv5);
        //开机自启动
        mStartSettingTextView =(TextView)findViewById(R.id.local_config_tv7);
        //手势设置
        mGesteSettingTextView =(TextView)findViewById(R.id.local_config_tv8);

        //消息回看
        mMsgReplay4SecNameTextView =(TextView)findViewById(R.id.local_config_tv1name);
        //消息通知
        mMsgNoticeNameTextView =(TextView)findViewById(R.id.local_config_tv2name);
        //硬盘预留
        mDiskReservationNameTextView =(TextView)findViewById(R.id.local_config_tv3name);
        //录制分段
        mRecordSegmentNameTextView =(TextView)findViewById(R.id.local_config_tv5name);

        //视频循环（视频自覆盖）
        mVideoLoopSwitch =(SwitchButton) findViewById(R.id.local_config_sw1);
        //屏幕旋转
        mScreenRotateSwitch =(SwitchButton) findViewById(R.id.local_config_sw2);
        //FFmpeg解码
        mOpenFFmpegSwitch =(SwitchButton) findViewById(R.id.local_config_openff);
        //显示时间
        mShowTimeSwitch =(SwitchButton) findViewById(R.id.local_config_showtime);
        //全部关闭
        mCloseAllSwitch =(SwitchButton) findViewById(R.id.local_config_closeall);

        //返回
        mBackImageView = (ImageView)findViewById(R.id.local_config_back);

        // Every row shares this activity as listener, and onClick dispatches on the view id, so a
        // registered view with no case there falls to default and does nothing.
        mMsgReplay4SecLayout.setOnClickListener(this);
        mMsgNoticeLayout.setOnClickListener(this);
        mDiskReservationLayout.setOnClickListener(this);
        mRecordSegmentLayout.setOnClickListener(this);
        mLoveGroupLayout.setOnClickListener(this);
        mStartSettingLayout.setOnClickListener(this);
        mGesteSettingLayout.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        // The lists must be filled before any row can be tapped, because the handler turns the
        // picker's index into a value with list.get.
        initDate();

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        //视频循环（视频自覆盖）
        mVideoLoopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The config stores loop as 1 for on and 2 for off, and the record-segment row is
                // shown only while looping is on.
                if (isChecked == true)
                {
                    CloudEyeAPP.mLock4LocalConfigParam.lock();
                    CloudEyeAPP.mLocalConfigParam.setVideoLoop(1);
                    CloudEyeAPP.mLock4LocalConfigParam.unlock();
                    mRecordSegmentLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    CloudEyeAPP.mLock4LocalConfigParam.lock();
                    CloudEyeAPP.mLocalConfigParam.setVideoLoop(2);
                    CloudEyeAPP.mLock4LocalConfigParam.unlock();
                    mRecordSegmentLayout.setVisibility(View.GONE);
                }
            }
        });

        //屏幕旋转
        mScreenRotateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same encoding as loop: 1 for rotate on, 2 for off.
                if (isChecked == true)
                {
                    CloudEyeAPP.mLock4LocalConfigParam.lock();
                    CloudEyeAPP.mLocalConfigParam.setScreenRotate(1);
                    CloudEyeAPP.mLock4LocalConfigParam.unlock();
                }
                else
                {
                    CloudEyeAPP.mLock4LocalConfigParam.lock();
                    CloudEyeAPP.mLocalConfigParam.setScreenRotate(2);
                    CloudEyeAPP.mLock4LocalConfigParam.unlock();
                }
            }
        });

        //FFmpeg解码
        mOpenFFmpegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true)
                {
                    CloudEyeAPP.mFfmpegDecodeFlag = true;
                }
                else
                {
                    CloudEyeAPP.mFfmpegDecodeFlag = false;
                }

                // The static flag is set first and then saved under "Ffmpeg_flag_open", so memory
                // and preferences hold the same value after each toggle.
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "Ffmpeg_flag_open",
                        CloudEyeAPP.mFfmpegDecodeFlag);
            }
        });

        // The listener is already attached, so a change event fired here only writes the current
        // flag back to preferences.
        if (CloudEyeAPP.mFfmpegDecodeFlag == true)
            mOpenFFmpegSwitch.setChecked(true);
        else
            mOpenFFmpegSwitch.setChecked(false);

        //显示时间
        mShowTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true)
                {
                    CloudEyeAPP.mShowTimeFlag = true;
                }
                else
                {
                    CloudEyeAPP.mShowTimeFlag = false;
                }

                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "showtime",
                        CloudEyeAPP.mShowTimeFlag);
            }
        });

        // As with decoding, a change event here rewrites "showtime" with the value it already
        // holds.
        if (CloudEyeAPP.mShowTimeFlag == true)
            mShowTimeSwitch.setChecked(true);
        else
            mShowTimeSwitch.setChecked(false);

        //全部关闭
        String param = (String)SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "closeall","");
        // A missing preference reads as "", so a fresh install shows close-all checked; only a
        // stored value other than "0", such as "1", shows it unchecked.
        if (TextUtils.isEmpty(param) == true || param.equals("0") == true)
            mCloseAllSwitch.setChecked(true);
        else
            mCloseAllSwitch.setChecked(false);

        // Attached after the initial setChecked, so loading the state never writes the preference;
        // checked stores "0" and unchecked stores "1".
        mCloseAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true)
                {
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "closeall", "0");
                }
                else
                {
                    SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "closeall", "1");
                }
            }
        });

        //设置当前用户的本地配置信息
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        // All reads happen under the config lock, so the screen shows one consistent set of values
        // against writers that take the same lock; numbers appear as plain digits, e.g. 30 becomes
        // "30".
        mMsgReplay4SecTextView.setText(Integer.toString(CloudEyeAPP.mLocalConfigParam.getReplay4Sec()));
        mDiskReservationTextView.setText(Integer.toString(CloudEyeAPP.mLocalConfigParam.getDiskReservation()));
        mRecordSegmentTextView.setText(Integer.toString(CloudEyeAPP.mLocalConfigParam.getRecordSegment()));
        // Model 1 shows the sound-and-vibration label; any other value, including the 2 the
        // handler writes, shows no-disturb.
        if (CloudEyeAPP.mLocalConfigParam.getNoticeModel() == 1)
            mMsgNoticeTextView.setText(R.string.message_notice_sound_and_vibration);
        else
            mMsgNoticeTextView.setText(R.string.message_notice_no_disturb_mode);

        // The row visibility is set here as well as in the listener, so it matches the loop state
        // even if no change event fires.
        if (CloudEyeAPP.mLocalConfigParam.getVideoLoop() == 1)
        {
            mVideoLoopSwitch.setChecked(true);
            mRecordSegmentLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mVideoLoopSwitch.setChecked(false);
            mRecordSegmentLayout.setVisibility(View.GONE);
        }

        if (CloudEyeAPP.mLocalConfigParam.getScreenRotate() == 1)
            mScreenRotateSwitch.setChecked(true);
        else
            mScreenRotateSwitch.setChecked(false);
        CloudEyeAPP.mLock4LocalConfigParam.unlock();
    }

    /**
     * The position of each entry is the contract with the handler: the picker returns an index and
     * the handler reads list.get(index). This runs once per onCreate on freshly created lists, so
     * entries are never duplicated.
     */
    public void initDate()
    {
        //消息回看
        mMsgReplay4SecList.add("10");
        mMsgReplay4SecList.add("15");
        mMsgReplay4SecList.add("30");
        mMsgReplay4SecList.add("60");

        //消息通知
        mMsgNoticeList.add(getString(R.string.message_notice_no_disturb_mode));
        // Notice order: index 0 is no-disturb and index 1 is sound and vibration; the handler's
        // model choice depends on this.
        mMsgNoticeList.add(getString(R.string.message_notice_sound_and_vibration));

        //硬盘预留
        mDiskReservationList.add("50");
        mDiskReservationList.add("100");
        mDiskReservationList.add("200");
        mDiskReservationList.add("500");
        // Entries are parsed with Integer.valueOf when picked, e.g. index 4 gives "1024" and
        // stores 1024.
        mDiskReservationList.add("1024");

        //录制分段
        mRecordSegmentList.add("5");
        mRecordSegmentList.add("10");
        mRecordSegmentList.add("15");
        mRecordSegmentList.add("30");

        //开机自启动
        mStartSettingList.add(getString(R.string.start_setting1));
        mStartSettingList.add(getString(R.string.start_setting2));
        mStartSettingList.add(getString(R.string.start_setting3));
        mStartSettingList.add(getString(R.string.start_setting4));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the pause that comes before finish from the back arrow.
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.local_config_back:    //返回上一个activity
                finish();
                break;

            case R.id.local_config_ly1:
                // Popup size uses integer math: on a 1080 by 1920 screen the width is 1080*3/4 =
                // 810 and the height is 1920*2/5 = 768. The key, including its trailing space,
                // must match the handler's getInt key exactly, and 774 routes the result to the
                // matching case.
                Popup4PortraitUtil.initLocalConfigWindow2(this,   //消息回看
                        mLocalConfigHandler,
                        mMsgReplay4SecList,
                        mMsgReplay4SecTextView.getText().toString(),
                        ScreenUtil.getSrceenWidth(this) * 3 / 4,
                        ScreenUtil.getSrceenHeightv2(this) * 2 / 5,
                        "SwitchMsgReplay4SEC ",
                        774,
                        R.string.local_config_message_replay,
                        mMsgReplay4SecTextView.getText().toString());
                break;

            case R.id.local_config_ly2:
                // The current value passed here is a localized label rather than a number, and 775
                // pairs with the "SwitchMsgNotice" key read in the handler.
                Popup4PortraitUtil.initLocalConfigWindow2(this,   //消息提醒
                        mLocalConfigHandler,
                        mMsgNoticeList,
                        mMsgNoticeTextView.getText().toString(),
                        ScreenUtil.getSrceenWidth(this) * 3 / 4,
                        ScreenUtil.getSrceenHeightv2(this) * 2 / 5,
                        "SwitchMsgNotice",
                        775,
                        R.string.local_config_message_notice,
                        mMsgNoticeTextView.getText().toString());
                break;

            // 776 pairs with "SwitchDiskReservation"; the current text is the stored reservation
            // as digits.
            case R.id.local_config_ly3:
                Popup4PortraitUtil.initLocalConfigWindow2(this,   //硬盘预留
                        mLocalConfigHandler,
                        mDiskReservationList,
                        mDiskReservationTextView.getText().toString(),
                        ScreenUtil.getSrceenWidth(this) * 3 / 4,
                        ScreenUtil.getSrceenHeightv2(this) * 2 / 5,
                        "SwitchDiskReservation",
                        776,
                        R.string.local_config_disk_reservation,
                        mDiskReservationTextView.getText().toString());
                break;

            // Reachable only while the row is visible, that is, while video loop is on; 777 pairs
            // with "SwitchRecordSegment".
            case R.id.local_config_ly5:
                Popup4PortraitUtil.initLocalConfigWindow2(this,   //录像分段
                        mLocalConfigHandler,
                        mRecordSegmentList,
                        mRecordSegmentTextView.getText().toString(),
                        ScreenUtil.getSrceenWidth(this) * 3 / 4,
                        ScreenUtil.getSrceenHeightv2(this) * 2 / 5,
                        "SwitchRecordSegment",
                        777,
                        R.string.local_config_record_segment,
                        mRecordSegmentTextView.getText().toString());
                break;

            case R.id.local_config_ly8:  //手势设置
            {
                // Opens the gesture screen on top; this activity stays on the back stack and its
                // state is unchanged.
                startActivity(new Intent(this, GestureLockActivity.class));
            }
            break;

            // Views with no case here, such as rows registered in init but not listed, end up
            // here.
            default:
                break;
        }
    }

    /**
     * Being an inner class, the handler reads the activity's text views and lists directly; each
     * case reads an index, shows that entry, then writes the parsed value into the shared config
     * under the lock.
     */
    private class LocalConfigHandler extends Handler
    {
        private final WeakReference<LocalConfigActivity> localConfigActivity;

        public LocalConfigHandler(LocalConfigActivity activity)
        {
            localConfigActivity = new WeakReference<LocalConfigActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 774:   //消息回看
                {
                    Bundle resultBundle = msg.getData();
                    // Bundle.getInt returns 0 when the key is absent, so a missing or mismatched
                    // key selects the first entry, "10"; an index past the end of the list throws
                    // IndexOutOfBoundsException.
                    int index = resultBundle.getInt("SwitchMsgReplay4SEC ");
                    mMsgReplay4SecTextView.setText(mMsgReplay4SecList.get(index));
                    CloudEyeAPP.mLock4LocalConfigParam.lock();
                    // The value is parsed back from the text that was just set, e.g. index 2 gives
                    // "30" and stores 30.
                    CloudEyeAPP.mLocalConfigParam.setReplay4Sec(Integer.valueOf(mMsgReplay4SecTextView.getText().toString()));
                    CloudEyeAPP.mLock4LocalConfigParam.unlock();
                }
                break;

                case 775:   //消息通知
                {
                    Bundle resultBundle = msg.getData();
                    int index = resultBundle.getInt("SwitchMsgNotice");
                    mMsgNoticeTextView.setText(mMsgNoticeList.get(index));
                    // The model is chosen by comparing label text, so with the order in initDate
                    // index 1 stores model 1 and index 0 stores model 2.
                    if (mMsgNoticeTextView.getText().equals(getString(R.string.message_notice_sound_and_vibration)))
                    {
                        CloudEyeAPP.mLock4LocalConfigParam.lock();
                        CloudEyeAPP.mLocalConfigParam.setNoticeModel(1);
                        CloudEyeAPP.mLock4LocalConfigParam.unlock();
                    }
                    else
                    {
                        CloudEyeAPP.mLock4LocalConfigParam.lock();
                        CloudEyeAPP.mLocalConfigParam.setNoticeModel(2);
                        CloudEyeAPP.mLock4LocalConfigParam.unlock();
                    }
                }
                break;

                case 776:   //硬盘预留
                {
                    Bundle resultBundle = msg.getData();
                    int index = resultBundle.getInt("SwitchDiskReservation");
                    mDiskReservationTextView.setText(mDiskReservationList.get(index));
                    CloudEyeAPP.mLock4LocalConfigParam.lock();
                    // For example, index 1 gives "100" and stores 100 as the disk reservation.
                    CloudEyeAPP.mLocalConfigParam.setDiskReservation(Integer.valueOf(mDiskReservationTextView.getText().toString()));
                    CloudEyeAPP.mLock4LocalConfigParam.unlock();
                }
                break;

                case 777:   //录像分段
                {
                    Bundle resultBundle = msg.getData();
                    int index = resultBundle.getInt("SwitchRecordSegment");
                    mRecordSegmentTextView.setText(mRecordSegmentList.get(index));
                    CloudEyeAPP.mLock4LocalConfigParam.lock();
                    // For example, index 0 gives "5" and stores 5 as the record segment.
                    CloudEyeAPP.mLocalConfigParam.setRecordSegment(Integer.valueOf(mRecordSegmentTextView.getText().toString()));
                    CloudEyeAPP.mLock4LocalConfigParam.unlock();
                }
                break;

                default:
                    break;
            }
        }
    }
}
