/*
 * Edits the detection linkage settings of one device channel: whether a sound prompt plays and
 * which one, which alarm outputs fire, and a light linkage bit. onCreate parses two JSON extras
 * into mLinkConfigParam and mLinkSoundParam. setView copies them into the widgets, and save writes
 * the widgets back into the same data bean and sends it with CloudEyeAPI.TranControlv4, storing
 * the returned sequence number in mRequestMap. Two background loops started in onResume share that
 * map under mLock4RequestMap: ResponseThread matches replies by sequence number and posts a result
 * toast through LinkConfigHandler, and CheckRequestThread drops requests that wait too long.
 * onPause stops both loops and forgets pending requests.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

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
import com.ml.cloudEye4AIPlus.smartconfig.ChannelCheck;
import com.ml.cloudEye4AIPlus.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlus.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 联动设置
 */
public class LinkConfigActivity3 extends BaseActivity implements View.OnClickListener {

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there;
     * background threads and list popups post to it whenever views must change.
     */
    LinkConfigHandler mLinkConfigHandler = new LinkConfigHandler(LinkConfigActivity3.this);

    ImageView mBackView;
    TextView mSaveView;
    ImageView mAlarmView;
    CheckBox mEmailCheckBox;
    CheckBox mAlarmCheckBox;
    CheckBox mPTZCheckBox;
    CheckBox mLightCheckBox;
    CheckBox mSoundCheckBox;
    TextView mPTZTextView;
    TextView mSoundTextView;
    View mCover1Layout;
    View mCover2Layout;
    LinearLayout mPTZLayout;
    LinearLayout mSoundLayout;
    LinearLayout mAlarmLayout;
    LinearLayout mEmailLayoutView;
    LinearLayout mPTZLayoutView;
    LinearLayout mLightLayoutView;
    /**
     * Device id from the extras. It is the key for CloudEyeAPP.getUserId and for
     * CloudEyeAPP.mLoginMap, whose alarm output count sets how many rows mLists gets.
     */
    String mUid = "";

    //本地保存的参数，联动数据
    NVRdetectLinkResult mLinkConfigParam = null;
    //本地保存的参数，提示音数据
    NVRSoundParam mLinkSoundParam = null;

    /**
     * Prompt names in the order of the device's resource list; position i stands for prompt number
     * i + 1, which setView and save both rely on.
     */
    List<String> mSoundLists = new ArrayList<>();
    /**
     * Filled by init with eight entries: the preset label followed by 0 to 7.
     */
    List<String> mPTZLists = new ArrayList<>();
    /**
     * Bundle keys under which LinkConfigHandler reads the chosen text from the common list popup's
     * MSG_SET_PTZ and MSG_SET_Sound messages.
     */
    String SET_PTZ = "set_detect";
    String SET_Sound = "set_type";

    /**
     * Message codes handed to PopupUtils.initCommonListWindow and handled in LinkConfigHandler.
     */
    final int MSG_SET_PTZ = 111;
    final int MSG_SET_Sound = 112;


    /**
     * 报警开关弹框相关
     */
    PopupWindow mPopupWindow = null;
    /**
     * mLists holds one ChannelCheck per alarm output, with channel numbers starting at 1. The
     * adapter, the master alarm checkbox listener and save all read and change this same list.
     */
    MyAdapter mMyAdapter = null;
    List<ChannelCheck> mLists = new ArrayList<>();

    //-------------------------保存之后 获取 返回的线程-----------------------------------------------

    volatile boolean mResposeThreadFlag = false;
    /**
     * The plain flags keep each loop running while true; each exit flag is set by its thread as it
     * leaves the loop, and stopResponseThread waits on it.
     */
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while its loop is running; startResponseThread creates a thread only when its field
     * is null, and stopResponseThread clears both.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by sequence number as a string. The fair lock guards each
     * lookup-then-remove, the timeout sweep and each new send, so these never interleave.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    //-------------------------保存之后 获取 返回的线程-----------------------------------------------

    Gson gson = new Gson();

    //来源的标记 点击哪个进来的 FROM_SOME
    int mFromSome = 0;

    /**
     * Posted by ResponseThread so the result toast is shown on the main thread.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    //保存按钮有没有在做事
    boolean mCanDoFlag = false;

    /**
     * Channel sent as the ch value of the saved payload.
     */
    int mCurChannel = 0;

    /**
     * Both "link" and "link_sound" must be non-empty for either to be parsed; if one is missing
     * both params stay null and setView leaves the widgets at their layout defaults. mFromSome is
     * read here because init needs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            mCurChannel = bundle.getInt("channel");
            String string4temp = bundle.getString("link");
            String string4 = bundle.getString("link_sound");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp) && !TextUtils.isEmpty(string4)) {
                mLinkConfigParam = gson.fromJson(string4temp, NVRdetectLinkResult.class);
                mLinkSoundParam = gson.fromJson(string4, NVRSoundParam.class);
                LogUtils.e("==mLinkSoundParam======" + string4);
            }

        }

        setContentView(R.layout.activity_linkconfig);

        init();
    }

    /**
     * The reply and timeout loops run only while the page is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopResponseThread();
    }


    /**
     * Binds the views, wires the click and check listeners, fills the preset list, chooses visible
     * rows from mFromSome, then calls setView. The listeners are attached before setView, so its
     * setChecked calls also run them.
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
        mAlarmLayout = findViewById(R.id.linkconfig_alarm_ly);
        mCover1Layout = findViewById(R.id.linkconfig_cover1);
        mCover2Layout = findViewById(R.id.linkconfig_cover2);

        mPTZCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking shows a cover over the PTZ options; setOnClickListener(null) still
                // marks the cover clickable, so it swallows taps meant for the row beneath.
                if (isChecked) {
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        // Same cover rule for the sound options, using mCover2Layout.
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


        mBackView.setOnClickListener(LinkConfigActivity3.this);
        mSaveView.setOnClickListener(LinkConfigActivity3.this);
        mAlarmView.setOnClickListener(LinkConfigActivity3.this);
        mPTZLayout.setOnClickListener(LinkConfigActivity3.this);
        mSoundLayout.setOnClickListener(LinkConfigActivity3.this);

        // Toggling the master alarm box rewrites every channel flag to match. LinkConfigHandler
        // only changes this box when every row already agrees, so that rewrite never breaks up a
        // mixed selection.
        mAlarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) { //点击去掉的时候 全部去掉
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isFlag()) {
                            mLists.get(i).setFlag(false);
                        }
                    }
                } else { //点击勾选的时候 全部勾选
                    for (int i = 0; i < mLists.size(); i++) {
                        if (!mLists.get(i).isFlag()) {
                            mLists.get(i).setFlag(true);
                        }
                    }
                }
            }
        });


        for (int i = 0; i < 8; i++) {
            mPTZLists.add(getString(R.string.ptz_preset) + i);
        }


        mEmailLayoutView = findViewById(R.id.linkconfig_email_view);
        mPTZLayoutView = findViewById(R.id.linkconfig_ptz_view);
        mLightLayoutView = findViewById(R.id.linkconfig_light_view);
        mLightCheckBox = findViewById(R.id.linkconfig_light_cb);

        // Entry from From_Persons shows the light linkage row and hides the email and PTZ rows;
        // every other source shows the reverse.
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
     * Fills mSoundLists first, because showing the current prompt name needs it, then maps the
     * link data onto the widgets. If mLinkConfigParam or its data is null, the widgets keep their
     * defaults and mLists stays empty.
     */
    public void setView() {


        if (mLinkSoundParam != null) {
            if (mLinkSoundParam.getData() != null) {
                if (mLinkSoundParam.getData().getResList() != null) {
                    if (mLinkSoundParam.getData().getResList().size() > 0) {
                        for (int i = 0; i < mLinkSoundParam.getData().getResList().size(); i++) {
                            NVRSoundParam.DataBean.ResListBean resListBean = mLinkSoundParam.getData().getResList().get(i);
                            mSoundLists.add(resListBean.getName());
                        }

                    }
                }
            }
        }


        if (mLinkConfigParam != null) {
            if (mLinkConfigParam.getData() != null) {
                NVRdetectLinkResult.DataBean data = mLinkConfigParam.getData();
                if (data.getEnableAudio() == 1) {
                    mSoundCheckBox.setChecked(true);
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mSoundCheckBox.setChecked(false);
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }

                if (mSoundLists != null && mSoundLists.size() > 0) {
                    // audioNo is 1-based: audioNo 2 shows mSoundLists.get(1), while 0 or a number
                    // past the list leaves the text unchanged.
                    if (data.getAudioNo() - 1 >= 0 && data.getAudioNo() - 1 < mSoundLists.size()) {
                        mSoundTextView.setText(mSoundLists.get(data.getAudioNo() - 1));
                    }

                }




                // A negative alarmOut hides the alarm row and leaves mLists empty; otherwise it is
                // a bitmask where bit i stands for output i + 1.
                int alarmOutEd=data.getAlarmOut();
                if (alarmOutEd < 0) {
                    mAlarmLayout.setVisibility(View.GONE);
                } else {
                    mAlarmLayout.setVisibility(View.VISIBLE);
                    // The master alarm box is checked when any output is on. It is set before the
                    // rows are built, so its listener finds no per-channel flags to change.
                    if (alarmOutEd > 0) {
                        mAlarmCheckBox.setChecked(true);
                    } else {
                        mAlarmCheckBox.setChecked(false);
                    }

                    // One row per output the logged-in device reports, and bits above that count
                    // are ignored. Example: alarmOut 5 (binary 101) with 3 outputs gives channel 1
                    // on, channel 2 off, channel 3 on.
                    for (int i = 0; i < CloudEyeAPP.mLoginMap.get(mUid).getAlarmOutNum(); i++) {
                        ChannelCheck channelCheck = new ChannelCheck();
                        boolean on = ((alarmOutEd >> i) & 1) == 1;
                        channelCheck.setChannel(i + 1);
                        channelCheck.setFlag(on);
                        mLists.add(channelCheck);
                    }
                }

                //第9位 灯光联动
                int l = (data.getHandleType() >> 9) & 0x01;
                // Bit 9 of handleType (value 512) is the light linkage: handleType 527 is 512 +
                // 15, so bit 9 is 1 and the light box is checked.
                if (l == 1) {
                    mLightCheckBox.setChecked(true);
                } else {
                    mLightCheckBox.setChecked(false);
                }

            }
        }

    }


    /**
     * Writes the widget states back into mLinkConfigParam's data bean in place and sends it.
     * onClick sets mCanDoFlag before calling, so each early exit here has to clear it again.
     */
    public void save() {


        long userId = CloudEyeAPP.getUserId(mUid);
        // A userId of 0 is treated as the device being offline; nothing is sent.
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }

        NVRdetectLinkResult.DataBean data = mLinkConfigParam.getData();

        // enableAudio becomes 1 or 0 from the sound box, the same values setView reads.
        if (mSoundCheckBox.isChecked()) {
            data.setEnableAudio(1);
        } else {
            data.setEnableAudio(0);
        }

        // The prompt number comes from matching the shown text against mSoundLists; with no match
        // the previous audioNo is kept. Example: text equal to the third name gives audioNo 3.
        for (int i = 0; i < mSoundLists.size(); i++) {
            String s = mSoundLists.get(i);
            if (s.equals(mSoundTextView.getText().toString())) {
                data.setAudioNo(i + 1);
                break;
            }
        }

        // Rebuilds the alarm bitmask from the rows. Channels 1 and 3 flagged give 0x01 + 0x04 = 5;
        // adding works because each channel owns a distinct bit.
        int allCh = 0x00;
        for (int i = 0; i < mLists.size(); i++) {
            int channel = mLists.get(i).getChannel();
            if (mLists.get(i).isFlag()) {
                allCh = allCh + (0x01 << (channel - 1));
            }
        }


        // A negative alarmOut meant "no alarm outputs" in setView, so it is sent back unchanged.
        if (data.getAlarmOut() >= 0) {
            data.setAlarmOut(allCh);
        }

        // Clears bit 9 (512), then sets it from the light box; a negative result is replaced by 0
        // first. Example: handleType 527 becomes 15 with the box unchecked and stays 527 with it
        // checked.
        int i = (data.getHandleType() & ~512);
        if (i <= 0) {
            i = 0;
        }
        data.setHandleType(i | ((mLightCheckBox.isChecked() ? 1 : 0) << 9));

        // Fixed values written on every save, whatever was loaded.
        data.setDetectLinkType(16);
        data.setAlarmTimeType(0);

        LogUtils.e("data=======" + gson.toJson(data));

        // "frmDetectLinkPara" travels as the URL of the transfer, and 1115 is stored as the opt of
        // the pending request.
        setNVRTime(userId, "frmDetectLinkPara", mCurChannel, 1115, data);
    }


    @Override
    public void onClick(View view) {
        // Popups are sized from the screen: one third of its height, and a width of one third for
        // PTZ or two thirds for sound. A 1080-pixel-wide screen gives 360 and 720.
        int srceenWidth = ScreenUtil.getSrceenWidth(this);
        int srceenWidth23 = srceenWidth / 3;
        int srceenHeight = ScreenUtil.getSrceenHeightv2(this);
        int srceenHeight13 = srceenHeight / 3;
        switch (view.getId()) {
            case R.id.linkconfig_back:
                this.finish();
                break;
            // mCanDoFlag prevents a second save while one is in flight. It is cleared by an
            // offline device, a send failure, a matched reply, a timeout or a pause.
            case R.id.linkconfig_save:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                } else {
                    mCanDoFlag = true;
                    save();
                }

                break;
            // The alarm popup is rebuilt from mLists on each tap, so its checkboxes show the
            // current flags.
            case R.id.linkconfig_alarm_iv:
                initPopupWindow(this, mLists, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!mPopupWindow.isShowing()) {
                    showPopupWindow(mAlarmCheckBox);
                } else {
                    mPopupWindow.dismiss();
                }

                break;
            case R.id.linkconfig_sound_ly:
                int srceenWidth2 = ScreenUtil.getSrceenWidth(this);
                int i = srceenWidth2 * 2 / 3;
                // The chosen prompt comes back as MSG_SET_Sound with its name under SET_Sound. It
                // is only displayed here; save later turns it into a number.
                PopupUtils.initCommonListWindow(this, mLinkConfigHandler, mSoundLists, i, srceenHeight13, SET_Sound, MSG_SET_Sound);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;

            case R.id.linkconfig_ptz_ly:
                PopupUtils.initCommonListWindow(this, mLinkConfigHandler, mPTZLists, srceenWidth23, srceenHeight13, SET_PTZ, MSG_SET_PTZ);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup half the screen wide with the given height. Being focusable and
     * outside-touchable lets a tap outside close it, and a tap on the inner layout closes it too.
     * The adapter gets mList itself, so row changes land directly in mLists.
     */
    public void initPopupWindow(Context context, List<ChannelCheck> mList, int height) {
        final int srceenWidth = ScreenUtil.getSrceenWidth(context);
        final View inflate = LayoutInflater.from(CloudEyeAPP.getInstance()).inflate(R.layout.pup_push_set, null);
        final int popupWidth = srceenWidth * 1 / 2;
        mPopupWindow = new PopupWindow(inflate, popupWidth, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);  //设置pop外面其他控件可以响应点击事件
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));// 要为popWindow设置一个背景才有效


        ListView listView = inflate.findViewById(R.id.pup_push_set_lv);

        mMyAdapter = new MyAdapter(LinkConfigActivity3.this, mList, mLinkConfigHandler);
        listView.setAdapter(mMyAdapter);
        LinearLayout linearLayout = inflate.findViewById(R.id.pup_push_set_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();

            }
        });


    }

    /**
     * Shows the popup below the anchor, shifted 500 pixels left and 50 down.
     */
    public void showPopupWindow(final View anchor) {
        mPopupWindow.showAsDropDown(anchor, -500, 50);

    }

    /**
     * Lists the alarm output rows. It edits the ChannelCheck objects it was given in place and
     * reports each change to the handler as MSG_NOTIFY, carrying the whole list.
     */
    public static class MyAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        List<ChannelCheck> mList = null;
        Handler mHandler = null;

        public MyAdapter(Context context, List<ChannelCheck> list, Handler handler) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            mList = list;
            mHandler = handler;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated on every call. The checkbox state is set before its listener is
         * attached, so showing a row posts no message.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ChannelCheck channelCheck = mList.get(position);
            view = mLayoutInflater.inflate(R.layout.item_push_set, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv = view.findViewById(R.id.item_push_set_tv);
            viewHolder.cb = view.findViewById(R.id.item_push_set_cb);
            view.setTag(viewHolder);
            //把数据插入布局,要记住控件全部对应是item,并非activity的根局
            viewHolder.tv.setText("" + channelCheck.getChannel());
            viewHolder.cb.setChecked(channelCheck.isFlag());
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        channelCheck.setFlag(true);
                    } else {
                        channelCheck.setFlag(false);
                    }
                    // Puts the same object back, then tells the handler so it can update the
                    // master box.
                    mList.set(position, channelCheck);
                    Message message = new Message();
                    message.obj = mList;
                    message.what = MSG_NOTIFY;
                    mHandler.sendMessage(message);
                }
            });
            return view;
        }

        private class ViewHolder {
            TextView tv;
            CheckBox cb;
        }

    }

    /**
     * Differs from 111, 112, 201 and 202 because one handler receives all of these codes.
     */
    static final int MSG_NOTIFY = 200;

    /**
     * Inner class, so it reaches the activity's views and strings directly. It handles row
     * changes, list popup choices and save results.
     */
    public class LinkConfigHandler extends Handler {
        //使用弱引用handler来处理
        public final WeakReference<LinkConfigActivity3> linkConfigActivity;

        public LinkConfigHandler(LinkConfigActivity3 activity) {
            linkConfigActivity = new WeakReference<LinkConfigActivity3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_NOTIFY:
                    List<ChannelCheck> list = (List<ChannelCheck>) msg.obj;
                    // On an empty list both allChoose and allNoneChoose start false, so nothing
                    // changes. With mixed flags neither holds and the master box keeps its state;
                    // all true checks it and all false unchecks it.
                    boolean allChoose = list.size() > 0;//是否全部被选择
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).isFlag()) {
                            allChoose = false;
                            break;
                        }
                    }

                    boolean allNoneChoose = list.size() > 0;//是否全部没选择
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isFlag()) {
                            allNoneChoose = false;
                            break;
                        }
                    }
                    if (allChoose) {
                        mAlarmCheckBox.setChecked(allChoose);
                    }
                    if (allNoneChoose) {
                        mAlarmCheckBox.setChecked(false);
                    }


                    break;
                case MSG_SET_Sound:
                    // Popup choices arrive in the message's Bundle under the same key that was
                    // given to PopupUtils.
                    Bundle data = msg.getData();
                    String string = data.getString(SET_Sound);
                    mSoundTextView.setText(string);
                    break;
                case MSG_SET_PTZ:
                    Bundle data1 = msg.getData();
                    String string1 = data1.getString(SET_PTZ);
                    mPTZTextView.setText(string1);
                    break;
                // Only the toast is shown here; ResponseThread has already cleared mCanDoFlag.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;

                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Creates each loop only when its field is null, so a second call before stopResponseThread
     * starts nothing new. The flags are set before start so each loop sees them true on its first
     * check.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Runs on the main thread from onPause. It clears the run flags, then sleeps in 40 ms steps
     * until each loop reports its exit; CheckRequestThread may take up to its one-second sleep.
     * Afterwards pending requests are dropped and mCanDoFlag is cleared, so a reply that comes
     * later is ignored and save is allowed again.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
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
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    //CloudEyeAPI.TranControlv4
    public boolean setNVRTime(long userId, String urlString, int channel, int Opt, NVRdetectLinkResult.DataBean data) {
        // Wraps channel, type 1 and data in a BinaryDataParam and serializes it to JSON. urlSize
        // counts characters, but binarySize counts UTF-8 bytes, where a non-ASCII character takes
        // 2 to 4 bytes. When TranControlv4 returns 0 the method returns false and clears
        // mCanDoFlag; otherwise it records the sequence number it was given.
        boolean result = true;
        int[] seqno = new int[1];
        TransControlV4Param transParam = new TransControlV4Param();
        transParam.setOpt(0);
        transParam.setUrlSize(urlString.length());
        transParam.setUrlData(urlString);
        BinaryDataParam<NVRdetectLinkResult.DataBean> binaryDataParam = new BinaryDataParam<NVRdetectLinkResult.DataBean>();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);
        String binaryDataString = gson.toJson(binaryDataParam);
        transParam.setBinaryData(binaryDataString);
        try {
            transParam.setBinarySize(binaryDataString.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(transParam);
        LogUtils.e("==string4Request====" + string4Request);
        // The lock is taken before sending so ResponseThread cannot look up the reply's sequence
        // number before it is stored here. Both branches must release it.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userId, string4Request, seqno);
        if (ret == 0) {
            String lasterror = String.valueOf(CloudEyeAPI.GetLastError());
            LogUtils.e("==string4Request==111==" + lasterror);
            result = false;
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
        } else {
            // The time counter of this RequestParam is the one CheckRequestThread ages.
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(Opt);
            requestParam.setSeqno(seqno[0]);
            final String requestId = String.valueOf(seqno[0]);
            mRequestMap.put(requestId, requestParam);
            mLock4RequestMap.unlock();
        }

        return result;
    }

    /**
     * About once a second, raises each pending request's time by one. A request whose time is
     * already over 45 is removed and mCanDoFlag cleared, with no toast. Expired entries are
     * gathered first and removed in a second pass under the same lock.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> timeOut = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> requestParamEntry : mRequestMap.entrySet()) {
                    String key = requestParamEntry.getKey();
                    RequestParam value = requestParamEntry.getValue();
                    int time = value.getTime();
                    if (time > 45) {
                        timeOut.put(key, value);
                    } else {
                        time++;
                        value.setTime(time);
                        mRequestMap.replace(key, value);
                    }
                }
                for (Map.Entry<String, RequestParam> requestParamEntry : timeOut.entrySet()) {
                    String key = requestParamEntry.getKey();
                    mRequestMap.remove(key);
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
     * Polls CloudEyeAPI.GetResponse while mResposeThreadFlag is set. Replies that fail to parse,
     * or whose sequence number is not in mRequestMap, are skipped. A matched entry is removed
     * before the lock is released, so each reply is handled once.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if (response != null && !TextUtils.isEmpty(response)) {
                    Responsev2Param receiveObj = Responsev2Param.parse(response);
                    if (null == receiveObj) {
                        continue;
                    }
                    int seqNo = receiveObj.getHeader().getSeqNo();
                    int result = receiveObj.getHeader().getResult();
                    int cmd = receiveObj.getHeader().getCmd();
                    final String requestId = String.valueOf(seqNo);
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(requestId);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                    } else {
                        mRequestMap.remove(requestId);
                        mLock4RequestMap.unlock();
                        LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");
                        // Only result 0 together with cmd CloudSdk_Message_TranControlV4 counts as a successful save. Any
                        // other matched reply shows the failure toast.
                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                            mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        } else {
                            mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                        //保存结束 可以保存啦
                        mCanDoFlag = false;
                    }

                }
            }
            // Set after the loop ends so the wait in stopResponseThread can finish.
            mResposeThreadExitFlag = true;
        }
    }


}
