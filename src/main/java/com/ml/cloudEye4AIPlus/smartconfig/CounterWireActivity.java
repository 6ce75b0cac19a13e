/*
 * Shows and edits the four counting-wire settings of one device channel, then sends them to the
 * device through CloudEyeAPI.TranControlv4 requests and brings the replies back to the screen.
 * Four static wire beans hold the working state. The setViewN methods copy one bean into the
 * shared form, saveView copies the form back into the bean chosen by the detect number, and static
 * getters expose each bean's geometry without an instance. Each request is recorded in mRequestMap
 * under its sequence number; a response thread matches replies to those records and posts the
 * results to CounterWireHandler, while a check thread drops records that stay unanswered. Both
 * threads start in onResume and stop in onPause, and mCanDoFlag keeps a second device request from
 * starting while one is pending.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.views.SwitchButton;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The activity is the click listener for every row registered in init, and onClick dispatches on
 * the view id; the form is shared by all four wires, so the detect number label decides which bean
 * it currently shows.
 */
public class CounterWireActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built as a field initializer while the activity is being created, so it binds to that
     * thread's looper. Popup selections, the response thread and OnGetSmartTimeRes all post to it,
     * which keeps every view change on that thread.
     */
    CounterWireHandler mCounterWireHandler = new CounterWireHandler(this);
    /**
     * Bundle keys under which a popup selection is read back in handleMessage; each key pairs with
     * the MSG_ code of the same suffix and must match the key given to
     * PopupUtils.initCommonListWindow.
     */
    String SET_DETECT = "set_detect";
    String SET_TYPE = "set_type";
    String SET_TYPE2 = "set_type2";
    String SET_TARGET = "set_target";
    String SET_TIME1 = "set_time1";
    String SET_TIME2 = "set_time2";
    String SET_TIME3 = "set_time3";
    String SET_TIME4 = "set_time4";
    /**
     * Message codes for popup selections. They share handleMessage's switch with the request tags
     * 6, 10, 14 and 1111 and the save codes 201 and 202, so a new code must avoid all of those
     * values.
     */
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TYPE = 112;
    final int MSG_SET_TYPE2 = 113;
    final int MSG_SET_TARGET = 114;
    final int MSG_SET_TIME1 = 116;
    final int MSG_SET_TIME2 = 117;
    final int MSG_SET_TIME3 = 118;
    final int MSG_SET_TIME4 = 119;
    /**
     * Choice lists for the popups. The hour and minute lists are filled in init. The type and
     * target labels are added in a fixed order, and that order is the encoding: a label's index is
     * the number stored in the bean.
     */
    List<String> mHourLists = new ArrayList<>();
    List<String> mMinuteLists = new ArrayList<>();
    List<String> mTypeLists = new ArrayList<>();
    List<String> mObjectTypeLists = new ArrayList<>();
    /**
     * Device id from the launching extras. Every device call first turns it into a login id with
     * CloudEyeAPP.getUserId, and a result of 0 is treated as offline.
     */
    String mUid = "";
    /**
     * Holds the linkage payload from the tag-10 reply until the tag-1111 sound-alarm reply
     * arrives, so that both can be handed to LinkConfigActivity together.
     */
    String tempString = "";
    /**
     * Parsed from the "CounterWire" extra. It stays null when the extra is missing or empty, and
     * then init falls back to empty wire beans.
     */
    TargetcountParam mTargetcountParam = null;
    ImageView mBackView;
    TextView mSaveTextView;
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mDetectLayout;
    TextView mDetectTextView;
    LinearLayout mCounttype1Layout;
    TextView mCounttype1TextView;
    LinearLayout mCounttype2Layout;
    TextView mCounttype2TextView;
    TextView mIsenable2TextView;
    SwitchButton mEnable2Switch;
    EditText mTotalyuEditText;
    EditText mCountgapEditText;
    TextView mIsenable3TextView;
    SwitchButton mEnable3Switch;
    LinearLayout mTime1Layout;
    LinearLayout mTime2Layout;
    LinearLayout mTime3Layout;
    LinearLayout mTime4Layout;
    TextView mTime1TextView;
    TextView mTime2TextView;
    TextView mTime3TextView;
    TextView mTime4TextView;
    EditText mAlarmyuEditText;
    EditText mTimethanEditText;
    LinearLayout mTargetLayout;
    TextView mTargetTextView;
    /**
     * Overlays over the sections governed by the three switches: visible while a switch is off and
     * gone while it is on.
     */
    View mCover1Layout;
    View mCover2Layout;
    View mCover3Layout;
    /**
     * Working copies of the four wires; detect numbers 1, 2, 3 and 4 map to wire 0, 1, 2 and 3.
     * They are static so the static getters can read them; init clears them, so a value left by
     * an earlier instance does not survive a later launch that carries no channel data.
     */
    public static TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId0Bean mWireId0Bean = null;
    public static TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId1Bean mWireId1Bean = null;
    public static TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId2Bean mWireId2Bean = null;
    public static TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId3Bean mWireId3Bean = null;
    /**
     * The loops poll the run flags, and each thread sets its exit flag when it leaves its loop.
     * stopResponseThread clears the run flags and then waits on the exit flags. The exit flags
     * start true, so a stop before any start returns at once.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * The key is the sequence number returned through TranControlv4's status array, as a decimal
     * string. The value carries the tag (opt) that decides how the reply is handled, and the age
     * counter used by CheckRequestThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();  //存放TransControlV4请求
    /**
     * This fair lock is held around every compound step on mRequestMap. The response thread's
     * get-then-remove and the timeout sweep therefore cannot interleave on the same entry, even
     * though each single map call is already thread-safe.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson gson = new Gson();
    /**
     * Codes sent by the response thread after a tag-14 save reply. Success means result 0 with cmd
     * CloudSdk_Message_TranControlV4; any other combination counts as failure.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * Set before a save, time or linkage request is sent. It is cleared when sending fails, when
     * the device is offline, when the response thread processes any matched reply, when a pending
     * request times out, or when pending requests are discarded in stopResponseThread.
     */
    boolean mCanDoFlag = false;  //true:代表有操作正在进行，false,允许操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            // The wire settings arrive as a JSON string. It is parsed before setContentView and
            // init, because init reads mTargetcountParam to fill the form.
            String string = bundle.getString("CounterWire");
            LogUtils.e("======string4temp===" + string);
            if (!TextUtils.isEmpty(string)) {
                mTargetcountParam = new Gson().fromJson(string, TargetcountParam.class);
                LogUtils.e("==mTargetcountParam======" + mTargetcountParam.getCounterWire());
            }
        }
        setContentView(R.layout.activity_counterwire);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startResponseThread();  //系统恢复时
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This blocks the calling thread until both worker loops have exited, then forgets every
        // pending request. Replies that arrive after a pause and resume find no record and are
        // ignored.
        stopResponseThread();  //系统暂停时
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public void init() {
        mBackView = findViewById(R.id.counterwire_back);
        mSaveTextView = findViewById(R.id.counterwire_save);
        mIsenableTextView = findViewById(R.id.counterwire_enabletv1);
        mEnableSwitch = findViewById(R.id.counterwire_sw1);
        mTimeLayout = findViewById(R.id.counterwire_time);
        mZoneLayout = findViewById(R.id.counterwire_zone);
        mLinkLayout = findViewById(R.id.counterwire_link);
        mDetectLayout = findViewById(R.id.counterwire_detect);
        mDetectTextView = findViewById(R.id.counterwire_detect_tv);
        mCounttype1Layout = findViewById(R.id.counterwire_counttype_ly1);
        mCounttype1TextView = findViewById(R.id.counterwire_counttype_tv1);
        mCounttype2Layout = findViewById(R.id.counterwire_counttype_ly2);
        mCounttype2TextView = findViewById(R.id.counterwire_counttype_tv2);
        mIsenable2TextView = findViewById(R.id.counterwire_enabletv2);
        mEnable2Switch = findViewById(R.id.counterwire_sw2);
        mTotalyuEditText = findViewById(R.id.counterwire_et1);
        mCountgapEditText = findViewById(R.id.counterwire_et2);
        mIsenable3TextView = findViewById(R.id.counterwire_enabletv3);
        mEnable3Switch = findViewById(R.id.counterwire_sw3);
        mTime1Layout = findViewById(R.id.counterwire_ly1);
        mTime2Layout = findViewById(R.id.counterwire_ly2);
        mTime3Layout = findViewById(R.id.counterwire_ly3);
        mTime4Layout = findViewById(R.id.counterwire_ly4);
        mTime1TextView = findViewById(R.id.counterwire_tv1);
        mTime2TextView = findViewById(R.id.counterwire_tv2);
        mTime3TextView = findViewById(R.id.counterwire_tv3);
        mTime4TextView = findViewById(R.id.counterwire_tv4);
        mAlarmyuEditText = findViewById(R.id.counterwire_et3);
        mTimethanEditText = findViewById(R.id.counterwire_et4);
        mTargetLayout = findViewById(R.id.counterwire_targettype);
        mTargetTextView = findViewById(R.id.counterwire_targettype_tv);
        mCover1Layout = findViewById(R.id.counterwire_cover1);
        mCover2Layout = findViewById(R.id.counterwire_cover2);
        mCover3Layout = findViewById(R.id.counterwire_cover3);
        // Cursors are hidden on the three threshold fields; mTimethanEditText keeps its default
        // cursor.
        mTotalyuEditText.setCursorVisible(false);
        mCountgapEditText.setCursorVisible(false);
        mAlarmyuEditText.setCursorVisible(false);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mCounttype2Layout.setOnClickListener(this);
        mTime1Layout.setOnClickListener(this);
        mTime2Layout.setOnClickListener(this);
        mTime3Layout.setOnClickListener(this);
        mTime4Layout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);
        // Each switch only toggles its label and overlay here. The checked states reach the beans
        // later, in saveView for switches 2 and 3 and in save for the master switch.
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
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mIsenable2TextView.setText(getString(R.string.close));
                    mCover2Layout.setVisibility(View.VISIBLE);
                    mCover2Layout.setOnClickListener(null);
                }
            }
        });
        mEnable3Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenable3TextView.setText(getString(R.string.enable_describe));
                    mCover3Layout.setVisibility(View.GONE);
                } else {
                    mIsenable3TextView.setText(getString(R.string.close));
                    mCover3Layout.setVisibility(View.VISIBLE);
                    mCover3Layout.setOnClickListener(null);
                }
            }
        });
        // Clamps the count threshold to 65535. Typing 70000 replaces the text with "65535";
        // setText fires this watcher again, and the second pass sees 65535, which is not above the
        // limit, so it stops. Empty or non-integer text is left untouched here and is rejected
        // later by saveView.
        mTotalyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                } else {
                    if (!AppUtil.isInteger(editable.toString())) {
                        return;
                    }
                }
                if (Integer.valueOf(editable.toString()) > 65535) {
                    mTotalyuEditText.setText("65535");
                }
            }
        });
        // The same clamp with a ceiling of 3600 for the count interval field, so typing 5000 turns
        // into "3600". The re-entrant pass ends the same way as above.
        mCountgapEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                } else {
                    if (!AppUtil.isInteger(editable.toString())) {
                        return;
                    }
                }
                if (Integer.valueOf(editable.toString()) > 3600) {
                    mCountgapEditText.setText("3600");
                }
            }
        });
        // The same 65535 clamp for the alarm threshold field, with empty and non-numeric text
        // again left for saveView to reject.
        mAlarmyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                } else {
                    if (!AppUtil.isInteger(editable.toString())) {
                        return;
                    }
                }
                if (Integer.valueOf(editable.toString()) > 65535) {
                    mAlarmyuEditText.setText("65535");
                }
            }
        });
        // Hours become the strings "0" to "23" and minutes "0" to "59". The time labels hold
        // exactly these strings, and saveView parses them back with Integer.valueOf.
        for (int i = 0; i < 24; i++) {
            mHourLists.add(i + "");
        }
        for (int i = 0; i < 60; i++) {
            mMinuteLists.add(i + "");
        }
        // Detect type 0, 1 and 2 map to the ignore, reduce-count and add-count labels. Object type
        // 0, 1 and 2 map to person, car and all. Reordering these calls changes what the stored
        // numbers mean.
        mTypeLists.add(getString(R.string.smart_string_ignore));
        mTypeLists.add(getString(R.string.smart_string_reducecount));
        mTypeLists.add(getString(R.string.smart_string_addcount));
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));
        // Any level of the parsed tree may be missing. Only a complete path down to channel 0
        // loads the four wires and fills the form. setView1 runs here, before the fallbacks below,
        // so it shows wire 0 exactly as parsed.
        mWireId0Bean = null;
        mWireId1Bean = null;
        mWireId2Bean = null;
        mWireId3Bean = null;
        if (mTargetcountParam != null) {
            if (mTargetcountParam.getCounterWire() != null) {
                if (mTargetcountParam.getCounterWire().getDevice0() != null) {
                    if (mTargetcountParam.getCounterWire().getDevice0().getChannel0() != null) {
                        TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean channel0Bean = mTargetcountParam.getCounterWire().getDevice0().getChannel0();
                        mWireId0Bean = channel0Bean.getWireId0();
                        mWireId1Bean = channel0Bean.getWireId1();
                        mWireId2Bean = channel0Bean.getWireId2();
                        mWireId3Bean = channel0Bean.getWireId3();
                        // Only the value 1 counts as enabled. Any other number shows the closed
                        // label and the overlay.
                        if (channel0Bean.getEnable() == 1) {
                            mEnableSwitch.setChecked(true);
                            mIsenableTextView.setText(getString(R.string.enable_describe));
                            mCover1Layout.setVisibility(View.GONE);
                        } else {
                            mEnableSwitch.setChecked(false);
                            mIsenableTextView.setText(getString(R.string.close));
                            mCover1Layout.setVisibility(View.VISIBLE);
                            mCover1Layout.setOnClickListener(null);
                        }
                        setView1();
                    }
                }
            }
        }
        // Any wire still null gets an empty bean whose alarm, direction, area and vertex
        // containers already exist. saveView and save can then call getCounterAlarm() on every
        // wire without checking for null.
        if (mWireId0Bean == null) {
            mWireId0Bean = new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId0Bean();
            mWireId0Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId0Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId0Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId0Bean.setVerTexList(new HashMap<>());
        }
        if (mWireId1Bean == null) {
            mWireId1Bean = new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId1Bean();
            mWireId1Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId1Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId1Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId1Bean.setVerTexList(new HashMap<>());
        }
        if (mWireId2Bean == null) {
            mWireId2Bean = new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId2Bean();
            mWireId2Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId2Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId2Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId2Bean.setVerTexList(new HashMap<>());
        }
        if (mWireId3Bean == null) {
            mWireId3Bean = new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean.WireId3Bean();
            mWireId3Bean.setCounterAlarm(new TargetcountParam.CounterAlarmBean());
            mWireId3Bean.setDirection(new TargetcountParam.DirectionBean());
            mWireId3Bean.setMinArea(new TargetcountParam.MinAreaBean());
            mWireId3Bean.setVerTexList(new HashMap<>());
        }
    }

    /**
     * Copies wire 0 (detect number 1) into the shared form: detect type label, both switches with
     * their overlays, the three thresholds, start and stop times, minimum area and target label.
     * Nothing is written back to the bean here.
     */
    public void setView1() {
        // A detect type at or beyond the list size leaves the previous label in place, so an
        // unknown value does not index past the list. For example, 2 shows the add-count label.
        if (mWireId0Bean.getDetectType() < mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId0Bean.getDetectType()));
        }
        if (mWireId0Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }
        mTotalyuEditText.setText(mWireId0Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId0Bean.getCounterAlarm().getRateAlarmInterval() + "");
        if (mWireId0Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);
        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }
        // Times are stored as hour*100+minute. A stored 830 shows 830/100 = 8 and 830%100 = 30,
        // meaning 8:30; a stored 0 shows 0 and 0.
        mTime1TextView.setText(mWireId0Bean.getCounterAlarm().getStartTime() / 100 + "");
        mTime2TextView.setText(mWireId0Bean.getCounterAlarm().getStartTime() % 100 + "");
        mTime3TextView.setText(mWireId0Bean.getCounterAlarm().getStopTime() / 100 + "");
        mTime4TextView.setText(mWireId0Bean.getCounterAlarm().getStopTime() % 100 + "");
        mAlarmyuEditText.setText(mWireId0Bean.getCounterAlarm().getTotalAlarmNum() + "");
        mTimethanEditText.setText(mWireId0Bean.getMinArea().getArea() + "");
        // The same bounded lookup for the target label: object type 1 shows the car label, and 3
        // or more leaves the label unchanged.
        if (mWireId0Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId0Bean.getObjectType()));
        }
    }

    /**
     * The same as setView1 for wire 1 (detect number 2), including the bounds checks and the
     * hour*100+minute split. The four setView methods differ only in which static bean they read.
     */
    public void setView2() {
        if (mWireId1Bean.getDetectType() < mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId1Bean.getDetectType()));
        }
        if (mWireId1Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }
        mTotalyuEditText.setText(mWireId1Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId1Bean.getCounterAlarm().getRateAlarmInterval() + "");
        if (mWireId1Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);
        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }
        mTime1TextView.setText(mWireId1Bean.getCounterAlarm().getStartTime() / 100 + "");
        mTime2TextView.setText(mWireId1Bean.getCounterAlarm().getStartTime() % 100 + "");
        mTime3TextView.setText(mWireId1Bean.getCounterAlarm().getStopTime() / 100 + "");
        mTime4TextView.setText(mWireId1Bean.getCounterAlarm().getStopTime() % 100 + "");
        mAlarmyuEditText.setText(mWireId1Bean.getCounterAlarm().getTotalAlarmNum() + "");
        mTimethanEditText.setText(mWireId1Bean.getMinArea().getArea() + "");
        if (mWireId1Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId1Bean.getObjectType()));
        }
    }

    /**
     * The same as setView1 for wire 2 (detect number 3).
     */
    public void setView3() {
        if (mWireId2Bean.getDetectType() < mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId2Bean.getDetectType()));
        }
        if (mWireId2Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }
        mTotalyuEditText.setText(mWireId2Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId2Bean.getCounterAlarm().getRateAlarmInterval() + "");
        if (mWireId2Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);
        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }
        mTime1TextView.setText(mWireId2Bean.getCounterAlarm().getStartTime() / 100 + "");
        mTime2TextView.setText(mWireId2Bean.getCounterAlarm().getStartTime() % 100 + "");
        mTime3TextView.setText(mWireId2Bean.getCounterAlarm().getStopTime() / 100 + "");
        mTime4TextView.setText(mWireId2Bean.getCounterAlarm().getStopTime() % 100 + "");
        mAlarmyuEditText.setText(mWireId2Bean.getCounterAlarm().getTotalAlarmNum() + "");
        mTimethanEditText.setText(mWireId2Bean.getMinArea().getArea() + "");
        if (mWireId2Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId2Bean.getObjectType()));
        }
    }

    /**
     * The same as setView1 for wire 3 (detect number 4).
     */
    public void setView4() {
        if (mWireId3Bean.getDetectType() < mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(mWireId3Bean.getDetectType()));
        }
        if (mWireId3Bean.getCounterAlarm().getRateEnable() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }
        mTotalyuEditText.setText(mWireId3Bean.getCounterAlarm().getAlarmNum() + "");
        mCountgapEditText.setText(mWireId3Bean.getCounterAlarm().getRateAlarmInterval() + "");
        if (mWireId3Bean.getCounterAlarm().getTotalEnable() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);
        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }
        mTime1TextView.setText(mWireId3Bean.getCounterAlarm().getStartTime() / 100 + "");
        mTime2TextView.setText(mWireId3Bean.getCounterAlarm().getStartTime() % 100 + "");
        mTime3TextView.setText(mWireId3Bean.getCounterAlarm().getStopTime() / 100 + "");
        mTime4TextView.setText(mWireId3Bean.getCounterAlarm().getStopTime() % 100 + "");
        mAlarmyuEditText.setText(mWireId3Bean.getCounterAlarm().getTotalAlarmNum() + "");
        mTimethanEditText.setText(mWireId3Bean.getMinArea().getArea() + "");
        if (mWireId3Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId3Bean.getObjectType()));
        }
    }

    /**
     * 返回所有区域线存在点的值
     */
    public static Map<Integer, List<PointParam>> getPointMap() {
        // Map keys 1 to 4 match the detect numbers. A wire whose vertex list is null or empty gets
        // no entry, so callers must expect absent keys.
        Map<Integer, List<PointParam>> pointMap = new HashMap<>();
        if (mWireId0Bean != null) {
            // JsontoList is invoked on each bean before its vertex list is read. The loop then
            // reads indices 0 to getVertexCnt()-1 through get(i), so the vertex count, not the
            // list size, decides how many points are returned.
            mWireId0Bean.JsontoList();
            if (mWireId0Bean.getVerTexList() != null) {
                if (mWireId0Bean.getVerTexList().size() > 0) {
                    List<PointParam> pointParams = new ArrayList<>();
                    for (int i = 0; i < mWireId0Bean.getVertexCnt(); i++) {
                        TargetcountParam.VerTexBean verTexBean = mWireId0Bean.getVerTexList().get(i);
                        // Vertex coordinates are cast to float for PointParam. Their order follows
                        // the index order 0, 1, 2 and so on.
                        PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                        pointParams.add(pointParam);
                    }
                    pointMap.put(1, pointParams);
                }
            }
        }
        if (mWireId1Bean != null) {
            mWireId1Bean.JsontoList();
            if (mWireId1Bean.getVerTexList() != null) {
                if (mWireId1Bean.getVerTexList().size() > 0) {
                    List<PointParam> pointParams = new ArrayList<>();
                    for (int i = 0; i < mWireId1Bean.getVertexCnt(); i++) {
                        TargetcountParam.VerTexBean verTexBean = mWireId1Bean.getVerTexList().get(i);
                        PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                        pointParams.add(pointParam);
                    }
                    pointMap.put(2, pointParams);
                }
            }
        }
        if (mWireId2Bean != null) {
            mWireId2Bean.JsontoList();
            if (mWireId2Bean.getVerTexList() != null) {
                if (mWireId2Bean.getVerTexList().size() > 0) {
                    List<PointParam> pointParams = new ArrayList<>();
                    for (int i = 0; i < mWireId2Bean.getVertexCnt(); i++) {
                        TargetcountParam.VerTexBean verTexBean = mWireId2Bean.getVerTexList().get(i);
                        PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                        pointParams.add(pointParam);
                    }
                    pointMap.put(3, pointParams);
                }
            }
        }
        if (mWireId3Bean != null) {
            mWireId3Bean.JsontoList();
            if (mWireId3Bean.getVerTexList() != null) {
                if (mWireId3Bean.getVerTexList().size() > 0) {
                    List<PointParam> pointParams = new ArrayList<>();
                    for (int i = 0; i < mWireId3Bean.getVertexCnt(); i++) {
                        TargetcountParam.VerTexBean verTexBean = mWireId3Bean.getVerTexList().get(i);
                        PointParam pointParam = new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                        pointParams.add(pointParam);
                    }
                    pointMap.put(4, pointParams);
                }
            }
        }
        return pointMap;
    }

    /**
     * 返回AB两点参数
     */
    public static Map<Integer, List<PointParam>> getPointAB() {
        // For each wire, returns its direction's start point and then its end point as a
        // two-element list under keys 1 to 4. The pair is included only when both points exist.
        Map<Integer, List<PointParam>> pointABMap = new HashMap<>();
        if (mWireId0Bean != null) {
            if (mWireId0Bean.getDirection() != null) {
                if (mWireId0Bean.getDirection().getStart() != null && mWireId0Bean.getDirection().getEnd() != null) {
                    List<PointParam> pointParams = new ArrayList<>();
                    PointParam pointParam1 = new PointParam((float) mWireId0Bean.getDirection().getStart().getX(), (float) mWireId0Bean.getDirection().getStart().getY());
                    PointParam pointParam2 = new PointParam((float) mWireId0Bean.getDirection().getEnd().getX(), (float) mWireId0Bean.getDirection().getEnd().getY());
                    pointParams.add(pointParam1);
                    pointParams.add(pointParam2);
                    pointABMap.put(1, pointParams);
                }
            }
        }
        if (mWireId1Bean != null) {
            if (mWireId1Bean.getDirection() != null) {
                if (mWireId1Bean.getDirection().getStart() != null && mWireId1Bean.getDirection().getEnd() != null) {
                    List<PointParam> pointParams = new ArrayList<>();
                    PointParam pointParam1 = new PointParam((float) mWireId1Bean.getDirection().getStart().getX(), (float) mWireId1Bean.getDirection().getStart().getY());
                    PointParam pointParam2 = new PointParam((float) mWireId1Bean.getDirection().getEnd().getX(), (float) mWireId1Bean.getDirection().getEnd().getY());
                    pointParams.add(pointParam1);
                    pointParams.add(pointParam2);
                    pointABMap.put(2, pointParams);
                }
            }
        }
        if (mWireId2Bean != null) {
            if (mWireId2Bean.getDirection() != null) {
                if (mWireId2Bean.getDirection().getStart() != null && mWireId2Bean.getDirection().getEnd() != null) {
                    List<PointParam> pointParams = new ArrayList<>();
                    PointParam pointParam1 = new PointParam((float) mWireId2Bean.getDirection().getStart().getX(), (float) mWireId2Bean.getDirection().getStart().getY());
                    PointParam pointParam2 = new PointParam((float) mWireId2Bean.getDirection().getEnd().getX(), (float) mWireId2Bean.getDirection().getEnd().getY());
                    pointParams.add(pointParam1);
                    pointParams.add(pointParam2);
                    pointABMap.put(3, pointParams);
                }
            }
        }
        if (mWireId3Bean != null) {
            if (mWireId3Bean.getDirection() != null) {
                if (mWireId3Bean.getDirection().getStart() != null && mWireId3Bean.getDirection().getEnd() != null) {
                    List<PointParam> pointParams = new ArrayList<>();
                    PointParam pointParam1 = new PointParam((float) mWireId3Bean.getDirection().getStart().getX(), (float) mWireId3Bean.getDirection().getStart().getY());
                    PointParam pointParam2 = new PointParam((float) mWireId3Bean.getDirection().getEnd().getX(), (float) mWireId3Bean.getDirection().getEnd().getY());
                    pointParams.add(pointParam1);
                    pointParams.add(pointParam2);
                    pointABMap.put(4, pointParams);
                }
            }
        }
        return pointABMap;
    }

    /**
     * 返回所有区域的r点x值，y值
     */
    public static Map<Integer, PointParam> getRMap() {
        // Returns each wire's result position from its counter alarm under keys 1 to 4. A wire
        // whose counter alarm has no result position gets no entry.
        Map<Integer, PointParam> rMap = new HashMap<>();
        if (mWireId0Bean != null) {
            if (mWireId0Bean.getCounterAlarm().getResultPos() != null) {
                PointParam pointParam = new PointParam((float) mWireId0Bean.getCounterAlarm().getResultPos().getX(), (float) mWireId0Bean.getCounterAlarm().getResultPos().getY());
                rMap.put(1, pointParam);
            }
        }
        if (mWireId1Bean != null) {
            if (mWireId1Bean.getCounterAlarm().getResultPos() != null) {
                PointParam pointParam = new PointParam((float) mWireId1Bean.getCounterAlarm().getResultPos().getX(), (float) mWireId1Bean.getCounterAlarm().getResultPos().getY());
                rMap.put(2, pointParam);
            }
        }
        if (mWireId2Bean != null) {
            if (mWireId2Bean.getCounterAlarm().getResultPos() != null) {
                PointParam pointParam = new PointParam((float) mWireId2Bean.getCounterAlarm().getResultPos().getX(), (float) mWireId2Bean.getCounterAlarm().getResultPos().getY());
                rMap.put(3, pointParam);
            }
        }
        if (mWireId3Bean != null) {
            if (mWireId3Bean.getCounterAlarm().getResultPos() != null) {
                PointParam pointParam = new PointParam((float) mWireId3Bean.getCounterAlarm().getResultPos().getX(), (float) mWireId3Bean.getCounterAlarm().getResultPos().getY());
                rMap.put(4, pointParam);
            }
        }
        return rMap;
    }

    /**
     * 返回所有区域的最小面积值
     */
    public static Map<Integer, Integer> getScaleMap() {
        // Returns each wire's stored minimum area under keys 1 to 4, skipping wires without a
        // MinArea bean. The values are the bean's numbers, not what the form currently shows.
        Map<Integer, Integer> scaleMap = new HashMap<>();
        if (mWireId0Bean != null) {
            if (mWireId0Bean.getMinArea() != null) {
                scaleMap.put(1, mWireId0Bean.getMinArea().getArea());
            }
        }
        if (mWireId1Bean != null) {
            if (mWireId1Bean.getMinArea() != null) {
                scaleMap.put(2, mWireId1Bean.getMinArea().getArea());
            }
        }
        if (mWireId2Bean != null) {
            if (mWireId2Bean.getMinArea() != null) {
                scaleMap.put(3, mWireId2Bean.getMinArea().getArea());
            }
        }
        if (mWireId3Bean != null) {
            if (mWireId3Bean.getMinArea() != null) {
                scaleMap.put(4, mWireId3Bean.getMinArea().getArea());
            }
        }
        return scaleMap;
    }

    /**
     * Validates the form and, on success, writes it into the bean picked by detect (1 to 4 map to
     * wire 0 to 3), returning true. An empty threshold field fails without a message; a
     * non-integer field shows a toast naming that field. Any detect value outside 1 to 4 passes
     * the checks and writes nothing.
     */
    public boolean saveView(int detect) {
        if (TextUtils.isEmpty(mCountgapEditText.getText().toString())) {
            return false;
        } else {
            if (!AppUtil.isInteger(mCountgapEditText.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_countgap));
                return false;
            }
        }
        if (TextUtils.isEmpty(mTotalyuEditText.getText().toString())) {
            return false;
        } else {
            if (!AppUtil.isInteger(mTotalyuEditText.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_countthreshold));
                return false;
            }
        }
        if (TextUtils.isEmpty(mAlarmyuEditText.getText().toString())) {
            return false;
        } else {
            if (!AppUtil.isInteger(mAlarmyuEditText.getText().toString())) {
                AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_alarmthreshold));
                return false;
            }
        }
        // Start and stop are compared as hour*100+minute. Start 18:00 against stop 08:30 gives
        // 1800 > 830 and is rejected; equal times pass.
        if (Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()) > Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString())) {
            AppUtil.showToast(getString(R.string.smart_string_starttime_stoptime));
            return false;
        }
        switch (detect) {
            case 1:
                // Each label is mapped back to its index by matching against the list. If no entry
                // matches, the bean keeps its previous detect or object type.
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId0Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId0Bean.setObjectType(i);
                    }
                }
                // Switch states become 1 or 0, the same encoding the setView methods read back.
                mWireId0Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                mWireId0Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                mWireId0Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                mWireId0Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                mWireId0Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                // Start 9:05 is stored as 9*100+5 = 905, the number setView later splits back into
                // 9 and 5.
                mWireId0Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                mWireId0Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                break;
            case 2:
                // Same write-back as case 1, into wire 1.
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId1Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId1Bean.setObjectType(i);
                    }
                }
                mWireId1Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                mWireId1Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                mWireId1Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                mWireId1Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                mWireId1Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                mWireId1Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                mWireId1Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                break;
            case 3:
                // Same write-back as case 1, into wire 2.
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId2Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId2Bean.setObjectType(i);
                    }
                }
                mWireId2Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                mWireId2Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                mWireId2Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                mWireId2Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                mWireId2Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                mWireId2Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                mWireId2Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                break;
            case 4:
                // Same write-back as case 1, into wire 3.
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId3Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId3Bean.setObjectType(i);
                    }
                }
                mWireId3Bean.getCounterAlarm().setRateEnable(mEnable2Switch.isChecked() ? 1 : 0);
                mWireId3Bean.getCounterAlarm().setRateAlarmInterval(Integer.valueOf(mCountgapEditText.getText().toString()));
                mWireId3Bean.getCounterAlarm().setAlarmNum(Integer.valueOf(mTotalyuEditText.getText().toString()));
                mWireId3Bean.getCounterAlarm().setTotalEnable(mEnable3Switch.isChecked() ? 1 : 0);
                mWireId3Bean.getCounterAlarm().setTotalAlarmNum(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                mWireId3Bean.getCounterAlarm().setStartTime(Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString()));
                mWireId3Bean.getCounterAlarm().setStopTime(Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString()));
                break;
        }
        return true;
    }

    /**
     * Sends all four wires in one request. Each wire carries whatever was last written to its bean
     * by saveView or loaded in init. The caller must have set mCanDoFlag, because every early exit
     * here clears it.
     */
    public void save() {
        long userId = CloudEyeAPP.getUserId(mUid);
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        TargetcountParam targetcountParam = new TargetcountParam();
        TargetcountParam.CounterWireBean counterWireBean = new TargetcountParam.CounterWireBean();
        TargetcountParam.CounterWireBean.Device0Bean device0Bean = new TargetcountParam.CounterWireBean.Device0Bean();
        TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean channel0Bean = new TargetcountParam.CounterWireBean.Device0Bean.Channel0Bean();
        // Only the master enable comes from the form. The detect interval and the count are
        // written as fixed values.
        channel0Bean.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
        channel0Bean.setDetectIntervalMSec(40);
        channel0Bean.setNumber(4);
        channel0Bean.setWireId0(mWireId0Bean);
        channel0Bean.setWireId1(mWireId1Bean);
        channel0Bean.setWireId2(mWireId2Bean);
        channel0Bean.setWireId3(mWireId3Bean);
        device0Bean.setChannel0(channel0Bean);
        counterWireBean.setDevice0(device0Bean);
        targetcountParam.setCounterWire(counterWireBean);
        String data = gson.toJson(targetcountParam);
        LogUtils.e("==data==" + data);
        // Tag 14 marks this as a save, so the response thread replies with the success or failure
        // toast. The URL is 34 characters long, and that length becomes UrlSize.
        setCounterWire(userId, "/SmartServer/Attribute/CounterWire", SmartUtils.Requst_Set_CounterWire, data);
    }

    @Override
    public void onClick(View v) {
        // List popups are a third of the screen width. The hour and minute popups also get a third
        // of the screen height; the others wrap their content.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.counterwire_back:
                finish();
                break;
            case R.id.counterwire_save:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The current wire is validated before the busy flag is set. A rejected form
                // therefore leaves the screen free for another attempt.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()))) {
                    return;
                }
                mCanDoFlag = true;
                save();
                break;
            case R.id.counterwire_time:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The flag is set before the offline check and cleared again when the login id is
                // 0.
                mCanDoFlag = true;
                long userId = CloudEyeAPP.getUserId(mUid);
                if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                // Tag 6: when the reply carries data, handleMessage case 6 opens TheirtimeActivity
                // with it. A 29-character URL gives UrlSize 29.
                getSmartTime(userId, "/alarm/triggercfg/counterwire", SmartUtils.Requst_Time_CounterWire);
                break;
            case R.id.counterwire_zone:
                // The zone editor opens without the busy check or validation and receives the same
                // Uid and FROM_SOME value 2 as the other screens.
                Intent intent_zone = new Intent(this, ZonesettingActivity.class);
                Bundle bundle_zone = new Bundle();
                bundle_zone.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_CounterWire);
                bundle_zone.putString("Uid", mUid);
                intent_zone.putExtras(bundle_zone);
                startActivity(intent_zone);
                break;
            case R.id.counterwire_link:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                long loginId = CloudEyeAPP.getUserId(mUid);
                if (loginId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                // A successful reply to this request triggers a second request from handleMessage
                // case 10 before any screen opens.
                getSmartTime(loginId, "/alarm/LinkageCfg/counterwire", SmartUtils.Requst_Link);  //mType=10,报警联动配置，需要在mHanlder接收数据
                break;
            case R.id.counterwire_detect:
                // The form is written into the wire currently shown before another wire can be
                // chosen, so switching wires keeps the edits. If the form is invalid, the popup
                // does not open.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()))) {
                    return;
                }
                List<String> detectLists = new ArrayList<>();
                // Offers the detect numbers "1" to "4"; the chosen string comes back under
                // SET_DETECT with code MSG_SET_DETECT.
                for (int i = 1; i < 5; i++) {
                    detectLists.add(i + "");
                }
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, detectLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                // Clicking the row while its popup is showing closes the popup instead of opening
                // it again.
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_counttype_ly1:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TYPE, MSG_SET_TYPE);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_counttype_ly2:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TYPE2, MSG_SET_TYPE2);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_targettype:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mObjectTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TARGET, MSG_SET_TARGET);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly1:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME1, MSG_SET_TIME1);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly2:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME2, MSG_SET_TIME2);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly3:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME3, MSG_SET_TIME3);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_ly4:
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME4, MSG_SET_TIME4);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Turns popup choices and device replies into view updates and screen launches. Device replies
     * use their request tag as the message code, and msg.obj holds the reply's binary data as a
     * string.
     */
    public class CounterWireHandler extends Handler {
        public final WeakReference<CounterWireActivity> counterWireActivity;

        public CounterWireHandler(CounterWireActivity activity) {
            counterWireActivity = new WeakReference<CounterWireActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The detect label is updated first, then the form is redrawn from that wire's
                // bean; for example, "3" selects setView3. The popup offers only "1" to "4", so
                // every choice has a case.
                case MSG_SET_DETECT:
                    Bundle bundle_detect = msg.getData();
                    mDetectTextView.setText(bundle_detect.getString(SET_DETECT));
                    switch (Integer.parseInt(bundle_detect.getString(SET_DETECT))) {
                        case 1:
                            setView1();
                            break;
                        case 2:
                            setView2();
                            break;
                        case 3:
                            setView3();
                            break;
                        case 4:
                            setView4();
                            break;
                    }
                    break;
                // Popup selections only change labels. The values reach the beans when saveView
                // later maps the labels back to indices.
                case MSG_SET_TYPE:
                    Bundle bundle_type = msg.getData();
                    mCounttype1TextView.setText(bundle_type.getString(SET_TYPE));
                    break;
                case MSG_SET_TYPE2:
                    Bundle bundle_type2 = msg.getData();
                    mCounttype2TextView.setText(bundle_type2.getString(SET_TYPE2));
                    break;
                case MSG_SET_TARGET:
                    Bundle bundle_target = msg.getData();
                    mTargetTextView.setText(bundle_target.getString(SET_TARGET));
                    break;
                case MSG_SET_TIME1:
                    Bundle bundle_time1 = msg.getData();
                    mTime1TextView.setText(bundle_time1.getString(SET_TIME1));
                    break;
                case MSG_SET_TIME2:
                    Bundle bundle_time2 = msg.getData();
                    mTime2TextView.setText(bundle_time2.getString(SET_TIME2));
                    break;
                case MSG_SET_TIME3:
                    Bundle bundle_time3 = msg.getData();
                    mTime3TextView.setText(bundle_time3.getString(SET_TIME3));
                    break;
                case MSG_SET_TIME4:
                    Bundle bundle_time4 = msg.getData();
                    mTime4TextView.setText(bundle_time4.getString(SET_TIME4));
                    break;
                // These toasts answer the tag-14 save, and they only come from the response
                // thread.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // Tag 6: the trigger-config payload is passed on as "Time_CounterWire", together
                // with the device id and FROM_SOME value 2.
                case SmartUtils.Requst_Time_CounterWire:
                    Intent intent_time = new Intent(CounterWireActivity.this, TheirtimeActivity.class);
                    Bundle bundle_time = new Bundle();
                    bundle_time.putString("Uid", mUid);
                    bundle_time.putString("Time_CounterWire", msg.obj.toString());
                    bundle_time.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_CounterWire);
                    intent_time.putExtras(bundle_time);
                    startActivity(intent_time);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                // Tag 10: the linkage payload is kept in tempString while a sound-alarm request
                // with tag 1111 is sent. Nothing opens until that second reply arrives; if the
                // device is offline, the chain stops here with a toast.
                case SmartUtils.Requst_Link:
                    tempString = msg.obj.toString();
                    long loginId = CloudEyeAPP.getUserId(mUid);
                    if (loginId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    getSmartTime(loginId, "/alarm/SoundAlarmCfg", SmartUtils.Requst_Link_Sound);
                    break;
                // Tag 1111: the stored linkage payload and this sound-alarm payload are passed to
                // LinkConfigActivity together.
                case SmartUtils.Requst_Link_Sound:
                    Intent intent = new Intent(CounterWireActivity.this, LinkConfigActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mUid);
                    bundle.putString("link", tempString);
                    bundle.putString("link_sound", msg.obj.toString());
                    bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_CounterWire);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Each worker starts only when its reference is null, so repeated onResume calls do not start
     * duplicates. The flags are set before the thread starts so its loop sees the run flag already
     * true.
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
     * Runs on the thread that calls onPause and waits in 40 ms steps. The check thread sleeps 1000
     * ms per pass, so the wait can last close to a second.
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
        // References are nulled so the next startResponseThread builds fresh runnables instead of
        // skipping the start.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Pending requests are discarded under the lock. Their late replies find no key and are
        // skipped by the next response loop.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Sends a read request (opt 1) with no body for the given URL. When TranControlv4 returns 0,
     * it clears mCanDoFlag and returns false. Otherwise it records mType under the returned
     * sequence number, so the reply is routed to the handler case with that number.
     */
    public boolean getSmartTime(long userId, String uriString, int mType) {
        int[] status = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(1);
        transControlV4Param.setUrlSize(uriString.length());
        transControlV4Param.setUrlData(uriString);
        transControlV4Param.setBinarySize(0);
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        // status works as an output parameter. status[0] receives the sequence number that becomes
        // the map key, and the reply header's SeqNo must equal it to be matched.
        mLock4RequestMap.lock();
        int hr = CloudEyeAPI.TranControlv4(userId, string4Request, status);
        if (hr == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false; //Failed to Send tranctrolv4 ....
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(mType);
        requestParam.setSeqno(status[0]);
        String key = String.valueOf(status[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Runs on the response thread. It forwards the reply's binary data as msg.obj with what set to
     * the request tag. When the data is null or its size is 0, nothing is posted and the screen
     * stays as it is.
     */
    public void OnGetSmartTimeRes(String response, int mType) {
        String time = null;
        int len = 0;
        Responsev24TranControl responsev24TranControl = new Gson().fromJson(response, Responsev24TranControl.class);
        if (responsev24TranControl != null) {
            if (responsev24TranControl.getParam() != null) {
                time = responsev24TranControl.getParam().getBinaryData();
                len = responsev24TranControl.getParam().getDataSize();
                LogUtils.e("rrrrrr=========" + len + "======" + (time == null ? 0 : time.length()));
                if (time != null && len > 0) {
                    Message message4Temp = mCounterWireHandler.obtainMessage();
                    message4Temp.what = mType;
                    message4Temp.obj = time;
                    mCounterWireHandler.sendMessage(message4Temp);
                }
            }
        }
    }

    /**
     * Sends a write request (opt 0) whose body is the JSON text. BinarySize is data.length(), the
     * string's UTF-16 char count. Failure and success handling, and the tag recording, follow
     * getSmartTime.
     */
    public boolean setCounterWire(long userId, String uriString, int mType, String data) {
        int[] status = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        transControlV4Param.setUrlSize(uriString.length());
        transControlV4Param.setUrlData(uriString);
        transControlV4Param.setBinaryData(data);
        transControlV4Param.setBinarySize(data.length());
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int hr = CloudEyeAPI.TranControlv4(userId, string4Request, status);
        if (hr == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false; //Failed to Send tranctrolv4 ....
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(mType);
        requestParam.setSeqno(status[0]);
        String key = String.valueOf(status[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }


    /************************************内部类************************************/
    public class ResponseThread implements Runnable {
        /**
         * Loops while the run flag is set and matches each reply to a pending request by its
         * sequence number. Replies with no record are skipped: unknown numbers, timed-out
         * requests, or requests cleared by stopResponseThread.
         */
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if (response == null || TextUtils.isEmpty(response)) {
                    continue;
                }
                Responsev2Param responsev2Param = Responsev2Param.parse(response);
                if (null == responsev2Param) {
                    continue;
                }
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String key = String.valueOf(seqno);
                mLock4RequestMap.lock();
                // Get and remove happen under one lock hold, so the sweep cannot drop the entry
                // between them. A second reply with the same sequence number then finds nothing.
                RequestParam requestParam = mRequestMap.get(key);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(key);
                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");

                // A tag-14 save always ends in a toast, success or failure.
                if (requestParam.getOpt() == SmartUtils.Requst_Set_CounterWire) {
                    if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        mCounterWireHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mCounterWireHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                }
                // A successful reply of any tag goes to OnGetSmartTimeRes. For tag 14, a non-empty
                // payload would be posted as code 14, which handleMessage has no case for.
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                    OnGetSmartTimeRes(response, requestParam.getOpt());
                }
                // Any matched reply, successful or not, frees the screen for the next operation.
                mCanDoFlag = false;
            }
            mResposeThreadExitFlag = true;
        }
    }

    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            // Once a second, each pending request's age goes up by one, and requests whose age is
            // above 45 are removed. Starting from age 0, it takes 46 increments, and removal
            // happens on the 47th pass, about 47 seconds after sending.
            while (mCheckResponseThreadFlag) {
                // Timed-out keys are collected in a separate map and removed after the scan rather
                // than during it.
                ConcurrentHashMap<String, RequestParam> timeOutMap = new ConcurrentHashMap<>(); //for timeout
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam value = entry.getValue();
                    int iTime = value.getTime();
                    if (iTime > 45) {
                        timeOutMap.put(key, value);  //timeout, manually remove
                        continue;
                    }
                    iTime++;
                    value.setTime(iTime);
                    // setTime has already updated the shared object, and replace stores the same
                    // object under the same key.
                    mRequestMap.replace(key, value);
                }
                for (Map.Entry<String, RequestParam> entry : timeOutMap.entrySet()) {
                    String key = entry.getKey();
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
            // Signals stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }
}
