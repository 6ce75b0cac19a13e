/*
 * Shows and edits a device's alarm-linkage settings: sound alarm, PTZ preset, alarm-output
 * channels, and the email, FTP and light bits of a handle-type mask. onCreate parses the current
 * settings from JSON intent extras, and setView copies them into checkboxes, text views and a
 * ChannelCheck list. save() reads the widgets back into the same EbikeTime object and sends it
 * through CloudEyeAPI.TranControlv4, recording the returned sequence number in mRequestMap. Two
 * background threads run between onResume and onPause: one matches incoming responses to those
 * sequence numbers and posts a success or failure message to the handler, and the other drops
 * entries that get no answer. mCanDoFlag stays set from the save click until an answer or a send
 * failure, so only one save is in flight at a time.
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
import com.ml.cloudEye4AIPlus.smartConfig2.BinaryDataParam;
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

public class LinkConfigActivity4 extends BaseActivity implements View.OnClickListener {
    ImageView mBackView, mAlarmView;

    TextView mSaveView, mPTZTextView, mSoundTextView;
    LinearLayout mPTZLayout, mSoundLayout, mAlarmLayout, mEmailLayoutView, mPTZLayoutView, mLightLayoutView;
    CheckBox mAlarmCheckBox;
    CheckBox mEmailCheckBox, mLightCheckBox;
    CheckBox mPTZCheckBox;

    CheckBox mSoundCheckBox;
    CheckBox mFtpCheckBox;


    String mUid = "";
    /**
     * Parsed from the "link" extra; save() writes the edited values into this same object and
     * sends it, so fields the screen never shows are sent back unchanged.
     */
    EbikeTime mLinkConfigParam = null;
    /**
     * Parsed from the "link_sound" extra; only the names in its result list are used, to fill
     * mSoundLists.
     */
    LinkSoundParam mLinkSoundParam = null;
    /**
     * Sound names in device order; the device's audio number is 1-based, so audio number 1 is
     * element 0.
     */
    List<String> mSoundLists = new ArrayList<>();
    /**
     * Eight labels, preset text followed by 0 to 7; the preset number is used directly as a
     * 0-based index into this list.
     */
    List<String> mPTZLists = new ArrayList<>();


    /**
     * Bundle keys for the text chosen in the common list popup; the handler reads the selection
     * under the same key it passed to PopupUtils for that list.
     */
    String SET_PTZ = "set_detect";
    String SET_Sound = "set_type";
    final int MSG_SET_PTZ = 111;
    final int MSG_SET_Sound = 112;
    static final int MSG_NOTIFY = 200;
    PopupWindow mPopupWindow = null;
    MyAdapter mMyAdapter = null;

    /**
     * One entry per alarm-output channel, channels numbered from 1; the alarm popup's adapter
     * edits these same objects and save() reads them.
     */
    List<ChannelCheck> mLists = new ArrayList<ChannelCheck>();
    LinkConfigHandler mLinkConfigHandler = new LinkConfigHandler(this);


    /**
     * The run flags are cleared to ask a worker to stop; each worker sets its exit flag only after
     * its loop ends, and stopResponseThread waits on that.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;

    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Pending requests keyed by the sequence number as a string; written by setEbikeTime on the UI
     * thread, read by both worker threads.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock held for each compound step on mRequestMap (look up then remove, age then delete)
     * so the two workers and the UI thread never interleave inside one.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson gson = new Gson();


    /**
     * Covers over the PTZ and sound sections; shown whenever the matching checkbox is off.
     */
    View mCover1Layout, mCover2Layout;

    /**
     * Runs on the main thread and applies popup selections, channel-list changes and save results
     * to the views.
     */
    public class LinkConfigHandler extends Handler {
        public final WeakReference<LinkConfigActivity4> linkConfigActivity;

        public LinkConfigHandler(LinkConfigActivity4 linkConfigActivity) {
            this.linkConfigActivity = new WeakReference<>(linkConfigActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data;
            switch (msg.what) {
                // The PTZ popup posts this with the chosen label under SET_PTZ; save() later turns
                // that label back into a preset index.
                case MSG_SET_PTZ:
                    data = msg.getData();
                    mPTZTextView.setText(data.getString(SET_PTZ));

                    break;
                case MSG_SET_Sound:
                    data = msg.getData();
                    mSoundTextView.setText(data.getString(SET_Sound));

                    break;
                // Sent by MyAdapter on every channel toggle, with the whole channel list as obj.
                case MSG_NOTIFY:
                    List<ChannelCheck> lists = (List<ChannelCheck>) msg.obj;
                    // all checked / none checked; an empty list counts as neither
                    boolean flag1 = !lists.isEmpty();
                    boolean flag2 = !lists.isEmpty();
                    for (int i = 0; i < lists.size(); i++) {
                        if (!lists.get(i).isFlag()) {
                            flag1 = false;
                            break;
                        }
                    }
                    for (int i = 0; i < lists.size(); i++) {
                        if (lists.get(i).isFlag()) {
                            flag2 = false;
                            break;
                        }
                    }
                    // Setting the master checkbox fires its listener, which sets every flag to
                    // match; when the list is mixed neither branch runs and the master keeps its
                    // state, so it stays checked after one channel of several is cleared.
                    if (flag1) mAlarmCheckBox.setChecked(flag1);
                    if (flag2) mAlarmCheckBox.setChecked(false);
                    break;


                // Posted by ResponseThread once the device answers a save request.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle data = null;
        if (intent != null) data = intent.getExtras();
        if (data != null) {
            mFromSome = data.getInt(SmartConfigActivity.FROM_SOME);

            mUid = data.getString("Uid");

            mCurChannel = data.getInt("channel");
            String string4temp = data.getString("link");
            String string4temp1 = data.getString("link_sound");

            LogUtils.e("======string4temp===" + string4temp);
            // Both extras must be present; if either is empty neither is parsed, the fields stay
            // null and setView leaves the defaults in place.
            if (!TextUtils.isEmpty(string4temp) && !TextUtils.isEmpty(string4temp1)) {
                mLinkConfigParam = gson.fromJson(string4temp, EbikeTime.class);
                mLinkSoundParam = gson.fromJson(string4temp1, LinkSoundParam.class);
                LogUtils.e("==mLinkSoundParam======" + string4temp1);
            }
        }
        setContentView(R.layout.activity_linkconfig4);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The response and timeout threads exist only while the screen is in the foreground.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker threads have ended and then empties the pending-request map.
        stopResponseThread();
    }

    public void init() {
        mBackView = findViewById(R.id.linkconfig4_back);
        mSaveView = findViewById(R.id.linkconfig4_save);
        mAlarmView = findViewById(R.id.linkconfig4_alarm_iv);

        mEmailCheckBox = findViewById(R.id.linkconfig4_email_cb);
        mAlarmCheckBox = findViewById(R.id.linkconfig4_alarm_cb);
        mPTZCheckBox = findViewById(R.id.linkconfig4_ptz_cb);
        mSoundCheckBox = findViewById(R.id.linkconfig4_sound_cb);
        mFtpCheckBox = findViewById(R.id.linkconfig4_ftp_cb);

        mPTZTextView = findViewById(R.id.linkconfig4_ptz_tv);
        mSoundTextView = findViewById(R.id.linkconfig4_sound_tv);
        mPTZLayout = findViewById(R.id.linkconfig4_ptz_ly);
        mSoundLayout = findViewById(R.id.linkconfig4_sound_ly);
        mAlarmLayout = findViewById(R.id.linkconfig4_alarm_ly);

        mCover1Layout = findViewById(R.id.linkconfig4_cover1);
        mCover2Layout = findViewById(R.id.linkconfig4_cover2);

        // Checked hides the cover; unchecked shows it again.
        mPTZCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mCover1Layout.setVisibility(View.VISIBLE);
                    // setOnClickListener makes a view clickable even when the listener is null, so
                    // while the cover is shown it takes the taps itself.
                    mCover1Layout.setOnClickListener(null);
                }

            }
        });
        mSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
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

        // Checking or clearing the master box sets every channel flag to the same value; the
        // popup's checkboxes pick this up the next time it is built.
        mAlarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (!mLists.get(i).isFlag()) {
                            ChannelCheck channelCheck = mLists.get(i);
                            channelCheck.setFlag(true);
                        }
                    }


                } else {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isFlag()) {
                            ChannelCheck channelCheck = mLists.get(i);
                            channelCheck.setFlag(false);
                        }
                    }
                }


            }
        });


        // Builds the eight preset labels 0 to 7 that setView and save() match against.
        for (int i = 0; i < 8; i++) {

            mPTZLists.add(getString(R.string.ptz_preset) + i);
        }

        mEmailLayoutView = findViewById(R.id.linkconfig4_email_view);
        mPTZLayoutView = findViewById(R.id.linkconfig4_ptz_view);

        mLightLayoutView = findViewById(R.id.linkconfig4_light_view);
        mLightCheckBox = findViewById(R.id.linkconfig4_light_cb);


        // Must run after the views above are found and the lists filled, since setView writes into
        // all of them.
        setView();

    }

    /**
     * Copies mLinkConfigParam into the widgets and builds mSoundLists and mLists. It does nothing
     * for the settings when no parameters were parsed, and each call adds to both lists, so it is
     * meant to run once.
     */
    public void setView() {

        if (mLinkSoundParam != null && mLinkSoundParam.getResList() != null)
            if (mLinkSoundParam.getResList().size() > 0) {
                for (int i = 0; i < mLinkSoundParam.getResList().size(); i++) {
                    LinkSoundParam.ResListBean resListBean = mLinkSoundParam.getResList().get(i);
                    mSoundLists.add(resListBean.getName());
                }
            }

        if (mLinkConfigParam != null) {
            if (mLinkConfigParam.getEnableAudio() == 1) {
                mSoundCheckBox.setChecked(true);
                mCover2Layout.setVisibility(View.GONE);
            } else {
                mSoundCheckBox.setChecked(false);

                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            }

            if (mSoundLists != null) {
                if (mSoundLists.size() > 0) {
                    // The audio number is shown only when it falls inside the list: with three
                    // sounds, audio number 3 shows element 2, while 0 or 4 leave the text as it
                    // is.
                    if ((mLinkConfigParam.getAudioNo() - 1 >= 0) && (mLinkConfigParam.getAudioNo() - 1 < mSoundLists.size())) {
                        mSoundTextView.setText(mSoundLists.get(mLinkConfigParam.getAudioNo() - 1));
                    }
                }
            }


            // Bit mask of the alarm outputs; any set bit checks the master box.
            int alarmout = mLinkConfigParam.getAlarmOut();
            if (alarmout > 0) {
                mAlarmCheckBox.setChecked(true);
            } else {
                mAlarmCheckBox.setChecked(false);
            }

            // A negative value hides the alarm section and leaves mLists empty; save() then keeps
            // the negative value.
            if (alarmout < 0) {
                mAlarmLayout.setVisibility(View.GONE);


            } else {
                mAlarmLayout.setVisibility(View.VISIBLE);
                // Bit i of the mask becomes channel i + 1: mask 5 with four outputs gives channels
                // 1 to 4 with flags true, false, true, false.
                for (int i = 0; i < CloudEyeAPP.mLoginMap.get(mUid).getAlarmOutNum(); i++) {


                    ChannelCheck channelCheck = new ChannelCheck();

                    boolean flag;
                    if (((alarmout >> i) & 0x01) == 1) {
                        flag = true;

                    } else {
                        flag = false;
                    }
                    channelCheck.setChannel(i + 1);
                    channelCheck.setFlag(flag);


                    mLists.add(channelCheck);
                }
            }
            int handler = mLinkConfigParam.getHandleType();
            LogUtils.e("=====handletype==" + handler);


            // Bit 4 is email, bit 7 FTP and bit 9 light; other bits of the mask are left to save()
            // to keep.
            if (((handler >> 4) & 0x01) == 1) {
                mEmailCheckBox.setChecked(true);
            } else {
                mEmailCheckBox.setChecked(false);
            }
            if (((handler >> 7) & 0x01) == 1) {
                mFtpCheckBox.setChecked(true);
            } else {
                mFtpCheckBox.setChecked(false);
            }

            if (((handler >> 9) & 0x01) == 1) {
                mLightCheckBox.setChecked(true);
            } else {
                mLightCheckBox.setChecked(false);
            }

            if (mLinkConfigParam.getEnablePreset() == 1) {
                mPTZCheckBox.setChecked(true);
                mCover1Layout.setVisibility(View.GONE);
            } else {
                mPTZCheckBox.setChecked(false);
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            // Unlike the audio number the preset number is 0-based, so preset 0 shows the first
            // label; values outside 0 to 7 leave the text as it is.
            if (mLinkConfigParam.getPresetNo() >= 0 && mLinkConfigParam.getPresetNo() < mPTZLists.size()) {
                mPTZTextView.setText(mPTZLists.get(mLinkConfigParam.getPresetNo()));
            }

        }

    }

    /**
     * Rebuilds the parameters from the widgets and sends them. The result arrives later through
     * ResponseThread as a toast; mCanDoFlag was set by the click and is cleared here only when the
     * device is offline.
     */
    public void save() {
        long userId = CloudEyeAPP.getUserId(mUid);
        // A user id of 0 means the device has no login session, so nothing is sent.
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }

        mLinkConfigParam.setEnableAudio(mSoundCheckBox.isChecked() ? 1 : 0);
        // The selection is stored as display text, so the index is found again by matching names;
        // if none match, the audio number is left as it was.
        for (int i = 0; i < mSoundLists.size(); i++) {
            if (mSoundLists.get(i).equals(mSoundTextView.getText().toString())) {
                mLinkConfigParam.setAudioNo(i + 1);
                break;
            }
        }


        // Rebuilds the mask from the channel flags: channels 1 and 3 checked give 1 + 4 = 5.
        int alarmout = 0;
        for (int i = 0; i < mLists.size(); i++) {
            int chanell = mLists.get(i).getChannel();
            if (mLists.get(i).isFlag()) {


                alarmout += (1 << (chanell - 1));
            }
        }
        // A device that reported a negative mask has no alarm outputs shown, so its value is kept.
        if (mLinkConfigParam.getAlarmOut() >= 0) {
            mLinkConfigParam.setAlarmOut(alarmout);

        }
        // handle type bits: 4 = email, 7 = ftp, 9 = light
        int handler = mLinkConfigParam.getHandleType();
        // Each of the three bits is cleared only if set, so the subtractions never borrow from
        // other bits; with 656 (bits 4, 7 and 9) and only email checked, 656 - 512 - 128 - 16 = 0,
        // then + 16 gives 16.
        if (((handler >> 9) & 0x01) == 1) {
            handler -= (1 << 9);
        }
        if (((handler >> 7) & 0x01) == 1) {
            handler -= (1 << 7);
        }
        if (((handler >> 4) & 0x01) == 1) {
            handler -= 1 << 4;
        }

        if (mLightCheckBox.isChecked()) handler += (1 << 9);

        if (mEmailCheckBox.isChecked()) {
            handler += (1 << 4);
        }

        if (mFtpCheckBox.isChecked()) {
            handler += (1 << 7);
        }

        mLinkConfigParam.setHandleType(handler);

        mLinkConfigParam.setEnablePreset(mPTZCheckBox.isChecked() ? 1 : 0);
        // As with sound, the preset index is found by matching the label, and the old number stays
        // if the text matches none.
        for (int i = 0; i < mPTZLists.size(); i++) {
            if (mPTZLists.get(i).equals(mPTZTextView.getText().toString())) {
                mLinkConfigParam.setPresetNo(i);
                break;
            }
        }

        // Always sends bits 4, 2 and 0, that is 16 + 4 + 1 = 21, whatever was read from the
        // device.
        mLinkConfigParam.setDetectLinkType(1 << 4 | 1 << 2 | 1 << 0);
        mLinkConfigParam.setAlarmTimeType(1);

        LogUtils.e("data=======" + gson.toJson(mLinkConfigParam));
        // The value 0x45b is only stored with the pending request; ResponseThread looks at the
        // response's result and cmd, not at it.
        setEbikeTime(userId, "frmDetectLinkPara", 1, 0x45b, mLinkConfigParam);

    }


    @Override
    public void onClick(View view) {
        // Popup sizes are thirds of the screen; the sound list below widens to two thirds.
        int srceenWidth = ScreenUtil.getSrceenWidth(LinkConfigActivity4.this) / 3;
        int srceenHeight = ScreenUtil.getSrceenHeightv2(LinkConfigActivity4.this) / 3;
        switch (view.getId()) {
            case R.id.linkconfig4_back:
                finish();
                break;

            case R.id.linkconfig4_save:

                // A save already in flight blocks another until it is answered, fails to send or
                // finds the device offline.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            case R.id.linkconfig4_ptz_ly:

                // The popup is given the handler, key and message code, and the chosen label comes
                // back as MSG_SET_PTZ.
                PopupUtils.initCommonListWindow(LinkConfigActivity4.this, mLinkConfigHandler, mPTZLists, srceenWidth, srceenHeight, SET_PTZ, MSG_SET_PTZ);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }


                break;


            case R.id.linkconfig4_sound_ly:

                // Sound names can be longer than preset labels, hence the wider list.
                srceenWidth = ScreenUtil.getSrceenWidth(LinkConfigActivity4.this) * 2 / 3;
                PopupUtils.initCommonListWindow(LinkConfigActivity4.this, mLinkConfigHandler, mSoundLists, srceenWidth, srceenHeight, SET_Sound, MSG_SET_Sound);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }

                break;

            case R.id.linkconfig4_alarm_iv:
                // A new window and adapter are built on every tap over the shared mLists, so it
                // always shows the current flags.
                initPopupWindow(LinkConfigActivity4.this, mLists, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!mPopupWindow.isShowing()) {

                    showPopupWindow(mAlarmCheckBox);
                } else {
                    mPopupWindow.dismiss();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Lists the alarm channels with one checkbox each; toggling one changes the shared
     * ChannelCheck and notifies the handler so the master checkbox can follow.
     */
    public static class MyAdapter extends BaseAdapter {

        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        List<ChannelCheck> mList = null;
        Handler mHandler;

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
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ChannelCheck channelCheck = mList.get(position);


            // A fresh row is inflated every time and convertView is not reused, so no listener
            // from an earlier row is left attached.
            convertView = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv = convertView.findViewById(R.id.item_push_set_tv);
            viewHolder.cb = convertView.findViewById(R.id.item_push_set_cb);
            convertView.setTag(viewHolder);
            viewHolder.tv.setText(channelCheck.getChannel() + "");

            // The state is set before the listener is attached, so binding a row does not send
            // MSG_NOTIFY.
            viewHolder.cb.setChecked(channelCheck.isFlag());
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        channelCheck.setFlag(true);
                    } else {
                        channelCheck.setFlag(false);
                    }

                    // The element is the same object already in the list; the message carries the
                    // whole list so the handler can check whether all or none are set.
                    mList.set(position, channelCheck);
                    Message message = new Message();
                    message.obj = mList;
                    message.what = MSG_NOTIFY;
                    mHandler.sendMessage(message);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tv;
            CheckBox cb;
        }
    }

    /**
     * Builds the channel popup half the screen wide at the given height; it takes focus and is
     * closed by a tap outside or on the close row.
     */
    public void initPopupWindow(Context mContext, List<ChannelCheck> list, int height) {
        LayoutInflater mLayoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(
                CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View mView = mLayoutInflater.inflate(R.layout.pup_push_set, null);

        int srceenWidth = ScreenUtil.getSrceenWidth(mContext) * 1 / 2;

        mPopupWindow = new PopupWindow(mView, srceenWidth,
                height);
        mPopupWindow.setFocusable(true);
        //外部是否可以点击
        mPopupWindow.setOutsideTouchable(true);

        ColorDrawable color = new ColorDrawable(Color.parseColor("#f1f3fc"));
        mPopupWindow.setBackgroundDrawable(color);

        ListView listView = mView.findViewById(R.id.pup_push_set_lv);
        // The adapter receives the list itself, so popup toggles change the objects that save()
        // reads.
        mMyAdapter = new MyAdapter(LinkConfigActivity4.this, list, mLinkConfigHandler);
        listView.setAdapter(mMyAdapter);

        LinearLayout closeLayout = mView.findViewById(R.id.pup_push_set_ly);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

    }

    public void showPopupWindow(View anchor) {

        // Drops the popup below the anchor, shifted 500 px left and 50 px down.
        mPopupWindow.showAsDropDown(anchor, -500, 50);

    }


    /**
     * Each worker is created only if its field is null, so repeated resumes never start a second
     * copy.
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
     * Called on the main thread and waits there; CheckRequestThread sleeps a second between
     * passes, so this can block for about that long.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Polls every 40 ms until each worker has left its loop and set its exit flag.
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
        // Pending entries are dropped, so answers to requests sent before a pause are ignored
        // after the next resume.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;


        LogUtils.i("stopResponseThread end");


    }

    /**
     * Wraps obj in a BinaryDataParam, wraps that with the url name in a TransControlV4Param, and
     * sends it as JSON. Returns true once the request is sent and recorded in mRequestMap under
     * its sequence number; it does not wait for the device.
     */
    public boolean setEbikeTime(long loginHandler, String param1, int ch, int opt, EbikeTime obj) {
        int[] pseqno = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(1 << 24 | 0x02);

        // The url size is the Java character count of param1, while the binary size below is a
        // byte count.
        transControlV4Param.setUrlSize(param1.length());
        transControlV4Param.setUrlData(param1);

        // Channel and type 1 go with the settings object; obj is the activity's own
        // mLinkConfigParam.
        BinaryDataParam<EbikeTime> binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(1);
        binaryDataParam.setData(obj);

        String json = gson.toJson(binaryDataParam);
        transControlV4Param.setBinaryData(json);

        try {
            // Byte length in UTF-8, which differs from json.length() when there are multibyte
            // characters.
            transControlV4Param.setBinarySize(json.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String v4Str = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + v4Str);
        // The call writes the sequence number into pseqno[0]; a return of 0 means it failed, and
        // the busy flag is cleared so Save can be tapped again.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(loginHandler, v4Str, pseqno) == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());

            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(pseqno[0]);

        // ResponseThread turns each response's sequence number into a string the same way to find
        // this entry.
        String requestKey = String.valueOf(pseqno[0]);

        mRequestMap.put(requestKey, requestParam);
        mLock4RequestMap.unlock();


        return true;
    }

    /**
     * Reads responses from the SDK while its flag is set, keeps only those whose sequence number
     * is pending, and reports each as success or failure.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if (response != null && !TextUtils.isEmpty(response)) {


                    // Every non-empty response is parsed; the header gives the sequence number,
                    // result code and command.
                    Responsev2Param responsev2Param = Responsev2Param.parse(response);
                    if (null == responsev2Param) {
                        continue;
                    }
                    int seqNo = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String strT = String.valueOf(seqNo);

                    // only handle responses to requests sent from this screen
                    mLock4RequestMap.lock();
                    // The entry is removed under the same lock that found it, so a response is
                    // handled at most once and CheckRequestThread cannot drop it between the two
                    // steps.
                    RequestParam requestParam = mRequestMap.get(strT);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    } else {
                        mRequestMap.remove(strT);
                        mLock4RequestMap.unlock();
                    }

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");



                    // Success needs both a result of 0 and command CloudSdk_Message_TranControlV4; any other answer to a
                    // pending request counts as failure.
                    if (result == 0&&cmd==CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mLinkConfigHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }

                    // Any answer to a pending request frees the Save button.
                    mCanDoFlag = false;

                }
            }
            // Set only after the loop ends; stopResponseThread waits for it.
            mResposeThreadExitFlag = true;
        }
    }


    /**
     * Ages each pending request once a second and drops those left too long without an answer.
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {

            // drops pending requests after about 45 seconds without a response
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> mDeleteMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam value = entry.getValue();
                    // The counter starts from whatever RequestParam holds and goes up by one per
                    // pass; once it exceeds 45 the entry is marked for removal.
                    int lastTime = value.getTime();
                    if (lastTime > 45) {
                        mDeleteMap.put(key, value);
                    } else {
                        lastTime++;
                        value.setTime(lastTime);
                        mRequestMap.replace(key, value);
                    }
                }
                // Expired keys are gathered first and removed after the walk over the map, still
                // under the lock.
                for (Map.Entry<String, RequestParam> entry : mDeleteMap.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }
                if (!mDeleteMap.isEmpty()) {
                    mCanDoFlag = false;
                }
                mLock4RequestMap.unlock();
                try {
                    // The one-second sleep sets the time scale of the counter and how long
                    // stopResponseThread may wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }


    /**
     * The handler's save-result codes; they sit apart from the 111, 112 and 200 codes used by the
     * popups.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * True from the Save click until a response is matched, the send fails, the device is
     * offline, or the pending request is dropped; read and written on the UI and worker threads.
     */
    volatile boolean mCanDoFlag = false;

    int mFromSome = 0;
    int mCurChannel = 0;
}
