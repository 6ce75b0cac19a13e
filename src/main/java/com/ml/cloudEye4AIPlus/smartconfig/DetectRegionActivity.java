/*
 * Lets the user view and edit a detection-region configuration for one device, split into four
 * regions chosen as 1 to 4, and send it back to the device through CloudEyeAPI. The incoming JSON
 * is parsed into ElecfenceParam, its four wire beans are kept in static fields, setView1..setView4
 * copy a bean into the shared widgets, and saveView copies the widgets back before a region switch
 * or a save. Outgoing requests from getSmartTime and setDetectRegion are recorded in mRequestMap
 * by sequence number. ResponseThread matches device responses against that map and posts results
 * to DetectRegionHandler on the UI thread, while CheckRequestThread ages and drops unanswered
 * entries. Both threads run only between onResume and onPause, and mCanDoFlag keeps more than one
 * request-driven action from running at once.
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

public class DetectRegionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static getPointMap and getScaleMap can read them without an instance; map keys
     * 1..4 correspond to WireId0..WireId3. Because they outlive the activity, init clears them
     * first, then takes them from the incoming JSON's channel0 when present, and otherwise fills
     * them with blank beans.
     */
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId0Bean mWireId0Bean;
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId1Bean mWireId1Bean;
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId2Bean mWireId2Bean;
    public static ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId3Bean mWireId3Bean;
    /**
     * Created during field initialisation, which runs on the main thread, so handleMessage always
     * runs there; the worker threads only post messages to it.
     */
    DetectRegionHandler mDetectRegionHandler = new DetectRegionHandler(this);
    ImageView mBackView;
    TextView mSaveTextView;
    /**
     * Bundle keys under which a popup selection string comes back; each is paired with the
     * MSG_SET_* code passed alongside it to PopupUtils.initCommonListWindow.
     */
    String SET_DETECT = "set_detect";
    String SET_TYPE = "set_type";
    String SET_TARGET = "set_target";
    /**
     * These message codes share handleMessage's switch with the request opt codes 7, 10 and 1111
     * and with MSG_SAVE_*, so every one of these values must stay distinct.
     */
    final int MSG_SET_DETECT = 0x0000006f;
    final int MSG_SET_TYPE = 0x00000070;
    final int MSG_SET_TARGET = 0x00000071;
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mDetectLayout;
    TextView mDetectTextView;
    LinearLayout mTypeLayout;
    TextView mTypeTextView;
    EditText mScaleEditText;
    EditText mTimeEditText;
    LinearLayout mTargetLayout;
    TextView mTargetTextView;
    /**
     * The index of each label in this list is the numeric detectType stored in a wire bean, so
     * reordering the list changes the values sent to the device.
     */
    List<String> mTypeLists = new ArrayList<>();
    /**
     * The index of each label here is the objectType value stored in a wire bean: 0 for person, 1
     * for car, 2 for all.
     */
    List<String> mObjectTypeLists = new ArrayList<>();
    View mCover1Layout;
    View mCover2Layout;
    /**
     * The device identifier from the intent; it is converted to a userId through
     * CloudEyeAPP.getUserId before each request, and it is passed on to the next screens.
     */
    String mUid = "";
    /**
     * Holds the linkage-config payload from the opt 10 response until the opt 1111 response
     * arrives, so that both can be passed to LinkConfigActivity together.
     */
    String tempString = "";
    ElecfenceParam mDetectRegionParam = null;
    /**
     * The run flags keep the two worker loops going. Each loop sets its exit flag to true just
     * before returning, and stopResponseThread waits on those exit flags.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by the decimal string of their sequence number. The lock is used
     * around every compound step, such as get-then-remove in ResponseThread and the ageing scan in
     * CheckRequestThread, so the two threads never act on the same entry at once.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * A fair lock, so the ageing thread, the response thread and the UI-thread senders take turns
     * in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Used to serialise outgoing request and config JSON; parsing incoming responses uses separate
     * new Gson instances.
     */
    Gson gson = new Gson();
    final int MSG_SAVE_SUCCEED = 0x000000c9;
    final int MSG_SAVE_FAILED = 0x000000ca;
    /**
     * A busy flag. It is set before a save or a config fetch, and cleared when a matched response
     * is processed, when sending fails, when the device turns out to be offline, when a request
     * ages out, or when pending requests are discarded on pause.
     */
    boolean mCanDoFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        // Only the "Uid" and "DetectRegion" extras are read. If the JSON is empty,
        // mDetectRegionParam stays null and init falls back to blank wire beans.
        if (extras != null) {
            mUid = extras.getString("Uid");
            String string = extras.getString("DetectRegion");
            LogUtils.e("======string4temp===" + string);
            if (!TextUtils.isEmpty(string)) {
                mDetectRegionParam = new Gson()
                        .fromJson(string, ElecfenceParam.class);
            }
        }
        // Must precede init, because init looks up every widget by id in this layout.
        setContentView(R.layout.activity_detectregion);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Response collection runs only while the screen is in the foreground; any pending
        // requests are discarded again in onPause.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker loops report that they have exited. CheckRequestThread may be
        // in its 1000 ms sleep at this point, so the wait can last up to about a second.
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

    public void init() {
        mBackView = (ImageView) findViewById(R.id.detectregion_back);
        mSaveTextView = (TextView) findViewById(R.id.detectregion_save);
        mIsenableTextView = (TextView) findViewById(R.id.detectregion_isenable);
        mEnableSwitch = (SwitchButton) findViewById(R.id.detectregion_sw);
        mTimeLayout = (LinearLayout) findViewById(R.id.detectregion_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.detectregion_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.detectregion_link);
        mDetectLayout = (LinearLayout) findViewById(R.id.detectregion_detect);
        mDetectTextView = (TextView) findViewById(R.id.detectregion_detect_tv);
        mTypeLayout = (LinearLayout) findViewById(R.id.detectregion_type);
        mTypeTextView = (TextView) findViewById(R.id.detectregion_type_tv);
        mScaleEditText = (EditText) findViewById(R.id.detectregion_et1);
        mTimeEditText = (EditText) findViewById(R.id.detectregion_et2);
        mTargetLayout = (LinearLayout) findViewById(R.id.detectregion_targettype);
        mTargetTextView = (TextView) findViewById(R.id.detectregion_targettype_tv);
        mCover1Layout = findViewById(R.id.detectregion_cover1);
        mCover2Layout = findViewById(R.id.detectregion_cover2);
        // Hides the cursor of the linger-time field; its value is still edited and validated by
        // the TextWatcher below.
        mTimeEditText.setCursorVisible(false);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);

        // While the switch is off, cover1 is shown over the settings. setOnClickListener makes a
        // view clickable even with a null listener, so the visible cover swallows taps meant for
        // the controls beneath it.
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
        // Caps the linger time while the user types. Empty or non-integer text is left for
        // saveView to reject.
        mTimeEditText.addTextChangedListener(new TextWatcher() {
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
                }
                if (!AppUtil.isInteger(editable.toString())) {
                    return;
                }
                // linger time is capped at 3600
                if (Integer.valueOf(editable.toString()) > 3600) {
                    // Setting the text fires afterTextChanged again, but 3600 is not greater than
                    // 3600, so the second pass leaves it alone; for example, typing 5000 becomes
                    // 3600 after one correction.
                    mTimeEditText.setText(String.valueOf(3600));
                }
            }
        });
        mTypeLists.add(getString(R.string.smart_string_targetenter));
        mTypeLists.add(getString(R.string.smart_string_targetout));
        mTypeLists.add(getString(R.string.smart_string_targetenterorout));
        mTypeLists.add(getString(R.string.smart_string_targetwandering));
        mTypeLists.add(getString(R.string.smart_string_intrusiondetection));
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));
        mWireId0Bean = null;
        mWireId1Bean = null;
        mWireId2Bean = null;
        mWireId3Bean = null;
        // Each level of the parsed tree may be absent, so every level is checked before channel0
        // is read.
        if (mDetectRegionParam != null &&
                mDetectRegionParam.getDetectRegion() != null &&
                mDetectRegionParam.getDetectRegion().getDevice0() != null &&
                mDetectRegionParam.getDetectRegion().getDevice0().getChannel0() != null) {
            ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean channel0Bean = mDetectRegionParam.getDetectRegion().getDevice0().getChannel0();
            mWireId0Bean = channel0Bean.getWireId0();
            mWireId1Bean = channel0Bean.getWireId1();
            mWireId2Bean = channel0Bean.getWireId2();
            mWireId3Bean = channel0Bean.getWireId3();
            // Only an enable value of exactly 1 turns the switch on; any other value shows the
            // disabled state with cover1 visible.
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
            // Fills the widgets from region 1's bean; the other regions are shown only when chosen
            // from the region popup.
            setView1();
        }
        // Replaces any missing bean with an empty one that carries a MinAreaBean, so saveView,
        // save and getScaleMap can dereference all four without null checks.
        if (mWireId0Bean == null) {
            mWireId0Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId0Bean();
            mWireId0Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }
        if (mWireId1Bean == null) {
            mWireId1Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId1Bean();
            mWireId1Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }
        if (mWireId2Bean == null) {
            mWireId2Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId2Bean();
            mWireId2Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }
        if (mWireId3Bean == null) {
            mWireId3Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean.WireId3Bean();
            mWireId3Bean.setMinArea(new ElecfenceParam.MinAreaBean());
        }
    }

    /**
     * Copies region 1's bean into the shared widgets. Unlike setView2..setView4, it also updates
     * cover2 itself, because init calls it outside any handler message.
     */
    public void setView1() {
        if (mWireId0Bean == null) {
            return;
        }
        // Only codes below the list size are shown; a code at or beyond it leaves the previous
        // label in place.
        if (mWireId0Bean.getDetectType() < mTypeLists.size()) {
            mTypeTextView.setText(mTypeLists.get(mWireId0Bean.getDetectType()));
        }
        // Cover2 is hidden, exposing the linger-time field, only when the displayed type label is
        // the wandering entry. The test compares displayed text, not the numeric code.
        if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
            mCover2Layout.setVisibility(View.VISIBLE);
            mCover2Layout.setOnClickListener(null);
        } else {
            mCover2Layout.setVisibility(View.GONE);
        }
        mTimeEditText.setText("" + mWireId0Bean.getLingerTime());
        if (mWireId0Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId0Bean.getObjectType()));
        }
    }

    /**
     * Loads region 2 into the widgets. The cover2 update is left to the block at the end of
     * handleMessage, which runs right after this is called from MSG_SET_DETECT.
     */
    public void setView2() {
        if (mWireId1Bean == null) {
            return;
        }
        if (mWireId1Bean.getDetectType() < mTypeLists.size()) {
            mTypeTextView.setText(mTypeLists.get(mWireId1Bean.getDetectType()));
        }
        mTimeEditText.setText("" + mWireId1Bean.getLingerTime());
        if (mWireId1Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId1Bean.getObjectType()));
        }
    }

    /**
     * Same as setView2 but for region 3's bean, WireId2; cover2 is again updated by the handler
     * afterwards.
     */
    public void setView3() {
        if (mWireId2Bean == null) {
            return;
        }
        if (mWireId2Bean.getDetectType() < mTypeLists.size()) {
            mTypeTextView.setText(mTypeLists.get(mWireId2Bean.getDetectType()));
        }
        mTimeEditText.setText("" + mWireId2Bean.getLingerTime());
        if (mWireId2Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId2Bean.getObjectType()));
        }
    }

    /**
     * Same as setView2 but for region 4's bean, WireId3; cover2 is again updated by the handler
     * afterwards.
     */
    public void setView4() {
        if (mWireId3Bean == null) {
            return;
        }
        if (mWireId3Bean.getDetectType() < mTypeLists.size()) {
            mTypeTextView.setText(mTypeLists.get(mWireId3Bean.getDetectType()));
        }
        mTimeEditText.setText("" + mWireId3Bean.getLingerTime());
        if (mWireId3Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId3Bean.getObjectType()));
        }
    }

    // Each polygon is closed by appending its first vertex again.
    public static Map<Integer, List<PointParam>> getPointMap() {
        // Regions are keyed 1..4; a region whose vertex list is null or empty gets no entry at
        // all.
        Map<Integer, List<PointParam>> pointMap = new HashMap<Integer, List<PointParam>>();
        if (mWireId0Bean != null) {
            // JsontoList is invoked before getVerTexList is read, every time this is called.
            mWireId0Bean.JsontoList();
            if (mWireId0Bean.getVerTexList() != null && mWireId0Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<PointParam>();
                // Iterates up to getVertexCnt, not the list size, and then appends vertex 0 again;
                // for example, vertices A, B, C with a count of 3 give the list [A, B, C, A].
                for (int i = 0; i < mWireId0Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId0Bean.getVerTexList().get(i);
                    PointParam pointTemp =
                            new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    pointList.add(pointTemp);
                }
                PointParam pointTempF = new PointParam(
                        (float) mWireId0Bean.getVerTexList().get(0).getX(),
                        (float) mWireId0Bean.getVerTexList().get(0).getY());
                pointList.add(pointTempF);
                pointMap.put(1, pointList);
            }
        }
        if (mWireId1Bean != null) {
            mWireId1Bean.JsontoList();
            if (mWireId1Bean.getVerTexList() != null && mWireId1Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<PointParam>();
                for (int i = 0; i < mWireId1Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId1Bean.getVerTexList().get(i);
                    PointParam pointTemp =
                            new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    pointList.add(pointTemp);
                }
                PointParam pointTempF = new PointParam(
                        (float) mWireId1Bean.getVerTexList().get(0).getX(),
                        (float) mWireId1Bean.getVerTexList().get(0).getY());
                pointList.add(pointTempF);
                pointMap.put(2, pointList);
            }
        }
        if (mWireId2Bean != null) {
            mWireId2Bean.JsontoList();
            if (mWireId2Bean.getVerTexList() != null && mWireId2Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<PointParam>();
                for (int i = 0; i < mWireId2Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId2Bean.getVerTexList().get(i);
                    PointParam pointTemp =
                            new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    pointList.add(pointTemp);
                }
                PointParam pointTempF = new PointParam(
                        (float) mWireId2Bean.getVerTexList().get(0).getX(),
                        (float) mWireId2Bean.getVerTexList().get(0).getY());
                pointList.add(pointTempF);
                pointMap.put(3, pointList);
            }
        }
        if (mWireId3Bean != null) {
            mWireId3Bean.JsontoList();
            if (mWireId3Bean.getVerTexList() != null && mWireId3Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<PointParam>();
                for (int i = 0; i < mWireId3Bean.getVertexCnt(); i++) {
                    ElecfenceParam.VerTexBean verTexBean = mWireId3Bean.getVerTexList().get(i);
                    PointParam pointTemp =
                            new PointParam((float) verTexBean.getX(), (float) verTexBean.getY());
                    pointList.add(pointTemp);
                }
                PointParam pointTempF = new PointParam(
                        (float) mWireId3Bean.getVerTexList().get(0).getX(),
                        (float) mWireId3Bean.getVerTexList().get(0).getY());
                pointList.add(pointTempF);
                pointMap.put(4, pointList);
            }
        }
        return pointMap;
    }

    /**
     * Returns each region's minimum area keyed 1..4; a region without a MinAreaBean is left out of
     * the map.
     */
    public static Map<Integer, Integer> getScaleMap() {
        Map<Integer, Integer> mScaleMap = new HashMap<Integer, Integer>();
        if (mWireId0Bean != null) {
            if (mWireId0Bean.getMinArea() != null) {
                mScaleMap.put(1, mWireId0Bean.getMinArea().getArea());
            }
        }
        if (mWireId1Bean != null) {
            if (mWireId1Bean.getMinArea() != null) {
                mScaleMap.put(2, mWireId1Bean.getMinArea().getArea());
            }
        }
        if (mWireId2Bean != null) {
            if (mWireId2Bean.getMinArea() != null) {
                mScaleMap.put(3, mWireId2Bean.getMinArea().getArea());
            }
        }
        if (mWireId3Bean != null) {
            if (mWireId3Bean.getMinArea() != null) {
                mScaleMap.put(4, mWireId3Bean.getMinArea().getArea());
            }
        }
        return mScaleMap;
    }

    /**
     * Writes the widgets into the bean of the given region, 1..4. It returns false, without
     * changing anything, when the linger time is empty or not an integer. A region number outside
     * 1..4 returns true with nothing written.
     */
    public boolean saveView(int detecttype) {
        if (TextUtils.isEmpty(mTimeEditText.getText().toString())) {
            return false;
        }
        if (!AppUtil.isInteger(mTimeEditText.getText().toString())) {
            return false;
        }
        LogUtils.e("======detecttype=======" + detecttype);
        switch (detecttype) {
            case 1:
                // Maps labels back to codes by text match. If no entry matches, detectType keeps
                // its old value; here "Target wandering" would store 3 as in mTypeLists.
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId0Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId0Bean.setObjectType(i);
                    }
                }
                // The TextWatcher has already capped the value at 3600, so the stored value is at
                // most 3600 for values typed through the field.
                mWireId0Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                break;
            case 2:
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId1Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId1Bean.setObjectType(i);
                    }
                }
                mWireId1Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                break;
            case 3:
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId2Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId2Bean.setObjectType(i);
                    }
                }
                mWireId2Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                break;
            case 4:
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))) {
                        mWireId3Bean.setDetectType(i);
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId3Bean.setObjectType(i);
                    }
                }
                mWireId3Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                break;
        }
        return true;
    }

    /**
     * Builds a fresh ElecfenceParam tree around the four static beans and sends it as the request
     * body. mCanDoFlag must already be set by the caller, and is cleared here if the device is
     * offline.
     */
    public void save() {
        long userId = CloudEyeAPP.getUserId(mUid);
        // A userId of 0 is treated as the device being offline, so no request is sent.
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        ElecfenceParam detectRegionParam = new ElecfenceParam();
        ElecfenceParam.DetectRegionBean detectRegionBean = new ElecfenceParam.DetectRegionBean();
        ElecfenceParam.DetectRegionBean.Device0Bean device0Bean = new ElecfenceParam.DetectRegionBean.Device0Bean();
        ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean channel0Bean = new ElecfenceParam.DetectRegionBean.Device0Bean.Channel0Bean();
        // The enable flag is written as 1 or 0 from the switch; the interval and number are fixed
        // values, not read from the parsed config.
        channel0Bean.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
        channel0Bean.setDetectIntervalMSec(40);
        channel0Bean.setNumber(4);
        channel0Bean.setWireId0(mWireId0Bean);
        channel0Bean.setWireId1(mWireId1Bean);
        channel0Bean.setWireId2(mWireId2Bean);
        channel0Bean.setWireId3(mWireId3Bean);
        device0Bean.setChannel0(channel0Bean);
        detectRegionBean.setDevice0(device0Bean);
        detectRegionParam.setDetectRegion(detectRegionBean);

        String data = gson.toJson(detectRegionParam);
        LogUtils.e("==data==" + data);
        // Opt 15 marks this request so that ResponseThread shows a success or failure toast for
        // it.
        setDetectRegion(userId, "/SmartServer/Attribute/DetectRegion", SmartUtils.Requst_Set_DetectRegion, data);
    }

    @Override
    public void onClick(View v) {
        // Popups are one third of the screen width wide.
        int windwidth = ScreenUtil.getSrceenWidth(this) / 3;
        int windheight = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.detectregion_back:
                finish();
                break;
            case R.id.detectregion_save:
                // Rejects a second save or fetch while an earlier request is still unanswered or
                // unaged.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The region label holds "1".."4" as set from the region popup, and is parsed as
                // the region whose widgets are saved.
                if (saveView(Integer.valueOf(mDetectTextView.getText().toString()))) {
                    mCanDoFlag = true;
                    save();
                } else {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_detectiontime));
                }
                break;
            case R.id.detectregion_time:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                // Opt 7 routes the response to case 7 of the handler, which opens
                // TheirtimeActivity with the returned payload.
                long userId = CloudEyeAPP.getUserId(mUid);
                if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                getSmartTime(userId, "/alarm/triggercfg/DetectRegion", SmartUtils.Requst_Time_DetectRegion);
                break;
            // Opens zone editing directly; no request is made, so the busy flag is neither checked
            // nor set.
            case R.id.detectregion_zone:
                Intent intent = new Intent(DetectRegionActivity.this, ZonesettingActivity.class);
                Bundle b = new Bundle();
                b.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectRegion);
                b.putString("Uid", mUid);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.detectregion_link:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                long userId1 = CloudEyeAPP.getUserId(mUid);
                if (userId1 == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                // Opt 10 starts a two-step fetch: the handler stores this payload and then
                // requests the sound alarm config with opt 1111.
                getSmartTime(userId1, "/alarm/LinkageCfg/DetectRegion", SmartUtils.Requst_Link);
                break;
            case R.id.detectregion_detect:
                // The current region's edits are saved into its bean before the popup is offered,
                // so they are not lost when another region is loaded; an invalid time blocks the
                // switch.
                if (!(saveView(Integer.valueOf(mDetectTextView.getText().toString())))) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_detectiontime));
                    return;
                }
                List<String> detect = new ArrayList<>();
                for (int i = 1; i < 5; i++) {
                    detect.add("" + i);
                }
                PopupUtils.initCommonListWindow(this, mDetectRegionHandler, detect, windwidth, -2, SET_DETECT, MSG_SET_DETECT);
                // The same tap toggles the shared popup: it shows the popup when hidden and
                // dismisses it when showing.
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.detectregion_type:
                PopupUtils.initCommonListWindow(this, mDetectRegionHandler, mTypeLists, windwidth, -2, SET_TYPE, MSG_SET_TYPE);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
            case R.id.detectregion_targettype:
                PopupUtils.initCommonListWindow(this, mDetectRegionHandler, mObjectTypeLists, windwidth, -2, SET_TARGET, MSG_SET_TARGET);
                if (!PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.showCommonListWindow(mBackView);
                } else {
                    PopupUtils.mCommonListWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Receives save results (MSG_SAVE_*), fetched payloads whose what is the request opt and whose
     * obj is the data string, and popup selections (MSG_SET_*) carried in a Bundle.
     */
    public class DetectRegionHandler extends Handler {
        public final WeakReference<DetectRegionActivity> detectRegionActivity;

        public DetectRegionHandler(DetectRegionActivity thiz) {
            detectRegionActivity = new WeakReference<>(thiz);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                case SmartUtils.Requst_Time_DetectRegion:
                    Intent intent = new Intent(DetectRegionActivity.this, TheirtimeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("Uid", mUid);
                    // The fetched payload string is forwarded unchanged to the next screen under
                    // "Time_CounterWire".
                    b.putString("Time_CounterWire", msg.obj.toString());
                    b.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectRegion);
                    intent.putExtras(b);
                    startActivity(intent);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                case SmartUtils.Requst_Link:
                    // keep the linkage config, then fetch the sound alarm config
                    tempString = msg.obj.toString();
                    // If the device has gone offline between the two responses, this return also
                    // skips the cover2 update at the end of the method.
                    long userId1 = CloudEyeAPP.getUserId(mUid);
                    if (userId1 == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    getSmartTime(userId1, "/alarm/SoundAlarmCfg", SmartUtils.Requst_Link_Sound);
                    break;
                case SmartUtils.Requst_Link_Sound:
                    // Passes both payloads on: the linkage config kept from opt 10 as "link", and
                    // this sound alarm response as "link_sound".
                    Intent intent1 = new Intent(DetectRegionActivity.this, LinkConfigActivity.class);
                    Bundle b1 = new Bundle();
                    b1.putString("Uid", mUid);
                    b1.putString("link", tempString);
                    b1.putString("link_sound", msg.obj.toString());
                    b1.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectRegion);
                    intent1.putExtras(b1);
                    startActivity(intent1);
                    LogUtils.e("====" + msg.obj.toString());
                    break;

                case MSG_SET_DETECT:
                    Bundle b4 = msg.getData();
                    mDetectTextView.setText(b4.getString(SET_DETECT));
                    // The selected label "1".."4" is parsed to choose which region's bean is
                    // loaded into the widgets.
                    switch (Integer.parseInt(b4.getString(SET_DETECT))) {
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
                case MSG_SET_TARGET:
                    Bundle b3 = msg.getData();
                    mTargetTextView.setText(b3.getString(SET_TARGET));
                    break;
                case MSG_SET_TYPE:
                    Bundle b2 = msg.getData();
                    mTypeTextView.setText(b2.getString(SET_TYPE));
                    break;
            }
            // Runs after every message, including those with no matching case such as a what of
            // 15, and keeps cover2 in line with the type label.
            if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            } else {
                mCover2Layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each thread is created only when its field is null, so repeated calls before
     * stopResponseThread never start a second loop. The flags are set before start so that the new
     * loop does not exit at once.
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
     * Clears the run flags, polls every 40 ms until both loops have set their exit flags, then
     * resets the fields. It finally empties mRequestMap, so any response arriving later finds no
     * entry and is ignored.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40L);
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
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // Each loop pass asks CloudEyeAPI for one response; a null or empty result just
                // starts the next pass.
                String result = CloudEyeAPI.GetResponse(40);
                if (result != null && !TextUtils.isEmpty(result)) {
                    Responsev2Param responsev2Param = Responsev2Param.parse(result);
                    if (null == responsev2Param) {
                        continue;
                    }
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int i = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();
                    String strSeqNO = String.valueOf(seqno);
                    // The lookup and the removal happen under one lock hold, so CheckRequestThread
                    // cannot drop or age the entry in between. Unknown sequence numbers, such as
                    // expired or cleared requests, are skipped.
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(strSeqNO);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    mRequestMap.remove(strSeqNO);
                    mLock4RequestMap.unlock();
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + i + ":" + cmd + result + "]");
                    // Only a save (opt 15) produces a toast: success needs result 0 together with
                    // command CloudSdk_Message_TranControlV4; anything else counts as failure.
                    if (requestParam.getOpt() == SmartUtils.Requst_Set_DetectRegion) {
                        if (0 == i && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                            mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                        } else {
                            mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                    }
                    // Every successful response, including a save, is passed on with its opt. A
                    // save's payload therefore reaches the handler with a what of 15, where only
                    // the cover2 update runs.
                    if (0 == i && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        OnGetSmartTimeRes(result, requestParam.getOpt());
                    }
                    // Cleared for every matched response, successful or not, which frees the UI
                    // for the next action.
                    mCanDoFlag = false;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Re-parses the raw response to extract the data string and posts it to the handler with what
     * set to opt. Nothing is posted when the param is missing, the data is null or the size is 0
     * or less.
     */
    public void OnGetSmartTimeRes(String result, int opt) {
        Responsev24TranControl respons = new Gson()
                .fromJson(result, Responsev24TranControl.class);
        if (respons == null) {
            return;
        }
        if (respons.getParam() == null) {
            return;
        }
        String base64data = respons.getParam().getBinaryData();
        int datasize = respons.getParam().getDataSize();
        LogUtils.e("rrrrrr=========" + datasize + "======" + (base64data == null ? 0 : base64data.length()));
        if (base64data == null || datasize <= 0) {
            return;
        }
        Message msg = mDetectRegionHandler.obtainMessage();
        msg.what = opt;
        msg.obj = base64data;
        mDetectRegionHandler.sendMessage(msg);
    }

    // Drops requests that have waited more than 45 checks (about one per second) for a response.
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are gathered first and removed after the scan. For example, an
                // entry with a count of 45 is bumped to 46 on one pass and removed on the next.
                ConcurrentHashMap<String, RequestParam> tempCheckRequestMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String strSeqNO = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int RequestSendTime = requestParam.getTime();
                    if (RequestSendTime > 45) {
                        tempCheckRequestMap.put(strSeqNO, requestParam);
                    } else {
                        RequestSendTime++;
                        requestParam.setTime(RequestSendTime);
                        mRequestMap.replace(strSeqNO, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : tempCheckRequestMap.entrySet()) {
                    String strSeqNO = entry.getKey();
                    mRequestMap.remove(strSeqNO);
                }
                if (!tempCheckRequestMap.isEmpty()) {
                    mCanDoFlag = false;
                }
                // The lock is released before sleeping, so requests can be registered and
                // responses matched during the one-second pause.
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
     * Sends a fetch for url with transport opt 1 and no binary data. The opt argument is never
     * sent; it is kept only in mRequestMap to route the response. The request is registered only
     * after TranControlv4 has filled seqNo[0].
     */
    public boolean getSmartTime(long userId, String url, int opt) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(1);
        // The URL size is the String's char count.
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinarySize(0);
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int resultInt = CloudEyeAPI.TranControlv4(userId, string4Request, seqNo);
        // A return of 0 means the request was not sent: the error code is logged, the busy flag is
        // cleared and nothing is registered.
        if (resultInt == 0) {
            int errCode = CloudEyeAPI.GetLastError();
            LogUtils.e("==string4Request==111==" + errCode);
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqNo[0]);
        String strSeqNO = String.valueOf(seqNo[0]);
        mRequestMap.put(strSeqNO, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Like getSmartTime, but sends with transport opt 0 and attaches base64Data as the body. save
     * passes the Gson JSON text here, and its String length is used as the binary size.
     */
    public boolean setDetectRegion(long userId,
                                   String url,
                                   int opt, String base64Data) {
        int[] seqNo = new int[1];
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(url.length());
        param.setUrlData(url);
        param.setBinaryData(base64Data);
        param.setBinarySize(base64Data.length());
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int resultInt = CloudEyeAPI.TranControlv4(userId, string4Request, seqNo);
        if (resultInt == 0) {
            int errCode = CloudEyeAPI.GetLastError();
            LogUtils.e("==string4Request==111==" + errCode);
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqNo[0]);
        String strSeqNO = String.valueOf(seqNo[0]);
        mRequestMap.put(strSeqNO, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }
}
