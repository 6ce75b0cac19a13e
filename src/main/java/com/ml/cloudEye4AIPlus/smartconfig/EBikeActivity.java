/*
 * Edits one camera channel's e-bike detection settings and sends them to the device through the
 * CloudEyeAPI transparent-control call. onCreate loads the current settings from the launching
 * Intent's JSON into the shared static mEbikeParam, and init copies them into the switch, count
 * field and region checkbox. Each outgoing request is stored in mRequestMap under its sequence
 * number. A response thread matches replies by that number and posts results to EbikeHandler,
 * which shows toasts or opens the next screen; a checker thread drops requests left unanswered.
 * mCanDoFlag blocks a second request while one is pending.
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
import android.widget.CheckBox;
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
import com.ml.cloudEye4AIPlus.model.BinaryDataParamV2;
import com.ml.cloudEye4AIPlus.model.EbikeParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.smartConfig2.BinaryDataParam;
import com.ml.cloudEye4AIPlus.smartConfig2.NVRdetectLinkParam;
import com.ml.cloudEye4AIPlus.smartConfig2.TheirtimeActivity2;
import com.ml.cloudEye4AIPlus.smartConfig2.ZonesettingActivity2;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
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

public class EBikeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created during field initialisation, which runs on the main thread, so its messages,
     * including those posted by the worker threads, are handled on the UI thread.
     */
    EbikeHandler mEbikeHandler = new EbikeHandler(this);
    ImageView mBackView;
    TextView mSaveTextView;
    TextView mIsenableTextView;
    SwitchButton mEnableSwitch;
    LinearLayout mTimeLayout;
    LinearLayout mZoneLayout;
    LinearLayout mLinkLayout;
    LinearLayout mDetectLayout;
    TextView mDetectTextView;
    EditText mTargetthanEditText;
    LinearLayout mTargetLayout;
    CheckBox mCheckBox1;
    CheckBox mCheckBox2;
    View mCover1Layout;
    /**
     * Bundle key under which the region popup returns the chosen region number; EbikeHandler reads
     * the same key.
     */
    String SET_DETECT = "set_detect";
    String SET_TARGET = "set_target";
    /**
     * Message code the popup sends back for a region choice; handled in EbikeHandler as
     * MSG_SET_DETECT.
     */
    final int MSG_SET_DETECT = 111;
    final int MSG_SET_TARGET = 112;
    /**
     * Static, so getPointMap and getScaleMap can read it without an instance; the value also
     * outlives this activity and stays as it was if a later launch brings no valid JSON.
     */
    public static EbikeParam mEbikeParam;
    String mUid = "";
    /**
     * Holds the first reply of the two-step link lookup until the second reply arrives in case
     * 1111.
     */
    String tempString = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = null;

        if (intent != null) {
            bundle = intent.getExtras();
        }

        // With no extras, or with an "ebike" string that is empty or not valid JSON, mEbikeParam
        // is left unchanged.
        if (bundle != null) {
            // 获取用户id
            mUid = bundle.getString("Uid");

            String string4temp = bundle.getString("ebike");

            LogUtils.e("======string4temp===" + string4temp);

            if (!TextUtils.isEmpty(string4temp)) {
                if (AppUtil.isJSONValid(string4temp)) {
                    mEbikeParam = gson.fromJson(string4temp, EbikeParam.class);
                }
            }
        }

        // Must come before init, which looks up views from this layout.
        setContentView(R.layout.activity_ebike);

        init();
    }

    /**
     * The request threads run only between onResume and onPause, so replies that arrive while the
     * screen is paused are never read.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 开启响应处理线程
        startResponseThread();
    }

    /**
     * Blocks until both worker threads have exited, then forgets all pending requests.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 结束响应处理线程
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
     * Number of selectable detection regions; it stays 0 when the device reports none, which
     * leaves the region list empty.
     */
    int mMaxRegionNum = 0;

    public void init() {

        mBackView = (ImageView) findViewById(R.id.ebike_back);
        mSaveTextView = (TextView) findViewById(R.id.ebike_save);
        mIsenableTextView = (TextView) findViewById(R.id.ebike_enabletv1);
        mEnableSwitch = (SwitchButton) findViewById(R.id.ebike_sw1);
        mTimeLayout = (LinearLayout) findViewById(R.id.ebike_time);
        mZoneLayout = (LinearLayout) findViewById(R.id.ebike_zone);
        mLinkLayout = (LinearLayout) findViewById(R.id.ebike_link);
        mDetectLayout = (LinearLayout) findViewById(R.id.ebike_detect);
        mDetectTextView = (TextView) findViewById(R.id.ebike_detect_tv);
        mTargetthanEditText = (EditText) findViewById(R.id.ebike_et1);
        mTargetLayout = (LinearLayout) findViewById(R.id.ebike_targettype);
        mCover1Layout = findViewById(R.id.ebike_cover1);
        mCheckBox1 = (CheckBox) findViewById(R.id.ebike_cb1);
        mCheckBox2 = (CheckBox) findViewById(R.id.ebike_cb2);

        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);

        // Keeps the target count at 10 or below as the user types; blank or non-integer text is
        // left alone here and becomes 0 in save().
        mTargetthanEditText.addTextChangedListener(new TextWatcher() {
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

                int count = Integer.valueOf(s.toString());
                // Typing 15 replaces the text with "10". That change fires afterTextChanged again,
                // which sees 10 and stops, so there is no loop.
                if (count > 10) {
                    mTargetthanEditText.setText("10");
                }
            }
        });

        // Enabled hides the cover; disabled shows it and changes the label.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    // Setting a click listener, even a null one, makes the view clickable, so the
                    // visible cover consumes touches that would otherwise reach any settings
                    // beneath it.
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });

        // Applies the loaded settings to the controls; when nothing was loaded they keep their
        // layout defaults.
        if (mEbikeParam != null) {
            if (mEbikeParam.getEnable() != null) {
                if (mEbikeParam.getEnable() == 1) {
                    mEnableSwitch.setChecked(true);
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mEnableSwitch.setChecked(false);
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                }
            }

            if (mEbikeParam.getSimilarity() != null) {
                mTargetthanEditText.setText("" + mEbikeParam.getSimilarity());
            }

            if (mEbikeParam.getSupportRegionNum() != null) {
                mMaxRegionNum = mEbikeParam.getSupportRegionNum();
            }


            // Builds the popup's choices "1" to mMaxRegionNum; for example, 3 gives "1", "2", "3".
            for (int i = 0; i < mMaxRegionNum; i++) {
                mRegionNumList.add("" + (i + 1));
            }

            // Starts by showing region 1, matching the number the detect text view is expected to
            // show.
            setView1(1);
        }
    }

    /**
     * Sets mCheckBox1 from the object-type bits of the region numbered id, counting from 1. It
     * returns without change when there is no data or id is past the end; an id of 0 or less would
     * make the index negative.
     */
    public void setView1(int id) {
        if (mEbikeParam == null)
            return;

        if (mEbikeParam.getDetectParam() == null)
            return;

        int nSelectedNum = id - 1;

        List<EbikeParam.DetectParamBean> beans = mEbikeParam.getDetectParam();

        if (beans == null || beans.size() == 0)
            return;

        if (nSelectedNum >= beans.size())
            return;


        for (int i = 0; i < beans.size(); i++) {
            int tempValue = beans.get(nSelectedNum).getObjectType();

            // Reads bit 9 of objectType. For example, 0x612 gives 0x612 >> 9 = 3, and 3 & 1 = 1,
            // so the box is checked; 0x412 gives 2, so it is unchecked.
            boolean check = (((tempValue >> 8) >> 1) & 0x1) == 1;

            if (check) {
                mCheckBox1.setChecked(true);
            } else {
                mCheckBox1.setChecked(false);
            }
        }
    }

    /**
     * Converts every region's counterPoint list into fractional points keyed by region number from
     * 1. Regions with no list or only one entry are skipped, so their keys are missing from the
     * map.
     */
    public static Map<Integer, List<PointParam>> getPointMap() {
        Map<Integer, List<PointParam>> map = new HashMap<>();
        if (mEbikeParam == null)
            return map;

        if (mEbikeParam.getDetectParam() == null)
            return map;

        List<EbikeParam.DetectParamBean> beans = mEbikeParam.getDetectParam();

        if (beans == null || beans.size() == 0)
            return map;

        for (int j = 0; j < beans.size(); j++) {
            List<List<Integer>> pointLists = beans.get(j).getCounterPoint();
            if (pointLists == null || pointLists.size() <= 1)
                continue;

            List<PointParam> points = new ArrayList<>();

            // Starts at index 1, so entry 0 of each list never becomes a point.
            for (int i = 1; i < pointLists.size(); i++) {
                // Scales x by 704 and y by 576; for example, (352, 288) becomes (0.5, 0.5).
                PointParam param = new PointParam(((float) pointLists.get(i).get(0)) / SmartUtils.NVR_WIDTH,
                        ((float) pointLists.get(i).get(1)) / SmartUtils.NVR_HEIGHT);
                points.add(param);
            }
            // Adds entry 1 again at the end, so each list finishes on the same point it starts
            // with.
            PointParam param = new PointParam(((float) pointLists.get(1).get(0)) / SmartUtils.NVR_WIDTH,
                    ((float) pointLists.get(1).get(1)) / SmartUtils.NVR_HEIGHT);
            points.add(param);

            // Keys count from 1, so bean j is stored under j + 1, matching the numbers shown in
            // the region popup.
            map.put(j + 1, points);
        }

        LogUtils.e("===map=====" + new Gson().toJson(map));
        return map;
    }

    /**
     * Maps region number (from 1) to that region's scale; regions whose scale is null have no key.
     */
    public static Map<Integer, Integer> getScaleMap() {
        Map<Integer, Integer> map = new HashMap<>();
        if (mEbikeParam == null)
            return map;

        if (mEbikeParam.getDetectParam() == null)
            return map;

        List<EbikeParam.DetectParamBean> beans = mEbikeParam.getDetectParam();

        if (beans == null || beans.size() == 0)
            return map;

        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getScale() == null)
                continue;

            map.put(i + 1, beans.get(i).getScale());
        }
        return map;
    }

    /**
     * Writes mCheckBox1's state back into the objectType of region id, counting from 1. It edits
     * the bean in place, and save() sends that same bean.
     */
    public void saveView(int id) {
        if (mEbikeParam == null)
            return;

        if (mEbikeParam.getDetectParam() == null)
            return;

        int nSelectedNum = id - 1;

        List<EbikeParam.DetectParamBean> beans = mEbikeParam.getDetectParam();

        // id must be at least 1; an id past the end of the list returns without change.
        if (beans == null || nSelectedNum >= beans.size())
            return;

        EbikeParam.DetectParamBean bean = beans.get(nSelectedNum);

        int tempNumber = bean.getObjectType();

        // Keeps only the low 8 bits; everything above them is rebuilt in the next step.
        tempNumber = tempNumber & 0xFF;

        int temp1 = mCheckBox1.isChecked() == true ? 1 : 0;

        // Sets bits 8 and up to 6 when checked and 4 when not. For example, 0x0312 checked becomes
        // 0x12 | (6 << 8) = 0x612, and unchecked becomes 0x412.
        tempNumber |= ((4 + (temp1 << 1)) << 8);

        bean.setObjectType(tempNumber);
    }

    /**
     * Sends the edited settings as opt 62. Every early return clears mCanDoFlag, because callers
     * set it before calling.
     */
    public void save() {
        long userId = CloudEyeAPP.getUserId(mUid);
        if (userId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }

        if (mEbikeParam == null) {
            mCanDoFlag = false;
            return;
        }

        String temp = mTargetthanEditText.getText().toString().trim();
        int targetCount = 0;

        // Empty or non-integer text sends 0 as the similarity.
        if (!TextUtils.isEmpty(temp) && AppUtil.isInteger(temp)) {
            targetCount = Integer.valueOf(temp);
        }

        if (targetCount > 10) {
            AppUtil.showToast(getString(R.string.string_ebike4));
            mCanDoFlag = false;
            return;
        }

        // Sends a new object, but the detect list is the same instance held by mEbikeParam, so
        // region edits made by saveView are included.
        EbikeParam ebikeParam = new EbikeParam();

        ebikeParam.setEnable(mEnableSwitch.isChecked() == true ? 1 : 0);
        ebikeParam.setDetectIntervalMSec(mEbikeParam.getDetectIntervalMSec());
        ebikeParam.setSimilarity(targetCount);
        ebikeParam.setSupportPointNum(mEbikeParam.getSupportPointNum());
        ebikeParam.setSupportRegionNum(mEbikeParam.getSupportRegionNum());
        ebikeParam.setDetectParam(mEbikeParam.getDetectParam());

        LogUtils.e("==data==" + gson.toJson(ebikeParam));

        // On success the reply is matched by opt 62 in ResponseThread, which posts a success or
        // failure toast.
        setEbike(userId, "frmEBikeCfg", SmartUtils.Requst_Smart_EBike, ebikeParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed return from the zone screen (request 1234) sends the current settings
        // straight away.
        if (requestCode == 1234 && resultCode == RESULT_OK)
            save();
    }

    @Override
    public void onClick(View v) {
        // The popup list is one third of the screen width.
        int cellWidthSmall = ScreenUtil.getSrceenWidth(this) / 3;
        int cellHeightSmar = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.ebike_back:
                finish();
                break;
            case R.id.ebike_detect:
                // Saves the checkbox into the region now shown before the popup lets the user
                // switch to another region.
                saveView(Integer.valueOf(mDetectTextView.getText().toString()));
                Popup4PortraitUtil.initCommonListWindow2(this, mEbikeHandler, mRegionNumList, cellWidthSmall, -2, SET_DETECT, MSG_SET_DETECT,
                        Integer.valueOf(mDetectTextView.getText().toString()), R.string.smart_string_nondetectionzone, mDetectTextView.getText().toString());
                break;
            case R.id.ebike_link:
                // While a request is pending, further link, save and time requests are refused
                // with a toast.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;

                long userId = CloudEyeAPP.getUserId(mUid);
                if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                // Opt 10 tags this request; its reply goes to EbikeHandler case 10, which chains
                // the audio-alarm request.
                getNVRLink(userId, "frmDetectLinkPara", 1, SmartUtils.Requst_Link);
                break;
            case R.id.ebike_save:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                // Saves the current region's checkbox first so save() sends it.
                saveView(Integer.valueOf(mDetectTextView.getText().toString()));
                save();
                break;
            case R.id.ebike_time:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                mCanDoFlag = true;
                long userId3 = CloudEyeAPP.getUserId(mUid);
                if (userId3 == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    mCanDoFlag = false;
                    return;
                }
                // Sends the same request as the link button; only the opt tag 1116 differs, and
                // that tag makes the reply open the time screen.
                getNVRLink(userId3, "frmDetectLinkPara", 1, SmartUtils.Requst_Time_Ebike);
                break;
            case R.id.ebike_zone:
                // Zone editing runs as a sub-screen; onActivityResult sends the settings when it
                // returns RESULT_OK.
                Intent intent = new Intent(this, ZonesettingActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Ebike);
                bundle.putString("Uid", mUid);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1234);
                break;
            default:
                break;
        }
    }


    /**
     * Region numbers as strings, filled once in init and handed to the region popup.
     */
    List<String> mRegionNumList = new ArrayList<>();


    // 请求响应处理线程
    ResponseThread mResponseThread;
    // 检查请求超时线程
    CheckRequestThread mCheckRequestThread;
    // 响应处理
    volatile boolean mResposeThreadFlag = false;
    /**
     * Run flags are read by the workers' loops. Exit flags start true, meaning "not running", and
     * each worker sets its own to true as it ends.
     */
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    // 存放请求序号和请求参数的关联，用于实现超时处理
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    // 锁定mRequestMap操作
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    /**
     * Shared by onCreate, the request builders and the response thread.
     */
    Gson gson = new Gson();

    /**
     * Creates each worker only when its field is null, so a second call without stop in between
     * starts nothing new.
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
     * Runs on the UI thread and blocks it until both workers finish their current loop pass.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        // Polls every 40 ms until the response worker reports it has left its loop.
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
        // Clearing the fields lets the next startResponseThread create fresh workers.
        mResponseThread = null;
        mCheckRequestThread = null;
        // 清空mRequestMap
        mLock4RequestMap.lock();
        // Replies that arrive after this no longer match any stored sequence number, so they are
        // dropped.
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mCanDoFlag = false;
        LogUtils.i("stopResponseThread end");

    }


    /**
     * Polls for replies, pairs each with its stored request by sequence number, and turns the pair
     * into handler messages.
     */
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // Waits up to the given timeout for a reply; empty results only repeat the loop,
                // so the run flag is rechecked each pass.
                String response = CloudEyeAPI.GetResponse(40);
                if (response == null || TextUtils.isEmpty(response)) {
                    continue;
                }

                Responsev2Param responsev2Param = Responsev2Param.parse(response);
                if (null == responsev2Param) {
                    continue;
                }

                int seq = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();

                // Sequence numbers are stored as strings, so the key is built the same way as in
                // the request methods.
                String key = String.valueOf(seq);
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(key);

                // Replies with no stored request, because they timed out, were cleared or were
                // never sent from here, are ignored.
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(key);

                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");

                // A save (opt 62) always gets a toast: success when result is 0 and cmd is CloudSdk_Message_TranControlV4,
                // failure otherwise.
                if (requestParam.getOpt() == SmartUtils.Requst_Smart_EBike) {
                    if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                        mEbikeHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                    } else {
                        mEbikeHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                    }
                }

                // On success the reply is passed on with the request's opt, which becomes the
                // handler message code.
                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {// 成功
                    OnGetSmartTimeRes(response, requestParam.getOpt());
                }
                // Any matched reply, success or failure, frees the UI for the next request.
                mCanDoFlag = false;
            }
            // Signals stopResponseThread that this worker has finished.
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Once a second, ages every pending request by one and removes those whose count has passed
     * 45.
     */
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are gathered first and removed after the scan, so the map is not
                // changed while its entries are being iterated.
                ConcurrentHashMap<String, RequestParam> tmpMap = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    // With a count starting at 0, a request is removed on the first pass after it
                    // reaches 46, about 47 seconds after it was stored.
                    if (time > 45) {
                        tmpMap.put(key, requestParam);
                    } else {
                        time++;
                        requestParam.setTime(time);
                        mRequestMap.replace(key, requestParam);
                    }
                }
                // 删除超时请求
                for (Map.Entry<String, RequestParam> entry : tmpMap.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                    mCanDoFlag = false;
                }
                mLock4RequestMap.unlock();

                try {
                    // The one-second sleep sets the ageing rate, and it also bounds how long
                    // stopResponseThread waits for this worker.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }

    /**
     * Asks channel channelNo for its detect-link settings, using request as the URL text. It
     * returns true once the request is queued; opt only tags the pending entry and decides how the
     * reply is handled later.
     */
    public boolean getNVRLink(long userId, String request, int channelNo, int opt) {

        boolean reValue = false;

        TransControlV4Param transControlParam = new TransControlV4Param();
        BinaryDataParam<NVRdetectLinkParam.DataBean> binaryDataParam = new BinaryDataParam<>();

        NVRdetectLinkParam.DataBean dataBean = new NVRdetectLinkParam.DataBean();

        dataBean.setDetectLinkType(21);
        dataBean.setAlarmTimeType(1);

        // 预处理
        int seq[] = new int[1];

        // The same control opt is used by all three senders; requests differ in URL text and
        // binary payload.
        transControlParam.setOpt(16777218);
        transControlParam.setUrlSize(request.length());
        transControlParam.setUrlData(request);

        binaryDataParam.setCh(channelNo);
        binaryDataParam.setType(0);
        binaryDataParam.setData(dataBean);

        String binaryDataJson = gson.toJson(binaryDataParam);
        transControlParam.setBinaryData(binaryDataJson);
        try {
            // The size is the payload's UTF-8 byte count. If that encoding were unavailable, the
            // size would stay unset.
            transControlParam.setBinarySize(binaryDataJson.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String string4Request = gson.toJson(transControlParam);

        LogUtils.e("==string4Request====" + string4Request);

        // A return of 0 means the send failed; nothing is stored and the busy flag is cleared.
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seq) == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return reValue;
        }

        // Registered after a successful send, keyed by the sequence number the call wrote into
        // seq[0].
        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seq[0]);

        String key = String.valueOf(seq[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();

        reValue = true;
        return reValue;
    }


    /**
     * Asks for the audio-alarm settings with an empty data object. Its reply arrives as message
     * 1111, which opens the link configuration screen.
     */
    public boolean getNVRAudioAlarm(long userId, String request, int channelNo, int opt) {

        boolean reValue = false;

        TransControlV4Param transControlParam = new TransControlV4Param();
        BinaryDataParam<BinaryDataParamV2> binaryDataParam = new BinaryDataParam<>();

        // 预处理
        int seq[] = new int[1];

        transControlParam.setOpt(16777218);
        transControlParam.setUrlSize(request.length());
        transControlParam.setUrlData(request);

        binaryDataParam.setCh(channelNo);
        binaryDataParam.setType(0);
        binaryDataParam.setData(new BinaryDataParamV2<>());

        String binaryDataJson = gson.toJson(binaryDataParam);
        transControlParam.setBinaryData(binaryDataJson);
        // Here the size is the JSON string's character count, which equals its UTF-8 byte count
        // only for ASCII text.
        transControlParam.setBinarySize(binaryDataJson.length());

        String string4Request = gson.toJson(transControlParam);

        LogUtils.e("==string4Request====" + string4Request);

        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seq) == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return reValue;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seq[0]);

        String key = String.valueOf(seq[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();

        reValue = true;
        return reValue;
    }


    /**
     * Sends ebikeParam as the data of request on channel 1 and registers it under opt; the caller
     * chooses opt, and save() uses 62.
     */
    public boolean setEbike(long userId, String request, int opt, EbikeParam ebikeParam) {

        boolean reValue = false;

        TransControlV4Param transControlParam = new TransControlV4Param();
        BinaryDataParam<EbikeParam> binaryDataParam = new BinaryDataParam<>();

        int seq[] = new int[1];

        transControlParam.setOpt(16777218);
        transControlParam.setUrlSize(request.length());
        transControlParam.setUrlData(request);

        // Type 1 is used here, while the two read requests use type 0.
        binaryDataParam.setCh(1);
        binaryDataParam.setType(1);
        binaryDataParam.setData(ebikeParam);

        String binaryDataJson = gson.toJson(binaryDataParam);

        transControlParam.setBinaryData(binaryDataJson);
        transControlParam.setBinarySize(binaryDataJson.length());

        String string4Request = gson.toJson(transControlParam);

        LogUtils.e("==string4Request====" + string4Request);

        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv4(userId, string4Request, seq) == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return reValue;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(seq[0]);

        String key = String.valueOf(seq[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();

        reValue = true;
        return reValue;
    }

    /**
     * Pulls binaryData out of a successful reply and posts it to the handler with req as the
     * message code. Bad or inconsistent data posts 2222, which no case handles.
     */
    public void OnGetSmartTimeRes(String jsonData, int req) {

        int binary_size;
        String binary_data = "";

        Responsev24TranControl responsev24TranControl = gson.fromJson(jsonData, Responsev24TranControl.class);

        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            mEbikeHandler.sendEmptyMessage(2222);
            return;
        }

        binary_data = responsev24TranControl.getParam().getBinaryData();
        binary_size = responsev24TranControl.getParam().getDataSize();

        try {
            byte[] dataBytes = binary_data.getBytes("UTF-8");

            // The declared size must be positive and no larger than the UTF-8 length of the data;
            // for example, a size of 120 with 100 bytes of data posts 2222.
            if (binary_data == null || binary_size <= 0 || binary_size > dataBytes.length) {
                mEbikeHandler.sendEmptyMessage(2222);
            } else {
                Message msg = mEbikeHandler.obtainMessage();
                // The opt tag becomes the message code, so 10, 1111 and 1116 go to their cases,
                // and 62 falls to default.
                msg.what = req;
                msg.obj = binary_data;
                mEbikeHandler.sendMessage(msg);
            }

            LogUtils.e("=======size4BinaryData=====" + binary_size + "===sss==" + dataBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int MSG_SAVE_SUCCEED = 201;
    final int MSG_SAVE_FAILED = 202;
    /**
     * True while a request is in flight; it is set by the click handlers and cleared on send
     * failure, when any matched reply arrives, or when pending requests are dropped.
     */
    volatile boolean mCanDoFlag = false;

    /**
     * Runs on the UI thread and turns popup choices and matched replies into view updates, chained
     * requests, new screens and toasts.
     */
    public class EbikeHandler extends Handler {

        public final WeakReference<EBikeActivity> ebikeActivity;

        public EbikeHandler(EBikeActivity activity) {
            ebikeActivity = new WeakReference<EBikeActivity>(activity);

        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_DETECT:
                    Bundle bundle4 = msg.getData();
                    mDetectTextView.setText(bundle4.getString(SET_DETECT));
                    // The popup returns the number as text; it is parsed so that setView1 can show
                    // that region's checkbox.
                    int id = Integer.parseInt(bundle4.getString(SET_DETECT));
                    setView1(id);
                    break;
                // First step of the link lookup: keep the detect-link data, then ask for the
                // audio-alarm data. An offline device stops the chain with a toast.
                case SmartUtils.Requst_Link:
                    tempString = msg.obj.toString();
                    long userId = CloudEyeAPP.getUserId(mUid);
                    if (userId == 0) {
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    getNVRAudioAlarm(userId, "frmAudioAlarmCfg", 1, SmartUtils.Requst_Link_Sound);
                    break;
                // Second step: opens the link screen with both replies, the stored detect-link
                // data and this audio-alarm data.
                case SmartUtils.Requst_Link_Sound:
                    LogUtils.e("====" + msg.obj.toString());
                    Intent intent = new Intent(EBikeActivity.this, LinkConfigActivity4.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Uid", mUid);
                    bundle.putString("link", tempString);
                    bundle.putString("link_sound", msg.obj.toString());
                    bundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Ebike);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // Opens the time screen with the detect-link reply requested by the time button.
                case SmartUtils.Requst_Time_Ebike:
                    Intent intent4 = new Intent(EBikeActivity.this, TheirtimeActivity2.class);
                    Bundle bundle9 = new Bundle();
                    bundle9.putString("Uid", mUid);
                    bundle9.putString("Time_CounterWire", msg.obj.toString());
                    bundle9.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_Ebike);
                    intent4.putExtras(bundle9);
                    startActivity(intent4);
                    LogUtils.e("====" + msg.obj.toString());
                    break;
                // Save result toasts, posted from ResponseThread for opt 62.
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
