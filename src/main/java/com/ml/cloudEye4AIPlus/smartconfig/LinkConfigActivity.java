/*
 * Lets the user choose which linkage actions a camera takes for one smart-detection alarm source,
 * then sends that choice to the device. onCreate reads the device uid, the alarm source and two
 * JSON strings from the intent, and setView turns them into checkbox states, preset and sound
 * labels, and per-output channel flags. save rebuilds a LinkConfigParam from the controls and
 * passes it to setSmartLink, which sends a TranControlV4 request and records its sequence number
 * in mRequestMap. ResponseThread matches SDK replies against that map and posts the outcome to
 * LinkConfigHandler, while CheckRequestThread expires stale entries. Both threads run from
 * onResume to onPause, and mLock4RequestMap guards the map they share with setSmartLink.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the click listener for the back and save views, the alarm-output icon, and the PTZ and
 * sound rows; onClick dispatches on the view id.
 */
public class LinkConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built during field initialisation, which happens on the main thread, so it binds to the main
     * looper and handleMessage runs where views can be touched.
     */
    LinkConfigHandler mLinkConfigHandler = new LinkConfigHandler(this);
    /**
     * Device uid taken from the intent; it is the key for CloudEyeAPP.mLoginMap and
     * CloudEyeAPP.getUserId.
     */
    String mUid = "";
    /**
     * Both params are filled only when the "link" and "link_sound" extras are both non-empty;
     * otherwise both stay null and setView leaves every control at its layout default.
     */
    LinkConfigParam mLinkConfigParam = null;
    LinkSoundParam mLinkSoundParam = null;

    /**
     * Sound names in the order the device lists them, so a list position is the sound index
     * written back in save.
     */
    List<String> mSoundLists = new ArrayList<>();
    /**
     * Filled by init with eight preset labels; position i is preset index i.
     */
    List<String> mPTZLists = new ArrayList<>();
    /**
     * Bundle keys and message codes handed to PopupUtils so a picked list entry comes back to
     * LinkConfigHandler as MSG_SET_PTZ or MSG_SET_Sound.
     */
    String SET_PTZ = "set_detect";
    String SET_Sound = "set_type";
    final int MSG_SET_PTZ = 111;
    final int MSG_SET_Sound = 112;

    CheckBox mEmailCheckBox;
    CheckBox mAlarmCheckBox;
    CheckBox mPTZCheckBox;
    CheckBox mSoundCheckBox;
    TextView mPTZTextView;
    TextView mSoundTextView;

    ImageView mBackView;
    TextView mSaveView;
    ImageView mAlarmView;

    PopupWindow mPopupWindow = null;
    MyAdapter mMyAdapter = null;

    /**
     * Static so the static MyAdapter can use it when it posts checkbox changes.
     */
    static final int MSG_NOTIFY = 200;
    /**
     * One ChannelCheck per alarm output, numbered from 1; the flag of channel n is bit n-1 of
     * mask0.
     */
    List<ChannelCheck> mLists = new ArrayList<>();

    /**
     * Run flags keep each worker loop going. Exit flags start true, are set false when a worker
     * starts and go back to true when its loop ends; stopResponseThread waits on them.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by sequence number as a decimal string. Scans and check-then-remove
     * steps on it are done while holding mLock4RequestMap.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock, so waiting threads get it in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson gson = new Gson();
    /**
     * Alarm source from SmartConfigActivity.FROM_SOME; it picks the visible rows, whether a light
     * entry is saved, and the request uri.
     */
    int mFromSome = 0;

    /**
     * 移动帧监测框选区域的智能配置
     */
    LinearLayout mEmailLayoutView;
    LinearLayout mPTZLayout;
    View mCover1Layout;
    LinearLayout mSoundLayout;
    View mCover2Layout;

    /**
     * 一人入侵的智能配置
     */
    LinearLayout mPTZLayoutView;
    LinearLayout mLightLayoutView;
    CheckBox mLightCheckBox;

    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * True while a save is pending; onClick checks it to refuse a second save.
     */
    boolean mCanDoFlag = false;

    /**
     * Extras are read before setContentView and init, so setView already sees the parsed params.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            String string4temp = bundle.getString("link");
            String string4SoundTemp = bundle.getString("link_sound");
            LogUtils.e("======string4temp===" + string4temp);
            // Each string is parsed only when both are present; a missing sound list leaves
            // mLinkConfigParam null as well.
            if ((string4temp != null && !TextUtils.isEmpty(string4temp)) && (string4SoundTemp != null && !TextUtils.isEmpty(string4SoundTemp))) {
                mLinkConfigParam = gson.fromJson(string4temp, LinkConfigParam.class);
                mLinkSoundParam = gson.fromJson(string4SoundTemp, LinkSoundParam.class);
                LogUtils.e("==mLinkSoundParam======" + string4SoundTemp);
            }
        }

        setContentView(R.layout.activity_linkconfig);
        init();
    }

    /**
     * Workers start on each resume, matching the stop in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
    }

    /**
     * Blocks the main thread until both workers leave their loops, which can take up to a full
     * one-second sleep of CheckRequestThread.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
    }

    /**
     * Binds views and listeners, builds the preset labels, shows the rows for the alarm source and
     * then calls setView, which needs mPTZLists filled first.
     */
    public void init() {
        mBackView = findViewById(R.id.linkconfig_back);
        mSaveView = findViewById(R.id.linkconfig_save);
        mAlarmView = findViewById(R.id.linkconfig_alarm_iv);
        mEmailCheckBox = findViewById(R.id.linkconfig_email_cb);
        mAlarmCheckBox = findViewById(R.id.linkconfig_alarm_cb);
        mPTZCheckBox = findViewById(R.id.linkconfig_ptz_cb);
        mSoundCheckBox = findViewById(R.id.linkconfig_sound_cb);
        mPTZTextView = findViewById(R.id.linkconfig_ptz_tv);
        mSoundTextView = findViewById(R.id.linkconfig_sound_tv);

        mPTZLayout = findViewById(R.id.linkconfig_ptz_ly);
        mSoundLayout = findViewById(R.id.linkconfig_sound_ly);
        mCover1Layout = findViewById(R.id.linkconfig_cover1);
        mCover2Layout = findViewById(R.id.linkconfig_cover2);

        // Each cover view hides its row while the checkbox is off. setOnClickListener(null) still
        // makes the cover clickable with no action, so it takes taps meant for the row beneath.
        mPTZCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        mSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
            }
        });

        mBackView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mAlarmView.setOnClickListener(this);
        mPTZLayout.setOnClickListener(this);
        mSoundLayout.setOnClickListener(this);

        // Setting the master box sets every channel flag in mLists to match, and clearing it
        // clears them. Only the ChannelCheck objects change, so the result shows in save and in
        // the next popup built by initPopupWindow.
        mAlarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked) {
                    //取消
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isFlag()) {
                            mLists.get(i).setFlag(false);
                        }
                    }
                } else {
                    //全选
                    for (int i = 0; i < mLists.size(); i++) {
                        if (!mLists.get(i).isFlag()) {
                            mLists.get(i).setFlag(true);
                        }
                    }
                }
            }
        });

        // Labels are the ptz_preset text followed by 0 to 7; save maps a label back to its index
        // by matching this text.
        for (int i = 0; i < 8; i++) {
            mPTZLists.add(getString(R.string.ptz_preset) + i);
        }

        /**
         * 判断View的显示
         */
        mEmailLayoutView = findViewById(R.id.linkconfig_email_view);
        mPTZLayoutView = findViewById(R.id.linkconfig_ptz_view);
        mLightLayoutView = findViewById(R.id.linkconfig_light_view);
        mLightCheckBox = findViewById(R.id.linkconfig_light_cb);

        // Person intrusion shows the light row and hides the email and PTZ rows; every other
        // source does the reverse.
        if (mFromSome == SmartUtils.From_Persons) {
            mEmailLayoutView.setVisibility(View.GONE);
            mPTZLayoutView.setVisibility(View.GONE);
            mLightLayoutView.setVisibility(View.VISIBLE);
        } else {
            mEmailLayoutView.setVisibility(View.VISIBLE);
            mPTZLayoutView.setVisibility(View.VISIBLE);
            mLightLayoutView.setVisibility(View.GONE);
        }
        setView();
    }

    /**
     * Fills mSoundLists before reading the link entries, because a LinkSound entry's index points
     * into it.
     */
    public void setView() {
        /**
         * 声音联动的配置
         */
        if (mLinkSoundParam != null && mLinkSoundParam.getResList() != null && mLinkSoundParam.getResList().size() > 0) {
            for (int j = 0; j < mLinkSoundParam.getResList().size(); j++) {
                LinkSoundParam.ResListBean resListBean = mLinkSoundParam.getResList().get(j);
                mSoundLists.add(resListBean.getName());
            }
        }
        /**
         * 其他联动的配置
         */
        if (mLinkConfigParam != null && mLinkConfigParam.getResList() != null && mLinkConfigParam.getResList().size() > 0) {
            for (int i = 0; i < mLinkConfigParam.getResList().size(); i++) {
                LinkConfigParam.ResListBean resListBean = mLinkConfigParam.getResList().get(i);
                if (resListBean.getActionName().equals("LinkMail")) {
                    if (resListBean.getEnable() == 1) {
                        mEmailCheckBox.setChecked(true);
                    } else {
                        mEmailCheckBox.setChecked(false);
                    }
                }
                if (resListBean.getActionName().equals("LinkAlarmOut")) {
                    if (resListBean.getEnable() == 1) {
                        mAlarmCheckBox.setChecked(true);
                    } else {
                        mAlarmCheckBox.setChecked(false);
                    }
                    int mask = resListBean.getMask0();
                    // Needs a login entry for mUid in CloudEyeAPP.mLoginMap. The output count
                    // stored there, not the width of the mask, sets how many channels are listed.
                    for (int j = 0; j < CloudEyeAPP.mLoginMap.get(mUid).getAlarmOutNum(); j++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        boolean b = ((mask >> j) & 1) == 1;
                        channelCheck.setChannel((j + 1));
                        channelCheck.setFlag(b);
                        mLists.add(channelCheck);
                    }
                }
                if (resListBean.getActionName().equals("LinkPtz")) {
                    // LinkPtz carries its on/off state in type rather than enable.
                    if (resListBean.getType() == 1) {
                        mPTZCheckBox.setChecked(true);
                        mCover1Layout.setVisibility(View.GONE);
                    } else {
                        mPTZCheckBox.setChecked(false);
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                    }
                    // Expects an index from 0 to 7, the range of the preset labels.
                    mPTZTextView.setText(mPTZLists.get(resListBean.getIndex()));
                }
                if (resListBean.getActionName().equals("LinkSound")) {
                    if (resListBean.getEnable() == 1) {
                        mSoundCheckBox.setChecked(true);
                        mCover2Layout.setVisibility(View.GONE);
                    } else {
                        mSoundCheckBox.setChecked(false);
                        mCover2Layout.setVisibility(View.VISIBLE);
                        mCover2Layout.setOnClickListener(null);
                    }
                    // Expects an index inside mSoundLists, which is empty when link_sound had no
                    // resList.
                    mSoundTextView.setText(mSoundLists.get(resListBean.getIndex()));
                }
                if (resListBean.getActionName().equals("LinkLightAlarm")) {
                    if (resListBean.getEnable() == 1) {
                        mLightCheckBox.setChecked(true);
                    } else {
                        mLightCheckBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Returns early when getUserId gives 0, and clears mCanDoFlag so a later tap can retry.
     */
    public void save() {
        long nCONTEXT = CloudEyeAPP.getUserId(mUid);
        if (nCONTEXT == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        // Entries are added in a fixed order: mail, alarm outputs, PTZ, sound, then light for
        // person intrusion only.
        LinkConfigParam linkConfigParam = new LinkConfigParam();
        List<LinkConfigParam.ResListBean> resListBeans = new ArrayList<>();
        LinkConfigParam.ResListBean resListBean = new LinkConfigParam.ResListBean();
        resListBean.setActionName("LinkMail");
        if (mEmailCheckBox.isChecked()) {
            //选中
            resListBean.setEnable(1);
        } else {
            resListBean.setEnable(0);
        }
        resListBeans.add(resListBean);

        LinkConfigParam.ResListBean resListBean1 = new LinkConfigParam.ResListBean();
        resListBean1.setActionName("LinkAlarmOut");
        if (mAlarmCheckBox.isChecked()) {
            //选中
            resListBean1.setEnable(1);
        } else {
            resListBean1.setEnable(0);
        }
        // Rebuilds the mask from the channel numbers. Example: channels 1 and 3 checked give 1 + 4
        // = 5, the same value setView would read back.
        int mask = 0;
        for (int i = 0; i < mLists.size(); i++) {
            int m = mLists.get(i).getChannel();
            if (mLists.get(i).isFlag()) {
                mask += (1 << (m - 1));
            }
        }
        resListBean1.setMask0(mask);
        resListBeans.add(resListBean1);

        LinkConfigParam.ResListBean resListBean2 = new LinkConfigParam.ResListBean();
        resListBean2.setActionName("LinkPtz");
        if (mPTZCheckBox.isChecked()) {
            resListBean2.setType(1);
        } else {
            resListBean2.setType(0);
        }
        // If the shown label matches no preset, setIndex is not called for this entry; the sound
        // lookup below works the same way.
        String ptzName = mPTZTextView.getText().toString();
        for (int i = 0; i < mPTZLists.size(); i++) {
            if (mPTZLists.get(i).equals(ptzName)) {
                resListBean2.setIndex(i);
                break;
            }
        }
        resListBeans.add(resListBean2);

        LinkConfigParam.ResListBean resListBean3 = new LinkConfigParam.ResListBean();
        resListBean3.setActionName("LinkSound");
        if (mSoundCheckBox.isChecked()) {
            resListBean3.setEnable(1);
        } else {
            resListBean3.setEnable(0);
        }
        String soundName = mSoundTextView.getText().toString();
        for (int j = 0; j < mSoundLists.size(); j++) {
            if (mSoundLists.get(j).equals(soundName)) {
                resListBean3.setIndex(j);
                break;
            }
        }
        resListBeans.add(resListBean3);

        /**
         * 判断灯光的联动
         */
        if (mFromSome == SmartUtils.From_Persons) {
            LinkConfigParam.ResListBean resListBean4 = new LinkConfigParam.ResListBean();
            resListBean4.setActionName("LinkLightAlarm");
            if (mLightCheckBox.isChecked()) {
                resListBean4.setEnable(1);
            } else {
                resListBean4.setEnable(0);
            }
            resListBeans.add(resListBean4);
        }

        linkConfigParam.setResList(resListBeans);
        String string4Binary = gson.toJson(linkConfigParam);
        // Kept only in the pending RequestParam; setSmartLink puts its own opt value of 0 into the
        // outgoing request.
        int opt = 13;
        String uri = "";
        // A source not listed here leaves uri empty, and the request is still passed to
        // setSmartLink.
        switch (mFromSome) {
            case SmartUtils.From_DetectRegion:
                uri = "/alarm/LinkageCfg/DetectRegion";
                break;
            case SmartUtils.From_CounterWire:
                uri = "/alarm/LinkageCfg/counterwire";
                break;
            case SmartUtils.From_Retrograde:
                uri = "/alarm/LinkageCfg/Retrograde";
                break;
            case SmartUtils.From_DetectAbsent:
                uri = "/alarm/LinkageCfg/DetectAbsent";
                break;
            case SmartUtils.From_Persons:
                uri = "/alarm/LinkageCfg/DetectPerson";
                break;
        }

        // The return value is not checked here; setSmartLink clears mCanDoFlag itself when the
        // send fails.
        setSmartLink(nCONTEXT, uri, opt, string4Binary);
    }

    @Override
    public void onClick(View v) {
        // List popups are one third of the screen width and height; the sound popup below is two
        // thirds wide.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int popHeight = ScreenUtil.getSrceenHeightv2(this) / 3;

        switch (v.getId()) {
            case R.id.linkconfig_back:
                finish();
                break;
            case R.id.linkconfig_save:
                // Blocks a second save while one is still pending. ResponseThread, an unsent or
                // expired request, or a pause clears the flag.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            case R.id.linkconfig_alarm_iv:
                // Rebuilds the popup and its adapter from mLists on each tap, so it shows the
                // current channel flags.
                initPopupWindow(this, mLists, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!mPopupWindow.isShowing()) {
                    showPopupWindow(mAlarmCheckBox);
                } else {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.linkconfig_ptz_ly:
                // PopupUtils keeps the list window in a static field; a picked label comes back as
                // MSG_SET_PTZ with the text under SET_PTZ.
                PopupUtils.initCommonListWindow(this, mLinkConfigHandler, mPTZLists, width, popHeight, SET_PTZ, MSG_SET_PTZ);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.linkconfig_sound_ly:
                int soundWidth = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                PopupUtils.initCommonListWindow(this, mLinkConfigHandler, mSoundLists, soundWidth, popHeight, SET_Sound, MSG_SET_Sound);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
        }
    }

    /**
     * The context argument only sets the width (half the screen); the inflater comes from the
     * application. Focusable plus outside-touchable with a background lets a tap outside close the
     * window, and tapping the root layout closes it too.
     */
    public void initPopupWindow(Context context, List<ChannelCheck> lists, int height) {
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance()
                .getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.pup_push_set, null);

        int itemWidth = ScreenUtil.getSrceenWidth(context) * 1 / 2;
        mPopupWindow = new PopupWindow(layout, itemWidth, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        ListView listView = layout.findViewById(R.id.pup_push_set_lv);
        mMyAdapter = new MyAdapter(this, lists, mLinkConfigHandler);
        listView.setAdapter(mMyAdapter);
        LinearLayout linearLayout = layout.findViewById(R.id.pup_push_set_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    public void showPopupWindow(View view) {
        // Drops the popup below the given view, shifted 500 px left and 50 px down.
        mPopupWindow.showAsDropDown(view, -500, 50);

    }

    /**
     * Starts a worker only when its field is null, so repeated resumes don't stack threads;
     * stopResponseThread nulls the fields so the next resume starts fresh ones.
     */
    public void startResponseThread() {

        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            this.mResposeThreadFlag = true;
            this.mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            Thread thread = new Thread(mResponseThread);
            thread.start();
        }
        if (mCheckRequestThread == null) {
            this.mCheckResponseThreadFlag = true;
            this.mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            Thread thread = new Thread(mCheckRequestThread);
            thread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears the run flags, then polls every 40 ms until each loop has set its exit flag.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        this.mResposeThreadFlag = false;
        this.mCheckResponseThreadFlag = false;
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // With both loops finished, resets the flags and fields and, under the lock, empties
        // pending requests and clears mCanDoFlag, so a reply after the next resume cannot match a
        // request sent before the pause.
        this.mResposeThreadFlag = false;
        this.mCheckResponseThreadFlag = false;
        this.mResposeThreadExitFlag = true;
        this.mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * 设置智能联动的配置 opt是操作类型
     */
    public boolean setSmartLink(long nCONTEXT, String uri, int opt, String string4Binary) {
        // Wraps the JSON body and uri in a TransControlV4Param and sends it with TranControlv4,
        // which writes the new sequence number into g_nSequenceNo[0]. Returns false, after
        // clearing mCanDoFlag, when TranControlv4 returns 0; otherwise it records the request and
        // returns true.
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        // Both sizes come from String.length(), a count of UTF-16 chars.
        transControlV4Param.setUrlSize(uri.length());
        transControlV4Param.setUrlData(uri);
        transControlV4Param.setBinaryData(string4Binary);
        transControlV4Param.setBinarySize(string4Binary.length());

        String string4Request = gson.toJson(transControlV4Param);
        int[] g_nSequenceNo = new int[1];
        LogUtils.e("==string4Request===="+string4Request);
        // The lock is held across the send and the map insert, so ResponseThread cannot take the
        // reply before the entry exists and drop it as unknown.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(nCONTEXT, string4Request, g_nSequenceNo) == 0) {
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(g_nSequenceNo[0]);
        String key = String.valueOf(g_nSequenceNo[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Waits for SDK replies with GetResponse(40). Empty, unparseable or untracked replies are
     * skipped, so only sequence numbers this screen sent are reported.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {// mResposeThreadFlag 表示是否退出标志，等待用户调用停止功能命令后再退出
                String response = CloudEyeAPI.GetResponse(40);
                if (response != null  && !TextUtils.isEmpty(response)) {

                    Responsev2Param responsev2Param = Responsev2Param.parse(response);
                    if (null == responsev2Param) {
                        continue;
                    }
                    int nSequenceNo = responsev2Param.getHeader().getSeqNo();
                    int nResult = responsev2Param.getHeader().getResult();
                    int nCmdID = responsev2Param.getHeader().getCmd();
                    String key = String.valueOf(nSequenceNo);

                    // Lookup and removal happen under one lock, so CheckRequestThread cannot
                    // expire an entry between the two steps, and each sequence number is reported
                    // once.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(key);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(key);
                    mLock4RequestMap.unlock();

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + nResult + ":" + nCmdID + response + "]");
                    // Success needs both a zero result and command id CloudSdk_Message_TranControlV4; any other pairing
                    // for a tracked sequence number is reported as a failed save.
                    if (nResult == 0 && nCmdID == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        // Outcomes go through the handler, so the toast is shown from the main
                        // thread.
                        mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                    // Clears the pending-save flag whichever way the reply went, allowing the next
                    // save.
                    mCanDoFlag = false;
                }

            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once a second it ages every pending request by one tick and removes any entry whose counter
     * is above 45. Counting from 0, a request is dropped on the 47th pass, about 47 seconds after
     * it was sent.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {// mCheckResponseThreadFlag 表示是否退出标志，等待用户调用停止功能命令后再退出
                // Expired keys are gathered during the scan and removed afterwards, all while
                // holding the lock.
                ConcurrentHashMap<String, RequestParam> removeMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    if (time > 45) {
                        removeMap.put(key, requestParam);
                        continue;
                    }
                    time++;
                    requestParam.setTime(time);
                    mRequestMap.replace(key, requestParam);
                }

                for (Map.Entry<String, RequestParam> entry : removeMap.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                    // A timeout only frees the save button; no failure message is posted.
                    mCanDoFlag = false;
                }

                mLock4RequestMap.unlock();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Static, so it keeps no reference to the activity. It edits the same ChannelCheck objects
     * held in mLists, which save reads.
     */
    public static class MyAdapter extends BaseAdapter {

        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        List<ChannelCheck> mList = null;
        Handler mHandler;

        public MyAdapter(Context context, List<ChannelCheck> list, Handler handler) {
            this.mContext = context;
            this.mLayoutInflater = LayoutInflater.from(mContext);
            this.mList = list;
            this.mHandler = handler;
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call instead of reusing convertView. The checkbox state
            // is set before its listener is attached, so filling the row does not post MSG_NOTIFY.
            final ChannelCheck channelCheck = mList.get(position);

            // 这一句创建了容器里每一个item的布局 LayoutInflater因为天生就是来解析LAYOUT文件的
            View itemView = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            /**
             * 控件，这些是写在 item_push_set文件里的
             */
            viewHolder.tv = itemView.findViewById(R.id.item_push_set_tv);
            viewHolder.cb = itemView.findViewById(R.id.item_push_set_cb);
            itemView.setTag(viewHolder);
            //根据itemView的XML和输入数据展现
            viewHolder.tv.setText(channelCheck.getChannel() + "");
            viewHolder.cb.setChecked(channelCheck.isFlag());
            //checkbox监听事件
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    if (flag) {
                        channelCheck.setFlag(true);
                    } else {
                        channelCheck.setFlag(false);
                    }
                    // Sets back the same object, then posts the whole list so the handler can
                    // recheck the master box.
                    mList.set(position, channelCheck);
                    Message message = new Message();
                    message.obj = mList;
                    message.what = MSG_NOTIFY;
                    mHandler.sendMessage(message);
                }
            });
            return itemView;
        }

        private class ViewHolder {
            TextView tv;
            CheckBox cb;
        }
    }

    /**
     * handleMessage works on the outer activity's fields directly, on the main thread.
     */
    public class LinkConfigHandler extends Handler {

        public final WeakReference<LinkConfigActivity> linkConfigActivity;

        public LinkConfigHandler(LinkConfigActivity pLinkConfigActivity) {
            linkConfigActivity = new WeakReference<LinkConfigActivity>(pLinkConfigActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // Syncs the master box with the channel flags: all true checks it, all false
                // unchecks it, a mix leaves it unchanged, and an empty list sets neither. Because
                // the master box's listener then sets every flag to match, it is changed only when
                // the flags already agree, so no channel flag changes. Example: flags true, false
                // leave the box as it is.
                case MSG_NOTIFY:
                    List<ChannelCheck> lists = (List<ChannelCheck>) msg.obj;
                    boolean allChecked = lists.size() > 0;
                    for (int i = 0; i < lists.size(); i++) {
                        if (!lists.get(i).isFlag()) {
                            allChecked = false;
                            break;
                        }
                    }
                    boolean noneChecked = lists.size() > 0;
                    for (int i = 0; i < lists.size(); i++) {
                        if (lists.get(i).isFlag()) {
                            noneChecked = false;
                            break;
                        }
                    }
                    //全选中
                    if (allChecked) {
                        //按钮全选按钮
                        mAlarmCheckBox.setChecked(allChecked);
                    }
                    if (noneChecked) {
                        //按钮设置为非全选
                        mAlarmCheckBox.setChecked(false);
                    }
                    break;
                // A picked preset or sound label is shown as is; save later maps the text back to
                // its index.
                case MSG_SET_PTZ:
                    Bundle bundle = msg.getData();
                    mPTZTextView.setText(bundle.getString(SET_PTZ));
                    break;
                case MSG_SET_Sound:
                    Bundle bundle_sound = msg.getData();
                    mSoundTextView.setText(bundle_sound.getString(SET_Sound));
                    break;
                // Reported by ResponseThread for a tracked reply with a nonzero result or another
                // command id.
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                default:
                    break;
            }
        }
    }
}
