/*
 * Shows a menu of four smart-analysis settings for one device; when one is tapped it asks the
 * device for that setting through CloudEyeAPI and opens a screen for it with the reply. A tap
 * sends a TranControlv4 request and records its sequence number in mRequestMap. ResponseThread
 * polls the SDK for replies, matches each to its record by sequence number and posts the payload
 * to SmartConfigHandler, which starts the screen on the thread that built the activity.
 * CheckRequestThread ages the records once a second and drops those left unanswered too long. Both
 * workers start in onResume, and in onPause they are stopped and the map is emptied.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.RequestParam;
import com.ml.cloudEye4AIPlus.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlus.model.Responsev2Param;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SmartConfigActivity extends BaseActivity implements View.OnClickListener
{
    public static String FROM_SOME = "from_some";

    ImageView mBackView;
    LinearLayout mDetectRegionLayout;
    LinearLayout mCounterWireLayout;
    LinearLayout mRetrogradeLayout;
    LinearLayout mDetectAbsentLayout;

    /**
     * Device id passed to CloudEyeAPP.getUserId on every tap and handed to each opened screen as
     * the "Uid" extra.
     */
    String mUid = "0505012327d54efd0abf";

    /**
     * Each worker has a run flag and an exit flag. stopResponseThread clears the run flag to ask
     * the loop to end, and the worker sets its exit flag once its loop has ended. The flags are
     * volatile so the other thread sees each write without taking a lock.
     */
    volatile boolean mResposeThreadFlag = false;
    volatile boolean mCheckResponseThreadFlag = false;
    volatile boolean mResposeThreadExitFlag = true;
    volatile boolean mCheckResponseThreadExitFlag = true;
    /**
     * Non-null while a worker is running. startResponseThread only creates a worker when its field
     * is null, and stopResponseThread nulls both fields so the next onResume starts fresh ones.
     */
    ResponseThread mResponseThread = null;
    CheckRequestThread mCheckRequestThread = null;
    SmartConfigHandler mSmartConfigHandler = new SmartConfigHandler(this);

    /**
     * Pending requests keyed by the decimal string of their sequence number; shared by the UI
     * thread and both workers.
     */
    ConcurrentHashMap<String, RequestParam> mRequestMap = new ConcurrentHashMap<>();
    /**
     * Guards each multi-step change to mRequestMap, such as look-up then remove or scan then
     * remove, so a reply and the timeout sweep can't both act on one entry.
     */
    private final ReentrantLock mLock4RequestMap = new ReentrantLock(true); //公平锁

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartconfig);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the worker threads come back after each onPause has stopped
        // them.
        init();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until both workers have left their loops, then empties the pending map, so
        // replies to requests sent before the pause are ignored after resume.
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
        mBackView = findViewById(R.id.smartconfig_back);
        mDetectRegionLayout = findViewById(R.id.smartconfig_detectregion);
        mCounterWireLayout = findViewById(R.id.smartconfig_countwire);
        mRetrogradeLayout = findViewById(R.id.smartconfig_retrograde);
        mDetectAbsentLayout = findViewById(R.id.smartconfig_detectabsent);

        mBackView.setOnClickListener(this);
        mDetectRegionLayout.setOnClickListener(this);
        mCounterWireLayout.setOnClickListener(this);
        mRetrogradeLayout.setOnClickListener(this);
        mDetectAbsentLayout.setOnClickListener(this);

        startResponseThread();
    }

    @Override
    public void onClick(View v)
    {
        // Looked up on each tap. A value of 0 means the device has no user id yet, and the tap
        // only shows a toast.
        long UserId = CloudEyeAPP.getUserId(mUid);
        if (UserId == 0)
        {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        switch (v.getId())
        {
            case R.id.smartconfig_back:
                finish();
                break;
            case R.id.smartconfig_detectregion:
                // Each item sends its own attribute path and tags the request with an opt code,
                // which later picks the screen that opens.
                getSmartAttribute(UserId, "/SmartServer/Attribute/DetectRegion", SmartUtils.Requst_Smart_DetectRegion);
                break;
            case R.id.smartconfig_countwire:
                getSmartAttribute(UserId, "/SmartServer/Attribute/CounterWire", SmartUtils.Requst_Smart_CounterWire);
                break;
            case R.id.smartconfig_retrograde:
                getSmartAttribute(UserId, "/SmartServer/Attribute/Retrograde", SmartUtils.Requst_Smart_Retrograde);
                break;
            case R.id.smartconfig_detectabsent:
                getSmartAttribute(UserId, "/SmartServer/Attribute/DetectAbsent", SmartUtils.Requst_Smart_DetectAbsent);
                break;
            default:
                break;
        }
    }

    public void startResponseThread()
    {
        LogUtils.i("startResponseThread begin");
        if (mResponseThread == null)
        {
            mResposeThreadFlag = true;
            mResposeThreadExitFlag = false;
            mResponseThread = new ResponseThread();
            new Thread(mResponseThread).start();
        }
        if (mCheckRequestThread == null)
        {
            mCheckResponseThreadFlag = true;
            mCheckResponseThreadExitFlag = false;
            mCheckRequestThread = new CheckRequestThread();
            new Thread(mCheckRequestThread).start();
        }
        LogUtils.i("startResponseThread end");
    }
    public void stopResponseThread()
    {
        LogUtils.i("stopResponseThread begin");
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Polls every 40 ms. The response worker sees its cleared flag only after its current
        // GetResponse call returns, and the check worker only after its one-second sleep, so the
        // wait lasts at least until those calls finish.
        while (!mResposeThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        while (!mCheckResponseThreadExitFlag)
        {
            try
            {
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        mResposeThreadFlag = false;
        mCheckResponseThreadFlag = false;

        // Exit flags are set back to true so a later start finds both workers marked idle.
        mResposeThreadExitFlag = true;
        mCheckResponseThreadExitFlag = true;

        mResponseThread = null;
        mCheckRequestThread = null;
        mLock4RequestMap.lock();
        mRequestMap.clear();
        mLock4RequestMap.unlock();
        LogUtils.i("stopResponseThread end");
    }
    public class ResponseThread implements Runnable {
        public void run() {
            while (mResposeThreadFlag)
            {
                // Each pass fetches one reply string from the SDK. Null or empty means nothing
                // came, and the loop re-checks its flag and tries again.
                String Response = CloudEyeAPI.GetResponse(40);
                if (Response == null || TextUtils.isEmpty(Response))
                    continue;
                Responsev2Param responsev2param = Responsev2Param.parse(Response);
                if (null == responsev2param) {
                    continue;
                }
                int seqno = responsev2param.getHeader().getSeqNo();
                int result = responsev2param.getHeader().getResult();
                int cmd = responsev2param.getHeader().getCmd();
                // The key uses the same String.valueOf form as getSmartAttribute, so seqno 17 is
                // looked up as "17".
                String seqnokey = String.valueOf(seqno);
                mLock4RequestMap.lock();
                RequestParam request = mRequestMap.get(seqnokey);
                // No record means the request timed out, was cleared by stopResponseThread, or was
                // already answered; such a reply is skipped.
                if (request == null)
                {
                    mLock4RequestMap.unlock();
                    continue;
                }
                // Removed while the lock is still held, so each sequence number is handled at most
                // once even if the sweep in CheckRequestThread runs at the same moment.
                mRequestMap.remove(seqnokey);
                mLock4RequestMap.unlock();
                LogUtils.e(AppUtil.getTopStackInfo() + " Result[" + result+":"+cmd+ Response + "]");
                switch (request.getOpt())
                {
                    case SmartUtils.Requst_Smart_CounterWire:
                    case SmartUtils.Requst_Smart_DetectRegion:
                    case SmartUtils.Requst_Smart_Retrograde:
                    case SmartUtils.Requst_Smart_DetectAbsent:
                        // Only a successful reply to command CloudSdk_Message_TranControlV4 is parsed; any other result is
                        // dropped after its entry has been removed.
                        if (result == 0 && cmd == CloudEyeAPI.CloudSdk_Message_TranControlV4)
                        {
                            OnGetSmartAttributeRes(Response, request.getOpt());
                        }
                        break;
                    default:
                        break;
                }
            }
            mResposeThreadExitFlag = true;
        }
    }

    public class CheckRequestThread implements Runnable {
        public void run() {
            while (mCheckResponseThreadFlag)
            {
                // Entries to drop are collected here first and removed after the scan of
                // mRequestMap ends.
                ConcurrentHashMap<String, RequestParam> delRequest = new ConcurrentHashMap<>();
                mLock4RequestMap.lock();
                Set<Map.Entry<String, RequestParam> > requestEntry = mRequestMap.entrySet();
                for (Map.Entry<String, RequestParam> entry : requestEntry) {
                    String seqnokey = entry.getKey();
                    RequestParam requestParam = entry.getValue();
                    // Counts the sweep passes this request has waited, about one second apart. If
                    // the count starts at 0, it rises to 46 over 46 passes and the entry is
                    // removed on the 47th, about 47 seconds after sending.
                    int time = requestParam.getTime();
                    if (time > 45)
                    {
                        delRequest.put(seqnokey, requestParam);
                    }
                    else
                    {
                        time++;
                        requestParam.setTime(time);
                        // Stores the same object again under its key; setTime has already changed
                        // it in place.
                        mRequestMap.replace(seqnokey, requestParam);
                    }
                }
                Set<Map.Entry<String, RequestParam> > delEntry = delRequest.entrySet();
                for (Map.Entry entry : delEntry) {
                    String seqnokey = (String) entry.getKey();
                    mRequestMap.remove(seqnokey);
                }
                mLock4RequestMap.unlock();
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            mCheckResponseThreadExitFlag = true;
        }
    }


    /**
     * Sends one attribute read to the device as a JSON TransControlV4Param and registers it for
     * ResponseThread. It returns false, with nothing registered, when TranControlv4 returns 0, and
     * returns true once the request is pending.
     */
    public boolean getSmartAttribute(long UserId, String path, int opt) {
        // One-element out-parameter; TranControlv4 writes the sequence number it assigned into it.
        int[] seqno = new int[1];
        Gson gson = new Gson();
        TransControlV4Param transControlV4Param = new TransControlV4Param();
        transControlV4Param.setOpt(1);
        // The URL size is the Java character count of the path; for example,
        // "/SmartServer/Attribute/DetectRegion" gives 35.
        transControlV4Param.setUrlSize(path.length());
        transControlV4Param.setUrlData(path);
        transControlV4Param.setBinarySize(0);
        String string4Request = gson.toJson(transControlV4Param);
        LogUtils.e("==string4Request===="+string4Request);
        mLock4RequestMap.lock();
        int result = CloudEyeAPI.TranControlv4(UserId, string4Request, seqno);
        // A result of 0 counts as failure. The error from GetLastError is logged and the lock is
        // released before returning.
        if (result == 0)
        {
            LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
            mLock4RequestMap.unlock();
            return false;
        }

        RequestParam request = new RequestParam();
        request.setOpt(opt);
        request.setSeqno(seqno[0]);

        String seqnokey = String.valueOf(seqno[0]);
        // Registered only after the send has succeeded. The lock is held from before the send, so
        // a response that arrives first waits for this put.
        mRequestMap.put(seqnokey, request);
        mLock4RequestMap.unlock();
        return true;
    }

    /**
     * Called on the response worker. It pulls the attribute text out of a successful reply and
     * hands it to the handler, with the request's opt code as msg.what.
     */
    public void OnGetSmartAttributeRes(String response, int opt) {
        Gson gson = new Gson();
        Responsev24TranControl responsev24Tran = gson.fromJson(response, Responsev24TranControl.class);
        if (responsev24Tran == null || responsev24Tran.getParam() == null){
            return;
        }
        String binarydata = responsev24Tran.getParam().getBinaryData();
        int binarysize = responsev24Tran.getParam().getDataSize();
        // Drops replies with no data or with a size that is 0 or less or larger than the string.
        // Otherwise the text is cut to the size: data "abcdef" with size 4 gives "abcd", and size
        // 7 is rejected.
        if (binarydata == null || binarysize <= 0 || binarysize > binarydata.length()){
            return;
        }
        String SmartAttribute = binarydata.substring(0, binarysize);

        // The handler was created along with the activity, so the screen switch runs on that
        // thread rather than on this worker.
        Message msg = mSmartConfigHandler.obtainMessage();
        msg.what = opt;
        msg.obj = SmartAttribute;
        mSmartConfigHandler.sendMessage(msg);
    }

    /**
     * Turns each attribute reply into a new screen chosen by msg.what. It passes the device id as
     * "Uid" and the attribute text under a key named after the attribute.
     */
    private class SmartConfigHandler extends Handler {
        private final WeakReference<SmartConfigActivity> smartConfigActivity;

        public SmartConfigHandler(SmartConfigActivity mActivity) {
            smartConfigActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Opt codes other than the four attribute codes fall to default and are ignored.
            switch (msg.what) {
                case SmartUtils.Requst_Smart_DetectRegion: {
                    Intent intent = new Intent(SmartConfigActivity.this, DetectRegionActivity.class);
                    Bundle args = new Bundle();
                    args.putString("Uid", mUid);
                    args.putString("DetectRegion", msg.obj.toString());
                    intent.putExtras(args);

                    startActivity(intent);
                }
                break;
                case SmartUtils.Requst_Smart_CounterWire: {
                    Intent intent = new Intent(SmartConfigActivity.this, CounterWireActivity.class);
                    Bundle args = new Bundle();
                    args.putString("Uid", mUid);
                    args.putString("CounterWire", msg.obj.toString());
                    intent.putExtras(args);

                    startActivity(intent);
                }
                break;
                case SmartUtils.Requst_Smart_Retrograde: {
                    Intent intent = new Intent(SmartConfigActivity.this, RetrogradeActivity.class);
                    Bundle args = new Bundle();
                    args.putString("Uid", mUid);
                    args.putString("Retrograde", msg.obj.toString());
                    intent.putExtras(args);

                    startActivity(intent);
                }
                break;
                case SmartUtils.Requst_Smart_DetectAbsent: {
                    Intent intent = new Intent(SmartConfigActivity.this, DetectAbsentActivity.class);
                    Bundle args = new Bundle();
                    args.putString("Uid", mUid);
                    args.putString("DetectAbsent", msg.obj.toString());
                    intent.putExtras(args);

                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    }
}
