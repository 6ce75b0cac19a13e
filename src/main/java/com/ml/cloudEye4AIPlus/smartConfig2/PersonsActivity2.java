/*
 * Edits one channel's detection settings on a remote device: an enable switch, a minimum size from
 * 30 to 300, and entry points to the time, zone and linkage screens. Each device exchange is
 * serialized to JSON, sent through CloudEyeAPI.TranControlv4, and recorded in mRequestMap under
 * its returned sequence number while mLock4RequestMap is held. ResponseThread polls for replies,
 * matches and removes them by that number, and posts their payload to PersonsHandler under the
 * request's opt. CheckRequestThread ages and expires pending entries once a second. mCanDoFlag
 * marks an exchange in flight and blocks most new taps, and both threads run only between onResume
 * and onPause.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlus.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class PersonsActivity2 extends BaseActivity implements View.OnClickListener {

    ImageView mBackView;
    TextView mSaveTextView, mIsenableTextView, mCHTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout, mZoneLayout, mLinkLayout, mCHLayout;
    EditText mMinSizeEditText;
    View mCover1Layout;
    /**
     * Built with no looper argument during field initialization, so it delivers on the thread that
     * constructs the activity, the main thread. The worker threads post here so that all view
     * changes run on that thread.
     */
    PersonsHandler mPersonsHandler = new PersonsHandler(this);

    String mUid = "";
    /**
     * Cache of the last settings read, keyed by channel number. It is static and outlives the
     * instance, so onCreate clears it and resets mCurChannel to 1; a new screen then never shows
     * an earlier screen's data.
     */
    static ConcurrentHashMap<Integer, PersonParam2.DataBean> mPersonMap = new ConcurrentHashMap<>();
    /**
     * Channel currently shown. It is 1-based to match the labels in mCHLists, and every request
     * and cache lookup uses it.
     */
    static int mCurChannel = 1;
    /**
     * Holds the linkage payload from the first reply of the two-step link read until the sound
     * reply arrives, so both can be passed on together.
     */
    String tempString = "";

    /**
     * Run flags. Each worker loops while its flag is true, and stopResponseThread clears them to
     * ask the loops to end.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags. They start true (no thread running), are set false when a thread is started, and
     * are set true by the thread itself after its loop ends; stopResponseThread waits on them.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by the sequence number as a string. Inserts, lookups and removals are
     * made while holding mLock4RequestMap, so a reply cannot be looked up between a send and its
     * insert.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock, so waiting threads acquire it in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson mGson = new Gson();

    /**
     * Handler message codes for the outcome of a save request, posted by ResponseThread.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    /**
     * Busy flag, true while a user-started exchange is pending. Taps on link, save, time and
     * channel are refused with a toast while it is set. It is cleared when a send fails, when a
     * matched reply leaves no request pending, when any request expires, and in
     * stopResponseThread.
     */
    boolean mCanDoFlag = false;

    /**
     * Channel count from the launching intent; init turns it into the labels "1" to mChanNum.
     */
    int mChanNum = 0;

    /**
     * Bundle key under which the channel popup returns the chosen label in its MSG_SET_CH message.
     */
    String SET_CH = "set_ch";//弹窗传值
    final int MSG_SET_CH = 203;
    final int MSG_DATA_ERROR = 204;

    /**
     * Channel labels for the popup. For example, an mChanNum of 4 gives "1","2","3","4", and an
     * mChanNum of 0 leaves the list empty.
     */
    List<String> mCHLists = new ArrayList<>();


    /**
     * Reads the device UID and channel count from the intent extras. Without extras, mUid stays
     * empty and mChanNum stays 0. The "persons" extra is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static cache is shared with earlier instances, so it is reset before any request is
        // sent.
        mPersonMap.clear();
        mCurChannel = 1;
        Intent twonew = getIntent();
        Bundle data = null;
        if (twonew != null) {
            data = twonew.getExtras();
        }
        if (data != null) {
            mUid = data.getString("Uid");
            mChanNum = data.getInt("channel");
            LogUtils.e("======string4temp===" + data.getString("persons"));
        }
        setContentView(R.layout.activity_persons2);
        // init sends the first read, which happens before onResume starts the reply threads. The
        // sequence number is already in mRequestMap before ResponseThread exists.
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground. The null checks in
        // startResponseThread keep a second resume from starting duplicate threads.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker loops have ended, then drops all pending requests.
        stopResponseThread();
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
     * Binds the views, locks the editing area until data for channel 1 arrives, and sends the
     * first read.
     */
    public void init() {

        mBackView = findViewById(R.id.person2_back);
        mSaveTextView = findViewById(R.id.person2_save);
        mIsenableTextView = findViewById(R.id.person2_enabletv);
        mEnableSwitch = findViewById(R.id.person2_sw);
        mTimeLayout = findViewById(R.id.person2_time);
        mZoneLayout = findViewById(R.id.person2_zone);
        mLinkLayout = findViewById(R.id.person2_link);
        mMinSizeEditText = findViewById(R.id.person2_et);
        mCover1Layout = findViewById(R.id.person2_cover);
        mCHLayout = findViewById(R.id.person2_ch);
        mCHTextView = findViewById(R.id.person2_ch_tv);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);

        // The label and the cover follow the switch. Turning it on hides the cover so the fields
        // below can be used; turning it off shows the cover again.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });

        mMinSizeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps typed values at 300 while the user types. For example, "450" is replaced by
                // "300"; setText re-enters this watcher with "300", which passes unchanged, so the
                // loop stops. Empty and non-numeric text is left alone, and the lower bound of 30
                // is checked only in saveView.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                if (!AppUtil.isInteger(s.toString())) {
                    return;
                }
                if (Integer.valueOf(s.toString()) > 300) {
                    mMinSizeEditText.setText("300");
                }
            }
        });

        for (int i = 0; i < mChanNum; i++) {
            mCHLists.add((i + 1) + "");
        }
        // The settings stay covered and the switch stays disabled until a valid read for the
        // current channel reaches setView.
        mCover1Layout.setVisibility(View.VISIBLE);
        mCover1Layout.setOnClickListener(null);
        mEnableSwitch.setClickable(false);
        mEnableSwitch.setEnabled(false);

        long userid = CloudEyeAPP.getUserId(mUid);
        // A zero user id is treated as the device being unreachable. The screen then stays locked,
        // and mCanDoFlag stays false so later actions are not refused as busy.
        if (userid == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        // Marks the initial read as in flight, so taps are refused until its reply is matched or
        // expires.
        mCanDoFlag = true;
        getNVRPerson(userid, "frmVideoPersonPara", mCurChannel, SmartUtils.Requst_NVR_Person);
    }

    /**
     * Shows the cached settings of mCurChannel. With no cached entry, the controls are locked and
     * cleared. Otherwise the switch is enabled, and its state and the minimum size are copied from
     * the cache.
     */
    public void setView() {
        if (mPersonMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return;
        }
        PersonParam2.DataBean data = mPersonMap.get(mCurChannel);
        if (data != null) {
            mEnableSwitch.setClickable(true);
            mEnableSwitch.setEnabled(true);
            // Only an enable value of exactly 1 counts as on; any other value shows the off state.
            // setChecked also fires the switch listener, which sets the same label and cover.
            if (data.getEnable() == 1) {
                mEnableSwitch.setChecked(true);
                mIsenableTextView.setText(getString(R.string.enable_describe));
                mCover1Layout.setVisibility(View.GONE);
            } else {
                mEnableSwitch.setChecked(false);
                mIsenableTextView.setText(getString(R.string.close));
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            mMinSizeEditText.setText(data.getMinSize() + "");
        }
    }

    /**
     * Validates the on-screen values and writes them into the cached bean for mCurChannel. It
     * returns false, changing nothing, when there is no cache or the size is invalid. For example,
     * "25" and "301" fail the 30..300 range, while "120" is stored as minSize 120 with enable
     * taken from the switch.
     */
    public boolean saveView() {
        if (mPersonMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return false;
        }
        String size = mMinSizeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(size)) {
            // Each validation failure clears the busy flag, so a rejected form never leaves the
            // screen busy.
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.string_draw2_size));
            return false;
        }
        if (!AppUtil.isInteger(size)) {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.string_draw2_size));
            return false;
        }
        int minsize = Integer.valueOf(size);
        if (minsize < 30 || minsize > 300) {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.string_draw2_size));
            return false;
        }

        // The bean is the cached object itself, so these setters change mPersonMap's entry
        // directly, and replace keeps the same mapping.
        PersonParam2.DataBean data = mPersonMap.get(mCurChannel);
        data.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
        data.setMinSize(minsize);
        data.setDetectRegion(mPersonMap.get(mCurChannel).getDetectRegion());
        data.setMaskRegion0(mPersonMap.get(mCurChannel).getMaskRegion0());
        data.setMaskRegion1(mPersonMap.get(mCurChannel).getMaskRegion1());
        data.setMaskRegion2(mPersonMap.get(mCurChannel).getMaskRegion2());
        data.setMaskRegion3(mPersonMap.get(mCurChannel).getMaskRegion3());
        mPersonMap.replace(mCurChannel, data);
        return true;
    }

    /**
     * Sends the cached bean of mCurChannel as a write. Callers run saveView first, so the cache
     * holds the on-screen values. The reply is reported through MSG_SAVE_SUCCEED or
     * MSG_SAVE_FAILED.
     */
    public void save() {
        if (mPersonMap.get(mCurChannel) == null) {
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return;
        }
        PersonParam2.DataBean data = mPersonMap.get(mCurChannel);
        long userid = CloudEyeAPP.getUserId(mUid);
        if (userid == 0) {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        LogUtils.e("==data==" + mGson.toJson(data));
        setNVRPerson(userid, "frmVideoPersonPara", mCurChannel, SmartUtils.Requst_Set_NVR_Person, data);
    }


    @Override
    public void onClick(View v) {
        // The channel popup is sized to a third of the screen's width and height.
        int width = ScreenUtil.getSrceenWidth(PersonsActivity2.this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(PersonsActivity2.this) / 3;
        Bundle bundle = null;
        Intent intent;
        switch (v.getId()) {
            case R.id.person2_back:
                finish();
                break;
            case R.id.person2_link:
                // Link is a two-step read. The handler keeps the linkage reply in tempString, then
                // asks for the sound settings, and opens the link screen when that reply arrives.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // Set before the user id check; each failure branch below resets it so the screen
                // does not stay busy.
                mCanDoFlag = true;
                long useridLink = CloudEyeAPP.getUserId(mUid);
                if (useridLink == 0) {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                getNVRLink(useridLink, "frmDetectLinkPara", mCurChannel, SmartUtils.Requst_Link);
                break;
            case R.id.person2_save:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The form is validated and copied into the cache before the busy flag is set, so
                // a rejected form does not block later taps.
                if (!saveView()) {
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            case R.id.person2_time:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                long userid = CloudEyeAPP.getUserId(mUid);
                if (userid == 0) {
                    mCanDoFlag = false;
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }
                // The reply opens the schedule screen with its payload, through the
                // Requst_Time_DetectPerson case of the handler.
                getNVRTime(userid, "frmSmartLinkPara", mCurChannel, SmartUtils.Requst_Time_DetectPerson);
                break;
            case R.id.person2_ch:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }

                // The popup reports the chosen label to mPersonsHandler as MSG_SET_CH under the
                // key SET_CH. A second tap while the popup is showing dismisses it instead.
                PopupUtils.initCommonListWindow2(PersonsActivity2.this, mPersonsHandler, mCHLists,
                        width, height, SET_CH, MSG_SET_CH, mCurChannel);
                if (!PopupUtils.mCommonListWindow2.isShowing()) {
                    PopupUtils.showCommonListWindow2(mBackView);
                } else {
                    PopupUtils.mCommonListWindow2.dismiss();
                }
                break;
            case R.id.person2_zone:
                // Opens the region editor for the current channel with no device exchange, so the
                // busy flag does not block it.
                intent = new Intent(PersonsActivity2.this, ZonesettingActivity4.class);
                bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectAbsent);
                bundle.putInt("channel", mCurChannel);
                bundle.putString("Uid", mUid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Starts each worker only if its reference is null. The run flag is set and the exit flag
     * cleared before the thread starts, so stopResponseThread waits for it.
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
     * Runs on the main thread and polls every 40 ms until each worker sets its exit flag. The
     * checker sleeps 1000 ms between passes, so this can block for about a second; a
     * ResponseThread inside GetResponse adds that call's wait as well.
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
        // References are cleared so the next startResponseThread creates fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        mLock4RequestMap.lock();
        // Pending requests are dropped, so replies that arrive after a resume are ignored as
        // unknown sequence numbers. The busy flag is cleared with them.
        mRequestMap.clear();
        mCanDoFlag = false;
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }


    /**
     * 请求时间配置
     */
    public boolean getNVRTime(long userid, String type1, int channel, int opt) {
        // Sends a read for the record named by type1 on the given channel. The inner
        // BinaryDataParam (channel, type 0, and a data bean with its link type preset) is
        // serialized first. It is carried as a string inside the outer TransControlV4Param, with
        // its UTF-8 byte length as binarySize and the name's length as urlSize.
        int[] seqno = new int[1];
        TransControlV4Param paramv4 = new TransControlV4Param();
        NVRtimeParam.DataBean data = new NVRtimeParam.DataBean();
        data.setSmartLinkType(5);
        paramv4.setOpt(0);
        paramv4.setUrlSize(type1.length());
        paramv4.setUrlData(type1);
        BinaryDataParam<NVRtimeParam.DataBean> binparamV4 = new BinaryDataParam<>();
        binparamV4.setCh(channel);
        binparamV4.setType(0);
        binparamV4.setData(data);
        String binarydata = mGson.toJson(binparamV4);
        paramv4.setBinaryData(binarydata);
        try {
            paramv4.setBinarySize(binarydata.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(paramv4);
        LogUtils.e("==string4Request====" + string4Request);
        // The lock is taken before the send and held until the sequence number is stored.
        // ResponseThread looks replies up under the same lock, so it cannot miss a fast reply.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userid, string4Request, seqno);
        // A return of 0 is treated as a failed send: nothing is recorded and the busy flag is
        // cleared. Otherwise the seqno array holds the number the reply will carry.
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        // opt is the handler message code under which the reply's payload will be posted.
        RequestParam param = new RequestParam();
        param.setOpt(opt);
        param.setSeqno(seqno[0]);

        String key = String.valueOf(seqno[0]);
        mRequestMap.put(key, param);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * 请求联动配置
     */
    public boolean getNVRLink(long userid, String type1, int channel, int opt) {
        // Same request shape as getNVRTime, with a linkage data bean (detect link type and alarm
        // time type preset) under the name type1.
        int[] seqno = new int[1];
        TransControlV4Param paramv4 = new TransControlV4Param();
        NVRdetectLinkParam.DataBean data = new NVRdetectLinkParam.DataBean();
        data.setDetectLinkType(16);
        data.setAlarmTimeType(0);
        paramv4.setOpt(0);
        paramv4.setUrlSize(type1.length());
        paramv4.setUrlData(type1);
        BinaryDataParam<NVRdetectLinkParam.DataBean> binparamV4 = new BinaryDataParam<>();
        binparamV4.setCh(channel);
        binparamV4.setType(0);
        binparamV4.setData(data);
        String binarydata = mGson.toJson(binparamV4);
        paramv4.setBinaryData(binarydata);
        try {
            paramv4.setBinarySize(binarydata.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(paramv4);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userid, string4Request, seqno);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam param = new RequestParam();
        param.setOpt(opt);
        param.setSeqno(seqno[0]);

        String key = String.valueOf(seqno[0]);
        mRequestMap.put(key, param);
        mLock4RequestMap.unlock();
        return true;
    }


    /**
     * 处理请求返回
     */
    public class ResponseThread implements Runnable {

        /**
         * Polls for replies while the run flag is set. Each reply is parsed, matched to a pending
         * request by sequence number, and removed from mRequestMap under the lock; replies with no
         * matching entry are skipped. The lock is released before dispatching, so posting to the
         * handler happens outside it.
         */
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if (response != null && !TextUtils.isEmpty(response)) {
                    Responsev2Param responsev2Param = Responsev2Param.parse(response);
                    if (null == responsev2Param) {
                        continue;
                    }
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String key = String.valueOf(seqno);
                    mLock4RequestMap.lock();
                    RequestParam param = mRequestMap.get(key);
                    if (param == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(key);
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");

                    // A save gets an explicit success or failure message. A successful save reply
                    // is also passed to OnGetSmartTimeRes below, like any other successful reply.
                    if (param.getOpt() == SmartUtils.Requst_Set_NVR_Person) {
                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        } else {
                            mPersonsHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                    }
                    // cmd CloudSdk_Message_TranControlV4 with result 0 marks a successful transfer reply. Its payload is
                    // then sent to the handler under the request's opt.
                    if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        OnGetSmartTimeRes(response, param.getOpt());
                    }

                    // Any matched reply frees the UI for the next action once no other request
                    // is pending, whether it succeeded or failed.
                    if (mRequestMap.isEmpty()) {
                        mCanDoFlag = false;
                    }
                }
            }
            // Signals stopResponseThread that the loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * 检测请求超时
     */
    public class CheckRequestThread implements Runnable {

        /**
         * Once a second, every pending request's tick count is incremented, and one already above
         * 45 is collected for removal instead. A count starting at 0 reaches 46 after 46 passes,
         * so the entry is removed on the next pass, about 47 seconds after it was sent.
         */
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are gathered first and removed in a second pass, after the
                // iteration over mRequestMap ends.
                ConcurrentHashMap<String, RequestParam> tempMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String seqno = entry.getKey();
                    RequestParam param = entry.getValue();
                    int time = param.getTime();
                    if (time > 45) {
                        tempMap.put(seqno, param);
                        continue;
                    }
                    time++;
                    param.setTime(time);
                    mRequestMap.replace(seqno, param);
                }

                for (Map.Entry<String, RequestParam> entry : tempMap.entrySet()) {
                    String seqno = entry.getKey();
                    // An expired request is removed and the busy flag is cleared, so the UI is
                    // freed even if its reply never comes.
                    mRequestMap.remove(seqno);
                    mCanDoFlag = false;

                }
                mLock4RequestMap.unlock();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Signals stopResponseThread that the checker has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Runs on ResponseThread. It unwraps a transfer reply and posts the binary payload to the
     * handler, with what set to opt and the payload string as obj. A reply with no param, no
     * payload, or a declared size outside 1 to the payload's UTF-8 byte length yields
     * MSG_DATA_ERROR. For example, a 120-byte payload with size 120 is forwarded, while size 0 or
     * 130 is reported as an error.
     */
    public void OnGetSmartTimeRes(String telExchangeID, int opt) {
        Responsev24TranControl responsev24TranControl = mGson.fromJson(telExchangeID, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {

            mPersonsHandler.sendEmptyMessage(MSG_DATA_ERROR);
            return;
        }
        String binaryData = responsev24TranControl.getParam().getBinaryData();
        int size4BinaryData = responsev24TranControl.getParam().getDataSize();
        if (binaryData == null) {
            mPersonsHandler.sendEmptyMessage(MSG_DATA_ERROR);
            return;
        }
        byte[] bytes4Data = null;
        try {
            bytes4Data = binaryData.getBytes("UTF-8");
            if (size4BinaryData <= 0 || size4BinaryData > bytes4Data.length) {
                mPersonsHandler.sendEmptyMessage(MSG_DATA_ERROR);
            } else {
                Message msg = mPersonsHandler.obtainMessage();
                msg.what = opt;
                msg.obj = binaryData;
                mPersonsHandler.sendMessage(msg);
            }
            LogUtils.e("=======size4BinaryData=====" + size4BinaryData + "===sss==" + bytes4Data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求配置参数
     */
    public boolean getNVRPerson(long userid, String type, int channel, int opt) {
        // Sends a read for the record named by type, carrying only the channel and type 0 with no
        // data bean. It also serves the sound-settings step of the link flow under the name
        // "frmAudioAlarmCfg". Here binarySize is the JSON's char count.
        int[] seqno = new int[1];
        TransControlV4Param paramv4 = new TransControlV4Param();
        paramv4.setOpt(0);
        paramv4.setUrlSize(type.length());
        paramv4.setUrlData(type);
        BinaryDataParam binparamV4 = new BinaryDataParam();
        binparamV4.setCh(channel);
        binparamV4.setType(0);
        String binarydata = mGson.toJson(binparamV4);
        paramv4.setBinaryData(binarydata);
        paramv4.setBinarySize(binarydata.length());
        String string4Request = mGson.toJson(paramv4);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userid, string4Request, seqno);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam param = new RequestParam();
        param.setOpt(opt);
        param.setSeqno(seqno[0]);

        String key = String.valueOf(seqno[0]);
        mRequestMap.put(key, param);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * 请求保存信息
     */
    public boolean setNVRPerson(long userid, String type, int channel, int opt, PersonParam2.DataBean data) {
        // Sends a write with type 1, where reads use 0, carrying the full settings bean for the
        // channel. The reply is recognized by its opt, Requst_Set_NVR_Person.
        int[] seqno = new int[1];
        TransControlV4Param paramv4 = new TransControlV4Param();
        paramv4.setOpt(0);
        paramv4.setUrlSize(type.length());
        paramv4.setUrlData(type);
        BinaryDataParam<PersonParam2.DataBean> binparamV4 = new BinaryDataParam<>();
        binparamV4.setCh(channel);
        binparamV4.setType(1);
        binparamV4.setData(data);
        String binarydata = mGson.toJson(binparamV4);
        paramv4.setBinaryData(binarydata);
        try {
            paramv4.setBinarySize(binarydata.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = mGson.toJson(paramv4);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userid, string4Request, seqno);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam param = new RequestParam();
        param.setOpt(opt);
        param.setSeqno(seqno[0]);

        String key = String.valueOf(seqno[0]);
        mRequestMap.put(key, param);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Turns posted messages into view updates, follow-up requests or screen launches on the thread
     * that built it. As an inner class, it reaches the activity's fields directly.
     */
    public class PersonsHandler extends Handler {
        public final WeakReference<PersonsActivity2> personsActivity;

        public PersonsHandler(PersonsActivity2 activity) {
            this.personsActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = null;
            Bundle bundle = null;

            switch (msg.what) {
                // A read reply that is empty or not JSON leaves the channel shown as off and
                // unsupported. Such a reply is not cached.
                case SmartUtils.Requst_NVR_Person:
                    LogUtils.e("==Requst_NVR_Person======" + msg.obj.toString());
                    if (TextUtils.isEmpty(msg.obj.toString()) || !AppUtil.isJSONValid(msg.obj.toString())) {
                        mEnableSwitch.setChecked(false);
                        mIsenableTextView.setText(getString(R.string.close));
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                        AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                        break;
                    }
                    PersonParam2 personParam2 = mGson.fromJson(msg.obj.toString(), PersonParam2.class);
                    if (personParam2 == null || personParam2.getResult() != 0 || personParam2.getData() == null) {
                        // A reply with a nonzero result or no data is parsed again as an error
                        // record. The error string "FrontNotsupport" also keeps the switch
                        // disabled; other errors leave it as it was.
                        NVRErrorParam nvrErrorParam = mGson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                        if (nvrErrorParam != null && "FrontNotsupport".equals(nvrErrorParam.getErrorString())) {
                            mEnableSwitch.setClickable(false);
                            mEnableSwitch.setEnabled(false);
                        }
                        mEnableSwitch.setChecked(false);
                        mIsenableTextView.setText(getString(R.string.close));
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                        AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                        break;
                    }
                    // Both branches leave the reply's bean as the cache entry for mCurChannel
                    // before setView shows it.
                    if (mPersonMap.get(mCurChannel) != null) {
                        mPersonMap.replace(mCurChannel, personParam2.getData());
                    } else {
                        mPersonMap.put(mCurChannel, personParam2.getData());
                    }
                    setView();
                    break;
                case SmartUtils.Requst_Link:
                    // First reply of the link flow, held until the sound-settings reply arrives. A
                    // missing user id ends the flow here.
                    tempString = msg.obj.toString();
                    LogUtils.e("==tempString==" + tempString);
                    long userid = CloudEyeAPP.getUserId(mUid);
                    if (userid == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    getNVRPerson(userid, "frmAudioAlarmCfg", mCurChannel, SmartUtils.Requst_Link_Sound);
                    break;
                case SmartUtils.Requst_Link_Sound:
                    // Second reply of the link flow. The link screen receives both payloads and
                    // the channel.
                    intent = new Intent(PersonsActivity2.this, LinkConfigActivity3.class);
                    bundle = new Bundle();
                    bundle.putString("Uid", mUid);
                    bundle.putInt("channel", mCurChannel);
                    bundle.putString("link", tempString);
                    bundle.putString("link_sound", msg.obj.toString());
                    bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Persons);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // The time reply opens TheirtimeActivity2 with its payload under
                // "Time_CounterWire".
                case SmartUtils.Requst_Time_DetectPerson:
                    intent = new Intent(PersonsActivity2.this, TheirtimeActivity2.class);
                    bundle = new Bundle();
                    bundle.putString("Uid", mUid);
                    bundle.putInt("channel", mCurChannel);
                    bundle.putString("Time_CounterWire", msg.obj.toString());
                    bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Persons);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                case MSG_SET_CH:
                    // temp is the chosen label; for example, "3" becomes mCurChannel 3 once the
                    // switch happens. The controls are locked first, so nothing can be edited
                    // until the new channel's read returns.
                    String temp = msg.getData().getString(SET_CH);
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);
                    // With cached data for the current channel, the user is asked whether to save
                    // it before leaving. Otherwise the switch happens at once.
                    if (mPersonMap.get(mCurChannel) != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PersonsActivity2.this);
                        builder.setIcon(R.mipmap.notice);
                        builder.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        builder.setMessage(CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this));
                        builder.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // An invalid form cancels the switch. The controls are unlocked,
                                // the cover follows the switch, and mCurChannel stays as it was.
                                if (!saveView()) {
                                    mEnableSwitch.setClickable(true);
                                    mEnableSwitch.setEnabled(true);
                                    mCover1Layout.setVisibility(mEnableSwitch.isChecked() ? View.GONE : View.VISIBLE);
                                    return;
                                }
                                // The save is sent, and then the next channel's read is sent at
                                // once. The two replies are matched by sequence number, and the
                                // last reply to arrive clears mCanDoFlag.
                                save();
                                // The switch is turned off so the new channel looks disabled until
                                // its read returns. Any cache entry for that channel is replaced
                                // when the reply arrives.
                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userid = CloudEyeAPP.getUserId(mUid);
                                if (userid == 0) {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    return;
                                }
                                // Busy is set before this read, so taps are refused until it and
                                // any pending save are matched or expire.
                                mCanDoFlag = true;
                                getNVRPerson(userid, "frmVideoPersonPara", mCurChannel, SmartUtils.Requst_NVR_Person);
                            }
                        });
                        builder.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Cancel switches channel without sending the form. Edits stay
                                // only in the views and are overwritten when the new read returns.
                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userid = CloudEyeAPP.getUserId(mUid);
                                if (userid == 0) {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    return;
                                }
                                mCanDoFlag = true;
                                getNVRPerson(userid, "frmVideoPersonPara", mCurChannel, SmartUtils.Requst_NVR_Person);
                                arg0.dismiss();
                            }
                        });

                        builder.show();
                    } else {
                        // With no cache for the current channel there is nothing to save, so the
                        // new channel is read at once.
                        mEnableSwitch.setChecked(false);
                        mCHTextView.setText(temp);
                        mCurChannel = Integer.parseInt(temp);
                        long useridCh = CloudEyeAPP.getUserId(mUid);
                        if (useridCh == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        mCanDoFlag = true;
                        getNVRPerson(useridCh, "frmVideoPersonPara", mCurChannel, SmartUtils.Requst_NVR_Person);
                    }
                    break;

                case MSG_DATA_ERROR:
                    // Posted by OnGetSmartTimeRes for a reply without a usable payload.
                    AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                    break;
            }
        }
    }
}
