/*
 * Edits a device's per-channel target-counting settings. A JSON settings object passed in the
 * intent is stored in a static map keyed by channel. The form is filled from the counter entry of
 * the selected detection line, and edits are copied back into that object before it is sent.
 * Requests go out through CloudEyeAPI.TranControlv4 and each sequence number is recorded in
 * mRequestMap. A polling ResponseThread matches replies against that map, while a
 * CheckRequestThread drops entries that never get an answer. Replies and popup choices reach the
 * views through CounterWireHandler messages on the main thread, and mCanDoFlag blocks a second
 * save or channel switch until the first one is answered or times out.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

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
import android.widget.ScrollView;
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
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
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

/**
 * Every clickable row, plus the save and back views, is routed through the single onClick switch
 * below. The three switches and the three clamped edit texts get their own listeners in init.
 */
public class CounterWireActivity2 extends BaseActivity implements View.OnClickListener {
    ImageView mBackView;
    TextView mSaveTextView;
    /**
     * Built while the activity is constructed on the main thread, so messages posted from the
     * popups and from the worker threads are handled on that thread.
     */
    CounterWireHandler mCounterWireHandler = new CounterWireHandler(this);

    TextView mIsenableTextView, mTime1TextView, mTime2TextView, mTime3TextView, mTime4TextView, mTargetTextView;

    TextView mIsenable2TextView, mIsenable3TextView, mDetectTextView, mCounttype1TextView, mCounttype2TextView, mCHTextView;

    EditText mTotalyuEditText, mCountgapEditText, mAlarmyuEditText, mTimethanEditText;

    LinearLayout mTimeLayout, mZoneLayout, mDetectLayout, mLinkLayout, mCounttype1Layout, mCounttype2Layout, mTime1Layout, mTime2Layout, mTime3Layout, mTime4Layout, mTargetLayout, mCHLayout;

    SwitchButton mEnableSwitch;

    SwitchButton mEnable2Switch;

    SwitchButton mEnable3Switch;

    /**
     * Overlay views shown above a section whenever its switch is off. setOnClickListener(null)
     * still marks a view clickable, so a visible cover swallows taps meant for the rows beneath
     * it.
     */
    View mCover1Layout,mCover2Layout,mCover3Layout;

    /**
     * Bundle keys under which the popup helpers return the chosen item. handleMessage reads the
     * same keys back, so each pair must stay identical on both sides.
     */
    String SET_DETECT = "set_detect";
    String SET_TYPE = "set_type";
    String SET_TYPE2 = "set_type2";
    String SET_TARGET = "set_target";
    String SET_TIME1 = "set_time1";
    String SET_TIME2 = "set_time2";
    String SET_TIME3 = "set_time3";
    String SET_TIME4 = "set_time4";
    String SET_CH = "set_ch";

    /**
     * Message codes for popup results. They share one handler switch with 52, MSG_SAVE_SUCCEED and
     * MSG_SAVE_FAILED, so the values must not collide with those.
     */
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TYPE = 112;
    final int MSG_SET_TYPE2 = 113;
    final int MSG_SET_TARGET = 114;
    final int MSG_SET_TIME1 = 116;
    final int MSG_SET_TIME2 = 117;
    final int MSG_SET_TIME3 = 118;
    final int MSG_SET_TIME4 = 119;
    final int MSG_SET_CH = 120;

    /**
     * Popup option lists. Hours and minutes are stored as decimal strings that saveView parses
     * back, and list position is the value written to the device, so the insertion order in init
     * fixes the codes.
     */
    List<String> mHourLists = new ArrayList<>();
    List<String> mMinuteLists = new ArrayList<>();
    List<String> mTypeLists = new ArrayList<>();
    List<String> mObjectTypeLists = new ArrayList<>();
    List<String> mCHLists = new ArrayList<>();
    String mUid = "";
    String tempString = "";

    int mChanNum = 0;
    /**
     * Run flags keep the two worker loops going, and each thread sets its exit flag when its loop
     * ends. Exit flags start true so that stopResponseThread does not wait on threads that were
     * never started.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Outstanding requests, keyed by the sequence number as a string. Each value holds the opt
     * code (52 for a read, 56 for a write), which chooses how the reply is handled, and an age
     * counter used by CheckRequestThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock held around every compound read-modify-remove on mRequestMap, so the reply thread
     * and the timeout thread never both act on the same entry.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * One-based channel whose settings are being edited. It is static so the static point getters
     * can reach it without an instance.
     */
    static int mCurChannel = 1;
    /**
     * Settings per channel. The code shown only ever stores an entry under mCurChannel, and a
     * reply with a nonzero result never creates one.
     */
    static ConcurrentHashMap<Integer, CountWireParam2> mCountWireMap = new ConcurrentHashMap<>();
    Gson gson = new Gson();
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * True while a save or a channel load is waiting for a reply. It is cleared by a matched
     * reply, a timeout, a failed send, or onResume.
     */
    boolean mCanDoFlag = false;
    /**
     * Number of detection lines the device reports. It drives mDetectLists, which holds "1" up to
     * that number.
     */
    int mMaxDetNum = 0;
    List<String> mDetectLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Without extras, none of the fields below are set and the static map is not cleared.
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            mChanNum = bundle.getInt("channel");
            // The intent's data always describes channel 1, so the current channel is reset before
            // the map is refilled.
            mCurChannel = 1;
            mCountWireMap.clear();
            String string4temp = bundle.getString("CounterWire");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp)) {
                CountWireParam2 counterwire = gson.fromJson(string4temp, CountWireParam2.class);
                // Only a parse with result 0 is kept. Otherwise the map stays empty and setView
                // shows the no-data state with the main switch locked.
                if (counterwire != null && counterwire.getResult() == 0) {
                    mCountWireMap.put(mCurChannel, counterwire);
                }
            }
        }
        // The layout must be inflated before init looks up views, and the map must already be
        // filled because init ends with setView.
        setContentView(R.layout.activity_counterwire2);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The worker threads live only between onResume and onPause.
        startResponseThread();
        // stopResponseThread cleared mRequestMap during the last pause, so no reply could ever
        // clear a busy flag left over from before.
        mCanDoFlag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the main thread until both loops finish their current pass. For the check thread
        // that can be up to its one-second sleep.
        stopResponseThread();
        ShowLoadWindowUtil.dismiss();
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
        mCHLayout = findViewById(R.id.counterwire_ch);
        mCHTextView = findViewById(R.id.counterwire_ch_tv);
        // The cursor is hidden on three of the four edit texts; mTimethanEditText keeps its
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
        mCHLayout.setOnClickListener(this);

        // The toggle only changes the label and the cover. The data object is untouched until
        // saveView reads isChecked.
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
        // Clamps the count threshold. For example, typing 70000 becomes 65535. setText re-enters
        // this watcher once, and the second pass sees 65535 and stops.
        mTotalyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text is left as is here. saveView rejects it later.
                if (TextUtils.isEmpty(s.toString()))
                    return;
                if (!AppUtil.isInteger(s.toString()))
                    return;
                if (Integer.valueOf(s.toString()) > 65535) {
                    mTotalyuEditText.setText("65535");
                }
            }
        });
        // Clamps the counting interval to 3600. For example, 4000 becomes 3600.
        mCountgapEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()))
                    return;
                if (!AppUtil.isInteger(s.toString()))
                    return;
                if (Integer.valueOf(s.toString()) > 3600) {
                    mCountgapEditText.setText("3600");
                }
            }
        });
        // Clamps the total alarm threshold to 65535, the same way as the count threshold.
        mAlarmyuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()))
                    return;
                if (!AppUtil.isInteger(s.toString()))
                    return;
                if (Integer.valueOf(s.toString()) > 65535) {
                    mAlarmyuEditText.setText("65535");
                }
            }
        });
        // Hours run "0" to "23" and minutes "0" to "59". The strings carry no leading zero, which
        // keeps Integer.valueOf in saveView simple.
        for (int i = 0; i < 24; i++) {
            mHourLists.add("" + i);
        }
        for (int j = 0; j < 60; j++) {
            mMinuteLists.add("" + j);
        }
        // Channel choices run "1" to mChanNum. The list is empty when the channel extra was 0 or
        // missing.
        for (int k = 0; k < mChanNum; k++) {
            mCHLists.add("" + (k + 1));
        }
        // Index order here is the DetType code: 0, 1, 2 in this order.
        mTypeLists.add(getString(R.string.smart_string_ignore));
        mTypeLists.add(getString(R.string.smart_string_reducecount));
        mTypeLists.add(getString(R.string.smart_string_addcount));
        // Index order here is the ObjType code: 0, 1, 2 in this order.
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));
        // Assumes the layout gives the detection-line label a numeric starting text. That
        // one-based number becomes the zero-based index, so "1" gives index 0.
        setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);

    }

    /**
     * Fills the form from the current channel's data for the zero-based counter entry `lists`.
     * Controls whose source data is missing keep whatever they showed before.
     */
    public void setView(int lists) {
        // With no data for the channel, the main switch is locked off and every section stays
        // covered.
        if (mCountWireMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return;
        }

        CountWireParam2 counterwire = mCountWireMap.get(mCurChannel);
        if (counterwire == null) {
            return;
        }
        if (counterwire.getData() == null) {
            return;
        }
        CountWireParam2.DataBean databean = counterwire.getData();

        // Re-enables the switch in case a channel switch or a "not supported" reply disabled it
        // earlier.
        mEnableSwitch.setClickable(true);
        mEnableSwitch.setEnabled(true);
        // Only the value 1 counts as enabled; any other value shows the section as off.
        if (databean.getEnableTargetCount() == 1) {
            mEnableSwitch.setChecked(true);
            mIsenableTextView.setText(getString(R.string.enable_describe));
            mCover1Layout.setVisibility(View.GONE);
        } else {
            mEnableSwitch.setChecked(false);
            mIsenableTextView.setText(getString(R.string.close));
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
        }
        // The choices are rebuilt on every call. For example, SupportLineNum 4 gives "1" to "4",
        // and 0 gives an empty popup.
        mMaxDetNum = databean.getSupportLineNum();
        mDetectLists.clear();
        for (int i = 1; i <= mMaxDetNum; i++) {
            mDetectLists.add("" + i);
        }
        if (databean.getCounterPara() == null) {
            return;
        }
        List<CountWireParam2.DataBean.CounterParaBean> lis = databean.getCounterPara();
        LogUtils.e("------lists------" + lists);
        // An index past the end leaves the per-line fields unchanged. This happens, for example,
        // with index 2 when only two counter entries exist.
        if (lists >= lis.size()) {
            return;
        }
        CountWireParam2.DataBean.CounterParaBean parabean = lis.get(lists);
        // A code outside the option list leaves the label showing its previous text.
        if (parabean.getDetType() < mTypeLists.size()) {
            mCounttype2TextView.setText(mTypeLists.get(parabean.getDetType()));
        }
        if (parabean.getEnableFlowCount() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
            mCover2Layout.setVisibility(View.GONE);
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        }

        mTotalyuEditText.setText("" + parabean.getCountAlarmThreshold());

        mCountgapEditText.setText("" + parabean.getCountIntervalTime());

        if (parabean.getEnableTimeFlowCount() == 1) {
            mEnable3Switch.setChecked(true);
            mIsenable3TextView.setText(getString(R.string.enable_describe));
            mCover3Layout.setVisibility(View.GONE);
        } else {
            mEnable3Switch.setChecked(false);
            mIsenable3TextView.setText(getString(R.string.close));
            mCover3Layout.setVisibility(View.VISIBLE);
            mCover3Layout.setOnClickListener(null);
        }
        LogUtils.e("===ccctim==" + parabean.getCountTime());
        // CountTime is read as four entries in the order start hour, start minute, end hour, end
        // minute, which is the same order saveView writes back.
        mTime1TextView.setText("" + String.valueOf(parabean.getCountTime().get(0)));
        mTime2TextView.setText("" + String.valueOf(parabean.getCountTime().get(1)));
        mTime3TextView.setText("" + String.valueOf(parabean.getCountTime().get(2)));
        mTime4TextView.setText("" + String.valueOf(parabean.getCountTime().get(3)));

        mAlarmyuEditText.setText("" + parabean.getTotalAlarmThreshold());

        if (parabean.getObjType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(parabean.getObjType()));
        }
    }

    // Points are stored in a 704x576 coordinate space and normalized to 0..1 here.
    public static Map<Integer, List<PointParam>> getPointMap() {
        // Each counter entry k gets key k+1. The value is its point list from index 4 on, scaled
        // to 0..1. For example, [352, 288] becomes (0.5, 0.5).
        Map<Integer, List<PointParam>> m = new HashMap<>();
        CountWireParam2 counterwire = mCountWireMap.get(mCurChannel);
        if (counterwire == null) {
            return m;
        }
        if (counterwire.getData() == null) {
            return m;
        }
        CountWireParam2.DataBean databean = counterwire.getData();
        if (databean.getCounterPara() == null) {
            return m;
        }
        List<CountWireParam2.DataBean.CounterParaBean> list = databean.getCounterPara();
        for (int k = 0; k < list.size(); k++) {
            List<List<Float>> listx = list.get(k).getCounterPoint();
            List<PointParam> listparam = new ArrayList<>();
            // Entries without points still get a key with an empty list, so callers see every line
            // number.
            if (listx == null || listx.size() <= 0) {
                m.put(k + 1, listparam);
                continue;
            }
            // Indices 0 to 3 are skipped here. Indices 1 and 2 are read by getPointAB and index 3
            // by getRMap.
            for (int l = 4; l < listx.size(); l++) {
                List<Float> xy = listx.get(l);
                PointParam pp = new PointParam(xy.get(0) / 704f, xy.get(1) / 576f);

                listparam.add(pp);
            }
            m.put(k + 1, listparam);

        }

        return m;
    }

    /**
     * Returns, per one-based line number, the two points stored at indices 1 and 2, scaled the
     * same way as getPointMap.
     */
    public static Map<Integer, List<PointParam>> getPointAB() {
        Map<Integer, List<PointParam>> m = new HashMap<>();
        CountWireParam2 counterwire = mCountWireMap.get(mCurChannel);
        if (counterwire == null) {
            return m;
        }
        if (counterwire.getData() == null) {
            return m;
        }
        CountWireParam2.DataBean databean = counterwire.getData();
        if (databean.getCounterPara() == null) {
            return m;
        }
        List<CountWireParam2.DataBean.CounterParaBean> list = databean.getCounterPara();
        for (int k = 0; k < list.size(); k++) {
            List<List<Float>> listx = list.get(k).getCounterPoint();
            List<PointParam> listparam = new ArrayList<>();
            // At least three entries are needed to read index 2. Shorter lists give an empty list
            // for that line.
            if (listx == null || listx.size() <= 2) {
                m.put(k + 1, listparam);
                continue;
            }
            PointParam pp1 = new PointParam(listx.get(1).get(0) / 704f, listx.get(1).get(1) / 576f);
            listparam.add(pp1);
            PointParam pp2 = new PointParam(listx.get(2).get(0) / 704f, listx.get(2).get(1) / 576f);
            listparam.add(pp2);
            m.put(k + 1, listparam);

        }

        return m;
    }

    /**
     * Returns the point at index 3 of each counter entry, scaled to 0..1.
     */
    public static Map<Integer, PointParam> getRMap() {
        Map<Integer, PointParam> m = new HashMap<>();
        CountWireParam2 counterwire = mCountWireMap.get(mCurChannel);
        if (counterwire == null) {
            return m;
        }
        if (counterwire.getData() == null) {
            return m;
        }
        CountWireParam2.DataBean databean = counterwire.getData();
        if (databean.getCounterPara() == null) {
            return m;
        }
        List<CountWireParam2.DataBean.CounterParaBean> list = databean.getCounterPara();
        for (int k = 0; k < list.size(); k++) {
            List<List<Float>> listx = list.get(k).getCounterPoint();
            // Unlike the other getters, a line with four or fewer entries gets no key at all, so
            // callers must handle a missing key.
            if (listx == null || listx.size() <= 3) {
                continue;
            }
            PointParam pp = new PointParam(listx.get(3).get(0) / 704f, listx.get(3).get(1) / 576f);
            m.put(k + 1, pp);
        }

        return m;
    }

    /**
     * Returns each counter entry's scale value under its one-based line number.
     */
    public static Map<Integer, Integer> getScaleMap() {
        Map<Integer, Integer> m = new HashMap<>();
        CountWireParam2 counterwire = mCountWireMap.get(mCurChannel);
        if (counterwire == null) {
            return m;
        }
        if (counterwire.getData() == null) {
            return m;
        }
        CountWireParam2.DataBean databean = counterwire.getData();
        if (databean.getCounterPara() == null) {
            return m;
        }
        List<CountWireParam2.DataBean.CounterParaBean> list = databean.getCounterPara();
        for (int k = 0; k < list.size(); k++) {
            m.put(k + 1, list.get(k).getScale());
        }

        return m;
    }

    /**
     * Validates the form and then writes it into counter entry `lists` of the current channel's
     * data, plus the top-level switch and alarm-output list. It returns false before writing
     * anything if a check fails, so callers skip the save or the popup.
     */
    public boolean saveView(int lists) {
        if (mCountWireMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return false;
        }
        // An empty field fails silently, with no toast; a non-numeric field fails with a toast
        // naming the field.
        if (TextUtils.isEmpty(mCountgapEditText.getText().toString()))
            return false;
        if (!AppUtil.isInteger(mCountgapEditText.getText().toString())) {
            AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_countgap));
            return false;
        }

        if (TextUtils.isEmpty(mTotalyuEditText.getText().toString()))
            return false;
        if (!AppUtil.isInteger(mTotalyuEditText.getText().toString())) {
            AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_countthreshold));
            return false;
        }

        if (TextUtils.isEmpty(mAlarmyuEditText.getText().toString()))
            return false;
        if (!AppUtil.isInteger(mAlarmyuEditText.getText().toString())) {
            AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_alarmthreshold));
            return false;
        }
        // Times are compared as hhmm values.
        int time1 = Integer.valueOf(mTime1TextView.getText().toString()) * 100 + Integer.valueOf(mTime2TextView.getText().toString());
        // For example, 8:30 to 17:05 gives 830 and 1705, which passes. An equal or earlier end
        // such as 9:00 to 9:00 is rejected, but only while the time-slot switch is on.
        int time2 = Integer.valueOf(mTime3TextView.getText().toString()) * 100 + Integer.valueOf(mTime4TextView.getText().toString());
        if (mEnable3Switch.isChecked()) {
            if (time1 >= time2) {
                AppUtil.showToast(getString(R.string.smart_string_starttime_stoptime));
                return false;
            }
        }
        CountWireParam2 counterwire = mCountWireMap.get(mCurChannel);
        if (counterwire != null && counterwire.getData() != null) {
            CountWireParam2.DataBean databean = counterwire.getData();
            if (databean.getCounterPara() != null && lists < databean.getCounterPara().size()) {
                List<CountWireParam2.DataBean.CounterParaBean> counterParaBeanlist = databean.getCounterPara();
                LogUtils.e("==counterParaBeanlist==" + counterParaBeanlist);
                CountWireParam2.DataBean.CounterParaBean parabean = counterParaBeanlist.get(lists);
                // Maps the shown label back to its index. If no label matches, the previous
                // DetType is kept.
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mCounttype2TextView.getText().toString().equals(mTypeLists.get(i))) {
                        parabean.setDetType(i);
                        break;
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        parabean.setObjType(i);
                        break;
                    }
                }
                // The edit texts have passed isInteger above and were clamped by the watchers, so
                // these values stay within the limits set in init.
                parabean.setCountAlarmThreshold(Integer.valueOf(mTotalyuEditText.getText().toString()));

                parabean.setCountIntervalTime(Integer.valueOf(mCountgapEditText.getText().toString()));

                parabean.setTotalAlarmThreshold(Integer.valueOf(mAlarmyuEditText.getText().toString()));
                List<Integer> lit = new ArrayList<>();
                lit.add(Integer.valueOf(mTime1TextView.getText().toString()));
                lit.add(Integer.valueOf(mTime2TextView.getText().toString()));
                lit.add(Integer.valueOf(mTime3TextView.getText().toString()));
                lit.add(Integer.valueOf(mTime4TextView.getText().toString()));
                parabean.setCountTime(lit);
                parabean.setEnableFlowCount(mEnable2Switch.isChecked() ? 1 : 0);
                parabean.setEnableTimeFlowCount(mEnable3Switch.isChecked() ? 1 : 0);
                // parabean is the element read from this same list, so this store and the setters
                // below re-store objects that were already updated in place.
                counterParaBeanlist.set(lists, parabean);
                databean.setCounterPara(counterParaBeanlist);
            }
            CountWireParam2.DataBean.CounterHandleTypeBean typeBean = databean.getCounterHandleType();
            if (typeBean.getRelAlarmOut() != null) {
                List<Integer> bb = typeBean.getRelAlarmOut();
                LogUtils.e("========getRelAlarmOut====" + bb);
                // -1 entries are sent back as 0.
                List<Integer> bb2 = new ArrayList<>();
                for (int k = 0; k < bb.size(); k++) {
                    if (bb.get(k) == -1) {
                        // Because bb2 has exactly k elements at this point, adding at index k
                        // appends. For example, [-1, 2, -1] becomes [0, 2, 0].
                        bb2.add(k, 0);
                    } else {
                        bb2.add(bb.get(k));
                    }
                }
                typeBean.setRelAlarmOut(bb2);
            }
            databean.setCounterHandleType(typeBean);
            // The main switch state is written to the channel data whatever the state of the
            // per-line sections.
            databean.setEnableTargetCount(mEnableSwitch.isChecked() ? 1 : 0);

            counterwire.setData(databean);

            // replace takes effect because the entry's presence was checked at the top of the
            // method.
            mCountWireMap.replace(mCurChannel, counterwire);
        }

        return true;
    }

    /**
     * Sends the current channel's whole DataBean with opt 56. The outcome arrives later as
     * MSG_SAVE_SUCCEED or MSG_SAVE_FAILED.
     */
    public void save() {
        long userId = CloudEyeAPP.getUserId(mUid);
        // A user id of 0 is treated as the device being offline, and nothing is sent.
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        if (mCountWireMap.get(mCurChannel) == null) {
            mCanDoFlag = false;
            return;
        }

        CountWireParam2.DataBean temp = mCountWireMap.get(mCurChannel).getData();
        LogUtils.e("==data==" + gson.toJson(temp));
        setCounterWire(userId, "frmTargetCountPara", mCurChannel, SmartUtils.Requst_Set_NVR_CounterWire, temp);
    }

    @Override
    public void onClick(View v) {
        // Popups are sized to a third of the screen in each direction.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.counterwire_back:
                finish();
                // The dialog is shown after finish() is requested; the screen being returned to is
                // expected to dismiss it.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            case R.id.counterwire_save:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    // Edits are copied into the map first, so the data sent is exactly what passed
                    // validation. The busy flag is raised only when validation succeeds.
                    if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                        return;
                    }
                    mCanDoFlag = true;
                    save();
                }

                break;
            case R.id.counterwire_time:
                // Each sub-screen receives the same Uid, the current channel and FROM_SOME 2, and
                // a loading dialog is shown while it starts.
                Intent intent = new Intent(this, TheirtimeActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_CounterWire);
                bundle.putString("Uid", mUid);
                bundle.putInt("channel", mCurChannel);
                intent.putExtras(bundle);
                startActivity(intent);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_request));
                break;
            case R.id.counterwire_zone:
                Intent intent1 = new Intent(this, ZonesettingActivity2.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_CounterWire);
                bundle1.putString("Uid", mUid);
                bundle1.putInt("channel", mCurChannel);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_request));
                break;
            case R.id.counterwire_link:
                Intent intent2 = new Intent(this, LinkConfigActivity2.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_CounterWire);
                bundle2.putString("Uid", mUid);
                bundle2.putInt("channel", mCurChannel);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_request));
                break;
            case R.id.counterwire_detect:
                // The current form is saved into the old line before a new line is picked; if
                // validation fails, the popup does not open.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1))
                    return;
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mDetectLists, width, height, SET_DETECT, MSG_SET_DETECT, R.string.smart_string_nondetectionline, mDetectTextView.getText().toString());
                break;
            case R.id.counterwire_ch:
                // Switching channel is refused while a save or load is pending, because the reply
                // applies to whatever mCurChannel is when it arrives.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    Popup4PortraitUtil.initCommonListWindow2(this, mCounterWireHandler, mCHLists, width, height, SET_CH, MSG_SET_CH, mCurChannel, R.string.smart_string_ch, mCHTextView.getText().toString());
                }
                break;
            case R.id.counterwire_counttype_ly1:
                // This popup toggles: a second tap on the row closes it if it is already open.
                PopupUtils.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, ScrollView.LayoutParams.WRAP_CONTENT, SET_TYPE, MSG_SET_TYPE);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.counterwire_counttype_ly2:
                // Unlike the other popups, this one passes 0 where the others pass a title
                // resource.
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mTypeLists, width, height, SET_TYPE2, MSG_SET_TYPE2, 0, mCounttype2TextView.getText().toString());
                break;
            case R.id.counterwire_targettype:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mObjectTypeLists, width, height, SET_TARGET, MSG_SET_TARGET, R.string.smart_string_targettype, mTargetTextView.getText().toString());
                break;
            case R.id.counterwire_ly1:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME1, MSG_SET_TIME1, R.string.smart_string_timeslot, mTime1TextView.getText().toString());
                break;
            case R.id.counterwire_ly2:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME2, MSG_SET_TIME2, R.string.smart_string_timeslot, mTime2TextView.getText().toString());
                break;
            case R.id.counterwire_ly3:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mHourLists, width, height, SET_TIME3, MSG_SET_TIME3, R.string.smart_string_timeslot, mTime3TextView.getText().toString());
                break;
            case R.id.counterwire_ly4:
                Popup4PortraitUtil.initCommonListWindow(this, mCounterWireHandler, mMinuteLists, width, height, SET_TIME4, MSG_SET_TIME4, R.string.smart_string_timeslot, mTime4TextView.getText().toString());
                break;
        }
    }
    /**
     * Only creates threads whose reference is null, so repeated calls do not start duplicates.
     * Flags are set before start so the loops are running from their first check.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            Thread resposeThread = new Thread(mResponseThread);
            resposeThread.start();
        }
        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            Thread checkResposeThread = new Thread(mCheckRequestThread);
            checkResposeThread.start();
        }
        LogUtils.i("startResponseThread end");
    }
    /**
     * Clears the run flags, then polls every 40 ms until each loop has set its exit flag. Only
     * after that are the references dropped and the request map cleared, so a sequence number from
     * before the pause can never match a later reply.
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
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");

    }

    /**
     * Builds a two-level JSON request. An inner object with the channel and type 0 is serialized
     * to a string and stored with its length as the binary payload, and the outer object is
     * serialized again and sent. It returns false when the send reports 0, and otherwise records
     * the sequence number with opt `seq`.
     */
    public boolean getCountWire(long userId, String url, int channel, int seq) {
        int[] seqNo = new int[1];
        TransControlV4Param transControlParam = new TransControlV4Param();
        transControlParam.setOpt(0);
        transControlParam.setUrlSize(url.length());
        transControlParam.setUrlData(url);
        BinaryDataParam binaryDataParam = new BinaryDataParam<>();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(0);
        String  triggerSrting = gson.toJson(binaryDataParam);
        transControlParam.setBinaryData(triggerSrting);
        transControlParam.setBinarySize(triggerSrting.length());
        String string4Request = gson.toJson(transControlParam);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int res = CloudEyeAPI.TranControlv4(userId, string4Request, seqNo);
        // A result of 0 is treated as a failed send, so the busy flag is cleared immediately
        // because no reply will come.
        if (res == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(seq);
        requestParam.setSeqno(seqNo[0]);
        String key = String.valueOf(seqNo[0]);
        // Registered only after the send, using the sequence number written into seqNo[0] by
        // TranControlv4.
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Runs on ResponseThread. It extracts the binary data string from the reply and posts it to
     * the handler with what set to `seq`, so parsing into settings and all view updates happen on
     * the main thread.
     */
    public void OnGetCountWireRes(String medata, int seq) {
        Gson gson = new Gson();
        Responsev24TranControl tempData = gson.fromJson(medata, Responsev24TranControl.class);
        if (tempData == null) {
            return;
        }
        if (tempData.getParam() == null) {
            return;
        }
        String data = tempData.getParam().getBinaryData();
        int size = tempData.getParam().getDataSize();
        LogUtils.e("rrrrrr=========" + size + "======" + (data == null ? 0 : data.length()));
        if (data == null) {
            return;
        }
        // A reply reporting a data size of 0 or less is dropped, and no message is sent.
        if (size > 0) {
            Message message = mCounterWireHandler.obtainMessage();
            message.what = seq;
            message.obj = data;
            mCounterWireHandler.sendMessage(message);
        }

    }

    /**
     * Same envelope as getCountWire, but with type 1 and the settings object placed inside the
     * inner payload.
     */
    public boolean setCounterWire(long userId, String url, int channel, int seq, CountWireParam2.DataBean Counterwirebean) {
        int[] seqNo = new int[1];
        TransControlV4Param transControlParam = new TransControlV4Param();
        transControlParam.setOpt(0);
        transControlParam.setUrlSize(url.length());
        transControlParam.setUrlData(url);
        BinaryDataParam binaryDataParam = new BinaryDataParam<>();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(1);
        binaryDataParam.setData(Counterwirebean);
        String  triggerSrting = gson.toJson(binaryDataParam);
        transControlParam.setBinaryData(triggerSrting);
        try {
            // The size is counted in UTF-8 bytes rather than characters, since setting text may be
            // non-ASCII; for example, "é" is 1 character but 2 bytes. UTF-8 is a charset every
            // Java platform must support.
            transControlParam.setBinarySize(triggerSrting.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(transControlParam);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int res = CloudEyeAPI.TranControlv4(userId, string4Request, seqNo);
        if (res == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(seq);
        requestParam.setSeqno(seqNo[0]);
        String key = String.valueOf(seqNo[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Polls CloudEyeAPI.GetResponse(40) in a loop and hands each reply whose sequence number is
     * pending to the handler for its opt code.
     */
    public class ResponseThread implements Runnable {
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
                int seqNo = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String key = String.valueOf(seqNo);
                // The lookup and the removal happen under one lock hold, so CheckRequestThread
                // cannot age or drop the entry in between. Replies to unknown or timed-out numbers
                // are ignored.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(key);
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(key);

                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");
                switch (requestParam.getOpt()) {
                    case SmartUtils.Requst_NVR_CounterWire:
                        // A read counts only when result is 0 and cmd is CloudSdk_Message_TranControlV4; any other reply is
                        // silently ignored.
                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {

                            OnGetCountWireRes(response, 52);
                        }
                        break;
                    case SmartUtils.Requst_Set_NVR_CounterWire:
                        // A save reply with any other result or cmd shows the failure toast.
                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                            mCounterWireHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        } else {
                            mCounterWireHandler.sendEmptyMessage(MSG_SAVE_FAILED);

                        }
                        break;
                    default:
                        break;
                }

                // Cleared after a matched reply once no other request is pending, whatever its opt
                // or outcome.
                if (mRequestMap.isEmpty()) {
                    mCanDoFlag = false;
                }
            }
            // Lets stopResponseThread stop waiting on this thread.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once per second, increments every pending request's age counter and removes those whose
     * counter exceeds 45.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> requestMap = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                // Requests unanswered for more than 45 seconds are dropped.
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    if (time > 45) {
                        // Expired keys are collected first and removed in a second loop, after the
                        // iteration over mRequestMap is done.
                        requestMap.put(key, requestParam);
                        // A timeout re-enables saving and channel switching, but no failure toast
                        // is shown.
                        mCanDoFlag = false;
                    } else {
                        time = time + 1;
                        requestParam.setTime(time);
                        mRequestMap.replace(key, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : requestMap.entrySet()) {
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

    @Override
    public void onBackPressed() {
        // Behaves like the back view: finish() plus a loading dialog, without calling super.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));

    }

    /**
     * Handles device replies (what 52 and the save codes) and popup selections, all on the main
     * thread.
     */
    public class CounterWireHandler extends Handler {
        public final WeakReference<CounterWireActivity2> counterWireActivity;

        public CounterWireHandler(CounterWireActivity2 counterWireActivity) {
            this.counterWireActivity = new WeakReference<>(counterWireActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SmartUtils.Requst_NVR_CounterWire:
                    LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        break;
                    }
                    // Accepts the data only when result is 0. It is stored under the channel
                    // current at the time the reply arrives, and the form is refilled for the
                    // selected line.
                    CountWireParam2 data = gson.fromJson(msg.obj.toString(), CountWireParam2.class);
                    LogUtils.e("==222222======" + data.getResult());
                    if (data != null && data.getResult() == 0) {
                        // ConcurrentHashMap.replace only acts on an existing key, so a channel
                        // without data needs put.
                        if (mCountWireMap.get(mCurChannel) != null) {
                            mCountWireMap.replace(mCurChannel, data);
                        } else {
                            mCountWireMap.put(mCurChannel, data);
                        }
                        setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
                    } else {

                        NVRErrorParam nvrErrorParam = gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                        // "FrontNotsupport" leaves the switch disabled until a later successful
                        // load, where setView enables it again.
                        if (nvrErrorParam != null && nvrErrorParam.getErrorString().equals("FrontNotsupport")) {
                            mEnableSwitch.setClickable(false);
                            mEnableSwitch.setEnabled(false);
                            AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                        }

                        // On any failed read the main section is shown as off and covered, even
                        // though the stored data for the channel is unchanged.
                        mEnableSwitch.setChecked(false);
                        mIsenableTextView.setText(getString(R.string.close));
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                    }
                    break;

                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                case MSG_SET_DETECT:
                    Bundle bundle4detect = msg.getData();
                    mDetectTextView.setText(bundle4detect.getString(SET_DETECT));
                    // The label is one-based and setView takes a zero-based index; for example,
                    // choosing "3" loads entry 2.
                    int lp = Integer.parseInt(bundle4detect.getString(SET_DETECT)) - 1;
                    setView(lp);
                    break;
                case MSG_SET_TYPE:
                    Bundle bundle = msg.getData();
                    mCounttype1TextView.setText(bundle.getString(SET_TYPE));
                    break;
                case MSG_SET_TYPE2:
                    Bundle bundle2 = msg.getData();
                    mCounttype2TextView.setText(bundle2.getString(SET_TYPE2));
                    break;
                case MSG_SET_TARGET:
                    Bundle bundle3 = msg.getData();
                    mTargetTextView.setText(bundle3.getString(SET_TARGET));
                    break;
                case MSG_SET_TIME1:
                    Bundle bundle5 = msg.getData();
                    mTime1TextView.setText(bundle5.getString(SET_TIME1));
                    break;
                case MSG_SET_TIME2:
                    Bundle bundle6 = msg.getData();
                    mTime2TextView.setText(bundle6.getString(SET_TIME2));
                    break;
                case MSG_SET_TIME3:
                    Bundle bundle7 = msg.getData();
                    mTime3TextView.setText(bundle7.getString(SET_TIME3));
                    break;
                case MSG_SET_TIME4:
                    Bundle bundle8 = msg.getData();
                    mTime4TextView.setText(bundle8.getString(SET_TIME4));
                    break;
                case MSG_SET_CH:
                    Bundle bundle9 = msg.getData();
                    String temp = bundle9.getString(SET_CH);
                    // The main section is locked while the new channel loads; setView unlocks it
                    // when data arrives.
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);

                    // If the current channel has data, the user is asked whether to keep the
                    // edits. Cancel drops them and loads the new channel; confirm saves them
                    // first. With no data loaded, the switch happens without asking.
                    if (mCountWireMap.get(mCurChannel) != null) {
                        ShowLoadWindowUtil.showMsgCS(CounterWireActivity2.this, R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt), CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this), true, CloudEyeAPP.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // setChecked fires the switch listener, so the label and cover
                                // follow the unchecked state.
                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userId = CloudEyeAPP.getUserId(mUid);
                                if (userId == 0) {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    return;
                                }
                                mCanDoFlag = true;
                                getCountWire(userId, "frmTargetCountPara", mCurChannel, 52);
                                ShowLoadWindowUtil.dismiss();
                            }


                        }, CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                                    return;
                                }
                                // save() must run before mCurChannel changes, because it sends the
                                // data stored under the current channel. The 56 save and the 52
                                // load are then both pending, and each reply finds its own opt by
                                // sequence number.
                                save();
                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userId = CloudEyeAPP.getUserId(mUid);
                                if (userId == 0) {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    return;
                                }
                                mCanDoFlag = true;
                                getCountWire(userId, "frmTargetCountPara", mCurChannel, 52);
                                ShowLoadWindowUtil.dismiss();
                            }

                        });
                    } else {
                        mEnableSwitch.setChecked(false);
                        mCHTextView.setText(temp);
                        mCurChannel = Integer.parseInt(temp);
                        long userId = CloudEyeAPP.getUserId(mUid);
                        if (userId == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        // The busy flag is raised before the request. A failed send clears it
                        // again inside getCountWire.
                        mCanDoFlag = true;
                        getCountWire(userId, "frmTargetCountPara", mCurChannel, 52);
                    }

                    break;
            }

        }
    }
}
