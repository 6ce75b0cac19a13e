/*
 * Edits a device's retrograde-detection settings for four wires and sends them through CloudEyeAPI
 * transparent-control requests. The current settings arrive as JSON in the launching Intent and
 * are parsed into RetrogradecheckParam. The four wire beans are kept in static fields, so other
 * classes can read their polygons, direction lines and minimum areas through the static getters
 * without an instance. Every request (save, trigger-time fetch, linkage fetch) is recorded in
 * mRequestMap under its sequence number. ResponseThread matches device replies against that map
 * while CheckRequestThread ages out old entries, and both run only between onResume and onPause.
 * Replies reach RetrogradeHandler on the UI thread, which opens follow-up screens or shows toasts,
 * while mCanDoFlag keeps a second request from starting until the first is answered or fails to
 * send.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * 智能分析-->逆行检测
 */
public class RetrogradeActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackView;
    TextView mSaveTextView;
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mDetectLayout;
    LinearLayout mTargetLayout;
    TextView mDetectTextView;
    EditText mTargetthanEditText;
    TextView mTargetTextView;
    /**
     * Overlay over the settings controls: the enable switch sets it GONE when checked and VISIBLE
     * when unchecked.
     */
    View mCover1Layout;

    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity; worker threads post here rather than touching views themselves.
     */
    RetrogradeHandler mRetrogradeHandler = new RetrogradeHandler(this);
    /**
     * Bundle keys passed to the popup list together with MSG_SET_DETECT or MSG_SET_TARGET;
     * RetrogradeHandler reads the chosen item back from the message data under the same key, so
     * each key must stay paired with its message code.
     */
    String SET_DETECT = "set_detect";
    String SET_TARGET = "set_target";
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TARGET = 112;

    /**
     * Device id from the Intent; each request first resolves it through CloudEyeAPP.getUserId, and
     * a result of 0 is treated as offline.
     */
    String mUid = "";
    /**
     * Holds the linkage config between the two steps of the link fetch: set when message 10
     * arrives and passed on, together with the sound config, when message 1111 arrives.
     */
    String tempString = "";
    RetrogradecheckParam mRetrogradecheckParam = null;
    /**
     * Static, so the getters below work without an instance and the beans outlive this activity;
     * init clears them, then takes them from the Intent config's channel0 when present, and
     * otherwise builds empty ones.
     */
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId0Bean mWireId0Bean;
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId1Bean mWireId1Bean;
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId2Bean mWireId2Bean;
    public static RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId3Bean mWireId3Bean;

    /**
     * Run flags keep the two worker loops going; each loop sets its exit flag true as it leaves,
     * and stopResponseThread polls those flags. The exit flags start true, so stopping before any
     * start returns at once.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * A null reference means the worker is not running; startResponseThread tests for null, and
     * stopResponseThread sets both back to null.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by the decimal string of the sequence number TranControlv4 returned.
     * Entries are added after a successful send, removed by ResponseThread when the reply arrives
     * or by CheckRequestThread after timeout, and cleared on stop.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock guarding the multi-step get-then-remove and scan-then-remove sequences on
     * mRequestMap, so the response and timeout threads never act on the same entry at once.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Display names for object types; a name's list index is the value stored in a wire bean's
     * objectType, so changing the add order in init changes which values are saved.
     */
    List<String> mObjectTypeLists = new ArrayList<>();
    Gson gson = new Gson();

    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    /**
     * Busy flag: set when save, time or link starts; cleared on offline login, on send failure,
     * by ResponseThread when any matched reply arrives, when a request ages out, or when pending
     * requests are discarded on pause. While it is set, those three buttons only show a wait toast.
     */
    boolean mCanDoFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uid and the Retrograde JSON are read before the layout is set; if the JSON is missing or
        // empty, mRetrogradecheckParam stays null and init falls back to existing or empty wire
        // beans.
        super.onCreate(savedInstanceState);
        Intent temp = getIntent();
        Bundle bundle = null;
        if(temp != null)
            bundle = temp.getExtras();
        if(bundle != null) {
            mUid = bundle.getString("Uid");
            String string4temp = bundle.getString("Retrograde");
            LogUtils.e("======string4temp===" + string4temp);
            if(!TextUtils.isEmpty(string4temp)) {
                Gson gson = new Gson();
                mRetrogradecheckParam = gson.fromJson(string4temp, RetrogradecheckParam.class);
            }
        }
        // init looks up every view by id, so the layout must be inflated first.
        setContentView(R.layout.activity_retrograde);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts fresh workers, because onPause nulls both references.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the UI thread until both loops see their flags, which can take one GetResponse
        // call or one 1-second sleep; pending requests are then discarded, so replies that arrive
        // later are ignored.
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
     * Binds views and listeners and fills the object-type names, then copies the enable state and
     * the four wire beans out of the parsed config. setView1 fills the target text from the first
     * wire. Any wire still null afterwards gets an empty bean with a new direction, min-area and
     * vertex map, so save() and the static getters can dereference them without checks.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.retrograde_back);
        mSaveTextView = (TextView) findViewById(R.id.retrograde_save);
        mIsenableTextView = (TextView) findViewById(R.id.retrograde_enabletv1);
        mEnableSwitch = (SwitchButton) findViewById(R.id.retrograde_sw1);
        mTimeLayout = (LinearLayout) findViewById(R.id.retrograde_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.retrograde_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.retrograde_link);
        mDetectLayout = (LinearLayout) findViewById(R.id.retrograde_detect);
        mDetectTextView = (TextView) findViewById(R.id.retrograde_detect_tv);
        mTargetthanEditText = (EditText) findViewById(R.id.retrograde_et1);
        mTargetLayout = (LinearLayout) findViewById(R.id.retrograde_targettype);
        mTargetTextView = (TextView) findViewById(R.id.retrograde_targettype_tv);
        mCover1Layout = findViewById(R.id.retrograde_cover1);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);
        // Changes only the label and the overlay; the enable value is read from the switch at save
        // time and is not stored here.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                }
                else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    // Android makes a view clickable even when setOnClickListener gets null, so
                    // the visible overlay absorbs taps meant for the controls beneath it.
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });

        // Index 0 is person, 1 is car and 2 is all; setView and saveView rely on this order.
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));

        // Every level is null-checked because the JSON may leave any of them out. Only when
        // channel0 exists are the static beans overwritten and the switch set from enable, where 1
        // means on and any other value means off.
        mWireId0Bean = null;
        mWireId1Bean = null;
        mWireId2Bean = null;
        mWireId3Bean = null;
        if(mRetrogradecheckParam != null && mRetrogradecheckParam.getRetrograde() != null
                && mRetrogradecheckParam.getRetrograde().getDevice0() != null && mRetrogradecheckParam.getRetrograde().getDevice0().getChannel0() != null) {
            RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean temp = mRetrogradecheckParam.getRetrograde().getDevice0().getChannel0();
            mWireId0Bean = temp.getWireId0();
            mWireId1Bean = temp.getWireId1();
            mWireId2Bean = temp.getWireId2();
            mWireId3Bean = temp.getWireId3();
            if(temp.getEnable() == 1) {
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

        // Fill in any wire the config lacked, so later code can read direction, minArea and the
        // vertex map without null checks.
        if(mWireId0Bean == null) {
            mWireId0Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId0Bean();
            mWireId0Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId0Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId0Bean.setVerTexList(new HashMap<>());
        }
        if(mWireId1Bean == null) {
            mWireId1Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId1Bean();
            mWireId1Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId1Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId1Bean.setVerTexList(new HashMap<>());
        }
        if(mWireId2Bean == null) {
            mWireId2Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId2Bean();
            mWireId2Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId2Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId2Bean.setVerTexList(new HashMap<>());
        }
        if(mWireId3Bean == null) {
            mWireId3Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean.WireId3Bean();
            mWireId3Bean.setDirection(new RetrogradecheckParam.DirectionBean());
            mWireId3Bean.setMinArea(new RetrogradecheckParam.MinAreaBean());
            mWireId3Bean.setVerTexList(new HashMap<>());
        }
    }

    /**
     * Shows the first wire's target type. An objectType at or past the list size leaves the text
     * unchanged; for example, objectType 3 with three names does nothing.
     */
    public void setView1() {
        if(mWireId0Bean == null)
            return;
        if(mWireId0Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId0Bean.getObjectType()));
        }
    }

    /**
     * Same as setView1, for mWireId1Bean, which is the wire chosen as "2" in the detect list.
     */
    public void setView2() {
        if(mWireId1Bean == null)
            return;
        if(mWireId1Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId1Bean.getObjectType()));
        }
    }

    /**
     * Same as setView1, for mWireId2Bean, chosen as "3".
     */
    public void setView3() {
        if(mWireId2Bean == null)
            return;
        if(mWireId2Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId2Bean.getObjectType()));
        }
    }

    /**
     * Same as setView1, for mWireId3Bean, chosen as "4".
     */
    public void setView4() {
        if(mWireId3Bean == null)
            return;
        if(mWireId3Bean.getObjectType() < mObjectTypeLists.size()) {
            mTargetTextView.setText(mObjectTypeLists.get(mWireId3Bean.getObjectType()));
        }
    }

    /**
     * Builds closed polygons. Map keys 1–4 stand for beans 0–3, and each list holds the vertices
     * looked up with keys 0 to getVertexCnt()-1, followed by vertex 0 again to close the shape. A
     * wire whose vertex map is null or empty gets no key. Example: count 3 with vertices A, B, C
     * gives [A, B, C, A].
     */
    public static Map<Integer, List<PointParam>> getPointMap(){
        Map<Integer, List<PointParam>> pointMap = new HashMap<>();
        if(mWireId0Bean != null) {
            // JsontoList is called on each bean before its vertex map is read.
            mWireId0Bean.JsontoList();
            if(mWireId0Bean.getVerTexList() != null && mWireId0Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<>();
                for(int i=0; i<mWireId0Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean temp = mWireId0Bean.getVerTexList().get(i);
                    pointList.add(new PointParam(temp.getX(), temp.getY()));
                }
                // Repeats the first vertex so the last segment joins back to the start.
                pointList.add(new PointParam(mWireId0Bean.getVerTexList().get(0).getX(), mWireId0Bean.getVerTexList().get(0).getY()));
                pointMap.put(1, pointList);
            }
        }

        if(mWireId1Bean != null) {
            mWireId1Bean.JsontoList();
            if(mWireId1Bean.getVerTexList() != null && mWireId1Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<>();
                for(int i=0; i<mWireId1Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean temp = mWireId1Bean.getVerTexList().get(i);
                    pointList.add(new PointParam(temp.getX(), temp.getY()));
                }
                pointList.add(new PointParam(mWireId1Bean.getVerTexList().get(0).getX(), mWireId1Bean.getVerTexList().get(0).getY()));
                pointMap.put(2, pointList);
            }
        }

        if(mWireId2Bean != null) {
            mWireId2Bean.JsontoList();
            if(mWireId2Bean.getVerTexList() != null && mWireId2Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<>();
                for(int i=0; i<mWireId2Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean temp = mWireId2Bean.getVerTexList().get(i);
                    pointList.add(new PointParam(temp.getX(), temp.getY()));
                }
                pointList.add(new PointParam(mWireId2Bean.getVerTexList().get(0).getX(), mWireId2Bean.getVerTexList().get(0).getY()));
                pointMap.put(3, pointList);
            }
        }

        if(mWireId3Bean != null) {
            mWireId3Bean.JsontoList();
            if(mWireId3Bean.getVerTexList() != null && mWireId3Bean.getVerTexList().size() > 0) {
                List<PointParam> pointList = new ArrayList<>();
                for(int i=0; i<mWireId3Bean.getVertexCnt(); i++) {
                    RetrogradecheckParam.VerTexBean temp = mWireId3Bean.getVerTexList().get(i);
                    pointList.add(new PointParam(temp.getX(), temp.getY()));
                }
                pointList.add(new PointParam(mWireId3Bean.getVerTexList().get(0).getX(), mWireId3Bean.getVerTexList().get(0).getY()));
                pointMap.put(4, pointList);
            }
        }

        return pointMap;
    }

    /**
     * Returns each wire's direction as a two-point list [start, end], using keys 1–4 as
     * getPointMap does. A wire is left out unless direction, start and end are all non-null.
     */
    public static Map<Integer, List<PointParam>> getPointAB(){
        Map<Integer, List<PointParam>> pointMap = new HashMap<>();
        if(mWireId0Bean != null && mWireId0Bean.getDirection() != null && mWireId0Bean.getDirection().getStart() != null && mWireId0Bean.getDirection().getEnd() != null) {
            List<PointParam> pointList = new ArrayList<>();
            pointList.add(new PointParam(mWireId0Bean.getDirection().getStart().getX(), mWireId0Bean.getDirection().getStart().getY()));
            pointList.add(new PointParam(mWireId0Bean.getDirection().getEnd().getX(), mWireId0Bean.getDirection().getEnd().getY()));
            pointMap.put(1, pointList);
        }

        if(mWireId1Bean != null && mWireId1Bean.getDirection() != null && mWireId1Bean.getDirection().getStart() != null && mWireId1Bean.getDirection().getEnd() != null) {
            List<PointParam> pointList = new ArrayList<>();
            pointList.add(new PointParam(mWireId1Bean.getDirection().getStart().getX(), mWireId1Bean.getDirection().getStart().getY()));
            pointList.add(new PointParam(mWireId1Bean.getDirection().getEnd().getX(), mWireId1Bean.getDirection().getEnd().getY()));
            pointMap.put(2, pointList);
        }

        if(mWireId2Bean != null && mWireId2Bean.getDirection() != null && mWireId2Bean.getDirection().getStart() != null && mWireId2Bean.getDirection().getEnd() != null) {
            List<PointParam> pointList = new ArrayList<>();
            pointList.add(new PointParam(mWireId2Bean.getDirection().getStart().getX(), mWireId2Bean.getDirection().getStart().getY()));
            pointList.add(new PointParam(mWireId2Bean.getDirection().getEnd().getX(), mWireId2Bean.getDirection().getEnd().getY()));
            pointMap.put(3, pointList);
        }

        if(mWireId3Bean != null && mWireId3Bean.getDirection() != null && mWireId3Bean.getDirection().getStart() != null && mWireId3Bean.getDirection().getEnd() != null) {
            List<PointParam> pointList = new ArrayList<>();
            pointList.add(new PointParam(mWireId3Bean.getDirection().getStart().getX(), mWireId3Bean.getDirection().getStart().getY()));
            pointList.add(new PointParam(mWireId3Bean.getDirection().getEnd().getX(), mWireId3Bean.getDirection().getEnd().getY()));
            pointMap.put(4, pointList);
        }

        return pointMap;
    }

    /**
     * Maps keys 1–4 to each wire's minimum-area value. Any wire with a minArea object is included,
     * including the empty beans init creates.
     */
    public static Map<Integer, Integer> getScaleMap(){
        Map<Integer, Integer> scaleMap = new HashMap<>();
        if(mWireId0Bean != null && mWireId0Bean.getMinArea() != null) {
            scaleMap.put(1, mWireId0Bean.getMinArea().getArea());
        }

        if(mWireId1Bean != null && mWireId1Bean.getMinArea() != null) {
            scaleMap.put(2, mWireId1Bean.getMinArea().getArea());
        }

        if(mWireId2Bean != null && mWireId2Bean.getMinArea() != null) {
            scaleMap.put(3, mWireId2Bean.getMinArea().getArea());
        }

        if(mWireId3Bean != null && mWireId3Bean.getMinArea() != null) {
            scaleMap.put(4, mWireId3Bean.getMinArea().getArea());
        }

        return scaleMap;
    }

    /**
     * Writes the target name now on screen into wire line (1–4 maps to beans 0–3) as the index of
     * the matching name. If the text matches no name, the bean keeps its old objectType, and other
     * line values do nothing. Called before the detect selection changes and before saving, so the
     * shown choice is not lost.
     */
    public void saveView(int line) {
        switch(line) {
            case 1:
                for(int i=0; i<mObjectTypeLists.size(); i++) {
                    if(mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId0Bean.setObjectType(i);
                    }
                }
                break;
            case 2:
                for(int i=0; i<mObjectTypeLists.size(); i++) {
                    if(mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId1Bean.setObjectType(i);
                    }
                }
                break;
            case 3:
                for(int i=0; i<mObjectTypeLists.size(); i++) {
                    if(mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId2Bean.setObjectType(i);
                    }
                }
                break;
            case 4:
                for(int i=0; i<mObjectTypeLists.size(); i++) {
                    if(mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        mWireId3Bean.setObjectType(i);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new Retrograde tree from the switch and the four static beans instead of editing
     * mRetrogradecheckParam, so any loaded values outside the fields set here are not carried
     * over.
     */
    public void save() {
        long lLoginID = CloudEyeAPP.getUserId(mUid);
        // Clears mCanDoFlag because onClick set it before calling save.
        if(lLoginID == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        RetrogradecheckParam paramCheck = new RetrogradecheckParam();
        RetrogradecheckParam.RetrogradeBean bean = new RetrogradecheckParam.RetrogradeBean();
        RetrogradecheckParam.RetrogradeBean.Device0Bean device0Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean();
        RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean channel0Bean = new RetrogradecheckParam.RetrogradeBean.Device0Bean.Channel0Bean();

        channel0Bean.setEnable(mEnableSwitch.isChecked() ? 1:0);
        // Interval 40 and wire count 4 are always sent, whatever the loaded config held.
        channel0Bean.setDetectIntervalMSec(40);
        channel0Bean.setNumber(4);
        channel0Bean.setWireId0(mWireId0Bean);
        channel0Bean.setWireId1(mWireId1Bean);
        channel0Bean.setWireId2(mWireId2Bean);
        channel0Bean.setWireId3(mWireId3Bean);
        device0Bean.setChannel0(channel0Bean);
        bean.setDevice0(device0Bean);
        paramCheck.setRetrograde(bean);
        String string4Request = gson.toJson(paramCheck);
        LogUtils.e("==data==" + string4Request);
        // Opt 16 marks the request as a save, so ResponseThread turns its reply into a success or
        // failure toast.
        setRetrograde(lLoginID, "/SmartServer/Attribute/Retrograde", SmartUtils.Requst_Set_Retrograde, string4Request);
    }

    @Override
    public void onClick(View v) {
        // Popup width is one third of the screen width.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        int id = v.getId();
        switch (id) {
        case R.id.retrograde_back:
            finish();
            break;
        case R.id.retrograde_save:
            // Save assumes mDetectTextView holds a number from 1 to 4, naming the wire that
            // receives the shown target type.
            if(mCanDoFlag) {
                AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                return;
            }
            mCanDoFlag = true;
            saveView(Integer.valueOf(mDetectTextView.getText().toString()));
            save();
            break;
        // Fetches the trigger-time config. Opt 8 later becomes the handler message code, which
        // opens TheirtimeActivity with the returned data.
        case R.id.retrograde_time:
            if(mCanDoFlag) {
                AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                return;
            }
            mCanDoFlag = true;
            long lLoginID = CloudEyeAPP.getUserId(mUid);
            if(lLoginID == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                mCanDoFlag = false;
                return;
            }
            getSmartTime(lLoginID, "/alarm/triggercfg/Retrograde", SmartUtils.Requst_Time_Retrograde);
            break;
        // Opens zone editing with no device request; every screen opened from here gets FROM_SOME
        // set to 3.
        case R.id.retrograde_zone:
            Intent i = new Intent(this, ZonesettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Retrograde);
            bundle.putString("Uid", mUid);
            i.putExtras(bundle);
            startActivity(i);
            break;
        // First step of a two-step fetch: opt 10 returns the linkage config, and its handler case
        // then requests the sound alarm config with opt 1111.
        case R.id.retrograde_link:
            if(mCanDoFlag) {
                AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                return;
            }
            mCanDoFlag = true;
            long lLoginID2 = CloudEyeAPP.getUserId(mUid);
            if(lLoginID2 == 0) {
                AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                mCanDoFlag = false;
                return;
            }
            getSmartTime(lLoginID2, "/alarm/LinkageCfg/Retrograde", SmartUtils.Requst_Link);
            break;
        // Stores the target type into the wire selected now, before offering the numbers 1–4;
        // MSG_SET_DETECT then shows the newly chosen wire's stored type.
        case R.id.retrograde_detect:
            saveView(Integer.valueOf(mDetectTextView.getText().toString()));
            List<String> list = new ArrayList<String>();
            for(int i1=1; i1<5; i1++) {
                list.add(i1+"");
            }
            PopupUtils.initCommonListWindow(this, mRetrogradeHandler, list, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
            // Shows the list anchored to the back button, or dismisses it if it is already
            // showing.
            if(!PopupUtils.mCommonListWindow.isShowing())
                PopupUtils.showCommonListWindow(mBackView);
            else
                PopupUtils.mCommonListWindow.dismiss();
            break;
        // The chosen name is only displayed; it reaches a wire bean through saveView.
        case R.id.retrograde_targettype:
            PopupUtils.initCommonListWindow(this, mRetrogradeHandler, mObjectTypeLists, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_TARGET, MSG_SET_TARGET);
            if(!PopupUtils.mCommonListWindow.isShowing())
                PopupUtils.showCommonListWindow(mBackView);
            else
                PopupUtils.mCommonListWindow.dismiss();
            break;
        default:
            break;
        }
    }

    //响应线程
    public class ResponseThread implements Runnable {
        /**
         * Loops on CloudEyeAPI.GetResponse until mResposeThreadFlag is cleared. Each reply's
         * header seqNo is looked up in mRequestMap, and sequence numbers that are unknown or
         * already expired are discarded, so each request is acted on at most once. Lookup and
         * removal happen under the lock, so CheckRequestThread cannot expire the entry in between.
         */
        public void run() {
            while (mResposeThreadFlag) {
                String strRes = CloudEyeAPI.GetResponse(40);
                // A null or empty result goes straight back to GetResponse.
                if (strRes == null || TextUtils.isEmpty(strRes)) {
                    continue;
                }
                Responsev2Param param = Responsev2Param.parse(strRes);
                if (null == param) {
                    continue;
                }
                // The sequence number becomes a string key to match how getSmartTime and
                // setRetrograde stored it.
                int nSeqno = param.getHeader().getSeqNo();
                int result = param.getHeader().getResult();
                int cmd = param.getHeader().getCmd();
                String strSeqno = String.valueOf(nSeqno);
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(strSeqno);
                if (null != requestParam) {
                    mRequestMap.remove(strSeqno);
                } else {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + strRes + "]");

                // For a save (opt 16), only result 0 with cmd CloudSdk_Message_TranControlV4 counts as success; any other
                // pair is reported as failure.
                if(requestParam.getOpt() == SmartUtils.Requst_Set_Retrograde) {
                    if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                }
                // A successful reply's data is forwarded for every opt. For a save, this posts
                // what 16, which the handler has no case for, so it falls to default.
                if(result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                    OnGetSmartTimeRes(strRes, requestParam.getOpt());
                }
                // Any matched reply, successful or not, releases the busy flag; this write comes
                // from the worker thread.
                mCanDoFlag = false;
            }
            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    //扫描队列,检查请求超时，超时request删除
    public class CheckRequestThread implements Runnable {
        /**
         * Once a second, adds one to each pending request's age. An entry whose age is already
         * above 45 is collected and removed in the same locked pass. Example: age 45 becomes 46,
         * and on the next pass 46 > 45, so the entry is removed and any later reply to it is
         * ignored.
         */
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are gathered during the scan and removed afterwards.
                ConcurrentHashMap<String, RequestParam> requestTemp = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (ConcurrentHashMap.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int nTimer = requestParam.getTime();
                    if (nTimer > 45) {
                        requestTemp.put(key, requestParam);
                        mCanDoFlag = false;
                    } else {
                        nTimer++;
                        requestParam.setTime(nTimer);
                        mRequestMap.replace(key, requestParam);
                    }
                }
                for (Map.Entry<String, RequestParam> eRequest : requestTemp.entrySet())
                {
                    String str = eRequest.getKey();
                    mRequestMap.remove(str);
                }

                mLock4RequestMap.unlock();
                try {
                    // The sleep is outside the lock, so replies and new requests are not held up
                    // for the whole second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Starts each worker only when its reference is null, so a repeated call while running starts
     * no duplicates. The flags are set before start, so each loop sees them as true on its first
     * check.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (null == mResponseThread) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }

        if (null == mCheckRequestThread) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Clears both run flags, then waits in 40 ms steps until each loop has set its exit flag.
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
        // Resets all state so the next startResponseThread starts both loops again.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Empties pending requests under the lock, so replies to earlier requests find nothing to
        // match.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Sends a read request (opt 1, no binary payload) for suburl. TranControlv4 returns 0 on
     * failure; in that case mCanDoFlag is cleared and false is returned. Otherwise a RequestParam
     * carrying nOpt and the sequence number left in nSeqno[0] is stored for ResponseThread, which
     * later uses nOpt as the handler message code.
     */
    public boolean getSmartTime(long lLoginID, String suburl, int nOpt) {
        int[] nSeqno = new int[1];
        TransControlV4Param transControlParam = new TransControlV4Param();
        transControlParam.setOpt(1);
        // UrlSize is the Java character count of the path.
        transControlParam.setUrlSize(suburl.length());
        transControlParam.setUrlData(suburl);
        transControlParam.setBinarySize(0);
        String string4Request = gson.toJson(transControlParam);
        LogUtils.e("==string4Request====" + string4Request);
        // The sequence number comes back through the one-element array.
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(lLoginID, string4Request, nSeqno);
        if (result == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        // Recorded only after a successful send, so failed sends leave nothing for the timeout
        // thread.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(nOpt);
        requestParam.setSeqno(nSeqno[0]);
        String strSeqno = String.valueOf(nSeqno[0]);
        mRequestMap.put(strSeqno, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Runs on ResponseThread. Parses the reply and posts param.binaryData to the handler with what
     * set to nOpt, but only when the data is non-null and dataSize is positive; otherwise nothing
     * is posted and no follow-up screen opens.
     */
    public void OnGetSmartTimeRes(String strRes, int nOpt) {
        Gson gson = new Gson();
        Responsev24TranControl response = gson.fromJson(strRes, Responsev24TranControl.class);
        if (response != null && response.getParam() != null) {
            String data = response.getParam().getBinaryData();
            int bz = response.getParam().getDataSize();
            LogUtils.e("rrrrrr=========" + bz + "======" + (data == null ? 0 : data.length()));
            // Both checks are needed: a zero or negative dataSize blocks posting even when data is
            // present.
            if(data != null && bz > 0) {
                Message msg = mRetrogradeHandler.obtainMessage();
                msg.what = nOpt;
                msg.obj = data;
                mRetrogradeHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Same flow as getSmartTime, but as a write (opt 0) with data as the binary payload.
     */
    public boolean setRetrograde(long lLoginID, String suburl, int nOpt, String data) {
        int[] nSeqno = new int[1];
        TransControlV4Param transControlParam = new TransControlV4Param();
        transControlParam.setOpt(0);
        transControlParam.setUrlSize(suburl.length());
        transControlParam.setUrlData(suburl);
        transControlParam.setBinaryData(data);
        // BinarySize is the JSON string's character length.
        transControlParam.setBinarySize(data.length());
        String string4Request = gson.toJson(transControlParam);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(lLoginID, string4Request, nSeqno);
        if (result == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(nOpt);
        requestParam.setSeqno(nSeqno[0]);
        String strSeqno = String.valueOf(nSeqno[0]);
        mRequestMap.put(strSeqno, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Handles two kinds of what values on the UI thread: request opts carried from
     * OnGetSmartTimeRes (8, 10, 1111) and local codes (111, 112, 201, 202). A new opt must not
     * reuse any of these numbers.
     */
    public class RetrogradeHandler extends Handler {
        public final WeakReference<RetrogradeActivity> retrogradeActivity;
        public RetrogradeHandler(RetrogradeActivity activity) {
            retrogradeActivity = new WeakReference<RetrogradeActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Trigger-time data arrives as msg.obj and is passed on to TheirtimeActivity under
                // the key Time_CounterWire.
                case SmartUtils.Requst_Time_Retrograde:
                    Intent i = new Intent(RetrogradeActivity.this, TheirtimeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mUid);
                    bundle.putString("Time_CounterWire", msg.obj.toString());
                    bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Retrograde);
                    i.putExtras(bundle);
                    startActivity(i);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                case SmartUtils.Requst_Link:
                    // Stores the linkage data and then requests the sound alarm config; if the
                    // device is offline, it stops with a toast and no screen opens.
                    tempString = msg.obj.toString();
                    String sEtrRec = "SoundAlarmCfg";
                    long lLoginID = CloudEyeAPP.getUserId(mUid);
                    if(lLoginID == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    // Opt 1111 brings the reply back to the case below, which has both configs.
                    getSmartTime(lLoginID, "/alarm/" + sEtrRec, SmartUtils.Requst_Link_Sound);
                    break;
                // Final step of the link fetch: opens LinkConfigActivity with the linkage config
                // saved earlier and the sound config just received.
                case SmartUtils.Requst_Link_Sound:
                    Intent link = new Intent(RetrogradeActivity.this, LinkConfigActivity.class);
                    Bundle lbundle = new Bundle();
                    lbundle.putString("Uid", mUid);
                    lbundle.putString("link", tempString);
                    lbundle.putString("link_sound", msg.obj.toString());
                    lbundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Retrograde);
                    link.putExtras(lbundle);
                    startActivity(link);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                // Shows the chosen wire number and reloads the target text from that wire's stored
                // type; the previous wire's choice was already stored by saveView before the popup
                // opened.
                case MSG_SET_DETECT:
                    Bundle bundle2 = msg.getData();
                    mDetectTextView.setText(bundle2.getString(SET_DETECT));
                    switch(Integer.parseInt(bundle2.getString(SET_DETECT))) {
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
                        default:
                            break;
                    }
                    break;
                // Display only; the value is stored on the next detect change or save.
                case MSG_SET_TARGET:
                    Bundle bundle3 = msg.getData();
                    mTargetTextView.setText(bundle3.getString(SET_TARGET));
                    break;
                // Save outcome toasts posted by ResponseThread for opt 16 replies.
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
}
