/*
 * Lets the user view and edit the retrograde detection settings of one device channel at a time.
 * Parameters are fetched and saved through CloudEyeAPI.TranControlv4, parsed into RetrogradeParam2
 * objects and cached per channel in a static map. The screen shows the enable state and the target
 * type of the selected detection area. Each request is recorded by sequence number in mRequestMap.
 * ResponseThread polls for replies and routes them by opt code, CheckRequestThread ages out
 * unanswered requests, and results reach the UI as RetrogradeHandler messages. Both threads run
 * from onResume to onPause, and mCanDoFlag blocks a new save or channel switch until the previous
 * request is answered or expires.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The activity is also the click listener for every settings row; onClick dispatches on the view
 * id.
 */
@SuppressWarnings("all")
public class RetrogradeActivity2 extends BaseActivity implements View.OnClickListener {

    LinearLayout mTimeLayout, mZoneLayout, mLinkLayout, mDetectLayout, mTargetLayout, mCHLayout;
    TextView mCHTextView;
    TextView mIsenableTextView, mSaveTextView, mDetectTextView, mTargetTextView;
    ImageView mBackView;
    EditText mTargetthanEditText;
    SwitchButton mEnableSwitch;
    View mCover1Layout;
    /**
     * Runs popup selections and parsed device replies on the main thread; see handleMessage for
     * the message codes it accepts.
     */
    RetrogradeHandler mRetrogradeHandler = new RetrogradeHandler(this);
    /**
     * Bundle keys under which PopupUtils returns the chosen item; each is paired with the MSG_
     * code on the next line.
     */
    String SET_DETECT = "set_detect", SET_TARGET = "set_target", SET_CH = "set_ch";
    final int MSG_SET_DETECT = 111, MSG_SET_TARGET = 112, MSG_SET_CH = 113;
    String mUid = "";
    String tempString = "";
    /**
     * Current channel, 1-based. It is static so that getPointMap, getPointAB and getScaleMap can
     * read it without an instance, and onCreate resets it to 1 because static fields outlive the
     * activity.
     */
    static int mCurChannel = 1;
    /**
     * Channel count from the intent; init turns it into the labels "1" to mChanNum for the channel
     * popup.
     */
    int mChanNum = 0;
    /**
     * Parsed parameters per channel, keyed by channel number. Only replies with result 0 are
     * stored, and onCreate clears the map.
     */
    static ConcurrentHashMap<Integer, RetrogradeParam2> mRetrogradeMap = new ConcurrentHashMap<>();
    /**
     * Run flags for the two worker loops; clearing them asks the loops to finish their current
     * pass.
     */
    volatile boolean mResposeThreadFlag = false, mCheckResponseThreadFlag = false;

    /**
     * Exit flags, set by each worker when its loop ends; stopResponseThread waits on them.
     */
    volatile boolean mResposeThreadExitFlag = true, mCheckResponseThreadExitFlag = true;
    RetrogradeActivity2.ResponseThread mResponseThread = null;
    RetrogradeActivity2.CheckRequestThread mCheckRequestThread = null;
    /**
     * Requests still awaiting a reply, keyed by the sequence number as a string. Every read, write
     * and scan is done under mLock4RequestMap, so the expiry scan and response matching never
     * interleave.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock, so the main thread and both workers take turns in arrival order.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Target type labels. The list index is the objType value stored in the bean: 0 person, 1 car,
     * 2 all, in the order init adds them.
     */
    List<String> mObjectTypeLists = new ArrayList<>();
    List<String> mCHLists = new ArrayList<>();
    Gson gson = new Gson();

    public class RetrogradeHandler extends Handler {

        public final WeakReference<RetrogradeActivity2> retrogradeActivity;

        public RetrogradeHandler(RetrogradeActivity2 ra) {
            retrogradeActivity = new WeakReference<RetrogradeActivity2>(ra);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 54 is the opt of the fetch request; OnGetRetrogradeRes posts the reply with what
                // set to the opt, so it arrives here.
                case SmartUtils.Requst_NVR_Retrograde:
                    LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        break;
                    }
                    RetrogradeParam2 retrogradeParam = gson.fromJson(msg.obj.toString(), RetrogradeParam2.class);
                    LogUtils.e("==222222======" + retrogradeParam.getResult());
                    // On a non-zero result the JSON is parsed again as an error reply. If the
                    // error string is "FrontNotsupport", the switch is also made unclickable. In
                    // every failure case the switch is turned off and the cover is shown, and
                    // nothing is cached.
                    if (retrogradeParam == null || retrogradeParam.getResult() != 0) {
                        // 获取失败，提示并关闭开关
                        NVRErrorParam nvrParam = gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                        if (nvrParam != null && nvrParam.getErrorString().equals("FrontNotsupport")) {
                            mEnableSwitch.setClickable(false);
                            mEnableSwitch.setEnabled(false);
                            AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                        }
                        mEnableSwitch.setChecked(false);
                        mIsenableTextView.setText(getString(R.string.close));
                        mCover1Layout.setVisibility(View.VISIBLE);
                        mCover1Layout.setOnClickListener(null);
                        break;
                    }
                    // Either branch leaves the new reply stored for mCurChannel, replacing any
                    // older one.
                    if (mRetrogradeMap.get(mCurChannel) != null) {
                        mRetrogradeMap.replace(mCurChannel, retrogradeParam);
                    } else {
                        mRetrogradeMap.put(mCurChannel, retrogradeParam);
                    }
                    // The detect label holds the 1-based area number, so for example "1" refreshes
                    // area index 0.
                    setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
                    break;
                // Area chosen from the popup: for example "3" sets the label and renders area
                // index 2.
                case MSG_SET_DETECT:
                    Bundle ddd = msg.getData();
                    mDetectTextView.setText(ddd.getString(SET_DETECT));
                    int detectNext = Integer.parseInt(ddd.getString(SET_DETECT));
                    setView(detectNext - 1);
                    break;
                // Only the label changes here; saveView later maps the label back to an objType
                // index.
                case MSG_SET_TARGET:
                    Bundle tttt = msg.getData();
                    mTargetTextView.setText(tttt.getString(SET_TARGET));
                    break;
                // The cover and the locked switch stop edits while the newly chosen channel loads.
                case MSG_SET_CH:
                    final String temp = msg.getData().getString(SET_CH);
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);

                    // If the old channel has cached data, the user is asked whether to save it
                    // before switching.
                    if (mRetrogradeMap.get(mCurChannel) != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RetrogradeActivity2.this);
                        builder.setIcon(R.mipmap.notice);
                        builder.setTitle(CloudEyeAPP.getInstance().getString(R.string.prompt));
                        builder.setMessage(CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this));
                        builder.setPositiveButton(CloudEyeAPP.getInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A false result from saveView aborts the switch, leaving channel
                                // and label unchanged.
                                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                                    return;
                                }
                                // save must run before mCurChannel is changed, because save and
                                // setRetrograde read mCurChannel to pick the data and the target
                                // channel.
                                save();
                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userid = CloudEyeAPP.getUserId(mUid);
                                // A user id of 0 ends the step with a toast and sends no fetch.
                                if (userid == 0) {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    return;
                                }
                                // Marks a request as in flight, so the channel and save rows
                                // refuse new work until ResponseThread or CheckRequestThread
                                // clears the flag.
                                mCanDoFlag = true;
                                getRetrograde(userid, "frmRetrogradeDectPara", mCurChannel, SmartUtils.Requst_NVR_Retrograde);
                            }
                        });
                        // Cancel switches channel without saving, so edits to the old channel stay
                        // only in the local cache.
                        builder.setNegativeButton(CloudEyeAPP.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                mEnableSwitch.setChecked(false);
                                mCHTextView.setText(temp);
                                mCurChannel = Integer.parseInt(temp);
                                long userid = CloudEyeAPP.getUserId(mUid);
                                if (userid == 0) {
                                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                    return;
                                }
                                mCanDoFlag = true;
                                getRetrograde(userid, "frmRetrogradeDectPara", mCurChannel, SmartUtils.Requst_NVR_Retrograde);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        mEnableSwitch.setChecked(false);
                        mCHTextView.setText(temp);
                        mCurChannel = Integer.parseInt(temp);
                        long userid = CloudEyeAPP.getUserId(mUid);
                        if (userid == 0) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            break;
                        }
                        mCanDoFlag = true;
                        getRetrograde(userid, "frmRetrogradeDectPara", mCurChannel, SmartUtils.Requst_NVR_Retrograde);
                    }
                    break;
                // Posted by ResponseThread for opt 58 replies.
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras carry the device Uid, the channel count and, optionally, the JSON already
        // fetched for channel 1.
        Intent intent = getIntent();
        Bundle b = null;
        if (intent != null) {
            b = intent.getExtras();
        }
        if (b != null) {
            mUid = b.getString("Uid");
            mChanNum = b.getInt("channel");
            // Static state is reset because it survives from any earlier instance of this screen.
            mCurChannel = 1;
            mRetrogradeMap.clear();
            String tempString = b.getString("Retrograde");
            LogUtils.e("======string4temp===" + tempString);
            RetrogradeParam2 parameter = null;
            if (!TextUtils.isEmpty(tempString)) {
                parameter = gson.fromJson(tempString, RetrogradeParam2.class);
                // An unparsable or failed result is not cached, so setView later shows the no-data
                // state.
                if (parameter != null && parameter.getResult() == 0)
                    mRetrogradeMap.put(mCurChannel, parameter);
            }
        }
        setContentView(R.layout.activity_retrograde2);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The threads live only while the screen is visible. The busy flag is reset because
        // onPause cleared any pending requests.
        startResponseThread();
        mCanDoFlag = false;

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Blocks until both loops exit. This can take about a second, because CheckRequestThread
        // sleeps 1000 ms between scans.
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
     * Must run after setContentView: it binds views and listeners, fills the two lists, then
     * renders the current area.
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

        mCHLayout = (LinearLayout) findViewById(R.id.retrograde_ch);
        mCHTextView = (TextView) findViewById(R.id.retrograde_ch_tv);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);

        // The switch only toggles the label and the cover. Setting a null click listener still
        // marks the cover clickable, so it swallows taps on the rows beneath it.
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
        // 填充目标类型列表和通道列表
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));
        // With mChanNum 4 the labels are "1" to "4"; with 0 the channel popup is empty.
        for (int i = 0; i < mChanNum; i++) {
            mCHLists.add("" + (i + 1));
        }

        // The initial area number comes from the layout text of the detect label.
        setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
    }


    /**
     * 选择完探测区域后，填充界面
     */
    public void setView(int num) {
        // num is a 0-based area index. With no cached data for the channel, the switch is disabled
        // and unchecked, the cover is shown and a no-data toast appears.
        if (mRetrogradeMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            return;
        }

        RetrogradeParam2 Retrogradeparam = mRetrogradeMap.get(mCurChannel);
        // Covers a cached entry whose data bean is missing; the view is left as it is.
        if (Retrogradeparam == null || Retrogradeparam.getData() == null) {
            return;
        } else {
            RetrogradeParam2.DataBean retrogradeta = Retrogradeparam.getData();
            mEnableSwitch.setClickable(true);
            mEnableSwitch.setEnabled(true);
            // Only 1 counts as enabled; any other value shows the closed state.
            int isEnable = retrogradeta.getEnableRetrograde();
            if (isEnable == 1) {
                mEnableSwitch.setChecked(true);
                mIsenableTextView.setText(getString(R.string.enable_describe));
                mCover1Layout.setVisibility(View.GONE);
            } else {
                mEnableSwitch.setChecked(false);
                mIsenableTextView.setText(getString(R.string.close));
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }
            if (retrogradeta.getRetrogradeDetParam() == null)
                return;
            List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeDetParam = retrogradeta.getRetrogradeDetParam();
            LogUtils.e("------lists------" + num);
            // An area index past the list, or an objType past the labels, leaves the target label
            // unchanged.
            if (num < retrogradeDetParam.size()) {
                RetrogradeParam2.DataBean.RetrogradeDetParamBean bean = retrogradeDetParam.get(num);
                if (bean.getObjType() < mObjectTypeLists.size())
                    mTargetTextView.setText(mObjectTypeLists.get(bean.getObjType()));
            }
        }
    }

    /**
     * 获取侦测区域点集和坐标系
     */
    public static Map<Integer, List<PointParam>> getPointMap() {
        // Builds a polygon for each area, keyed 1-based. Points from index 3 onward are scaled to
        // ratios of a 704 by 576 frame, and point 3 is appended again to close the shape. For
        // example, 7 points give indices 3, 4, 5, 6, 3, and x 352 becomes 0.5.
        Map<Integer, List<PointParam>> map = new HashMap<>();
        RetrogradeParam2 Retrogradeparam = mRetrogradeMap.get(mCurChannel);
        if (Retrogradeparam == null || Retrogradeparam.getData() == null) {
            return map;
        }
        RetrogradeParam2.DataBean retrogradeta = Retrogradeparam.getData();
        if (retrogradeta.getRetrogradeDetParam() == null)
            return map;
        List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeDetParam = retrogradeta.getRetrogradeDetParam();
        for (int i = 0; i < retrogradeDetParam.size(); i++) {
            List<List<Float>> counterPoint = retrogradeDetParam.get(i).getCounterPoint();
            List<PointParam> pointParamList = new ArrayList<>();
            if (counterPoint != null && counterPoint.size() > 0) {
                // Indices 0 to 2 are skipped here; getPointAB reads indices 1 and 2.
                for (int i1 = 3; i1 < counterPoint.size(); i1++) {
                    List<Float> floats = counterPoint.get(i1);
                    pointParamList.add(new PointParam(floats.get(0) / SmartUtils.NVR_WIDTH, floats.get(1) / SmartUtils.NVR_HEIGHT));
                }
                if (counterPoint.size() > 3)
                    pointParamList.add(new PointParam(counterPoint.get(3).get(0) / SmartUtils.NVR_WIDTH, counterPoint.get(3).get(1) / SmartUtils.NVR_HEIGHT));
            }
            // Every area gets a key, with an empty list when it has no usable points.
            map.put(i + 1, pointParamList);
        }
        return map;
    }

    /**
     * 获取逆行检测区域的AB线两点，按704X576坐标系换算为比例
     * key 为区域序号（从1开始）
     */
    public static Map<Integer, List<PointParam>> getPointAB() {
        // Takes points 1 and 2 of each area as the AB line, scaled the same way: for example, y
        // 288 becomes 288 / 576 = 0.5. Areas with three or fewer points get an empty list.
        Map<Integer, List<PointParam>> map = new HashMap<>();
        RetrogradeParam2 Retrogradeparam = mRetrogradeMap.get(mCurChannel);
        if (Retrogradeparam == null || Retrogradeparam.getData() == null) {
            return map;
        }
        RetrogradeParam2.DataBean retrogradeta = Retrogradeparam.getData();
        if (retrogradeta.getRetrogradeDetParam() == null)
            return map;
        List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeDetParam = retrogradeta.getRetrogradeDetParam();
        for (int i = 0; i < retrogradeDetParam.size(); i++) {
            List<List<Float>> counterPoint = retrogradeDetParam.get(i).getCounterPoint();
            List<PointParam> pointParamList = new ArrayList<>();
            if (counterPoint != null && counterPoint.size() > 2) {
                pointParamList.add(new PointParam(counterPoint.get(1).get(0) / SmartUtils.NVR_WIDTH, counterPoint.get(1).get(1) / SmartUtils.NVR_HEIGHT));
                pointParamList.add(new PointParam(counterPoint.get(2).get(0) / SmartUtils.NVR_WIDTH, counterPoint.get(2).get(1) / SmartUtils.NVR_HEIGHT));
            }
            map.put(i + 1, pointParamList);
        }
        return map;
    }

    /**
     * 获取各逆行检测区域的scale值
     */
    public static Map<Integer, Integer> getScaleMap() {
        // Keys are 1-based area numbers, matching getPointMap and getPointAB.
        Map<Integer, Integer> map = new HashMap<>();
        RetrogradeParam2 Retrogradeparam = mRetrogradeMap.get(mCurChannel);
        if (Retrogradeparam == null || Retrogradeparam.getData() == null) {
            return map;
        }
        RetrogradeParam2.DataBean retrogradeta = Retrogradeparam.getData();
        if (retrogradeta.getRetrogradeDetParam() == null)
            return map;
        List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeDetParam = retrogradeta.getRetrogradeDetParam();
        for (int i = 0; i < retrogradeDetParam.size(); i++) {
            RetrogradeParam2.DataBean.RetrogradeDetParamBean bean = retrogradeDetParam.get(i);
            map.put(i + 1, bean.getScale());
        }
        return map;
    }


    /**
     * 保存对应回显重新编辑的内容信息
     */
    public boolean saveView(int num) {
        // Writes the UI state into the cached bean: the objType of area num, the cleaned
        // relAlarmOut and the enable flag. It returns false only when the channel has no cache,
        // after showing the no-data state.
        if (mRetrogradeMap.get(mCurChannel) == null) {
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return false;
        }
        RetrogradeParam2 Retrogradeparam = mRetrogradeMap.get(mCurChannel);
        if (Retrogradeparam == null || Retrogradeparam.getData() == null) {
            // Returns true, so callers go on to save even though nothing was written.
            return true;
        }
        RetrogradeParam2.DataBean retrogradeta = Retrogradeparam.getData();
        if (retrogradeta.getRetrogradeDetParam() != null && num < retrogradeta.getRetrogradeDetParam().size()) {
            List<RetrogradeParam2.DataBean.RetrogradeDetParamBean> retrogradeDetParam = retrogradeta.getRetrogradeDetParam();
            // num must be below the list size, or get throws; the area popup offers 1 to 4, which
            // become indices 0 to 3.
            RetrogradeParam2.DataBean.RetrogradeDetParamBean dectParamBean = retrogradeDetParam.get(num);
            // The label is matched to its list index; with no match, objType keeps its previous
            // value.
            for (int i = 0; i < mObjectTypeLists.size(); i++) {
                if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                    dectParamBean.setObjType(i);
                    break;
                }
            }
            retrogradeDetParam.set(num, dectParamBean);
            retrogradeta.setRetrogradeDetParam(retrogradeDetParam);
        }
        RetrogradeParam2.DataBean.RetrogradeDetHandleTypeBean handleTypeBean = retrogradeta.getRetrogradeDetHandleType();
        // Entries of -1 become 0 and the others are kept, so [1, -1, 2] becomes [1, 0, 2].
        if (handleTypeBean.getRelAlarmOut() != null) {
            List<Integer> relAlarmout = handleTypeBean.getRelAlarmOut();
            LogUtils.e("========getRelAlarmOut====" + relAlarmout);
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < relAlarmout.size(); i++) {
                if (relAlarmout.get(i) == -1)
                    list.add(i, 0);
                else
                    list.add(relAlarmout.get(i));
            }
            handleTypeBean.setRelAlarmOut(list);
        }
        retrogradeta.setRetrogradeDetHandleType(handleTypeBean);
        // The enable flag is taken from the switch, 1 when checked and 0 otherwise.
        retrogradeta.setEnableRetrograde(mEnableSwitch.isChecked() ? 1 : 0);
        Retrogradeparam.setData(retrogradeta);
        mRetrogradeMap.replace(mCurChannel, Retrogradeparam);
        return true;
    }

    /**
     * 保存设置后的数据
     */
    public void save() {
        // 向设备发送设置指令以保存数据
        long userid = CloudEyeAPP.getUserId(mUid);
        // A user id of 0 means no connection to the device; nothing is sent.
        if (userid == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        // Sends the locally edited bean for the current channel, so saveView should run first.
        if (mRetrogradeMap.get(mCurChannel) == null) {
            mCanDoFlag = false;
            return;
        }
        RetrogradeParam2.DataBean data = mRetrogradeMap.get(mCurChannel).getData();
        LogUtils.e("==data==" + gson.toJson(data));
        // Opt 58 makes ResponseThread report the reply as a success or failure toast.
        setRetrograde(userid, "frmRetrogradeDectPara", mCurChannel, SmartUtils.Requst_Set_NVR_Retrograde, data);

    }

    @Override
    public void onClick(View v) {
        // List popups are one third of the screen wide; the channel popup is also one third high.
        int screenWidth = ScreenUtil.getSrceenWidth(this) / 3;
        int screenH = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.retrograde_back:
                finish();
                break;
            case R.id.retrograde_detect:     // 切换侦测区域
                // Commits the shown area's edits before the area changes, since setView overwrites
                // the labels for the new area.
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    return;
                }
                List<String> lists = new ArrayList<>();
                // Areas 1 to 4 are always offered, whatever the device returned.
                for (int i = 1; i < 5; i++) {
                    lists.add("" + i);
                }
                PopupUtils.initCommonListWindow(this, mRetrogradeHandler, lists, screenWidth, -2, SET_DETECT, MSG_SET_DETECT);
                // A second tap on the row closes the popup instead of reopening it.
                if (!PopupUtils.mCommonListWindow.isShowing())
                    PopupUtils.showCommonListWindow(mBackView);
                else
                    PopupUtils.mCommonListWindow.dismiss();
                break;
            // The zone, time and link screens all get FROM_SOME 3 plus the Uid and the current
            // channel.
            case R.id.retrograde_zone:
                Intent zoneIntent = new Intent(this, ZonesettingActivity2.class);
                Bundle zoneBundle = new Bundle();
                zoneBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Retrograde);
                zoneBundle.putString("Uid", mUid);
                zoneBundle.putInt("channel", mCurChannel);
                zoneIntent.putExtras(zoneBundle);
                startActivity(zoneIntent);
                break;
            case R.id.retrograde_time:
                Intent timeIntent = new Intent(this, TheirtimeActivity2.class);
                Bundle timeBundle = new Bundle();
                timeBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Retrograde);
                timeBundle.putString("Uid", mUid);
                timeBundle.putInt("channel", mCurChannel);
                timeIntent.putExtras(timeBundle);
                startActivity(timeIntent);
                break;
            case R.id.retrograde_link:
                Intent linkIntent = new Intent(this, LinkConfigActivity2.class);
                Bundle linkBundle = new Bundle();
                linkBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Retrograde);
                linkBundle.putString("Uid", mUid);
                linkBundle.putInt("channel", mCurChannel);
                linkIntent.putExtras(linkBundle);
                startActivity(linkIntent);
                break;
            case R.id.retrograde_targettype:
                PopupUtils.initCommonListWindow(this, mRetrogradeHandler, mObjectTypeLists, screenWidth, -2, SET_TARGET, MSG_SET_TARGET);
                if (!PopupUtils.mCommonListWindow.isShowing())
                    PopupUtils.showCommonListWindow(mBackView);
                else
                    PopupUtils.mCommonListWindow.dismiss();
                break;
            case R.id.retrograde_ch:
                // 上一个请求未完成时不允许切换通道
                if (mCanDoFlag) {
                    // Blocks switching while mCanDoFlag marks a request as in flight.
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The channel popup also receives the current channel number.
                PopupUtils.initCommonListWindow2(this, mRetrogradeHandler, mCHLists, screenWidth, screenH, SET_CH, MSG_SET_CH, mCurChannel);
                if (!PopupUtils.mCommonListWindow2.isShowing())
                    PopupUtils.showCommonListWindow2(mBackView);
                else
                    PopupUtils.mCommonListWindow2.dismiss();
                break;
            case R.id.retrograde_save:
                // Only one save may be in flight at a time.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // Set before saveView and save; ResponseThread, request expiry or a failed send
                // clears it.
                mCanDoFlag = true;
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    mCanDoFlag = false;
                    return;
                }
                save();
        }
    }

    /**
     * Kept distinct from 54 and 111 to 113, since all of them share one handler.
     */
    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;

    /**
     * Polls CloudEyeAPI.GetResponse(40), matches each reply's sequence number to a pending
     * request, removes that request and dispatches on the request's opt, not on the reply's
     * command.
     */
    public class ResponseThread implements Runnable {
        public void run() {
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if (response != null && !TextUtils.isEmpty(response)) {
                    Responsev2Param rspParam = Responsev2Param.parse(response);
                    if (null == rspParam) {
                        continue;
                    }
                    int seqno = rspParam.getHeader().getSeqNo();
                    int result = rspParam.getHeader().getResult();
                    int cmd = rspParam.getHeader().getCmd();
                    RequestParam request = null;
                    String key = String.valueOf(seqno);
                    mLock4RequestMap.lock();
                    request = mRequestMap.get(key);
                    // A reply with an unknown sequence number is ignored, for example one whose
                    // request already expired or was cleared in onPause. The lock is released on
                    // both branches.
                    if (request == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    } else {
                        mRequestMap.remove(key);
                        mLock4RequestMap.unlock();
                    }
                    LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");
                    switch (request.getOpt()) {
                        case SmartUtils.Requst_NVR_Retrograde:     // 获取逆行设置信息
                            // The settings are passed on only when the result is 0 and the header
                            // command is CloudSdk_Message_TranControlV4; any other reply to a fetch shows nothing.
                            if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4)
                                OnGetRetrogradeRes(response, request.getOpt());
                            break;
                        case SmartUtils.Requst_Set_NVR_Retrograde:   // 设置逆行参数
                            if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                            } else {
                                mRetrogradeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                            break;
                    }
                    // Any matched reply clears the busy flag once no other request is pending,
                    // including failures.
                    if (mRequestMap.isEmpty()) {
                        mCanDoFlag = false;
                    }
                }
            }
            // Lets stopResponseThread stop waiting.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Starts each worker only when none is running. The flags are set before start, so the loops
     * see them as running from their first pass.
     */
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null) {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new RetrogradeActivity2.ResponseThread();
            new Thread(mResponseThread).start();
        }
        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new RetrogradeActivity2.CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * Asks both loops to stop, waits for them, then clears all state so the next onResume starts
     * fresh.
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

        // Requests still pending are dropped, so their late replies are ignored after a resume.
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
     * Busy flag shared by the main thread and both workers. It is set when a request is sent and
     * cleared when the reply arrives, the request expires or the send fails.
     */
    boolean mCanDoFlag = false;

    /**
     * About once a second, adds 1 to each pending request's counter. A request whose counter is
     * above 45 is removed and clears the busy flag; a counter starting at 0 expires after about 46
     * seconds.
     */
    public class CheckRequestThread implements Runnable {
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are collected first and removed after the scan, both under the same
                // lock hold.
                ConcurrentHashMap<String, RequestParam> expiredRequests = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> stringRequestEntry : mRequestMap.entrySet()) {
                    Map.Entry entry = (Map.Entry) stringRequestEntry;
                    String key = (String) entry.getKey();
                    RequestParam value = (RequestParam) entry.getValue();
                    int time = value.getTime();
                    if (time > 45) {
                        expiredRequests.put(key, value);
                        mCanDoFlag = false;
                    } else {
                        time++;
                        value.setTime(time);
                        mRequestMap.replace(key, value);
                    }
                }
                Iterator iter = expiredRequests.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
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
     * Sends a read request: the url names the parameter set, and the binary JSON carries the
     * channel with type 0. On success the returned sequence number is recorded with opt, so
     * ResponseThread can route the reply. A return of 0 from TranControlv4 counts as failure,
     * clears the busy flag and returns false.
     */
    public boolean getRetrograde(long m_UserID, String url, int channel, int opt) {
        // One-element array used as an out-parameter that receives the sequence number of the sent
        // request.
        int[] seqno = new int[1];
        TransControlV4Param controlParam = new TransControlV4Param();
        controlParam.setOpt(0);
        controlParam.setUrlSize(url.length());
        controlParam.setUrlData(url);
        BinaryDataParam binaryDataParam = new BinaryDataParam<>();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(0);
        String string4binaryDataParam = gson.toJson(binaryDataParam);
        controlParam.setBinaryData(string4binaryDataParam);
        controlParam.setBinarySize(string4binaryDataParam.length());
        String string4Request = gson.toJson(controlParam);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(m_UserID, string4Request, seqno);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam request = new RequestParam();
        request.setOpt(opt);
        request.setSeqno(seqno[0]);
        String key = String.valueOf(seqno[0]);
        mRequestMap.put(key, request);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * 获取NVR请求指定通道逆行检测的回复
     */
    public void OnGetRetrogradeRes(String rspStr, int cmd) {
        // The second parameter is the request opt, not a device command. It becomes msg.what, so
        // 54 reaches handler case 54, and the JSON moves from the worker thread to the main
        // thread.
        Responsev24TranControl rspParam = new Gson().fromJson(rspStr, Responsev24TranControl.class);
        if (rspParam == null || rspParam.getParam() == null) {
            return;
        }
        String binaryData = rspParam.getParam().getBinaryData();
        int size = rspParam.getParam().getDataSize();
        LogUtils.e("rrrrrr=========" + size + "======" + (binaryData == null ? 0 : binaryData.length()));
        // An empty payload or a size of zero or less posts nothing.
        if (binaryData == null || size <= 0)
            return;
        Message msg = mRetrogradeHandler.obtainMessage();
        msg.what = cmd;
        msg.obj = binaryData;
        mRetrogradeHandler.sendMessage(msg);
    }


    /**
     * 设置指定通道的逆行检测参数
     */
    public boolean setRetrograde(long m_UserID, String url, int channel, int opt, RetrogradeParam2.DataBean data) {
        // Same flow as getRetrograde, except type 1 marks a write and the edited data bean is
        // embedded in the binary JSON.
        int[] seqno = new int[1];
        TransControlV4Param controlParam = new TransControlV4Param();
        controlParam.setOpt(0);
        controlParam.setUrlSize(url.length());
        controlParam.setUrlData(url);
        BinaryDataParam<RetrogradeParam2.DataBean> binaryDataParam = new BinaryDataParam<>();
        binaryDataParam.setCh(channel);
        binaryDataParam.setType(1);
        binaryDataParam.setData(data);
        String string4binaryDataParam = gson.toJson(binaryDataParam);
        controlParam.setBinaryData(string4binaryDataParam);
        try {
            // The size is given in UTF-8 bytes, not characters: for example "é" is 1 character but
            // 2 bytes.
            controlParam.setBinarySize(string4binaryDataParam.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(controlParam);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(m_UserID, string4Request, seqno);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }
        RequestParam request = new RequestParam();
        request.setOpt(opt);
        request.setSeqno(seqno[0]);
        String key = String.valueOf(seqno[0]);
        mRequestMap.put(key, request);
        mLock4RequestMap.unlock();
        return true;
    }

}
