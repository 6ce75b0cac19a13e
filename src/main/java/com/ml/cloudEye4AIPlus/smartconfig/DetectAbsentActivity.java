/*
 * Edits and saves one camera channel's absent-detection settings, where the user switches between
 * four detection wires (1 to 4) and each has its own linger time and motion flag. onCreate parses
 * the incoming JSON into a bean tree, and init copies the four wire beans into static fields that
 * getPointMap and getScaleMap can read without an instance. Device requests go out through
 * CloudEyeAPI.TranControlv4, and each is recorded in mRequestMap under its sequence number. A
 * polling thread matches responses to those entries and a second thread expires stale ones; both
 * run only between onResume and onPause. Replies reach the UI through DetectAbsentHandler, keyed
 * by the opt value stored with each request.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 智能配置->DetectAbsent 检测配置
 */
public class DetectAbsentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Created in a field initialiser, so it binds to the main thread's Looper and runs
     * handleMessage there; the worker threads post to it instead of touching views.
     */
    DetectAbsentHandler mDetectAbsentHandler = new DetectAbsentHandler(this);
    /**
     * Bundle key under which the wire-selection popup's choice is read in the MSG_SET_DETECT case.
     */
    String SET_DETECT = "set_detect";
    /**
     * Message code the wire-selection popup is given, so its choice arrives in handleMessage as
     * this what value.
     */
    final int MSG_SET_DETECT = 111;
    // 保存每条生效线的信息
    public static DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId0Bean mWireId0Bean = null;
    /**
     * Like mWireId0Bean, these are static, so the same four beans are shared by every instance and
     * survive after this activity finishes; init clears them, then takes them from the extras'
     * Channel0 when present.
     */
    public static DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId1Bean mWireId1Bean = null;
    public static DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId2Bean mWireId2Bean = null;
    public static DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId3Bean mWireId3Bean = null;

    /**
     * UI
     */
    ImageView mBackView;
    TextView mSaveTextView;
    // 使能
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    // 布撤防制定
    LinearLayout mTimeLayout;
    // 设置检测区域
    LinearLayout mZoneLayout;
    // 联动配置
    LinearLayout mLinkLayout;
    // 检测生效线
    LinearLayout mDetectLayout;
    EditText mTargetthanEditText;
    // 遗留时间
    EditText mTimeEditText;
    // 是否使能移动检测
    TextView mIsenable2TextView;
    SwitchButton mEnable2Switch;
    /**
     * Shows the currently selected wire number as text, "1" to "4"; saveView and onClick parse it
     * with Integer.valueOf, so it must always hold one of those digits.
     */
    TextView mDetectTextView;
    // 蒙板
    View mCover1Layout;

    // 暂存联动配置数据
    String tempString = "";

    /**
     * Stays null when the extras carry no "DetectAbsent" string, and init then falls back to empty
     * wire beans.
     */
    DetectAbsentParam mDetectAbsentParam = null;

    /**
     * 请求相关
     */
    String mUid = "";
    // 接收服务器返回值线程的标志位
    volatile boolean mResposeThreadFlag = false;
    // 检查请求消息是否应答超时线程的标志位
    volatile boolean mCheckResponseThreadFlag = false;
    // 接收服务器返回值线程的退出标志
    volatile boolean mResposeThreadExitFlag = true;
    // 检查请求消息是否应答超时线程的退出标志
    volatile boolean mCheckResponseThreadExitFlag = true;
    // 接受返回值线程变量
    ResponseThread mResponseThread = null;
    // 检查请求消息超时线程变量
    CheckRequestThread mCheckRequestThread = null;
    // 定义请求消息Map
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    // 定义保护RequestMap的锁变量
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Shared by the request builders; the response paths create their own Gson instances instead.
     */
    Gson gson = new Gson();

    /**
     * Posted by ResponseThread only for the save request (opt 17), depending on whether the reply
     * had result 0 and cmd CloudSdk_Message_TranControlV4.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    // 标识是否可以进行下一次操作，请求收到后才能继续发下一次请求
    boolean mCanDoFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or missing extras leaves mUid as "" and mDetectAbsentParam as null, and
        // the screen still opens with default wire beans.
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null)
            bundle = intent.getExtras();
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            String string4temp = bundle.getString("DetectAbsent");
            LogUtils.e("======string4temp===" + string4temp);
            if (!TextUtils.isEmpty(string4temp)) {
                // Only non-empty JSON is parsed, so an empty string never reaches Gson.
                mDetectAbsentParam = gson.fromJson(string4temp, DetectAbsentParam.class);
            }
        }
        // The layout must be inflated before init, because init looks up every view by id.
        setContentView(R.layout.activity_detectabsent);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The response and timeout threads run only while the screen is in the foreground, and
        // startResponseThread skips a thread whose field is already set.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks the main thread until both worker loops notice their flags are cleared, then
        // drops all pending requests.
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
     * Binds views and listeners, then fills the wire beans from mDetectAbsentParam and guarantees
     * that all four static beans are non-null before any save or popup can use them.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.detectabsent_back);
        mSaveTextView = (TextView) findViewById(R.id.detectabsent_save);

        mIsenableTextView = (TextView) findViewById(R.id.detectabsent_enabletv1);
        mEnableSwitch = (SwitchButton) findViewById(R.id.detectabsent_sw1);

        mTimeLayout = (LinearLayout) findViewById(R.id.detectabsent_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.detectabsent_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.detectabsent_link);
        mDetectLayout = (LinearLayout) findViewById(R.id.detectabsent_detect);
        mDetectTextView = (TextView) findViewById(R.id.detectabsent_detect_tv);

        mTargetthanEditText = (EditText) findViewById(R.id.detectabsent_et1);
        mTimeEditText = (EditText) findViewById(R.id.detectabsent_et2);

        mIsenable2TextView = (TextView) findViewById(R.id.detectabsent_enabletv2);
        mEnable2Switch = (SwitchButton) findViewById(R.id.detectabsent_sw2);
        mCover1Layout = findViewById(R.id.detectabsent_cover1);

        // The linger-time field is left editable, but its cursor is hidden.
        mTimeEditText.setCursorVisible(false);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        // The enable switch only changes the label and the cover view; the value is read from
        // isChecked when save builds the request.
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
        // The motion switch belongs to whichever wire is selected; saveView copies its state into
        // that wire's bean as 1 or 0.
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

        // Caps the linger time at 3600 as the user types, so typing "4000" becomes "3600"; the
        // setText call fires this watcher again, but 3600 is not above the limit, so it stops
        // there.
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
                if (!AppUtil.isInteger(s.toString())) {
                    return;
                }
                // Empty or non-integer text is left as typed here; saveView rejects it later with
                // a toast.
                if (Integer.valueOf(s.toString()) > 3600) {
                    mTimeEditText.setText("3600");
                }
            }
        });
        // Each level of the parsed tree is checked for null because the incoming JSON may omit any
        // of them.
        mWireId0Bean = null;
        mWireId1Bean = null;
        mWireId2Bean = null;
        mWireId3Bean = null;
        if (mDetectAbsentParam != null) {
            if (mDetectAbsentParam.getDetectAbsent() != null) {
                if (mDetectAbsentParam.getDetectAbsent().getDevice0() != null) {
                    if (mDetectAbsentParam.getDetectAbsent().getDevice0().getChannel0() != null) {
                        DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean mChannel0Bean = mDetectAbsentParam.getDetectAbsent().getDevice0().getChannel0();
                        // The parsed beans become the static working copies, so later edits in
                        // saveView change them in place.
                        mWireId0Bean = mChannel0Bean.getWireId0();
                        mWireId1Bean = mChannel0Bean.getWireId1();
                        mWireId2Bean = mChannel0Bean.getWireId2();
                        mWireId3Bean = mChannel0Bean.getWireId3();
                        // Only an enable value of exactly 1 counts as on; any other number shows
                        // the switch off and the cover visible.
                        if (mChannel0Bean.getEnable() == 1) {
                            mEnableSwitch.setChecked(true);
                            mIsenableTextView.setText(getString(R.string.enable_describe));

                            mCover1Layout.setVisibility(View.GONE);
                        } else {
                            mEnableSwitch.setChecked(false);
                            mIsenableTextView.setText(getString(R.string.close));

                            mCover1Layout.setVisibility(View.VISIBLE);
                            mCover1Layout.setOnClickListener(null);
                        }

                        // Wire 1 is the one shown first, which matches the selector text init
                        // expects.
                        setView1();
                    }
                }
            }
        }
        // Any wire missing from the input gets an empty bean with an empty MinArea and vertex map,
        // so getPointMap, getScaleMap and save never see a null wire.
        if (mWireId0Bean == null) {
            mWireId0Bean = new DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId0Bean();
            mWireId0Bean.setMinArea(new DetectAbsentParam.MinAreaBean());
            mWireId0Bean.setVerTexList(new HashMap<>());
        }
        if (mWireId1Bean == null) {
            mWireId1Bean = new DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId1Bean();
            mWireId1Bean.setMinArea(new DetectAbsentParam.MinAreaBean());
            mWireId1Bean.setVerTexList(new HashMap<>());
        }
        if (mWireId2Bean == null) {
            mWireId2Bean = new DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId2Bean();
            mWireId2Bean.setMinArea(new DetectAbsentParam.MinAreaBean());
            mWireId2Bean.setVerTexList(new HashMap<>());
        }
        if (mWireId3Bean == null) {
            mWireId3Bean = new DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean.WireId3Bean();
            mWireId3Bean.setMinArea(new DetectAbsentParam.MinAreaBean());
            mWireId3Bean.setVerTexList(new HashMap<>());
        }

    }

    /**
     * Loads wire 1's linger time and motion flag into the shared edit controls; setView2 to
     * setView4 do the same for wires 2 to 4.
     */
    public void setView1() {
        if (mWireId0Bean == null) {
            return;
        }
        // The int is concatenated with "" to turn it into text for the EditText.
        mTimeEditText.setText(mWireId0Bean.getLingerTime()+"");
        if (mWireId0Bean.getDetectMotion() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
        }
    }

    public void setView2() {
        if (mWireId1Bean == null) {
            return;
        }
        mTimeEditText.setText(mWireId1Bean.getLingerTime()+"");
        if (mWireId1Bean.getDetectMotion() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
        }
    }

    public void setView3() {
        if (mWireId2Bean == null) {
            return;
        }
        mTimeEditText.setText(mWireId2Bean.getLingerTime()+"");
        if (mWireId2Bean.getDetectMotion() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
        }
    }

    public void setView4() {
        if (mWireId3Bean == null) {
            return;
        }
        mTimeEditText.setText(mWireId3Bean.getLingerTime()+"");
        if (mWireId3Bean.getDetectMotion() == 1) {
            mEnable2Switch.setChecked(true);
            mIsenable2TextView.setText(getString(R.string.enable_describe));
        } else {
            mEnable2Switch.setChecked(false);
            mIsenable2TextView.setText(getString(R.string.close));
        }
    }

    /**
     * Builds closed polygons for the four wires, keyed 1 to 4 for wires 0 to 3; a wire with no
     * vertices gets no entry. Static, so other screens can read the shared beans without an
     * instance.
     */
    public static Map<Integer, List<PointParam>> getPointMap() {
        Map<Integer, List<PointParam>> mPointMap = new HashMap<>();
        // Always 0: it is the index of the first vertex, which is repeated to close each polygon.
        Integer j = 0;
        if (mWireId0Bean != null) {
            // Each wire's JsontoList runs before its vertex list is read, so the list reflects the
            // bean's current data.
            mWireId0Bean.JsontoList();
            if (mWireId0Bean.getVerTexList() != null && mWireId0Bean.getVerTexList().size() > 0) {
                List<PointParam> mPointList1 = new ArrayList<>();

                // Reads getVertexCnt entries by index 0 to count-1, so each index must exist as a
                // key in the vertex map.
                for (int i = 0; i < mWireId0Bean.getVertexCnt(); i++) {
                    DetectAbsentParam.VerTexBean data = mWireId0Bean.getVerTexList().get(i);
                    PointParam mPointParam = new PointParam((float) data.getX(), (float) data.getY());
                    mPointList1.add(mPointParam);
                }
                // 最后一个点与第一个点重合
                PointParam mPointParam = new PointParam(
                        (float) mWireId0Bean.getVerTexList().get(j).getX(),
                        (float) mWireId0Bean.getVerTexList().get(j).getY());
                // Closing the ring: a triangle with vertices A, B, C gives the list A, B, C, A of
                // four points.
                mPointList1.add(mPointParam);
                mPointMap.put(1, mPointList1);
            }
        }
        if (mWireId1Bean != null) {
            mWireId1Bean.JsontoList();
            if (mWireId1Bean.getVerTexList() != null && mWireId1Bean.getVerTexList().size() > 0) {
                List<PointParam> mPointList2 = new ArrayList<PointParam>();

                for (int i = 0; i < mWireId1Bean.getVertexCnt(); i++) {
                    DetectAbsentParam.VerTexBean data = mWireId1Bean.getVerTexList().get(i);
                    PointParam mPointParam = new PointParam((float) data.getX(), (float) data.getY());
                    mPointList2.add(mPointParam);
                }
                // 最后一个点与第一个点重合
                PointParam mPointParam2 = new PointParam(
                        (float) mWireId1Bean.getVerTexList().get(j).getX(),
                        (float) mWireId1Bean.getVerTexList().get(j).getY());
                mPointList2.add(mPointParam2);
                mPointMap.put(2, mPointList2);
            }
        }
        if (mWireId2Bean != null) {
            mWireId2Bean.JsontoList();
            if (mWireId2Bean.getVerTexList() != null && mWireId2Bean.getVerTexList().size() > 0) {
                List<PointParam> mPointList3 = new ArrayList<PointParam>();

                for (int i = 0; i < mWireId2Bean.getVertexCnt(); i++) {
                    DetectAbsentParam.VerTexBean data = mWireId2Bean.getVerTexList().get(i);
                    PointParam mPointParam = new PointParam((float) data.getX(), (float) data.getY());
                    mPointList3.add(mPointParam);
                }
                // 最后一个点与第一个点重合
                PointParam mPointParam3 = new PointParam(
                        (float) mWireId2Bean.getVerTexList().get(j).getX(),
                        (float) mWireId2Bean.getVerTexList().get(j).getY());
                mPointList3.add(mPointParam3);
                mPointMap.put(3, mPointList3);
            }
        }
        if (mWireId3Bean != null) {
            mWireId3Bean.JsontoList();
            if (mWireId3Bean.getVerTexList() != null && mWireId3Bean.getVerTexList().size() > 0) {
                List<PointParam> mPointList4 = new ArrayList<PointParam>();
                for (int i = 0; i < mWireId3Bean.getVertexCnt(); i++) {
                    DetectAbsentParam.VerTexBean data = mWireId3Bean.getVerTexList().get(i);
                    PointParam mPointParam = new PointParam((float) data.getX(), (float) data.getY());
                    mPointList4.add(mPointParam);
                }
                // 最后一个点与第一个点重合
                PointParam mPointParam4 = new PointParam(
                        (float) mWireId3Bean.getVerTexList().get(j).getX(),
                        (float) mWireId3Bean.getVerTexList().get(j).getY());
                mPointList4.add(mPointParam4);
                mPointMap.put(4, mPointList4);
            }
        }
        return mPointMap;
    }

    /**
     * Maps wire keys 1 to 4 to each wire's MinArea area, skipping any wire whose MinArea is null.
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
     * Writes the edit controls into the bean of wire number 1 to 4 and returns false, changing
     * nothing, when the time text is empty or not an integer. A number outside 1 to 4 changes
     * nothing but still returns true.
     */
    public boolean saveView(int number) {
        if (TextUtils.isEmpty(mTimeEditText.getText().toString())) {
            return false;
        }
        if (!AppUtil.isInteger(mTimeEditText.getText().toString())) {
            return false;
        }
        // The number is the selector value, while the beans are indexed from 0, so case 1 writes
        // mWireId0Bean.
        switch (number) {
            case 1:
                mWireId0Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                mWireId0Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
                break;
            case 2:
                mWireId1Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                mWireId1Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
                break;
            case 3:
                mWireId2Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                mWireId2Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
                break;
            case 4:
                mWireId3Bean.setLingerTime(Integer.valueOf(mTimeEditText.getText().toString()));
                mWireId3Bean.setDetectMotion(mEnable2Switch.isChecked() ? 1 : 0);
                break;
        }
        return true;
    }

    /**
     * Sends the whole configuration: a fresh tree holding the enable switch and all four shared
     * wire beans, serialised to JSON and passed to setDetectAbsent with opt 17.
     */
    public void save() {
        // A user id of 0 means the device is offline; the busy flag set by onClick is cleared here
        // because no request goes out.
        long mUserId = CloudEyeAPP.getUserId(mUid);
        if (mUserId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        DetectAbsentParam mtemp = new DetectAbsentParam();
        DetectAbsentParam.DetectAbsentBean mDetectAbsentBean = new DetectAbsentParam.DetectAbsentBean();
        DetectAbsentParam.DetectAbsentBean.Device0Bean mDevice0Bean = new DetectAbsentParam.DetectAbsentBean.Device0Bean();
        DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean mChannel0Bean = new DetectAbsentParam.DetectAbsentBean.Device0Bean.Channel0Bean();
        mChannel0Bean.setEnable(mEnableSwitch.isChecked() ? 1 : 0);
        // The interval of 40 and the wire count of 4 are fixed in every save and are not taken
        // from the loaded settings.
        mChannel0Bean.setDetectIntervalMSec(40);
        mChannel0Bean.setNumber(4);
        mChannel0Bean.setWireId0(mWireId0Bean);
        mChannel0Bean.setWireId1(mWireId1Bean);
        mChannel0Bean.setWireId2(mWireId2Bean);
        mChannel0Bean.setWireId3(mWireId3Bean);
        mDevice0Bean.setChannel0(mChannel0Bean);
        mDetectAbsentBean.setDevice0(mDevice0Bean);
        mtemp.setDetectAbsent(mDetectAbsentBean);
        String data4temp = gson.toJson(mtemp);
        LogUtils.e("==data==" + data4temp);
        // opt 17 is the value ResponseThread checks in order to raise the save success or failure
        // toast.
        setDetectAbsent(mUserId, "/SmartServer/Attribute/DetectAbsent", SmartUtils.Requst_Set_DetectAbsent, data4temp);
    }

    /**
     * mCanDoFlag lets only one device request be outstanding: the save, time and link actions set
     * it before sending, and ResponseThread clears it when a matching reply arrives.
     */
    @Override
    public void onClick(View v) {
        // The popup width is a third of the screen width.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.detectabsent_back:
                finish();
                break;
            case R.id.detectabsent_save:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    // The current wire is saved into its bean first, so an invalid time blocks the
                    // save with a toast and nothing is sent.
                    if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()))) {
                        AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb)
                                + getString(R.string.smart_string_absenttime));
                    } else {
                        mCanDoFlag = true;
                        save();
                    }
                }
                break;
            case R.id.detectabsent_time:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    // The flag is raised before the offline check and lowered again when the
                    // device is offline, so a later click is not locked out.
                    mCanDoFlag = true;
                    long mUserId = CloudEyeAPP.getUserId(mUid);
                    if (mUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mCanDoFlag = false;
                    } else {
                        // 布撤防时间
                        getSmartTime(mUserId, "/alarm/triggercfg/DetectAbsent", SmartUtils.Requst_Time_DetectAbsent);
                    }
                }
                break;
            case R.id.detectabsent_zone:
                // The zone screen opens without a device request, so it skips the busy check;
                // FROM_SOME set to 4 is passed through to it.
                Intent intent = new Intent(this, ZonesettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectAbsent);
                bundle.putString("Uid", mUid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.detectabsent_link:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                } else {
                    mCanDoFlag = true;
                    long mUserId = CloudEyeAPP.getUserId(mUid);
                    if (mUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        mCanDoFlag = false;
                    } else {
                        // 联动配置
                        getSmartTime(mUserId, "/alarm/LinkageCfg/DetectAbsent", SmartUtils.Requst_Link);
                    }
                }
                break;
            case R.id.detectabsent_detect:
                // The edits for the current wire are committed before the popup lets the user pick
                // another wire, because setViewN overwrites the shared controls with the new
                // wire's values.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()))) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) +
                            getString(R.string.smart_string_absenttime));
                    return;
                }
                // The popup offers the choices "1" to "4", and the pick arrives as MSG_SET_DETECT
                // with the string under SET_DETECT.
                List<String> data_SET_DETECT = new ArrayList<>();
                for (int i = 1; i < 5; i++) {
                    data_SET_DETECT.add(i + "");
                }
                PopupUtils.initCommonListWindow(DetectAbsentActivity.this, mDetectAbsentHandler, data_SET_DETECT, width, ViewGroup.LayoutParams.WRAP_CONTENT, SET_DETECT, MSG_SET_DETECT);
                // A second tap while the list is shown closes it instead of opening it again.
                if (PopupUtils.mCommonListWindow.isShowing()) {
                    PopupUtils.mCommonListWindow.dismiss();
                } else {
                    PopupUtils.showCommonListWindow(mBackView);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：启动接受返回值线程和检查请求消息是否应答超时线程
     */
    public void startResponseThread() {

        LogUtils.i("startResponseThread begin");

        // 启动接受返回值线程
        if (null == mResponseThread) {
            // Each flag pair is set before its thread starts, so the loop condition is already
            // true on its first check and stopResponseThread's wait has an exit flag to watch.
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            Thread resposeThread = new Thread(mResponseThread);
            resposeThread.start();
        }

        // 启动检查请求消息是否应答超时线程
        if (null == mCheckRequestThread) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            Thread checkResponseThread = new Thread(mCheckRequestThread);
            checkResponseThread.start();
        }

        LogUtils.i("startResponseThread end");
    }

    /**
     * 功能描述：退出接受返回值线程和检查请求消息是否应答超时线程
     */
    public void stopResponseThread() {

        LogUtils.i("stopResponseThread begin");

        // Clearing the run flags ends each loop after its current pass. The waits below can take
        // up to the checker's one-second sleep, because that thread checks its flag only between
        // passes.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // 等待接受返回值线程退出
        while (!mResposeThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 等待检查请求消息是否应答超时线程退出
        while (!mCheckResponseThreadExitFlag) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Resets the state to what startResponseThread expects, including null thread fields, so
        // the next onResume creates new threads.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped, so a reply that arrives after resuming finds no entry and
        // is ignored.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;

        LogUtils.i("stopResponseThread end");
    }

    /**
     * 向设备获取报警(触发，联动配置)时间
     *
     * @return true: 成功; false: 失败
     * @param opt 请求操作相关的参数在此透明传递，一般用于区分对哪个报警(已选中的报警)进行操作
     */
    public boolean getSmartTime(long userId, String urlset, int opt) {
        // TranControlv4 writes the request's sequence number into seqno[0], which later links the
        // reply to this request.
        int[] seqno = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        // Transport opt 1 with no binary payload; setDetectAbsent uses opt 0 with a payload. The
        // method's own opt parameter is separate and is stored only for routing the reply.
        transControlV4Param.setOpt(1);
        transControlV4Param.setUrlSize(urlset.length());
        transControlV4Param.setUrlData(urlset);
        transControlV4Param.setBinarySize(0);
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        // A return of 0 is treated as failure: the busy flag is cleared and nothing is recorded,
        // so no reply will be routed.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        // Recorded under the lock so that CheckRequestThread's expiry pass and ResponseThread's
        // lookup see a consistent map.
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);
        String seqno_key = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_key, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    public void OnGetSmartTimeRes(String response, int opt) {
        // 解析透传返回的数据，交给UI处理
        Responsev24TranControl mResv24Param = new Gson().fromJson(response, Responsev24TranControl.class);
        // Replies with no param, no binary data or a data size of 0 are dropped silently, so no
        // screen opens for them.
        if (mResv24Param != null) {
            if (mResv24Param.getParam() != null) {
                String mdata = mResv24Param.getParam().getBinaryData();
                int mdataSize = mResv24Param.getParam().getDataSize();
                LogUtils.e("rrrrrr=========" + mdataSize + "======" + (mdata == null ? 0 : mdata.length()));
                // The reply's binary data goes to the handler with what set to the request's opt,
                // so 9, 10 and 1111 reach their own cases.
                if (mdata != null && mdataSize > 0) {
                    Message msg = mDetectAbsentHandler.obtainMessage();
                    msg.what = opt;
                    msg.obj = mdata;
                    mDetectAbsentHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 功能描述：向设备发送配置保存的请求
     */
    public boolean setDetectAbsent(long userId, String urlset, int opt, String binaryData) {
        // Same flow as getSmartTime, but it carries the JSON configuration as the binary payload
        // of the request.
        int[] seqno = new int[1];
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(0);
        transControlV4Param.setUrlSize(urlset.length());
        transControlV4Param.setUrlData(urlset);
        transControlV4Param.setBinaryData(binaryData);
        // The size is the String length in chars, and binaryData must be non-null because length
        // is called on it.
        transControlV4Param.setBinarySize(binaryData.length());
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seqno[0]);
        String seqno_key = String.valueOf(seqno[0]);
        mRequestMap.put(seqno_key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * 功能描述：接受返回值的线程函数
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {

            // Polls the SDK with a 40 value per call, so the loop checks mResposeThreadFlag again
            // after each empty return.
            while (mResposeThreadFlag) {
                // 阻塞读取设备返回的消息
                String response = CloudEyeAPI.GetResponse(40);

                // An empty poll result is skipped without parsing.
                if (null == response || TextUtils.isEmpty(response))
                    continue;

                // A response that does not parse or has no header is skipped; its seqNo selects
                // the pending request.
                Responsev2Param mResponsev2Param = Responsev2Param.parse(response);
                if (null == mResponsev2Param) {
                    continue;
                }
                int rseqno = mResponsev2Param.getHeader().getSeqNo();
                int result = mResponsev2Param.getHeader().getResult();
                int cmd = mResponsev2Param.getHeader().getCmd();

                // 根据序列号获取请求Map对象
                String seqno_key = String.valueOf(rseqno);
                // The lookup and the removal happen under one lock, so the timeout thread cannot
                // remove or change the entry in between.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(seqno_key);

                // A reply with no pending entry, because it expired, was cleared in onPause or
                // belongs to no request here, is ignored and mCanDoFlag is not touched.
                if (null == requestParam) {
                    mLock4RequestMap.unlock();
                    continue;
                }

                // 从等待响应的消息Map中删除
                mRequestMap.remove(seqno_key);
                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");

                // Only the save request raises a toast; a reply with result 0 and cmd CloudSdk_Message_TranControlV4 counts
                // as success.
                if (requestParam.getOpt() == SmartUtils.Requst_Set_DetectAbsent) {// 保存检测配置
                    if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mDetectAbsentHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                }

                // Successful replies of every opt are passed on, including 17; the handler has no
                // case for 17, so that message falls to default.
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                    OnGetSmartTimeRes(response, requestParam.getOpt());
                }
                // The busy flag is cleared for any matched reply, success or failure, which lets
                // the user act again.
                mCanDoFlag = false;
            }

            // Tells stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {

            // Once per second, ages every pending request by one and drops those whose counter is
            // above 45.
            while (mCheckResponseThreadFlag) {
                // Expired keys are collected first and removed in a second loop, after the
                // iteration over mRequestMap is done.
                ConcurrentHashMap<String, RequestParam> mDelMap = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();

                Iterator<Map.Entry<String, RequestParam>> requestEntries = mRequestMap.entrySet().iterator();

                while (requestEntries.hasNext()) {
                    Map.Entry<String, RequestParam> entry = requestEntries.next();
                    RequestParam value = entry.getValue();
                    String key = entry.getKey();
                    int time = value.getTime();

                    // Entries above 45 are removed; others have their counter raised, so an entry
                    // is dropped on the first pass that finds it at 46 or more.
                    if (time > 45) {
                        mDelMap.put(key, value);
                        mCanDoFlag = false;
                    } else {
                        value.setTime(time + 1);
                        mRequestMap.replace(key, value);
                    }
                }

                Iterator<Map.Entry<String, RequestParam>> delEntries = mDelMap.entrySet().iterator();
                while (delEntries.hasNext()) {
                    Map.Entry<String, RequestParam> delEntry = delEntries.next();
                    String key = delEntry.getKey();
                    mRequestMap.remove(key);
                }

                // The lock is released before sleeping, so ResponseThread and the request senders
                // are not blocked for the second.
                mLock4RequestMap.unlock();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Tells stopResponseThread that this loop has ended.
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * 功能描述：处理UI消息
     */
    public class DetectAbsentHandler extends Handler {
        public final WeakReference<DetectAbsentActivity> detectAbsentActivity;

        /**
         * Keeps a weak reference to the activity passed in.
         */
        public DetectAbsentHandler(DetectAbsentActivity instance) {
            detectAbsentActivity = new WeakReference<DetectAbsentActivity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply to the arm-time request sent from the time row: the raw data opens
                // TheirtimeActivity under "Time_CounterWire".
                case SmartUtils.Requst_Time_DetectAbsent:
                    Intent intent_armtime = new Intent(DetectAbsentActivity.this, TheirtimeActivity.class);
                    Bundle bundle_intent_armtime = new Bundle();
                    bundle_intent_armtime.putString("Uid", mUid);
                    bundle_intent_armtime.putString("Time_CounterWire", msg.obj.toString());
                    bundle_intent_armtime.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectAbsent);
                    intent_armtime.putExtras(bundle_intent_armtime);
                    DetectAbsentActivity.this.startActivity(intent_armtime);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                case SmartUtils.Requst_Link:// 联动配置
                    // The link reply is stored first, and a second request for the sound alarm
                    // config is sent; both are then passed on together in case 1111.
                    tempString = msg.obj.toString();
                    long mUserId = CloudEyeAPP.getUserId(mUid);
                    if (mUserId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    // This follow-up request does not set mCanDoFlag; its reply is routed to case
                    // 1111 by the stored opt.
                    getSmartTime(mUserId, "/alarm/SoundAlarmCfg", SmartUtils.Requst_Link_Sound);
                    break;
                case SmartUtils.Requst_Link_Sound:// 声音报警配置
                    // Opens LinkConfigActivity with both the link data from case 10 and the sound
                    // config from this reply.
                    Intent intent_link = new Intent(DetectAbsentActivity.this, LinkConfigActivity.class);
                    Bundle bundle_intent_link = new Bundle();
                    bundle_intent_link.putString("Uid", mUid);
                    bundle_intent_link.putString("link", tempString);
                    bundle_intent_link.putString("link_sound", msg.obj.toString());
                    bundle_intent_link.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectAbsent);
                    intent_link.putExtras(bundle_intent_link);
                    DetectAbsentActivity.this.startActivity(intent_link);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                case MSG_SAVE_SUCCEED:// 保存成功
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:// 保存失败
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                // Shows the chosen wire number, then loads that wire's values into the shared
                // controls; the previous wire was already saved in onClick before the popup
                // opened.
                case MSG_SET_DETECT:
                    Bundle setdata = msg.getData();
                    mDetectTextView.setText(setdata.getString(SET_DETECT));
                    // The choice string must parse as an integer; the popup only offers "1" to
                    // "4".
                    switch (Integer.parseInt(setdata.getString(SET_DETECT))) {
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
                default:
                    break;
            }
        }
    }

}
