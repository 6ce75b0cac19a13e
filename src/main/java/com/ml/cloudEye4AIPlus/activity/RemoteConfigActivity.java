/*
 * Lists the stored devices and, when an online one is tapped, sends a capability request through
 * CloudEyeAPI.TranControl and then opens RemoteFunctionActivity with the capability values in the
 * reply. Each request is stored in mRequestMap under its sequence number. ResponseThread polls
 * CloudEyeAPI for JSON responses, matches each to a stored request, decodes the Base64 payload and
 * passes it to RemoteConfigHandler on the main thread as message 772. CheckRequestThread ages
 * every pending entry once a second and drops it after 45 ticks, so unanswered requests expire.
 * Both threads start in onResume and stop in onPause, which waits until each loop has ended and
 * then clears the pending map.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.RemoteConfigAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.RemoteConfigCapabilityParam;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @function 远程配置界面
 */

public class RemoteConfigActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView mListView;
    ImageView mBackImageView;
    /**
     * Device UIDs kept in the same order as the list rows, so a row position indexes straight into
     * this list.
     */
    ArrayList<String> mUidList = new ArrayList<>();
    /**
     * Row of the most recent capability request; the handler reads it when the reply arrives to
     * know which device the reply belongs to.
     */
    int mPosition = 0;

    //接收响应线程
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    /**
     * Exit flags are true while no thread runs; each thread sets its own flag back to true when
     * its loop ends, and stopResponseThread waits on these flags.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    //响应处理
    RemoteConfigHandler mRemoteConfigHandler = new RemoteConfigHandler(this);

    /**
     * Pending requests keyed by the decimal string of their sequence number; the value's time
     * field counts the seconds the request has waited.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<String, RequestParam>();
    /**
     * Fair lock held around every compound access to mRequestMap, so the expiry sweep, response
     * matching and new requests do not interleave.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    /**
     * Static weak reference lets finishActivity close the current instance from elsewhere without
     * keeping it in memory.
     */
    private static WeakReference<RemoteConfigActivity> sActivityRef;

    /**
     * Does nothing if no instance has been created yet or the last one has been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityRef = new WeakReference<>(this);

        // Posts message code MAIN2_ONPAUSE to the bus under the "MainActivity2" key before the layout is
        // set.
        Message msg = Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE);
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2", msg);
        setContentView(R.layout.activity_remote_config);
        init();
    }

    /**
     * Fills mUidList and the titles together from the device database, so row i shows the name of
     * device i; with no records the list stays empty.
     */
    public void init() {

        ArrayList<String> titlemList = new ArrayList<>();
        ArrayList<DeviceRecord> deviceRecords = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        if (deviceRecords != null && deviceRecords.size() > 0) {
            for (int i = 0; i < deviceRecords.size(); i++) {
                mUidList.add(deviceRecords.get(i).getUid());
                titlemList.add(deviceRecords.get(i).getDevName());
            }
        }

        mListView = (ListView) findViewById(R.id.remote_lv);
        RemoteConfigAdapter adapter = new RemoteConfigAdapter(this, titlemList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mBackImageView = (ImageView) findViewById(R.id.remote_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // The closing dialog is shown after finish() is requested; onPause and onDestroy
                // both dismiss it.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteConfigActivity.this,getString(R.string.string_destroy));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On every early return below the dialog is dismissed again. On success it stays up until
        // onPause, which runs when RemoteFunctionActivity opens.
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteConfigActivity.this,getString(R.string.string_loading));

        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUidList.get(position));
        if (deviceRecord == null) {
            AppUtil.showToast(getString(R.string.dev_is_no_exist));
            ShowLoadWindowUtil.dismiss();
            return;
        }
        int state = deviceRecord.getDevState();

        // 2 = 设备在线
        if(state != 2){
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            ShowLoadWindowUtil.dismiss();
            return;
        }

        long sessionId = CloudEyeAPP.getUserId(mUidList.get(position));
        // A session id of 0 is treated as no connection to the device.
        if (sessionId == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            ShowLoadWindowUtil.dismiss();
            return;
        }
        if (!getRemoteConfigCapability(sessionId, CloudEyeAPI.CloudSdk_Get_RemoteConfigCapability)) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            ShowLoadWindowUtil.dismiss();
            return;
        }
        // The handler reads mPosition when the reply arrives on the main thread, so it must hold
        // the row of the request just sent.
        mPosition = position;

    }

    /**
     * Built as a field initializer during construction, so it runs on the main thread and turns
     * capability replies into navigation.
     */
    private class RemoteConfigHandler extends Handler {
        private final WeakReference<RemoteConfigActivity> remoteConfigActivity;

        public RemoteConfigHandler(RemoteConfigActivity activity) {
            remoteConfigActivity = new WeakReference<RemoteConfigActivity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 772 carries the decoded JSON text from ResponseThread. Each capability
                // entry's value is copied in order, e.g. entries with values 3 and 7 give [3, 7].
                case 772: {
                    Gson gson = new Gson();
                    ArrayList<Integer> modeArray = new ArrayList<>();
                    LogUtils.e("======message.obj.toString()="+msg.obj.toString());
                    RemoteConfigCapabilityParam param = gson.fromJson(msg.obj.toString(), RemoteConfigCapabilityParam.class);
                    if (param != null && param.getBody() != null) {
                        List<RemoteConfigCapabilityParam.BodyBean.RemoteCapabilityBean> modes = param.getBody().getRemoteCapability();
                        if (modes != null) {
                            for (int i = 0; i < modes.size(); i++) {
                                modeArray.add(modes.get(i).getValue());
                            }
                            Intent intent = new Intent(RemoteConfigActivity.this, RemoteFunctionActivity.class);
                            Bundle bundle = new Bundle();
                            // The device is looked up again by UID; if it has been removed since
                            // the tap, no screen is opened.
                            String uid = mUidList.get(mPosition);
                            if (uid == null) {
                                break;
                            }

                            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
                            if (deviceRecord == null) {
                                break;
                            }
                            // RemoteFunctionActivity receives the DevUid, ChanNum and FuncValue
                            // extras.
                            bundle.putString("DevUid", uid);
                            bundle.putInt("ChanNum", deviceRecord.getChanNum());

                            bundle.putIntegerArrayList("FuncValue", modeArray);

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Threads start each time the activity comes to the foreground; the null checks in
        // startResponseThread prevent duplicate threads.
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replies that arrive while another screen is on top are not read here, and any pending
        // requests are discarded.
        stopResponseThread();
        AppUtil.saveLog();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ShowLoadWindowUtil.dismiss();
    }


    public void startResponseThread() {
        LogUtils.i("startResponseThread begin");
        //启动监听线程
        if (mResponseThread == null) {
            // The run flag is set before the thread starts, so its loop does not exit on the first
            // check.
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            Thread thread = new Thread(mResponseThread);
            thread.start();
        }

        //启动定时器请求检查线程
        if (mCheckRequestThread == null) {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            Thread thread = new Thread(mCheckRequestThread);
            thread.start();
        }
        LogUtils.i("startResponseThread end");
    }

    /**
     * 停止接受线程
     */
    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");

        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Waits in 40 ms steps until each loop sees its cleared flag. ResponseThread can take up
        // to one GetResponse call to notice, and CheckRequestThread up to its one-second sleep.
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

        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        // Clearing the references lets the next startResponseThread create fresh threads.
        mResponseThread = null;
        mCheckRequestThread = null;

        // Pending requests are dropped, so a late reply finds no entry and is ignored.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }

    //------------------------------------接受响应内部类------------//

    /**
     * 检查超时请求
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            while (mCheckResponseThreadFlag) {
                // Expired keys are gathered during the scan and removed afterwards rather than
                // through the iterator.
                ConcurrentHashMap<String, RequestParam> overTimeMap = new ConcurrentHashMap<String, RequestParam>();
                mLock4RequestMap.lock();
                Set<Map.Entry<String, RequestParam>> set = mRequestMap.entrySet();
                Iterator<Map.Entry<String, RequestParam>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, RequestParam> entry = it.next();
                    String key = entry.getKey();
                    RequestParam value = entry.getValue();
                    int time = value.getTime();
                    // An entry sent with time 0 is incremented on each pass until it reaches 46,
                    // then removed on the next pass, which is about 47 seconds after sending.
                    if (time > 45) {
                        overTimeMap.put(key, value);
                    } else {
                        time++;
                        value.setTime(time);
                        mRequestMap.replace(key, value);
                    }
                }

                Set<Map.Entry<String, RequestParam>> overTimeMapSet = overTimeMap.entrySet();
                Iterator<Map.Entry<String, RequestParam>> overTimeMapIt = overTimeMapSet.iterator();
                while (overTimeMapIt.hasNext()) {
                    Map.Entry<String, RequestParam> entry = overTimeMapIt.next();
                    String key = entry.getKey();
                    mRequestMap.remove(key);
                }

                // The lock is released before sleeping so senders and ResponseThread are not
                // blocked for the whole second.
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
     * 监听json响应线程
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // Waits, with argument 40, for the next JSON response; a null or empty result
                // means nothing arrived and the loop runs again.
                String jsonResponse = CloudEyeAPI.GetResponse(40);
                if (jsonResponse != null && !TextUtils.isEmpty(jsonResponse)) {
                    Gson g = new Gson();
                    Responsev2Param responsev2Param = Responsev2Param.parse(jsonResponse);
                    if (responsev2Param == null) {
                        continue;
                    }
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();


                    // Responses are matched to requests by seqNo. An unknown or expired seqNo is
                    // skipped, and a matched entry is removed, so a second reply with the same
                    // seqNo is ignored.
                    String hashKey = String.valueOf(seqno);
                    mLock4RequestMap.lock();
                    RequestParam requestParam = mRequestMap.get(hashKey);
                    if (requestParam == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    } else {
                        mRequestMap.remove(hashKey);
                        mLock4RequestMap.unlock();
                    }

                    int optValue = requestParam.getOpt();

                    // Only opt 20, which getRemoteConfigCapability sets, is handled; replies to
                    // other opts are consumed and dropped.
                    switch (optValue) {
                        case 20: {
                            // The reply is accepted if the header result is 0 or the command is
                            // CloudSdk_Message_TranControl.
                            if (result == 0 || cmd == CloudEyeAPI.CloudSdk_Message_TranControl) {
                                Responsev24TranControl responseTranControl = g.fromJson(jsonResponse, Responsev24TranControl.class);
                                if (responseTranControl != null && responseTranControl.getHeader() != null) {
                                    if (responseTranControl.getParam() != null) {
                                        if (responseTranControl.getParam().getBinaryData() != null) {
                                            String binaryData = responseTranControl.getParam().getBinaryData();
                                            if (binaryData == null) {
                                                continue;
                                            }

                                            int dataSize = responseTranControl.getParam().getDataSize();
                                            // dataSize must be between 1 and the Base64 text
                                            // length; the text is then cut to that length, e.g.
                                            // dataSize 8 with 12 characters keeps the first 8.
                                            if (dataSize <= 0 || dataSize > binaryData.length()) {
                                                continue;
                                            }

                                            binaryData = binaryData.substring(0, dataSize);

                                            Message message = new Message();
                                            message.what = 772;
                                            // The decoded text goes to the main-thread handler,
                                            // which parses it as RemoteConfigCapabilityParam.
                                            message.obj = AppUtil.Base64Decode(binaryData);
                                            mRemoteConfigHandler.sendMessage(message);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // Signals stopResponseThread that this loop has ended.
            mResposeThreadExitFlag = true;
        }
    }

    //-----------发送请求--------------------------------//

    /**
     * 发送功能列表请求
     *
     * @param sessionid 用户id
     * @return boolean
     */
    public boolean getRemoteConfigCapability(long sessionid, int cmd) {

        // One-element array used as an out parameter that TranControl fills with the sequence
        // number it assigned.
        int seqno[] = new int[1];
        Gson gson = new Gson();

        Header header = new Header();
        Body body = new Body();
        RequestTranControl requestTranControl = new RequestTranControl();
        header.setCmd(cmd);
        requestTranControl.setHeader(header);
        requestTranControl.setBody(body);
        // The request is serialised to JSON and Base64-encoded. The TranControlParam carries the
        // encoded length, matching the dataSize check used on replies.
        String jsonString = gson.toJson(requestTranControl);
        String base64String = AppUtil.Base64Encode(jsonString);

        TranControlParam tranControlParam = new TranControlParam();
        tranControlParam.setDataSize(base64String.length());
        tranControlParam.setBinaryData(base64String);
        String jsonTranControl = gson.toJson(tranControlParam);
        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControl(sessionid, jsonTranControl, seqno);

        // A return of 0 is treated as failure, so nothing is registered and false is returned.
        if (ret == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo()+"=getRemoteConfigCapability=][][" + cmd + "][" + sessionid);
            return false;
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setOpt(20);
        requestParam.setChannel(0);
        requestParam.setStreamType(0);
        requestParam.setSeqno(seqno[0]);
        requestParam.setCtrlCmd(cmd);
        requestParam.setCtrlParam(0);
        requestParam.setScreenStatus(0);
        // Registered with time 0 so CheckRequestThread starts counting its wait; opt 20 sends the
        // reply to the capability branch of ResponseThread.
        requestParam.setTime(0);

        String hashKey = String.valueOf(seqno[0]);

        mRequestMap.put(hashKey, requestParam);
        mLock4RequestMap.unlock();

        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, RemoteConfigActivity.this,getString(R.string.string_destroy));
    }
}
