/*
 * Edits the alarm-linkage settings of one detection rule on one channel. onCreate takes the rule
 * kind (mFromSome) and the channel (mCurChannel) from the intent. init binds the views and calls
 * setView, which reads that rule's parameter bean from a static map owned by one of four detection
 * activities and fills the shared lists and checkboxes. Popup rows and list windows report choices
 * back through LinkConfigHandler messages, which update the text views and the per-channel PTZ
 * lists. save() turns that state back into the bean's integer arrays and bit mask in place.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.smartconfig.ChannelCheck;
import com.ml.cloudEye4AIPlus.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding all editing state in its own fields, so the view setup, the popups, the handler
 * and save() all read and write the same lists; the bean it edits is only touched in setView
 * (read) and save (write).
 */
public class LinkConfigActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Most recent channel-selection dialog; each initPopupWindow2 call replaces it, and its close
     * row dismisses whichever dialog is stored here at that moment.
     */
    private Dialog dialog;

    /**
     * "what" codes given to MyAdapter for the four channel-check popups; a row toggle sends the
     * list back to the handler under the code of the popup it came from.
     */
    static final int MSG_NOTIFY = 200;
    static final int MSG_NOTIFY_PREVIEW = 211;
    static final int MSG_NOTIFY_RECORD = 212;
    static final int MSG_NOTIFY_CAPTURE = 213;

    ImageView mBackView;
    TextView mSaveView;
    /**
     * Built in the field initializer, so it exists before onCreate runs and is bound to the looper
     * of the thread constructing the activity; as an inner class it also reaches the activity's
     * fields directly.
     */
    LinkConfigHandler mLinkConfigHandler = new LinkConfigHandler(LinkConfigActivity2.this);
    /**
     * Read from the intent extras under "Uid"; nothing in this class reads it after that.
     */
    String mUid = "";
    /**
     * Key used against the static parameter map of the chosen rule in both setView and save; both
     * must use the same value for the edit to land on the bean that was shown.
     */
    int mCurChannel = 0; // FromSome对应的通道号
    /**
     * Only filled in setView case 2 from getSupportLocalChNum; stays 0 for the other rule kinds.
     */
    int mChanNum = 0 ; //本地通道数

    //LinkList
    ImageView mAlarmView;
    ImageView mPreviewView;
    ImageView mRecordView;
    ImageView mCaptureView;

    //LinkCheckBox
    CheckBox mLightCheckBox;
    CheckBox mMonitorCheckBox;
    CheckBox mNVRSoundCheckBox;
    CheckBox mCeterCheckBox;
    CheckBox mEmailCheckBox;
    CheckBox mAlarmCheckBox;
    CheckBox mPreviewCheckBox;
    CheckBox mRecordCheckBox;
    CheckBox mCaptureCheckBox;

    //音频
    CheckBox mSoundCheckBox;
    TextView mSoundTextView;
    /**
     * Display names of the device audio clips in bean order, so list index i matches currentAudio
     * i + 1 in both setView and save.
     */
    List<String> mSoundLists = new ArrayList<>();

    //本地通道
    TextView mPTZChTextView;
    //PTZ
    TextView mPTZTextView;
    TextView mPTZ2TextView;

    /**
     * Channel labels "1".."n", one per presetEnable entry; the chosen label minus one is the index
     * into mPresetLists, mCruiseLists and mTrackLists.
     */
    List<String> mChLists = new ArrayList<>();
    /**
     * PTZ mode names in a fixed order where the index equals the PtzParam type (1, 2, 3), with
     * index 0 being the mode that disables the second selector; the handlers look a mode up by
     * matching its text against this list.
     */
    List<String> mPTZLists = new ArrayList<>();
    /**
     * Choices currently offered by the second PTZ selector; it is refilled from one of the three
     * range lists below whenever the mode changes and left as is for mode 0.
     */
    List<String> mPTZ2Lists = new ArrayList<>();
    /**
     * Fixed number ranges built in init: 1..255 for mode 1, 1..32 for mode 2 and 1..16 for mode 3,
     * stored as strings so they can be shown and parsed back.
     */
    List<String> mPTZ2PLists = new ArrayList<>();
    List<String> mPTZ2CLists = new ArrayList<>();
    List<String> mPTZ2TLists = new ArrayList<>();

    //口令
    String SET_PTZ = "set_ptz";
    String SET_Sound = "set_sound";
    String SET_Ch = "set_ch";
    String SET_PTZ2 = "set_ptz2";
    /**
     * "what" codes of the list-window replies; each reply carries the picked text in its Bundle
     * under the matching SET_ key declared just above.
     */
    final int MSG_SET_PTZ = 111;
    final int MSG_SET_Sound = 112;
    final int MSG_SET_Ch = 113;
    final int MSG_SET_PTZ2 = 114;

    //layout
    LinearLayout mSoundLayout;
    LinearLayout mPTZChLayout;
    LinearLayout mPTZLayout;
    LinearLayout mPTZ2Layout;
    /**
     * Overlay shown while the audio checkbox is off; setting a null click listener still makes it
     * clickable, so it swallows taps on whatever it covers instead of passing them through.
     */
    View mCover2Layout;

    /**
     * Only assigned by initPopupWindow; showPopupWindow expects that call to have run first.
     */
    PopupWindow mPopupWindow = null;
    /**
     * Adapter of the popup opened last; replaced on each popup so it always wraps the list being
     * edited.
     */
    MyAdapter mMyAdapter = null;
    /**
     * Each ChannelCheck holds a 1-based channel number and a flag; the same objects are shown by
     * the popups, toggled by the master checkboxes and read by save, so every edit lands here
     * directly.
     */
    List<ChannelCheck> mLists = new ArrayList<>(); //联动报警
    List<ChannelCheck> mPreViewLists = new ArrayList<>(); //预览通道
    List<ChannelCheck> mRecordLists = new ArrayList<>(); //录像通道
    List<ChannelCheck> mCaptureLists = new ArrayList<>(); //抓图通道

    //PTZ
    List<PtzParam> mPresetLists = new ArrayList<>(); //预置位
    /**
     * Together with mPresetLists these hold one PtzParam per local channel at the same index; in
     * each entry the "channel" field carries the bean's enable value (1 or 0), "point" the
     * preset/cruise/track number and "type" 1, 2 or 3.
     */
    List<PtzParam> mCruiseLists = new ArrayList<>(); //巡航
    List<PtzParam> mTrackLists = new ArrayList<>(); //轨迹

    /**
     * mFromSome and mCurChannel must be set before init, because init ends in setView, which picks
     * the bean by both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle mBundle = null;
        if (intent != null) {
            mBundle = intent.getExtras();
        }
        if (mBundle != null) {
            // Missing extras leave the defaults, mFromSome 0 and mCurChannel 0; with 0 no case in
            // setView or save matches and the screen stays at its layout defaults.
            mFromSome = mBundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = mBundle.getString("Uid");
            mCurChannel = mBundle.getInt("channel");
        }
        // The layout must be set before init, since init looks up every view by id and would get
        // null otherwise.
        setContentView(R.layout.activity_linkconfig2);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Declared here but read by setView, save and nothing else; set once in onCreate.
     */
    int mFromSome = 0;//从哪里跳转到这个界面 1区域入侵 2绊线计数 3逆行 4离岗

    /**
     * Binds views, attaches listeners, builds the fixed PTZ lists and only then calls setView, so
     * the master-checkbox listeners are already in place when setView checks those boxes.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.linkconfig_back);
        mSaveView = (TextView) findViewById(R.id.linkconfig_save);
        mAlarmView = (ImageView) findViewById(R.id.linkconfig_alarm_iv);
        mPreviewView = (ImageView) findViewById(R.id.linkconfig_preview_iv);
        mRecordView = (ImageView) findViewById(R.id.linkconfig_record_iv);
        mCaptureView = (ImageView) findViewById(R.id.linkconfig_capture_iv);
        mLightCheckBox = (CheckBox) findViewById(R.id.linkconfig_light_cb);
        mMonitorCheckBox = (CheckBox) findViewById(R.id.linkconfig_monitor_cb);
        mNVRSoundCheckBox = (CheckBox) findViewById(R.id.linkconfig_nvrvoice_cb);
        mCeterCheckBox = (CheckBox) findViewById(R.id.linkconfig_ceter_cb);
        mEmailCheckBox = (CheckBox) findViewById(R.id.linkconfig_email_cb);
        mAlarmCheckBox = (CheckBox) findViewById(R.id.linkconfig_alarm_cb);
        mSoundCheckBox = (CheckBox) findViewById(R.id.linkconfig_sound_cb);
        mPreviewCheckBox = (CheckBox) findViewById(R.id.linkconfig_preview_cb);
        mRecordCheckBox = (CheckBox) findViewById(R.id.linkconfig_record_cb);
        mCaptureCheckBox = (CheckBox) findViewById(R.id.linkconfig_capture_cb);
        mSoundTextView = (TextView) findViewById(R.id.linkconfig_sound_tv);
        mPTZChTextView = (TextView) findViewById(R.id.linkconfig_ptz_tv1); //本地通道
        mPTZTextView = (TextView) findViewById(R.id.linkconfig_ptz_tv);
        mPTZ2TextView = (TextView) findViewById(R.id.linkconfig_ptz_tv2);
        mSoundLayout = (LinearLayout) findViewById(R.id.linkconfig_sound_ly);
        mPTZChLayout = (LinearLayout) findViewById(R.id.linkconfig_ptz_ly1);
        mPTZLayout = (LinearLayout) findViewById(R.id.linkconfig_ptz_ly);
        mPTZ2Layout = (LinearLayout) findViewById(R.id.linkconfig_ptz_ly2);
        mCover2Layout = findViewById(R.id.linkconfig_cover2);

        // Keeps the cover in step with the audio checkbox for user taps; setView sets the same
        // visibility itself because setChecked only runs this listener when the state actually
        // changes.
        mSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCover2Layout.setVisibility(View.GONE);
                }else {
                    mCover2Layout.setVisibility(View.VISIBLE);
                    // Resets the cover's listener to null each time it is shown, which also leaves
                    // it clickable so taps beneath it are absorbed.
                    mCover2Layout.setOnClickListener(null);
                }
            }
        });

        //添加监听
        mBackView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mAlarmView.setOnClickListener(this);
        mPreviewView.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mCaptureView.setOnClickListener(this);
        mPTZLayout.setOnClickListener(this);
        mSoundLayout.setOnClickListener(this);
        mPTZChLayout.setOnClickListener(this);
        mPTZ2Layout.setOnClickListener(this);
        // Master checkbox for the alarm outputs: any change sets every entry's flag to the new
        // state, e.g. unchecking it with three entries sets all three flags to false, which save
        // then writes as [0, 0, 0].
        mAlarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setFlag(true);
                    }
                }
            }
        });
        // Same all-or-nothing rule for the preview channel list.
        mPreviewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mPreViewLists.size(); i++) {
                        mPreViewLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mPreViewLists.size(); i++) {
                        mPreViewLists.get(i).setFlag(true);
                    }
                }
            }
        });
        // Same all-or-nothing rule for the record channel list.
        mRecordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mRecordLists.size(); i++) {
                        mRecordLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mRecordLists.size(); i++) {
                        mRecordLists.get(i).setFlag(true);
                    }
                }
            }
        });
        // Same all-or-nothing rule for the capture channel list.
        mCaptureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mCaptureLists.size(); i++) {
                        mCaptureLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mCaptureLists.size(); i++) {
                        mCaptureLists.get(i).setFlag(true);
                    }
                }
            }
        });

        //添加PTZ数据
        mPTZLists.add(getString(R.string.smart_string_ptz0));
        mPTZLists.add(getString(R.string.smart_string_ptz1));
        mPTZLists.add(getString(R.string.smart_string_ptz2));
        mPTZLists.add(getString(R.string.smart_string_ptz3));
        // The three range lists are built before setView so its closing step can copy the one
        // matching the shown mode into mPTZ2Lists.
        for (int i = 0; i < 255; i++) {
            mPTZ2PLists.add("" + (i + 1)); //先加这么多
        }
        for (int i = 0; i < 32; i++) {
            mPTZ2CLists.add("" + (i + 1));
        }
        for (int i = 0; i < 16; i++) {
            mPTZ2TLists.add("" + (i + 1));
        }
        // Must be the last step: setView triggers the checkbox listeners set above and relies on
        // the range lists just built.
        setView();
    }

    /**
     * Copies one rule bean into the screen state. The four cases differ only in which static map
     * and bean type they use (case 2 also stores mChanNum); each appends to the member lists
     * without clearing them, so it relies on being called once per activity instance.
     */
    public void setView() {
        // 1 to 4 select the rule kind as written beside mFromSome; any other value skips to the
        // PTZ list step below with the defaults.
        switch (mFromSome) {
            case SmartUtils.From_DetectRegion: {
                // A missing map entry or missing data returns from setView at once, which also
                // skips the final step, so mPTZ2Lists stays empty and the sound list has no names.
                DetectRegionParam2 detectRegionParam = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
                if (detectRegionParam == null) return;
                if (detectRegionParam.getData() == null) return;
                DetectRegionParam2.DataBean dataBean = detectRegionParam.getData();
                List<DetectRegionParam2.DataBean.AudioConfigBean> audioConfig = dataBean.getAudioConfig(); //设备音频配置列表
                // Audio names are added in bean order so a list index maps straight back to the
                // bean's 1-based currentAudio.
                if (audioConfig != null && audioConfig.size() > 0) {
                    for (int i = 0; i < audioConfig.size(); i++) {
                        mSoundLists.add(audioConfig.get(i).getAudioName());
                    }
                }
                // The cover's visibility is set here as well as through the checkbox, because
                // setChecked runs the listener only when the state changes.
                if (dataBean.getAudioEnable() == 1) {
                    mSoundCheckBox.setChecked(true);
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mSoundCheckBox.setChecked(false);
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
                if(mSoundLists!=null && mSoundLists.size()>0){
                    // currentAudio is 1-based: currentAudio 3 with 4 names shows name index 2; 0,
                    // a negative value or one past the list length leaves the text view untouched.
                    if(dataBean.getCurrentAudio()-1>=0 && dataBean.getCurrentAudio()-1 < mSoundLists.size()){
                        mSoundTextView.setText(mSoundLists.get(dataBean.getCurrentAudio()-1));
                    }
                }
                if (dataBean.getLightEnable() == 1) {
                    mLightCheckBox.setChecked(true);
                } else {
                    mLightCheckBox.setChecked(false);
                }
                //获取handle
                DetectRegionParam2.DataBean.AreaDetHandleTypeBean areaDetHandleType = dataBean.getAreaDetHandleType();
                // handletype is a bit mask: bit 0 mMonitorCheckBox, bit 1 mNVRSoundCheckBox, bit 2
                // mCeterCheckBox, bit 3 mEmailCheckBox; save rebuilds it with the same layout.
                if (areaDetHandleType != null) {
                    int handletype = areaDetHandleType.getHandleType();
                    // Example: handletype 9 is binary 1001, so bit 0 and bit 3 are set and only
                    // the monitor and email boxes end up checked.
                    if ((handletype & 1) == 1) {
                        mMonitorCheckBox.setChecked(true);
                    } else {
                        mMonitorCheckBox.setChecked(false);
                    }
                    if (((handletype >> 1) & 1) == 1) {
                        mNVRSoundCheckBox.setChecked(true);
                    } else {
                        mNVRSoundCheckBox.setChecked(false);
                    }
                    if (((handletype >> 2) & 1) == 1) {
                        mCeterCheckBox.setChecked(true);
                    } else {
                        mCeterCheckBox.setChecked(false);
                    }
                    if (((handletype >> 3) & 1) == 1) {
                        mEmailCheckBox.setChecked(true);
                    } else {
                        mEmailCheckBox.setChecked(false);
                    }
                    List<Integer> relAlarmOut = areaDetHandleType.getRelAlarmOut();
                    // Starts true and turns false at the first 0 entry, so it ends true only when
                    // every alarm output is enabled.
                    boolean alarmFlag = true;
                    if (relAlarmOut != null && relAlarmOut.size() > 0) {
                        for (int i = 0; i < relAlarmOut.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            // Each entry becomes a ChannelCheck with a 1-based channel number: [1,
                            // 0, 1] gives channels 1, 2, 3 with flags true, false, true and leaves
                            // the master box as it was.
                            if (relAlarmOut.get(i) == 1) {
                                channelCheck.setFlag(true);
                            } else {
                                channelCheck.setFlag(false);
                                alarmFlag = false;
                            }
                            channelCheck.setChannel(i + 1);
                            mLists.add(channelCheck);
                        }
                        // The master box is only ever checked here, never unchecked; checking it
                        // runs its listener, which sets every flag to true, which they already
                        // are.
                        if (alarmFlag) mAlarmCheckBox.setChecked(true);
                    }
                }
                //PreView
                List<Integer> relPreviewChan = dataBean.getRelPreviewChan();
                // Same decode as the alarm outputs: one ChannelCheck per entry, 1 meaning
                // selected, and the master box checked only when all entries are 1.
                if (relPreviewChan != null && relPreviewChan.size() > 0) {
                    boolean previewFlag = true;
                    for (int i = 0; i < relPreviewChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relPreviewChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            previewFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mPreViewLists.add(channelCheck);
                    }
                    if (previewFlag) mPreviewCheckBox.setChecked(true);
                }
                //record
                List<Integer> relRecordChan = dataBean.getRelRecordChan();
                // Record channels follow the same one-entry-per-channel decode.
                if (relRecordChan != null && relRecordChan.size() > 0) {
                    boolean recordFlag = true;
                    for (int i = 0; i < relRecordChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relRecordChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            recordFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mRecordLists.add(channelCheck);
                    }
                    if (recordFlag) mRecordCheckBox.setChecked(true);
                }
                // Capture
                List<Integer> relSnapChan = dataBean.getRelSnapChan();
                // Capture channels follow the same decode, using the bean's snap list.
                if (relSnapChan != null && relSnapChan.size() > 0) {
                    boolean captureFlag = true;
                    for (int i = 0; i < relSnapChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relSnapChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            captureFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mCaptureLists.add(channelCheck);
                    }
                    if (captureFlag) mCaptureCheckBox.setChecked(true);
                }
                //PTZ
                DetectRegionParam2.DataBean.PTZBean ptz = dataBean.getPTZ();
                // With no PTZ block the PTZ lists stay empty and the selectors keep their layout
                // text.
                if (ptz != null) {
                    //获取ptz
                    List<Integer> presetEnable = ptz.getPresetEnable();
                    List<Integer> presetNo = ptz.getPresetNo();
                    // Walks presetEnable by index and reads presetNo at the same index, so
                    // presetNo needs at least as many entries as presetEnable.
                    for (int i = 0; i < presetEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        // The enable value goes into the PtzParam channel field; the rest of the
                        // class treats channel == 1 as "this mode is active on this local
                        // channel".
                        ptzParam.setChannel(presetEnable.get(i));
                        ptzParam.setPoint(presetNo.get(i));
                        ptzParam.setType(1); //1对应预置点
                        mPresetLists.add(ptzParam);
                        // One label per presetEnable entry, so the number of preset entries
                        // decides how many local channels the channel selector offers.
                        mChLists.add("" + (i + 1));
                    }
                    List<Integer> cruiseEnable = ptz.getCruiseEnable();
                    List<Integer> cruiseNo = ptz.getCruiseNo();
                    for (int i = 0; i < cruiseEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(cruiseEnable.get(i));
                        ptzParam.setPoint(cruiseNo.get(i));
                        ptzParam.setType(2); //2对应巡航点
                        mCruiseLists.add(ptzParam);
                    }
                    List<Integer> trackEnable = ptz.getTrackEnable();
                    List<Integer> trackNo = ptz.getTrackNo();
                    for (int i = 0; i < trackEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(trackEnable.get(i));
                        ptzParam.setPoint(trackNo.get(i));
                        ptzParam.setType(3); //3对应轨迹点
                        mTrackLists.add(ptzParam);
                    }

                    // The screen always opens on local channel 1, so the mode shown below is taken
                    // from index 0 of each list.
                    mPTZChTextView.setText("1");
                    // Preset is checked first, then cruise, then track; the first with enable 1
                    // decides the shown mode, so if two were enabled the preset would win.
                    if (mPresetLists.get(0).getChannel() == 1) {
                        // The PtzParam type doubles as the index into mPTZLists: type 2 shows
                        // mPTZLists.get(2).
                        mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mPresetLists.get(0).getPoint());
                    } else if (mCruiseLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mCruiseLists.get(0).getPoint());
                    } else if (mTrackLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mTrackLists.get(0).getPoint());
                    } else {
                        // No mode enabled on channel 1: show mode 0 with point "1".
                        mPTZTextView.setText(mPTZLists.get(0));
                        mPTZ2TextView.setText("1");
                    }
                    // Mode 0 greys out the second selector and makes it not clickable, so no point
                    // can be picked until another mode is chosen.
                    if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))) {
                        mPTZ2Layout.setBackgroundColor(this.getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                    } else {
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }

                }
                break;
            }
            // Counter-wire rule; same steps as case 1 with its own bean types.
            case SmartUtils.From_CounterWire: {
                //设置联动报警信息 录像 等
                CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
                // Same early exits as case 1; they also skip the final PTZ list step.
                if (countWireParam == null) return;
                if (countWireParam.getData() == null) return;
                CountWireParam2.DataBean dataBean2 = countWireParam.getData();
                List<CountWireParam2.DataBean.AudioConfigBean> audioConfig2 = dataBean2.getAudioConfig(); //设备音频配置列表
                if (audioConfig2 != null && audioConfig2.size() > 0) {
                    for (int i = 0; i < audioConfig2.size(); i++) {
                        mSoundLists.add(audioConfig2.get(i).getAudioName());
                    }
                }
                if (dataBean2.getAudioEnable() == 1) {
                    mSoundCheckBox.setChecked(true);
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mSoundCheckBox.setChecked(false);
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
                if(mSoundLists!=null && mSoundLists.size()>0){
                    if(dataBean2.getCurrentAudio()-1>=0 && dataBean2.getCurrentAudio()-1 < mSoundLists.size()){
                        mSoundTextView.setText(mSoundLists.get(dataBean2.getCurrentAudio()-1));
                    }
                }
                // Light flag is 1 or 0; after it this case alone records getSupportLocalChNum into
                // mChanNum.
                if (dataBean2.getLightEnable() == 1) {
                    mLightCheckBox.setChecked(true);
                } else {
                    mLightCheckBox.setChecked(false);
                }
                //支持本地通道数保存起来
                mChanNum = dataBean2.getSupportLocalChNum();
                //获取handle
                CountWireParam2.DataBean.CounterHandleTypeBean handleType1 = dataBean2.getCounterHandleType();
                // Same four-bit decode of the handle type as case 1, from the counter handle bean.
                if (handleType1 != null) {
                    int handletype = handleType1.getHandleType();
                    if ((handletype & 1) == 1) {
                        mMonitorCheckBox.setChecked(true);
                    } else {
                        mMonitorCheckBox.setChecked(false);
                    }
                    if (((handletype >> 1) & 1) == 1) {
                        mNVRSoundCheckBox.setChecked(true);
                    } else {
                        mNVRSoundCheckBox.setChecked(false);
                    }
                    if (((handletype >> 2) & 1) == 1) {
                        mCeterCheckBox.setChecked(true);
                    } else {
                        mCeterCheckBox.setChecked(false);
                    }
                    if (((handletype >> 3) & 1) == 1) {
                        mEmailCheckBox.setChecked(true);
                    } else {
                        mEmailCheckBox.setChecked(false);
                    }
                    List<Integer> relAlarmOut = handleType1.getRelAlarmOut();
                    boolean alarmFlag = true;
                    // Alarm outputs decode as in case 1: flags from 1/0, channels numbered from 1,
                    // master box checked only if all are 1.
                    if (relAlarmOut != null && relAlarmOut.size() > 0) {
                        for (int i = 0; i < relAlarmOut.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (relAlarmOut.get(i) == 1) {
                                channelCheck.setFlag(true);
                            } else {
                                channelCheck.setFlag(false);
                                alarmFlag = false;
                            }
                            channelCheck.setChannel(i + 1);
                            mLists.add(channelCheck);
                        }
                        if (alarmFlag) mAlarmCheckBox.setChecked(true);
                    }
                }
                //PreView
                List<Integer> relPreviewChan = dataBean2.getRelPreviewChan();
                if (relPreviewChan != null && relPreviewChan.size() > 0) {
                    boolean previewFlag = true;
                    for (int i = 0; i < relPreviewChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relPreviewChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            previewFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mPreViewLists.add(channelCheck);
                    }
                    if (previewFlag) mPreviewCheckBox.setChecked(true);
                }
                //record
                List<Integer> relRecordChan = dataBean2.getRelRecordChan();
                if (relRecordChan != null && relRecordChan.size() > 0) {
                    boolean recordFlag = true;
                    for (int i = 0; i < relRecordChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relRecordChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            recordFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mRecordLists.add(channelCheck);
                    }
                    if (recordFlag) mRecordCheckBox.setChecked(true);
                }
                // Capture
                List<Integer> relSnapChan = dataBean2.getRelSnapChan();
                if (relSnapChan != null && relSnapChan.size() > 0) {
                    boolean captureFlag = true;
                    for (int i = 0; i < relSnapChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relSnapChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            captureFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mCaptureLists.add(channelCheck);
                    }
                    if (captureFlag) mCaptureCheckBox.setChecked(true);
                }
                //PTZ
                CountWireParam2.DataBean.PTZBean ptz = dataBean2.getPTZ();
                // PTZ decode matches case 1: enable into channel, number into point, type 1/2/3,
                // and one channel label per preset entry.
                if (ptz != null) {
                    //获取ptz
                    List<Integer> presetEnable = ptz.getPresetEnable();
                    List<Integer> presetNo = ptz.getPresetNo();
                    for (int i = 0; i < presetEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(presetEnable.get(i));
                        ptzParam.setPoint(presetNo.get(i)); //不用减一
                        ptzParam.setType(1); //1对应预置点
                        mPresetLists.add(ptzParam);
                        mChLists.add("" + (i + 1));
                    }
                    List<Integer> cruiseEnable = ptz.getCruiseEnable();
                    List<Integer> cruiseNo = ptz.getCruiseNo();
                    for (int i = 0; i < cruiseEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(cruiseEnable.get(i));
                        ptzParam.setPoint(cruiseNo.get(i)); //不用减一
                        ptzParam.setType(2); //2对应巡航点
                        mCruiseLists.add(ptzParam);
                    }
                    List<Integer> trackEnable = ptz.getTrackEnable();
                    List<Integer> trackNo = ptz.getTrackNo();
                    for (int i = 0; i < trackEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(trackEnable.get(i));
                        ptzParam.setPoint(trackNo.get(i)); //不用减一
                        ptzParam.setType(3); //3对应轨迹点
                        mTrackLists.add(ptzParam);
                    }

                    mPTZChTextView.setText("1");
                    // Same preset, cruise, track priority for local channel 1 as in case 1.
                    if (mPresetLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mPresetLists.get(0).getPoint());
                    } else if (mCruiseLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mCruiseLists.get(0).getPoint());
                    } else if (mTrackLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mTrackLists.get(0).getPoint());
                    } else {
                        mPTZTextView.setText(mPTZLists.get(0));
                        mPTZ2TextView.setText("1");
                    }
                    if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))) {
                        mPTZ2Layout.setBackgroundColor(this.getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                    } else {
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }
                }
                break;
            }
            // Retrograde rule; same steps as case 1 with its own bean types and map.
            case SmartUtils.From_Retrograde: {
                RetrogradeParam2 retrogradeParam = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
                if (retrogradeParam == null) return;
                if (retrogradeParam.getData() == null) return;
                RetrogradeParam2.DataBean dataBean3 = retrogradeParam.getData();
                List<RetrogradeParam2.DataBean.AudioConfigBean> audioConfig3 = dataBean3.getAudioConfig(); //设备音频配置列表
                if (audioConfig3 != null && audioConfig3.size() > 0) {
                    for (int i = 0; i < audioConfig3.size(); i++) {
                        mSoundLists.add(audioConfig3.get(i).getAudioName());
                    }
                }
                if (dataBean3.getAudioEnable() == 1) {
                    mSoundCheckBox.setChecked(true);
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mSoundCheckBox.setChecked(false);
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
                if(mSoundLists!=null && mSoundLists.size()>0){
                    if(dataBean3.getCurrentAudio()-1>=0 && dataBean3.getCurrentAudio()-1 < mSoundLists.size()){
                        mSoundTextView.setText(mSoundLists.get(dataBean3.getCurrentAudio()-1));
                    }
                }
                if (dataBean3.getLightEnable() == 1) {
                    mLightCheckBox.setChecked(true);
                } else {
                    mLightCheckBox.setChecked(false);
                }
                //获取handle
                RetrogradeParam2.DataBean.RetrogradeDetHandleTypeBean retrogradeDetHandleType = dataBean3.getRetrogradeDetHandleType();
                if (retrogradeDetHandleType != null) {
                    int handletype = retrogradeDetHandleType.getHandleType();
                    if ((handletype & 1) == 1) {
                        mMonitorCheckBox.setChecked(true);
                    } else {
                        mMonitorCheckBox.setChecked(false);
                    }
                    if (((handletype >> 1) & 1) == 1) {
                        mNVRSoundCheckBox.setChecked(true);
                    } else {
                        mNVRSoundCheckBox.setChecked(false);
                    }
                    if (((handletype >> 2) & 1) == 1) {
                        mCeterCheckBox.setChecked(true);
                    } else {
                        mCeterCheckBox.setChecked(false);
                    }
                    if (((handletype >> 3) & 1) == 1) {
                        mEmailCheckBox.setChecked(true);
                    } else {
                        mEmailCheckBox.setChecked(false);
                    }
                    List<Integer> relAlarmOut = retrogradeDetHandleType.getRelAlarmOut();
                    boolean alarmFlag = true;
                    if (relAlarmOut != null && relAlarmOut.size() > 0) {
                        for (int i = 0; i < relAlarmOut.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (relAlarmOut.get(i) == 1) {
                                channelCheck.setFlag(true);
                            } else {
                                channelCheck.setFlag(false);
                                alarmFlag = false;
                            }
                            channelCheck.setChannel(i + 1);
                            mLists.add(channelCheck);
                        }
                        if (alarmFlag) mAlarmCheckBox.setChecked(true);
                    }
                }
                //PreView
                List<Integer> relPreviewChan = dataBean3.getRelPreviewChan();
                if (relPreviewChan != null && relPreviewChan.size() > 0) {
                    boolean previewFlag = true;
                    for (int i = 0; i < relPreviewChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relPreviewChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            previewFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mPreViewLists.add(channelCheck);
                    }
                    if (previewFlag) mPreviewCheckBox.setChecked(true);
                }
                //record
                List<Integer> relRecordChan = dataBean3.getRelRecordChan();
                if (relRecordChan != null && relRecordChan.size() > 0) {
                    boolean recordFlag = true;
                    for (int i = 0; i < relRecordChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relRecordChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            recordFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mRecordLists.add(channelCheck);
                    }
                    if (recordFlag) mRecordCheckBox.setChecked(true);
                }
                // Capture
                List<Integer> relSnapChan = dataBean3.getRelSnapChan();
                if (relSnapChan != null && relSnapChan.size() > 0) {
                    boolean captureFlag = true;
                    for (int i = 0; i < relSnapChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relSnapChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            captureFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mCaptureLists.add(channelCheck);
                    }
                    if (captureFlag) mCaptureCheckBox.setChecked(true);
                }
                //PTZ
                RetrogradeParam2.DataBean.PTZBean ptz = dataBean3.getPTZ();
                // PTZ decode identical to the other cases, filling the same three member lists.
                if (ptz != null) {
                    //获取ptz
                    List<Integer> presetEnable = ptz.getPresetEnable();
                    List<Integer> presetNo = ptz.getPresetNo();
                    for (int i = 0; i < presetEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(presetEnable.get(i));
                        ptzParam.setPoint(presetNo.get(i)); //不用减一
                        ptzParam.setType(1); //1对应预置点
                        mPresetLists.add(ptzParam);
                        mChLists.add("" + (i + 1));
                    }
                    List<Integer> cruiseEnable = ptz.getCruiseEnable();
                    List<Integer> cruiseNo = ptz.getCruiseNo();
                    for (int i = 0; i < cruiseEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(cruiseEnable.get(i));
                        ptzParam.setPoint(cruiseNo.get(i)); //不用减一
                        ptzParam.setType(2); //2对应巡航点
                        mCruiseLists.add(ptzParam);
                    }
                    List<Integer> trackEnable = ptz.getTrackEnable();
                    List<Integer> trackNo = ptz.getTrackNo();
                    for (int i = 0; i < trackEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(trackEnable.get(i));
                        ptzParam.setPoint(trackNo.get(i)); //不用减一
                        ptzParam.setType(3); //3对应轨迹点
                        mTrackLists.add(ptzParam);
                    }

                    mPTZChTextView.setText("1");
                    if (mPresetLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mPresetLists.get(0).getPoint());
                    } else if (mCruiseLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mCruiseLists.get(0).getPoint());
                    } else if (mTrackLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mTrackLists.get(0).getPoint());
                    } else {
                        mPTZTextView.setText(mPTZLists.get(0));
                        mPTZ2TextView.setText("1");
                    }
                    if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))) {
                        mPTZ2Layout.setBackgroundColor(this.getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                    } else {
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }

                }
                break;
            }
            // Absent-detection rule; same steps as case 1 with its own bean types and map.
            case SmartUtils.From_DetectAbsent: {
                DetectAbsentParam2 detectAbsentParam = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
                if (detectAbsentParam == null) return;
                if (detectAbsentParam.getData() == null) return;
                DetectAbsentParam2.DataBean data = detectAbsentParam.getData();
                List<DetectAbsentParam2.DataBean.AudioConfigBean> audioConfig4 = data.getAudioConfig(); //设备音频配置列表
                if (audioConfig4 != null && audioConfig4.size() > 0) {
                    for (int i = 0; i < audioConfig4.size(); i++) {
                        mSoundLists.add(audioConfig4.get(i).getAudioName());
                    }
                }
                if (data.getAudioEnable() == 1) {
                    mSoundCheckBox.setChecked(true);
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mSoundCheckBox.setChecked(false);
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
                if(mSoundLists!=null && mSoundLists.size()>0){
                    if(data.getCurrentAudio()-1>=0 && data.getCurrentAudio()-1 < mSoundLists.size()){
                        mSoundTextView.setText(mSoundLists.get(data.getCurrentAudio()-1));
                    }
                }
                if (data.getLightEnable() == 1) {
                    mLightCheckBox.setChecked(true);
                } else {
                    mLightCheckBox.setChecked(false);
                }
                //获取handle
                DetectAbsentParam2.DataBean.AbsentDetHandleTypeBean absentDetHandleType = data.getAbsentDetHandleType();
                if (absentDetHandleType != null) {
                    int handletype = absentDetHandleType.getHandleType();
                    if ((handletype & 1) == 1) {
                        mMonitorCheckBox.setChecked(true);
                    } else {
                        mMonitorCheckBox.setChecked(false);
                    }
                    if (((handletype >> 1) & 1) == 1) {
                        mNVRSoundCheckBox.setChecked(true);
                    } else {
                        mNVRSoundCheckBox.setChecked(false);
                    }
                    if (((handletype >> 2) & 1) == 1) {
                        mCeterCheckBox.setChecked(true);
                    } else {
                        mCeterCheckBox.setChecked(false);
                    }
                    if (((handletype >> 3) & 1) == 1) {
                        mEmailCheckBox.setChecked(true);
                    } else {
                        mEmailCheckBox.setChecked(false);
                    }
                    List<Integer> relAlarmOut = absentDetHandleType.getRelAlarmOut();
                    boolean alarmFlag = true;
                    if (relAlarmOut != null && relAlarmOut.size() > 0) {
                        for (int i = 0; i < relAlarmOut.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (relAlarmOut.get(i) == 1) {
                                channelCheck.setFlag(true);
                            } else {
                                channelCheck.setFlag(false);
                                alarmFlag = false;
                            }
                            channelCheck.setChannel(i + 1);
                            mLists.add(channelCheck);
                        }
                        if (alarmFlag) mAlarmCheckBox.setChecked(true);
                    }
                }
                //PreView
                List<Integer> relPreviewChan = data.getRelPreviewChan();
                if (relPreviewChan != null && relPreviewChan.size() > 0) {
                    boolean previewFlag = true;
                    for (int i = 0; i < relPreviewChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relPreviewChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            previewFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mPreViewLists.add(channelCheck);
                    }
                    if (previewFlag) mPreviewCheckBox.setChecked(true);
                }
                //record
                List<Integer> relRecordChan = data.getRelRecordChan();
                if (relRecordChan != null && relRecordChan.size() > 0) {
                    boolean recordFlag = true;
                    for (int i = 0; i < relRecordChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relRecordChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            recordFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mRecordLists.add(channelCheck);
                    }
                    if (recordFlag) mRecordCheckBox.setChecked(true);
                }
                // Capture
                List<Integer> relSnapChan = data.getRelSnapChan();
                if (relSnapChan != null && relSnapChan.size() > 0) {
                    boolean captureFlag = true;
                    for (int i = 0; i < relSnapChan.size(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        if (relSnapChan.get(i) == 1) {
                            channelCheck.setFlag(true);
                        } else {
                            channelCheck.setFlag(false);
                            captureFlag = false;
                        }
                        channelCheck.setChannel(i + 1);
                        mCaptureLists.add(channelCheck);
                    }
                    if (captureFlag) mCaptureCheckBox.setChecked(true);
                }
                //PTZ
                DetectAbsentParam2.DataBean.PTZBean ptz = data.getPTZ();
                // PTZ decode identical to the other cases, then the same mode priority for channel
                // 1.
                if (ptz != null) {
                    //获取ptz
                    List<Integer> presetEnable = ptz.getPresetEnable();
                    List<Integer> presetNo = ptz.getPresetNo();
                    for (int i = 0; i < presetEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(presetEnable.get(i));
                        ptzParam.setPoint(presetNo.get(i));
                        ptzParam.setType(1); //1对应预置点
                        mPresetLists.add(ptzParam);
                        mChLists.add("" + (i + 1));
                    }
                    List<Integer> cruiseEnable = ptz.getCruiseEnable();
                    List<Integer> cruiseNo = ptz.getCruiseNo();
                    for (int i = 0; i < cruiseEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(cruiseEnable.get(i));
                        ptzParam.setPoint(cruiseNo.get(i)); //不用减一
                        ptzParam.setType(2); //2对应巡航点
                        mCruiseLists.add(ptzParam);
                    }
                    List<Integer> trackEnable = ptz.getTrackEnable();
                    List<Integer> trackNo = ptz.getTrackNo();
                    for (int i = 0; i < trackEnable.size(); i++) {
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setChannel(trackEnable.get(i));
                        ptzParam.setPoint(trackNo.get(i)); //不用减一
                        ptzParam.setType(3); //3对应轨迹点
                        mTrackLists.add(ptzParam);
                    }

                    mPTZChTextView.setText("1");
                    if (mPresetLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mPresetLists.get(0).getPoint());
                    } else if (mCruiseLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mCruiseLists.get(0).getPoint());
                    } else if (mTrackLists.get(0).getChannel() == 1) {
                        mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                        mPTZ2TextView.setText("" + mTrackLists.get(0).getPoint());
                    } else {
                        mPTZTextView.setText(mPTZLists.get(0));
                        mPTZ2TextView.setText("1");
                    }
                    if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))) {
                        mPTZ2Layout.setBackgroundColor(this.getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                    } else {
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }

                }
                break;
            }
        }

        //设置第二个ptz列表
        int ptzindex = 0;
        // Finds the index of the shown mode text in mPTZLists; if none matches, the index stays 0
        // and the second list is left as it is.
        for (int i = 0; i < mPTZLists.size(); i++) {
            if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))) {
                ptzindex = i;
                break;
            }
        }
        // Index 1, 2 or 3 copies the 1..255, 1..32 or 1..16 range into mPTZ2Lists, replacing any
        // earlier contents.
        switch (ptzindex) {
            // Mode 0 leaves mPTZ2Lists unchanged, which is empty on first load.
            case 0:
                break;
            case 1:
                //预置点
                mPTZ2Lists.clear();
                mPTZ2Lists.addAll(mPTZ2PLists);
                break;
            case 2:
                //巡航路径
                mPTZ2Lists.clear();
                mPTZ2Lists.addAll(mPTZ2CLists);
                break;
            case 3:
                //云台轨迹
                mPTZ2Lists.clear();
                mPTZ2Lists.addAll(mPTZ2TLists);
                break;
        }
    }

    //不同的模板选择不同的ui值 返回数据
    public void save() {
        //保存选择的值的同时 相当于准备好了设置的值
        switch (mFromSome) {
            // Each case fetches the same bean that setView showed, mutates it in place from the
            // checkboxes and lists, then puts it back with Map.replace, which only writes when the
            // key is already present. It expects the entry and its data to exist.
            case SmartUtils.From_DetectRegion:
                DetectRegionParam2 detectRegionParam = DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
                DetectRegionParam2.DataBean data = detectRegionParam.getData();
                // Audio enable is stored as 1 or 0 from the checkbox state.
                data.setAudioEnable(mSoundCheckBox.isChecked() ? 1 : 0);
                // Finds the shown audio name in mSoundLists and stores its 1-based position; if
                // the text matches no name, currentAudio keeps its old value.
                for(int i = 0 ; i< mSoundLists.size() ; i++){
                    if(mSoundTextView.getText().toString().equals(mSoundLists.get(i))){
                        data.setCurrentAudio(i+1);
                        break;
                    }
                }
                data.setLightEnable(mLightCheckBox.isChecked() ? 1 : 0);
                DetectRegionParam2.DataBean.AreaDetHandleTypeBean handleType = data.getAreaDetHandleType();
                // The four handle checkboxes become 0/1 digits in the same bit positions setView
                // decodes.
                int a = mMonitorCheckBox.isChecked() ? 1 : 0;
                int b = mNVRSoundCheckBox.isChecked() ? 1 : 0;
                int c = mCeterCheckBox.isChecked() ? 1 : 0;
                int d = (mEmailCheckBox.isChecked() ? 1 : 0);
                // Example: monitor, mCeterCheckBox and email checked give 1 + 0 + 4 + 8 = 13.
                int handle = a + (b << 1) + (c << 2) + (d << 3);
                // Logs the computed mask at error level on every save.
                LogUtils.e("====handleType======" + handle);
                if (handleType != null) handleType.setHandleType(handle);
                // Rebuilt from mLists in order, so the array has exactly as many entries as
                // setView read, with 1 for a flagged channel and 0 otherwise.
                List<Integer> relAlarmOuts = new ArrayList<>();
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).isFlag()) {
                        relAlarmOuts.add(1);
                    } else {
                        relAlarmOuts.add(0);
                    }
                }
                if (handleType != null) handleType.setRelAlarmOut(relAlarmOuts); //设置联动报警
                // The handle bean and every list below are written back before the map update so
                // the stored bean holds all edits at once.
                data.setAreaDetHandleType(handleType);
                // Preview flags are encoded 1/0 in list order, giving the same length as the array
                // setView read.
                List<Integer> previewchans = new ArrayList<>();
                for (int i = 0; i < mPreViewLists.size(); i++) {
                    if (mPreViewLists.get(i).isFlag()) {
                        previewchans.add(1);
                    } else {
                        previewchans.add(0);
                    }
                }
                data.setRelPreviewChan(previewchans); //设置预览
                // Record flags use the same 1/0 encoding.
                List<Integer> recordchans = new ArrayList<>();
                for (int i = 0; i < mRecordLists.size(); i++) {
                    if (mRecordLists.get(i).isFlag()) {
                        recordchans.add(1);
                    } else {
                        recordchans.add(0);
                    }
                }
                data.setRelRecordChan(recordchans); //设置录像
                //抓图
                List<Integer> capturechans = new ArrayList<>();
                for (int i = 0; i < mCaptureLists.size(); i++) {
                    if (mCaptureLists.get(i).isFlag()) {
                        capturechans.add(1);
                    } else {
                        capturechans.add(0);
                    }
                }
                data.setRelSnapChan(capturechans);
                //PTZ
                DetectRegionParam2.DataBean.PTZBean detectptz = data.getPTZ();
                // Each local channel gets an enable value and a number in parallel arrays, so both
                // arrays match mPresetLists in length and order.
                List<Integer> presetEnables = new ArrayList<>();
                List<Integer> presetNos = new ArrayList<>();
                for (int i = 0; i < mPresetLists.size(); i++) {
                    // Enable 1 keeps the chosen point; anything else writes enable 0 with number
                    // 1.
                    if (mPresetLists.get(i).getChannel() == 1) {
                        presetEnables.add(1);
                        presetNos.add(mPresetLists.get(i).getPoint());
                    } else {
                        presetEnables.add(0);
                        // A disabled slot always stores number 1, even when the handler reset its
                        // point to 0: an entry with channel 0 and point 0 saves as enable 0,
                        // number 1.
                        presetNos.add(1);
                    }
                }
                List<Integer> cruiseEnables = new ArrayList<>();
                List<Integer> cruiseNos = new ArrayList<>();
                for (int i = 0; i < mCruiseLists.size(); i++) {
                    if (mCruiseLists.get(i).getChannel() == 1) {
                        cruiseEnables.add(1);
                        cruiseNos.add(mCruiseLists.get(i).getPoint());
                    } else {
                        cruiseEnables.add(0);
                        cruiseNos.add(1);
                    }
                }
                List<Integer> trackEnables = new ArrayList<>();
                List<Integer> trackNos = new ArrayList<>();
                for (int i = 0; i < mTrackLists.size(); i++) {
                    if (mTrackLists.get(i).getChannel() == 1) {
                        trackEnables.add(1);
                        trackNos.add(mTrackLists.get(i).getPoint());
                    } else {
                        trackEnables.add(0);
                        trackNos.add(1);
                    }
                }
                // All six PTZ arrays are replaced together so enable and number stay aligned by
                // index.
                if (detectptz != null) {
                    detectptz.setPresetEnable(presetEnables);
                    detectptz.setPresetNo(presetNos);
                    detectptz.setCruiseEnable(cruiseEnables);
                    detectptz.setCruiseNo(cruiseNos);
                    detectptz.setTrackEnable(trackEnables);
                    detectptz.setTrackNo(trackNos);
                }
                data.setPTZ(detectptz);

                detectRegionParam.setData(data);
                // Puts the mutated bean back under mCurChannel; it is the same object fetched
                // above, so the map entry already holds the edits.
                DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, detectRegionParam); //更新
                break;
            // Counter-wire rule; same write-back as case 1 into its own bean types.
            case SmartUtils.From_CounterWire:
                //设置联动报警信息 录像 等
                CountWireParam2 countWireParam = CounterWireActivity2.mCountWireMap.get(mCurChannel);
                // Reads the same map entry setView showed; the counter bean has the same fields as
                // the other rule beans.
                CountWireParam2.DataBean dataBean2 = countWireParam.getData();
                dataBean2.setAudioEnable(mSoundCheckBox.isChecked() ? 1 : 0);
                for(int i = 0 ; i< mSoundLists.size() ; i++){
                    if(mSoundTextView.getText().toString().equals(mSoundLists.get(i))){
                        dataBean2.setCurrentAudio(i+1);
                        break;
                    }
                }
                dataBean2.setLightEnable(mLightCheckBox.isChecked() ? 1 : 0);
                CountWireParam2.DataBean.CounterHandleTypeBean handleType2 = dataBean2.getCounterHandleType();
                int a2 = mMonitorCheckBox.isChecked() ? 1 : 0;
                int b2 = mNVRSoundCheckBox.isChecked() ? 1 : 0;
                int c2 = mCeterCheckBox.isChecked() ? 1 : 0;
                int d2 = (mEmailCheckBox.isChecked() ? 1 : 0);
                // Same bit layout: bit 0 monitor, bit 1 NVR sound, bit 2 mCeterCheckBox, bit 3
                // email.
                int handle2 = a2 + (b2 << 1) + (c2 << 2) + (d2 << 3);
                LogUtils.e("====handleType======" + handle2);
                if (handleType2 != null) handleType2.setHandleType(handle2);
                List<Integer> relAlarmOuts2 = new ArrayList<>();
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).isFlag()) {
                        relAlarmOuts2.add(1);
                    } else {
                        relAlarmOuts2.add(0);
                    }
                }
                if (handleType2 != null) handleType2.setRelAlarmOut(relAlarmOuts2); //设置联动报警
                dataBean2.setCounterHandleType(handleType2);
                List<Integer> previewchans2 = new ArrayList<>();
                for (int i = 0; i < mPreViewLists.size(); i++) {
                    if (mPreViewLists.get(i).isFlag()) {
                        previewchans2.add(1);
                    } else {
                        previewchans2.add(0);
                    }
                }
                dataBean2.setRelPreviewChan(previewchans2); //设置预览
                List<Integer> recordchans2 = new ArrayList<>();
                for (int i = 0; i < mRecordLists.size(); i++) {
                    if (mRecordLists.get(i).isFlag()) {
                        recordchans2.add(1);
                    } else {
                        recordchans2.add(0);
                    }
                }
                dataBean2.setRelRecordChan(recordchans2); //设置录像
                //抓图
                List<Integer> capturechans2 = new ArrayList<>();
                for (int i = 0; i < mCaptureLists.size(); i++) {
                    if (mCaptureLists.get(i).isFlag()) {
                        capturechans2.add(1);
                    } else {
                        capturechans2.add(0);
                    }
                }
                dataBean2.setRelSnapChan(capturechans2);

                //PTZ
                CountWireParam2.DataBean.PTZBean ptz2 = dataBean2.getPTZ();
                // PTZ arrays rebuilt exactly as in case 1: enabled slots keep their point,
                // disabled slots store 0 and 1.
                List<Integer> presetEnables2 = new ArrayList<>();
                List<Integer> presetNos2 = new ArrayList<>();
                for (int i = 0; i < mPresetLists.size(); i++) {
                    if (mPresetLists.get(i).getChannel() == 1) {
                        presetEnables2.add(1);
                        presetNos2.add(mPresetLists.get(i).getPoint());
                    } else {
                        presetEnables2.add(0);
                        presetNos2.add(1);
                    }
                }
                List<Integer> cruiseEnables2 = new ArrayList<>();
                List<Integer> cruiseNos2 = new ArrayList<>();
                for (int i = 0; i < mCruiseLists.size(); i++) {
                    if (mCruiseLists.get(i).getChannel() == 1) {
                        cruiseEnables2.add(1);
                        cruiseNos2.add(mCruiseLists.get(i).getPoint());
                    } else {
                        cruiseEnables2.add(0);
                        cruiseNos2.add(1);
                    }
                }
                List<Integer> trackEnables2 = new ArrayList<>();
                List<Integer> trackNos2 = new ArrayList<>();
                for (int i = 0; i < mTrackLists.size(); i++) {
                    if (mTrackLists.get(i).getChannel() == 1) {
                        trackEnables2.add(1);
                        trackNos2.add(mTrackLists.get(i).getPoint());
                    } else {
                        trackEnables2.add(0);
                        trackNos2.add(1);
                    }
                }
                if (ptz2 != null) {
                    ptz2.setPresetEnable(presetEnables2);
                    ptz2.setPresetNo(presetNos2);
                    ptz2.setCruiseEnable(cruiseEnables2);
                    ptz2.setCruiseNo(cruiseNos2);
                    ptz2.setTrackEnable(trackEnables2);
                    ptz2.setTrackNo(trackNos2);
                }
                dataBean2.setPTZ(ptz2);
                countWireParam.setData(dataBean2);
                // Writes the counter bean back under the same channel key.
                CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);
                break;
            // Retrograde rule; identical write-back into the retrograde bean and map.
            case SmartUtils.From_Retrograde:
                RetrogradeParam2 retrogradeParam = RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
                RetrogradeParam2.DataBean dataBean3 = retrogradeParam.getData();
                dataBean3.setAudioEnable(mSoundCheckBox.isChecked() ? 1 : 0);
                for(int i = 0 ; i< mSoundLists.size() ; i++){
                    if(mSoundTextView.getText().toString().equals(mSoundLists.get(i))){
                        dataBean3.setCurrentAudio(i+1);
                        break;
                    }
                }
                dataBean3.setLightEnable(mLightCheckBox.isChecked() ? 1 : 0);
                RetrogradeParam2.DataBean.RetrogradeDetHandleTypeBean handleType3 = dataBean3.getRetrogradeDetHandleType();
                int a3 = mMonitorCheckBox.isChecked() ? 1 : 0;
                int b3 = mNVRSoundCheckBox.isChecked() ? 1 : 0;
                int c3 = mCeterCheckBox.isChecked() ? 1 : 0;
                int d3 = (mEmailCheckBox.isChecked() ? 1 : 0);
                // Same four-bit mask as the other cases.
                int handle3 = a3 + (b3 << 1) + (c3 << 2) + (d3 << 3);
                LogUtils.e("====handleType======" + handle3);
                if (handleType3 != null) handleType3.setHandleType(handle3);
                List<Integer> relAlarmOuts3 = new ArrayList<>();
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).isFlag()) {
                        relAlarmOuts3.add(1);
                    } else {
                        relAlarmOuts3.add(0);
                    }
                }
                if (handleType3 != null) handleType3.setRelAlarmOut(relAlarmOuts3);//设置联动报警
                dataBean3.setRetrogradeDetHandleType(handleType3);
                List<Integer> previewchans3 = new ArrayList<>();
                for (int i = 0; i < mPreViewLists.size(); i++) {
                    if (mPreViewLists.get(i).isFlag()) {
                        previewchans3.add(1);
                    } else {
                        previewchans3.add(0);
                    }
                }
                dataBean3.setRelPreviewChan(previewchans3); //设置预览
                List<Integer> recordchans3 = new ArrayList<>();
                for (int i = 0; i < mRecordLists.size(); i++) {
                    if (mRecordLists.get(i).isFlag()) {
                        recordchans3.add(1);
                    } else {
                        recordchans3.add(0);
                    }
                }
                dataBean3.setRelRecordChan(recordchans3); //设置录像
                //抓图
                List<Integer> capturechans3 = new ArrayList<>();
                for (int i = 0; i < mCaptureLists.size(); i++) {
                    if (mCaptureLists.get(i).isFlag()) {
                        capturechans3.add(1);
                    } else {
                        capturechans3.add(0);
                    }
                }
                dataBean3.setRelSnapChan(capturechans3);

                //PTZ
                RetrogradeParam2.DataBean.PTZBean ptz3 = dataBean3.getPTZ();
                List<Integer> presetEnables3 = new ArrayList<>();
                List<Integer> presetNos3 = new ArrayList<>();
                for (int i = 0; i < mPresetLists.size(); i++) {
                    if (mPresetLists.get(i).getChannel() == 1) {
                        presetEnables3.add(1);
                        presetNos3.add(mPresetLists.get(i).getPoint());
                    } else {
                        presetEnables3.add(0);
                        presetNos3.add(1);
                    }
                }
                List<Integer> cruiseEnables3 = new ArrayList<>();
                List<Integer> cruiseNos3 = new ArrayList<>();
                for (int i = 0; i < mCruiseLists.size(); i++) {
                    if (mCruiseLists.get(i).getChannel() == 1) {
                        cruiseEnables3.add(1);
                        cruiseNos3.add(mCruiseLists.get(i).getPoint());
                    } else {
                        cruiseEnables3.add(0);
                        cruiseNos3.add(1);
                    }
                }
                List<Integer> trackEnables3 = new ArrayList<>();
                List<Integer> trackNos3 = new ArrayList<>();
                for (int i = 0; i < mTrackLists.size(); i++) {
                    if (mTrackLists.get(i).getChannel() == 1) {
                        trackEnables3.add(1);
                        trackNos3.add(mTrackLists.get(i).getPoint());
                    } else {
                        trackEnables3.add(0);
                        trackNos3.add(1);
                    }
                }
                if (ptz3 != null) {
                    ptz3.setPresetEnable(presetEnables3);
                    ptz3.setPresetNo(presetNos3);
                    ptz3.setCruiseEnable(cruiseEnables3);
                    ptz3.setCruiseNo(cruiseNos3);
                    ptz3.setTrackEnable(trackEnables3);
                    ptz3.setTrackNo(trackNos3);
                }
                dataBean3.setPTZ(ptz3);
                retrogradeParam.setData(dataBean3);
                // Writes the retrograde bean back under the same channel key.
                RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, retrogradeParam);
                break;
            // Absent-detection rule; identical write-back into its bean and map.
            case SmartUtils.From_DetectAbsent:
                DetectAbsentParam2 detectAbsentParam = DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
                DetectAbsentParam2.DataBean data4 = detectAbsentParam.getData();
                data4.setAudioEnable(mSoundCheckBox.isChecked() ? 1 : 0);
                for(int i = 0 ; i< mSoundLists.size() ; i++){
                    if(mSoundTextView.getText().toString().equals(mSoundLists.get(i))){
                        data4.setCurrentAudio(i+1);
                        break;
                    }
                }
                data4.setLightEnable(mLightCheckBox.isChecked() ? 1 : 0);
                DetectAbsentParam2.DataBean.AbsentDetHandleTypeBean handleType4 = data4.getAbsentDetHandleType();
                int a4 = mMonitorCheckBox.isChecked() ? 1 : 0;
                int b4 = mNVRSoundCheckBox.isChecked() ? 1 : 0;
                int c4 = mCeterCheckBox.isChecked() ? 1 : 0;
                int d4 = (mEmailCheckBox.isChecked() ? 1 : 0);
                // Same four-bit mask as the other cases.
                int handle4 = a4 + (b4 << 1) + (c4 << 2) + (d4 << 3);
                LogUtils.e("====handleType======" + handle4);
                if (handleType4 != null) handleType4.setHandleType(handle4);
                List<Integer> relAlarmOuts4 = new ArrayList<>();
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).isFlag()) {
                        relAlarmOuts4.add(1);
                    } else {
                        relAlarmOuts4.add(0);
                    }
                }
                if (handleType4 != null) handleType4.setRelAlarmOut(relAlarmOuts4); //设置联动报警
                data4.setAbsentDetHandleType(handleType4);
                List<Integer> previewchans4 = new ArrayList<>();
                for (int i = 0; i < mPreViewLists.size(); i++) {
                    if (mPreViewLists.get(i).isFlag()) {
                        previewchans4.add(1);
                    } else {
                        previewchans4.add(0);
                    }
                }
                data4.setRelPreviewChan(previewchans4); //设置预览
                List<Integer> recordchans4 = new ArrayList<>();
                for (int i = 0; i < mRecordLists.size(); i++) {
                    if (mRecordLists.get(i).isFlag()) {
                        recordchans4.add(1);
                    } else {
                        recordchans4.add(0);
                    }
                }
                data4.setRelRecordChan(recordchans4); //设置录像
                //抓图
                List<Integer> capturechans4 = new ArrayList<>();
                for (int i = 0; i < mCaptureLists.size(); i++) {
                    if (mCaptureLists.get(i).isFlag()) {
                        capturechans4.add(1);
                    } else {
                        capturechans4.add(0);
                    }
                }
                data4.setRelSnapChan(capturechans4);

                //PTZ
                DetectAbsentParam2.DataBean.PTZBean ptz4 = data4.getPTZ();
                List<Integer> presetEnables4 = new ArrayList<>();
                List<Integer> presetNos4 = new ArrayList<>();
                for (int i = 0; i < mPresetLists.size(); i++) {
                    if (mPresetLists.get(i).getChannel() == 1) {
                        presetEnables4.add(1);
                        presetNos4.add(mPresetLists.get(i).getPoint());
                    } else {
                        presetEnables4.add(0);
                        presetNos4.add(1);
                    }
                }
                List<Integer> cruiseEnables4 = new ArrayList<>();
                List<Integer> cruiseNos4 = new ArrayList<>();
                for (int i = 0; i < mCruiseLists.size(); i++) {
                    if (mCruiseLists.get(i).getChannel() == 1) {
                        cruiseEnables4.add(1);
                        cruiseNos4.add(mCruiseLists.get(i).getPoint());
                    } else {
                        cruiseEnables4.add(0);
                        cruiseNos4.add(1);
                    }
                }
                List<Integer> trackEnables4 = new ArrayList<>();
                List<Integer> trackNos4 = new ArrayList<>();
                for (int i = 0; i < mTrackLists.size(); i++) {
                    if (mTrackLists.get(i).getChannel() == 1) {
                        trackEnables4.add(1);
                        trackNos4.add(mTrackLists.get(i).getPoint());
                    } else {
                        trackEnables4.add(0);
                        trackNos4.add(1);
                    }
                }
                if (ptz4 != null) {
                    ptz4.setPresetEnable(presetEnables4);
                    ptz4.setPresetNo(presetNos4);
                    ptz4.setCruiseEnable(cruiseEnables4);
                    ptz4.setCruiseNo(cruiseNos4);
                    ptz4.setTrackEnable(trackEnables4);
                    ptz4.setTrackNo(trackNos4);
                }
                data4.setPTZ(ptz4);
                detectAbsentParam.setData(data4);
                // Writes the absent bean back under the same channel key.
                DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel, detectAbsentParam); //更新
                break;
        }
    }

    /**
     * Dispatches every click registered in init; the list sizes below are one third of the screen
     * width and height.
     */
    @Override
    public void onClick(View v) {
        // Computed on every click so the popups follow the current screen size, e.g. a 1080 by
        // 2340 screen gives 360 by 780.
        int width = ScreenUtil.getSrceenWidth(LinkConfigActivity2.this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(LinkConfigActivity2.this) / 3;
        switch (v.getId()) {
            case R.id.linkconfig_back:

                // Back closes without calling save, so edits made here never reach the bean.
                finish();
                break;
            case R.id.linkconfig_save:
                // save runs before finish so the static map holds the edits by the time this
                // screen closes.
                save();
                finish();
                break;
            case R.id.linkconfig_alarm_iv:
                // The alarm output dialog asks for wrap-content height, while the other three
                // channel dialogs pass a third of the screen height.
                initPopupWindow2(LinkConfigActivity2.this, mLists, ViewGroup.LayoutParams.WRAP_CONTENT, MSG_NOTIFY, R.string.smart_string_linkalarm);
                break;
            case R.id.linkconfig_preview_iv:
                initPopupWindow2(LinkConfigActivity2.this, mPreViewLists, height, MSG_NOTIFY_PREVIEW, R.string.smart_string_nvrpreview);
                break;
            case R.id.linkconfig_capture_iv:
                initPopupWindow2(LinkConfigActivity2.this, mCaptureLists, height, MSG_NOTIFY_CAPTURE, R.string.smart_string_nvrcapture);
                break;
            case R.id.linkconfig_record_iv:
                initPopupWindow2(LinkConfigActivity2.this, mRecordLists, height, MSG_NOTIFY_RECORD, R.string.smart_string_nvrrecord);
                break;
            case R.id.linkconfig_sound_ly:
                // The audio list gets two thirds of the screen width rather than one third; its
                // reply arrives as MSG_SET_Sound with the name under SET_Sound.
                int widthSound = ScreenUtil.getSrceenWidth(LinkConfigActivity2.this) * 2 / 3; //修改一下音频列表的宽度
                Popup4PortraitUtil.initCommonListWindow(LinkConfigActivity2.this, mLinkConfigHandler, mSoundLists, widthSound, height, SET_Sound, MSG_SET_Sound, R.string.smart_string_ipcvoice, "");
                break;
            case R.id.linkconfig_ptz_ly1:
                // Channel list; the current text is passed along as the preselected entry, and the
                // reply arrives as MSG_SET_Ch.
                Popup4PortraitUtil.initCommonListWindow(LinkConfigActivity2.this, mLinkConfigHandler, mChLists, width, height, SET_Ch, MSG_SET_Ch, R.string.smart_string_linkPTZ, mPTZChTextView.getText().toString().trim());
                break;
            case R.id.linkconfig_ptz_ly:
                // Mode list with wrap-content height; the reply arrives as MSG_SET_PTZ and refills
                // mPTZ2Lists.
                Popup4PortraitUtil.initCommonListWindow(LinkConfigActivity2.this, mLinkConfigHandler, mPTZLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_PTZ, MSG_SET_PTZ, 0, mPTZTextView.getText().toString().trim());
                break;
            case R.id.linkconfig_ptz_ly2:
                // Point list built from mPTZ2Lists; in mode 0 this row is not clickable, so it
                // only opens for modes 1 to 3.
                Popup4PortraitUtil.initCommonListWindow(LinkConfigActivity2.this, mLinkConfigHandler, mPTZ2Lists, width, height, SET_PTZ2, MSG_SET_PTZ2, 0, mPTZ2TextView.getText().toString().trim());
                break;
        }
    }

    /**
     * Builds a focusable, outside-touchable PopupWindow at half the screen width over a
     * ChannelCheck list; it only prepares the window, and showPopupWindow displays it.
     */
    public void initPopupWindow(Context context, List<ChannelCheck> lists, int height, int what) {
        //获取自定义布局的视图
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View pop_layout = layoutInflater.inflate(R.layout.pup_push_set, null);
        int width = ScreenUtil.getSrceenWidth(context) * 1 / 2;
        mPopupWindow = new PopupWindow(pop_layout, width, height);
        // Focusable plus outside-touchable lets a tap outside dismiss the window.
        mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        mPopupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        ListView listView = (ListView) pop_layout.findViewById(R.id.pup_push_set_lv);
        // The adapter edits the given list's ChannelCheck objects directly and reports each toggle
        // to the handler under the given code.
        mMyAdapter = new MyAdapter(this, lists, mLinkConfigHandler, what);
        listView.setAdapter(mMyAdapter);

        LinearLayout pushLayout = (LinearLayout) pop_layout.findViewById(R.id.pup_push_set_ly);
        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the layout's close row dismisses the window.
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Needs initPopupWindow to have run, since it uses mPopupWindow; the window drops down from
     * the anchor shifted 500 px left and 50 px down.
     */
    public void showPopupWindow(View view) {
        mPopupWindow.showAsDropDown(view, -500, 50);
    }

    /**
     * Opens a dialog listing channel checkboxes for one of the four channel lists; toggles land
     * straight in that list, so closing the dialog needs no extra step.
     */
    public void initPopupWindow2(Context context, List<ChannelCheck> lists, int height, int what, int title) {
        //获取自定义布局的视图
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        // The dialog is shown before its content view is set, and the view is set on the live
        // dialog.
        dialog.show();
        View myview = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(myview);
        dialog.setCanceledOnTouchOutside(true);
        // Dims the content behind the dialog to half strength.
        dialog.getWindow().setDimAmount(0.5f);
        TextView aim = myview.findViewById(R.id.popup_aim);
        // A title of 0 means no title resource, so the text is cleared instead of being looked up.
        if (title == 0) {
            aim.setText("");
        } else {
            aim.setText(title);
        }
        ListView listView = myview.findViewById(R.id.main_zhenlv_lv);
        // Replaces mMyAdapter with one bound to this dialog's list and its notify code.
        mMyAdapter = new MyAdapter(this, lists, mLinkConfigHandler, what);
        listView.setAdapter(mMyAdapter);

        //点击关闭弹框
        LinearLayout pushLayout = myview.findViewById(R.id.main_zhenlv_ly);
        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog held in the field, which is the one created by the latest
                // call.
                dialog.dismiss();
            }
        });
    }

    /**
     * Static so it holds no hidden reference to the activity; each row shows one ChannelCheck and
     * writes checkbox changes back into it.
     */
    public static class MyAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        List<ChannelCheck> mList = null;
        Handler mHandler = null;
        int mWhat = 0;

        /**
         * The list is kept by reference, not copied, so row edits change the caller's list.
         */
        public MyAdapter(Context context, List<ChannelCheck> list, Handler handler, int what) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            mList = list;
            mHandler = handler;
            mWhat = what;
        }

        @Override
        public int getCount() {
            // One row per ChannelCheck; an empty list shows no rows.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh row on every call instead of reusing convertView, so each row always gets
         * a listener bound to its own position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChannelCheck channelCheck = mList.get(position);
            ViewHolder holder;
            // Inflated with the parent but not attached, as a list row must be.
            View inflate = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);
            holder = new ViewHolder();
            holder.tv = (TextView) inflate.findViewById(R.id.item_push_set_tv);
            holder.cb = (CheckBox) inflate.findViewById(R.id.item_push_set_cb);
            inflate.setTag(holder);

            holder.tv.setText("" + channelCheck.getChannel());
            // The state is set before the listener is attached, so filling a row does not itself
            // send a message.
            holder.cb.setChecked(channelCheck.isFlag());
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The flag changes on the object the activity list holds, so the master
                        // checkboxes and save see it at once.
                        channelCheck.setFlag(true);
                    } else {
                        channelCheck.setFlag(false);
                    }
                    // Stores the same object back at its position, leaving the list contents as
                    // they were.
                    mList.set(position, channelCheck);

                    // Sends the whole list with the popup's code, e.g. MSG_NOTIFY_RECORD when the
                    // record dialog is open, so the handler knows which list changed.
                    Message message = new Message();
                    message.obj = mList;
                    message.what = mWhat;
                    mHandler.sendMessage(message);
                }
            });

            return inflate;
        }

        /**
         * Attached to the row as its tag; since rows are inflated fresh, it is only read inside
         * getView.
         */
        private class ViewHolder {
            TextView tv;
            CheckBox cb;
        }
    }

    /**
     * Main-thread receiver for the adapter row toggles and the list-window picks; being inner, it
     * updates the activity's views and lists directly.
     */
    @SuppressLint("HandlerLeak")
    public class LinkConfigHandler extends Handler {
        /**
         * Holds the activity passed to the constructor; handleMessage reaches the fields through
         * the enclosing instance instead.
         */
        public final WeakReference<LinkConfigActivity2> linkConfigActivity;

        public LinkConfigHandler(LinkConfigActivity2 commentActivity) {
            linkConfigActivity = new WeakReference<>(commentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.what; notify codes carry a ChannelCheck list in obj, and SET codes
            // carry a picked string in the Bundle.
            super.handleMessage(msg);
            final int what = msg.what;
            switch (what) {
                // Scans the alarm output list until the first unflagged entry, computing whether
                // every output is selected.
                case MSG_NOTIFY:
                List<ChannelCheck> obj = (List<ChannelCheck>) msg.obj;
                boolean allFlag = true;
                for (int i = 0; i < obj.size(); i++) {
                    if (!obj.get(i).isFlag()) {
                        allFlag = false;
                        break;
                    }
                }
                    break;
                // Same scan for the capture list.
                case MSG_NOTIFY_CAPTURE:
                    List<ChannelCheck> objCapture = (List<ChannelCheck>) msg.obj;
                    boolean allCaptureFlag = true;
                    for (int i = 0; i < objCapture.size(); i++) {
                        if (!objCapture.get(i).isFlag()) {
                            allCaptureFlag = false;
                            break;
                        }
                    }
                    break;
                // Same scan for the record list.
                case MSG_NOTIFY_RECORD:
                    List<ChannelCheck> objRecord = (List<ChannelCheck>) msg.obj;
                    boolean allRecordFlag = true;
                    for (int i = 0; i < objRecord.size(); i++) {
                        if (!objRecord.get(i).isFlag()) {
                            allRecordFlag = false;
                            break;
                        }
                    }
                    break;
                // Same scan for the preview list.
                case MSG_NOTIFY_PREVIEW:
                    List<ChannelCheck> objPreview = (List<ChannelCheck>) msg.obj;
                    boolean allPreviewFlag = true;
                    for (int i = 0; i < objPreview.size(); i++) {
                        if (!objPreview.get(i).isFlag()) {
                            allPreviewFlag = false;
                            break;
                        }
                    }
                    break;
                // A new mode was picked for the shown local channel; mode 0 disables all three PTZ
                // modes on that channel at once, while any other mode only changes the offered
                // point range.
                case MSG_SET_PTZ:{
                    Bundle bundle = msg.getData();
                    // The mode text comes back under the SET_PTZ key and is matched against
                    // mPTZLists below.
                    mPTZTextView.setText(bundle.getString(SET_PTZ));

                    // Mode 0 greys the point row, resets its text to "1" and disables all three
                    // modes on the current channel.
                    if(mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                        mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                        mPTZ2TextView.setText("1");
                        PtzParam ptzParam = new PtzParam();
                        ptzParam.setType(1);
                        ptzParam.setPoint(1);
                        ptzParam.setChannel(0);
                        // The channel label is 1-based, so label "3" replaces index 2; the new
                        // entry has enable 0 and point 1, which save writes as enable 0 and number
                        // 1.
                        if (!mPresetLists.isEmpty()) {
                            mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam); //把其他项置为0
                            PtzParam ptzParam2 = new PtzParam();
                            ptzParam2.setType(2);
                            ptzParam2.setPoint(1);
                            ptzParam2.setChannel(0);
                            mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam2);
                            PtzParam ptzParam3 = new PtzParam();
                            ptzParam3.setType(3);
                            ptzParam3.setPoint(1);
                            ptzParam3.setChannel(0);
                            mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam3);
                        }
                    }else {
                        // Other modes re-enable the point row; the lists change below, as in
                        // MSG_SET_PTZ2.
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }

                    //改变第二项的菜单数值
                    int ptzindex = 0;
                    // Refills the point choices for the new mode using the same index mapping as
                    // setView.
                    for (int i = 0; i < mPTZLists.size(); i++) {
                        if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))) {
                            ptzindex = i;
                            break;
                        }
                    }
                    switch (ptzindex) {
                        case 0:
                            break;
                        case 1:
                            //预置点
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2PLists);
                            break;
                        case 2:
                            //巡航路径
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2CLists);
                            break;
                        case 3:
                            //云台轨迹
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2TLists);
                            break;
                    }
                    // The new mode is kept with the point shown, or point 1 where the new mode has
                    // no such point, as if that point had been picked.
                    if (ptzindex != 0 && !mPresetLists.isEmpty()) {
                        Message pick = obtainMessage(MSG_SET_PTZ2);
                        pick.getData().putString(SET_PTZ2, mPTZ2Lists.contains(mPTZ2TextView.getText().toString()) ? mPTZ2TextView.getText().toString() : "1");
                        handleMessage(pick);
                    }
                }
                break;
                // A different local channel was picked; the mode and point shown are read from
                // that channel's slots instead of being kept from the last channel.
                case MSG_SET_Ch:{
                    Bundle bundle = msg.getData();
                    mPTZChTextView.setText(bundle.getString(SET_Ch));

                    // Same priority as setView: preset enable 1 wins, then cruise, then track,
                    // else mode 0 with point "1".
                    PtzParam ptzParam = mPresetLists.get(Integer.valueOf(mPTZChTextView.getText().toString()) - 1);
                    if (ptzParam.getChannel() == 1) {
                        mPTZTextView.setText(getString(R.string.smart_string_ptz1));
                        mPTZ2TextView.setText("" + mPresetLists.get(Integer.valueOf(mPTZChTextView.getText().toString()) - 1).getPoint());
                    } else {
                        PtzParam ptzParam2 = mCruiseLists.get(Integer.valueOf(mPTZChTextView.getText().toString()) - 1);
                        if (ptzParam2.getChannel() == 1) {
                            mPTZTextView.setText(getString(R.string.smart_string_ptz2));
                            mPTZ2TextView.setText("" + mCruiseLists.get(Integer.valueOf(mPTZChTextView.getText().toString()) - 1).getPoint());
                        } else {
                            PtzParam ptzParam3 = mTrackLists.get(Integer.valueOf(mPTZChTextView.getText().toString()) - 1);

                            if (ptzParam3.getChannel() == 1) {
                                mPTZTextView.setText(getString(R.string.smart_string_ptz3));
                                mPTZ2TextView.setText("" + mTrackLists.get(Integer.valueOf(mPTZChTextView.getText().toString()) - 1).getPoint());
                            } else {
                                mPTZTextView.setText(getString(R.string.smart_string_ptz0));
                                mPTZ2TextView.setText("1");
                            }
                        }
                    }

                    // Greys or re-enables the point row to match the mode now shown.
                    if(mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                        mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                    }else {
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }

                    //改变第二项的菜单数值
                    int ptzindex2 = 0;
                    // Points offered follow the mode of the new channel, e.g. a channel with an
                    // active cruise gets 1..32.
                    for (int i = 0; i < mPTZLists.size(); i++) {
                        if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))) {
                            ptzindex2 = i;
                            break;
                        }
                    }
                    switch (ptzindex2) {
                        case 0:
                            break;
                        case 1:
                            //预置点
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2PLists);
                            break;
                        case 2:
                            //巡航路径
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2CLists);
                            break;
                        case 3:
                            //云台轨迹
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2TLists);
                            break;
                    }
                }
                break;
                // A point was picked: it becomes the only active mode on the current channel, with
                // the other two modes switched off.
                case MSG_SET_PTZ2:{
                    Bundle bundle = msg.getData();
                    mPTZ2TextView.setText(bundle.getString(SET_PTZ2));

                    int ptzindex3 = 0;
                    // This scan has no break, so it ends on the last match; mode names are
                    // expected to be unique in mPTZLists.
                    for (int i = 0; i < mPTZLists.size(); i++) {
                        if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))) {
                            ptzindex3 = i;
                        }
                    }
                    // The new entry's type is the mode index, its point is the parsed text and its
                    // enable value is 1.
                    PtzParam ptzParamn = new PtzParam();
                    ptzParamn.setType(ptzindex3);
                    ptzParamn.setPoint(Integer.valueOf(mPTZ2TextView.getText().toString()));
                    ptzParamn.setChannel(1);
                    // Example: channel "2", mode 1, point "17" sets mPresetLists index 1 to enable
                    // 1, point 17, and cruise and track index 1 to enable 0, point 0, which save
                    // stores as number 1.
                    switch (ptzindex3) {
                        // Mode 0 stores nothing, since its point row is not clickable.
                        case 0:
                            break;
                        case 1:
                            mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParamn);
                            PtzParam ptzParam2 = new PtzParam();
                            ptzParam2.setType(2);
                            ptzParam2.setPoint(0);
                            ptzParam2.setChannel(0);
                            mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam2);
                            PtzParam ptzParam3 = new PtzParam();
                            ptzParam3.setType(3);
                            ptzParam3.setPoint(0);
                            ptzParam3.setChannel(0);
                            mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam3);
                            break;
                        // Mode 2 keeps the cruise pick and disables preset and track on the same
                        // channel.
                        case 2:
                            mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParamn);
                            PtzParam ptzParam5 = new PtzParam();
                            ptzParam5.setType(1);
                            ptzParam5.setPoint(0);
                            ptzParam5.setChannel(0);
                            mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam5);
                            PtzParam ptzParam6 = new PtzParam();
                            ptzParam6.setType(3);
                            ptzParam6.setPoint(0);
                            ptzParam6.setChannel(0);
                            mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam6);
                            break;
                        // Mode 3 keeps the track pick and disables preset and cruise on the same
                        // channel.
                        case 3:
                            mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParamn);
                            PtzParam ptzParam8 = new PtzParam();
                            ptzParam8.setType(1);
                            ptzParam8.setPoint(0);
                            ptzParam8.setChannel(0);
                            mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam8);
                            PtzParam ptzParam9 = new PtzParam();
                            ptzParam9.setType(2);
                            ptzParam9.setPoint(0);
                            ptzParam9.setChannel(0);
                            mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString()) - 1, ptzParam9);
                            break;
                    }
                }
                    break;
                // Only the text changes here; save maps the shown name back to its 1-based index.
                case MSG_SET_Sound:{
                    Bundle bundle = msg.getData();
                    mSoundTextView.setText(bundle.getString(SET_Sound));
                }
                break;
            }
        }
    }
}
