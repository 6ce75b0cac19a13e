/*
 * Shows the disk list of one device and lets the user format a disk, then shows its progress. The
 * device id and a JSON disk list come in through the Intent. A format or status request is JSON,
 * Base64-encoded inside a TranControlParam and sent with CloudEyeAPI.TranControlv2; its sequence
 * number is stored in mRequestMap. ResponseThread pulls replies from CloudEyeAPI.GetResponse,
 * matches them by sequence number and posts results to DiskInfoHandler on the main thread.
 * CheckRequestThread ages and drops unanswered requests, and mCounter allows only one request in
 * flight. onResume starts both threads and onPause stops them.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.DiskInfoAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.Body;
import com.ml.cloudEye4AIPlus.model.DiskFormatParam;
import com.ml.cloudEye4AIPlus.model.DiskFormatRes;
import com.ml.cloudEye4AIPlus.model.DiskFormatStatus;
import com.ml.cloudEye4AIPlus.model.DiskInfoParam;
import com.ml.cloudEye4AIPlus.model.DiskParam;
import com.ml.cloudEye4AIPlus.model.Header;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.RequestTranControl;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.model.TranControlParam;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DiskInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stored as the opt of each pending RequestParam, so ResponseThread can tell which parser a
     * matched reply belongs to.
     */
    public static final int REQUEST_SET_DISKFORMAT = 0x000002fe;
    public static final int REQUEST_GET_DISKFORMATSTATUS = 0x000002ff;

    /**
     * Message codes for DiskInfoHandler. The background threads post them so that view changes run
     * on the main thread.
     */
    public static final int MSG_set_diskformat_succeed = 0x00000300;
    public static final int MSG_set_diskformat_failed = 0x00000301;
    public static final int MSG_start_diskformatstatus = 0x00000302;
    public static final int MSG_get_diskformatstatus_succeed = 0x00000303;
    public static final int MSG_get_diskformatstatus_failed = 0x00000304;

    DiskInfoHandler mDiskInfoHandler = new DiskInfoHandler(this);
    ListView mListView;
    ImageView mBackImageView;

    LinearLayout mDiskView;
    TextView mStatusView;
    RelativeLayout mOKView;

    /**
     * Non-null while the matching thread was started by startResponseThread; stopResponseThread
     * sets both back to null so the next onResume starts fresh threads.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;

    /**
     * Loop conditions of the two threads. Clearing them asks each loop to finish after its current
     * pass.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;

    /**
     * Set to true by each thread as it leaves its loop, and polled by stopResponseThread. They
     * start as true so that stopping when nothing was started returns at once.
     */
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;

    /**
     * Number of requests sent but not yet answered, failed or timed out. canDoOperation refuses
     * new requests while it is above zero.
     */
    int mCounter = 0;

    /**
     * Pending requests keyed by the SDK sequence number as a string. Both threads and the senders
     * touch it, and every compound step runs under mLock4RequestMap.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
    private final ReentrantLock mLock4Counter = new ReentrantLock(true);

    Gson mGson = new Gson();
    int mDiskNo = 0;
    String mCurDevUid = "";

    /**
     * While true, dispatchTouchEvent swallows every touch, so the screen is frozen during a
     * format.
     */
    boolean mClickEnable = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are optional. Without "DiskInfo", or with JSON that has no body, the list
        // stays null and init sets no adapter.
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        List<DiskParam> diskParamList = null;
        if (bundle != null) {
            mCurDevUid = bundle.getString("DevUid");
            String string4DiskInfo = bundle.getString("DiskInfo");
            LogUtils.e("-==string4DiskInfo====" + string4DiskInfo);
            if (string4DiskInfo != null) {
                DiskInfoParam diskInfoParam = mGson.fromJson(string4DiskInfo, DiskInfoParam.class);
                if (diskInfoParam != null && diskInfoParam.getBody() != null) {
                    diskParamList = diskInfoParam.getBody().getDiskParamList();
                }
            }
        }
        setContentView(R.layout.device_info_hd2);
        init(diskParamList);
    }

    public void init(List<DiskParam> diskParamList) {
        mListView = findViewById(R.id.hd_lv);
        mBackImageView = findViewById(R.id.hd_back);
        mDiskView = findViewById(R.id.hd_view);
        mStatusView = findViewById(R.id.disk_status);
        mOKView = findViewById(R.id.disk_ok);
        mOKView.setOnClickListener(this);

        // The adapter gets mDiskInfoHandler, and that is how a chosen disk reaches the handler's
        // case 211.
        if (diskParamList != null && diskParamList.size() > 0) {
            DiskInfoAdapter diskInfoAdapter = new DiskInfoAdapter(this, diskParamList, mDiskInfoHandler);
            mListView.setAdapter(diskInfoAdapter);
        }

        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hd_back:
                finish();
                // The loading dialog is shown after finish() while the activity is still winding
                // down. onBackPressed does the same.
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, DiskInfoActivity.this, getString(R.string.string_destroy));
                break;

            case R.id.disk_ok:
                mDiskView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unfreezes touch on every return to the screen, because onPause drops pending handler
        // messages that might otherwise have cleared the flag.
        mClickEnable = false;
        startResponseThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
        // Blocks the main thread until both worker loops exit, then forgets all pending requests.
        stopResponseThread();
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event before any view sees it, including the back button and
        // the OK view.
        if (mClickEnable) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 格式化磁盘
     */
    public boolean setDiskFormat(long lUserID, int cmd, int diskindex) {

        // Refuses while another request is outstanding, so that only one reply is awaited at a
        // time.
        if (!canDoOperation()) {
            return false;
        }

        // One-element array used as an out parameter; TranControlv2 writes the sequence number of
        // the sent request into it.
        int[] seqNo = new int[1];

        DiskFormatParam formatParam = new DiskFormatParam();
        DiskFormatParam.HeaderBean headerBean = new DiskFormatParam.HeaderBean();
        DiskFormatParam.BodyBean bodyBean = new DiskFormatParam.BodyBean();
        headerBean.setCmd(cmd);
        List<Integer> diskindexList = new ArrayList<>();
        diskindexList.add(diskindex);
        bodyBean.setFormatList(diskindexList);
        formatParam.setHeader(headerBean);
        formatParam.setBody(bodyBean);
        // Payload is the header command plus a one-item format list, serialized to JSON and then
        // Base64-encoded before it is wrapped.
        String string4Data = mGson.toJson(formatParam);
        String string4BinaryData = AppUtil.Base64Encode(string4Data);
        TranControlParam controlParam = new TranControlParam();
        // dataSize is the length of the Base64 text, which the reply parser also uses to trim the
        // incoming data.
        controlParam.setDataSize(string4BinaryData.length());
        controlParam.setBinaryData(string4BinaryData);

        String string = mGson.toJson(controlParam);

        // Counted before sending so canDoOperation already blocks another request while the call
        // is running. It is undone right below if the send fails.
        selfPlusCounter();

        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(lUserID, string, seqNo);
        // A return of 0 means the send failed. The request is never recorded, so no timeout or
        // reply will decrement the counter for it.
        if (ret == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }

        RequestParam param = new RequestParam();
        param.setOpt(REQUEST_SET_DISKFORMAT);
        param.setChannel(0);
        param.setStreamType(0);
        param.setSeqno(seqNo[0]);
        param.setCtrlCmd(cmd);
        param.setCtrlParam(0);
        param.setScreenStatus(0);
        param.setTime(0);

        // Recorded only after a successful send. time starts at 0 and is aged by
        // CheckRequestThread.
        String key = String.valueOf(seqNo[0]);
        mRequestMap.put(key, param);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. It unwraps the Base64 payload and turns the header result into a
     * success or failure message. Malformed or empty data sends nothing.
     */
    public void setDiskFormatRes(String responseData) {
        Responsev24TranControl responsev24TranControl = mGson.fromJson(responseData, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            return;
        }

        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int len4Data = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData != null) {
            // Uses only the first dataSize characters. For example, dataSize 8 with 12 characters
            // of binaryData decodes the first 8; a dataSize of 0 or more than 12 drops the reply.
            if (len4Data > 0 && len4Data <= string4BinaryData.length()) {
                string4BinaryData = string4BinaryData.substring(0, len4Data);
                LogUtils.e("===string4BinaryData===" + AppUtil.Base64Decode(string4BinaryData));
                DiskFormatRes diskFormatRes = mGson.fromJson(AppUtil.Base64Decode(string4BinaryData), DiskFormatRes.class);
                if (diskFormatRes != null && diskFormatRes.getHeader() != null) {
                    int result = diskFormatRes.getHeader().getResult();
                    // A result of 0 means success, which starts the progress view and status
                    // polling.
                    if (result == 0) {
                        mDiskInfoHandler.sendEmptyMessage(MSG_set_diskformat_succeed);
                    } else {
                        mDiskInfoHandler.sendEmptyMessage(MSG_set_diskformat_failed);
                    }
                }
            }
        }
    }

    /**
     * 获取磁盘格式化状态
     */
    public boolean getDiskFormatStatus(long lUserID, int cmd) {
        // Same send and record path as setDiskFormat, but the payload carries only the command
        // with an empty Body.
        int[] seqNo = new int[1];

        Header requestHeader = new Header();
        Body body = new Body();

        if (!canDoOperation()) {
            return false;
        }

        requestHeader.setCmd(cmd);
        RequestTranControl requestTranControl = new RequestTranControl();
        requestTranControl.setHeader(requestHeader);
        requestTranControl.setBody(body);

        String string4Data = mGson.toJson(requestTranControl);
        String string4BinaryData = AppUtil.Base64Encode(string4Data);
        TranControlParam controlParam = new TranControlParam();
        controlParam.setDataSize(string4BinaryData.length());
        controlParam.setBinaryData(string4BinaryData);

        String string = mGson.toJson(controlParam);

        selfPlusCounter();

        mLock4RequestMap.lock();
        int ret = CloudEyeAPI.TranControlv2(lUserID, string, seqNo);
        if (ret == 0) {
            mLock4RequestMap.unlock();
            LogUtils.e(AppUtil.getTopStackInfo() + "====" + CloudEyeAPI.GetLastError());
            selfSubtractCounter();
            return false;
        }

        RequestParam param = new RequestParam();
        param.setOpt(REQUEST_GET_DISKFORMATSTATUS);
        param.setChannel(0);
        param.setStreamType(0);
        param.setSeqno(seqNo[0]);
        param.setCtrlCmd(cmd);
        param.setCtrlParam(0);
        param.setScreenStatus(0);
        param.setTime(0);

        String key = String.valueOf(seqNo[0]);
        mRequestMap.put(key, param);
        mLock4RequestMap.unlock();

        return true;
    }

    /**
     * Runs on ResponseThread. It decodes the progress list and reports the status of the disk in
     * mDiskNo through arg1. If no entry matches, nothing is posted.
     */
    public void getDiskFormatStatusRes(String responseData) {
        Responsev24TranControl responsev24TranControl = mGson.fromJson(responseData, Responsev24TranControl.class);
        if (responsev24TranControl == null || responsev24TranControl.getParam() == null) {
            return;
        }

        String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
        int len4Data = responsev24TranControl.getParam().getDataSize();
        if (string4BinaryData != null) {
            if (len4Data > 0 && len4Data <= string4BinaryData.length()) {
                string4BinaryData = string4BinaryData.substring(0, len4Data);
                LogUtils.e("===string4BinaryData===" + AppUtil.Base64Decode(string4BinaryData));
                DiskFormatStatus diskFormatStatus = mGson.fromJson(AppUtil.Base64Decode(string4BinaryData), DiskFormatStatus.class);
                if (diskFormatStatus != null && diskFormatStatus.getBody() != null) {
                    Message message = mDiskInfoHandler.obtainMessage();
                    List<DiskFormatStatus.BodyBean.ProgressListBean> progressListBeanList = diskFormatStatus.getBody().getProgressList();
                    // Only the first entry whose disk number equals mDiskNo is used. The method
                    // returns right after posting it, so the obtained Message is sent at most
                    // once.
                    for (int index = 0; index < progressListBeanList.size(); index++) {
                        int diskNO = progressListBeanList.get(index).getDiskNo();
                        if (diskNO == mDiskNo) {
                            message.what = MSG_get_diskformatstatus_succeed;
                            message.arg1 = progressListBeanList.get(index).getStatus();
                            mDiskInfoHandler.sendMessage(message);
                            return;
                        }
                    }
                } else {
                    // A decoded reply with no body counts as a failed status query. A bad length
                    // or null data is silently ignored instead.
                    mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
                }
            }
        }
    }

    /**
     * Waits 3000 ms before the handler sends the status query. The delayed message is dropped if
     * onPause clears the handler.
     */
    public void UpdateStatus() {
        mDiskInfoHandler.sendEmptyMessageDelayed(MSG_start_diskformatstatus, 3000);
    }

    /**
     * 请求超时检查线程
     */
    public class CheckRequestThread implements Runnable {

        @Override
        public void run() {
            // Once a second it ages every pending request under the map lock, so senders and
            // ResponseThread cannot change the map in the middle of a pass.
            while (mCheckResponseThreadFlag) {
                mLock4RequestMap.lock();
                ConcurrentHashMap<String, RequestParam> timeoutRequestMap = new ConcurrentHashMap<>();

                for (Map.Entry<String, RequestParam> entry : mRequestMap.entrySet()) {
                    String key = entry.getKey();
                    RequestParam param = entry.getValue();

                    // Timeouts are counted in passes. time rises from 0 up to 11 over eleven
                    // passes, and on the twelfth pass 11 > 10 drops the entry, about 12 seconds
                    // after sending.
                    int time = param.getTime();
                    if (time > 10) {
                        timeoutRequestMap.put(key, param);
                        if (param.getOpt() == REQUEST_GET_DISKFORMATSTATUS) {
                            mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
                        }
                        // Each expired request releases its slot in mCounter, so new operations
                        // become possible again after a lost reply.
                        selfSubtractCounter();
                        continue;
                    }
                    time++;
                    param.setTime(time);
                    mRequestMap.replace(key, param);
                }

                // Expired keys are collected first and removed after the scan, so entries are not
                // removed during the iteration.
                for (Map.Entry<String, RequestParam> entry : timeoutRequestMap.entrySet()) {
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

    /**
     * 响应线程
     */
    public class ResponseThread implements Runnable {

        @Override
        public void run() {
            while (mResposeThreadFlag) {
                // Polls the SDK with argument 40. A null or empty result just repeats the loop,
                // which is also where the run flag is checked.
                String responseData = CloudEyeAPI.GetResponse(40);
                if (responseData != null && !TextUtils.isEmpty(responseData)) {
                    Responsev2Param responsev2Param = Responsev2Param.parse(responseData);
                    if (null == responsev2Param) {
                        continue;
                    }
                    int seqno = responsev2Param.getHeader().getSeqNo();
                    int result = responsev2Param.getHeader().getResult();
                    int cmd = responsev2Param.getHeader().getCmd();

                    String key = String.valueOf(seqno);
                    mLock4RequestMap.lock();
                    RequestParam param = mRequestMap.get(key);
                    // Replies with no pending entry are skipped. These include replies to requests
                    // that already timed out and were removed, so the counter is not decremented
                    // twice.
                    if (param == null) {
                        mLock4RequestMap.unlock();
                        continue;
                    }
                    // Removing under the lock before parsing means CheckRequestThread can no
                    // longer time this request out.
                    mRequestMap.remove(key);
                    mLock4RequestMap.unlock();

                    LogUtils.e("===response_string===" + responseData);
                    // A reply counts only when the header result is 0 and the header cmd is
                    // CloudSdk_Message_TranControlV2; otherwise the kind of the original request picks the failure
                    // message.
                    switch (param.getOpt()) {
                        case REQUEST_SET_DISKFORMAT:
                            if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV2) {
                                setDiskFormatRes(responseData);
                            } else {
                                mDiskInfoHandler.sendEmptyMessage(MSG_set_diskformat_failed);
                            }
                            break;
                        case REQUEST_GET_DISKFORMATSTATUS:
                            if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV2) {
                                getDiskFormatStatusRes(responseData);
                            } else {
                                mDiskInfoHandler.sendEmptyMessage(MSG_get_diskformatstatus_failed);
                            }
                            break;
                    }
                    // Releases the slot for every matched reply, whether it succeeded or not.
                    selfSubtractCounter();
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    /**
     * Each thread is created only when its reference is null, so repeated onResume calls without
     * onPause do not start duplicates. The flags are set before start so the loop sees them as
     * running.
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

    public void stopResponseThread() {
        LogUtils.i("stopResponseThread begin");
        // Drops queued and delayed messages first, so a pending status poll cannot send a request
        // after the threads are gone.
        mDiskInfoHandler.removeCallbacksAndMessages(null);
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Busy-waits in 40 ms steps. The wait can last as long as one GetResponse call plus, for
        // the check thread, its 1 s sleep.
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
        // Resets all flags and references after both threads exit, so startResponseThread treats
        // them as absent.
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;
        mResponseThread = null;
        mCheckRequestThread = null;
        // Drops pending requests, so late replies from before the pause are skipped by
        // ResponseThread.
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        mLock4Counter.lock();
        mCounter = 0;
        mLock4Counter.unlock();
        LogUtils.i("stopResponseThread end");
    }

    /**
     * Reads the counter under its lock. It is true only when no request is outstanding.
     */
    boolean canDoOperation() {
        mLock4Counter.lock();
        boolean bRet = this.mCounter == 0;
        mLock4Counter.unlock();
        return bRet;
    }

    void selfPlusCounter() {
        mLock4Counter.lock();
        this.mCounter++;
        mLock4Counter.unlock();
    }

    /**
     * Clamped at zero, so an extra decrement from any path cannot leave the counter negative and
     * block canDoOperation.
     */
    void selfSubtractCounter() {
        mLock4Counter.lock();
        this.mCounter--;
        if (this.mCounter < 0) {
            this.mCounter = 0;
        }
        mLock4Counter.unlock();
    }

    @Override
    public void onBackPressed() {
        finish();
        ShowLoadWindowUtil.showLoadDialogPB(0.5f, DiskInfoActivity.this, getString(R.string.string_destroy));
    }

    /**
     * Runs on the main thread. It turns disk selection and worker results into dialogs, toasts,
     * status text and further requests, and reaches the activity's fields through the outer
     * instance.
     */
    private class DiskInfoHandler extends Handler {

        private final WeakReference<DiskInfoActivity> diskInfoActivity;

        public DiskInfoHandler(DiskInfoActivity diskInfoActivity) {
            this.diskInfoActivity = new WeakReference<>(diskInfoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int nTmp = 0;
            switch (msg.what) {
                case 211: // 选择要格式化的磁盘，arg1 为磁盘序号
                    // Stored here so that getDiskFormatStatusRes can pick this disk out of the
                    // progress list later.
                    mDiskNo = msg.arg1;
                    ShowLoadWindowUtil.showMsgCS(DiskInfoActivity.this, R.mipmap.icon_notice_red,
                            CloudEyeAPP.getInstance().getString(R.string.prompt),
                            CloudEyeAPP.getInstance().getString(R.string.string_dev_diskformat1),
                            true,
                            CloudEyeAPP.getInstance().getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShowLoadWindowUtil.dismiss();
                                }
                            },
                            CloudEyeAPP.getInstance().getString(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShowLoadWindowUtil.dismiss();
                                    // The device id is resolved only after confirmation, so the
                                    // current connection state is checked.
                                    long userId = CloudEyeAPP.getUserId(mCurDevUid);
                                    // 离线状态下,直接返回
                                    if (userId == 0) {
                                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                                        return;
                                    }
                                    // The return value is ignored. If a request is already
                                    // outstanding or the send fails, no format starts and no
                                    // message appears.
                                    setDiskFormat(userId, CloudEyeAPI.CloudSdk_FormatSDCard, mDiskNo);
                                }
                            });
                    break;
                case MSG_set_diskformat_succeed:
                    // Shows the progress panel, freezes touch and starts the first status poll 3 s
                    // later.
                    mClickEnable = true;
                    mDiskView.setVisibility(View.VISIBLE);
                    UpdateStatus();
                    break;
                case MSG_set_diskformat_failed:
                    AppUtil.showToast(getString(R.string.disk_format_failed));
                    break;
                // The only way into getDiskFormatStatus; the query is sent from the main thread
                // each time this message arrives.
                case MSG_start_diskformatstatus:
                    long userId = CloudEyeAPP.getUserId(mCurDevUid);
                    // 离线状态下,直接返回
                    if (userId == 0) {
                        mClickEnable = false;
                        AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
                        return;
                    }
                    if (!getDiskFormatStatus(userId, CloudEyeAPI.CloudSdk_GetFormatSDCardStatus)) {
                        sendEmptyMessage(MSG_get_diskformatstatus_failed);
                    }
                    break;
                case MSG_get_diskformatstatus_succeed:
                    // arg1 carries the status set by getDiskFormatStatusRes. Values other than 1
                    // to 4 change nothing.
                    nTmp = msg.arg1;
                    LogUtils.e("=status===" + nTmp);
                    switch (nTmp) {
                        case 1:
                            mStatusView.setText(getString(R.string.string_dev_diskformat3));
                            UpdateStatus();
                            break;
                        case 2:
                            mStatusView.setText(getString(R.string.string_dev_diskformat4));
                            UpdateStatus();
                            break;
                        case 3:
                            mStatusView.setText(getString(R.string.string_dev_diskformat5));
                            // Statuses 3 and 4 end the frozen state so the user can tap the OK
                            // view, which hides the panel.
                            mClickEnable = false;
                            break;
                        case 4:
                            mStatusView.setText(getString(R.string.string_dev_diskformat6));
                            mClickEnable = false;
                            break;
                    }
                    break;
                case MSG_get_diskformatstatus_failed:
                    // A failed query also unfreezes the screen, so the user is not left locked
                    // out.
                    mClickEnable = false;
                    AppUtil.showToast(getString(R.string.string_dev_update_failed));
                    break;
            }

        }
    }
}
