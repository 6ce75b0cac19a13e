/*
 * Edits the absence-detection settings of one channel of a device and sends them as JSON through
 * CloudEyeAPI. Parsed settings live in a static map keyed by channel. setView copies one region's
 * values from that map into the form, and saveView copies the form back. The static getters expose
 * the current channel's region polygons and scales. TranControlv4 sends each request, and its
 * sequence number is recorded in mRequestMap; a response thread matches replies to those entries
 * and a checker thread expires them. Both threads run between onResume and onPause, and
 * DetectAbsentHandler applies their results to the UI.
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
import com.ml.cloudEye4AIPlus.smartconfig.PointParam;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DetectAbsentActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, the main thread; every message it handles therefore runs on the UI thread.
     */
    DetectAbsentHandler mDetectAbsentHandler = new DetectAbsentHandler(this);

    /**
     * Bundle keys under which the popup lists return the chosen region number and channel number;
     * the handler reads the choice back with these same fields.
     */
    String SET_DETECT = "set_detect";
    String SET_CH = "set_ch";
    /**
     * Codes passed to the popups and echoed back in msg.what; they must stay distinct from 55, 201
     * and 202, which handleMessage also switches on.
     */
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_CH = 112;

    /**
     * Channel labels "1" to mChanNum, filled in init for the channel popup; empty when the intent
     * carried no channel count.
     */
    List<String> mCHLists = new ArrayList<>();

    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mCHLayout;
    LinearLayout mDetectLayout;

    EditText mTargetthanEditText;
    EditText mTimeEditText;
    TextView mSaveTextView;
    TextView mCHTextView;
    TextView mDetectTextView;
    TextView mIsenableTextView;
    TextView mIsenable2TextView;
    SwitchButton mEnableSwitch;
    SwitchButton mEnable2Switch;

    ImageView mBackView;

    String mUid = "";
    String tempString = "";
    /**
     * Channel count from the launching intent; stays 0 when the extras are missing.
     */
    int mChanNum = 0;
    /**
     * Parsed settings per 1-based channel. Static so the static getters can read them without an
     * instance; onCreate clears it so data from an earlier launch is not shown.
     */
    static ConcurrentHashMap<Integer, DetectAbsentParam2> mDetectAbsentMap = new ConcurrentHashMap<>();
    /**
     * Channel whose settings are shown, saved and requested; static for the same reason as the map
     * and reset to 1 on each create.
     */
    static int mCurChannel = 1;

    /**
     * Overlay shown whenever detection is off or no data exists; its click listener is cleared
     * each time it is shown.
     */
    View mCover1Layout;

    /**
     * Each worker has a run flag, cleared to ask it to stop, and an exit flag that the worker sets
     * itself when its loop ends; stopResponseThread waits on the exit flags.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by the sequence number from TranControlv4, as a string. The send
     * methods add entries, the response thread removes an entry on a match, and the checker
     * removes it on expiry.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock held around each compound use of mRequestMap, so a lookup and its removal act as
     * one step across the UI, response and checker threads.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    Gson gson = new Gson();

    public DetectAbsentActivity2() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        Intent intent = getIntent();

        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (null != bundle) {
            // Missing keys leave mUid null and mChanNum 0.
            mUid = bundle.getString("Uid");
            mChanNum = bundle.getInt("channel");
            // The payload passed in always belongs to channel 1, so the static state is reset
            // before it is stored.
            mCurChannel = 1;
            mDetectAbsentMap.clear();

            String string = bundle.getString("DetectAbsent");
            LogUtils.e("======string4temp===" + string);
            if (!TextUtils.isEmpty(string)) {
                DetectAbsentParam2 temp = gson.fromJson(string, DetectAbsentParam2.class);
                // Only a payload with result 0 is kept; otherwise the map stays empty and setView
                // locks the form.
                if (temp != null && temp.getResult() == 0) {
                    mDetectAbsentMap.put(mCurChannel, temp);
                }
            }

        }

        // init looks up views, so the layout must be inflated first.
        setContentView(R.layout.activity_detectabsent2);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Workers run only while the screen is in the foreground. The busy flag is cleared because
        // onPause dropped any pending request.
        startResponseThread();
        mCanDoFlag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both workers leave their loops, then discards pending requests; replies
        // that arrive later find no entry and are skipped.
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
     * Binds views and listeners and builds the channel list. It then fills the form for the region
     * number that the detect label starts with.
     */
    public void init() {
        mBackView = findViewById(R.id.detectabsent_back);
        mSaveTextView = findViewById(R.id.detectabsent_save);
        mIsenableTextView = findViewById(R.id.detectabsent_enabletv1);
        mEnableSwitch = findViewById(R.id.detectabsent_sw1);
        mTimeLayout = findViewById(R.id.detectabsent_time);
        mZoneLayout = findViewById(R.id.detectabsent_zone);
        mLinkLayout = findViewById(R.id.detectabsent_link);
        mDetectLayout = findViewById(R.id.detectabsent_detect);
        mDetectTextView = findViewById(R.id.detectabsent_detect_tv);
        mTargetthanEditText = findViewById(R.id.detectabsent_et1);
        mTimeEditText = findViewById(R.id.detectabsent_et2);
        mIsenable2TextView = findViewById(R.id.detectabsent_enabletv2);
        mEnable2Switch = findViewById(R.id.detectabsent_sw2);
        mCover1Layout = findViewById(R.id.detectabsent_cover1);
        mCHLayout = findViewById(R.id.detectabsent_ch);
        mCHTextView = findViewById(R.id.detectabsent_ch_tv);

        mTimeEditText.setCursorVisible(false);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);

        // Keeps the label and cover in step with the master switch: turning it off shows the cover
        // and clears its listener.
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

        mEnable2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenable2TextView.setText(getString(R.string.enable_describe));
                } else {
                    mIsenable2TextView.setText(getString(R.string.close));
                }
            }
        });

        mTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }

                if (false == AppUtil.isInteger(s.toString())) {
                    return;
                }

                // Clamps the interval to 3600. Setting "3600" fires this watcher again, but that
                // value passes unchanged, so the recursion ends after one step; empty or
                // non-integer text is left for saveView to reject.
                if (Integer.valueOf(s.toString()) > 3600) {
                    mTimeEditText.setText("3600");
                }
            }
        });

        // Labels are 1-based: with mChanNum 4 the list is "1", "2", "3", "4".
        for (int i = 0; i < mChanNum; i++) {
            mCHLists.add("" + (i + 1));
        }

        // The label holds a 1-based region number and setView takes a 0-based index, so "1"
        // selects entry 0.
        setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
    }

    /**
     * Fills the form from the current channel's settings. enableAbsent drives the master switch
     * and cover, and the entry at index drives the interval and motion switch. With no data the
     * form is locked and a toast shown. An index past the list end leaves the interval and motion
     * fields unchanged.
     */
    public void setView(int index) {
        if (mDetectAbsentMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return;
        }

        DetectAbsentParam2 detectAbsentParam2 = mDetectAbsentMap.get(mCurChannel);

        if (detectAbsentParam2 == null || detectAbsentParam2.getData() == null) {
            return;
        }

        DetectAbsentParam2.DataBean dataBean = detectAbsentParam2.getData();

        // Data exists, so the switch is re-enabled after an earlier lock by a channel change or
        // missing data.
        mEnableSwitch.setClickable(true);
        mEnableSwitch.setEnabled(true);
        // Only a value of 1 shows the feature as enabled; any other value shows it off.
        if (dataBean.getEnableAbsent() == 1) {
            mEnableSwitch.setChecked(true);
            mIsenableTextView.setText(getString(R.string.enable_describe));
            mCover1Layout.setVisibility(View.GONE);
        } else {
            mEnableSwitch.setChecked(false);
            mIsenableTextView.setText(getString(R.string.close));
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
        }

        if (dataBean.getAbsentDetParam() != null) {
            List<DetectAbsentParam2.DataBean.AbsentDetParamBean> lists = dataBean.getAbsentDetParam();

            LogUtils.e("------lists------" + index);
            if (index < lists.size()) {
                DetectAbsentParam2.DataBean.AbsentDetParamBean bean = lists.get(index);
                mTimeEditText.setText("" + bean.getIntervalTime());

                if (bean.getDetectMotion() == 1) {
                    mEnable2Switch.setChecked(true);
                    mIsenable2TextView.setText(getString(R.string.enable_describe));
                } else {
                    mEnable2Switch.setChecked(false);
                    mIsenable2TextView.setText(getString(R.string.close));
                }
            }
        }
    }

    /**
     * Maps each 1-based region number of the current channel to its closed polygon. Entry 0 of
     * each point list is skipped and every later entry becomes a point. A list of four entries
     * gives three points plus a copy of the first, four in all, and (352, 288) becomes (0.5, 0.5).
     * A region with fewer than two entries still gets a key, with an empty list.
     */
    public static Map<Integer, List<PointParam>> getPointMap() {
        Map<Integer, List<PointParam>> lists = new HashMap<>();
        DetectAbsentParam2 detectAbsentParam2 = mDetectAbsentMap.get(mCurChannel);

        if (detectAbsentParam2 == null || detectAbsentParam2.getData() == null) {
            return lists;
        }

        DetectAbsentParam2.DataBean dataBean = detectAbsentParam2.getData();


        if (dataBean.getAbsentDetParam() != null) {
            List<DetectAbsentParam2.DataBean.AbsentDetParamBean> bigList = dataBean.getAbsentDetParam();

            for (int i = 0; i < bigList.size(); i++) {
                List<List<Float>> smallList = bigList.get(i).getCounterPoint();

                List<PointParam> pointparams = new ArrayList<>();
                if (smallList != null && smallList.size() > 1) {
                    // points are scaled from a 704x576 frame to relative coordinates; the polygon is closed with its first point
                    for (int j = 1; j < smallList.size(); j++) {
                        List<Float> dataList = smallList.get(j);
                        PointParam param = new PointParam(dataList.get(0) / SmartUtils.NVR_WIDTH, dataList.get(1) / SmartUtils.NVR_HEIGHT);
                        pointparams.add(param);
                    }

                    // The closing copy is entry 1, the first point used, not entry 0.
                    pointparams.add(new PointParam(smallList.get(1).get(0) / SmartUtils.NVR_WIDTH, smallList.get(1).get(1) / SmartUtils.NVR_HEIGHT));
                }

                lists.put(i + 1, pointparams);
            }
        }

        return lists;
    }

    /**
     * Maps each 1-based region number to its scale for the current channel; empty when there is no
     * data or no region list.
     */
    public static Map<Integer, Integer> getScaleMap() {
        Map<Integer, Integer> lists = new HashMap<>();
        DetectAbsentParam2 detectAbsentParam2 = mDetectAbsentMap.get(mCurChannel);

        if (detectAbsentParam2 == null || detectAbsentParam2.getData() == null) {
            return lists;
        }

        DetectAbsentParam2.DataBean dataBean = detectAbsentParam2.getData();


        if (dataBean.getAbsentDetParam() != null) {
            List<DetectAbsentParam2.DataBean.AbsentDetParamBean> bigList = dataBean.getAbsentDetParam();

            for (int i = 0; i < bigList.size(); i++) {
                int scale = bigList.get(i).getScale();
                lists.put(i + 1, scale);
            }
        }

        return lists;
    }

    /**
     * Writes the form back into the current channel's stored settings at region index. It returns
     * false when the channel has no data or the interval is empty or not an integer, and callers
     * then show an invalid-interval toast. It returns true otherwise, including when the stored
     * wrapper has no data block. The getters return the stored objects, so the setters change the
     * map's contents in place.
     */
    public boolean saveView(int index) {
        if (mDetectAbsentMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return false;
        }

        if (TextUtils.isEmpty(mTimeEditText.getText().toString())) {
            return false;
        }

        if (false == AppUtil.isInteger(mTimeEditText.getText().toString())) {
            return false;
        }

        DetectAbsentParam2 detectAbsentParam2 = mDetectAbsentMap.get(mCurChannel);
        if (detectAbsentParam2 == null || detectAbsentParam2.getData() == null) {
            return true;
        }

        DetectAbsentParam2.DataBean dataBean = detectAbsentParam2.getData();
        if (dataBean.getAbsentDetParam() != null && index < dataBean.getAbsentDetParam().size()) {
            List<DetectAbsentParam2.DataBean.AbsentDetParamBean> lists = dataBean.getAbsentDetParam();
            DetectAbsentParam2.DataBean.AbsentDetParamBean bean = lists.get(index);

            // Only the selected region gets the interval and motion flag; the other regions keep
            // their stored values.
            bean.setIntervalTime(Integer.valueOf(mTimeEditText.getText().toString()));
            bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
            lists.set(index, bean);
            dataBean.setAbsentDetParam(lists);
        }

        DetectAbsentParam2.DataBean.AbsentDetHandleTypeBean bean = dataBean.getAbsentDetHandleType();
        if (bean.getRelAlarmOut() != null) {
            List<Integer> list = bean.getRelAlarmOut();
            LogUtils.e("========getRelAlarmOut====" + list);

            // unset alarm outputs (-1) are sent as 0
            List<Integer> newlist = new ArrayList<>();
            // Inserting at i is an append here, because newlist already holds i items; [-1, 2]
            // becomes [0, 2].
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == -1) {
                    newlist.add(i, 0);
                } else {
                    newlist.add(list.get(i));
                }
            }
            bean.setRelAlarmOut(newlist);
        }
        dataBean.setAbsentDetHandleType(bean);

        // The master enable flag applies to the whole channel, not to one region.
        dataBean.setEnableAbsent(mEnableSwitch.isChecked() ? 1 : 0);
        detectAbsentParam2.setData(dataBean);
        mDetectAbsentMap.replace(mCurChannel, detectAbsentParam2);

        return true;
    }

    /**
     * Sends the current channel's data block, not the whole wrapper, as a write with opt 59; the
     * reply is reported through MSG_SAVE_SUCCEED or MSG_SAVE_FAILED. A user id of 0 is treated as
     * the device being offline.
     */
    public void save() {
        long userId = CloudEyeAPP.getUserId(mUid);
        if (userId == 0) {
            mCanDoFlag = false;
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }

        if (mDetectAbsentMap.get(mCurChannel) == null) {
            mCanDoFlag = false;
            return;
        }

        DetectAbsentParam2.DataBean detectAbsentParam2 = mDetectAbsentMap.get(mCurChannel).getData();
        LogUtils.e("==data==" + gson.toJson(detectAbsentParam2));

        setDetectAbsent(userId, "frmAbsentDectPara", mCurChannel, SmartUtils.Requst_Set_NVR_DetectAbsent, detectAbsentParam2);
    }

    @Override
    public void onClick(View v) {
        // A third of the screen width and height sizes the popup windows.
        int srceenwidth = ScreenUtil.getSrceenWidth(this) / 3;
        int srceenheight = ScreenUtil.getSrceenHeightv2(this) / 3;

        switch (v.getId()) {
            case R.id.detectabsent_back:
                finish();
                break;
            // Edits to the region shown are written back first, so they survive when the form is
            // refilled for another region.
            case R.id.detectabsent_detect:
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_absenttime));
                    return;
                }

                // The region popup always offers regions 1 to 4.
                List<String> list = new ArrayList<>();
                for (int i = 1; i < 5; i++) {
                    list.add("" + i);
                }
                PopupUtils.initCommonListWindow(DetectAbsentActivity2.this, mDetectAbsentHandler, list, srceenwidth, -2, SET_DETECT, MSG_SET_DETECT);

                // The same control toggles the popup: a second tap while it is open closes it.
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            // The time, zone and link screens each receive the device uid, the current channel and
            // the same FROM_SOME marker.
            case R.id.detectabsent_time:
                Intent timeIntent = new Intent(this, TheirtimeActivity2.class);
                Bundle timeBundle = new Bundle();
                timeBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectAbsent);
                timeBundle.putString("Uid", mUid);
                timeBundle.putInt("channel", mCurChannel);
                timeIntent.putExtras(timeBundle);
                startActivity(timeIntent);
                break;
            case R.id.detectabsent_zone:
                Intent zoneIntent = new Intent(this, ZonesettingActivity2.class);
                Bundle zoneBundle = new Bundle();
                zoneBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectAbsent);
                zoneBundle.putString("Uid", mUid);
                zoneBundle.putInt("channel", mCurChannel);
                zoneIntent.putExtras(zoneBundle);
                startActivity(zoneIntent);
                break;
            case R.id.detectabsent_link:
                Intent linkConfigIntent = new Intent(this, LinkConfigActivity2.class);
                Bundle linkBundle = new Bundle();
                linkBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectAbsent);
                linkBundle.putString("Uid", mUid);
                linkBundle.putInt("channel", mCurChannel);
                linkConfigIntent.putExtras(linkBundle);
                startActivity(linkConfigIntent);
                break;
            case R.id.detectabsent_save:
                // The busy flag is true while a request is outstanding; a matched reply, expiry in
                // the checker, a failed send or onResume clears it.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }

                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_absenttime));
                    return;
                }
                // Set before sending, so further taps are refused until the reply or the timeout.
                mCanDoFlag = true;
                save();
                break;
            case R.id.detectabsent_ch:
                // A channel switch sends its own read request, so it is refused while another
                // request is pending.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                PopupUtils.initCommonListWindow2(DetectAbsentActivity2.this, mDetectAbsentHandler, mCHLists, srceenwidth, srceenheight, SET_CH, MSG_SET_CH, mCurChannel);

                if (!PopupUtils.mCommonListWindow2.isShowing()) {
                    PopupUtils.showCommonListWindow2(mBackView);
                } else {
                    PopupUtils.mCommonListWindow2.dismiss();
                }
                break;
        }
    }

    /**
     * Starts each worker only if none exists; the flags are set before the thread starts so its
     * loop runs at once.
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
     * Clears the run flags, then sleeps in 40 ms steps until each worker sets its exit flag. The
     * wait lasts as long as the workers' current iteration, which for the checker can include its
     * 1000 ms sleep.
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

        // Clearing the references lets the next startResponseThread create fresh workers.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Sends a read request for channel ch, with binary type 0 and no data. A return of 0 from
     * TranControlv4 is a failed send: the busy flag is cleared and false is returned. Otherwise
     * the sequence number written into mSeq is recorded with opt, so the response thread can route
     * the reply.
     */
    public boolean getDetectAbsent(long userId, String urlData, int ch, int opt) {
        int[] mSeq = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urlData.length());
        param.setUrlData(urlData);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(0);
        String data = gson.toJson(binaryDataParam);
        param.setBinaryData(data);
        // This size is the JSON string's char count.
        param.setBinarySize(data.length());

        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userId, string4Request, mSeq);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(mSeq[0]);

            String key = String.valueOf(mSeq[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }

        return true;
    }

    /**
     * Re-parses a matched read reply and posts its binary data to the handler, with the request
     * opt as msg.what, so the handler's case 55 parses it. Nothing is posted when the data is
     * missing or its declared size is 0 or less, and the form stays as it was.
     */
    public void OnGetDetectAbsentRes(String strResponse, int reqOpt) {
        Gson gson = new Gson();
        Responsev24TranControl response = gson.fromJson(strResponse, Responsev24TranControl.class);
        if (null != response && null != response.getParam()) {

            String binaryData = response.getParam().getBinaryData();

            int dataSize = response.getParam().getDataSize();

            LogUtils.e("rrrrrr=========" + dataSize + "======" + (binaryData == null ? 0 : binaryData.length()));
            if (null != binaryData && dataSize > 0) {
                Message msg = mDetectAbsentHandler.obtainMessage();
                msg.what = reqOpt;
                msg.obj = binaryData;
                mDetectAbsentHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Sends a write request in the same envelope as the read, with type 1 and the data block
     * embedded. The sequence number is recorded with opt, which save passes as 59.
     */
    public boolean setDetectAbsent(long userId, String urlData, int ch, int opt, DetectAbsentParam2.DataBean data) {
        int[] mSeq = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(urlData.length());
        param.setUrlData(urlData);
        BinaryDataParam binaryDataParam = new BinaryDataParam();
        binaryDataParam.setCh(ch);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);
        String str = gson.toJson(binaryDataParam);
        param.setBinaryData(str);
        try {
            // The size is counted in UTF-8 bytes, so a non-ASCII character counts two or more; if
            // the encoding were unsupported the size would stay unset.
            param.setBinarySize(str.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(userId, string4Request, mSeq);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        } else {
            RequestParam requestParam = new RequestParam();
            requestParam.setOpt(opt);
            requestParam.setSeqno(mSeq[0]);

            String key = String.valueOf(mSeq[0]);
            mRequestMap.put(key, requestParam);
            mLock4RequestMap.unlock();
        }
        return true;
    }

    /**
     * Polls GetResponse while its run flag is set and looks up each reply's header sequence number
     * in mRequestMap. Unknown or expired sequences are skipped. A match is removed under the lock
     * before use, so each reply is handled once. Read replies with result 0 and the expected cmd
     * go to OnGetDetectAbsentRes. Write replies report success only on that same condition and
     * failure otherwise.
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            String strResponse;
            Responsev2Param response;
            while (mResposeThreadFlag) {
                strResponse = CloudEyeAPI.GetResponse(40);
                if (strResponse != null && !TextUtils.isEmpty(strResponse)) {
                    response = Responsev2Param.parse(strResponse);
                    if (null == response) {
                        continue;
                    }

                    int seq = response.getHeader().getSeqNo();
                    int result = response.getHeader().getResult();
                    int cmd = response.getHeader().getCmd();
                    String key = String.valueOf(seq);
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(key);
                    if (null == requestParam) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(key);
                    mLock4RequestMap.unlock();

                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + strResponse + "]");
                    switch (requestParam.getOpt()) {
                        case SmartUtils.Requst_NVR_DetectAbsent: {
                            if (0 == result && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                OnGetDetectAbsentRes(strResponse, requestParam.getOpt());
                            }
                            break;
                        }
                        case SmartUtils.Requst_Set_NVR_DetectAbsent: {
                            if (0 == result && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // Any matched reply, successful or not, ends the busy state once no other
                    // request is pending.
                    if (mRequestMap.isEmpty()) {
                        mCanDoFlag = false;
                    }
                }
            }

            // Lets stopResponseThread stop waiting.
            mResposeThreadExitFlag = true;
        }//END run
    }//END ResponseThread

    /**
     * Once a second, increments each pending request's counter and drops those whose counter is
     * already above 45, clearing the busy flag. If a counter starts at 0, it reaches 46 on the
     * 46th pass and the entry is dropped on the 47th, about 46 seconds after sending.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are collected during the loop and removed after it.
                ConcurrentHashMap<String, RequestParam> newMap = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam param = entry.getValue();
                    int time = param.getTime();
                    if (time > 45) {
                        newMap.put(key, param);
                        mCanDoFlag = false;
                        continue;
                    }
                    time++;
                    param.setTime(time);
                    mRequestMap.replace(key, param);
                }

                for (Map.Entry<String, RequestParam> entry : newMap.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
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
     * Applies request results and popup choices on the UI thread; it holds the activity weakly and
     * dereferences it on each use.
     */
    public class DetectAbsentHandler extends Handler {
        public final WeakReference<DetectAbsentActivity2> detectAbsentActivity;

        public DetectAbsentHandler(DetectAbsentActivity2 act) {
            detectAbsentActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Read result for the current channel, posted by OnGetDetectAbsentRes with the
                // request opt 55.
                case SmartUtils.Requst_NVR_DetectAbsent: {
                    LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());

                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        DetectAbsentParam2 data = detectAbsentActivity.get().gson.fromJson(msg.obj.toString(), DetectAbsentParam2.class);
                        LogUtils.e("==222222======" + data.getResult());
                        // A payload with result 0 replaces the channel's stored settings and
                        // refreshes the form for the region shown.
                        if (data != null && data.getResult() == 0) {
                            if (mDetectAbsentMap.get(mCurChannel) != null) {
                                mDetectAbsentMap.replace(mCurChannel, data);
                            } else {
                                mDetectAbsentMap.put(mCurChannel, data);
                            }
                            detectAbsentActivity.get().setView(Integer.valueOf(detectAbsentActivity.get().mDetectTextView.getText().toString()) - 1);
                        } else {
                            // Any other payload is read as an error, and "FrontNotsupport" also
                            // disables the master switch. On every failure the feature is shown
                            // off with the cover in place.
                            NVRErrorParam error = detectAbsentActivity.get().gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                            if (error != null && error.getErrorString().equals("FrontNotsupport")) {
                                detectAbsentActivity.get().mEnableSwitch.setClickable(false);
                                detectAbsentActivity.get().mEnableSwitch.setEnabled(false);
                                AppUtil.showToast(detectAbsentActivity.get().getString(R.string.smart_string_ipc_not_support));
                            }

                            detectAbsentActivity.get().mEnableSwitch.setChecked(false);
                            detectAbsentActivity.get().mIsenableTextView.setText(detectAbsentActivity.get().getString(R.string.close));
                            detectAbsentActivity.get().mCover1Layout.setVisibility(View.VISIBLE);
                            detectAbsentActivity.get().mCover1Layout.setOnClickListener(null);
                        }
                    }
                    break;
                }
                // A region was chosen: the label keeps the 1-based number and setView receives it
                // minus 1.
                case MSG_SET_DETECT: {
                    Bundle bundle = msg.getData();

                    detectAbsentActivity.get().mDetectTextView.setText(bundle.getString(detectAbsentActivity.get().SET_DETECT));

                    int temp = Integer.parseInt(bundle.getString(detectAbsentActivity.get().SET_DETECT));
                    detectAbsentActivity.get().setView(temp - 1);
                    break;
                }
                // A channel was chosen. The form stays locked until the new channel's read reply
                // arrives and setView re-enables it.
                case MSG_SET_CH: {
                    Bundle bundle = msg.getData();
                    String temp = bundle.getString(detectAbsentActivity.get().SET_CH);

                    detectAbsentActivity.get().mCover1Layout.setVisibility(View.VISIBLE);
                    detectAbsentActivity.get().mCover1Layout.setOnClickListener(null);
                    detectAbsentActivity.get().mEnableSwitch.setClickable(false);
                    detectAbsentActivity.get().mEnableSwitch.setEnabled(false);
                    // If the current channel has data, the user is asked whether to save it first;
                    // otherwise the read is sent at once.
                    if (mDetectAbsentMap.get(mCurChannel) != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(detectAbsentActivity.get());
                        builder.setIcon(R.mipmap.notice);
                        builder.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        builder.setMessage(CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this));
                        builder.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An invalid form stops here: the channel is not changed and the
                                // form remains locked.
                                if (!detectAbsentActivity.get().saveView(Integer.valueOf(detectAbsentActivity.get().mDetectTextView.getText().toString()) - 1)) {
                                    return;
                                }

                                // save must run before mCurChannel changes, because it sends the
                                // settings of the channel still held there.
                                detectAbsentActivity.get().save();
                                detectAbsentActivity.get().mEnableSwitch.setChecked(false);
                                detectAbsentActivity.get().mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userId = CloudEyeAPP.getUserId(detectAbsentActivity.get().mUid);
                                if (userId == 0) {
                                    AppUtil.showToast(detectAbsentActivity.get().getString(R.string.dev_offline_try_again_later));
                                    return;
                                }

                                // Set after the write is sent, so the write and the read are
                                // pending together; the last matched reply clears the flag.
                                mCanDoFlag = true;
                                detectAbsentActivity.get().getDetectAbsent(userId, "frmAbsentDectPara", mCurChannel, SmartUtils.Requst_NVR_DetectAbsent);
                            }
                        });
                        builder.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining discards the unsaved edits and loads the chosen
                                // channel.
                                detectAbsentActivity.get().mEnableSwitch.setChecked(false);
                                detectAbsentActivity.get().mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userId = CloudEyeAPP.getUserId(detectAbsentActivity.get().mUid);
                                if (userId == 0) {
                                    AppUtil.showToast(detectAbsentActivity.get().getString(R.string.dev_offline_try_again_later));
                                    return;
                                }
                                mCanDoFlag = true;
                                detectAbsentActivity.get().getDetectAbsent(userId, "frmAbsentDectPara", mCurChannel, SmartUtils.Requst_NVR_DetectAbsent);

                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        detectAbsentActivity.get().mEnableSwitch.setChecked(false);
                        detectAbsentActivity.get().mCHTextView.setText(temp);

                        mCurChannel = Integer.parseInt(temp);
                        long userId = CloudEyeAPP.getUserId(detectAbsentActivity.get().mUid);
                        if (userId == 0) {
                            AppUtil.showToast(detectAbsentActivity.get().getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        mCanDoFlag = true;
                        detectAbsentActivity.get().getDetectAbsent(userId, "frmAbsentDectPara", mCurChannel, SmartUtils.Requst_NVR_DetectAbsent);
                    }
                    break;
                }
                // Save outcomes posted by the response thread for opt 59 replies.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(detectAbsentActivity.get().getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(detectAbsentActivity.get().getString(R.string.smart_string_opt_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used by the handler and the response thread; these values must stay distinct from the other
     * codes in handleMessage.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * Busy flag: true while a save or channel read is outstanding, so onClick refuses a new save
     * or channel switch.
     */
    volatile boolean mCanDoFlag = false;

}
