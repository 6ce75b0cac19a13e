/*
 * Creates a face library on one device: the user enters a name, picks a white or black list type
 * and ticks face-capable channels, and the activity sends the request through
 * CloudEyeAPI.TranControlv2 as Base64-wrapped JSON. Each sent request is recorded in mRequestMap
 * under its sequence number and raises mCounter, which blocks further clicks and commands until
 * the request finishes. Two background runnables, started in onResume and stopped in onPause,
 * share that map. ResponseThread pulls replies, matches them by sequence number and routes them to
 * the add or query parser, while CheckRequestThread ages entries and drops them after about twelve
 * seconds. Parsers report to the UI thread through FaceLibAddHandler messages, and a successful
 * add triggers a library query whose result refreshes the shared cache in
 * CloudEyeAPP.mFaceLibListMap.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.FaceChannelAdapter;
import com.ml.cloudEye4AIPlus.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AddFaceLib;
import com.ml.cloudEye4AIPlus.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlus.model.EngineItemsBean;
import com.ml.cloudEye4AIPlus.model.Face2Channel;
import com.ml.cloudEye4AIPlus.model.FaceLibList;
import com.ml.cloudEye4AIPlus.model.GetFaceLib;
import com.ml.cloudEye4AIPlus.model.GetFaceLibRes;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.Result4Transv2;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class FaceLibAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The handler is created with the activity, so its messages are handled on the UI thread; the
     * worker threads use it whenever they need to touch views or show toasts.
     */
    FaceLibAddHandler mFaceLibAddHandler = new FaceLibAddHandler(this);

    ImageView mBackImageView;
    EditText mFaceLibEditText;
    TextView mListTypeTextView;
    LinearLayout mFaceLibLayout;
    LinearLayout mListTypeLayout;
    RelativeLayout mAddReyout;
    GridView mGridView;
    CheckBox mAllCheckBox;
    FaceChannelAdapter mFaceChannelAdapter;

    /**
     * Run flags read by the two worker loops; clearing them asks each loop to finish its current
     * pass and return.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags start true so stopResponseThread returns at once when no worker was started; each
     * worker sets its own flag back to true as its last act.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Non-null while a worker is running; startResponseThread checks these so a second copy is
     * never launched.
     */
    ResponseThread mResponseThread = null;
    FaceLibAddActivity.CheckRequestThread mCheckRequestThread = null;

    /**
     * Pending requests keyed by the sequence number as a string. addFaceLib and getFaceLib write
     * them, ResponseThread consumes them and CheckRequestThread ages them; every compound step
     * goes through mLock4RequestMap so a check followed by a remove stays atomic across threads.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);

    private final ReentrantLock mLock4Counter = new ReentrantLock(true);
    /**
     * Number of requests in flight, guarded by mLock4Counter; any non-zero value makes
     * canDoOperation refuse new work.
     */
    int mCounter = 0;

    /**
     * Device id taken from the "DevUid" intent extra; it keys the login info, the user id lookup
     * and the face-library cache entry.
     */
    String mDevUid = null;
    List<String> mTypeList = new ArrayList<String>();
    /**
     * 128 slots, one per channel, each holding 1 when the channel supports faces and 0 otherwise.
     */
    ArrayList<Integer> mChannelLists = new ArrayList<Integer>();
    /**
     * Backing list for the grid adapter and the source of the selected channels when adding.
     */
    List<Face2Channel> mFace2ChannelList = new ArrayList<Face2Channel>();

    PopupWindow mSwitchWindow;

    /**
     * Dispatches results posted by the popup list and the worker threads, and holds the activity
     * only through a weak reference.
     */
    private class FaceLibAddHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 808:
                    // 808 carries the text chosen in the list-type popup, which onClick later
                    // compares to decide the target type.
                    mFaceLibAddActivity.get().mListTypeTextView.setText((String) message.obj);
                    break;
                case 821:
                    AppUtil.showToast(mFaceLibAddActivity.get().getString(R.string.face_lib_add_failed));
                    break;
                // 820 is posted by addFaceLibRes on success; after the toast it re-reads the
                // libraries with query command CloudSdk_Get_FaceLib so the cache includes the new entry. A zero
                // user id means the device has no session, so the query is skipped.
                case 820:
                    AppUtil.showToast(mFaceLibAddActivity.get().getString(R.string.face_lib_add_succeed));
                    long userId = CloudEyeAPP.getUserId(mFaceLibAddActivity.get().mDevUid);
                    if (userId == 0) {
                        AppUtil.showToast(mFaceLibAddActivity.get().getString(R.string.dev_offline_try_again_later));
                        return;
                    }

                    mFaceLibAddActivity.get().getFaceLib(userId, CloudEyeAPI.CloudSdk_Get_FaceLib);
                    break;
                case 816:
                    AppUtil.showToast(mFaceLibAddActivity.get().getString(R.string.face_lib_get_failed));
                    break;
                case 817:
                    // 817 carries the decoded JSON from OnFaceLibRes; the cache is touched only
                    // when the body and its engine item list are both present.
                    GetFaceLibRes res = new Gson().fromJson(message.obj.toString(), GetFaceLibRes.class);
                    if (res != null && res.getBody() != null && res.getBody().getEngineItems() != null) {
                        // The cache map is shared across the application, so the read-modify-write
                        // runs under its monitor. An existing entry is updated and restamped with
                        // the current time; otherwise a new entry is inserted.
                        synchronized (CloudEyeAPP.mFaceLibListMap) {
                            FaceLibList faceLibList = CloudEyeAPP.mFaceLibListMap.get(mFaceLibAddActivity.get().mDevUid);
                            if (faceLibList != null) {
                                faceLibList.setCurOptTime(System.currentTimeMillis());
                                faceLibList.setLists(res.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.replace(mFaceLibAddActivity.get().mDevUid, faceLibList);
                            } else {
                                FaceLibList lib = new FaceLibList();
                                lib.setCurOptTime(System.currentTimeMillis());
                                lib.setLists(res.getBody().getEngineItems());
                                CloudEyeAPP.mFaceLibListMap.put(mFaceLibAddActivity.get().mDevUid, lib);
                            }
                        }
                    }

                    break;
            }
        }

        private final WeakReference<FaceLibAddActivity> mFaceLibAddActivity;

        public FaceLibAddHandler(FaceLibAddActivity activity) {
            mFaceLibAddActivity = new WeakReference<FaceLibAddActivity>(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, mDevUid stays null.
            mDevUid = intent.getStringExtra("DevUid");
        }
        setContentView(R.layout.face_lib_add);

        // init must run after setContentView because it looks up views in that layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Workers run only while the screen is visible; onPause stops them and discards any
        // pending requests.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both workers have exited and the request map is cleared, then saves the
        // log.
        stopResponseThread();
        AppUtil.saveLog();
    }

    /*********************************************************************
     * 初始化变量
     *********************************************************************/
    private void init() {
        mBackImageView = findViewById(R.id.face_add_back);
        mFaceLibLayout = findViewById(R.id.face_add_ly1);
        mListTypeLayout = findViewById(R.id.face_add_ly2);
        mFaceLibEditText = findViewById(R.id.face_add_lib);
        mListTypeTextView = findViewById(R.id.face_add_list);
        mAllCheckBox = findViewById(R.id.face_lib_add_cb);
        mGridView = findViewById(R.id.face_lib_add_gv);
        mAddReyout = findViewById(R.id.face_add_add);

        mBackImageView.setOnClickListener(this);
        mFaceLibLayout.setOnClickListener(this);
        mListTypeLayout.setOnClickListener(this);
        mAddReyout.setOnClickListener(this);

        // All 128 slots are filled first so the set calls below always address an existing index.
        for (int i = 0; i < 128; i++) {
            mChannelLists.add(0);
        }

        ArrayList<Integer> channelIds = null;
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo devInfo = CloudEyeAPP.mLoginMap.get(mDevUid);
            if (devInfo != null) {
                channelIds = devInfo.getFaceChannels();
            }
        }

        // 每个整数按位标记32个通道是否支持人脸
        if (channelIds != null && channelIds.size() > 0) {
            // Mask i covers channels i*32 to i*32+31. For example, a first mask of 5 (binary 101)
            // sets slots 0 and 2, which become channels "1" and "3" below. Only non-zero masks are
            // unpacked, so a zero value leaves its 32 slots at 0, and the 128 slots
            // hold four masks.
            for (int i = 0; i < channelIds.size(); i++) {
                if ( channelIds.get(i) != 0 ) {
                    for (int j = 0; j < 32; j++) {
                        mChannelLists.set(i * 32 + j, (channelIds.get(i) >> j) & 1);
                    }
                }
            }
        }

        // Slot i becomes channel number i+1. Every channel starts unchecked with a default
        // similarity of "80", which onClick later parses as an integer.
        for (int i = 0; i < mChannelLists.size(); i++) {
            if (mChannelLists.get(i) == 1) {
                Face2Channel f2c = new Face2Channel();
                f2c.setChannel("" + (i + 1));
                f2c.setCheck(false);
                f2c.setSimilar("80");
                mFace2ChannelList.add(f2c);
            }
        }
        mFaceChannelAdapter = new FaceChannelAdapter(this, mFace2ChannelList);
        mGridView.setAdapter(mFaceChannelAdapter);

        // These strings set the popup's item order, and onClick compares the displayed text
        // against the same strings to derive the type.
        mTypeList.add(getString(R.string.face_white_list));
        mTypeList.add(getString(R.string.face_black_list));

        // White list is the default, so an untouched form submits type 1.
        mListTypeTextView.setText(getString(R.string.face_white_list));

        // The select-all box overwrites every row's check state and pushes the list back to the
        // adapter; unticking it clears all rows, including rows ticked by hand.
        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int i = 0;
                if (isChecked) {
                    for (i = 0; i < mFace2ChannelList.size(); i++) {
                        mFace2ChannelList.get(i).setCheck(true);
                    }
                } else {
                    for (i = 0; i < mFace2ChannelList.size(); i++) {
                        mFace2ChannelList.get(i).setCheck(false);
                    }
                }
                mFaceChannelAdapter.refresh(mFace2ChannelList);
            }
        });
    }

    /*********************************************************************
     * 按键响应处理
     *********************************************************************/
    @Override
    public void onClick(View view) {
        int width = 0;
        // 上一操作未完成时，不响应用户点击
        if (!canDoOperation()) {
            // While a request is in flight, every click is ignored, including the back button.
            AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
            return;
        }

        switch (view.getId()) {
            case R.id.face_add_back:
                finish();
                break;
            case R.id.face_add_ly2:
                // The popup is a quarter of the screen width; width is used only here.
                width = ScreenUtil.getSrceenWidth(this) * 1 / 4;
                // A new window is built on each click, and its item clicks post message 808 with
                // the chosen text to this activity's handler.
                initSwitchWindow(this, mFaceLibAddHandler, mTypeList, width, ViewGroup.LayoutParams.WRAP_CONTENT, 808);
                if (!mSwitchWindow.isShowing()) {
                    showSwitchWindow(mListTypeTextView);
                } else {
                    mSwitchWindow.dismiss();
                }
                break;
            case R.id.face_add_add:
                List<EngineItemsBean.LinkChListBean> face2ChannelLists = new ArrayList<EngineItemsBean.LinkChListBean>();
                long userId = CloudEyeAPP.getUserId(mDevUid);
                // White-list text maps to 1 and black-list text to 2; any other text yields -1,
                // which is sent unchanged.
                int format = (mListTypeTextView.getText().toString().equals(getString(R.string.face_white_list)) ? 1 :
                        mListTypeTextView.getText().toString().equals(getString(R.string.face_black_list)) ? 2 : -1);

                // The name and session checks come before anything is built, so an empty name or
                // an offline device sends nothing and leaves the counter untouched.
                if (TextUtils.isEmpty(mFaceLibEditText.getText().toString())) {
                    AppUtil.showToast(getString(R.string.face_lib_can_not_null));
                    return;
                }
                if (userId == 0) {
                    AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                    return;
                }

                // Only ticked rows are sent, each as its channel number and similarity. With
                // nothing ticked the link list is empty, but the request is still sent.
                for (int j = 0; j < mFace2ChannelList.size(); j++) {
                    EngineItemsBean.LinkChListBean linkCh = new EngineItemsBean.LinkChListBean();
                    if (mFace2ChannelList.get(j).isCheck() == true) {
                        linkCh.setSimilarity(Integer.valueOf(mFace2ChannelList.get(j).getSimilar()));
                        linkCh.setCh(Integer.valueOf(mFace2ChannelList.get(j).getChannel()));
                        face2ChannelLists.add(linkCh);
                    }
                }

                // The return value is ignored; the outcome reaches the user later as message 820
                // or 821.
                addFaceLib(userId, CloudEyeAPI.CloudSdk_Add_FaceLib, mFaceLibEditText.getText().toString(), format, face2ChannelLists);
                break;
        }
    }

    /*********************************************************************
     * 启动线程
     *********************************************************************/
    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        // Each flag is set before its thread starts, so the loop condition is already true on the
        // first check.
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

    /*********************************************************************
     * 结束线程
     *********************************************************************/
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // Both run flags are cleared first so the workers wind down in parallel. The check loop
        // notices only after its one-second sleep, so this call can hold the UI thread for about
        // that long.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        while (mResposeThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while (mCheckResponseThreadExitFlag == false) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Flags are reset to their idle values so the next startResponseThread starts both workers
        // from a known state.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        // Dropping the references lets the next onResume create new workers.
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending entries are discarded; if their replies still arrive, ResponseThread finds no
        // entry and skips them.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();

        LogUtils.i("stopResponseThread end");
    }

    /*********************************************************************
     * 初始化和显示切换列表
     *********************************************************************/
    public void initSwitchWindow(Context context, final Handler handler, final List<String> items, int width, int height, final int what) {
        // The view is inflated through the application context, while the context argument is used
        // only for the list adapter.
        View view = ((LayoutInflater) (CloudEyeAPP.getInstance()).getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_zhenlv, null);

        mSwitchWindow = new PopupWindow(view, width, height);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        mSwitchWindow.setFocusable(true);
        mSwitchWindow.setOutsideTouchable(true);
        ListView zhenLv = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        zhenLv.setAdapter(new SwitchInterfaceAdapter(context, items));
        zhenLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The item text is sent rather than its position, so the 808 case receives the
                // displayed string directly.
                Message msg = new Message();
                msg.obj = items.get(position);
                msg.what = what;
                handler.sendMessage(msg);
                mSwitchWindow.dismiss();

            }
        });
        mSwitchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        // 点击弹窗布局时，popwindow消失
        final LinearLayout ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSwitchWindow.dismiss();
            }
        });
    }

    public void showSwitchWindow(View parent) {
        // Anchored directly below the given view with no offset.
        mSwitchWindow.showAsDropDown(parent, 0, 0);
    }

    /*********************************************************************
     * 添加人脸库
     *********************************************************************/
    public boolean addFaceLib(long userId, int cmd, String TargetName, int TargetType, List<EngineItemsBean.LinkChListBean> LinkChList) {
        // 检查是否能进行控制操作
        if (!canDoOperation()) {
            // Refuses while another request is pending, so at most one control request is in
            // flight at a time.
            return false;
        }

        // This one-element array receives the sequence number assigned by TranControlv2.
        int[] seqNo = new int[1];
        Gson gson = new Gson();
        AddFaceLib addFaceLib = new AddFaceLib();
        AddFaceLib.HeaderBean headerBean = new AddFaceLib.HeaderBean();
        EngineItemsBean engineItemsBean = new EngineItemsBean();
        headerBean.setCmd(cmd);
        engineItemsBean.setTargetName(TargetName);
        engineItemsBean.setTargetType(TargetType);
        engineItemsBean.setLinkChList(LinkChList);
        addFaceLib.setHeader(headerBean);
        addFaceLib.setBody(engineItemsBean);

        // The request JSON is Base64-encoded and wrapped together with its encoded length, the
        // same envelope that the response parsers unwrap.
        String adddatas = AppUtil.Base64Encode(gson.toJson(addFaceLib));
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(adddatas.length());
        tranControlParam.setBinaryData(adddatas);
        String requestStr = gson.toJson(tranControlParam);

        // The counter goes up before the send. A zero return from TranControlv2 counts as failure:
        // it undoes the increment and records nothing.
        selfPlusCounter();
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv2(userId, requestStr, seqNo) == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=addFaceLib=][" + mDevUid + "][" + cmd + "][" + userId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 27 tags this entry so ResponseThread routes its reply to addFaceLibRes; time starts
        // at 0 for CheckRequestThread's aging.
        requestParam.setOpt(27);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        // The reply is matched to this entry by the seqNo in its header.
        String key = String.valueOf(seqNo[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /*********************************************************************
     * 添加人脸库回应
     *********************************************************************/
    public void addFaceLibRes(String response) {
        Gson gson = new Gson();
        // Any missing layer (envelope, param, data, size or decoded header) falls through to
        // message 821.
        Responsev24TranControl tranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (tranControl != null && tranControl.getParam() != null) {
            String sData = tranControl.getParam().getBinaryData();
            int nDataSize = tranControl.getParam().getDataSize();
            // dataSize limits how much of binaryData is used. For example, size 8 with a
            // 12-character string keeps the first 8 characters, while size 0 or a shorter string
            // counts as failure.
            if (sData != null && nDataSize > 0 && sData.length() >= nDataSize) {
                String response2 = sData.substring(0, nDataSize);
                Result4Transv2 resultData = gson.fromJson(AppUtil.Base64Decode(response2), Result4Transv2.class);
                LogUtils.e(AppUtil.getTopStackInfo() + "======" + AppUtil.Base64Decode(response2));
                if (resultData != null && resultData.getHeader() != null ) {
                    // Result 0 in the inner header means success and posts 820; any other value
                    // posts 821.
                    if ( resultData.getHeader().getResult() == 0 ) {
                        mFaceLibAddHandler.sendEmptyMessage(820);
                    } else {
                        mFaceLibAddHandler.sendEmptyMessage(821);
                    }
                } else {
                    mFaceLibAddHandler.sendEmptyMessage(821);
                }
            } else {
                mFaceLibAddHandler.sendEmptyMessage(821);
            }
        } else {
            mFaceLibAddHandler.sendEmptyMessage(821);
        }
    }

    /*********************************************************************
     * 获取人脸库
     *********************************************************************/
    public boolean getFaceLib(long userId, int cmd) {
        // 检查是否能进行控制操作
        if (!canDoOperation()) {
            // Uses the same gate as addFaceLib, so the query is not sent while another request is
            // pending.
            return false;
        }

        int[] seqNo = new int[1];
        Gson gson = new Gson();
        GetFaceLib getFaceLib = new GetFaceLib();
        GetFaceLib.HeaderBean headerBean = new GetFaceLib.HeaderBean();
        GetFaceLib.BodyBean bodyBean = new GetFaceLib.BodyBean();
        headerBean.setCmd(cmd);
        getFaceLib.setHeader(headerBean);
        // The body carries no fields; the command alone selects the query.
        getFaceLib.setBody(bodyBean);

        String adddatas = AppUtil.Base64Encode(gson.toJson(getFaceLib));
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(adddatas.length());
        tranControlParam.setBinaryData(adddatas);
        String requestStr = gson.toJson(tranControlParam);

        selfPlusCounter();
        mLock4RequestMap.lock();
        if (CloudEyeAPI.TranControlv2(userId, requestStr, seqNo) == 0) {
            LogUtils.e(AppUtil.getTopStackInfo() + "=getFaceLib=][" + mDevUid + "][" + cmd + "][" + userId);
            selfSubtractCounter();
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 25 routes the reply to OnFaceLibRes.
        requestParam.setOpt(25);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String key = String.valueOf(seqNo[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /*********************************************************************
     * 获取人脸库回应
     *********************************************************************/
    public void OnFaceLibRes(String response) {
        Gson gson = new Gson();
        // Uses the same unwrap as addFaceLibRes. The decoded JSON goes to the UI thread as 817 and
        // is parsed there, while a malformed envelope posts 816.
        Responsev24TranControl tranControl = gson.fromJson(response, Responsev24TranControl.class);
        if (tranControl != null && tranControl.getParam() != null) {
            String sData = tranControl.getParam().getBinaryData();
            int nDataSize = tranControl.getParam().getDataSize();
            if (sData != null && nDataSize > 0 && sData.length() >= nDataSize) {
                String getfacelibs = sData.substring(0, nDataSize);
                Message msg = new Message();
                msg.what = 817;
                msg.obj = AppUtil.Base64Decode(getfacelibs);
                mFaceLibAddHandler.sendMessage(msg);
            } else {
                mFaceLibAddHandler.sendEmptyMessage(816);
            }
        } else {
            mFaceLibAddHandler.sendEmptyMessage(816);
        }
    }

    /*********************************************************************
     * 检测是否可以进行操作
     *********************************************************************/
    boolean canDoOperation() {
        // Read under the counter lock; returns true only when no request is pending.
        boolean bRet = true;
        mLock4Counter.lock();
        if (mCounter != 0) {
            bRet = false;
        }
        mLock4Counter.unlock();
        return bRet;
    }

    /*********************************************************************
     * 自增加/减
     *********************************************************************/
    void selfPlusCounter() {
        mLock4Counter.lock();
        mCounter++;
        mLock4Counter.unlock();
    }

    void selfSubtractCounter() {
        mLock4Counter.lock();
        mCounter--;
        // Clamped so that extra decrements leave the counter at zero rather than negative.
        if (mCounter < 0) {
            mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    /*********************************************************************
     * 响应线程
     *********************************************************************/
    public class ResponseThread implements Runnable {
        @Override
        public void run() {
            // Polls CloudEyeAPI.GetResponse with argument 40 until the run flag clears; null or
            // empty results just loop again.
            while (mResposeThreadFlag) {
                String response = CloudEyeAPI.GetResponse(40);
                if (response == null) {
                    continue;
                }
                if (TextUtils.isEmpty(response)) {
                    continue;
                }

                // Only the outer header is read here: seqNo for matching, and result and cmd for
                // routing.
                Responsev2Param headerBean = Responsev2Param.parse(response);
                if (headerBean == null) {
                    continue;
                }
                int seqNo = headerBean.getHeader().getSeqNo();
                int ctrlResull = headerBean.getHeader().getResult();
                int ctrlCmd = headerBean.getHeader().getCmd();

                String key = String.valueOf(seqNo);
                // Lookup and removal happen under the lock, so the checker cannot also expire this
                // entry and decrement the counter a second time for the same request.
                mLock4RequestMap.lock();
                RequestParam requestParam = mRequestMap.get(key);
                // Replies with no pending entry, such as those already timed out, are skipped
                // without touching the counter.
                if (requestParam == null) {
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(key);
                mLock4RequestMap.unlock();
                // Every matched reply ends its request here, before any result is posted, which
                // lets canDoOperation succeed again.
                selfSubtractCounter();
                int opt = requestParam.getOpt();

                // Routing uses the opt stored at send time, not the reply's cmd.
                switch (opt) {
                    case 25:
                        LogUtils.e(AppUtil.getTopStackInfo() + "QueryFacelib Result[" + ctrlResull + ":" + ctrlCmd + "===" + response + "]");
                        // A query reply is parsed only with result 0 and cmd CloudSdk_Message_TranControlV2; otherwise
                        // nothing is posted.
                        if (ctrlResull == 0 && ctrlCmd == CloudEyeAPI.CloudSdk_Message_TranControlV2){
                            OnFaceLibRes(response);
                        }
                        break;
                    case 27:
                        LogUtils.e(AppUtil.getTopStackInfo() + "AddFacelib Result[" + ctrlResull + ":" + ctrlCmd + "===lib=="+response+"]");
                        // For an add, any other result or cmd posts 821 directly.
                        if (ctrlResull == 0 && ctrlCmd == CloudEyeAPI.CloudSdk_Message_TranControlV2){
                            addFaceLibRes(response);
                        } else {
                            mFaceLibAddHandler.sendEmptyMessage(821);
                        }
                        break;
                    default:
                        break;
                }

            }
            // Set last, so stopResponseThread's wait ends only after the loop has finished.
            mResposeThreadExitFlag = true;
        }
    }


    /*********************************************************************
     * 检测请求线程
     *********************************************************************/
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {

            while (mCheckResponseThreadFlag) {
                // Entries to drop are gathered first and removed after the pass over the map.
                ConcurrentHashMap<String, RequestParam> mRemoveRequestMap = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam value = entry.getValue();
                    // time counts passes of about one second. An entry starts at 0 and rises to 11
                    // over 11 passes; on the 12th pass 11 > 10 removes it, so a request expires
                    // after roughly twelve seconds.
                    int checkflag = value.getTime();
                    if (checkflag > 10) {
                        mRemoveRequestMap.put(key, value);
                        // Expiry counts as completion for the counter, so a device that never
                        // answers does not keep the screen locked.
                        selfSubtractCounter();
                    } else {
                        checkflag++;
                        value.setTime(checkflag);
                        // setTime has already changed the stored object, so replace puts back the
                        // same instance.
                        mRequestMap.replace(key, value);
                    }
                }

                for (Map.Entry<String, RequestParam> entry : mRemoveRequestMap.entrySet()) {
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }
                mLock4RequestMap.unlock();

                try {
                    // The one-second tick is also the longest delay before the loop notices a
                    // cleared run flag.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Lets stopResponseThread stop waiting for this worker.
            mCheckResponseThreadExitFlag = true;
        }
    }
}
