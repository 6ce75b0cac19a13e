/*
 * Shows the network settings of one device interface and lets the user switch between the device's
 * interfaces. onCreate turns the interface capability JSON from the intent into two parallel lists
 * of display names and interface numbers. init asks the device, through CloudEyeAPI, for the first
 * interface's info. getInterfaceInfo records each request in mRequestMap by sequence number, and
 * two worker threads share that map under mLock4RequestMap: ResponseThread matches device replies
 * to requests, and CheckRequestThread drops requests that go unanswered. Matched replies go to
 * DeviceNetInfoHandler, which fills the views on the main thread and also receives the
 * interface-switch choice from the popup.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.InterfaceCapabilityParam;
import com.ml.cloudEye4AIPlus.model.InterfaceInfoParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Screen for one device, identified by the DevUid extra; onPause stops the worker threads, and
 * onResume restarts them.
 */
public class InterfaceInfoActivity extends BaseActivity implements View.OnClickListener {
    TextView mNetCardNameTextView, mIPTextView, mSubnetMaskTextView, mPhyAddrTextView;
    TextView mHttpTextView, mRtspTextView, mRtmpTextView;
    TextView mMainDnsTextView, mSubDnsTextView;
    TextView mNetCardNameTextViewt, mIPTextViewt, mSubnetMaskTextViewt, mPhyAddrTextViewt,
            mHttpTextViewt, mRtspTextViewt, mRtmpTextViewt, mMainDnsTextViewt, mSubDnsTextViewt;
    LinearLayout mIPLayout, mSubnetMaskLayout, mPhyAddrLayout, mHttpLayout, mRtspLayout, mRtmpLayout,
            mMainDnsLayout, mSubDnsLayout;
    TextView mDefaultRouteTextView, mDefaultRouteTextViewt;
    LinearLayout mDefaultRouteLayout;
    ImageView mBackImageView, mNetCardNameImageView;
    CheckBox mDhcpCheckBox, mDnsCheckBox;

    /**
     * Index into mIfNoList and mIfDescribeNameList of the interface last requested; message 513
     * changes it and message 212 reads it to label the result.
     */
    int mPosition = 0;
    String mCurUid = null;
    /**
     * Raw capability rows from the intent; each row's element 0 is copied to mIfDescribeNameList
     * and element 1 to mIfNoList, so both lists share the same indices.
     */
    List<List<String>> mIfCapabilityList = null;
    List<String> mIfDescribeNameList = new ArrayList<>();
    List<String> mIfNoList = new ArrayList<>();

    /**
     * Run flags polled by the two worker loops; clearing them makes each loop end after its
     * current pass.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Set by each worker as its last act; they start true so stopResponseThread does not wait when
     * no worker was ever started.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    DeviceNetInfoHandler mDeviceNetInfoHandler = new DeviceNetInfoHandler(this);
    /**
     * Pending requests keyed by the decimal string of the SDK sequence number; entries leave when
     * a reply matches them, when they time out, or when the workers stop.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);    //mRequestMap的同步锁 信号量只有一个，用来保证只有一个线程进入该锁

    /**
     * Lists are filled before setContentView and init, because init sends its first request as
     * soon as mIfNoList has entries.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle b = null;
        if (intent != null) {
            b = intent.getExtras();
        }
        if (b != null) {
            mCurUid = b.getString("DevUid");

            // 接口能力集
            String ifCap = b.getString("InterfaceCapability");
            if (ifCap != null) {
                // A row with fewer than two elements would make get(1) throw, so each capability
                // row is expected to hold a name and a number.
                InterfaceCapabilityParam interfaceCapabilityParam = new Gson().fromJson(ifCap, InterfaceCapabilityParam.class);
                mIfCapabilityList = interfaceCapabilityParam.getBody().getIfCap();
                if (mIfCapabilityList != null && mIfCapabilityList.size() > 0) {
                    for (int i = 0; i < mIfCapabilityList.size(); i++) {
                        mIfDescribeNameList.add(mIfCapabilityList.get(i).get(0));
                        mIfNoList.add(mIfCapabilityList.get(i).get(1));
                    }
                }
            }
        }
        setContentView(R.layout.device_info_net2);
        init();
    }


    public void init() {
        mNetCardNameTextView = findViewById(R.id.net_tv1);
        mIPTextView = findViewById(R.id.net_tv2);
        mSubnetMaskTextView = findViewById(R.id.net_tv3);
        mPhyAddrTextView = findViewById(R.id.net_tv4);
        mHttpTextView = findViewById(R.id.net_tv5);
        mRtspTextView = findViewById(R.id.net_tv6);
        mRtmpTextView = findViewById(R.id.net_tv7);
        mMainDnsTextView = findViewById(R.id.net_tv8);
        mSubDnsTextView = findViewById(R.id.net_tv9);
        mDefaultRouteTextView = findViewById(R.id.net_tv10);
        mNetCardNameTextViewt = findViewById(R.id.net_tvt1);
        mIPTextViewt = findViewById(R.id.net_tvt2);
        mSubnetMaskTextViewt = findViewById(R.id.net_tvt3);
        mPhyAddrTextViewt = findViewById(R.id.net_tvt4);
        mHttpTextViewt = findViewById(R.id.net_tvt5);
        mRtspTextViewt = findViewById(R.id.net_tvt6);
        mRtmpTextViewt = findViewById(R.id.net_tvt7);
        mMainDnsTextViewt = findViewById(R.id.net_tvt8);
        mSubDnsTextViewt = findViewById(R.id.net_tvt9);
        mDefaultRouteTextViewt = findViewById(R.id.net_tvt10);
        mIPLayout = findViewById(R.id.net_ly2);
        mSubnetMaskLayout = findViewById(R.id.net_ly3);
        mPhyAddrLayout = findViewById(R.id.net_ly4);
        mHttpLayout = findViewById(R.id.net_ly5);
        mRtspLayout = findViewById(R.id.net_ly6);
        mRtmpLayout = findViewById(R.id.net_ly7);
        mMainDnsLayout = findViewById(R.id.net_ly8);
        mSubDnsLayout = findViewById(R.id.net_ly9);
        mDefaultRouteLayout = findViewById(R.id.net_ly10);
        mBackImageView = findViewById(R.id.net_back);
        mNetCardNameImageView = findViewById(R.id.net_iv);
        mDhcpCheckBox = findViewById(R.id.net_cb1);
        mDnsCheckBox = findViewById(R.id.net_cb2);


        mBackImageView.setOnClickListener(this);
        mNetCardNameTextView.setOnClickListener(this);
        mNetCardNameTextViewt.setOnClickListener(this);
        mIPLayout.setOnClickListener(this);
        mSubnetMaskLayout.setOnClickListener(this);
        mPhyAddrLayout.setOnClickListener(this);
        mHttpLayout.setOnClickListener(this);
        mRtspLayout.setOnClickListener(this);
        mRtmpLayout.setOnClickListener(this);
        mMainDnsLayout.setOnClickListener(this);
        mSubDnsLayout.setOnClickListener(this);
        mDefaultRouteLayout.setOnClickListener(this);
        mNetCardNameImageView.setOnClickListener(this);

        // Always shows the first interface first, and only when the intent supplied capabilities
        // and the UID maps to a non-zero user id.
        mPosition = 0;
        // The workers start before the request is sent, so the reply can be picked up from the
        // first poll.
        startResponseThread();// 开启子线程，用来接收设备端的命令返回帧
        if (mIfDescribeNameList != null && mIfDescribeNameList.size() > 0) {
            long userId = CloudEyeAPP.getUserId(mCurUid);
            if (userId != 0) {
                if (mIfNoList != null && mIfNoList.size() > 0) {
                    mPosition = 0;
                    getInterfaceInfo(userId, CloudEyeAPI.CloudSdk_Get_InterfaceInfo, mIfNoList.get(mPosition));
                }
            }
        }
    }

    /**
     * 继承了activity的onResume方法，在每次所在activity重新被唤醒时使用
     */
    protected void onResume() {
        // After init has already started the workers, this call does nothing, because
        // startResponseThread only creates a worker whose field is null.
        super.onResume();
        startResponseThread();
    }

    protected void onPause() {
        super.onPause();
        // The workers are stopped on every pause, and onResume starts them again.
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    /**
     * Any text popup still open is closed before a new click is handled, so at most one detail
     * popup shows at a time.
     */
    public void onClick(View view) {
        if (Popup4PortraitUtil.mTextWindow != null) {
            Popup4PortraitUtil.mTextWindow.dismiss();
        }

        switch (view.getId()) {
            case R.id.net_back:
                finish();
                //显示加载框
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                break;
            // The interface-name label and the arrow icon both open the switch popup, which is
            // given mDeviceNetInfoHandler so it can post message 513 with the chosen index.
            case R.id.net_tv1: //切换网卡
                if (mIfDescribeNameList != null && mIfDescribeNameList.size() > 0) {
                    Popup4PortraitUtil.initSwitchInterfaceWindow2(InterfaceInfoActivity.this, mDeviceNetInfoHandler, mIfDescribeNameList, R.string.network_if_describe, mNetCardNameTextViewt.getText().toString());
                }
                break;
            // Each detail case shows a popup with a row's title and its current value, as read
            // from the TextViews.
            case R.id.net_tvt1://查看网卡
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mNetCardNameTextViewt.getText().toString(), mNetCardNameTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly2://查看IP
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mIPTextViewt.getText().toString(), mIPTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly3://查看子网掩码
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mSubnetMaskTextViewt.getText().toString(), mSubnetMaskTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly4://查看物理地址
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mPhyAddrTextViewt.getText().toString(), mPhyAddrTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly5://查看http端口
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mHttpTextViewt.getText().toString(), mHttpTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly6://查看rtsp端口
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mRtspTextViewt.getText().toString(), mRtspTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly7://查看rtmp端口
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mRtmpTextViewt.getText().toString(), mRtmpTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly8://查看主DNS
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mMainDnsTextViewt.getText().toString(), mMainDnsTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly9://查看副DNS
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mSubDnsTextViewt.getText().toString(), mSubDnsTextView.getText().toString(), "ok");
                break;
            case R.id.net_ly10://查看默认路由
                Popup4PortraitUtil.initTextWindow2(InterfaceInfoActivity.this, mDefaultRouteTextViewt.getText().toString(), mDefaultRouteTextView.getText().toString(), "ok");
                break;
            case R.id.net_iv://切换网卡
                if (mIfDescribeNameList != null && mIfDescribeNameList.size() > 0) {
                    Popup4PortraitUtil.initSwitchInterfaceWindow2(InterfaceInfoActivity.this, mDeviceNetInfoHandler, mIfDescribeNameList, R.string.network_if_describe, mNetCardNameTextViewt.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each worker is created only if its field is null, so repeated calls never run two copies;
     * the run flag is set before the thread starts so its loop condition is already true.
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
    }//startResponseThread

    /**
     * Blocks the calling thread, polling every 40 ms, until both workers set their exit flags; the
     * check thread can take up to its one-second sleep to notice.
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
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
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // With both workers gone, the flags are reset and the fields nulled so the next
        // startResponseThread creates fresh workers.
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped because their replies can no longer be collected once the
        // workers have stopped.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();

        LogUtils.i("stopResponseThread end");
    }//stopResponseThread

    /**
     * Returns false only when the SDK send returns 0; success means the request is now in
     * mRequestMap waiting for ResponseThread.
     */
    public boolean getInterfaceInfo(long param, int CMD_GetInterfaceInfo, String ifno) {
        // One-element array used as an out parameter so TranControl can hand back the sequence
        // number it assigned.
        int[] seqNo = new int[1];
        Gson gson = new Gson();

        Header header = new Header();
        Body body = new Body();
        //请求帧头
        header.setCmd(CMD_GetInterfaceInfo);
        //请求帧体
        body.setIfName(ifno);
        //请求帧
        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);

        // The request JSON is Base64-encoded and sent as the payload, and dataSize is set to the
        // encoded string's length.
        String str = AppUtil.Base64Encode(gson.toJson(requestTranControl));
        //透传数据
        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(str.length());
        tranControlParam.setBinaryData(str);

        // The lock is held from the send until the map insert, so ResponseThread cannot look up
        // this sequence number before it is recorded.
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControl(param, gson.toJson(tranControlParam), seqNo);
        if (ret == 0) {
            mLock4RequestMap.unlock();
            //发送失败
            LogUtils.e(AppUtil.getTopStackInfo() + "=getInterfaceInfo=][" + mCurUid + "][" + CMD_GetInterfaceInfo + "][" + param);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        // Opt 10 marks the request type that ResponseThread decodes; time 0 is the age counter
        // that CheckRequestThread increases.
        requestParam.setOpt(10);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqNo[0]);
        requestParam.setCtrlCmd(CMD_GetInterfaceInfo);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        requestParam.setTime(0);

        String key = String.valueOf(seqNo[0]);
        mRequestMap.put(key, requestParam);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * 返回键：关闭页面并显示加载框
     */
    public void onBackPressed() {
        finish();
        //显示加载框
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
    }

    // ------------------------------------------------------------------------------------------
    // InterfaceInfoActivity.CheckRequestThread()
    // 说明：查询map中存储的请求数据是否超时
    // ------------------------------------------------------------------------------------------
    public class CheckRequestThread implements Runnable {
        @Override
        public void run() {
            // Once per second, adds one to each pending request's age and removes any whose age is
            // already above 45. From 0, the counter reaches 46 on the 46th pass and the entry is
            // removed on the 47th, about 47 seconds after the send.
            while (mCheckResponseThreadFlag) {
                // Timed-out keys are gathered first and removed after the scan, so the map is not
                // changed during its own iteration.
                ConcurrentHashMap<String, RequestParam> timeOutRequestMap = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam value = entry.getValue();
                    int time = value.getTime();
                    if (time > 45) {
                        timeOutRequestMap.put(key, value);
                    } else {
                        time = time + 1;
                        value.setTime(time);
                        mRequestMap.replace(key, value);
                    }
                }
                for (Map.Entry<String, RequestParam> entry : timeOutRequestMap.entrySet()) {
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
            // Tells stopResponseThread this worker has left its loop.
            mCheckResponseThreadExitFlag = true;
        }
    }

    // ------------------------------------------------------------------------------------------
    // InterfaceInfoActivity.ResponseThread()
    // 说明：从设备端获取返回帧的线程
    // ------------------------------------------------------------------------------------------
    public class ResponseThread implements Runnable {
        @Override
        public void run() {

            while (mResposeThreadFlag) {
                // Polls the SDK for one reply with a timeout of 40 units; an empty or null reply
                // starts the next poll.
                String responseStr = CloudEyeAPI.GetResponse(40);
                if (null == responseStr || TextUtils.isEmpty(responseStr)) {
                    continue;
                }
                Gson gson = new Gson();
                Responsev2Param responsev2Param = Responsev2Param.parse(responseStr);
                if (responsev2Param == null) {
                    continue;
                }
                int seqno = responsev2Param.getHeader().getSeqNo();
                int result = responsev2Param.getHeader().getResult();
                int cmd = responsev2Param.getHeader().getCmd();
                String seqnoStr = String.valueOf(seqno);
                RequestParam requestParam;
                // Look-up and removal happen under one lock, so a reply is consumed at most once
                // and cannot race with the timeout sweep.
                mLock4RequestMap.lock();
                requestParam = mRequestMap.get(seqnoStr);
                // Replies with no pending request, whether timed out, unknown or cleared by
                // stopResponseThread, are dropped.
                if (requestParam == null) {
                    //map中的该帧可能被检测线程认为超时删除。
                    mLock4RequestMap.unlock();
                    continue;
                }
                mRequestMap.remove(seqnoStr);
                mLock4RequestMap.unlock();

                // Only successful pass-through replies to opt-10 requests go on; any other result
                // or command is dropped after its map entry is removed.
                if (requestParam.getOpt() == 10) {
                    if (result == 0) {
                        //只有命令为透传返回的命令才是 在此处断定的命令
                        if (cmd == CloudEyeAPI.CloudSdk_Message_TranControl) {
                            Responsev24TranControl responsev24TranControl = gson.fromJson(responseStr, Responsev24TranControl.class);
                            if (responsev24TranControl != null && responsev24TranControl.getParam() != null) {
                                int dataSize = responsev24TranControl.getParam().getDataSize();
                                String data = responsev24TranControl.getParam().getBinaryData();
                                // Only the first dataSize characters of the payload are decoded.
                                // For example, with dataSize 8 and a 12-character payload, the
                                // last 4 characters are ignored; a size larger than the payload
                                // drops the reply.
                                if (data != null && dataSize > 0 && dataSize <= data.length()) {
                                    String decode = data.substring(0, dataSize);
                                    Message message = new Message();
                                    // Code 212 sends the decoded interface JSON to the handler,
                                    // since views may only be updated on the main thread.
                                    message.what = 212;
                                    message.obj = AppUtil.Base64Decode(decode);
                                    mDeviceNetInfoHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
            }
            // Lets stopResponseThread stop waiting for this worker.
            mResposeThreadExitFlag = true;
        }
    }

    // ------------------------------------------------------------------------
    //  InterfaceInfoActivity.DeviceNetInfoHandler()
    // ------------------------------------------------------------------------
    private class DeviceNetInfoHandler extends Handler {
        private final WeakReference<InterfaceInfoActivity> deviceNetInfoActivity;

        public DeviceNetInfoHandler(InterfaceInfoActivity activity) {
            deviceNetInfoActivity = new WeakReference<InterfaceInfoActivity>(activity);
        }

        /**
         * Runs on the main thread: 212 shows an interface's info, and 513 requests info for the
         * interface chosen in the switch popup.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 212://网卡信息
                    Gson gson = new Gson();
                    InterfaceInfoParam interfaceInfoParam = gson.fromJson(msg.obj.toString(), InterfaceInfoParam.class);
                    // Stops early when the JSON has no body, leaving all views as they were.
                    if (interfaceInfoParam == null || interfaceInfoParam.getBody() == null) {
                        return;
                    }
                    // The name shown comes from the current mPosition, so after a quick switch the
                    // label follows the latest choice, not the reply being shown.
                    if (mIfDescribeNameList != null && mIfDescribeNameList.size() > 0) {
                        if (mPosition < mIfDescribeNameList.size()) {
                            mNetCardNameTextView.setText(mIfDescribeNameList.get(mPosition));
                        }
                    }
                    // Only 1 and 0 change the checkbox; any other value leaves its previous state.
                    if (interfaceInfoParam.getBody().getDHCP() == 1) {
                        mDhcpCheckBox.setChecked(true);
                    } else if (interfaceInfoParam.getBody().getDHCP() == 0) {
                        mDhcpCheckBox.setChecked(false);
                    }
                    if (interfaceInfoParam.getBody().getEnableDNS() == 1) {
                        mDnsCheckBox.setChecked(true);
                    } else if (interfaceInfoParam.getBody().getEnableDNS() == 0) {
                        mDnsCheckBox.setChecked(false);
                    }
                    // Concatenating with "" turns a null or numeric value into text.
                    mIPTextView.setText("" + interfaceInfoParam.getBody().getIP());
                    mSubnetMaskTextView.setText("" + interfaceInfoParam.getBody().getMask());
                    mPhyAddrTextView.setText("" + interfaceInfoParam.getBody().getMac());
                    mHttpTextView.setText("" + interfaceInfoParam.getBody().getHttpPort());
                    mRtspTextView.setText("" + interfaceInfoParam.getBody().getRtspPort());
                    mRtmpTextView.setText("" + interfaceInfoParam.getBody().getRtmpPort());
                    mMainDnsTextView.setText("" + interfaceInfoParam.getBody().getMainDNS());
                    mSubDnsTextView.setText("" + interfaceInfoParam.getBody().getSubDNS());
                    // Finds the default route's interface number in mIfNoList and shows the
                    // matching display name. For example, if the route equals mIfNoList.get(2),
                    // the label shows mIfDescribeNameList.get(2); with no match, i ends equal to
                    // the list size and the label keeps its old text.
                    if (mIfDescribeNameList != null && mIfNoList != null && mIfDescribeNameList.size() > 0 && mIfNoList.size() > 0) {
                        int i;
                        int j = 0;
                        for (i = 0; i < mIfNoList.size(); i++) {
                            if (interfaceInfoParam.getBody().getDefaultRoute().equals(mIfNoList.get(i))) {
                                j = i;
                                break;
                            }
                        }
                        if (i < mIfNoList.size()) {
                            mDefaultRouteTextView.setText(mIfDescribeNameList.get(j));
                        }
                    }
                    break;
                case 513://切换网卡
                    Bundle bundle = msg.getData();
                    // ChanNo is the index picked in the popup, so it indexes both parallel lists.
                    mPosition = bundle.getInt("ChanNo");
                    long userId = CloudEyeAPP.getUserId(mCurUid);
                    if (userId != 0) {
                        // The upper bound check keeps an out-of-range index from being sent, but
                        // mPosition has already been changed by then.
                        if (mIfNoList != null && mIfNoList.size() > 0 && mPosition < mIfNoList.size()) {
                            getInterfaceInfo(userId, CloudEyeAPI.CloudSdk_Get_InterfaceInfo, mIfNoList.get(mPosition));
                        }
                    }
                    break;
            }
        }
    }
}
