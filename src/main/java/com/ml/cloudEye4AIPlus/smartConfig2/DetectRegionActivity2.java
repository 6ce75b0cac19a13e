/*
 * Lets the user view and edit region-detection settings of a multi-channel device one channel at a
 * time, and send them back through CloudEyeAPI. Each channel's settings are parsed from JSON into
 * DetectRegionParam2 and cached in the static mDetectRegionMap by channel number; setView copies
 * them into the widgets, saveView copies edits back, and the static getters expose them to other
 * screens. getDetectRegion and setDetectRegion record each request's sequence number in
 * mRequestMap. ResponseThread matches replies against it, CheckRequestThread drops stale entries,
 * and DetectRegionHandler applies results. Both threads run only between onResume and onPause.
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

/*
 *Desc：非前端侦测区域设置-NVR控件显示侦测区域设置-no ipc corresponding setting
 */
public class DetectRegionActivity2 extends BaseActivity implements View.OnClickListener {

    ImageView mBackView;
    TextView mSaveTextView, mIsenableTextView, mDetectTextView, mTypeTextView, mTargetTextView, mCHTextView;
    SwitchButton mEnableSwitch;
    EditText mScaleEditText, mTimeEditText;
    LinearLayout mDetectLayout, mTimeLayout, mZoneLayout, mLinkLayout, mTypeLayout, mTargetLayout, mCHLayout;
    /**
     * Built while the activity is constructed, so the no-argument Handler constructor binds it to
     * that thread's looper. Popup lists, ResponseThread and the channel dialog all post here, so
     * widget updates happen on that thread.
     */
    DetectRegionHandler mDetectRegionHandler = new DetectRegionHandler(this);
    /**
     * Bundle keys under which each popup list returns the chosen label; handleMessage reads the
     * same keys back.
     */
    String SET_DETECT = "set_detect", SET_TYPE = "set_type", SET_TARGET = "set_target", SET_CH = "set_ch";
    List<String> mTypeLists = new ArrayList<String>(), mObjectTypeLists = new ArrayList<String>(), mCHLists = new ArrayList<String>();
    /**
     * Codes handed to the popup lists and switched on in handleMessage. They share that switch
     * with 53 and with MSG_SAVE_SUCCEED/MSG_SAVE_FAILED, so all of them must stay distinct.
     */
    final int MSG_SET_DETECT = 111, MSG_SET_TYPE = 112, MSG_SET_TARGET = 113, MSG_SET_CH = 114;
    View mCover2Layout, mCover1Layout;
    /**
     * mUid comes from the launching intent and is turned into a device id through
     * CloudEyeAPP.getUserId before every request.
     */
    String mUid = "", tempString = "";
    /**
     * Channel count from the intent. init builds the channel list "1".."mChanNum" from it, so 0
     * gives an empty list.
     */
    int mChanNum = 0;
    /**
     * Each loop runs while its run flag is set and sets its exit flag when it ends;
     * stopResponseThread clears the run flags and then waits on the exit flags.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    /**
     * Pending requests keyed by sequence number as text. Filled by getDetectRegion and
     * setDetectRegion, and emptied by ResponseThread on a reply, by CheckRequestThread on timeout
     * and by stopResponseThread.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Fair lock around compound steps on mRequestMap, such as the lookup-then-remove in
     * ResponseThread and the timeout sweep. The map's own thread safety does not make such
     * sequences atomic.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    Gson gson = new Gson();
    final int MSG_SAVE_SUCCEED = 201, MSG_SAVE_FAILED = 202;
    /**
     * True while a save or a channel fetch is in flight. It is set before sending and cleared on
     * send failure, on any matched reply, on timeout and in onResume.
     */
    boolean mCanDoFlag = false;
    /**
     * Number of regions the device reports for the current channel; setView rebuilds mDetectLists
     * from it.
     */
    int mMaxDetNum = 0;
    List<String> mDetectLists = new ArrayList<>();
    /**
     * Static, like the map below, so getPointMap and getScaleMap can read the current channel
     * without an activity instance.
     */
    static int mCurChannel = 1;//当前通道，从1开始

    //区域侦测数据保存一份，包括整个设备的所有通道，这样跳转通道不至于丢失数据
    static ConcurrentHashMap<Integer, DetectRegionParam2> mDetectRegionMap = new ConcurrentHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Without extras nothing is cached, and setView later locks the switch and reports that
        // there is no data.
        if (bundle != null) {
            mUid = bundle.getString("Uid");
            //通道数
            mChanNum = bundle.getInt("channel");
            //清空，并从第一通道进入
            mCurChannel = 1;
            // Both statics outlive any single instance of this activity. Without this reset,
            // entries cached on an earlier visit would be shown, and the map is keyed only by
            // channel, not by device.
            mDetectRegionMap.clear();

            String string = bundle.getString("DetectRegion");
            LogUtils.e("======string4temp===" + string);
            if (!TextUtils.isEmpty(string)) {
                // The initial JSON is always cached as channel 1, matching mCurChannel. A non-zero
                // result leaves the map empty, so the screen opens with the switch locked.
                DetectRegionParam2 detectRegionParam = gson.fromJson(string, DetectRegionParam2.class);
                if (detectRegionParam != null && detectRegionParam.getResult() == 0) {
                    mDetectRegionMap.put(1, detectRegionParam);
                }
            }
        }
        // The layout must be set before init, which looks up every view.
        setContentView(R.layout.activity_detectregion2);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The threads live only while the screen is resumed, so replies that arrive while it is
        // paused are not handled. mCanDoFlag is cleared because stopResponseThread already dropped
        // any pending request.
        startResponseThread();
        mCanDoFlag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both worker loops have ended, then discards pending requests.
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
        mCHLayout= (LinearLayout) findViewById(R.id.detectregion_ch);
        mCHTextView = (TextView) findViewById(R.id.detectregion_ch_tv);

        mTimeEditText.setCursorVisible(false);
        mBackView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mZoneLayout.setOnClickListener(this);
        mLinkLayout.setOnClickListener(this);
        mDetectLayout.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mTargetLayout.setOnClickListener(this);
        mCHLayout.setOnClickListener(this);

        // Toggling changes only the label and the first cover. The value reaches the cached data
        // only when saveView reads isChecked.
        mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsenableTextView.setText(getString(R.string.enable_describe));
                    mCover1Layout.setVisibility(View.GONE);
                } else {
                    mIsenableTextView.setText(getString(R.string.close));
                    mCover1Layout.setVisibility(View.VISIBLE);
                    // Android's setOnClickListener marks the view clickable even with a null
                    // listener, so the visible cover swallows taps and the settings beneath it
                    // cannot be used.
                    mCover1Layout.setOnClickListener(null);
                }
            }
        });
        //侦测时间输入框 ,超过3600置为3600
        mTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-integer text is left as typed, and saveView rejects it later.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                if (!AppUtil.isInteger(s.toString())) {
                    return;
                }
                // Example: typing 5000 is replaced by "3600". That change fires this watcher
                // again, but 3600 is not above the limit, so it stops there.
                int temp = Integer.valueOf(s.toString());
                if (temp > 3600) {
                    mTimeEditText.setText("3600");
                }
            }
        });

        //侦测类型
        mTypeLists.add(getString(R.string.smart_string_targetenter));
        mTypeLists.add(getString(R.string.smart_string_targetout));
        mTypeLists.add(getString(R.string.smart_string_targetenterorout));
        mTypeLists.add(getString(R.string.smart_string_targetwandering));
        mTypeLists.add(getString(R.string.smart_string_intrusiondetection));

        //目标类型
        mObjectTypeLists.add(getString(R.string.smart_string_person));
        mObjectTypeLists.add(getString(R.string.smart_string_car));
        mObjectTypeLists.add(getString(R.string.smart_string_all));

        // Channel labels start at 1, matching how mCurChannel is numbered.
        for (int i = 0; i < mChanNum; i++) {
            mCHLists.add(i+1+"");
        }

        // Shows region 1 (index 0) of channel 1.
        setView(0);
    }

    /*
     设备获取到侦测区域的数据，赋值回显界面
    */
    public void setView(int index) {
        //没获取到数据，关闭开关并提示
        if (mDetectRegionMap.get(mCurChannel) == null) {
            // With no cached data only the cover, the switch and the toast change. The other
            // widgets keep whatever they showed before.
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return;
        }

        DetectRegionParam2 detectRegionParam = mDetectRegionMap.get(mCurChannel);
        if (detectRegionParam != null && detectRegionParam.getData() != null) {
            DetectRegionParam2.DataBean dataBean = detectRegionParam.getData();
            mEnableSwitch.setClickable(true);
            mEnableSwitch.setEnabled(true);
            // Only 1 counts as enabled; any other value shows the switch off.
            if (dataBean.getEnableRegiDect() == 1) {
                mEnableSwitch.setChecked(true);
                mIsenableTextView.setText(getString(R.string.enable_describe));
                mCover1Layout.setVisibility(View.GONE);
            } else {
                mEnableSwitch.setChecked(false);
                mIsenableTextView.setText(getString(R.string.close));
                mCover1Layout.setVisibility(View.VISIBLE);
                mCover1Layout.setOnClickListener(null);
            }

            //设备支持的侦测区数量
            mMaxDetNum = dataBean.getSupportRegionNum();
            // Rebuilt instead of appended, so a channel with fewer regions keeps no stale entries.
            // For example, supportRegionNum 4 gives "1".."4" and 0 gives an empty list.
            mDetectLists.clear();
            //根据最大数目，刷新侦测区域列表
            for (int i = 1; i <= mMaxDetNum; i++) {
                mDetectLists.add("" + i);
            }


            if (dataBean.getAreaDetParam() != null) {
                List<DetectRegionParam2.DataBean.AreaDetParamBean> areaDetParamBeanlist = dataBean.getAreaDetParam();
                LogUtils.e("------lists------" + index);
                // An index past the region list leaves all widgets unchanged.
                if (index < areaDetParamBeanlist.size()) {
                    //取到对应侦测区域，赋值显示
                    DetectRegionParam2.DataBean.AreaDetParamBean areaDetParamBean = areaDetParamBeanlist.get(index);
                    // detType and objType are positions in mTypeLists and mObjectTypeLists, so the
                    // order of the labels added in init is the encoding. A value past the end
                    // leaves that label as it was.
                    if (areaDetParamBean.getDetType() < mTypeLists.size()) {
                        mTypeTextView.setText(mTypeLists.get(areaDetParamBean.getDetType()));
                    }
                    if (areaDetParamBean.getObjType() < mObjectTypeLists.size()) {
                        mTargetTextView.setText(mObjectTypeLists.get(areaDetParamBean.getObjType()));
                    }
                    // The interval is shown as stored; the watcher in init lowers anything above
                    // 3600 to 3600.
                    mTimeEditText.setText("" + areaDetParamBean.getIntervalTime());

                    // The second cover is compared by label text: it is hidden only when the type
                    // label equals the wandering string exactly, and shown otherwise.
                    if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
                        mCover2Layout.setVisibility(View.VISIBLE);
                        mCover2Layout.setOnClickListener(null);
                    }else {
                        mCover2Layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /*
   外部界面获取当前通道所有点的数据
    坐标按 704x576 换算成比例
    */
    public static Map<Integer, List<PointParam>> getPointMap() {
        // Keys are region numbers from 1. A region with a null or empty point list still gets an
        // entry with an empty list.
        Map<Integer, List<PointParam>> newPointMap = new HashMap<Integer, List<PointParam>>();
        DetectRegionParam2 detectRegionParam = mDetectRegionMap.get(mCurChannel);
        if (detectRegionParam != null && detectRegionParam.getData() != null) {
            DetectRegionParam2.DataBean dataBean = detectRegionParam.getData();
            if (dataBean.getAreaDetParam() != null) {
                List<DetectRegionParam2.DataBean.AreaDetParamBean> areaDetParamBeanlist = dataBean.getAreaDetParam();

                for (int j = 0; j < areaDetParamBeanlist.size(); j++) {
                    List<List<Float>> listsList = areaDetParamBeanlist.get(j).getCounterPoint();
                    List<PointParam> pointParamList = new ArrayList<>();
                    // Example: counterPoint [[9,9],[352,288],[704,0],[0,576]] skips the first pair
                    // and gives (0.5,0.5), (1,0), (0,1), then repeats (0.5,0.5) to close the
                    // outline. A list with a single pair gives no points, because that pair is the
                    // one skipped.
                    if (listsList != null && listsList.size() > 0) {

                        //除去了位置0的点
                        for (int k = 1; k < listsList.size(); k++) {
                            List<Float> pList = listsList.get(k);
                            //获取到的是固定宽高，按比例计算
                            PointParam pointParam = new PointParam(pList.get(0) / 704f, pList.get(1) / 576f);
                            pointParamList.add(pointParam);

                        }
                        //末尾再添上位置1的点，闭合区域
                        if (listsList.size() > 1) {
                            PointParam pointParam = new PointParam(listsList.get(1).get(0) / 704f, listsList.get(1).get(1) / 576f);
                            pointParamList.add(pointParam);
                        }
                    }
                    newPointMap.put(j + 1, pointParamList);
                }
            }
        }

        return newPointMap;
    }

    /*
      外部界面获取当前通道各侦测区域的比例
  */
    public static Map<Integer, Integer> getScaleMap() {
        // Keys are region numbers from 1, as in getPointMap. Values come from the same cached
        // objects, so scales written there by other code show up here.
        Map<Integer, Integer> newScaleMap = new HashMap<Integer, Integer>();
        DetectRegionParam2 detectRegionParam = mDetectRegionMap.get(mCurChannel);
        if (detectRegionParam != null && detectRegionParam.getData() != null) {
            DetectRegionParam2.DataBean dataBean = detectRegionParam.getData();
            if (dataBean.getAreaDetParam() != null) {
                List<DetectRegionParam2.DataBean.AreaDetParamBean> areaDetParamBeanlist = dataBean.getAreaDetParam();
                for (int i = 0; i < areaDetParamBeanlist.size(); i++) {
                    newScaleMap.put(i + 1, areaDetParamBeanlist.get(i).getScale());
                }
            }
        }
        return newScaleMap;
    }


    /*
    截取当前侦测区域信息，保存本地
     */
    public boolean saveView(int index) {
        //没获取到先不保存
        if (mDetectRegionMap.get(mCurChannel) == null) {
            // Same locking as setView when nothing is cached; returning false makes every caller
            // stop.
            mCover1Layout.setVisibility(View.VISIBLE);
            mCover1Layout.setOnClickListener(null);
            mEnableSwitch.setClickable(false);
            mEnableSwitch.setEnabled(false);
            mEnableSwitch.setChecked(false);
            AppUtil.showToast(getString(R.string.smart_string_save_no_data));
            return false;
        }

        //保存时间不能为空，或非数字
        if (TextUtils.isEmpty(mTimeEditText.getText().toString())) {
            return false;
        }
        // Together with the blank check above, these are the only text checks before
        // Integer.valueOf below. Callers report any false result as an invalid detection time.
        if (!AppUtil.isInteger(mTimeEditText.getText().toString())) {
            return false;
        }

        //取到当前通道区域侦测区域的数据
        DetectRegionParam2 detectRegionParam = mDetectRegionMap.get(mCurChannel);
        // If data or its region list is null, nothing is written but true is still returned, so
        // callers go on to save.
        if (detectRegionParam != null && detectRegionParam.getData() != null) {
            DetectRegionParam2.DataBean dataBean = detectRegionParam.getData();
            if (dataBean.getAreaDetParam() != null && index < dataBean.getAreaDetParam().size()) {
                // index is the displayed region number minus one; label "2" selects element 1. The
                // element is edited in place, so the cached object changes even before the set
                // call.
                List<DetectRegionParam2.DataBean.AreaDetParamBean> areaDetParamBeanlist = dataBean.getAreaDetParam();
                LogUtils.e("==areaDetParamBeanlist==" + areaDetParamBeanlist);
                //取到对应侦测区域，写入界面上的值
                DetectRegionParam2.DataBean.AreaDetParamBean areaDetParamBean = areaDetParamBeanlist.get(index);

                // The matching label's position becomes detType, and the same rule applies to
                // objType below. If no label matches, the stored value stays.
                for (int i = 0; i < mTypeLists.size(); i++) {
                    if (mTypeTextView.getText().toString().equals(mTypeLists.get(i))) {
                        areaDetParamBean.setDetType(i);
                        break;
                    }
                }
                for (int i = 0; i < mObjectTypeLists.size(); i++) {
                    if (mTargetTextView.getText().toString().equals(mObjectTypeLists.get(i))) {
                        areaDetParamBean.setObjType(i);
                        break;
                    }
                }
                areaDetParamBean.setIntervalTime(Integer.valueOf(mTimeEditText.getText().toString()));
                areaDetParamBeanlist.set(index, areaDetParamBean);
                dataBean.setAreaDetParam(areaDetParamBeanlist);
            }

            /*
          联动报警输出中的 -1 替换为 0
           */
            DetectRegionParam2.DataBean.AreaDetHandleTypeBean areaDetHandleTypeBean = dataBean.getAreaDetHandleType();
            // Example: [-1, 2, -1] becomes [0, 2, 0]. A new list is built and set back on the
            // bean.
            if (areaDetHandleTypeBean.getRelAlarmOut() != null) {
                List<Integer> list = areaDetHandleTypeBean.getRelAlarmOut();
                LogUtils.e("========getRelAlarmOut====" + list);

                List<Integer> tempList = new ArrayList<Integer>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == -1) {
                        // tempList gains one element per pass, so i equals its size here and this
                        // appends, just as the else branch does.
                        tempList.add(i, 0);
                    } else {
                        tempList.add(list.get(i));
                    }
                }
                areaDetHandleTypeBean.setRelAlarmOut(tempList);
            }
            dataBean.setAreaDetHandleType(areaDetHandleTypeBean);

            // The switch state is written only here. The bean is then put back under mCurChannel,
            // which the null check at the top guarantees is present for replace.
            dataBean.setEnableRegiDect(mEnableSwitch.isChecked() ? 1 : 0);
            detectRegionParam.setData(dataBean);
            //保存到map
            mDetectRegionMap.replace(mCurChannel,detectRegionParam);
        }
        return true;
    }


    /*
     保存到设备
     */
    public void save() {
        // A user id of 0 is treated as the device being offline.
        long userId = CloudEyeAPP.getUserId(mUid);
        if (userId == 0l) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            mCanDoFlag = false;
            return;
        }
        DetectRegionParam2 detectRegionParam = mDetectRegionMap.get(mCurChannel);
        if (detectRegionParam == null) {
            mCanDoFlag = false;
            return;
        }
        DetectRegionParam2.DataBean dataBean = detectRegionParam.getData();
        LogUtils.e("==data==" + gson.toJson(dataBean));
        // Sends the whole cached bean for the current channel only, tagged 57 so ResponseThread
        // routes the reply to the save-result messages. Other channels' cached edits go out only
        // when they become current and are saved.
        setDetectRegion(userId, "frmRegionDectPara", mCurChannel, SmartUtils.Requst_Set_NVR_DetectRegion, dataBean);
    }

    @Override
    public void onClick(View v) {
        // Popup lists are sized to a third of the screen in each direction.
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.detectregion_back:
                // onPause, which follows finish, dismisses loading windows through
                // ShowLoadWindowUtil.dismiss.
                finish();
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            case R.id.detectregion_save:
                // Refused while a request is pending. Next, the displayed region minus one selects
                // the element saveView writes. A failure, whether from missing data or a bad time,
                // is reported as an invalid detection time.
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                //此处保存侦测时间的修改
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_detectiontime));
                    return;
                }
                // Set only after validation, so a rejected save does not lock the screen.
                // setDetectRegion clears it again if sending fails.
                mCanDoFlag = true;
                save();
                break;
            case R.id.detectregion_detect:
                //此处保存侦测时间的修改
                if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                    AppUtil.showToast(getString(R.string.dev_wifi_config_string_is_invailb) + getString(R.string.smart_string_detectiontime));
                    return;
                }
                // saveView ran first, so edits to the current region are kept in the cache before
                // MSG_SET_DETECT switches the display to another region.
                Popup4PortraitUtil.initCommonListWindow(this, mDetectRegionHandler, mDetectLists, width, height, SET_DETECT, MSG_SET_DETECT, R.string.smart_string_nondetectionzone, mDetectTextView.getText().toString());
                break;
            case R.id.detectregion_zone:
                // The zone, link and time screens get the device id, the current channel and
                // FROM_SOME set to 1. While they are open this screen is paused, so its worker
                // threads are stopped.
                Intent zoneIntent = new Intent(this, ZonesettingActivity2.class);
                Bundle zoneBundle = new Bundle();
                zoneBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectRegion);
                zoneBundle.putString("Uid", mUid);
                zoneBundle.putInt("channel", mCurChannel);
                zoneIntent.putExtras(zoneBundle);
                startActivity(zoneIntent);
                break;
            case R.id.detectregion_link:
                Intent linIntent = new Intent(this, LinkConfigActivity2.class);
                Bundle linkBundle = new Bundle();
                linkBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectRegion);
                linkBundle.putString("Uid", mUid);
                linkBundle.putInt("channel", mCurChannel);
                linIntent.putExtras(linkBundle);
                startActivity(linIntent);
                break;
            case R.id.detectregion_time:
                Intent timeIntent = new Intent(this, TheirtimeActivity2.class);
                Bundle timeBundle = new Bundle();
                timeBundle.putInt(SmartConfigActivity.FROM_SOME, SmartUtils.From_DetectRegion);
                timeBundle.putString("Uid", mUid);
                timeBundle.putInt("channel", mCurChannel);
                timeIntent.putExtras(timeBundle);
                startActivity(timeIntent);
                break;
            case R.id.detectregion_type:
                Popup4PortraitUtil.initCommonListWindow(this, mDetectRegionHandler, mTypeLists, width, height, SET_TYPE, MSG_SET_TYPE, R.string.smart_string_assaytype, mTypeTextView.getText().toString());
                break;
            case R.id.detectregion_targettype:
                Popup4PortraitUtil.initCommonListWindow(this, mDetectRegionHandler, mObjectTypeLists, width, height, SET_TARGET, MSG_SET_TARGET, R.string.smart_string_targettype, mTargetTextView.getText().toString());
                break;
            case R.id.detectregion_ch:
                if (mCanDoFlag) {
                    AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
                    return;
                }
                // The channel popup also gets mCurChannel, and the choice comes back as
                // MSG_SET_CH.
                Popup4PortraitUtil.initCommonListWindow2(this, mDetectRegionHandler, mCHLists, width, height, SET_CH, MSG_SET_CH, mCurChannel, R.string.smart_string_ch, mCHTextView.getText().toString());
                break;
            default:
                break;
        }
    }


    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");

        // Threads are created only when the reference is null, so a repeated call starts nothing.
        // The flags are set before start so the loop does not exit at once.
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

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Polls in 40 ms steps on the calling thread. ResponseThread notices the cleared flag
        // after its current GetResponse call, and CheckRequestThread after its one-second sleep.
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

        // References are cleared so the null checks in startResponseThread create fresh threads
        // next time.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending entries are dropped because no thread is left to match their replies.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }


    /**
     * pid is the device id from getUserId and page is sent as the URL data. opt is the routing tag
     * stored for the reply; every caller in this class passes 53.
     */
    public boolean getDetectRegion(long pid, String page, int ch, int opt) {
        //sequence列表，用来区分指令
        int[] sequence = new int[1];
        // Envelope: TransControlV4Param with opt 0 and the page as URL. Its binary data is the
        // JSON of BinaryDataParam with the channel and type 0, and the size is the string's char
        // count.
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(page.length());
        param.setUrlData(page);
        BinaryDataParam b = new BinaryDataParam();
        //当前通道号
        b.setCh(ch);
        b.setType(0);
        String string0 = gson.toJson(b);
        param.setBinaryData(string0);
        param.setBinarySize(string0.length());

        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        // The code reads sequence[0] afterwards as the request's sequence number. A return of 0
        // counts as failure: the busy flag is cleared and nothing is recorded, so no timeout entry
        // exists.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(pid, string4Request, sequence);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(sequence[0]);

        String seqNoString = String.valueOf(sequence[0]);

        // Keyed by the sequence number as text, the same form ResponseThread builds from the reply
        // header.
        mRequestMap.put(seqNoString, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }


    /**
     * 获取侦测区域
     *
     * @param response
     */
    public void OnGetDetectRegionRes(String response, int opt) {
        // Runs on ResponseThread. Only the binary data string is forwarded, with what set to opt,
        // and the handler parses it. Null data or a dataSize of 0 sends nothing.
        Gson gson = new Gson();
        Responsev24TranControl responsev4TranControlWire = gson.fromJson(response, Responsev24TranControl.class);
        String data = "";
        int size = 0;
        if (responsev4TranControlWire != null && responsev4TranControlWire.getParam() != null) {
            data = responsev4TranControlWire.getParam().getBinaryData();
            size = responsev4TranControlWire.getParam().getDataSize();
            LogUtils.e("rrrrrr=========" + size + "======" + (data == null ? 0 : data.length()));
            if (data != null && size > 0) {
                Message msg = mDetectRegionHandler.obtainMessage();
                msg.what = opt;
                msg.obj = data;
                mDetectRegionHandler.sendMessage(msg);
            }
        }
    }


    public boolean setDetectRegion(long pid, String page, int ch, int opt, DetectRegionParam2.DataBean dataBean) {
        //sequence列表，用来区分指令
        int[] sequence = new int[1];
        // Same envelope as getDetectRegion, but with type 1 and the data bean embedded.
        TransControlV4Param param = new TransControlV4Param();
        param.setOpt(0);
        param.setUrlSize(page.length());
        param.setUrlData(page);
        BinaryDataParam b = new BinaryDataParam();
        //当前通道号
        b.setCh(ch);
        b.setType(1);
        b.setData(dataBean);
        String string0 = gson.toJson(b);
        param.setBinaryData(string0);
        try {
            // Counted in UTF-8 bytes rather than chars, so a character outside ASCII adds two to
            // four. If the charset lookup throws, the size is not set.
            param.setBinarySize(string0.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String string4Request = gson.toJson(param);
        LogUtils.e("==string4Request====" + string4Request);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv4(pid, string4Request, sequence);
        if (ret == 0) {
            LogUtils.e("==string4Request==111==" + CloudEyeAPI.GetLastError());
            mCanDoFlag = false;
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(opt);
        requestParam.setSeqno(sequence[0]);
        String seqNoString = String.valueOf(sequence[0]);
        mRequestMap.put(seqNoString, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Matches the back icon: finish, then the loading dialog, which onPause dismisses.
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }

    //响应回调线程
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            // Each pass waits in GetResponse(40); null or empty results just loop again.
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if (response != null && !TextUtils.isEmpty(response)) {
                    Responsev2Param responsev2 = Responsev2Param.parse(response);
                    if (null == responsev2) {
                        continue;
                    }
                    // The header's seqNo ties the reply to the request recorded in mRequestMap;
                    // result and cmd decide the outcome below.
                    int seqNo = responsev2.getHeader().getSeqNo();
                    int result = responsev2.getHeader().getResult();
                    int cmd = responsev2.getHeader().getCmd();
                    String s = String.valueOf(seqNo);
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(s);
                    // Replies whose sequence number is not pending, including ones already timed
                    // out, are skipped and leave mCanDoFlag as it is.
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                    } else {
                        // Removed while still locked, so CheckRequestThread cannot expire the same
                        // entry at the same moment.
                        mRequestMap.remove(s);
                        mLock4RequestMap.unlock();
                        LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result + ":" + cmd + response + "]");

                        //按请求类型处理响应：53 获取，57 保存
                        switch (requestParam.getOpt()) {
                            case SmartUtils.Requst_NVR_DetectRegion:
                                // A fetch needs both result 0 and cmd CloudSdk_Message_TranControlV4; any other fetch reply
                                // is ignored apart from clearing the busy flag.
                                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                    OnGetDetectRegionRes(response, requestParam.getOpt());
                                }
                                break;
                            case SmartUtils.Requst_Set_NVR_DetectRegion:
                                if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4) {
                                    mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_SUCCEED);
                                } else {
                                    mDetectRegionHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                                }
                                break;
                        }
                        // Cleared for a matched reply once no other request is pending, whatever
                        // its outcome.
                        if (mRequestMap.isEmpty()) {
                            mCanDoFlag = false;
                        }
                    }
                }
            }
            // Set last, so stopResponseThread continues only after the loop has really ended.
            mResposeThreadExitFlag = true;
        }
    }

    //check lost请求超时回调线程
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            // About once a second, each pending entry's time goes up by one. An entry whose time
            // is already above 45 is collected, and mCanDoFlag is cleared so the user can retry;
            // no message is shown for a timeout.
            while (mCheckResponseThreadFlag) {
                ConcurrentHashMap<String, RequestParam> tempMap = new ConcurrentHashMap<>();

                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    int time = requestParam.getTime();
                    if (time > 45) {
                        tempMap.put(key, requestParam);
                        mCanDoFlag = false;
                    } else {
                        time++;
                        requestParam.setTime(time);
                        mRequestMap.replace(key, requestParam);
                    }
                }

                // Expired keys are removed in a second pass, still under the lock.
                for (Map.Entry<String, RequestParam> entry : tempMap.entrySet()) {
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

    //处理界面消息和返回数据
    public class DetectRegionHandler extends Handler {
        //使用弱引用
        public final WeakReference<DetectRegionActivity2> detectRegionActivity;

        public DetectRegionHandler(DetectRegionActivity2 activity) {
            super();
            detectRegionActivity = new WeakReference<DetectRegionActivity2>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles popup choices, save results, channel switches and fetched data. After any
            // message, the second cover is recomputed from the type label.
            switch (msg.what) {
                case MSG_SAVE_SUCCEED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_succeed));
                    break;
                case MSG_SAVE_FAILED:
                    AppUtil.showToast(getString(R.string.smart_string_opt_failed));
                    break;
                case MSG_SET_DETECT:
                    // The popup returns the chosen label under SET_DETECT; "3" shows element 2.
                    // Nothing is saved here, because the click on the region row already ran
                    // saveView.
                    Bundle bundleDetect = msg.getData();
                    mDetectTextView.setText(bundleDetect.getString(SET_DETECT));
                    //当前选中的是第几个，从1开始
                    int pos = Integer.parseInt(bundleDetect.getString(SET_DETECT));
                    //显示对应侦测区域
                    setView(pos - 1);
                    break;
                case MSG_SET_TYPE:
                    Bundle bundleType = msg.getData();
                    // Only the label changes; saveView later turns it back into detType by its
                    // position in mTypeLists.
                    mTypeTextView.setText(bundleType.getString(SET_TYPE));
                    break;
                case MSG_SET_TARGET:
                    Bundle bundleTarget = msg.getData();
                    mTargetTextView.setText(bundleTarget.getString(SET_TARGET));
                    break;
                //====通道切换====
                case MSG_SET_CH:
                    Bundle bundleCh = msg.getData();
                    String temp = bundleCh.getString(SET_CH);
                    // The switch stays locked and covered while the new channel loads; setView
                    // unlocks it when case 53 caches the data.
                    mCover1Layout.setVisibility(View.VISIBLE);
                    mCover1Layout.setOnClickListener(null);
                    mEnableSwitch.setClickable(false);
                    mEnableSwitch.setEnabled(false);
                    //当前通道已有数据，弹窗询问是否保存
                    if (mDetectRegionMap.get(mCurChannel) != null) {
                        // The dialog appears only when the old channel has cached data. The first
                        // listener, shown with the cancel text, switches without saving; the
                        // second, shown with the confirm text, saves first.
                        ShowLoadWindowUtil.showMsgCS(DetectRegionActivity2.this, R.mipmap.icon_notice_red, CloudEyeAPP.getInstance().getString(R.string.prompt),
                                CloudEyeAPP.getInstance().getString(R.string.smart_string_save_this), true, CloudEyeAPP.getInstance().getString(R.string.cancel),
                                new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The channel is switched before the fetch, so case 53 caches
                                    // the reply under the new channel.
                                    mEnableSwitch.setChecked(false);
                                    mCHTextView.setText(temp);
                                    mCurChannel =Integer.parseInt(temp);
                                    long pid = CloudEyeAPP.getUserId(mUid);
                                    if (pid == 0l) {
                                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                        return;
                                    }
                                    mCanDoFlag = true;
                                    getDetectRegion(pid, "frmRegionDectPara", mCurChannel, SmartUtils.Requst_NVR_DetectRegion);
                                    ShowLoadWindowUtil.dismiss();
                                }
                            },
                                CloudEyeAPP.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //此处保存侦测时间的修改
                                        if (!saveView(Integer.valueOf(mDetectTextView.getText().toString()) - 1)) {
                                            // A bad time or missing data ends the action here, and
                                            // the channel stays as it was.
                                            return;
                                        }
                                        // save reads mCurChannel, so it must run before the
                                        // channel changes below to send the old channel's data.
                                        save();
                                        mEnableSwitch.setChecked(false);
                                        mCHTextView.setText(temp);
                                        mCurChannel =Integer.parseInt(temp);
                                        long pid = CloudEyeAPP.getUserId(mUid);
                                        if (pid == 0l) {
                                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                            return;
                                        }
                                        mCanDoFlag = true;
                                        getDetectRegion(pid, "frmRegionDectPara", mCurChannel, SmartUtils.Requst_NVR_DetectRegion);
                                        ShowLoadWindowUtil.dismiss();
                                    }
                                });
                        } else {
                        //当前通道没有数据，直接切换
                        mEnableSwitch.setChecked(false);
                        // Nothing is cached for the old channel, so there is nothing to save; the
                        // switch and fetch happen directly.
                        mCHTextView.setText(temp);
                        mCurChannel =Integer.parseInt(temp);
                        long pid = CloudEyeAPP.getUserId(mUid);
                        if (pid == 0l) {
                            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                            return;
                        }
                        mCanDoFlag = true;
                        getDetectRegion(pid, "frmRegionDectPara", mCurChannel, SmartUtils.Requst_NVR_DetectRegion);
                    }

                    break;
                //====获取侦测区域数据=====
                case SmartUtils.Requst_NVR_DetectRegion:
                    // msg.obj is the binary data string forwarded by OnGetDetectRegionRes.
                    LogUtils.e("==Requst_NVR_CounterWire======" + msg.obj.toString());
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        DetectRegionParam2 detectRegionParam = gson.fromJson(msg.obj.toString(), DetectRegionParam2.class);
                        LogUtils.e("==222222======" + detectRegionParam.getResult());
                        //result 等于0：获取到数据
                        if (detectRegionParam != null && detectRegionParam.getResult() == 0) {
                            // Cached under mCurChannel, which the switch already set. The region
                            // number currently shown is then redisplayed; label "2" shows element
                            // 1 of the new channel's list.
                            if (mDetectRegionMap.get(mCurChannel)!= null){
                                mDetectRegionMap.replace(mCurChannel,detectRegionParam);
                            }else {
                                mDetectRegionMap.put(mCurChannel,detectRegionParam);
                            }
                            setView(Integer.valueOf(mDetectTextView.getText().toString()) - 1);
                        }
                        /*
                       result !=0：错误返回，errorString 为 FrontNotsupport 时置为不支持
                       {
                           "param": {
                           "errorString": "FrontNotsupport"
                           },
                           "result": 422
                       }
                        */
                        else {
                            // Error replies are parsed again as NVRErrorParam. Only errorString
                            // "FrontNotsupport" also locks the switch and shows the not-supported
                            // toast; every error turns the switch off and covers the settings.
                            NVRErrorParam nvrErrorParam =gson.fromJson(msg.obj.toString(), NVRErrorParam.class);
                            if (nvrErrorParam != null && nvrErrorParam.getErrorString().equals("FrontNotsupport")) {
                                mEnableSwitch.setClickable(false);
                                mEnableSwitch.setEnabled(false);
                                AppUtil.showToast(getString(R.string.smart_string_ipc_not_support));
                            }
                            mEnableSwitch.setChecked(false);
                            mIsenableTextView.setText(getString(R.string.close));
                            mCover1Layout.setVisibility(View.VISIBLE);
                            mCover1Layout.setOnClickListener(null);
                        }
                    }
                    break;
            }

            //遮罩的显示
            if (!mTypeTextView.getText().toString().equals(getString(R.string.smart_string_targetwandering))) {
                mCover2Layout.setVisibility(View.VISIBLE);
                mCover2Layout.setOnClickListener(null);
            }else {
                mCover2Layout.setVisibility(View.GONE);
            }
        }
    }

}
